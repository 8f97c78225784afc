package com.zallador.idport.activation;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.base.BaseErrorActivity;
import com.zallador.idport.utils.IdportHelper;

/**
 * Error screen with only a bottom button, which goes to the welcome screen. The top button is left
 * out through text id 0 and a null listener.
 */
public class ActivationFailedActivity extends BaseErrorActivity {

    @Override
    protected String getScreenName() {
        return "A31";
    }

    @Override
    protected int getTitleResId() {
        return 2131886310;
    }

    @Override
    protected int getDescriptionResId() {
        return 2131886308;
    }

    @Override
    protected int getTopButtonTextResId() {
        return 0;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return 2131886307;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return null;
    }

    private void onWelcomeClicked(View view) {
        // Drops taps that come less than 800 ms after the previous accepted one, so the welcome
        // screen is started once.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        startActivity(WelcomeActivity.createDefaultIntent(context));
        overridePendingTransition(2130772007, 2130772001);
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

    /**
     * The intent carries whatever flags IdportHelper.withNewTaskFlags adds.
     */
    public static Intent newIntent(final Context context) {
        final Intent intent = new Intent(context, ActivationFailedActivity.class);
        IdportHelper.withNewTaskFlags(intent);
        return intent;
    }
}
