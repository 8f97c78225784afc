/*
 * Wraps an HttpResponse, copying its body, status code and headers into public properties and
 * decoding the body as JSON on request.
 */
package net.jalvovia

import app.http.HttpCommunicator
import app.http.HttpResponse
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import java.io.UnsupportedEncodingException

@ConsistentCopyVisibility
data class RestResult internal constructor(private val httpResponse: HttpResponse) {
    val body: ByteArray? = httpResponse.body
    val statusCode: Int = httpResponse.httpCode
    val headers: Map<String, List<String>> = httpResponse.responseHeaders

    /**
     * Returns Nothing, so each catch branch type-checks as K.
     */
    private fun throwDecodeError(throwable: Throwable): Nothing {
        throw RestException(message = "Error occurred during data decoding.", throwable)
    }

    @Throws(RestException::class)
    fun <K> decode(serializer: KSerializer<K>): K {
        return try {
            // String(it) uses the platform default charset; a null body becomes "", which fails to
            // parse.
            Json.decodeFromString(serializer, body?.let { String(it) } ?: "")
        } catch (e: UnsupportedEncodingException) {
            throwDecodeError(e)
        } catch (e: IllegalArgumentException) {
            // SerializationException extends IllegalArgumentException, so malformed JSON also
            // lands here.
            throwDecodeError(e)
        }
    }

    /**
     * Computed on each read from the raw status code.
     */
    val isSuccessful: Boolean
        get() = HttpCommunicator.isSuccessCode(httpResponse.httpCode)
}
