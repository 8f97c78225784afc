/*
 * Error screen for a blocked instance with two ways out: restart the app through the launcher, or
 * remove the account after a confirmation dialog. Confirming calls clearSession on the
 * ErrorViewModel. The activity registers itself as the view model's ApiService view. Its callbacks
 * show a non-cancelable progress dialog, dismiss it, or navigate to the network-error or welcome
 * screen and finish. Dialog colors come from the base class accent and from a text color read from
 * stored configuration in onCreate.
 */
package com.zallador.idport.error;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zallador.idport.LauncherActivity;
import com.zallador.idport.R;
import com.zallador.idport.activation.WelcomeActivity;
import com.zallador.idport.base.BaseErrorActivity;
import com.zallador.idport.utils.IdportHelper;

import viewmodel.ErrorViewModel;
import app.events.AppPreferences;
import logging2.Logger;
import app.network.api.ApiService;
import settings.ConfigClient;
import settings.ResourceLookupFactory;

public class InstanceBlockedActivity extends BaseErrorActivity<ApiService, ErrorViewModel> implements ApiService {

    /**
     * TRANSPARENT means no configured color. Because Color.TRANSPARENT is 0, a lookup that returns
     * its default of 0 also leaves the dialog's own content color.
     */
    private int contentColor = Color.TRANSPARENT;
    /**
     * Holds the progress dialog from onDataLoaded so that scrollToTop can dismiss it later.
     */
    private MaterialDialog dialog;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, InstanceBlockedActivity.class);
        IdportHelper.withNewTaskFlags(intent);
        return intent;
    }

    private void onLauncherClick(View view) {
        // Ignore repeated taps within 800 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        startActivity(LauncherActivity.Companion.createRestartIntent(context));
    }

    private void onDialogClick(View view) {
        // Shares lastClickTime with onLauncherClick, so a tap on either button blocks both buttons
        // for 800 ms.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        showConfirmDialog();
    }

    private void onDialogConfirm(MaterialDialog dialog, DialogAction which) {
        // Only the positive button has a handler; the negative button triggers no action here.
        getViewModel().clearSession(context);
    }

    private void showConfirmDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(R.string.remove_account_dialog_title)
                .content(R.string.remove_account_dialog_content)
                .positiveText(R.string.remove_account_dialog_positive)
                .negativeText(R.string.remove_account_dialog_negative)
                .onPositive(this::onDialogConfirm);

        // A zero accent means none was set, so the library's default button colors stay.
        if (dialogAccent != 0) {
            builder.positiveColor(dialogAccent);
            builder.negativeColor(dialogAccent);
        }
        if (contentColor != Color.TRANSPARENT) {
            builder.contentColor(contentColor);
        }
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Dialog text color from the stored configuration of the current domain
            contentColor = ResourceLookupFactory.create(new ConfigClient(context).getStoredRevision(AppPreferences.getInstance(context).getTmpDomain())).getColor("dialog.text", 0);
        } catch (Exception e) {
            // If the lookup fails, the error is recorded and the screen still opens with the
            // default dialog text color.
            Logger.recordException(e, true);
        }
        // Registers this activity as the view for the ApiService callbacks implemented below.
        setModelView(this);
    }

    @Override
    protected String getScreenName() {
        // The base onCreate passes this name to analytics.
        return "E5";
    }

    @Override
    protected int getTitleResId() {
        return R.string.instance_blocked_title;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.instance_blocked_description;
    }

    @Override
    protected int getTopButtonTextResId() {
        return R.string.instance_blocked_button_top;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.instance_blocked_button_bottom;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        // The top button asks for confirmation before the account is removed; the bottom button
        // restarts without asking.
        return this::onDialogClick;
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        return this::onLauncherClick;
    }

    @Override
    public void onDataLoaded() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .cancelable(false)
                .progress(true, 0)
                .content(R.string.remove_account_progress);
        // Tints the spinner with the accent only when an accent was set; otherwise the library
        // default applies.
        if (dialogAccent != 0) {
            builder.widgetColor(dialogAccent);
        }
        dialog = builder.show();
    }

    @Override
    public void reset() {
        // reset takes the same path as enableInput, to the network-error screen.
        enableInput();
    }

    @Override
    public void enableInput() {
        startActivity(NetworkErrorActivity.getStartIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        // finish removes this screen so that back does not return to it.
        finish();
    }

    @Override
    public void cancel() {
        startActivity(WelcomeActivity.createDefaultIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        // Leaves for the welcome screen and finishes this one, with the same slide animation as
        // the network-error path.
        finish();
    }

    @Override
    public void scrollToTop() {
        // dialog is null until onDataLoaded has run, and this check skips that case.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
