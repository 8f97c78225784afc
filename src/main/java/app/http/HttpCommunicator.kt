/*
 * Runs one blocking HTTP exchange per buildRequest call, in a fixed order: openConnection
 * configures a connection from the request and the shared HttpConfig, sendRequest logs the
 * request, connects and writes the body, and readResponse reads the code, headers and body into an
 * HttpResponse. The finally block always disconnects any connection that was opened. An
 * IOException from any step is rethrown as HttpException, while other exceptions pass through
 * unchanged. The optional logger in the config receives a trace of each step.
 */
package app.http

import java.io.IOException
import java.net.HttpURLConnection
import java.net.HttpURLConnection.HTTP_OK
import javax.net.ssl.HttpsURLConnection

class HttpCommunicator(val config: HttpConfig) : RequestFactory {

    override fun buildRequest(request: HttpRequest): HttpResponse {
        // Declared outside the try so the finally block can disconnect even when sending or
        // reading throws; it stays null if openConnection itself fails.
        var connection: HttpURLConnection? = null
        return try {
            connection = request.openConnection()
            connection.sendRequest(request)
            connection.readResponse()
        } catch (e: IOException) {
            throw HttpException(message = "Error occurred during HTTP call.", cause = e)
        } finally {
            if (connection != null) {
                config.logger?.debug(TAG, "Disconnecting...")
                connection.disconnect()
            }
        }
    }

    fun HttpURLConnection.readResponse(): HttpResponse {
        config.logger?.debug(TAG, "Reading response code...")
        val responseCode = responseCode
        config.logger?.debug(TAG, "Reading response headers...")
        val responseHeaders = headerFields
        config.logger?.debug(TAG, "Reading response data...")
        // Only code 200 reads inputStream, and only when doInput is set; every other code reads
        // errorStream, which the JDK returns as null when the server reported no error, so a 201
        // or 204 yields a null body.
        val responseData = when (responseCode) {
            HTTP_OK -> if (doInput) inputStream else null
            else -> errorStream
        }?.readBytes()

        // A null body is logged as an empty string; the UTF-8 decoding is used for the log only.
        config.logger?.info(
            TAG, "Http Response\n" +
                    "\tCode: $responseCode\n" +
                    "\tHeaders: $responseHeaders\n" +
                    "\tBody: ${(responseData ?: byteArrayOf()).toString(Charsets.UTF_8)}"
        )

        return HttpResponse(
            body = responseData,
            httpCode = responseCode,
            responseHeaders = responseHeaders
        )
    }

    fun HttpRequest.openConnection(): HttpURLConnection {
        // The cast throws ClassCastException for URLs that are not HTTP or HTTPS, and buildRequest
        // does not wrap that exception.
        val connection = url.openConnection() as HttpURLConnection

        when (connection) {
            is HttpsURLConnection -> {
                // With a null sslContext, the platform's default socket factory stays in place.
                sslContext?.apply {
                    // With forceTls12Usage set, the context's factory is wrapped so every socket
                    // is limited to TLSv1.2; otherwise the context's factory is used as it is.
                    connection.sslSocketFactory =
                        if (config.forceTls12Usage) Tls12SocketFactory(sslContext = this)
                        else socketFactory
                }
            }
            else -> {
                config.logger?.verbose(TAG, "Using only http for communication with server.")
            }
        }

        connection.apply {
            // Config timeouts are in seconds and are converted to milliseconds, so 15 becomes
            // 15000.
            connectTimeout = config.timeoutConnect * 1000
            readTimeout = config.timeoutRead * 1000

            val headers = HashMap<String, String>()
            headers.putAll(config.headers)
            // Request headers are added after config headers, so a request header with the same
            // name wins: config Accept a plus request Accept b sends b.
            headers.putAll(requestHeaders ?: emptyMap())
            headers.forEach { (name, value) -> setRequestProperty(name, value) }

            requestMethod = httpMethod.toString()

            when (httpMethod) {
                // GET disables output, so sendRequest never writes a body for GET even if one is
                // set.
                HttpMethod.GET -> {
                    doOutput = false
                    doInput = true
                }
                HttpMethod.POST -> {
                    doOutput = true
                    doInput = true
                }
                HttpMethod.PUT -> {
                    doOutput = true
                    doInput = true
                }
            }
        }

        return connection
    }

    fun HttpURLConnection.sendRequest(request: HttpRequest) {
        // log request
        config.logger?.info(
            TAG, "Http Request\n" +
                    "\tMethod: $requestMethod\n" +
                    "\tUrl: $url\n" +
                    "\tHeaders: $requestProperties\n" +
                    "\tBody: ${(request.body ?: byteArrayOf()).toString(Charsets.UTF_8)}"
        )

        // send request
        config.logger?.debug(TAG, "Connecting...")
        connect()

        // The body is written only after connect(), and only when output is enabled and a body
        // exists.
        if (doOutput && request.body != null) {
            config.logger?.debug(TAG, "Sending request data...")
            val bodyStream = outputStream
            bodyStream.write(request.body)
            bodyStream.flush()
            // The stream is closed after writing so the request is complete before readResponse
            // asks for the response code.
            bodyStream.close()
        }
    }

    companion object {
        @JvmField
        val TAG: String = HttpCommunicator::class.java.simpleName

        /**
         * Only 200 counts as success; any other 2xx code returns false.
         */
        fun isSuccessCode(code: Int) = code == HTTP_OK
    }
}
