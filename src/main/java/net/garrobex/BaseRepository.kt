/*
 * Gives subclasses createRetrofit, which builds a Retrofit instance for an endpoint after fitting
 * the held OkHttp client builder with the SSL context's socket factory and a trust manager chosen
 * by account type.
 */
package net.garrobex

import app.device.info2.CmsdkCore
import app.result.getOrElse
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

open class BaseRepository(
    private val retrofitBuilder: Retrofit.Builder,
    private val clientBuilder: OkHttpClient.Builder
) {
    private fun trustManager(accountType: String): X509TrustManager? {
        val talsecCertificates = CmsdkCore.getTalsecCertificates(accountType)
        return talsecCertificates.trustManagers.getOrElse(null)?.getOrNull(0) as X509TrustManager?
    }

    protected fun createRetrofit(endpoint: String, accountType: String, sslContext: SSLContext): Retrofit {
        // When no trust manager is found, the Retrofit builder keeps whatever client it already
        // held, or Retrofit's default one.
        trustManager(accountType)?.let {
            val socketFactory = sslContext.socketFactory
            retrofitBuilder.client(clientBuilder.sslSocketFactory(socketFactory, it).build())
        }
        retrofitBuilder.baseUrl(endpoint).build()
        return retrofitBuilder.build()
    }
}
