package app.di;

import android.app.Application;

import appevents.PendingIntentFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideServiceFactory implements Factory<PendingIntentFactory> {
  public static PendingIntentFactory provideAccountService(StoreModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppStore(application));
  }
}
