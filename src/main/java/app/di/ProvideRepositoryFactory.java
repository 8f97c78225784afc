/*
 * Dagger factory that supplies a LifecycleListener by asking StoreModule.provideDefaultStore on
 * every get().
 */
package app.di;

import appevents.LifecycleListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideRepositoryFactory implements Factory<LifecycleListener> {
  private final StoreModule module;

  public ProvideRepositoryFactory(StoreModule module) {
    this.module = module;
  }

  @Override
  public LifecycleListener get() {
    return provideAccountRepository(module);
  }

  public static LifecycleListener provideAccountRepository(StoreModule instance) {
    // checkNotNullFromProvides throws when the module method returns null, so callers never
    // receive a null listener.
    return Preconditions.checkNotNullFromProvides(instance.provideDefaultStore());
  }
}
