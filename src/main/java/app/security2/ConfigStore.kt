package app.security2

import app.auth.error.TalsecException
import app.result.Either
import trustdata.Bundle

/**
 * Keeps the last verified trust list.
 */
interface ConfigStore {
    fun load(): Either<TalsecException, Bundle?>

    fun save(certChain: Bundle)
}
