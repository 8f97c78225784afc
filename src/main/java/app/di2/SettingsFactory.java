/*
 * Supplies an AccountVault from AccountModule.provideSettings using the Application from its
 * provider, and rejects a null result.
 */
package app.di2;

import android.app.Application;

import account.sdk.AccountVault;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SettingsFactory implements Factory<AccountVault> {
  private final AccountModule module;

  private final Provider<Application> applicationProvider;

  public SettingsFactory(AccountModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  // AppComponentImpl does not cache this factory; it is passed straight to
  // AccountPresenterFactory, so a new AccountVault is made whenever that factory reads it.
  @Override
  public AccountVault get() {
    return provideSettings(module, applicationProvider.get());
  }

  public static SettingsFactory create(AccountModule module,
      Provider<Application> applicationProvider) {
    return new SettingsFactory(module, applicationProvider);
  }

  // Uses AccountModule, not AppModule; a null result raises NullPointerException.
  public static AccountVault provideSettings(AccountModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideSettings(application));
  }
}
