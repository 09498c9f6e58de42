package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.calletec.android.TouchableWrapper.UpdateMapAfterUserInterection;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that owns every view and callback of the deal screen; it is also the list touch
 * listener, the map-ready callback and the receiver of the map interaction callback declared by
 * TouchableWrapper. Almost all work runs on the main thread; only the deal list download and its
 * JSON parsing run on a separate thread, and their results are posted back through
 * mAppDataHandler.
 */
@SuppressLint("NewApi")
public class DealListMapActivity extends FragmentActivity implements OnTouchListener, UpdateMapAfterUserInterection, OnMapReadyCallback {
    /**
     * Set true in onCreate only when the tracking id resource resolves to a usable value; every
     * send through mTracker and every GoogleAnalytics start or stop report is guarded by it, so
     * mTracker can stay null while this is false.
     */
    private boolean mEnableGoogleAnalytics = false;
    // The Google analytics tracker
    private Tracker mTracker = null;
    //drawer menu
    private ListView mDrawerListView;
    /**
     * Right-side drawer made by MenuDrawer.attach in onCreate; the activity layout is placed
     * through it, so views of that layout can only be looked up after mDrawer.setContentView has
     * run.
     */
    public MenuDrawer mDrawer;
    /**
     * Serves both as the drawer list's adapter and as its item click listener; onResume notifies
     * it after the global drawer arrays may have changed.
     */
    DrawerListAdapter mDrawerListViewArrayAdapter;
    private ListView dealimprintSearchListView;

    //GoogleMap
    private GoogleMap googleMapView = null;
    /**
     * Camera target used as the reference point for detecting a map move; null until the first
     * camera change, then refreshed whenever a map interaction is handled.
     */
    LatLng gMapCenterPosition = null;
    //GUI
    ProgressBar mProgressbar;

    ImageView mMapListflipButton, mMapMicButton2;
    ImageView mDealshowallbuton, mDealGoSearchbuton;

    /**
     * Built once in onCreate and reused, so the fetch code can check isShowing and never stacks a
     * second copy of the no-connection dialog.
     */
    AlertDialog internetConnectionAlertDialog;
    AlertDialog locationAlertDialog, locationNoResultAlertDialog;

    /**
     * Created in onCreate on the main thread, so runnables posted to it from worker threads run on
     * the main thread, one after another in the order they were posted.
     */
    private Handler mAppDataHandler;
    private Handler mGlobalDataHandler = new Handler();

    /**
     * One-shot flag: set false when the refine sort panel opens, it makes the list scroll listener
     * skip its next onScroll call, after which that listener sets it back to true.
     */
    private boolean mIsSearchListScrollable = true;

    /**
     * Row heights by adapter position, filled by getScroll one row at a time as each row becomes
     * the first visible row; rows never seen in that place add nothing to the computed scroll
     * offset.
     */
    private Hashtable< Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

    /* User app related info */
    LayoutInflater mAppInflater;
    SharedPreferences mAppPrefs;


    DisplayMetrics mScreenMetrics;

    Imprint myImprint;
    /**
     * Deals from the last fetch; getResponseDealResultData replaces this reference on the main
     * thread, and createMapView and the info window click look deals up in it by list position.
     */
    ArrayList<ImprintADDeal> mImprintCouponList; //Used for backend
    /**
     * Copy of mImprintCouponList handed to the list adapter, so replacing the fetched list does
     * not change the rows on screen until the next finish step builds a new adapter.
     */
    ArrayList<ImprintADDeal> mAdapterImprintCouponList;//Used for data adapter display
    CouponSearchListAdapter islAdapter;

    //data view
    LinearLayout subHeaderMenuView, mBannerBottomPanel;
    LinearLayout mSearchContainerLayout, mRefineMenuLayout, mRefineContainerLayout, mRefineSortSubMenuLayout;
    RelativeLayout mapviewContainerLayout, mViewContainerLayout, mStickyHeaderLayout;
    EditText mSearchKeyworkEditText;
    ImageView mRefinesearchbutton;
    TextView mRefinesearchTextView;
    TextView mRefineTitleTextView, mNearbyDealsTextview, mRelevanceDealsTextview, mAZDealsTextview;
    ImageView mDealGobackButton, mRefineclosebutton, mStickyHeaderSearch, mSkickyLogoImageView, mStickyDrawermenuToggle;


    ImageView mDrawermenuToggle;

    public Drawable mEditTextDrawablRight;


    /**
     * Distance in dp the list must move back toward its top before a hidden sub-header slides in
     * again; onScroll multiplies it by screen density to get pixels.
     */
    final int OFFSET_Y_DELTA = 20;

    /**
     * Scroll offset in pixels at the last header decision; onScroll compares the current getScroll
     * value with it to tell the scroll direction.
     */
    int mScrollTopPosition = 0;
    /**
     * Adapter position of the current deal, -1 for none; list scrolling and marker taps set it,
     * and it decides which marker shows its info window, which row the list jumps to and where the
     * marker window is centred.
     */
    int mSelectedCouponIndex = -1;
    /**
     * Row restored with setSelection after results reload; each scroll copies mSelectedCouponIndex
     * into it and a new search resets it to 0.
     */
    int mPrevScrolledDealIndex = 0;
    int mSelectAnnotationIndex = -1;
    /**
     * Switched on by the camera listener once it has recorded a reference after a search; while
     * true createMapView leaves the camera where the user put it instead of fitting it to the
     * markers. A new search sets it back to false.
     */
    boolean mIsBoxSearch = false;
    //google map search related
    int mBottomLeftLatitudeE6, mBottomLeftLongitudeE6, mTopRightLatitudeE6, mTopRightLongitudeE6, mMapcenterLatitudeE6, mMapcenterLongitudeE6;
    /**
     * dataAnnotationNumber numbers the deals that can get a map pin and is reset only by a new
     * search, so numbering continues across pages; currentPageNumber is the page value the scroll
     * listener swaps into the request URL.
     */
    int dataAnnotationNumber = 0, currentPageNumber = 0, fetchedAnnotationNumber = 0, fetchedPageNumber = 0;
    /**
     * True from the moment a fetch thread is started until its finish or failure runnable runs on
     * the main thread; searches and paging check it so that only one fetch runs at a time.
     */
    boolean isRetrievingData = false;
    /**
     * Maps a list position to the marker drawn for it; together with marker2ImprintMap it links
     * list and map both ways, and both are cleared whenever the map is cleared so no entry refers
     * to a removed marker.
     */
    SparseArray<Marker> imprintIndexMarkerMap;
    /**
     * Maps a marker back to the list position of its deal; marker and info window taps read it to
     * set the current deal.
     */
    HashMap<Marker, Integer> marker2ImprintMap;
    boolean mInputAnimationTop = false;
    int mHeaderHeight = 0;
    boolean mIsStickyHeader = false;
    private boolean mIsListAnimating = false, mIsSearchAnimating = false;
    /**
     * Request URL of the last search; paging edits its page parameter in place and sends it again.
     */
    String mDataRetrievedURL;
    /**
     * Sort choice: 0 nearby, 1 relevance, 2 A to Z; it drives the highlighted label, the sort and
     * radius parameters of the request and the wording of the empty-result alert.
     */
    private int mRefineOptionIndex = 0;
    /**
     * True after Show All until another search control is used; while true the request carries
     * neither a radius nor a keyword.
     */
    boolean mShowAllClicked = false;
    boolean isFirstBound = true;
    /**
     * Total number of deals the server reports in "numads"; the scroll listener asks for another
     * page only while fewer deals than this are held. It is written on the fetch thread.
     */
    int mMaxTotalDealCount;

