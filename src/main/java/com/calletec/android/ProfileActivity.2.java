/*
 * Builds the detail page for one business listing. onCreate rebuilds an Imprint from the launching
 * Intent's extras, hosts the activity_profile layout inside a right-side MenuDrawer, and then
 * binds and styles the header, review, map, share and banner views from that Imprint. Views can be
 * looked up only after the drawer has set the content layout, and most later steps read myImprint,
 * as do click listeners that fire afterwards. Level colours, the map and the share buttons apply
 * only under one specific package name. Analytics events are sent only when mEnableGoogleAnalytics
 * was set during setup, and setup ends by starting the category search from page 0.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import ixsatro.IxsaTro;

/**
 * The NewApi suppression silences lint warnings about calls newer than the minimum SDK. All setup
 * happens in onCreate, and the fields below keep the views and listing data that later click
 * handlers read.
 */
@SuppressLint("NewApi")
public class ProfileActivity extends FragmentActivity implements OnTouchListener, OnMapReadyCallback {
    /**
     * Public so that code outside this activity, such as DrawerListAdapter, which receives it in
     * its constructor, can open or close the side menu.
     */
    public MenuDrawer mDrawer;
    private ListView mDrawerListView;
    DrawerListAdapter mDrawerListViewArrayAdapter;
    /**
     * Set to true only when a usable tracking ID resource is found; every mTracker.send call below
     * is guarded by this flag.
     */
    private boolean mEnableGoogleAnalytics = false;
    /**
     * Stays null unless analytics is enabled, which is why each use checks mEnableGoogleAnalytics
     * first.
     */
    private Tracker mTracker = null;
    public ScrollView mProfiletScrollView;
    /*
      Linear layout associate with each imprint list

      */
    private LinearLayout mImprintElementLayout;
    private LinearLayout mImprintElementContentLayout;
    private LinearLayout mImprintRecommendedLayout;
    private LinearLayout mImprintDetailLayout;
    /*
        Properties associate with detail imprint
     */
    Imprint myImprint = null;
    /**
     * Taken from myImprint only when fromBundle returned a listing; otherwise it stays null.
     */
    ImprintElementList currentImprintElementList = null;
    ArrayList<Imprint> mImprintRecommendedList = null;
    ArrayList<ImprintADDeal> myImprintCoupons = null;
    SharedPreferences mAppPrefs;
    /**
     * Map centre in degrees multiplied by 1,000,000 and truncated to int, so 40.7128 degrees
     * becomes 40712800.
     */
    int mMapcenterLatitudeE6 = 0, mMapcenterLongitudeE6 = 0;
    private TextView mImprintTitle;
    ImageView mImprintVerifiedImage;
    private TextView mImprintSlogan;
    TextView imprintClaimBusinessTextView;
    ImageView imprintWebsiteImageView;
    ImageView imprintEmailImageView;
    TextView imprintBusinessDescTextView;
    LinearLayout mImprintBusinessDailySpecialsContainer;
    LinearLayout mImprintBusinessHourtLayout;
    TextView imprintHourTitleTextView;
    TextView imprintHourInfoTextView;
    LinearLayout mImprintWriteReviewLayout;
    ImageView imprintAverageRateImageView;
    TextView imprintWriteReviewTextView;
    /**
     * Created empty in onCreate before the map view and category search start; it maps a Marker to
     * an integer index.
     */
    HashMap<Marker, Integer> marker2ImprintMap;

    /**
     * The reverse lookup of marker2ImprintMap, from integer index to Marker, also created empty in
     * onCreate.
     */
    SparseArray<Marker> imprintIndexMarkerMap;
    ProgressBar mProgressbar;
    TextView mProfileTitleView, mSocialShareTitleView, mProfessionalTitleView;
    LinearLayout mDirectoryHeaderlayout;
    LinearLayout professionalmemberConatiner;
    LinearLayout msocialShareConatiner;
    LinearLayout mMapviewFragmentContainer;
    ImageView mSocialEmailImage;
    ImageView mSocialFacebookImage;
    ImageView mSocialGoogleImage;
    ImageView mSocialTwitterImage;
    ImageView mHintProfilePageImageView;
    TextView mHintProfilePageTextView;
    LinearLayout mHintProfilePagePanel;
    LayoutInflater mAppInflater;
    /**
     * Created in onCreate on the main thread, so tasks posted to it run on the UI thread.
     */
    private Handler mAppDataHandler;

