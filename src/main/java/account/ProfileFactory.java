/*
 * Dagger factory for GetAccountType: get() takes a DataSource from its provider and hands it to
 * newInstance, which constructs the object; create only wraps the provider.
 */
package account;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileFactory implements Factory<GetAccountType> {
  private final Provider<DataSource> dataSourceProvider;

  public ProfileFactory(Provider<DataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public GetAccountType get() {
    // Returns a fresh GetAccountType on each call.
    return newInstance(dataSourceProvider.get());
  }

  public static ProfileFactory create(Provider<DataSource> dataSourceProvider) {
    return new ProfileFactory(dataSourceProvider);
  }

  public static GetAccountType newInstance(DataSource dataSource) {
    return new GetAccountType(dataSource);
  }
}
