/*
 * Builds trust managers from an in-memory KeyStore holding only the given certificates, so the
 * platform's default anchors are left out.
 */
package app.security2

import java.security.KeyStore
import java.security.cert.Certificate
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory

object SslContextBuilder {

    /** Trust managers that trust exactly the given certificates. */
    fun createTrustManagers(certificates: Array<Certificate>): Array<TrustManager> {
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // load(null, null) creates an empty store; setCertificateEntry fails on one that was never
        // loaded.
        keyStore.load(null, null)
        // The aliases trusted0, trusted1 and so on differ by index, so no certificate overwrites
        // another.
        certificates.forEachIndexed { index, certificate -> keyStore.setCertificateEntry("trusted$index", certificate) }
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(keyStore)
        return factory.trustManagers
    }
}
