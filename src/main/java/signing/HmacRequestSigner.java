/*
 * Signs payloads with a Mac: the signed message combines the key alias, the payload as hex (empty
 * when null) and a nonce from the counter, all joined by OcraUtils.buildMessage.
 */
package signing;

import activation.model.MiscUtils;

import com.zallador.casemobilesdk.core.crypto.algorithms.OcraUtils;

import javax.crypto.Mac;

public class HmacRequestSigner extends RequestSigner {

    private final Mac mac;

    public HmacRequestSigner(String keyAlias, Mac mac) {
        super(keyAlias);
        this.mac = mac;
    }

    private byte[] computeMac(byte[] message) {
        // doFinal resets the Mac afterwards, so one instance can sign repeatedly.
        return mac.doFinal(message);
    }

    private byte[] buildMessage(byte[] payload, long counter) {
        String nonce = buildNonce(counter);

        return OcraUtils.buildMessage(getKeyAlias(), null, payload == null ? "" : MiscUtils.bytesToHex(payload), null, null, nonce);
    }

    public byte[] signPayload(byte[] payload, long counter) {
        return computeMac(buildMessage(payload, counter));
    }
}
