/*
 * Builds a settings screen where the user picks a shortcut display mode, clears their search
 * history, and edits or deletes their account. onCreateView inflates the layout, styles it from
 * global app settings and attaches the click handlers. onResume then brings the radio group and
 * the account section in line with the current global state. The chosen mode stays in
 * mSettingDisplayMode until Save copies it into MyGlobalApp. Account deletion sends a GET request
 * on a background AsyncTask; on success it removes the user's favorites and history from the
 * shared global lists and then logs out.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.Locale;

/**
 * Hosted by an activity that Back and Save end by calling finish(), so leaving this fragment
 * closes the whole screen.
 */
public class FragmentSettings extends Fragment {
	
	LinearLayout mSsettingsMainContainer;
	LinearLayout mSettingsDisplayContainer;
	private ImageView mBackButton;
	private ImageView mSaveButton;	
	TextView mSettingTitle;
	TextView mSettingDisplayModeTextView;	
	TextView mGeneralModeTextView;
	TextView mClearHistoryButton;
	LinearLayout mSettingsUserContainer;
	TextView mUserModeTextView;
	TextView mUserDeleteMeButton;
	TextView mUserEditMeButton;
	ProgressBar mProgressbar;
	private ImageView mDealAlertButton;
	LinearLayout mRefineMenuLayout;
	
	
	/**
	 * Mode code of the current selection: "3" ribbon, "2" wheel, "1" grid or any other id. The
	 * radio listener writes it, and onResume fills it from MyGlobalApp.
	 */
	String mSettingDisplayMode;
	private RadioGroup radioDisplayGroup;
	private ImageView mLogoutButton;
	private ImageView mContactAdminButton;
	
	/**
	 * Set to true only when a usable tracking id resource is found, and mTracker is fetched in the
	 * same step. Handlers that test this flag rely on mTracker being non-null whenever the flag is
	 * true.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;

	/**
	 * Built once in onCreateView and reused, so the isShowing() check can stop a second copy from
	 * appearing.
	 */
	AlertDialog internetConnectionAlertDialog;	
	String mDataRetrievedURL;
	
	SharedPreferences mGlobalPrefs;
	LayoutInflater mGlobalInflater;
	
	boolean isRetrievingData = false;
	
	private Handler mGlobalDataHandler = new Handler();
	private Runnable mHideProgressUpdateTask = new Runnable() {
		@Override
	    public void run() {	        
			mProgressbar.setVisibility(View.INVISIBLE);
	    }
	};
	
	

