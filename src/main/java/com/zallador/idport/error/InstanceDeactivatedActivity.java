/*
 * Error screen for a deactivated instance. The top button opens the welcome screen and the bottom
 * button restarts the app through the launcher. Both share one 800 ms tap filter through
 * lastClickTime. Building this screen's intent also stops PairingService if it is running.
 */
package com.zallador.idport.error;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.LauncherActivity;
import com.zallador.idport.R;
import com.zallador.idport.activation.WelcomeActivity;
import com.zallador.idport.base.BaseErrorActivity;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.services.PairingService;

import app.service.ServiceKt;

public class InstanceDeactivatedActivity extends BaseErrorActivity {

    public static Intent createIntent(Context context) {
        // The service is stopped when the intent is built, not when the screen appears, so calling
        // createIntent alone has this side effect.
        if (ServiceKt.isServiceRunning(context, PairingService.class)) {
            context.stopService(new Intent(context, PairingService.class));
        }
        Intent intent = new Intent(context, InstanceDeactivatedActivity.class);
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

    private void onWelcomeClick(View view) {
        // Uses the same 800 ms window as onLauncherClick, so a tap on either button blocks the
        // other.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        startActivity(WelcomeActivity.createDefaultIntent(context));
        // Only the welcome path sets a slide transition, and neither button calls finish on this
        // screen.
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    protected String getScreenName() {
        return "E4";
    }

    @Override
    protected int getTitleResId() {
        return R.string.instance_deactivated_title;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.instance_deactivated_description;
    }

    @Override
    protected int getTopButtonTextResId() {
        return R.string.instance_deactivated_button_top;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.instance_deactivated_button_bottom;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return this::onWelcomeClick;
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        return this::onLauncherClick;
    }

    /**
     * Left empty because this screen loads no data of its own.
     */
    @Override
    public void onDataLoaded() {

    }

    /**
     * Left empty because this screen has no dialog or list to reset.
     */
    @Override
    public void scrollToTop() {

    }
}
