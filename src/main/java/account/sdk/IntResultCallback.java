package account.sdk;

import activation.model.SdkException;

/**
 * The callback for an operation that returns a value
 *
 */
public interface IntResultCallback {
    /**
     * This method is invoked when the underlying operation finishes
     * successfully.
     *
     * @param value the value that is result of the operation
     */
    void onSuccess(int value);

    /**
     * This method is invoked when the underlying operation finishes with
     * a failure.
     *
     * @param error the error describing the failure
     */
    void onError(SdkException error);
}
