/*
 * create builds the identity the reports use. It draws on InstallIdStore for the install id and
 * token, on the preferences for a stored id, on Settings.Secure for ANDROID_ID, and on
 * PackageManager for an AppProfile. The stored id, ANDROID_ID and profile are fixed at creation.
 * The install id and token are read from installId on each getter call. getRegion reads the
 * default locale each time, so its result can change after creation.
 */
package app.monitor.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Collections;
import java.util.Locale;

import app.identity.IdProvider;
import app.storage.InstallIdStore;
import app.storage.StorageHolder;

public final class SdkConfigImpl implements SdkConfig {

    private final InstallIdStore installId;
    private final String storedId;
    private final String androidId;
    private final AppProfile appProfile;

    private SdkConfigImpl(InstallIdStore installId, String storedId, String androidId, AppProfile appProfile) {
        this.installId = installId;
        this.storedId = storedId;
        this.androidId = androidId;
        this.appProfile = appProfile;
    }

    /**
     * The app may run only under its own package name; the digest of its expected signing
     * certificate is not part of this build, so it is empty.
     */
    @SuppressLint("HardwareIds")
    public static SdkConfigImpl create(StorageHolder storage, Context context) {
        String packageName = context.getPackageName();
        // Stays null when the package lookup fails, so the profile then carries a null version.
        String version = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Arguments follow the constructor's order: the installer package becomes detail,
        // sourceDir becomes signature, and the allowed list holds just this package.
        // getInstallerPackageName may return null when no installer is recorded.
        AppProfile profile = new AppProfile(packageName, version,
                context.getPackageManager().getInstallerPackageName(packageName),
                context.getApplicationInfo().sourceDir,
                Collections.singletonList(packageName), Collections.<String>emptyList(), "");
        // The stored id is read once here, so getUserId does not see later changes to it.
        return new SdkConfigImpl(storage.getInstallId(), storage.getPrefs().getStoredId(),
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), profile);
    }

    @Override
    public String getDeviceId() {
        return installId.getId();
    }

    @Override
    public String getRegion() {
        // Country of the default locale; this is an empty string when the locale has no country.
        return Locale.getDefault().getCountry();
    }

    @Override
    public String getApiKey() {
        return installId.getToken();
    }

    @Override
    public String getUserId() {
        return storedId;
    }

    @Override
    public IdProvider getSdkInfo() {
        // Each call returns a new IdProvider backed by this config's fields.
        return new IdProvider() {
            @Override
            public String getPrimaryId() {
                return installId.getId();
            }

            @Override
            public String getSecondaryId() {
                return storedId;
            }

            @Override
            public String getTertiaryId() {
                return androidId;
            }
        };
    }

    @Override
    public AppProfile getAppProfile() {
        return appProfile;
    }
}
