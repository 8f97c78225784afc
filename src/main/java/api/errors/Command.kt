/*
 * Enumerates the commands a CommandRequest can carry. Each constant serializes under the same
 * string held in value, so the serialized form and value always agree.
 */
package api.errors

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps the serialized type name independent of this enum's package.
 */
@Serializable
@SerialName("com.zallador.domain.ble.models.Command")
enum class Command(
    /**
     * Returns the string representing the Command
     *
     * @return A [String] representing the [Command].
     */
    val value: String
) {

    @SerialName("initPair")
    INIT_PAIR("initPair"),

    @SerialName("finishPair")
    FINISH_PAIR("finishPair"),

    @SerialName("initSessionEstablishment")
    INIT_SESSION_ESTABILISHMENT("initSessionEstablishment"),

    @SerialName("finishSessionEstablishment")
    FINISH_SESSION_ESTABILISHMENT("finishSessionEstablishment"),

    @SerialName("dispatch")
    DISPATCH("dispatch"),

    @SerialName("keepAlive")
    KEEP_ALIVE("keepAlive");
}
