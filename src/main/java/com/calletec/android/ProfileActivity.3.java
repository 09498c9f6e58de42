package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;
import java.util.ArrayList;
import java.util.Arrays;

import ixsatro.IxsaTro;

@SuppressLint("NewApi")
public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnMapReadyCallback {
	private Handler mAppDataHandler;;
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	private TextView mImprintTitle;
	private ArrayList<ImprintAccessory> mAccessoryList;

	LinearLayout mImprintBusinessDailySpecialsContainer;
	LinearLayout mImprintBusinessHourtLayout;
	TextView imprintHourTitleTextView;
	TextView imprintHourInfoTextView;
	TextView imprintBusinessDescTextView;
	
	int mSelectedImprintIndex = -1;
	Imprint myImprint = null;
	String mDataRetrievedURL = null;
	boolean isRetrievingData = false;
	
	SparseArray<Marker> imprintIndexMarkerMap;
	
	DrawerListAdapter	mDrawerListViewArrayAdapter;
	
	ProgressBar mProgressbar;
	
	ImageView mSkickyLogoImageView;


	@Override
	protected void onStart() {
		super.onStart();
		if (mEnableGoogleAnalytics)
			GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mEnableGoogleAnalytics)
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	
	@Override
	protected void onDestroy() {
		try
		{
			// Files under mFilePhysicalDir are deleted when this activity is destroyed. Errors are
			// ignored so teardown still reaches super.onDestroy().
			MyGlobalApp.deleteFilesInDirecory(MyGlobalApp.mFilePhysicalDir);
		}
		catch (Exception ex)
		{
		
		}
		System.gc();
		super.onDestroy();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		
	    initilizeMap();
	       
	    if (MyGlobalApp.mShowPopupBannerOnProfilepage)
			IxsaTro.setIsOnProfileScreen();
	                                 
		if (MyGlobalApp.needToShowReviewSucessAlert) {
			// The flag is cleared before showing the dialog, so the review message appears at most
			// once, even if the activity is finishing and no dialog is shown.
			MyGlobalApp.needToShowReviewSucessAlert = false;
			 if (!isFinishing()) {
				 AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this).create();
			     alertDialog.setTitle("Review Success");
			     alertDialog.setMessage("Thank you for submitting your review! Once it is approved within 24--48 hours, it should be up on the profile page.");
			     alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Close",new DialogInterface.OnClickListener() {
			     public void onClick(DialogInterface dialog, int which) {
			    	 dialog.dismiss();
			         }
			     });
			     
			     alertDialog.show();
			 }
		}
			
		 // Lorbelix tracking runs only when a tracking domain is configured.
		 if (MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
			 LorbelixTracker lorbelixTracker = Lorbelix.getInstance(this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
			 LorbelixEvent lorbelixEvent = new LorbelixEvent("appview");
			 lorbelixEvent.setEventProperty("view", "ProfileActivity");
			 lorbelixEvent.setEventProperty("title", "Profile Activity");
			 lorbelixEvent.setEventProperty("domain", "sampleapp.example");
			 lorbelixEvent.setEventProperty("version", "android");
			 lorbelixTracker.trackEvent(lorbelixEvent);
		}
		
	
		
		RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * dm.density) ;
		
		if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0)
		{
			if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
				Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
				// Width keeps the bitmap's aspect ratio at the fixed logo height. For example, a
				// 200x50 bitmap with App_Logo_Height 40 at density 2 gives height 80 px and width
				// 200*40*2/50 = 320 px.
				sticky_applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density/logoBitMap.getHeight());
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
			}
			else
			{
				final DisplayMetrics final_dm = dm;
				// The image loads asynchronously, so the layout params applied below do not yet
				// match the real bitmap. Width and height are recomputed here from the loaded
				// image once it arrives.
				ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mSkickyLogoImageView, new SimpleImageLoadingListener() {
				        @Override
				        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				        	mSkickyLogoImageView.setImageBitmap(loadedImage);
				        	RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
				        	sticky_applogoPa.width = (int) (loadedImage.getWidth() * MyGlobalApp.App_Logo_Height * final_dm.density/loadedImage.getHeight());
				        	sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * final_dm.density) ;
				        	mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
				        }
				    });
			}
		}
		else
		{
			// With no company image set, the header logo is chosen by START_SEARCH_LOCATION and
			// sized the same way as the baked-in case.
			Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION).intValue());
			sticky_applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density/logoBitMap.getHeight());
			mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION).intValue());
		}
		
		mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
		// Info-window syncing runs only for this one package name. Only the marker whose key
		// equals mSelectedImprintIndex shows its window.
		if (getPackageName().equalsIgnoreCase("com.surfyellow.www"))
		{
			for (int i = 0; i < imprintIndexMarkerMap.size(); i++) {
	            Marker marker = imprintIndexMarkerMap.valueAt(i);
	            if (mSelectedImprintIndex == imprintIndexMarkerMap.keyAt(i)) 
	            	marker.showInfoWindow();
	            else
	            	marker.hideInfoWindow();
	        }
		}
    
		try  {
			ArrayList<Integer> aIconList = new ArrayList<Integer>(Arrays.asList(MyGlobalApp.mDrawerImageIcons));
			ArrayList<String> aItemList = new ArrayList<String>(Arrays.asList(MyGlobalApp.mDrawerItems));
			
			if (MyGlobalApp.mLoginGlobalUser.getBusinessID() > 0) {
				// The contains check keeps "Admin" from being appended again on every resume. The
				// arrays are written back to MyGlobalApp, so the additions persist across
				// activities.
				if (!aItemList.contains("Admin")) {
		  			// A blank item with icon 0 is added as a separator before "Admin". Item and
		  			// icon lists must grow together so their indexes stay paired.
		  			aItemList.add("");
		  			aIconList.add(0);
					aItemList.add("Admin");
					aIconList.add(R.drawable.slide_menu_admin);
					
					MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
					MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
				}
			}
			else {
				if (aItemList.contains("Admin")) {
					// Undoes the block added above by dropping the last two entries, "Admin" and
					// then the blank separator. This relies on those two being the final items in
					// both arrays; anything appended after them would be removed instead.
					aItemList.remove(aItemList.size() - 1);
					aIconList.remove(aIconList.size() - 1);
					aItemList.remove(aItemList.size() - 1);
					aIconList.remove(aIconList.size() - 1);
					MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
					MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
				}
			}

		    if (mEnableGoogleAnalytics){
		    	// Send a screen view.
            	mTracker.setScreenName("ProfileActivity");
            	mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		    }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		
		mDrawerListViewArrayAdapter.notifyDataSetChanged();


	}
	


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
    {
		// Orientation is forced back to portrait. Landscape gets a fullscreen window with the
		// horizontal background, and portrait clears fullscreen.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
    	if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		getWindow().setBackgroundDrawableResource(R.drawable.intro_horiz);
        } else {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		getWindow().setBackgroundDrawableResource(R.drawable.intro);
        }
    	
    	super.onConfigurationChanged(newConfig);

     }
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	 {
		// open the review form once the user is allowed to post a review
		if (resultCode == RESULT_OK && requestCode == 7890)
		 {
				// The review form opens only if anonymous reviews are allowed or a user is logged
				// in (user ID above 0).
				if(MyGlobalApp.mAllowAnonymousReview || MyGlobalApp.mLoginGlobalUser.getUserID() > 0){
					Intent intent = new Intent(this, WriteAReviewActivity.class);
					Bundle b = myImprint.toBundle();
			        intent.putExtras(b);
			        startActivity(intent);
				}
			
		}
	    super.onActivityResult(requestCode, resultCode, data);
	}
	 
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean returnVal;

			// Back always finishes this activity and consumes the key.
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				finish();

				returnVal = true;

			} else
				returnVal = super.onKeyDown(keyCode, event);

			return returnVal;
		}

	private void setAllMargin(View view, int marginInDips) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// The cast requires the view's parent to use margin-capable layout params; otherwise it
		// throws ClassCastException.
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
		marginLayoutParams.leftMargin = dipsToPixels(marginInDips);
		marginLayoutParams.rightMargin = dipsToPixels(marginInDips);
		marginLayoutParams.topMargin = dipsToPixels(marginInDips);
		marginLayoutParams.bottomMargin = dipsToPixels(marginInDips);
		view.requestLayout();
	}
	
	private void setLeftRightMargin(View view, int marginInDips) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
		marginLayoutParams.leftMargin = dipsToPixels(marginInDips);
		marginLayoutParams.rightMargin = dipsToPixels(marginInDips);
		view.requestLayout();
	}
	
	private void setBottomMargin(View view, int marginInDips) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
		marginLayoutParams.bottomMargin = dipsToPixels(marginInDips);
		view.requestLayout();
	}

	private int dipsToPixels(int dips) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dips at density
		// 1.5 gives 4.5 + 0.5 = 5 px instead of 4.
		int pixels = (int) (dips * scale + 0.5f);
		return pixels;
	}

	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		// getIdentifier returns 0 when the resource is not found, and the height then stays 0.
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	private boolean checkInternetConnection() {
		// get Connectivity Manager object to check connection

		boolean connectionFlag = false;
		ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		try {
			// Check for network connections
			if (connec.getActiveNetworkInfo() != null
					&& connec.getActiveNetworkInfo().isAvailable()
					&& connec.getActiveNetworkInfo().isConnected()) {
				// if connected ...then make it true
				connectionFlag = true;
			} else {
				connectionFlag = false;
			}
		} catch (NullPointerException n) {
			connectionFlag = false;
		}
		return connectionFlag;
	}

	// ///////////////////////////////////Imprint
	// search//////////////////////////////////////////

	public void searchImprintCategoryList() {

		try {
			BitmapManager.INSTANCE.ShutDown();

			// With no name there is nothing to show. The method returns before the progress bar is
			// made visible.
			if ((myImprint == null) || myImprint.getName() == null
					|| myImprint.getName().length() < 1)
				return;
			mImprintTitle.setText(myImprint.getName());
			
            if (myImprint.getDescription() != null && myImprint.getDescription().length() != 0) {
            	imprintBusinessDescTextView.setVisibility(View.VISIBLE);
            	imprintBusinessDescTextView.setText(Html.fromHtml(myImprint.getDescription()));
            }
            else {
            	imprintBusinessDescTextView.setVisibility(View.GONE);
            }

            
    		imprintHourInfoTextView = (TextView) findViewById(R.id.imprint_business_hour_info_Textview);

    		
    		//set the daily special
    		boolean hasDailySpecialItem = false;
    		String profileDailyElementKey = "";
    		String profileDailyElementValue = "";
    		
            ArrayList<String> myProfileList;
    		//Extract daily specials
        	myProfileList = myImprint.getProfileList();
    		if (myProfileList != null && myProfileList.size() > 0) {
    			for (int n = 0; n < myProfileList.size(); n++) {
    				String localString = myProfileList.get(n);
    				//"Daily Specials: Monday ; Half-Priced Appetizers Tuesday ; Half Priced Sweet Potato Fries Thursday ; Half off Bottles of Wine!; "
    				int colonIndex = localString.indexOf(":");
    				if (colonIndex >= 0) {
	    				String firstPartDesc = localString.substring(0, colonIndex).trim();
	    				if (firstPartDesc.equalsIgnoreCase("daily specials")) {
	    					hasDailySpecialItem = true;
		    				String secondPartDesc = localString.substring(colonIndex + 1).trim();
		    				//trim ;
		    				if (secondPartDesc.endsWith(";")) {
		    					secondPartDesc = secondPartDesc.substring(0, secondPartDesc.length() - 1).trim();
		    				}
		    				// Semicolons inside one entry become "|", the same separator used to
		    				// join several matching entries. Both kinds of break render as
		    				// separate lines.
		    				secondPartDesc = secondPartDesc.replaceAll(";", "|");
		    				if (secondPartDesc != null && secondPartDesc.length() > 0) {
		    					// The label is taken from the first matching entry only. Later
		    					// matching entries just append their values.
		    					if (profileDailyElementValue.length() > 0)
		    						profileDailyElementValue = profileDailyElementValue + "|" + secondPartDesc;
		    					else {
		    						profileDailyElementKey = firstPartDesc;
		    						profileDailyElementValue = secondPartDesc;
		    					}
		    				}
	    				}
    				}	
    			}
    		}
    		
    		
    		//set the happy hour
    		boolean hasHappyHourItem = false;
    		String profileHappyHourElementKey = "";
    		String profileHappyHourElementValue = "";
    		
    		//Extract Happy Hours
    		if (myProfileList != null && myProfileList.size() > 0) {
    			for (int n = 0; n < myProfileList.size(); n++) {
    				String localString = myProfileList.get(n);
    				//Happy Hour: Happy Hour is Every Night 5-9PM
    				int colonIndex = localString.indexOf(":");
    				if (colonIndex >= 0) {
	    				String firstPartDesc = localString.substring(0, colonIndex).trim();
	    				if (firstPartDesc.equalsIgnoreCase("happy hour")) {
	    					hasHappyHourItem = true;
		    				String secondPartDesc = localString.substring(colonIndex + 1).trim();
		    				//trim ;
		    				if (secondPartDesc.endsWith(";")) {
		    					secondPartDesc = secondPartDesc.substring(0, secondPartDesc.length() - 1).trim();
		    				}
		    				
		    				secondPartDesc = secondPartDesc.replaceAll(";", "|");
		    				if (secondPartDesc != null && secondPartDesc.length() > 0) {
		    					if (profileHappyHourElementValue.length() > 0)
		    						profileHappyHourElementValue = profileHappyHourElementValue + "|" + secondPartDesc;
		    					else {
		    						profileHappyHourElementKey = firstPartDesc;
		    						profileHappyHourElementValue = secondPartDesc;
		    					}
		    				}
	    				}
    				}	
    			}
    		}
    		
    		// The container is cleared first so that calling this method again does not stack
    		// duplicate rows.
    		mImprintBusinessDailySpecialsContainer.removeAllViews();
    		
    		if (hasDailySpecialItem || hasHappyHourItem) {
    			mImprintBusinessDailySpecialsContainer.setVisibility(View.VISIBLE);

        		if (hasDailySpecialItem) {
        			TextView itemDailyDescription = new TextView(this);

                	itemDailyDescription.setText(profileDailyElementKey);
                	itemDailyDescription.setTextAppearance(this, R.style.ImprintProfileTextAppearance);
            		itemDailyDescription.setTypeface(MyGlobalApp.mOpenSansBoldtf);
            		
            		String[] dailyItemValues = profileDailyElementValue.split("\\|");
                	//make bold
        			for (int j = 0; j < dailyItemValues.length; j++) {
        				// The item is split on every colon, and the parts are rejoined with "|",
        				// which later becomes a line break. For example, "Monday: Half-Priced
        				// Appetizers" becomes "<b>Monday</b>| Half-Priced Appetizers", shown as a
        				// bold label over its text. Items without a colon are left unchanged.
        				String[] dailySubItemValues = dailyItemValues[j].split(":");
        				
        				if (dailySubItemValues.length > 1) {
        					dailySubItemValues[0] = "<b>" + dailySubItemValues[0].trim() + "</b>";
        					dailyItemValues[j] = TextUtils.join("|", dailySubItemValues);
        				}
        			}
        			
        			profileDailyElementValue = TextUtils.join("|", dailyItemValues);

                	TextView itemDailyTextview = new TextView(this);
                	itemDailyTextview.setText(Html.fromHtml(profileDailyElementValue.replaceAll("\\|", "<br/>")));
                	itemDailyTextview.setTextAppearance(this, R.style.ImprintProfileTextAppearance);
                	itemDailyTextview.setTypeface(MyGlobalApp.mOpenSanstf);
                    mImprintBusinessDailySpecialsContainer.addView(itemDailyDescription);
                    mImprintBusinessDailySpecialsContainer.addView(itemDailyTextview);

        		}
        		
            	if (hasHappyHourItem) {
        			TextView itemHappyDescription = new TextView(this);
                	
                	itemHappyDescription.setText(profileHappyHourElementKey);
                	// The 6 dp top padding only separates the happy hour block from a daily
                	// specials block above it. When no specials are shown, no gap is added.
                	if (hasDailySpecialItem) {
                    	DisplayMetrics dm = new DisplayMetrics();
                    	getWindowManager().getDefaultDisplay().getMetrics(dm);
                    	itemHappyDescription.setPadding(0, (int)(6 * dm.density), 0, 0);
                	}
                	itemHappyDescription.setTextAppearance(this, R.style.ImprintProfileTextAppearance);
                	itemHappyDescription.setTypeface(MyGlobalApp.mOpenSansBoldtf);
            		
        			String[] happyItemValues = profileHappyHourElementValue.split("\\|");
                	//make bold
        			for (int j = 0; j < happyItemValues.length; j++) {
        				// Same bolding as for daily specials: the text before the first colon is
        				// made bold, and each colon becomes a line break.
        				String[] happySubItemValues = happyItemValues[j].split(":");
        				
        				if (happySubItemValues.length > 1) {
        					happySubItemValues[0] = "<b>" + happySubItemValues[0].trim() + "</b>";
        					happyItemValues[j] = TextUtils.join("|", happySubItemValues);
        				}
        			}
        			
        			profileHappyHourElementValue = TextUtils.join("|", happyItemValues);

                	TextView itemHappyTextview = new TextView(this);
                	itemHappyTextview.setText(Html.fromHtml(profileHappyHourElementValue.replaceAll("\\|", "<br/>")));
                	itemHappyTextview.setTextAppearance(this, R.style.ImprintProfileTextAppearance);
                	itemHappyTextview.setTypeface(MyGlobalApp.mOpenSanstf);
                	
                	
                    mImprintBusinessDailySpecialsContainer.addView(itemHappyDescription);
                    mImprintBusinessDailySpecialsContainer.addView(itemHappyTextview);
                }

        			
    		}
    		else
    		{
    			mImprintBusinessDailySpecialsContainer.setVisibility(View.GONE);
    		}
    		
    		boolean hasHourItem = false;
    		String profileElementKey = "";
    		String profileElementValue = "";
    		
    		//Extract hours
    		if (myProfileList != null && myProfileList.size() > 0) {
    			for (int n = 0; n < myProfileList.size(); n++) {
    				String localString = myProfileList.get(n);
    				int colonIndex = localString.indexOf(":");
    				if (colonIndex >= 0) {
	    				String firstPartDesc = localString.substring(0, colonIndex).trim();
	    				// Matching here is a case-sensitive substring test on "Hours" or "hours",
	    				// unlike the exact equalsIgnoreCase labels above. So "Store Hours"
	    				// matches, but "HOURS" does not.
	    				if (firstPartDesc.contains("Hours") || firstPartDesc.contains("hours")) {
	    					hasHourItem = true;
		    				String secondPartDesc = localString.substring(colonIndex + 1).trim();
		    				//trim ;
		    				if (secondPartDesc.endsWith(";")) {
		    					secondPartDesc = secondPartDesc.substring(0, secondPartDesc.length() - 1).trim();
		    				}
		    				// Hours go straight to HTML line breaks instead of "|", since no
		    				// bolding pass follows.
		    				secondPartDesc = secondPartDesc.replaceAll(";", "<br>");
		    				if (secondPartDesc != null && secondPartDesc.length() > 0) {
		    					if (profileElementValue.length() > 0)
		    						profileElementValue = profileElementValue + "<br>" + secondPartDesc;
		    					else {
		    						profileElementKey = firstPartDesc;
		    						profileElementValue = secondPartDesc;
		    					}
		    				}
	    				}
    				}
    			}
    		}
    		
    		if (hasHourItem) {
    			mImprintBusinessHourtLayout.setVisibility(View.VISIBLE);
                imprintHourTitleTextView.setText(profileElementKey);
                imprintHourInfoTextView.setText(Html.fromHtml(profileElementValue));
    	    }
    		else
    		{
    			mImprintBusinessHourtLayout.setVisibility(View.GONE);
    		}

			mProgressbar.setVisibility(View.VISIBLE);

			// The URL is built once from the imprint name and reused on later calls while the
			// field stays set.
			if (mDataRetrievedURL == null || mDataRetrievedURL.length() == 0) 
            	mDataRetrievedURL = MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null);
            
			Log.e("Search profile UrL", mDataRetrievedURL);

			// A new background fetch starts only when none is flagged as running. The flag is set
			// before the thread starts, so a second call made meanwhile just hides the progress
			// bar.
			if (isRetrievingData == false) {
				isRetrievingData = true;
				new Thread() {
					public void run() {
						try {
							getResponseCategoryListData(mDataRetrievedURL);
							mAccessoryList = createAccesoryList();
							// Results are handed to the UI thread through the handler. Any failure
							// in the fetch is swallowed, so the post does not happen.
							mAppDataHandler
									.post(mImprintCategoryListFinishUpdateResults);
						} catch (Exception ex) {
						}
					}
				}.start();
			} else
				mProgressbar.setVisibility(View.INVISIBLE);
            
		} catch (Exception e) {
			// Any exception while building the view hides the progress bar, so it is not left
			// spinning.
			mProgressbar.setVisibility(View.INVISIBLE);

		}

	}

	

}
