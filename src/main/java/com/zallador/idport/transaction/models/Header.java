/*
 * Holds the texts shown on top of a transaction screen and carries them across a Parcel. Objects
 * start empty from the package-private constructor and are filled through the package-private
 * setters. The Parcel constructor reads the four fields in the same order that writeToParcel
 * writes them.
 */
package com.zallador.idport.transaction.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Title, description and the two summaries shown on top of a transaction.
 */
public class Header implements Parcelable {
    private String title;
    private String description;
    private String summary1;
    /**
     * Unlike the text summary1, this summary is a full Detail row.
     */
    private Detail summary2;

    Header() {
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns summary1 and not summary2.
     */
    public String getSummary() {
        return summary1;
    }

    void setSummary1(String summary1) {
        this.summary1 = summary1;
    }

    public Detail getSummary2() {
        return summary2;
    }

    void setSummary2(Detail summary2) {
        this.summary2 = summary2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(summary1);
        // writeParcelable records Detail's class name, and a null summary2 is allowed.
        parcel.writeParcelable(summary2, i);
    }

    private Header(Parcel in) {
        title = in.readString();
        description = in.readString();
        summary1 = in.readString();
        // Detail's class loader is needed to resolve the recorded class name when reading.
        summary2 = in.readParcelable(Detail.class.getClassLoader());
    }

    public static final Creator<Header> CREATOR = new Creator<Header>() {
        @Override
        public Header createFromParcel(Parcel in) {
            return new Header(in);
        }

        @Override
        public Header[] newArray(int size) {
            return new Header[size];
        }
    };
}
