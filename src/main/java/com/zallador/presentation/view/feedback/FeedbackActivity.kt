/*
 * Shows a feedback form whose email is checked before the email and description go to the view
 * model, and reports the outcome in a dialog. setupViews wires the toolbar and the send button and
 * starts applyThemeColors, which asks the view model for light/dark color pairs in a coroutine and
 * tints each view whose color comes back. setupObservers toggles the spinner and button from the
 * loading state and opens a success or failure dialog for each feedbackResult. dialogButtonColor
 * is the shared state: the theme pass writes it and both dialogs read it, so a dialog shown before
 * the accent color arrives keeps its default button color.
 */
package com.zallador.presentation.view.feedback

import com.zallador.idport.R.anim as AnimRes
import com.zallador.idport.R.drawable as DrawableRes
import com.zallador.idport.R.layout as LayoutRes
import com.zallador.idport.R.string as StringRes
import android.app.Activity
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.result.Either
import app.ui.isEmailValid
import app.ui.factory.FeedbackViewModel
import app.ui.toSpanned
import com.zallador.architecture.error.Failure
import com.zallador.architecture.presentation.view.ViewModelBaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import kotlinx.android.synthetic.main.activity_feedback.*
import kotlinx.coroutines.launch

class FeedbackActivity : ViewModelBaseActivity<FeedbackViewModel>(LayoutRes.activity_feedback) {

    override fun getViewModelClass(): Class<FeedbackViewModel> = FeedbackViewModel::class.java

    override fun setupViews() {
        super.setupViews()
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setHomeAsUpIndicator(DrawableRes.ic_baseline_close_24)
        }
        applyThemeColors()

