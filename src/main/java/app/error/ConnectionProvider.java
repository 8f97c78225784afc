/*
 * Supplies the RequestFactory that BaseApiClient hands to its RestClient when it is constructed.
 */
package app.error;

import app.http.RequestFactory;

public interface ConnectionProvider {

    RequestFactory getConnection();
}
