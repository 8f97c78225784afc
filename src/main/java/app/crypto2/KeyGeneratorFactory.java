/*
 * Stateless Dagger factory for CryptoProvider: one shared factory instance lives in a lazily
 * loaded holder class, and every get() builds a new CryptoProvider with no arguments.
 */
package app.crypto2;

import dagger.internal.Factory;

public final class KeyGeneratorFactory implements Factory<CryptoProvider> {
  public static KeyGeneratorFactory getInstance() {
    return SingletonHolder.instance;
  }

  public static CryptoProvider newInstance() {
    return new CryptoProvider();
  }

  @Override
  public CryptoProvider get() {
    return newInstance();
  }

  private static final class SingletonHolder{
    private static final KeyGeneratorFactory instance = new KeyGeneratorFactory();
  }
}
