/*
 * One request's target, method, optional body, headers and TLS context.
 */
package app.http

import java.net.URL
import javax.net.ssl.SSLContext

data class HttpRequest(
    val url: URL,
    val httpMethod: HttpMethod,
    val body: ByteArray?,
    val requestHeaders: Map<String, String>?,
    val sslContext: SSLContext?
)
