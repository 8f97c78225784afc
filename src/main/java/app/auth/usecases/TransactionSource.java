package app.auth.usecases;

import com.zallador.architecture.error.Failure;
import com.zallador.casemobilesdk.object.CMTransaction;

import javax.net.ssl.SSLContext;

import app.result.Either;
import kotlin.coroutines.Continuation;

/**
 * Suspend-style source: each method reports its result through the continuation, mostly as an
 * Either of Failure or value.
 */
public interface TransactionSource {
    Object fetchSessionId(Continuation<? super Either<? extends Failure, String>> continuation);

    Object loadTransaction(String str, Continuation<? super Either<? extends Failure, CMTransaction>> continuation);

    Object createSslContext(Continuation<? super Either<? extends Failure, ? extends SSLContext>> continuation);

    Object isConnected(Continuation<? super Boolean> continuation);
}
