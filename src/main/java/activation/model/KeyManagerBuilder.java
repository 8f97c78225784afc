package activation.model;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

import app.error2.CryptoException;

/**
 * Wraps one key entry in a throwaway in-memory PKCS12 keystore, because KeyManagerFactory only
 * accepts a whole keystore.
 */
public class KeyManagerBuilder {
    private static final String PASSWORD = "<keystore-password>";

    private KeyManager[] toKeyManagers(KeyStore.Entry key) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException, UnrecoverableKeyException {
        KeyStore ks = createKeyStore(key);
        KeyManager[] res = createKeyManagers(ks);
        return res;
    }

    private KeyManager[] createKeyManagers(KeyStore ks) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(ks, PASSWORD.toCharArray());
        return factory.getKeyManagers();
    }

    private KeyStore createKeyStore(KeyStore.Entry key) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
        KeyStore.PasswordProtection keyStorePp = new KeyStore.PasswordProtection(PASSWORD.toCharArray());

        KeyStore ks = KeyStore.getInstance("PKCS12");
        // Loading from null creates an empty keystore; a KeyStore that was never loaded throws on
        // setEntry.
        ks.load(null, null);

        // The alias is fixed, which works because each call builds a fresh store holding only this
        // one entry.
        ks.setEntry("tmp_key", key, keyStorePp);
        return ks;
    }

    public KeyManager[] getKeyManagers(KeyStore.Entry certificate) throws CryptoException {
        try {
            return toKeyManagers(certificate);
        } catch (NoSuchAlgorithmException | KeyStoreException | IOException | CertificateException | UnrecoverableKeyException e) {
            // A missing algorithm gets -7773 and every other failure gets -7772, so callers can
            // tell them apart.
            int errorCode;
            if (e instanceof NoSuchAlgorithmException) {
                errorCode = -7773;
            } else {
                errorCode = -7772;
            }
            throw new CryptoException(errorCode, "Error while converting key entry to key managers.", e);
        }
    }
}
