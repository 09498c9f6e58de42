/*
 * Carries a list of ImprintCoupon objects across Android Parcel boundaries by being an ArrayList
 * that also implements Parcelable. writeToParcel writes the element count and then each coupon's
 * fields in a fixed order. CREATOR builds a new list through the Parcel constructor, whose
 * readFromParcel reads the same count and fields back in the same order. The two sequences must
 * stay in step: inserting, dropping or reordering a field on one side only shifts every later read
 * onto the wrong value.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImprintCouponList  extends ArrayList<ImprintCoupon> implements Parcelable {

	private static final long serialVersionUID = 663585476779821096L;


	/**
	 * Android looks this static field up by name when unparcelling; createFromParcel delegates to
	 * the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR
    = new Parcelable.Creator() {
        public ImprintCouponList createFromParcel(Parcel in) {
            return new ImprintCouponList(in);
        }

        public Object[] newArray(int size) {
            return null;
        }
    };

    
    public ImprintCouponList() {
 
    }

    
    public ImprintCouponList(Parcel in) {

    	readFromParcel(in);
   
    }

    
    private void readFromParcel(Parcel in) {
    	// clear the array
    	this.clear();

    	// This is the count written first by writeToParcel; a count of 0 leaves the list empty.
    	int size =  in.readInt();

    	for (int i = 0; i < size;i++) {
			 
    		ImprintCoupon ie = new ImprintCoupon();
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
    		ie.setWidth(in.readDouble());
    		ie.setHeight(in.readDouble());
    		ie.setCouponID(in.readInt());
    		ie.setCoupontypeID(in.readInt());
    		ie.setCouponType(in.readString());
    		// Each boolean travels as one byte, written as 1 or 0, and any nonzero byte reads back
    		// as true.
    		ie.setHasQR(in.readByte() != 0);
    		ie.setSearchcity(in.readString());
    		ie.setLastmodified(in.readString());
    		ie.setSponsored(in.readByte() != 0);
    		ie.setDistance(in.readDouble());
    		ie.setSubLevel(in.readInt());
    		ie.setLoginRequired(in.readByte() != 0);
    		ie.setRedeemedLevel(in.readInt());
    		
    		this.add(ie);
    	}
    	
    }

    
    /**
     * Returning 0 reports that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

   
    public void writeToParcel(Parcel dest, int flags) {

    	int size = this.size();
    	
    	// The count goes first so that readFromParcel knows how many coupons follow.
    	dest.writeInt(size);
    	
    	for (int i=0; i < size; i++) {
    		
    		ImprintCoupon ie = this.get(i);
    		
        	// The book, business and heading IDs are not among the written fields, so a coupon
        	// read back has 0 in each of them.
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
        	dest.writeByte((byte) (ie.isHasQR() ? 1 : 0));
        	dest.writeString(ie.getSearchcity());
        	dest.writeString(ie.getLastmodified());
        	dest.writeByte((byte) (ie.isSponsored() ? 1 : 0));
        	dest.writeDouble(ie.getDistance());
        	dest.writeInt(ie.getSubLevel());
        	dest.writeByte((byte) (ie.isLoginRequired() ? 1 : 0));
        	dest.writeInt(ie.getRedeemedLevel());
        	 
    	}
    }
	
}
