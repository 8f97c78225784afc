package account.sdk;

import java.security.KeyStore;

import app.crypto.CryptoException;
import app.crypto.CryptoUtils;

/**
 * Holds a key store loaded from PKCS12 bytes.
 */
public class KeyStoreHolder {

    private final KeyStore keyStore;

    private final boolean hardwareBacked;

    /**
     * Loads KeyStore from p12 in a bag of bytes
     *
     * @param p12        the PKCS12 bytes
     * @param p12pass    the password for the PKCS12 data
     * @param testServer the flag returned by {@link #isHardwareBacked()}
     * @throws app.crypto.CryptoException if the key store can't be loaded
     */
    public KeyStoreHolder(byte[] p12, String p12pass, boolean testServer) throws CryptoException {
        // The store type is always PKCS12, and the password opens the container. Load failures
        // surface as CryptoException from this constructor.
        keyStore = CryptoUtils.loadKeyStore(p12, "PKCS12", p12pass);
        // Stored exactly as passed; nothing here checks any hardware.
        hardwareBacked = testServer;
    }

    /**
     * @return the loaded key store
     */
    public KeyStore getKeyStore() {
        return keyStore;
    }

    /**
     * @return the flag passed to the constructor
     */
    public boolean isHardwareBacked() {
        return hardwareBacked;
    }

}
