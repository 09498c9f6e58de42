/*
 * Holds one titled item with its source name and URL, link, description, image URL and publication
 * date, and moves it through an Android Parcel. Both parcel methods handle the six strings in one
 * fixed order and then the date as epoch milliseconds, where -1 means no date. CREATOR rebuilds
 * instances through the Parcel constructor and sizes arrays for the platform.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class NewsItem implements Parcelable{
	private String _source;
	private String _source_url;
	private String _title;
	private String _title_link;
	private String _description;
	private String _imageURL;
	private Date _pubDate;

	/**
	 * Leaves every field null; the setters fill them afterwards.
	 */
	public NewsItem(){
		
	};

	public NewsItem(String source, String sourceURL, String title, String titleLink, String description, String imageURL, Date pubDate){
		_source = source;
		_source_url = sourceURL;
		_title = title;
		_title_link = titleLink;
		_description = description;
		_imageURL = imageURL;
		_pubDate = pubDate;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		_title = title;
	}	

	public void setSource(String source) {
		_source = source;
	}

	public String getSource() {
		return _source;
	}	

	public void setSourceURL(String sourceURL) {
		_source_url = sourceURL;
	}

	public String getSourceURL() {
		return _source_url;
	}	
	
	public String getTitleLink() {
		return _title_link;
	}

	public void setTitleLink(String titleLink) {
		this._title_link = titleLink;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String _description) {
		this._description = _description;
	}
	
    public NewsItem(Parcel in) {
        readFromParcel(in);
    }
    
    public int describeContents() {
        return 0;
    }
	
    /**
     * The read order has to match writeToParcel field for field, since the parcel is a plain
     * sequence of values.
     */
    public void readFromParcel(Parcel in) { 
    	_source = in.readString();
    	_source_url = in.readString();
    	_title = in.readString();
    	_title_link = in.readString();
        _description = in.readString();
    	_imageURL = in.readString();
    	
    	long tmpDate = in.readLong();
    	// The -1 sentinel returns null, so a time of exactly -1 ms cannot be told apart from a
    	// missing date.
    	_pubDate = tmpDate == -1 ? null : new Date(tmpDate);
    }
	
	public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
		public NewsItem createFromParcel(Parcel in) {
			return new NewsItem(in);
		}

		public NewsItem[] newArray(int size) {

			// The platform fills this null-filled array of the given size.
			return new NewsItem[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(_source);
    	dest.writeString(_source_url);
    	dest.writeString(_title);
    	dest.writeString(_title_link);
        dest.writeString(_description);
    	dest.writeString(_imageURL);
    	// A missing date is written as -1, which readFromParcel turns back into null.
    	dest.writeLong(_pubDate != null ? _pubDate.getTime() : -1);
		
	}

	public String getImageURL() {
		return _imageURL;
	}

	public void setImageURL(String imageURL) {
		this._imageURL = imageURL;
	}

	public Date getPubDate() {
		return _pubDate;
	}

	public void setPubDate(Date pubDate) {
		this._pubDate = pubDate;
	}
		
}
