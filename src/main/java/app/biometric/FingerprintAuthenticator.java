/*
 * Fingerprint-manager counterpart of the biometric authenticator. create builds a Mac from the
 * key's own algorithm, initialises it with that key and stores it in a
 * FingerprintManagerCompat.CryptoObject. getMac2 unwraps the Mac from that object, so the caller
 * and the fingerprint manager share one Mac instance. The reported type is always FINGERPRINT.
 */
package app.biometric;

import android.annotation.TargetApi;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

import activation.model.AuthMethod;
import app.error2.CryptoException;
import app.keyerror.KeyInvalidatedException;

@Deprecated
@TargetApi(23)
public class FingerprintAuthenticator implements Authenticator, MacProvider {

    /**
     * Sole state; it holds the Mac, which getMac2 reads back on each call.
     */
    private final FingerprintManagerCompat.CryptoObject cryptoObject;

    @Deprecated
    private FingerprintAuthenticator(Mac mac) {
        this.cryptoObject = new FingerprintManagerCompat.CryptoObject(mac);
    }

    private static Mac createMac(String algorithm, SecretKey key) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(key);
        return mac;
    }

    @Deprecated
    public static FingerprintAuthenticator create(SecretKey key) throws CryptoException, KeyInvalidatedException {
        try {
            Mac mac = createMac(key.getAlgorithm(), key);
            return new FingerprintAuthenticator(mac);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(-8882, "Mac algorithm is not supported: " + key.getAlgorithm());
        } catch (InvalidKeyException e) {
            // Tested before the general case because KeyPermanentlyInvalidatedException is a
            // subclass of InvalidKeyException. It becomes KeyInvalidatedException; every other key
            // error becomes CryptoException.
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

    @Override
    public AuthMethod getType() {
        return AuthMethod.FINGERPRINT;
    }

    @Override
    public Mac getMac2() {
        return getCryptoObject().getMac();
    }

    /**
     * Specific for fingerprint authentication.
     *
     * @return {@link androidx.core.hardware.fingerprint.FingerprintManagerCompat.CryptoObject} wrapping the mac
     */
    public FingerprintManagerCompat.CryptoObject getCryptoObject() {
        return cryptoObject;
    }
}
