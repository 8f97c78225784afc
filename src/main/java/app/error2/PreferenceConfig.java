/*
 * A Config that reads each setting from Storage on every call, so storage changes apply without
 * rebuilding it. Its keys and defaults match MapConfig: response timeout 0, request timeout 10,
 * keystore flag true. Constant headers are always an empty map, and setting them throws
 * UnsupportedOperationException.
 */
package app.error2;

import app.prefs.Storage;

import java.util.Collections;
import java.util.Map;

@Deprecated
public class PreferenceConfig extends ConfigBase implements Config {

    public PreferenceConfig(String sdkSimpleSharedPreferencesName, Storage source)
    {
        super(sdkSimpleSharedPreferencesName, source);
    }

    @Override
    public boolean isUseFingerprintForShortFlags() {
        // getFlag takes no default, so the absent-key result depends on Storage.
        return getStorage().getFlag("CMSDK.Config.Crypto.Flags.UseFingerprintForShortFlags");
    }

    @Override
    public Map<String, String> getConstantHeaders() {
        return Collections.emptyMap();
    }

    @Override
    public int getResponseTimeout() {
        return getStorage().getInt("CMSDK.Config.Network.Timeout.Response", 0);
    }

    @Override
    public void setConstantHeaders(Map<String, String> headers)
    {
        throw new UnsupportedOperationException("Method setNetworkExternalHeaders is not supported.");
    }

    @Override
    public boolean isUseOldAndroidKeystore() {
        return getStorage().getBoolean("CMSDK.Config.Storage.UseOldAndroidKeystore", true);
    }

    @Override
    public boolean isServerMock() {
        return getStorage().getFlag("CMSDK.Config.Network.ServerIsMock");
    }

    @Override
    public int getRequestTimeout() {
        return getStorage().getInt("CMSDK.Config.Network.Timeout.Request", 10);
    }
}
