/*
 * Produces OTP-style signatures over a challenge and a counter for the authenticator types the SDK
 * knows. sealData picks the path by the authenticator's runtime class. PIN and no-PIN
 * authenticators sign with an HMAC key held by the KeyProvider, while fingerprint and biometric
 * MAC authenticators sign with the Mac they supply. Both paths take their OCRA suite from the
 * account's crypto config. The PIN path also mixes in a per-PIN secret that it decrypts and wipes
 * after use.
 */
package activation;

import android.os.Build;
import app.biometric.Authenticator;
import app.biometric.BiometricMacAuthenticator;
import app.biometric.FingerprintAuthenticator;
import app.biometric.MacProvider;
import app.biometric.NoPinAuthenticator;
import app.biometric.PinAuthenticator;
import app.crypto.CryptoConfig;
import app.crypto.CryptoConfigFactory;
import app.error2.CryptoException;
import app.keystore.KeyProvider;
import app.util.bytes.SharedBufferWriter;
import com.zallador.casemobilesdk.core.crypto.algorithms.AesCipher;
import com.zallador.casemobilesdk.core.crypto.algorithms.OcraUtils;
import java.security.KeyStoreException;
import java.security.ProviderException;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import signing.HmacRequestSigner;
import signing.RequestSigner;

/**
 * Class contains logic used for signing data from authenticator.
 */
class AuthenticatedSigner {
    /** Interface used for accessing app keys */
    private final KeyProvider credentials;

    /**
     * Creates instance of AuthenticatedSigner configured with authentication credentials to use
     */
    public AuthenticatedSigner(final KeyProvider credentials) {
        this.credentials = credentials;
    }

    /**
     * True only when the provider failure wraps a KeyStoreException whose message is exactly "Key
     * user not authenticated"; any other cause, or none, gives false.
     */
    private boolean isUserAuthRequired(final ProviderException ex) {
        Throwable cause = ex.getCause();
        if (cause != null && cause instanceof KeyStoreException) {
            return "Key user not authenticated".equals(cause.getMessage());
        }
        return false;
    }

    /**
     * Returns the PIN-protected secret for PIN authenticators and null for every other type, so
     * the no-PIN path signs with key material of null.
     */
    private byte[] decryptKeyMaterial(final Authenticator authenticator) throws
            app.crypto.CryptoOperationException, CryptoException {
        byte[] secret = null;
        if (authenticator instanceof PinAuthenticator) {
            final PinAuthenticator authenticatorPin = ((PinAuthenticator) authenticator);
            final byte[] encryptedSecret = credentials.getPasswordSecret(authenticatorPin);
            secret = unwrapPayload(authenticatorPin, encryptedSecret);
        }
        return secret;
    }

    /**
     * When the crypto config selects the second algorithm, the stored secret is AES-encrypted
     * under a key derived from the salt and the PIN, and that derived key is wiped once the secret
     * is decrypted. Otherwise the stored bytes are returned as they are.
     */
    private byte[] unwrapPayload(final PinAuthenticator authenticator, byte[] encryptedSecret)
            throws app.crypto.CryptoException, CryptoException {
        CryptoConfig config = credentials.getCryptoSpec();
        if (config.isSecondAlg()) {
            final byte[] pinBytes = authenticator.getPinBytes();
            final byte[] pinHash = CryptoConfigFactory.createDefaultKeyDerivation(config)
                    .derive(credentials.getSalt(), pinBytes);
            final byte[] secret = AesCipher.decrypt(pinHash, null, encryptedSecret);
            encryptedSecret = secret;
            SharedBufferWriter.wipe(pinHash);
        }
        return encryptedSecret;
    }

    /**
     * Maps the keystore's "user not authenticated" failure to CryptoException code -8887, so
     * callers can tell a missing fingerprint confirmation apart from other errors; every other
     * ProviderException propagates unchanged.
     */
    private byte[] signWithFingerprint(final MacProvider authenticator, final byte[] challenge, final long counter)
            throws app.crypto.CryptoException {
        byte[] signature;
        try {
            signature = signWithMac(authenticator, challenge, counter);
        } catch (ProviderException ex) {
            if (isUserAuthRequired(ex)) {
                throw new app.crypto.CryptoException(-8887,
                        "Error occurred while signing data using fingerprint authentication", ex);
            } else {
                throw ex;
            }
        }
        return signature;
    }

    private byte[] authenticateWithKey(final Authenticator authenticator, final byte[] challenge,
            final long counter) throws app.crypto.CryptoOperationException, CryptoException {
        // No-PIN signatures use the OCRA suite variant that includes a time value; PIN signatures
        // use the variant without it.
        final boolean includeTime = authenticator instanceof NoPinAuthenticator;

        final String ocraSuite = credentials.getCryptoSpec().getOcraSuite(includeTime);
        // The HMAC algorithm named inside the suite selects which stored HMAC key is fetched, so
        // suite and key always agree.
        final String hmacAlg = OcraUtils.getHmacAlgorithm(ocraSuite);
        final KeyProvider.HmacAlgorithm algorithm = KeyProvider.HmacAlgorithm.fromName(hmacAlg);
        final SecretKey key = credentials.getHmacKey(algorithm);

        final byte[] keyMaterial = decryptKeyMaterial(authenticator);
        final RequestSigner signer = new RequestSigner(ocraSuite);
        final byte[] hmac = signer.sign(key, keyMaterial, challenge, counter);
        // Wiped after signing so the plaintext PIN secret does not outlive this call.
        SharedBufferWriter.wipe(keyMaterial);
        return hmac;
    }

    private byte[] signWithMac(final MacProvider ma, final byte[] challenge, final long counter) {
        final Mac mac = ma.getMac2();
        // MAC-based signing always uses the time-including suite variant, the same one the no-PIN
        // path uses.
        final String ocraSuite = credentials.getCryptoSpec().getOcraSuite(true);
        final HmacRequestSigner signer = new HmacRequestSigner(ocraSuite, mac);

        return signer.signPayload(challenge, counter);
    }

    /**
     * Performs authentication with using provided auth data and challenge.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    byte[] sealData(final Authenticator authenticator, final byte[] data, final long counter)
            throws app.crypto.CryptoOperationException, CryptoException {

        if (authenticator instanceof NoPinAuthenticator ||
                authenticator instanceof PinAuthenticator) {
            return authenticateWithKey(authenticator, data, counter);
        }

        if (authenticator instanceof FingerprintAuthenticator ||
                authenticator instanceof BiometricMacAuthenticator) {
            // The MAC path needs API 23 (M) or later; on older devices these authenticators fall
            // through to the AssertionError below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return signWithFingerprint((MacProvider) authenticator, data, counter);
            }
        }

        // Unknown authenticator type, or a MAC-based one below API 23.
        throw new AssertionError("Unknown type of authentication");
    }
}
