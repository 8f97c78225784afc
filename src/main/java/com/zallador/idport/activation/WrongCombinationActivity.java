/*
 * Error screen built on BaseErrorActivity, which receives a title, a description, two button texts
 * and two click listeners from the overrides here. The top button returns to the welcome screen
 * for the stored temporary domain, and the bottom button restarts the app at the launcher.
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

public class WrongCombinationActivity extends BaseErrorActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, WrongCombinationActivity.class);
        // Adds IdportHelper's new-task flags before the intent is returned.
        IdportHelper.withNewTaskFlags(intent);

        return intent;
    }

    @Override
    protected String getScreenName() {
        return "A26";
    }

    /**
     * The View argument is unused; it is there only so this method can serve as an OnClickListener
     * method reference.
     */
    private void openLauncher(View ignored) {
        startActivity(LauncherActivity.Companion.createRestartIntent(context));
    }

    private void openWelcome(View ignored) {
        // Prevent click flood
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        // Only accepted taps are recorded, so a second tap 500 ms after an accepted one is
        // dropped.
        lastClickTime = SystemClock.elapsedRealtime();

        // Uses the temporary domain that WelcomeActivity stored, because this screen is not given
        // a domain of its own.
        startActivity(WelcomeActivity.createDefaultIntent(context));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected int getTitleResId() {
        return R.string.utils_activation_error_retry_title;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.utils_activation_error_retry_text;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.activationerror_button_close;
    }

    @Override
    protected int getTopButtonTextResId() {
        return R.string.utils_activation_error_retry_back_to_code;
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        // The method reference adapts the private one-argument method to OnClickListener.
        return this::openLauncher;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return this::openWelcome;
    }

    /**
     * This screen has nothing to dismiss or scroll, so these callbacks do nothing.
     */
    @Override
    public void scrollToTop() { /* empty */ }

    @Override
    public void onDataLoaded() { /* empty */ }
}
