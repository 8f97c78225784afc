/*
 * Shows one transaction awaiting the user's decision and drives its approval by PIN, biometric
 * prompt or NFC card, or its rejection. The presenter returned by getViewModel() calls back into
 * the TransactionView methods here to recolor, animate, swap the keyboard's own key and move to
 * other screens, and many of those callbacks finish the activity after starting the next screen. A
 * second view model, detailViewModel, runs the pairing and confirm requests; their LiveData
 * results lead to the approved screen, the pairing error screen, or a reject through the
 * presenter. showTransaction must run first: it stores the theme colors in fields that later
 * dialogs, error states and header binding reuse. It also registers a one-shot layout listener
 * that hides the approve panel and asks the presenter for authentication once view sizes are
 * known.
 */
package com.zallador.idport.transaction;

import logging2.Logger;

import activation.callback.ActivationListener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.zallador.architecture.error.Failure;
import com.zallador.idport.R;
import com.zallador.idport.base.BaseCustomKeyboardActivity;
import com.zallador.idport.error.NetworkErrorActivity;
import com.zallador.idport.error.TransactionFailureActivity;
import com.zallador.idport.main.HomeActivity;
import com.zallador.idport.main.otp.OtpGeneratedActivity;
import com.zallador.idport.transaction.adapters.TransactionDetailAdapter;
import com.zallador.idport.transaction.models.Detail;
import com.zallador.idport.transaction.models.Header;
import com.zallador.idport.transaction.models.OnlineTransaction;
import com.zallador.idport.transaction.models.QRTransaction;
import com.zallador.idport.transaction.models.Transaction;
import com.zallador.idport.transaction.nfc.AttachNfcCardActivity;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.idport.utils.SessionCache;
import com.zallador.pininput.PinInputView;
import com.zallador.sensitiveuserinputview.SecureString;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import dagger.android.AndroidInjection;

import settings.ConfigValues;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

import java.util.List;

import kotlin.Unit;

import timber.log.Timber;

import ui.transaction.TransactionView;

import app.events.AppPreferences;

import app.result.Either;
import app.result.EitherKt;

import app.di.factory.PairingViewModelImpl;

import app.presentation.auth.TransactionDetailPresenter;

import app.transaction.MainThreadExecutor;

import app.pairing.ui.PairingErrorKt;

import activation.model.SdkException;

import app.biometric.BiometricMacAuthenticator;

import app.sheet.SheetState;

public class TransactionDetailActivity extends BaseCustomKeyboardActivity<TransactionView, TransactionDetailPresenter> implements TransactionView, AppBarLayout.OnOffsetChangedListener, ActivationListener {
    private static final String TAG = "TransactionDetailActivity";

    /**
     * Request code for the NFC card screen started by showOnlineTransaction; onActivityResult only
     * acts on results carrying this code.
     */
    private static final int REQUEST_NFC_TRANSACTION = 632;

