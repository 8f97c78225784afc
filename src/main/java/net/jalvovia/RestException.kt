/*
 * Wraps JSON decoding failures from RestResult.decode together with their cause.
 */
package net.jalvovia

class RestException(message: String, throwable: Throwable): Exception(message, throwable)
