package crypto;

import com.zallador.architecture.error.Failure;

import app.result.Either;
import pairing2.Transaction2;

import javax.crypto.SecretKey;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Key storage in Kotlin suspend form. Each method takes a Continuation and returns either the
 * result or a suspension marker. Some report errors through Either, others return plain values.
 */
public interface KeyStorageService {

    Object replaceSecretKey(String alias, SecretKey secretKey, Continuation<? super Either<? extends Failure, Unit>> $completion);
    Object verifyKey(String alias, Continuation<? super Either<? extends Failure, Unit>> $completion);
    Object clearAll(Continuation<? super Unit> $completion);
    Object saveSecretKey(String alias, SecretKey secretKey, Continuation<? super Unit> $completion);
    Object loadSecretKey(String alias, Continuation<? super SecretKey> $completion);
    Object deleteCredential(String alias, Continuation<? super Unit> $completion);
    Object getCredential(String eTag, Continuation<? super Either<? extends Failure, Transaction2>> $completion);
    Object saveCredential(Transaction2 transaction, Continuation<? super Unit> $completion);
    Object getSecretKey2(String alias, Continuation<? super Either<? extends Failure, ? extends SecretKey>> $completion);

}