        btnSendFeedback.setOnClickListener {
            // The email is validated before anything is submitted; an invalid address shows an
            // error on the field and the tap ends here with no request.
            if (!inputEmail.editText?.text.toString().isEmailValid()) {
                inputEmail.error = getString(StringRes.email_address_is_invalid)
                return@setOnClickListener
            }
            // Clears an error left by an earlier invalid attempt.
            inputEmail.error = null
            val email = inputEmail.editText?.text.toString()
            val description = inputDescription.editText?.text.toString()
            viewModel.submitFeedback(email, description)
        }
    }

    private fun showSuccessDialog(message: String) {
        // Clear
        editEmail.text = null
        editDescription.text = null

        // Dialog with confirmation
        val dialog = MaterialAlertDialogBuilder(this)
            .setMessage(getString(StringRes.feedback_success_message, message))
            .setPositiveButton(StringRes.ok, null)
            .show()

        // The button is recolored after show() because the dialog creates its buttons only once
        // shown; a null color means the accent lookup failed or has not finished, and the default
        // is kept.
        dialogButtonColor?.let {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(it)
        }
    }

    private fun showFailureDialog(failure: Failure) {
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(StringRes.feedback_error_title)
            .setMessage(StringRes.feedback_failure_message)
            .setPositiveButton(StringRes.ok, null)
            .show()

        dialogButtonColor?.let {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(it)
        }
    }

    override fun setupObservers() {
        super.setupObservers()
        // While loading, the spinner is visible, the button is disabled and its label is removed.
        // The send label is restored when loading ends.
        viewModel.loading.observe(this, {
            progressCircular.visibility = if (it) View.VISIBLE else View.GONE
            btnSendFeedback.isEnabled = !it
            btnSendFeedback.isClickable = !it
            if (it) btnSendFeedback.text = null else btnSendFeedback.setText(StringRes.feedback_button_send)
        })

        // Left carries a Failure and Right a String that is inserted into the success message.
        viewModel.feedbackResult.observe(this, { result ->
            run {
                when (result) {
                    is Either.Left -> {
                        showFailureDialog(result.left)
                    }
                    is Either.Right -> {
                        showSuccessDialog(result.right)
                    }
                }
            }
        })
    }

    /**
     * Back and the toolbar close icon both end the screen with a slide animation.
     * overridePendingTransition must follow finish() to replace the default exit transition.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(AnimRes.left_slide_in, AnimRes.right_slide_out)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home/up button, shown with a close icon, takes the same path as back.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The status bar color only takes effect while the window draws system bar backgrounds and is
     * not translucent, hence the flag changes before the color is set.
     */
    private fun applyStatusBarColor(activity: Activity, color: Int) = with(activity) {
        val window = window

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = color // status bar
    }

    /**
     * One state list drives both the box outline and the floating hint, so they share the accent.
     */
    private fun applyInputLayoutColors(view: TextInputLayout, stateList: ColorStateList) = with(view) {
        setBoxStrokeColorStateList(stateList)
        hintTextColor = stateList
    }

    /**
     * Accent color for dialog positive buttons, filled in by applyThemeColors.
     */
    private var dialogButtonColor: Int? = null

    private fun applyThemeColors() {
        // Runs in lifecycleScope, so the color lookups end with the activity. Each lookup is
        // independent: a Left result leaves that element's layout styling untouched while the
        // others still apply.
        lifecycleScope.launch {
            // Diagnostic info
            txtFeedbackDiagnosticInfo.apply {
                movementMethod = LinkMovementMethod.getInstance()
                // The footer string is turned into a Spanned, and LinkMovementMethod makes its
                // links tappable.
                text = getString(StringRes.feedback_info_footer).toSpanned()
            }

            // Navbar text color
            when (val navbarText = viewModel.getColor(MAIN_NAVBAR_TEXT_LIGHT, MAIN_NAVBAR_TEXT_DARK)) {
                is Either.Left -> {}
                is Either.Right -> {
                    toolbar.setTitleTextColor(navbarText.right)
                }
            }

            // Navbar background color
            when (val navbarBg = viewModel.getColor(MAIN_NAVBAR_BG_LIGHT, MAIN_NAVBAR_BG_DARK)) {
                is Either.Left -> {}
                is Either.Right -> {
                    toolbar.setBackgroundColor(navbarBg.right)
                    relativeHeader.setBackgroundColor(navbarBg.right)
                }
            }

            // Status bar color
            when (val statusBarBg = viewModel.getColor(MAIN_STATUSBAR_BG_LIGHT, MAIN_STATUSBAR_BG_DARK)) {
                is Either.Left -> {}
                is Either.Right -> {
                    applyStatusBarColor(this@FeedbackActivity, statusBarBg.right)
                }
            }

            // Footer text
            when (val footerText = viewModel.getColor(INTERNAL_TEXT_LIGHT, INTERNAL_TEXT_DARK)) {
                is Either.Left -> {}
                is Either.Right -> {
                    // setAlphaComponent replaces only the alpha byte, e.g. 0xFF333333 becomes
                    // 0xA3333333 (163 of 255, about 64% opacity).
                    txtFeedbackDiagnosticInfo.setTextColor(ColorUtils.setAlphaComponent(footerText.right, FOOTER_TEXT_ALPHA))
                }
            }

            // Send button background, accent color
            when (val accent = viewModel.getColor(LIST_ACCENT_LIGHT, LIST_ACCENT_DARK)) {
                is Either.Left -> {}
                is Either.Right -> {
                    // The pair keeps the ColorStateList for tint and input APIs and the raw int
                    // for highlight and dialog colors.
                    val stateListHandle = ColorStateList.valueOf(accent.right) to accent.right

                    ViewCompat.setBackgroundTintList(btnSendFeedback, stateListHandle.first)

                    applyInputLayoutColors(inputEmail, stateListHandle.first)
                    applyInputLayoutColors(inputDescription, stateListHandle.first)

                    editEmail.highlightColor = stateListHandle.second
                    editDescription.highlightColor = stateListHandle.second

                    // Save dialog button color into helper var
                    dialogButtonColor = stateListHandle.second
                }
            }
        }
    }

    /**
     * Each screen element has a light key and a dark key, and both are passed to getColor
     * together.
     */
    private companion object {
        // Theme color keys, light and dark variant
        const val MAIN_NAVBAR_TEXT_LIGHT = "main.navbar.text"
        const val MAIN_NAVBAR_TEXT_DARK = "dark.main.navbar.text"
        const val MAIN_NAVBAR_BG_LIGHT = "main.navbar.bg"
        const val MAIN_NAVBAR_BG_DARK = "dark.main.navbar.bg"
        const val MAIN_STATUSBAR_BG_LIGHT = "main.statusbar.bg"
        const val MAIN_STATUSBAR_BG_DARK = "dark.main.statusbar.bg"
        const val INTERNAL_TEXT_LIGHT = "internal.text"
        const val INTERNAL_TEXT_DARK = "dark.internal.text"
        const val LIST_ACCENT_LIGHT = "list.accent"
        const val LIST_ACCENT_DARK = "dark.list.accent"

        /**
         * Alpha applied to the footer text color on the 0–255 scale.
         */
        const val FOOTER_TEXT_ALPHA = 163
    }
}
