package app.auth2;

import com.zallador.architecture.error.Failure;
import com.zallador.domain.authentication.entities.ExchangeTokenRequest;
import com.zallador.domain.authentication.entities.ExchangeTokenResponse;
import com.zallador.domain.authentication.entities.FinishAuthRequest;
import com.zallador.domain.authentication.entities.FinishAuthResponse;
import com.zallador.domain.authentication.entities.InitAuthRequest;
import com.zallador.domain.authentication.entities.InitAuthResponse;

import java.util.Map;

import app.result.Either;
import kotlin.coroutines.Continuation;

/**
 * Suspend-style calls for the init, finish and token-exchange steps. Each call takes the default
 * headers separately from the request body. Each completes through the continuation with an Either
 * of Failure or the matching response.
 */
public interface AuthService {
    Object initAuth(
            Map<String, String> defaultHeaders,
            InitAuthRequest initAuthRequest,
            Continuation<? super Either<? extends Failure, ? extends InitAuthResponse>> $completion
    );

    Object finishAuth(
            Map<String, String> defaultHeaders,
            FinishAuthRequest finishAuthRequest,
            Continuation<? super Either<? extends Failure, ? extends FinishAuthResponse>> $completion
    );

    Object exchangeToken(
            Map<String, String> defaultHeaders,
            ExchangeTokenRequest exchangeTokenRequest,
            Continuation<? super Either<? extends Failure, ? extends ExchangeTokenResponse>> $completion
    );
}
