/*
 * Produces the KeyProtection from KeyStoreProvider.createKeyProtection and fails with
 * NullPointerException on a null result. BleComponentImpl caches it per component and passes it,
 * together with the KeyStore, to the key entry factory.
 */
package app.ble.di;

import android.security.keystore.KeyProtection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KeyProtectionFactory implements Factory<KeyProtection> {
  private final KeyStoreProvider module;

  public KeyProtectionFactory(KeyStoreProvider module) {
    this.module = module;
  }

  @Override
  public KeyProtection get() {
    return newInstance(module);
  }

  public static KeyProtectionFactory create(KeyStoreProvider module) {
    return new KeyProtectionFactory(module);
  }

  public static KeyProtection newInstance(KeyStoreProvider instance) {
    return Preconditions.checkNotNullFromProvides(instance.createKeyProtection());
  }
}
