/*
 * Base for parsed transactions. Subclass parsers fill its package-private brand, channel, keyboard
 * flag, header and detail list, and it parcels those shared fields.
 */
package com.zallador.idport.transaction.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public abstract class Transaction implements Parcelable {

    boolean showKeyboard;
    Header header;
    List<Detail> details;
    int brand = 0;
    Channel channel;

    /**
     * Gives parsers an empty header and detail list to fill, so they can add entries without null
     * checks.
     */
    Transaction() {
        header = new Header();
        details = new ArrayList<>();
    }

    public int getBrand() {
        return brand;
    }

    public Channel getChannel() {
        return channel;
    }



    public List<Detail> getDetails() {
        return details;
    }


    public Header getHeader() {
        return header;
    }

    public boolean getShowKeyboard() {
        return showKeyboard;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Subclasses call this first and then append their own fields. The Parcel constructor
        // reads the fields back in this same order.
        parcel.writeInt(brand);
        parcel.writeInt(showKeyboard ? 1 : 0);
        parcel.writeParcelable(channel, i);
        parcel.writeParcelable(header, i);
        parcel.writeTypedList(details);
    }


    Transaction(Parcel in) {
        brand = in.readInt();
        showKeyboard = in.readInt() == 1;
        channel = in.readParcelable(Channel.class.getClassLoader());
        header = in.readParcelable(Header.class.getClassLoader());
        details = in.createTypedArrayList(Detail.CREATOR);
    }

}
