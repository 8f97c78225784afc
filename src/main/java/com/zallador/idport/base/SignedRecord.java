package com.zallador.idport.base;

import com.zallador.idport.utils.HmacChecker;

import app.crypto.CryptoException;
import model.state.QrType;

/**
 * QR code record class, which utilizes additional data integrity check. QR code must always have
 * following structure:
 *
 * RECORD_TYPE|RECORD_VERSION|signature|payload
 *
 * RECORD_TYPE identifies the payload format. Record version must be numeric.
 * Signature is checked over payload part of the QR code. Payload can contain further '|'
 * characters, so it must be always last part of the code.
 */

public abstract class SignedRecord {

    protected QrType recordType;

    protected int version;

    protected String rawRecord;
    protected String[] fields;

    public SignedRecord(String record, String key) throws Exception {
        this.rawRecord = record;
        // Only fields 0 to 2 are read from this split, because the payload may contain '|'. Fewer
        // than three fields makes the constructor throw.
        fields = record.split("\\|");
        // An unknown record type throws IllegalArgumentException.
        recordType = QrType.valueOf(fields[0]);
        version = Integer.parseInt(fields[1]);
        // This runs inside the superclass constructor, so subclass field initializers run after
        // parsePayload and overwrite anything it assigns to them.
        String payload = extractVerifiedPayload(key);
        parsePayload(payload);
    }

    /**
     * Find payload offset in the content of the QR code, i.e. the index of the third '|'
     * separator, which precedes the payload.
     */
    private int findPayloadOffset() {
        int offset = 0;
        for (int i = 0; i < 3; i++) {
            // For example, "QR|1|sig|a|b" returns 8. If the third separator is missing, the result
            // is -1 and the substring call throws.
            offset = rawRecord.indexOf("|", ++offset);
        }
        return offset;
    }

    private String extractVerifiedPayload(String key) throws CryptoException {
        // The HMAC covers the payload including its leading '|'.
        String payload = rawRecord.substring(findPayloadOffset());
        HmacChecker h = new HmacChecker(payload, key);
        if (!h.matchesSignature(fields[2])) {
            throw new RuntimeException("Invalid checksum.");
        }
        // This strips the separator that was included in the signed text.
        return payload.substring(1);
    }

    protected abstract void parsePayload(String payload) throws Exception;

    public QrType getRecordType() {
        return recordType;
    }
}
