/*
 * Settings shared by every call: timeouts, default headers, TLS mode and logger.
 */
package app.http

import app.callback.RecordStore

data class HttpConfig(
    val timeoutConnect: Int,
    val timeoutRead: Int,
    val headers: Map<String, String>,
    val forceTls12Usage: Boolean,
    val logger: RecordStore?
)
