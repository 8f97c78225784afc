package account;

import com.zallador.architecture.error.Failure;

import app.result.Either;
import kotlin.coroutines.Continuation;

/**
 * Kotlin suspend functions as seen from Java: each takes a Continuation and returns either its
 * result or the coroutine suspension marker.
 */
public interface DataSource {

    Object fetchToken(String environment, Continuation<? super Either<? extends Failure, String>> continuation);

    Object storeToken(String token, Continuation<? super Either<? extends Failure, String>> continuation);

    Object clearToken(Continuation<? super Either<? extends Failure, String>> continuation);

    Object getResultCode(String environment, String key, Continuation<? super Either<? extends Failure, Integer>> continuation);

    Object validateKey(String publicKey, Continuation<? super Either<? extends Failure, String>> continuation);

}
