/*
 * Routes a dialog-style fragment's BaseView callbacks to full-screen error activities. Each
 * override does the same three steps: it calls the subclass's hideLoading, starts one error
 * activity from the fragment's context, then sets a right-slide-in, left-slide-out transition on
 * the host activity. The callback names do not describe the screens they open; showDialog, for
 * example, opens UnsupportedAppVersionActivity. Read each override's body before changing the
 * mapping. Subclasses supply only hideLoading, and no state is shared between the overrides.
 */
package com.zallador.idport.base;

import android.app.Activity;

import com.zallador.idport.R;
import com.zallador.idport.error.InstanceBlockedActivity;
import com.zallador.idport.error.InstanceDeactivatedActivity;
import com.zallador.idport.error.InstanceNotFoundActivity;
import com.zallador.idport.error.MethodDeactivatedActivity;
import com.zallador.idport.error.MethodPermanentlyBlockedActivity;
import com.zallador.idport.error.MethodTemporarilyBlockedActivity;
import com.zallador.idport.error.MobileAppMethodBlockedActivity;
import com.zallador.idport.error.UnsupportedAppOsVersionActivity;
import com.zallador.idport.error.UnsupportedAppVersionActivity;
import com.zallador.idport.error.UnsupportedOsVersionActivity;

import app.common.base.BaseView;
import app.ui2.BaseViewModelDialogFragment;
import app.viewmodel.ServiceViewModel;

public abstract class ErrorNavigationBaseFragment<T extends BaseView, S extends ServiceViewModel<T>> extends BaseViewModelDialogFragment<T, S> implements BaseView {

    /**
     * Runs first in every override, so a loading indicator is gone before the error activity
     * covers the fragment; each subclass decides what hiding involves.
     */
    protected abstract void hideLoading();

    @Override
    public void showDialog() {
        hideLoading();
        startActivity(UnsupportedAppVersionActivity.createIntent(getContext()));
        Activity activity = getActivity();
        // The transition is set on the host activity right after startActivity, which is when
        // Android applies a pending transition.
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void dismissDialog() {
        hideLoading();
        startActivity(MethodPermanentlyBlockedActivity.getStartIntent(getContext()));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void disableInput() {
        hideLoading();
        startActivity(InstanceBlockedActivity.createIntent(getContext()));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void reloadData() {
        hideLoading();
        startActivity(InstanceDeactivatedActivity.createIntent(getContext()));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void openSettings() {
        hideLoading();
        startActivity(UnsupportedOsVersionActivity.createIntent(getContext()));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void updateTimestamp(long data) {
        hideLoading();
        // This is the only override that carries a value: data goes unchanged to the
        // temporarily-blocked screen's intent factory, with no range check here.
        startActivity(MethodTemporarilyBlockedActivity.getStartIntent(getContext(), data));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void showEmptyMessage() {
        hideLoading();
        // Like dismissDialog, updateTimestamp and hideKeyboard, this uses getStartIntent. The
        // other six overrides use createIntent, so check the target's factory name when swapping
        // screens.
        startActivity(UnsupportedAppOsVersionActivity.getStartIntent(getContext()));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void hideKeyboard() {
        hideLoading();
        startActivity(MobileAppMethodBlockedActivity.getStartIntent(getContext()));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void showKeyboard() {
        hideLoading();
        startActivity(InstanceNotFoundActivity.createIntent(getContext()));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void resetForm() {
        hideLoading();
        startActivity(MethodDeactivatedActivity.createIntent(getContext()));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }
}
