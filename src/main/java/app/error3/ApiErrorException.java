/*
 * ApiException subtype carrying a numeric code, built with or without a cause.
 */
package app.error3;

public class ApiErrorException extends ApiException {
    public ApiErrorException(int code, String s) {
        super(code, s);
    }

    public ApiErrorException(int code, String s, Throwable throwable) {
        super(code, s, throwable);
    }
}
