/*
 * Carries a list of ImprintRateElement values through an Android Parcel by flattening each element
 * into a fixed sequence of primitives. writeToParcel writes the element count and then, for each
 * element, sixteen strings, one double, four booleans as bytes and four ints. The Parcel
 * constructor, reached through CREATOR, reads that same sequence back into new elements and
 * appends them to an emptied list.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImprintRateElementList extends ArrayList<ImprintRateElement> implements Parcelable {
	private static final long serialVersionUID = 663685476769879196L;
	
	public ImprintRateElementList() {
		super();
	}

	public ImprintRateElementList(Parcel p) {
		super();
		// Delegates to readFromParcel, which clears the list first, so the result holds only what
		// the parcel contains.
		readFromParcel(p);
	}

	/**
	 * Reads the count written by writeToParcel and then one element per iteration; a count of zero
	 * leaves the list empty, and each value must be read with the same type and position it was
	 * written with.
	 */
	@SuppressWarnings("unchecked")
	private void readFromParcel(Parcel in){
		ImprintRateElement ie;
		clear();
		int len=in.readInt();
		for(int i=0;i<len;i++){
			ie=new ImprintRateElement();
			ie.setText(in.readString());
			ie.setRate(in.readDouble());
			ie.setSubmitDate(in.readString());
			ie.setReviewer(in.readString());
			ie.setSummary(in.readString());
			ie.setCity(in.readString());
			ie.setBusinessName(in.readString());
			ie.setPhone(in.readString());
			ie.setProfileImageURL(in.readString());
			ie.setFacebookUserID(in.readString());
			ie.setGoogleUserID(in.readString());
			ie.setTwitterUserID(in.readString());
			ie.setOwnerResponseDate(in.readString());
			ie.setOwnerResponseText(in.readString());
			ie.setOwnerResponseEmail(in.readString());
			ie.setOwnerImageURL(in.readString());
			// Booleans travel as single bytes, and any nonzero byte reads back as true.
			ie.setAdvertiser(in.readByte()!=0);
			ie.setTopReview(in.readByte()!=0);
			ie.setPromoted(in.readByte()!=0);
			ie.setApproved(in.readByte()!=0);
			ie.setReviewID(in.readInt());
			ie.setThumbUps(in.readInt());
			ie.setThumbDowns(in.readInt());
			ie.setStateID(in.readInt());
			add(ie);
		}
	}
	


    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in readFromParcel: a field added, removed
		// or moved on one side shifts every later value on the other.
		int len=size();
		dest.writeInt(len);
		ImprintRateElement ie;
        for(int i=0;i<len;i++){
        	ie=get(i);
        	dest.writeString(ie.getText());
        	dest.writeDouble(ie.getRate());
        	dest.writeString(ie.getSubmitDate());
        	dest.writeString(ie.getReviewer());
        	dest.writeString(ie.getSummary());
        	dest.writeString(ie.getCity());
        	dest.writeString(ie.getBusinessName());
        	dest.writeString(ie.getPhone());
        	dest.writeString(ie.getProfileImageURL());
        	dest.writeString(ie.getFacebookUserID());
        	dest.writeString(ie.getGoogleUserID());
        	dest.writeString(ie.getTwitterUserID());
        	dest.writeString(ie.getOwnerResponseDate());
        	dest.writeString(ie.getOwnerResponseText());
        	dest.writeString(ie.getOwnerResponseEmail());
        	dest.writeString(ie.getOwnerImageURL());
        	dest.writeByte((byte)(ie.isAdvertiser()?1:0));
        	dest.writeByte((byte)(ie.isTopReview()?1:0));
        	dest.writeByte((byte)(ie.isPromoted()?1:0));
        	dest.writeByte((byte)(ie.isApproved()?1:0));
        	dest.writeInt(ie.getReviewID());
        	dest.writeInt(ie.getThumbUps());
        	dest.writeInt(ie.getThumbDowns());
        	dest.writeInt(ie.getStateID());
        }
	}
	
	public static final Parcelable.Creator CREATOR=new Parcelable.Creator(){
		public ImprintRateElementList createFromParcel(Parcel in){
			return new ImprintRateElementList(in);
		}
		public ImprintRateElementList[] newArray(int size){
			return null;
		}
	};

}
