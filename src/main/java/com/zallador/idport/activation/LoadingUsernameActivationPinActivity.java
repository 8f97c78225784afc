/*
 * Loading screen that waits one second after its first creation, asks CredentialsPresenter to
 * update certificates, and then routes on the presenter's PinInputView2 callbacks. Most callbacks
 * start the next screen (home, control code, wrong combination, blocked, expired and others) and
 * finish this one. setSecureInput and showHelp open KeepInstancesActivity without finishing, so
 * this screen stays beneath it. createIntent supplies the username, pin and spoc_conf_id extras.
 */
package com.zallador.idport.activation;

import app.activation.CredentialsPresenter;

import app.ui.view.PinInputView2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseQrLoadingActivity;
import com.zallador.idport.error.RootedDeviceWarningActivity;
import com.zallador.idport.main.HomeActivity;
import com.zallador.sensitiveuserinputview.SecureString;

/**
 * Activity for displaying loading progress for username and activation code|pin
 */
public class LoadingUsernameActivationPinActivity extends
        BaseQrLoadingActivity<PinInputView2, CredentialsPresenter> implements PinInputView2 {

    /**
     * spocConfId may be null, as EnterUsernameActivity.showCredentials passes it.
     */
    public static Intent createIntent(final Context context, final String username, final String pin, final String spocConfId) {
        final Intent intent = new Intent(context, LoadingUsernameActivationPinActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("pin", pin);
        intent.putExtra("spoc_conf_id", spocConfId);
        return intent;
    }

    @Override
    public void showWarnings() {
        startActivity(HomeActivity.newIntent(context));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    @Override
    public void showLock() {
        startActivity(ActivationCodeUsedActivity.newIntent(context));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    @Override
    public void showPinPadDialog(int cid1, String cid2, SecureString s) {
        // s is wiped right after the intent factory returns, so anything the next screen needs
        // from it must be taken during createIntentWithCode; s cannot be used after this line.
        startActivity(EnterControlCodeActivity.createIntentWithCode(context, cid1, cid2, s));
        s.wipe();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    @Override
    public void showResend() {
        startActivity(WrongCombinationLastTryActivity.createIntent(context));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    @Override
    public void showMessages(String... messages) {
        // Needs at least two values, which fill the two slots of the
        // loading_domain_activation_code format.
        txtValue.setText(getString(R.string.loading_domain_activation_code, messages[0], messages[1]));
    }

    @Override
    public void setSecureInput(SecureString password) {
        // Unlike most callbacks here, this one does not finish, so this activity stays on the back
        // stack.
        startActivity(KeepInstancesActivity.IntentFactory.createIntentWithInput(context, password));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void showHelp() {
        startActivity(KeepInstancesActivity.IntentFactory.createIntent(context));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void showPairDetail(String detailWarning, String alertWarning) {
        startActivity(RootedDeviceWarningActivity.createFlowFourIntent(context, detailWarning, alertWarning));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    @Override
    public void showClose() {
        startActivity(ActivationCodeBlockedActivity.newIntent(context));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    @Override
    public void showAlert() {
        startActivity(ChoosePinActivity.newIntent(context, false));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    @Override
    public void showStatus(int cid1, String cid2) {
        startActivity(EnterControlCodeActivity.createIntent(context, cid1, cid2));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    @Override
    public void showSpinner() {
        startActivity(ExpiredActivationCodeActivity.createIntent(context));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setModelView(this);

        // Only the first creation schedules the update, so a screen recreated with saved state
        // does not start it again.
        if (savedInstanceState == null) {
            new Handler().postDelayed(this::startPinActivation, 1000);
        }
    }

    private void startPinActivation() {
        // The presenter receives the application context, not the activity.
        getViewModel().updateCertificates(context.getApplicationContext());
    }

    @Override
    public void resetInput() {
        startActivity(WrongCombinationActivity.createIntent(context));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    @Override
    protected String getScreenName() {
        return "A9";
    }
}
