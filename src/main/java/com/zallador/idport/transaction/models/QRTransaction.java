/*
 * Parses a QR transaction string into the shared Transaction fields plus a date, the QR type and
 * the allowed authentication methods. The constructor stores type and data, then calls
 * parseByType. That method picks the field offset and the source of the auth methods for type 1 or
 * 2, and parseFields then reads brand, channel, keyboard flag, date, header and details.
 * parseDetail decodes each detail string, and parseDetailList handles the rows and columns of a
 * collection. The Parcel constructor restores every value directly and does not parse again.
 */
package com.zallador.idport.transaction.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import activation.model.AuthMethod;

import app.qr2.UnsupportedQrVersionException;

import com.zallador.idport.utils.IdportHelper;

import model.state.QrType;

import java.util.ArrayList;
import java.util.List;

public class QRTransaction extends Transaction {

    private String data;
    private long date;
    private int type;
    private List<AuthMethod> authMethods = new ArrayList<>();

    public String getData() {
        return data;
    }

    public long getDate() {
        return date;
    }


    public boolean hasAuthMethod(AuthMethod method) {
        return authMethods.contains(method);
    }

    private void parseFields(final int offset) {
        // The top-level fields are pipe-separated. The offset is 3 for type 1 and 4 for type 2,
        // where field 3 holds the auth methods.
        String[] fields = data.split("\\|");
        brand = Integer.parseInt(fields[offset]);
        // The limit of -1 keeps trailing empty subfields, so an empty app still yields four
        // entries.
        String[] channelFields = fields[offset + 1].split("\u250c", -1);
        channel = new Channel(Integer.parseInt(channelFields[0]) == 1, channelFields[1], channelFields[2], channelFields[3]);
        showKeyboard = "1".equals(fields[offset + 2]);
        // Only the first six characters of the field are passed to the date parser.
        date = IdportHelper.parseDate(fields[offset + 3].substring(0, 6)).getTime();
        // The header comes from a second split of the whole string on '<'. Parts 1 to 3 are title,
        // summary1 and description, part 4 is summary2, and part 5 holds the details separated by
        // '>'.
        String[] headerFields = data.split("<");
        this.header.setTitle(headerFields[1]);
        header.setSummary1(headerFields[2]);
        header.setDescription(headerFields[3]);
        String summary2 = headerFields[4];
        if (!TextUtils.isEmpty(summary2)) {
            // Prefixing "1|" makes summary2 parse as a standard type 1 detail.
            Detail summaryDetailTemp = parseDetail("1|" + summary2, false);
            header.setSummary2(summaryDetailTemp);
        }
        String summaryDetails = headerFields[5];
        final String[] detailsArray = summaryDetails.split(">");
        for (String detailsValue : detailsArray) {
            Detail d = parseDetail(detailsValue, false);
            if (d != null) {
                details.add(d);
            }
        }
    }

    private List<Detail> parseDetailList(String[] subDetailValues) {
        List<Detail> detailList = new ArrayList<>();
        for (String collectionRow : subDetailValues) {
            String[] collectionColumns = collectionRow.split("\u2310");
            boolean wide = true;
            for (String collectionColumn : collectionColumns) {
                Detail d = parseDetail(collectionColumn, wide);
                if (d != null) {
                    detailList.add(d);
                }
                wide = false;
            }
        }
        return detailList;
    }

    private Detail parseDetail(String detail, boolean isWide) {
        String[] detailParts = detail.split("\\|");
        Detail d = null;
        String label;
        String value;
        String secondaryValue;
        int type = Integer.parseInt(detailParts[0]);
        switch (type) {
            case 1:
                label = detailParts[1];
                // split drops trailing empty strings, so "1|Amount|" has two parts and gets an
                // empty value and a null secondary value.
                value = detailParts.length > 2 ? detailParts[2] : "";
                secondaryValue = detailParts.length > 3 ? detailParts[3] : null;
                d = new Detail(type, label, value, secondaryValue, isWide);
                break;
            case 3:
            case 4:
                // these detail types produce no displayed detail
                break;
            case 2: {
                // The limit of 3 keeps any '|' in the collection body intact. For "2|Items|1|A|x",
                // then U+2310, then "1|B|y", the label is Items and the row yields A as wide and B
                // as not wide.
                detailParts = detail.split("\\|", 3);
                List<Detail> detailList = parseDetailList(detailParts[2].split("\u250c"));
                d = new Detail(detailParts[1], detailList);
                break;
            }
            default:
                throw new RuntimeException("Unknown detail type: " + type);
        }
        return d;
    }

    private void parseAuthMethods() {
        String[] topFields = data.split("\\|");
        String[] authXmethods = topFields[3].split("\u250c");
        for (String authXmethod : authXmethods) {
            // valueOf throws IllegalArgumentException for any name that is not an AuthMethod
            // constant, and that fails the whole parse.
            authMethods.add(AuthMethod.valueOf(authXmethod));
        }
    }

    void parseByType() {
        switch (type) {
            case 1:
                parseFields(3);
                authMethods.add(AuthMethod.PIN);
                break;
            case 2:
                parseAuthMethods();
                parseFields(4);
                break;
            default:
                throw new UnsupportedQrVersionException(type, QrType.QR2);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(data);
        parcel.writeLong(date);
        parcel.writeInt(type);
        parcel.writeList(authMethods);
    }

    QRTransaction(int qrType, String qrString) {
        type = qrType;
        data = qrString;
        parseByType();
    }


    public static final Creator<QRTransaction> CREATOR = new Creator<QRTransaction>() {
        @Override
        public QRTransaction createFromParcel(Parcel in) {
            return new QRTransaction(in);
        }

        @Override
        public QRTransaction[] newArray(int size) {
            return new QRTransaction[size];
        }
    };

    private QRTransaction(Parcel in) {
        super(in);
        data = in.readString();
        date = in.readLong();
        type = in.readInt();
        authMethods = new ArrayList<>();
        in.readList(authMethods, AuthMethod.class.getClassLoader());
    }
}
