/*
 * Shows a single imprint accessory, either a web page, a PDF or an HTML image snippet, inside a
 * WebView under a header bar, with a right-side menu drawer. onCreate reads the accessory and an
 * optional list of file URLs from the launching Intent and chooses a path: titles "Online" and
 * "PDF" load the URL directly, while any other title first works out the image width in
 * mImageSearchTask and then loads with a matching initial zoom. The send-email button downloads
 * the listed files on a worker thread and then posts mSendingEmailUpdateTask to the UI handler,
 * which attaches those files to a share chooser. That flow needs external-storage permission,
 * which onRequestPermissionsResult finishes under request code 42. AccessoryWebViewClient sends
 * mailto, tel, sms and PDF links to other apps and drives the progress spinner.
 */
package com.calletec.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * Activity that hosts the accessory WebView and acts as its own GestureDetector listener, so that
 * only onFling does any work. The annotation covers the setJavaScriptEnabled call in onCreate.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ImprintWebsiteViewActivity extends Activity implements OnGestureListener {
	private TextView accessoryTitleTextView;
	private WebView myWebsiteView;
	/**
	 * Built from the Intent extras in onCreate. It supplies the URL or HTML, the title that picks
	 * the display branch, and the physical path used for the two-URL attachment.
	 */
	private ImprintAccessory myImprintAccessory;
	public MenuDrawer mDrawer;		
	private ListView mDrawerListView;
	DrawerListAdapter mDrawerListViewArrayAdapter;
	/**
	 * Created on the UI thread, so anything posted to it runs there: the share chooser posted from
	 * the download threads and the delayed spinner hide from onLoadResource.
	 */
	private Handler mInfoPagesDataHandler; 
	LayoutInflater mInfoPagesInflater;
	/**
	 * Optional list of attachment URLs from the "WebFileURLList" extra; null when the extra is
	 * absent. A size of exactly 2 means one image built from two URLs, and any other size means
	 * one file per URL.
	 */
	private ArrayList<String>mWebFileURLList;
	private ImageView mSndEmail;
	private ImageView mBackButton;
	ProgressBar mProgressbar;  
	LinearLayout mBannerBottomPanel;
	ImageView mSkickyLogoImageView;
	ImageView mStickyDrawermenuToggle;
	private RelativeLayout websiteHeaderView;
	RelativeLayout mStickyHeaderLayout;
	ImageView mStickyHeaderSearch;
	
	/**
	 * Set true in onCreate only when a tracker id resource exists and is not the placeholder id,
	 * and every mTracker use is guarded by it.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	private GestureDetector mGestureDetector;
	
	boolean mIsStickyHeader = false;
	boolean IsFromMapListView = false; //when set, RESULT_OK is returned on close
	String mLanguageCode = "English";
	/**
	 * Charset passed to URLDecoder.decode for the file URLs, replaced from the "encodeCharsetName"
	 * string resource when one exists.
	 */
	private String mEncodeCharsetName = "Latin-1";
	/**
	 * MIME type for image attachments in the share intent, read from the "ShareMimeType" resource
	 * in onCreate.
	 */
	String mShareMimeType = "image/*";	
	private boolean mIsDrawableTop = true;
	private boolean mIsDrawableLeft = false;
	private boolean mHasWhiteButtonSet = false; 
	
    /** Called when the activity is first created. */
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);     

        // Landscape runs fullscreen and portrait shows the status bar; onConfigurationChanged
        // applies the same rule.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
   			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

        // The drawer is attached before any findViewById, because the content layout is set
        // through the drawer. Without this the view lookups below would find nothing.
        mDrawer = MenuDrawer.attach(this, Position.RIGHT);
		mDrawer.setDropShadowEnabled(false);
        mDrawer.setMenuView(R.layout.menu_drawer);       
        mDrawer.setContentView(R.layout.website_view); 

        mInfoPagesDataHandler = new Handler();

        // Google Analytics is enabled only when the "ga_trackingId" string resource exists, is
        // non-empty and is not the all-zero placeholder id. Otherwise mTracker stays null.
        int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId" );
		if (mga_trackingId > 0) {
			final String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
			if (gaAPIkey != null && gaAPIkey.length()>0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0")) {
				mEnableGoogleAnalytics = true;
				mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
			}
		}

    	mLanguageCode = getApplicationContext().getString(R.string.Language);
		// Unlike the charset lookup below, this resource is read without a guard, so the
		// "ShareMimeType" string must exist.
		mShareMimeType = getResources().getString(IP_Methods.getResId(this, "string", "ShareMimeType"));
		int charsetNameID = IP_Methods.getResId(this, "string", "encodeCharsetName");
		if (charsetNameID > 0)
			mEncodeCharsetName = getApplicationContext().getString(charsetNameID);
    	
        mInfoPagesInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
    	// Above API 9, installs a thread policy that permits every operation on the main thread.
    	if (android.os.Build.VERSION.SDK_INT > 9) {
		   StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		   StrictMode.setThreadPolicy(policy);
    	}
        
        mDrawerListView = (ListView)findViewById(R.id.drawer_listView);
        // One adapter object serves both as the list's data source and as its item-click handler,
        // and it gets the drawer so that it can act on it.
        mDrawerListViewArrayAdapter = new DrawerListAdapter(this, mDrawer);  
        mDrawerListView.setOnItemClickListener(mDrawerListViewArrayAdapter);
        mDrawerListView.setAdapter(mDrawerListViewArrayAdapter);   
        
		mDrawerListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) { }
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.VISIBLE);
				
		mBannerBottomPanel = (LinearLayout)findViewById(R.id.banner_bottom_panel);
		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
  	    // An unparsable colour string is ignored, so the layout keeps its XML background.
  	    if (MyGlobalApp.SETTING_HEADER_BG_COLOR !=null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0) {	  	    	
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception e) {}
		}
		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);

		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);  //Logo Click Action
		// FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity in the task and finishes the
		// activities above it, including this one, instead of stacking another instance.
		mSkickyLogoImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("Header Logo").setAction("Click").setLabel("").build());			
				mProgressbar.setVisibility(View.INVISIBLE);
				Intent i = new Intent(ImprintWebsiteViewActivity.this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}			
		});
		
		mStickyDrawermenuToggle = (ImageView) findViewById(R.id.StickyimageViewMenu);
		mStickyDrawermenuToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDrawer.openMenu();
			}			
		});
		
		mBackButton = (ImageView) findViewById(R.id.website_back);
		mBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
		    	if (mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Go Back").build());
				mProgressbar.setVisibility(View.INVISIBLE);
				// Loading about:blank before stopLoading and finish blanks the page, so any
				// playing media or scripts stop before the activity closes.
				myWebsiteView.loadUrl("about:blank");
				myWebsiteView.stopLoading();
				finish();
			}			
		});
		
		// The launching Intent must carry extras, because getStringArrayList is called on them
		// directly. Missing "IsFromMapListView" defaults to false.
		Bundle extras = getIntent().getExtras();
		myImprintAccessory = ImprintAccessory.fromBundle(extras);			
		mWebFileURLList  = extras.getStringArrayList("WebFileURLList");
		IsFromMapListView = extras.getBoolean("IsFromMapListView", false);
		
	    // Any missing bool resource throws here and leaves that flag and the ones after it at
	    // their field defaults.
	    try {
			mIsDrawableTop = getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableTop"));
			mIsDrawableLeft = getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableLeft"));
			mHasWhiteButtonSet = getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasWhiteButtonSet"));
	    } catch (Exception e) {}
	    
	    mGestureDetector = new GestureDetector(this, this);
	    
	    // Title decides the branch at the end of onCreate. The subtitle doubles as the page
	    // heading for "Online" and as the image source to measure when no width is given.
	    final String webUrl = myImprintAccessory.getAccssoryUrl();
		final String webTitle = myImprintAccessory.getTitle();
		final String webSubTitle = myImprintAccessory.getSubTitle();
		int imageWidth = myImprintAccessory.getWidth();
		
		websiteHeaderView = (RelativeLayout) findViewById(R.id.website_headerview); 
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK !=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length()>0) {
			try {
				websiteHeaderView.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			} catch (Exception e) {}
		}		
		
		accessoryTitleTextView = (TextView) findViewById(R.id.websiteview_title);	
		accessoryTitleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		myWebsiteView = (WebView) findViewById(R.id.websiteview_webview);	
		// JavaScript, DOM storage and wide viewport with overview mode let full web pages render
		// scaled to fit, and built-in zoom allows pinch zoom.
		myWebsiteView.getSettings().setJavaScriptEnabled(true);
		myWebsiteView.getSettings().setDomStorageEnabled(true);
		myWebsiteView.getSettings().setUseWideViewPort(true); 
		myWebsiteView.getSettings().setLoadWithOverviewMode(true);
		myWebsiteView.getSettings().setLoadsImagesAutomatically(true);
		myWebsiteView.getSettings().setBuiltInZoomControls(true);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
		    myWebsiteView.getSettings().setAllowFileAccessFromFileURLs(false);
		    myWebsiteView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			myWebsiteView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		
		// Hardware layers from KitKat on, software layers from Honeycomb up to KitKat, and the
		// default below Honeycomb.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			myWebsiteView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    myWebsiteView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		}
		
		myWebsiteView.setWebChromeClient(new WebChromeClient());
		
		myWebsiteView.setWebViewClient(new AccessoryWebViewClient()); 
		mSndEmail =(ImageView) findViewById(R.id.send_email);
		mSndEmail.setVisibility(View.INVISIBLE); //hidden unless there are files to send
		if(mWebFileURLList != null) {
			mSndEmail.setVisibility(View.VISIBLE);
		}
		  
		mSndEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Send Email").build());
				// Downloads go to MyGlobalApp.mFilePhysicalDir, so WRITE_EXTERNAL_STORAGE is
				// checked first. When it is missing the request below ends in
				// onRequestPermissionsResult, which runs the same download.
				int permissionCheck = ContextCompat.checkSelfPermission(ImprintWebsiteViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);						
				if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
					if(mWebFileURLList != null) {
						// Downloads run off the UI thread, and the spinner is shown through
						// runOnUiThread because views may only be touched there. Any exception
						// ends the thread silently, and then no chooser opens.
						Thread thread = new Thread() { @Override  public void run() { try {
							runOnUiThread(new Runnable() { public void run() { mProgressbar.setVisibility(View.VISIBLE); }});	
							// Two URLs produce a single file named after the title with spaces
							// removed and in lower case, such as "Price List" becoming
							// "pricelist.png". It gets ".jpg" when the first decoded URL ends in
							// ".jpg". The path is stored on the accessory so that
							// mSendingEmailUpdateTask can attach it.
							if(mWebFileURLList.size()==2) { // single image from two URLs
		    					final String finalImageUrl = URLDecoder.decode(mWebFileURLList.get(0), mEncodeCharsetName);
		    					final String finalImageUrl2 = URLDecoder.decode(mWebFileURLList.get(1), mEncodeCharsetName);
		    					String imageFileName = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault())+".png";
		    					if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg")) {
		    						imageFileName = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault())+".jpg";
		    					}
		    					final String finalImageFileName = imageFileName;
		    					myImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir+"/"+finalImageFileName);
		    	    			ImprintAccessory.DownloadImage(finalImageUrl, finalImageUrl2, finalImageFileName, MyGlobalApp.mFilePhysicalDir);
							} else {
		    					// Each file is saved under the part of its decoded URL after the
		    					// last "/", so ".../a%20b.jpg" is saved as "a b.jpg". The
		    					// undecoded URL is what gets downloaded, and
		    					// mSendingEmailUpdateTask rebuilds the same names.
		    					for (int i=0; i<mWebFileURLList.size(); i++ ) {
		    						final String accessoryFileUrl = URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);
		    						int nameStartIndex = accessoryFileUrl.lastIndexOf("/")+1;
		 			       			if (nameStartIndex < 0) nameStartIndex = 0;
		    			        	final String fileName = accessoryFileUrl.substring(nameStartIndex);
		    			        	ImprintAccessory.DownloadImage(mWebFileURLList.get(i), fileName, MyGlobalApp.mFilePhysicalDir);
		    			        }
							}	        	
		    		        mInfoPagesDataHandler.post(mSendingEmailUpdateTask);		//then open the share chooser
						}
		    	        	catch (Exception e) {}
		    			}
		    			};thread.start();    		
		    		}
				} else {	  
					// Request code 42 is the one that onRequestPermissionsResult switches on.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(ImprintWebsiteViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {         
						ActivityCompat.requestPermissions(ImprintWebsiteViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 42); 	    				 
					} else {
						ActivityCompat.requestPermissions(ImprintWebsiteViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 42);    		
					}
				}
			}			
		});

		// "PDF" keeps the send button visible, and "Online" hides it even if file URLs were
		// passed. Both load the accessory URL directly without measuring an image width.
		if (webTitle.equalsIgnoreCase("Online") || webTitle.equalsIgnoreCase("PDF")) {
			if (webTitle.equalsIgnoreCase("PDF")) {
				mSndEmail.setVisibility(View.VISIBLE);
				accessoryTitleTextView.setText("PDF");
			} else {
				mSndEmail.setVisibility(View.GONE);
				accessoryTitleTextView.setText(webSubTitle);
			}
			
			setTitle("Online View");
			// With no URL, onCreate returns here and skips the portrait lock at the end.
			if (webUrl == null || webUrl.length() == 0) {
				return;
			} 
			
			String webURLiS = webUrl;
			if (!webURLiS.startsWith("https://") && !webURLiS.startsWith("http://")){
				webURLiS = String.format(Locale.getDefault(), "http://%s", webUrl); 
			}
			final String finalWebUrl = webURLiS;
			runOnUiThread(new Runnable() { public void run() {
				myWebsiteView.loadUrl(finalWebUrl);						
			}});
		} else {
			accessoryTitleTextView.setText(webTitle);
			setTitle(webTitle);
			// A positive width from the accessory is passed as its decimal string, which the task
			// returns without measuring. Otherwise the subtitle is passed as the image to measure.
			if (imageWidth>0) {
				new mImageSearchTask().execute(""+imageWidth);
			} else {
				new mImageSearchTask().execute(webSubTitle);
			}
		}
		
		// Locks to portrait; onConfigurationChanged locks it again on every configuration change.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

	@Override
	protected void onStart() {
		super.onStart();
		// The Analytics start and stop reports are paired with onStop and guarded by the same
		// flag.
		if (mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}
    
	@Override
	protected void onResume() {
		super.onResume();

		// Sends an "appview" event to the tracker for the configured domain, only when a domain is
		// set.
		if (MyGlobalApp.mLorbelixTrackDomain !=null && MyGlobalApp.mLorbelixTrackDomain.length()>0) {
			final LorbelixTracker tracker = Lorbelix.getInstance(this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
			final LorbelixEvent event = new LorbelixEvent("appview");	 
			event.setEventProperty("view", "ImprintWebsiteViewActivity");
			event.setEventProperty("title", "Imprint Website View Activity"); 
			event.setEventProperty("domain", "app-one.example");
			event.setEventProperty("version", "android");
			tracker.trackEvent(event);
		}
        rebrandAppLogo();
        // The WebView is resumed here and paused in onPause, matching the activity lifecycle.
        myWebsiteView.onResume();
        
        try {
			// Keeps the shared drawer arrays in step with the login. Business users get a blank
			// divider entry with icon 0 followed by "Admin", added once. Anyone else has both
			// removed. The global arrays are replaced, so other activities see the change.
			ArrayList<Integer> aIconList = new ArrayList<Integer>(Arrays.asList(MyGlobalApp.mDrawerImageIcons));
			ArrayList<String> aItemList = new ArrayList<String>(Arrays.asList(MyGlobalApp.mDrawerItems));
			if (MyGlobalApp.mLoginGlobalUser.getBusinessID() > 0) {	   //business users get the "Admin" item
				if (!aItemList.contains("Admin")) {
					aItemList.add(""); //add divider before Admin Item
					aIconList.add(0);
					aItemList.add("Admin");
					aIconList.add(R.drawable.slide_menu_admin);
		        	MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
		        	MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
				}
			} else if (aItemList.contains("Admin")){ //remove divider and Admin Item
				// This removal assumes the divider and "Admin" are the last two entries, as
				// appended above, and drops two entries from each list.
				aItemList.remove(aItemList.size()-1);
				aIconList.remove(aIconList.size()-1);
				aItemList.remove(aItemList.size()-1);
				aIconList.remove(aIconList.size()-1);
	        	MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
	        	MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
			}
			
			if (mEnableGoogleAnalytics) {
				mTracker.setScreenName("ImprintWebsiteViewActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
        } catch (Exception e) { e.printStackTrace(); }
        // Runs even when the block above fails, so the adapter redraws from whatever the global
        // arrays now hold.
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
		if (mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}
	
    @Override
    protected void onDestroy() {
    	// Clears the download directory, which removes any attachments fetched for sharing. A
    	// failure is ignored so that super.onDestroy still runs.
    	try { MyGlobalApp.deleteFilesInDirecory(MyGlobalApp.mFilePhysicalDir); } catch (Exception e) {}
    	System.gc();    	
    	super.onDestroy();
        
    }
    
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus); 
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// The activity handles configuration changes itself here. It re-requests portrait and
    	// reapplies the landscape-fullscreen rule from onCreate. OutOfMemoryError is caught
    	// separately because it is not an Exception.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    	
    	try {
		    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	   			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
	    } catch (Exception e) {
	    	e.printStackTrace(); 
    	} catch (OutOfMemoryError oe){
    		System.gc(); 
    	}
		super.onConfigurationChanged(newConfig);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back sets RESULT_OK for a caller that started this from the map list, then blanks and
        // closes the page as the header back button does. The key counts as handled so the default
        // back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (IsFromMapListView) {		 	
				Intent resultIntent = new Intent();
				setResult(Activity.RESULT_OK, resultIntent);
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
		// Touches that reach the activity go to the gesture detector, which calls back into the
		// OnGestureListener methods below.
		return mGestureDetector.onTouchEvent(me);
	}

	@Override
	public boolean onDown(MotionEvent e) { return false; }

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			// Flings that drift more than 250 px vertically are ignored as not horizontal.
			if (Math.abs(e1.getY() - e2.getY()) > 250) return false;
		
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		  	// A swipe must cover a quarter of the screen width, for example 270 px on a 1080 px
		  	// wide display, and move faster than 200 px/s horizontally. Only a left-to-right swipe
		  	// acts, closing the page as the back key does and returning true.
		  	final int SWIPE_MIN_DISTANCE = dm.widthPixels /4;
			//right to left swipe
	    	if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200) { 		
	    		//left to right swipe - go back
	    	} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200) {
				if (mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("GestureDetector Category").setAction("onFling").setLabel("Go Back").build());
				if (IsFromMapListView) {		 	
					Intent resultIntent = new Intent();
					setResult(Activity.RESULT_OK, resultIntent);
				}
				myWebsiteView.loadUrl("about:blank");
				myWebsiteView.stopLoading();
				finish();
				return true;

	    	//down to up swipe
	    	} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200) {
	    	
	    	//up to down swipe
	    	} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200) {
	    		
	    	}
		} catch (Exception e) {	}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) { }

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }

	@Override
	public void onShowPress(MotionEvent e) { }

	@Override
	public boolean onSingleTapUp(MotionEvent e) { return false; }
	
	/**
	 * Works out the image width off the UI thread, then sets the WebView's initial zoom and loads
	 * the content.
	 */
	private class mImageSearchTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			// The string "1440" is returned as is. Anything else is treated as an image source and
			// its width is read through ImprintAccessory.getBitmapImageWidth.
			if (urls[0].matches("^\\d+$")) {	//imageWidth was passed in - is numeric (string of an integer)
				return urls[0];
			} else {
				 return ""+ImprintAccessory.getBitmapImageWidth(urls[0]);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			DisplayMetrics dm = new DisplayMetrics();	     	
			getWindowManager().getDefaultDisplay().getMetrics(dm);        	
			int mScreenWidth = dm.widthPixels;
			// The initial scale is a percentage that makes the image span the screen. A 1080 px
			// screen and a 1440 px image give 1080*100/1440 = 75. Without a positive width a fixed
			// 60 is used.
			int imageWidth = Integer.parseInt(result);
			if (imageWidth > 0) {
				myWebsiteView.setInitialScale(mScreenWidth*100/imageWidth);	
			} else {
				myWebsiteView.setInitialScale(60);							
			}
			final String webURLorData = myImprintAccessory.getAccssoryUrl();
			
			// The accessory value is either an http(s) URL or raw HTML. Anything without those
			// prefixes is rendered as HTML data with no base URL.
			if (!webURLorData.startsWith("https://") && !webURLorData.startsWith("http://")){
				runOnUiThread(new Runnable() { public void run() {
					myWebsiteView.loadDataWithBaseURL(null, webURLorData, "text/html", "UTF-8",null);						
				}});
			} else {
				runOnUiThread(new Runnable() { public void run() {
					myWebsiteView.loadUrl(webURLorData);						
				}});
			}
		}
	}	
	
	/**
	 * Routes links by scheme and tracks loading for the progress spinner. Each branch returns true
	 * when it handled the link itself.
	 */
	private class AccessoryWebViewClient extends WebViewClient {
		@Override
	   	public boolean shouldOverrideUrlLoading (WebView view, String url) {
			// mailto links open an email chooser instead of loading in the WebView. The recipient,
			// subject, cc and body come from the link, and a "sent from" footer is added.
			if (url.startsWith("mailto:")) {
				String sentFromString = "";
				if (getPackageName().equalsIgnoreCase("com.essentialgay.www")) {
					sentFromString = "\n\n\n\n\nSent from app-one.example\nLook For Special Offers\n\n\n\n\nPlease Review Our Company at reviews-two.example";
				} else {
					sentFromString = String.format("\n\n\n\n\nSent from %s Mobile App", getApplicationContext().getString(R.string.app_pub_name));			
				}	
				String mail = url.replaceFirst("mailto:", "");
				String mailUser = mail;
	    		String mailSubject = "";
	    		String mailCC = "";
	    		String mailBody = "";	

	    		// Query values are cut from after "key=" up to the next "&" or the end, so
	    		// "mailto:box?subject=Hi&body=Yo" gives recipient "box", subject "Hi" and body
	    		// "Yo". A "to=" value replaces the part before "?". Values are not URL-decoded.
	    		int questionIndex = mail.indexOf("?");
	    		if (questionIndex >= 0) {
	    			mailUser  = mail.substring(0, questionIndex);
	    			int startIndex = 0;
	    			int endIndex = 0;
	    			if (mail.contains("subject=")) {
	    				startIndex = mail.indexOf("subject=") + "subject=".length();
	    				endIndex = mail.indexOf("&", startIndex );
	    				if (-1 == endIndex) endIndex = mail.length();
	    				mailSubject = mail.substring(startIndex, endIndex);
	    			}
	    			if (mail.contains("to=")) {
	    				startIndex = mail.indexOf("to=") + "to=".length();
	    				endIndex = mail.indexOf("&", startIndex );
	    				if (-1 == endIndex) endIndex = mail.length();
	    				mailUser = mail.substring(startIndex, endIndex);
	    			}
	    			if (mail.contains("cc=")) {
	    				startIndex = mail.indexOf("cc=") + "cc=".length();
	    				endIndex = mail.indexOf("&", startIndex ); 
	    				if (-1 == endIndex) endIndex = mail.length();
	    				mailCC = mail.substring(startIndex, endIndex);
	    			}
	    			if (mail.contains("body=")) {
	    				startIndex = mail.indexOf("body=") + "body=".length();
	    				endIndex = mail.indexOf("&", startIndex );
	    				if (-1 == endIndex) endIndex = mail.length();
	    				mailBody = mail.substring(startIndex, endIndex);
	    			}
	    		}
	    		// The subject is always prefixed with START_SEARCH_LOCATION, so "Hi" becomes
	    		// "<location>: Hi", and an empty subject becomes the location alone.
	    		if (mailSubject == null || mailSubject.length() == 0) {
	    			mailSubject = MyGlobalApp.START_SEARCH_LOCATION;	
	    		} else {
	    			mailSubject = String.format("%s: %s", MyGlobalApp.START_SEARCH_LOCATION, mailSubject);	
	    		}
	    		// Device name and Android version head the body, followed by the link's body or a
	    		// prompt when it has none, then the footer.
	    		if (mailBody != null && mailBody.length() > 0) {
	    			mailBody = String.format("%s\n%s\n\n%s%s", getDeviceName(), getAndroidVersion(), mailBody, sentFromString);
	    		} else {
		    		mailBody = String.format("%s\n%s\n\nEnter your Question, Enquiry or Feedback below:%s", getDeviceName(), getAndroidVersion(), sentFromString);
	    		}
	    		
				Intent intent=new Intent(android.content.Intent.ACTION_SEND); 
				// The "message/rfc822" type narrows the chooser to email apps.
				intent.setType("message/rfc822") ;
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mailUser}); 
				if (mailCC != null && mailCC.length()>0) {
					intent.putExtra(android.content.Intent.EXTRA_CC, new String[]{mailCC});
				}
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailSubject); 
				intent.putExtra(android.content.Intent.EXTRA_TEXT, mailBody);			
				startActivity(Intent.createChooser(intent, "Send Email"));
				LogEvent.log(MyGlobalApp.SearchServerURL,  MyGlobalApp.DomainDeviceID, 0, 7, "15", "0", mailUser);     
				return true;
			} else if (url.toLowerCase().startsWith("tel:")){
				try	{ 
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); return true;
				} catch (Exception e) { } 
			} else if (url.toLowerCase().startsWith("sms:")){
				try	{ 
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); return true;
				} catch (Exception e) { }
			} else if (url.toLowerCase().startsWith("pinterest:")) {
				return false;		
			} else if (url.toLowerCase().contains(".pdf")) {		
				Intent intent = new Intent(Intent.ACTION_VIEW); 
		        intent.setDataAndType(Uri.parse(url), "application/pdf");	
		        try {
		            view.getContext().startActivity(intent);   
		            return true;
		        }
		        catch (Exception e) {
		            // no PDF app: fall back to the bundled HTML viewer
		            Uri path = Uri.parse(url);            
			        InputStream ims = null;
			        FileOutputStream outfile = null;
		            try {
		            	// Only http(s) links get a viewer address. Others give null and fall
		            	// through to loading the raw URL.
		            	final String viewerFileUrl = toViewerFileUrl(path);
		            	ims = getAssets().open("pdfviewer/index.html");
		                String line = IP_Methods.convertStreamToString(ims, MyGlobalApp.ENCODING_CHARSET);
		                // The asset page is copied to the app's files directory with its THE_FILE
		                // placeholder replaced by the escaped PDF URL, then loaded from there.
		                // Without the placeholder, or on an error, the raw URL is loaded instead.
		                if (viewerFileUrl != null && line.contains("THE_FILE")) {	
		                    line = line.replace("THE_FILE", viewerFileUrl);
		                    outfile = openFileOutput("index.html", 0);
		                    outfile.write(line.getBytes());
		                    outfile.close();
			            	view.loadUrl("file://" + getFilesDir() + "/index.html");	
		                    return true;
		                }   
		            } catch (Exception e1) {
		            	try{
		                    if (ims!=null) ims.close();
		                    if (outfile!=null) outfile.close();
		            	} catch(Exception ce) {}
		            } 
		        }
			}
	    	// Other links load in this WebView, and returning true tells the WebView not to load
	    	// the URL a second time.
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
	    	super.onLoadResource(view, url);
        	mInfoPagesDataHandler.removeCallbacks(mResourceFinishLoaded);
        	mInfoPagesDataHandler.postDelayed(mResourceFinishLoaded, 5000);
	    	mProgressbar.setVisibility(View.VISIBLE);
		}
    	
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e("onReceivedError ========================= ", description);
        }
	}
	/**
	 * Posted with a delay from onLoadResource and reposted on each resource load; it hides the
	 * spinner once loading goes quiet.
	 */
	final Runnable mResourceFinishLoaded = new Runnable() { public void run() {
    	mProgressbar.setVisibility(View.INVISIBLE);
    }};

	/**
	 * Builds the PDF address inserted into the viewer page. It returns null unless the scheme is
	 * http or https. Otherwise it percent-encodes the URL's UTF-8 bytes one at a time.
	 */
	private String toViewerFileUrl(Uri path) {
		String scheme = path.getScheme();
		if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : path.toString().getBytes(Charset.forName("UTF-8"))) {
			int c = b & 0xFF;
			// Control bytes, space, non-ASCII bytes and the listed punctuation are escaped and the
			// rest is copied. A space becomes "%20", a double quote "%22", and "é" (bytes C3 A9)
			// becomes "%C3%A9".
			if (c <= 0x20 || c >= 0x7F || "\"'<>\\`{}|^".indexOf(c) >= 0) {
				sb.append(String.format(Locale.US, "%%%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	/**
	 * Sizes the header logo to App_Logo_Height density-independent pixels and keeps the image's
	 * aspect ratio. Images built into the app are used directly, while other values are loaded
	 * through ImageLoader. Called from onResume, so a changed setting shows on return.
	 */
	public void rebrandAppLogo() {	
	    try {
	        RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams(); 
	        DisplayMetrics dm = new DisplayMetrics();	     	
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        sticky_applogoPa.height = (int)(MyGlobalApp.App_Logo_Height * dm.density);
	        
			if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
				if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
					Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));						
					// Width scales with height, so a 300x100 bitmap with App_Logo_Height 40 at
					// density 2 gets height 80 and width 300*40*2/100 = 240 px.
					sticky_applogoPa.width = (int)(logoBitMap.getWidth()* MyGlobalApp.App_Logo_Height * dm.density / logoBitMap.getHeight());
		        	mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
		        	
				} else {
					final DisplayMetrics final_dm = dm;
					// The remote image arrives asynchronously, so its width is worked out and the
					// layout params are applied again in the callback, from the loaded bitmap's
					// size.
					ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mSkickyLogoImageView, new SimpleImageLoadingListener() {
			            @Override
			            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			            	mSkickyLogoImageView.setImageBitmap(loadedImage);
			            	
					        RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();          
					        sticky_applogoPa.width = (int)(loadedImage.getWidth()* MyGlobalApp.App_Logo_Height * final_dm.density / loadedImage.getHeight());	   
					        sticky_applogoPa.height = (int)(MyGlobalApp.App_Logo_Height * final_dm.density);
			            	mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
			            }
					});
					
				}
			} else { 
    			// With no company image set, the default logo is chosen by START_SEARCH_LOCATION
    			// from GLOBAL_DEFAULT_HEADERL_LOGOS.
    			Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));						
    			sticky_applogoPa.width = (int)(logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density / logoBitMap.getHeight());
			
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}
			mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);    
	    } catch (Exception oe) { oe.printStackTrace();}
	}
	
	/**
	 * Gives the line used in email bodies; SDK_INT 23 with release R gives "Android SDK: 23 (R)".
	 */
	public String getAndroidVersion() {
	    String release = android.os.Build.VERSION.RELEASE;
	    int sdkVersion = android.os.Build.VERSION.SDK_INT;
	    return "Android SDK: " + sdkVersion + " (" + release +")";
	}
	
	/**
	 * Avoids repeating the maker when the model already starts with it. Manufacturer "foo" with
	 * model "foo 9" gives "Foo 9", and with model "Z2" gives "Foo Z2".
	 */
	public String getDeviceName() {
	    String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    if (model.startsWith(manufacturer)) {
	        return capitalize(model);
	    } else {
	        return capitalize(manufacturer) + " " + model;
	    }
	}
	/**
	 * Upper-cases only the first character and returns null or empty input as "".
	 */
	private String capitalize(String s) {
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
	 * Runs on the UI thread after the downloads. It rebuilds the local paths of the downloaded
	 * files, builds a localized subject and body, and opens a share chooser with the files
	 * attached.
	 */
	private Runnable mSendingEmailUpdateTask = new Runnable() { public void run() {
		mSndEmail.setVisibility(View.VISIBLE);
		
		ArrayList<String>physicalFilePaths = new ArrayList<String>();
		String mailSubjectIS = "";
		
		try{
        	if (mWebFileURLList != null) {
				// The paths repeat the naming rule the download threads used: the stored accessory
				// path for two URLs, otherwise each decoded URL's last segment in
				// mFilePhysicalDir.
				if (mWebFileURLList.size()==2) { // single image from two URLs
					physicalFilePaths.add(myImprintAccessory.getPhysicalPath());
			    } else {
					for (int i=0; i<mWebFileURLList.size(); i++ ) {
						final String accessoryFileUrl = URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);
						int nameStartIndex = accessoryFileUrl.lastIndexOf("/")+1;
			       			if (nameStartIndex < 0) nameStartIndex = 0;
			        	final String fileName = accessoryFileUrl.substring(nameStartIndex);
			        	physicalFilePaths.add(MyGlobalApp.mFilePhysicalDir+"/"+fileName);         	
			      }
			   }
			}   	
			
			if (myImprintAccessory.getTitle().equalsIgnoreCase("PDF")) {
				mailSubjectIS = "PDF View";
			} else {
				mailSubjectIS = myImprintAccessory.getTitle()+" View";
			}
        	
		} catch (Exception e) { e.printStackTrace(); }
		
		String mailSubject = "";	
		String mailBody = "";
		String chooserTitle = "";

    	// Any language other than English gets Spanish wording. For English, one package name gets
    	// its own subject and footer, and other apps use the app_pub_name resource. Html.fromHtml
    	// turns the "<p>" tags into blank lines in plain text.
    	if (mLanguageCode.equalsIgnoreCase("english") ) {
			mailSubject = mailSubjectIS+" Info sourced from Northwind Guide Mobile App";    		
			if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")) {
				mailSubject = mailSubjectIS+" Info sourced from Harbor Listings Mobile App";
				
				if (myImprintAccessory.getTitle().equalsIgnoreCase("PDF")) {
					mailBody = "PDF attached";
				} else {
					mailBody = myImprintAccessory.getTitle()+" View attached";			
				}
				
				mailBody = mailBody + "<p><p><p><p><p><p> Info sourced from Harbor Listings Mobile App." 
				+" to download go to: http://listings.example/about-us/mobile";
				
				mailBody = Html.fromHtml(mailBody).toString();
				
				chooserTitle = "Sending "+myImprintAccessory.getTitle();
			} else {
				mailSubject = mailSubjectIS+" sourced from "+getApplicationContext().getString(R.string.app_pub_name)+" Mobile App";
				
				if (myImprintAccessory.getTitle().equalsIgnoreCase("PDF")) {
					mailBody = "PDF attached";
				} else {
					mailBody = myImprintAccessory.getTitle()+" View attached";
					
				}		
				mailBody = Html.fromHtml(mailBody + "<p><p><p><p><p><p> Info sourced from "+getApplicationContext().getString(R.string.app_pub_name)+" Mobile App.").toString();
					
				chooserTitle = "Sending "+myImprintAccessory.getTitle();
			}
    	} else {    		
			mailSubject = "Ver "+myImprintAccessory.getTitle();			
			mailBody = "Ver "+myImprintAccessory.getTitle()+ " adjunta";
			chooserTitle = "Enviando "+myImprintAccessory.getTitle();
    	}
		Intent sendIntent;
		
		// More than one file needs ACTION_SEND_MULTIPLE with a list of stream URIs, and a single
		// file uses ACTION_SEND.
		if (physicalFilePaths.size() > 1) {
	        sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);  
		} else {
			sendIntent =new Intent(Intent.ACTION_SEND);    
		}
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
		sendIntent.putExtra(Intent.EXTRA_CC, new String[]{});
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);		
		sendIntent.putExtra(Intent.EXTRA_TEXT, mailBody);
		
		// A PDF is attached from the first path with the PDF MIME type. This needs at least one
		// path, meaning a non-null file list.
		if (myImprintAccessory.getTitle().equalsIgnoreCase("PDF")) {
			sendIntent.putExtra (Intent.EXTRA_STREAM, Uri.parse("file://"+ physicalFilePaths.get(0)));	
			sendIntent.setType("application/pdf");				
		} else if (physicalFilePaths.size()==1) {			
			File attachment = new File (physicalFilePaths.get(0));	
			sendIntent.putExtra (Intent.EXTRA_STREAM, Uri.fromFile(attachment));	
			sendIntent.setType(mShareMimeType);
		
		} else if (physicalFilePaths.size()>1) {			
			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (String file : physicalFilePaths) {
	            Uri u = Uri.fromFile(new File(file));
	            uris.add(u);
			}
			sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			sendIntent.setType(mShareMimeType);	
		} else { 
			sendIntent.setType("text/plain"); 		 
		}
		startActivity(Intent.createChooser(sendIntent, chooserTitle));	
		LogEvent.log(MyGlobalApp.SearchServerURL,  MyGlobalApp.DomainDeviceID, 0, 7, "15", "0", "Send Email"); 		
		mProgressbar.setVisibility(View.INVISIBLE);
	}};
	
	/**
	 * Finishes the send flow after the storage permission request with code 42. When granted, it
	 * runs the same download-then-share sequence as the send button, without showing the spinner
	 * first. When denied, it shows an alert.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case 42: {	
			    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { 
			        if(mWebFileURLList != null) {
						Thread thread = new Thread() { @Override  public void run() { try {						
							if(mWebFileURLList.size() == 2) { // single image from two URLs
		    					final String finalImageUrl = URLDecoder.decode(mWebFileURLList.get(0), mEncodeCharsetName);
		    					final String finalImageUrl2 = URLDecoder.decode(mWebFileURLList.get(1), mEncodeCharsetName);
		    					String imageFileName = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault())+".png"; 
		    					
		    					if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg")) {
		    						imageFileName = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault())+".jpg";
		    						
		    					}
		    					final String finalImageFileName = imageFileName;
		    					myImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir+"/"+finalImageFileName);
		    	    			ImprintAccessory.DownloadImage(finalImageUrl, finalImageUrl2, finalImageFileName, MyGlobalApp.mFilePhysicalDir);
							} else {
		    					for (int i=0; i<mWebFileURLList.size(); i++ ) {
		    						final String accessoryFileUrl = URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);
		    						int nameStartIndex = accessoryFileUrl.lastIndexOf("/")+1;
		 			       			if (nameStartIndex < 0) nameStartIndex = 0;
		    			        	final String fileName = accessoryFileUrl.substring(nameStartIndex);
		    			        	ImprintAccessory.DownloadImage(mWebFileURLList.get(i), fileName, MyGlobalApp.mFilePhysicalDir);
		    			        }
							}	        	
		    		        mInfoPagesDataHandler.post(mSendingEmailUpdateTask);		//then open the share chooser
		    			} catch (Exception e) { }
		    			}
		    			}; thread.start();    		
		    		}		        
			    } else {		
					// The dialog is skipped while finishing, since the window it would attach to
					// is going away.
					if(!isFinishing()) {	//show alert message if not finishing
						final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
						alertDialog.setMessage("You are not allowed to access to external storage");
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss(); }});
						alertDialog.show();
					}
				}
				return;
			} 
		}
	}
	
}
