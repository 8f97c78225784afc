/*
 * Provides the app's cryptography: AES-GCM encryption with the IV placed in front of the output,
 * P-256 key pairs, export of an EC public key as a 65-byte uncompressed point, and an AES key
 * derived from a peer's exported key. unwrapSecretKey chains decodePublicKey, deriveSharedSecret
 * and deriveAesKey and stops at the first Left. Failures come back as SecurityFailure values
 * inside Either. Where a method catches only certain exception types, other exceptions propagate
 * to the caller.
 */
package app.crypto2

import app.result.Either
import com.zallador.architecture.error.Failure
import com.zallador.domain.SecurityFailure
import crypto.CryptoService
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class CryptoProvider : CryptoService {

    override suspend fun encrypt(secret: SecretKey, data: ByteArray): Either<Failure, ByteArray> {
        return try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // Init without parameters lets the cipher pick a fresh random IV, which is read back
            // below; decrypt assumes it is 12 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, secret)

            val iv = cipher.iv
            val ciphertext = cipher.doFinal(data)

            // The layout is the IV, then the ciphertext with the 16-byte GCM tag at its end. With
            // a 12-byte IV, 5 bytes of plaintext give 12 + 5 + 16 = 33 bytes.
            val encryptedData = ByteArrayOutputStream().run {
                write(iv)
                write(ciphertext)
                toByteArray()
            }

            Either.Right(encryptedData)
        } catch (e: Exception) {
            Either.Left(
                SecurityFailure.CryptoFailure(
                    failure = e,
                    errorMessage = "Crypto operation failure"
                )
            )
        }
    }

    override suspend fun decrypt(data: ByteArray, key: SecretKey): Either<Failure, ByteArray> {
        return try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")

            // Splits the layout built by encrypt. Input shorter than 12 bytes makes copyOfRange
            // throw, and the catch turns that into a Left.
            val dataIv = data.copyOfRange(0, 12)
            val rawData = data.copyOfRange(12, data.size)

            // The 128-bit tag length matches the tag encrypt produces. A wrong key or altered
            // bytes make doFinal fail its tag check and throw.
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, dataIv))
            Either.Right(cipher.doFinal(rawData))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(
                SecurityFailure.CryptoFailure(
                    failure = e,
                    errorMessage = "Crypto operation failure"
                )
            )
        }
    }

    override suspend fun exportPublicKey(keyPair: KeyPair): Either<Failure, ByteArray> {
        return try {
            // Uncompressed Keys - 0x04 byte (1B) + X (32B) + Y (32B)
            val publicKey = ByteArray(65)
            val ecKey = keyPair.public as ECPublicKey
            // toByteArray is two's complement. A 32-byte coordinate with its top bit set comes
            // back as 33 bytes with a leading 0x00 sign byte, and one starting with a zero byte
            // comes back as 31.
            var x = ecKey.w.affineX.toByteArray()
            var y = ecKey.w.affineY.toByteArray()
            publicKey[0] = 0x04
            var xOff = 0
            // Example: a 33-byte x gives xOff = 1 and copies bytes 1..32, and a 31-byte x is
            // left-padded to 32. Either way off is 32, so y starts at index 33.
            if (x.size == 33) {
                xOff = 1
            } else if (x.size == 31) {
                val outputStream = ByteArrayOutputStream()
                outputStream.write(0x00)
                outputStream.write(x)
                x = outputStream.toByteArray()
            }
            val off = x.size - xOff

            System.arraycopy(x, xOff, publicKey, 1, off)

            // y gets the same sign-byte skip and left padding, so it fills indices 33..64.
            var yOff = 0
            if (y.size == 33) {
                yOff = 1
            }

            if (y.size == 31) {
                val outputStream = ByteArrayOutputStream()
                outputStream.write(0x00)
                outputStream.write(y)
                y = outputStream.toByteArray()
            }

            System.arraycopy(y, yOff, publicKey, off + 1, y.size - yOff)

            Either.Right(publicKey)
        } catch (e: IOException) {
            Either.Left(SecurityFailure.PublicKeyFailure(e))
        }
    }

    override suspend fun generateKeyPair(): Either<Failure, KeyPair> {
        return try {
            KeyPairGenerator.getInstance("EC").run {
                // Only a missing EC algorithm becomes a Left; a rejected curve spec throws out of
                // the call.
                this.initialize(ECGenParameterSpec("secp256r1"))
                Either.Right(this.generateKeyPair())
            }
        } catch (e: NoSuchAlgorithmException) {
            Either.Left(SecurityFailure.KeyPairFailure(e))
        }
    }

    override suspend fun unwrapSecretKey(
        data: ByteArray,
        keyPair: KeyPair
    ): Either<Failure, SecretKey> {
        // data is a peer public key in the 65-byte form that exportPublicKey produces.
        val remotePublicKey = decodePublicKey(data)
        val remoteKey = when (remotePublicKey) {
            is Either.Left -> return remotePublicKey
            is Either.Right -> remotePublicKey.right
        }

        val secretKey = deriveSharedSecret(remoteKey, keyPair)
        val sharedSecret = when (secretKey) {
            is Either.Left -> return secretKey
            is Either.Right -> secretKey.right
        }

        val derivedKey = deriveAesKey(sharedSecret)
        return Either.Right(derivedKey)
    }

    private fun decodePublicKey(encodedPublicKey: ByteArray): Either<Failure, PublicKey> {
        return try {
            // A throwaway 256-bit key pair is generated only to borrow its curve parameters for
            // the peer's point.
            val keyPairGenerator = KeyPairGenerator.getInstance("EC")
            keyPairGenerator.initialize(256)

            val keyPair = keyPairGenerator.generateKeyPair()
            val key = keyPair.public as ECPublicKey

            // Byte 0, the format marker, is skipped. x is bytes 1..32 and y is everything after.
            // BigInteger(1, …) reads them as unsigned, so a set top bit never makes a coordinate
            // negative.
            val x = encodedPublicKey.copyOfRange(1, 33)
            val y = encodedPublicKey.copyOfRange(33, encodedPublicKey.size)

            val keyFactory = KeyFactory.getInstance("EC")
            Either.Right(
                keyFactory.generatePublic(
                    ECPublicKeySpec(
                        ECPoint(BigInteger(1, x), BigInteger(1, y)),
                        key.params
                    )
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(SecurityFailure.PublicKeyFailure(e))
        }
    }

    private fun deriveSharedSecret(key: PublicKey, ownKey: KeyPair): Either<Failure, SecretKey> {
        return try {
            KeyAgreement.getInstance("ECDH").run {
                this.init(ownKey.private)
                this.doPhase(key, true)
                // generateSecret("AES") wraps the raw ECDH shared value, which is 32 bytes on this
                // curve; deriveAesKey then hashes it.
                Either.Right(this.generateSecret("AES"))
            }
        } catch (e: NoSuchAlgorithmException) {
            Either.Left(SecurityFailure.SharedSecretFailure(e))
        } catch (e: InvalidKeyException) {
            Either.Left(SecurityFailure.SharedSecretFailure(e))
        }
    }

    /**
     * Appends a 4-byte big-endian counter of 1 to the shared secret and hashes the result with
     * SHA-256, giving a 32-byte AES key. Both peers must use this exact layout to reach the same
     * key.
     */
    private fun deriveAesKey(commonSecret: SecretKey): SecretKeySpec {
        val data = ByteArrayOutputStream().run {
            write(commonSecret.encoded)
            write(byteArrayOf(0x00, 0x00, 0x00, 0x01))
            toByteArray()
        }
        val derivedKey = MessageDigest.getInstance("SHA-256").digest(data)
        return SecretKeySpec(derivedKey, 0, derivedKey.size, "AES")
    }
}
