/*
 * Checked exception base type that pairs a message, and optionally a cause, with an integer code
 * that getCode returns.
 */
package app.error3;

public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String s) {
        super(s);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public ApiException(int code, String s, Throwable throwable) {
        super(s, throwable);
        this.code = code;
    }
}
