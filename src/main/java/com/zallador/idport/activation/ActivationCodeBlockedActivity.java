/*
 * Shows the error screen for a blocked activation code. It supplies the screen name, title,
 * description and one bottom button through the BaseErrorActivity hooks. The bottom button is
 * debounced and opens the welcome screen with a slide transition. newIntent builds the intent that
 * launches this screen.
 */
package com.zallador.idport.activation;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseErrorActivity;
import com.zallador.idport.utils.IdportHelper;

public class ActivationCodeBlockedActivity extends BaseErrorActivity {

    @Override
    protected String getScreenName() {
        return "A29";
    }

    @Override
    protected int getTitleResId() {
        return R.string.activation_code_blocked_title;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.activation_code_blocked_description;
    }

    @Override
    protected int getTopButtonTextResId() {
        // No top button text or listener is supplied. Only the bottom button has a click handler.
        return 0;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.activation_code_blocked_button;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return null;
    }

    private void onWelcomeClicked(View view) {
        // lastClickTime is a field of the base class that holds the time of the last accepted
        // click. If it is 1000 ms, a tap at 1500 (a gap of 500) is ignored and a tap at 1900 (a
        // gap of 900) goes through.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        startActivity(WelcomeActivity.createDefaultIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        return this::onWelcomeClicked;
    }

    /**
     * These view callbacks are required by the inherited contract. This screen does nothing in
     * them.
     */
    @Override
    public void scrollToTop() {

    }

    @Override
    public void onDataLoaded() {

    }

    public static Intent newIntent(final Context context) {
        final Intent intent = new Intent(context, ActivationCodeBlockedActivity.class);
        // The helper's return value is discarded, so the caller sees only the changes the helper
        // makes to this same Intent object.
        IdportHelper.withNewTaskFlags(intent);
        return intent;
    }
}
