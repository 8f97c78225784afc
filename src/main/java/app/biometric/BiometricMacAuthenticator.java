/*
 * Builds a keyed Mac for biometric prompts. The public constructor takes the fingerprint secret
 * key and modality from a KeyProvider; the private one starts a Mac with that key's algorithm. The
 * single Mac is returned by getMac2 and wrapped by every CryptoObject, so they all share one
 * instance. Setup failures become CryptoException or KeyInvalidatedException.
 */
package app.biometric;

import android.annotation.TargetApi;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import androidx.biometric.BiometricPrompt;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

import activation.model.AuthMethod;
import app.error2.CryptoException;
import app.keyerror.KeyInvalidatedException;
import app.keystore.KeyProvider;

@TargetApi(23)
public class BiometricMacAuthenticator implements Authenticator, MacProvider {

    /**
     * Modality read from the KeyProvider, returned as the authenticator type.
     */
    private final AuthMethod type;

    private final Mac mac;

    public BiometricMacAuthenticator(KeyProvider keyProvider) throws KeyInvalidatedException, CryptoException {
        this(keyProvider.getFingerprintSecret(), keyProvider.getFingerprintModality());
    }

    private static Mac createMac(String algorithm, SecretKey key) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(key);
        return mac;
    }

    @Override
    public AuthMethod getType() {
        return type;
    }

    @Override
    public Mac getMac2() {
        return mac;
    }

    /**
     * Specific for biometric authentication.
     *
     * @return {@link androidx.biometric.BiometricPrompt.CryptoObject} wrapper for mac
     */
    public BiometricPrompt.CryptoObject getCryptoObject() {
        // Builds a new wrapper on each call, but every wrapper holds the same mac field.
        return new BiometricPrompt.CryptoObject(mac);
    }

    private BiometricMacAuthenticator(SecretKey key, AuthMethod type) throws CryptoException, KeyInvalidatedException {
        try {
            this.type = type;
            // The Mac algorithm comes from the key itself; if no Mac implementation exists for it,
            // the NoSuchAlgorithmException branch runs.
            mac = createMac(key.getAlgorithm(), key);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(-8882, "Mac algorithm is not supported: " + key.getAlgorithm());
        } catch (InvalidKeyException e) {
            // KeyPermanentlyInvalidatedException extends InvalidKeyException, so it is tested
            // first and reported as KeyInvalidatedException. Any other key error becomes
            // CryptoException.
            if (e instanceof KeyPermanentlyInvalidatedException) {
                throw new KeyInvalidatedException(
                        -7779,
                        "Key used to initiate Mac instance is invalid. It was probably invalidated after changing fingerprint set in device",
                        e);
            } else {
                throw new CryptoException(-8884, "Key used to initiate Mac instance is invalid.", e);
            }
        }
    }
}
