package account.sdk;

import activation.model.SdkException;

/**
 * Describes listener for callbacks on asynchronous operation that don't have any information about
 * the retrieved value.
 */
public interface VoidListener {
    /**
     * This method is invoked when the underlying operation finishes
     * successfully.
     */
    void onSuccess();

    /**
     * This method is invoked when the underlying operation finishes with
     * a failure.
     *
     * @param error the error describing the failure
     */
    void onError(SdkException error);
}
