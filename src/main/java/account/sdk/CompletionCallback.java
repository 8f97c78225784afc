package account.sdk;

import activation.model.SdkException;

/**
 * The callback for an operation that doesn't return any value
 *
 */

public interface CompletionCallback {
    /**
     * This method is invoked when the underlying operation finishes
     * successfully.
     *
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
