/*
 * Dagger factory producing a KeyStoreManager from a KeyStore and a KeyProtection held behind
 * providers. Each get() asks both providers anew and constructs a fresh manager through
 * newInstance, which callers holding ready values can also use directly.
 */
package app.crypto2;

import android.security.keystore.KeyProtection;

import dagger.internal.Factory;

import java.security.KeyStore;

import javax.inject.Provider;

public final class KeyEntryFactory implements Factory<KeyStoreManager> {
  private final Provider<KeyStore> keyStore;

  private final Provider<KeyProtection> keyProtection;

  public KeyEntryFactory(Provider<KeyStore> keyStore, Provider<KeyProtection> keyProtection) {
    this.keyStore = keyStore;
    this.keyProtection = keyProtection;
  }

  public static KeyEntryFactory create(Provider<KeyStore> keyStore,
      Provider<KeyProtection> keyProtection) {
    return new KeyEntryFactory(keyStore, keyProtection);
  }

  public static KeyStoreManager newInstance(KeyStore keyStore, KeyProtection keyProtection) {
    return new KeyStoreManager(keyStore, keyProtection);
  }

  @Override
  public KeyStoreManager get() {
    return newInstance(keyStore.get(), keyProtection.get());
  }
}
