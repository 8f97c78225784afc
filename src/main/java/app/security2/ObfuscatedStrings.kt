package app.security2

/**
 * The texts the code keeps hex-encoded. The key that would decode them is not part of this build,
 * so the encoded text stays as it is: names built from it are unique but not the original ones,
 * and messages show the hex.
 */
object ObfuscatedStrings {

    @JvmStatic
    fun decode(hex: String): String = hex
}
