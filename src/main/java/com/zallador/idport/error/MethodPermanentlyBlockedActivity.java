/*
 * Shows the screen for an authentication method that is blocked for good, with two ways out. The
 * bottom button restarts the app through LauncherActivity. The top button opens a dialog whose
 * confirm action calls ErrorViewModel.removeAccount. The screen also answers the callbacks it
 * overrides: onDataLoaded puts up a non-cancelable progress dialog and scrollToTop dismisses it.
 * cancel moves to WelcomeActivity, while reset and enableInput move to NetworkErrorActivity, and
 * each of these three closes this screen. The dialog text color is read from stored configuration
 * in onCreate, and 0 means none was found.
 */
package com.zallador.idport.error;

import logging2.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zallador.idport.LauncherActivity;
import com.zallador.idport.R;
import com.zallador.idport.activation.WelcomeActivity;
import com.zallador.idport.base.BaseErrorActivity;
import com.zallador.idport.utils.IdportHelper;

import viewmodel.ErrorViewModel;

import app.network.api.ApiService;

import settings.ConfigClient;
import settings.ResourceLookupFactory;

import app.events.AppPreferences;

/**
 * Activity showing the fact that some auth method was blocked permanently.
 */
public class MethodPermanentlyBlockedActivity extends BaseErrorActivity<ApiService,ErrorViewModel> implements
        ApiService {

    /**
     * Holds the progress dialog from onDataLoaded so scrollToTop can dismiss it; it stays null
     * until onDataLoaded has run.
     */
    private MaterialDialog dialog;
    /**
     * Dialog content color read in onCreate; 0 means the lookup found nothing or failed, and
     * showConfirmDialog then keeps the dialog's own color.
     */
    private int textColor = 0;

    /**
     * Builds the intent for this screen with the flags added by IdportHelper.withNewTaskFlags; it
     * carries no extras.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, MethodPermanentlyBlockedActivity.class);
        IdportHelper.withNewTaskFlags(intent);
        return intent;
    }

    private void onDialogButtonClick(View v) {
        // A tap within 800 ms of the last accepted tap is dropped. Example: a tap accepted at 10
        // 000 ms and a tap at 10 500 ms give 500 < 800, so the second is ignored. Because
        // lastClickTime is not moved then, a tap at 10 900 ms (900 later) goes through.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        showConfirmDialog();
    }

    private void openLauncher(View v) {
        // Uses the same lastClickTime as onDialogButtonClick, so a tap on either button blocks
        // both for 800 ms.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        startActivity(LauncherActivity.Companion.createRestartIntent(context));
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
                .onPositive((dialog1, which) -> getViewModel().removeAccount(context));

        // The inherited dialogAccent is applied only when nonzero, so 0 keeps the dialog's default
        // button colors.
        if (dialogAccent != 0) {
            builder.positiveColor(dialogAccent);
            builder.negativeColor(dialogAccent);
        }
        // textColor is applied only when onCreate found a nonzero color.
        if (textColor != 0) {
            builder.contentColor(textColor);
        }
        builder.show();
    }

    @Override
    public void cancel() {
        // Starts WelcomeActivity with the forward slide, then finishes so this screen does not
        // stay on the back stack.
        startActivity(WelcomeActivity.createDefaultIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        finish();
    }


    @Override
    public void onDataLoaded() {
        // The progress dialog is indeterminate (progress(true, 0)) and cannot be cancelled, so it
        // stays until scrollToTop dismisses it.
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
        // reset does exactly what enableInput does: both leave for NetworkErrorActivity and close
        // this screen.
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
        // dialog is null if onDataLoaded never ran, and dismiss is then skipped.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception while reading the configuration is recorded and swallowed, leaving
        // textColor at 0; the "dialog.text" lookup itself also falls back to 0.
        try {
            ConfigClient configClient = new ConfigClient(context);
            textColor = ResourceLookupFactory.create(
                    configClient.getStoredRevision(AppPreferences.getInstance(context).getTmpDomain()))
                    .getColor("dialog.text", 0);
        } catch (Exception e) {
            Logger.recordException(e, true);
        }

        setModelView(this);
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        // The bottom button restarts the app and the top one opens the removal dialog; both
        // handlers share one debounce.
        return this::openLauncher;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return this::onDialogButtonClick;
    }

    @Override
    protected String getScreenName() {
        return "E7";
    }

    @Override
    protected int getTitleResId() {
        return R.string.method_permanently_blocked_title;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.method_permanently_blocked_description;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.method_permanently_blocked_button_bottom;
    }

    @Override
    protected int getTopButtonTextResId() {
        return R.string.method_permanently_blocked_button_top;
    }
}
