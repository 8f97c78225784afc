/*
 * Dagger factory that builds a SaveTenantInstanceUseCase from three injected dependencies: an
 * ActivationStorage, a GetInstanceId and a ResolveAccountTypeCode. The generated graph calls
 * create with three providers and then get, which reads each provider and forwards the three
 * values, in that order, to newInstance. newInstance can also be called directly to build the use
 * case without providers.
 */
package activation.di;

import dagger.internal.Factory;

import app.auth.usecases.GetInstanceId;
import account.ResolveAccountTypeCode;

import javax.inject.Provider;

public final class ActivationHandlerFactory implements Factory<SaveTenantInstanceUseCase> {
  private final Provider<ActivationStorage> arg0;

  private final Provider<GetInstanceId> arg1;

  private final Provider<ResolveAccountTypeCode> arg2;

  public ActivationHandlerFactory(Provider<ActivationStorage> arg0, Provider<GetInstanceId> arg1, Provider<ResolveAccountTypeCode> arg2) {  this.arg0 = arg0; this.arg1 = arg1; this.arg2 = arg2;  }
  
  @Override public SaveTenantInstanceUseCase get() {  
    // Each call reads all three providers again and returns a new use case built from what they
    // supply.
    return newInstance(arg0.get(), arg1.get(), arg2.get());
  }
  
  public static ActivationHandlerFactory create(Provider<ActivationStorage> arg0, Provider<GetInstanceId> arg1, Provider<ResolveAccountTypeCode> arg2) {  
    return new ActivationHandlerFactory(arg0, arg1, arg2);
  }
  
  public static SaveTenantInstanceUseCase newInstance(ActivationStorage arg0, GetInstanceId arg1, ResolveAccountTypeCode arg2) {  
    return new SaveTenantInstanceUseCase(arg0, arg1, arg2);
  }

}
