/*
 * Parses a signed QR record by passing the inherited version, used as the QR type, and the
 * inherited raw record to a new QRTransaction, which getTransaction then returns.
 */
package com.zallador.idport.transaction.models;

import com.zallador.idport.base.SignedRecord;

public class QRTransactionHolder extends SignedRecord {
    private QRTransaction transaction;

    public QRTransactionHolder(String qrString, String signature) throws Exception {
        super(qrString, signature);
    }


    @Override
    protected void parsePayload(String payloadPart) {
        transaction = new QRTransaction(version, rawRecord);
    }

    public QRTransaction getTransaction() {
        return transaction;
    }
}
