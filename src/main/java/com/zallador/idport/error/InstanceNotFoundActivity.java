package com.zallador.idport.error;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.LauncherActivity;
import com.zallador.idport.activation.WelcomeActivity;
import com.zallador.idport.base.BaseErrorActivity;
import com.zallador.idport.utils.IdportHelper;

/**
 * The top button goes to the welcome screen. The bottom button opens the launcher.
 */
public class InstanceNotFoundActivity extends BaseErrorActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, InstanceNotFoundActivity.class);
        IdportHelper.withNewTaskFlags(intent);
        return intent;
    }

    private void onLauncherClick(View view) {
        // Ignore repeated taps within 800 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        startActivity(LauncherActivity.Companion.createRestartIntent(context));
    }

    private void onWelcomeClick(View view) {
        // lastClickTime is shared with onLauncherClick, so a tap on either button blocks both for
        // 800 ms.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        startActivity(WelcomeActivity.createDefaultIntent(context));
        // Unlike the launcher button, this plays the error transition animation and does not
        // finish this screen.
        overridePendingTransition(2130772007, 2130772001);
    }

    @Override
    protected String getScreenName() {
        return "E3";
    }

    @Override
    protected int getTitleResId() {
        return 2131886350;
    }

    @Override
    protected int getDescriptionResId() {
        return 2131886348;
    }

    @Override
    protected int getTopButtonTextResId() {
        return 2131886347;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return 2131886346;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return this::onWelcomeClick;
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        return this::onLauncherClick;
    }

    /**
     * Neither callback is used by this screen.
     */
    @Override
    public void onDataLoaded() {

    }

    @Override
    public void scrollToTop() {

    }
}
