/*
 * Sends HTTP requests to one fixed server: send turns the body into bytes, buildHeaders merges
 * default and caller headers, and execute joins address and path into an HttpRequest for the
 * RequestFactory. The optional SSLContext goes with every request.
 */
package net.jalvovia

import app.http.HttpMethod
import app.http.HttpRequest
import app.http.RequestFactory
import java.net.URL
import javax.net.ssl.SSLContext

class RestClient internal constructor(
    private val serverAddress: String,
    private val caller: RequestFactory,
    private val sslContext: SSLContext?
) : Requester {
    override fun send(
        apiServiceLocation: String,
        body: String?,
        headers:Map<String, String>?,
        httpMethod: HttpMethod,
    ): RestResult {
        // toByteArray encodes UTF-8, so Content-Length counts bytes: "é" gives 2.
        val bodyByteArray = body?.toByteArray()
        return execute(bodyByteArray, buildHeaders(headers, bodyByteArray?.size), apiServiceLocation, httpMethod)
    }
    private fun execute(
        body: ByteArray?,
        headers: Map<String, String>,
        path: String,
        httpMethod: HttpMethod,
    ): RestResult {
        val url = URL(serverAddress + path)
        return RestResult(caller.buildRequest(HttpRequest(url, httpMethod, body, headers, sslContext)))

    }

    private fun buildHeaders(headers: Map<String, String>?, size: Int?): Map<String, String> {
        return HashMap<String, String>().apply {
            put("Accept", "application/json")
            put("Connection", "close")
            // JSON content headers appear only with a body; an empty string still gives
            // Content-Length 0.
            size?.let {
                put("Content-Type", "application/json")
                put("Content-Length", it.toString())
            }
            // Caller headers go in last, overriding defaults with the exact same key.
            headers?.let { putAll(it) }
        }
    }
}
