/*
 * Serializable holder for a single integer version, under a fixed serial name.
 */
package app.updater

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zallador.talseccertificates.updater.data.VersionResponse")
data class VersionResponse(val version: Int)
