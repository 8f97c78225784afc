/*
 * Drives a screen that waits for a contactless card to be tapped, in one of two modes chosen by
 * the launching Intent: activation records the tag's id, and transaction sends the id to the
 * presenter for checking and then has it approve the transaction. NFC foreground dispatch is
 * turned on in onResume and off in onPause, so tags come back to this same instance through
 * onNewIntent. The `processing` flag is shared by onNewIntent and the view callbacks so that only
 * one tag is handled at a time. The outcome goes back to the caller through setResult before
 * finish.
 */
package com.zallador.idport.transaction.nfc

import logging2.Logger

import activation.model.MiscUtils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.NfcF
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import app.biometric.Authenticator
import app.biometric.PinAuthenticator
import app.events.AppPreferences
import app.presentation.auth.AuthenticationPresenter
import app.resources2.ViewIds
import ui.transaction.TransactionResultView

import com.afollestad.materialdialogs.MaterialDialog
import com.zallador.idport.R
import com.zallador.idport.base.ServerCallActivity
import com.zallador.idport.error.NetworkErrorActivity
import com.zallador.idport.transaction.models.OnlineTransaction
import com.zallador.idport.utils.IdportHelper
import com.zallador.sensitiveuserinputview.SecureString
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback

import settings.ConfigClient
import settings.ResourceLookupFactory

import java.nio.charset.Charset

/**
 * Acts as its own TransactionResultView: the presenter calls the overrides below, and each one
 * shows a dialog, opens another screen, or sets a result and finishes.
 */
