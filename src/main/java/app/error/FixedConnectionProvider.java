/*
 * ConnectionProvider that returns, on every call, the same RequestFactory it was given at
 * construction.
 */
package app.error;

import app.http.RequestFactory;

public class FixedConnectionProvider implements ConnectionProvider {

    private RequestFactory connection;

    public FixedConnectionProvider(RequestFactory connection) {
        this.connection = connection;
    }

    @Override
    public RequestFactory getConnection() {
        return connection;
    }
}
