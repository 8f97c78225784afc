/*
 * Dagger factory that builds a GetDevices use case from an ItemSource provider, which it resolves
 * on each get() call.
 */
package app.source;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ItemSourceFactory implements Factory<GetDevices> {
  private final Provider<ItemSource> sourceProvider;

  public ItemSourceFactory(Provider<ItemSource> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public GetDevices get() {
    // Each call yields a new GetDevices over whatever ItemSource the provider returns at that
    // moment.
    return newInstance(sourceProvider.get());
  }

  public static ItemSourceFactory create(Provider<ItemSource> sourceProvider) {
    return new ItemSourceFactory(sourceProvider);
  }

  public static GetDevices newInstance(ItemSource source) {
    return new GetDevices(source);
  }
}
