package app.monitor.device;

import java.util.List;

/**
 * What the checks compare the installed app with: its package, version, installer and install
 * location, the package names it may run under, the install locations it must not run from, and
 * the digest of its expected signing certificate.
 */
public final class AppProfile {

    private final String name;
    private final String value;
    private final String detail;
    private final String signature;
    private final List<String> allowedNames;
    private final List<String> deniedNames;
    private final String installer;

    public AppProfile(String name, String value, String detail, String signature,
                      List<String> allowedNames, List<String> deniedNames, String installer) {
        this.name = name;
        this.value = value;
        this.detail = detail;
        this.signature = signature;
        this.allowedNames = allowedNames;
        this.deniedNames = deniedNames;
        this.installer = installer;
    }

    /** Package name. */
    public String getName() {
        return name;
    }

    /** Version name. */
    public String getValue() {
        return value;
    }

    /** Package that installed the app, or null. */
    public String getDetail() {
        return detail;
    }

    /** Directory the app is installed in. */
    public String getSignature() {
        return signature;
    }

    public List<String> getAllowedNames() {
        return allowedNames;
    }

    public List<String> getDeniedNames() {
        return deniedNames;
    }

    /** Base64 digest of the expected signing certificate. */
    public String getInstaller() {
        return installer;
    }
}
