/*
 * Maps SDK outcomes onto a progress screen. An error is recorded and both loaders are hidden, and
 * an event hides the loader and re-enables input. showSpinner and showRetry ask the view for its
 * loading bar or its done state.
 */
package app.activation;

import activation.model.SdkException;
import android.content.Context;
import app.ui.view.ProgressView;
import app.viewmodel.ServiceViewModel;
import logging2.Logger;

public class ResultPresenter extends ServiceViewModel<ProgressView> {
    // sdk callbacks

    @Override
    public void onError(SdkException exception) {
        Logger.recordException(exception, true);

        hideLoading();
        getViewOptional().hideLoadingBar();
    }

    @Override
    public void onEvent(SdkException exception) {
        hideLoading();
        getViewOptional().enableInput();
    }

    public void showSpinner(Context context, String transactionId) {
        getViewOptional().showLoadingBar();
    }

    public void showRetry(Context context, String transactionId) {
        getViewOptional().showDone();
    }
}
