/*
 * Manages one keystore entry under a fixed alias, while subclasses supply how the entry is
 * generated and protected, how the key is pulled out of it and how it is checked. createKey hands
 * one shared timestamp to generateEntry and getProtectionParameter and stores the result with
 * setEntry. getKey checks that the entry exists, loads it, extracts the key and then validates it
 * by initialising a signature. Checked keystore failures are rewrapped as ApiErrorException with a
 * negative code, so callers handle one exception type.
 */
package app.crypto.keystore;

import app.error3.ApiErrorException;
import app.security.StringDecoder;

import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

public abstract class BaseKeyStoreHandler implements KeyOperations {
    private static final String providerName = StringDecoder.decode("");

    private final KeyAliasPair keyAlias;
    private final KeyStore keyStore;

    /**
     * Rejects any KeyStore whose provider name differs from a decoded constant by throwing
     * IllegalArgumentException, so no handler is ever built around a store from another provider.
     */
    public BaseKeyStoreHandler(KeyAliasPair keyAlias, KeyStore keyStore) {
        this.keyAlias = keyAlias;

        if (!isAndroidKeyStore(keyStore)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        else {
            this.keyStore = keyStore;
        }
    }

    private boolean isAndroidKeyStore(KeyStore keyStore) {
        return StringDecoder.decode("").equals(keyStore.getProvider().getName());
    }

    /**
     * A KeyStoreException from the existence check becomes an ApiErrorException with code -7772.
     */
    private boolean checkKeyExists() throws ApiErrorException {
        try {
            return containsKeyEntry();
        }
        catch (KeyStoreException e) {
            throw createKeyErrorWithMessage(StringDecoder.decode(""), e);
        }
    }

    private void deleteKeyEntry() throws KeyStoreException {
        keyStore.deleteEntry(keyAlias.getAlias());
    }

    /**
     * The entry and its protection parameter get the same Date, so a subclass can derive matching
     * values from it; a failing setEntry becomes code -7772.
     */
    @Override
    public void createKey() throws ApiErrorException {
        Date currentDate = new Date();

        storeEntry(generateEntry(currentDate), getProtectionParameter(currentDate));
    }

    @Override
    public Key getKey() throws ApiErrorException {
        if (!checkKeyExists()) {
            throw createKeyNotFoundError(null);
        }
        else {
            Key key = extractKey(getKeyEntry());
            validateKey(key);
            return key;
        }
    }

    @Override
    public boolean isKeyValid() throws ApiErrorException {
        return checkKeyExists();
    }

    /**
     * Both tests are needed: an alias can exist holding a different entry type than getEntryClass
     * names, and then the result is false.
     */
    public boolean containsKeyEntry() throws KeyStoreException {
        boolean containsAliasResult = keyStore.containsAlias(keyAlias.getAlias());
        boolean isInstanceOfEntry = keyStore.entryInstanceOf(keyAlias.getAlias(), getEntryClass());

        return containsAliasResult && isInstanceOfEntry;
    }

    public abstract Class<? extends KeyStore.Entry> getEntryClass();

    public KeyStore.Entry getKeyEntry() throws ApiErrorException {
        try {
            return loadKeyEntry();
        }
        catch (NoSuchAlgorithmException | KeyStoreException | UnrecoverableEntryException e) {
            throw createKeyErrorWithMessage(StringDecoder.decode(""), e);
        }
    }

    /**
     * Loads with a null protection parameter; a null entry becomes the not-found code -7778, which
     * a subclass can catch and reinterpret by that code.
     */
    public KeyStore.Entry loadKeyEntry() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, ApiErrorException {
        KeyStore.Entry entry = keyStore.getEntry(keyAlias.getAlias(), null);
        if (entry == null) {
            throw createKeyNotFoundError(null);
        }
        else {
            return entry;
        }
    }

    /**
     * Initialising a signature is the usability test. Only on API levels strictly above M,
     * UserNotAuthenticatedException is accepted and the key passes, while
     * KeyPermanentlyInvalidatedException maps to -7779; any other InvalidKeyException maps to
     * -7772, and missing algorithms or padding map to -7773.
     */
    private void validateKey(Key key) throws ApiErrorException {
        try {
            initSignature(key);
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw createKeyError(e);
        }
        catch (InvalidKeyException e) {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M && e instanceof UserNotAuthenticatedException) {
                return;
            }
            else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M && e instanceof KeyPermanentlyInvalidatedException) {
                throw createKeyInvalidatedError();
            }
            else {
                throw createKeyErrorWithMessage(StringDecoder.decode(""), e);
            }
        }
    }

    public abstract void initSignature(Key key) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException;

    public abstract Key extractKey(KeyStore.Entry entry);

    public abstract KeyStore.Entry generateEntry(Date currentDate) throws ApiErrorException;

    private void storeEntry(KeyStore.Entry entry, KeyStore.ProtectionParameter protectionParameter) throws ApiErrorException {
        try {
            keyStore.setEntry(keyAlias.getAlias(), entry, protectionParameter);
        }
        catch (KeyStoreException e) {
            throw createKeyErrorWithMessage(StringDecoder.decode(""), e);
        }
    }

    public abstract KeyStore.ProtectionParameter getProtectionParameter(Date currentDate);

    /**
     * A KeyStoreException from deleteEntry becomes code -7772.
     */
    @Override
    public void deleteKey() throws ApiErrorException {
        try {
            deleteKeyEntry();
        }
        catch (KeyStoreException e) {
            throw createKeyErrorWithMessage(StringDecoder.decode(""), e);
        }
    }

    private ApiErrorException createKeyErrorWithMessage(String message, Exception e) {
        return new ApiErrorException(-7772, message, e);
    }

    public ApiErrorException createKeyError(Exception e) {
        return new ApiErrorException(-7773, StringDecoder.decode(""), e);
    }

    /**
     * Carries only code -7779, with no message and no cause.
     */
    public ApiErrorException createKeyInvalidatedError() {
        return new ApiErrorException(-7779, null);
    }

    public ApiErrorException createKeyNotFoundError(Exception e) {
        return new ApiErrorException(-7778, StringDecoder.decode(""), e);
    }

    /**
     * Pairs the alias used for every keystore call with a label; KeyPairHandler also passes the
     * label to KeyFactory as the algorithm name and requires it to equal a decoded constant.
     */
    public static class KeyAliasPair {
        private final String alias;
        private final String label;

        public KeyAliasPair(String alias, String label) {
            this.alias = alias;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public String getAlias() {
            return alias;
        }
    }
}
