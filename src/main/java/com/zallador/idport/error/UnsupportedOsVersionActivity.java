/*
 * Shows the blocking error screen for an unsupported OS version, with screen id "E9" and its own
 * title, description and button strings. It has no top action: the text resource is 0 and the
 * listener is null. The single bottom button restarts the app through LauncherActivity's restart
 * intent. createIntent builds the entry intent with new-task flags, as the app-version screen
 * does.
 */
package com.zallador.idport.error;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.LauncherActivity;
import com.zallador.idport.R;
import com.zallador.idport.base.BaseErrorActivity;
import com.zallador.idport.utils.IdportHelper;

public class UnsupportedOsVersionActivity extends BaseErrorActivity {

    @Override
    protected String getScreenName() {
        return "E9";
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.unsupported_os_version_description;
    }

    @Override
    protected int getTitleResId() {
        return R.string.unsupported_os_version_title;
    }

    @Override
    protected int getTopButtonTextResId() {
        return 0;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.unsupported_os_version_button;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return null;
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        return this::openLauncher;
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, UnsupportedOsVersionActivity.class);
        IdportHelper.withNewTaskFlags(intent);
        return intent;
    }

    private void openLauncher(View v) {
        // Ignores clicks that arrive within 800 ms of the previous accepted click, measured on the
        // elapsedRealtime clock.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Unlike the app-version screen, this does not call finish(); it only starts the restart
        // intent built from the inherited context.
        Intent intent = LauncherActivity.Companion.createRestartIntent(context);
        startActivity(intent);
    }

    // empty methods
    @Override
    public void onDataLoaded() {

    }

    @Override
    public void scrollToTop() {

    }
}
