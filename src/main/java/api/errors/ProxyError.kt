package api.errors

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A `ProxyError` represents an error value reported by the proxy.
 */
@Serializable
@SerialName("com.zallador.domain.ble.models.ProxyError")
enum class ProxyError(value: String) {

    /**
     * Represents a fairly generic networking error
     */
    @SerialName("networkError")
    NETWORKING("networkError"),

    /**
     * Represents a disabled error
     */
    @SerialName("disabled")
    DISABLED("disabled"),

    /**
     * Represents a malformed request error
     */
    @SerialName("malformedRequest")
    MALFORMED_REQUEST("malformedRequest"),

    /**
     * Represents an error when disabled on a cellular connection
     */
    @SerialName("disabledOnCellular")
    DISABLED_ON_CELLULAR("disabledOnCellular"),

    /**
     * Represents a generic error
     */
    @SerialName("generalError")
    GENERAL_ERROR("generalError")
}
