/*
 * Receives the outcome of the finishing transaction started by PinConfirmCallback and reports it
 * through the view model that callback holds. On failure it logs, ends loading and passes the
 * exception to handleResult with the callback's context. On success it registers the push token
 * before ending loading and showing the retry button.
 */
package app.activation;

import activation.model.SdkException;

import com.zallador.idport.utils.AuthFlowHelper;

import input.ResultView;

import logging2.Logger;

class PinChangeCallback implements ResultView {

    final PinConfirmCallback confirmCallback;

    PinChangeCallback(PinConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    @Override
    public void showOutcome(SdkException exception) {
        Logger.logDebug(NewPinViewModel.tag(), "onFinishFailure");
        Logger.recordException(exception, true);
        confirmCallback.viewModel.hideLoading();
        confirmCallback.viewModel.getViewOptional().hideProgress();
        confirmCallback.viewModel.handleResult(confirmCallback.context, exception);
    }

    @Override
    public void dismissOutcome() {
        Logger.logDebug(NewPinViewModel.tag(), "onFinishSuccess");
        AuthFlowHelper.registerPushToken(confirmCallback.context);

        confirmCallback.viewModel.hideLoading();
        confirmCallback.viewModel.getViewOptional().hideProgress();
        confirmCallback.viewModel.getViewOptional().showRetryButton();
    }
}