    /**
     * Read from the showIn_network_directory_option extra; it picks the in-network header instead
     * of the national header.
     */
    boolean mShowInNetworkOption = false;
    /**
     * Built once in onCreate with a single OK button that only dismisses it; nothing in onCreate
     * shows it.
     */
    AlertDialog internetConnectionAlertDialog = null;
    boolean showHintOnce = true;
    ImageView profilebackbutton;
    /**
     * Colour lists indexed by profile level after it is clamped to 0..4, so each array needs at
     * least five entries.
     */
    int[] address_text_colors;
    int[] phone_text_colors;
    /**
     * URL string passed in the LoadingImprintCategoryList extra; it is null when the extra is
     * missing.
     */
    String mDataRetrievedURL = null;
    private RelativeLayout mMultipleLocationLayout;
    private TextView mMultipleLocationText;
    private LinearLayout mImprintPhotoContainer;
    private ImageView mImprintLogoImage;
    private ImageView mImprintADImage;
    private ImageView mImprintADImage2;
    private LinearLayout mImprintADContainer;
    private ImageView mImprintProfilePageBannerImage;
    LinearLayout mImprintAccessoryLayout;
    LinearLayout mImprintAccessoryLayout2;
    private RelativeLayout mShowAllLayout;
    private ImageView mExpandCollapseImage;
    /**
     * Reset to false during onCreate before any list animation can start.
     */
    private boolean mIsListAnimating = false;
    private ArrayList<ImprintAccessory> mAccessoryList;
    RelativeLayout mRefineMenuLayout;
    RelativeLayout mStickyHeaderLayout;
    ImageView mStickyHeaderSearch;
    ImageView mSkickyLogoImageView;
    ImageView mStickyDrawermenuToggle;
    LinearLayout mListingsBannerBottomPanel;
    ImageButton mbannerBottomCloseButton;
    /**
     * Page index for the category search; onCreate sets it to 0 just before
     * searchImprintCategoryList.
     */
    int loadingCategoryPageNumber = 0;

