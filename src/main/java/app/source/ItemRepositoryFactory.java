/*
 * Dagger factory that builds a RemoveDevice use case from an ItemSource and a KeyStorageService.
 * Both are resolved from providers on each get(). PairFactory consumes the RemoveDevice it
 * produces, together with GetDevices from ItemSourceFactory.
 */
package app.source;

import crypto.KeyStorageService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ItemRepositoryFactory implements Factory<RemoveDevice> {
  private final Provider<ItemSource> sourceProvider;

  private final Provider<KeyStorageService> repositoryProvider;

  public ItemRepositoryFactory(Provider<ItemSource> sourceProvider,
      Provider<KeyStorageService> repositoryProvider) {
    this.sourceProvider = sourceProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RemoveDevice get() {
    // Resolves both providers on each call and returns a new RemoveDevice. Nothing is cached here.
    return newInstance(sourceProvider.get(), repositoryProvider.get());
  }

  /**
   * Static creation path for component code. It takes providers in constructor order.
   */
  public static ItemRepositoryFactory create(Provider<ItemSource> sourceProvider,
      Provider<KeyStorageService> repositoryProvider) {
    return new ItemRepositoryFactory(sourceProvider, repositoryProvider);
  }

  public static RemoveDevice newInstance(ItemSource source, KeyStorageService repository) {
    return new RemoveDevice(source, repository);
  }
}
