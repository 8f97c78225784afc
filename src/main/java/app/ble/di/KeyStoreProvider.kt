/*
 * Supplies a loaded Android Keystore and the protection settings for storing AES-GCM secret keys
 * in it.
 */
package app.ble.di

import android.security.keystore.KeyProperties
import android.security.keystore.KeyProtection
import java.security.KeyStore

internal class KeyStoreProvider {

    fun createKeyProtection(): KeyProtection =
        KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .build()

    fun getKeyStore(): KeyStore = KeyStore.getInstance("AndroidKeyStore").also { keyStore ->
        keyStore.load(null, null)
    }
}
