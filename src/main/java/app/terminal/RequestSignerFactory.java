/*
 * Dagger factory creating a TerminalKeyUseCase from a KeyProvider; every get() reads the provider
 * again and builds a new use case through the static newInstance, which can also be called
 * directly.
 */
package app.terminal;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestSignerFactory implements Factory<TerminalKeyUseCase> {
  private final Provider<KeyProvider> provider;

  public RequestSignerFactory(Provider<KeyProvider> provider) {
    this.provider = provider;
  }

  public static RequestSignerFactory create(Provider<KeyProvider> provider) {
    return new RequestSignerFactory(provider);
  }

  public static TerminalKeyUseCase newInstance(KeyProvider provider) {
    return new TerminalKeyUseCase(provider);
  }

  @Override
  public TerminalKeyUseCase get() {
    return newInstance(provider.get());
  }
}
