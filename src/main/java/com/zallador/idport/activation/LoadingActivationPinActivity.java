/*
 * Loading screen that waits one second, asks PinPresenter to prepare, and then follows its
 * ActivationView callbacks. showMessages fills the loading text, and showLink moves on to
 * EnterUsernameActivity flow 3 and finishes this screen.
 */
package com.zallador.idport.activation;

import app.activation.PinPresenter;

import app.ui.view.ActivationView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseQrLoadingActivity;

public class LoadingActivationPinActivity extends BaseQrLoadingActivity<ActivationView, PinPresenter> implements
        ActivationView {

    @Override
    public void showLink(String link) {
        // The presenter's value travels as the act_pin extra, and finish() removes this loading
        // screen from the back stack.
        startActivity(EnterUsernameActivity.createFlowThreeIntent(context, link));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    @Override
    public void showMessages(String... strings) {
        // Reads only strings[0], so at least one value must be passed.
        txtValue.setText(getString(R.string.loading_domain, strings[0]));
    }

    @Override
    protected String getScreenName() {
        return "A8";
    }

    public static Intent createIntent(Context context, String pinCode) {
        Intent intent = new Intent(context, LoadingActivationPinActivity.class);
        intent.putExtra("pin", pinCode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setModelView(this);

        // The delayed prepare is posted on every onCreate, with no savedInstanceState check, on a
        // Handler bound to the current thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getViewModel().prepare(context.getApplicationContext());
            }
        }, 1000);
    }
}
