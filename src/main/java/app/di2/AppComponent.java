/*
 * Declares the application-level graph: eight accessors that each hand out one dependency, and a
 * nested factory that builds the graph from an Application.
 */
package app.di2;

import android.app.Application;

import account.DataSource;

import activation.di.ActivationStorage;

import app.api.CaseMobileApi;

import app.auth.usecases.TransactionSource;

import app.auth2.AuthRepository;

import app.proxy.SecureTransport;

import app.source.ItemSource;

import app.terminal.KeyProvider;

public interface AppComponent {

  KeyProvider getAnalytics();

  TransactionSource getLogger();

  CaseMobileApi getKeepAliveUseCase();

  SecureTransport getSyncUseCase();

  ItemSource getCrypto();

  ActivationStorage getPairingSessionRepository();

  AuthRepository getApiClient();

  DataSource getPairingRepository();

  /**
   * Callers must obtain a component through create before any accessor can be used.
   */
  interface ComponentFactory {
    AppComponent create(Application application);
  }
}
