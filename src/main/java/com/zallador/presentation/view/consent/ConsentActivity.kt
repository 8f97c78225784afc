/*
 * Shows a consent screen whose description text carries clickable links and whose grant button
 * asks the shared activation view model to refresh its flow. The view model answers through
 * flowLiveData, and the observer sends each known flow to the injected navigator and then closes
 * this screen. Toolbar, status bar and button colors come from sendRequest calls awaited one after
 * another in the lifecycle scope, each taking a light and a dark key. A Left result leaves that
 * view with its default styling.
 */
package com.zallador.presentation.view.consent

import com.zallador.idport.R.anim as AnimRes
import com.zallador.idport.R.drawable as DrawableRes
import com.zallador.idport.R.layout as LayoutRes
import com.zallador.idport.R.string as StringRes
import android.app.Activity
import android.content.res.ColorStateList
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.activation2.ActivationViewModel
import app.activation2.ActivationViewModel.ActivationFlow
import app.result.Either
import app.ui.toSpanned
import appevents.LifecycleListener
import com.zallador.architecture.presentation.view.ViewModelBaseActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_consent.*
import kotlinx.coroutines.launch

class ConsentActivity : ViewModelBaseActivity<ActivationViewModel>(LayoutRes.activity_consent) {

    /**
     * Color keys for sendRequest, each light key paired with a dark one carrying the "dark."
     * prefix.
     */
    private companion object {
        const val MENU_BACKGROUND = "main.navbar.bg"
        const val MENU_BACKGROUND_DARK = "dark.main.navbar.bg"
        const val BUTTON_PRIMARY_BACKGROUND = "welcome.button.primary.bg"
        const val BUTTON_PRIMARY_BACKGROUND_DARK = "dark.welcome.button.primary.bg"
    }

    /**
     * Read only inside the flow observer; being lateinit, reading it before injection would throw
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var navigator: LifecycleListener

    override fun getViewModelClass(): Class<ActivationViewModel> = ActivationViewModel::class.java

    /**
     * overridePendingTransition applies to the transition started by the finish just before it, so
     * this order makes the screen slide out to the right.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(AnimRes.left_slide_in, AnimRes.right_slide_out)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home item is the toolbar's up control, drawn as a close icon in setupViews; it
            // takes the same exit as Back so both animate alike.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun setupViews() {
        super.setupViews()

        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(DrawableRes.ic_baseline_close_24)

        // Runs after setSupportActionBar because the color results paint the toolbar set up above.
        applyThemeColors()
    }

    override fun setupObservers() {
        super.setupObservers()

        viewModel.flowLiveData.observe(this, Observer { flow ->
            when (flow) {
                ActivationFlow.MANUAL_V1 -> navigator.openManualFlowOne(this@ConsentActivity)
                ActivationFlow.MANUAL_V2 -> navigator.openManualFlowTwo(this@ConsentActivity)
                ActivationFlow.MANUAL_AC-> navigator.openActivationCode(this@ConsentActivity)
                ActivationFlow.QR -> navigator.openQrScanner(this@ConsentActivity)
                else -> {}
            }
            // finish runs for every emitted value, including flows that match no branch, so the
            // consent screen closes whatever flow arrives.
            return@Observer finish()
        })
    }

    /**
     * The status bar color only takes effect when the window draws system bar backgrounds, and a
     * translucent status flag would override it, hence both flag changes.
     */
    private fun applyStatusBarColor(activity: Activity, @ColorInt colorInt: Int) {
        activity.window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = colorInt
        }
    }

    private fun applyThemeColors() {

        lifecycleScope.launch {

            val description = getString(StringRes.consent_description)
            // Without LinkMovementMethod the link spans from toSpanned would show but not react to
            // taps.
            txtConsentDescription.movementMethod = LinkMovementMethod.getInstance()
            txtConsentDescription.text = description.toSpanned()

            // The button only asks for a refresh; navigation happens later, when flowLiveData
            // emits.
            btnGrant.setOnClickListener {
                viewModel.refreshFlow()
            }

            // Toolbar background
            viewModel.sendRequest(
                lightColor = MENU_BACKGROUND,
                darkColor = MENU_BACKGROUND_DARK,
            ).also { either ->
                when (either) {
                    is Either.Left -> {}
                    is Either.Right -> {
                        // One result colors both the toolbar and the status bar, so the two always
                        // match.
                        val intColor = either.right
                        toolbar.setBackgroundColor(intColor)
                        applyStatusBarColor(this@ConsentActivity, intColor)
                    }
                }
            }

            // Grant button
            viewModel.sendRequest(
                lightColor = BUTTON_PRIMARY_BACKGROUND,
                darkColor = BUTTON_PRIMARY_BACKGROUND_DARK,
            ).also { either ->
                when (either) {
                    is Either.Left -> {}
                    is Either.Right -> {
                        // Tinting keeps the button's background drawable and changes only its
                        // color; valueOf gives the same color for every state, pressed and
                        // disabled alike.
                        ViewCompat.setBackgroundTintList(
                            btnGrant,
                            ColorStateList.valueOf(either.right)
                        )
                    }
                }
            }
        }
    }
}
