/*
 * Shows why a transaction failed, choosing the description from the "error" extra that one of six
 * factories writes. onCreate maps that key to a string resource in descriptionRes before
 * super.onCreate runs, and getDescriptionResId returns it. A missing or unknown key is logged and
 * the screen finishes at once. The single bottom button, which back also reaches, closes the
 * screen with a reverse slide after an 800 ms debounce.
 */
package com.zallador.idport.error;

import logging2.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseErrorActivity;
import com.zallador.idport.base.ViewModelCoreActivity;

/**
 * This class is not meant to be started directly, use one of its static intent factories instead to get the right
 * intent for this class.
 */
public class TransactionFailureActivity extends BaseErrorActivity {

    /**
     * 0 until onCreate picks a description; it stays 0 on the paths that finish early.
     */
    private int descriptionRes = 0;

    private static Intent createBaseIntent(Context context) {
        // No added task flags, so the screen opens in the caller's task and closing it returns
        // there.
        return new Intent(context, TransactionFailureActivity.class);
    }

    /**
     * The factories differ only in the "error" key, and each key must match a case in onCreate
     * exactly or the screen finishes without showing.
     */
    public static Intent createAcquiredIntent(Context context) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("error", "acquired");
        return intent;
    }

    public static Intent createAuthorizedIntent(Context context) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("error", "authorized");
        return intent;
    }

    public static Intent createExpiredIntent(Context context) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("error", "expired");
        return intent;
    }

    public static Intent createNotFoundIntent(Context context) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("error", "not_found");
        return intent;
    }

    public static Intent createUnexpectedIntent(Context context) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("error", "unexpected");
        return intent;
    }

    public static Intent createWrongStatusIntent(Context context) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("error", "wrong_status");
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the bottom button, so it keeps the debounce and the closing animation.
        btnButtonBottom.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String error = getIntent().getStringExtra("error");
        // With no extra, super.onCreate still runs, because Android requires it before finish; the
        // screen then closes with descriptionRes left at 0.
        if (error == null) {
            super.onCreate(savedInstanceState);
            Logger.logError(ViewModelCoreActivity.TAG, "This activity has been started without calling getStartIntent().");
            finish();
            return;
        }
        // Matching is exact and case-sensitive; for example, "Expired" would fall through to
        // default.
        switch (error) {
            case "acquired":
                descriptionRes = R.string.transaction_failure_description_acquired;
                break;
            case "authorized":
                descriptionRes = R.string.transaction_failure_description_authorized;
                break;
            case "expired":
                descriptionRes = R.string.transaction_failure_description_expired;
                break;
            case "not_found":
                descriptionRes = R.string.transaction_failure_description_not_found;
                break;
            case "unexpected":
                descriptionRes = R.string.transaction_failure_description_unexpected;
                break;
            case "wrong_status":
                descriptionRes = R.string.transaction_failure_description_wrong_status;
                break;
            default:
                // An unknown key takes the same early exit as the null case, but is logged as a
                // warning.
                super.onCreate(savedInstanceState);
                Logger.logWarning(ViewModelCoreActivity.TAG, "Unkown error, nothing to set to description!");
                finish();
                return;
        }
        // Runs only after descriptionRes is set, so any call to getDescriptionResId made during
        // super.onCreate already sees the chosen string.
        super.onCreate(savedInstanceState);
    }

    private void onCloseClick(View view) {
        // A tap within 800 ms of the last accepted tap is ignored.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        finish();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        return TransactionFailureActivity.this::onCloseClick;
    }

    @Override
    public void onDataLoaded() {
        return;
    }

    @Override
    public void scrollToTop() {
        return;
    }

    @Override
    protected String getScreenName() {
        return "E12";
    }

    @Override
    protected int getTitleResId() {
        return R.string.transaction_failure_title;
    }

    @Override
    protected int getDescriptionResId() {
        return descriptionRes;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.transaction_failure_button;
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