    @BindView(R.id.toolbar_title) TextView txtCustomToolbarTitle;
    @BindView(R.id.header_image_Logo) SimpleDraweeView imgHeaderLogo;
    @BindView(R.id.header_title) TextView txtHeaderTitle;
    @BindView(R.id.header_description) TextView txtHeaderDescription;
    @BindView(R.id.header_summary) TextView txtHeaderSummary;
    @BindView(R.id.recycler_transaction_detail) RecyclerView recyclerTransactionDetail;
    @BindView(R.id.header_summary2_alias) TextView txtHeaderSummary2Alias;
    @BindView(R.id.header_summary2_label) TextView txtHeaderSummary2Label;
    @BindView(R.id.header_summary2_value) TextView txtHeaderSummary2Value;
    @BindView(R.id.header_summary2) LinearLayout linearHeaderSummary2;
    @BindView(R.id.pin_input) PinInputView pinInput;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.progress_container) LinearLayout linearProgress;
    @BindView(R.id.constraint_transaction_detail_root) CoordinatorLayout coordinatorTransactionDetailRoot;

    @BindView(R.id.btn_approve_transaction) Button btnApprove;
    @BindView(R.id.btn_reject_transaction) Button btnReject;
    @BindView(R.id.app_bar) AppBarLayout appBar;
    @BindView(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.relative_pinbar_container) RelativeLayout relativePinContainer;
    @BindView(R.id.text_error_message) TextView txtErrorText;
    @BindView(R.id.constraint_layout_approve) ConstraintLayout constraintLayoutApprove;
    @BindView(R.id.constraint_layout_first_part) ConstraintLayout constraintFirstPart;
    @BindView(R.id.constraint_header) ConstraintLayout constraintHeader;
    @BindView(R.id.constraint_layout_btns) ConstraintLayout constraintLayoutButtons;
    /**
     * Created in onCreate from the injected factory and used for two requests: pairDevice in
     * showTimeout and confirmTransaction in rejectTransaction.
     */
    private PairingViewModelImpl detailViewModel;

    /**
     * Holds the most recent of several dialogs (failure, loading, progress, activation).
     * showProgress(int) checks it so that a second progress dialog is not stacked over one still
     * showing, and showFingerprintPrompt dismisses it.
     */
    private MaterialDialog currentDialog;
    /**
     * Biometric setup dialog from dismissDialog2, kept apart from currentDialog so onStop can
     * dismiss it.
     */
    private MaterialDialog setupDialog;

    /**
     * The running title fade. showRemainingAttempts ends it before starting another, so the alpha
     * checks there see a final value of 0 or 1.
     */
    private AnimatorSet titleAnimator;

    /**
     * Color fields are filled by showTransaction from the config. Until then they hold the int
     * default 0, which is what any dialog built earlier would receive.
     */
    private int statusBarColor;
    private int navbarColor;
    private int headerBgColor;
    private int headerTextColor;
    private int subheaderTextColor;
    private int pinBarTextColor;
    private int neutralButtonColor;
    private int errorBgColor;

    /**
     * Read from preferences in showTransaction; it picks the "dark." color keys and is passed to
     * the detail adapter.
     */
    private boolean darkTheme;

    @Override
    public void onDataLoaded() {
        // Swaps the PIN dots for the progress container; scrollToTop swaps them back.
        linearProgress.setVisibility(View.VISIBLE);
        pinInput.setVisibility(View.GONE);
    }

    @Override
    public void showPinEntry() {
        // Restores the normal header color after setButtonsEnabled switched the header and approve
        // panel to the error color.
        constraintHeader.setBackgroundColor(headerBgColor);
        constraintLayoutApprove.setBackgroundColor(headerBgColor);
        txtErrorText.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        // Disables the custom keyboard so no digits can be typed while a request runs;
        // hideProgress re-enables it.
        disableKeyboard();
    }

    @Override
    public void setButtonsEnabled(boolean resetLock, boolean wrongPin) {
        // Puts the screen into its error state: resetLock chooses the "get a new PIN" message over
        // the wrong-PIN one, and both paths paint the header and approve panel with errorBgColor
        // until showPinEntry restores them.
        txtErrorText.setVisibility(View.VISIBLE);
        if (resetLock) {
            txtErrorText.setText(R.string.transaction_get_new_pin);
        } else {
            txtErrorText.setText(R.string.transaction_wrong_pin);
        }

        constraintHeader.setBackgroundColor(errorBgColor);
        constraintLayoutApprove.setBackgroundColor(errorBgColor);
        // Vibration and the dot shake run only when wrongPin is set, so a reset-lock message alone
        // appears without them.
        if(wrongPin) {
            IdportHelper.vibrateError(context);
            pinInput.playShakeAnimation(null);
        }
    }

    /**
     * Dismisses the current dialog unless it has been cancelled
     */
    @Override
    public void showFingerprintPrompt() {
        // currentDialog is null until the first dialog is built; a cancelled dialog is left alone.
        if (currentDialog != null) {
            if (!currentDialog.isCancelled()) {
                currentDialog.dismiss();
            }
        }
    }

    @Override
    public void showFailure() {
        // Whichever way the OK button is pressed, finishFromDialogCancel closes the screen through
        // onTransactionDetailOpened.
        currentDialog = new MaterialDialog.Builder(this)
                .title(R.string.tap_id_title)
                .content(R.string.tap_id_text)
                .positiveText(R.string.ok)
                .positiveColor(neutralButtonColor)
                .onPositive(this::finishFromDialogCancel)
                .show();
    }

    @Override
    public void showSuccess() {
        // Turns the keyboard's own key into a hint button that shows a toast telling the user how
        // to approve.
        customKeyboard.enableOwnKey();
        customKeyboard.setOwnKeyDrawable(ContextCompat.getDrawable(context, R.drawable.ic_custom_kbnt));
        customKeyboard.setOwnKeyListener(this::showTouchIdHint);
    }

    @Override
    public void showTransactionDetails() {
        // Replaces this screen with the unexpected-failure screen and finishes.
        startActivity(TransactionFailureActivity.createUnexpectedIntent(context));
        overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_slide_down);
        finish();
    }

    @Override
    public Context getContext() {
        // Returns the application context rather than the activity itself.
        return getApplicationContext();
    }

    @Override
    public void dismissDialog2() {
        // Non-cancelable dialog built by finishFlow after a permanently invalidated key. Settings
        // opens the security settings and Exit finishes; onAny makes retryAction run for every
        // button, so each button clears the pending mark set in finishFlow.
        setupDialog = new MaterialDialog.Builder(context).title(R.string.dialog_touch_id_title)
                .content(R.string.dialog_touch_id_content)
                .cancelable(false)
                .negativeText(R.string.settings)
                .onNegative(this::openSecuritySettings)
                .neutralText(R.string.exit)
                .onNeutral(this::finishActivity)
                .positiveText(R.string.retry)
                .onAny(this::retryAction)
                .show();
    }

    @Override
    public void showCancelDialog() {
        // The fingerprint icon is tinted with headerBgColor, so it follows the theme read in
        // showTransaction. If the drawable cannot be loaded the key gets a null drawable but keeps
        // its listener.
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_fingerprint);
        if (icon != null) {
            DrawableCompat.setTint(icon, headerBgColor);
        }
        customKeyboard.enableOwnKey();
        customKeyboard.setOwnKeyDrawable(icon);
        // Tapping the key calls finishFlow, which opens the biometric prompt.
        customKeyboard.setOwnKeyListener(this::onBiometricClick);
    }

    @Override
    public void showNfcPrompt() {
        // Also the fallback for finishFlow when the biometric prompt cannot be built: the key then
        // only shows the enter-PIN toast.
        customKeyboard.enableOwnKey();
        customKeyboard.setOwnKeyDrawable(ContextCompat.getDrawable(context, R.drawable.ic_nfc_large));
        customKeyboard.setOwnKeyListener(this::showPinHint);
    }

    /**
     * Shows the approve layout without animation
     */
    @Override
    public void showConfirmation() {
        updateApproveLayout(false);
    }

    @Override
    public void hidePinEntry() {
        // Replaces this screen with the already-authorized screen and finishes.
        startActivity(TransactionFailureActivity.createAuthorizedIntent(context));
        overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_slide_down);
        finish();
    }

    @Override
    public void hideProgress() {
        enableKeyboard();
    }

    @Override
    public void showTimeout() {
        // Sends the transaction message to pairDevice; observeResult routes success to the
        // approved screen and failure to the pairing error screen. onActivityResult also calls
        // this after the NFC screen returns RESULT_OK.
        Timber.v("Process the proid transaction...");
        detailViewModel.pairDevice(getViewModel().getTransactionMessage())
                .observe(this, this::observeResult);
    }

    @Override
    public void showRetry() {
        // Returns to the home screen with a clear-top intent, then finishes.
        startActivity(HomeActivity.newClearTopIntent(context));
        finish();
        overridePendingTransition(R.anim.not_slide_out, R.anim.anim_slide_right);
    }

    /**
     * No active internet connection
     */
    @Override
    public void enableInput() {
        // Starts the network error screen without finishing, so this screen stays underneath it in
        // the back stack.
        Intent newIntent = NetworkErrorActivity.getStartIntent(context);
        startActivity(newIntent);
        overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_slide_down);
    }

    /**
     * Closes the screen
     */
    @Override
    public void onTransactionDetailOpened() {
        finish();
        overridePendingTransition(R.anim.not_slide_out, R.anim.anim_slide_right);
    }

    @Override
    public void showTransaction(Transaction transaction, ConfigValues config) {
        // Both theme branches below read the same set of colors; the dark branch uses keys with a
        // "dark." prefix, except the shared "dialog.button.neutral". An exception while reading or
        // applying colors is only logged, and binding still goes on with whatever the fields hold
        // at that point.
        ResourceLookup resourceLookup = ResourceLookupFactory.create(config);
        darkTheme = AppPreferences.getInstance(context).isDarkModeAllowed();
        try {
            if (darkTheme) {
                pinBarTextColor = resourceLookup.getColorOrDefault("dark.transaction.pinbar.text");
                int buttonActiveColor = resourceLookup.getColorOrDefault("dark.transaction.button.accept.bg");
                int textActiveColor = resourceLookup.getColorOrDefault("dark.transaction.button.accept.text");
                int textInactiveColor = resourceLookup.getColorOrDefault("dark.transaction.button.decline.text");
                subheaderTextColor = resourceLookup.getColorOrDefault("dark.transaction.subheader.text");
                headerTextColor = resourceLookup.getColorOrDefault("dark.transaction.header.text");
                navbarColor = resourceLookup.getColorOrDefault("dark.transaction.navbar");
                int assistantDetailBgColor = resourceLookup.getColorOrDefault("dark.transaction.subheader.bg");
                neutralButtonColor = resourceLookup.getColorOrDefault("dialog.button.neutral");
                int keyboardDeleteColor = resourceLookup.getColorOrDefault("dark.keyboard.delete");
                int keyboardButtonTextColor = resourceLookup.getColorOrDefault("dark.keyboard.text");
                int keyboardButtonBgColor = resourceLookup.getColorOrDefault("dark.keyboard.bg");
                int keyboardFingercolor = resourceLookup.getColorOrDefault("dark.keyboard.icon");
                errorBgColor = resourceLookup.getColorOrDefault("dark.activity.error.bg");

                // Keyboard digits, delete key, background and own key take their colors from the
                // config before any own-key icon is set by the presenter callbacks.
                customKeyboard.setNumberTintColor(keyboardButtonTextColor);
                customKeyboard.setDeleteTintColor(keyboardDeleteColor);
                customKeyboard.setRootBackgroundColor(keyboardButtonBgColor);
                customKeyboard.setOwnKeyColor(resourceLookup.getColorOrDefault("dark.keyboard.icon"));
                customKeyboard.setOwnKeyColor(keyboardFingercolor);

                // Transaction type 0 is the only type that shows the channel logo;
                // showLockedMessage and hideHeaderLogo check the same type before touching the
                // logo.
                if (getViewModel().getTransactionType() == 0) {
                    imgHeaderLogo.setVisibility(View.VISIBLE);
                    headerBgColor = resourceLookup.getColorOrDefault("dark.transaction.header.bg");
                    statusBarColor = resourceLookup.getColorOrDefault("dark.transaction.statusbar.bg");
                } else {
                    imgHeaderLogo.setVisibility(View.GONE);
                    headerBgColor = resourceLookup.getColorOrDefault("dark.transaction.header.bg");
                    statusBarColor = resourceLookup.getColorOrDefault("dark.transaction.statusbar.bg");
                }

                // A "ui_main.darkTheme" entry in the config selects the app's dark background for
                // the PIN container; otherwise the accent color is used.
                if(config.hasBoolean("ui_main.darkTheme")) {
                    linearHeaderSummary2.setBackgroundColor(assistantDetailBgColor);
                    relativePinContainer.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_theme_bg));
                } else {
                    linearHeaderSummary2.setBackgroundColor(assistantDetailBgColor);
                    relativePinContainer.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                }
                // applyColors reads headerBgColor, statusBarColor and the text colors, so it must
                // run after they are assigned above.
                applyColors();
                // Both scrims use headerTextColor, which is the color the collapsed toolbar shows.
                collapsingToolbarLayout.setStatusBarScrimColor(headerTextColor);
                collapsingToolbarLayout.setContentScrimColor(headerTextColor);
                txtCustomToolbarTitle.setTextColor(subheaderTextColor);
                ViewCompat.setBackgroundTintList(btnApprove, ColorStateList.valueOf(buttonActiveColor));
                btnReject.setTextColor(textInactiveColor);
                btnApprove.setTextColor(textActiveColor);

                // MULTIPLY blends the spinner's own drawable with the pin bar text color instead
                // of replacing its pixels.
                progressBar.getIndeterminateDrawable().setColorFilter(pinBarTextColor, PorterDuff.Mode.MULTIPLY);
            } else {
                pinBarTextColor = resourceLookup.getColorOrDefault("transaction.pinbar.text");
                int buttonActiveColor = resourceLookup.getColorOrDefault("transaction.button.accept.bg");
                int textActiveColor = resourceLookup.getColorOrDefault("transaction.button.accept.text");
                int textInactiveColor = resourceLookup.getColorOrDefault("transaction.button.decline.text");
                subheaderTextColor = resourceLookup.getColorOrDefault("transaction.subheader.text");
                headerTextColor = resourceLookup.getColorOrDefault("transaction.header.text");
                navbarColor = resourceLookup.getColorOrDefault("transaction.navbar");
                int assistantDetailBgColor = resourceLookup.getColorOrDefault("transaction.subheader.bg");
                neutralButtonColor = resourceLookup.getColorOrDefault("dialog.button.neutral");
                int keyboardDeleteColor = resourceLookup.getColorOrDefault("keyboard.delete");
                int keyboardButtonTextColor = resourceLookup.getColorOrDefault("keyboard.text");
                int keyboardButtonBgColor = resourceLookup.getColorOrDefault("keyboard.bg");
                int keyboardFingercolor = resourceLookup.getColorOrDefault("keyboard.icon");
                errorBgColor = resourceLookup.getColorOrDefault("activity.error.bg");

                customKeyboard.setNumberTintColor(keyboardButtonTextColor);
                customKeyboard.setDeleteTintColor(keyboardDeleteColor);
                customKeyboard.setRootBackgroundColor(keyboardButtonBgColor);
                customKeyboard.setOwnKeyColor(resourceLookup.getColorOrDefault("keyboard.icon"));
                customKeyboard.setOwnKeyColor(keyboardFingercolor);

                if (getViewModel().getTransactionType() == 0) {
                    imgHeaderLogo.setVisibility(View.VISIBLE);
                    headerBgColor = resourceLookup.getColorOrDefault("transaction.header.bg");
                    statusBarColor = resourceLookup.getColorOrDefault("transaction.statusbar.bg");
                } else {
                    imgHeaderLogo.setVisibility(View.GONE);
                    headerBgColor = resourceLookup.getColorOrDefault("transaction.header.bg");
                    statusBarColor = resourceLookup.getColorOrDefault("transaction.statusbar.bg");
                }

                if(config.hasBoolean("ui_main.darkTheme")) {
                    linearHeaderSummary2.setBackgroundColor(assistantDetailBgColor);
                    relativePinContainer.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_theme_bg));
                } else {
                    linearHeaderSummary2.setBackgroundColor(assistantDetailBgColor);
                    relativePinContainer.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                }
                applyColors();
                collapsingToolbarLayout.setStatusBarScrimColor(headerTextColor);
                collapsingToolbarLayout.setContentScrimColor(headerTextColor);
                txtCustomToolbarTitle.setTextColor(subheaderTextColor);
                ViewCompat.setBackgroundTintList(btnApprove, ColorStateList.valueOf(buttonActiveColor));
                btnReject.setTextColor(textInactiveColor);
                btnApprove.setTextColor(textActiveColor);

                progressBar.getIndeterminateDrawable().setColorFilter(pinBarTextColor, PorterDuff.Mode.MULTIPLY);
            }

        } catch (Exception e) {
            Logger.recordException(e, false);
        }

        // Runs after the colors because bindHeader passes headerBgColor to the logo loader.
        bindHeader(transaction);
        // Registered here so the approve panel is hidden and authentication requested only after
        // the first layout has measured the views.
        addLayoutListener();
        setupDetailList(transaction.getDetails(), config);
        // Applies the configured PIN length and links the dots to onActivationChanged.
        setupPinInput(config);
    }


    @Override
    public void scrollToTop() {
        // Undoes onDataLoaded: hides the progress container and shows the PIN dots again.
        linearProgress.setVisibility(View.GONE);
        pinInput.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_approve_transaction)
    void approveTransaction() {
        // 800 ms tap guard shared with rejectTransaction through lastClickTime, which only moves
        // on an accepted tap. Taps at 10 000 ms and 10 500 ms: the second gives 500 < 800 and is
        // dropped, while a tap at 10 900 ms gives 900 and goes through.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
        lastClickTime = SystemClock.elapsedRealtime();
        getViewModel().onStart(context.getApplicationContext());
    }

    @Override
    public void showError() {
        // Acts as backspace: showError removes the last dot, while close and resetPinInput clear
        // them all.
        pinInput.removeDot();
    }

    @Override
    public void close() {
        pinInput.clearDots();
    }

    @Override
    public void resetPinInput() {
        pinInput.clearDots();
    }

    @Override
    public void showLockedMessage() {
        // Reverses updateApproveLayout: shrinks the logo to the collapsed height, animates the
        // padding back to normal and slides the approve panel down by its own height, off the
        // screen.
        animateHeaderHeight(getResources().getDimensionPixelSize(R.dimen.height_collapsed));
        animateFirstPartPaddingCollapse();
        slideApproveLayout(constraintLayoutApprove.getHeight());
        // Turns scrolling back on, so the app bar can collapse and snap again after
        // updateApproveLayout limited it to SNAP.
        setAppBarScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        if(getViewModel().getTransactionType() == 0) {
            fadeInHeaderLogo();
        }
    }

    /**
     * Appends a character to PIN input
     *
     * @param character The character to append
     */
    @Override
    public void appendCharacter(char character) {
        // Only the dot count grows; the typed character is not stored here.
        pinInput.addDot();
    }

    /**
     * Fades the toolbar title in when {@code remaining} is 0 and out otherwise
     *
     * @param remaining Value deciding whether the title is shown
     */
    @Override
    public void showRemainingAttempts(int remaining) {
        if (titleAnimator != null) {
            // Ending the running animator jumps the alpha to its end value, so a half-finished
            // fade cannot make both checks below fail.
            titleAnimator.end();
        }

        // Fades the title in only from full transparency. The fade waits duration + 50 ms, so with
        // a duration of d ms it starts at d + 50 and ends at 2d + 50. Any alpha between 0 and 1
        // matches neither branch and is left unchanged.
        if (remaining == 0 && txtCustomToolbarTitle.getAlpha() == 0f) {
            int duration = getResources().getInteger(R.integer.animation_duration_long);
            ObjectAnimator alphaAnimator = ObjectAnimator
                    .ofFloat(txtCustomToolbarTitle, View.ALPHA, 0f, 1f)
                    .setDuration(duration);
            titleAnimator = new AnimatorSet();
            titleAnimator.play(alphaAnimator).after(duration + 50);
            titleAnimator.start();
        } else if (remaining != 0 && txtCustomToolbarTitle.getAlpha() == 1) {
            int duration = getResources().getInteger(R.integer.animation_duration_long);
            ObjectAnimator alphaAnimator = ObjectAnimator
                    .ofFloat(txtCustomToolbarTitle, View.ALPHA, 1f, 0f)
                    .setDuration(duration);
            titleAnimator = new AnimatorSet();
            titleAnimator.play(alphaAnimator);
            titleAnimator.start();
        }
    }


    @Override
    public void clearInput() {
        // Same layout change as showConfirmation, but animated.
        updateApproveLayout(true);
    }

    /**
     * Opens the OTP screen for the given {@code otp}
     *
     * @param otp OTP code to display
     */
    @Override
    public void showMessage(String otp) {
        // Passes the OTP to the OTP screen, then finishes so that back does not return here.
        startActivity(OtpGeneratedActivity.createIntent(context, otp));
        overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_slide_down);
        finish();
    }

    @Override
    public void showOnlineTransaction(OnlineTransaction transaction, SecureString pin) {
        // Hands the transaction and the entered PIN to the NFC card screen; the outcome comes back
        // through onActivityResult with REQUEST_NFC_TRANSACTION.
        Intent intent = AttachNfcCardActivity.Companion.createTransactionIntent(context, transaction, pin);
        startActivityForResult(intent, REQUEST_NFC_TRANSACTION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_NFC_TRANSACTION) {
            // RESULT_OK goes on to pairing. Result code 0, the value of RESULT_CANCELED, also
            // closes this screen, and every non-OK code is reported to the presenter as an
            // SdkException carrying the code and an empty message.
            if (resultCode == RESULT_OK) {
                showTimeout();
            } else {
                if (resultCode == 0) {
                    onTransactionDetailOpened();
                }
                getViewModel().onError(new SdkException(resultCode, ""));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the presenter decides what back does; the toolbar home button
        // calls the same method with false.
        getViewModel().onVisibilityChanged(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so viewModelFactory is set before the
        // ViewModelProvider uses it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        detailViewModel = new ViewModelProvider(this, viewModelFactory).get(PairingViewModelImpl.class);
        setContentView(R.layout.activity_transaction_detail);
        // Binding must follow setContentView so the @BindView targets exist; setModelView comes
        // last so presenter callbacks find the views bound.
        ButterKnife.bind(this, this);
        setupActionBar(1, "");
        setModelView(this);
    }

    /**
     * Creates a biometric session from SessionCache and shows the system prompt, with callbacks
     * run by MainThreadExecutor. Success hands the authenticator to the presenter to approve,
     * while errors and failed attempts are only logged. Any exception while building the prompt is
     * logged and switches the keyboard's own key to the NFC icon.
     */
    @TargetApi(23)
    @Override
    public void finishFlow() {
        try {
            BiometricMacAuthenticator authenticator = SessionCache
                    .getActiveInstance(context)
                    .createSession(context);

            BiometricPrompt prompt = new BiometricPrompt(this, new MainThreadExecutor(),
                    new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);
                            Logger.logWarning(TAG, "onAuthenticationError");
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            Logger.logWarning(TAG, "onAuthenticationFailed");
                        }

                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            Logger.logDebug(TAG, "onAuthenticationSucceeded");
                            getViewModel().approveWithBiometrics(context, authenticator);
                        }
                    });

            BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(R.string.transaction_biometric_dialog_title))
                    .setNegativeButtonText(getString(R.string.cancel))
                    .build();

            // Authenticating with the session's CryptoObject ties a successful prompt to the key
            // that approveWithBiometrics then uses.
            prompt.authenticate(info, authenticator.getCryptoObject());
        } catch (Exception e) {
            Logger.recordException(e, false);
            showNfcPrompt();
            // A keystore key is permanently invalidated, for example after biometric enrolment
            // changes. Biometrics are then turned off in preferences, and the setup dialog is shown
            // and marked pending in the view model until a dialog button clears the mark.
            if (e.getCause() instanceof KeyPermanentlyInvalidatedException) {
                dismissDialog2();
                getViewModel().setPendingReset();
                AppPreferences.getInstance(context).setFingerprintAllowed(false);
            }
        }
    }

    @Override
    public void onActivationChanged() {
        // Runs when the last PIN dot fills, as the complete listener set in setupPinInput.
        getViewModel().approveWithPin(context.getApplicationContext());
    }

    /**
     * Triggers when offset of AppBarLayout has been changed
     *
     * @param offset Current vertical offset of the appBarLayout, between [-appBarHeight;0].
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Forwards the app bar offset together with the toolbar height and scrim trigger, so the
        // presenter can work out the sheet state that updateApproveLayout and hideHeaderLogo read.
        // Offsets only arrive between onResume and onPause.
        getViewModel().onSheetOffsetChanged(offset, collapsingToolbarLayout.getHeight(), collapsingToolbarLayout.getScrimVisibleHeightTrigger());
    }

    // Lifecycle

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home arrow is handed to the presenter with false; back uses true.
        if (id == android.R.id.home) {
            getViewModel().onVisibilityChanged(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appBar.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added here and removed in onPause, so offsets are tracked only while the screen is in
        // the foreground.
        appBar.addOnOffsetChangedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The setup dialog is dismissed whenever the activity stops. The field is not cleared, so
        // a later dismissDialog2 simply replaces it.
        if (setupDialog != null) {
            setupDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        // Non-cancelable, so the only way out is OK, which closes this screen.
        currentDialog = new MaterialDialog.Builder(this)
                .title(R.string.need_active_title)
                .positiveText(R.string.ok)
                .positiveColor(neutralButtonColor)
                .cancelable(false)
                .onPositive(this::finishFromDialogPositive)
                .show();
    }

    @Override
    public void showProgress(int messageResId) {
        // If a dialog is still showing, the new request is ignored, so its message is not
        // replaced.
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                return;
            }
        }

        // Indeterminate spinner tinted with headerTextColor; it cannot be cancelled, so only a
        // later dismissal removes it.
        currentDialog = new MaterialDialog.Builder(context)
                .content(messageResId)
                .progress(true, 0)
                .widgetColor(headerTextColor)
                .cancelable(false)
                .theme(Theme.LIGHT)
                .show();
    }

    @Override
    protected String getScreenName() {
        return "O2_F4";
    }

    // Listeners

    @OnClick(R.id.btn_reject_transaction)
    void rejectTransaction() {
        // Shares the 800 ms tap guard with approveTransaction.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
        lastClickTime = SystemClock.elapsedRealtime();
        // Whatever value confirmTransaction delivers, onRejectResult rejects through the
        // presenter.
        detailViewModel.confirmTransaction(getViewModel().getTransactionMessage())
                .observe(this, this::onRejectResult);
    }

    @Override
    public void showTouchIdPrompt() {
        // The OK button closes this screen through finishFromDialogNeutral.
        currentDialog = new MaterialDialog.Builder(this)
                .title(R.string.activate_touch_id_title)
                .content(R.string.activate_touch_id_text)
                .positiveText(R.string.ok)
                .positiveColor(neutralButtonColor)
                .onPositive(this::finishFromDialogNeutral)
                .show();
    }

    private void openSecuritySettings(MaterialDialog dialog, DialogAction which) {
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        // Request code 0 matches nothing in onActivityResult here, so returning from settings only
        // reaches super.
        startActivityForResult(intent, 0);
    }

    private void finishActivity(MaterialDialog dialog, DialogAction which) {
        finish();
    }

    private void retryAction(MaterialDialog dialog, DialogAction which) {
        // Runs for any button of the setup dialog, because it is registered with onAny.
        getViewModel().clearPendingReset();
    }

    private void finishFromDialogPositive(MaterialDialog dialog, DialogAction which) {
        onTransactionDetailOpened();
    }

    private void observeResult(Either result) {
        // Left values go to onFailure and right values to onSuccess; both return Unit.INSTANCE to
        // fit the Kotlin function types that fold expects.
        EitherKt.fold(
                result,
                this::onFailure,
                this::onSuccess
        );
    }

    private Object onFailure(Failure failure) {
        Timber.w("An error has occurred: %s", failure);
        // Opens the pairing error screen for the failure and finishes this one.
        PairingErrorKt.openPairingErrorScreen(this, failure);
        finish();
        return Unit.INSTANCE;
    }

    private Object onSuccess(Unit aUnit) {
        Timber.v("Start transaction approved activity");
        openApprovedScreen();
        return Unit.INSTANCE;
    }

    private void onRejectResult(Boolean aBoolean) {
        // The Boolean result is ignored; every result from confirmTransaction leads to a reject.
        getViewModel().reject(context.getApplicationContext());
    }

    private void showPinHint(View view) {
        Toast.makeText(context, R.string.enter_pin_hint, Toast.LENGTH_LONG).show();
    }

    private void onBiometricClick(View view) {
        finishFlow();
    }

    private void showTouchIdHint(View view) {
        Toast.makeText(context, R.string.approve_transaction_hint, Toast.LENGTH_LONG).show();
    }

    private void finishFromDialogCancel(MaterialDialog dialog, DialogAction which) {
        onTransactionDetailOpened();
    }

    private void finishFromDialogNeutral(MaterialDialog dialog, DialogAction which) {
        onTransactionDetailOpened();
    }

    // private methods

    /**
     * Shows the approve layout and makes room for it by adjusting the first part's padding
     * or the header logo height.
     */
    private void updateApproveLayout(boolean showHeader) {
        // Makes the approve panel visible, then asks the presenter how much vertical space is left
        // once the root height, panel height, app bar height and status bar height are counted. A
        // positive result is spare room added as padding around the first part; zero or less
        // shrinks the logo by that amount.
        constraintLayoutApprove.setVisibility(View.VISIBLE);

        int padding = getViewModel().computeOffset(
                coordinatorTransactionDetailRoot.getHeight(),
                constraintLayoutApprove.getHeight(),
                appBar.getHeight(),
                getViewModel().getStatusBarHeight(context.getApplicationContext())
        );

        // Padding 30 adds 15 above and 15 below. Integer halving drops the odd pixel on the direct
        // paths, so 31 also adds 15 and 15, while animateFirstPartPaddingExpand puts the remainder
        // on top.
        if (padding > 0) {
            // Only a fully expanded sheet gets an animated padding change, and only when
            // showHeader is set; otherwise the padding is applied at once.
            if (getViewModel().getState() == SheetState.FULLY_EXPANDED) {
                if (showHeader) {
                    animateFirstPartPaddingExpand(padding);
                } else {
                    constraintFirstPart.setPadding(
                            0,
                            constraintFirstPart.getPaddingTop() + padding / 2,
                            0,
                            constraintFirstPart.getPaddingBottom() + padding / 2);
                }
            } else {
                constraintFirstPart.setPadding(
                        0,
                        constraintFirstPart.getPaddingTop() + padding / 2,
                        0,
                        constraintFirstPart.getPaddingBottom() + padding / 2);
                // The app bar is expanded, with animation only when showHeader is set.
                appBar.setExpanded(true, showHeader);
            }
        } else {
            hideHeaderLogo(showHeader);
            // With the logo 120 px tall and padding -40, the logo is set to 80 px; with padding 0
            // it keeps its height but is still hidden.
            int expectedHeight = imgHeaderLogo.getHeight() + padding;
            if(getViewModel().getState() != SheetState.FULLY_EXPANDED) {
                setHeaderLogoHeight(expectedHeight);
                appBar.setExpanded(true, showHeader);
            } else {
                applyHeaderHeight(showHeader, expectedHeight);
            }
        }
        // setScrollFlags replaces all flags, so only SNAP remains and SCROLL is dropped; the
        // toolbar stops scrolling until showLockedMessage sets SCROLL again.
        setAppBarScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);

        if (showHeader) {
            // Slides the panel back from the offset hideApproveLayout gave it, or jumps there when
            // no animation is wanted.
            slideApproveLayout(0);
        } else {
            constraintLayoutApprove.setTranslationY(0);
        }
    }

    private void fadeInHeaderLogo() {
        // The view becomes VISIBLE only when the 100 ms fade ends. setListener replaces any
        // listener left from fadeOutHeaderLogo on the same view animator.
        imgHeaderLogo.animate()
                .alpha(1f)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        imgHeaderLogo.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void openApprovedScreen() {
        // Replaces this screen with the approved screen and finishes.
        startActivity(TransactionApprovedActivity.createIntent(context));
        overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_slide_down);
        finish();
    }

    private void addLayoutListener() {
        // Heights are zero before the first layout, so this work waits for a global layout
        // callback.
        ViewTreeObserver viewTreeObserver = coordinatorTransactionDetailRoot.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once: pads the list for the button bar, moves the approve panel out of view
                // and then asks the presenter to start authentication. The listener removes
                // itself, so later layouts do not repeat this.
                updateRecyclerPadding();
                hideApproveLayout();
                getViewModel().onAuthenticationRequested();

                ViewTreeObserver obs = coordinatorTransactionDetailRoot.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void fadeOutHeaderLogo() {
        // Ends with INVISIBLE rather than GONE, so the logo keeps its space in the layout.
        imgHeaderLogo.animate()
                .alpha(0f)
                .setDuration(getResources().getInteger(R.integer.animation_duration_long))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        imgHeaderLogo.setVisibility(View.INVISIBLE);
                    }
                });
    }

    private void animateHeaderHeight(int newHeight) {
        // Starts from the logo's measured height and sets the layout height on every frame through
        // onHeaderHeightAnimated.
        ValueAnimator animator = ValueAnimator.ofInt(imgHeaderLogo.getMeasuredHeight(), newHeight);
        animator.addUpdateListener(this::onHeaderHeightAnimated);
        animator.setDuration(
                getResources().getInteger(R.integer.animation_duration_long)
        ).start();
    }

    private void slideApproveLayout(int toTop) {
        // A target of 0 puts the panel back in place and its own height pushes it below; the view
        // animator starts by itself on the next frame, so no start call is needed.
        constraintLayoutApprove.animate()
                .translationY(toTop)
                .setDuration(
                        getResources().getInteger(R.integer.animation_duration_long))
                .setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public static Intent createOfflineIntent(Context context, QRTransaction transaction) {
        // putExtra needs a Parcelable or Serializable value, so QRTransaction must be one of them
        // for this to compile.
        Intent intent = new Intent(context, TransactionDetailActivity.class);
        intent.putExtra("TransactionDetailViewModel.INTENT_OFFLINE_TRANSACTION", transaction);
        return intent;
    }

    public static Intent createOnlineIntent(Context context, OnlineTransaction transaction) {
        // Online transactions opened here have both the push flag and the open-keyboard flag set
        // to false.
        return buildOnlineIntent(context, transaction, false, false);
    }

    static Intent buildOnlineIntent(Context context, OnlineTransaction transaction, boolean fromPush, boolean keyboard) {
        // Package-private builder that also carries the push flag and the open-keyboard flag as
        // extras.
        Intent intent = new Intent(context, TransactionDetailActivity.class);
        intent.putExtra("TransactionDetailViewModel.INTENT_ONLINE_TRANSACTION", transaction);
        intent.putExtra("TransactionDetailViewModel.INTENT_FROM_PUSH", fromPush);
        intent.putExtra("TransactionDetailViewModel.INTENT_OPEN_KEYBOARD", keyboard);
        return intent;
    }

    /**
     * Animates the header padding back to the normal padding.
     */
    private void animateFirstPartPaddingCollapse() {
        int normalPadding = getResources().getDimensionPixelSize(R.dimen.header_padding);
        // paddingDiff is the total padding above normal on both sides. With normal 16, top 31 and
        // bottom 31, it is 30; at time 0 each side gets 16 + 15 = 31, at 0.5 it gets 16 + 7 = 23,
        // and at 1 it gets 16.
        int paddingDiff = constraintFirstPart.getPaddingTop() - normalPadding + constraintFirstPart.getPaddingBottom() - normalPadding;
        // A view Animation is used because applyTransformation is called on every frame, which
        // lets it set the padding directly.
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int paddingDelta = (int) (paddingDiff * (1 - interpolatedTime) / 2);
                constraintFirstPart.setPadding(0, normalPadding + paddingDelta, 0, normalPadding + paddingDelta);
            }
        };
        animation.setDuration(getResources().getInteger(R.integer.animation_duration_long));
        constraintFirstPart.startAnimation(animation);
    }

    /**
     * Animates the first part's padding, adding {@code padding} split between top and bottom.
     *
     * @param padding The extra padding to add
     */

    private void animateFirstPartPaddingExpand(int padding) {
        int viewPadding = constraintFirstPart.getPaddingTop();
        int viewPaddingBottom = constraintFirstPart.getPaddingBottom();
        // less is the half added to each side and more the odd pixel, put on top from the first
        // frame. Padding 31 gives less 15 and more 1, so top grows by 16 and bottom by 15.
        int less = padding / 2;
        int more = padding % 2;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int paddingDelta = (int) (interpolatedTime * less);
                constraintFirstPart.setPadding(0, viewPadding + paddingDelta + more, 0, viewPaddingBottom + paddingDelta);
            }
        };
        animation.setDuration(getResources().getInteger(R.integer.animation_duration_long));
        constraintFirstPart.startAnimation(animation);
    }

    /**
     * Hides the header logo view.
     * Fades it out when animated and the app bar is not collapsed, otherwise hides it at once.
     */
    private void hideHeaderLogo(boolean showHeader) {
        // Non-zero transaction types are skipped, since showTransaction already set their logo to
        // GONE.
        if (getViewModel().getTransactionType() == 0) {
            // Fades only when animation is wanted and the sheet is not collapsed; otherwise the
            // logo is hidden at once.
            if(getViewModel().getState() != SheetState.COLLAPSED && showHeader) {
                fadeOutHeaderLogo();
            } else {
                hideLogoImmediately();
            }
        }
    }

    private void hideLogoImmediately() {
        // Alpha is zeroed as well, so a later fadeInHeaderLogo starts from fully transparent.
        imgHeaderLogo.setAlpha(0f);
        imgHeaderLogo.setVisibility(View.INVISIBLE);
    }

    private void onHeaderHeightAnimated(ValueAnimator anim) {
        // ValueAnimator.ofInt yields Integer values, so this cast unboxes them.
        int val = (int) anim.getAnimatedValue();
        setHeaderLogoHeight(val);
    }

    private void applyHeaderHeight(boolean showHeader, int expectedHeight) {
        // Animated from the measured height when showHeader is set. The other branch writes the
        // height without calling setLayoutParams, so it applies on the next layout pass.
        if (showHeader) {
            animateHeaderHeight(expectedHeight);
        } else {
            imgHeaderLogo.getLayoutParams().height = expectedHeight;
        }
    }

    private void applyColors() {
        // Reads the color fields, so it must be called after showTransaction has assigned them.
        IdportHelper.setStatusBarColor(this, statusBarColor);
        IdportHelper.tintHomeIcon(this, navbarColor);
        constraintHeader.setBackgroundColor(headerBgColor);
        constraintLayoutApprove.setBackgroundColor(headerBgColor);
        // Sets only the dot color; setupPinInput applies it again together with the PIN length.
        pinInput.applyConfig(
                new PinInputView.PinInputConfig()
                        .setDotColor(pinBarTextColor)
        );
        txtHeaderTitle.setTextColor(headerTextColor);
        txtHeaderDescription.setTextColor(headerTextColor);
        txtHeaderSummary.setTextColor(headerTextColor);

        txtHeaderSummary2Alias.setTextColor(subheaderTextColor);
        txtHeaderSummary2Label.setTextColor(subheaderTextColor);
        txtHeaderSummary2Value.setTextColor(subheaderTextColor);
    }

    private void hideApproveLayout() {
        // setY pushes the panel down by its own height, which leaves that height as translationY.
        // The panel is then GONE until updateApproveLayout makes it visible and slides it back to
        // 0.
        constraintLayoutApprove.setY(constraintLayoutApprove.getY() + constraintLayoutApprove.getHeight());
        constraintLayoutApprove.setVisibility(View.GONE);
    }

    private void setupDetailList(List<Detail> details, ConfigValues configValues) {
        // A null list leaves the RecyclerView with no adapter.
        if (details == null) return;
        recyclerTransactionDetail.setHasFixedSize(true);
        recyclerTransactionDetail.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the config and the dark-theme flag so the rows match the header colors.
        recyclerTransactionDetail.setAdapter(new TransactionDetailAdapter(details, configValues, darkTheme));
    }

    private void updateRecyclerPadding() {
        // Bottom padding equal to the button bar's height lets the last rows scroll clear of the
        // buttons.
        recyclerTransactionDetail.setPadding(0, 0, 0, constraintLayoutButtons.getHeight());
    }

    private void bindHeader(Transaction transaction) {
        // Set header image
        String channelId = transaction.getChannel().getChannelId();
        // The logo loader gets headerBgColor, so this must run after the colors have been read.
        IdportHelper.loadAppLogo(context, channelId, imgHeaderLogo, headerBgColor);

        // Set header text content
        Header header = transaction.getHeader();
        bindTitle(header);
        bindSummary(header);
        bindDescription(header);
        bindSummary2(header);
    }

    private void bindDescription(Header header) {
        String description = header.getDescription();
        // A null or empty description hides the view. Nothing here sets it back to VISIBLE, so a
        // second bind would not show it again.
        if (TextUtils.isEmpty(description)) {
            txtHeaderDescription.setVisibility(View.GONE);
        } else {
            txtHeaderDescription.setText(description);
        }
    }

    private void setHeaderLogoHeight(int newHeight) {
        ViewGroup.LayoutParams params = imgHeaderLogo.getLayoutParams();
        params.height = newHeight;
        // setLayoutParams asks for a new layout, so the height change shows on the next frame.
        imgHeaderLogo.setLayoutParams(params);
    }

    private void setAppBarScrollFlags(int flags) {
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        // Replaces every scroll flag with the given set rather than adding to them.
        params.setScrollFlags(flags);
        collapsingToolbarLayout.setLayoutParams(params);
    }

    private void bindSummary(Header header) {
        String summary = header.getSummary();
        if (TextUtils.isEmpty(summary)) {
            txtHeaderSummary.setVisibility(View.GONE);
        } else {
            txtHeaderSummary.setText(summary);
        }
    }

    private void bindSummary2(Header header) {
        Detail detail = header.getSummary2();
        // A missing summary2 hides the whole row.
        if (detail != null) {
            linearHeaderSummary2.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(detail.getLabel())) {
                txtHeaderSummary2Label.setVisibility(View.GONE);
            } else {
                txtHeaderSummary2Label.setText(detail.getLabel());
            }

            if (TextUtils.isEmpty(detail.getValue())) {
                txtHeaderSummary2Value.setVisibility(View.GONE);
            } else {
                txtHeaderSummary2Value.setText(detail.getValue());
            }

            if (TextUtils.isEmpty(detail.getAlias())) {
                txtHeaderSummary2Alias.setVisibility(View.GONE);
            } else {
                txtHeaderSummary2Alias.setText(detail.getAlias());
            }

            // If label, value and alias are all empty, the row is hidden as well, so it never
            // shows as an empty band.
            if (txtHeaderSummary2Label.getVisibility() == View.GONE &&
                    txtHeaderSummary2Value.getVisibility() == View.GONE &&
                    txtHeaderSummary2Alias.getVisibility() == View.GONE) {
                linearHeaderSummary2.setVisibility(View.GONE);
            }


        } else {
            linearHeaderSummary2.setVisibility(View.GONE);
        }
    }

    private void bindTitle(Header header) {
        String title = header.getTitle();
        if (TextUtils.isEmpty(title)) {
            txtHeaderTitle.setVisibility(View.GONE);
        } else {
            txtHeaderTitle.setText(title);
        }
        // The toolbar title is always set, even when empty, and starts transparent so
        // showRemainingAttempts can fade it in when the app bar collapses.
        txtCustomToolbarTitle.setText(title);
        txtCustomToolbarTitle.setAlpha(0f);
    }

    private void setupPinInput(ConfigValues configValues) {
        // The dot count comes from config. Filling all dots calls onActivationChanged, which asks the
        // view model to verify the PIN.
        int pinLength = configValues.getInt("pinLength");
        // The dot color is applied again together with the length from the config.
        pinInput.applyConfig(
                new PinInputView.PinInputConfig()
                        .setDotColor(pinBarTextColor)
                        .setPinLength(pinLength)
        );
        pinInput.setCompleteListener(this);
    }
}
