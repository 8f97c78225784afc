/*
 * View contract that shows an outcome given as an SdkException and dismisses it.
 */
package input;

import activation.model.SdkException;

public interface ResultView {

    void showOutcome(SdkException error);

    void dismissOutcome();

}
