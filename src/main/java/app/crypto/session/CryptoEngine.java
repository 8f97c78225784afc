/*
 * Turns an encrypted key block into a KeyBundle of up to three byte fields. decrypt derives a
 * SecretKey from the server public value and salt. decryptWith then gets the block, either from
 * createMacLegacy or, when isServerMock is set, as a fresh buffer of the expected size. It skips
 * to the last computeSize bytes of the block and reads the fields from there. computeSize and
 * parseFields must test the same AuthMethod conditions in the same order, or the reads stop lining
 * up with the tail.
 */
package app.crypto.session;

import app.crypto.CryptoConfig;
import app.crypto.CryptoException;
import app.crypto.CryptoConfigFactory;
import app.crypto.sizing.Statistics;
import app.crypto3.KeyBundle;
import app.crypto3.KeyInfo2;
import app.device.info2.CmsdkCore;
import app.util.bytes.SharedBufferWriter;

import activation.model.AuthMethod;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.PrivateKey;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

class CryptoEngine implements Decrypter {

    private final CryptoConfig provider;

    CryptoEngine(CryptoConfig config) {
        this.provider = config;
    }

    /**
     * Sums minimum and maximum when PIN or NO_PIN is supported, then adds average when
     * hasAuthMethods holds. For example, minimum 16, maximum 32 and average 8 with both conditions
     * true give 56; with neither true the result is 0.
     */
    private int computeSize(Statistics p, KeyInfo2 param) {
        int i = 0;
        if (param.supportsMethod(AuthMethod.PIN) || param.supportsMethod(AuthMethod.NO_PIN)) {
            i += p.getMinimum() + p.getMaximum();
        }
        if (param.hasAuthMethods()) {
            i += p.getAverage();
        }
        return i;
    }

    /**
     * A field whose condition is false stays null in the bundle.
     */
    private KeyBundle parseFields(ByteArrayInputStream stream, KeyInfo2 param, Statistics p) throws CryptoException {
        byte[] secondPart = null;
        byte[] firstPart = null;
        byte[] authPart = null;
        if (param.supportsMethod(AuthMethod.PIN) || param.supportsMethod(AuthMethod.NO_PIN)) {
            firstPart = readFieldBytes(stream, p.getMinimum());
            secondPart = readFieldBytes(stream, p.getMaximum());
        }
        if (param.hasAuthMethods()) {
            authPart = readFieldBytes(stream, p.getAverage());
        }
        return new KeyBundle(firstPart, secondPart, authPart);
    }

    private KeyBundle decryptPayload(byte[] data, KeyInfo2 param) throws CryptoException {
        Statistics p = CryptoConfigFactory.createProtocol(provider);
        int keyBlockSize = computeSize(p, param);
        ByteArrayInputStream stream = skipPadding(data, keyBlockSize);
        return parseFields(stream, param, p);
    }

    // The key fields sit at the end of the decrypted block; skip everything before them.
    private ByteArrayInputStream skipPadding(byte[] data, int tailSize) throws CryptoException {
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        // A 100-byte block with a 56-byte tail skips 44 bytes. If the block is shorter than the
        // tail, l is negative, skip returns 0 and the check throws.
        long l = data.length - tailSize;
        if (stream.skip(l) != l) {
            throw new CryptoException(-8884, "Decrypted data from server have wrong size.");
        }
        return stream;
    }

    private byte[] readBytes(ByteArrayInputStream stream, int length) throws IOException, CryptoException {
        byte[] bytes = new byte[length];
        // If fewer than length bytes are left in the stream, the read comes back short and is
        // reported with the same -8884 code as a bad skip.
        int i = stream.read(bytes);
        if (i != length) {
            throw new CryptoException(-8884, "Decrypted data from server have wrong size.");
        }
        return bytes;
    }

    private byte[] allocateBuffer(KeyInfo2 param) {
        Statistics p = CryptoConfigFactory.createProtocol(provider);
        int keyBlockSize = computeSize(p, param);
        return new byte[keyBlockSize];
    }

    private byte[] readFieldBytes(ByteArrayInputStream stream, int length) throws CryptoException {
        try {
            return readBytes(stream, length);
        } catch (IOException e) {
            // Only IOException is rewrapped here, with code -4443; size failures from readBytes
            // pass through as -8884.
            throw new CryptoException(-4443, "Error occurred while reading decrypted data", e);
        }
    }

    // When decryption is bypassed, an all-zero block of the expected size is used instead.
    private byte[] computeKeyBlock(PrivateKey privateKey, SecretKey secretKey, KeyInfo2 param) throws CryptoException {
        return CmsdkCore.getConfig().isServerMock()
                ? allocateBuffer(param)
                : CryptoConfigFactory.createMacLegacy(provider).decrypt(privateKey, secretKey, param.getKeyBytes(), 0);
    }

    @Override
    public KeyBundle decrypt(PrivateKey privateKey, byte[] serverPublic, byte[] salt, KeyInfo2 param) throws CryptoException {
        SecretKey secretKey = deriveKey(serverPublic, salt);
        return decryptWith(privateKey, secretKey, param);
    }

    KeyBundle decryptWith(PrivateKey privateKey, SecretKey secretKey, KeyInfo2 param) throws CryptoException {
        byte[] keyBlock = computeKeyBlock(privateKey, secretKey, param);
        KeyBundle keyBundle = decryptPayload(keyBlock, param);
        finish(secretKey, keyBlock, keyBundle);
        // readBytes copied each field into its own new array, so none of the bundle's fields share
        // storage with the block being wiped.
        SharedBufferWriter.wipe(keyBlock);
        return keyBundle;
    }

    SecretKey deriveKey(byte[] serverPublic, byte[] salt) throws CryptoException {
        // The salt is passed first and the server public value second, and the derived bytes are
        // wrapped under the algorithm name RAW.
        byte[] keyBytes = CryptoConfigFactory.createTimedKeyDerivation(provider, true).derive(salt, serverPublic);
        return new SecretKeySpec(keyBytes, "RAW");
    }

    private void finish(SecretKey secretKey, byte[] keyBlock, KeyBundle keyBundle) {
    }

}