    /**
     * Steps run in a fixed order: window flags first, then the extras, then the drawer and content
     * layout, then view binding, and the search and banner setup last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before any content view is set, so this
        // must run before MenuDrawer attaches the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Landscape hides the status bar and portrait keeps it; the portrait lock near the end of
        // onCreate can bring the activity back here in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        this.mAppInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Preferences private to this activity, stored under a file named after the activity
        // class.
        mAppPrefs = getPreferences(Context.MODE_PRIVATE);
        mAppDataHandler = new Handler();
        mImprintRecommendedList = new ArrayList<Imprint>();
        myImprintCoupons = new ArrayList<ImprintADDeal>();
        mAccessoryList = new ArrayList<ImprintAccessory>();

        // Extras are read without a null check; fromBundle may return null, and
        // currentImprintElementList is filled only when it does not.
        Bundle extras = getIntent().getExtras();
        myImprint = Imprint.fromBundle(extras);
        if (myImprint != null)
            currentImprintElementList = myImprint.getElementList();
        mDataRetrievedURL = extras.getString("LoadingImprintCategoryList");

        // Any exception while reading the flag leaves it at its false default.
        try {
            mShowInNetworkOption = extras.getBoolean("showIn_network_directory_option", false);
        } catch (Exception ex) {
        }

        // Side Menu
        // create and attach the menu to the Activity
        mDrawer = MenuDrawer.attach(this, Position.RIGHT);

        // With drop shadow disabled, no shadow is drawn along the drawer edge.
        mDrawer.setDropShadowEnabled(false);

        // The drawer owns both the menu layout and the activity's content, so every findViewById
        // below depends on these two calls having run.
        mDrawer.setMenuView(R.layout.menu_drawer);
        mDrawer.setContentView(R.layout.activity_profile);


        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Google Analytics
        int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");

        // getResId returns 0 or less when the named string resource does not exist, and in that
        // case analytics stays off.
        if (mga_trackingId > 0) {
            String gaAPIkey = getApplication().getResources().getString(mga_trackingId);

            // The ID must be non-empty and must not equal the single ID excluded here, compared
            // without regard to case; only then are the tracker and flag set.
            if (gaAPIkey != null && gaAPIkey.length() > 0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0")) {
                mEnableGoogleAnalytics = true;
                MyGlobalApp application = (MyGlobalApp) getApplication();
                mTracker = application.getTracker(MyGlobalApp.TrackerName.APP_TRACKER);

            }
        }

        // Hidden at start; every share and navigation handler hides it again after it runs.
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(View.INVISIBLE);

        mDrawerListView = (ListView) findViewById(R.id.drawer_listView);
        // The same adapter object provides the rows and handles item clicks, and it receives
        // mDrawer so that a menu choice can act on the drawer.
        mDrawerListViewArrayAdapter = new DrawerListAdapter(this, mDrawer);
        mDrawerListView.setOnItemClickListener(mDrawerListViewArrayAdapter);
        mDrawerListView.setAdapter(mDrawerListViewArrayAdapter);
        mDrawerListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });


        // The dialog is only built here; showing it is left to whatever code finds that the
        // network is missing.
        internetConnectionAlertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.NetworkConnectionRequired)
                .setMessage(this.getApplicationContext().getString(R.string.EnsureWiFi))
                .setIcon(R.drawable.ic_bullet_key_permission)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        // The hint panel starts GONE; this flag records that the hint may still be shown one time.
        showHintOnce = true;

        // Both colour arrays are loaded before the level styling below indexes into
        // address_text_colors.
        address_text_colors = getResources().getIntArray(R.array.imprintAddressColors);
        phone_text_colors = getResources().getIntArray(R.array.imprintPhoneColors);

        mHintProfilePagePanel = (LinearLayout) findViewById(R.id.hint_profile_page_panel);
        mHintProfilePageTextView = (TextView) findViewById(R.id.hint_profile_page_textview);
        mHintProfilePageImageView = (ImageView) findViewById(R.id.hint_profile_page_close_button);
        mHintProfilePageTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
        mHintProfilePageTextView.setText("Click on Navigation button (Car icon) to get Voice turn by turn navigation.");
        // The hint text is set here but the panel stays hidden until other code makes it visible.
        mHintProfilePagePanel.setVisibility(View.GONE);
        mHintProfilePagePanel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Hiding goes through the handler as a posted task, so it runs after the current
                // click has finished being handled.
                mAppDataHandler.post(mHideHintOnProfilePageTask);
            }
        });
        mRefineMenuLayout = (RelativeLayout) findViewById(R.id.refineMenuLayout);

        // parseColor throws on a malformed colour string; the exception is swallowed and the
        // layout keeps the background from its XML.
        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
            try {
                mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
            } catch (Exception ex) {
            }
        }

        // Attaching a listener makes the layout clickable, so taps on it are consumed here and do
        // not reach views underneath.
        mRefineMenuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mProfileTitleView = (TextView) findViewById(R.id.profiletitle_textview);
        mProfileTitleView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

        profilebackbutton = (ImageView) findViewById(R.id.profilebackbutton);
        profilebackbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is hidden before finish() so it is not left visible while the
                // activity closes.
                mProgressbar.setVisibility(View.INVISIBLE);
                ProfileActivity.this.finish();
            }
        });

        //Imprint main title
        mImprintTitle = (TextView) findViewById(R.id.imprint_element_title);
        mImprintTitle.setTypeface(MyGlobalApp.mOpenSansBoldtf);

        mImprintVerifiedImage = (ImageView) findViewById(R.id.imprint_element_verified_image);

        //Imprint slogan
        mImprintSlogan = (TextView) findViewById(R.id.imprint_slogan);

        //Imprint claim your business
        imprintClaimBusinessTextView = (TextView) findViewById(R.id.imprint_claim_textview);
        imprintClaimBusinessTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
        // Opens the main container in Claim mode and passes the current listing as a nested Bundle
        // under ProfileCurrentImprint.
        imprintClaimBusinessTextView.setOnClickListener(new OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Intent intent = new Intent(ProfileActivity.this, MainContainerActivity.class);
                                                                intent.putExtra("DefaultFragmentMode", "Claim");

                                                                intent.putExtra("ProfileCurrentImprint", myImprint.toBundle());
                                                                startActivity(intent);
                                                            }
                                                        }
        );
        imprintWebsiteImageView = (ImageView) findViewById(R.id.imprintWebsite);
        imprintEmailImageView = (ImageView) findViewById(R.id.imprintEmailAddress);

        imprintBusinessDescTextView = (TextView) findViewById(R.id.imprint_description_textview);
        imprintBusinessDescTextView.setTypeface(MyGlobalApp.mOpenSanstf);

        //Imprint Daily specials container
        mImprintBusinessDailySpecialsContainer = (LinearLayout) findViewById(R.id.imprint_business_profile_daily_specials_container);
        //Imprit business hour layout
        mImprintBusinessHourtLayout = (LinearLayout) findViewById(R.id.imprint_business_profile_hour_layout);


        imprintHourTitleTextView = (TextView) findViewById(R.id.imprint_business_hour_title_Textview);
        imprintHourTitleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
        imprintHourInfoTextView = (TextView) findViewById(R.id.imprint_business_hour_info_Textview);
        imprintHourInfoTextView.setTypeface(MyGlobalApp.mOpenSanstf);
        //Imprint write review
        mImprintWriteReviewLayout = (LinearLayout) findViewById(R.id.imprint_write_review_layout);
        imprintAverageRateImageView = (ImageView) findViewById(R.id.imprintAveragereviewImage);
        imprintWriteReviewTextView = (TextView) findViewById(R.id.imprintwriteReviewText);
        imprintWriteReviewTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

        // The level is clamped into 0..4 before indexing the colour array, so level 7 uses index 4
        // and level -1 uses index 0. Any failure, for example an array that is too short, leaves
        // the default text colours.
        if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
            try {
                int imprintLevel = myImprint.getProfileLevel();
                if (imprintLevel < 0)
                    imprintLevel = 0;
                if (imprintLevel > 4) {   //Max 4
                    imprintLevel = 4;
                }
                mImprintTitle.setTextColor(address_text_colors[imprintLevel]);
                mImprintSlogan.setTextColor(address_text_colors[imprintLevel]);
                imprintBusinessDescTextView.setTextColor(address_text_colors[imprintLevel]);
                imprintHourTitleTextView.setTextColor(address_text_colors[imprintLevel]);
                imprintHourInfoTextView.setTextColor(address_text_colors[imprintLevel]);
                imprintWriteReviewTextView.setTextColor(address_text_colors[imprintLevel]);
            } catch (Exception e) {
            }
        }
        // Global switch: when it is off, the rating and write-review row is removed from the
        // layout entirely.
        if (MyGlobalApp.mShowRateReviews) {
            mImprintWriteReviewLayout.setVisibility(View.VISIBLE);
        } else {
            mImprintWriteReviewLayout.setVisibility(View.GONE);
        }

        mImprintWriteReviewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reviews may be written when anonymous reviews are allowed or when the signed-in
                // user has a positive ID; otherwise a login prompt appears.
                if (MyGlobalApp.mAllowAnonymousReview || MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
                    Intent intent = new Intent(ProfileActivity.this, WriteAReviewActivity.class);
                    // The listing's fields are copied into the review activity's top-level extras,
                    // not nested under a key as the claim flow does.
                    Bundle b = myImprint.toBundle();
                    intent.putExtras(b);

                    startActivity(intent);
                } else {
                    // The dialog is skipped when the activity is finishing, because a dialog
                    // cannot attach to a window that is going away.
                    if (!ProfileActivity.this.isFinishing()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this).create();
                        alertDialog.setMessage("User Account Required");

                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                                "Login",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(ProfileActivity.this, MainContainerActivity.class);
                                        intent.putExtra("DefaultFragmentMode", "Log In");
                                        // The login screen is opened for a result, so the code
                                        // that handles its return must check for this same request
                                        // code.
                                        startActivityForResult(intent, 7890);
                                    }
                                });
                        alertDialog.show();
                    }
                }
            }
        });
        //Directory header
        mDirectoryHeaderlayout = (LinearLayout) findViewById(R.id.directoryHeaderContainer);
        // The header container is cleared first so the rows added below are its only children.
        mDirectoryHeaderlayout.removeAllViews();
        // Screen metrics give the density that converts the header height to pixels and the width
        // used to load the banner bitmap.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (MyGlobalApp.mShowCoveredDirectoryFeature) {
            mDirectoryHeaderlayout.setVisibility(View.VISIBLE);

            if (mShowInNetworkOption) {
                //Add in network option here
                View headerView = mAppInflater.inflate(R.layout.directory_in_network_header_row, null);
                // The header is 36 dp tall, so on a density of 2.0 it is 72 pixels.
                LayoutParams headerPa = new LayoutParams(
                        LayoutParams.FILL_PARENT,
                        (int) (36 * dm.density));

                TextView directoryTitle = (TextView) headerView.findViewById(R.id.directoryNetworkTitleView);
                TextView directoryCategory = (TextView) headerView.findViewById(R.id.directoryNetworkCategoryView);
                directoryTitle.setTypeface(MyGlobalApp.mOpenSanstf);
                directoryCategory.setTypeface(MyGlobalApp.mOpenSanstf);
                String directoryTitlename = "";
                // The first city directory's name is used as the title; with no directories the
                // title stays empty.
                if (MyGlobalApp.mSearchCityDirectoryList != null && MyGlobalApp.mSearchCityDirectoryList.size() > 0) {
                    directoryTitlename = MyGlobalApp.mSearchCityDirectoryList.get(0).getName();
                }
                directoryTitle.setText(directoryTitlename);
                directoryCategory.setText(MyGlobalApp.mSearchHomeLocationString);

                headerView.setLayoutParams(headerPa);
                //Add the banner url if exists for this entry.
                if (1 == myImprint.getProfileLevel() || 2 == myImprint.getProfileLevel()) {  //Professional and pro-media show the banner
                    ImprintBannerList myPhotoImageList = myImprint.getPhotoImageList();
                    if (myPhotoImageList != null && myPhotoImageList.size() > 0) {

                        ImprintBanner photoBanner = myPhotoImageList.get(0);
                        String imageURL = photoBanner.getImageUrl();
                        ImageView btnPhotoImage = new ImageView(this);
                        BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage,
                                dm.widthPixels, 0, true, null);

                        btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                        btnPhotoImage.setContentDescription(photoBanner.getName());

                        btnPhotoImage.setAdjustViewBounds(true);
                        mDirectoryHeaderlayout.addView(btnPhotoImage);
                    }
                }
                // Adding the banner before the header row places the banner above the network
                // title.
                mDirectoryHeaderlayout.addView(headerView);
            } else {
                View headerView = mAppInflater.inflate(R.layout.directory_national_header_row, null);
                LayoutParams headerPa = new LayoutParams(
                        LayoutParams.FILL_PARENT,
                        (int) (36 * dm.density));

                TextView nationalTitleView = (TextView) headerView.findViewById(R.id.nationalTitleView);
                TextView nationalCategory = (TextView) headerView.findViewById(R.id.nationalCategoryView);
                nationalTitleView.setTypeface(MyGlobalApp.mOpenSanstf);
                nationalCategory.setTypeface(MyGlobalApp.mOpenSanstf);

                nationalCategory.setText(MyGlobalApp.mSearchHomeLocationString);

                headerView.setLayoutParams(headerPa);

                mDirectoryHeaderlayout.addView(headerView);

            }
        } else {
            mDirectoryHeaderlayout.setVisibility(View.GONE);
        }
        //Insert map
        mMapviewFragmentContainer = (LinearLayout) findViewById(R.id.mapviewFragmentContainer);
        // Inflation catches java.lang.Error as well as Exception, so a map layout that fails to
        // inflate leaves an empty container instead of ending the activity.
        if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
            mMapviewFragmentContainer.setVisibility(View.VISIBLE);
            try {
                View v = mAppInflater.inflate(R.layout.fragment_googlemap, null);

                mMapviewFragmentContainer.addView(v);
            } catch (java.lang.Error error) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mMapviewFragmentContainer.setVisibility(View.GONE);
        }
        //Add Professional member title
        professionalmemberConatiner = (LinearLayout) findViewById(R.id.professionalmemberConatiner);
        mProfessionalTitleView = (TextView) findViewById(R.id.professionalTitleView);
        //Add social Media
        msocialShareConatiner = (LinearLayout) findViewById(R.id.socialShareConatiner);
        mSocialShareTitleView = (TextView) findViewById(R.id.socialShare_title);
        mSocialEmailImage = (ImageView) findViewById(R.id.socialshare_email_image);
        mSocialFacebookImage = (ImageView) findViewById(R.id.socialshare_facebook_image);
        mSocialGoogleImage = (ImageView) findViewById(R.id.socialshare_googleplus_image);
        mSocialTwitterImage = (ImageView) findViewById(R.id.socialshare_twitter_image);
        // The share handlers are registered only in this branch; for other package names both
        // containers are simply hidden.
        if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
            mProfessionalTitleView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
            // Level 1 is labelled pro-media and level 2 professional; every other level gets no
            // label text.
            if (1 == myImprint.getProfileLevel() || 2 == myImprint.getProfileLevel()) {
                if (1 == myImprint.getProfileLevel()) {
                    mProfessionalTitleView.setText("PRO-MEDIA MEMBER");
                } else {
                    mProfessionalTitleView.setText("PROFESSIONAL MEMBER");
                }
                professionalmemberConatiner.setVisibility(View.GONE);
            } else {
                professionalmemberConatiner.setVisibility(View.GONE);
            }
            msocialShareConatiner.setVisibility(View.GONE);
            mSocialShareTitleView.setTypeface(MyGlobalApp.mOpenSanstf);
            // Shares the listing by any app that accepts text/html, building an HTML body with one
            // <br> between each item.
            mSocialEmailImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Category")
                                .setAction("Click")
                                .setLabel("Share via Email")
                                .build());
                    }
                    try {
                        // The subject puts the listing name into a fixed sentence.
                        String mail_subject = String.format("Check Out %s on Localfinder", myImprint.getName());

                        // The location keeps letters, digits, commas and spaces, then ", " becomes
                        // "," and spaces become hyphens, so "New York, NY" becomes "New-York,NY".
                        // The name also loses its commas, so "Joe's Bar & Grill" becomes
                        // "Joes-Bar--Grill".
                        String mail_bodyshareURL = String.format("http://%s/%s/%s/profile/",
                                "www.localfinder.example",
                                MyGlobalApp.mSearchHomeLocationString.replaceAll("[^a-z, A-Z0-9]", "")
                                        .replaceAll(", ", ",")
                                        .replaceAll(" ", "-"),
                                myImprint.getName().replaceAll("[^a-z A-Z0-9]", "").replaceAll(" ", "-"));
                        String bodyText = myImprint.getName();

                        // Street and city line are joined with ", " when both are present, so "12
                        // Main St" with "Springfield, IL 62701" becomes "12 Main St, Springfield,
                        // IL 62701"; with no street, the city line is used alone.
                        String addressDetail = myImprint.getStreet(); //Street addr
                        if (addressDetail == null)
                            addressDetail = "";
                        addressDetail = addressDetail.trim();
                        String cityAddress = myImprint.getCityStateZip(); //City, State, ZIP
                        if (cityAddress == null)
                            cityAddress = "";

                        if (addressDetail.length() == 0) {
                            addressDetail = cityAddress;
                        } else if (cityAddress.trim().length() > 0) {
                            addressDetail += ", " + cityAddress;
                        }
                        if (addressDetail.trim().length() > 0) {
                            bodyText = bodyText + "<br>" + addressDetail;
                        }

                        String phoneString = myImprint.getPhone(); //Phone
                        if (phoneString != null && phoneString.length() > 0) {
                            bodyText = bodyText + "<br>" + phoneString;
                        }

                        // Unlike the phone, the e-mail address is added whenever it is non-null,
                        // even when it is empty.
                        if (myImprint.getEmailAddress() != null) {
                            bodyText = bodyText + "<br>" + myImprint.getEmailAddress(); //EMail
                        }
                        if (myImprint.isWebsite()) {

                            bodyText = bodyText + "<br>" + myImprint.getWebSiteUrl(); //URl
                        }

                        // The profile URL and the fixed footer are always appended, so the body
                        // has these lines even for a listing with no address or contact data.
                        bodyText = bodyText + "<br>" + mail_bodyshareURL; //Profile URL
                        bodyText = bodyText + "<br><br><br><br><br>Sent from Localfinder Mobile Yellow Pages App";

                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        // An empty recipient array leaves the To field blank for the user to fill
                        // in.
                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, mail_subject);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
                        // The same text is also put under sms_body, so messaging apps offered by
                        // the chooser can prefill it.
                        sendIntent.putExtra("sms_body", bodyText);
                        sendIntent.setType("text/html");
                        startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));

                        // Records the e-mail share with the listing's section and imprint IDs
                        // after the chooser has been started.
                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "15", Integer.toString(myImprint.getImprintID()), "Send Email");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Runs whether or not the share attempt threw an exception, since it sits
                    // outside the try.
                    mProgressbar.setVisibility(View.INVISIBLE);
                }
            });

            mSocialFacebookImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Category")
                                .setAction("Click")
                                .setLabel("Share via Facebook")
                                .build());
                    }
                    try {
                        // The whole profile URL, scheme included, is form-encoded so that it can
                        // travel as one query parameter. Form encoding writes spaces as "+", which
                        // are then turned into "%20".
                        String shareURL = URLEncoder.encode(
                                String.format("http://%s/%s/%s/profile/",
                                        "www.localfinder.example",
                                        MyGlobalApp.mSearchHomeLocationString.replaceAll("[^a-z, A-Z0-9]", "")
                                                .replaceAll(", ", ",")
                                                .replaceAll(" ", "-"),
                                        myImprint.getName().replaceAll("[^a-z A-Z0-9]", "").replaceAll(" ", "-")
                                ),
                                "UTF-8").replaceAll("\\+", "%20");

                        // The encoded profile URL becomes the t parameter of the Facebook sharer,
                        // and it is opened with a generic VIEW intent.
                        String facebooktwitterURL = String.format("http://facebook.com/sharer.php?t=%s", shareURL);
                        Log.e("Face book Share", facebooktwitterURL);
                        Intent viewIntent =
                                new Intent("android.intent.action.VIEW",
                                        Uri.parse(facebooktwitterURL));
                        startActivity(viewIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mProgressbar.setVisibility(View.INVISIBLE);
                }
            });
            mSocialGoogleImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Category")
                                .setAction("Click")
                                .setLabel("Share via Google plus")
                                .build());
                    }
                    try {
                        String shareURL = URLEncoder.encode(
                                String.format("http://%s/%s/%s/profile/",
                                        "www.localfinder.example",
                                        MyGlobalApp.mSearchHomeLocationString.replaceAll("[^a-z, A-Z0-9]", "")
                                                .replaceAll(", ", ",")
                                                .replaceAll(" ", "-"),
                                        myImprint.getName().replaceAll("[^a-z A-Z0-9]", "").replaceAll(" ", "-")
                                ),
                                "UTF-8").replaceAll("\\+", "%20");
                        // The same encoded profile URL is passed as the url parameter of the
                        // Google+ share page.
                        String googleplusURL = String.format("https://plus.google.com/share?url=%s", shareURL);
                        Intent viewIntent =
                                new Intent("android.intent.action.VIEW",
                                        Uri.parse(googleplusURL));
                        startActivity(viewIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mProgressbar.setVisibility(View.INVISIBLE);
                }
            });
            mSocialTwitterImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Category")
                                .setAction("Click")
                                .setLabel("Share via Twitter")
                                .build());
                    }
                    try {
                        String shareURL = URLEncoder.encode(
                                String.format("http://%s/%s/%s/profile/",
                                        "www.localfinder.example",
                                        MyGlobalApp.mSearchHomeLocationString.replaceAll("[^a-z, A-Z0-9]", "")
                                                .replaceAll(", ", ",")
                                                .replaceAll(" ", "-"),
                                        myImprint.getName().replaceAll("[^a-z A-Z0-9]", "").replaceAll(" ", "-")
                                ),
                                "UTF-8").replaceAll("\\+", "%20");
                        // Twitter gets the encoded URL plus an empty text parameter, leaving the
                        // tweet text to the user.
                        String facebooktwitterURL = String.format("http://twitter.com/share?url=%s&text=", shareURL);
                        Intent viewIntent =
                                new Intent("android.intent.action.VIEW",
                                        Uri.parse(facebooktwitterURL));
                        startActivity(viewIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mProgressbar.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            // For any other package name, the professional label and the share row are both
            // hidden.
            professionalmemberConatiner.setVisibility(View.GONE);
            msocialShareConatiner.setVisibility(View.GONE);
        }
        //Accessory layout 1 and 2
        mImprintAccessoryLayout = (LinearLayout) findViewById(R.id.imprint_accessory_layout);
        // These views are only looked up here; onCreate does not fill or show them.
        mImprintAccessoryLayout2 = (LinearLayout) findViewById(R.id.imprint_accessory_layout2);
        mMultipleLocationLayout = (RelativeLayout) findViewById(R.id.multiple_location_layout);
        mMultipleLocationText = (TextView) findViewById(R.id.multiple_locations);
        mShowAllLayout = (RelativeLayout) findViewById(R.id.show_all_layout);
        mExpandCollapseImage = (ImageView) findViewById(R.id.expand_collapse_button);
        mImprintLogoImage = (ImageView) findViewById(R.id.imprint_logo_view);
        mImprintADImage = (ImageView) findViewById(R.id.imprint_ad_view);
        mImprintADImage2 = (ImageView) findViewById(R.id.imprint_ad_view2);
        mImprintADContainer = (LinearLayout) findViewById(R.id.imprint_AD_Container);
        //Add at the top banner for profile
        mImprintProfilePageBannerImage = (ImageView) findViewById(R.id.imprint_profile_banner);
        //Imprint photo container
        mImprintPhotoContainer = (LinearLayout) findViewById(R.id.imprintPhotoContainer);
        mImprintElementLayout = (LinearLayout) findViewById(R.id.imprintElement_layout);

        mImprintElementContentLayout = (LinearLayout) findViewById(R.id.imprintElement_content_layout);
        mImprintRecommendedLayout = (LinearLayout) findViewById(R.id.imprint_recommended_layout);
        mImprintDetailLayout = (LinearLayout) findViewById(R.id.detail_imprint_layout);

        //Sticky header inflate
        mProfiletScrollView = (ScrollView) findViewById(R.id.profileScrollView);
        // A malformed header colour is ignored in the same way as the refine menu colour above.
        mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);

        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception ex) {
            }
        }
        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);


        // Taps on the header logo return to MainActivity and are logged as a Header Logo event
        // when analytics is on.
        mSkickyLogoImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Header Logo")
                            .setAction("Click")
                            .setLabel("")
                            .build());
                }
                mProgressbar.setVisibility(View.INVISIBLE);
                //Go back to main activity
                Intent intent = new Intent(ProfileActivity.this, MainActivity.class);
                // CLEAR_TOP removes the activities above an existing MainActivity in the task,
                // this profile included, instead of adding another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ProfileActivity.this.startActivity(intent);
            }
        });


        mIsListAnimating = false;

        mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        mStickyDrawermenuToggle = (ImageView) findViewById(R.id.StickyimageViewMenu);
        // The toggle only opens the menu; closing it is left to the drawer itself.
        mStickyDrawermenuToggle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mDrawer.openMenu();
            }
        });

        // The average rating is mapped to a half-star image. Values near a whole number, within
        // 0.1, get the whole-star image and the values between get a half star, so 3.5 gives
        // star3_5 and 0.95 gives star1. Zero, negative and NaN values keep star0, and anything 4.9
        // or above gives star5.
        int imageResourceID = R.drawable.star0;
        double avarageValue = myImprint.getAverageRating();

        if (avarageValue > 0.0 && avarageValue < 0.9) {
            imageResourceID = R.drawable.star0_5;
        } else if (avarageValue >= 0.9 && avarageValue < 1.1) {
            imageResourceID = R.drawable.star1;
        } else if (avarageValue >= 1.1 && avarageValue < 1.9) {
            imageResourceID = R.drawable.star1_5;
        } else if (avarageValue >= 1.9 && avarageValue < 2.1) {
            imageResourceID = R.drawable.star2;
        } else if (avarageValue >= 2.1 && avarageValue < 2.9) {
            imageResourceID = R.drawable.star2_5;
        } else if (avarageValue >= 2.9 && avarageValue < 3.1) {
            imageResourceID = R.drawable.star3;
        } else if (avarageValue >= 3.1 && avarageValue < 3.9) {
            imageResourceID = R.drawable.star3_5;
        } else if (avarageValue >= 3.9 && avarageValue < 4.1) {
            imageResourceID = R.drawable.star4;
        } else if (avarageValue >= 4.1 && avarageValue < 4.9) {
            imageResourceID = R.drawable.star4_5;
        } else if (avarageValue >= 4.9) {
            imageResourceID = R.drawable.star5;
        }
        // When decoding the star image runs out of memory, a garbage collection is requested and
        // the view keeps its previous image.
        try {
            imprintAverageRateImageView.setImageResource(imageResourceID);
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError oe) {
            System.gc();
        }

        if (avarageValue > 0)
            String.format("Rating: %.1f / 5.0", avarageValue);

        // The listing's coordinates are used only when both are real numbers; otherwise the map
        // centres on the global home search location. The int cast truncates toward zero.
        if (!Double.isNaN(myImprint.getLat()) && !Double.isNaN(myImprint.getLng())) {
            mMapcenterLatitudeE6 = (int) (myImprint.getLat() * 1E6);
            mMapcenterLongitudeE6 = (int) (myImprint.getLng() * 1E6);
        } else {
            mMapcenterLatitudeE6 = MyGlobalApp.mSearchHomeLocationLatitudeE6;
            mMapcenterLongitudeE6 = MyGlobalApp.mSearchHomeLocationLongitudeE6;
        }

        marker2ImprintMap = new HashMap<Marker, Integer>();
        imprintIndexMarkerMap = new SparseArray<Marker>();

        // The level is clamped to 0..4 the same way as for the text colours, but levels below 1
        // take background colour index 3, so level 0 looks like level 3.
        if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
            int imprintLevel = myImprint.getProfileLevel();
            if (imprintLevel < 0)
                imprintLevel = 0;
            if (imprintLevel > 4) {   //Max 4
                imprintLevel = 4;
            }
            try {
                int[] level_bg_colors = getResources().getIntArray(R.array.imprintLevelBgColors);
                if (imprintLevel < 1)
                    mImprintDetailLayout.setBackgroundColor(level_bg_colors[3]);
                else
                    mImprintDetailLayout.setBackgroundColor(level_bg_colors[imprintLevel]);
            } catch (Exception ex) {
            }


            // Called after the marker maps exist and the map layout has been inflated into its
            // container above.
            createElementMapView();
        }


        //Set start imprintElementlist
        loadingCategoryPageNumber = 0;
        // The page number is reset first so that the category search begins at page 0.
        searchImprintCategoryList();
        // Locking to portrait after setup means a landscape start is followed by a switch to
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mListingsBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel_profile);
        mbannerBottomCloseButton = (ImageButton) findViewById(R.id.banner_bottom_close_button_profile);
        // A final local is needed because inside the anonymous listener "this" refers to the
        // listener, not the activity.
        final ProfileActivity activity = this;
        mbannerBottomCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the bottom banner is handed to IxsaTro, which animates the panel away.
                IxsaTro.hideBannerAnimation(activity, mListingsBannerBottomPanel);
            }
        });

        // When popup banners are enabled, this activity and its banner views are registered with
        // IxsaTro before the popup ads are requested, so the views are in place when the ads are
        // retrieved.
        if (MyGlobalApp.mShowPopupBannerOnProfilepage) {
            IxsaTro.setProfileActivity(this);
            IxsaTro.setProfileImageButton((ImageButton) findViewById(R.id.banner_bottom_image_profile));
            IxsaTro.setProfileBannerBottom(mListingsBannerBottomPanel);
            IxsaTro.setProfileCopyText((TextView) findViewById(R.id.banner_bottom_profile_copytext));
            IxsaTro.setProfileHeadlineText((TextView) findViewById(R.id.banner_bottom_profile_headlinetext));
            IxsaTro.setIsOnProfileScreen();
            MyGlobalApp.retrievePopupAds();
        }
    }

}
