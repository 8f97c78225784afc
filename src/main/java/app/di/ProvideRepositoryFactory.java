package app.di;

import appevents.LifecycleListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideRepositoryFactory implements Factory<LifecycleListener> {
  public static LifecycleListener provideAccountRepository(StoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDefaultStore());
  }
}
