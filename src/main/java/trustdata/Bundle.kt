package trustdata

import android.util.Base64
import java.io.ByteArrayInputStream
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import kotlinx.serialization.Serializable

/**
 * A trust list as the trust-list server sends it: its version, the trusted certificates (Base64
 * DER) and a signature (Base64) over [signedData] by the key named [keyId].
 */
@Serializable
class Bundle(
    val version: Int,
    val certificates: List<String>,
    val keyId: String,
    val signature: String,
) {
    /** The version and the certificates, one a line, as UTF-8. */
    fun signedData(): ByteArray = (listOf(version.toString()) + certificates).joinToString("\n").toByteArray(Charsets.UTF_8)

    fun toCertificates(): Array<Certificate> {
        val factory = CertificateFactory.getInstance("X.509")
        return certificates.map { factory.generateCertificate(ByteArrayInputStream(Base64.decode(it, Base64.NO_WRAP))) }
            .toTypedArray()
    }
}
