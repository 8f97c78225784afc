package com.zallador.idport.error;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.base.BaseErrorActivity;

/**
 * Shown when a network request fails. This activity brings some generic information to the user and closes
 * itself after the user hits the button.
 */
public class NetworkErrorActivity extends BaseErrorActivity {


    /**
     * No task flags are added, unlike the blocked-method screens.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, NetworkErrorActivity.class);
    }

    /**
     * Back behaves like the bottom button, including its 800 ms debounce and close animation.
     */
    @Override
    public void onBackPressed() {
        btnButtonBottom.performClick();
    }

    /**
     * Closes this screen. Taps within 800 ms of the last accepted tap are ignored.
     */
    private void onCloseClick(View view) {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        finish();
        // Called after finish so the close uses these transition animations.
        overridePendingTransition(2130772000, 2130772008);
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        return NetworkErrorActivity.this::onCloseClick;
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
        return "E1";
    }

    @Override
    protected int getTitleResId() {
        return 2131886341;
    }

    @Override
    protected int getDescriptionResId() {
        return 2131886339;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return 2131886338;
    }

    @Override
    protected int getTopButtonTextResId() {
        return 0;
    }

    /**
     * Only the bottom button is shown.
     */
    @Override
    protected View.OnClickListener getTopClickListener() {
        return null;
    }

}