class AttachNfcCardActivity : ServerCallActivity<TransactionResultView, AuthenticationPresenter>(), TransactionResultView {
    /**
     * Null when the device has no NFC adapter, in which case dispatch is never turned on or off.
     */
    private var nfcAdapter: NfcAdapter? = null
    private var dialog: MaterialDialog? = null
    /**
     * True while a tag is being handled; later NFC intents are dropped until a callback sets it
     * back to false.
     */
    private var processing = false
    /**
     * Either ACTIVATION or TRANSACTION, read from the launching Intent.
     */
    private var process: String? = null
    private var transaction: OnlineTransaction? = null
    /**
     * Built only in transaction mode, and only when the Intent carries CM_AUTH bytes.
     */
    private var cmAuth: Authenticator? = null

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.logInfo(TAG, "onCreate")
        // checkNotNull throws IllegalStateException when the extra is missing, so the screen
        // cannot start without a mode.
        process = checkNotNull(intent.getStringExtra(PROCESS)) { "field process missing in Intent" }
        if (process == TRANSACTION) {
            transaction = checkNotNull(intent.getParcelableExtra<OnlineTransaction>(TRX)) { "field trx missing in Intent" }
            // createTransactionIntent always adds these bytes, but other Intents may leave them
            // out, so cmAuth can stay null.
            if (intent.getByteArrayExtra(CM_AUTH) != null) {
                cmAuth = PinAuthenticator(intent.getByteArrayExtra(CM_AUTH))
            }
        }
        setContentView(R.layout.activity_attach_nfc_card)
        // Hides the toolbar title and shows an Up arrow, which onOptionsItemSelected treats as
        // Back.
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbarConnectCard))
        if (supportActionBar != null) {
            supportActionBar!!.title = null
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        // Attaches this activity as the view, so the presenter's callbacks arrive at the overrides
        // below.
        setModelView(this)
        applyTheme()
    }

    override fun onNewIntent(intent: Intent?) {
        // The flag is set before the action is checked, so one tap is handled once even if
        // dispatch delivers several intents.
        if (processing) return
        processing = true
        super.onNewIntent(intent)
        Logger.logDebug(TAG, "New intent")
        // Process NFC tag
        if (intent != null && intent.action != null
                && (intent.action == NfcAdapter.ACTION_NDEF_DISCOVERED
                        || intent.action == NfcAdapter.ACTION_TAG_DISCOVERED)) {
            Logger.logDebug(TAG, "New NFC intent")
            // The tag's id bytes are turned into a hex string, and that string is the only data
            // taken from the card.
            val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            val id = MiscUtils.bytesToHex(tag?.id)
            // Any mode other than ACTIVATION, including TRANSACTION, takes the transaction path.
            if (process == ACTIVATION) {
                handleActivationTag(id)
            } else {
                handleTransactionTag(id)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getScreenName(): String = "nfc_attach"

    override fun onPause() {
        super.onPause()
        // Dispatch must be turned off while paused, and it is turned back on with a new
        // PendingIntent in onResume.
        if (nfcAdapter != null) nfcAdapter!!.disableForegroundDispatch(this)
        applyTheme()
    }

    override fun onResume() {
        super.onResume()
        val intent = Intent(this, AttachNfcCardActivity::class.java)
        // SINGLE_TOP makes the PendingIntent reach this running instance through onNewIntent
        // instead of starting a new copy.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        // From Android 12 a PendingIntent must state whether it is mutable; it is mutable here so
        // the system can add the tag extras when it fires.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
        // One filter for ACTION_TAG_DISCOVERED in the default category; onNewIntent also accepts
        // ACTION_NDEF_DISCOVERED.
        val filter = arrayOfNulls<IntentFilter>(1)
        filter[0] = IntentFilter()
        filter[0]!!.addAction(NfcAdapter.ACTION_TAG_DISCOVERED)
        filter[0]!!.addCategory(Intent.CATEGORY_DEFAULT)
        // The tech list names only NfcF.
        if (nfcAdapter != null) nfcAdapter!!.enableForegroundDispatch(this, pendingIntent, filter, arrayOf(
            arrayOf(
                NfcF::class.java.name
            )
        ))
    }

    /**
     * Only passes the id on; the outcome arrives later through the view callbacks.
     */
    fun handleTransactionTag(tagId: String) {
        viewModel!!.checkTagId(context, tagId)
    }

    /**
     * The id is saved and the screen closes at once with RESULT_OK, with no server check in this
     * path.
     */
    fun handleActivationTag(tagId: String) {
        viewModel!!.saveTagId(context, tagId)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Shows a progress dialog that cannot be cancelled and keeps new taps blocked; scrollToTop
     * dismisses it.
     */
    override fun onDataLoaded() {
        processing = true
        dialog = MaterialDialog.Builder(context)
            .progress(true, 0)
            .cancelable(false)
            .content(getString(R.string.nfc_card_verifying)).show()
    }

    /**
     * Starts approval with the stored PIN authenticator and transaction, so it relies on both
     * fields set in transaction mode.
     */
    override fun hideLoading() {
        viewModel!!.approveTransaction(context, cmAuth!!, transaction!!)
    }

    override fun showSuccess() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Opens the network error screen with a slide animation; this activity stays open under it.
     */
    override fun enableInput() {
        startActivity(NetworkErrorActivity.getStartIntent(context))
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out)
    }

    /**
     * Unknown-card dialog: the positive button clears `processing` so another card can be tapped,
     * and the negative button closes with RESULT_CANCELED.
     */
    override fun navigateBack() {
        MaterialDialog.Builder(context)
            .title(getString(R.string.nfc_unknown_card_title))
            .content(getString(R.string.nfc_unknown_card_content))
            .positiveText(getString(R.string.nfc_unknown_card_positive))
            .onPositive { _, _ -> processing = false }
            .negativeText(getString(R.string.nfc_unknown_card_negative))
            .onNegative { _, _ ->
                setResult(RESULT_CANCELED)
                finish()
            }
            .show()
    }

    /**
     * Clears the tap lock and removes the progress dialog if one is showing; the safe call does
     * nothing when no dialog was built.
     */
    override fun scrollToTop() {
        processing = false
        dialog?.dismiss()
    }

    /**
     * The error code itself is used as the activity result code, so the caller reads it from
     * resultCode.
     */
    override fun showErrorCode(errorCode: Int) {
        setResult(errorCode)
        finish()
    }

    /**
     * Runs from onCreate and again from onPause. Any failure, such as a missing view or config, is
     * recorded and skipped, and the screen keeps its layout colors.
     */
    private fun applyTheme() {
        try {
            // Colors come from the stored config revision for the preference's temporary domain.
            val configClient = ConfigClient(context)
            val preferences = AppPreferences.getInstance(context)
            val themeResourceLookup =
                ResourceLookupFactory.create(configClient.getStoredRevision(preferences.getTmpDomain()))
            val backgroundColor: Int
            val statusBarColor: Int
            val activityTextColor: Int
            val activityTitleColor: Int
            val color1: Int
            val color2: Int
            val color3: Int
            val color4: Int
            // Dark and light keys differ only by the "dark." prefix, and the same eight slots are
            // filled either way.
            if (preferences.isDarkModeAllowed()) {
                backgroundColor = themeResourceLookup.getColorOrDefault("dark.activity.bg")
                statusBarColor = themeResourceLookup.getColorOrDefault("dark.main.statusbar.bg")
                activityTitleColor = themeResourceLookup.getColorOrDefault("dark.activity.title")
                activityTextColor = themeResourceLookup.getColorOrDefault("dark.activity.text")
                color1 = themeResourceLookup.getColorOrDefault("dark.animation.color3")
                color2 = themeResourceLookup.getColorOrDefault("dark.animation.color4")
                color3 = themeResourceLookup.getColorOrDefault("dark.animation.color5")
                color4 = themeResourceLookup.getColorOrDefault("dark.animation.color6")
            } else {
                backgroundColor = themeResourceLookup.getColorOrDefault("activity.bg")
                statusBarColor = themeResourceLookup.getColorOrDefault("main.statusbar.bg")
                activityTitleColor = themeResourceLookup.getColorOrDefault("activity.title")
                activityTextColor = themeResourceLookup.getColorOrDefault("activity.text")
                color1 = themeResourceLookup.getColorOrDefault("animation.color3")
                color2 = themeResourceLookup.getColorOrDefault("animation.color4")
                color3 = themeResourceLookup.getColorOrDefault("animation.color5")
                color4 = themeResourceLookup.getColorOrDefault("animation.color6")
            }
            findViewById<CoordinatorLayout>(ViewIds.coordinatorRootView)!!.setBackgroundColor(backgroundColor)
            IdportHelper.setStatusBarColor(this, statusBarColor)
            findViewById<TextView>(ViewIds.txtNfcTitle)!!.setTextColor(activityTitleColor)
            findViewById<TextView>(ViewIds.txtNfcSubText)!!.setTextColor(activityTextColor)
            applyColors(color1, color2, color3, color4)
        } catch (e: Exception) {
            // The second argument is passed as true; the exception is not rethrown.
            Logger.recordException(e, true)
        }
    }

    /**
     * Each callback returns a fixed color for every frame. color1 fills FE_color and Token_color,
     * color2 fills BE_color, color3 fills the phone and token outlines, the checkmark and the NFC
     * mark, and color4 fills both shapes of the phone case.
     */
    fun applyColors(color1: Int, color2: Int, color3: Int, color4: Int) {
        // The KeyPath names must match layer and shape names inside the animation, or the callback
        // changes nothing.
        findViewById<LottieAnimationView>(ViewIds.lottieNfcAnim)!!.addValueCallback(
            KeyPath("Phone_outlines", "Group 2", "Fill 1"),
            LottieProperty.COLOR,
            object : SimpleLottieValueCallback<Int> {
                override fun getValue(frameInfo: LottieFrameInfo<Int>?): Int {
                    return color3
                }
            })
        findViewById<LottieAnimationView>(ViewIds.lottieNfcAnim)!!.addValueCallback(
            KeyPath("Checkmark", "Group 1", "Fill 1"),
            LottieProperty.COLOR,
            object : SimpleLottieValueCallback<Int> {
                override fun getValue(frameInfo: LottieFrameInfo<Int>?): Int {
                    return color3
                }
            })
        findViewById<LottieAnimationView>(ViewIds.lottieNfcAnim)!!.addValueCallback(
            KeyPath("FE_color", "Group 1", "Fill 1"),
            LottieProperty.COLOR,
            object : SimpleLottieValueCallback<Int> {
                override fun getValue(frameInfo: LottieFrameInfo<Int>?): Int {
                    return color1
                }
            })
        findViewById<LottieAnimationView>(ViewIds.lottieNfcAnim)!!.addValueCallback(
            KeyPath("NFC", "Group 1", "Fill 1"),
            LottieProperty.COLOR,
            object : SimpleLottieValueCallback<Int> {
                override fun getValue(frameInfo: LottieFrameInfo<Int>?): Int {
                    return color3
                }
            })
        findViewById<LottieAnimationView>(ViewIds.lottieNfcAnim)!!.addValueCallback(
            KeyPath("Phone_background_case", "Shape 1", "Fill 1"),
            LottieProperty.COLOR,
            object : SimpleLottieValueCallback<Int> {
                override fun getValue(frameInfo: LottieFrameInfo<Int>?): Int {
                    return color4
                }
            })
        findViewById<LottieAnimationView>(ViewIds.lottieNfcAnim)!!.addValueCallback(
            KeyPath("Phone_background_case", "Shape 2", "Fill 1"),
            LottieProperty.COLOR,
            object : SimpleLottieValueCallback<Int> {
                override fun getValue(frameInfo: LottieFrameInfo<Int>?): Int {
                    return color4
                }
            })
        findViewById<LottieAnimationView>(ViewIds.lottieNfcAnim)!!.addValueCallback(
            KeyPath("BE_color", "Rectangle 1", "Fill 1"),
            LottieProperty.COLOR,
            object : SimpleLottieValueCallback<Int> {
                override fun getValue(frameInfo: LottieFrameInfo<Int>?): Int {
                    return color2
                }
            })
        findViewById<LottieAnimationView>(ViewIds.lottieNfcAnim)!!.addValueCallback(
            KeyPath("Token_outlines", "Group 1", "Fill 1"),
            LottieProperty.COLOR,
            object : SimpleLottieValueCallback<Int> {
                override fun getValue(frameInfo: LottieFrameInfo<Int>?): Int {
                    return color3
                }
            })
        findViewById<LottieAnimationView>(ViewIds.lottieNfcAnim)!!.addValueCallback(
            KeyPath("Token_color", "Group 2", "Fill 1"),
            LottieProperty.COLOR,
            object : SimpleLottieValueCallback<Int> {
                override fun getValue(frameInfo: LottieFrameInfo<Int>?): Int {
                    return color1
                }
            })
    }

    /**
     * Intent extra keys and mode values shared by the factory methods and onCreate.
     */
    companion object {
        private const val PROCESS = "process"
        private const val ACTIVATION = "activation"
        private const val TRANSACTION = "transaction"
        private const val TRX = "trx"
        private const val CM_AUTH = "cmAuth"
        private val TAG: String = AttachNfcCardActivity::class.java.getSimpleName()
        /**
         * Activation mode carries only the mode, so onCreate sets no transaction and no
         * authenticator.
         */
        fun createActivationIntent(context: Context): Intent {
            val intent = Intent(context, AttachNfcCardActivity::class.java)
            intent.putExtra(PROCESS, ACTIVATION)
            return intent
        }

        /**
         * Transaction mode carries the transaction and PIN, which hideLoading needs for approval.
         */
        fun createTransactionIntent(context: Context, onlineTransaction: OnlineTransaction, inputPin: SecureString): Intent {
            val intent = Intent(context, AttachNfcCardActivity::class.java)
            intent.putExtra(PROCESS, TRANSACTION)
            intent.putExtra(TRX, onlineTransaction)
            // The PIN is stored as UTF-8 bytes, and onCreate wraps those bytes in a
            // PinAuthenticator.
            intent.putExtra(CM_AUTH, inputPin.encode(Charset.forName("UTF-8")))
            return intent
        }
    }
}
