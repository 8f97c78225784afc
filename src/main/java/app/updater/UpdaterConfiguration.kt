/*
 * Immutable settings for an updater: auth token, storage name, Android context, update mode,
 * server and endpoint addresses, HTTP settings, optional TLS key managers and the version response
 * format.
 */
package app.updater

import android.content.Context
import app.auth.AuthToken
import app.http.HttpConfig
import certificates.CertificateConfig
import javax.net.ssl.KeyManager

/**
 * The generated equals and hashCode compare the credentials array by reference, not by its
 * contents.
 */
data class UpdaterConfiguration(
    val definition: AuthToken,

    val storageName: String,

    val context: Context,

    val loggerImplementation: CertificateConfig?,

    val strategy: UpdateMode,

    val serverAddress: String,

    val httpConfiguration: HttpConfig,
    val versionEndpoint: String,

    val trustListEndpoint: String,
    val credentials: Array<KeyManager>?,

    val versionDataFormat: ResponseFormat
)
