/*
 * Checked exception that carries an integer error code along with its message and an optional
 * cause; fromException wraps any exception under the generic code -4443, with the same message
 * SdkAsyncTask uses.
 */
package activation.model;

@SuppressWarnings("WeakerAccess")
public class SdkException extends Exception {

  private final int errorCode;

  public SdkException(int errorCode, String message) {
    super(message);

    this.errorCode = errorCode;
  }

  public SdkException(int errorCode, String message, Throwable cause) {
    super(message, cause);

    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public static SdkException fromException(Exception ex) {
    return new SdkException(
            -4443,
            "Ups! Something went wrong in SDK. Contact authors of library, describe " +
                    "the problem & politely ask them to resolve the issue.", ex);
  }
}
