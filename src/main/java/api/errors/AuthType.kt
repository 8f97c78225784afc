package api.errors

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each serial name equals the value string, so the serialized form matches value.
 */
@Serializable
@SerialName("com.zallador.domain.ble.models.AuthType")
enum class AuthType(
    /**
     * Returns the string representing the AuthType
     *
     * @return A [String] representing the [AuthType].
     */
    val value: String
) {

    @SerialName("CM")
    CM("CM"),

    @SerialName("PWD_SMS")
    PWD_SMS("PWD_SMS");
}
