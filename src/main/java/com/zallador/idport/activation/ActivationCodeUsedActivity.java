/*
 * Shows the error screen for an activation code that has already been used. It fills the
 * BaseErrorActivity hooks with screen name A27, its strings and a bottom-only button. The button
 * returns the user to the welcome screen, and newIntent is the entry point for launching it.
 */
package com.zallador.idport.activation;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseErrorActivity;
import com.zallador.idport.utils.IdportHelper;

public class ActivationCodeUsedActivity extends BaseErrorActivity {

    @Override
    protected String getScreenName() {
        return "A27";
    }

    @Override
    protected int getTitleResId() {
        return R.string.activation_code_used_title;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.activation_code_used_description;
    }

    @Override
    protected int getTopButtonTextResId() {
        // Returning 0 here and null from getTopClickListener gives the top button neither text nor
        // behaviour.
        return 0;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.activation_code_used_button;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return null;
    }

    private void onWelcomeClicked(View view) {
        // Taps less than 800 ms after the last accepted one are dropped. Because the timestamp is
        // updated only on accepted taps, rapid tapping cannot start WelcomeActivity twice.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        // The welcome intent is started without finish(), so this error screen remains below it in
        // the task.
        startActivity(WelcomeActivity.createDefaultIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        return this::onWelcomeClicked;
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void onDataLoaded() {

    }

    public static Intent newIntent(final Context context) {
        final Intent intent = new Intent(context, ActivationCodeUsedActivity.class);
        // Only side effects on this Intent instance matter, because the helper's return value is
        // not used.
        IdportHelper.withNewTaskFlags(intent);
        return intent;
    }
}
