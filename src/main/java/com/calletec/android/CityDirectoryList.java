/*
 * Carries a list of CityDirectory entries across a Parcel. writeToParcel emits the entry count,
 * then for each entry six strings, a counted cover-town list, a counted include-town list and one
 * expansion byte. readFromParcel consumes the same values in the same order, so the two methods
 * must change together. A null or empty town list is written as count 0 and read back as null.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CityDirectoryList extends ArrayList<CityDirectory> implements Parcelable {
	
	private static final long serialVersionUID = 663763471239123096L;

	/**
	 * The platform uses this to rebuild the list through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR
    = new Parcelable.Creator() {
      public CityDirectoryList createFromParcel(Parcel in) {
        return new CityDirectoryList(in);
      }

      public CityDirectoryList[] newArray(int size) {
        return null;
      }
    };


	public CityDirectoryList()
	{
		
	}
	
	public CityDirectoryList(Parcel in)
	{
		super();
		readFromParcel(in);
	}
	
	private void readFromParcel(Parcel in)
	{
		// Clears first so the list holds only what the parcel carries.
		clear();
		int size = in.readInt();
	    
		  for (int i = 0; i < size; ++i) {
			  CityDirectory ie = new CityDirectory();
			  ie.setName(in.readString());
			  ie.setCoverImageURL(in.readString());
			  ie.setSectionID(in.readString());
			  ie.setNeartestCity(in.readString());
			  ie.setTelcoName(in.readString());
			  ie.setTelcoURL(in.readString());
			  
			  ArrayList<String> townList = null;
		      int townlistNumbers = in.readInt();
		      // With a count of 0 the list stays null, so readers get null rather than an empty
		      // list; a count of 2 creates the list and the loop adds two strings.
		      if(townlistNumbers>0){
		    	  townList = new ArrayList<String>();	  
		      }
			  for(int n = 0;n<townlistNumbers;n++){
				  townList.add(in.readString());
			  }
			  ie.setCoverTownList(townList);
			  
			  ArrayList<String> easList = null;
		      int includelistNumbers = in.readInt();
		      if(includelistNumbers>0){
		    	  easList = new ArrayList<String>();	  
		      }
			  for(int n = 0;n<includelistNumbers;n++){
				  easList.add(in.readString());
			  }
			  ie.setIncludeTownList(easList);
			  
			  // Any nonzero byte reads as true, matching the 1 or 0 written below.
			  ie.setTownListExpanded(in.readByte() != 0);
			  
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
		  dest.writeInt(size);
		  for (int i = 0; i < size; ++i) {
			  CityDirectory ie = this.get(i);
			  dest.writeString(ie.getName());
			  dest.writeString(ie.getCoverImageURL());
			  dest.writeString(ie.getSectionID());
			  dest.writeString(ie.getNeartestCity());
			  dest.writeString(ie.getTelcoName());
			  dest.writeString(ie.getTelcoURL());
			  
			  ArrayList<String> townList = ie.getCoverTownList();
			  // A null list counts as 0 so that no strings follow its count.
			  int townNumbers = 0;
			  if(townList!=null){
				  townNumbers = townList.size();
			  }
			  dest.writeInt(townNumbers);
			  for(int n=0;n<townNumbers;n++){
				  dest.writeString(townList.get(n));
			  }
			  
			  ArrayList<String> includedTownList = ie.getIncludeTownList();
			  int includedTownNumbers = 0;
			  if(includedTownList!=null){
				  includedTownNumbers = includedTownList.size();
			  }
			  dest.writeInt(includedTownNumbers);
			  for(int k=0;k<includedTownNumbers;k++){
				  dest.writeString(includedTownList.get(k));
			  }
			  
			  dest.writeByte((byte) (ie.isTownListExpanded() ? 1 : 0));
		  }
		
	}

}
