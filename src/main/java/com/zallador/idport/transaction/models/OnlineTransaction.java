/*
 * Wraps a CMTransaction. Its data bytes are decoded as UTF-8 text and parsed by JsonTransaction,
 * and the wrapped object is kept and parcelled after the inherited fields.
 */
package com.zallador.idport.transaction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallador.casemobilesdk.object.CMTransaction;

import org.json.JSONObject;

public class OnlineTransaction extends JsonTransaction {

    private CMTransaction cmTransaction;

    @Override
    public boolean equals(Object obj) {
        // Equality rests only on the wrapped transaction ids, so two wrappers with the same id
        // compare equal whatever their other content.
        return obj instanceof OnlineTransaction && ((OnlineTransaction) obj).cmTransaction.getTransactionId().equals(cmTransaction.getTransactionId());
    }

    public CMTransaction getCmTransaction() {
        return cmTransaction;
    }


    public static final Creator<OnlineTransaction> CREATOR = new Creator<OnlineTransaction>() {
        @Override
        public OnlineTransaction createFromParcel(Parcel in) {
            return new OnlineTransaction(in);
        }

        @Override
        public OnlineTransaction[] newArray(int size) {
            return new OnlineTransaction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(cmTransaction, i);
    }

    public OnlineTransaction(CMTransaction transaction) throws Exception {
        // Malformed JSON, or an unsupported JSON version, throws from this constructor before
        // cmTransaction is set.
        super(new JSONObject(new String(transaction.getData(), "UTF-8")));
        cmTransaction = transaction;
    }

    private OnlineTransaction(Parcel in) {
        super(in);
        cmTransaction = in.readParcelable(CMTransaction.class.getClassLoader());
    }
}
