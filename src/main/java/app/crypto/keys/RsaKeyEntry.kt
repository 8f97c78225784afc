/*
 * Describes an RSA public key as a name, an algorithm name, and Base64 modulus and exponent
 * strings, and rebuilds a PublicKey from them through a KeyFactory. Equality and hashing use all
 * four fields, and decode parses one entry from JSON.
 */
package app.crypto.keys

import android.util.Base64
import app.auth.error.TalsecException as AuthException
import app.result.Either
import app.security2.JsonParser
import app.security2.ObfuscatedStrings
import java.math.BigInteger
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.RSAPublicKeySpec
import kotlinx.serialization.Serializable

@Serializable
internal class RsaKeyEntry(
    override val name: String,
    val algorithm: String,
    val modulus: String,
    val exponent: String,
) : KeyEntry() {
    override fun toPublicKey(): PublicKey {
        // The Base64 text is decoded with NO_WRAP and read as a big-endian two's-complement
        // integer.
        val modulusBigInteger = BigInteger(Base64.decode(modulus, Base64.NO_WRAP))
        val exponentBigInteger = BigInteger(Base64.decode(exponent, Base64.NO_WRAP))
        val keySpec = RSAPublicKeySpec(modulusBigInteger, exponentBigInteger)
        // The algorithm field selects the KeyFactory, and an unsupported name makes getInstance
        // throw NoSuchAlgorithmException.
        val kf = KeyFactory.getInstance(algorithm)
        return kf.generatePublic(keySpec)
    }

    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is RsaKeyEntry -> false
            else ->
                (
                    name == other.name &&
                        algorithm == other.algorithm &&
                        modulus == other.modulus &&
                        exponent == other.exponent
                )
        }

    override fun hashCode(): Int {
        // Combines the same four fields as equals using the 31 multiplier, so equal entries get
        // equal hashes.
        var result = name.hashCode()
        result = 31 * result + algorithm.hashCode()
        result = 31 * result + modulus.hashCode()
        result = 31 * result + exponent.hashCode()
        return result
    }

    /**
     * Builds the text from decoded literals placed around each of the four fields.
     */
    override fun toString(): String =
        ObfuscatedStrings.decode("4F690C22E82E0285665376") + name +
            ObfuscatedStrings.decode("293E0C04E272") + algorithm +
            ObfuscatedStrings.decode("293E094D") + modulus +
            ObfuscatedStrings.decode("293E024D") + exponent +
            ObfuscatedStrings.decode("2C")

    internal companion object {
        internal fun decode(jsonString: String): Either<AuthException.CauseException, RsaKeyEntry> =
            JsonParser.parse(serializer(), jsonString)
    }
}
