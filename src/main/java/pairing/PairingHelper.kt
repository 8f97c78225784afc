/*
 * Groups pairing helpers: turning a transaction id into a numeric code, sending the Firebase push
 * token to the active account, and exposing a pairing icon. codeForTransaction fixes the length at
 * nine digits and delegates to computeCode, which reduces the value with powersOfTen.
 * sendPushToken records the outcome in AppPreferences from its callback.
 */
package pairing

import account.sdk.BooleanResultCallback
import account.sdk.PushProvider
import activation.model.MiscUtils
import activation.model.SdkException
import android.content.Context
import app.events.AppPreferences
import com.zallador.idport.utils.SessionCache
import logging2.Logger

object PairingHelper {
    /**
     * derives a numeric code from the bytes of the transaction id; the low nibble of the last
     * byte selects the four bytes that are combined into a 31-bit number
     * @param transactionId
     * @param codeDigits
     *
     * @return Int code reduced to codeDigits digits.
     */
    private fun computeCode(transactionId: String, codeDigits: Int): Int {
        val pairingText = transactionId
        val digest = pairingText.toByteArray()
        // The low nibble of the last byte gives an offset from 0 to 15, so the string's UTF-8
        // bytes must number at least that offset plus 4. Masking the first byte with 0x7F clears
        // the sign bit, so the combined value is never negative.
        val truncated = Integer.valueOf(
            maskByte(digest[maskByte(digest[digest.size - 1].toByte(), 0x0F)].toByte(), 0x7F) shl 24 // shift left
                    or (maskByte(digest[maskByte(digest[digest.size - 1].toByte(), 0x0F) + 1].toByte(), 0xFF) shl 16) // shift left
                    or (maskByte(digest[maskByte(digest[digest.size - 1].toByte(), 0x0F) + 2].toByte(), 0xFF) shl 8) // shift left
                    or maskByte(digest[maskByte(digest[digest.size - 1].toByte(), 0x0F) + 3].toByte(), 0xFF)
        )
        // codeDigits must lie in 0..9 to index powersOfTen; for example, a combined value of
        // 1234567890 with nine digits gives 234567890.
        val pin = (truncated % powersOfTen[codeDigits]).toString()
        return if (pin.length < codeDigits) {
            MiscUtils.padLeftWithZeros(pin, codeDigits).toInt()
        } else pin.toInt()
    }

    fun maskByte(input: Byte, mask: Int): Int {
        return input.toInt() and mask
    }

    fun codeForTransaction(transactionId: String): Int {
        return computeCode(transactionId, 9)
    }

    fun sendPushToken(context: Context, token: String) {
        // If fetching the account or starting the update throws, the exception is recorded and the
        // registered flag is left unchanged.
        try {
            val account = SessionCache.getActiveInstance(context)
            
            account.updatePushToken(
                context,
                PushProvider.FIREBASE,
                token,
                object : BooleanResultCallback {

                    // Only the callback's outcome, not the call returning, decides whether push is
                    // marked as registered.
                    override fun onError(e: SdkException) {
                        Logger.logWarning(TAG, "onUpdatePushTokenFailure")
                        Logger.recordException(e, true)
                        val appPreferences = AppPreferences.getInstance(context)
                        appPreferences.setPushRegistered(false)
                    }

                    override fun onSuccess(value: Boolean) {
                        Logger.logDebug(TAG, "onUpdatePushTokenSuccess")
                        val appPreferences = AppPreferences.getInstance(context)
                        appPreferences.setPushRegistered(true)
                    }
                }
            )
        } catch (e: Exception) {
            Logger.recordException(e, true)
        }
    }

    fun getIconResId(): Int {
        return R.drawable.ic_pairing
    }

    private val TAG = PairingHelper::class.java.simpleName
    private val powersOfTen = intArrayOf(
        1,
        10,
        100,
        1000,
        10000,
        100000,
        1000000,
        10000000,
        100000000,
        1000000000
    )
}
