/*
 * Shows an unknown SPOC domain error with one bottom button that closes the screen with a reverse
 * slide. The top button has a 0 text id and a null listener.
 */
package com.zallador.idport.error;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseErrorActivity;

public class UnknownSpocDomainActivity extends BaseErrorActivity {

    public static Intent getStartIntent(Context context) {
        // A plain intent with no extras or added flags, so the screen opens in the caller's task.
        return new Intent(context, UnknownSpocDomainActivity.class);
    }

    private void onCloseClick(View view) {
        // Closes on every tap with no 800 ms debounce, unlike the other close handlers here; a
        // repeated tap just calls finish again.
        finish();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        return this::onCloseClick;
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
        return "E13";
    }

    @Override
    protected int getTitleResId() {
        return R.string.unknown_spoc_domain_title;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.unknown_spoc_domain_description;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.unknown_spoc_domain_button;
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
