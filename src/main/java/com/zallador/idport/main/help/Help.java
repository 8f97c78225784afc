/*
 * Holds one help entry as a title and a content string and makes it Parcelable, so it can travel
 * inside an Intent extra from the help list to the detail screen.
 */
package com.zallador.idport.main.help;

import android.os.Parcel;
import android.os.Parcelable;

public class Help implements Parcelable
{
	private String title;

	public String getContent()
	{
		return content;
	}

	private String content;

	public String getTitle()
	{
		return title;
	}

	Help(String title, String content)
	{
		this.title = title;
		this.content = content;
	}

	private Help(Parcel in)
	{
		title = in.readString();
		content = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Strings are written as title then content, and the Parcel constructor must read them in
		// that same order.
		dest.writeString(title);
		dest.writeString(content);
	}

	public static final Parcelable.Creator<Help> CREATOR = new Parcelable.Creator<Help>()
	{
		public Help createFromParcel(Parcel in)
		{
			return new Help(in);
		}

		public Help[] newArray(int size)
		{
			return new Help[size];
		}
	};
}
