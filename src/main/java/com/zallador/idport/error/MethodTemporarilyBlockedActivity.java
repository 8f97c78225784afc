/*
 * Shows the screen for an authentication method that is blocked until a set time. It counts down
 * the time left in the description and moves to HomeActivity when the time runs out.
 * getStartIntent writes the deadline as epoch milliseconds in the "blocked_until" extra. onCreate
 * subtracts the current time and drives a CountDownTimer that ticks once a second, and onDestroy
 * cancels it. The buttons and callbacks work as on the permanently blocked screen: restart through
 * LauncherActivity, account removal through ErrorViewModel, a progress dialog, and moves to
 * WelcomeActivity or NetworkErrorActivity.
 */
package com.zallador.idport.error;

import logging2.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zallador.idport.LauncherActivity;
import com.zallador.idport.R;
import com.zallador.idport.activation.WelcomeActivity;
import com.zallador.idport.base.BaseErrorActivity;
import com.zallador.idport.main.HomeActivity;
import com.zallador.idport.utils.IdportHelper;

import viewmodel.ErrorViewModel;

import app.network.api.ApiService;

import settings.ConfigClient;
import settings.ResourceLookupFactory;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.events.AppPreferences;

/**
 * Activity showing the fact that some auth method is blocked until a given time, with a countdown to that time.
 */
public class MethodTemporarilyBlockedActivity extends BaseErrorActivity<ApiService,ErrorViewModel> implements
        ApiService {

    /**
     * Progress dialog from onDataLoaded; null until then, which is why scrollToTop checks it.
     */
    private MaterialDialog dialog;
    /**
     * Dialog content color from configuration; 0 means none, and showConfirmDialog then keeps the
     * default.
     */
    private int textColor = 0;
    /**
     * Kept so onDestroy can cancel it; without that, onFinish could still start HomeActivity after
     * this screen is gone.
     */
    private CountDownTimer countDownTimer;

    /**
     * Prepare MethodTemporarilyBlockedActivity start intent.
     *
     * @param context             Context of activity from where the MethodTemporarilyBlockedActivity is called.
     * @param availabilityEpochMs Epoch timestamp in SECONDS since when auth method will be again available.
     * @return Intent with bundled extra "blocked_until".
     */
    public static Intent getStartIntent(Context context, Long availabilityEpochMs) {
        Intent intent = new Intent(context, MethodTemporarilyBlockedActivity.class);
        // Seconds are multiplied by 1000 so the extra holds epoch milliseconds, the unit that
        // Date.getTime uses in onCreate; 90 seconds becomes 90 000. The Long is unboxed here, so
        // passing null throws NullPointerException.
        intent.putExtra("blocked_until", availabilityEpochMs * 1000);
        IdportHelper.withNewTaskFlags(intent);
        return intent;
    }

    private void onDialogButtonClick(View v) {
        // Drops a tap that comes within 800 ms of the last accepted one; this lastClickTime is
        // shared with openLauncher, so both buttons block each other.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        showConfirmDialog();
    }

    private void openLauncher(View v) {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        startActivity(LauncherActivity.Companion.createRestartIntent(context));
    }

    /**
     * Target of the dialog's confirm action; the dialog and action arguments are not used.
     */
    private void onConfirmAction(MaterialDialog dialog, DialogAction which) {
        getViewModel().removeAccount(context);
    }

    /**
     * Shows a confirmation dialog; confirming hands over to the view model.
     */
    private void showConfirmDialog() {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(R.string.remove_account_dialog_title)
                .content(R.string.remove_account_dialog_content)
                .positiveText(R.string.remove_account_dialog_positive)
                .negativeText(R.string.remove_account_dialog_negative)
                .onPositive((dialog1, which) -> onConfirmAction(dialog1, which));

        // The accent is applied only when nonzero; 0 keeps the default button colors.
        if (dialogAccent != 0) {
            builder.positiveColor(dialogAccent);
            builder.negativeColor(dialogAccent);
        }
        if (textColor != 0) {
            builder.contentColor(textColor);
        }
        builder.show();
    }

    @Override
    public void cancel() {
        startActivity(WelcomeActivity.createDefaultIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        finish();
    }


    @Override
    public void onDataLoaded() {
        // Non-cancelable, indeterminate progress dialog; it is stored so scrollToTop can close it.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .cancelable(false)
                .progress(true, 0)
                .content(R.string.remove_account_progress);
        if (dialogAccent != 0) {
            builder.widgetColor(dialogAccent);
        }
        dialog = builder.show();
    }

    @Override
    public void reset() {
        // Same as enableInput: goes to NetworkErrorActivity and finishes.
        enableInput();
    }

    @Override
    public void enableInput() {
        startActivity(NetworkErrorActivity.getStartIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        finish();
    }

    @Override
    public void scrollToTop() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception while reading the color is recorded and swallowed, so textColor stays 0
        // and the countdown still starts.
        try {
            ConfigClient configClient = new ConfigClient(context);
            textColor = ResourceLookupFactory.create(
                    configClient.getStoredRevision(AppPreferences.getInstance(context).getTmpDomain()))
                    .getColor("dialog.text", 0);
        } catch (Exception e) {
            Logger.recordException(e, true);
        }

        // Milliseconds left, computed as the deadline minus now. Example: a deadline of 5 000 000
        // and a current time of 1 400 000 give 3 600 000, one hour. A missing extra reads as 0 and
        // gives a negative value, as does a deadline already past.
        long blockedUntil = getIntent().getLongExtra("blocked_until", 0) - new Date().getTime();

        // CountDownTimer calls onFinish at once for a zero or negative duration, so a missing or
        // expired deadline goes straight to HomeActivity.
        countDownTimer = new CountDownTimer(blockedUntil, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 3 725 000 ms gives 1 hour, 62 % 60 = 2 minutes and 3 725 % 60 = 5
                // seconds. Hours are not wrapped at 24, so 30 hours shows as 30.
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;
                // %02d pads to at least two digits in the default locale; it sets a minimum only,
                // so 100 hours shows three digits. The example above prints 01, 02 and 05.
                String hoursString = String.format(Locale.getDefault(), "%02d", hours);
                String minutesString = String.format(Locale.getDefault(), "%02d", minutes);
                String secondsString = String.format(Locale.getDefault(), "%02d", seconds);
                txtDescription.setText(getString(R.string.method_temporarily_blocked_description, hoursString,
                        minutesString, secondsString));
            }

            @Override
            public void onFinish() {
                // When the deadline is reached, opens HomeActivity through its clear-top intent
                // and closes this screen.
                startActivity(HomeActivity.newClearTopIntent(context));
                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                finish();
            }
        }.start();

        setModelView(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops further ticks and the onFinish navigation once the screen is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        return this::openLauncher;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return this::onDialogButtonClick;
    }

    @Override
    protected String getScreenName() {
        return "E8";
    }

    @Override
    protected int getTitleResId() {
        return R.string.method_temporarily_blocked_title;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.method_temporarily_blocked_description;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.method_temporarily_blocked_button_bottom;
    }

    @Override
    protected int getTopButtonTextResId() {
        return R.string.method_temporarily_blocked_button_top;
    }
}
