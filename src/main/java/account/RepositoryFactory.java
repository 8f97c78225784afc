/*
 * Dagger factory for ResolveAccountTypeName, which needs both a DataSource and a GetAccountType.
 * get() resolves both providers and passes them to newInstance; create only stores the two
 * providers for later.
 */
package account;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RepositoryFactory implements Factory<ResolveAccountTypeName> {
  private final Provider<DataSource> dataSourceProvider;

  private final Provider<GetAccountType> getAccountTypeProvider;

  public RepositoryFactory(Provider<DataSource> dataSourceProvider,
      Provider<GetAccountType> getAccountTypeProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.getAccountTypeProvider = getAccountTypeProvider;
  }

  @Override
  public ResolveAccountTypeName get() {
    // Both providers are queried on every call, DataSource first because Java evaluates arguments
    // left to right, and a new ResolveAccountTypeName is built each time.
    return newInstance(dataSourceProvider.get(), getAccountTypeProvider.get());
  }

  public static RepositoryFactory create(Provider<DataSource> dataSourceProvider,
      Provider<GetAccountType> getAccountTypeProvider) {
    return new RepositoryFactory(dataSourceProvider, getAccountTypeProvider);
  }

  public static ResolveAccountTypeName newInstance(DataSource dataSource,
      GetAccountType getAccountType) {
    return new ResolveAccountTypeName(dataSource, getAccountType);
  }
}
