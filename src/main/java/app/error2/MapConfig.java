/*
 * A Config backed by an in-memory map that Builder fills. Each getter looks up its key and returns
 * a default when the key is absent or null. Only the mock-server flag, the constant headers and
 * the fingerprint flag can be set, so the timeouts (response 0, request 10) and the keystore flag
 * (true) always come from the defaults.
 */
package app.error2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MapConfig implements Config {

    private Map <String, Object> values;

    /**
     * The cast is unchecked. A stored value of the wrong type fails with ClassCastException at the
     * caller rather than here, and a null value falls back to defaultValue.
     */
    private <T> T getValue(String key, T defaultValue) {
        Object result = values.get(key);

        if (result == null)
            return defaultValue;

        return (T) result;
    }

    @Override
    public boolean isUseFingerprintForShortFlags() {
        return getValue("CMSDK.Config.Crypto.Flags.UseFingerprintForShortFlags", false);
    }

    @Override
    public Map<String, String> getConstantHeaders() {
        return getValue("CMSDK.Config.Network.ConstantHeaders", Collections.emptyMap());
    }

    @Override
    public int getResponseTimeout() {
        return getValue("CMSDK.Config.Network.Timeout.Response", 0);
    }

    @Override
    public void setConstantHeaders(Map<String, String> headers) {
        // Writes into the same map the builder created, so the change is visible to every holder
        // of this config.
        values.put("CMSDK.Config.Network.ConstantHeaders", headers);
    }

    @Override
    public boolean isUseOldAndroidKeystore() {
        return getValue("CMSDK.Config.Storage.UseOldAndroidKeystore", true);
    }

    @Override
    public boolean isServerMock() {
        return getValue("CMSDK.Config.Network.ServerIsMock", false);
    }

    @Override
    public int getRequestTimeout() {
        return getValue("CMSDK.Config.Network.Timeout.Request", 10);
    }

    private MapConfig(HashMap <String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private HashMap <String, Object> values;

        public MapConfig build() {
            // The builder's map is handed over by reference, so builder calls made after build
            // also change the built config.
            return new MapConfig(values);
        }

        public Builder() {
            values = new HashMap <>();
        }

        public Builder serverMock(boolean serverMock) {
            values.put("CMSDK.Config.Network.ServerIsMock", serverMock);
            return this;
        }

        public Builder constantHeaders(Map<String, String> headers) {
            values.put("CMSDK.Config.Network.ConstantHeaders", headers);
            return this;
        }

        public Builder useFingerprintForShortFlags(boolean useFingerprintForShortFlags) {
            values.put("CMSDK.Config.Crypto.Flags.UseFingerprintForShortFlags", useFingerprintForShortFlags);
            return this;
        }
    }
}
