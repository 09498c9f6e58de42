/*
 * Runs an admin screen where a user linked to a business sees that business's coupon counts and
 * redeems coupons by scanning QR codes. onCreate wraps the layout in a right-side menu drawer and
 * wires up the header, the collapsible statistics panel and the redeem button. onResume sizes the
 * header logo, adds or removes the drawer's Admin entry in the shared global arrays, and starts
 * mAdsStatisTask, which turns the JSON reply into rows of counts. A scan result comes back through
 * onActivityResult to cameraScanDeccode, which checks the scanned business field and then runs
 * mCouponRedeemTask; that task shows the reply in a dialog. Most of the state, such as the
 * logged-in user, the publisher id and the search key, is read from static fields of MyGlobalApp.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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
import com.google.zxing.client.android.Intents;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression covers the whole class. The touch handler below returns false, so it never
 * consumes a touch event.
 */
@SuppressLint("NewApi")
public class AdminPanelActivity extends FragmentActivity implements View.OnTouchListener {
	
	private Handler mAppDataHandler;
	
	ProgressBar mProgressbar;
	LayoutInflater mAppInflater;
	/**
	 * getPreferences gives a preferences file private to this activity, not the app-wide default
	 * one.
	 */
	SharedPreferences mAppPrefs;
	private ListView mDrawerListView;
	/**
	 * The same adapter object acts as the list's data source and as its item-click listener. It
	 * also receives the drawer.
	 */
	DrawerListAdapter mDrawerListViewArrayAdapter;
	
	
	TextView mAdminTitleView = null;
	ImageView adminbackbutton;
	
    ImageView mDrawermenuToggle;
    ImageView mStickyDrawermenuToggle;
    
    
    String mDataRetrievedURL;
    
    private TextView mImprintBusinessText;
    
    AlertDialog internetConnectionAlertDialog;
    AlertDialog locationNoResultAlertDialog;
    AlertDialog locationAlertDialog;
    
    
    /**
     * Every use of mTracker checks this flag first, because mTracker stays null unless onCreate
     * found a usable tracking id.
     */
    private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
    
    LinearLayout mCouponStatContainerLayout;
    LinearLayout mCcouponStatHeaderLayout;
    
    ImageView mCouponStatOpenButton;
    TextView mCouponStatText;
    ImageView mCcouponRedeemButton;
    TextView mADminuserInfoView;
    
    RelativeLayout mStickyHeaderLayout;
    RelativeLayout mRefineMenuLayout;
    
    ImageView mSkickyLogoImageView;
    ImageView mStickyHeaderSearch;
    
    public MenuDrawer mDrawer;
    
    boolean isRetrievingData = false;
    
