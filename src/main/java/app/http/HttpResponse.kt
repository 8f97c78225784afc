/*
 * The status code, headers and possibly null body read from a call.
 */
package app.http

data class HttpResponse(
    val body: ByteArray?,
    val httpCode: Int,
    val responseHeaders: Map<String, List<String>>
)
