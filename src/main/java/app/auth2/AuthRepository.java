package app.auth2;

import com.zallador.architecture.error.Failure;
import com.zallador.domain.authentication.entities.ExchangeTokenResponse;
import com.zallador.domain.authentication.entities.FinishAuthResponse;
import com.zallador.domain.authentication.entities.InitAuthResponse;

import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import api.errors.AuthType;
import api.errors.TokenType;
import app.result.Either;
import kotlin.coroutines.Continuation;

/**
 * createAuthService builds a service from an endpoint, host and SSLContext; the other methods take
 * such a service as a parameter and are not bound to one.
 */
public interface AuthRepository {
    /**
     * Only initAuth takes the auth type, value and requested token types; the other calls pass
     * just endpoint, host and headers.
     */
    Object initAuth(
            String endpoint,
            String host,
            AuthType authType,
            String value,
            List<? extends TokenType> tokenTypes,
            Map<String, String> headers,
            AuthService authService,
            Continuation<? super Either<? extends Failure, ? extends InitAuthResponse>> $completion
    );

    Object finishAuth(
            String endpoint,
            String host,
            Map<String, String> headers,
            AuthService authService,
            Continuation<? super Either<? extends Failure, ? extends FinishAuthResponse>> $completion
    );

    Object exchangeToken(
            String endpoint,
            String host,
            Map<String, String> headers,
            AuthService authService,
            Continuation<? super Either<? extends Failure, ? extends ExchangeTokenResponse>> $completion
    );

    /**
     * Completes with a plain AuthService, not an Either, so it has no Failure result.
     */
    Object createAuthService(
            String endpoint,
            String host,
            SSLContext sslContext,
            Continuation<? super AuthService> $completion
    );
}
