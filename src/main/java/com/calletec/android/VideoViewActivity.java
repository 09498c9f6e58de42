/*
 * Plays a video from the "VideoMp4URLLink" extra in a VideoView with a MediaController, inside a
 * MenuDrawer that slides in from the right. The drawer lists entries through DrawerListAdapter.
 * onCreate builds the layout, colors the headers from MyGlobalApp settings, wires the logo, menu
 * and back controls, and starts playback. onResume sends tracking hits, resizes the header logo,
 * and adds or removes the Admin drawer entry in the shared MyGlobalApp arrays. The back key, the
 * back image and a rightward fling all stop playback and finish the activity. onDestroy clears the
 * shared file directory.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/*
 * This Activity provides video view of the video link as suppled
 */

@SuppressLint("SetJavaScriptEnabled")
public class VideoViewActivity extends Activity implements GestureDetector.OnGestureListener {
   	/**
   	 * Drawer created in onCreate. It holds both the menu layout and the video layout, and the menu
   	 * toggle opens it.
   	 */
   	public MenuDrawer					mDrawer;
	private ListView 					mDrawerListView;
	DrawerListAdapter 					mDrawerListViewArrayAdapter;
	private TextView 					accessoryTitleTextView;
    ProgressBar 						mProgressbar;

	/**
	 * Player used by the back button, the back key and the fling handler, which each stop playback
	 * before finishing.
	 */
	VideoView videoView; 
	MediaController mc;
	String		mVideoFileURL;
	private GestureDetector 			mGestureDetector;
	private ImageView 					mBackButton;
	private RelativeLayout 				mVideoHeaderView;
	private Handler 					mInfoPagesDataHandler;
	LinearLayout 						mBannerBottomPanel;
	LayoutInflater 						mInfoPagesInflater;
	RelativeLayout 						mStickyHeaderLayout;
	ImageView 							mStickyDrawermenuToggle, mStickyHeaderSearch, mSkickyLogoImageView;
	private boolean						mEnableGoogleAnalytics = false;
	private Tracker						mTracker = null;
	boolean								mIsStickyHeader = false;
	String								mLanguageCode = "English";
	/**
	 * Default charset, replaced in onCreate only when an encodeCharsetName resource exists.
	 */
	private String						mEncodeCharsetName = "Latin-1";	
	String								mShareMimeType = "image/*";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
	    // The content layout is set through the drawer rather than through
	    // Activity.setContentView, so the video screen lives inside the drawer. The findViewById
	    // lookups below reach views in both the menu and the video layout.
	    mDrawer = MenuDrawer.attach(this,Position.RIGHT);
		mDrawer.setDropShadowEnabled(false);
	    mDrawer.setMenuView(R.layout.menu_drawer);
	    mDrawer.setContentView(R.layout.video_play);

		mInfoPagesDataHandler = new Handler();
		               
        int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");
		if (mga_trackingId > 0) {
			String gaAPIkey= getApplication().getResources().getString(mga_trackingId);
			if(gaAPIkey!=null && gaAPIkey.length()>0 && ! gaAPIkey.equalsIgnoreCase("UA-00000000-0")) {
				mEnableGoogleAnalytics = true;
				mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
			}
		}
		mLanguageCode = getApplicationContext().getString(R.string.Language);
		mShareMimeType = getResources().getString(IP_Methods.getResId(VideoViewActivity.this, "string", "ShareMimeType"));
		// Unlike the share MIME type above, the charset is read only when the resource id is
		// positive. A missing resource therefore keeps the Latin-1 default.
		int charsetNameID = IP_Methods.getResId(VideoViewActivity.this, "string", "encodeCharsetName"); 
		if (charsetNameID > 0) {
			mEncodeCharsetName = getApplicationContext().getString(charsetNameID);
		}

        mInfoPagesInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (android.os.Build.VERSION.SDK_INT > 9) 
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
	    mDrawerListView = (ListView)findViewById(R.id.drawer_listView);
	    mDrawerListViewArrayAdapter = new DrawerListAdapter(this, mDrawer);
	    mDrawerListView.setOnItemClickListener(mDrawerListViewArrayAdapter);
	    mDrawerListView.setAdapter(mDrawerListViewArrayAdapter);
	    mDrawerListView.setOnScrollListener(new AbsListView.OnScrollListener() {					
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}					
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			} 	     
	    });
		
	    mProgressbar 			= (ProgressBar) findViewById(R.id.progressbar_large);
	    mProgressbar.setVisibility(View.VISIBLE);
	    
		mBannerBottomPanel 			= (LinearLayout) findViewById(R.id.banner_bottom_panel);
		mStickyHeaderLayout			= (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		// Color.parseColor throws IllegalArgumentException on a malformed color string. That
		// exception is swallowed, so the layout's own background stays in place.
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception e) {}
		}
	    mStickyHeaderSearch		= (ImageView) findViewById(R.id.StickyimageViewSearch);
	    mSkickyLogoImageView	= (ImageView) findViewById(R.id.StickyimageViewLogo);

	    // Tapping the logo returns to MainActivity. FLAG_ACTIVITY_CLEAR_TOP brings an existing
	    // MainActivity in the task to the front and finishes every activity above it, this one
	    // included. Playback is not stopped here before leaving.
	    mSkickyLogoImageView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				if (mEnableGoogleAnalytics) {		
					// Build and send an Event.
				    mTracker.send(new HitBuilders.EventBuilder()
						     .setCategory("Header Logo")
						     .setAction("Click")
						     .setLabel("")
						     .build());				
				}

				mProgressbar.setVisibility(View.INVISIBLE);

            	/* Go back to the main activity */
				Intent intent = new Intent(VideoViewActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);			
			}			
						    		    
		});
	    
	    mStickyDrawermenuToggle	= (ImageView) findViewById(R.id.StickyimageViewMenu);
	    mStickyDrawermenuToggle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {            	
				mDrawer.openMenu();
			}			
		});
	    
		mBackButton = (ImageView) findViewById(R.id.video_view_back);	 
		mBackButton.setOnClickListener(new View.OnClickListener() {     		    		    
		    @Override
		    public void onClick(View v) {
				if (mEnableGoogleAnalytics) {		
					// Build and send an Event.
				    mTracker.send(new HitBuilders.EventBuilder()
						     .setCategory("Button Category")
						     .setAction("Click")
						     .setLabel("Go Back")
						     .build());				
				}

            	// Playback is stopped before finish, the same order used on the back key and the
            	// fling path.
            	mProgressbar.setVisibility(View.INVISIBLE);
            	videoView.stopPlayback();
        		finish();
		    }
		}); 
		
        mVideoFileURL = getIntent().getExtras().getString("VideoMp4URLLink");
        if ( ! mVideoFileURL.startsWith("https://") && ! mVideoFileURL.startsWith("http://")) {
        	mVideoFileURL = String.format(Locale.getDefault(), "http://%s",mVideoFileURL);
        }
		
		Log.e("Video Link",mVideoFileURL);
		
		//GestureDetector
		mGestureDetector  = new GestureDetector(VideoViewActivity.this, this);
		
		/* Title */
		mVideoHeaderView = (RelativeLayout) findViewById(R.id.video_headerview);
		// Same pattern as the sticky header: the title bar is colored only when the setting is
		// non-empty, and parse errors are ignored.
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
			try {
				mVideoHeaderView.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			} catch (Exception e) {}
		}

		accessoryTitleTextView = (TextView) findViewById(R.id.videoview_title);
		// Load the alternative font
		accessoryTitleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

		videoView = (VideoView) findViewById(R.id.videoViewa);
		MediaController mc = new MediaController(VideoViewActivity.this);
		mc.setAnchorView(videoView);
		mc.setMediaPlayer(videoView);
		// The controller is anchored to the video view and drives it, so its play, pause and seek
		// controls act on this player.
		videoView.setMediaController(mc);

		videoView.setVideoURI(Uri.parse(mVideoFileURL));
		// start is called right after the URI is set, before the media is prepared. VideoView
		// records the request and begins playing once preparation finishes.
		videoView.start();

    	// Requested after the fullscreen check at the top of onCreate, so that check used the
    	// orientation the activity started in.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
    protected void onStart() {
		super.onStart();
		
		if (mEnableGoogleAnalytics) {		
			// Get an Analytics tracker to report app starts & uncaught exceptions etc.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        
		if (MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
			com.lorbelix.tracking.android.LorbelixTracker lorbelixTracker = com.lorbelix.tracking.android.Lorbelix.getInstance(this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
			com.lorbelix.tracking.android.LorbelixEvent event = new com.lorbelix.tracking.android.LorbelixEvent("appview"); 
			event.setEventProperty("view", "VideoViewActivity");
			event.setEventProperty("title", "Imprint Website View Activity"); 
			event.setEventProperty("domain", "sample-site.example");
			event.setEventProperty("version", "android");
			lorbelixTracker.trackEvent(event);
		}

		// Runs on every resume, so changes to the logo settings made while another screen was
		// showing appear here.
		rebrandAppLogo();
		
    	try {
    		// The drawer uses two parallel shared arrays, one of labels and one of icon ids, and
    		// entries at the same index belong together. Arrays.asList is fixed-size, so both
    		// arrays are copied into ArrayLists before editing. The edited lists are then written
    		// back as new arrays that other screens will read.
    		ArrayList<Integer> aIconList = new ArrayList<Integer>(Arrays.asList(MyGlobalApp.mDrawerImageIcons));
    		ArrayList<String> aItemList = new ArrayList<String>(Arrays.asList(MyGlobalApp.mDrawerItems));
    		// A user with a positive business id gets a blank spacer (label "", icon 0) and an
    		// Admin entry appended. The contains check stops repeated resumes from adding them
    		// twice. For any other user, an existing Admin entry is removed by dropping the last
    		// two elements of both lists. This relies on the spacer and Admin being the tail of
    		// the lists, as they are when appended here.
    		if (MyGlobalApp.mLoginGlobalUser.getBusinessID() > 0) {
    			if ( ! aItemList.contains("Admin")) {
	    			aItemList.add("");
	    			aIconList.add(0);
	    			aItemList.add("Admin");
	    			aIconList.add(R.drawable.slide_menu_admin);
	    			MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
            		MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
    			}
    		} else if (aItemList.contains("Admin")) {
    			aItemList.remove(aItemList.size()-1);
    			aIconList.remove(aIconList.size()-1);
    			aItemList.remove(aItemList.size()-1);
    			aIconList.remove(aIconList.size()-1);
    			MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
        		MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
    		}

			// This shares the try block with the drawer edit, so an exception there also skips
			// this screen-view hit.
			if (mEnableGoogleAnalytics) {		
				mTracker.setScreenName("VideoViewActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
			
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	// Placed outside the try, so the drawer list refreshes from the shared arrays even when
    	// the update above throws.
    	mDrawerListViewArrayAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {		
		super.onPause();
	}
	
	@Override
    protected void onStop() {
        super.onStop();

        if (mEnableGoogleAnalytics) {		
			// Stop the analytics tracking
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
    }
	
    @Override
    protected void onDestroy() {  	
    	try {
    		// Deletes the files in the app-wide directory whenever this activity is destroyed. Any
    		// failure is ignored so that super.onDestroy still runs.
    		MyGlobalApp.deleteFilesInDirecory(MyGlobalApp.mFilePhysicalDir);
    	} catch (Exception e) {}    	
    	System.gc();
    	
        super.onDestroy();
    }
    
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {    	
		super.onWindowFocusChanged(hasFocus);		
	} 
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {  
    	// Portrait is requested first. The fullscreen toggle then follows the orientation in the
    	// current resources. Exceptions are printed, and an OutOfMemoryError only triggers a
    	// garbage-collection request, so the superclass call is still reached.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	try {
	        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        } else {
	            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        }    	    	
	    } catch(Exception e) {
	    	e.printStackTrace();
	    } catch(OutOfMemoryError e2) {
	    	System.gc();	    	    	
    	}    	
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key stops the player before finishing and reports the key as handled. Every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {                     
        	videoView.stopPlayback();
        	finish();
            return true;
        } else {
        	return super.onKeyDown(keyCode, event);
		}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent me) {
    	// Touches that no view consumes reach the activity and are passed to the detector, which
    	// calls the listener methods below. Only onFling can report a gesture as handled.
    	return mGestureDetector.onTouchEvent(me);
    }
    
    //GestureDetector Helpers
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean lResult = false;
		try {
			// A fling with more than 250 px of vertical travel is ignored. The horizontal
			// threshold is a quarter of the screen width: on a 1080 px wide display, the finger
			// must move right more than 270 px, with horizontal speed above 200 px/s, to stop
			// playback and finish. A leftward swipe and the two vertical branches return false.
			// Any exception inside the handler also yields false.
			if (Math.abs(e1.getY()-e2.getY()) > 250) return lResult;

			DisplayMetrics dm = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(dm);
		    int SWIPE_MIN_DISTANCE = dm.widthPixels/4;
		    		   		
			if(e1.getX()-e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200){
				lResult = false;
			} else if( e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200){
				
				if (mEnableGoogleAnalytics) {		
					// Build and send an Event.
				    mTracker.send(new HitBuilders.EventBuilder()
						     .setCategory("GestureDetector Category")
						     .setAction("onFling")
						     .setLabel("Go Back")
						     .build());				
				}

				videoView.stopPlayback();
	        	finish();
	        	 lResult = true;
			} else if(e1.getY()-e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200){
				lResult = false; //Swipe up
			} else if(e2.getY()-e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200){
				lResult = false; //Swipe Down
			}
		} catch (Exception e) {
			// nothing
		}
		return lResult;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		//nothing
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		//nothing
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
    /**
     * Sizes the header logo to App_Logo_Height times the display density in height, and to a width
     * that keeps the image's aspect ratio. For example, with height 40, density 2 and a 300×100
     * bitmap, the logo is 80 px high and 300*40*2/100 = 240 px wide. A company image name found in
     * GLOBAL_BAKEDIN_IMAGES uses that bundled resource, which is decoded only to read its size.
     * Any other non-empty value is treated as a URI and loaded by ImageLoader. With no company
     * image, the default logo for START_SEARCH_LOCATION is used.
     */
    public void rebrandAppLogo() { 
		try {		
			RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams)mSkickyLogoImageView.getLayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height*dm.density);


			if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {

				if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
					Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					sticky_applogoPa.width = (int) (logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density/logoBitMap.getHeight());
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
				} else {

					// The listener runs after this method has returned, so it needs a final copy
					// of the display metrics.
					final DisplayMetrics final_dm = dm;
					
					ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, 
						mSkickyLogoImageView, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								mSkickyLogoImageView.setImageBitmap(loadedImage);	
								RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams)mSkickyLogoImageView.getLayoutParams();
								// The download branch gets its final size here, in the completion
								// callback. Until then, the params applied at the end of the
								// method change only the height.
								sticky_applogoPa.width = (int) (loadedImage.getWidth()*MyGlobalApp.App_Logo_Height*final_dm.density/loadedImage.getHeight());
								sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height*final_dm.density);
								mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
							}
						}
					);
				}
			} else {
				Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				sticky_applogoPa.width = (int) (logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density/logoBitMap.getHeight());
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}
			
			// Applies the new params; the bakedin and default branches have set both width and
			// height by this point. Any exception is printed, and the logo then keeps its previous
			// size and image.
			mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
			
		} catch(Exception oe) {
			oe.printStackTrace();
		}
	}

	public String getAndroidVersion() {
	    String release = Build.VERSION.RELEASE;
	    int sdkVersion = Build.VERSION.SDK_INT;
	    // Combines the SDK level and the release string into the form "Android SDK: <level>
	    // (<release>)".
	    return "Android SDK: " + sdkVersion + " (" + release +")";
	}

	public String getDeviceName() {
	    String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    // Avoids repeating the maker's name: maker "acme" with model "acme X1" gives "Acme X1",
	    // and maker "acme" with model "X1" also gives "Acme X1". Only the maker part is
	    // capitalized when the two differ.
	    if (model.startsWith(manufacturer)) {
	        return capitalize(model);
	    } else {
	        return capitalize(manufacturer) + " " + model;
	    }
	}
	
	private String capitalize(String s) {
	    // Null or empty input gives "". Otherwise only the first character is upper-cased, and the
	    // rest is left unchanged.
	    if (s == null || s.length() == 0) {
	        return "";
	    }
	    char first = s.charAt(0);
	    if (Character.isUpperCase(first)) {
	        return s;
	    } else {
	        return Character.toUpperCase(first) + s.substring(1);
	    }
	} 

    /**
     * Hides the large progress bar, which is shown in onCreate. It touches a view, so it must run
     * on the UI thread, for instance when posted through a Handler created there.
     */
    final Runnable  mResourceFinishLoaded = new Runnable () {
		@Override
		public void run() {
			mProgressbar.setVisibility(View.INVISIBLE);
		}
    };
}
