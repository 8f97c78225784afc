/*
 * Stages key writes and removals in memory over a read-only KeyStorage, then applies them to a
 * KeyStore on commit. Reads check the staged puts first, then the staged removals, and only then
 * fall through to the delegate, so uncommitted changes are visible through this object. commit
 * deletes removed aliases, stores cached keys under names from the alias provider, and then
 * empties both collections. clear drops staged changes without touching the keystore.
 */
package keystore2;

import app.error2.CryptoException;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKey;

class CachedKeyStorage implements KeyStorage.MutableKeyStorage {

    private final Map<String, SecretKey> cache;
    private final Set<String> removedKeys;
    private final KeyStorage delegate;
    private final AliasProvider aliasProvider;
    private final KeyStore keyStore;

    CachedKeyStorage(KeyStorage delegate, AliasProvider aliasProvider, KeyStore keyStore) {
        this.delegate = delegate;
        this.aliasProvider = aliasProvider;
        this.keyStore = keyStore;
        cache = new HashMap<>();
        removedKeys = new HashSet<>();
    }

    @Override
    public SecretKey getKey(String alias) throws CryptoException {
        if (isCached(alias)) {
            return getCached(alias);
        } else if (isRemoved(alias)) {
            return null;
        }
        return delegate.getKey(alias);
    }

    @Override
    public boolean containsKey(String alias) throws CryptoException {
        // For example, after remove("a") this is false even if the delegate has "a"; after
        // put("a", k) it is true without asking the delegate.
        return !isRemoved(alias) && (isCached(alias) || delegate.containsKey(alias));
    }

    @Override
    public void put(String alias, SecretKey key) {
        cache.put(alias, key);
        // put and remove keep the two collections disjoint, so an alias is never both cached and
        // removed and the last call for it wins.
        removedKeys.remove(alias);
    }

    @Override
    public void remove(String alias) {
        cache.remove(alias);
        removedKeys.add(alias);
    }


    @Override
    public void commit() throws CryptoException {
        // If a delete or store throws, clear is not reached and the staged changes remain for a
        // later commit, while entries already written stay in the keystore.
        deleteRemoved();
        storeCached();
        clear();
    }

    @Override
    public void clear() {
        cache.clear();
        removedKeys.clear();
    }

    // region Private methods

    private void storeCached() throws CryptoException {
        for (Map.Entry<String, SecretKey> entry : cache.entrySet()) {
            storeKey(entry.getKey(), entry.getValue());
        }
    }

    private void deleteRemoved() throws CryptoException {
        for (String removedKey : removedKeys) {
            removeKey(removedKey);
        }
    }

    private SecretKey getCached(String alias) {
        return cache.get(alias);
    }

    private boolean isCached(String alias) {
        return cache.containsKey(alias);
    }

    private boolean isRemoved(String alias) {
        return removedKeys.contains(alias);
    }

    private void removeKey(String alias) throws CryptoException {
        try {
            deleteEntry(alias);
        } catch (KeyStoreException e) {
            throw new CryptoException(-7775, "Error occurred while removing key", e);
        }
    }

    private void storeKey(String alias, SecretKey key) throws CryptoException {
        try {
            storeEntry(alias, key);
        } catch (KeyStoreException e) {
            throw new CryptoException(-7775,
                    "Error occurred while storing key", e);
        }
    }

    private void storeEntry(String alias, SecretKey key) throws KeyStoreException {
        String keyAlias = aliasProvider.alias(alias);
        KeyStore.SecretKeyEntry secretKeyEntry = new KeyStore.SecretKeyEntry(key);
        // The protection for each key comes from createProtection, which HmacProtectedStore
        // overrides.
        keyStore.setEntry(keyAlias, secretKeyEntry, createProtection(key));
    }

    private void deleteEntry(String alias) throws KeyStoreException {
        String keyAlias = aliasProvider.alias(alias);
        keyStore.deleteEntry(keyAlias);
    }
    // endregion

    KeyStore.ProtectionParameter createProtection(SecretKey key) {
        throw null;
    }

}
