/*
 * Shows the blocking error screen for an app version that is no longer supported. It supplies
 * BaseErrorActivity's template hooks with the screen id "E10", the title, description and button
 * strings, and a single bottom action that opens this app's store listing. The top button has text
 * resource 0 and a null listener, so it has no action. createIntent is the entry point: it builds
 * an explicit intent to this screen and adds the new-task flags through IdportHelper.
 */
package com.zallador.idport.error;

import logging2.Logger;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseErrorActivity;
import com.zallador.idport.utils.IdportHelper;

public class UnsupportedAppVersionActivity extends BaseErrorActivity {
    @Override
    protected String getScreenName() {
        return "E10";
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.unsupported_app_version_description;
    }

    @Override
    protected int getTitleResId() {
        return R.string.unsupported_app_version_title;
    }

    @Override
    protected int getTopButtonTextResId() {
        // 0 is never a valid Android resource id; it goes with the null top listener below.
        return 0;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.unsupported_app_version_button;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return null;
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        return this::openStore;
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, UnsupportedAppVersionActivity.class);
        IdportHelper.withNewTaskFlags(intent);
        return intent;
    }

    private void openStore(View v) {
        // Debounce: a click less than 800 ms after the last accepted one is ignored. For example,
        // with lastClickTime 10,000 and now 10,500, the difference is 500 < 800, so it returns.
        // lastClickTime is inherited from the base class.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        final String appPackageName = getPackageName();
        try {
            // The market: scheme needs an installed store app to handle it. If none does, the
            // catch records the exception as non-fatal and opens the same listing as an https page
            // instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            Logger.recordException(e, false);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        // Closes this screen once the store or browser has been launched.
        finish();
    }

    // empty methods
    @Override
    public void onDataLoaded() {

    }

    @Override
    public void scrollToTop() {

    }
}
