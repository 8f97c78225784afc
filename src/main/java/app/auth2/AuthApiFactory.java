/*
 * Builds SendCommandUseCase objects for Dagger from five dependencies: a SendMessage service, an
 * encryption use case, a session-key use case, a Base64 encoder and a kotlinx Json instance. The
 * constructor and create only store the providers and resolve nothing. get reads each provider
 * once per call, in declaration order, and passes the values to newInstance, which forwards them
 * to the SendCommandUseCase constructor. newInstance can also be called directly to build the use
 * case from ready instances.
 */
package app.auth2;

import advertising.SendMessage;
import app.base64.EncodeToBase64;
import crypto.EncryptUseCase;
import crypto.GetSessionKeyUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class AuthApiFactory implements Factory<SendCommandUseCase> {
    /**
     * Providers are kept rather than instances, so each dependency is resolved only when get runs.
     */
    private final javax.inject.Provider<SendMessage> serviceProvider;
    private final javax.inject.Provider<EncryptUseCase> encryptProvider;
    private final javax.inject.Provider<GetSessionKeyUseCase> sessionKeyProvider;
    private final javax.inject.Provider<EncodeToBase64> encodeProvider;
    private final javax.inject.Provider<Json> jsonProvider;

    public AuthApiFactory(
            Provider<SendMessage> serviceProvider,
            Provider<EncryptUseCase> encryptProvider,
            Provider<GetSessionKeyUseCase> sessionKeyProvider,
            Provider<EncodeToBase64> encodeProvider,
            Provider<Json> jsonProvider
    ) {
        this.serviceProvider = serviceProvider;
        this.encryptProvider = encryptProvider;
        this.sessionKeyProvider = sessionKeyProvider;
        this.encodeProvider = encodeProvider;
        this.jsonProvider = jsonProvider;
    }

    public static AuthApiFactory create(
            Provider<SendMessage> serviceProvider,
            Provider<EncryptUseCase> encryptProvider,
            Provider<GetSessionKeyUseCase> sessionKeyProvider,
            Provider<EncodeToBase64> encodeProvider,
            Provider<Json> jsonProvider
    ) {
        return new AuthApiFactory(
                serviceProvider,
                encryptProvider,
                sessionKeyProvider,
                encodeProvider,
                jsonProvider
        );
    }

    /**
     * Passes its arguments unchanged, in the same order, to the SendCommandUseCase constructor,
     * with no null checks.
     */
    public static SendCommandUseCase newInstance(
            SendMessage service,
            EncryptUseCase encryptUseCase,
            GetSessionKeyUseCase sessionKeyUseCase,
            EncodeToBase64 encodeToBase64,
            Json json
    ) {
        return new SendCommandUseCase(
                service,
                encryptUseCase,
                sessionKeyUseCase,
                encodeToBase64,
                json
        );
    }

    @Override
    public SendCommandUseCase get() {
        // Every call builds a separate SendCommandUseCase, so holding on to one instance is up to
        // the caller.
        return newInstance(
                serviceProvider.get(),
                encryptProvider.get(),
                sessionKeyProvider.get(),
                encodeProvider.get(),
                jsonProvider.get()
        );
    }
}
