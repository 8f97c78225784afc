/*
 * Dagger factory that builds an ErrorReportUseCase from eight injected dependencies. Each
 * dependency is held as a Provider and resolved only when an instance is requested. Some field
 * names differ from the types they hold (keyStore holds an EncodeToBase64, for example), so match
 * arguments by type and position, not by name.
 */
package app.api;

import account.GetAccountType;
import account.ResolveAccountTypeNumber;

import app.auth.usecases.GetSslContext;
import app.auth.usecases.IsReady;
import app.base64.EncodeToBase64;
import app.terminal.TerminalKeyUseCase;
import app.usecase.LocalStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClientFactory implements Factory<ErrorReportUseCase> {
  private final Provider<CaseMobileApi> api;
  private final Provider<LocalStorage> storage;
  private final Provider<EncodeToBase64> keyStore;
  private final Provider<TerminalKeyUseCase> cryptoProvider;
  private final Provider<GetAccountType> secureKeys;
  private final Provider<ResolveAccountTypeNumber> messages;
  private final Provider<GetSslContext> cipherSuite;
  private final Provider<IsReady> sessionRepository;

  public ClientFactory(Provider<CaseMobileApi> api, Provider<LocalStorage> storage, Provider<EncodeToBase64> keyStore, Provider<TerminalKeyUseCase> cryptoProvider, Provider<GetAccountType> secureKeys, Provider<ResolveAccountTypeNumber> messages, Provider<GetSslContext> cipherSuite, Provider<IsReady> sessionRepository) {
    this.api = api;
    this.storage = storage;
    this.keyStore = keyStore;
    this.cryptoProvider = cryptoProvider;
    this.secureKeys = secureKeys;
    this.messages = messages;
    this.cipherSuite = cipherSuite;
    this.sessionRepository = sessionRepository;
  }

  @Override
  public ErrorReportUseCase get() {
    // Each call resolves all eight providers at that moment and constructs a new
    // ErrorReportUseCase, so nothing is cached here. Any scoping or reuse comes from the providers
    // themselves.
    return newInstance(api.get(), storage.get(), keyStore.get(), cryptoProvider.get(), secureKeys.get(), messages.get(), cipherSuite.get(), sessionRepository.get());
  }

  /**
   * Static entry point for generated component code, which wires providers in and gets a factory
   * without calling the constructor directly.
   */
  public static ClientFactory create(Provider<CaseMobileApi> api, Provider<LocalStorage> storage, Provider<EncodeToBase64> keyStore, Provider<TerminalKeyUseCase> cryptoProvider, Provider<GetAccountType> secureKeys, Provider<ResolveAccountTypeNumber> messages, Provider<GetSslContext> cipherSuite, Provider<IsReady> sessionRepository) {
    return new ClientFactory(api, storage, keyStore, cryptoProvider, secureKeys, messages, cipherSuite, sessionRepository);
  }

  /**
   * Direct constructor call in the same parameter order as ErrorReportUseCase, usable without
   * providers.
   */
  public static ErrorReportUseCase newInstance(CaseMobileApi api, LocalStorage storage, EncodeToBase64 keyStore, TerminalKeyUseCase cryptoProvider, GetAccountType secureKeys, ResolveAccountTypeNumber messages, GetSslContext cipherSuite, IsReady sessionRepository) {
    return new ErrorReportUseCase(api, storage, keyStore, cryptoProvider, secureKeys, messages, cipherSuite, sessionRepository);
  }
}
