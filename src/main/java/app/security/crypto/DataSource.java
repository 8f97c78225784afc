package app.security.crypto;

import app.auth.Bundle2;
import app.auth.error.TalsecException;
import app.result.Either;

public interface DataSource {
    Either<TalsecException, Integer> getCountResult();
    Either<TalsecException, Bundle2> getResultPage();
}
