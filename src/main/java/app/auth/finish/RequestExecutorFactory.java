/*
 * Dagger factory that builds a FinishAuthUseCase from a FinishAuth and a SendCommandUseCase. Both
 * values sit behind providers that are read only when get() runs, so each call yields a new use
 * case. Generated code can also call the static create and newInstance directly.
 */
package app.auth.finish;

import app.auth2.FinishAuth;
import app.auth2.SendCommandUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestExecutorFactory implements Factory<FinishAuthUseCase> {
  private final Provider<FinishAuth> provider;

  private final Provider<SendCommandUseCase> executorProvider;

  public RequestExecutorFactory(Provider<FinishAuth> provider,
      Provider<SendCommandUseCase> executorProvider) {
    this.provider = provider;
    this.executorProvider = executorProvider;
  }

  public static RequestExecutorFactory create(Provider<FinishAuth> provider,
      Provider<SendCommandUseCase> executorProvider) {
    return new RequestExecutorFactory(provider, executorProvider);
  }

  public static FinishAuthUseCase newInstance(FinishAuth repository,
      SendCommandUseCase executor) {
    return new FinishAuthUseCase(repository, executor);
  }

  @Override
  public FinishAuthUseCase get() {
    return newInstance(provider.get(), executorProvider.get());
  }
}
