/*
 * Dagger factory that builds a ClearRepositoryUseCase from one injected ActivationStorage. create
 * stores the provider, and get reads it on every call and passes it to newInstance, which calls
 * the constructor.
 */
package activation.di;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivationStoreFactory implements Factory<ClearRepositoryUseCase> {
  private final Provider<ActivationStorage> arg0;

  public ActivationStoreFactory(Provider<ActivationStorage> arg0) {  this.arg0 = arg0;  }
  
  @Override public ClearRepositoryUseCase get() {  
    return newInstance(arg0.get());
  }
  
  public static ActivationStoreFactory create(Provider<ActivationStorage> arg0) {  
    return new ActivationStoreFactory(arg0);
  }
  
  public static ClearRepositoryUseCase newInstance(ActivationStorage arg0) {  
    return new ClearRepositoryUseCase(arg0);
  }

}
