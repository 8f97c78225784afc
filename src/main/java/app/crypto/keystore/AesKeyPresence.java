/*
 * Extends AesKeyEntry with a check that the store holds an entry of the right kind under the
 * spec's alias. containsKeyEntry returns false when the alias is missing. Otherwise it compares
 * the loaded entry's class with getEntryClass, and it turns lookup failures into
 * KeyStoreException.
 */
package app.crypto.keystore;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;

import app.security.StringDecoder;

public class AesKeyPresence extends AesKeyEntry {

    private final KeyStore store;
    private final KeyAliasPair spec2;

    public AesKeyPresence(AesKeySpec spec, KeyStore keyStore) {
        super(spec, keyStore);
        spec2 = spec;
        store = keyStore;
    }

    @Override
    public boolean containsKeyEntry() throws KeyStoreException {
        if (!store.containsAlias(spec2.getAlias())) {
            return false;
        }

        try {
            // The test compares exact classes rather than using instanceof, so a subclass of
            // SecretKeyEntry would count as absent.
            Class<? extends KeyStore.Entry> entryClass =
                    store.getEntry(spec2.getAlias(), null).getClass();
            return entryClass == this.getEntryClass();
        } catch (NoSuchAlgorithmException | UnrecoverableEntryException ex) {
            throw new KeyStoreException(StringDecoder.decode(""));
        }
    }
}
