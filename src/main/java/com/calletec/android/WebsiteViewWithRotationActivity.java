/*
 * Shows one accessory item in a WebView that sits inside a right-side MenuDrawer, using an
 * ImprintAccessory and an optional list of file URLs taken from the launching Intent. Titles
 * "Online" and "PDF" load the accessory URL directly; any other title first runs mImageSearchTask
 * to work out an initial zoom, then loads the URL or treats the value as inline HTML. The email
 * button downloads the listed files on a worker thread once WRITE_EXTERNAL_STORAGE is granted,
 * either at once or after request 42 returns, then posts mSendingEmailUpdateTask to the
 * main-thread handler to build a share intent with attachments. AccessoryWebViewClient routes
 * mailto, tel, sms and PDF links out of the page, and orientation decides fullscreen and header
 * visibility both at creation and on configuration change.
 */
package com.calletec.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * The activity is its own GestureDetector listener so that mGestureDetector can feed touch events
 * back into these callbacks; only onFling acts, and every other gesture callback returns false or
 * does nothing.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebsiteViewWithRotationActivity extends Activity implements GestureDetector.OnGestureListener {

	/**
	 * Set in onCreate only when a tracking-id string resource exists, is non-empty and is not the
	 * one id that is excluded there. Every analytics call checks this flag before touching
	 * mTracker, which stays null whenever the flag is false.
	 */
	private boolean mEnableGoogleAnalytics=false;
	private Tracker mTracker = null;
	public MenuDrawer mDrawer;
	ImageView mStickyDrawermenuToggle, mSkickyLogoImageView, mStickyHeaderSearch;
	private ImageView mBackButton;
	LinearLayout mBannerBottomPanel;
	LayoutInflater mInfoPagesInflater;
	boolean mIsStickyHeader = false;
	private TextView accessoryTitleTextView;
	private WebView myWebsiteView;
	DrawerListAdapter mDrawerListViewArrayAdapter;
	ProgressBar mProgressbar;
	private ImageView mSndEmail;
	RelativeLayout mStickyHeaderLayout;
	private GestureDetector mGestureDetector;
	private ImprintAccessory myImprintAccessory;
	private RelativeLayout websiteHeaderView;
	/**
	 * URL-encoded file URLs from the "WebFileURLList" extra; when null, the email button starts
	 * hidden and nothing is downloaded. A size of exactly 2 is a special case: both entries go
	 * into one DownloadImage call that yields a single file named after the title, while any other
	 * size downloads each entry under its own last path segment.
	 */
	private ArrayList<String> mWebFileURLList;
	/**
	 * From the "IsFromMapListView" extra; when true, the back key and the right swipe set
	 * RESULT_OK before finishing, but the on-screen back button does not.
	 */
	boolean IsFromMapListView = false;
	String mLanguageCode = "English";
	/**
	 * Charset handed to URLDecoder.decode for the file URLs; it is replaced by the
	 * "encodeCharsetName" string resource when that resource exists.
	 */
	private String mEncodeCharsetName = "Latin-1";
	String mShareMimeType = "image/*";

	private ListView mDrawerListView;
	/**
	 * Created on the main thread in onCreate, so posting to it from the download threads runs
	 * mSendingEmailUpdateTask on the UI thread; it also schedules the delayed
	 * mResourceFinishLoaded.
	 */
	private Handler mInfoPagesDataHandler;
	
	/**
	 * These three flags keep their defaults unless onCreate reads the matching bool resources
	 * without an exception.
	 */
	private boolean mIsDrawableTop = true;
	private boolean mIsDrawableLeft = false;
	
	private boolean mHasWhiteButtonSet = false;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Landscape sets FLAG_FULLSCREEN and portrait clears it; mIsPortrait is kept so the end of
		// onCreate can show or hide the header views to match.
		boolean mIsPortrait = true;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mIsPortrait = false;
			getWindow().setFlags(
		               WindowManager.LayoutParams.FLAG_FULLSCREEN,
		               WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			mIsPortrait = true;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		/**
		 * Initialize MenuDrawer *
		 */
		mDrawer = MenuDrawer.attach(this, Position.RIGHT);
		mDrawer.setDropShadowEnabled(false);
		mDrawer.setMenuView(R.layout.menu_drawer);
		mDrawer.setContentView(R.layout.website_view);
		mInfoPagesDataHandler = new Handler();
		
		// A positive id means the resource exists; analytics is switched on only if its value is
		// also non-empty and differs, ignoring case, from the id tested on the next lines.
		int mga_trackingId=IP_Methods.getResId(this, "string", "ga_trackingId");
		if(mga_trackingId>0){
			String gaAPIkey=getApplication().getResources().getString(mga_trackingId);
			if(gaAPIkey != null && gaAPIkey.length() > 0){
				if(!gaAPIkey.equalsIgnoreCase("UA-00000000-0")){
		          	mEnableGoogleAnalytics=true;
		          	// Obtain the shared Tracker instance.
		          	MyGlobalApp application = (MyGlobalApp) getApplication();
		          	mTracker = application.getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
		        }
			}
		}
		mLanguageCode = getApplicationContext().getString(R.string.Language);
		// This MIME type becomes the attachment type for non-PDF shares in
		// mSendingEmailUpdateTask.
		mShareMimeType = getResources().getString(IP_Methods.getResId(this,"string","ShareMimeType"));		
		int charsetNameID=IP_Methods.getResId(WebsiteViewWithRotationActivity.this, "string", "encodeCharsetName");
		if(charsetNameID>0){
			mEncodeCharsetName = getApplicationContext().getString(charsetNameID);
		}
		/**
		 * InfoPages Inflater *
		 */
		mInfoPagesInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Allow network and disk access on the main thread
		if (Build.VERSION.SDK_INT > 9) {
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
	    }

		mDrawerListView = (ListView) findViewById(R.id.drawer_listView);
		// The same adapter object serves as both the list adapter and the item click listener, and
		// it is given the drawer.
		mDrawerListViewArrayAdapter = new DrawerListAdapter(this, mDrawer);
		mDrawerListView.setOnItemClickListener(mDrawerListViewArrayAdapter);
		mDrawerListView.setAdapter(mDrawerListViewArrayAdapter);
		mDrawerListView.setOnScrollListener(new ListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {			
			}
		});
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		
		// The bar starts visible. onPageFinished hides it, mResourceFinishLoaded hides it 5
		// seconds after the last resource load, and the share task hides it after the chooser
		// opens.
		mProgressbar.setVisibility(View.VISIBLE);

		/**
		 * Sticky Header *
		 */
		mBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel);
		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		// An unparsable color string throws inside Color.parseColor; the catch leaves the layout's
		// own background unchanged.
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){
			try{
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			}catch( Exception e){
			}
		}
		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);

		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
		// Tapping the logo restarts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes any
		// activities above an existing MainActivity in the task, this one included.
		mSkickyLogoImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mEnableGoogleAnalytics){
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Header Logo").setAction("Click").setLabel("").build());
				}
				mProgressbar.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(WebsiteViewWithRotationActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		/**
		 * Drawer Menu*
		 */
		mStickyDrawermenuToggle = (ImageView) findViewById(R.id.StickyimageViewMenu);
		mStickyDrawermenuToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawer.openMenu();
			}
		});
		
		/**
		 * Back Button *
		 */
		mBackButton = (ImageView) findViewById(R.id.website_back);
		// The on-screen back button blanks the page, stops loading and finishes, but unlike the
		// hardware back key and the swipe it never sets a result.
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mEnableGoogleAnalytics){
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Go Back").build());
				}
				mProgressbar.setVisibility(View.INVISIBLE);
				myWebsiteView.loadUrl("about:blank");
				myWebsiteView.stopLoading();
				finish();
			}
		});
		
		// Everything below depends on these extras: the accessory supplies the URL, title,
		// subtitle and width, and the optional list drives the email feature.
		Bundle extras = getIntent().getExtras();
		myImprintAccessory = ImprintAccessory.fromBundle(extras);
		mWebFileURLList = extras.getStringArrayList("WebFileURLList");
		IsFromMapListView = extras.getBoolean("IsFromMapListView", false);
		
		try{
			// All three reads share one try block, so the first failing lookup skips the rest. For
			// example, if isHeaderDrawableLeft is missing, mIsDrawableTop is already updated while
			// mIsDrawableLeft and mHasWhiteButtonSet keep their defaults.
			mIsDrawableTop = getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableTop"));
			mIsDrawableLeft = getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableLeft"));
			mHasWhiteButtonSet = getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasWhiteButtonSet"));
		}catch(Exception e){}
		
		mGestureDetector = new GestureDetector(this, this);

		String webUrl = myImprintAccessory.getAccssoryUrl();
		String webTitle = myImprintAccessory.getTitle();
		String webSubTitle = myImprintAccessory.getSubTitle();
		int imageWidth = myImprintAccessory.getWidth();
		websiteHeaderView = (RelativeLayout) findViewById(R.id.website_headerview);
		if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0){
			try{
				websiteHeaderView.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			}catch( Exception e){
			}
		}
		accessoryTitleTextView = (TextView) findViewById(R.id.websiteview_title);		
		accessoryTitleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		myWebsiteView = (WebView) findViewById(R.id.websiteview_webview);

		// JavaScript and DOM storage are on for pages that need them. A wide viewport together
		// with overview mode fits the page width to the screen, and built-in zoom allows pinching.
		myWebsiteView.getSettings().setJavaScriptEnabled(true);
		myWebsiteView.getSettings().setDomStorageEnabled(true);
		myWebsiteView.getSettings().setUseWideViewPort(true);
		myWebsiteView.getSettings().setLoadWithOverviewMode(true);
		myWebsiteView.getSettings().setLoadsImagesAutomatically(true);
		myWebsiteView.getSettings().setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >=16) {
			myWebsiteView.getSettings().setAllowFileAccessFromFileURLs(false);
			myWebsiteView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		if (Build.VERSION.SDK_INT < 19){
			myWebsiteView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		// API 19 and up use a hardware layer, while API 11 to 18 use a software layer.
		if (Build.VERSION.SDK_INT >= 19) {    
			myWebsiteView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    myWebsiteView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}		
		myWebsiteView.setWebChromeClient(new WebChromeClient());
		myWebsiteView.setWebViewClient(new AccessoryWebViewClient());
		mSndEmail = (ImageView) findViewById(R.id.send_email);
		// Hidden unless a file list was passed; the title branch further down can still override
		// this, since "PDF" shows the button and "Online" sets it to GONE.
		mSndEmail.setVisibility(View.INVISIBLE);
		if (mWebFileURLList != null) {
			mSndEmail.setVisibility(View.VISIBLE);
		}
		mSndEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mEnableGoogleAnalytics){
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Send Email").build());
				}
				// Downloaded files are written to storage, so the write permission is checked
				// first. If it is missing, request code 42 is issued and
				// onRequestPermissionsResult repeats the same download; both rationale branches
				// make the identical request.
				int permissionCheck = ContextCompat.checkSelfPermission(WebsiteViewWithRotationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);			
				if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
					if (mWebFileURLList != null) {
						// The downloads block, so they run on a new thread. The progress bar is
						// shown through runOnUiThread and the share step is posted to the handler.
						// Any exception ends the thread quietly without posting, so no chooser
						// appears.
						new Thread() {
							@Override
							public void run() {
								try{
									runOnUiThread(new Runnable() { public void run() { mProgressbar.setVisibility(View.VISIBLE); }});
									// With two URLs, one file is named from the title with spaces
									// removed and letters lowercased. For example, title "Front
									// View" with a first URL ending ".jpg" gives "frontview.jpg",
									// and any other ending gives "frontview.png". Its full path is
									// stored on the accessory so that the share task can attach
									// it.
									if (mWebFileURLList.size() == 2) {
										String finalImageUrl = URLDecoder.decode(mWebFileURLList.get(0), mEncodeCharsetName);
										String finalImageUrl2 = URLDecoder.decode(mWebFileURLList.get(1), mEncodeCharsetName);
										String finalImageFileName = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault())+".png";
										if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg")) {
											finalImageFileName = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault())+".jpg";
										}
										myImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/" + finalImageFileName);
										ImprintAccessory.DownloadImage(finalImageUrl, finalImageUrl2, finalImageFileName, MyGlobalApp.mFilePhysicalDir);
									} else {
										// Each file is named after the last path segment of its
										// decoded URL, so "…/docs/menu%20a.pdf" becomes "menu
										// a.pdf". DownloadImage receives the URL still encoded,
										// and the share task rebuilds the same names by the same
										// rule.
										for (int i = 0; i < mWebFileURLList.size(); i++) {
											String accessoryFileUrl=URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);
											int nameStartIndex=accessoryFileUrl.lastIndexOf("/")+1;
											if(nameStartIndex<0){
												nameStartIndex=0;
											}
											String fileName=accessoryFileUrl.substring(nameStartIndex);
											ImprintAccessory.DownloadImage(mWebFileURLList.get(i), fileName, MyGlobalApp.mFilePhysicalDir);
										}
									}
									mInfoPagesDataHandler.post(mSendingEmailUpdateTask);
								}catch(Exception e){							
								}	
							}
						}.start();	
					}
				}else {
			        if (ActivityCompat.shouldShowRequestPermissionRationale(WebsiteViewWithRotationActivity.this, 
			        		Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			        	ActivityCompat.requestPermissions(
			        			WebsiteViewWithRotationActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 42);
			        } else {
			        	ActivityCompat.requestPermissions(
			        			WebsiteViewWithRotationActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 42);		
			        }
			    }	
			}
		});
		// Title matching ignores case. An empty URL returns from onCreate here, which also skips
		// the header-visibility step at the end of the method.
		if (webTitle.equalsIgnoreCase("Online") || webTitle.equalsIgnoreCase("PDF") ) {
			if (webTitle.equalsIgnoreCase("PDF")) {
				mSndEmail.setVisibility(View.VISIBLE);
				accessoryTitleTextView.setText("PDF");
			} else {
				mSndEmail.setVisibility(View.GONE);
				accessoryTitleTextView.setText(webSubTitle);				
			}
			setTitle("Online View");

			if (webUrl == null || webUrl.length() == 0) return;

			if (!webUrl.startsWith("https://") && !webUrl.startsWith("http://")) {
				webUrl = String.format(Locale.getDefault(),"http://%s", webUrl);
			}
			final String finalWebUrl = webUrl;
			// onCreate already runs on the UI thread, so runOnUiThread runs this Runnable
			// immediately rather than queueing it.
			runOnUiThread(new Runnable() {
	              @Override
	              public void run() {
	            	  myWebsiteView.loadUrl(finalWebUrl);		
	              }
	        });		
		} else {
			accessoryTitleTextView.setText(webTitle);
			setTitle(webTitle);
			// A positive width is passed as a digit string, so the task skips measuring. Otherwise
			// the subtitle is handed to the task, which passes it to
			// ImprintAccessory.getBitmapImageWidth.
			if( imageWidth > 0){
				new mImageSearchTask().execute(""+imageWidth);
			}else{
				new mImageSearchTask().execute(webSubTitle);
			}
		}
		// This mirrors the fullscreen choice made at the top of onCreate: the headers are visible
		// in portrait and GONE in landscape.
		if(mIsPortrait){
			websiteHeaderView.setVisibility(View.VISIBLE);
			mStickyHeaderLayout.setVisibility(View.VISIBLE);
			mSkickyLogoImageView.setVisibility(View.VISIBLE);
		}else{
			websiteHeaderView.setVisibility(View.GONE);
			mStickyHeaderLayout.setVisibility(View.GONE);
			mSkickyLogoImageView.setVisibility(View.GONE);
		}		
	}
	
    @Override
	protected void onStart() {
		super.onStart();
		// This call is paired with reportActivityStop in onStop, and both happen only when
		// analytics is enabled.
		if(mEnableGoogleAnalytics){
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		// The logo is recomputed on every resume, so changes to the global logo settings show up
		// when the user returns to this screen.
		rebrandAppLogo();
		// An app-view event is sent through the tracking library only when a tracking domain is
		// configured.
		if(MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0){
			LorbelixTracker tracker = Lorbelix.getInstance(this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
			LorbelixEvent event = new LorbelixEvent("appview");
			event.setEventProperty("view", "WebsiteViewWithRotationActivity");
			event.setEventProperty("title", "Website View Activity");
			event.setEventProperty("domain", "listingshub.example");
			event.setEventProperty("version", "android");
			tracker.trackEvent(event);	
		}
		// This call is paired with myWebsiteView.onPause in onPause.
		myWebsiteView.onResume();
		try {
			// The shared global drawer arrays gain a blank separator entry (icon 0) followed by
			// "Admin" when the user has a positive business id, added only once. For example,
			// [Home, Search] becomes [Home, Search, "", Admin]. Otherwise both entries are removed
			// from the end, which assumes "Admin" and its separator are the last two items. Any
			// exception here also skips the analytics screen view.
			ArrayList<Integer> aIconList = new ArrayList<Integer>(Arrays.asList(MyGlobalApp.mDrawerImageIcons));
			ArrayList<String> aItemList = new ArrayList<String>(Arrays.asList(MyGlobalApp.mDrawerItems));
			if(MyGlobalApp.mLoginGlobalUser.getBusinessID() > 0){
					if(!aItemList.contains("Admin")){
						aItemList.add("");
						aIconList.add(0);
						aItemList.add("Admin");
						aIconList.add(R.drawable.slide_menu_admin);
						MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
						MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
					}
			}else{
				if(aItemList.contains("Admin")) {
					aItemList.remove(aItemList.size()-1);		
					aIconList.remove(aIconList.size()-1);
					aItemList.remove(aItemList.size()-1);		
					aIconList.remove(aIconList.size()-1);		
					MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
					MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
				}
			}
			if(mEnableGoogleAnalytics){
				mTracker.setScreenName("WebsiteViewWithRotationActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter is refreshed after a possible change to the global drawer arrays.
		mDrawerListViewArrayAdapter.notifyDataSetChanged();
	}

	@Override
    public void onPause() {
		super.onPause();
		myWebsiteView.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(mEnableGoogleAnalytics){
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}
	@Override
	protected void onDestroy() {
		try{
			// Downloaded share files in mFilePhysicalDir are deleted when the activity is
			// destroyed, and any failure is ignored.
			MyGlobalApp.deleteFilesInDirecory(MyGlobalApp.mFilePhysicalDir);
		}catch(Exception e){			
		}
		System.gc();
		super.onDestroy();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try{
		    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			               WindowManager.LayoutParams.FLAG_FULLSCREEN);	            
	            websiteHeaderView.setVisibility(View.GONE);
	    		mStickyHeaderLayout.setVisibility(View.GONE);
	    		mSkickyLogoImageView.setVisibility(View.GONE);
	        }else{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				websiteHeaderView.setVisibility(View.VISIBLE);
	    		mStickyHeaderLayout.setVisibility(View.VISIBLE);
	    		mSkickyLogoImageView.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){			
			e.printStackTrace();		
		}catch (OutOfMemoryError e) {
			System.gc();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = false;
	    // The back key always counts as handled. It sets RESULT_OK when launched from the map
	    // list, then blanks the page and finishes; every other key goes to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	if(IsFromMapListView){
	    		Intent resultIntent = new Intent();
	    		setResult(RESULT_OK, resultIntent);
	    	}
	    	myWebsiteView.loadUrl("about:blank");
	    	myWebsiteView.stopLoading();
	        finish();
	        handled = true;
	    } else {
	    	handled = super.onKeyDown(keyCode, event);
	    }
	    return handled;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Activity.onTouchEvent receives only touches that no view consumed, so swipes the WebView
		// handles itself never reach the detector.
		return mGestureDetector.onTouchEvent(me);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only a left-to-right fling closes the screen, and the other three branches are empty.
		// Vertical drift above 250 px cancels the gesture, the horizontal distance must exceed a
		// quarter of the screen width (270 px on a 1080 px wide display), and |velocityX| must
		// exceed 200. It returns true only when it closed the screen, and any exception yields
		// false.
		boolean mIsSwipeClosed = false;
		try {
			if (Math.abs(e1.getY() - e2.getY()) > 250)
				return false;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int SWIPE_MIN_DISTANCE = dm.widthPixels / 4;

			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > 200) {
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > 200) {
				// left to right swipe closes the view
				if(mEnableGoogleAnalytics){
					mTracker.send(new HitBuilders.EventBuilder().setCategory("GestureDetector Category").setAction("onFling").setLabel("Go Back").build());
				}
		    	if(IsFromMapListView){
		    		Intent resultIntent = new Intent();
		    		setResult(RESULT_OK, resultIntent);
		    	}
		    	myWebsiteView.loadUrl("about:blank");
		    	myWebsiteView.stopLoading();
		        finish();	        
		        mIsSwipeClosed=true;
			} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > 200) {
			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > 200) {
			}
		} catch (Exception e) {	
		}
		return mIsSwipeClosed;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	/**
	 * Sets the logo height to App_Logo_Height scaled by screen density and keeps the image's
	 * aspect ratio for the width. For example, height 40 at density 2 gives 80 px, and a 300×100
	 * bitmap then gets 300*40*2/100 = 240 px. The source is a baked-in resource, a remote image
	 * through ImageLoader, or a default logo keyed by START_SEARCH_LOCATION.
	 */
	public void rebrandAppLogo() {
		try {
			android.widget.RelativeLayout.LayoutParams sticky_applogoPa = (android.widget.RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * dm.density);

			if(MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
				if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
					Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					sticky_applogoPa.width =  (int) ((logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density)/logoBitMap.getHeight());
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
				} else {
					final DisplayMetrics final_dm = dm;
					// The remote image arrives asynchronously, so the listener sets both
					// dimensions again once it has the real bitmap size; until then only the
					// height set above applies.
					ImageLoader.getInstance().displayImage(
							MyGlobalApp.SETTING_COMPANY_IMAGE, 
							mSkickyLogoImageView, new SimpleImageLoadingListener() {
					  @Override
					  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						  mSkickyLogoImageView.setImageBitmap(loadedImage);
						  android.widget.RelativeLayout.LayoutParams sticky_applogoPa = (android.widget.RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
						  sticky_applogoPa.width = (int) ((loadedImage.getWidth()* MyGlobalApp.App_Logo_Height * final_dm.density)/loadedImage.getHeight());
						  sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * final_dm.density);
						  mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);			  
					  }						 
				    });
				}
			}else{
				Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				sticky_applogoPa.width =  (int) ((logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density)/logoBitMap.getHeight());
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}
			mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
		} catch (Exception oe) {
			oe.printStackTrace();
		}
	}
	 
	/**
	 * Because onLoadResource removes and reposts this Runnable with a 5-second delay, the bar
	 * hides 5 seconds after the last resource load even if onPageFinished never arrives.
	 */
	final Runnable mResourceFinishLoaded=new Runnable() {
        @Override
        public void run() {
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };
    private class AccessoryWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("Web URl ========================= ", url);
			if(url.startsWith("mailto:")){
				String sentFromApp = "";
				String className=getPackageName();
				// The signature footer depends on the app's package name: one package gets a fixed
				// text, and all others get a line naming R.string.app_pub_name.
				if(className.equalsIgnoreCase("com.essentialgay.www")){
					sentFromApp = "\n\n\n\n\nSent from listingshub.example\nLook For Special Offers\n\n\n\n\nPlease Review Our Company at reviewpages.example";
				}else{
					sentFromApp = String.format("\n\n\n\n\nSent from %s Mobile App", getApplicationContext().getString(R.string.app_pub_name));
				}
				String mailto = url.replaceFirst("mailto:", "");
				String mailUser = mailto; 
				String mailSubject = "";
				String mailCC = "";
				String mailBody = "";
				int questionIndex = mailto.indexOf("?");
				if(questionIndex>=0){
					mailUser = mailto.substring(0, questionIndex);
					if(mailto.contains("subject=")){
						int startIndex=mailto.indexOf("subject=")+"subject=".length();
						int endIndex = mailto.indexOf("&", startIndex);
						if(-1 == endIndex) endIndex = mailto.length();
						mailSubject = mailto.substring(startIndex, endIndex);	
					}
					if(mailto.contains("to=")){
						int startIndex=mailto.indexOf("to=")+"to=".length();
						int endIndex = mailto.indexOf("&", startIndex);
						if(-1 == endIndex) endIndex = mailto.length();
						mailUser = mailto.substring(startIndex, endIndex);
					}
					if(mailto.contains("cc=")){
						int startIndex=mailto.indexOf("cc=")+"cc=".length();
						int endIndex = mailto.indexOf("&", startIndex);
						if(-1 == endIndex) endIndex = mailto.length();
						mailCC = mailto.substring(startIndex, endIndex);
					}
					if(mailto.contains("body=")){
						int startIndex=mailto.indexOf("body=")+"body=".length();
						int endIndex = mailto.indexOf("&", startIndex);
						if(-1 == endIndex) endIndex = mailto.length();
						mailBody = mailto.substring(startIndex, endIndex);
					}
				}

				// The subject always starts with START_SEARCH_LOCATION. For example, "Hi" with a
				// location of "Town" becomes "Town: Hi", and an empty subject becomes just "Town".
				if ((mailSubject != null) && (mailSubject.length() != 0)) {
					mailSubject = String.format("%s: %s", MyGlobalApp.START_SEARCH_LOCATION, mailSubject);
				} else {
					mailSubject = MyGlobalApp.START_SEARCH_LOCATION;
				}

				// Create the email body information to include the:
				//   * make and model of the device
				//   * version of the OS
				String body = null;
				// The device name and Android version always lead the body. A body taken from the
				// link follows them; without one, a fixed prompt line is used instead.
				if ((mailBody != null) && (mailBody.length() > 0)) {
					body = String.format("%s\n%s\n\n%s%s",
							getDeviceName(),
							getAndroidVersion(),
							mailBody,
							sentFromApp
					);
				} else {
					body = String.format("%s\n%s\n\nEnter your Question, Enquiry or Feedback below:%s",
							getDeviceName(),
							getAndroidVersion(),
							sentFromApp
					);
				}
				// Setting the type to message/rfc822 narrows the chooser to apps that accept
				// email-style content, and the mail event is logged once the chooser is started.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailUser});
				if (mailCC != null && mailCC.length() > 0) {
					intent.putExtra(Intent.EXTRA_CC, new String[]{ mailCC });	
				}
				intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
				intent.putExtra(Intent.EXTRA_TEXT, body);

				startActivity(Intent.createChooser(intent, "Send Email"));
				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "15", "0", mailUser);
				return true;
			}else if (url.toLowerCase().startsWith("tel:")) {			
				try {
					startActivity(Intent.parseUri(url, 0));
					return true;
				} catch (Exception e) {
				} 
			}
			else if(url.toLowerCase().startsWith("sms:")){
				try {
					startActivity(Intent.parseUri(url, 0));
					return true;
				} catch (Exception e) {
				} 
			} 
			else if(url.toLowerCase().startsWith("pinterest:")) {
				return false;
			}
			else if (url.toLowerCase().contains(".pdf")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "application/pdf");
			    try {
			        view.getContext().startActivity(intent);
			        return true;
			    }catch (Exception e){			
					// No PDF viewer installed: fall back to the bundled HTML viewer
					Uri path = Uri.parse(url);
					InputStream ims = null;
					FileOutputStream fileOutputStream = null;
					try {
						ims = getAssets().open("pdfviewer/index.html");
						String line=IP_Methods.convertStreamToString(ims, MyGlobalApp.ENCODING_CHARSET);
						if (line.contains("THE_FILE")) {								
							line = line.replace("THE_FILE", encodeViewerFileUrl(path.toString()));
							fileOutputStream = openFileOutput("index.html", Context.MODE_PRIVATE);
							fileOutputStream.write(line.getBytes());
							fileOutputStream.close();								
							view.loadUrl("file://" + getFilesDir() + "/index.html");
							return true;
						}								
					} catch (Exception e1) {
						try {
							if(ims != null) ims.close();
							if(fileOutputStream != null) fileOutputStream.close();
						} catch (Exception e2) {
						}
					}
			    }
			}
			// Every other link stays inside this WebView instead of opening an external browser.
			view.loadUrl(url);
	        return true;
	    }
	    
		@Override
	    public void onPageFinished(WebView view, String url) {
	        super.onPageFinished(view, url);	      
	        mProgressbar.setVisibility(View.INVISIBLE);
	    }
	    
	    @Override
	    public void onLoadResource(WebView view, String url) {	    
	        // Each resource load pushes back the 5-second hide timer and keeps the bar visible.
	        mInfoPagesDataHandler.removeCallbacks(mResourceFinishLoaded);
	        mInfoPagesDataHandler.postDelayed(mResourceFinishLoaded, 5000);
	        mProgressbar.setVisibility(View.VISIBLE);
	    }
	    
	    @Override
	    public void onReceivedError(WebView view, int errorCode,
	            String description, String failingUrl) {
	        // Load errors are only logged, so the page content is left to the WebView.
	        Log.e("onReceivedError ========================= ", description);
	    }

	}
	/**
	 * Runs on the main thread after the downloads and rebuilds the file paths by the same rules
	 * used for downloading. A two-entry list uses the stored accessory path, and other lists use
	 * mFilePhysicalDir plus each last segment. The subject and text are then chosen by language,
	 * and the share intent is opened.
	 */
	private Runnable mSendingEmailUpdateTask = new Runnable() {
		public void run() {
			mSndEmail.setVisibility(View.VISIBLE);
			String subjectTitle="";
			ArrayList<String> physicalFilePaths=new ArrayList<String>();
			try{
				if (mWebFileURLList != null) {
					if (mWebFileURLList.size() == 2) {
						physicalFilePaths.add(myImprintAccessory.getPhysicalPath());
					} else {
						for (int i = 0; i < mWebFileURLList.size(); i++) {
							String accessoryFileUrl = URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);
							int nameStartIndex = accessoryFileUrl.lastIndexOf("/")+1;
							if(nameStartIndex<0){
								nameStartIndex=0;
							}
							String fileName = accessoryFileUrl.substring(nameStartIndex);
							physicalFilePaths.add(MyGlobalApp.mFilePhysicalDir + "/" + fileName);
						}
					}
				}
			   if (myImprintAccessory.getTitle().equalsIgnoreCase("PDF")) {
				   subjectTitle = "PDF View";
			   } else {
				   subjectTitle = myImprintAccessory.getTitle() + " View";
			   }	
			}catch(Exception e){
				e.printStackTrace();	
			}
	        String subject;
	        String text;
	        String chooser;
    		// Any language code other than "english" (ignoring case) gets the fixed
    		// alternate-language strings. Html.fromHtml turns the run of <p> tags into blank lines
    		// in plain text.
    		if(mLanguageCode.equalsIgnoreCase("english")){
		     	    subject = subjectTitle+" Info sourced from TownGuide Mobile App";
		     	    // One package name gets its own subject and footer; every other package uses
		     	    // R.string.app_pub_name.
		     	    if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
			     		subject = subjectTitle+" Info sourced from CityFinder Mobile App";
				     	String textTitle = "";
				     	if (myImprintAccessory.getTitle().equalsIgnoreCase("PDF")) {
				     		textTitle = "PDF attached";
				     	} else {
				     		textTitle = myImprintAccessory.getTitle()+" View attached";
				    	} 
		                text = textTitle+"<p><p><p><p><p><p> Info sourced from CityFinder Mobile App. to download go to: http://www.cityfinder.example/about-us/mobile";
		                text=Html.fromHtml(text).toString();
		                chooser = "Sending " + myImprintAccessory.getTitle();
		     		} else {
		     			subject = subjectTitle+" sourced from "+ getApplicationContext().getString(R.string.app_pub_name) + " Mobile App";
		     			String textTitle = "";
		     			if (myImprintAccessory.getTitle().equalsIgnoreCase("PDF")) {
		     				textTitle = "PDF attached";
		     			} else {
		     				textTitle = myImprintAccessory.getTitle()+" View attached";
		     			}
		     			text = textTitle+"<p><p><p><p><p><p> Info sourced from "+ getApplicationContext().getString(R.string.app_pub_name) + " Mobile App.";
		                text=Html.fromHtml(text).toString();
		                chooser = "Sending " + myImprintAccessory.getTitle();
		    		}
		    }else{
	    			subject = "Ver " + myImprintAccessory.getTitle();
	    			text = "Ver " + myImprintAccessory.getTitle() + " adjunta";
	    			chooser = "Enviando " + myImprintAccessory.getTitle();
		    }
				
	        final Intent emailIntent;
		// More than one path needs ACTION_SEND_MULTIPLE. For example, three URLs give three file
		// URIs in one ArrayList extra, and Android requires an ArrayList for that action.
		if(physicalFilePaths.size() > 1){
	        	emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
	        }else{
	        	emailIntent = new Intent(Intent.ACTION_SEND);
	        }
	        // The empty To and CC arrays leave the recipients for the user to fill in.
	        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
	        emailIntent.putExtra(Intent.EXTRA_CC, new String[] {});
	        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
	        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
	        // A "PDF" title always attaches the first path as application/pdf, which requires at
	        // least one path. Other titles attach one file, many files, or none; with none the
	        // type falls back to text/plain.
	        if (myImprintAccessory.getTitle().equalsIgnoreCase("PDF")) {
		        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + physicalFilePaths.get(0)));
		        emailIntent.setType("application/pdf");
	        } else {
	        	if(physicalFilePaths.size() == 1){
	        		File file = new File(physicalFilePaths.get(0));
	        		Uri u = Uri.fromFile(file);
	        		emailIntent.putExtra(Intent.EXTRA_STREAM, u);
	        		emailIntent.setType(mShareMimeType);
	 			}else if(physicalFilePaths.size() > 1){
	 				//has to be an ArrayList
	                ArrayList<Uri> uris = new ArrayList<Uri>();
	                //convert from paths to Android friendly Parcelable Uri's
	                for (String filePath : physicalFilePaths){
	                    File fileIn = new File(filePath);
	                    Uri u = Uri.fromFile(fileIn);
	                    uris.add(u);
	                }
	                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
	                emailIntent.setType(mShareMimeType);
	 			}else{
	 				emailIntent.setType("text/plain");
	 			}
	        }
	        startActivity(Intent.createChooser(emailIntent, chooser));
	        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "15", "0", "Send Email");	        
	        mProgressbar.setVisibility(View.INVISIBLE);
		}
	};
	private static String encodeViewerFileUrl(String url) {
	    return Uri.encode(url, ":/?#[]@$&+,;=%").replace("'", "%27");
	}
	public String getAndroidVersion() {
	    String release = Build.VERSION.RELEASE; // e.g. "1.6"
	    int sdkVersion = android.os.Build.VERSION.SDK_INT; // e.g. 8
	    // Produces, for example, "Android SDK: 23 (6.0)".
	    return "Android SDK: " + sdkVersion + " (" + release + ")";
	}
	/**
	 * When the model already begins with the manufacturer (case-sensitive), only the model is
	 * used. For example, "samsung" with "SM-G930F" gives "Samsung SM-G930F".
	 */
	public String getDeviceName() {
	    String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    if(model.startsWith(manufacturer)){
	        return capitalize(model);
	    }else{
	        return capitalize(manufacturer) + " " + model;
	    }
	}
	/**
	 * Returns "" for null or empty input and otherwise uppercases only the first character, so
	 * "lg" becomes "Lg".
	 */
	private String capitalize(String s) {
	    if(s==null || s.length() == 0) {
	        return "";
	    }
	    char first = s.charAt(0);
	    if (Character.isUpperCase(first)) {
	        return s;
	    } else {
	        return Character.toUpperCase(first) + s.substring(1);
	    }
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {	
		// Code 42 is the storage request made by the email button. A grant repeats its download,
		// without first showing the progress bar. A denial, or a cancelled request with empty
		// results, shows a dialog unless the activity is finishing.
		switch (requestCode) {
		case 42: {				
			// If request is cancelled, the result arrays are empty.				
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {						     					
				if(mWebFileURLList != null){
					new Thread() {
						@Override
						public void run() {
							try{
								if (mWebFileURLList.size() == 2) {
									String finalImageUrl = URLDecoder.decode(mWebFileURLList.get(0), mEncodeCharsetName);
									String finalImageUrl2 = URLDecoder.decode(mWebFileURLList.get(1), mEncodeCharsetName);
									String finalImageFileName = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault())+".png";
									if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg")) {
										finalImageFileName = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault())+".jpg";
									}
									myImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/" + finalImageFileName);
									ImprintAccessory.DownloadImage(finalImageUrl, finalImageUrl2, finalImageFileName, MyGlobalApp.mFilePhysicalDir);
								} else {
									for (int i = 0; i < mWebFileURLList.size(); i++) {
										String accessoryFileUrl=URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);
										int nameStartIndex=accessoryFileUrl.lastIndexOf("/")+1;
										if(nameStartIndex<0){
											nameStartIndex=0;
										}
										String fileName=accessoryFileUrl.substring(nameStartIndex);
										ImprintAccessory.DownloadImage(mWebFileURLList.get(i), fileName, MyGlobalApp.mFilePhysicalDir);
									}
								}
								mInfoPagesDataHandler.post(mSendingEmailUpdateTask);
							}catch(Exception e){							
							}	
						}
					}.start();	
				}
			} else {
				if(!isFinishing()){
					AlertDialog alertDialog=new AlertDialog.Builder(this).create();
					alertDialog.setMessage("You are not allowed to access to external storage");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener()  {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}

			}
			break;
         }
		}
    }
	/**
	 * Resolves an image width for the initial zoom. Digit-only input such as "800" is returned as
	 * is, and anything else goes to getBitmapImageWidth; the result is applied on the UI thread in
	 * onPostExecute.
	 */
	private class mImageSearchTask extends AsyncTask<String, Void, String> {
        @Override
		protected String doInBackground(String... urls) {
        	if (( urls[0]).matches( "^\\d+$" )) {
        	    return (urls[0]);
        	} else {        	
        		return (""+ImprintAccessory.getBitmapImageWidth(urls[0]));
        	}            
        }
		@SuppressWarnings("deprecation")
		@Override
        protected void onPostExecute(String result) {
        	DisplayMetrics dm = new DisplayMetrics();       
        	getWindowManager().getDefaultDisplay().getMetrics(dm);
        	int mScreenWidth = dm.widthPixels;
			int imageWidth=Integer.parseInt(result);			
			if (imageWidth > 0) {
				// The scale is a percentage that fits the image width to the screen. For example,
				// a 1080 px screen and an 1800 px image give 1080*100/1800 = 60, and a
				// non-positive width also gets 60.
				myWebsiteView.setInitialScale(mScreenWidth*100/imageWidth);
			} else {
				myWebsiteView.setInitialScale(60);
			}
			final String webURLorData = myImprintAccessory.getAccssoryUrl();
			// A value without an http or https prefix is treated as raw HTML and loaded with no
			// base URL. onPostExecute already runs on the UI thread, so both runOnUiThread calls
			// run at once.
			if (!webURLorData.startsWith("https://") && !webURLorData.startsWith("http://")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						myWebsiteView.loadDataWithBaseURL(null, webURLorData, "text/html", "UTF-8", null);
					}				
				}); 
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						myWebsiteView.loadUrl(webURLorData);
					}	
            	});							
			}	
         }
     }
}
