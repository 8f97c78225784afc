// Stand-in for the ProID PC app: the computer that pairs with the phone over Bluetooth LE and then uses the session.
package blepeer

import java.math.BigInteger
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PublicKey
import java.security.SecureRandom
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import java.util.Base64
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * The PC's side of the protocol: it shows a QR6 pairing code, finds the phone advertising its uuidP, writes
 * commands ({command, commandData}) in chunks to characteristic 0002 and reassembles the phone's answers
 * ({responseStatus, responseData}) from notifications of 0003. Keys: its static EC P-256 pair and rand1 (in the
 * QR code), the pairing key and the session key it agrees with the phone (ECDH, SHA-256 of the secret and
 * 00 00 00 01), AES-GCM with a 12-byte IV in front.
 */
class ProIdPeer(val pcName: String, private val link: Link) {

    /** The radio between the PC and the phone's GATT server. */
    interface Link {
        /** Connects [peer] to the phone that advertises [uuid]; false when none does. */
        fun connect(uuid: UUID, peer: ProIdPeer): Boolean

        fun write(characteristic: UUID, value: ByteArray)

        /** The value the phone answers to a read, null when it refuses. */
        fun read(service: UUID, characteristic: UUID): ByteArray?

        fun disconnect()

        /** Lets [millis] pass for the PC while the phone goes on working. */
        fun await(millis: Long)
    }

    /** One whole answer of the phone; [data] is responseData decoded from Base64. */
    class Reply(val success: Boolean, val data: ByteArray?)

    val uuidP: String = UUID.randomUUID().toString()
    val uuidW: String = UUID.randomUUID().toString()
    /** Largest ATT packet; a write carries mtu - 3 bytes, the first of them the more-chunks flag. */
    var mtu = 23

    private val random = SecureRandom()
    private val staticPair = newKeyPair()
    private val rand1 = ByteArray(16).also(random::nextBytes)
    private var pairingKey: SecretKey? = null
    private var sessionKey: SecretKey? = null
    private var mobileNonce: ByteArray? = null

    /** The case id the phone sent back at FINISH_PAIR. */
    var caseId: String? = null
        private set

    private val incoming = java.io.ByteArrayOutputStream()
    private val replies = LinkedBlockingQueue<Reply>()
    private val json = Json { ignoreUnknownKeys = true }

