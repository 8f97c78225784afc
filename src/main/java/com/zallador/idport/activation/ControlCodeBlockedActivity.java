package com.zallador.idport.activation;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.LauncherActivity;
import com.zallador.idport.base.BaseErrorActivity;
import com.zallador.idport.utils.IdportHelper;

/**
 * Error screen with two buttons. The top button opens the welcome screen and the bottom button
 * opens the launcher.
 */
public class ControlCodeBlockedActivity extends BaseErrorActivity {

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

    private void onLauncherClicked(View view) {
        // ignore clicks repeated within 800 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Unlike the welcome path, this one keeps the default transition.
        startActivity(LauncherActivity.Companion.createRestartIntent(context));
    }

    private void onWelcomeClicked(View view) {
        // ignore clicks repeated within 800 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        startActivity(WelcomeActivity.createDefaultIntent(context));
        overridePendingTransition(2130772007, 2130772001);
    }

    /**
     * Required by the base class; this screen has no data to react to.
     */
    @Override
    public void onDataLoaded() {}

    @Override
    public void scrollToTop() {}

    @Override
    protected int getDescriptionResId() {
        return 2131886282;
    }

    @Override
    protected int getTitleResId() {
        return 2131886284;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return 2131886280;
    }

    @Override
    protected int getTopButtonTextResId() {
        return 2131886281;
    }

    @Override
    protected String getScreenName() {
        return "A25";
    }
}
