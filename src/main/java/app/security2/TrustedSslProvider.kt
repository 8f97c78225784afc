package app.security2

import android.content.Context
import android.util.Base64
import app.auth.AuthToken
import app.auth.error.TalsecException
import app.crypto.keys.buildKeyMap
import app.result.Either
import certificates.CertificateConfig
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.PublicKey
import java.security.Signature
import java.security.cert.Certificate
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import trustdata.Bundle

/**
 * Keeps a trust list verified with the keys of [definition] and builds TLS contexts that trust
 * it. Without a stored list the platform's trusted certificates are used. When a server is not
 * trusted, [updater] (if given) fetches a newer list, which is verified and stored before the
 * server is checked against it.
 */
class TrustedSslProvider(
    private val definition: AuthToken,
    storageName: String,
    context: Context,
    private val logger: CertificateConfig?,
    private val updater: (() -> Either<TalsecException, Bundle>)?,
) {
    private val storage: ConfigStore = SettingsStorage(context, storageName)

    /** Version of the stored trust list; null when none has been verified yet. */
    fun getVersion(): Int? = when (val stored = storage.load()) {
        is Either.Left -> null
        is Either.Right -> stored.right?.version
    }

    /** A bundle whose signature verifies with the key it names replaces the stored list. */
    fun verify(bundle: Bundle): Either<TalsecException, Unit> {
        val key: PublicKey = try {
            definition.payload.buildKeyMap()[bundle.keyId]
        } catch (e: Exception) {
            return Either.Left(TalsecException.CauseException("Trust list keys are not valid.", e))
        } ?: return Either.Left(TalsecException.ValidationException("Trust list is signed by an unknown key."))
        val valid = try {
            val signature = Signature.getInstance("SHA256withRSA")
            signature.initVerify(key)
            signature.update(bundle.signedData())
            signature.verify(Base64.decode(bundle.signature, Base64.NO_WRAP))
        } catch (e: GeneralSecurityException) {
            false
        } catch (e: IllegalArgumentException) {
            false
        }
        if (!valid) {
            return Either.Left(TalsecException.ValidationException("Trust list signature is not valid."))
        }
        storage.save(bundle)
        logger?.debug(TAG, "Trust list version ${bundle.version} stored.")
        return Either.Right(Unit)
    }

    /** The stored list's trust managers (the platform's without one), falling back to the updater. */
    val trustManagers: Either<TalsecException, Array<TrustManager>>
        get() {
            val stored = when (val loaded = storage.load()) {
                is Either.Left -> return loaded
                is Either.Right -> loaded.right
            }
            return try {
                val trustManagers = if (stored != null) {
                    SslContextBuilder.createTrustManagers(stored.toCertificates())
                } else {
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                        .apply { init(null as KeyStore?) }.trustManagers
                }
                val delegate = trustManagers.filterIsInstance<X509TrustManager>().first()
                val fallback = updater?.let { fetch -> { fetchVerified(fetch) } }
                Either.Right(arrayOf(TrustManagerWithFallback(delegate, fallback)))
            } catch (e: GeneralSecurityException) {
                logger?.error(TAG, e)
                Either.Left(TalsecException.CauseException("SSL context could not be created.", e))
            }
        }

    fun getSslContext(credentials: Array<KeyManager>?): Either<TalsecException, SSLContext> {
        val managers = when (val built = trustManagers) {
            is Either.Left -> return built
            is Either.Right -> built.right
        }
        return try {
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(credentials, managers, null)
            Either.Right(sslContext)
        } catch (e: GeneralSecurityException) {
            logger?.error(TAG, e)
            Either.Left(TalsecException.CauseException("SSL context could not be created.", e))
        }
    }

    private fun fetchVerified(fetch: () -> Either<TalsecException, Bundle>): Either<TalsecException, Array<Certificate>> =
        when (val fetched = fetch()) {
            is Either.Left -> fetched
            is Either.Right -> when (val verified = verify(fetched.right)) {
                is Either.Left -> verified
                is Either.Right -> Either.Right(fetched.right.toCertificates())
            }
        }

    private companion object {
        const val TAG = "TrustedSslProvider"
    }
}
