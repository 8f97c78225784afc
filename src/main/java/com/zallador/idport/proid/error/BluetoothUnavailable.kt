/*
 * Tells the user that Bluetooth is unavailable and offers one button. If the adapter exists but is
 * off, the button asks the system to turn it on; otherwise it closes the screen. The result of the
 * enable request comes back through a launcher registered when the activity is created. The screen
 * finishes on the result "bluetoothOn" and stays open for any other result, so the user can try
 * again. The title, text and screen name come from the overrides, and the top button and the data
 * hooks are left empty.
 */
package com.zallador.idport.proid.error

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultCallback
import app.bluetooth2.BluetoothEnableContract
import com.zallador.idport.R
import app.common.base.BaseView
import app.viewmodel.SimpleServiceViewModel
import com.zallador.idport.base.BaseErrorActivity
import timber.log.Timber

class BluetoothUnavailable : BaseErrorActivity<BaseView, SimpleServiceViewModel<BaseView>>() {

    /**
     * Registered as a property initializer because the activity result API requires registration
     * before the activity reaches STARTED.
     */
    private val bluetoothEnableLauncher = registerForActivityResult(
        BluetoothEnableContract(),
        ActivityResultCallback {
            // Any result other than "bluetoothOn" is only logged, and the screen stays open.
            if (it.equals("bluetoothOn")) {
                Timber.v("BT ON")
                finish()
                overridePendingTransition(R.anim.anim_no_anim, R.anim.top_to_bottom)
            } else {
                Timber.v("BT OFF")
            }
        }
    )

    override fun getDescriptionResId(): Int = R.string.bluetooth_unavailable

    override fun getTitleResId(): Int = R.string.bluetooth_unavailable_title

    override fun getBottomButtonTextResId(): Int = R.string.bt_unavailable_settings_button

    override fun getTopButtonTextResId(): Int = 0

    override fun getScreenName(): String {
        return "P_E6"
    }

    override fun getBottomClickListener(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(view: View?) {
                val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE)
                // getSystemService returns the BluetoothManager, which is cast directly. Its
                // adapter is null on devices without Bluetooth.
                val bluetoothAdapter = (bluetoothManager as BluetoothManager).adapter
                // A null adapter makes `null == false` false, so a device with no Bluetooth takes
                // the finish branch rather than launching the enable request.
                if (bluetoothAdapter?.isEnabled == false) {
                    bluetoothEnableLauncher.launch(63254)
                } else {
                    // When Bluetooth is already on, or there is no adapter, this closes the screen
                    // with the same downward slide as a successful enable.
                    finish()
                    overridePendingTransition(R.anim.anim_no_anim, R.anim.top_to_bottom)
                }
            }
        }
    }

    override fun getTopClickListener(): View.OnClickListener? {
        return null
    }

    override fun onDataLoaded() {

    }

    override fun scrollToTop() {

    }

    companion object IntentFactory {
        fun createIntent(context: Context): Intent {
            return Intent(context, BluetoothUnavailable::class.java)
        }
    }
}
