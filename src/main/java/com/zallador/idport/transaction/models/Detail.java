/*
 * Holds one labelled row of a transaction screen and carries it across a Parcel. A plain row has a
 * value, an alias and a wide flag. The two-argument constructor instead makes a group of type 2
 * holding only a label and nested Detail rows, which parcel recursively through the same CREATOR.
 */
package com.zallador.idport.transaction.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One row of a transaction: type 1 standard, 3 sensitive, or a collection of sub rows.
 */
public class Detail implements Parcelable {
    private final int type;
    private final String label;
    private final String value;
    private final String alias;
    private final boolean wide;
    private final List<Detail> collection;

    Detail(int type, String label, String value, String alias, boolean wide) {
        this.type = type;
        this.label = label;
        this.value = value;
        this.alias = alias;
        this.wide = wide;
        this.collection = null;
    }

    /**
     * Value and alias stay null for a group, so readers must check the type before using them.
     */
    Detail(String label, List<Detail> collection) {
        this.type = 2;
        this.label = label;
        this.value = null;
        this.alias = null;
        this.wide = false;
        this.collection = collection;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeString(label);
        parcel.writeString(value);
        parcel.writeString(alias);
        // The boolean travels as a byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (wide ? 1 : 0));
        parcel.writeTypedList(collection);
    }

    private Detail(Parcel in) {
        type = in.readInt();
        label = in.readString();
        value = in.readString();
        alias = in.readString();
        wide = in.readByte() != 0;
        // writeTypedList of a null list reads back here as null, so plain rows keep collection
        // null.
        collection = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<Detail> CREATOR = new Creator<Detail>() {
        @Override
        public Detail createFromParcel(Parcel in) {
            return new Detail(in);
        }

        @Override
        public Detail[] newArray(int size) {
            return new Detail[size];
        }
    };
}
