/*
 * Turns scanned QR codes into view updates. Each result is parsed with a key taken from the
 * idport.activationQrKey system property, falling back to SIGN_KEY. The record type of the parsed
 * QrPayload decides which fields are shown: QR3 shows the reference, QR4 the email, and QR5 or QR7
 * all three values. Any other type, or any exception during parsing, shows a failure dialog and
 * resets the view. pauseScanning and resumeScanning set a flag that makes onQrCodeScanned drop
 * results while paused.
 */
package app.activation;

import android.os.Bundle;

import app.qr.QrPayload;

import app.ui.view.LoginView;

import com.zallador.idport.utils.QrCodeParser;
import com.google.zxing.Result;

import eu.inloop.viewmodel.AbstractViewModel;

import logging2.Logger;

public class QrScanViewModel extends AbstractViewModel<LoginView> {

    private static final String SIGN_KEY = "YOUR_QR_SIGNING_KEY";

    private boolean scanPaused = false;

    private void showSingleValue(String reference) {
        getViewOptional().onDone();
        getViewOptional().showMessage(reference);
    }

    private void showAlternateValue(String email) {
        getViewOptional().onDone();
        getViewOptional().showEmail(email);
    }

    private void showCredentials(String email, String reference, String code) {
        getViewOptional().onDone();
        getViewOptional().showCredentials(email, reference, code);
    }

    private void showScanFailure() {
        getViewOptional().showDialog();
        getViewOptional().reset();
    }

    public void resumeScanning() {
        scanPaused = false;
        getViewOptional().clearInput();
    }

    @Override
    public void clearView() {
        getViewOptional().clearInput();
        super.clearView();
    }

    public void resetView() {
        getViewOptional().hideProgress();
    }

    public void pauseScanning() {
        scanPaused = true;
        getViewOptional().showProgress();
    }


    public void onQrCodeScanned(Result result) {
        try {
            // While paused, the result is dropped and the view is reset instead of the code being
            // parsed.
            if (scanPaused) {
                getViewOptional().reset();
                return;
            }
            final String qrContent = result.getText();
            final QrCodeParser parser = new QrCodeParser(qrContent, System.getProperty("idport.activationQrKey", SIGN_KEY));
            // The cast expects the parser to produce a QrPayload; a ClassCastException lands in
            // the catch below and shows the failure dialog.
            final QrPayload processor = (QrPayload) parser.getProcessor();

            switch (processor.getRecordType()) {
                case QR3: {
                    showSingleValue(processor.getReference());
                    break;
                }
                case QR4: {
                    showAlternateValue(processor.getEmail());
                    break;
                }
                case QR5:
                // QR5 and QR7 both go to showCredentials; for a QR5 record the code is null, since
                // readQr5 never sets it on the new payload.
                case QR7: {
                    showCredentials(processor.getEmail(), processor.getReference(), processor.getCode());
                    break;
                }
                default: {
                    showScanFailure();
                    break;
                }
            }
        } catch (Exception err) {
            Logger.recordException(err, false);
            showScanFailure();
        }
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstance) {
        super.onCreate(arguments, savedInstance);
    }

}
