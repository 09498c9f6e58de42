package com.calletec.android;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements ScrollViewListener, LocationListener, View.OnTouchListener {
	
	private LocationManager mLocationManager;

   private Handler mAppDataHandler;

	
	RelativeLayout mStickyHeaderLayout;	
	LinearLayout mStickyInputKeywordLayout ;
	LinearLayout mStickyInputLocationLayout; 
	LinearLayout mStickyInputOneAppLocationLayout;
	LinearLayout mStickyInputSearchButtonLayout; 
	ScrollView mStickyTwoWayViewContainer ;
	
	LinearLayout mInputKeywordLayout;
	LinearLayout mInputLocationLayout ;
	LinearLayout mInputOneAppLocationLayout;

	
	RelativeLayout containerInputLayout;
	LinearLayout inputPanelLayout;
	LinearLayout inputWrapperPanelLayout;
	
		
	RelativeLayout mHeaderLayout;	
	int mHeaderHeight = 0;
	ImageView  mAppLogoImageView;
	ImageView  mSkickyLogoImageView;
	
	ImageView mSearchGoButton;
	EditText mSearchKeyworkEditText;
	EditText mSearchLocationEditText;
	
	Button  mSearchKeywordbutton;
	Button  mSearchLocationbutton;
		
	boolean needToHideScrollView = false;
	
	double mDeviceDensity  =1.5;
	
	
	@SuppressWarnings({ "deprecation" })
	public void onScrollChanged(ObservableScrollView scrollView,int x, int y, int oldx, int oldy) {
		
		// Display mode "2" turns all scroll-driven header and panel changes off.
		if ((MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2"))){
			return;
		}
		
		// Keeps the view at the reported position before the layouts below are resized.
		scrollView.scrollTo(x, y);
		
		//this package switches to the sticky header only after a small scroll offset
		int minScrollTop = 0;
		if (this.getPackageName().equalsIgnoreCase("com.essentialgay.www")){
			minScrollTop = 10;
		}
		
		//sticky header
		if  ((MyGlobalApp.SETTING_STICKY_HEADER)&&
			 (y>=minScrollTop)){
			mStickyHeaderLayout.setVisibility(View.VISIBLE);
			
			//set the background of the sticky header for this package
			if (this.getPackageName().equalsIgnoreCase("com.essentialgay.www")){
				if((MyGlobalApp.SETTING_HEADER_BG_COLOR!=null)&&(MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0)){
					mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
				} else{
					mStickyHeaderLayout.setBackgroundResource(R.drawable.header_bg);
				}
			}
			
			mSkickyLogoImageView.setVisibility(View.VISIBLE);
			mHeaderLayout.setVisibility(View.GONE);
			mAppLogoImageView.setVisibility(View.GONE);
			// While the header is hidden only its top counts toward the sticky offset; when shown
			// its full height is added below.
			mHeaderHeight = mHeaderLayout.getTop();
		} else{
			mStickyHeaderLayout.setVisibility(View.GONE);
			mSkickyLogoImageView.setVisibility(View.GONE);
			mHeaderLayout.setVisibility(View.VISIBLE);
			mAppLogoImageView.setVisibility(View.VISIBLE);
			mHeaderHeight = mHeaderLayout.getTop() +mHeaderLayout.getHeight();
		}
		
		

		//set visibility of hide whole containerInputLayout, margin effect of containerInputLayout
		boolean hideStickymenu = false;
		// Scroll offset at which the input panel reaches the top: the header bottom (or top while
		// sticky) plus the panel wrapper's own offset.
		int adjustHeaderHeight = mHeaderHeight + inputWrapperPanelLayout.getTop();
		
		if ((!MyGlobalApp.SETTING_STICKY_HEADER )&&
			//keyword:
			(!MyGlobalApp.SETTING_STICKY_WHAT)&&
			//location:
			((!MyGlobalApp.SETTING_STICKY_WHERE)||
			 (MyGlobalApp.SETTING_HIDE_WHERE_BOX)||
			 (MyGlobalApp.ONE_APP_SETTING))&&
			//ribbon:
			(!MyGlobalApp.SETTING_STICKY_RIBBON_BAR)				
				){
				
		    //nothing stickyed. no need to show sticky menu
			hideStickymenu = true;
		}
		
		int opacityValue = 128;
		int marginValue = 20;
		int marginLeftRightValue = 10;
		
		if (y<0){
			//do nothing
		} else if(y<adjustHeaderHeight){
			// Linear ramp over the header: at y=0 the panel margin is 20, side margin 10 and alpha
			// 128; at y=adjustHeaderHeight they reach 0, 0 and 255. With adjustHeaderHeight=200
			// and y=100 this gives 10, 5 and 191. Multiplying before dividing keeps integer
			// division from truncating the ratio to zero.
			marginValue = 20 - (20*y)/adjustHeaderHeight;
			marginLeftRightValue = 10 - (10*y )/adjustHeaderHeight;
			opacityValue  = 128 + (127*y )/adjustHeaderHeight;
		} else { //y>= adjustHeaderHeight
			marginValue = 0;
			marginLeftRightValue = 0;
			opacityValue  = 255;
		}
		
		//Main Layout Background Color
		if (this.getPackageName().equalsIgnoreCase("com.essentialgay.www")){
			// Color.parseColor throws on a malformed color string; the catch keeps a bad setting
			// from breaking the scroll callback.
			try {

			// With minScrollTop at 10 the header turns opaque once the ramped margin drops to 10
			// or less, i.e. halfway through the header scroll.
			if (marginValue<=minScrollTop){

				if((MyGlobalApp.SETTING_HEADER_BG_COLOR!=null)&&(MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0)){
					mHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
					mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
				} else{
					mHeaderLayout.setBackgroundResource(R.drawable.header_bg);
					mStickyHeaderLayout.setBackgroundResource(R.drawable.header_bg);
				}
			} else{
				mHeaderLayout.setBackgroundResource(0); //no color
			}
			} catch(Exception e){
				//ignore it
			}
		}
		

		// The floating input panel shows only past the header and only when some part of the
		// search bar is configured to stick.
		if ((hideStickymenu)||(y<adjustHeaderHeight)){
			containerInputLayout.setVisibility(View.GONE);
		} else {
			containerInputLayout.setVisibility(View.VISIBLE);
		}		
				
		
		//set backgroupd opacity value
		inputPanelLayout.getBackground().setAlpha(opacityValue); 

		
		//set margin
		setAllMargin(inputPanelLayout, marginValue );
		setLeftRightMargin( inputWrapperPanelLayout, marginLeftRightValue );
		
		
		//hidden unused layout
		mStickyInputOneAppLocationLayout.setVisibility(View.GONE); //no need one app location view

		

		if (needToHideScrollView){
			mStickyHeaderLayout.setVisibility(View.VISIBLE);
			mSkickyLogoImageView.setVisibility(View.VISIBLE);
			
			
		// set visibility of the section stickied	
			//show what
			mStickyInputKeywordLayout.setVisibility(View.VISIBLE); 
			
			//show where depends on circumstances
			if (MyGlobalApp.ONE_APP_SETTING){
				mStickyInputLocationLayout.setVisibility(View.GONE); 
				mStickyInputSearchButtonLayout.setVisibility(View.VISIBLE); 
			} else{
				//hide where							
				if(MyGlobalApp.SETTING_HIDE_WHERE_BOX){
					mStickyInputLocationLayout.setVisibility(View.GONE);
				} else{
					mStickyInputLocationLayout.setVisibility(View.VISIBLE);
				}
				mStickyInputSearchButtonLayout.setVisibility(View.VISIBLE); 
			}

			
		} else{


			//hide what
			mStickyInputKeywordLayout.setVisibility(View.GONE);
			
			//hidden mStick where
			mStickyInputLocationLayout.setVisibility(View.GONE);
			
			//position to stick
			int adjustInputStickyTop = mInputKeywordLayout.getTop() 
								+ adjustHeaderHeight 
								+ mInputKeywordLayout.getHeight(); //for what and where hide mode
			if(MyGlobalApp.SETTING_HIDE_WHERE_BOX){
				adjustInputStickyTop = mInputKeywordLayout.getTop() 
				+ adjustHeaderHeight 
				+ mInputKeywordLayout.getHeight();
				
			} else if (MyGlobalApp.ONE_APP_SETTING){ 
				adjustInputStickyTop = mInputOneAppLocationLayout.getTop() 
						+ adjustHeaderHeight 
						+ mInputOneAppLocationLayout.getHeight();
			} else{
				adjustInputStickyTop = mInputLocationLayout.getTop() 
						+ adjustHeaderHeight 
						+ mInputLocationLayout.getHeight();
			}
			
			// For any position other than 1, the sticky trigger moves down by the search button
			// height plus a 16dp gap, converted with mDeviceDensity (16 * 1.5 = 24 px by default).
			if (MyGlobalApp.SETTING_STICKY_SEARCH_POSITION !=1){ // not top
				adjustInputStickyTop = adjustInputStickyTop + mSearchGoButton.getHeight() + (int)(16 * mDeviceDensity);
			}
			
		    
			//hide search button bar
			mStickyInputSearchButtonLayout.setVisibility(View.GONE); 

			
			
			//show ribbon depending on the setting
			if ((MyGlobalApp.SETTING_STICKY_RIBBON_BAR)&&
				(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("3"))){
				if (y>=adjustInputStickyTop ){ 
					mStickyTwoWayViewContainer.setVisibility(View.VISIBLE);
					
				} else{
					
					mStickyTwoWayViewContainer.setVisibility(View.GONE);
				}
			} else{
				mStickyTwoWayViewContainer.setVisibility(View.GONE);
			}			 			
		}
	}


	
	/**
	 * Splits spoken text into a keyword and a location on a background thread, then applies both
	 * to the UI through mAppDataHandler. recordedText and lowerRecordedText must have the same
	 * length, since indexes found in the lowercase copy are used to cut the original.
	 */
	private void processVoiceContents(String recordedText, String lowerRecordedText) {
		
		new Thread() {
			
			@Override
			public void run(){
				
				// A Looper is prepared so calls made on this thread that need one can run;
				// Looper.loop() below then blocks, and the thread stays alive after its work is
				// done.
				Looper.prepare();
				
				String searchRecordedText = "";
				GeoLocation searchGeoLocation = null;
				

				//split keyword and location at the last of these words
				String[] splitProps = new String[4] ;

				splitProps[0] = " in ";
				splitProps[1] = " near ";
				splitProps[2] = " at ";
				splitProps[3] = " by ";
				
				int largestIndexOfProp = -1;
				int tokenIndex = -1;
				int index = -1;
				
				for (int i=0;i<splitProps.length;i++){
					index = lowerRecordedText.lastIndexOf(splitProps[i]);
					// Keeps the connector that appears last, so "pizza in new york near me" splits
					// at " near ".
					if (index>largestIndexOfProp){
						largestIndexOfProp  = index;
						tokenIndex = i;
					}
				}
				
				if (largestIndexOfProp >-1){
					
					String keyProp = splitProps[tokenIndex];
					
					// Without a connector (largestIndexOfProp stays -1) this branch is skipped; an
					// empty keyword before the connector leaves searchRecordedText empty.
					String prefixKeyWord  = recordedText.substring(0, largestIndexOfProp);
					
					prefixKeyWord = prefixKeyWord.trim();
					
					if (prefixKeyWord.length()>0){
						searchRecordedText = prefixKeyWord;
					} 
					
					String nextKeyWord  = recordedText.substring(largestIndexOfProp + keyProp.length()); //must be address like location				
					nextKeyWord = nextKeyWord.trim();
					
					try {
						searchGeoLocation = IP_Methods.findCityGeoLocation(nextKeyWord , getApplicationContext(), MyGlobalApp.mCountryIncluded);
						
						if (searchGeoLocation!=null){
							if (!IP_Methods.isStateNameInside(nextKeyWord)){
								//retry with the state part of the default home location
								GeoLocation locationWithCurrentState = IP_Methods.findCityGeoLocation(nextKeyWord + " "
										+ MyGlobalApp.mDefaultHomeLocationString.substring(MyGlobalApp.mDefaultHomeLocationString.indexOf(",") + 1),
										getApplicationContext(), MyGlobalApp.mCountryIncluded);
								if (locationWithCurrentState!=null){
									searchGeoLocation = locationWithCurrentState;
								}
							}
						} else {
							// If the text after the connector is not a known place, the whole
							// utterance becomes the keyword.
							searchRecordedText = recordedText;						
						}
					} catch(Exception e){
						
					}	

				} else  {
					
					int minimumNumber = 0;
					
					boolean locationFound = false; 
					
					boolean containState =  IP_Methods.isStateNameInside(lowerRecordedText);
					// Word-window search runs only when a state name is in the text; windows then
					// hold at least two words.
					if (containState){
						minimumNumber  = 1;
					}

					if (minimumNumber>0){

						String lowerString = lowerRecordedText;	
						String[] splitWords = lowerString.split(" ");

						ArrayList<String> searchLocationWords = new ArrayList<String>();

						//every run of consecutive words, longest runs first
						for (int i=splitWords.length-1; i>=minimumNumber;i--){
							for (int j=0;j<splitWords.length;j++){

								String temp = "";
								int lastIndex = j+i;

								if (lastIndex>=splitWords.length){
									break;
								} else{
									for (int k=j;k<=lastIndex;k++){
										temp = temp + " " + splitWords[k];					
									}
								}
								temp = temp.trim();
								searchLocationWords.add(temp);
							}

						}
						
						for (int j=0;j<searchLocationWords.size();j++){
							
							String anAddress  = searchLocationWords.get(j);
							searchGeoLocation = IP_Methods.findCityGeoLocation(anAddress , getApplicationContext(), MyGlobalApp.mCountryIncluded);

							if (searchGeoLocation!=null){

								locationFound = true;
								
								int indexOfAddress = lowerRecordedText.indexOf(anAddress);
								
								// indexOf finds the first occurrence of the matched words; the
								// text before and after it forms the keyword.
								String prevKeyWord = recordedText.substring(0, indexOfAddress).trim();
								
								String nextKeyWord  = recordedText.substring(indexOfAddress + anAddress.length() );
								
								if (nextKeyWord.length()>0){
									prevKeyWord = prevKeyWord + " " + nextKeyWord.trim();
								}
								
								prevKeyWord = prevKeyWord.trim();
								
								if (prevKeyWord.length()>0){
									searchRecordedText = prevKeyWord;
								} 

								break;					
							}
						}
					}
					
					if (!locationFound){
	     				//the location is not there
	     				searchRecordedText = recordedText;
					}
					

				}

				final String finalSearchRecordedText = searchRecordedText;
				final GeoLocation finalSearchGeoLocation = searchGeoLocation;
				
				if (finalSearchGeoLocation!=null){
					MyGlobalApp.mSearchCityHasWhitePages = IP_Methods.hasCityWhitePages(finalSearchGeoLocation.getTitle(), 
							MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
							MyGlobalApp.ENCODING_CHARSET);
				}
	   			 
	   		    mAppDataHandler.post(new Runnable() {
	   				public void run() {

	   					String searchKeywordToSet = finalSearchRecordedText; 
	   					
	   					MyGlobalApp.mSearchKeyword = searchKeywordToSet;
	   					mSearchKeyworkEditText.setText(searchKeywordToSet);
	   					
	   					MyGlobalApp.saveSearchKeyword();
	   					
	   					mSearchKeywordbutton.setText(searchKeywordToSet);	   

	   					mSearchKeyworkEditText.clearFocus();


	   					if ((finalSearchGeoLocation!=null)){ 	
	   						 
	   						
	   						 // Coordinates are stored as integer microdegrees: 40.7128 becomes
	   						 // 40712800.
	   						 MyGlobalApp.mSearchHomeLocationLatitudeE6 = (int)(finalSearchGeoLocation.getLat()*1E6);
	   						 MyGlobalApp.mSearchHomeLocationLongitudeE6 = (int)(finalSearchGeoLocation.getLng()*1E6);         

	   						 MyGlobalApp.mSearchHomeLocationString	= finalSearchGeoLocation.getTitle();

	   						//change save from home to search location
	   						MyGlobalApp.saveSearchLocation();

	   						//always change the option to all places if new city does not have white pages
	   						if (!MyGlobalApp.mSearchCityHasWhitePages){
	   							// Option type 0 is all places; it is forced when the new city has
	   							// no white pages.
	   							MyGlobalApp.mPageSearchOptionType = 0;
	   							MyGlobalApp.saveSearchOptionType(); //reset as all places	   							
	   						}


	   						setFindNearLayoutBackground();

	   						//set find location using search location
	   					 
	   						mSearchLocationEditText.setText(MyGlobalApp.mSearchHomeLocationString);
	   						mSearchLocationbutton.setText(MyGlobalApp.mSearchHomeLocationString);
	   						
	   					
	   						mSearchLocationEditText.clearFocus();
	   					
	   					}
	   				}
	   		    });		     		  
	   		  
	   		    Looper loop = Looper.myLooper();
	   		    Looper.loop();
		   		loop.quit();
		        				
			}
		}.start();
	}	
	
    public void onLocationChanged(Location location) {
           
        onLocationAction(location, "gps");            
     	     	
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }
    
	

	LocationListener mLocationNetworkListener;
	
	long locationUpdateSystemTime; //time of the last accepted location
	
	@SuppressWarnings("deprecation")
	private void onLocationAction(Location location, String providername) {

		final float locationMinimumDistance = 20; //20 meter
		
		if (location==null){
			return;			
		}  

		if (location.getAccuracy()>MyGlobalApp.locationMaxCoarseAccuracy){
			return; //ignore locations that are too inaccurate
		}

		boolean isPositionUnchanged = false;
		
		if (MyGlobalApp.mCurrentDefaultBestLocation!=null){
			float distanceInMeters = location.distanceTo(MyGlobalApp.mCurrentDefaultBestLocation);
			
			if (distanceInMeters<locationMinimumDistance){
				isPositionUnchanged = true;
			}
			
			//a less accurate fix within its own accuracy radius is treated as no move
			if (location.getAccuracy()>=MyGlobalApp.mCurrentDefaultBestLocation.getAccuracy()){
				
				if ((distanceInMeters<location.getAccuracy())){
					isPositionUnchanged = true;					
				}				
			} 
		}

		// Each fix stops further updates from the provider that sent it, whether or not the fix is
		// accepted.
		if (providername.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {

			if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				mLocationManager.removeUpdates(this);
			
		} else{
			if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				mLocationManager.removeUpdates(mLocationNetworkListener);
		}
		
		
		//accept a moved location at most every 10 seconds
		
		if (
			(!isPositionUnchanged) &&
			(location.getTime()>(locationUpdateSystemTime + 10000)) //10 seconds check  
			)	{
			
			//update one location every 10 seconds
			MyGlobalApp.mCurrentDefaultBestLocation = location;

			locationUpdateSystemTime = location.getTime();
			
			final double lat = location.getLatitude();
			final double lng = location.getLongitude();
			final int latE6 = (int)(lat*1E6);
			final int lngE6 = (int)(lng*1E6);
			
			// The city lookup runs only when the E6 coordinates differ from the stored home
			// location.
			if ((MyGlobalApp.mDefaultHomeLocationLatitudeE6!=latE6)||(MyGlobalApp.mDefaultHomeLocationLongitudeE6!=lngE6))	{
				//only look up the city if the position differs from the default home location

				new Thread() {
					public void run(){

						Looper.prepare();
						
						String localCity = "";

						try {
							localCity = IP_Methods.findCityAddress(lat, lng, MainActivity.this.getApplicationContext(), MyGlobalApp.mCountryIncluded, MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID );
							
							if ((localCity!=null)&&(localCity.length()>0)){
								
									MyGlobalApp.mDefaultHomeLocationLatitudeE6 = latE6;
									MyGlobalApp.mDefaultHomeLocationLongitudeE6 = lngE6;
									MyGlobalApp.setCurrentHomeLocation();

									//street part before the "~~" delimiter, city after it
									int indexDelimiter = localCity.indexOf("~~");
									//not exist
            

									if (indexDelimiter<0){
										MyGlobalApp.mDefaultHomeLocationString =  localCity;
										MyGlobalApp.mDefaultStreetLocationString = null;															  
									} else{
										MyGlobalApp.mDefaultHomeLocationString =  localCity.substring(indexDelimiter+2);
										MyGlobalApp.mDefaultStreetLocationString = localCity.substring(0,indexDelimiter);
									}

																 
									MyGlobalApp.setCurrentHomeLocation2();
									
									// A fixed search location keeps its white-pages flag; only a
									// following search location is refreshed here.
									if (!MyGlobalApp.mIsSearchLocationFixed){
										
										MyGlobalApp.mSearchCityHasWhitePages = IP_Methods.hasCityWhitePages(MyGlobalApp.mDefaultHomeLocationString, 
												MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
												MyGlobalApp.ENCODING_CHARSET);
									}

							}
						} catch (Exception e){
							Log.e("Location Exception:", e.toString());
						}

						Looper loop = Looper.myLooper();
						Looper.loop();
						loop.quit();

					}
				}.start();
			}
		}
	}

}
