/*
 * Sealed set of security failures covering public keys, key pairs, shared secrets, the key store,
 * missing session or init keys, and crypto errors.
 */
package com.zallador.domain

import com.zallador.architecture.error.Failure
import java.security.NoSuchAlgorithmException

sealed class SecurityFailure : Failure.FeatureFailure() {
    class PublicKeyFailure(e: Exception) : SecurityFailure()
    class KeyPairFailure(e: NoSuchAlgorithmException) : SecurityFailure()
    class SharedSecretFailure(e: Exception) : SecurityFailure()
    /**
     * Both arguments default to null, so it can be built with neither.
     */
    class KeyStoreFailure(e: Exception? = null, errorMessage: String? = null) : SecurityFailure()

    object SessionKeyNotAvailable : SecurityFailure()
    object InitKeyNotAvailable : SecurityFailure()

    class CryptoFailure(failure: Exception, errorMessage: String) : SecurityFailure()
}
