/*
 * ApiException subtype whose only constructor requires a cause as well as code and message.
 */
package app.error3;

public class ApiFailureException extends ApiException {
    public ApiFailureException(int code, String s, Throwable throwable) {
        super(code, s, throwable);
    }
}
