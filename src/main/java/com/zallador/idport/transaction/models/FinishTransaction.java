/*
 * Parses the payload of a signed finish record into a message, after checking the finish option
 * and, for version 2, the date field. The version and fields array it reads are inherited from
 * SignedRecord, and any failed check throws out of parsePayload.
 */
package com.zallador.idport.transaction.models;

import app.qr2.UnsupportedQrVersionException;

import com.zallador.idport.base.SignedRecord;
import com.zallador.idport.utils.IdportHelper;

import model.state.NetworkMode;

public class FinishTransaction extends SignedRecord {

    private String message;

    @Override
    protected void parsePayload(String payloadPart) throws RuntimeException{
        // Versions 1 and 2 use the same layout for fields 3 and 4. Any other version throws
        // UnsupportedQrVersionException before those fields are read.
        switch (version) {
            case 1:
                break;
            case 2:
                // validates the date field; the value itself is not kept
                IdportHelper.parseDate(fields[5]).getTime();
                break;
            default:
                throw new UnsupportedQrVersionException(version, recordType);
        }
        String finishOption = fields[3];
        // Called for its check: any option other than "1", "2" or "3" throws a RuntimeException
        // and rejects the record.
        parseFinishOption(finishOption);
        message = fields[4];
    }

    private NetworkMode parseFinishOption(String finishOption) throws RuntimeException {
        switch (finishOption) {
            case "1":
                return NetworkMode.ONLINE;
            case "2":
                return NetworkMode.OFFLINE;
            case "3":
                return NetworkMode.ONLINE_OFFLINE;
            default:
                throw new RuntimeException("Unexpected finish option value");
        }

    }

    public String getMessage() {
        return message;
    }



    public FinishTransaction(String qrString, String signature) throws Exception {
        super(qrString, signature);
    }
}
