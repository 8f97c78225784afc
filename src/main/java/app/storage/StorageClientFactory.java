package app.storage;

import activation.di.ActivationStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorageClientFactory implements Factory<StorageClient> {
  private final Provider<ActivationStorage> sDKStorageProvider;

  public StorageClientFactory(Provider<ActivationStorage> sDKStorageProvider) {
    this.sDKStorageProvider = sDKStorageProvider;
  }

  public static StorageClientFactory create(Provider<ActivationStorage> sDKStorageProvider) {
    return new StorageClientFactory(sDKStorageProvider);
  }

  /**
   * Usable without a provider.
   */
  public static StorageClient newInstance(ActivationStorage sDKStorage) {
    return new StorageClient(sDKStorage);
  }

  @Override
  public StorageClient get() {
    // Asks the provider on every call and builds a new StorageClient each time; nothing is cached
    // here.
    return newInstance(sDKStorageProvider.get());
  }
}
