/*
 * Holds a status code and raw body; toString prints the byte values, not the array reference.
 */
package proxy

data class ProxyResponse(
    val statusCode: Int,
    val body: ByteArray
) {
    override fun toString(): String = "Proxy(statusCode=$statusCode, body=${body.contentToString()})"
}
