package app.monitor.device;

import app.identity.IdProvider;

/**
 * Identity of this installation and of the app, as the reports carry them.
 */
public interface SdkConfig {

    String getDeviceId();

    String getRegion();

    String getApiKey();

    String getUserId();

    IdProvider getSdkInfo();

    AppProfile getAppProfile();
}
