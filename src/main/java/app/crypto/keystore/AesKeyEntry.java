/*
 * Manages a symmetric secret key in a java.security KeyStore, shaped by an AesKeySpec. It supplies
 * the hooks the base handler uses. generateEntry fills a SecretKeySpec with random bytes of the
 * spec's length, and getProtectionParameter builds KeyProtection from the spec's purposes, block
 * mode and padding. extractKey and getEntryClass tie entries to SecretKeyEntry. isUsable loads the
 * key, reads its KeyInfo through SecretKeyFactory and rejects it with code -7779 when purposes,
 * byte size or algorithm differ from the spec; it then reports whether the key lives in secure
 * hardware.
 */
package app.crypto.keystore;

import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProtection;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

import app.error3.ApiErrorException;
import app.security.StringDecoder;

public class AesKeyEntry extends BaseKeyStoreHandler implements KeyOperations.VerifiableKeyOperations {

    private final AesKeySpec spec;

    public AesKeyEntry(AesKeySpec spec, KeyStore store) {
        super(spec, store);
        this.spec = spec;
    }

    /**
     * The order matters: the key is fetched, its KeyInfo obtained, then validated. A validation
     * failure throws instead of returning the info.
     */
    private KeyInfo loadKeyInfo() throws ApiErrorException {
        Key key = super.getKey();
        KeyInfo keyInfo = getKeyInfo(((SecretKey) key));
        validateKeyInfo(key, keyInfo);
        return keyInfo;
    }

    @Override
    public Key extractKey(KeyStore.Entry entry) {
        return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
    }

    @Override
    public boolean isUsable() throws ApiErrorException {
        KeyInfo keyInfo = loadKeyInfo();
        return keyInfo.isInsideSecureHardware();
    }

    /**
     * expirationDate is not used. User authentication is switched off, and the validity duration
     * only applies when authentication is required.
     */
    @Override
    public KeyStore.ProtectionParameter getProtectionParameter(Date expirationDate) {
        return new KeyProtection.Builder(spec.getPurposes())
                .setBlockModes(spec.getBlockMode())
                .setEncryptionPaddings(spec.getPadding())
                .setUserAuthenticationRequired(false)
                .setUserAuthenticationValidityDurationSeconds(
                    Integer.MAX_VALUE)
                .build();
    }

    @Override
    public Class<? extends KeyStore.Entry> getEntryClass() {
        return KeyStore.SecretKeyEntry.class;
    }

    @Override
    public KeyStore.Entry generateEntry(Date expirationDate) {
        // getKeySize returns a length in bytes, so a spec built with 128 / 8 yields 16 random
        // bytes, which is a 128-bit key.
        byte[] keyData = new byte[spec.getKeySize()];
        new SecureRandom().nextBytes(keyData);
        // The spec's label serves as the SecretKeySpec algorithm name, which validateKeyInfo later
        // compares with key.getAlgorithm().
        SecretKeySpec secretKey = new SecretKeySpec(keyData, spec.getLabel());
        return new KeyStore.SecretKeyEntry(secretKey);
    }

    /**
     * InvalidKeySpecException maps to the base handler's key-not-found error. A missing algorithm
     * or provider maps to its generic key error.
     */
    private KeyInfo getKeyInfo(SecretKey key) throws ApiErrorException {
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(key.getAlgorithm(),
                StringDecoder.decode(""));
            return (KeyInfo) keyFactory.getKeySpec(key, KeyInfo.class);
        } catch (InvalidKeySpecException keySpecEx) {
            throw super.createKeyNotFoundError(keySpecEx);
        } catch (NoSuchAlgorithmException | NoSuchProviderException ex) {
            throw super.createKeyError(ex);
        }
    }

    /**
     * Only initialises an encrypting cipher with the key, so an unusable key surfaces as
     * InvalidKeyException. The cipher itself is not kept.
     */
    @Override
    public void initSignature(Key secretKey)
            throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
    }

    private void validateKeyInfo(Key key, KeyInfo keyInfo) throws ApiErrorException {
        int purposes = keyInfo.getPurposes();
        // KeyInfo reports the size in bits while the spec holds bytes. Dividing by 8 turns 128
        // into 16 for the comparison.
        int keySize = keyInfo.getKeySize() / 8;
        String keyAlgorithm = key.getAlgorithm();
        boolean isInvalid = (purposes != spec.getPurposes()
            || keySize != spec.getKeySize()
            || !spec.getLabel().equals(keyAlgorithm));

        if (isInvalid) {
            // -7779 is the code AuthStateController treats as an invalidated key, which leads it
            // to delete and recreate the key.
            throw new ApiErrorException(-7779, null);
        }
    }

    /**
     * getKeySize returns the keyLength argument and getPurposes returns the keySize argument.
     * KeyStoreFactory passes the byte length and the KeyProperties purpose bits in those two
     * positions.
     */
    public static class AesKeySpec extends KeyAliasPair {

        private final String blockMode;
        private final String padding;
        private final int keyLength;
        private final int keySize;

        public AesKeySpec(String alias, int keyLength, String label, int keySize,
            String blockMode, String padding) {

            super(alias, label);

            // Only keyLength is checked. Zero or a negative value throws IllegalArgumentException
            // before any field is set.
            if (keyLength <= 0) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.keyLength = keyLength;
            this.keySize = keySize;
            this.blockMode = blockMode;
            this.padding = padding;
        }

        public String getBlockMode() {
            return blockMode;
        }

        public int getKeySize() {
            return keyLength;
        }

        public String getPadding() {
            return padding;
        }

        public int getPurposes() {
            return keySize;
        }
    }
}
