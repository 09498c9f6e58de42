/*
 * Carries a list of FavoriteItem objects across a Parcel: writeToParcel emits the count, then per
 * item twelve values in a fixed order, mixing strings with an int search type, a long submit date,
 * a double distance and two int ids. readFromParcel rebuilds each item with the no-arg constructor
 * and setters in that same order, so the two methods must change together.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FavoritesList extends ArrayList<FavoriteItem> implements Parcelable {
	
	private static final long serialVersionUID = 663585476779821096L;

	public static final Parcelable.Creator CREATOR
    = new Parcelable.Creator() {
      public FavoritesList createFromParcel(Parcel in) {
        return new FavoritesList(in);
      }

      public FavoritesList[] newArray(int size) {
        return null;
      }
    };


	public FavoritesList()
	{
		
	}
	
	public FavoritesList(Parcel in)
	{
		super();
		readFromParcel(in);
	}
	
	private void readFromParcel(Parcel in)
	{
		// Clearing first means the list holds only the parcel's items.
		clear();
		int size = in.readInt();
	    for (int i = 0; i < size; ++i) {
			  FavoriteItem ie = new FavoriteItem();
			  ie.setName(in.readString());
			  ie.setPhone(in.readString());
			  ie.setStreet(in.readString());
			  ie.setCityStateZip(in.readString());
			  ie.setSearchType(in.readInt());
			  ie.setHeadline(in.readString());
			  // The submit date is read as a long, matching writeLong below; reading it with
			  // another width would shift every later value.
			  ie.setSubmitDate(in.readLong());
			  ie.setSearchCity(in.readString());
			  ie.setDistance(in.readDouble());
			  ie.setUserID(in.readInt());
			  ie.setFavoriteID(in.readInt());
			  ie.setSearchUrl(in.readString());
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
	    // With a size of 0 only this count is written.
	    dest.writeInt(size);
	    for (int i = 0; i < size; ++i) {
	      FavoriteItem ie = this.get(i);
	      dest.writeString(ie.getName());
	      dest.writeString(ie.getPhone());
	      dest.writeString(ie.getStreet());
	      dest.writeString(ie.getCityStateZip());
	      dest.writeInt(ie.getSearchType());
	      dest.writeString(ie.getHeadline());
	      dest.writeLong(ie.getSubmitDate());
	      dest.writeString(ie.getSearchCity());
	      dest.writeDouble(ie.getDistance());
	      dest.writeInt(ie.getUserID());
	      dest.writeInt(ie.getFavoriteID());
	      dest.writeString(ie.getSearchUrl());
	      }
		
	}

}
