/*
 * Declares three API error kinds, each with a string label.
 */
package api.errors;

public enum ApiErrorCode {

    MALFORMED_REQUEST("malformedRequest"),
    FORBIDDEN("forbidden"),
    INVALID_MESSAGE("invalidMessage");

    ApiErrorCode(String e) {
    }
}
