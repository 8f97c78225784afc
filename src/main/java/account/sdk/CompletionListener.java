package account.sdk;

import activation.model.SdkException;

/**
 * Describes listener for callbacks on asynchronous operation that don't have any information about
 * the retrieved value.
 */
public interface CompletionListener {
    /**
     * This method is invoked when the underlying operation finishes
     * successfully.
     */
    void onSuccess();

    /**
     * This method is invoked when the underlying operation has finished with
     * a failure.
     *
     * @param error the error describing the failure
     */
    void onError(SdkException error);
}
