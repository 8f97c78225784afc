/*
 * Defines the closed set of error types used by the token and trust-list code, each a subclass
 * with an optional message and cause.
 */
package app.auth.error

sealed class TalsecException(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {

    class SimpleException(message: String) : TalsecException(message)

    class ValidationException(message: String) : TalsecException(message)

    class DefaultTalsecException : TalsecException()

    class CauseException(message: String, cause: Throwable): TalsecException(message, cause)

    class ChainedException(message: String, cause: Throwable?) : TalsecException(message, cause)

    class RetryException(message: String, cause: Throwable? = null) : TalsecException(message, cause)

    class NetworkException(message: String, cause: Throwable?) : TalsecException(message, cause)

    class UnavailableException(message: String, cause: Throwable? = null) : TalsecException(message, cause)

    /**
     * Equality depends only on the concrete subclass. Two RetryException instances with different
     * messages or causes are equal, while a RetryException never equals an UnavailableException.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return true
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }
}
