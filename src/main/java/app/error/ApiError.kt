/*
 * Exception with an error code and message; the two-argument constructor passes a fixed code.
 */
package app.error

open class ApiError : ApiException {
    @JvmOverloads
    constructor(errorCode: Int, subCode: Int, message: String) : super(errorCode, message)
    constructor(subCode: Int, message: String) : this(-6661, subCode, message)

    companion object
}
