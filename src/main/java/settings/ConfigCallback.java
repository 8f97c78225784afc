/*
 * Outcome callback for config updates: new data saved, nothing new, or failure.
 */
package settings;

import activation.model.SdkException;

public interface ConfigCallback {

    void onSuccess();

    void onNoUpdate();

    void onError(SdkException e);
}
