/*
 * Error screen for a blocked control code, built on BaseErrorActivity. It supplies only the title,
 * description and button-label string resources plus two click handlers. The top button opens
 * WelcomeActivity with a slide-in animation, and the bottom button starts the restart intent from
 * LauncherActivity. Both handlers use the inherited lastClickTime, so a tap on either button
 * blocks the other for 800 ms.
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

public class ControlCodeBlockedActivity extends BaseErrorActivity {

    /**
     * Passes the intent through IdportHelper.withNewTaskFlags so the screen gets that helper's
     * task flags.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ControlCodeBlockedActivity.class);
        IdportHelper.withNewTaskFlags(intent);
        return intent;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return this::onWelcomeClicked;
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        return this::onLauncherClicked;
    }

    /**
     * Example: a tap at 1000 ms is accepted, and one at 1500 ms is dropped (500 < 800) without
     * moving lastClickTime, so a tap at 1850 ms is accepted (850 ≥ 800).
     */
    private void onLauncherClicked(View view) {
        // ignore clicks repeated within 800 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        startActivity(LauncherActivity.Companion.createRestartIntent(context));
    }

    /**
     * Applies the same 800 ms window as the launcher button, shared through lastClickTime.
     */
    private void onWelcomeClicked(View view) {
        // ignore clicks repeated within 800 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        startActivity(WelcomeActivity.createDefaultIntent(context));
        // Sets the slide transition for the screen that was just started.
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    /**
     * Both base callbacks are left empty here.
     */
    @Override
    public void onDataLoaded() {}

    @Override
    public void scrollToTop() {}

    @Override
    protected int getDescriptionResId() {
        return R.string.control_code_blocked_description;
    }

    @Override
    protected int getTitleResId() {
        return R.string.control_code_blocked_title;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.control_code_blocked_button_bottom;
    }

    @Override
    protected int getTopButtonTextResId() {
        return R.string.control_code_blocked_button_top;
    }

    @Override
    protected String getScreenName() {
        return "A25";
    }
}
