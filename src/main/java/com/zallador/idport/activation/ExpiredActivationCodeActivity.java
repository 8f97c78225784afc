/*
 * Error screen whose content comes entirely from BaseErrorActivity hooks: a title, a description,
 * no top button (text resource 0 and a null listener) and a bottom button that starts
 * WelcomeActivity.
 */
package com.zallador.idport.activation;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseErrorActivity;
import com.zallador.idport.utils.IdportHelper;

public class ExpiredActivationCodeActivity extends BaseErrorActivity {

    @Override
    protected String getScreenName() {
        return "A28";
    }

    @Override
    protected int getTitleResId() {
        return R.string.all_oops;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.activation_pin_error_expired_cert_desc;
    }

    @Override
    protected int getTopButtonTextResId() {
        return 0;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.activation_main_new;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return null;
    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        return (View v) -> {
            // Same 800 ms debounce on the inherited lastClickTime as the username screen; this
            // screen is not finished after WelcomeActivity starts.
            if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
                // action is too close in time, reject or debounce
                return;
            }

            lastClickTime = SystemClock.elapsedRealtime();
            startActivity(WelcomeActivity.createDefaultIntent(context));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        };
    }

    /**
     * The loading callbacks have nothing to show on this screen.
     */
    @Override
    public void onDataLoaded() {

    }

    @Override
    public void scrollToTop() {

    }

    /**
     * Started by LoadingUsernameActivationPinActivity.showSpinner; the intent gets IdportHelper's
     * new-task flags before it is returned.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ExpiredActivationCodeActivity.class);
        IdportHelper.withNewTaskFlags(intent);
        return intent;
    }
}
