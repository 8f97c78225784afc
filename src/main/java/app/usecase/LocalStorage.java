package app.usecase;

import com.zallador.architecture.error.Failure;

import app.result.Either;

import kotlin.coroutines.Continuation;

/**
 * Kotlin suspend signatures. Only refreshCounter reports failure through Either; the loaders
 * return the bare value.
 */
public interface LocalStorage {

    Object loadToken(Continuation<? super String> $completion);

    Object loadCounter(Continuation<? super Integer> $completion);

    Object loadSessionId(Continuation<? super String> $completion);

    Object loadUserId(Continuation<? super String> $completion);

    Object loadLanguage(Continuation<? super String> $completion);

    Object refreshCounter(Continuation<? super Either<? extends Failure, Integer>> $completion);
}