    /** QR6|1|signature|uuidW|uuidP|ecPublicKey|rand1|pcName, signed with HMAC-SHA256 under the hex [integrityKey]. */
    fun qrCode(integrityKey: String): String {
        val payload = "|$uuidW|$uuidP|${b64(encodePoint(staticPair.public))}|${b64(rand1)}|$pcName"
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(integrityKey.chunked(2).map { it.toInt(16).toByte() }.toByteArray(), "HmacSHA256"))
        val signature = mac.doFinal(payload.toByteArray()).joinToString("") { "%02X".format(it) }.substring(0, 8)
        return "QR6|1|$signature$payload"
    }

    @JvmOverloads
    fun connect(uuid: UUID = UUID.fromString(uuidP)): Boolean = link.connect(uuid, this)

    fun disconnect() = link.disconnect()

    /** The mobile UUID the phone shows on its identity characteristic. */
    fun readIdentity(): UUID? = link.read(SERVICE, IDENTITY)?.let { java.nio.ByteBuffer.wrap(it).run { UUID(long, long) } }

    /** INIT_PAIR: agrees the pairing key and checks that the phone read rand1 from the QR code. */
    fun initPair(): Reply {
        val reply = command("initPair", "")
        if (!reply.success) return reply
        val answer = json.parseToJsonElement(String(reply.data!!)).jsonObject
        val key = agree(staticPair, decodePoint(unb64(answer.text("MAPublicKey"))))
        val randoms = open(key, unb64(answer.text("randoms")))
        check(randoms.copyOfRange(0, rand1.size).contentEquals(rand1)) { "The phone did not prove rand1" }
        pairingKey = key
        mobileNonce = randoms.copyOfRange(rand1.size, randoms.size)
        return reply
    }

    /** FINISH_PAIR with the phone's nonce sealed under the pairing key (or [random] instead of it). */
    @JvmOverloads
    fun finishPair(random: ByteArray = mobileNonce!!): Reply {
        val request = buildJsonObject { put("random", b64(seal(pairingKey!!, random))) }
        val reply = command("finishPair", b64(request.toString().toByteArray()))
        if (reply.success) {
            val protected = json.parseToJsonElement(String(reply.data!!)).jsonObject.text("protectedMetadata")
            caseId = json.parseToJsonElement(String(open(pairingKey!!, unb64(protected)))).jsonObject.text("caseID")
        }
        return reply
    }

    /** initSessionEstablishment and finishSessionEstablishment: agrees the session key and checks the phone has it. */
    fun establishSession(): Reply {
        val ephemeral = newKeyPair()
        val init = buildJsonObject {
            put("EphemeralPCPublic", b64(seal(pairingKey!!, encodePoint(ephemeral.public))))
            put("UUIDp", uuidP)
        }
        val reply = command("initSessionEstablishment", b64(init.toString().toByteArray()))
        if (!reply.success) return reply
        val data = open(pairingKey!!, unb64(json.parseToJsonElement(String(reply.data!!)).jsonObject.text("EphemeralMAData")))
        val key = agree(ephemeral, decodePoint(data.copyOfRange(0, 65)))
        val nonce = data.copyOfRange(65, data.size)
        val deviceId = uuidW.toByteArray()
        val finish = buildJsonObject { put("randoms", b64(seal(key, nonce + deviceId))) }
        val done = command("finishSessionEstablishment", b64(finish.toString().toByteArray()))
        if (done.success) {
            val echoed = open(key, unb64(json.parseToJsonElement(String(done.data!!)).jsonObject.text("random")))
            check(echoed.contentEquals(deviceId)) { "The phone did not prove the session key" }
            sessionKey = key
        }
        return done
    }

    /** keepAlive: the phone must send [payload] back under the session key; returns what it sent. */
    fun keepAlive(payload: String): String? {
        val heartbeat = buildJsonObject { put("messageType", "heartbeat"); put("payload", payload) }
        val reply = command("keepAlive", b64(seal(sessionKey!!, heartbeat.toString().toByteArray())))
        if (!reply.success) return null
        val answer = json.parseToJsonElement(String(open(sessionKey!!, reply.data!!))).jsonObject
        return answer.text("payload").takeIf { answer.text("messageType") == "heartbeatResponse" }
    }

    /** The refresh token among the tokens the phone last sent (tokenProvider), which exchangeToken hands back. */
    var refreshToken: String? = null
        private set

    /**
     * dispatch of a service request ("tokenProvider" or "proxy" with its JSON), written once without waiting: the phone
     * may answer only after the person approved a sign-in on it. [answer] takes what it sends. Written a second after
     * the last answer: a write the phone gets while it still ends the last command is lost.
     */
    fun post(service: String, request: String) {
        val message = buildJsonObject { put("service", service); put("data", b64(request.toByteArray())) }
        repeat(20) { link.await(50) }
        replies.clear()
        write(buildJsonObject { put("command", "dispatch"); put("commandData", b64(seal(sessionKey!!, message.toString().toByteArray()))) })
    }

    /**
     * The phone's answer to the last [post] within [millis]: the data of its service response (JSON), or "error" and
     * the status it sent instead; null when none came.
     */
    fun answer(millis: Long): String? {
        for (wait in 0 until millis / 10) {
            replies.poll()?.let { reply ->
                if (!reply.success) return "error " + reply.data?.let { String(it) }
                val response = json.parseToJsonElement(String(open(sessionKey!!, reply.data!!))).jsonObject
                val data = String(unb64(response.text("data")))
                json.parseToJsonElement(data).jsonObject["refreshToken"]?.jsonPrimitive?.contentOrNull?.let { refreshToken = it }
                return data
            }
            link.await(10)
        }
        return null
    }

    private fun write(message: JsonObject) {
        message.toString().toByteArray().toList().chunked(mtu - 4).let { chunks ->
            chunks.forEachIndexed { i, chunk ->
                link.write(CLIENT2SERVER, byteArrayOf(if (i == chunks.size - 1) 0 else 1) + chunk.toByteArray())
            }
        }
    }

    /**
     * Writes one command, a moment after the last answer, and waits for the whole answer. A write without response
     * is lost when the phone is still busy with the last command, so it is written again when no answer comes.
     */
    fun command(command: String, commandData: String): Reply {
        val message = buildJsonObject { put("command", command); put("commandData", commandData) }
        repeat(3) {
            link.await(200)
            replies.clear()
            write(message)
            for (wait in 0 until 500) {
                replies.poll()?.let { return it }
                link.await(10)
            }
        }
        throw IllegalStateException("The phone did not answer $command")
    }

    /** A notification of the phone (called by the link). */
    fun onNotification(characteristic: UUID, value: ByteArray) {
        if (characteristic != SERVER2CLIENT || value.isEmpty()) return
        synchronized(incoming) {
            incoming.write(value, 1, value.size - 1)
            if (value[0] == 0.toByte()) {
                val answer = json.parseToJsonElement(incoming.toString(Charsets.UTF_8.name())).jsonObject
                incoming.reset()
                replies.add(Reply(answer.text("responseStatus") == "success", answer["responseData"]?.jsonPrimitive?.contentOrNull?.let(::unb64)))
            }
        }
    }

    private fun JsonObject.text(name: String) = getValue(name).jsonPrimitive.content

    private fun newKeyPair(): KeyPair = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()

    private fun agree(own: KeyPair, other: PublicKey): SecretKey {
        val secret = KeyAgreement.getInstance("ECDH").apply { init(own.private); doPhase(other, true) }.generateSecret()
        return SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secret + byteArrayOf(0, 0, 0, 1)), "AES")
    }

    private fun seal(key: SecretKey, plain: ByteArray): ByteArray {
        val iv = ByteArray(12).also(random::nextBytes)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply { init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv)) }
        return iv + cipher.doFinal(plain)
    }

    private fun open(key: SecretKey, sealed: ByteArray): ByteArray =
        Cipher.getInstance("AES/GCM/NoPadding").apply { init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, sealed, 0, 12)) }
            .doFinal(sealed, 12, sealed.size - 12)

    private fun encodePoint(key: PublicKey): ByteArray {
        val w = (key as ECPublicKey).w
        return byteArrayOf(4) + fixed(w.affineX) + fixed(w.affineY)
    }

    private fun fixed(n: BigInteger): ByteArray = n.toByteArray().takeLast(32).toByteArray().let { ByteArray(32 - it.size) + it }

    private fun decodePoint(point: ByteArray): PublicKey {
        val params = AlgorithmParameters.getInstance("EC").apply { init(ECGenParameterSpec("secp256r1")) }
            .getParameterSpec(ECParameterSpec::class.java)
        val w = ECPoint(BigInteger(1, point.copyOfRange(1, 33)), BigInteger(1, point.copyOfRange(33, 65)))
        return KeyFactory.getInstance("EC").generatePublic(ECPublicKeySpec(w, params))
    }

    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    private fun unb64(text: String) = Base64.getDecoder().decode(text)

    companion object {
        val SERVICE: UUID = UUID.fromString("CDE30000-BB73-4912-869B-6AA50147A26C")
        val CLIENT2SERVER: UUID = UUID.fromString("CDE30002-BB73-4912-869B-6AA50147A26C")
        val SERVER2CLIENT: UUID = UUID.fromString("CDE30003-BB73-4912-869B-6AA50147A26C")
        val IDENTITY: UUID = UUID.fromString("CDE30004-BB73-4912-869B-6AA50147A26C")
    }
}
