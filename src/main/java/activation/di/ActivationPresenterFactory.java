/*
 * Dagger factory that builds a GenerateMobileUuidUseCase from one injected ActivationStorage.
 * create stores the provider, and get reads it on every call and passes the storage to
 * newInstance, which calls the constructor directly.
 */
package activation.di;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivationPresenterFactory implements Factory<GenerateMobileUuidUseCase> {
  private final Provider<ActivationStorage> arg0;

  public ActivationPresenterFactory(Provider<ActivationStorage> arg0) {  this.arg0 = arg0;  }
  
  @Override public GenerateMobileUuidUseCase get() {  
    return newInstance(arg0.get());
  }
  
  public static ActivationPresenterFactory create(Provider<ActivationStorage> arg0) {  
    return new ActivationPresenterFactory(arg0);
  }
  
  public static GenerateMobileUuidUseCase newInstance(ActivationStorage arg0) {  
    return new GenerateMobileUuidUseCase(arg0);
  }

}
