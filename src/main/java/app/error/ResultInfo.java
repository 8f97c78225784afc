/*
 * Read access to a result's message and numeric result code; BaseApiClient treats code 0 as
 * success.
 */
package app.error;

public interface ResultInfo {
    String getMessage();
    int getResultCode();
}
