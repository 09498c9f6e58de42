/*
 * Holds the logged-in user's profile and login details in plain fields and round-trips them
 * through an Android Bundle. toBundle writes each field under a fixed key, and fromBundle reads
 * the same keys back. Every field except the extra text goes through the constructor; the extra
 * text is set afterwards. The two list getters create an empty list on first read when none is
 * set, so callers never get null from them.
 */
package com.calletec.android;

import android.os.Bundle;

import java.util.ArrayList;

public class GlobalLoginUser {	 
	private String _name; 
	 private String _display_name; 
           private String _logo_image; 
           private String _email; 
           private String _location;         
         /**
          * The code in this package treats 0 as no logged-in user and a positive value as a real
          * account.
          */
         int _userID;
         String _social_login_id;
         int _login_type_id;
           private String _login_type;
           private String _extra;
           private int _businessID;
           /**
            * Kept by reference from the constructor or setter, so a caller's later edits to the
            * same list show up here.
            */
           private ArrayList<String> _userImprintIDList; 
	private ArrayList<String> _userImprintNameList;

	// Empty constructor 
	public GlobalLoginUser(){ 
} 
	
	// constructor 
	public GlobalLoginUser(String name, String displayname, String logoimage, String email, String location, int userid, String socialid, int typeid, String type, int businessID, ArrayList<String> myUserImprintIDList, ArrayList<String> myUserImprintNameList){ 
	          // Assigns each argument as given. There is no parameter for _extra, so it stays null
	          // until setExtra is called.
	          this._name = name; 
	          this._display_name = displayname; 
	          this._logo_image = logoimage; 
       	   this._email = email;
       	   this._location = location;
       	   this._userID = userid;
       	   this._social_login_id = socialid;
                this._login_type_id = typeid;
	    this._login_type = type;
	    this._businessID = businessID;	    
	    this._userImprintIDList = myUserImprintIDList;
	          this._userImprintNameList = myUserImprintNameList; 	   
	} 

	public String getName() { 
	    return this._name; 
	}

	public void setName(String name) { 
		 this._name = name; 
	} 
	
	public String getDisplayName() { 
	    return this._display_name; 
	}

	public void setDisplayName(String displayname) { 
		 this._display_name = displayname; 
	} 
	
	public String getLogoImage() { 
	    return this._logo_image; 
	}

	public void setLogoImage(String logoimage) { 
		 this._logo_image = logoimage; 
	} 
	
	public String getEmail() { 
	    return this._email; 
	}

	public void setEmail(String email) { 
		 this._email = email; 
	} 
	
	public String getLocation() { 
	    return this._location; 
	}

	public void setLocation(String location) { 
		 this._location = location; 
	} 
	
	public int getUserID() { 
	    return this._userID; 
	}

	public void setUserID(int userid) { 
		 this._userID = userid; 
	} 
	
	public String getSocialLoginID() { 
	    return this._social_login_id; 
	}

	public void setSocialLoginID(String socialid) { 
		 this._social_login_id = socialid; 
	} 
	
	public int getLoginTypeId() { 
	    return this._login_type_id; 
	}

	public void setLoginTypeId(int typeid) { 
		 this._login_type_id = typeid; 
	} 
	
	public String getLoginType() { 
	    return this._login_type; 
	}

	public void setLoginType(String type) { 
		 this._login_type = type; 
	} 
	
	public String getExtra() { 
	    return this._extra; 
	}
	
	public void setExtra(String _extra) {
		this._extra = _extra;
	}
	
	public int getBusinessID() { 
	    return this._businessID; 
	}

	public void setBusinessID(int businessID) { 
		 this._businessID = businessID; 
	} 
	
	
	/**
	 * Writes the raw list fields, not the getters, so a list that was never set goes in as null.
	 * Each key must match fromBundle exactly, including the mixed case in "GlobalUserDisPlayName".
	 */
	public Bundle toBundle() { 
	    Bundle b = new Bundle();        
	    b.putString("GlobalUserName", _name);        
	    b.putString("GlobalUserDisPlayName", _display_name);
	    b.putString("GlobalUserLogo", _logo_image);
	    b.putString("GlobalUserEmail", _email);
	    b.putString("GlobalUserLocation", _location);
	    b.putInt("GlobalUserID", _userID);
	    b.putString("UserSocialLoginID", _social_login_id);
	    b.putInt("UserSocialTypeID", _login_type_id);
	    b.putString("UserSocialType", _login_type);
	    b.putString("UserExtraInfo", _extra);
	    b.putInt("GlobalBusinessID", _businessID);
	    
	    b.putStringArrayList("GlobalUserImprintIDList", _userImprintIDList); 
	    b.putStringArrayList("GlobalUserImprintNameList", _userImprintNameList);
	          
	    return b; 
	} 

	/**
	 * Missing string keys come back as null and missing ints as 0 through getString and getInt
	 * defaults. A Bundle without "GlobalUserID" therefore rebuilds a user with id 0, which reads
	 * as logged out.
	 */
	public static GlobalLoginUser fromBundle(Bundle b) { 
		GlobalLoginUser myUserItem = new GlobalLoginUser(b.getString("GlobalUserName"), 
			                          b.getString("GlobalUserDisPlayName"), 
			                          b.getString("GlobalUserLogo"), 
			                          b.getString("GlobalUserEmail"), 
			                          b.getString("GlobalUserLocation"), 
			                          b.getInt("GlobalUserID"),
			                          b.getString("UserSocialLoginID"),
			                          b.getInt("UserSocialTypeID"),
			                          b.getString("UserSocialType"),
			                          b.getInt("GlobalBusinessID"),
					                       b.getStringArrayList("GlobalUserImprintIDList"), 
					                       b.getStringArrayList("GlobalUserImprintNameList")); 
		// Set separately because the constructor takes no extra-info argument.
		myUserItem.setExtra(b.getString("UserExtraInfo"));
		
		return myUserItem;
	} 

	

    /**
     * Replaces a null list with a new empty one and stores it, so items added through the returned
     * list stay with this user.
     */
    public ArrayList<String> getUserImprintIDList() {
	    if (_userImprintIDList == null) _userImprintIDList = new ArrayList <String>();
	    
	    return _userImprintIDList;
    }


    public void setUserImprintIDList(ArrayList<String> userImprintIDList) {
	    _userImprintIDList = userImprintIDList;
    } 
    
    /**
     * Same lazy creation as the id list, kept separately, so the name list can be non-null while
     * the id list is still null.
     */
    public ArrayList<String> getUserImprintNameList() {
	    if (_userImprintNameList == null) _userImprintNameList = new ArrayList <String>();
	    
	    return _userImprintNameList;
    }

    public void setUserImprintNameList(ArrayList<String> userImprintNameList) {
	    _userImprintNameList = userImprintNameList;
    }
 
}
