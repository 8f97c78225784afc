/*
 * Dagger factory that builds an ActivationViewModel from an UpdateSpocValue and a ResetUseCase.
 * get() asks both providers for a value on every call, so each call constructs a fresh view model.
 * The static create and newInstance give generated code a way in without using the constructor
 * directly.
 */
package app.activation2;

import account.UpdateSpocValue;
import app.error.factory.ResetUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModelFactory implements Factory<ActivationViewModel> {
  private final Provider<UpdateSpocValue> firstProvider;

  private final Provider<ResetUseCase> secondProvider;

  public AuthViewModelFactory(Provider<UpdateSpocValue> firstProvider, Provider<ResetUseCase> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public ActivationViewModel get() {
    return newInstance(firstProvider.get(), secondProvider.get());
  }

  public static AuthViewModelFactory create(Provider<UpdateSpocValue> firstProvider,
      Provider<ResetUseCase> secondProvider) {
    return new AuthViewModelFactory(firstProvider, secondProvider);
  }

  /**
   * Passes the arguments straight to the view model constructor in the same order; no scoping or
   * caching happens here.
   */
  public static ActivationViewModel newInstance(UpdateSpocValue first, ResetUseCase second) {
    return new ActivationViewModel(first, second);
  }
}
