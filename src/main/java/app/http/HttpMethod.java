/*
 * Request methods for the HTTP layer, where toString returns the bare constant name, such as GET.
 */
package app.http;

public enum HttpMethod {
    GET,
    POST,
    PUT;

    @Override
    public String toString() {
        return name();
    }
}
