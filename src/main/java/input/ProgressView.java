/*
 * View contract that toggles a busy indicator and shows an SdkException result.
 */
package input;

import activation.model.SdkException;

public interface ProgressView {

    void showBusy();

    void showResultOf(SdkException sdkException);

    void hideBusy();
}
