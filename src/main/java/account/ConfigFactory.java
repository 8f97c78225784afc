/*
 * Dagger factory that builds a GetTenantHeaders around a ResolveAccountTypeCode; get() pulls that
 * dependency from the stored provider, while the static newInstance lets a caller pass one in
 * directly.
 */
package account;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigFactory implements Factory<GetTenantHeaders> {
  private final Provider<ResolveAccountTypeCode> requestProvider;

  public ConfigFactory(Provider<ResolveAccountTypeCode> requestProvider) {
    this.requestProvider = requestProvider;
  }

  @Override
  public GetTenantHeaders get() {
    // Every call constructs a new GetTenantHeaders, even if the provider returns the same
    // dependency.
    return newInstance(requestProvider.get());
  }

  public static ConfigFactory create(Provider<ResolveAccountTypeCode> requestProvider) {
    return new ConfigFactory(requestProvider);
  }

  public static GetTenantHeaders newInstance(ResolveAccountTypeCode request) {
    return new GetTenantHeaders(request);
  }
}
