/*
 * Loading screen that waits one second after its first creation and asks UsernamePresenter to load
 * certificates, then follows its ErrorView callbacks. showMessages fills the loading text,
 * showError moves on to EnterActivationCodeActivity and finishes, and showNotice only finishes.
 */
package com.zallador.idport.activation;

import app.activation.UsernamePresenter;

import app.ui.view.ErrorView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseQrLoadingActivity;

/**
 * Activity for displaying loading progress for username entry
 */
public class LoadingUsernameActivity extends BaseQrLoadingActivity<ErrorView, UsernamePresenter> implements ErrorView {

    /**
     * The username is the only extra.
     */
    public static Intent createIntent(final Context context, final String username) {
        final Intent intent = new Intent(context, LoadingUsernameActivity.class);
        intent.putExtra("username", username);
        return intent;
    }

    @Override
    public void showNotice(String thirdPartyLogo) {
        // Finishes without starting another screen, so the user returns to whatever activity lies
        // below this one.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    @Override
    public void showMessages(String... strings) {
        // Reads only strings[0], so at least one value must be passed.
        txtValue.setText(getString(R.string.loading_domain_username, strings[0]));
    }

    @Override
    public void showError(String thirdPartyLogo) {
        startActivity(EnterActivationCodeActivity.createIntentWithUsername(context, thirdPartyLogo));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setModelView(this);

        // Loads 1000 ms after the first onCreate only, so a recreated screen doesn't load again.
        if (savedInstanceState == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Passes the activity context, whereas the other two loading screens pass the
                    // application context.
                    getViewModel().loadCertificates(context);
                }
            }, 1000);
        }
    }

    @Override
    protected String getScreenName() {
        return "A7";
    }
}
