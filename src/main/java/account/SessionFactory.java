/*
 * Dagger factory for ResolveAccountTypeNumber, built from a DataSource and a GetAccountType. get()
 * resolves both providers and passes them to newInstance; create only stores the two providers for
 * later.
 */
package account;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionFactory implements Factory<ResolveAccountTypeNumber> {
  private final Provider<DataSource> dataSourceProvider;

  private final Provider<GetAccountType> getAccountTypeProvider;

  public SessionFactory(Provider<DataSource> dataSourceProvider,
      Provider<GetAccountType> getAccountTypeProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.getAccountTypeProvider = getAccountTypeProvider;
  }

  @Override
  public ResolveAccountTypeNumber get() {
    // Both providers are queried on every call, DataSource first, and a new
    // ResolveAccountTypeNumber is built each time.
    return newInstance(dataSourceProvider.get(), getAccountTypeProvider.get());
  }

  public static SessionFactory create(Provider<DataSource> dataSourceProvider,
      Provider<GetAccountType> getAccountTypeProvider) {
    return new SessionFactory(dataSourceProvider, getAccountTypeProvider);
  }

  public static ResolveAccountTypeNumber newInstance(DataSource dataSource,
      GetAccountType getAccountType) {
    return new ResolveAccountTypeNumber(dataSource, getAccountType);
  }
}
