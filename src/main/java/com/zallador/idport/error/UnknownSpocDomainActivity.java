package com.zallador.idport.error;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zallador.idport.base.BaseErrorActivity;

/**
 * Error screen with only a bottom close button.
 */
public class UnknownSpocDomainActivity extends BaseErrorActivity {

    /**
     * Plain intent without task flags.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, UnknownSpocDomainActivity.class);
    }

    /**
     * Unlike the other close handlers here, this one has no 800 ms debounce.
     */
    private void onCloseClick(View view) {
        finish();
        overridePendingTransition(2130772000, 2130772008);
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
        return 2131886337;
    }

    @Override
    protected int getDescriptionResId() {
        return 2131886335;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return 2131886334;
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
