package com.zallador.idport.activation;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.base.BaseErrorActivity;
import com.zallador.idport.utils.IdportHelper;

/**
 * Error screen with only a bottom button, which returns to the welcome screen. The top button gets
 * no text (id 0) and no listener.
 */
public class ActivationCodeUsedActivity extends BaseErrorActivity {

    @Override
    protected String getScreenName() {
        return "A27";
    }

    @Override
    protected int getTitleResId() {
        return 2131886293;
    }

    @Override
    protected int getDescriptionResId() {
        return 2131886291;
    }

    @Override
    protected int getTopButtonTextResId() {
        return 0;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return 2131886290;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return null;
    }

    private void onWelcomeClicked(View view) {
        // 800 ms debounce. lastClickTime only moves on an accepted tap, so repeated fast taps stay
        // blocked until 800 ms after the first.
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
        final Intent intent = new Intent(context, ActivationCodeUsedActivity.class);
        IdportHelper.withNewTaskFlags(intent);
        return intent;
    }
}
