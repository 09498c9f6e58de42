/*
 * Turns a list of banners into a Parcel and back. writeToParcel writes the element count, then
 * eight fields per banner. CREATOR calls the Parcel constructor, which hands the Parcel to
 * readFromParcel; that method rebuilds a new ImprintBanner for every counted entry.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Photo, flyer and PDF images of a listing, and the banners of a search page. Parcelled as a
 * count followed by each banner's fields; read and write keep the same order.
 */
public class ImprintBannerList extends ArrayList<ImprintBanner> implements Parcelable {

	private static final long serialVersionUID = 663585476779821098L;

	public static final Parcelable.Creator CREATOR
    = new Parcelable.Creator() {
      public ImprintBannerList createFromParcel(Parcel in) {
        return new ImprintBannerList(in);
      }

      public ImprintBannerList[] newArray(int size) {
        return null;
      }
    };


	public ImprintBannerList()
	{
		
	}
	
	public ImprintBannerList(Parcel in)
	{
		super();
		readFromParcel(in);
	}
	
	private void readFromParcel(Parcel in)
	{
		// The list is emptied first, so it ends up holding only the parcelled banners. The count
		// read next drives the loop, and a count of zero leaves the list empty.
		clear();
		int size = in.readInt();
		for (int i = 0; i < size; ++i) {
			// Every read must match the type and position of the write at the same step in
			// writeToParcel. If one side alone changes, every later field is read at the wrong
			// position.
			ImprintBanner ie = new ImprintBanner();
			ie.setBannerID(in.readInt());
			ie.setName(in.readString());
			ie.setImprintIndex(in.readInt());
			ie.setImageUrl(in.readString());
			ie.setWidth(in.readDouble());
			ie.setHeight(in.readDouble());
			ie.setWebLink(in.readString());
			ie.setListingid(in.readString());
			this.add(ie);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The count goes first because readFromParcel needs it to know how many eight-field groups
		// follow.
		int size = this.size();
		dest.writeInt(size);
		for (int i = 0; i < size; ++i) {
			ImprintBanner ie = this.get(i);
			dest.writeInt(ie.getBannerID());
			dest.writeString(ie.getName());
			dest.writeInt(ie.getImprintIndex());
			dest.writeString(ie.getImageUrl());
			dest.writeDouble(ie.getWidth());
			dest.writeDouble(ie.getHeight());
			dest.writeString(ie.getWebLink());
			dest.writeString(ie.getListingid());
		}
	}

}
