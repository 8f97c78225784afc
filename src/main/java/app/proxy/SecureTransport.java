package app.proxy;

import api.errors.ActivationProcessor;
import app.result.Either;
import proxy.ProxyResponse;

import com.zallador.architecture.error.Failure;

import javax.net.ssl.SSLContext;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Kotlin suspend functions seen from Java: each takes a Continuation and returns either the result
 * or the coroutine suspension marker.
 */
public interface SecureTransport {

    Object authenticate(
            ActivationProcessor activationProcessor,
            Continuation<? super Either<? extends Failure, ProxyResponse>> $completion);

    Object pinCertificate(
            String host,
            String certificate,
            SSLContext sslContext,
            Continuation<? super Unit> $completion
    );

}
