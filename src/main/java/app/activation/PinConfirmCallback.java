/*
 * Handles the replies to the PIN confirmation request that NewPinViewModel starts, and updates
 * that view model's view for each outcome. When the service asks for the PIN, showSecureInput
 * turns it into a PinAuthenticator and finishes the transaction. The result goes to a
 * PinChangeCallback that shares this object's view model and context. Every other reply ends the
 * loading state before it changes the view.
 */
package app.activation;

import activation.model.SdkException;

import android.content.Context;

import app.biometric.PinAuthenticator;

import account.sdk.AccountService;

import com.zallador.idport.utils.AuthFlowHelper;
import com.zallador.sensitiveuserinputview.SecureString;

import input.PinEntryView;

import logging2.Logger;

import java.nio.charset.Charset;

class PinConfirmCallback implements PinEntryView {

    final Context context;
    final NewPinViewModel viewModel;

    PinConfirmCallback(NewPinViewModel viewModel, Context appContext) {
        this.viewModel = viewModel;
        context = appContext;
    }

    @Override
    public void showSecureInput(AccountService service, SecureString newPin) {
        // The bytes are taken before wipe clears the SecureString, so the authenticator holds the
        // only remaining copy.
        PinAuthenticator ps = new PinAuthenticator(newPin.encode(Charset.forName("UTF-8")));
        newPin.wipe();
        AuthFlowHelper.finishTransaction(service, null, ps, new PinChangeCallback(this));
    }

    @Override
    public void showSecureValue(SecureString secureValue) {
        viewModel.hideLoading();
        viewModel.getViewOptional().setSecureCode(secureValue);
    }

    @Override
    public void showResult(SdkException exception) {
        Logger.logWarning(NewPinViewModel.tag(), "onConfirmFailure");
        Logger.recordException(exception, false);

        viewModel.hideLoading();
        viewModel.getViewOptional().hideProgress();
        viewModel.handleResult(context, exception);
    }

    @Override
    public void clearPin() {
        viewModel.hideLoading();
        viewModel.getViewOptional().showEmpty();
    }

    @Override
    public void hidePin() {
        viewModel.hideLoading();

        viewModel.getViewOptional().hideProgress();
        viewModel.getViewOptional().showPreview();
    }
}
