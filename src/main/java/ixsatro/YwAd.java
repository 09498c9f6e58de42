/*
 * Represents one ad record and builds it field by field from a JSONObject. Small helper readers
 * fall back to "", 0, 0.0 or false and print the stack trace when a key is missing or has the
 * wrong type, so construction never fails on incomplete JSON. The only state that changes after
 * construction is the seen flag.
 */
package ixsatro;

import org.json.JSONException;
import org.json.JSONObject;

public class YwAd {

	private String mCopyText;
	private String mHeadline;
	private String mAction;
	private int mActionId;
	private boolean mHasBeenSeen;
	private String mImageHref;
	private String mOnClickURL;
	private int mAdId;
	private int mAdTypeId;
	private int mPosition;
	private String mName;
	private String mAdType;
	private String mLastModified;
	private double mLat;
	private double mLng;
	private int mBookId;
	private int mHeadingId;
	private String mHeading;
	private String mStartDate;
	private String mEndDate;
	private boolean mHasQR;
	private String mSearchCities;
	private boolean mIsSponsored;
	private double mDistance;
	private boolean mDoesRequireLogin;
	private int mId;
	
	/**
	 * @deprecated Replaced by {@link #YwAd(JSONObject)}.
	 */
	@Deprecated
	public YwAd(String CopyText, String Headline,
			int ActionId, String ImageHref, String url, int AdId, int AdTypeId,
			int Position, String Name, String LastModified) {
		super();
		this.mCopyText = CopyText;
		this.mHeadline = Headline;
		this.mActionId = ActionId;
		this.mImageHref = ImageHref;
		this.mOnClickURL = url;
		this.mHasBeenSeen = false;
		this.mAdId = AdId;
		this.mAdTypeId = AdTypeId;
		this.mPosition = Position;
		this.mName = Name;
		this.mLastModified = LastModified;
	}
	
	/**
	 * Defaulted fields cannot be told apart from real zero or empty values: a missing "adid" reads
	 * as 0, just as an explicit 0 does.
	 */
	public YwAd(JSONObject j) {
		super();
		this.mCopyText = getJSONString(j, "copytext");
		this.mHeadline = getJSONString(j, "headline");
		this.mActionId = getJSONInt(j, "actionid");
		this.mAction = getJSONString(j, "action");
		this.mImageHref = getJSONString(j, "imagehref");
		this.mOnClickURL = getJSONString(j, "url");
		this.mHasBeenSeen = false;
		this.mAdId = getJSONInt(j, "adid");
		this.mAdTypeId = getJSONInt(j, "adtypeid");
		this.mAdType = getJSONString(j, "adtype");
		this.mPosition = getJSONInt(j, "position");
		this.mName = getJSONString(j, "name");
		this.mLastModified = getJSONString(j, "lastmodified");
		this.mLat = getJSONDouble(j, "lat");
		this.mLng = getJSONDouble(j, "lng");
		this.mBookId = getJSONInt(j, "bookid");
		this.mHeadingId = getJSONInt(j, "headingid");
		this.mHeading = getJSONString(j, "heading");
		this.mStartDate = getJSONString(j, "startdate");
		this.mEndDate = getJSONString(j, "enddate");
		this.mHasQR = getJSONBool(j, "hasqr");
		this.mSearchCities = getJSONString(j, "searchcities");
		this.mIsSponsored = getJSONBool(j, "sponsored");
		this.mDistance = getJSONDouble(j, "distance");
		this.mDoesRequireLogin = getJSONBool(j, "loginrequired");
		this.mId = getJSONInt(j, "id");
		
		// set heading to blank string if there is no heading ID
		if (mHeadingId == 0)
			mHeading = "";
	}
	
	/**
	 * True only when the value is the integer 1. Any other number, such as 0 or 2, gives false,
	 * and so does a missing key.
	 */
	private boolean getJSONBool(JSONObject j, String p) {
		boolean b = false;
		
		try {
			b = j.getInt(p) == 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return b;
	}
	
	private double getJSONDouble(JSONObject j, String p) {
		double d = 0;
		
		try {
			d = j.getDouble(p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return d;
	}
	
	/**
	 * Returns "" rather than null when the key is absent, so callers of the string getters get an
	 * empty string for fields the JSON lacks.
	 */
	private String getJSONString(JSONObject j, String p) {
		String s = "";
		
		try {
			s = j.getString(p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return s;
	}
	
	private int getJSONInt(JSONObject j, String p) {
		int i = 0;
		
		try {
			i = j.getInt(p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return i;
	}

	/**
	 * Always false after construction; only setHasBeenSeen changes it.
	 */
	public boolean getHasBeenSeen() {
		return mHasBeenSeen;
	}
	
	public void setHasBeenSeen(boolean b) {
		mHasBeenSeen = b;
	}

	public String getCopyText() {
		return mCopyText;
	}

	public String getHeadline() {
		return mHeadline;
	}

	public int getActionId() {
		return mActionId;
	}
	
	public String getAction() {
		return mAction;
	}
	
	/**
	 * True for actionid 0, which includes JSON with no "actionid" key, because the helper defaults
	 * to 0.
	 */
	public boolean isActionGoToURL() {
		return mActionId == 0;
	}
	
	public String getImageHref() {
		return mImageHref;
	}
	
	public String getOnClickURL() {
		return mOnClickURL;
	}
	
	public int getAdId() {
		return mAdId;
	}

	public int getAdTypeId() {
		return mAdTypeId;
	}

	public int getPosition() {
		return mPosition;
	}

	public String getName() {
		return mName;
	}

	public String getLastModified() {
		return mLastModified;
	}

	public double getLat() {
		return mLat;
	}

	public double getLng() {
		return mLng;
	}

	public int getBookId() {
		return mBookId;
	}

	public int getHeadingId() {
		return mHeadingId;
	}

	public String getHeading() {
		return mHeading;
	}

	public String getStartDate() {
		return mStartDate;
	}

	public String getEndDate() {
		return mEndDate;
	}	

	public String getAdType() {
		return mAdType;
	}
	
	public boolean getHasQR() {
		return mHasQR;
	}

	/**
	 * Returned exactly as read from "searchcities"; no splitting or parsing is done here.
	 */
	public String getSearchCities() {
		return mSearchCities;
	}

	public boolean getIsSponsored() {
		return mIsSponsored;
	}

	public double getDistance() {
		return mDistance;
	}

	public boolean getDoesRequireLogin() {
		return mDoesRequireLogin;
	}

	public int getId() {
		return mId;
	}

}
