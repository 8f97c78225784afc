/*
 * Computes a signature with OcraUtils.calculate from a secret key, the key alias, hex forms of the
 * parameters and payload (empty strings when null) and a nonce derived from the counter through
 * generateOtp. sign is the public entry point, while buildNonce and getKeyAlias are
 * package-visible so HmacRequestSigner builds the same nonce and alias inputs.
 */
package signing;

import activation.model.MiscUtils;

import app.crypto.CryptoException;

import com.zallador.casemobilesdk.core.crypto.algorithms.OcraUtils;

import javax.crypto.SecretKey;

public class RequestSigner {
    private final String keyAlias;

    public RequestSigner(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    private byte[] encryptPayload(SecretKey key, byte[] payload, byte[] parameter, long counter) throws CryptoException {
        String nonce = buildNonce(counter);
        return OcraUtils.calculate(
                keyAlias,
                key,
                null,
                parameter == null ? "" : MiscUtils.bytesToHex(parameter),
                payload == null ? "" : MiscUtils.bytesToHex(payload),
                null,
                nonce
        );
    }

    String getKeyAlias() {
        return keyAlias;
    }

    /*package*/ String buildNonce(long counter) {
        return OcraUtils.generateOtp(counter, keyAlias);
    }

    public byte[] sign(SecretKey key, byte[] payload, byte[] parameters, long counter) throws CryptoException {
        return encryptPayload(key, payload, parameters, counter);
    }
}
