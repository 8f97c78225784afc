/*
 * View contract for a QR transaction screen. Through it a caller controls scanning, shows scanned
 * data, a transaction, or an online option, and reports success, cancel or error states.
 */
package ui.transaction;

import app.common.base.BaseView;
import app.qr3.QrCodeData;

import com.zallador.idport.transaction.models.OnlineTransaction;
import com.zallador.idport.transaction.models.QRTransaction;

public interface QrTransactionView extends BaseView {

    void showQrError();

    void showQrResult(QrCodeData qrCodeData);

    void resetQr();

    void startQrScan();

    void stopQrScan();

    void showQrHint();

    void showQrTransaction(QRTransaction qrTransaction);

    void showOnlineOption(OnlineTransaction onlineTx);

    void showQrCancel();

    void showQrSuccess();

    void showQrFlash();

    void hideQr();

    /**
     * Declared here alongside the QR calls, so implementers must handle card reads too.
     */
    void onCardRead();

    void showQrScanner();
}
