/*
 * Data source contract returning either an error or a value, for a count and for a page of Bundle
 * data.
 */
package app.security.crypto;

import app.auth.error.TalsecException;
import app.result.Either;
import trustdata.Bundle;

public interface DataSource {
    Either<TalsecException, Integer> getCountResult();
    Either<TalsecException, Bundle> getResultPage();
}
