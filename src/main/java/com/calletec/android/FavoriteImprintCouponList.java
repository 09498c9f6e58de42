/*
 * Carries a list of FavoriteImprintCoupon objects across a Parcel. writeToParcel emits the entry
 * count and then, per coupon, 25 values in a fixed order of strings, doubles, ints and single
 * bytes for booleans. readFromParcel reads the count and rebuilds each coupon with the no-arg
 * constructor and setters in exactly that order. A Parcel has no field tags, so any change to one
 * method's order or types must be mirrored in the other.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FavoriteImprintCouponList extends ArrayList<FavoriteImprintCoupon> implements Parcelable {
	
	private static final long serialVersionUID = 663598776779821096L;

	/**
	 * The platform calls createFromParcel to rebuild the list through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR
    = new Parcelable.Creator() {
      public FavoriteImprintCouponList createFromParcel(Parcel in) {
        return new FavoriteImprintCouponList(in);
      }

      public FavoriteImprintCouponList[] newArray(int size) {
        return null;
      }
    };


	public FavoriteImprintCouponList()
	{
		
	}
	
	public FavoriteImprintCouponList(Parcel in)
	{
		super();
		readFromParcel(in);
	}
	
	private void readFromParcel(Parcel in)
	{
		// Clearing first makes the list hold only the parcel's entries.
		clear();
		int size = in.readInt();
	    for (int i = 0; i < size; ++i) {
	    	FavoriteImprintCoupon ie = new FavoriteImprintCoupon();
	        ie.setName(in.readString());
	        ie.setHeading(in.readString());
	        ie.setPhone(in.readString());
	        ie.setStreet(in.readString());
	        ie.setCityState(in.readString());
	        ie.setGeoLocation(in.readString());
	        ie.setHeadline(in.readString());
	        ie.setDescription(in.readString());
	        ie.setCouponURL(in.readString());
	        ie.setStartDate(in.readString());
	        ie.setExpireDate(in.readString());
	        // Width and height come back as doubles, so a NaN size written for an unset coupon
	        // reads back as NaN.
	        ie.setWidth(in.readDouble());
	        ie.setHeight(in.readDouble());
	        ie.setCouponID(in.readInt());
	        ie.setCoupontypeID(in.readInt());
	        ie.setCouponType(in.readString());
	        // Booleans travel as one byte; any nonzero byte reads as true.
	        ie.setHasQR(in.readByte() != 0);
	        ie.setSearchcity(in.readString());
	        ie.setLastmodified(in.readString());
	        ie.setSponsored(in.readByte() != 0);
	        ie.setDistance(in.readDouble());
	        ie.setSubLevel(in.readInt());
	        ie.setLoginRequired(in.readByte() != 0);
	        ie.setRedeemedLevel(in.readInt());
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
	    // The count goes first so the reader knows how many coupons follow; with 0, nothing else
	    // is written.
	    dest.writeInt(size);
	    for (int i = 0; i < size; ++i) {
	    	FavoriteImprintCoupon ie = this.get(i);
	    	dest.writeString(ie.getName());
	    	dest.writeString(ie.getHeading());
	    	dest.writeString(ie.getPhone());
	    	dest.writeString(ie.getStreet());
	    	dest.writeString(ie.getCityState());
	    	dest.writeString(ie.getGeoLocation());
	    	dest.writeString(ie.getHeadline());
	    	dest.writeString(ie.getDescription());
	    	dest.writeString(ie.getCouponURL());
	    	dest.writeString(ie.getStartDate());
	    	dest.writeString(ie.getExpireDate());
	    	dest.writeDouble(ie.getWidth());
	    	dest.writeDouble(ie.getHeight());
	    	dest.writeInt(ie.getCouponID());
	    	dest.writeInt(ie.getCoupontypeID());
	    	dest.writeString(ie.getCouponType());
	    	// Written as 1 or 0 to match the nonzero test on read.
	    	dest.writeByte((byte) (ie.isHasQR() ? 1 : 0));
	    	dest.writeString(ie.getSearchcity());
	    	dest.writeString(ie.getLastmodified());
	    	dest.writeByte((byte) (ie.isSponsored() ? 1 : 0));
	    	dest.writeDouble(ie.getDistance());
	    	dest.writeInt(ie.getSubLevel());
	    	dest.writeByte((byte) (ie.isLoginRequired() ? 1 : 0));
	    	dest.writeInt(ie.getRedeemedLevel());
	    	dest.writeInt(ie.getUserID());
	    	
	      
	      }
		
	}

}
