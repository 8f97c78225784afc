/*
 * Error screen built on BaseErrorActivity, with its own title, description and button texts. Its
 * top button goes back to the welcome screen for the stored temporary domain, and its bottom
 * button restarts the app at the launcher. Both buttons check and update lastClickTime, so only
 * one of them acts within any 800 ms window after an accepted tap.
 */
package com.zallador.idport.activation;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.LauncherActivity;
import com.zallador.idport.R;
import com.zallador.idport.base.BaseErrorActivity;
import com.zallador.idport.utils.IdportHelper;

public class WrongCombinationLastTryActivity extends BaseErrorActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, WrongCombinationLastTryActivity.class);
        // Adds IdportHelper's new-task flags to the intent before returning it.
        IdportHelper.withNewTaskFlags(intent);

        return intent;
    }

    @Override
    protected String getScreenName() {
        return "A30";
    }

    /**
     * The View argument is unused and only fits the OnClickListener shape.
     */
    private void openLauncher(View ignored) {
        // Prevent click flood
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        // Recorded only for accepted taps: after a tap at 0 ms, a tap at 700 ms on either button
        // is dropped and one at 900 ms goes through.
        lastClickTime = SystemClock.elapsedRealtime();

        startActivity(LauncherActivity.Companion.createRestartIntent(context));
    }

    private void openWelcome(View ignored) {
        // Prevent click flood
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Rebuilds the welcome screen from the temporary domain kept in preferences.
        startActivity(WelcomeActivity.createDefaultIntent(context));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected int getTitleResId() {
        return R.string.utils_activation_error_retry_last_title;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.utils_activation_error_retry_last_text;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.utils_activation_error_retry_last_button_exit;
    }

    @Override
    protected int getTopButtonTextResId() {
        return R.string.utils_activation_error_retry_last_button_get_new;
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        // The bottom button restarts at the launcher; the top button, below, returns to the
        // welcome screen.
        return this::openLauncher;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return this::openWelcome;
    }

    /**
     * Neither callback has anything to do on this screen, so both stay empty.
     */
    @Override
    public void scrollToTop() { /* empty */ }

    @Override
    public void onDataLoaded() { /* empty */ }
}