    /**
     * Builds every view and listener of the screen in a fixed order: the drawer places the content
     * layout before any findViewById, the sub-header stub is inflated before its children are
     * looked up, and the map fragment layout is added before initilizeMap in onResume looks up its
     * fragment. It ends by asking the next onResume to run a search and locking the screen to
     * portrait.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is set, which is why it comes before
        // MenuDrawer.attach and the drawer's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window flags follow the orientation at creation time: full screen in landscape, normal
        // in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Screen metrics kept for the camera listener, which turns its 100 dp move threshold into
        // pixels with mScreenMetrics.density.
        mScreenMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(mScreenMetrics);

        // The clear icon gets bounds equal to its intrinsic size; a drawable without bounds draws
        // nothing when it is placed with setCompoundDrawables.
        mEditTextDrawablRight = ContextCompat.getDrawable(this, R.drawable.cross_x);
        mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());
        mAppInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Preferences private to this activity.
        mAppPrefs = getPreferences(Activity.MODE_PRIVATE);
        mAppDataHandler = new Handler();
        // The marker maps and deal lists exist before any callback can fire, because the list and
        // map callbacks read them without null checks.
        marker2ImprintMap = new HashMap<Marker, Integer>();
        imprintIndexMarkerMap = new SparseArray<Marker>();
        mImprintCouponList = new ArrayList<ImprintADDeal>();
        mAdapterImprintCouponList =  new ArrayList<ImprintADDeal>();
        // Attaching the drawer on the right wraps the activity's content, so the layout is set
        // through mDrawer rather than through the activity itself.
        mDrawer = MenuDrawer.attach(this, Position.RIGHT);
        mDrawer.setDropShadowEnabled(false);
        mDrawer.setMenuView(R.layout.menu_drawer);
        mDrawer.setContentView(R.layout.activity_deals);

        // Lifts the StrictMode thread checks so disk or network work on the main thread is not
        // reported or stopped; the same policy is applied again near the end of onCreate.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //google mobile ga tracker
        int mga_trackingId = IP_Methods.getResId(DealListMapActivity.this, "string", "ga_trackingId");
        // The tracking id is looked up by resource name, so a build without that resource gets 0
        // and analytics stays off; analytics turns on only when the id string also passes the
        // checks below.
        if(mga_trackingId > 0) {
            String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
            if (gaAPIkey != null && gaAPIkey.length() > 0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0")) {
                mEnableGoogleAnalytics = true;
                mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
            }
        }
        //Progress bar
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        // The spinner stays hidden until a search, voice request or page fetch starts.
        mProgressbar.setVisibility(View.INVISIBLE);
        //set up drawer menu
        mDrawerListView = (ListView) findViewById(R.id.drawer_listView);
        // Taps on drawer rows go to the same adapter that draws them.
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

        internetConnectionAlertDialog = new AlertDialog.Builder(DealListMapActivity.this).setTitle(R.string.NetworkConnectionRequired)
                .setMessage(this.getApplicationContext().getString(R.string.EnsureWiFi))
                .setIcon(R.drawable.ic_bullet_key_permission).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();

        //get directly deals by notification click. from intent param
        mRefineOptionIndex = MyGlobalApp.SETTING_NOTIFICATION_DEFAULT_VIEW;
        mShowAllClicked = false;
        isFirstBound = true;
        // The sort starts from the app default; a launch whose extras carry CouponSortOptionIndex
        // 1 switches to the nearby sort and sets the global notification flag. getInt returns 0
        // for a missing key, so any other launch keeps the default.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                int notificationSortIndex = extras.getInt("CouponSortOptionIndex");
                if(1 == notificationSortIndex) {
                    mRefineOptionIndex = 0;
                    MyGlobalApp.mDealNotificationClicked = true;
                }
            }
        }catch (Exception e){}
        mBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel);

        ViewStub vsSubHeaderMenuView = (ViewStub) findViewById(R.id.vsSubSearchMenuView);
        // The stub is inflated once here; the sub-header views below are looked up inside the
        // inflated layout rather than in the activity.
        subHeaderMenuView = (LinearLayout) vsSubHeaderMenuView.inflate();

        mRefineMenuLayout = (LinearLayout) subHeaderMenuView.findViewById(R.id.refineMenuLayout);
        // Color.parseColor throws on a malformed value, so a bad setting simply leaves the
        // layout's own background.
        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
            try {
                mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
            } catch (Exception e) {
            }
        }
        // An empty click listener makes the panel clickable, so taps on it are consumed instead of
        // reaching the views underneath.
        mRefineMenuLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
            }
        });

        mRefineContainerLayout = (LinearLayout) subHeaderMenuView.findViewById(R.id.refine_detail_layout);
        mRefineContainerLayout.setVisibility(View.GONE);
        // Same tap-absorbing listener, for the refine detail panel.
        mRefineContainerLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
            }
        });

        mRefineSortSubMenuLayout = (LinearLayout) subHeaderMenuView.findViewById(R.id.refineSortSubLayout);
        mRefineSortSubMenuLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Opening the panel clears the scroll flag so the list's next onScroll call is
                // skipped and cannot start a header slide-out while the panel opens.
                mIsSearchListScrollable = false;
                mRefineContainerLayout.setVisibility(View.VISIBLE);
                mRefinesearchbutton.setImageResource(R.drawable.refine_up_arrow);
            }
        });

        mDealGobackButton = (ImageView)  subHeaderMenuView.findViewById(R.id.deal_gobackButton);
        mDealGobackButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        mRefinesearchbutton = (ImageView)  subHeaderMenuView.findViewById(R.id.refinesearchbutton);
        mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);

        mRefinesearchTextView =  (TextView) subHeaderMenuView.findViewById(R.id.refinesearch_textview);
        mRefinesearchTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

        //Search View
        mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
            try {
                mSearchContainerLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
            } catch (Exception e) {
            }
        }

        mViewContainerLayout = (RelativeLayout) findViewById(R.id.dealSearchContainerView);
        //Search EditText

        mSearchKeyworkEditText = (EditText) findViewById(R.id.search_keyword_textfield);
        mSearchKeyworkEditText.setTypeface(MyGlobalApp.mOpenSanstf);
        mSearchKeyworkEditText.setHint(MyGlobalApp.SETTING_WHAT_PLACE_HOLDER_TEXT);
        mSearchKeyworkEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSearchKeyworkEditText.selectAll();
                }
            }
        });

        // Only ACTION_DOWN of Enter starts a search, so one key press runs it once rather than
        // again on key up; focus and keyboard are dropped and the refine panel closed first.
        // Returning false for other keys lets the field handle them normally.
        mSearchKeyworkEditText.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER) {
                    mSearchKeyworkEditText.clearFocus();
                    hideKeyboard();
                    mRefineContainerLayout.setVisibility(View.GONE);
                    mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
                    mShowAllClicked = false;
                    searchDealListResult();
                    handled = true;
                }
                return handled;
            }
        });

        //Mic button

        mMapMicButton2 = (ImageView) findViewById(R.id.mapmicbutton2);
        // The mic works only when some installed activity answers the speech recognition intent;
        // otherwise the button is disabled. Any failure during the check leaves the button as laid
        // out, with no listener.
        try {
            PackageManager pm = getPackageManager();
            if (pm != null) {
                List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
                if (activities.size() > 0) {
                    mMapMicButton2.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            mProgressbar.setVisibility(View.VISIBLE);
                            // The worker thread only posts mVoiceRecognitionTask to
                            // mAppDataHandler, so the recognizer is actually launched on the main
                            // thread.
                            new Thread() {
                                public void run() {
                                    mAppDataHandler.post(mVoiceRecognitionTask);
                                }
                            }.start();
                        }
                    });
                } else {
                    mMapMicButton2.setEnabled(false);
                }
            } else {
                mMapMicButton2.setEnabled(false);
            }
        } catch (Exception e) {
        }

        //Show All button
        mDealshowallbuton = (ImageView) findViewById(R.id.dealshowallbuton);
        // Show All clears the keyword and sets mShowAllClicked so the request drops radius and
        // keyword; a nearby sort is switched to relevance first, with its label and highlight
        // updated to match.
        mDealshowallbuton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mShowAllClicked = true;
                mSearchKeyworkEditText.setText("");
                if(mRefineOptionIndex == 0) {//nearby
                    mRefineOptionIndex = 1;//relevance
                    mRelevanceDealsTextview.setTextColor(Color.parseColor("#337ab7"));
                    mRefinesearchTextView.setText("Sort: Relevance");
                    mNearbyDealsTextview.setTextColor(Color.parseColor("#666666"));
                    mAZDealsTextview.setTextColor(Color.parseColor("#666666"));
                }
                mRefineContainerLayout.setVisibility(View.GONE);
                mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
                searchDealListResult();
            }
        });

        //Go/Search button
        mDealGoSearchbuton = (ImageView) findViewById(R.id.btnStickysearchgoIcon3);
        // The Go button clears Show All so the typed keyword and, for nearby, the radius are sent
        // again.
        mDealGoSearchbuton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mShowAllClicked = false;
                mRefineContainerLayout.setVisibility(View.GONE);
                mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
                searchDealListResult();
            }
        });

        mapviewContainerLayout = (RelativeLayout) findViewById(R.id.mapview_container_layout);
        // Error is caught separately so a failure to inflate the map layout leaves the container
        // empty instead of ending the activity; with no map, the flip button then shows a toast
        // rather than switching.
        try {
            View v = mAppInflater.inflate(R.layout.fragment_googlemap, null);
            mapviewContainerLayout.addView(v);
        } catch (Error e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        dealimprintSearchListView = (ListView) findViewById(R.id.deal_listView);
        mMapListflipButton = (ImageView) subHeaderMenuView.findViewById(R.id.maplistflipButton);

        // mImprintViewModeType 0 shows the list and 1 the map; each press flips it, swaps the icon
        // and which container is visible, and saves the mode through setImprintViewMode. Going to
        // the map is refused with a toast while no map has been delivered.
        mMapListflipButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (MyGlobalApp.mImprintViewModeType == 0 && googleMapView == null) {
                    Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                } else {
                    if (MyGlobalApp.mImprintViewModeType == 0) { //MAP
                        MyGlobalApp.mImprintViewModeType = 1;
                        mMapListflipButton.setImageResource(R.drawable.view_selector_map);
                        mapviewContainerLayout.setVisibility(View.VISIBLE);
                        dealimprintSearchListView.setVisibility(View.INVISIBLE);
                        // Only the marker of the current row shows its info window, so the map
                        // opens on the deal the list was showing.
                        for (int i = 0; i < imprintIndexMarkerMap.size(); i ++) {
                            Marker marker  = imprintIndexMarkerMap.valueAt(i);
                            if ( mSelectedCouponIndex == imprintIndexMarkerMap.keyAt(i) ) {
                                marker.showInfoWindow();
                            } else {
                                marker.hideInfoWindow();
                            }
                        }
                    } else { //List
                        MyGlobalApp.mImprintViewModeType = 0;
                        mMapListflipButton.setImageResource(R.drawable.view_selector_list);
                        mapviewContainerLayout.setVisibility(View.INVISIBLE);
                        dealimprintSearchListView.setVisibility(View.VISIBLE);
                        // Back in list mode the list jumps to the deal last made current on the
                        // map or in the list.
                        if ( mSelectedCouponIndex >= 0 )
                            dealimprintSearchListView.setSelection( mSelectedCouponIndex );
                    }
                    MyGlobalApp.setImprintViewMode();
                }
            }
        });

        // The saved view mode decides which of list and map is visible at start, before any
        // results arrive.
        if (MyGlobalApp.mImprintViewModeType == 0) {
            mMapListflipButton.setImageResource(R.drawable.view_selector_list);
            mapviewContainerLayout.setVisibility(View.INVISIBLE);
            dealimprintSearchListView.setVisibility(View.VISIBLE);
        } else {
            mMapListflipButton.setImageResource(R.drawable.view_selector_map);
            mapviewContainerLayout.setVisibility(View.VISIBLE);
            dealimprintSearchListView.setVisibility(View.INVISIBLE);
        }


        mRefineclosebutton = (ImageView) subHeaderMenuView.findViewById(R.id.refineclosebutton);
        mRefineclosebutton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                mRefineContainerLayout.setVisibility(View.GONE);
                mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
            }
        });

        mRefineTitleTextView = (TextView) subHeaderMenuView.findViewById(R.id.dealtitle_textview);
        mRefineTitleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

        mNearbyDealsTextview = (TextView) subHeaderMenuView.findViewById(R.id.nearbydeals_textview);
        mRelevanceDealsTextview = (TextView) subHeaderMenuView.findViewById(R.id.relevantdeals_textview);
        mAZDealsTextview = (TextView) subHeaderMenuView.findViewById(R.id.azdeals_textview);

        mNearbyDealsTextview.setTypeface(MyGlobalApp.mOpenSansBoldtf);
        mRelevanceDealsTextview.setTypeface(MyGlobalApp.mOpenSansBoldtf);
        mAZDealsTextview.setTypeface(MyGlobalApp.mOpenSansBoldtf);

        // Label and highlight start out matching the initial sort choice.
        if ( mRefineOptionIndex == 0) { //nearby
            mNearbyDealsTextview.setTextColor(Color.parseColor("#337ab7"));
            mRefinesearchTextView.setText("Sort: Nearby");
            mRelevanceDealsTextview.setTextColor(Color.parseColor("#666666"));
            mAZDealsTextview.setTextColor(Color.parseColor("#666666"));
        } else if ( 1  == mRefineOptionIndex ) { //relevance
            mRelevanceDealsTextview.setTextColor(Color.parseColor("#337ab7"));
            mRefinesearchTextView.setText("Sort: Relevance");
            mNearbyDealsTextview.setTextColor(Color.parseColor("#666666"));
            mAZDealsTextview.setTextColor(Color.parseColor("#666666"));
        } else { //A to Z
            mAZDealsTextview.setTextColor(Color.parseColor("#337ab7"));
            mRefinesearchTextView.setText("Sort: A-Z");
            mNearbyDealsTextview.setTextColor(Color.parseColor("#666666"));
            mRelevanceDealsTextview.setTextColor(Color.parseColor("#666666"));
        }

        // Nearby needs location services: when they are off the global no-location flag is set,
        // and while that flag is true this choice only shows an alert and keeps the current sort.
        mNearbyDealsTextview.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                if (!IP_Methods.isLocationEnabled(DealListMapActivity.this)) {
                    MyGlobalApp.mHasShownNoLocationAlert = true;
                }
                if (MyGlobalApp.mHasShownNoLocationAlert && !isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(DealListMapActivity.this).create();
                    alertDialog.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                    mProgressbar.setVisibility(View.INVISIBLE);
                } else {
                    // Choosing nearby also resets Show All, so radius and keyword go back into the
                    // request.
                    mRefineOptionIndex = 0;
                    mShowAllClicked = false;
                    if (mRefineOptionIndex == 0) {
                        mRefinesearchTextView.setText("Sort: Near by");
                    } else if ( 2 == mRefineOptionIndex) { //A to Z
                        mRefinesearchTextView.setText("Sort: A-Z");
                    } else { //Relevancy
                        mRefinesearchTextView.setText("Sort: Relevance");
                    }

                    mNearbyDealsTextview.setTextColor(Color.parseColor("#337ab7"));
                    mRelevanceDealsTextview.setTextColor(Color.parseColor("#666666"));
                    mAZDealsTextview.setTextColor(Color.parseColor("#666666"));
                    mRefineContainerLayout.setVisibility(View.GONE);
                    mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
                    searchDealListResult();
                }
            }
        });

        // The index is set before searchDealListResult reads it; the label, highlight, Show All
        // flag and panel are updated first, then the search reruns.
        mRelevanceDealsTextview.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                mRefineOptionIndex = 1;
                if (mRefineOptionIndex == 0) {
                    mRefinesearchTextView.setText("Sort: Near by");
                } else if ( 2 == mRefineOptionIndex) { //A to Z
                    mRefinesearchTextView.setText("Sort: A-Z");
                } else { //Relevancy
                    mRefinesearchTextView.setText("Sort: Relevance");
                }

                mRelevanceDealsTextview.setTextColor(Color.parseColor("#337ab7"));
                mNearbyDealsTextview.setTextColor(Color.parseColor("#666666"));
                mAZDealsTextview.setTextColor(Color.parseColor("#666666"));
                mShowAllClicked = false;
                mRefineContainerLayout.setVisibility(View.GONE);
                mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
                searchDealListResult();
            }
        });

        // Same flow as the relevance choice, with index 2 so the request sorts alphabetically.
        mAZDealsTextview.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                mRefineOptionIndex = 2; //A to Z
                if (mRefineOptionIndex == 0) {
                    mRefinesearchTextView.setText("Sort: Near by");
                } else if ( 2 == mRefineOptionIndex) { //A to Z
                    mRefinesearchTextView.setText("Sort: A-Z");
                } else { //Relevancy
                    mRefinesearchTextView.setText("Sort: Relevance");
                }

                mAZDealsTextview.setTextColor(Color.parseColor("#337ab7"));
                mNearbyDealsTextview.setTextColor(Color.parseColor("#666666"));
                mRelevanceDealsTextview.setTextColor(Color.parseColor("#666666"));
                mShowAllClicked = false;
                mRefineContainerLayout.setVisibility(View.GONE);
                mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
                searchDealListResult();
            }
        });


        //Header View
        mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
        // A malformed header color setting is ignored, leaving the layout's background.
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception e) {
            }
        }

        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);

        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
        // FLAG_ACTIVITY_CLEAR_TOP returns to a MainActivity already in the task and closes the
        // activities above it, this one included; the logo tap is reported to analytics when
        // enabled.
        mSkickyLogoImageView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Header Logo").setAction("Click").setLabel("").build());
                }
                mProgressbar.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(DealListMapActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mIsListAnimating = false;
        mIsSearchAnimating = false;
        // Decides from each scroll callback which row is current, slides the sub-header out while
        // the list moves toward later rows and back in when it moves back by at least
        // OFFSET_Y_DELTA dp or reaches the first row, and asks for the next page when the last row
        // comes into view.
        dealimprintSearchListView.setOnScrollListener(new OnScrollListener() {
            // First visible position of the last page request, so reaching the end from one
            // position asks only once; set back to -1 when the request could not be sent.
            private int priorFirst = -1;

            // The first call after the refine panel opens is swallowed here; all later calls run
            // the header and paging logic.
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (!mIsSearchListScrollable) { //not scrollable
                    mIsSearchListScrollable = true;
                } else {
                    // At least one visible child is required, so getChildAt(0) and getScroll have
                    // a row to measure.
                    if ((visible >= 1)  && (visible <= total)) {
                        int foffset = 0;
                        try {
                            foffset = view.getChildAt(0).getTop();
                        } catch (Exception e) {
                        }

                        // A first row scrolled more than 10 dp off the top no longer counts as
                        // current; the next row does. At density 2 the threshold is -20 px, so a
                        // top of -30 px picks first + 1.
                        try {
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            int defaultNegativeTopValue = (int) (-10 * dm.density);
                            if (foffset < defaultNegativeTopValue) {
                                mSelectedCouponIndex = first + 1;
                            } else {
                                mSelectedCouponIndex = first;
                            }
                            // A positive delta means the content moved up since the last decision.
                            // At density 2 the show threshold is -40 px, so moving back 30 px
                            // changes nothing while 45 px slides the header in; any upward move
                            // hides it.
                            int totalOffset = getScroll();
                            int offsetDelta = (totalOffset - mScrollTopPosition);
                            int defaultNegativeY = (int) (-OFFSET_Y_DELTA * dm.density);
                            // Past the first row the direction decides; on row 0 the header is
                            // always brought back.
                            if (mSelectedCouponIndex > 0 ) {
                                if (offsetDelta > 0) { //up
                                    mScrollTopPosition = totalOffset;
                                    // mIsListAnimating stops a second slide from starting while
                                    // one runs; each slide's onAnimationEnd clears it.
                                    if (subHeaderMenuView.getVisibility() != View.GONE && !mIsListAnimating) {
                                        mIsListAnimating = true;
                                        Animation animation = AnimationUtils.loadAnimation(DealListMapActivity.this, R.anim.slide_bottom_top);
                                        animation.setAnimationListener(new AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation paramAnimation) { }

                                            @Override
                                            public void onAnimationRepeat(Animation paramAnimation) { }

                                            @Override
                                            public void onAnimationEnd(Animation paramAnimation) {
                                                // The header becomes GONE only when the slide ends,
                                                // so it stays drawn during the animation; the refine
                                                // panel is closed with it.
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        subHeaderMenuView.setVisibility(View.GONE);
                                                        mRefineContainerLayout.setVisibility(View.GONE);
                                                        mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
                                                        mIsListAnimating = false;
                                                    }
                                                });
                                            }
                                        });

                                        subHeaderMenuView.startAnimation(animation);
                                    }
                                } else if (offsetDelta <= defaultNegativeY) {
                                    // mScrollTopPosition moves only when a threshold is crossed,
                                    // so small moves in one direction add up until they pass one.
                                    mScrollTopPosition = totalOffset;
                                    //scroll down
                                    if (subHeaderMenuView.getVisibility() != View.VISIBLE && !mIsListAnimating) {
                                        mIsListAnimating = true;
                                        Animation animation = AnimationUtils.loadAnimation(DealListMapActivity.this, R.anim.slide_top_bottom);
                                        animation.setAnimationListener(new AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation paramAnimation) { }

                                            @Override
                                            public void onAnimationRepeat(Animation paramAnimation) { }

                                            @Override
                                            public void onAnimationEnd(Animation paramAnimation) {
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        subHeaderMenuView.setVisibility(View.VISIBLE);
                                                        mIsListAnimating = false;
                                                    }
                                                });
                                            }
                                        });
                                        subHeaderMenuView.startAnimation(animation);
                                    }
                                }
                            } else {
                                //scroll down
                                mScrollTopPosition = totalOffset;
                                // At the top the header is slid back in unless already visible;
                                // when visible, clearAnimation drops any leftover slide so it
                                // shows in place.
                                if (subHeaderMenuView.getVisibility() != View.VISIBLE) {
                                    if (!mIsListAnimating) {
                                        mIsListAnimating= true;
                                        Animation animation = AnimationUtils.loadAnimation(DealListMapActivity.this, R.anim.slide_top_bottom);
                                        animation.setAnimationListener(new AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation paramAnimation) { }

                                            @Override
                                            public void onAnimationRepeat(Animation paramAnimation) { }

                                            @Override
                                            public void onAnimationEnd(Animation paramAnimation) {
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        subHeaderMenuView.clearAnimation();
                                                        subHeaderMenuView.setVisibility(View.VISIBLE);
                                                        mIsListAnimating = false;
                                                    }
                                                });
                                            }
                                        });

                                        subHeaderMenuView.startAnimation(animation);
                                    }
                                } else {
                                    subHeaderMenuView.clearAnimation();
                                }
                            }

                            // Scrolling clears the map's selected annotation.
                            mPrevScrolledDealIndex = mSelectedCouponIndex;
                            mSelectAnnotationIndex = -1;
                            // A page is requested only when the server reports more deals than are
                            // held, the last row is visible, this first position has not already
                            // asked and no fetch is running. The page value in the URL is swapped,
                            // for example &p=0 to &p=1, and the list is disabled until the fetch
                            // ends.
                            if ((mMaxTotalDealCount > mImprintCouponList.size()) && (((first + visible) >= total) && (first != priorFirst)) && !isRetrievingData) {
                                priorFirst = first;
                                mProgressbar.setVisibility(View.VISIBLE);
                                String pageOldItem = "&p=" + currentPageNumber;
                                currentPageNumber++;
                                fetchedAnnotationNumber = 0;
                                fetchedPageNumber = 0;
                                String pageNewItem = "&p=" + currentPageNumber;
                                mDataRetrievedURL = mDataRetrievedURL.replaceAll(pageOldItem, pageNewItem);
                                dealimprintSearchListView.setEnabled(false);
                                updateResponseSearchResultDataAsyn(mDataRetrievedURL);
                                // Without a connection no request is made: the page is taken
                                // back and the next scroll at the end asks for it again.
                                if (!isRetrievingData) {
                                    currentPageNumber--;
                                    mDataRetrievedURL = mDataRetrievedURL.replaceAll(pageNewItem, pageOldItem);
                                    priorFirst = -1;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        // The search panel starts hidden; the header search button slides it in and out.
        mSearchContainerLayout.setVisibility(View.INVISIBLE);
        mStickyHeaderSearch.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Any slide still running on the panel is cancelled before the next one starts.
                mSearchContainerLayout.clearAnimation();
                if ( mSearchContainerLayout.getVisibility() == View.VISIBLE )
                {
                    // Hiding waits for the slide-up to end before making the panel INVISIBLE, so
                    // it is drawn during the slide.
                    Animation animationTop = AnimationUtils.loadAnimation(DealListMapActivity.this, R.anim.slide_bottom_top);
                    animationTop.setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation paramAnimation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animation paramAnimation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation paramAnimation) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mSearchContainerLayout.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    });
                    mSearchContainerLayout.startAnimation(animationTop);
                } else {
                    // Showing makes the panel VISIBLE first so the slide-down is drawn.
                    mSearchContainerLayout.setVisibility(View.VISIBLE);
                    Animation animationBottom = AnimationUtils.loadAnimation(DealListMapActivity.this, R.anim.slide_top_bottom);
                    mSearchContainerLayout.startAnimation(animationBottom);
                }
            }
        });

        // The header menu button opens the right-side drawer.
        mStickyDrawermenuToggle = (ImageView) findViewById(R.id.StickyimageViewMenu);
        mStickyDrawermenuToggle.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                mDrawer.openMenu();
            }
        });

        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // REFRESH_REDEEM_DEAL makes the first onResume run a search; onResume clears it, so later
        // resumes keep the current results unless it is set to true again.
        mShowAllClicked = false;
        MyGlobalApp.REFRESH_REDEEM_DEAL = true;
        // The screen is locked to portrait; onConfigurationChanged locks it again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    @Override
    public void onNewIntent(Intent intent) {
    	try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                int notificationSortIndex = extras.getInt("CouponSortOptionIndex");
                if(1 == notificationSortIndex) {
                    mRefineOptionIndex = 0;
                    MyGlobalApp.mDealNotificationClicked = true;
                }
            }
        }catch (Exception e){}
    }

    /**
     * Reports the activity start to Google Analytics only when tracking is on; onStop makes the
     * matching stop report.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mEnableGoogleAnalytics) {
            GoogleAnalytics.getInstance(DealListMapActivity.this).reportActivityStart(this);
        }
    }

    /**
     * On each resume the logo is sized and loaded, a view event is tracked, the drawer items are
     * matched to the user's business role, the requested first search runs, and the map is
     * requested while it does not exist yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        rebrandAppLogo();

        try {
            // The view event is sent only when a tracking domain is configured.
            if (MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
                LorbelixTracker tracker = Lorbelix.getInstance(this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
                LorbelixEvent event = new LorbelixEvent("appview");
                event.setEventProperty("view", "DealListMapActivity");
                event.setEventProperty("title", "Deal List Map Activity");
                event.setEventProperty("domain", "app-domain.example");
                event.setEventProperty("version", "android");
                tracker.trackEvent(event);
            }

            // The drawer arrays are global, so adding or removing Admin here changes them for
            // every screen that reads them. A business user gets a blank separator entry with icon
            // 0 followed by Admin; other users lose the last two entries when Admin is present,
            // taken as Admin and its separator.
            ArrayList<Integer> aIconList = new ArrayList<Integer>(Arrays.asList(MyGlobalApp.mDrawerImageIcons));
            ArrayList<String> aItemList =new ArrayList<String>(Arrays.asList(MyGlobalApp.mDrawerItems));
            if(MyGlobalApp.mLoginGlobalUser.getBusinessID() > 0) {
                if(!aItemList.contains("Admin")) {
                    aItemList.add("");
                    aIconList.add(0);
                    aItemList.add("Admin");
                    aIconList.add(R.drawable.slide_menu_admin);
                    MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
                    MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
                }
            } else {
                if(aItemList.contains("Admin")) {
                    aItemList.remove(aItemList.size()-1);
                    aIconList.remove(aIconList.size()-1);
                    aItemList.remove(aItemList.size()-1);
                    aIconList.remove(aIconList.size()-1);
                    MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
                    MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
                }
            }
            if (mEnableGoogleAnalytics) {
                mTracker.setScreenName("DealListMapActivity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The drawer list is redrawn after its arrays may have changed.
        mDrawerListViewArrayAdapter.notifyDataSetChanged();

        // The flag is cleared before the search so it runs once per request.
        if (MyGlobalApp.REFRESH_REDEEM_DEAL) {
            MyGlobalApp.REFRESH_REDEEM_DEAL = false;
            searchDealListResult();

        }

        // Called on every resume; it does nothing once the map has been delivered.
        initilizeMap();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Leaving the screen closes the refine panel and, if the search panel is open, hides the
     * keyboard and that panel, so the screen comes back showing results.
     */
    @Override
    protected void onStop() {
        if (mEnableGoogleAnalytics) {
            GoogleAnalytics.getInstance(DealListMapActivity.this).reportActivityStop(this);
        }
        mRefineContainerLayout.setVisibility(View.GONE);
        mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
        if(mSearchContainerLayout.getVisibility() == View.VISIBLE){
            InputMethodManager imm = (InputMethodManager)getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchKeyworkEditText.getWindowToken(), 0);
            mSearchContainerLayout.setVisibility(View.INVISIBLE);
            mViewContainerLayout.setVisibility(View.VISIBLE);
        }

