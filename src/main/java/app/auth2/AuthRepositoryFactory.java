/*
 * Builds FinishAuth objects for Dagger from six dependencies: AuthRepository, GetInstanceId,
 * GetTenantHeaders, GetAccountType, ResolveAccountTypeName and GetSslContext. The constructor and
 * create only keep the providers. get resolves all six on each call and passes them to
 * newInstance, which forwards them unchanged to the FinishAuth constructor. The fields are matched
 * to constructor arguments by position and type, not by their names.
 */
package app.auth2;

import account.GetAccountType;
import account.GetTenantHeaders;
import account.ResolveAccountTypeName;
import app.auth.usecases.GetInstanceId;
import app.auth.usecases.GetSslContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepositoryFactory implements Factory<FinishAuth> {
    private final javax.inject.Provider<AuthRepository> authServiceProvider;
    /**
     * Supplies the GetInstanceId, passed second to FinishAuth.
     */
    private final javax.inject.Provider<GetInstanceId> transactionHandlerProvider;
    /**
     * Supplies GetTenantHeaders, passed third to FinishAuth.
     */
    private final javax.inject.Provider<GetTenantHeaders> keyProvider;
    /**
     * Supplies GetAccountType, passed fourth.
     */
    private final javax.inject.Provider<GetAccountType> cryptoProvider;
    /**
     * Supplies ResolveAccountTypeName, passed fifth.
     */
    private final javax.inject.Provider<ResolveAccountTypeName> gatewayProvider;
    /**
     * Supplies GetSslContext, the last FinishAuth argument.
     */
    private final javax.inject.Provider<GetSslContext> sourceProvider;

    public AuthRepositoryFactory(
            Provider<AuthRepository> authServiceProvider,
            Provider<GetInstanceId> transactionHandlerProvider,
            Provider<GetTenantHeaders> keyProvider,
            Provider<GetAccountType> cryptoProvider,
            Provider<ResolveAccountTypeName> gatewayProvider,
            Provider<GetSslContext> sourceProvider
    ) {
        this.authServiceProvider = authServiceProvider;
        this.transactionHandlerProvider = transactionHandlerProvider;
        this.keyProvider = keyProvider;
        this.cryptoProvider = cryptoProvider;
        this.gatewayProvider = gatewayProvider;
        this.sourceProvider = sourceProvider;
    }

    public static AuthRepositoryFactory create(
            Provider<AuthRepository> authServiceProvider,
            Provider<GetInstanceId> transactionHandlerProvider,
            Provider<GetTenantHeaders> keyProvider,
            Provider<GetAccountType> cryptoProvider,
            Provider<ResolveAccountTypeName> gatewayProvider,
            Provider<GetSslContext> sourceProvider
    ) {
        return new AuthRepositoryFactory(
                authServiceProvider,
                transactionHandlerProvider,
                keyProvider,
                cryptoProvider,
                gatewayProvider,
                sourceProvider
        );
    }

    /**
     * Builds FinishAuth from ready instances without any providers; the arguments reach the
     * constructor in the order given.
     */
    public static FinishAuth newInstance(
            AuthRepository authService,
            GetInstanceId transactionHandler,
            GetTenantHeaders tenantHeaders,
            GetAccountType accountType,
            ResolveAccountTypeName accountTypeName,
            GetSslContext sslContext
    ) {
        return new FinishAuth(
                authService,
                transactionHandler,
                tenantHeaders,
                accountType,
                accountTypeName,
                sslContext
        );
    }

    @Override
    public FinishAuth get() {
        // Providers are read in the same order as the FinishAuth parameters, and a new FinishAuth
        // is built on every call.
        return newInstance(
                authServiceProvider.get(),
                transactionHandlerProvider.get(),
                keyProvider.get(),
                cryptoProvider.get(),
                gatewayProvider.get(),
                sourceProvider.get()
        );
    }

}
