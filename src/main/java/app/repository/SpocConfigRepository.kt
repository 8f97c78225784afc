/*
 * Implements DataSource on top of a ConfigClient and Preferences, turning lookups into Either
 * results. fetchToken, storeToken and validateKey each read the stored revision for the given key
 * and return one optional string field from it, or DataNotAvailable. clearToken and getResultCode
 * both depend on the TMP_DOMAIN preference. getResultCode caches a ResourceLookup for that domain
 * and uses ALLOW_DARK_MODE to pick which color key to resolve.
 */
package app.repository

import account.DataSource
import app.preferences.Preferences
import app.result.Either
import com.zallador.architecture.error.Failure
import com.zallador.domain.AccountTypeNotFound
import com.zallador.domain.DataNotAvailable
import settings.ConfigClient
import settings.ResourceLookup
import settings.ResourceLookupFactory

class SpocConfigRepository(
    private val preferences: Preferences,
    private val spocManager: ConfigClient
) : DataSource {
    companion object {
    }

    /**
     * Built once, on the first getResultCode call, from the revision stored for TMP_DOMAIN. It is
     * never reset, so later changes to that preference are not seen.
     */
    private var tmpDomainConfig: ResourceLookup? = null
    override suspend fun fetchToken(key: String): Either<Failure, String> =
        spocManager.getStoredRevision(key)?.getOptString("serverNoAuth")?.let { v ->
            Either.Right(v)
        } ?: Either.Left(DataNotAvailable)

    override suspend fun storeToken(key: String): Either<Failure, String> =
        spocManager.getStoredRevision(key)?.getOptString("serverAuth")?.let { v ->
            Either.Right(v)
        } ?: Either.Left(DataNotAvailable)

    /**
     * Returns the TMP_DOMAIN preference as it is; a missing value gives AccountTypeNotFound rather
     * than DataNotAvailable.
     */
    override suspend fun clearToken(): Either<Failure, String> {
        val tmp = preferences.getString("TMP_DOMAIN")
        return if (tmp != null) Either.Right(tmp) else Either.Left(AccountTypeNotFound)
    }

    override suspend fun getResultCode(background: String, secondaryBackground: String): Either<Failure, Int> {
        // Any exception thrown while building or querying the lookup is caught and reported as
        // DataNotAvailable.
        return try {
            if (tmpDomainConfig == null) {
                val domain = preferences.getString("TMP_DOMAIN") ?: return Either.Left(DataNotAvailable)
                tmpDomainConfig = ResourceLookupFactory.create(spocManager.getStoredRevision(domain) ?: return Either.Left(DataNotAvailable))
            }
            // When ALLOW_DARK_MODE is true the secondaryBackground key is resolved; otherwise the
            // background key is used.
            if(preferences.getBoolean("ALLOW_DARK_MODE")){
                Either.Right(tmpDomainConfig!!.getColorOrDefault(secondaryBackground))
            }
            else{
                Either.Right(tmpDomainConfig!!.getColorOrDefault(background))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(DataNotAvailable)
        }
    }

    override suspend fun validateKey(key: String): Either<Failure, String> {
        return spocManager.getStoredRevision(key)?.getOptString("tenant")?.let { v ->
            Either.Right(v)
        } ?: Either.Left(DataNotAvailable)
    }
}