    /**
     * Takes no arguments, so the fragment carries no Bundle and reads all of its state from
     * MyGlobalApp.
     */
    public static FragmentSettings newInstance() {
    	FragmentSettings f = new FragmentSettings();
        return f;
    } 

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);                   
    }

    
    /**
     * The order of steps matters: every view is looked up before the listeners that capture it are
     * attached. The connectivity check runs last, so the screen is fully built even when offline.
     */
    @SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	View v = inflater.inflate(R.layout.profile_settings, container, false);
    	
    	
    	// Looks the tracking id up by resource name, so a build without that string still works;
    	// only a result above 0 counts as found.
    	int mga_trackingId = IP_Methods.getResId(getActivity(), "string", "ga_trackingId");
    	if (mga_trackingId > 0) {
    		String gaAPIkey = getActivity().getApplication().getResources().getString(mga_trackingId);
			// Analytics stays off for a null or empty id, or one that equals this fixed id string,
			// ignoring case.
			if(gaAPIkey != null && gaAPIkey.length() > 0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0")) { 
				mEnableGoogleAnalytics = true;
			    mTracker = ((MyGlobalApp) getActivity().getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
			}
    	}
    	
		mGlobalPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);	
		
		// Its OK button only dismisses the dialog; nothing retries the network after that.
		internetConnectionAlertDialog = new AlertDialog.Builder(getActivity())
		    .setTitle("Network Connection Required")
		    .setMessage("Ensure that airplane mode is turned off or Wi-Fi is enabled.")
		    .setIcon(R.drawable.ic_bullet_key_permission)
		    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		            //ok click
			    	dialog.dismiss();		            
		        }
		    })	 		
		    .create();
		            		       
    	
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mGlobalInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   	
		
    	mProgressbar = (ProgressBar) v.findViewById(R.id.progressbar_large);
    	mProgressbar.setVisibility(View.INVISIBLE);
				
		
		mRefineMenuLayout = (LinearLayout) v.findViewById(R.id.refineMenuLayout);
		// Color.parseColor throws on a malformed color string. The empty catch then leaves the
		// layout with its default background instead of crashing the screen.
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
			try {mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));} catch (Exception e) {}
		}
        
        // Setting a listener makes the layout clickable, so taps on it are consumed here instead
        // of reaching views behind it.
        mRefineMenuLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
			}
		});
        
		
    	mSsettingsMainContainer= (LinearLayout) v.findViewById(R.id.settings_container);
    	mSettingsDisplayContainer= (LinearLayout) v.findViewById(R.id.settings_display_container);
    	
        mSettingTitle = (TextView) v.findViewById(R.id.profile_setting_title);
        mSettingDisplayModeTextView = (TextView) v.findViewById(R.id.profile_setting_display_mode);
        
        mSettingTitle.setTypeface(MyGlobalApp.mOpenSansBoldtf);
        mSettingDisplayModeTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

        mBackButton = (ImageView) v.findViewById(R.id.profile_setting_back);        
        mSaveButton = (ImageView) v.findViewById(R.id.profile_setting_save);        
                
        radioDisplayGroup = (RadioGroup) v.findViewById(R.id.radioDisplayMode);
        RadioButton mradioRibbon = (RadioButton) v.findViewById(R.id.radioRibbon);
        RadioButton mradioWheel = (RadioButton) v.findViewById(R.id.radioWheel);
        RadioButton mradioGrid = (RadioButton) v.findViewById(R.id.radioGrid);         
        
        mradioRibbon.setTypeface(MyGlobalApp.mOpenSanstf);
        mradioWheel.setTypeface(MyGlobalApp.mOpenSanstf);
        mradioGrid.setTypeface(MyGlobalApp.mOpenSanstf);

        // Counts the enabled display modes, and the picker is shown only when there is a real
        // choice. Example: wheel and grid enabled with ribbon disabled gives 2, so the container
        // is visible. With one mode enabled, or with SETTING_ENABLE_USER_DISPLAY false, the count
        // stays at 1 or 0 and the whole section is hidden.
        int numsOfDisplay = 0;
        
        if (MyGlobalApp.SETTING_ENABLE_USER_DISPLAY) {
        	if (MyGlobalApp.SETTING_ENABLE_USER_WHEEL) {
        		numsOfDisplay = numsOfDisplay + 1;
        		mradioWheel.setVisibility(View.VISIBLE);
        	} else {
        		mradioWheel.setVisibility(View.GONE);
        	}
        	if (MyGlobalApp.SETTING_ENABLE_USER_GRID) {
        		numsOfDisplay = numsOfDisplay + 1;
        		mradioGrid.setVisibility(View.VISIBLE);
        	} else {
        		mradioGrid.setVisibility(View.GONE);
        	}
        	if (MyGlobalApp.SETTING_ENABLE_USER_RIBBON) {
        		numsOfDisplay = numsOfDisplay + 1;
        		mradioRibbon.setVisibility(View.VISIBLE);
        	} else {
        		mradioRibbon.setVisibility(View.GONE);
        	}        	                		
        }
        
        if (numsOfDisplay > 1) {
        	mSettingsDisplayContainer.setVisibility(View.VISIBLE);
        } else {
        	mSettingsDisplayContainer.setVisibility(View.GONE);
        }
        
		// Maps the checked button to a mode code, with grid as the fallback for any other id. It
		// also fires when onResume calls check(), which rewrites mSettingDisplayMode in the same
		// mapping.
		radioDisplayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if (checkedId == R.id.radioRibbon) {
					mSettingDisplayMode = "3";
				} else if (checkedId == R.id.radioWheel) {
					mSettingDisplayMode = "2"; 
				} else {
					mSettingDisplayMode = "1";
				}				
			}
		});
        
		
        mGeneralModeTextView = (TextView) v.findViewById(R.id.profile_general_mode);
        mGeneralModeTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);        
        
        
        mClearHistoryButton = (TextView) v.findViewById(R.id.clear_search_button);                
        mClearHistoryButton.setTypeface(MyGlobalApp.mOpenSansBoldtf);
        
				
        mSettingsUserContainer = (LinearLayout) v.findViewById(R.id.settings_user_container);
        mUserModeTextView = (TextView) v.findViewById(R.id.profile_setting_user_mode);
        mUserModeTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
        
        mUserEditMeButton = (TextView) v.findViewById(R.id.user_edit_button);
        mUserDeleteMeButton = (TextView) v.findViewById(R.id.user_delete_button);        
        mUserEditMeButton.setTypeface(MyGlobalApp.mOpenSansBoldtf);	        
        mUserDeleteMeButton.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                
        // Back closes the screen without publishing the mode, so any radio change made here is
        // dropped.
        mBackButton.setOnClickListener(new View.OnClickListener() {        	
			
			@Override
			public void onClick(View v) {
				if (mEnableGoogleAnalytics) {
		 	        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Go Back").build());
				}					        
				
				mProgressbar.setVisibility(View.INVISIBLE);
				getActivity().finish();				
			}
		});
        
        mSaveButton.setOnClickListener(new View.OnClickListener() {        	
   			
			@Override
			public void onClick(View v) {
				
				if (mEnableGoogleAnalytics) {
		 	        mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Save").build());
				}
				mProgressbar.setVisibility(View.INVISIBLE);
				
				// Only Save publishes the selection: it copies the mode into the global setting,
				// then calls setSetting_DisplayMode before closing the screen.
				MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE = mSettingDisplayMode;
				MyGlobalApp.setSetting_DisplayMode();

				getActivity().finish();				
   			}
   		});
        
        mClearHistoryButton.setOnClickListener(new View.OnClickListener() {        	
			
			@Override
			public void onClick(View v) {				
				// Tests mTracker for null instead of the flag. Both are set together in
				// onCreateView, so either guard skips sending when analytics is off.
				if (mTracker != null) {
			 	      mTracker.send(new HitBuilders.EventBuilder().setCategory("Button").setAction("Click").setLabel("Clear History").build());
                }						

				// Walks the shared list backwards so that remove(index) never shifts entries not
				// yet visited. Example: size 3 with matches at 0 and 2 removes index 2, then index
				// 0, and keeps the old entry 1. Only entries whose user id equals the logged-in
				// user's id are removed.
				for (int hl=MyGlobalApp.mImprintSearchHistoryList.size()-1; hl >=0; hl--) {			
    				SearchHistory dfgh = MyGlobalApp.mImprintSearchHistoryList.get(hl);
    				if (dfgh.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID()) {    					
    					MyGlobalApp.mImprintSearchHistoryList.remove(hl); 
    				}
    			}
				// Hands the trimmed list back to MyGlobalApp so the shared copy reflects the
				// removal.
				MyGlobalApp.setSearchHistoryList(MyGlobalApp.mImprintSearchHistoryList);
				
				// Skips the confirmation when the activity is finishing, because showing a dialog
				// on a finishing activity can fail.
				if(!getActivity().isFinishing()) {					
	      			 AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();				
	      			 alertDialog.setMessage("History is cleared successfully!");
	      			 
	      			 alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", 
	      			      new DialogInterface.OnClickListener(){
	      				   public void onClick(DialogInterface dialog, int which){
	      					  dialog.dismiss();
	      				   }
	      			 });
	      			 
	      			 alertDialog.show();
				}
			}
		});
        
        mUserEditMeButton.setOnClickListener(new View.OnClickListener() {        	
			
			@Override
			public void onClick(View v) {				
				if (mTracker != null) {
			 	      mTracker.send(new HitBuilders.EventBuilder().setCategory("Button").setAction("Click").setLabel("Edit Me").build());
                }
				
				// With FLAG_ACTIVITY_CLEAR_TOP, an EditProfileActivity already in the task is
				// brought forward and the activities above it are cleared, instead of stacking a
				// new copy.
				Intent i = new Intent(getActivity(), EditProfileActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			getActivity().startActivity(i);
			}
		});
        
        mUserDeleteMeButton.setOnClickListener(new View.OnClickListener() {        	
			
			@Override
			public void onClick(View v) {
				if (mTracker != null) {
			 	      mTracker.send(new HitBuilders.EventBuilder().setCategory("Button").setAction("Click").setLabel("Delete Me").build());
                }				

				if(!getActivity().isFinishing()) {								
	      			 AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();				
	      			 
	      			 alertDialog.setTitle("Confirm Deletion");	      			 
	      			 alertDialog.setMessage("Are you sure to delete your account? By deleting you will lose your favorites, coupons, and deals. Any reviews or images you may have posted will be anonymised. Kindly note that your account will not be recoverable once deleted");
	      			 
	      			 alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Delete Me", 
		      			      new DialogInterface.OnClickListener(){
		      				   public void onClick(DialogInterface dialog, int which){
		      					   // The request is sent only for a positive user id; for 0 or
		      					   // below, the button just closes the dialog.
		      					   if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
	      							    // Locale.US keeps the %d digits as plain ASCII. The
	      							    // publisher id, app id, user id and search key go into the
	      							    // query string.
	      							    String userDeletionURLString = String.format(Locale.US, "%s?action=remove-user&pubid=%d&appid=%d&userid=%d&key=%s", 
	      								"https://cm3.directory.example/api/sso/user.php", 
										MyGlobalApp.PUB_ID, 
										MyGlobalApp.APP_ID,
										MyGlobalApp.mLoginGlobalUser.getUserID(),
										MyGlobalApp.mDealSearchKey);
				
	      							    // The network call runs off the main thread; the reply is
	      							    // handled in onPostExecute on the main thread.
	      							    new mUserDeletionTask().execute(userDeletionURLString);
	      							    
		      					   } 
		      					   dialog.dismiss();
		      				   }
		      			 });
	      			 
	      			 alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
		      			 public void onClick(DialogInterface dialog, int which){
		      				 dialog.dismiss();
		      			 }
	      			 });
	      			 
	      			 alertDialog.show();
				}
			}
		});
        
        // Shows the dialog only when it is not already showing and the activity is not finishing.
        // The screen itself is returned either way.
        if (checkInternetConnection()==false) {
			try {
				if(!internetConnectionAlertDialog.isShowing() && !getActivity().isFinishing()) {
				    internetConnectionAlertDialog.show();
				}
			} catch (Exception e) {}
			
			mProgressbar.setVisibility(View.INVISIBLE);

		}        
        
        return v;
	}	
	
	 
	
	@Override
	public void onStop() {
	   super.onStop();
	}
	    
	/**
	 * Runs each time the screen comes back, for example from EditProfileActivity, so it recomputes
	 * the account section and the selected mode from global state. User id 0 hides the account
	 * actions. Any exception is swallowed so that super.onResume still runs.
	 */
	@Override
	public void onResume() {
		
		try {
		    if (MyGlobalApp.mLoginGlobalUser.getUserID() == 0 ) {			    
			    mSettingsUserContainer.setVisibility(View.GONE);
		    } else {
			    mSettingsUserContainer.setVisibility(View.VISIBLE);
		    }        

		    mSettingDisplayMode = MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE;         

		    // "3" checks ribbon, "2" checks wheel, and any other value checks grid. The group
		    // listener then stores "1", so an unknown code such as "5" becomes grid.
		    if (mSettingDisplayMode.equals("3")) {
		    	radioDisplayGroup.check(R.id.radioRibbon);
		    } else if (mSettingDisplayMode.equals("2")) {
		    	radioDisplayGroup.check(R.id.radioWheel);
		    } else {
		    	radioDisplayGroup.check(R.id.radioGrid);
		    }
		    
			// Google Analytics
			if (mEnableGoogleAnalytics) {
			    mTracker.setScreenName("SettingsActivity");
			    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception e) {}
		super.onResume();
	}
	
	/**
	 * After the normal detach, sets the support Fragment's private mChildFragmentManager field to
	 * null through reflection. If that field is missing or not accessible, the error is rethrown
	 * as a RuntimeException.
	 */
	@Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
	
	
	/**
	 * Returns true only when an active network exists and is both available and connected. A null
	 * active network yields false.
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager cm =
		        (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() &&
				cm.getActiveNetworkInfo().isConnected()) {
			// InternetConnection exists
			return true;
		}
		
		return false;
	}
	

	/**
	 * doInBackground returns the parsed JSON object, or null on any failure. onPostExecute acts on
	 * the main thread and touches the fragment's views and the global lists.
	 */
	private class mUserDeletionTask extends AsyncTask<String, Void, JSONObject> {
		@Override
  		protected JSONObject doInBackground(String... urls) {
  			JSONObject object = null;
  			try {
  				// Uses only the first URL passed to execute().
  				URL localUrl = new URL(urls[0]);
  				HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
  				// The same global timeout bounds both connecting and reading, so a stalled server
  				// ends in an exception and a null result.
  				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
  				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
  				connection.setRequestMethod("GET");

  				connection.connect();

  				// Reads the whole body with the app's charset and parses it as one JSON object. A
  				// body that is not an object throws, and object stays null.
  				String result = IP_Methods.convertStreamToString(connection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
  				object = new JSONObject(result);
  			} catch (Exception e) {
  			}

  			return object;
  		}

  		@Override
  		protected void onPostExecute(JSONObject result) {

  			// A null result, from a network or parse failure, leads to no dialog, no cleanup and
  			// no change to the progress bar.
  			if (result != null) {
  			    try {
  			        // Requires both "status" and an "errors" array, and a missing key throws into
  			        // the empty catch, skipping everything below. Status 0 shows the first error
  			        // string; any other value is treated as success.
  			        int response_status = result.getInt("status");
  			        JSONArray resultList = result.getJSONArray("errors");

  			        if (response_status == 0) {
  			        	if(!getActivity().isFinishing()) {  			        		
        	      			 AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();				
        	      			 alertDialog.setTitle("Delete Error");
        	      			 alertDialog.setMessage(resultList.getString(0));
        	      			 
        	      			 alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", 
        	      			      new DialogInterface.OnClickListener(){
        	      				   public void onClick(DialogInterface dialog, int which){
        	      					  dialog.dismiss();
        	      				   }
        	      			 });
        	      			 
        	      			 alertDialog.show();
              			
  			        	}
  			        } else {
    					// Cleanup runs before logout() because both loops match entries against
    					// mLoginGlobalUser's current id.
    					if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
    						
    						// Iterates backwards for the same reason as the history loop: removing
    						// index k never shifts the lower indexes still to be visited.
    						for (int k=MyGlobalApp.mFavoriteList.size()-1; k>=0; k--) {
    			  				FavoriteItem fItem = MyGlobalApp.mFavoriteList.get(k);
    			  				
    			  				if (fItem.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID()) {    					
    			  					MyGlobalApp.mFavoriteList.remove(k); 
    			  				}
    			  			}
    						MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);
    						
    						for (int hl=MyGlobalApp.mImprintSearchHistoryList.size()-1; hl >=0; hl--) {			
    		    				SearchHistory dfgh = MyGlobalApp.mImprintSearchHistoryList.get(hl);
    		    				if (dfgh.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID()) {    					
    		    					MyGlobalApp.mImprintSearchHistoryList.remove(hl); 
    		    				}
    		    			}
    						MyGlobalApp.setSearchHistoryList(MyGlobalApp.mImprintSearchHistoryList);    				
  		      			}
    					
    					// logout() is called only when the host is MainContainerActivity; other
    					// hosts skip it.
    					if (getActivity() instanceof MainContainerActivity) {
    						((MainContainerActivity)getActivity()).logout();    						
    					}                                                                
    				
    					// Hides the edit and delete actions, since the account no longer exists.
    					mSettingsUserContainer.setVisibility(View.GONE);
    					
    					if(!getActivity().isFinishing()) {
						
            				AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();				
	            			 
            				alertDialog.setMessage("The user has been deleted successfully!");
	            			 
            				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", 
	            			      new DialogInterface.OnClickListener(){
		            				   public void onClick(DialogInterface dialog, int which){
		            					  dialog.dismiss();
		            				   }
	            			 });
	            			 
            				alertDialog.show();
						}
  			        }
  			    } catch (Exception e) {}
  			    
  			    // Hidden for every non-null result, whether it succeeded, failed or threw.
  			    mProgressbar.setVisibility(View.INVISIBLE);
  		    }
  	    }  
	}

}
