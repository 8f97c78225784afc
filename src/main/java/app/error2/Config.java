/*
 * Read access to SDK network timeouts, constant headers, keystore choice and flag settings, plus a
 * setter for constant headers.
 */
package app.error2;

import java.util.Map;

public interface Config {

    boolean isUseFingerprintForShortFlags();

    Map<String, String> getConstantHeaders();

    int getResponseTimeout();

    void setConstantHeaders(Map<String, String> headers);

    boolean isUseOldAndroidKeystore();

    boolean isServerMock();

    int getRequestTimeout();
}