    boolean mInputAnimationTop = false;
    int mHeaderHeight = 0;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content is set, so this call has to stay
		// ahead of the drawer setup below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The screen goes fullscreen in landscape and shows the status bar in portrait. The
		// orientation is locked to portrait at the end of this method.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    } else {
	    	getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
	    }
		
		mAppInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAppPrefs = getPreferences(Context.MODE_PRIVATE);
		mAppDataHandler = new Handler();
		
		getIntent().getExtras();
	    
	    // The drawer is attached on the right. The menu layout and the admin layout are both
	    // inflated into it, so the findViewById lookups below only work after these calls.
	    mDrawer = MenuDrawer.attach(this, Position.RIGHT);
	    mDrawer.setDropShadowEnabled(false);
	    mDrawer.setMenuView(R.layout.menu_drawer);
	    mDrawer.setContentView(R.layout.activity_admin_panel);
	    
	    if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			 StrictMode.setThreadPolicy(policy);
		}
	    
	    
	    /*
	     * Google tracker
	     */
	    int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId"); //@string/ga_trackingId
		// getResId returns 0 or less when the string resource is missing. The tracker is fetched
		// only when the resource exists and its text passes the checks on the next line.
		if (mga_trackingId > 0) {
			String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
			if (gaAPIkey != null && gaAPIkey.length() > 0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0")) {
				mEnableGoogleAnalytics = true;
				mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
			}
		}
	    
	    mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
	    // The spinner starts hidden. Only the task callbacks and the navigation handlers change it
	    // again.
	    mProgressbar.setVisibility(View.INVISIBLE);

	    mDrawerListView = (ListView) findViewById(R.id.drawer_listView);
	    mDrawerListViewArrayAdapter = new DrawerListAdapter(this, mDrawer);
	    mDrawerListView.setOnItemClickListener(mDrawerListViewArrayAdapter);
		mDrawerListView.setAdapter(mDrawerListViewArrayAdapter);
		mDrawerListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
    		}
    		@Override
    		public void onScroll(AbsListView view, int firstVisibleItem,
    			int visibleItemCount, int totalItemCount) {
    		}
    	});

		// The dialog is built once here. Building it does not display it; it appears only if
		// something calls show on it.
		internetConnectionAlertDialog = new AlertDialog.Builder(AdminPanelActivity.this).setTitle(R.string.NetworkConnectionRequired)
		.setMessage(getApplicationContext().getString(R.string.EnsureWiFi)
				)
		.setIcon(R.drawable.ic_bullet_key_permission)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int whichButton) {  
				dialog.dismiss();
			}})
			.create();
		
		mRefineMenuLayout = (RelativeLayout) findViewById(R.id.refineMenuLayout);
		// Color.parseColor throws on text it cannot read, for example "gray". The empty catch then
		// leaves the background set in the layout.
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
			try {
				mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			} catch (Exception e) {
				
			}
		}
		
		// Setting a listener makes the layout clickable, so taps on it are consumed even though
		// the handler does nothing.
		mRefineMenuLayout.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		
		mAdminTitleView = (TextView) findViewById(R.id.admintitle_textview);
		mAdminTitleView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
	    
		adminbackbutton = (ImageView) findViewById(R.id.adminbackbutton);
		// The spinner is hidden before the activity closes.
		adminbackbutton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mProgressbar.setVisibility(View.INVISIBLE);
				finish();
			}
		});
		
		mImprintBusinessText = (TextView) findViewById(R.id.imprintBusinessText);
		mImprintBusinessText.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		
		mCouponStatContainerLayout = (LinearLayout) findViewById(R.id.coupon_stat_container_layout);
		mCouponStatOpenButton = (ImageView) findViewById(R.id.couponStatOpenButton);
		mCouponStatText = (TextView) findViewById(R.id.couponStatText);
		mCouponStatText.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		
		
		mCcouponStatHeaderLayout = (LinearLayout) findViewById(R.id.coupon_stat_header_layout);
		mCcouponRedeemButton = (ImageView) findViewById(R.id.couponRedeemButton);
		mADminuserInfoView = (TextView) findViewById(R.id.adminuserInfo);
		mADminuserInfoView.setTypeface(MyGlobalApp.mOpenSanstf);
		
		// The arrow icon and the corner style are matched to the panel's starting visibility from
		// the layout, so the first tap on the header shows the right state.
		if (mCouponStatContainerLayout.getVisibility() == View.VISIBLE) {
			mCouponStatOpenButton.setImageResource(R.drawable.profile_tab_close);
			mCcouponStatHeaderLayout.setBackgroundResource(R.drawable.gray_top_round_corner);
		} else {
			mCouponStatOpenButton.setImageResource(R.drawable.profile_tab_open);
			mCcouponStatHeaderLayout.setBackgroundResource(R.drawable.gray_round_corner);
		}
		// The handler toggles the panel between VISIBLE and GONE. GONE also frees the panel's
		// space. The icon and the background change with it.
		mCcouponStatHeaderLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mCouponStatContainerLayout.getVisibility() == View.VISIBLE) {
					mCouponStatContainerLayout.setVisibility(View.GONE);
					mCcouponStatHeaderLayout.setBackgroundResource(R.drawable.gray_round_corner);
					mCouponStatOpenButton.setImageResource(R.drawable.profile_tab_open);
				} else {
					mCouponStatContainerLayout.setVisibility(View.VISIBLE);
					mCcouponStatHeaderLayout.setBackgroundResource(R.drawable.gray_top_round_corner);
					mCouponStatOpenButton.setImageResource(R.drawable.profile_tab_close);
					
				}
			}
		});
		
		
		mCcouponRedeemButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This picks the logo id sent to the scanner. A company image that is not baked in
				// leaves 0. When no company image is set, the default logo for the starting
				// location is used.
				int imageSrcId = 0;
				if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
					if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
						imageSrcId = MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE) ;
					}
				} else {
					imageSrcId = MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION);
				}
				
				// These static action names in the scanner library are rewritten with this
				// package's name, so the scan intent resolves to the scanner inside this app.
				Intents.Scan.ACTION = getPackageName() + ".SCAN";
				Intents.Share.ACTION = getPackageName() + ".SHARE";
				Intents.Encode.ACTION = getPackageName() + ".ENCODE";
				Intents.SearchBookContents.ACTION = getPackageName() + ".SEARCH_BOOK_CONTENTS";
				Intents.WifiConnect.ACTION = getPackageName() + ".WIFI_CONNECT";
				Intent intent = new Intent(Intents.Scan.ACTION);
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				intent.putExtra("ImageLogo", imageSrcId);
				// onActivityResult accepts only results that carry this request code.
				startActivityForResult(intent, 0xc0de);
			}
		});
		
		// A header colour that cannot be parsed is ignored, the same way as the refine menu colour
		// above.
		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception e) {
				
			}
		}
		
		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
		// CLEAR_TOP finishes any activities above an existing MainActivity in the task, so tapping
		// the logo returns there instead of stacking a new copy.
		mSkickyLogoImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Header Logo")
							.setAction("Click")
							.setLabel("")
							.build());
				}
				mProgressbar.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(AdminPanelActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		mStickyHeaderSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		mStickyDrawermenuToggle = (ImageView) findViewById(R.id.StickyimageViewMenu);
		mStickyDrawermenuToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sticky menu icon opens the right-side drawer.
				mDrawer.openMenu();
			}
		});
		
		// Locks the screen to portrait. onConfigurationChanged applies the same lock again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		// The analytics start and stop reports are paired across onStart and onStop, and both
		// depend on the same flag.
		if (mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		
		// A view event is sent to the tracking library on each resume, but only when a track
		// domain is set.
		if (MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
			LorbelixTracker tracker = Lorbelix.getInstance(this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
			LorbelixEvent event = new LorbelixEvent("appview");
			event.setEventProperty("view", "AdminPanelActivity");
			event.setEventProperty("title", "Admin Panel Activity");
			event.setEventProperty("domain", "customerapp.example");
			event.setEventProperty("version", "android");
			tracker.trackEvent(event);
	    }
		
		
		// The logo height is App_Logo_Height in dp turned into pixels. The width is scaled so the
		// image keeps its aspect ratio.
		RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
  		getWindowManager().getDefaultDisplay().getMetrics(dm);
		sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * dm.density);
		
		
		// There are three logo sources: a baked-in resource named by the company image setting, a
		// remote image loaded by URL, or the default logo for the starting location.
		if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
			if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
				Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
				// Example: a 300x100 bitmap with App_Logo_Height 40 and density 2 gives a height
				// of 80 px and a width of 300*40*2/100 = 240 px.
				sticky_applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density / logoBitMap.getHeight()) ;
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
			} else {
				// A final copy of the metrics lets the anonymous listener read them.
				final DisplayMetrics final_dm = dm;
				ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mSkickyLogoImageView, new SimpleImageLoadingListener(){
					      @Override
					      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					           mSkickyLogoImageView.setImageBitmap(loadedImage);
					           RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
					           sticky_applogoPa.width = (int) (loadedImage.getWidth() * MyGlobalApp.App_Logo_Height * final_dm.density / loadedImage.getHeight()) ;
					           sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * final_dm.density);
					           mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
					      }
					 });
			}
		} else {
			// The bitmap is decoded only to read its size. The image view then loads the same
			// resource by id.
			Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			sticky_applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density / logoBitMap.getHeight()) ;
			mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
		}
		
		mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
		
        try {
		  
		  // The global arrays are copied into ArrayLists because lists from Arrays.asList have a
		  // fixed size and cannot grow or shrink.
		  ArrayList mDrawerImageIconList = new ArrayList<Integer>(Arrays.asList(MyGlobalApp.mDrawerImageIcons));
		  ArrayList mDrawerItemList = new ArrayList<String>(Arrays.asList(MyGlobalApp.mDrawerItems));
		  // A business id above 0 marks the logged-in user as a business admin.
		  if (MyGlobalApp.mLoginGlobalUser.getBusinessID() > 0) { // show admin panel
			  // Pairs are appended to both lists: a blank separator with icon 0, then Admin with
			  // its icon. This keeps the text list and the icon list aligned by index.
			  if (!mDrawerItemList.contains("Admin")) {
				  // add admin panel button
				  mDrawerItemList.add("");
				  mDrawerImageIconList.add(0);
		          mDrawerItemList.add("Admin");
		          mDrawerImageIconList.add(R.drawable.slide_menu_admin);
		          // The changed lists are written back to the shared static arrays, so the drawer
		          // on other screens sees the same entries.
		          MyGlobalApp.mDrawerItems = (String[]) mDrawerItemList.toArray(new String[0]);
		          MyGlobalApp.mDrawerImageIcons = (Integer[]) mDrawerImageIconList.toArray(new Integer[0]);
			  }
		  } else {
			  // The removal drops the last two entries of each list. This matches the order in
			  // which the add branch appends the separator and Admin, so it relies on those two
			  // still being last.
			  if (mDrawerItemList.contains("Admin")) {
				  // remove admin panel button
				  mDrawerItemList.remove(mDrawerItemList.size() - 1);
				  mDrawerImageIconList.remove(mDrawerImageIconList.size() - 1);
				  mDrawerItemList.remove(mDrawerItemList.size() - 1);
				  mDrawerImageIconList.remove(mDrawerImageIconList.size() - 1);
				  MyGlobalApp.mDrawerItems = (String[]) mDrawerItemList.toArray(new String[0]);
		          MyGlobalApp.mDrawerImageIcons = (Integer[]) mDrawerImageIconList.toArray(new Integer[0]);
			  }
		  }
		  /*
		   * Google tracker
		   */
		  if (mEnableGoogleAnalytics) {
			  // Set screen name.
			  mTracker.setScreenName("AdminPanelActivity");
			  // Send a screen view.
			  mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		  }
		} catch(Exception e){
		  // Any exception here, such as a missing user, is only printed. onResume still refreshes
		  // the drawer and requests statistics.
		  e.printStackTrace();
		}
        
        // Redraws the drawer list after the global arrays may have changed above.
        mDrawerListViewArrayAdapter.notifyDataSetChanged();
        
        
		// Locale.US keeps the %d numbers in ASCII digits whatever the device locale is.
		String statisURLString = String.format(Locale.US, "%s?action=redemption-stats&pubid=%d&key=%s&id=%d",
        		"https://api.listings.example/api/ixsatro/index.php",
        		MyGlobalApp.PUB_ID, MyGlobalApp.mDealSearchKey, MyGlobalApp.mLoginGlobalUser.getBusinessID());
        
        // A new task is started on every resume, because an AsyncTask instance can run only once.
        new mAdsStatisTask().execute(new String[] { statisURLString });
	}
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
    }
    /**
     * Locks portrait again, then picks fullscreen and the background image for the orientation the
     * resources now report, before passing the change to the superclass.
     */
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		//set portrait mode only
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
		// Checks the orientation of the screen
	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	getWindow().setBackgroundDrawableResource(R.drawable.intro_horiz);
	    } else {
	    	getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
	    	getWindow().setBackgroundDrawableResource(R.drawable.intro);
	    }
	    
		super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// Only scans started by this screen are handled. Other request codes go straight to the
    	// superclass.
    	if (requestCode == 0xc0de) {
		  if (resultCode == RESULT_OK) {
			  // SCAN_RESULT holds the decoded text and SCAN_RESULT_FORMAT names the barcode type.
			  // cameraScanDeccode accepts only QR_CODE.
			  String contents = intent.getStringExtra("SCAN_RESULT");
			  String format = intent.getStringExtra("SCAN_RESULT_FORMAT"); //"QR_CODE"
			  cameraScanDeccode(contents, format);
		  } else if (resultCode == RESULT_CANCELED) {
			   // Handle cancel or camera timed out
			  if (intent != null) {
				  String contents = intent.getStringExtra("SCAN_RESULT");
				  // A cancelled scan counts as a timeout only when the scanner returns the text
				  // "inactivity". Other cancels are ignored silently.
				  if (contents != null && contents.equalsIgnoreCase("inactivity")) {
					  displayTimeOutDialog();
				  }
			  }
		   }
    	}
	    super.onActivityResult(requestCode, resultCode, intent);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back closes this screen at once and consumes the key, so the superclass never sees it.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		finish();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Looks up the platform's status bar height dimension and returns it in pixels. It returns 0
     * when the resource id is not found.
     */
    public int getStatusBarHeight() { 
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        } 
        return result;
      } 
    
	/**
	 * Returning false lets the touched view keep handling the event normally.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	/**
	 * Returns true only when an active network exists and reports both available and connected. A
	 * null manager ends in the catch and gives false.
	 */
	private boolean checkInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
          boolean isConnected = false;
          try {
            if (cm.getActiveNetworkInfo() != null
                            && cm.getActiveNetworkInfo().isAvailable()
                            && cm.getActiveNetworkInfo().isConnected())
               isConnected = true;
          } catch (NullPointerException npe) {
       	   isConnected = false;
          }
          return isConnected;
	}
	
	/**
	 * Expects pipe-separated fields in the order pubid|adid|userid|deviceid|businessid|pt. It
	 * checks the format, then the business field, then the field count, and shows a "not
	 * supported" dialog for anything it cannot use.
	 */
	private void cameraScanDeccode(String contents, String format) {
		if (format.equalsIgnoreCase("QR_CODE")) { //"QR_CODE"
			if (contents != null && contents.length() > 0) {
				// fields: pubid|adid|userid|deviceid|businessid|pt
				String[] splitIDs = contents.split("\\|");
				int ownerBusinessId = 0;
				// The business id is read only when there are at least five fields. With fewer, it
				// stays 0 and the field-count check below rejects the code.
				if (splitIDs != null && splitIDs.length > 4) {
					try {
						ownerBusinessId = Integer.parseInt(splitIDs[4]);
					} catch (NumberFormatException e) {
						displayDialog(R.string.NoQRBarcode, getApplicationContext().getString(R.string.BarcodeNotSupport));
						return;
					}
				}
				// A code that names a different business is refused. A code whose business field
				// is 0 or matches the user's business goes on. The dialog is skipped while the
				// activity is finishing.
				if (ownerBusinessId > 0 && ownerBusinessId != MyGlobalApp.mLoginGlobalUser.getBusinessID() && !isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage("you do not have permission to redeem this coupon.");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						@Override
					    public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
					    }
				    });
					alertDialog.show();
				} else if (splitIDs.length > 5) {
					// Example: "1|22|333|dev|7|abc" scanned by a user of business 7 has six
					// fields, so the request sends pubid=1, adid=22, userid=333, deviceid=dev,
					// id=7, pt=abc, each field URL-encoded. "1|2|3|4|7" has only five fields and
					// ends in the "not supported" dialog.
					String redeemURLString = String.format("%s?action=redeem&pubid=%s&key=%s&adid=%s&userid=%s&deviceid=%s&devicetype=21&id=%s&pt=%s",
							"https://api.listings.example/api/ixsatro/index.php",
							Uri.encode(splitIDs[0]), MyGlobalApp.mDealSearchKey, Uri.encode(splitIDs[1]), Uri.encode(splitIDs[2]),
							Uri.encode(splitIDs[3]), Uri.encode(splitIDs[4]), Uri.encode(splitIDs[5]));
					// The redeem call runs off the UI thread, and its JSON reply is shown by the
					// task's onPostExecute.
					new AdminPanelActivity.mCouponRedeemTask().execute(new String[] { redeemURLString });
				} else {
					displayDialog(R.string.NoQRBarcode, getApplicationContext().getString(R.string.BarcodeNotSupport));
				}
			} else {
				// A QR code with empty contents gets its own empty-barcode message.
				displayDialog(R.string.NoQRBarcode, getApplicationContext().getString(R.string.BarcodeEmpty));
			}
		} else {
			// Any barcode format other than a QR code is rejected here.
			displayDialog(R.string.NoQRBarcode, getApplicationContext().getString(R.string.BarcodeNotSupport));
		}
	}
	
	/**
	 * Try Again starts a new scan with the same request code, so its result comes back through
	 * onActivityResult like the first scan. Cancel only closes the dialog.
	 */
	private void displayTimeOutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.camera_timeout_error);
		builder.setMessage(getApplicationContext().getString(R.string.NoQRBarcode));
		builder.setPositiveButton(R.string.TryAgain, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The retry uses the same package-scoped scan action and also fixes the target
				// package. It sends no logo extra.
				Intent intent = new Intent(getPackageName() + ".SCAN");
				intent.setPackage(getPackageName());
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			    startActivityForResult(intent, 0xc0de);
			}
		});
		builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
    /**
     * Fetches the business's redemption statistics and replaces the contents of the statistics
     * panel with one text row per count.
     */
    private class mAdsStatisTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... urls) {
			JSONObject object = null;
            try {
            	URL localUrl = null;
            	// Connect and read timeouts both use the global HTTP timeout. The reply is read
            	// whole as a string and parsed as one JSON object.
            	localUrl = new URL(urls[0]);
                URLConnection urlConnection = localUrl.openConnection();
                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                object = new JSONObject(result);
                
            } catch (Exception e) {
            }
            // Any failure, whether network, stream or JSON, leaves object null, so the caller
            // cannot tell which step failed.
            return object;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			// A null result leaves the panel and the spinner as they were.
			if (result != null) {
				
				try {
					DisplayMetrics dm = new DisplayMetrics();
		      		getWindowManager().getDefaultDisplay().getMetrics(dm);
		      		
		      		// The old rows are cleared first, so refreshing on each resume replaces the
		      		// rows instead of stacking new ones.
		      		mCouponStatContainerLayout.removeAllViews();
		      		
		      		// The padding values are dp multiplied by density. At density 2, the 5 dp
		      		// bottom gap becomes 10 px.
		      		TextView itemnumads = new TextView(AdminPanelActivity.this);
		      		itemnumads.setText(String.format("Total Coupons: %d", result.getInt("numads")));
		      		itemnumads.setPadding(0, 0, 0, (int) (5 * dm.density));
		      		itemnumads.setTextAppearance(AdminPanelActivity.this, R.style.CouponStatTextAppearance);
		      		itemnumads.setTypeface(MyGlobalApp.mOpenSanstf);
		      		mCouponStatContainerLayout.addView(itemnumads);
		      		
		      		
		      		// The 20 dp left padding indents Active and Inactive under Total Coupons. The
		      		// same indent places Today, This week and This month under Total Redeemed.
		      		TextView itemnumactiveads = new TextView(AdminPanelActivity.this);
		      		itemnumactiveads.setText(String.format("Active: %d", result.getInt("numactiveads")));
		      		itemnumactiveads.setPadding((int) (20 * dm.density), 0, 0, (int) (5 * dm.density));
		      		itemnumactiveads.setTextAppearance(AdminPanelActivity.this, R.style.CouponStatTextAppearance);
		      		itemnumactiveads.setTypeface(MyGlobalApp.mOpenSanstf);
		      		mCouponStatContainerLayout.addView(itemnumactiveads);
		      		
		      		
		      		TextView itemnuminactiveads = new TextView(AdminPanelActivity.this);
		      		itemnuminactiveads.setText(String.format("Inactive: %d", result.getInt("numinactiveads")));
		      		itemnuminactiveads.setPadding((int) (20 * dm.density), 0, 0, (int) (5 * dm.density));
		      		itemnuminactiveads.setTextAppearance(AdminPanelActivity.this, R.style.CouponStatTextAppearance);
		      		itemnuminactiveads.setTypeface(MyGlobalApp.mOpenSanstf);
		      		mCouponStatContainerLayout.addView(itemnuminactiveads);
		      		
		      		
		      		TextView itemnumadsredeemed = new TextView(AdminPanelActivity.this);
		      		// getInt throws when a key is missing. The catch then stops adding rows, and
		      		// the rows already added stay on screen.
		      		itemnumadsredeemed.setText(String.format("Total Redeemed: %d", result.getInt("numadsredeemed")));
		      		itemnumadsredeemed.setPadding(0, 0, 0, (int) (5 * dm.density));
		      		itemnumadsredeemed.setTextAppearance(AdminPanelActivity.this, R.style.CouponStatTextAppearance);
		      		itemnumadsredeemed.setTypeface(MyGlobalApp.mOpenSanstf);
		      		mCouponStatContainerLayout.addView(itemnumadsredeemed);
		      		
		      		TextView itemnumadsredeemedtoday = new TextView(AdminPanelActivity.this);
		      		itemnumadsredeemedtoday.setText(String.format("Today: %d", result.getInt("numadsredeemedtoday")));
		      		itemnumadsredeemedtoday.setPadding((int) (20 * dm.density), 0, 0, (int) (5 * dm.density));
		      		itemnumadsredeemedtoday.setTextAppearance(AdminPanelActivity.this, R.style.CouponStatTextAppearance);
		      		itemnumadsredeemedtoday.setTypeface(MyGlobalApp.mOpenSanstf);
		      		mCouponStatContainerLayout.addView(itemnumadsredeemedtoday);
		      		
		      		TextView itemnumadsredeemedthisweek = new TextView(AdminPanelActivity.this);
		      		itemnumadsredeemedthisweek.setText(String.format("This week: %d", result.getInt("numadsredeemedthisweek")));
		      		itemnumadsredeemedthisweek.setPadding((int) (20 * dm.density), 0, 0, (int) (5 * dm.density));
		      		itemnumadsredeemedthisweek.setTextAppearance(AdminPanelActivity.this, R.style.CouponStatTextAppearance);
		      		itemnumadsredeemedthisweek.setTypeface(MyGlobalApp.mOpenSanstf);
		      		mCouponStatContainerLayout.addView(itemnumadsredeemedthisweek);
		      		
		      		TextView itemnumadsredeemedthismonth = new TextView(AdminPanelActivity.this);
		      		itemnumadsredeemedthismonth.setText(String.format("This month: %d", result.getInt("numadsredeemedthismonth")));
		      		itemnumadsredeemedthismonth.setPadding((int) (20 * dm.density), 0, 0, (int) (5 * dm.density));
		      		itemnumadsredeemedthismonth.setTextAppearance(AdminPanelActivity.this, R.style.CouponStatTextAppearance);
		      		itemnumadsredeemedthismonth.setTypeface(MyGlobalApp.mOpenSanstf);
		      		mCouponStatContainerLayout.addView(itemnumadsredeemedthismonth);
		      		
				} catch (Exception e) {
					
				}
				
				// The spinner is hidden after a reply, even when building the rows failed part
				// way.
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		}
    }
    
    /**
     * Sends a redeem request built from the scanned fields and turns the server's JSON reply into
     * a success or error dialog.
     */
    private class mCouponRedeemTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... urls) {
			JSONObject object = null;
            try {
            	URL localUrl = null;
            	localUrl = new URL(urls[0]);
                URLConnection urlConnection = localUrl.openConnection();
                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                object = new JSONObject(result);
                
            } catch (Exception e) {
            }
            return object;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			// A null reply, meaning a network or parse failure, gets a generic error dialog, and
			// the spinner is left unchanged.
			if (result == null) {
				if (!isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(AdminPanelActivity.this).create();
					alertDialog.setMessage("Error in processing data. please try it again later.");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						@Override
					    public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
					    }
				    });
					alertDialog.show();
				}
			} else {
				try {
					// Logs the full reply at error level under the tag "error".
					Log.e("error", result.toString());
					String statusString = result.getString("status");
					// A reply without an ads array makes getJSONArray throw. The catch then logs
					// the error and no dialog appears.
					JSONArray resultList = result.getJSONArray("ads");
					
					// The message stays "Success!" when the status is success but the ads array is
					// empty.
					String displayMessge = "Success!";
					// Detailed text is built only from the first ad, its copy text and its stats
					// object.
					if (statusString.equalsIgnoreCase("success") && resultList != null && resultList.length() > 0) {
						JSONObject jsonDictionary = resultList.getJSONObject(0);
						displayMessge = jsonDictionary.getString("copytext");
						JSONObject jsonStat = jsonDictionary.getJSONObject("stats");
						int userredeemcount = jsonStat.getInt("userredeemcount");
						int maxredeem = jsonStat.getInt("maxredeem");
						// Example: userredeemcount 2 and maxredeem 5 give "User Redemption Count:
						// 2 of 5" followed by "(3 remaining)".
						displayMessge = String.format("%s\nUser Redemption Count: %d of %d\n(%d remaining)",
								displayMessge, userredeemcount, maxredeem, (maxredeem - userredeemcount));
						
						int totalredeemcount = jsonStat.getInt("totalredeemcount");
						displayMessge = String.format("%s\nTotal Redeemed: %d",
								displayMessge, totalredeemcount);
						
						// The history block is optional. Without it, the message ends after the
						// total redeemed line.
						if (jsonStat.has("redemptionhistory")) {
							String redeemHistoryString = "";
							JSONArray redeemHistory = jsonStat.getJSONArray("redemptionhistory");
							if (redeemHistory != null && redeemHistory.length() > 0) {
								// Each history entry goes on its own line with a four-space
								// indent. Entries A and B become "    A\n    B".
								for (int i = 0 ; i < redeemHistory.length(); i++) {
									if (redeemHistoryString.length() == 0) {
										redeemHistoryString = "    " + redeemHistory.getString(i);
									} else {
										redeemHistoryString = String.format("%s\n    %s", redeemHistoryString, redeemHistory.getString(i));
									}
								}
							}
							if (redeemHistoryString.length() > 0) {
								displayMessge = String.format("%s\nRedemption History:\n%s", displayMessge, redeemHistoryString);
							}
						}
						
						
					}
					
					// Only the status decides which dialog appears. The text built above is used
					// only on success.
					if (statusString.equalsIgnoreCase("success")) {
						if (!isFinishing()) {
							AlertDialog alertDialog = new AlertDialog.Builder(AdminPanelActivity.this).create();
							alertDialog.setMessage(displayMessge);
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
								@Override
							    public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
							    }
						    });
							alertDialog.show();
						}
					} else {
						if (!isFinishing()) {
							AlertDialog alertDialog = new AlertDialog.Builder(AdminPanelActivity.this).create();
							alertDialog.setMessage("Error in processing data. please try it again later.");
							// On a failed status, the dialog text is the first element of the ads
							// array, read as a string.
							alertDialog.setMessage(resultList.getString(0));
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
								@Override
							    public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
							    }
						    });
							alertDialog.show();
						}
					}
				} catch (Exception e) {
					// Parse errors are only logged, and the user sees no dialog for them.
					Log.e("error", e.toString());
				}
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		}
    }
    
    
    /**
     * Shows a one-button dialog with the given title resource and message. The OK button has no
     * listener, so pressing it just closes the dialog.
     */
    private void displayDialog(int title, CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("OK", null);
		builder.show();
	}
}
