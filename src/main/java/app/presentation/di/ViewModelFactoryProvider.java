/*
 * Builds a BaseViewModelFactory from a map that pairs each view model class with a provider for
 * it. get resolves the map provider on each call and passes the map to newInstance, so every get
 * returns a new factory. create and newInstance let callers build the provider or the factory
 * without calling the constructor.
 */
package app.presentation.di;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactoryProvider implements Factory<BaseViewModelFactory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviders;

  public ViewModelFactoryProvider(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviders) {
    this.viewModelProviders = viewModelProviders;
  }

  @Override
  public BaseViewModelFactory get() {
    return newInstance(viewModelProviders.get());
  }

  public static ViewModelFactoryProvider create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviders) {
    return new ViewModelFactoryProvider(viewModelProviders);
  }

  public static BaseViewModelFactory newInstance(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders) {
    return new BaseViewModelFactory(viewModelProviders);
  }
}
