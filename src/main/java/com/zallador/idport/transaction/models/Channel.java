/*
 * Holds a transaction's channel, made of an id, a name, an app and a tpp flag. The transaction
 * parsers fill it through the package-private constructor, and it travels between Android
 * components as a Parcelable.
 */
package com.zallador.idport.transaction.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Channel implements Parcelable {
    private String channelId;
    private String channelName;
    private String channelApp;
    private boolean tpp;

    public String getChannelId() {
        return channelId;
    }




    /**
     * Only code in this package can call this. Name and app may be null when the JSON parser finds
     * them absent.
     */
    Channel(boolean tpp, String id, String name, String app) {
        this.tpp = tpp;
        this.channelId = id;
        this.channelName = name;
        this.channelApp = app;
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The field order here must match the private Parcel constructor exactly. tpp is written
        // as one byte, 1 or 0, and read back as true for any nonzero byte.
        parcel.writeByte((byte) (tpp ? 1 : 0));
        parcel.writeString(channelId);
        parcel.writeString(channelName);
        parcel.writeString(channelApp);
    }

    private Channel(Parcel in) {
        tpp = in.readByte() != 0;
        channelId = in.readString();
        channelName = in.readString();
        channelApp = in.readString();
    }
}
