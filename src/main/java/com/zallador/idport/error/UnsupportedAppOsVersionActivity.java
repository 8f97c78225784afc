/*
 * Tells the user that the app or OS version is unsupported. One bottom button opens this app's
 * store listing and then closes the screen. The store app is tried first, and the web listing is
 * the fallback. There is no top button.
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

public class UnsupportedAppOsVersionActivity extends BaseErrorActivity {

    public static Intent getStartIntent(Context context) {
        // The intent carries IdportHelper's new-task flags and no extras.
        Intent intent = new Intent(context, UnsupportedAppOsVersionActivity.class);
        IdportHelper.withNewTaskFlags(intent);
        return intent;
    }

    private void openStore(View v) {
        // A tap within 800 ms of the last accepted tap is dropped, which keeps a double tap from
        // opening the store twice.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // getPackageName gives this app's own id, so the listing opened is always this app's.
        final String appPackageName = getPackageName();
        try {
            // ACTION_VIEW on the market scheme needs an app that handles it; without one,
            // startActivity throws ActivityNotFoundException and the catch opens the same id as a
            // web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            Logger.recordException(e, false);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play" +
                    ".google.com/store/apps/details?id=" + appPackageName)));
        }
        // finish runs after either path, so the screen closes once the store or the browser has
        // been started.
        finish();
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        return UnsupportedAppOsVersionActivity.this::openStore;
    }

    @Override
    public void onDataLoaded() {
        return;
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    protected String getScreenName() {
        return "E11";
    }

    @Override
    protected int getTitleResId() {
        return R.string.unsupported_app_os_version_title;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.unsupported_app_os_version_description;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.unsupported_app_os_version_button;
    }

    @Override
    protected int getTopButtonTextResId() {
        return 0;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return null;
    }
}
