package app.fingerprint.identifiers

import android.media.MediaDrm
import java.security.MessageDigest
import java.util.UUID

/**
 * Derives an id from the Widevine DRM device unique id (SHA-256, hex); null where there is no
 * such DRM.
 */
class DefaultFingerProvider {

    fun read(): String? {
        val drm = MediaDrm(WIDEVINE)
        try {
            val id = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
            return MessageDigest.getInstance("SHA-256").digest(id).joinToString("") { "%02x".format(it) }
        } finally {
            drm.close()
        }
    }

    private companion object {
        val WIDEVINE: UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
    }
}
