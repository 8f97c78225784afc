/*
 * Shows a PIN from the arguments, first masked and then in full through showLink 1800 ms after the
 * view binds; without a PIN the view keeps its loader.
 */
package app.activation;

import activation.model.SdkException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import app.ui.view.ActivationView;
import app.viewmodel.RootCheckViewModel;
import logging2.Logger;

public class PinPresenter extends RootCheckViewModel<ActivationView> {

    // app flow

    public void prepare(Context context) {
    }

    private void showPin() {
        // show the PIN
        getViewOptional().showLink(secret);
    }

    // sdk callbacks

    @Override
    public void onError(SdkException exception) {
    }

    @Override
    public void onEvent(SdkException exception) {
        getViewOptional().enableInput();
    }

    @Override
    public void showRootWarning() {
        // A root warning is only logged as an error.
        Logger.logError(tag, "Not implemented!");
    }

    // lifecycle

    @Override
    public void onCreate(Bundle arguments, Bundle state) {
        super.onCreate(arguments, state);
        if (arguments != null) {
            // received PIN to display
            secret = arguments.getString("pin", null);
        }

        // title is cleared on every create, whether or not arguments arrived.
        title = null;
    }

    @Override
    public void onBindView(ActivationView view) {
        super.onBindView(view);

        if (secret == null) {
            // show spinner
            getViewOptional().showLoading();

        } else {
            // show masked PIN
            getViewOptional().showMessages(getMaskedValue());

            // show the PIN after 1800 ms
            Handler handler = new Handler();
            // Each bind posts its own delayed showPin to the calling thread's Looper, so binding
            // twice within 1800 ms schedules two.
            handler.postDelayed(this::showPin, 1800);
        }
    }
}
