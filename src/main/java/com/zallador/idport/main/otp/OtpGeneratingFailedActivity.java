/*
 * Error screen for a one-time code that could not be produced. BaseErrorActivity builds it from
 * the title, description, button texts and listeners that the overrides return. The top button
 * gets 0 and null, while the bottom button gets a text and a close handler. Closing uses the same
 * 800 ms tap guard and slide-out animation as the code screen.
 */
package com.zallador.idport.main.otp;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseErrorActivity;

public class OtpGeneratingFailedActivity extends BaseErrorActivity {
    public static Intent createIntent(Context context) {
        return new Intent(context, OtpGeneratingFailedActivity.class);
    }

    /**
     * The view parameter is not used. The signature matches View.OnClickListener so that
     * getBottomClickListener can return a method reference.
     */
    private void onCloseClicked(final View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        finish();
        overridePendingTransition(R.anim.leave_to_right, R.anim.leave_to_bottom);
    }

    @Override
    protected int getTitleResId() {
        return R.string.otp_failed_screen_title;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.otp_failed_screen_description;
    }

    @Override
    protected int getTopButtonTextResId() {
        return 0;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return null;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.otp_failed_screen_button;
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        // Each call returns a new method reference bound to this activity.
        return this::onCloseClicked;
    }
    @Override
    public void onDataLoaded() {
        // Nothing to do on this screen
    }

    @Override
    public void scrollToTop() {
        // Nothing to do on this screen
    }

    @Override
    protected String getScreenName() {
        return "F3";
    }
}
