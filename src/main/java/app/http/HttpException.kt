/*
 * The single exception type buildRequest throws for I/O failures.
 */
package app.http

class HttpException(message: String, cause: Throwable) : Exception(message, cause)
