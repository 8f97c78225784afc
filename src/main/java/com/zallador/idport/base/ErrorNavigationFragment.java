/*
 * Routes BaseView callbacks of fragments built on ViewModelCoreFragment to full-screen error
 * activities. Each override starts one error activity from the fragment's context, then applies
 * the right-slide-in, left-slide-out transition on the host activity. Unlike
 * ErrorNavigationBaseFragment, nothing is hidden before navigating, so any loading state a
 * subclass shows stays as it is. Method names do not match their targets; showKeyboard, for
 * example, opens InstanceNotFoundActivity.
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
import app.viewmodel.ServiceViewModel;

public abstract class ErrorNavigationFragment<T extends BaseView, S extends ServiceViewModel<T>> extends ViewModelCoreFragment<T, S> implements BaseView {

    @Override
    public void showDialog() {
        // No loading state is cleared here; a subclass that shows progress has to hide it itself.
        startActivity(UnsupportedAppVersionActivity.createIntent(getContext()));
        Activity activity = getActivity();
        // overridePendingTransition must follow startActivity directly, because Android applies it
        // to the transition just started.
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void dismissDialog() {
        startActivity(MethodPermanentlyBlockedActivity.getStartIntent(getContext()));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void disableInput() {
        startActivity(InstanceBlockedActivity.createIntent(getContext()));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void reloadData() {
        startActivity(InstanceDeactivatedActivity.createIntent(getContext()));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void openSettings() {
        startActivity(UnsupportedOsVersionActivity.createIntent(getContext()));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void updateTimestamp(long data) {
        // data is passed unchanged into the temporarily-blocked screen's intent; this is the only
        // override here that forwards a value.
        startActivity(MethodTemporarilyBlockedActivity.getStartIntent(getContext(), data));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void showEmptyMessage() {
        startActivity(UnsupportedAppOsVersionActivity.getStartIntent(getContext()));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void hideKeyboard() {
        startActivity(MobileAppMethodBlockedActivity.getStartIntent(getContext()));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void showKeyboard() {
        startActivity(InstanceNotFoundActivity.createIntent(getContext()));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void resetForm() {
        // Uses createIntent, as do showDialog, disableInput, reloadData, openSettings and
        // showKeyboard; the remaining four use getStartIntent.
        startActivity(MethodDeactivatedActivity.createIntent(getContext()));
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }
}
