package app.terminal;

import com.zallador.architecture.error.Failure;

import app.result.Either;

import kotlin.coroutines.Continuation;

public interface KeyProvider {
    /**
     * Kotlin suspend signature: the result is returned directly or delivered later through
     * $completion.
     */
    Object fetchKey(Continuation<? super Either<? extends Failure, byte[]>> $completion);
}
