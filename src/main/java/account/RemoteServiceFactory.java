/*
 * Dagger factory for UpdateSpocValue: get() takes a DataSource from its provider and passes it to
 * newInstance, which does the construction; create only stores the provider for later calls.
 */
package account;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteServiceFactory implements Factory<UpdateSpocValue> {
  private final Provider<DataSource> dataSourceProvider;

  public RemoteServiceFactory(Provider<DataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public UpdateSpocValue get() {
    // A new UpdateSpocValue is built on every call.
    return newInstance(dataSourceProvider.get());
  }

  public static RemoteServiceFactory create(Provider<DataSource> dataSourceProvider) {
    return new RemoteServiceFactory(dataSourceProvider);
  }

  public static UpdateSpocValue newInstance(DataSource dataSource) {
    return new UpdateSpocValue(dataSource);
  }
}
