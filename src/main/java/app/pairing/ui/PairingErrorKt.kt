/*
 * Maps a pairing failure to the matching error screen and opens it with a fade transition. The
 * first matching branch of the when picks the screen. Only the BleNotEnabled case of
 * BluetoothFailure has its own screen; other Bluetooth failures and any unlisted Failure fall
 * through to the general error screen.
 */
@file:JvmName("PairingErrorKt")

package app.pairing.ui

import android.app.Activity
import com.zallador.architecture.error.Failure
import com.zallador.domain.BluetoothFailure
import com.zallador.domain.NetworkFailure
import com.zallador.domain.SecurityFailure
import com.zallador.domain.TimeoutFailure
import com.zallador.domain.WrongData
import com.zallador.idport.proid.error.AppPairingError
import com.zallador.idport.proid.error.AuthPairingError
import com.zallador.idport.proid.error.BluetoothUnavailable
import com.zallador.idport.proid.error.GeneralPairingError
import com.zallador.idport.proid.error.SecurityPairingError
import com.zallador.idport.proid.error.TimeoutPairingError

fun Activity.openPairingErrorScreen(failure: Failure) {
    val intent = when (failure) {
        is NetworkFailure -> AuthPairingError.createIntent(this)
        is SecurityFailure -> SecurityPairingError.createIntent(this)
        is TimeoutFailure -> TimeoutPairingError.createIntent(this)
        is WrongData -> AppPairingError.createIntent(this)
        is BluetoothFailure.BleNotEnabled -> BluetoothUnavailable.createIntent(this)
        else -> GeneralPairingError.createIntent(this)
    }
    startActivity(intent)
    // This call must follow startActivity so the fade applies to that transition.
    overridePendingTransition(advertising.R.anim.fade_in, advertising.R.anim.fade_out)
}
