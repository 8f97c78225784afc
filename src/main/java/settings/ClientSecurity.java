/*
 * Process-wide static holder for the app id, SSL context, client id and signing key that
 * ConfigRepository reads when it builds its downloader. Every field is null until its setter runs,
 * and a null client id or key leaves requests unsigned.
 */
package settings;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

/**
 * Holds SecretKey and SSLContext for app scope.
 */
public class ClientSecurity {

    private static String clientId;
    private static SecretKey signingKey;
    private static String appId;
    private static SSLContext sslContext;

    public static String getClientId() {
        return clientId;
    }
    public static SecretKey getSigningKey() {
        return signingKey;
    }
    public static String getAppId() {
        return appId;
    }

    public static SSLContext getSslContext() {
        return sslContext;
    }

    /**
     * Both values are read once per ConfigRepository construction, so setting them later does not
     * affect an existing repository.
     */
    public static void setAppIdAndSsl(String appId, SSLContext sslContext) {
        ClientSecurity.appId = appId;
        ClientSecurity.sslContext = sslContext;
    }

    public static void setClientIdAndKey(String clientId, SecretKeySpec signingKey) {
        ClientSecurity.clientId = clientId;
        ClientSecurity.signingKey = signingKey;
    }

    /**
     * The bytes are wrapped in a SecretKeySpec with "RAW" as its algorithm name. SecretKeySpec
     * throws IllegalArgumentException for a null or empty array.
     */
    public static void setClientIdAndRawKey(String clientId, byte[] signingKey) {
        ClientSecurity.setClientIdAndKey(clientId,
                new SecretKeySpec(signingKey, "RAW"));
    }

}
