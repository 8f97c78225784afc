/*
 * Picks a SignedRecord implementation for a QR string by the type named in its first
 * pipe-separated field, and keeps it for getProcessor. The string needs at least four fields. The
 * whole string and the delimiter go to the chosen record's constructor, which does the parsing.
 */
package com.zallador.idport.utils;

import com.zallador.idport.base.SignedRecord;
import com.zallador.idport.transaction.models.FinishTransaction;
import com.zallador.idport.transaction.models.QRTransactionHolder;
import app.qr.QrPayload;
import app.qr3.QrCodeData;
import model.state.QrType;

public class QrCodeParser {
    private SignedRecord processor;

    public QrCodeParser(String qrData, String delimiter) throws Exception {
        // The split always uses the pipe character. "QR2|a|b|c" gives 4 fields and passes, while
        // "QR2|a||" gives 2 because split drops trailing empty fields, so it fails.
        String[] arr = qrData.split("\\|");
        if (arr.length < 4) {
            throw new RuntimeException("Invalid QR code.");
        }
        // valueOf throws IllegalArgumentException for a first field that is not a constant name;
        // "qr2" fails because names are case-sensitive.
        createProcessor(
            QrType.valueOf(arr[0]), qrData, delimiter
        );
    }

    private void createProcessor(QrType qrType, String qrData, String delimiter) throws Exception {

        switch (qrType) {
            case QR1: {
                processor = new FinishTransaction(qrData, delimiter);
                break;
            }
            case QR2: {
                processor = new QRTransactionHolder(qrData, delimiter);
                break;
            }
            case QR3:
            case QR4:
            case QR5:
            case QR7: {
                processor = new QrPayload(qrData, delimiter);
                break;
            }
            case QR6: {
                // QR6 takes no delimiter; its key comes from the idport.pairingQrKey system
                // property, or a built-in default when that is unset.
                processor = new QrCodeData(qrData, System.getProperty("idport.pairingQrKey", "QR6_KEY_PLACEHOLDER"));
                break;
            }
            // Any type without its own case ends here.
            default: {
                throw new RuntimeException("Unknown QR type.");
            }
        }
    }

    public SignedRecord getProcessor() {
        return processor;
    }
}
