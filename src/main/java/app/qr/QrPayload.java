/*
 * Reads the fields of a signed QR record, using the recordType, version and fields values held by
 * the SignedRecord superclass. parsePayload dispatches on the record type to one reader per
 * supported type, and any other type throws. Each reader accepts only version 1 and copies fields
 * from fixed positions. QR3 takes a reference from index 3, QR4 an email from index 3, QR5 an
 * email and a reference from indexes 3 and 4, and QR7 adds a code at index 5. QR4 and QR5 also
 * reject an email that does not match the platform email pattern.
 */
package app.qr;

import android.util.Patterns;

import app.qr2.UnsupportedQrVersionException;

import com.zallador.idport.base.SignedRecord;

import model.state.QrType;

public class QrPayload extends SignedRecord {

    private String email;
    private String reference;
    private String code;

    public QrPayload(String qrData, String key) throws Exception {
        super(qrData, key);
    }

    private void readQr3() {
        if (version != 1) {
            throw new UnsupportedQrVersionException(version, super.recordType);
        }
        // email is set to null explicitly, so a QR3 record leaves only reference readable through
        // the getters.
        email = null;
        reference = fields[3];
    }

    private void readQr4() {
        if (version != 1) {
            throw new UnsupportedQrVersionException(version, super.recordType);
        }
        email = fields[3];
        reference = null;
        // A malformed email is reported with the same exception type as a wrong version.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            throw new UnsupportedQrVersionException(version, super.recordType);
        }
    }

    private void readQr5() {
        if (version != 1) {
            throw new UnsupportedQrVersionException(version, super.recordType);
        }
        email = fields[3];
        reference = fields[4];
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            throw new UnsupportedQrVersionException(version, super.recordType);
        }
    }

    private void readQr7() {
        if (version != 1) {
            throw new UnsupportedQrVersionException(version, super.recordType);
        }
        email = fields[3];
        reference = fields[4];
        // A record with fewer than six fields throws ArrayIndexOutOfBoundsException on this read.
        code = fields[5];
    }


    @Override
    public QrType getRecordType() {
        return super.recordType;
    }

    @Override
    protected void parsePayload(final String qrData) {
        switch (super.recordType) {
            case QR3: {
                readQr3();
                break;
            }
            case QR4: {
                readQr4();
                break;
            }

            case QR5: {
                readQr5();
                break;
            }
            case QR7: {
                readQr7();
                break;

            }
            default: {
                throw new RuntimeException("Unsupported QR type");
            }
        }
    }
    
    public String getReference() {
        return reference;
    }

    public String getCode() {
        return code;
    }

    public String getEmail() {
        return email;
    }
}
