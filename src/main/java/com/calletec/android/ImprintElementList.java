/*
 * Turns a list of address/phone groups into a Parcel and back. writeToParcel writes the count,
 * then eleven fields per element: three strings, three string lists, three doubles, a string and
 * an int. CREATOR calls the Parcel constructor, which passes the Parcel to readFromParcel; that
 * method reads the fields back in the same sequence into new ImprintElement objects.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The address/phone groups of one listing, parcelled as a count followed by each element's fields
 * in its constructor order. The string lists keep null apart from empty.
 */
public class ImprintElementList extends ArrayList<ImprintElement> implements Parcelable {

	private static final long serialVersionUID = 663585476779821097L;

	public static final Parcelable.Creator CREATOR
    = new Parcelable.Creator() {
      public ImprintElementList createFromParcel(Parcel in) {
        return new ImprintElementList(in);
      }

      public ImprintElementList[] newArray(int size) {
        return null;
      }
    };


	public ImprintElementList()
	{
		
	}
	
	public ImprintElementList(Parcel in)
	{
		super();
		readFromParcel(in);
	}
	
	private void readFromParcel(Parcel in)
	{
		// The list is cleared before reading so it holds only what the Parcel carries. The leading
		// count sets how many elements are rebuilt, and zero gives an empty list.
		clear();
		int size = in.readInt();
		for (int i = 0; i < size; ++i) {
			ImprintElement ie = new ImprintElement();
			ie.setName(in.readString());
			ie.setStreet(in.readString());
			ie.setCityStateZip(in.readString());
			// For a null list, writeStringList writes a length of -1, and createStringArrayList
			// turns that back into null. A list with no items comes back as a new empty ArrayList.
			ie.setExtraLineList(in.createStringArrayList());
			ie.setPhoneList(in.createStringArrayList());
			ie.setPhoneTagList(in.createStringArrayList());
			ie.setDistance(in.readDouble());
			ie.setLat(in.readDouble());
			ie.setLng(in.readDouble());
			ie.setImageLogo(in.readString());
			ie.setGeoLocationIndex(in.readInt());
			this.add(ie);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The count comes before the elements because the reading side loops on it. The write
		// calls below must stay in step, one by one, with the read calls in readFromParcel.
		int size = this.size();
		dest.writeInt(size);
		for (int i = 0; i < size; ++i) {
			ImprintElement ie = this.get(i);
			dest.writeString(ie.getName());
			dest.writeString(ie.getStreet());
			dest.writeString(ie.getCityStateZip());
			dest.writeStringList(ie.getExtraLineList());
			dest.writeStringList(ie.getPhoneList());
			dest.writeStringList(ie.getPhoneTagList());
			dest.writeDouble(ie.getDistance());
			dest.writeDouble(ie.getLat());
			dest.writeDouble(ie.getLng());
			dest.writeString(ie.getImageLogo());
			dest.writeInt(ie.getGeoLocationIndex());
		}
	}

}
