/*
 * Returns the KeyStore from KeyStoreProvider.getKeyStore and rejects null. BleComponentImpl wraps
 * this factory in DoubleCheck, so the module method runs once per component.
 */
package app.ble.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.KeyStore;

public final class KeyStoreFactory implements Factory<KeyStore> {
  private final KeyStoreProvider module;

  public KeyStoreFactory(KeyStoreProvider module) {
    this.module = module;
  }

  public static KeyStoreFactory create(KeyStoreProvider module) {
    return new KeyStoreFactory(module);
  }

  public static KeyStore newInstance(KeyStoreProvider instance) {
    return Preconditions.checkNotNullFromProvides(instance.getKeyStore());
  }

  @Override
  public KeyStore get() {
    return newInstance(module);
  }
}
