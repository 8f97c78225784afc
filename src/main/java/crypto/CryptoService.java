package crypto;

import com.zallador.architecture.error.Failure;

import app.result.Either;

import java.security.KeyPair;

import javax.crypto.SecretKey;

import kotlin.coroutines.Continuation;

/**
 * Crypto operations in Kotlin suspend form. Each takes a Continuation and returns either the
 * result or a suspension marker, with results as Either of Failure or value.
 */
public interface CryptoService {

    Object encrypt(byte[] data, SecretKey sessionKey, Continuation<? super Either<? extends Failure, byte[]>> $completion);
    Object encryptWithKeyPair(KeyPair data, Continuation<? super Either<? extends Failure, byte[]>> $completion);
    Object decrypt(SecretKey sessionKey, byte[] encryptedData, Continuation<? super Either<? extends Failure,  byte[]>> $completion);
    Object generateKeyPair(Continuation<? super Either<? extends Failure,  KeyPair>> $completion);
    Object unwrapSecretKey(byte[] data, KeyPair keyPair, Continuation<? super Either<? extends Failure, ? extends SecretKey>> $completion);

}
