/*
 * A list of SearchHistory records that Android can pass in a Parcel. writeToParcel writes the size
 * and then each record's word, city, post time and user id, and the Parcel constructor reads them
 * back in that same order.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelled as an int count followed by the four fields of each search; reader and writer keep
 * the same order.
 */
public class SearchHistoryList extends ArrayList<SearchHistory> implements Parcelable {

	private static final long serialVersionUID = 663585476779821099L;

	public static final Parcelable.Creator CREATOR
    = new Parcelable.Creator() {
      public SearchHistoryList createFromParcel(Parcel in) {
        return new SearchHistoryList(in);
      }

      public SearchHistoryList[] newArray(int size) {
        return null;
      }
    };


	public SearchHistoryList()
	{
		
	}
	
	public SearchHistoryList(Parcel in)
	{
		super();
		readFromParcel(in);
	}
	
	private void readFromParcel(Parcel in)
	{
		// The list is cleared first so it holds only the parcelled records. The count read next
		// decides how many records follow, so a zero count gives an empty list.
		clear();
		int size = in.readInt();
		for (int i = 0; i < size; ++i) {
			SearchHistory ie = new SearchHistory();
			ie.setWord(in.readString());
			ie.setCity(in.readString());
			ie.sePosttTime(in.readString());
			ie.setUserID(in.readInt());
			this.add(ie);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int size = this.size();
		// The count goes first because readFromParcel needs it before it can read any record.
		dest.writeInt(size);
		for (int i = 0; i < size; ++i) {
			SearchHistory ie = this.get(i);
			dest.writeString(ie.getWord());
			dest.writeString(ie.getCity());
			dest.writeString(ie.getPostTime());
			dest.writeInt(ie.getUserID());
		}
	}

}