        super.onStop();
    }

    /**
     * Re-locks portrait and applies the same full-screen rule as onCreate before passing the
     * change on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Checks the orientation of the screen
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Acts only on a successful speech recognizer result under request code 1234; every other
     * result, including the profile screen's, just reaches the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 49374) {

        }else if( requestCode == 1234 && resultCode == RESULT_OK) {
            // The first match is used: runs of spaces collapse to one and the text is lowercased
            // with the device locale, so "Pizza  Near Me" becomes "pizza near me". It becomes the
            // global keyword and is saved before the search; an empty result starts no search.
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String recordedText = matches.get(0).replaceAll(" +", " ");
            recordedText = recordedText.toLowerCase(Locale.getDefault());
            MyGlobalApp.mSearchKeyword = recordedText;
            mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
            MyGlobalApp.saveSearchKeyword();
            mSearchKeyworkEditText.clearFocus();
            hideKeyboard();

            if (MyGlobalApp.mSearchKeyword != null && MyGlobalApp.mSearchKeyword.length() > 0){
                mShowAllClicked = false;
                searchDealListResult();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first closes the refine panel. If the search panel is open it only closes that;
     * otherwise a map mode is reset to list and saved, then the activity finishes. Back is always
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mRefineContainerLayout.setVisibility(View.GONE);
            mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
            if (mSearchContainerLayout.getVisibility() == View.VISIBLE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchKeyworkEditText.getWindowToken(), 0);
                mSearchContainerLayout.setVisibility(View.INVISIBLE);
                mViewContainerLayout.setVisibility(View.VISIBLE);
            } else {
                if (1 == MyGlobalApp.mImprintViewModeType) {
                    MyGlobalApp.mImprintViewModeType = 0;
                    mMapListflipButton.setImageResource(R.drawable.view_selector_list);
                    mapviewContainerLayout.setVisibility(View.INVISIBLE);
                    dealimprintSearchListView.setVisibility(View.VISIBLE);
                    MyGlobalApp.setImprintViewMode();
                }
                finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // The search key runs a search and is still passed on to the superclass.
            mShowAllClicked = false;
            searchDealListResult();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Launches the recognizer with free-form language and an example prompt; its answer comes back
     * to onActivityResult under request code 1234. The spinner shown by the mic tap is hidden
     * right after the launch.
     */
    final Runnable mVoiceRecognitionTask = new Runnable() {
        @Override
        public void run() {
            // These are the Recognizer Intent extras
            String defaultKeywordValue = "Restaurants";
            Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, String.format(Locale.getDefault(), "Example: %s", defaultKeywordValue));
            startActivityForResult(speechRecognizerIntent, 1234);
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };
    
    /**
     * Looks up the platform status bar dimension by name and returns its size in pixels, or 0 when
     * the system has no such resource.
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
     * Starts a fetch of url on a new thread unless there is no connection. Without one the dialog
     * shows once, the spinner hides, the list is re-enabled and isRetrievingData stays false,
     * which the paging code uses to roll back its page. With one, isRetrievingData is set on the
     * calling thread before the thread starts, so an immediate second request sees it.
     */
    public void updateResponseSearchResultDataAsyn(String url) {
        final String reponseUrl = url;
        if(!checkInternetConnection()){
            try {
                if (!internetConnectionAlertDialog.isShowing() && !isFinishing()) {
                    internetConnectionAlertDialog.show();
                }
            } catch (Exception e) {
            }
            mProgressbar.setVisibility(View.INVISIBLE);
            dealimprintSearchListView.setEnabled(true);
        } else {
            isRetrievingData = true;
            new Thread() {
                public void run() {
                    try {
                        // getResponseDealResultData posts its list assignment before this post, so
                        // on the single main-thread queue the new list is in place when the finish
                        // runnable runs.
                        getResponseDealResultData(reponseUrl);
                        mAppDataHandler.post(mDealListFinishUpdateResults);
                    } catch (Exception e) {
                        // Failure path: the flag and controls are restored on the main thread and
                        // the list is left as it was.
                        mAppDataHandler.post(new Runnable() {
                            public void run() {
                                isRetrievingData = false;
                                mProgressbar.setVisibility(View.INVISIBLE);
                                dealimprintSearchListView.setEnabled(true);
                            }
                        });
                    }
                }
            }.start();
        }
    }
    
    /**
     * Runs on the fetch thread: downloads url with GET and the app timeout, reads it as text in
     * the app charset and turns the "ads" array into ImprintADDeal objects, setting
     * mMaxTotalDealCount from "numads". The list is handed to the main thread by posting an
     * assignment to mImprintCouponList; nothing is posted when the response has no ads or fails
     * before the list exists.
     */
    public void getResponseDealResultData(String url) {
        ArrayList<ImprintADDeal> parsedList = null;
        try {
            URL zipURL = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) zipURL.openConnection();
            // The same timeout applies to connecting and to each read.
            urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();

            String result = IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET);
            JSONObject jsonDictionary = new JSONObject(result);
            mMaxTotalDealCount = jsonDictionary.getInt("numads");
            JSONArray jsonArray = jsonDictionary.getJSONArray("ads");
            // An empty or missing array leaves parsedList null, so the list the caller set stays
            // as it is; after a new search that is an empty list, which leads to the no-deals
            // alert.
            if (jsonArray != null && jsonArray.length() > 0) {
                parsedList = new ArrayList<ImprintADDeal>();

                // Keys read after has() are optional with defaults; "adid", "adtype" and
                // "lastmodified" are read directly and throw when absent. Any exception ends the
                // loop, and deals parsed before it are still posted.
                for (int kk = 0; kk < jsonArray.length(); kk++) {
                    JSONObject couponDictionary = jsonArray.getJSONObject(kk);
                    int businessID = 0;
                    if(couponDictionary.has("id")) {
                        businessID = couponDictionary.getInt("id");
                    }
                    int headingID = 0;
                    if(couponDictionary.has("headingid")) {
                        headingID = couponDictionary.getInt("headingid");
                    }
                    int bookID = 0;
                    if(couponDictionary.has("bookid")) {
                        bookID = couponDictionary.getInt("bookid");
                    }

                    String imprintName = null;
                    if(couponDictionary.has("name")) {
                        // &nbsp; entities are removed, not turned into spaces, and the result
                        // trimmed; the heading gets the same treatment.
                        imprintName = couponDictionary.getString("name").replaceAll("&nbsp;", "").trim();
                    }

                    String imprintHeaderName = null;
                    if(couponDictionary.has("heading")) {
                        imprintHeaderName = couponDictionary.getString("heading").replaceAll("&nbsp;", "").trim();
                    }

                    String imprintphone = null;
                    if(couponDictionary.has("phone")) {
                        imprintphone = couponDictionary.getString("phone");
                    }

                    String headline = null;
                    if(couponDictionary.has("headline")) {
                        headline = couponDictionary.getString("headline");
                    }

                    String couponDescription = null;
                    if(couponDictionary.has("copytext")) {
                        couponDescription = couponDictionary.getString("copytext");
                    }

                    String couponStartDate = null;
                    if(couponDictionary.has("startdate")) {
                        couponStartDate = couponDictionary.getString("startdate");
                    }

                    String couponExpirationtDate = null;
                    if(couponDictionary.has("enddate")) {
                        couponExpirationtDate = couponDictionary.getString("enddate");
                    }

                    int dealid = couponDictionary.getInt("adid");
                    int dealtypeid = -1;
                    if(couponDictionary.has("adtypeid")) {
                        dealtypeid = couponDictionary.getInt("adtypeid");
                    }
                    String dealtype = couponDictionary.getString("adtype");
                    boolean hasQR = false;
                    // A positive number counts as true; zero, a negative value or a missing key
                    // gives false.
                    if(couponDictionary.has("hasqr")) {
                        if (couponDictionary.getInt("hasqr") > 0) {
                            hasQR = true;
                        } else {
                            hasQR = false;
                        }
                    }
                    boolean isSponsered = false;
                    // Same positive-means-true rule for sponsored deals.
                    if(couponDictionary.has("sponsored")) {
                        if (couponDictionary.getInt("sponsored") > 0) {
                            isSponsered = true;
                        } else {
                            isSponsered = false;
                        }
                    }

                    // Falls back to "book" when "searchcities" is missing or empty; a book value
                    // of NONE, in any letter case, means no city.
                    String searchcity = null;
                    if(couponDictionary.has("searchcities")) {
                        searchcity = couponDictionary.getString("searchcities");
                    }
                    if((searchcity == null || searchcity.length() == 0) && couponDictionary.has("book")) {
                        searchcity = couponDictionary.getString("book");
                        if(searchcity != null && searchcity.equalsIgnoreCase("NONE")) {
                            searchcity = null;
                        }
                    }
                    String lastmodified = couponDictionary.getString("lastmodified");
                    // -1 marks an unknown distance; the list then hides the distance label and the
                    // deal gets no map pin.
                    double couponDistance = -1;
                    if(couponDictionary.has("distance")) {
                        couponDistance = couponDictionary.getDouble("distance");
                    }

                    String address = null;
                    if(couponDictionary.has("address")) {
                        address = couponDictionary.getString("address");
                    }
                    String city = null;
                    if(couponDictionary.has("city")) {
                        city = couponDictionary.getString("city");
                    }

                    String state = null;
                    if(couponDictionary.has("state")) {
                        state = couponDictionary.getString("state");
                    }
                    // City and state are joined with a space, so Springfield and IL give
                    // "Springfield IL"; either alone is used as is, and both missing give null.
                    String cityZip = city;
                    if(city == null || city.length() == 0) {
                        cityZip = state;
                    } else {
                        if(state != null && state.length() > 0) {
                            cityZip = String.format("%s %s", city, state);
                        }
                    }

                    // NaN marks a missing coordinate, so a deal with only one of the two keys gets
                    // no pin.
                    double latitude = Double.NaN;
                    double longitude = Double.NaN;
                    if(couponDictionary.has("lat")) {
                        latitude = couponDictionary.getDouble("lat");
                    }
                    if(couponDictionary.has("lng")) {
                        longitude = couponDictionary.getDouble("lng");
                    }

                    // A deal gets a pin index only with a known distance and both coordinates.
                    // Indices come from dataAnnotationNumber, which only a new search resets, so
                    // numbering runs on across pages.
                    int geoLocationIndex = -1;
                    String geoLocation = null;
                    if(couponDistance >= 0 && !Double.isNaN(latitude) && !Double.isNaN(longitude) ) {
                        // Locale.US keeps a decimal point whatever the device locale, so 12.5 and
                        // -3.25 become "12.500000,-3.250000".
                        geoLocation = String.format(Locale.US, "%f,%f", latitude, longitude);
                        geoLocationIndex = dataAnnotationNumber;
                        dataAnnotationNumber++;
                    }

                    boolean userRequired = false;
                    if(couponDictionary.has("loginrequired")) {
                        if (couponDictionary.getInt("loginrequired") > 0) {
                            userRequired = true;
                        } else {
                            userRequired = false;
                        }
                    }

                    // Both levels come from the same "level" key; when it is missing the sublevel
                    // defaults to 1 and the redeemed level to 0.
                    int sublevelID = 1;
                    if(couponDictionary.has("level")) {
                        sublevelID = couponDictionary.getInt("level");
                    }

                    int redeemedlevelID = 0;
                    if(couponDictionary.has("level")) {
                        redeemedlevelID = couponDictionary.getInt("level");
                    }

                    String dealImageURL = null;
                    if(couponDictionary.has("imagehref")) {
                        dealImageURL = couponDictionary.getString("imagehref");
                    }
                    // -1 marks an image size the response did not give.
                    int width = -1;
                    int height = -1;
                    if(couponDictionary.has("width")) {
                        width = couponDictionary.getInt("width");
                    }

                    if(couponDictionary.has("height")) {
                        height = couponDictionary.getInt("height");
                    }
                    String action = null;
                    String weblink = null;
                    if (couponDictionary.has("action")) {
                        action = couponDictionary.getString("action");
                    }
                    if (couponDictionary.has("url")) {
                        weblink = couponDictionary.getString("url");
                    }

                    ImprintADDeal currentCoupon = new ImprintADDeal(imprintName, imprintHeaderName, imprintphone, address, cityZip,
                            geoLocation, dealid, dealtypeid, headline, couponDescription, couponStartDate, couponExpirationtDate,
                            width, height, dealImageURL, dealtype, hasQR, searchcity, lastmodified, isSponsered, couponDistance,
                            sublevelID, userRequired, redeemedlevelID, businessID, headingID, bookID,
                            latitude, longitude, geoLocationIndex, action, weblink);
                    parsedList.add(currentCoupon);
                }
            }
        } catch(Exception e) {
            // Parsing stops here on the first failure, but a list already started is still posted
            // below.
            e.printStackTrace();
        }
        // The assignment is posted rather than made here because this method runs off the main
        // thread, while the adapter and map code read mImprintCouponList on it.
        if (parsedList != null) {
            final ArrayList<ImprintADDeal> resultList = parsedList;
            mAppDataHandler.post(new Runnable() {
                public void run() {
                    mImprintCouponList = resultList;
                }
            });
        }
    }

    /**
     * Opens ProfileActivity with myImprint as a bundle plus PageSearchType 0, then hides the
     * spinner; it has to run on the main thread with myImprint already set.
     */
    final Runnable mPopImprintProfile = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent (DealListMapActivity.this, ProfileActivity.class);
            Bundle b = myImprint.toBundle();
            b.putInt("PageSearchType", 0); //Normal view mode
            intent.putExtras(b);
            startActivity(intent);
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Runs on the main thread after each fetch: clears the fetch flag, gives a new adapter a copy
     * of the fetched deals, redraws the markers around the current deal, restores the view mode
     * and scroll position, and shows an alert when list mode has no deals.
     */
    final Runnable mDealListFinishUpdateResults = new Runnable() {
        public void run() {
            isRetrievingData = false;
            // The old adapter's list is emptied and replaced by a fresh copy, so clearing never
            // touches mImprintCouponList and the new adapter owns its own list.
            mAdapterImprintCouponList.clear();
            mAdapterImprintCouponList = new ArrayList<ImprintADDeal>(mImprintCouponList);
            islAdapter = new CouponSearchListAdapter(mAdapterImprintCouponList);
            islAdapter.notifyDataSetChanged();
            dealimprintSearchListView.setOnItemClickListener(islAdapter);
            dealimprintSearchListView.setAdapter(islAdapter);
            dealimprintSearchListView.setOnTouchListener(DealListMapActivity.this);
            dealimprintSearchListView.requestLayout();
            // Markers are drawn from mImprintCouponList, whose positions match the adapter's copy,
            // so a marker's stored index is also its row.
            createMapView(mImprintCouponList, mSelectedCouponIndex);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            dealimprintSearchListView.setEnabled(true);
            if(MyGlobalApp.mImprintViewModeType ==  0) { //List
                mMapListflipButton.setImageResource(R.drawable.view_selector_list);
                mapviewContainerLayout.setVisibility(View.INVISIBLE);
                dealimprintSearchListView.setVisibility(View.VISIBLE);
            } else { //Map
                mMapListflipButton.setImageResource(R.drawable.view_selector_map);
                mapviewContainerLayout.setVisibility(View.VISIBLE);
                dealimprintSearchListView.setVisibility(View.INVISIBLE);
            }
            // The list is rebuilt from scratch, so setSelection puts the reader back on the last
            // current row; after a new search that is row 0.
            dealimprintSearchListView.setSelection(mPrevScrolledDealIndex);
            // The alert appears only in list mode. Nearby uses an around-me wording and the other
            // sorts a not-found wording; for one publisher id the word notifications replaces
            // deals.
            if(MyGlobalApp.mImprintViewModeType == 0 && (mImprintCouponList == null || mImprintCouponList.size() == 0)) {
                String popupMessage;
                if(mRefineOptionIndex  == 0 ) {
                    if(1015 == MyGlobalApp.PUB_ID) {
                        popupMessage = "No notifications around me\nPlease try it later.";
                    } else {
                        popupMessage = "No deals around me\nPlease try it later.";
                    }
                } else {
                    if(1015 == MyGlobalApp.PUB_ID) {
                        popupMessage = "No notifications found!\nPlease try it again.";
                    } else {
                        popupMessage = "No deals found!\nPlease try it again.";
                    }

                }
                if (!isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(DealListMapActivity.this).create();
                    alertDialog.setMessage(popupMessage);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // After a not-found result with a non-nearby sort, OK reopens the
                            // search panel through the header search button.
                            if (mRefineOptionIndex > 0) { //onclick search button
                                mStickyHeaderSearch.performClick();
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };

    public void searchImprintResultForBox(int bottomLeftLatitudeE6, int bottomLeftLongitudeE6, int topRightLatitudeE6, int topRightLongitudeE6) {
    }

    /**
     * Starts a fresh search from the current keyword, sort and Show All state. It resets paging,
     * pin numbering, selection and box search, empties the deal list, builds mDataRetrievedURL and
     * starts a fetch unless one is already running, in which case only the spinner is hidden. Any
     * exception hides the spinner and drops the search.
     */
    public void searchDealListResult() {
        try {
            mSearchKeyworkEditText.clearFocus();
            hideKeyboard();
            if (!IP_Methods.isLocationEnabled(DealListMapActivity.this)) {
                MyGlobalApp.mHasShownNoLocationAlert = true;
            }
            // A nearby search without location shows an alert and stops; when the activity is
            // finishing no alert is shown and the search goes ahead.
            if ((mRefineOptionIndex  == 0 ) && MyGlobalApp.mHasShownNoLocationAlert) {
                //============Prompt alert=====================================================
                mProgressbar.setVisibility(View.VISIBLE);
                String msg = "Your location was not found. All distance-based features have been turned off. Please turn Location Services on!";
                if (!isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(DealListMapActivity.this).create();
                    alertDialog.setMessage(msg);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                    mProgressbar.setVisibility(View.INVISIBLE);
                    return;
                }
            }
            mProgressbar.setVisibility(View.VISIBLE);
            mSearchContainerLayout.setVisibility(View.INVISIBLE);
            mViewContainerLayout.setVisibility(View.VISIBLE);
            // A new search starts at page 0 and pin numbering at 0, so pins restart from the first
            // letter icon.
            currentPageNumber = 0;
            dataAnnotationNumber = 0;
            // With box search off, createMapView fits the camera to the new markers.
            mIsBoxSearch = false;
            mIsListAnimating = false;
            mIsSearchAnimating = false;
            mSelectedCouponIndex = -1;
            mPrevScrolledDealIndex = 0;
            if(mImprintCouponList != null) {
                mImprintCouponList.clear();
            }
            mImprintCouponList = new ArrayList<ImprintADDeal>();
            String sortParameter = "distance";
            String radiusConstraints = "";
            String userConstraints = "";
            String searchConstraints = "";
            // A logged-in user id adds &userid; an id of 0 or less adds nothing.
            if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
                userConstraints = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
            }
            // Show All sends neither radius nor keyword. Otherwise the radius goes out only for
            // the nearby sort with a positive radius, and the keyword only when non-empty, trimmed
            // and URL-encoded in the app charset, so "pizza place" becomes "pizza+place".
            if (! mShowAllClicked) {
                if (mRefineOptionIndex == 0 && MyGlobalApp.dealssearchradius > 0) {
                    radiusConstraints = String.format(Locale.US, "&radius=%f", MyGlobalApp.dealssearchradius);
                }

                String searchparameter = mSearchKeyworkEditText.getText().toString();
                if (searchparameter != null && searchparameter.length() > 0) {
                    searchConstraints = String.format("&search=%s", URLEncoder.encode(searchparameter.trim(), MyGlobalApp.ENCODING_CHARSET));
                }
            }
            // Nearby and relevance both send sort=distance; only A to Z sends alpha.
            if ( 1  == mRefineOptionIndex ) { //relevance
                sortParameter = "distance";
            } else if ( 2 == mRefineOptionIndex) { //A to Z
                sortParameter = "alpha";
            }

            // Home coordinates are stored as degrees times one million, so 12500000 becomes
            // 12.500000; Locale.US keeps a decimal point in the URL.
            String latLongConstraints = String.format(Locale.US, "&lat=%f&lng=%f",
                    MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6, MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6);
            // Parameters follow a fixed order: publisher, app id, user, sort, position, radius,
            // key and keyword; optional parts that are empty leave nothing in the URL.
            mDataRetrievedURL = String.format(Locale.US, "%s?action=get&adtypeid=2&pubid=%d&appid=%d%s&sort=%s%s%s&key=%s%s&n=100000",
                    "https://api.ad-search.example/api/ixsatro/index.php", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID, userConstraints, sortParameter, latLongConstraints, radiusConstraints, MyGlobalApp.mDealSearchKey, searchConstraints);

            Log.e("Deal Search URL", mDataRetrievedURL);

            // The list stays hidden until the finish step shows the container for the current
            // mode.
            dealimprintSearchListView.setVisibility(View.INVISIBLE);
            // A search made while a fetch is running builds the URL but sends nothing.
            if (!isRetrievingData) {
                dealimprintSearchListView.setEnabled(false);

                // The search event carries the keyword, home location string and request URL when
                // a tracking domain is configured.
                if (MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
                    LorbelixTracker tracker = Lorbelix.getInstance(this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
                    LorbelixEvent event = new LorbelixEvent("search");
                    event.setEventProperty("view", "DealListMapActivity");
                    event.setEventProperty("title", "Deal for " + mSearchKeyworkEditText.getText().toString());
                    event.setEventProperty("city", MyGlobalApp.mDefaultHomeLocationString);
                    event.setEventProperty("url", mDataRetrievedURL);
                    event.setEventProperty("domain", "app-domain.example");
                    event.setEventProperty("version", "android");
                    tracker.trackEvent(event);
                }

                updateResponseSearchResultDataAsyn(mDataRetrievedURL);
            } else {
                mProgressbar.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * List adapter over a fixed deal list that also handles row taps. Rows reuse a
     * ViewCouponListHolder stored under R.id.tag_coupon, so each bind sets or hides every field; a
     * field left alone would show the previous deal's value on a reused row.
     */
    class CouponSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private final ArrayList<ImprintADDeal> mItems;
        private final LayoutInflater mInflater;

        public CouponSearchListAdapter(ArrayList<ImprintADDeal> items) {
            mItems = items;
            mInflater = (LayoutInflater) DealListMapActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // A null list counts as empty.
            return mItems == null ? 0 : mItems.size();
        }

        /**
         * Returns the position itself, not the deal; onItemClick reads mItems directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            IP_Classes.ViewCouponListHolder holder;
            if (v == null) {
                // A new row is inflated and its views looked up once; recycled rows take the
                // holder from their tag.
                v = mInflater.inflate(R.layout.deal_list_row, null);
                holder = new IP_Classes.ViewCouponListHolder();
                holder.titleView = (TextView) v.findViewById(R.id.imprint_Title_TextView);
                holder.headlineView = (TextView) v.findViewById(R.id.coupon_headline);
                holder.descriptionView = (TextView) v.findViewById(R.id.coupon_description);
                holder.expirationDateView = (TextView) v.findViewById(R.id.coupon_expirationdate);
                holder.imprintDistanceView = (TextView) v.findViewById(R.id.imprint_Distance_TextView);
                holder.categoryView = (TextView) v.findViewById(R.id.imprint_category); //Departments or Categories
                holder.couponView = (ImageView) v.findViewById(R.id.imprint_coupon);
                holder.saveButton = (ImageView) v.findViewById(R.id.imprint_coupon_save);
                v.setTag(R.id.tag_coupon, holder);
            } else {
                holder = (IP_Classes.ViewCouponListHolder) v.getTag(R.id.tag_coupon);
            }
            // Out-of-range positions return the row without binding it.
            if (position >= 0 && position < mItems.size()) {
                final ImprintADDeal cImprintCoupon = mItems.get(position);
                //No thumnail image for deal banner list
                holder.headlineView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                String couponHeadline =  cImprintCoupon.getHeadline();
                // An empty headline collapses to zero height rather than GONE; the category line
                // below uses the same approach.
                ViewGroup.LayoutParams headlinePa = holder.headlineView.getLayoutParams();
                if(couponHeadline != null && couponHeadline.length() > 0) {
                    holder.headlineView.setText(couponHeadline);
                    headlinePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    headlinePa.height = 0;
                }
                holder.headlineView.setLayoutParams(headlinePa);

                holder.descriptionView.setTypeface(MyGlobalApp.mOpenSanstf);
                String couponDescription =  cImprintCoupon.getDescription();
                if(couponDescription != null && couponDescription.length() > 0) {
                    holder.descriptionView.setText(couponDescription);
                    holder.descriptionView.setVisibility(View.VISIBLE);
                    holder.descriptionView.requestLayout();
                } else {
                    holder.descriptionView.setVisibility(View.GONE);
                }

                holder.expirationDateView.setTypeface(MyGlobalApp.mOpenSansItalictf);
                String couponExpirationdate = cImprintCoupon.getExpireDate();
                // Dates are parsed as yyyy-MM-dd and shown as "Expires MMM dd, yyyy"; an
                // unparsable value is shown as received, without the Expires prefix.
                if(couponExpirationdate != null && couponExpirationdate.length() > 0) {
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
                        Date rdate = format.parse(couponExpirationdate);
                        couponExpirationdate = String.format("Expires %s", formatter.format(rdate));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.expirationDateView.setText(couponExpirationdate);
                    holder.expirationDateView.setVisibility(View.VISIBLE);
                } else {
                    holder.expirationDateView.setVisibility(View.GONE);
                }
                holder.titleView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                // An empty name hides the title line.
                if (cImprintCoupon.getName() != null && cImprintCoupon.getName().length() > 0) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(cImprintCoupon.getName());
                } else {
                    holder.titleView.setVisibility(View.GONE);
                }

                //category/department
                String imprintcategory = cImprintCoupon.getHeading();
                holder.categoryView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                ViewGroup.LayoutParams categoryPa = holder.categoryView.getLayoutParams();
                if(imprintcategory != null && imprintcategory.length() > 0) {
                    holder.categoryView.setText(imprintcategory);
                    categoryPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    categoryPa.height = 0;
                }
                holder.categoryView.setLayoutParams(categoryPa);

                holder.imprintDistanceView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                double imprintDistance = cImprintCoupon.getDistance();
                // Distances under 5000 mi, or under 8046.72 km which is the same length, show two
                // decimals; larger ones show a capped label. 0.005 is added before formatting, so
                // 1.234 shows as 1.24 rather than 1.23.
                if (imprintDistance >= 0) {
                    String distanceDisplay = "8046+ km";
                    if (MyGlobalApp.mShowDistanceMile) {
                        distanceDisplay = "5000+ mi";
                        if (imprintDistance < 5000.0) { //mile
                            distanceDisplay = String.format("%.2f mi",imprintDistance + 0.005);
                        }
                    } else {
                        if (imprintDistance < 8046.72) { //km
                            distanceDisplay = String.format("%.2f km",imprintDistance + 0.005);
                        }
                    }
                    holder.imprintDistanceView.setText(distanceDisplay);
                    holder.imprintDistanceView.setVisibility(View.VISIBLE);
                } else {
                    holder.imprintDistanceView.setVisibility(View.GONE);
                }


                // Save drops any saved copy of this deal for the current user, puts the new one
                // first and saves the whole favorites list. The loop runs backwards so a removal
                // does not shift entries still to be visited. Image width, height and URL are
                // stored as 0, 0 and empty.
                holder.saveButton.setVisibility(View.VISIBLE);
                holder.saveButton.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        for (int i = MyGlobalApp.mFavoriteImprintCouponList.size() - 1 ; i >= 0; i --) {
                            FavoriteImprintCoupon fCoupon = MyGlobalApp.mFavoriteImprintCouponList.get(i);
                            if (fCoupon.getCouponID() == cImprintCoupon.getCouponID() &&
                                    fCoupon.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID() )
                                MyGlobalApp.mFavoriteImprintCouponList.remove(i);
                        }
                        FavoriteImprintCoupon favoriteCoupon = new FavoriteImprintCoupon(
                                cImprintCoupon.getName(),
                                cImprintCoupon.getHeading(),
                                cImprintCoupon.getPhone(),
                                cImprintCoupon.getStreet(),
                                cImprintCoupon.getCityState(),
                                cImprintCoupon.getGeoLocation(),

                                cImprintCoupon.getCouponID(),
                                cImprintCoupon.getCoupontypeID(),
                                cImprintCoupon.getHeadline(),
                                cImprintCoupon.getDescription(),
                                cImprintCoupon.getStartDate(),
                                cImprintCoupon.getExpireDate(),
                                0,
                                0,
                                "",
                                cImprintCoupon.getCouponType(),
                                cImprintCoupon.isHasQR(),
                                cImprintCoupon.getSearchcity(),
                                cImprintCoupon.getLastmodified(),
                                cImprintCoupon.isSponsored(),
                                cImprintCoupon.getDistance(),
                                cImprintCoupon.getSubLevel(),
                                cImprintCoupon.isLoginRequired(),
                                cImprintCoupon.getRedeemedLevel(), MyGlobalApp.mLoginGlobalUser.getUserID());
                        MyGlobalApp.mFavoriteImprintCouponList.add(0, favoriteCoupon);
                        //Save coupon list
                        MyGlobalApp.saveFavoriteCouponList(MyGlobalApp.mFavoriteImprintCouponList);

                        if (!isFinishing()) {
                            AlertDialog alertDialog = new AlertDialog.Builder(DealListMapActivity.this).create();
                            alertDialog.setMessage("Saved successfully!");
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    }
                });
                // Padding is 8 dp on each side except a 44 dp top on the first row; it is set on
                // every bind because rows move between positions. At density 2 that is 16 px and
                // 88 px.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int vLeftPadding = (int)(8 *dm.density);
                int vBottomPadding = (int)(8 *dm.density);
                int vTopPadding = (int)(8 *dm.density);
                if (position == 0) {
                    vTopPadding = (int)(44 *dm.density);
                }
                v.setPadding(vLeftPadding, vTopPadding, vLeftPadding, vBottomPadding);
            }
            return v;
        }

        /**
         * Logs a view and a click, then opens the deal: a "Go to URL" action with a link opens
         * that link, in the in-app web screen when SETTING_SHOW_BANNER_WEBLINK_IN_FRAME is set and
         * in an outside viewer otherwise; other deals open DealRedeemActivity. The log calls share
         * one try, so a failure there skips the later log calls but not the navigation.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
            final ImprintADDeal bImprintCoupon = mItems.get(position);

            try {
                String android_id = Settings.Secure.getString(DealListMapActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                BannerEvent.log( MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, bImprintCoupon.getCouponID(), "log-view", 2,  android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), MyGlobalApp.SEARCH_APP_ID);
                BannerEvent.logClick( MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, bImprintCoupon.getCouponID(), 2,  android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), MyGlobalApp.SEARCH_APP_ID);
                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "191", Integer.toString(myImprint.getImprintID()), bImprintCoupon.getName());
            } catch (final Exception e) {
                e.printStackTrace();
            }

            if ("Go to URL".equalsIgnoreCase(bImprintCoupon.getAction()) && bImprintCoupon.getWeblink() != null && bImprintCoupon.getWeblink().length() > 0) {
                if (MyGlobalApp.SETTING_SHOW_BANNER_WEBLINK_IN_FRAME) {
                    // The web screen's subtitle falls back from name to headline to the link
                    // itself.
                    String webBannerSubTitle = bImprintCoupon.getName();
                    if (webBannerSubTitle == null || webBannerSubTitle.length() == 0) {
                        webBannerSubTitle = bImprintCoupon.getHeadline();
                    }
                    if (webBannerSubTitle == null || webBannerSubTitle.length() == 0) {
                        webBannerSubTitle = bImprintCoupon.getWeblink();
                    }

                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", webBannerSubTitle, 0, "profile_web", "profile_option_bg", bImprintCoupon.getWeblink());
                    Intent intent = new Intent(DealListMapActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bbi = bImprintAccessory.toBundle();
                    bbi.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bbi);
                    startActivity(intent);
                } else {
                    // The link is handed to whatever activity views that URI.
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(bImprintCoupon.getWeblink()));
                    startActivity(viewIntent);
                }
            } else {
                // The redeem screen receives the whole deal as a bundle.
                Intent intent = new Intent(DealListMapActivity.this, DealRedeemActivity.class);
                Bundle b = bImprintCoupon.toBundle();
                intent.putExtras(b);
                startActivity(intent);
            }
        }
    }

    /**
     * True only when there is an active network that is both available and connected; no active
     * network, or a null pointer on the way, gives false.
     */
    private boolean checkInternetConnection() {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        try {
            if (cm.getActiveNetworkInfo() == null)
                connected = false;
            else
                connected = cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
        } catch (NullPointerException e) {}
        return connected;
    }

    /**
     * Returning false leaves every touch to the list's own handling.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Sets up a freshly delivered map: clears it and both marker maps, turns on my-location and
     * the controls, disables rotation, animates to the home location at the default zoom and
     * installs camera, marker and info window listeners. Error is caught too, so a map failure
     * leaves the screen without a map instead of ending it.
     */
    private void createMap() {
        try {
            googleMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMapView.clear();
            marker2ImprintMap.clear();
            imprintIndexMarkerMap.clear();
            googleMapView.setMyLocationEnabled(true);
            googleMapView.getUiSettings().setZoomControlsEnabled(true);

            googleMapView.getUiSettings().setMyLocationButtonEnabled(true);
            googleMapView.getUiSettings().setCompassEnabled(true);
            googleMapView.getUiSettings().setRotateGesturesEnabled(false);
            googleMapView.getUiSettings().setZoomGesturesEnabled(true);

            // Home coordinates are stored times one million; dividing by 1E6 gives degrees.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6, MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6))      // Sets the center of the map to the home location
                    .zoom(MyGlobalApp.Map_ZOoom_Default_Level)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder

            googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            // The listener from getCameraChangeListener turns user moves and zooms into
            // onUpdateMapAfterUserInterection calls.
            googleMapView.setOnCameraChangeListener(getCameraChangeListener());

            // A tap closes the info window already open; tapping that same marker again leaves it
            // closed. Otherwise the tapped deal becomes current and its window opens. Returning
            // true stops the map's default tap handling, so the camera does not move to the
            // marker.
            googleMapView.setOnMarkerClickListener(new OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (lastOpened != null) {
                        lastOpened.hideInfoWindow();
                        // Check if click was on the same marker to hide the info window
                        if (lastOpened.equals(marker)) {
                            lastOpened = null;
                            return true;
                        }
                    }

                    if(marker2ImprintMap.get(marker) != null) {
                        mSelectedCouponIndex = marker2ImprintMap.get(marker);
                    }
                    marker.showInfoWindow();
                    lastOpened = marker;
                    return true;
                }
            });
            // Setting a custom info window adapter for the google map
            googleMapView.setInfoWindowAdapter(new CustomInfoWindowAdapter());
            // Opens the tapped deal's profile with a category list URL built from its name; the
            // marker has to be one drawn by createMapView, whose stored index points into
            // mImprintCouponList.
            googleMapView.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    mSelectedCouponIndex = marker2ImprintMap.get(marker);
                    ImprintADDeal myImprintCoupon = mImprintCouponList.get(mSelectedCouponIndex);
                    mSelectAnnotationIndex = -1;
                    Intent intent = new Intent (DealListMapActivity.this, ProfileActivity.class);
                    Bundle b = myImprintCoupon.toBundle();
                    String imprintCategoryListURL = MyGlobalApp.CreateImprintCategoryListURL(myImprintCoupon.getName(), null);
                    b.putString("LoadingImprintCategoryList", imprintCategoryListURL);
                    intent.putExtras(b);
                    startActivityForResult(intent, 9012);
                }
            });
        } catch (Error e) {
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the fragment added in onCreate for its map; onMapReady stores it, so later calls see a
     * non-null map and do nothing. The map's SurfaceViews are made transparent before the request.
     */
    private void initilizeMap() {
        try {
            if (googleMapView == null) {
                FragmentManager myFM = getSupportFragmentManager();
                // The fragment comes from the fragment_googlemap layout added to the map container
                // in onCreate.
                SupportMapFragment mapFragment = (SupportMapFragment) myFM.findFragmentById(R.id.googlemapview);

                setMapTransparent((ViewGroup) mapFragment.getView());
                mapFragment.getMapAsync(this);
            }
        } catch (Error e) {
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Called when the map is ready. */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is kept for every later marker and camera call; createMap then applies the
        // settings and listeners.
        googleMapView = googleMap;
        if (googleMapView == null) {
            Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }
        createMap();
    }
    
    /**
     * Redraws up to 20 pins for deals around startIndex: the window starts 5 before it and is
     * shifted back so it does not run past the end. With 30 deals and startIndex 25 the first try
     * is 20 to 39, 10 past the end, so it becomes 10 to 29. Deals without a pin index are skipped
     * and do not count toward 20.
     */
    private void createMapView(ArrayList<ImprintADDeal> imprintCouponList, int startIndex) {
        if(googleMapView != null) {
            // A startIndex of -1, meaning no current deal, starts the window at 0.
            int initialValue =  startIndex - 5;
            if(initialValue < 0) {
                initialValue = 0;
            }

            int localAnnotationnumber = 0;
            int finalNumber = initialValue + 20;

            int deltaDiff = 0;
            try{

                if(finalNumber > imprintCouponList.size()) {
                    deltaDiff = finalNumber - imprintCouponList.size();
                }
                initialValue = initialValue - deltaDiff;
                if(initialValue < 0) {
                    initialValue = 0;
                }
                // Old markers and both lookups are cleared together so they stay in step with what
                // is on the map.
                googleMapView.clear();
                marker2ImprintMap.clear();
                imprintIndexMarkerMap.clear();

                LatLngBounds bounds = null;
                ImprintADDeal localimprintCoupon = null;
                int geoIndex;
                for (int i = initialValue; localAnnotationnumber < 20 && i < imprintCouponList.size(); i++) {
                    localimprintCoupon = imprintCouponList.get(i);
                    geoIndex = localimprintCoupon.getGeoLocationIndex();
                    if (localimprintCoupon != null && geoIndex > -1 ) {
                        // Pins cycle through the 26 letter icons: pin index 27 uses 27 % 26 = 1,
                        // the second icon.
                        if(geoIndex > 25) {
                            geoIndex = geoIndex % 26;
                        }
                        int markerReSurceID = markerReSurceIDs[geoIndex];

                        localAnnotationnumber++;

                        String streetAddress = localimprintCoupon.getStreet();
                        String cityAddress = localimprintCoupon.getCityState();
                        String adressInfo;
                        // Street and city go on separate lines of the snippet; either alone is
                        // used as is, and both missing give a null snippet.
                        if(streetAddress == null || streetAddress.length() == 0) {
                            adressInfo = cityAddress;
                        } else {
                            if(cityAddress == null || cityAddress.length() == 0) {
                                adressInfo = streetAddress;
                            } else {
                                adressInfo = String.format("%s\n%s", streetAddress, cityAddress);
                            }
                        }

                        MarkerOptions markerinfo = new MarkerOptions()
                            .position(new LatLng(localimprintCoupon.getLatitude(), localimprintCoupon.getLongitude()))
                            .title(localimprintCoupon.getName()).snippet(adressInfo);
                        markerinfo.icon(BitmapDescriptorFactory.fromResource(markerReSurceID));

                        Marker marker =  googleMapView.addMarker(markerinfo);
                        // Both lookups store the deal's list position i, not its pin index.
                        marker2ImprintMap.put(marker, i);
                        imprintIndexMarkerMap.put(i, marker);
                        
                        // The first pin starts a one-point box and each later pin widens it.
                        if(bounds == null) {
                            LatLng point = new LatLng(localimprintCoupon.getLatitude(), localimprintCoupon.getLongitude());
                            bounds = new LatLngBounds(point, point);
                        } else {
                            bounds = bounds.including(new LatLng(localimprintCoupon.getLatitude(), localimprintCoupon.getLongitude()));
                        }

                    }
                }
                if(!mIsBoxSearch && bounds != null) {
                    // The camera fits all pins with 50 px padding unless the user has already
                    // moved the map.
                    googleMapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                }
            } catch (Error e) {
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the view tree under the map fragment and gives every SurfaceView a fully transparent
     * background; nested groups are handled by recursion.
     */
    private void setMapTransparent(ViewGroup group) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMapTransparent((ViewGroup) child);
            } else if (child instanceof SurfaceView) {
                child.setBackgroundColor(0x00000000);
            }
        }
    }

    /**
     * Handles a finished map move or zoom: clears the zoom flag, makes the current zoom and centre
     * the new reference for the camera listener, and turns the visible region into corner
     * coordinates times one million, truncated, so 40.7128 gives 40712800, before passing them to
     * searchImprintResultForBox.
     */
    @Override
    public void onUpdateMapAfterUserInterection() {
        if ( googleMapView != null ) {
            try{
                isZooming = false;
                previousZoomLevel =  googleMapView.getCameraPosition().zoom;
                gMapCenterPosition = googleMapView.getCameraPosition().target;

                VisibleRegion vr = googleMapView.getProjection().getVisibleRegion();
                double left = vr.latLngBounds.southwest.longitude;
                double top = vr.latLngBounds.northeast.latitude;
                double right = vr.latLngBounds.northeast.longitude;
                double bottom = vr.latLngBounds.southwest.latitude;

                Log.e("Map Moving", String.format(Locale.US, "mapcenter: %f,  %f", gMapCenterPosition.latitude, gMapCenterPosition.longitude));
                Log.e("Map Moving", String.format(Locale.US, "map bottom left: %f,  %f", bottom, left));
                Log.e("Map Moving", String.format(Locale.US, "map top rigth: %f,  %f", top, right));

                // The int cast truncates toward zero, dropping digits past the sixth decimal.
                mBottomLeftLatitudeE6 = (int)(bottom*1000000);
                mBottomLeftLongitudeE6 = (int)(left*1000000);
                mTopRightLatitudeE6 = (int)(top*1000000);
                mTopRightLongitudeE6 = (int)(right*1000000);
                searchImprintResultForBox(mBottomLeftLatitudeE6, mBottomLeftLongitudeE6, mTopRightLatitudeE6, mTopRightLongitudeE6);
            } catch (Error e) {
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Zoom level of the last reference point; -1 means none, and the camera listener compares
     * zooms only when it is above 0.
     */
    private float previousZoomLevel = -1;
    /**
     * Set when a zoom change of at least half a level is seen; cleared when the map update runs.
     */
    private boolean isZooming = false;
    /**
     * Returns a listener that turns camera changes into map update calls. The first change only
     * records centre and zoom; the first one while box search is off also switches it on, so later
     * result loads leave the camera alone. After that an update runs when the centre moves more
     * than 100 dp on screen in either direction, 200 px at density 2, or the zoom differs by at
     * least 0.5 from the recorded level.
     */
    public OnCameraChangeListener getCameraChangeListener()
    {
        return new OnCameraChangeListener()
        {
            @Override
            public void onCameraChange(CameraPosition position)
            {
                try{
                    if(gMapCenterPosition == null) {
                        gMapCenterPosition =  googleMapView.getCameraPosition().target;
                        previousZoomLevel =  googleMapView.getCameraPosition().zoom;
                        Log.e("Reset map zoom", "======================================");
                    } else {
                        if(!mIsBoxSearch) {
                            gMapCenterPosition =  googleMapView.getCameraPosition().target;
                            previousZoomLevel =  googleMapView.getCameraPosition().zoom;
                            mIsBoxSearch = true;
                            Log.e("Reset map box zoom", "======================================");
                        } else {
                            // Both centres are projected to screen pixels, so the threshold is a
                            // distance on screen rather than on the map.
                            Projection projection  = googleMapView.getProjection();
                            LatLng mapCenterPosition =  googleMapView.getCameraPosition().target;
                            Point screenPosition = projection.toScreenLocation(mapCenterPosition);
                            Point screenPosition2 = projection.toScreenLocation(gMapCenterPosition);
                            double MOVE_DISTANCE = 100.0f * mScreenMetrics.density;
                            double intervalX = Math.abs(screenPosition.x - screenPosition2.x);
                            double intervalY = Math.abs(screenPosition.y - screenPosition2.y);
                            Log.e("map zoom", previousZoomLevel + " : " + position.zoom);
                            Log.e("map move", intervalX + " : " + intervalY);
                            if (intervalX > MOVE_DISTANCE || intervalY > MOVE_DISTANCE)   {
                                onUpdateMapAfterUserInterection();
                            } else {
                                if (previousZoomLevel > 0 && previousZoomLevel != position.zoom) {
                                    if(Math.abs(position.zoom - previousZoomLevel) >= 0.5) {
                                        isZooming = true;
                                    }
                                }
                                if(isZooming) {
                                    onUpdateMapAfterUserInterection();
                                }
                            }
                        }
                    }
                } catch (Error e) {
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Marker whose info window the tap handler last opened, or null; a second tap on it closes the
     * window.
     */
    Marker lastOpened = null;
    /**
     * Twenty-six pin icons, one per letter, chosen by pin index modulo 26 in createMapView.
     */
    private int[] markerReSurceIDs = {R.drawable.pin_a,	R.drawable.pin_b,  R.drawable.pin_c, R.drawable.pin_d, R.drawable.pin_e, R.drawable.pin_f,	R.drawable.pin_g,
            R.drawable.pin_h, R.drawable.pin_i, R.drawable.pin_j, R.drawable.pin_k,	R.drawable.pin_l,	R.drawable.pin_m, R.drawable.pin_n, R.drawable.pin_o,  R.drawable.pin_p,
            R.drawable.pin_q,  R.drawable.pin_r,  R.drawable.pin_s,  R.drawable.pin_t, R.drawable.pin_u, R.drawable.pin_v,	R.drawable.pin_w, R.drawable.pin_x,	R.drawable.pin_y, R.drawable.pin_z};

    /**
     * Fills one view, inflated once, with the marker's title and snippet; null values show as
     * empty text. Returning null from getInfoWindow keeps the map's default window frame around
     * this content.
     */
    private class CustomInfoWindowAdapter implements InfoWindowAdapter {
        private View view;

        public CustomInfoWindowAdapter() {
            view = getLayoutInflater().inflate(R.layout.custom_marker_info_window, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            String title = marker.getTitle();
            TextView titleUi = ((TextView) view.findViewById(R.id.title));
            titleUi.setTypeface(MyGlobalApp.mOpenSansBoldtf);
            if (title != null) {
                titleUi.setText(title);
            } else {
                titleUi.setText("");
            }

            String snippet = marker.getSnippet();
            TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
            snippetUi.setTypeface(MyGlobalApp.mOpenSanstf);
            if (snippet != null) {
                snippetUi.setText(snippet);
            } else {
                snippetUi.setText("");
            }
            return view;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }

    /**
     * Sizes the header logo to App_Logo_Height dp tall with a width that keeps the image's aspect:
     * a 300 by 100 px image at 40 dp and density 2 gets 80 px height and 300 * 40 * 2 / 100 = 240
     * px width. The image is a bundled resource when the setting names one, a download otherwise,
     * or the default logo for the start location when no setting exists.
     */
    public void rebrandAppLogo() {//for rebranding app logo
        try {
            RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * dm.density);
            if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
                if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
                    // The bitmap is decoded only to read its size; the view then loads the same
                    // resource itself.
                    Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                    sticky_applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density / logoBitMap.getHeight());
                    mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                } else {
                    final DisplayMetrics final_dm = dm;
                    // For a downloaded logo the size is set again in the load callback from the
                    // loaded bitmap's own dimensions.
                    ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mSkickyLogoImageView, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            mSkickyLogoImageView.setImageBitmap(loadedImage);
                            RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
                            sticky_applogoPa.width = (int) (loadedImage.getWidth() * MyGlobalApp.App_Logo_Height * final_dm.density / loadedImage.getHeight());
                            sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * final_dm.density);
                            mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
                        }
                    });
                }
            } else {
                // Without a company image setting the logo comes from the default logo table keyed
                // by the start search location.
                Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
                sticky_applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density / logoBitMap.getHeight());
                mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
            }
            mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
        } catch (Exception oe) {
            oe.printStackTrace();
        }
    }

    /**
     * Estimates the list's scroll offset in pixels: the part of the first visible row above the
     * top plus the cached heights of all earlier rows. With cached heights 200, 180 and 150 for
     * rows 0 to 2, first visible row 3 and its top at -40, the result is 40 + 530 = 570.
     */
    private int getScroll() {
        View c = (View)dealimprintSearchListView.getChildAt(0);
        int scrollY = - c.getTop();
        listViewItemHeights.put(dealimprintSearchListView.getFirstVisiblePosition(), c.getHeight());
        // Rows whose height was never cached add nothing, so the estimate can fall short after a
        // jump.
        for (int i = 0; i < dealimprintSearchListView.getFirstVisiblePosition(); ++i) {
            if (listViewItemHeights.get(i) != null) {
                scrollY += listViewItemHeights.get(i);
            }
        }
        return scrollY;
    }

    /**
     * Hides the soft keyboard tied to the keyword field's window.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mSearchKeyworkEditText.getWindowToken(), 0);
    }


    /**
     * Downloads url and builds an Imprint for the first entry in "l" whose "n" equals businessname
     * ignoring case and that yields at least one element; matching entries without elements are
     * passed over. It returns null when "lct" is 0, nothing qualifies or any exception occurs, and
     * it blocks on the network while reading.
     */
    public Imprint getBusinessImprintData(String businessname, String url) {
        try {
            URL zipURL = new URL(url);
            URLConnection ucon = zipURL.openConnection();
            ucon.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            ucon.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            InputStream inputStream = ucon.getInputStream();

            String result = IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET);
            JSONObject jsonDictionary = new JSONObject(result);
            if (jsonDictionary.getInt("lct") > 0) {
                JSONArray jsonArray = jsonDictionary.getJSONArray("l");
                for(int i = 0; i < jsonArray.length(); i ++) {
                    JSONObject imprintDictionary = jsonArray.getJSONObject(i);
                    // The name is normalised the same way as the search name before comparing,
                    // with &nbsp; turned into a space and the result trimmed.
                    String imprintName = imprintDictionary.getString("n").replaceAll("&nbsp;", " ").trim();
                    if(businessname.equalsIgnoreCase(imprintName)) {
                        // Relative image, coupon, menu, ad, video and file paths below are all
                        // turned into full URLs on this server under /sys/.
                        final String server_URL = MyGlobalApp.SearchImageServerURL;

                        String imprintHeaderName = imprintDictionary.getString("h").replaceAll("&nbsp;", " ").trim();
                        boolean isVerified = false;
                        if (imprintDictionary.has("verified")) {
                            String verifiedString = imprintDictionary.getString("verified");
                            if (verifiedString != null && verifiedString.equals("1"))
                                isVerified = true;
                        }
                        String imprintListingID = null;
                        if (imprintDictionary.has("listingid")) {
                            imprintListingID = imprintDictionary.getString("listingid");
                        }
                        String imprintSlogan = null;
                        String imprintDescription = null;
                        String imprintProfileBanner = null; //Not used
                        int premiumLevel = -1;
                        // -1 means the response gave no premium level.
                        if (imprintDictionary.has("e")) { //Premium level
                            premiumLevel = imprintDictionary.getInt("e");
                        }

                        int imprintSectionID = 0;
                        int imprintID = 0;
                        boolean hideReview = false;
                        if (imprintDictionary.has("s")) { //Section ID
                            imprintSectionID = imprintDictionary.getInt("s");
                        }

                        if (imprintDictionary.has("id")) { //Imprint ID
                            imprintID = imprintDictionary.getInt("id");
                        }

                        if(imprintDictionary.has("noreviews")) {
                            if (imprintDictionary.getInt("noreviews") > 0) {
                                hideReview = true;
                            } else {
                                hideReview = false;
                            }
                        }

                        double imprintDistance = -1;
                        // A trailing + is dropped before parsing, so "25+" gives 25 times
                        // mLengthFactor; a value that does not parse throws and the whole lookup
                        // returns null.
                        if (imprintDictionary.has("d")) {
                            String distanceString = imprintDictionary.getString("d");
                            if (distanceString.endsWith("+")) {
                                distanceString = distanceString.substring(0, distanceString.length() - 1 );
                            }
                            imprintDistance = Double.parseDouble(distanceString) * MyGlobalApp.mLengthFactor;
                        }


                        //========================================Element List ==========================================
                        int imprintGeoLocationIndex = -1;
                        boolean isWebSite = false;
                        boolean hasCoupon = false;
                        boolean hasCreditcard = false;
                        boolean hasCheckbook = false;
                        String imprintWebUrl = null;
                        String imprintLogo = null;
                        String adDescription = null;
                        String imprintEmailAddress = null;
                        ArrayList<String> imprintMenuList = null;
                        String imprintEmailList = null;
                        String imprintWebList = null;
                        String imprintVideoUrl = null;
                        String imprintKeywords = null;
                        String imprintMobileDescription = null; //for short description
                        //social network
                        String imprintFacebookUrl = null;
                        String imprintTwitterUrl = null;
                        String imprintLinkedinUrl = null;
                        String imprintInstagramUrl = null;

                        // The coupon list object stays empty; coupon images are collected as URL
                        // strings below.
                        ImprintCouponList couponList = new ImprintCouponList();
                        if (imprintDictionary.has("logo")) {
                            // A leading slash is dropped and a relative path becomes a full URL on
                            // a host chosen by publisher id or package name. The path is
                            // URL-encoded with + turned into %20, so "logos/my shop.png" becomes
                            // "logos%2Fmy%20shop.png".
                            String imageLogoPath = imprintDictionary.getString("logo");
                            if (imageLogoPath.startsWith("/"))
                                imageLogoPath = imageLogoPath.substring(1);
                            if (!imageLogoPath.startsWith("http://") && !imageLogoPath.startsWith("https://")) {
                                if(3 == MyGlobalApp.PUB_ID || 1030 == MyGlobalApp.PUB_ID || getPackageName().equalsIgnoreCase("com.myyp.www")) {
                                    imprintLogo = String.format("http://www.listing-images.example/profileimages/%s", URLEncoder.encode(imageLogoPath, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                } else {
                                    imprintLogo = String.format("%s/sys/%s", server_URL, URLEncoder.encode(imageLogoPath, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                }
                            }
                        }

                        ArrayList<String> imprintCouponList = new ArrayList<String>();
                        // A "cpns" array wins over a single "cpn"; each value is encoded the same
                        // way, with relative ones prefixed by the server URL and /sys/.
                        if (imprintDictionary.has("cpns")) { //Coupon list
                            JSONArray lCouponList = imprintDictionary.getJSONArray("cpns");
                            for (int j = 0; j < lCouponList.length(); j++) {
                                String couponUrl = lCouponList.getString(j);
                                if (couponUrl != null) {
                                    boolean hasPrefixOfHTTP = couponUrl.startsWith("http://") || couponUrl.startsWith("https://");
                                    if (hasPrefixOfHTTP) {
                                        couponUrl = URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                    } else {
                                        couponUrl = String.format("%s/sys/%s", server_URL, URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                    }
                                    imprintCouponList.add(couponUrl);
                                }
                            }
                        } else if (imprintDictionary.has("cpn")) { //Coupon only one
                            String couponUrl = imprintDictionary.getString("cpn");
                            if (couponUrl != null) {
                                boolean hasPrefixOfHTTP = couponUrl.startsWith("http://") || couponUrl.startsWith("https://");
                                if (hasPrefixOfHTTP) {
                                    couponUrl = URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                } else {
                                    couponUrl = String.format("%s/sys/%s", server_URL, URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                }
                                imprintCouponList.add(couponUrl);
                            }
                        }
                        // hasCoupon is true as soon as one coupon URL was collected.
                        if (imprintCouponList != null && imprintCouponList.size() > 0)
                            hasCoupon = true;

                        if (imprintDictionary.has("menus")) { //Menu list
                            JSONArray lMenuList = imprintDictionary.getJSONArray("menus");
                            imprintMenuList = new ArrayList<String>();
                            for (int j = 0; j < lMenuList.length(); j++) {
                                String menuUrl = lMenuList.getString(j);
                                if (menuUrl != null) {
                                    boolean hasPrefixOfHTTP = (menuUrl.indexOf("http://") > -1 || menuUrl.indexOf("https://") > -1);
                                    if (hasPrefixOfHTTP) {
                                        menuUrl = URLEncoder.encode(menuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                    } else {
                                        menuUrl = String.format("%s/sys/%s", server_URL, URLEncoder.encode(menuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                    }
                                    imprintMenuList.add(menuUrl);
                                }
                            }
                        } else if (imprintDictionary.has("menu")) { //one menu
                            String menuUrl = imprintDictionary.getString("menu");
                            if (menuUrl != null) {
                                imprintMenuList = new ArrayList<String>();
                                boolean hasPrefixOfHTTP = (menuUrl.indexOf("http://") > -1 || menuUrl.indexOf("https://") > -1);
                                if (hasPrefixOfHTTP) {
                                    menuUrl = URLEncoder.encode(menuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                } else {
                                    menuUrl = String.format("%s/sys/%s", server_URL, URLEncoder.encode(menuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                }
                                imprintMenuList.add(menuUrl);
                            }
                        }


                        Boolean isYouTubeVideo = false;
                        // A hosted "video" path wins over a "youtube" value; only the latter sets
                        // isYouTubeVideo.
                        if (imprintDictionary.has("video")) {
                            imprintVideoUrl = String.format("%s/sys/%s", server_URL, URLEncoder.encode(imprintDictionary.getString("video"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                        } else if (imprintDictionary.has("youtube")) {
                            isYouTubeVideo = true;
                            imprintVideoUrl = URLEncoder.encode(imprintDictionary.getString("youtube"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                        }
                        //========================================Video profile data ended==========================================

                        int adImageStartIndex = 0;
                        ArrayList<String> imprintAdImageList = null;
                        // An "ads" array wins; otherwise "a" and then "a2" are each added when
                        // present, and "a2" is read only when "a" exists.
                        if (imprintDictionary.has("ads")) { //Ad images
                            JSONArray jAdimageList = imprintDictionary.getJSONArray("ads");
                            imprintAdImageList = new ArrayList<String>();
                            for (int j = 0; j < jAdimageList.length(); j++) {
                                String adImageUrl = jAdimageList.getString(j);
                                if (adImageUrl != null) {
                                    boolean hasPrefixOfHTTP = adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://");
                                    if (hasPrefixOfHTTP) {
                                        adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                    } else {
                                        adImageUrl = String.format("%s/sys/%s", server_URL, URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                    }
                                    imprintAdImageList.add(adImageUrl);
                                }
                            }
                        } else if (imprintDictionary.has("a")) { //one ad image
                            String adImageUrl = imprintDictionary.getString("a");
                            if (adImageUrl != null) {
                                if(adImageStartIndex == 0) {
                                    imprintAdImageList = new ArrayList<String>();
                                }
                                boolean hasPrefixOfHTTP = adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://");
                                if (hasPrefixOfHTTP) {
                                    adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                } else {
                                    adImageUrl = String.format("%s/sys/%s", server_URL, URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                }
                                imprintAdImageList.add(adImageUrl);
                            }

                            if (imprintDictionary.has("a2")) {
                                adImageUrl = imprintDictionary.getString("a2");
                                if (adImageUrl != null) {
                                    if(imprintAdImageList == null) {
                                        imprintAdImageList = new ArrayList<String>();
                                    }
                                    boolean hasPrefixOfHTTP = adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://");
                                    if (hasPrefixOfHTTP) {
                                        adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                    } else {
                                        adImageUrl = String.format("%s/sys/%s", server_URL, URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                    }
                                    imprintAdImageList.add(adImageUrl);
                                }
                            }
                        }
                        //========================================Ad images data ended==========================================

                        if (imprintDictionary.has("desc")) { //Description
                            // The description keeps line breaks as <br> and turns &nbsp; into
                            // spaces; the slogan below removes &nbsp; instead.
                            adDescription = imprintDictionary.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
                            imprintDescription = adDescription;
                        }

                        if (imprintDictionary.has("slogan")) { //Slogan
                            imprintSlogan = imprintDictionary.getString("slogan").replaceAll("&nbsp;", "");
                        }


                        String mmpDecals = null;
                        // The "mmp" value is encoded like the other links, prefixed when relative.
                        if (imprintDictionary.has("mmp")) {
                            mmpDecals = imprintDictionary.getString("mmp");
                            boolean hasPrefixOfHTTP = (mmpDecals.startsWith("http://") || mmpDecals.startsWith("https://"));
                            if (hasPrefixOfHTTP) {
                                mmpDecals = URLEncoder.encode(mmpDecals, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                            } else {
                                mmpDecals = String.format("%s/sys/%s", server_URL, URLEncoder.encode(mmpDecals, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                            }
                        }

                        String socialNetworksUrl = null;
                        if(imprintDictionary.has("facebook")) {
                            String facebookURL = imprintDictionary.getString("facebook");
                            if (facebookURL != null) {
                                if (facebookURL.contains("facebook.com")) {
                                    if (!facebookURL.startsWith("http://") && !facebookURL.startsWith("https://")) {
                                        socialNetworksUrl = String.format("http://%s", facebookURL);
                                    } else {
                                        socialNetworksUrl = facebookURL;
                                    }
                                } else {
                                    socialNetworksUrl = String.format("http://www.facebook.com/%s", facebookURL);
                                }
                            }
                        }
                        if(imprintDictionary.has("twitter")) {
                            String twitterURL = imprintDictionary.getString("twitter");
                            if (socialNetworksUrl == null) {
                                if (twitterURL.contains("twitter.com")) {
                                    socialNetworksUrl = twitterURL;
                                } else {
                                    socialNetworksUrl = String.format("http://www.twitter.com/%s", twitterURL);
                                }
                            } else {
                                if (twitterURL.contains("twitter.com")) {
                                    socialNetworksUrl = String.format("%s|%s", socialNetworksUrl, twitterURL);
                                } else {
                                    socialNetworksUrl = String.format("%s|http://www.twitter.com/%s", socialNetworksUrl, twitterURL);
                                }
                            }
                        }
                        if(imprintDictionary.has("linkedin")) {
                            String linkedinURL = imprintDictionary.getString("linkedin");
                            if(socialNetworksUrl == null) {
                                if (linkedinURL.contains("linkedin.com")) {
                                    socialNetworksUrl = linkedinURL;
                                } else {
                                    socialNetworksUrl = String.format("http://www.linkedin.com/%s", linkedinURL);
                                }
                            } else {
                                if (linkedinURL.contains("linkedin.com")) {
                                    socialNetworksUrl = String.format("%s|%s", socialNetworksUrl, linkedinURL);
                                } else {
                                    socialNetworksUrl = String.format("%s|http://www.linkedin.com/%s",socialNetworksUrl, linkedinURL);
                                }
                            }
                        }
                        if(imprintDictionary.has("instagram")) {
                            String instagramURL = imprintDictionary.getString("instagram");
                            if (socialNetworksUrl == null) {
                                if (instagramURL.contains("instagram.com")) {
                                    socialNetworksUrl = instagramURL;
                                } else {
                                    socialNetworksUrl = String.format(Locale.getDefault(), "http://www.instagram.com/%s", instagramURL);
                                }
                            } else {
                                if (instagramURL.contains("instagram.com")) {
                                    socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, instagramURL);
                                } else {
                                    socialNetworksUrl = String.format(Locale.getDefault(), "%s|http://www.instagram.com/%s", socialNetworksUrl, instagramURL);
                                }
                            }
                        }
                        if(imprintDictionary.has("myspace")) {
                            String myspaceURL = imprintDictionary.getString("myspace");
                            if(socialNetworksUrl == null) {
                                if (myspaceURL.contains("myspace.com")) {
                                    socialNetworksUrl = myspaceURL;
                                } else {
                                    socialNetworksUrl = String.format("http://www.myspace.com/%s", myspaceURL);
                                }
                            } else {
                                if (myspaceURL.contains("myspace.com")) {
                                    socialNetworksUrl = String.format("%s|%s", socialNetworksUrl, myspaceURL);
                                } else {
                                    socialNetworksUrl = String.format("%s|http://www.myspace.com/%s",socialNetworksUrl, myspaceURL);
                                }
                            }
                        }
                        // From here on the social string is never null, which the element cases
                        // below rely on when they call contains and length on it.
                        if(socialNetworksUrl == null) {
                            socialNetworksUrl = "";
                        }

                        // Running state of the element being built: address, extra lines, phones
                        // with their tags, and position. The flags record what it already holds,
                        // so the next address or extra line knows to close it first.
                        String imprintPhoneNumber = null;
                        ArrayList<String> phoneNumberList = new ArrayList<String>();
                        String phoneTagDesc = null;
                        ArrayList<String> phoneTagList = new ArrayList<String>();

                        String street = null, cityStateZip = null;
                        ArrayList<String> elementExtraLineList = new ArrayList<String>();
                        double elmentLatitude = Double.NaN, elementLongitude = Double.NaN;
                        double elementDistance = -1;
                        ImprintElementList elementList = new ImprintElementList();

                        boolean hasAddressLine = false, isNewExtraLine = false, hasPendingPhone = false;

                        int currentElementInsertPosition = -1;
                        ArrayList<String> profileList = new ArrayList<String>();

                        ImprintBannerList photoImageList = new ImprintBannerList(), flyerImageList = new ImprintBannerList(), pdfImageList = new ImprintBannerList();

                        // Entries are handled in order by their "d" type. The final array entry is
                        // never read as data; reaching it closes whatever element is still open.
                        if (imprintDictionary.has("el")) { //Element
                            JSONArray jsonElementArray = imprintDictionary.getJSONArray("el");
                            for (int k = 0; k < jsonElementArray.length(); k++) {
                                if (k == jsonElementArray.length() - 1) {
                                    // A pending element with street, city or phones is inserted by
                                    // distance; otherwise trailing extra lines are joined to the
                                    // last inserted element, after its own lines; otherwise, when
                                    // there was more than one entry, an element is appended as it
                                    // stands.
                                    if((street != null &&  street.trim().length() != 0) || (cityStateZip != null &&  cityStateZip.trim().length() != 0) || phoneNumberList.size() != 0 ) {
                                        ImprintElement currentImprintElement = new ImprintElement(imprintName, street, cityStateZip,
                                                elementExtraLineList, phoneNumberList, phoneTagList,  elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);
                                        currentElementInsertPosition = elementList.size();
                                        if (elementDistance > -1) {
                                            // Inserted before the first element whose distance is
                                            // unknown or larger, so known distances stay ascending
                                            // with unknown ones last: adding 2.0 to 1.0, 3.0,
                                            // unknown puts it second. An element of unknown
                                            // distance goes to the end.
                                            for (int j = 0; j < elementList.size(); j ++) {
                                                double localDistance = elementList.get(j).getDistance();
                                                if (localDistance == -1 || localDistance > elementDistance) {
                                                    currentElementInsertPosition = j;
                                                    break;
                                                }
                                            }
                                        }
                                        elementList.add(currentElementInsertPosition, currentImprintElement);
                                    } else if (elementExtraLineList.size() > 0 ) {
                                        if(currentElementInsertPosition >  -1 ) {
                                            ImprintElement currentImprintElement = elementList.get(currentElementInsertPosition);
                                            ArrayList<String> myExtraLineList = currentImprintElement.getExtraLineList();
                                            if(myExtraLineList != null) {
                                                for (int index = myExtraLineList.size() - 1; index >= 0; index --) {
                                                    elementExtraLineList.add(0, myExtraLineList.get(index));
                                                }
                                            }
                                            currentImprintElement.setExtraLineList(elementExtraLineList);
                                        }
                                    } else if (k > 0) {
                                        ImprintElement currentImprintElement = new ImprintElement(imprintName, street, cityStateZip,
                                                elementExtraLineList, phoneNumberList,phoneTagList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);
                                        elementList.add(currentImprintElement);
                                    }

                                } else {
                                    JSONObject imprintElmentDictionary = jsonElementArray.getJSONObject(k);
                                    switch(imprintElmentDictionary.getInt("d")) {
                                        // A phone tag applies to the next phone entry only and is
                                        // cleared after it.
                                        case 2: //................................................get Phone tag
                                            phoneTagDesc  = imprintElmentDictionary.getString("t");
                                            break;
                                        case 3: //................................................get address line 1
                                            // A new address closes the open element when it
                                            // already has an address or a pending phone, then
                                            // resets all element state.
                                            if( hasAddressLine ||  hasPendingPhone) {//create pending elment
                                                hasAddressLine =  false;
                                                isNewExtraLine = false;
                                                hasPendingPhone = false;
                                                ImprintElement currentImprintElement = new ImprintElement(imprintName, street, cityStateZip,
                                                        elementExtraLineList, phoneNumberList, phoneTagList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);
                                                currentElementInsertPosition = elementList.size();
                                                if (elementDistance > -1) {
                                                    for (int j = 0; j < elementList.size(); j ++) {
                                                        double localDistance = elementList.get(j).getDistance();
                                                        if (localDistance == -1 || localDistance > elementDistance) {
                                                            currentElementInsertPosition = j;
                                                            break;
                                                        }
                                                    }
                                                }
                                                elementList.add(currentElementInsertPosition, currentImprintElement);
                                                street  =  null;
                                                cityStateZip = null;
                                                elementExtraLineList = new ArrayList<String>();
                                                phoneNumberList = new ArrayList<String>();
                                                phoneTagList = new ArrayList<String>();
                                                elmentLatitude =  Double.NaN;
                                                elementLongitude =  Double.NaN;
                                                elementDistance = -1;
                                            }
                                            hasAddressLine =  true;
                                            street = imprintElmentDictionary.getString("t");

                                            if (street != null) {
                                                // <br> tags in either letter case become spaces and
                                                // &nbsp; is removed.
                                                street = street.replaceAll("<[B|b][R|r]>", " ").replaceAll("&nbsp;", "").trim();
                                            }

                                            if (imprintElmentDictionary.has("c")) {  //city
                                                cityStateZip = imprintElmentDictionary.getString("c").replaceAll("<[B|b][R|r]>", " ").replaceAll("&nbsp;", "").trim();
                                            }

                                            if (imprintElmentDictionary.has("g")) {  //Latitude and Longitude
                                                // Coordinates accept "lat,lng" with optional spaces
                                                // or "lat lng", so "12.5 -3.25" becomes
                                                // "12.5,-3.25". Only non-zero values within plus or
                                                // minus 90 and 180 get a distance from home;
                                                // otherwise the element's distance stays -1.
                                                String geoLocation = imprintElmentDictionary.getString("g").trim();
                                                if (geoLocation.indexOf(",") > -1) { //comma
                                                    geoLocation =  geoLocation.replaceAll(" ", "");
                                                } else if (geoLocation.indexOf(" ") > -1) { //space
                                                    geoLocation =  geoLocation.replaceFirst(" ", ",").replaceAll(" ", "");
                                                }
                                                String[] tempChunks = geoLocation.split(",");
                                                if (tempChunks.length > 1) {
                                                    try {
                                                        elmentLatitude = Double.parseDouble(tempChunks[0]);
                                                        elementLongitude = Double.parseDouble(tempChunks[1]);
                                                        if (elmentLatitude != 0 && elementLongitude != 0 && elmentLatitude <= 90 && elmentLatitude >= -90
                                                                && elementLongitude <= 180 && elementLongitude >= -180) {
                                                            elementDistance = calculateDistance(MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6, MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6, elmentLatitude, elementLongitude);
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                            break;
                                        case 8: //........................................get phone number
                                            // A phone after an address or extra line is marked
                                            // pending, so the next address or extra line closes
                                            // the element.
                                            if(hasAddressLine || isNewExtraLine ) {
                                                hasPendingPhone = true;
                                            }
                                            String phoneNumberString  = imprintElmentDictionary.getString("t");
                                            if (phoneNumberString != null) {
                                                phoneNumberString = phoneNumberString.trim();
                                                if (phoneNumberString.length() > 0 ) {
                                                    // Numbers are split on commas and semicolons. A
                                                    // "tag:" prefix replaces the pending tag and a
                                                    // leading "1-" or "1 " is removed, so "Main:
                                                    // 1-222-333-4444, 222-333-5555" gives 222-333-4444
                                                    // tagged Main and 222-333-5555 with the pending tag
                                                    // or null. When splitting leaves no parts the whole
                                                    // string is used.
                                                    String[] splitNumbers = phoneNumberString.split("[,;]");
                                                    int initValue = -1;
                                                    if (splitNumbers.length > 0) {
                                                        initValue = 0;
                                                    }

                                                    for (int kk = initValue; kk < splitNumbers.length; kk ++) {
                                                        String phonenumbers;
                                                        if(kk == -1) {
                                                            phonenumbers = phoneNumberString;
                                                        } else {
                                                            phonenumbers = splitNumbers[kk].trim();
                                                        }
                                                        String phone_tag = phoneTagDesc;
                                                        int indexOfComma = phonenumbers.indexOf(":");
                                                        if (indexOfComma > -1) {
                                                            phone_tag = phonenumbers.substring(0, indexOfComma);
                                                            phonenumbers = phonenumbers.substring(indexOfComma + 1).trim();
                                                        }
                                                        if (phonenumbers.length() > 0) {
                                                            if (phonenumbers.startsWith("1-") || phonenumbers.startsWith("1 ")) {
                                                                phonenumbers = phonenumbers.substring(2).trim();
                                                            }

                                                            phoneNumberList.add(phonenumbers);
                                                            phoneTagList.add(phone_tag);
                                                        }
                                                    }
                                                }
                                            }
                                            phoneTagDesc = null;
                                            break;
                                        case 12://........................................create phone, extra line and address line
                                            // An extra line after a pending phone closes that
                                            // element first, so the line starts a new one.
                                            if(hasPendingPhone) { //create new phone line
                                                hasPendingPhone = false;
                                                hasAddressLine =  false;
                                                ImprintElement currentImprintElement = new ImprintElement(imprintName, street, cityStateZip,
                                                        elementExtraLineList, phoneNumberList, phoneTagList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);
                                                currentElementInsertPosition = elementList.size();
                                                if (elementDistance > -1) {
                                                    for (int j = 0; j < elementList.size(); j ++) {
                                                        double localDistance = elementList.get(j).getDistance();
                                                        if (localDistance == -1 || localDistance > elementDistance) {
                                                            currentElementInsertPosition = j;
                                                            break;
                                                        }
                                                    }
                                                }
                                                elementList.add(currentElementInsertPosition, currentImprintElement);
                                                street =  null;
                                                cityStateZip = null;
                                                elementExtraLineList = new ArrayList<String>();
                                                phoneNumberList = new ArrayList<String>();
                                                phoneTagList = new ArrayList<String>();
                                                elmentLatitude =  Double.NaN;
                                                elementLongitude =  Double.NaN;
                                                elementDistance = -1;
                                            }

                                            isNewExtraLine =  true;
                                            String elementExtraLine  = imprintElmentDictionary.getString("t");
                                            if(elementExtraLine != null) {
                                                elementExtraLine = elementExtraLine.replaceAll("<[B|b][R|r]>", " ").replaceAll("&nbsp;", "").trim();
                                                if (elementExtraLine.length() > 0 ) {
                                                    elementExtraLineList.add(elementExtraLine);
                                                }
                                            }
                                            break;
                                        case 13:
                                        case 157:
                                        // Three type numbers all add a photo; its source is always
                                        // prefixed with the server URL, and a missing width or
                                        // height throws, ending the lookup with null.
                                        case 228://..............................................photos
                                            String imageName = null;
                                            if (imprintElmentDictionary.has("t")) {
                                                imageName = imprintElmentDictionary.getString("t");
                                            }
                                            String imageSrc = String.format("%s/sys/%s", server_URL, URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                            double imageWidth = imprintElmentDictionary.getDouble("w");
                                            double imageHeight = imprintElmentDictionary.getDouble("h");
                                            photoImageList.add(new ImprintBanner(-1, imageName, -1, imageSrc, imageWidth, imageHeight, null, null));
                                            break;
                                        case 15: //................................................Email
                                            // The first address is kept as the contact address;
                                            // all addresses are joined with newlines for the
                                            // profile list.
                                            if (imprintEmailAddress == null) {
                                                imprintEmailAddress = imprintElmentDictionary.getString("t");
                                            }
                                            if (imprintEmailList == null) {
                                                imprintEmailList = imprintEmailAddress;
                                            } else {
                                                imprintEmailList = String.format("%s\n%s", imprintEmailList, imprintElmentDictionary.getString("t"));
                                            }
                                            break;
                                        case 16: //..............................................Website
                                            if (imprintElmentDictionary.has("t")) {
                                                String tempURL = imprintElmentDictionary.getString("t");
                                                if (tempURL != null && tempURL.length() > 0) {
                                                    if(tempURL.contains("facebook.com")) {
                                                        imprintFacebookUrl = tempURL;
                                                        if(!imprintFacebookUrl.startsWith("http://") && !imprintFacebookUrl.startsWith("https://")) {
                                                            imprintFacebookUrl = String.format("http://%s", imprintFacebookUrl);
                                                        }
                                                    } else if(tempURL.contains("twitter.com")) {
                                                        imprintTwitterUrl = tempURL;
                                                        if(!imprintTwitterUrl.startsWith("http://") && !imprintTwitterUrl.startsWith("https://")) {
                                                            imprintTwitterUrl = String.format("http://%s", imprintTwitterUrl);
                                                        }
                                                    } else if(tempURL.contains("linkedin.com")) {
                                                        imprintLinkedinUrl = tempURL;
                                                        if(!imprintLinkedinUrl.startsWith("http://") && !imprintLinkedinUrl.startsWith("https://")) {
                                                            imprintLinkedinUrl = String.format("http://%s", imprintLinkedinUrl);
                                                        }
                                                    } else if(tempURL.contains("instagram.com")) {
                                                        imprintInstagramUrl = tempURL;
                                                        if(!imprintInstagramUrl.startsWith("http://") && !imprintInstagramUrl.startsWith("https://")) {
                                                            imprintInstagramUrl = String.format("http://%s", imprintInstagramUrl);
                                                        }
                                                    } else {
                                                        if (imprintWebUrl == null) {
                                                            isWebSite = true;
                                                            imprintWebUrl = imprintElmentDictionary.getString("t");
                                                        }
                                                        if (imprintWebList == null) {
                                                            imprintWebList = imprintWebUrl;
                                                        } else {

                                                            imprintWebList = String.format("%s\n%s", imprintWebList, imprintElmentDictionary.getString("t"));
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        case 30: //..............................................Keywords
                                            // The label is plural when the keywords contain a
                                            // semicolon.
                                            imprintKeywords = imprintElmentDictionary.getString("t");
                                            if(imprintKeywords.contains(";")) {
                                                imprintKeywords = String.format("Keywords: %s", imprintKeywords);
                                            } else {
                                                imprintKeywords = String.format("Keyword: %s", imprintKeywords);
                                            }
                                            break;
                                        case 31: //..............................................Slogan,description
                                            // A "Slogan:" entry sets the slogan without a trailing
                                            // semicolon; other text goes to the profile list with
                                            // the unique selling proposition label changed to
                                            // Specialties.
                                            String profileString = imprintElmentDictionary.getString("t").trim();
                                            if(profileString.startsWith("Slogan:")) {
                                                imprintSlogan  = profileString.substring(profileString.indexOf(":") + 1).trim();
                                                if(imprintSlogan.endsWith(";")) {
                                                    imprintSlogan  = imprintSlogan.substring(0, imprintSlogan.length() - 1).trim();
                                                }
                                            } else {
                                                profileList.add(profileString.replaceFirst("[U|u]nique [S|s]elling [P|p]roposition:", "Specialties:"));
                                            }
                                            break;
                                        case 137: //...............................Facebook
                                        case 140:
                                        case 159:
                                            // Social entries become full URLs and join the
                                            // |-separated string only when that site is not
                                            // already in it, so links gathered earlier keep their
                                            // place.
                                            imprintFacebookUrl = imprintElmentDictionary.getString("t");
                                            if(imprintFacebookUrl != null  && imprintFacebookUrl.length() > 0) {
                                                if(imprintFacebookUrl.startsWith("facebook:")) {
                                                    imprintFacebookUrl = imprintFacebookUrl.substring(("facebook:").length()).trim();
                                                }
                                                if(!imprintFacebookUrl.startsWith("http://") && !imprintFacebookUrl.startsWith("https://")) {
                                                    if(!imprintFacebookUrl.startsWith("www.") && !imprintFacebookUrl.startsWith("facebook.com")) {
                                                        imprintFacebookUrl = String.format("http://www.facebook.com/%s", imprintFacebookUrl);
                                                    } else {
                                                        imprintFacebookUrl = String.format("http://%s", imprintFacebookUrl);
                                                    }
                                                }
                                                if(!socialNetworksUrl.contains("facebook.com")) {
                                                    if(socialNetworksUrl.length() == 0) {
                                                        socialNetworksUrl = imprintFacebookUrl;
                                                    } else {
                                                        socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, imprintFacebookUrl);
                                                    }
                                                }
                                            }
                                            break;
                                        case 138: //..............................................Twitter
                                        case 141:
                                            imprintTwitterUrl = imprintElmentDictionary.getString("t");
                                            if(imprintTwitterUrl != null && imprintTwitterUrl.length() > 0) {
                                                if(imprintTwitterUrl.startsWith("twitter:")) {
                                                    imprintTwitterUrl = imprintTwitterUrl.substring(("twitter:").length()).trim();
                                                }
                                                if(!imprintTwitterUrl.startsWith("http://") && !imprintTwitterUrl.startsWith("https://")) {
                                                    if(!imprintTwitterUrl.startsWith("www.") && !imprintTwitterUrl.startsWith("twitter.com")) {
                                                        imprintTwitterUrl = String.format("http://www.twitter.com/%s", imprintTwitterUrl);
                                                    } else {
                                                        imprintTwitterUrl = String.format("http://%s", imprintTwitterUrl);
                                                    }
                                                }
                                                if(!socialNetworksUrl.contains("twitter.com")) {
                                                    if(socialNetworksUrl.length() == 0) {
                                                        socialNetworksUrl = imprintTwitterUrl;
                                                    } else {
                                                        socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, imprintTwitterUrl);
                                                    }
                                                }
                                            }
                                            break;
                                        case 142: //..............................................LinkedIn
                                            imprintLinkedinUrl  = imprintElmentDictionary.getString("t");
                                            if(imprintLinkedinUrl != null && imprintLinkedinUrl.length() > 0) {
                                                if(imprintLinkedinUrl.startsWith("linkedin:")) {
                                                    imprintLinkedinUrl = imprintLinkedinUrl.substring(("linkedin:").length()).trim();
                                                }
                                                // LinkedIn and Instagram values count as already
                                                // naming the site when the domain appears anywhere
                                                // in them, not only at the start.
                                                if(!imprintLinkedinUrl.startsWith("http://") && !imprintLinkedinUrl.startsWith("https://")) {
                                                    if(imprintLinkedinUrl.contains("linkedin.com")) {
                                                        imprintLinkedinUrl = String.format("http://%s", imprintLinkedinUrl);
                                                    } else {
                                                        imprintLinkedinUrl = String.format("http://www.linkedin.com/%s", imprintLinkedinUrl);
                                                    }
                                                }

                                                if(!socialNetworksUrl.contains("linkedin.com")) {
                                                    if(socialNetworksUrl.length() == 0) {
                                                        socialNetworksUrl = imprintLinkedinUrl;
                                                    } else {
                                                        socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, imprintLinkedinUrl);
                                                    }
                                                }
                                            }
                                            break;
                                        case 145: //..............................................instagram
                                            imprintInstagramUrl  = imprintElmentDictionary.getString("t");
                                            if(imprintInstagramUrl != null  && imprintInstagramUrl.length() > 0) {
                                                if(imprintInstagramUrl.startsWith("instagram:")) {
                                                    imprintInstagramUrl = imprintInstagramUrl.substring("instagram:".length()).trim();
                                                }
                                                if(!imprintInstagramUrl.startsWith("http://") && !imprintInstagramUrl.startsWith("https://")) {
                                                    if(imprintInstagramUrl.contains("instagram.com")) {
                                                        imprintInstagramUrl = String.format("http://%s", imprintInstagramUrl);
                                                    } else {
                                                        imprintInstagramUrl = String.format("http://www.instagram.com/%s", imprintInstagramUrl);
                                                    }
                                                }
                                                if(!socialNetworksUrl.contains("instagram.com")) {
                                                    if(socialNetworksUrl.length() == 0) {
                                                        socialNetworksUrl = imprintInstagramUrl;
                                                    } else {
                                                        socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, imprintInstagramUrl);
                                                    }
                                                }
                                            }
                                            break;
                                        case 229: //............................................flyers
                                            // Flyers and PDFs are built like photos but go to
                                            // their own lists.
                                            String flyerName = null;
                                            if (imprintElmentDictionary.has("t")) {
                                                flyerName = imprintElmentDictionary.getString("t");
                                            }

                                            String flyerSrc =  String.format("%s/sys/%s", server_URL, URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                            double flyerWidth = imprintElmentDictionary.getDouble("w");
                                            double flyerHeight = imprintElmentDictionary.getDouble("h");
                                            flyerImageList.add(new ImprintBanner(-1, flyerName,  -1, flyerSrc, flyerWidth, flyerHeight, null, null));
                                            break;
                                        case 230: //..............................................pdf
                                            String pdfName = null;
                                            if (imprintElmentDictionary.has("t")) {
                                                pdfName = imprintElmentDictionary.getString("t");
                                            }

                                            String pdfSrc = String.format("%s/sys/%s", server_URL, URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                            double pdfWidth = imprintElmentDictionary.getDouble("w");
                                            double pdfHeight = imprintElmentDictionary.getDouble("h");
                                            pdfImageList.add(new ImprintBanner(-1, pdfName, -1, pdfSrc, pdfWidth, pdfHeight, null, null));
                                            break;
                                    }
                                }
                            }//end for
                        }
                        //========================================Element List data ended=======================================
                        if (imprintEmailList != null&& imprintEmailList.length() > 0 ) {
                            // Web and email lines are inserted at the front, so the web line ends
                            // up first, then email, then the other profile lines, with social
                            // links and keywords added last.
                            imprintEmailList = String.format("Email: %s", imprintEmailList);
                            profileList.add(0, imprintEmailList);
                        }
                        if (imprintWebList != null&& imprintWebList.length() > 0 ) {
                            imprintWebList = String.format("Web: %s", imprintWebList);
                            profileList.add(0, imprintWebList);
                        }

                        if (socialNetworksUrl != null && socialNetworksUrl.length() > 0 ) {
                            socialNetworksUrl = String.format("%s: %s", this.getApplicationContext().getString(R.string.SocialMediaSites), socialNetworksUrl);
                            profileList.add(socialNetworksUrl);
                        }

                        if (imprintKeywords != null && imprintKeywords.length() > 0) {
                            profileList.add(imprintKeywords);
                        }

                        //normalize the top-level social network urls
                        if (imprintDictionary.has("facebook")) {
                            // The top-level social fields are read again after the elements, so
                            // they override any URL an element set.
                            imprintFacebookUrl = imprintDictionary.getString("facebook");
                            if(imprintFacebookUrl != null  && imprintFacebookUrl.length() > 0) {
                                if(imprintFacebookUrl.startsWith("facebook:")) {
                                    imprintFacebookUrl = imprintFacebookUrl.substring(("facebook:").length()).trim();
                                }
                                if(!imprintFacebookUrl.startsWith("http://") && !imprintFacebookUrl.startsWith("https://")) {
                                    if(!imprintFacebookUrl.startsWith("www.") && !imprintFacebookUrl.startsWith("facebook.com")) {
                                        imprintFacebookUrl = String.format("http://www.facebook.com/%s", imprintFacebookUrl);
                                    } else {
                                        imprintFacebookUrl = String.format("http://%s", imprintFacebookUrl);
                                    }
                                }
                            }
                        }
                        if (imprintDictionary.has("twitter")) {
                            imprintTwitterUrl = imprintDictionary.getString("twitter");
                            if(imprintTwitterUrl != null  && imprintTwitterUrl.length() > 0) {
                                if(imprintTwitterUrl.startsWith("twitter:")) {
                                    imprintTwitterUrl = imprintTwitterUrl.substring(("twitter:").length()).trim();
                                }
                                if(!imprintTwitterUrl.startsWith("http://") && !imprintTwitterUrl.startsWith("https://")) {
                                    if(!imprintTwitterUrl.startsWith("www.") && !imprintTwitterUrl.startsWith("twitter.com")) {
                                        imprintTwitterUrl = String.format("http://www.twitter.com/%s", imprintTwitterUrl);
                                    } else {
                                        imprintTwitterUrl = String.format("http://%s", imprintTwitterUrl);
                                    }
                                }
                            }
                        }

                        if (imprintDictionary.has("linkedin")) {
                            imprintLinkedinUrl  = imprintDictionary.getString("linkedin");
                            if(imprintLinkedinUrl != null  && imprintLinkedinUrl.length() > 0) {
                                if(imprintLinkedinUrl.startsWith("linkedin:")) {
                                    imprintLinkedinUrl = imprintLinkedinUrl.substring(("linkedin:").length()).trim();
                                }
                                if(!imprintLinkedinUrl.startsWith("http://") && !imprintLinkedinUrl.startsWith("https://")) {
                                    if(!imprintLinkedinUrl.startsWith("www.") && !imprintLinkedinUrl.startsWith("linkedin.com")) {
                                        imprintLinkedinUrl = String.format("http://www.linkedin.com/%s", imprintLinkedinUrl);
                                    } else {
                                        imprintLinkedinUrl = String.format("http://%s", imprintLinkedinUrl);
                                    }
                                }
                            }
                        }

                        if (imprintDictionary.has("instagram")) {
                            imprintInstagramUrl  = imprintDictionary.getString("instagram");
                            if(imprintInstagramUrl != null  && imprintInstagramUrl.length() > 0) {
                                if(imprintInstagramUrl.startsWith("instagram:")) {
                                    imprintInstagramUrl = imprintInstagramUrl.substring(("instagram:").length()).trim();
                                }
                                if(!imprintInstagramUrl.startsWith("http://") && !imprintInstagramUrl.startsWith("https://")) {
                                    if(!imprintInstagramUrl.startsWith("www.") && !imprintInstagramUrl.startsWith("instagram.com")) {
                                        imprintInstagramUrl = String.format("http://www.instagram.com/%s", imprintInstagramUrl);
                                    } else {
                                        imprintInstagramUrl = String.format("http://%s", imprintInstagramUrl);
                                    }
                                }
                            }
                        }

                        //set dymmic geo location index
                        int elementGeoLocationindex = 0;
                        // Only elements with a positive distance get pin indices 0, 1, 2 in list
                        // order, which is distance order.
                        for ( int ii = 0; ii < elementList.size(); ii ++) {
                            ImprintElement localElement = elementList.get(ii);
                            if (localElement.getDistance() > 0) {
                                localElement.setGeoLocationIndex(elementGeoLocationindex);
                                elementGeoLocationindex ++;
                            }
                        }

                        String imprintStreet = null;
                        String imprintCityStateZip = null;
                        double imprintLatitude = Double.NaN;
                        double imprintLongitude = Double.NaN;

                        // The first element, nearest when distances are known, supplies the main
                        // street, city and coordinates.
                        if(elementList.size() > 0) {
                            ImprintElement firstElement = elementList.get(0);
                            imprintStreet = firstElement.getStreet();
                            imprintCityStateZip = firstElement.getCityStateZip();
                            ArrayList<String> phoneList = firstElement.getPhoneList();
                            if(phoneList != null  && phoneList.size() > 0) {
                                String phone_tag = null;
                                // The first number not tagged Fax is taken; if every number is
                                // Fax, the last one is shown with a Fax: prefix.
                                for (int p = 0;  p < phoneList.size(); p ++) {
                                    imprintPhoneNumber = phoneList.get(p);
                                    phone_tag = (String) firstElement.getPhoneTagList().get(p);
                                    if(phone_tag == null || !phone_tag.equalsIgnoreCase("Fax")) {
                                        break;
                                    }
                                }
                                if(phone_tag != null && phone_tag.equalsIgnoreCase("Fax") ) {
                                    imprintPhoneNumber = String.format("Fax: %s", imprintPhoneNumber);
                                }
                            }
                            if( firstElement.getDistance() > -1) {
                                imprintLatitude = firstElement.getLat();
                                imprintLongitude = firstElement.getLng();
                            }
                        }

                        // Categories start with the heading, then add names from "ha" and "heads"
                        // not already present, ignoring case.
                        if(elementList.size() > 0) {
                            ArrayList<String> imprintCategoryList = new ArrayList<String>();
                            if(imprintHeaderName != null && imprintHeaderName.length() > 0) {
                                imprintCategoryList.add(imprintHeaderName);
                            }

                            if (imprintDictionary.has("ha")) { //Header list
                                JSONArray jsonHeadingArray = imprintDictionary.getJSONArray("ha");
                                for (int h = 0; h < jsonHeadingArray.length(); h ++) {
                                    imprintHeaderName = jsonHeadingArray.getString(h).replaceAll("&nbsp;", " ").trim();
                                    boolean isExistCategory = false;
                                    for(int j = 0; j < imprintCategoryList.size(); j ++) {
                                        if(imprintHeaderName.equalsIgnoreCase(imprintCategoryList.get(j))) {
                                            isExistCategory = true;
                                            break;
                                        }
                                    }
                                    if(!isExistCategory) {
                                        imprintCategoryList.add(imprintHeaderName);
                                    }
                                }
                            }

                            //get heads
                            if (imprintDictionary.has("heads")) {
                                JSONArray jsonHeadingArray = imprintDictionary.getJSONArray("heads");
                                for (int h = 0; h < jsonHeadingArray.length(); h ++) {
                                    imprintHeaderName = jsonHeadingArray.getString(h).replaceAll("&nbsp;", " ").trim();
                                    boolean isExistCategory = false;
                                    for(int j = 0; j < imprintCategoryList.size(); j ++) {
                                        if(imprintHeaderName.equalsIgnoreCase(imprintCategoryList.get(j))) {
                                            isExistCategory = true;
                                            break;
                                        }
                                    }
                                    if(!isExistCategory) {
                                        imprintCategoryList.add(imprintHeaderName);
                                    }
                                }
                            }

                            // premiumLevel fills two constructor slots; credit card, checkbook and
                            // geo-location index keep their defaults.
                            Imprint myImprint =  new Imprint(imprintName, imprintCategoryList, imprintSlogan, imprintDescription,
                                    imprintLogo, imprintDistance, premiumLevel, premiumLevel,
                                    imprintStreet, imprintCityStateZip, imprintPhoneNumber, imprintLatitude,
                                    imprintLongitude, isWebSite, hasCoupon, hasCreditcard, hasCheckbook,
                                    couponList, imprintCouponList, adDescription, imprintAdImageList, imprintWebUrl,
                                    imprintEmailAddress, imprintMenuList, imprintVideoUrl, isYouTubeVideo, imprintGeoLocationIndex, elementList,  profileList,
                                    photoImageList, flyerImageList, pdfImageList,
                                    imprintProfileBanner, imprintListingID, mmpDecals, isVerified, imprintMobileDescription,
                                    imprintFacebookUrl, imprintTwitterUrl, imprintLinkedinUrl, imprintInstagramUrl, imprintSectionID,
                                    imprintID, hideReview);
                            return myImprint;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Flat approximation: the latitude difference and the longitude difference scaled by the
     * cosine of the destination latitude are combined by Pythagoras, then multiplied by 69.172 and
     * mLengthFactor. A one-degree latitude difference at equal longitude gives 69.172 times the
     * factor; the float casts limit precision.
     */
    private double calculateDistance(double sourceLatitude, double sourceLongitude, double destLatitude, double destLongitude) {
        double dLat = destLatitude - sourceLatitude;
        double dLon  = (destLongitude - sourceLongitude) * Math.cos((float)(Math.PI * destLatitude / 180.0));
        return Math.sqrt((float) (dLat * dLat + dLon * dLon)) *
                69.172 * MyGlobalApp.mLengthFactor;
    }
}
