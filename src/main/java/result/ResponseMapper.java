/*
 * Turns a Retrofit Response into an Either. A successful call with a body becomes Right; a
 * successful call with an empty body, or an HTTP error, becomes a Left NetworkFailure.
 */
package result;

import app.result.Either;

import com.zallador.domain.NetworkFailure;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public final class ResponseMapper {
    public final static <T> Either<NetworkFailure, T> map(Response<T> $receiver) {
        return mapResponse($receiver);
    }

    private final static <T> Either<NetworkFailure, T> mapResponse(Response<T> $receiver) {
        try {
            if($receiver.isSuccessful()) {
                Object body = $receiver.body();
                if(body != null) {
                    return new Either.Right((T) body);
                }
                return new Either.Left(NetworkFailure.EmptyBodyError.INSTANCE);
            } else {
                // The status code and the error body text, or null when there is none, go into an
                // HttpError. For example, a 404 with body "x" gives HttpError(404, "x").
                ResponseBody errorBody = $receiver.errorBody();
                NetworkFailure exception = new NetworkFailure.HttpError($receiver.code(), errorBody != null ? errorBody.string() : null);
                return new Either.Left(exception);
            }
        } catch (IOException e) {
            // Reading the error body may fail; the exception is rethrown unwrapped.
            throw sneakyThrow(e);
        }
    }

    /**
     * Casting to the generic E lets a checked IOException be thrown without being declared. The
     * method never returns; its RuntimeException return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
