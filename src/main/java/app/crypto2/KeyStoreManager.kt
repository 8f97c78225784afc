/*
 * Keeps keys in two places. Persistent secret-key entries live in the given KeyStore and are read,
 * replaced and deleted by alias. In-memory state lasts only as long as this object: a map of
 * session keys and one saved Transaction2 credential. Keystore writes use the injected
 * KeyProtection. clearAll empties only the session-key map and leaves the credential and keystore
 * entries in place.
 */
package app.crypto2

import android.security.keystore.KeyProtection
import app.result.Either
import com.zallador.architecture.error.Failure
import com.zallador.domain.DataNotAvailable
import com.zallador.domain.SecurityFailure
import crypto.KeyStorageService
import java.security.KeyStore
import java.security.KeyStoreException
import javax.crypto.SecretKey
import pairing2.Transaction2
import timber.log.Timber

class KeyStoreManager(private val keyStore: KeyStore, private val keyProtection: KeyProtection) :
    KeyStorageService {

    private val sessionKeys = mutableMapOf<String, SecretKey>()
    private var session: Transaction2? = null

    override suspend fun getSecretKey(alias: String): Either<Failure, SecretKey> {
        return try {
            // getEntry returns null for an unknown alias, so a missing key also ends in the
            // wrong-type Left below.
            val entry = keyStore.getEntry(alias, null)
            if (entry is KeyStore.SecretKeyEntry) {
                Either.Right(entry.secretKey)
            } else {
                Timber.d("Wrong type of storage key!")
                Either.Left(SecurityFailure.KeyStoreFailure(errorMessage = "Wrong type of storage key!"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(SecurityFailure.KeyStoreFailure(e,"Error during getting alias."))
        }
    }

    override suspend fun saveCredential(transaction: Transaction2) {
        // Only one credential is held, and each call overwrites the previous one.
        this.session = transaction
    }

    override suspend fun deleteSessionKey(authId: String) {
        Timber.v("Session key has been removed.")
        // Uses the same map that saveSecretKey fills, so authId must equal the alias the key was
        // saved under.
        sessionKeys.remove(authId)
    }

    override suspend fun getCredential(authId: String): Either<Failure, Transaction2> {
        // A stored credential for a different authId gives the same DataNotAvailable as having no
        // credential at all.
        this.session?.let { session ->
            return if (session.authId == authId) {
                Either.Right(session)
            } else {
                Either.Left(DataNotAvailable)
            }
        }

        return Either.Left(DataNotAvailable)
    }

    override suspend fun loadSecretKey(alias: String): SecretKey? {
        return sessionKeys[alias]
    }

    override suspend fun saveSecretKey(alias: String, secretKey: SecretKey) {
        sessionKeys[alias] = secretKey
    }

    override suspend fun deleteSecretKey(alias: String): Either<Failure, Unit> {
        return try {
            keyStore.deleteEntry(alias)
            Either.Right(Unit)
        } catch (e: Exception) {
            Timber.d("Could not delete secret key (alias : $alias) from keystore")
            Either.Left(
                SecurityFailure.KeyStoreFailure(
                    e,
                    "Could not delete secret key (alias : $alias) from keystore"
                )
            )
        }
    }

    override suspend fun replaceSecretKey(
        alias: String,
        secretKey: SecretKey
    ): Either<Failure, Unit> {
        return try {
            val entry = KeyStore.SecretKeyEntry(secretKey)
            // setEntry overwrites any existing entry under alias; only KeyStoreException is
            // caught.
            keyStore.setEntry(alias, entry, keyProtection)
            Either.Right(Unit)
        } catch (e: KeyStoreException) {
            Either.Left(
                SecurityFailure.KeyStoreFailure(
                    e,
                    "Error occurred while storing key to keystore!"
                )
            )
        }
    }

    override suspend fun clearAll() {
        Timber.v("Session keys have been removed.")
        sessionKeys.clear()
    }
}
