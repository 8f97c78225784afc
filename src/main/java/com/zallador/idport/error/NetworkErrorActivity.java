/*
 * Shows a generic network error with one bottom button that closes the screen and returns to
 * whatever lies beneath it. Back presses go through the same button. The top button has a 0 text
 * id and a null listener.
 */
package com.zallador.idport.error;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseErrorActivity;

/**
 * Shown when a network request fails. This activity brings some generic information to the user and closes
 * itself after the user hits the button.
 */
public class NetworkErrorActivity extends BaseErrorActivity {


    /**
     * Unlike the screens built with IdportHelper.withNewTaskFlags, this intent has no added flags,
     * so the screen opens in the caller's task.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, NetworkErrorActivity.class);
    }

    @Override
    public void onBackPressed() {
        // Back goes through performClick, so it keeps the 800 ms debounce and plays the same
        // closing animation.
        btnButtonBottom.performClick();
    }

    private void onCloseClick(View view) {
        // A tap within 800 ms of the last accepted tap is ignored.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Finishes first, then applies the reverse slide (left in, right out), the opposite of the
        // forward transitions used elsewhere.
        finish();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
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
        return R.string.network_error_title;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.network_error_description;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.network_error_button;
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
