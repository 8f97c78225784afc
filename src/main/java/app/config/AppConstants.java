/*
 * Shared constants: a reusable empty String array and the list of supported package names.
 */
package app.config;

public final class AppConstants {
    public static final String[] EMPTY_ARRAY = new String[0];
    public static final String[] SUPPORTED_PACKAGES = {"com.zallador.proidm", "com.zallador.proidm.dev"};
}
