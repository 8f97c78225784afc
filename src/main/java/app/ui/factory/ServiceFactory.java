/*
 * Dagger factory for FeedbackViewModel, built from an UpdateSpocValue and an ErrorReportUseCase.
 * get() asks both providers for a value on every call and passes the results to newInstance, so no
 * view model instance is reused. create is the static entry point that wraps the two providers.
 */
package app.ui.factory;

import account.UpdateSpocValue;
import app.api.ErrorReportUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceFactory implements Factory<FeedbackViewModel> {
  private final Provider<UpdateSpocValue> firstProvider;

  private final Provider<ErrorReportUseCase> secondProvider;

  public ServiceFactory(Provider<UpdateSpocValue> firstProvider,
      Provider<ErrorReportUseCase> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public FeedbackViewModel get() {
    // A new FeedbackViewModel is created on each call; any scoping must come from the providers
    // themselves.
    return newInstance(firstProvider.get(), secondProvider.get());
  }

  public static ServiceFactory create(Provider<UpdateSpocValue> firstProvider,
      Provider<ErrorReportUseCase> secondProvider) {
    return new ServiceFactory(firstProvider, secondProvider);
  }

  public static FeedbackViewModel newInstance(UpdateSpocValue first, ErrorReportUseCase second) {
    return new FeedbackViewModel(first, second);
  }
}
