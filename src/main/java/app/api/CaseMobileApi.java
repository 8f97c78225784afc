package app.api;

import app.result.Either;

import com.zallador.architecture.error.Failure;

import javax.net.ssl.SSLContext;

import kotlin.coroutines.Continuation;

/**
 * These are Kotlin suspend functions seen from Java. Each result arrives through the continuation
 * as an Either of a Failure or a response string.
 */
public interface CaseMobileApi {

  Object requestToken(String url, String path, String payload, String key, String signature, Continuation<? super Either<? extends Failure, String>> continuation);

  Object authenticate(String url, String path, SSLContext sslContext, String payload, String key, String signature, String nonce, Continuation<? super Either<? extends Failure, String>> continuation);

  String getAccessToken();
}
