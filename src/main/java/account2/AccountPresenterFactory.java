/*
 * Builds AccountGateway objects for Dagger's dependency graph: get() pulls an AccountVault and an
 * Application from the two providers and hands them to newInstance, which calls the gateway
 * constructor directly.
 */
package account2;

import account.sdk.AccountVault;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountPresenterFactory implements Factory<AccountGateway> {
  private final Provider<AccountVault> vaultProvider;

  private final Provider<Application> applicationProvider;

  public AccountPresenterFactory(Provider<AccountVault> vaultProvider,
      Provider<Application> applicationProvider) {
    this.vaultProvider = vaultProvider;
    this.applicationProvider = applicationProvider;
  }

  public static AccountPresenterFactory create(Provider<AccountVault> vaultProvider,
      Provider<Application> applicationProvider) {
    return new AccountPresenterFactory(vaultProvider, applicationProvider);
  }

  public static AccountGateway newInstance(AccountVault accountVault, Application application) {
    return new AccountGateway(accountVault, application);
  }

  @Override
  public AccountGateway get() {
    // Nothing is cached here, so each get() asks both providers again and constructs a new
    // AccountGateway.
    return newInstance(vaultProvider.get(), applicationProvider.get());
  }
}
