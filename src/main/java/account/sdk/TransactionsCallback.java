package account.sdk;

import com.zallador.casemobilesdk.object.CMTransaction;

import activation.model.SdkException;

/**
 * The callback for an operation that returns transactions
 */
public interface TransactionsCallback {
    /**
     * This method is invoked when the underlying operation finishes
     * successfully.
     */
    void onSuccess(CMTransaction[] search);

    /**
     * This method is invoked when the underlying operation finishes with
     * a failure.
     *
     * @param error the error describing the failure
     */
    void onError(SdkException error);
}
