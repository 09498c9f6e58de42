/*
 * A list of ShortcutItem that can travel in a Parcel. writeToParcel writes the item count and then
 * every field of each item in a fixed order. The Parcel constructor reads them back in the same
 * order into fresh items. Reader and writer must change together, since any mismatch shifts every
 * following value.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShortcutItemList extends ArrayList<ShortcutItem> implements Parcelable {
	private static final long serialVersionUID = 6635854546779821096L;
	
	/**
	 * Android calls createFromParcel to rebuild the list on the receiving side.
	 */
	public static final Parcelable.Creator CREATOR = 
		new Parcelable.Creator() 
		{
		    @Override
		    public ShortcutItemList createFromParcel(Parcel in) {
		        return new ShortcutItemList(in); 
		    }
		
		    @Override
		    public Object[] newArray(int size) {
		        return null;
		    }
		};
	
	public ShortcutItemList() 
	{		
	}
	
	public ShortcutItemList(Parcel in)
	{  
	    readFromParcel(in);  
	}  
	  
	private void readFromParcel(Parcel in) 
	{
		// clear() makes the result exactly the parceled items rather than an append to existing
		// ones.
		clear();
		
        // The item count is written first by writeToParcel
        int size = in.readInt();
        
        for (int i=0 ; i < size; i++) {
           
        	ShortcutItem ie = new ShortcutItem();
            ie.setLabel(in.readString());
            ie.setAlias(in.readString());
            ie.setImageUrl(in.readString());
            ie.setFocusImageUrl(in.readString());            
            ie.setBackground(in.readString());            
            ie.setActionCategory(in.readInt());            
            // Each boolean travels as one byte, and any nonzero byte reads as true.
            ie.setHideBackground(in.readByte() != 0);
            ie.setShowTitleLabel(in.readByte() != 0);
            ie.setIconScale(in.readFloat());
            ie.setBgScale(in.readFloat());
            ie.setResourceID(in.readInt());
            ie.setFocusResourceID(in.readInt());
            
            this.add(ie);
        }
    }
	  
	
	@Override
	public int describeContents() {
		// Items hold only strings and numbers, so no content flags are reported.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 
        // Write out the array length (size) first
        int size = this.size();
        dest.writeInt(size);
        
		for (int i=0 ; i < size; i++) {
			ShortcutItem ie = this.get(i);
			
	        dest.writeString(ie.getLabel());
	        dest.writeString(ie.getAlias());
	        dest.writeString(ie.getImageUrl());
	        dest.writeString(ie.getFocusImageUrl());
	        dest.writeString(ie.getBackground());
	        // The category goes in as stored, unlike ShortcutItem.toBundle, which negates it.
	        dest.writeInt(ie.getActionCategory());
	        dest.writeByte((byte) (ie.isHideBackground()?1:0));
	        dest.writeByte((byte) (ie.isShowTitleLabel()?1:0));
	        dest.writeFloat(ie.getIconScale());
	        dest.writeFloat(ie.getBgScale());
	        dest.writeInt(ie.getRourceID());
	        dest.writeInt(ie.getFocusResourceID());
	    }
	}
}
