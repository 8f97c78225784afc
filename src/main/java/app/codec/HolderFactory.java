/*
 * Factory kept as one shared instance that creates a new Base64Codec on each get().
 */
package app.codec;

import dagger.internal.Factory;

public final class HolderFactory implements Factory<Base64Codec> {
  @Override
  public Base64Codec get() {
    return newInstance();
  }

  public static HolderFactory getInstance() {
    return Holder.INSTANCE;
  }

  public static Base64Codec newInstance() {
    return new Base64Codec();
  }

  /**
   * The JVM initializes this holder on the first getInstance call, which makes the singleton lazy
   * and thread-safe without locking.
   */
  private static final class Holder {
    private static final HolderFactory INSTANCE = new HolderFactory();
  }
}
