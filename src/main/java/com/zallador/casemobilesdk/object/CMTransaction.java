/*
 * Holds one server transaction, built either from its JSON or from a Parcel, and lets the caller
 * act on it. The three actions each build a new TransactionGateway for the account and pass it
 * this object and the callback, so no gateway state outlives a call. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. In the Parcel form, enums are stored by
 * ordinal, and -1 marks a null type or an absent expiration.
 */
package com.zallador.casemobilesdk.object;

import account.sdk.ActionCallback;
import account.sdk.CMAccount;
import account.sdk.SimpleCallback;
import account.sdk.VoidResultCallback;
import activation.model.AuthMethod;
import activation.model.SdkException;
import app.biometric.Authenticator;
import app.error2.CryptoException;
import app.service.gateway.TransactionGateway;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A transaction as the CASE server sends it (getTransaction, getPendingTransactions and the
 * internal transactions of activation, PIN change and biometric enrolment).
 */
public class CMTransaction implements Parcelable {

    /**
     * Transaction types with the codes the server uses: B_ are business transactions shown to the
     * user, INT_ the internal ones the SDK opens itself.
     */
    public enum TrxType {
        B_PIN(1),
        B_NO_PIN(2),
        B_INFO_MESSAGE(3),
        B_TRANSACTION(4),
        INT_VERIFY_PIN(5),
        INT_ACTIVATE_FP(6);

        /**
         * Server code, which is not the ordinal: B_PIN has code 1 but ordinal 0. JSON uses the
         * code, and the Parcel form uses the ordinal.
         */
        private final int code;

        TrxType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /** Null for a code this app does not know. */
        public static TrxType fromCode(int code) {
            // Linear scan over the six constants, so a code of 4 gives B_TRANSACTION and a code of
            // 7 gives null.
            for (TrxType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }

        /**
         * An EnumSet iterates in declaration order, so the set {INT_VERIFY_PIN, B_PIN} becomes [1,
         * 5] whatever the insertion order was.
         */
        public static int[] toIntArray(EnumSet<TrxType> types) {
            int[] codes = new int[types.size()];
            int i = 0;
            for (TrxType type : types) {
                codes[i++] = type.code;
            }
            return codes;
        }
    }

    private final String transactionId;
    private final TrxType type;
    private final byte[] data;
    private final Date created;
    /**
     * Null when the JSON had no expiration key or the parcelled time was negative.
     */
    private final Date expiration;
    /**
     * Methods the server allows for this transaction, queried only through supportsAuthMethod.
     */
    private final EnumSet<AuthMethod> authMethods;
    private final boolean internal;

    /**
     * Reads {transactionId (Base64), type, data (UTF-8 text), created and expiration (ms),
     * authMethods (array of AuthMethod names), isInternal}. A missing id, type or creation time
     * throws JSONException.
     */
    public CMTransaction(JSONObject json) throws JSONException {
        transactionId = json.getString("transactionId");
        // An unknown code leaves type null rather than failing; the Parcel form keeps that null as
        // -1.
        type = TrxType.fromCode(json.getInt("type"));
        // A missing data key gives an empty array, never null.
        data = json.optString("data", "").getBytes(StandardCharsets.UTF_8);
        created = new Date(json.getLong("created"));
        // The has check keeps a missing expiration from throwing the way getLong would.
        expiration = json.has("expiration") ? new Date(json.getLong("expiration")) : null;
        // An absent key hands the text [] to parseMethods.
        authMethods = AuthMethod.parseMethods(json.optString("authMethods", "[]"));
        internal = json.optBoolean("isInternal", false);
    }

    private CMTransaction(Parcel in) {
        transactionId = in.readString();
        int code = in.readInt();
        // Indexes by ordinal, matching writeToParcel, not by server code.
        type = code < 0 ? null : TrxType.values()[code];
        data = in.createByteArray();
        created = new Date(in.readLong());
        long expires = in.readLong();
        // Any negative stored value reads back as no expiration.
        expiration = expires < 0 ? null : new Date(expires);
        authMethods = EnumSet.noneOf(AuthMethod.class);
        for (int ordinal : in.createIntArray()) {
            // Rebuilds the set from the ordinals written in set order.
            authMethods.add(AuthMethod.values()[ordinal]);
        }
        internal = in.readInt() != 0;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public TrxType getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    public Date getCreated() {
        return created;
    }

    public Date getExpiration() {
        return expiration;
    }

    public boolean isInternal() {
        return internal;
    }

    public boolean supportsAuthMethod(AuthMethod method) {
        return authMethods.contains(method);
    }

    /** Approves the transaction for the account, signed through the authenticator. */
    public void handleWithPolicy(Context context, CMAccount account, Authenticator authenticator, SimpleCallback callback) {
        // A CryptoException reaches the callback unchanged. Any other exception is first converted
        // by SdkException.fromException, so nothing propagates to the caller.
        try {
            new TransactionGateway(context, account).verifyTransaction(this, authenticator, callback);
        } catch (CryptoException e) {
            callback.onError(e);
        } catch (Exception e) {
            callback.onError(SdkException.fromException(e));
        }
    }

    /** Rejects the transaction with a reason code (0 to 3) and an optional message. */
    public void handleRequest(Context context, CMAccount account, int reason, String message, VoidResultCallback callback) {
        try {
            new TransactionGateway(context, account).signTransaction(this, reason, message, callback);
        } catch (CryptoException e) {
            callback.onError(e);
        } catch (Exception e) {
            callback.onError(SdkException.fromException(e));
        }
    }

    /** Acknowledges an info message (B_INFO_MESSAGE) as read. */
    public void confirm(Context context, CMAccount account, ActionCallback callback) {
        try {
            new TransactionGateway(context, account).cancelTransaction(this, callback);
        } catch (CryptoException e) {
            callback.onError(e);
        } catch (Exception e) {
            callback.onError(SdkException.fromException(e));
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(transactionId);
        // The -1 here is the null marker read back at the type read.
        out.writeInt(type == null ? -1 : type.ordinal());
        out.writeByteArray(data);
        out.writeLong(created.getTime());
        out.writeLong(expiration == null ? -1 : expiration.getTime());
        // Copies the set into ordinals because Parcel has no EnumSet writer.
        int[] ordinals = new int[authMethods.size()];
        int i = 0;
        for (AuthMethod method : authMethods) {
            ordinals[i++] = method.ordinal();
        }
        out.writeIntArray(ordinals);
        out.writeInt(internal ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the flags are 0.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances, and it delegates to the
     * private Parcel constructor.
     */
    public static final Creator<CMTransaction> CREATOR = new Creator<CMTransaction>() {
        @Override
        public CMTransaction createFromParcel(Parcel in) {
            return new CMTransaction(in);
        }

        @Override
        public CMTransaction[] newArray(int size) {
            return new CMTransaction[size];
        }
    };
}
