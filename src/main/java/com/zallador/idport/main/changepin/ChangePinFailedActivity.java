/*
 * Failure screen reached from the change-PIN flow. It supplies BaseErrorActivity with a title, a
 * description and two labelled buttons. The top button restarts ChangePinActivity and the bottom
 * one only closes this screen. Both handlers share the inherited lastClickTime and ignore taps
 * within 800 ms of the last handled one.
 */
package com.zallador.idport.main.changepin;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseErrorActivity;

public class ChangePinFailedActivity extends BaseErrorActivity {

    @Override
    protected String getScreenName() {
        return "C3";
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return view -> onRetryClicked(view);
    }

    @Override
    protected int getTopButtonTextResId() {
        return R.string.change_pin_failed_button_top;
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        return view -> onBackClicked(view);
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.change_pin_failed_button_bottom;
    }

    /**
     * Required by the base contract; this screen has nothing to do here or in onDataLoaded.
     */
    @Override
    public void scrollToTop() {

    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected int getTitleResId() {
        return R.string.change_pin_failed_title;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.change_pin_failed_description;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ChangePinFailedActivity.class);
    }

    private void onRetryClicked(View view) {
        // For example, a tap handled at 10,000 ms sets lastClickTime; a tap at 10,500 ms gives 500
        // < 800 and is ignored, while one at 10,900 ms is handled.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        Intent intent = ChangePinActivity.createIntent(context);
        startActivity(intent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        // Finishing after the restart means the new change-PIN screen replaces this one instead of
        // stacking above it.
        finish();
    }

    private void onBackClicked(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        finish();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }
}
