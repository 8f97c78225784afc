package account.sdk;

import org.json.JSONObject;

import activation.model.SdkException;

/**
 * The callback for an operation that returns a JSON object
 *
 */

public interface JsonResultListener {
    /**
     * This method is invoked when the underlying operation finishes
     * successfully.
     *
     * @param search the result of the operation
     */
    void onSuccess(JSONObject search);

    /**
     * This method is invoked when the underlying operation finishes with
     * a failure.
     *
     * @param error the error describing the failure
     */
    void onError(SdkException error);
}
