/*
 * View callback that receives a single SdkException result.
 */
package input;

import activation.model.SdkException;

public interface ErrorCallbackView {

    void onErrorResult(SdkException error);

}
