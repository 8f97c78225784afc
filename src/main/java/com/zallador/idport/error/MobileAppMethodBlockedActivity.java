/*
 * Shows that the authentication method the mobile app needs is blocked. A single bottom button
 * restarts the app through LauncherActivity after an 800 ms tap debounce. The top button gets a 0
 * text id and a null listener, and onDataLoaded and scrollToTop do nothing.
 */
package com.zallador.idport.error;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.LauncherActivity;
import com.zallador.idport.R;
import com.zallador.idport.base.BaseErrorActivity;
import com.zallador.idport.utils.IdportHelper;

/**
 * Activity showing the info that required authentication method for Mobile App was blocked.
 */
public class MobileAppMethodBlockedActivity extends BaseErrorActivity {

    /**
     * The intent carries IdportHelper's new-task flags and no extras.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, MobileAppMethodBlockedActivity.class);
        IdportHelper.withNewTaskFlags(intent);
        return intent;
    }

    private void openLauncher(View v) {
        // A tap within 800 ms of the last accepted one is ignored without moving lastClickTime.
        // For example, taps at 0, 500 and 900 ms start the launcher at 0 and at 900.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        startActivity(LauncherActivity.Companion.createRestartIntent(context));
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void scrollToTop() {

    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        return this::openLauncher;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        // A null listener with a 0 text id, the pair the one-button screens here use for the top
        // button.
        return null;
    }

    @Override
    protected String getScreenName() {
        return "E2";
    }

    @Override
    protected int getTitleResId() {
        return R.string.mobile_app_method_blocked_title;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.mobile_app_method_blocked_description;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.mobile_app_method_blocked_button;
    }

    @Override
    protected int getTopButtonTextResId() {
        return 0;
    }
}
