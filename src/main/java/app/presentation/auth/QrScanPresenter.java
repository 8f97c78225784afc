/*
 * Turns each decoded QR scan into a view update. onQrCodeScanned drops scans while paused.
 * Otherwise it parses the text with an integrity key from the stored configuration and sends the
 * record, by its type, to one of three handlers or to a generic error. The QR1 path fetches card
 * data through the active session cache and reports the outcome later through a callback, while
 * the QR2 and QR6 paths update the view at once. The paused flag, set by pause and cleared by
 * resume, is the only state kept between calls, and SDK error codes arriving through onError pick
 * the view action to show.
 */
package app.presentation.auth;

import android.content.Context;

import com.zallador.casemobilesdk.object.CMTransaction;
import com.zallador.idport.base.SignedRecord;
import com.zallador.idport.transaction.models.FinishTransaction;
import com.zallador.idport.transaction.models.OnlineTransaction;
import com.zallador.idport.transaction.models.QRTransactionHolder;
import com.zallador.idport.utils.QrCodeParser;
import com.zallador.idport.utils.SessionCache;
import com.google.zxing.Result;

import account.sdk.TransactionResultCallback;
import activation.model.SdkException;
import app.error2.StorageException;
import app.events.AppPreferences;
import app.qr2.UnsupportedQrVersionException;
import app.qr3.QrCodeData;
import app.viewmodel.ServiceViewModel;
import logging2.Logger;
import model.state.QrType;
import settings.ConfigClient;
import timber.log.Timber;
import ui.transaction.QrTransactionView;

public class QrScanPresenter extends ServiceViewModel<QrTransactionView> {

    private static final String logTag = QrScanPresenter.class.getSimpleName();

    /**
     * When true, onQrCodeScanned only hides the QR view and returns, without parsing or reading
     * the integrity key.
     */
    private boolean paused;

    /**
     * Reads the "integrityCheck" option of the stored configuration revision for the temporary
     * domain held in app preferences. A null value becomes a RuntimeException, which
     * onQrCodeScanned catches and shows as the generic error.
     */
    private String readIntegrityKey(Context context) throws StorageException, RuntimeException {
        AppPreferences prefs = AppPreferences.getInstance(context);
        final ConfigClient configClient = new ConfigClient(context);
        final String integrityKey = configClient.getStoredRevision(prefs.getTmpDomain()).getOptString("integrityCheck");
        if (integrityKey == null) {
            throw new RuntimeException("Missing integrity key!");
        }
        return integrityKey;
    }

    @Override
    public void onError(SdkException exception) {
        // Codes 204 to 207 each map to their own QR view action; any other code, for example 500,
        // falls through to onCardRead.
        switch (exception.getErrorCode()) {
            case 204:
                getViewOptional().resetQr();
                break;
            case 205:
                getViewOptional().showQrCancel();
                break;
            case 206:
                getViewOptional().stopQrScan();
                break;
            case 207:
                getViewOptional().showQrFlash();
                break;
            default:
                getViewOptional().onCardRead();
                break;
        }
    }

    @Override
    public void onEvent(SdkException exception) {
        getViewOptional().enableInput();
    }

    public void resume() {
        paused = false;
        getViewOptional().showQrHint();
    }

    public void pause() {
        paused = true;
        getViewOptional().showQrScanner();
    }

    /**
     * Used for an unsupported QR version: scanning restarts and the QR view is hidden, instead of
     * the error view that showGenericError shows.
     */
    private void showInvalidQrError() {
        getViewOptional().startQrScan();
        getViewOptional().hideQr();
    }

    private void showGenericError() {
        getViewOptional().showQrError();
        getViewOptional().hideQr();
    }

    /**
     * Success is shown before the card fetch starts, so the view can change again when the
     * callback arrives with the online option or a failure.
     */
    private void processQrTransaction(final Context context, FinishTransaction transaction) {
        getViewOptional().showQrSuccess();
        getViewOptional().onDataLoaded();
        try {
            SessionCache.getActiveInstance(context).fetchCardsDefault(context, transaction.getMessage(), new TransactionResultCallback() {
                @Override
                public void onSuccess(CMTransaction transaction) {
                    Logger.logDebug(logTag, "onGetTransactionSuccess");
                    try {
                        // Building the online transaction can throw; that case is recorded with
                        // the true flag and ends in onCardRead instead of the online option.
                        OnlineTransaction onlineTransaction = new OnlineTransaction(transaction);
                        getViewOptional().scrollToTop();
                        getViewOptional().showOnlineOption(onlineTransaction);
                    } catch (Exception e) {
                        Logger.recordException(e, true);

                        getViewOptional().scrollToTop();
                        getViewOptional().onCardRead();
                    }
                }

                @Override
                public void onError(SdkException ex) {
                    Logger.recordException(ex, false);
                    getViewOptional().scrollToTop();
                    // A failed fetch is recorded and then handed, with the context, to
                    // handleResult.
                    handleResult(context, ex);
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown while starting the fetch, before any callback runs, end the same
            // way as a failed wrap: scroll to top, then onCardRead.
            Logger.recordException(ex, false);
            getViewOptional().scrollToTop();
            getViewOptional().onCardRead();
        }
    }

    private void processProIdTransaction(QrCodeData value) {
        Timber.v("processValidProIdQRTransaction");
        getViewOptional().showQrSuccess();
        getViewOptional().onDataLoaded();
        getViewOptional().showQrResult(value);
    }

    private void processTransactionQr(QRTransactionHolder transactionHolder) {
        getViewOptional().showQrSuccess();
        getViewOptional().showQrTransaction(transactionHolder.getTransaction());
    }

    /**
     * The paused check comes first, so nothing is parsed and no configuration is read while the
     * screen is paused.
     */
    public void onQrCodeScanned(Context context, Result result) {
        try {
            if (paused) {
                getViewOptional().hideQr();
                return;
            }
            String text = result.getText();

            QrCodeParser parser = new QrCodeParser(text, readIntegrityKey(context));
            SignedRecord record = parser.getProcessor();

            // Each cast matches the type just checked: QR2 is a transaction holder, QR1 a finish
            // transaction and QR6 QR code data; any other type shows the generic error.
            if (record.getRecordType() == QrType.QR2) {
                processTransactionQr((QRTransactionHolder) record);
            } else {
                if (record.getRecordType() == QrType.QR1) {
                    processQrTransaction(context, (FinishTransaction) record);
                } else {
                    if (record.getRecordType() == QrType.QR6) {
                        processProIdTransaction((QrCodeData) record);
                    } else {
                        showGenericError();
                    }
                }
            }
        } catch (UnsupportedQrVersionException e) {
            // The version exception is caught before the general Exception, so it gets the rescan
            // handling. Every other failure, including a missing integrity key or a parse error,
            // shows the generic error.
            Timber.e(e);
            showInvalidQrError();
        } catch (Exception ex) {
            Timber.e(ex);
            showGenericError();
        }
    }
}
