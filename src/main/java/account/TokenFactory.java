/*
 * Dagger factory for ResolveAccountTypeCode, built from a DataSource and a GetAccountType. It sits
 * in the middle of a chain: ProfileFactory supplies the GetAccountType, and ConfigFactory consumes
 * the result to build GetTenantHeaders.
 */
package account;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TokenFactory implements Factory<ResolveAccountTypeCode> {
  private final Provider<DataSource> dataSourceProvider;

  private final Provider<GetAccountType> profileProvider;

  public TokenFactory(Provider<DataSource> dataSourceProvider,
      Provider<GetAccountType> profileProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.profileProvider = profileProvider;
  }

  @Override
  public ResolveAccountTypeCode get() {
    // Both providers are queried on each call, and a new ResolveAccountTypeCode is built each
    // time.
    return newInstance(dataSourceProvider.get(), profileProvider.get());
  }

  public static TokenFactory create(Provider<DataSource> dataSourceProvider,
      Provider<GetAccountType> profileProvider) {
    return new TokenFactory(dataSourceProvider, profileProvider);
  }

  public static ResolveAccountTypeCode newInstance(DataSource dataSource,
      GetAccountType profile) {
    return new ResolveAccountTypeCode(dataSource, profile);
  }
}
