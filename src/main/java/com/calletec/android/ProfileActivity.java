package com.calletec.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import ixsatro.IxsaTro;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnMapReadyCallback {
    /**
     * imprintIndexMarkerMap and marker2ImprintMap map between imprint indexes and markers in both
     * directions. They must be updated together.
     */
    SparseArray<Marker> imprintIndexMarkerMap;
    HashMap<Marker, Integer> marker2ImprintMap;
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    private GoogleMap googleMapView = null;
    LatLng gMapCenterPosition = null;
    Marker lastOpened = null;
    TextView mProfileTitleView;
    TextView mProfessionalTitleView;
    TextView mSocialShareTitleView;
    ImageView mSocialEmailImage;
    ImageView mSocialFacebookImage;
    ImageView mSocialTwitterImage;
    ImageView mSocialGoogleImage;


    public MenuDrawer mDrawer;
    ImageView mDrawermenuToggle;
    ImageView mStickyDrawermenuToggle;
    DrawerListAdapter mDrawerListViewArrayAdapter;
    LayoutInflater mAppInflater;
    SharedPreferences mAppPrefs;

    /*      Mapview stuff        */
    LinearLayout mMapviewFragmentContainer;


    LinearLayout mDirectoryHeaderlayout;
    RelativeLayout mStickyHeaderLayout;
    ImageView mStickyHeaderSearch;
    ImageView mSkickyLogoImageView;
    LinearLayout mImprintAccessoryLayout, mImprintAccessoryLayout2;

    ProgressBar mProgressbar;
    public ScrollView mProfiletScrollView;
    /**
     * There are 26 pin drawables, A to Z in order. An index from 0 to 25 picks a lettered marker.
     */
    private int[] markerReSurceIDs = {R.drawable.pin_a, R.drawable.pin_b, R.drawable.pin_c, R.drawable.pin_d,
            R.drawable.pin_e, R.drawable.pin_f, R.drawable.pin_g, R.drawable.pin_h, R.drawable.pin_i,
            R.drawable.pin_j, R.drawable.pin_k, R.drawable.pin_l, R.drawable.pin_m, R.drawable.pin_n, R.drawable.pin_o,
            R.drawable.pin_p, R.drawable.pin_q, R.drawable.pin_r, R.drawable.pin_s, R.drawable.pin_t,
            R.drawable.pin_u, R.drawable.pin_v, R.drawable.pin_w, R.drawable.pin_x, R.drawable.pin_y, R.drawable.pin_z
    };
    RelativeLayout mRefineMenuLayout;
    int mMapcenterLatitudeE6, mMapcenterLongitudeE6;


    Imprint myImprint = null;

    /**
     * -1 means no imprint is selected.
     */
    int mSelectedImprintIndex = -1;

    ImprintElementList currentImprintElementList = null;

    ImprintRateAndReview myImprintRate = null;
    ArrayList<Imprint> mImprintRecommendedList = null;
    boolean mShowInNetworkOption = false;

    ImageButton mbannerBottomCloseButton;
    LinearLayout mListingsBannerBottomPanel;
    LinearLayout mImprintWriteReviewLayout, mImprintBusinessHourtLayout, mImprintBusinessDailySpecialsContainer;

    boolean showHintOnce = true;

    LinearLayout mImprintPhotoContainer, mImprintRecommendedLayout, msocialShareConatiner;

	// Deals and coupons of the current imprint.
	ArrayList<ImprintADDeal> myImprintCoupons; // all
    ImageView mImprintVerifiedImage;
    ImageView imprintWebsiteImageView;
    ImageView imprintEmailImageView;
    ImageView imprintAverageRateImageView;
    TextView imprintHourInfoTextView;
    TextView imprintHourTitleTextView;
    TextView imprintClaimBusinessTextView;
    TextView imprintBusinessDescTextView;
    TextView imprintWriteReviewTextView;

    private LinearLayout mImprintDetailLayout;
    private ListView mDrawerListView;

    private LinearLayout mImprintElementLayout;

    private ImageView mImprintLogoImage;
    private ImageView mImprintProfilePageBannerImage;
    private LinearLayout mImprintElementContentLayout;
    private TextView mImprintTitle;
    private TextView mImprintSlogan;
    private LinearLayout mImprintADContainer;
    private ImageView mImprintADImage;
    private ImageView mImprintADImage2;
    private ImageView mExpandCollapseImage;

    private RelativeLayout mShowAllLayout;
    private int mShowListNumber = 1;
    private boolean mIsTabletApp = false;
    private RelativeLayout mMultipleLocationLayout;
    private TextView mMultipleLocationText;

    String mDataRetrievedURL = null, mLoadingImprintCategoryUrl;
    boolean isRetrievingData = false;
    private boolean mIsListAnimating = false;
    private Handler mAppDataHandler;
    int loadingCategoryPageNumber = 0;

    private ArrayList<ImprintAccessory> mAccessoryList;
    private ImprintAccessory mImprintAccessory = null;
    private ImprintElement mImprintElement = null;

    ImageView profilebackbutton;
    ImprintElement mTempImprintElement;
    LinearLayout professionalmemberConatiner;
    int[] address_text_colors;
    int[] phone_text_colors;

    boolean isFirstBound = true;
    AlertDialog locationAlertDialog;
    AlertDialog locationNoResultAlertDialog;
    AlertDialog internetConnectionAlertDialog;
    LinearLayout mHintProfilePagePanel;
    ImageView mHintProfilePageImageView;
    TextView mHintProfilePageTextView;


    /**
     * Fades out the profile-page hint panel. The hint is recorded as shown when the fade starts,
     * so it stays dismissed even if the animation never finishes.
     */
    final Runnable mHideHintOnProfilePageTask = new Runnable() {
        public void run() {
            Animation contextChooserAnim = AnimationUtils.loadAnimation(ProfileActivity.this, R.anim.fade_out);

            contextChooserAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation paramAnonymousAnimation) {
                    MyGlobalApp.mHintOnProfilePage = true;
                    MyGlobalApp.setHintOnProfilePage();
                }

                public void onAnimationRepeat(Animation paramAnonymousAnimation) {
                }

                public void onAnimationEnd(Animation paramAnonymousAnimation) {
                    // Hiding is posted to the UI thread. clearAnimation comes first so the panel
                    // does not keep its faded transform after it is made GONE.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHintProfilePagePanel.clearAnimation();
                            mHintProfilePagePanel.setVisibility(View.GONE);

                        }
                    });

                }
            });
            mHintProfilePagePanel.startAnimation(contextChooserAnim);


        }
    };





    /**
     * Clears the retrieving flag so another fetch may start, and hides the progress bar.
     */
    final Runnable mImprintListFinishUpdateResults = new Runnable() {
        public void run() {

            isRetrievingData = false;

            mProgressbar.setVisibility(View.INVISIBLE);

        }
    };

    private Runnable mSendingEmailUpdateTask = new Runnable() {

        @Override
        public void run() {
            // Local file paths of the images attached to the share, in list order.
            ArrayList<String> physicalFilePaths = new ArrayList<>();

            // Any exception stops collecting attachments. Sharing then goes ahead with whatever
            // paths were gathered, possibly none, which makes it a text-only share.
            try {
                if (myImprint.getADImageList() != null) {
                    // if AD image found
                    if (myImprint.getADImageList().size() == 2) { // check if one icon plus one image in AD list
                        // set image push back list
                        physicalFilePaths.add(mImprintAccessory.getPhysicalPath());
                    }
                    else {
                        // in this case just images from business owner
                        for (int i = 0; i < myImprint.getADImageList().size(); i++) {
                            // decode the encoded URL
                            String accessoryFileUrl = URLDecoder.decode(myImprint.getADImageList().get(i), MyGlobalApp.ENCODING_CHARSET);
                            // get the last part of the path==file name
                            int nameStartIndex = accessoryFileUrl.lastIndexOf("/") + 1;
                            if (nameStartIndex < 0) nameStartIndex = 0;
                            // lastIndexOf gives -1 when there is no slash, so the start becomes 0
                            // and the whole decoded string is the file name. For example,
                            // ".../ads/b%20c.jpg" decodes to ".../ads/b c.jpg" and yields "b
                            // c.jpg".
                            String fileName = accessoryFileUrl.substring(nameStartIndex);
                            // The file is expected under the app's physical directory by name
                            // alone. Two URLs ending in the same name map to the same local path.
                            physicalFilePaths.add(MyGlobalApp.mFilePhysicalDir + "/" + fileName);
                        }
                    }
                }
            } catch (Exception e) {
            }

            String companyUrlLink;
            // The apostrophe is dropped before the non-alphanumeric pass so it does not become a
            // dash. "Joe's Cafe & Bar" becomes "Joes-Cafe---Bar", then "Joes-Cafe-Bar" after
            // collapsing. The last two passes trim one leading and one trailing dash.
            String companyNameForUrl = mImprintElement.getName().replace("'", "");
            companyNameForUrl = companyNameForUrl.replaceAll("[^a-zA-Z0-9]", "-");
            companyNameForUrl = companyNameForUrl.replaceAll("--+", "-");
            companyNameForUrl = companyNameForUrl.replaceAll("^-", "");
            companyNameForUrl = companyNameForUrl.replaceAll("-$", "");
            // The slug is placed into a fixed profile URL pattern. It is only used in the footer
            // for the package checked below.
            companyUrlLink = String.format("http://www.listings.example/Los-Angeles,CA/%s/profile", companyNameForUrl);


                String emailContentString = mImprintElement.getName();

                ArrayList<String> extraLine = mImprintElement.getExtraLineList();
                if (extraLine != null) {
                    for (int i = 0; i < extraLine.size(); i++) {
                        emailContentString = emailContentString + "\n" + extraLine.get(i);
                    }
                }

                String address = mImprintElement.getStreet();
                if (address == null) address = "";
                address = address.trim();
                String cityState = mImprintElement.getCityStateZip();
                if (cityState == null) cityState = "";
                // The street is trimmed and cityState stands in when the street is empty. Both are
                // joined by a newline only when cityState has non-blank text, so a missing part
                // never leaves a blank line.
                if (address.length() == 0) address = cityState;
                else if (cityState.trim().length() > 0) address = address + "\n" + cityState;

                if (address.trim().length() > 0) {
                    emailContentString = emailContentString + "\n" + address;
                }

                ArrayList<String> phoneList = mImprintElement.getPhoneList();
                if (phoneList != null) {

                    for (int i = 0; i < phoneList.size(); i++) {
                        emailContentString = emailContentString + "\n" + phoneList.get(i);
                    }
                }

                if (myImprint.getEmailAddress() != null)
                    emailContentString = emailContentString + "\n" + myImprint.getEmailAddress();


                emailContentString = emailContentString + "\n\n";

                if (myImprint.isWebsite()) {
                    emailContentString = emailContentString + "\n" + myImprint.getWebSiteUrl() + "\n\n";
                }

                // This package gets a footer with the profile link. All others get the publisher
                // name from resources.
                if (getPackageName().equalsIgnoreCase("com.essentialgay.www")) {
                    emailContentString += String.format("\n\n\n\n\nSent from DirectoryApp.example\nLook For Special Offers\n\n\n\n\nPlease Review Our Company at %s",
                            companyUrlLink);
                } else {
                    emailContentString += String.format("\n\n\n\n\nSent from %s Mobile App",
                            getApplicationContext().getString(R.string.app_pub_name));
                }

            // Build the share chooser, leaving out barcode scanner activities
            Intent cs1;

            // More than one attachment needs ACTION_SEND_MULTIPLE with a Uri list. One or zero
            // attachments use ACTION_SEND. The branches below must stay in step with this choice.
            if (physicalFilePaths.size() > 1) {
                cs1 = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            } else {
                cs1 = new Intent(android.content.Intent.ACTION_SEND);
            }

            cs1.putExtra(Intent.EXTRA_EMAIL, new String[]{});
            cs1.putExtra(Intent.EXTRA_CC, new String[]{});
            cs1.putExtra(Intent.EXTRA_SUBJECT, mImprintElement.getName());
            cs1.putExtra(Intent.EXTRA_TEXT, emailContentString);
            // "sms_body" carries the same text for messaging apps.
            cs1.putExtra("sms_body", emailContentString);
            if (physicalFilePaths.size() == 1) {
                cs1.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(physicalFilePaths.get(0))));
                cs1.setType("image/*");
            } else if (physicalFilePaths.size() > 1) {
                ArrayList<Uri> uris = new ArrayList<Uri>();
                for (String file : physicalFilePaths) {
                    File fileIn = new File(file);
                    Uri u = Uri.fromFile(fileIn);
                    uris.add(u);
                }
                cs1.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                cs1.setType("image/*");
            } else {
                cs1.setType("text/plain");
            }

            List<Intent> targetShareIntents = new ArrayList<Intent>();
            // Targets are resolved from cs1, so only apps that accept this action and MIME type
            // are offered.
            List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(cs1, 0);
            if (!resInfos.isEmpty()) {
                for (ResolveInfo resInfo : resInfos) {
                    String packageName = resInfo.activityInfo.packageName;
                    String activityName = resInfo.activityInfo.name;

                    // Activities whose class name contains "google.zxing" are left out of the
                    // chooser.
                    if (!activityName.contains("google.zxing")) {
                        Intent intent = new Intent();
                        // Each copy is pinned to one resolved activity. The extras and type are
                        // rebuilt here because a fresh Intent carries none of cs1's.
                        intent.setComponent(new ComponentName(packageName, activityName));

                        if (physicalFilePaths.size() > 1) {
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        } else {
                            intent.setAction(Intent.ACTION_SEND);
                        }

                        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{});
                        intent.putExtra(android.content.Intent.EXTRA_CC, new String[]{});

                        intent.putExtra(Intent.EXTRA_TEXT, emailContentString);
                        intent.putExtra("sms_body", emailContentString);
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mImprintElement.getName());
                        if (physicalFilePaths.size() == 1) {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(physicalFilePaths.get(0))));
                            intent.setType("image/*");
                        } else if (physicalFilePaths.size() > 1) {
                            ArrayList<Uri> uris = new ArrayList<Uri>();
                            for (String file : physicalFilePaths) {
                                File fileIn = new File(file);
                                Uri u = Uri.fromFile(fileIn);
                                uris.add(u);
                            }
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            intent.setType("image/*");
                        } else {
                            intent.setType("text/plain");
                        }

                        intent.setPackage(packageName);
                        targetShareIntents.add(intent);
                    }
                }
            }
            if (!targetShareIntents.isEmpty()) {
                // The first target becomes the chooser's base intent and the rest go in
                // EXTRA_INITIAL_INTENTS. Removing it first keeps it from being listed twice.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), getApplicationContext().getString(R.string.ShareBusinessProfile));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[0]));
                ProfileActivity.this.startActivity(chooserIntent);
            } else {
                // When every resolved activity was filtered out, or none resolved, the unpinned
                // cs1 goes to the system chooser instead.
                startActivity(Intent.createChooser(cs1, getApplicationContext().getString(R.string.ShareBusinessProfile)));
            }

            // The share is logged once the chooser has been started, not after the user picks an
            // app.
            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7,
                    "15", Integer.toString(myImprint.getImprintID()), "Share Profile");
            mProgressbar.setVisibility(View.GONE);

        }
    };

    final Runnable mImprintCategoryListFinishUpdateResults = new Runnable() {
        public void run() {

            initImprintDetail();

            // This package never shows the profile hint.
            if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
                showHintOnce = false;
            }
            // showHintOnce limits the hint check to the first load in this activity instance.
            // Later reloads leave the panel as it is.
            if (showHintOnce) {
                showHintOnce = false;
                // The global setting overrides the per-page flag, and either one hides the panel.
                if (!MyGlobalApp.SETTING_DISABLE_HINTS) {
                    if (!MyGlobalApp.mHintOnProfilePage) {
                        mHintProfilePagePanel.setVisibility(View.VISIBLE);
                    } else {
                        mHintProfilePagePanel.setVisibility(View.GONE);
                    }
                } else {
                    mHintProfilePagePanel.setVisibility(View.GONE);
                }
            }

            // The detail views are rebuilt just above, so the scroll view is reset to the top.
            mProfiletScrollView.fullScroll(ScrollView.FOCUS_UP);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // In landscape the status bar is hidden; in portrait it is restored.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        this.mAppInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mAppPrefs = getPreferences(Context.MODE_PRIVATE);
        mAppDataHandler = new Handler();
        mImprintRecommendedList = new ArrayList<Imprint>();
        myImprintCoupons = new ArrayList<ImprintADDeal>();
        mAccessoryList = new ArrayList<ImprintAccessory>();

        Bundle extras = getIntent().getExtras();
        myImprint = Imprint.fromBundle(extras);
        if (myImprint != null)
            currentImprintElementList = myImprint.getElementList();
        // The extras bundle is dereferenced without a null check, so this activity must always be
        // started with extras. The listing itself is read first from the same bundle by
        // Imprint.fromBundle.
        mDataRetrievedURL = extras.getString("LoadingImprintCategoryList");

        // A missing flag yields false, and any exception while reading it also leaves the network
        // header option off.
        try {
            mShowInNetworkOption = extras.getBoolean("showIn_network_directory_option", false);
        } catch (Exception ex) {
        }

        // Side Menu
        // create and attach the menu to the Activity
        mDrawer = MenuDrawer.attach(this, Position.RIGHT);

        mDrawer.setDropShadowEnabled(false);

        // The menu and the content layout must both be set on the drawer before any findViewById
        // call below, because every view is looked up inside them.
        mDrawer.setMenuView(R.layout.menu_drawer);
        mDrawer.setContentView(R.layout.activity_profile);


        // This allows network and disk access on the main thread for the whole activity. Work
        // started from here may block the UI thread without raising a StrictMode violation.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Google Analytics
        int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");

        if (mga_trackingId > 0) {
            String gaAPIkey = getApplication().getResources().getString(mga_trackingId);

            // Analytics is enabled only for a non-empty tracking id that differs from the all-zero
            // placeholder. Every tracker.send below is guarded by mEnableGoogleAnalytics, because
            // mTracker stays null otherwise.
            if (gaAPIkey != null && gaAPIkey.length() > 0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0")) {
                mEnableGoogleAnalytics = true;
                MyGlobalApp application = (MyGlobalApp) getApplication();
                mTracker = application.getTracker(MyGlobalApp.TrackerName.APP_TRACKER);

            }
        }

        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });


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

        showHintOnce = true;

        address_text_colors = getResources().getIntArray(R.array.imprintAddressColors);
        phone_text_colors = getResources().getIntArray(R.array.imprintPhoneColors);

        mHintProfilePagePanel = (LinearLayout) findViewById(R.id.hint_profile_page_panel);
        mHintProfilePageTextView = (TextView) findViewById(R.id.hint_profile_page_textview);
        mHintProfilePageImageView = (ImageView) findViewById(R.id.hint_profile_page_close_button);
        mHintProfilePageTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
        mHintProfilePageTextView.setText("Click on Navigation button (Car icon) to get Voice turn by turn navigation.");
        mHintProfilePagePanel.setVisibility(View.GONE);
        mHintProfilePagePanel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The hint is hidden by posting a task to the handler, so it runs after the
                // current click has finished.
                mAppDataHandler.post(mHideHintOnProfilePageTask);
            }
        });
        mRefineMenuLayout = (RelativeLayout) findViewById(R.id.refineMenuLayout);

        // A configured colour string that fails to parse is ignored, and the layout keeps its
        // default background.
        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
            try {
                mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
            } catch (Exception ex) {
            }
        }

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
        imprintClaimBusinessTextView.setOnClickListener(new OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Intent intent = new Intent(ProfileActivity.this, MainContainerActivity.class);
                                                                intent.putExtra("DefaultFragmentMode", "Claim");

                                                                // The claim screen receives the current listing as a
                                                                // bundle. A null listing would throw here on click.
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

        // Title colouring, the map, the member title and the social share buttons apply only when
        // this app runs under one specific package name. Other builds keep the layout defaults and
        // hide these sections.
        if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
            try {
                // The profile level is clamped to 0..4 before indexing the colour array, so an
                // out-of-range level cannot throw here. An array shorter than five entries, or a
                // null listing, is still caught and leaves the default colours.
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
        if (MyGlobalApp.mShowRateReviews) {
            mImprintWriteReviewLayout.setVisibility(View.VISIBLE);
        } else {
            mImprintWriteReviewLayout.setVisibility(View.GONE);
        }

        mImprintWriteReviewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing a review needs either anonymous reviews to be allowed or a logged-in
                // user with a positive id. Otherwise a login prompt is shown.
                if (MyGlobalApp.mAllowAnonymousReview || MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
                    Intent intent = new Intent(ProfileActivity.this, WriteAReviewActivity.class);
                    Bundle b = myImprint.toBundle();
                    intent.putExtras(b);

                    startActivity(intent);
                } else {
                    // The dialog is not shown once the activity is finishing, because showing it
                    // on a finishing activity can fail with a window error.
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
                                        // Request code 7890 identifies the return from the login
                                        // screen.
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
        // The container is cleared first, so the header views added below are the only children.
        mDirectoryHeaderlayout.removeAllViews();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (MyGlobalApp.mShowCoveredDirectoryFeature) {
            mDirectoryHeaderlayout.setVisibility(View.VISIBLE);

            // The in-network header is shown only when the caller asked for it. It takes its title
            // from the first city directory, if any, and is left blank when the list is null or
            // empty.
            if (mShowInNetworkOption) {
                //Add in network option here
                View headerView = mAppInflater.inflate(R.layout.directory_in_network_header_row, null);
                // The header height is 36 density-independent pixels converted to pixels; for
                // example, at density 2.0 the height is 72 px.
                LayoutParams headerPa = new LayoutParams(
                        LayoutParams.FILL_PARENT,
                        (int) (36 * dm.density));

                TextView directoryTitle = (TextView) headerView.findViewById(R.id.directoryNetworkTitleView);
                TextView directoryCategory = (TextView) headerView.findViewById(R.id.directoryNetworkCategoryView);
                directoryTitle.setTypeface(MyGlobalApp.mOpenSanstf);
                directoryCategory.setTypeface(MyGlobalApp.mOpenSanstf);
                String directoryTitlename = "";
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
        if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
            mProfessionalTitleView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
            // Both branches hide the member container, so the title text set here is never shown
            // unless something later makes the container visible.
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
            // The share container is hidden, but its click listeners are still wired below.
            msocialShareConatiner.setVisibility(View.GONE);
            mSocialShareTitleView.setTypeface(MyGlobalApp.mOpenSanstf);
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
                        String mail_subject = String.format("Check Out %s on Localfinder", myImprint.getName());

                        // The profile link is built from the search location and the listing name.
                        // Characters other than letters, digits, spaces (and commas, for the
                        // location) are stripped, ", " is collapsed to "," and spaces become
                        // hyphens; for example, "Austin, TX" becomes "Austin,TX".
                        String mail_bodyshareURL = String.format("http://%s/%s/%s/profile/",
                                "www.localfinder.example",
                                MyGlobalApp.mSearchHomeLocationString.replaceAll("[^a-z, A-Z0-9]", "")
                                        .replaceAll(", ", ",")
                                        .replaceAll(" ", "-"),
                                myImprint.getName().replaceAll("[^a-z A-Z0-9]", "").replaceAll(" ", "-"));
                        String bodyText = myImprint.getName();

                        String addressDetail = myImprint.getStreet(); //Street addr
                        if (addressDetail == null)
                            addressDetail = "";
                        addressDetail = addressDetail.trim();
                        String cityAddress = myImprint.getCityStateZip(); //City, State, ZIP
                        if (cityAddress == null)
                            cityAddress = "";

                        // When there is no street, the city line is used alone; when both exist,
                        // they are joined with ", ". Lines are separated by <br> because the
                        // message type is text/html.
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

                        // The email line is appended whenever the address is non-null, even if it
                        // is empty.
                        if (myImprint.getEmailAddress() != null) {
                            bodyText = bodyText + "<br>" + myImprint.getEmailAddress(); //EMail
                        }
                        if (myImprint.isWebsite()) {

                            bodyText = bodyText + "<br>" + myImprint.getWebSiteUrl(); //URl
                        }

                        bodyText = bodyText + "<br>" + mail_bodyshareURL; //Profile URL
                        bodyText = bodyText + "<br><br><br><br><br>Sent from Localfinder Mobile Yellow Pages App";

                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        // An empty recipient list lets the user choose the address in the mail
                        // app. The same text is also passed as sms_body, so messaging apps from
                        // the chooser receive the body too.
                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, mail_subject);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
                        sendIntent.putExtra("sms_body", bodyText);
                        sendIntent.setType("text/html");
                        startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));

                        // The email share is logged to the search server with event code 7 and the
                        // listing id. It is skipped if anything before it throws.
                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "15", Integer.toString(myImprint.getImprintID()), "Send Email");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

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
                        // The whole profile URL is form-encoded as a single query value, and the
                        // spaces that encoding turned into "+" are rewritten as %20.
                        String shareURL = URLEncoder.encode(
                                String.format("http://%s/%s/%s/profile/",
                                        "www.localfinder.example",
                                        MyGlobalApp.mSearchHomeLocationString.replaceAll("[^a-z, A-Z0-9]", "")
                                                .replaceAll(", ", ",")
                                                .replaceAll(" ", "-"),
                                        myImprint.getName().replaceAll("[^a-z A-Z0-9]", "").replaceAll(" ", "-")
                                ),
                                "UTF-8").replaceAll("\\+", "%20");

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
            professionalmemberConatiner.setVisibility(View.GONE);
            msocialShareConatiner.setVisibility(View.GONE);
        }
        //Accessory layout 1 and 2
        mImprintAccessoryLayout = (LinearLayout) findViewById(R.id.imprint_accessory_layout);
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
        mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);

        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception ex) {
            }
        }
        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);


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
                // CLEAR_TOP returns to an existing main activity and removes the screens above it,
                // instead of stacking a new copy.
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
        mStickyDrawermenuToggle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mDrawer.openMenu();
            }
        });

        int imageResourceID = R.drawable.star0;
        double avarageValue = myImprint.getAverageRating();

        // Each band maps the average rating to the nearest half-star image, with a 0.1 tolerance
        // around whole values; for example, 2.95 shows three stars and 3.5 shows three and a half.
        // A value of 0 or less, or NaN, fails every test and keeps the empty star0 image.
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
        try {
            imprintAverageRateImageView.setImageResource(imageResourceID);
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError oe) {
            System.gc();
        }

        if (avarageValue > 0)
            String.format("Rating: %.1f / 5.0", avarageValue);

        // Only when both coordinates are real numbers is the map centred on the listing. Otherwise
        // it falls back to the global search home location, so a listing with one NaN coordinate
        // never produces a half-valid centre.
        if (!Double.isNaN(myImprint.getLat()) && !Double.isNaN(myImprint.getLng())) {
            // Coordinates are kept as integer microdegrees, with the fraction truncated toward
            // zero; for example, a latitude of 43.651070 becomes 43651070.
            mMapcenterLatitudeE6 = (int) (myImprint.getLat() * 1E6);
            mMapcenterLongitudeE6 = (int) (myImprint.getLng() * 1E6);
        } else {
            mMapcenterLatitudeE6 = MyGlobalApp.mSearchHomeLocationLatitudeE6;
            mMapcenterLongitudeE6 = MyGlobalApp.mSearchHomeLocationLongitudeE6;
        }

        // Markers map to listing indexes and back. Both maps are created before
        // createElementMapView, which runs next for the map-enabled package.
        marker2ImprintMap = new HashMap<Marker, Integer>();
        imprintIndexMarkerMap = new SparseArray<Marker>();

        if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
            int imprintLevel = myImprint.getProfileLevel();
            if (imprintLevel < 0)
                imprintLevel = 0;
            if (imprintLevel > 4) {   //Max 4
                imprintLevel = 4;
            }
            try {
                int[] level_bg_colors = getResources().getIntArray(R.array.imprintLevelBgColors);
                // Levels 0 and below use the fourth background colour rather than the first, so
                // basic listings share the colour at index 3.
                if (imprintLevel < 1)
                    mImprintDetailLayout.setBackgroundColor(level_bg_colors[3]);
                else
                    mImprintDetailLayout.setBackgroundColor(level_bg_colors[imprintLevel]);
            } catch (Exception ex) {
            }


            createElementMapView();
        }


        //Set start imprintElementlist
        loadingCategoryPageNumber = 0;
        searchImprintCategoryList();
        // Portrait is forced only after setup, so the full-screen flag chosen above from the
        // starting orientation may apply briefly before the rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mListingsBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel_profile);
        mbannerBottomCloseButton = (ImageButton) findViewById(R.id.banner_bottom_close_button_profile);
        final ProfileActivity activity = this;
        // The close button hides the bottom banner even when popup ads are turned off.
        mbannerBottomCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IxsaTro.hideBannerAnimation(activity, mListingsBannerBottomPanel);
            }
        });

        // Popup ads get the views of this screen only when the global flag is on. The views are
        // registered before retrievePopupAds, so the fetched ad has somewhere to render.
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
	
	public void getResponseCategoryListData(String dataretriveUrl) {
		try{
			URL url = new URL(dataretriveUrl);
			HttpURLConnection urlConnection = 
					(HttpURLConnection)url.openConnection();
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			
			String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

			JSONObject jsonDictionary = new JSONObject(result);

			// Records are parsed only when the response has no "notfound" key, or it is null; any
			// other response leaves the imprint untouched and skips the follow-up fetches.
			if ( (jsonDictionary.isNull("notfound")==true) )
			{
				int totalCategoryRetriveCount = jsonDictionary.getInt("lct");
				// A zero or negative total returns before the recommended search, deals and rating
				// fetches, so myImprintRate keeps its earlier value.
				if ( totalCategoryRetriveCount <=0 ) return; // invalid retrive total count
				
				JSONArray resArray = jsonDictionary.getJSONArray("l"); // retrived category list array
				
				int loopCounter = 0;
				if (resArray != null && resArray.length()>0) // valid retrived values
				{
					// The lists are created only when the page has records, so later adds never
					// meet a null list; an empty page then falls to the else branch with lists
					// possibly still null.
					if ( myImprint.getCategoryList()==null )
						myImprint.setCategoryList(new ArrayList<String>());
						
					if ( myImprint.getADImageList() == null )
						myImprint.setADImageList(new ArrayList<String>());
				}
				
				for(int i=0; i < resArray.length(); i++)	
				{
					JSONObject record = resArray.getJSONObject(i);
					String retrivedName = record.getString("n").replaceAll("&nbsp;", " ").trim();
						
					// Only records whose name equals the imprint's name, ignoring case, are
					// merged; others are skipped but still count against the paging test below.
					if ( retrivedName.equalsIgnoreCase(myImprint.getName()) == true )
					{
						loopCounter+= 1;
						
						// category name (one value)
						String retrivedCategoryValue = null;
						if (record.has("h") ==true)
							retrivedCategoryValue = record.getString("h").replaceAll("&nbsp;", " ").trim();
						
						JSONArray arrayOfMorMultiCategories = null;
						if (record.has("ha") == true)
							arrayOfMorMultiCategories= record.getJSONArray("ha"); 
						
						JSONArray heads_lCategories = null;
						if (record.has("heads") == true)
							heads_lCategories= record.getJSONArray("heads"); 
						
						if (retrivedCategoryValue != null)
						{
							boolean isExistCategory = false;
							// Categories are kept unique ignoring case, in order of first
							// appearance across all pages.
							for (int c = 0; c < myImprint.getCategoryList().size(); c++)
								if ( retrivedCategoryValue.equalsIgnoreCase(myImprint.getCategoryList().get(c)) == true )
								{
									isExistCategory = true;
									break;
								}
							
							if (isExistCategory == false)
								myImprint.getCategoryList().add(retrivedCategoryValue);
						}

						if (arrayOfMorMultiCategories != null) // category name(multiple values) search
						{
							int c= 0;
							for (c = 0; c < arrayOfMorMultiCategories.length(); c++)	
							{
								// Unlike the single "h" value, multi-value entries drop "&nbsp;"
								// with no space, so "A&nbsp;B" becomes "AB" here but "A B" from
								// "h".
								retrivedCategoryValue = arrayOfMorMultiCategories.getString(c).replaceAll("&nbsp;", "").trim();
								boolean isExistCategory = false;
								for (int loopIndex = 0; loopIndex < myImprint.getCategoryList().size(); loopIndex++)
									if ( retrivedCategoryValue.equalsIgnoreCase(myImprint.getCategoryList().get(loopIndex)) == true )
									{
										isExistCategory = true;
										break;
									}
								
								if (isExistCategory == false)
									myImprint.getCategoryList().add(retrivedCategoryValue);
							}
						} // category name(multiple values) search
						
						if (heads_lCategories != null)
						{
							int c= 0;
							for (c = 0; c < heads_lCategories.length(); c++)	
							{
								retrivedCategoryValue = heads_lCategories.getString(c).replaceAll("&nbsp;", "").trim();
								boolean isExistCategory = false;
								for (int it = 0; it < myImprint.getCategoryList().size(); it++)
									if ( retrivedCategoryValue.equalsIgnoreCase(myImprint.getCategoryList().get(it)) == true )
									{
										isExistCategory = true;
										break;
									}
								
								if (isExistCategory == false)
									myImprint.getCategoryList().add(retrivedCategoryValue);
							}
						}
						
						ArrayList<String> retrivedADImageList = null;
						
						// "ads" takes priority; "a" and "a2" are read only when no "ads" array
						// exists, and "a2" only when "a" is present.
						if ( record.has("ads") == true) {
							JSONArray jAdimageList = record.getJSONArray("ads");	
							
							retrivedADImageList = new ArrayList<String>();
							for (int h = 0; h < jAdimageList.length(); h++)	
							{
								String imageUrl = jAdimageList.getString(h);
								if (imageUrl != null ) {
									boolean isStartWithHTTP = false;
									if (imageUrl.startsWith("http://") == true || imageUrl.startsWith("https://") == true) { isStartWithHTTP=true; }
									
									// Relative names are URL-encoded and put under
									// SearchImageServerURL + "/sys/"; URLEncoder turns spaces into
									// "+", which is changed to "%20", so "my ad.png" becomes
									// ".../sys/my%20ad.png".
									if (isStartWithHTTP == false)
										imageUrl = String.format(Locale.getDefault(),"%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));
									else 
										imageUrl = URLEncoder.encode(imageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
								
									retrivedADImageList.add(imageUrl);
								}
							}
						} else  { // parse a1 and a2
							String imageUrl = null;
							if (record.has("a")) {
								imageUrl = record.getString("a");
										
								if (imageUrl != null) {
									if (retrivedADImageList == null) retrivedADImageList = new ArrayList<String>();

									boolean isStartWithHTTP = false;
									if (imageUrl.startsWith("http://") == true || imageUrl.startsWith("https://") == true) { isStartWithHTTP=true; }
											
									if (isStartWithHTTP == false)
										imageUrl = String.format(Locale.getDefault(),"%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));
									else 
										imageUrl = URLEncoder.encode(imageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
											
									retrivedADImageList.add(imageUrl);
								}
										
								if (record.has("a2")) {
									imageUrl = record.getString("a2");
											
									if (imageUrl != null) {
										if (retrivedADImageList == null) retrivedADImageList = new ArrayList<String>();

										boolean isStartWithHTTP = false;
										if (imageUrl.startsWith("http://") == true || imageUrl.startsWith("https://") == true) { isStartWithHTTP=true; }
												
										if (isStartWithHTTP == false)
											imageUrl = String.format(Locale.getDefault(),"%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));
										else 
											imageUrl = URLEncoder.encode(imageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
												
										retrivedADImageList.add(imageUrl);
									}
								}
							}
						} // parse a1 and a2
						
						// merge into the imprint's ad image list
						if ( retrivedADImageList != null )
						{
							for (int h = 0; h < retrivedADImageList.size(); h++)	
							{
								String imageurl = retrivedADImageList.get(h);

								boolean isExistingAD = false;
								// Ad images are deduplicated ignoring case against everything
								// already collected, including earlier pages.
								for (int j = 0; j < myImprint.getADImageList().size(); j++) // check for duplication
									if ( imageurl.equalsIgnoreCase(myImprint.getADImageList().get(j)) == true) 
									{
										isExistingAD= true;
										break;
									}
								
								if (isExistingAD == false)
									myImprint.getADImageList().add(imageurl);
							}
						}
						
						int ImagePartnerLevel = 0;
						
						if (record.has("e") == true)
							ImagePartnerLevel = record.getInt( "e");
						
						// Level and description are overwritten by each matching record, so the
						// last match wins; a record without "e" resets the level to 0 and one
						// without "desc" sets a null description.
						myImprint.setProfileLevel(ImagePartnerLevel);
						
						//descriptions
						String retrivedPageOverview = null;
						if (record.has("desc"))
							retrivedPageOverview = record.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");

						myImprint.setDescription(retrivedPageOverview);
						
						// update coupon url list
						ArrayList<String> retrivedCouponURLs = new ArrayList<String>();
						
						String couponImageUrl = null;
						// "cpns" takes priority over the single "cpn" value; URLs are built the
						// same way as ad images.
						if (record.has("cpns"))  {
							
							JSONArray lCouponList = record.getJSONArray("cpns");
							for (int loop = 0; loop < lCouponList.length(); loop++)
							{
								couponImageUrl = lCouponList.getString(loop);
								if (couponImageUrl != null )  { 
									boolean isSourceCode = false;
									if (couponImageUrl.startsWith("http://") == true || couponImageUrl.startsWith("https://") == true) { isSourceCode=true; }
									
									if (isSourceCode == false)
										couponImageUrl = String.format(Locale.getDefault(),"%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(couponImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));
									else 
										couponImageUrl = URLEncoder.encode(couponImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
									
									retrivedCouponURLs.add(couponImageUrl);
								}
							}
						} else  {

							if (record.has("cpn"))  {

								couponImageUrl = record.getString("cpn");
								if (couponImageUrl != null )  { 
									boolean isSourceCode = false;
									if (couponImageUrl.startsWith("http://") == true || couponImageUrl.startsWith("https://") == true) { isSourceCode=true; }
										
									if (isSourceCode == false)
										couponImageUrl = String.format(Locale.getDefault(),"%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(couponImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));
									else 
										couponImageUrl = URLEncoder.encode(couponImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
										
									retrivedCouponURLs.add(couponImageUrl);
								}
								
							}							
						}
						
						if ( retrivedCouponURLs != null )
						{
							for (int index = 0; index < retrivedCouponURLs.size(); index++)	
							{
								String urls = retrivedCouponURLs.get(index);

								boolean isExistingCoupon = false;
								// getPageserverCouponList() is used without a null check, so it
								// must be non-null before any matching record arrives.
								for (int k = 0; k < myImprint.getPageserverCouponList().size(); k++) // check for duplication
									if ( urls.equalsIgnoreCase(myImprint.getPageserverCouponList().get(k)) == true) 
									{
										isExistingCoupon = true;
										break;
									}
								
								if (isExistingCoupon == false)
									myImprint.getPageserverCouponList().add(urls);
							}
						}
						// The coupon flag is only ever set to true here, never cleared.
						if ( myImprint.getPageserverCouponList()!=null && myImprint.getPageserverCouponList().size() > 0 ) 
							myImprint.setHasCoupon(true);

					}
				}
				
				// every record on this page matched, so load the next page
				if ( loopCounter > 0 && loopCounter == resArray.length())
				{
					// The page switch is a regex replace of "&p=N" with "&p=N+1"; if the URL has
					// no "&p=" part it is unchanged and the same page is requested again. A page
					// of 0 becomes "&p=0" to "&p=1", and "&p=1" would also match inside "&p=10".
					String dataretriveUrpattern = "&p=" + loadingCategoryPageNumber;
					loadingCategoryPageNumber+= 1;
					String dataretriveUrprealUrl = "&p=" + loadingCategoryPageNumber;
					String dataRetrievedURL = dataretriveUrl.replaceAll(dataretriveUrpattern, dataretriveUrprealUrl);
					// Recursion continues only while every record on the page matched the imprint
					// name, so each full page adds one stack frame; the follow-up fetches below
					// run once, from the deepest call.
					getResponseCategoryListData(dataRetrievedURL);
				}
				else
				{
					retrieveRecommendedResponseSearchResultData();

					// ********** FETCH ALL COUPONS AND REWARDS FOR THE CURRENT IMPRINT ********** //

					modifyDealsForCurrentImrpint();
					
					myImprintRate = null;
					// The rating is fetched only when reviews are enabled globally and not hidden
					// for this imprint; a null phone is sent as an empty string.
					if (MyGlobalApp.mShowRateReviews == true && myImprint.isHideReview() ==false ) {
		    				String phoneNumber = myImprint.getPhone();
		    				if ( phoneNumber==null) phoneNumber = "";
		    				getImprintRateAndReview(myImprint.getName(), phoneNumber, myImprint.getImageLogo());
					}
			      	
					// When no rating was loaded, a placeholder with rating -1.0 and zero count
					// stands in, so myImprintRate is never null after this branch.
					if ( myImprintRate == null ) myImprintRate = new ImprintRateAndReview(-1.0,0,new ImprintRateElementList());
        	
				}
			}
		}catch (Exception e) { e.printStackTrace(); }
	}

	//    Fetch deals for the current imprint.
	public void modifyDealsForCurrentImrpint()
	{
		try{

			// clear() runs before the list is replaced, so myImprintCoupons must already be
			// non-null or the whole deal fetch is skipped by the catch.
			myImprintCoupons.clear();
			myImprintCoupons =  new ArrayList<ImprintADDeal>();

			int dealid, dealtypeid, width, height, businessID,headingID, bookID;
			double distance,lat,lng;
			boolean hasQR,sponsored, loginrequired;
			String startdate,enddate,headline,copytext,imagehref,dealtype, action, weblink,lastmodified;
			int level ;
			int redeemedlevelID = 0;

			String name;
			String heading;
			String imprintphone;
			String address;
			String city;
			String searchcities;
			String statecode;

			int i = 0;
			int loopCount = 0;

			//Coords for building markers
			int coordinateIndex = 0;
			String coords = null;

			String dealurl = "http://api.listings.example/api/ixsatro/index.php";
			String searchRateParameter = URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
			String userConstraints = "";
			// The user id is sent only for a logged-in user with a positive id.
			if (MyGlobalApp.mLoginGlobalUser.getUserID()> 0) userConstraints = String.format(Locale.US, "&userid=%d",MyGlobalApp.mLoginGlobalUser.getUserID());
			// Home coordinates are kept as integers times one million; 43651070 / 1E6 gives
			// 43.651070. Locale.US keeps a dot as the decimal separator.
			String latLongConstraints = String.format(Locale.US,"&lat=%f&lng=%f", MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6, MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6);

			// n=100000 asks for all deals in one response, so no paging is done here.
			dealurl = String.format(Locale.US,"%s?action=get&adtypeid=2&pubid=%d&appid=%d&key=%s%s&name=%s%s&n=100000",dealurl,MyGlobalApp.PUB_ID,MyGlobalApp.SEARCH_APP_ID,MyGlobalApp.mDealSearchKey,latLongConstraints,searchRateParameter, userConstraints);

			URL url= new URL(dealurl);
			HttpURLConnection urlConnection = 
					(HttpURLConnection)url.openConnection();
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			JSONObject jsonDictionary = new JSONObject(result);


			// A missing "status" key throws and ends the fetch with no deals added.
			if (jsonDictionary.getString("status").equalsIgnoreCase("success"))
			{
				JSONArray resArray = jsonDictionary.getJSONArray("ads");
				if ( resArray == null || resArray.length() <= 0 ) ;
				else for(i = 0; i < resArray.length(); i++)	
					{
						// Every field is reset per record so values from the previous deal never
						// leak into the next one.
						businessID = 0; headingID =0; bookID = 0; 
						name = null; heading = null;imprintphone=null; address= null; city= null; searchcities= null; statecode = null;
						dealid = -1; dealtypeid=-1; width=-1; height=-1; distance = -1.0; lat = Double.NaN; lng = Double.NaN;
						dealtype = null; lastmodified = null; hasQR= false; sponsored= false; loginrequired = false;
						startdate=null; enddate=null; headline=null; copytext=null; imagehref=null; coordinateIndex = -1; coords = null; action=null; weblink = null;
						// Retrive original fetching result
						JSONObject record = resArray.getJSONObject(i);
						if ( record.has("id") == true )
							businessID = record.getInt("id");
				            
						if ( record.has("headingid") == true )
							headingID = record.getInt("headingid");
				            
						if ( record.has("bookid") == true )
							bookID = record.getInt("bookid");
						
						if ( record.has("name") == true )
							name = record.getString( "name").replaceAll("&nbsp;", "").trim();
						
						if ( record.has("heading") == true )
							heading = record.getString( "heading").replaceAll("&nbsp;", "").trim();
						
						
						if ( record.has("phone") == true )
							imprintphone = record.getString( "phone");
				            
						if ( record.has("headline") == true )
							headline = record.getString( "headline");
				            
						if ( record.has("copytext") == true )
							copytext = record.getString( "copytext");
						
						if ( record.has("startdate") == true )
							startdate = record.getString( "startdate");
						
						if ( record.has("enddate") == true ) 
							enddate = record.getString( "enddate");
						
						// "adid", "adtype" and "lastmodified" are required; a record without them
						// throws and stops the loop, keeping only the deals already added.
						dealid = record.getInt( "adid");
						
						if ( record.has("adtypeid") == true )
							dealtypeid = record.getInt( "adtypeid");
						
						dealtype = record.getString( "adtype");
						
						if ( record.has("hasqr") == true )
						{
							if (record.getInt(  "hasqr") > 0) hasQR= true;
							else hasQR = false;
						}

						if ( record.has("sponsored") == true )
						{
							if ( record.getInt(  "sponsored") > 0) sponsored = true;
							else sponsored = false;
						}
						
						if ( record.has("searchcities") == true ) 
							searchcities = record.getString( "searchcities");
						
						// if search cities is empty, use book name
				        if ( (searchcities==null || searchcities.length()==0) && record.has("book") == true)
				        {
				            searchcities = record.getString( "book");
				            // A book name of "NONE", in any case, means no search cities.
				            if (searchcities != null && searchcities.equalsIgnoreCase("NONE") == true) searchcities = null;
				        }

				        lastmodified = record.getString( "lastmodified");
				        
				        if ( record.has("distance") == true )
				        	distance = record.getDouble( "distance");
				            
				        if ( record.has("address") == true) 
				        	address = record.getString( "address");
				            
				        if ( record.has("city") == true )
				        	city = record.getString( "city");
				            
				        if ( record.has("state") == true ) 
				        	statecode = record.getString( "state");
				            
				        
				        String cityFullAddress = city;
				        // With a city and state, "Springfield IL"; with a city only, just the
				        // city; with no city, only the state, which may be null.
				        if (city != null && city.length() != 0)
				            { if (   (statecode != null && statecode.length()>0) ){
			            	cityFullAddress =  String.format("%s %s",city, statecode);} }
				        else cityFullAddress = statecode;


				        if ( record.has("lat") == true )
				        	lat = record.getDouble( "lat");
				        
				        if ( record.has("lng")  == true) 
				        	lng = record.getDouble( "lng");

				        // only deals with a distance and valid coordinates get a map marker index
				        if ( distance >= 0.0 && Double.isNaN(lat) == false && Double.isNaN(lng) == false)
				        {
				            coords = String.format(Locale.US,"%f,%f",lat,lng);
				            coordinateIndex = loopCount;
				            loopCount+=1;
				        }
				        
				        if ( record.has("loginrequired") == true )
				        {
				        	if (record.getInt("loginrequired") > 0) loginrequired = true;
				        	else loginrequired = false;
				        }
				        
				        // starter at level 1
				        level = 1;
				        
				        if (record.has("level") == true) 
				        	level = record.getInt( "level");
				        
				        // redeemedlevelID is declared outside the loop and not reset, so a record
				        // without "level" keeps the previous record's value, while level falls
				        // back to 1.
				        if (record.has("level") == true) 
				        	redeemedlevelID = record.getInt( "level");
				            
				        //loading ad image href path
				        if (record.has("imagehref") == true) 
				        	imagehref = record.getString( "imagehref");
				            
				        width = -1; height = -1;
				        if (record.has("width") == true)
				        	width = record.getInt( "width");
				        
				        if (record.has("height") == true)
				        	height = record.getInt( "height");
				            
				        if (record.has("action") == true)
				        	action = record.getString( "action");
				        
				        if (record.has("url") == true)
				        	weblink = record.getString( "url");
				        ImprintADDeal currentCoupon = new ImprintADDeal(
				        		name,heading, imprintphone, address, cityFullAddress, coords, 
				        		dealid, dealtypeid,
				        		headline,copytext, startdate, enddate, width, height, imagehref, dealtype,
				        		hasQR, searchcities, lastmodified, sponsored, distance, level, loginrequired, redeemedlevelID, 
				        		businessID, headingID, bookID, lat, lng,coordinateIndex, action, weblink );
				        
				        myImprintCoupons.add(currentCoupon); 
					} // for all json objects loop

				// The coupon flag is set but never cleared, so it stays true from the page-server
				// coupons even when no deals arrive.
				if ( myImprintCoupons.size() > 0) myImprint.setHasCoupon(true); // set the coupon flag
			}
		}catch (Exception e) { 	e.printStackTrace(); }
	}


    private void getImprintRateAndReview(String imprintName, String imprintPhone, String profileImageURL){
        HttpURLConnection conn;
        try	{
            String UrlIdentifier = null;
            if (imprintPhone == null) {
                // Every non-alphanumeric character is removed from the name before it goes into
                // the query string, so no URL escaping is needed. For example, "Joe's Cafe & Bar"
                // is sent as "JoesCafeBar".
                UrlIdentifier = String.format(Locale.US, "%sreviews.php?pubid=%d&appid=%d&name=%s", "http://api.listings.example/api/wyldreviews/", MyGlobalApp.API_PUB_ID, MyGlobalApp.SEARCH_APP_ID, imprintName.replaceAll("[^a-zA-Z0-9]", ""));
            }
            else {
                // The phone is stripped the same way. For example, "(555) 123-4567" becomes
                // "5551234567".
                UrlIdentifier = String.format(Locale.US,"%sreviews.php?pubid=%d&appid=%d&name=%s&phone=%s", "http://api.listings.example/api/wyldreviews/", MyGlobalApp.API_PUB_ID, MyGlobalApp.SEARCH_APP_ID, imprintName.replaceAll("[^a-zA-Z0-9]", ""), imprintPhone.replaceAll("[^a-zA-Z0-9]", ""));
            }
            URL url = new URL(UrlIdentifier);
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            conn.setRequestMethod("GET");
            conn.connect();
            InputStream is = conn.getInputStream();
            String responseBody =  IP_Methods.convertStreamToString(is, MyGlobalApp.ENCODING_CHARSET);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Output pattern. For example, "2015-03-07 14:05:00" formats as "Mar 07, 2015 14:05:00
            // PM" before the day suffix is added. HH is the 24-hour field, yet the AM/PM marker is
            // still appended.
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss a");
            JSONArray jsonRateArray = new JSONArray(responseBody);
            int totalRateCount = 0;
            if (jsonRateArray != null) {
                totalRateCount = jsonRateArray.length();
            }
            double totalRateValue = 0.0;
            int averageTotalCount = 0;
            ImprintRateElementList rateElementList = new ImprintRateElementList();
            // An empty array adds no elements and leaves the average at 0.
            if (totalRateCount > 0) {
                for (int i=0; i<jsonRateArray.length(); ++i) {
                    JSONObject rateElementDictionary = jsonRateArray.getJSONObject(i);
                    // -1 marks a missing rating. Only ratings above zero count toward the average,
                    // so zero and negative values stay out of both the sum and the count.
                    double rateValue = -1.0;
                    String rateText = null;
                    String rateDate = null;
                    String rateCity = null;
                    String rateSummary = null;
                    String rateUser = null;
                    String businessName = null;
                    String businessPhone = null;
                    int ReviewID = 0;
                    int statusID = 0;
                    boolean isApproved = false;
                    if (rateElementDictionary.has("rating")) {
                        rateValue = rateElementDictionary.getDouble("rating");
                        // For example, ratings 4, 0 and 5 give a sum of 9 over 2 counted entries.
                        if (rateValue > 0.0) {
                            totalRateValue = totalRateValue + rateValue;
                            ++averageTotalCount;
                        }
                    }
                    if (rateElementDictionary.has("review")) {
                        rateText = rateElementDictionary.getString("review");
                        if (rateText != null && rateText.length() > 0) {
                            // Every form of the HTML line break, in any letter case and with or
                            // without a space or slash, becomes a newline so the review reads as
                            // plain text.
                            rateText = rateText.replaceAll("<[Bb][Rr]>|<[Bb][Rr] >|<[Bb][Rr] />|<[Bb][Rr]/>", "\n");
                            // Non-breaking space entities become ordinary spaces before trimming,
                            // so leading and trailing ones are removed too.
                            rateText = rateText.replaceAll("&nbsp;", " ").trim();
                        }
                    }
                    if (rateElementDictionary.has("date")) {
                        rateDate = rateElementDictionary.getString("date");
                        // Only strings exactly 19 characters long, the length of the input
                        // pattern, are reformatted. Anything else is kept as the server sent it. A
                        // parse failure is logged and the raw string is kept.
                        if (rateDate != null && rateDate.length() == "yyyy-MM-dd HH:mm:ss".length()) {
                            try {
                                Date rdate = format.parse(rateDate);
                                rateDate = MyGlobalApp.addSuffixForDay(formatter.format(rdate));
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (rateElementDictionary.has("city")) {
                        rateCity = rateElementDictionary.getString("city");
                    }
                    if (rateElementDictionary.has("subject")) {
                        rateSummary = rateElementDictionary.getString("subject");
                    }
                    if (rateElementDictionary.has("name")) {
                        rateUser = rateElementDictionary.getString("name");
                    }
                    if (rateElementDictionary.has("businessname")) {
                        businessName = rateElementDictionary.getString("businessname");
                        // The passed-in name is used only when the key is present but empty. If
                        // the key is absent, businessName stays null.
                        if (businessName == null || businessName.length() == 0) {
                            businessName = imprintName;
                        }
                    }
                    if (rateElementDictionary.has("businessphone")) {
                        businessPhone = rateElementDictionary.getString("businessphone");
                        // Same rule as the name: the passed-in phone is used only for a present
                        // but empty value, and that phone may itself be null.
                        if (businessPhone == null || businessPhone.length() == 0) {
                            businessPhone = imprintPhone;
                        }
                    }
                    if (rateElementDictionary.has("reviewid")) {
                        ReviewID = rateElementDictionary.getInt("reviewid");
                    }
                    if (rateElementDictionary.has("stateid")) {
                        statusID = rateElementDictionary.getInt("stateid");
                    }
                    if (rateElementDictionary.has("approved")) {
                        // Any positive value counts as true. Zero or negative values count as
                        // false.
                        if(rateElementDictionary.getInt("approved") > 0) {
                            isApproved = true;
                        }
                        else {
                            isApproved = false;
                        }
                    }
                    String facebookUserID = null;
                    if (rateElementDictionary.has("facebookuserid")) {
                        facebookUserID = rateElementDictionary.getString("facebookuserid");
                    }
                    String googleUserID = null;
                    if (rateElementDictionary.has("googleuserid")) {
                        googleUserID = rateElementDictionary.getString("googleuserid");
                    }
                    String twitterUserID = null;
                    if (rateElementDictionary.has("twitteruserid")) {
                        twitterUserID = rateElementDictionary.getString("twitteruserid");
                    }
                    String ownerResponseDate = null;
                    if (rateElementDictionary.has("responsetimestamp")) {
                        ownerResponseDate = rateElementDictionary.getString("responsetimestamp");
                        // The owner's response timestamp follows the same 19-character rule as the
                        // review date.
                        if (ownerResponseDate != null && ownerResponseDate.length() == "yyyy-MM-dd HH:mm:ss".length()) {
                            try {
                                Date rdate = format.parse(ownerResponseDate);
                                ownerResponseDate = MyGlobalApp.addSuffixForDay(formatter.format(rdate));
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    String ownerResponseText = null;
                    if (rateElementDictionary.has("response")) {
                        ownerResponseText = rateElementDictionary.getString("response");
                    }
                    String ownerResponseEmail = null;
                    if (rateElementDictionary.has("responseemail")) {
                        ownerResponseEmail = rateElementDictionary.getString("responseemail");
                    }
                    boolean isAdvertiser = false;
                    if (rateElementDictionary.has("isadvertiser")) {
                        if(rateElementDictionary.getInt("isadvertiser") > 0) {
                            isAdvertiser = true;
                        }
                        else {
                            isAdvertiser = false;
                        }
                    }
                    boolean isTopReview = false;
                    if (rateElementDictionary.has("topreview")) {
                        if(rateElementDictionary.getInt("topreview") > 0) {
                            isTopReview = true;
                        }
                        else {
                            isTopReview = false;
                        }
                    }
                    boolean isPromoted = false;
                    if (rateElementDictionary.has("promoted")) {
                        if(rateElementDictionary.getInt("promoted") > 0) {
                            isPromoted = true;
                        }
                        else {
                            isPromoted = false;
                        }
                    }
                    int thumbsup = 0;
                    if (rateElementDictionary.has("thumbsup")) {
                        thumbsup = rateElementDictionary.getInt("thumbsup");
                    }
                    int thumbsdown = 0;
                    if (rateElementDictionary.has("thumbsdown")) {
                        thumbsdown = rateElementDictionary.getInt("thumbsdown");
                    }
                    // One element is added for every array entry, including entries without a
                    // rating, so the list can be longer than the number of ratings averaged.
                    rateElementList.add(new ImprintRateElement(rateText, rateValue, rateDate, rateUser, rateSummary, rateCity, businessName, businessPhone, profileImageURL, ReviewID, statusID, isApproved, facebookUserID, googleUserID, twitterUserID, ownerResponseDate, ownerResponseText, ownerResponseEmail, isAdvertiser, isTopReview, isPromoted, thumbsup, thumbsdown));
                }
            }
            double imprintAverageRating = 0.0;
            if (averageTotalCount > 0) {
                imprintAverageRating = totalRateValue/averageTotalCount;
            }
            myImprintRate = new ImprintRateAndReview(imprintAverageRating, averageTotalCount, rateElementList);
        }
        catch(Exception e)	{
            e.printStackTrace();
        }
    }


    /**
     * Builds the profile option rows in a fixed order: coupon, website, email, advertisement,
     * menu, video, decals. Each row appears only when its data is present.
     */
    private ArrayList<ImprintAccessory> createAccesoryList() {
        ArrayList<ImprintAccessory> accessoryList = new ArrayList<ImprintAccessory>();
        if (myImprint.hasCoupon()) {
            ArrayList<String> imprintCouponImageList = myImprint.getPageserverCouponList();
            if (imprintCouponImageList != null && imprintCouponImageList.size() > 0) {
                int couponImageWidth = 0;
                // A single image passes its URL straight through as the content. Two or more are
                // combined into one HTML page.
                if (imprintCouponImageList.size() == 1) {
                    couponImageWidth = ImprintAccessory.getBitmapImageWidth(imprintCouponImageList.get(0));
                    accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon), imprintCouponImageList.get(0), couponImageWidth, "profile_coupon", "profile_option_bg", imprintCouponImageList.get(0)));
                }
                else {
                    String couponImages = null;
                    // The width recorded for the page is the widest image, and the images are
                    // stacked vertically in list order.
                    for (int m = 0; m < imprintCouponImageList.size(); ++m) {
                        int itemADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintCouponImageList.get(m));
                        if (itemADImageWidth > couponImageWidth) {
                            couponImageWidth = itemADImageWidth;
                        }
                        // The first image starts the markup, and each later one is appended after
                        // it.
                        if (couponImages == null) {
                            couponImages = String.format(Locale.getDefault(), "<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", htmlAttr(imprintCouponImageList.get(m)));
                        }
                        else {
                            couponImages = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>", couponImages, htmlAttr(imprintCouponImageList.get(m)));
                        }
                    }
                    // The first image's URL is still passed as the row's preview value even when
                    // several images are combined.
                    accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon), imprintCouponImageList.get(0), couponImageWidth, "profile_coupon", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25;\">%s</body></html>", couponImages)));
                }
            }
        }

        if (myImprint.isWebsite()) {
            accessoryList.add(new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl() ));
        }

        if (myImprint.getEmailAddress() != null) {
            // The row shows fixed text, and the address is carried only as the row's action value.
            accessoryList.add(new ImprintAccessory("Email", "Send now!", 0, "profile_mail", "profile_option_bg", myImprint.getEmailAddress() ));
        }

        // The advertisement list gets the same single-or-combined treatment as coupons.
        if (myImprint.getADImageList() != null) {
            ArrayList<String> imprintAdImageList = myImprint.getADImageList();
            if (imprintAdImageList != null && imprintAdImageList.size() > 0) {
                int ADImageWidth = 0;
                if (imprintAdImageList.size() == 1) {
                    ADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintAdImageList.get(0));
                    accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement), imprintAdImageList.get(0), ADImageWidth, "profile_ad", "profile_option_bg", imprintAdImageList.get(0)));
                }
                else {
                    String adImages = null;
                    for (int m = 0; m < imprintAdImageList.size(); ++m) {
                        int itemADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintAdImageList.get(m));
                        if (itemADImageWidth > ADImageWidth) {
                            ADImageWidth = itemADImageWidth;
                        }
                        if (adImages == null) {
                            adImages = String.format(Locale.getDefault(), "<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0; width:100%%25;\" /></div>", htmlAttr(imprintAdImageList.get(m)));
                        }
                        else {
                            adImages = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0; width:100%%25;\"/></div>", adImages, htmlAttr(imprintAdImageList.get(m)));
                        }
                    }
                    accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement), imprintAdImageList.get(0), ADImageWidth, "profile_ad", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", adImages)));
                }
            }
        }

        if (myImprint.getMenuList() != null) {
            ArrayList<String> imprintMenuList = myImprint.getMenuList();
            if (imprintMenuList != null && imprintMenuList.size() > 0) {
                int menuImageWidth = 0;
                if (imprintMenuList.size() == 1) {
                    menuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(0));
                    accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu), imprintMenuList.get(0), menuImageWidth, "profile_menu", "profile_option_bg", imprintMenuList.get(0)));
                }
                else {
                    String menuImages = null;
                    // Exactly two menu images are placed side by side in one table row, so the
                    // recorded width is the sum of both widths rather than the larger one.
                    if (imprintMenuList.size() == 2) {
                        menuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(0)) + ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(1));
                        menuImages = String.format(Locale.getDefault(), "<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%25;  \" /></td><td><img src=\"%s\" style=\"border:0;width:100%%25;\"/></td></tr></table>", htmlAttr(imprintMenuList.get(0)), htmlAttr(imprintMenuList.get(1)));
                    }
                    else {
                        // Three or more menu images are stacked like coupons, using the widest one
                        // as the width.
                        for (int m = 0; m < imprintMenuList.size(); ++m) {
                            int itemMenuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(m));
                            if (itemMenuImageWidth > menuImageWidth) {
                                menuImageWidth = itemMenuImageWidth;
                            }
                            if (menuImages == null) {
                                menuImages = String.format(Locale.getDefault(), "<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", htmlAttr(imprintMenuList.get(m)));
                            }
                            else {
                                menuImages = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>", menuImages, htmlAttr(imprintMenuList.get(m)));
                            }
                        }
                    }
                    accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu), imprintMenuList.get(0), menuImageWidth, "profile_menu", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25; \">%s</body></html>", menuImages)));
                }
            }
        }

        if (myImprint.getVideoUrl() != null) {
            accessoryList.add(new ImprintAccessory("Video", "Play now!", 0, "profile_video", "profile_option_bg", myImprint.getVideoUrl() ));
        }

        // Decals are shown only for a non-empty value, and always as a one-image HTML page, even
        // though a single coupon or ad image would be passed as a bare URL.
        if (myImprint.getMMPDecals() != null && myImprint.getMMPDecals().length() > 0) {
            int mmpWidth = ImprintAccessory.getBitmapImageWidth(myImprint.getMMPDecals());
            String mmpImage = String.format("<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", htmlAttr(myImprint.getMMPDecals()));
            accessoryList.add(new ImprintAccessory("Decals", "Decals", mmpWidth, "profile_menu", "profile_option_bg", String.format("<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25; \">%s</body></html>", mmpImage)));
        }

        return accessoryList;
    }

    /**
     * Escapes characters that are special in HTML, such as quotes, ampersands and angle brackets,
     * so a URL cannot end the src attribute early. Null is returned unchanged.
     */
    private static String htmlAttr(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }
    
    /**
     * Rebuilds the whole profile screen from myImprint and the fields next to it. It clears every
     * dynamic container before refilling it, so calling it again for the same activity replaces
     * content instead of duplicating it. It needs myImprint, mImprintTitle, the accessory layouts,
     * the AD container and the other views already bound, and it must run on the UI thread because
     * it touches views and commits a fragment transaction.
     */
    protected void initImprintDetail() {
        // A missing rating becomes a placeholder with a -1.0 score, zero count and empty list, so
        // the reviews fragment further down never receives null.
        if (myImprintRate == null) myImprintRate = new ImprintRateAndReview(-1.0, 0, new ImprintRateElementList());

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int imagePortraitWidth = dm.widthPixels;
        // Images are sized for portrait width whatever the orientation. On a 1920x1080 landscape
        // screen the shorter side, 1080, is used, so images keep the same size after rotation.
        if (dm.widthPixels > dm.heightPixels) imagePortraitWidth = dm.heightPixels;
        // Leaves a 10dp gutter on each side. At density 2.0 and a 1080 px portrait width this
        // gives 1080 - 40 = 1040 px.
        int destWidth = (int)(imagePortraitWidth - 20 * dm.density);

        //Display imprint title
        mProgressbar.setVisibility(View.VISIBLE);
        // Measures the name in the title's own paint to decide whether it fits next to the
        // verified badge. A null name would throw here.
        float titleWidth = mImprintTitle.getPaint().measureText(myImprint.getName(), 0, myImprint.getName().length());
        LayoutParams titlePa = mImprintTitle.getLayoutParams();
        if (myImprint.is_verified()) {
            mImprintVerifiedImage.setVisibility(View.VISIBLE);
            // Reserves 58dp of screen width for the verified badge and its margins. A longer name
            // is capped to the remaining width, otherwise the badge would be pushed off screen.
            if (titleWidth > (dm.widthPixels - 58 * dm.density)) titlePa.width = (int)(dm.widthPixels - 58 * dm.density);
            else titlePa.width = LayoutParams.WRAP_CONTENT;

            // Only this package gets a clickable verified badge. For every other package the badge
            // is shown but has no click handler.
            if (getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")) {
                mImprintVerifiedImage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            String verifiedURL = "http://search.directory.example/sys/images/1016/verified.htm";
                            ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                    "Online", "Verified Listings",
                                    0, "profile_web", "profile_option_bg", verifiedURL);

                            //Create Intent to open ImprintWebsiteViewActivity
                            Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                            //Send attribute strings to the other activity
                            Bundle bbi = bImprintAccessory.toBundle();
                            // A null file list makes the web view load the accessory URL itself
                            // instead of a list of images. The same pattern is used for the social
                            // and website buttons.
                            bbi.putStringArrayList("WebFileURLList", null);
                            intent.putExtras(bbi);

                            //Call other activity         
                            ProfileActivity.this.startActivity(intent);

                            // Any failure to open the page or to log is swallowed, so a tap on the
                            // badge never crashes the profile.
                            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), verifiedURL);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } else {
            titlePa.width = LayoutParams.WRAP_CONTENT;
            mImprintVerifiedImage.setVisibility(View.GONE);
        }
        mImprintTitle.setLayoutParams(titlePa);

        //Display imprint slogan
        String imprintSlogan = myImprint.getSlogan();
        if (imprintSlogan != null && imprintSlogan.length() > 0) {
            mImprintSlogan.setVisibility(View.VISIBLE);
            mImprintSlogan.setText(Html.fromHtml(imprintSlogan));
        } else mImprintSlogan.setVisibility(View.GONE);

        //Add Accessories
        int accessorynumbers = 0;
        // Both accessory rows are cleared before the icons are rebuilt, so repeated calls do not
        // stack duplicate icons.
        mImprintAccessoryLayout.removeAllViews();
        mImprintAccessoryLayout2.removeAllViews();
        // This package shows no accessory icons at all, not even favorite. It uses the control row
        // built further down instead.
        if (!getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
            // A 6dp left margin sits between icons. At density 3.0 this is 18 px, truncated to an
            // int where it is applied.
            double leftmargin = (double) 6.0f * getResources().getDisplayMetrics().density;
            //menu
            ArrayList<String> imprintMenuList = myImprint.getMenuList();

            if (imprintMenuList != null && imprintMenuList.size() > 0) {
                final ImageView itemAccessoryMenu = new ImageView(this);
                itemAccessoryMenu.setImageResource(R.drawable.profile_menu_icon);
                itemAccessoryMenu.setBackgroundResource(0);
                itemAccessoryMenu.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImprintAccessory bImprintAccessory = new ImprintAccessory();
                        // Picks the accessory titled with the localized "Menu" string. If none
                        // matches, the last element of mAccessoryList is used. An empty list
                        // leaves the blank ImprintAccessory created above, and a null list would
                        // throw.
                        for (int i = 0; i < mAccessoryList.size(); i ++) {
                            bImprintAccessory = mAccessoryList.get(i);
                            if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu))) break;
                        }
                        // Stored on the activity so later handlers can see which accessory was
                        // opened last.
                        mImprintAccessory = bImprintAccessory;

                        Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                        Bundle bbi = bImprintAccessory.toBundle();
                        // Passes every menu page URL so the viewer can page through them, not just
                        // a single URL.
                        bbi.putStringArrayList("WebFileURLList", myImprint.getMenuList());
                        intent.putExtras(bbi);

                        ProfileActivity.this.startActivity(intent);
                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "157", Integer.toString(myImprint.getImprintID()), "Menu List");
                    }
                });

                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                ll.setMargins((int) leftmargin, 0, 0, 0);
                mImprintAccessoryLayout.addView(itemAccessoryMenu, ll);
                accessorynumbers++;
            }

            //video
            final String imprintVideoUrl = myImprint.getVideoUrl();
            if (imprintVideoUrl != null && imprintVideoUrl.length() > 0) {
                ImageView itemAccessoryVideo = new ImageView(this);

                itemAccessoryVideo.setImageResource(R.drawable.profile_video_icon);
                itemAccessoryVideo.setBackgroundResource(0);
                itemAccessoryVideo.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {
                            if (myImprint.isYouTube()) {
                                //start youtube player
                                startVideo(imprintVideoUrl);
                            } else {
                                //get intent to start movie player
                                Intent tostart = new Intent(Intent.ACTION_VIEW);
                                tostart.setDataAndType(Uri.parse(imprintVideoUrl), "video/*");

                                //really start activity
                                startActivity(tostart);
                            }

                            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "21", Integer.toString(myImprint.getImprintID()), imprintVideoUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                ll.setMargins((int) leftmargin, 0, 0, 0);

                mImprintAccessoryLayout.addView(itemAccessoryVideo, ll);
                accessorynumbers++;
            }

            //facebook
            if (myImprint.getFacebookURL() != null && myImprint.getFacebookURL().length() > 0) {
                final ImageView itemAccessoryFacebook = new ImageView(this);
                itemAccessoryFacebook.setImageResource(R.drawable.profile_facebook_icon);
                itemAccessoryFacebook.setBackgroundResource(0);
                itemAccessoryFacebook.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                "Online", myImprint.getName(),
                                0, "profile_web", "profile_option_bg", myImprint.getFacebookURL());

                        //Create Intent to open ImprintWebsiteViewActivity
                        Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                        //Send attribute strings to the other activity
                        Bundle bbi = bImprintAccessory.toBundle();
                        bbi.putStringArrayList("WebFileURLList", null);
                        intent.putExtras(bbi);

                        //Call other activity         
                        ProfileActivity.this.startActivity(intent);

                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "140", Integer.toString(myImprint.getImprintID()), myImprint.getFacebookURL());
                    }
                });
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                ll.setMargins((int) leftmargin, 0, 0, 0);

                mImprintAccessoryLayout.addView(itemAccessoryFacebook, ll);
                accessorynumbers++;
            }

            //twitter
            if (myImprint.getTwitterURL() != null && myImprint.getTwitterURL().length() > 0) {
                final ImageView itemAccessoryTwitter = new ImageView(this);
                itemAccessoryTwitter.setImageResource(R.drawable.profile_twitter_icon);
                itemAccessoryTwitter.setBackgroundResource(0);
                itemAccessoryTwitter.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                "Online", myImprint.getName(),
                                0, "profile_web", "profile_option_bg", myImprint.getTwitterURL());

                        //Create Intent to open ImprintWebsiteViewActivity
                        Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                        //Send attribute strings to the other activity
                        Bundle bbi = bImprintAccessory.toBundle();
                        bbi.putStringArrayList("WebFileURLList", null);
                        intent.putExtras(bbi);

                        //Call other activity         
                        ProfileActivity.this.startActivity(intent);

                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "141", Integer.toString(myImprint.getImprintID()), myImprint.getTwitterURL());
                    }
                });
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                ll.setMargins((int) leftmargin, 0, 0, 0);

                mImprintAccessoryLayout.addView(itemAccessoryTwitter, ll);
                accessorynumbers++;
            }

            //linkedin
            if (myImprint.getLinkedURL() != null && myImprint.getLinkedURL().length() > 0) {
                final ImageView itemAccessoryLinkedIn = new ImageView(this);
                itemAccessoryLinkedIn.setImageResource(R.drawable.profile_linkedin_icon);
                itemAccessoryLinkedIn.setBackgroundResource(0);
                itemAccessoryLinkedIn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                "Online", myImprint.getName(),
                                0, "profile_web", "profile_option_bg", myImprint.getLinkedURL());

                        //Create Intent to open ImprintWebsiteViewActivity
                        Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                        //Send attribute strings to the other activity
                        Bundle bbi = bImprintAccessory.toBundle();
                        bbi.putStringArrayList("WebFileURLList", null);
                        intent.putExtras(bbi);

                        //Call other activity         
                        ProfileActivity.this.startActivity(intent);

                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "142", Integer.toString(myImprint.getImprintID()), myImprint.getLinkedURL());
                    }
                });
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                ll.setMargins((int) leftmargin, 0, 0, 0);

                mImprintAccessoryLayout.addView(itemAccessoryLinkedIn, ll);
                accessorynumbers++;
            }

            //instagram
            if (myImprint.getInstagramURL() != null && myImprint.getInstagramURL().length() > 0) {
                final ImageView itemAccessoryInstagram = new ImageView(this);
                itemAccessoryInstagram.setImageResource(R.drawable.profile_instagram_icon);
                itemAccessoryInstagram.setBackgroundResource(0);
                itemAccessoryInstagram.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                "Online", myImprint.getName(),
                                0, "profile_web", "profile_option_bg", myImprint.getInstagramURL());

                        //Create Intent to open ImprintWebsiteViewActivity
                        Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                        //Send attribute strings to the other activity
                        Bundle bbi = bImprintAccessory.toBundle();
                        bbi.putStringArrayList("WebFileURLList", null);
                        intent.putExtras(bbi);

                        //Call other activity         
                        ProfileActivity.this.startActivity(intent);

                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "145", Integer.toString(myImprint.getImprintID()), myImprint.getInstagramURL());
                    }
                });
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                ll.setMargins((int) leftmargin, 0, 0, 0);

                mImprintAccessoryLayout.addView(itemAccessoryInstagram, ll);
                accessorynumbers++;
            }

            //advertisement
            if (myImprint.getADImageList() != null && myImprint.getADImageList().size() > 0) {
                final ImageView itemAccessoryAD = new ImageView(this);
                // The GuamFoodie start location shows its ads under the menu icon. The click
                // behavior stays the same as for other ads.
                if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie")) {
                    itemAccessoryAD.setImageResource(R.drawable.profile_menu_icon);
                } else itemAccessoryAD.setImageResource(R.drawable.profile_ad_icon);
                itemAccessoryAD.setBackgroundResource(0);
                itemAccessoryAD.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImprintAccessory bImprintAccessory = new ImprintAccessory();
                        // Same title lookup as the menu button, with the same fallback to the last
                        // or a blank accessory when nothing matches.
                        for (int i = 0; i < mAccessoryList.size(); i ++) {
                            bImprintAccessory = mAccessoryList.get(i);
                            if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) break;
                        }
                        mImprintAccessory = bImprintAccessory;

                        Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                        Bundle bbi = bImprintAccessory.toBundle();
                        bbi.putStringArrayList("WebFileURLList", myImprint.getADImageList());
                        intent.putExtras(bbi);        

                        ProfileActivity.this.startActivity(intent);
                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "161", Integer.toString(myImprint.getImprintID()), "AD List");
                    }
                });
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                ll.setMargins((int) leftmargin, 0, 0, 0);

                mImprintAccessoryLayout.addView(itemAccessoryAD, ll);
                accessorynumbers++;
            }

            //coupon
            if (myImprint.getPageserverCouponList() != null && myImprint.getPageserverCouponList().size() > 0) {
                final ImageView itemAccessoryCoupon = new ImageView(this);
                itemAccessoryCoupon.setImageResource(R.drawable.profile_coupon_icon);
                itemAccessoryCoupon.setBackgroundResource(0);
                itemAccessoryCoupon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImprintAccessory bImprintAccessory = new ImprintAccessory();
                        // Same title lookup, matched against the localized "Coupon" string.
                        for (int i = 0; i < mAccessoryList.size(); i ++) {
                            bImprintAccessory = mAccessoryList.get(i);
                            if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon))) break;
                        }
                        mImprintAccessory = bImprintAccessory;

                        Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                        Bundle bbi = bImprintAccessory.toBundle();
                        bbi.putStringArrayList("WebFileURLList", myImprint.getPageserverCouponList());
                        intent.putExtras(bbi);   
                        ProfileActivity.this.startActivity(intent);

                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "167", Integer.toString(myImprint.getImprintID()), "Coupon List");
                    }
                });
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                ll.setMargins((int) leftmargin, 0, 0, 0);

                mImprintAccessoryLayout.addView(itemAccessoryCoupon, ll);
                accessorynumbers++;
            }
            // Favorite is always the final icon. With more than six icons it moves to the second
            // row, so the first row holds at most seven icons: menu, video, four social links and
            // ad. Coupon would be the eighth.
            LinearLayout destinationLayout;
            if (accessorynumbers > 6) {
                mImprintAccessoryLayout2.setVisibility(View.VISIBLE);
                destinationLayout = mImprintAccessoryLayout2;
            } else {
                mImprintAccessoryLayout2.setVisibility(View.GONE);
                destinationLayout = mImprintAccessoryLayout;
            }

            //Add favorite
            final ImageView itemAccessoryFavorite = new ImageView(this);
            itemAccessoryFavorite.setImageResource(R.drawable.profile_favorites_icon);
            itemAccessoryFavorite.setBackgroundResource(0);
            itemAccessoryFavorite.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    saveImprintFavorite();
                }
            });
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            ll.setMargins((int) leftmargin, 0, 0, 0);

            destinationLayout.addView(itemAccessoryFavorite, ll);

            // The count is not read after this point.
            accessorynumbers++;
        }
        // Ad, coupon and menu images all go into this one container, which is cleared once here.
        // The three loops below only append, in that order.
        mImprintADContainer.removeAllViews();
        LayoutParams primaryADViewPa = mImprintADImage.getLayoutParams();
        // The primary ad image starts collapsed to 0x0. It is expanded only if its bitmap load
        // call succeeds, and the size is applied after the loop runs.
        primaryADViewPa.width = 0;
        primaryADViewPa.height = 0;
        final ArrayList<String> imprintAdImageList = myImprint.getADImageList();
        if (imprintAdImageList !=null && (imprintAdImageList.size() > 0)) {
            mImprintADContainer.setOrientation(LinearLayout.VERTICAL);
            int fromIndex = 0;
            // When this flag is set, ad 0 fills the fixed image above the profile text and the
            // list loop starts at index 1, so that ad is not shown twice.
            if (MyGlobalApp.mShowFirstADOnTopOfProfileText) {
                // the first advertisement goes into the image above the profile text
                fromIndex = 1;
                final String finalADImageUrl = imprintAdImageList.get(0);
                // Logged at error level on every profile display. A null first entry would make
                // Log.e throw.
                Log.e("Image URl", finalADImageUrl);
                if (finalADImageUrl != null && finalADImageUrl.length() > 0) {
                    // The URL is HTML-escaped before it goes into src. %%25 in the format string
                    // outputs "%25", the URL-encoded percent sign, so the style reads
                    // "width:100%25".
                    final String adImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/></div>", TextUtils.htmlEncode(finalADImageUrl), getApplicationContext().getString(R.string.Advertisement));

                    mImprintADImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImprintAccessory mImprintAccessory = new ImprintAccessory(
                                    getApplicationContext().getString(R.string.Advertisement), finalADImageUrl,
                                    0, "profile_ad", "profile_option_bg",
                                    String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", adImageString));
                            ArrayList<String> imageList = new ArrayList<String>();
                            imageList.add(finalADImageUrl);
                            Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                            Bundle bbi = mImprintAccessory.toBundle();
                            bbi.putStringArrayList("WebFileURLList", imageList);
                            intent.putExtras(bbi);

                            ProfileActivity.this.startActivity(intent);

                            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "161", Integer.toString(myImprint.getImprintID()), finalADImageUrl);
                        }
                    });

                    try {
                        // The height argument is 0, which presumably lets BitmapManager keep the
                        // aspect ratio for destWidth. The true flag and null callback are passed
                        // through unchanged.
                        BitmapManager.INSTANCE.loadBitmap(finalADImageUrl, mImprintADImage, destWidth, 0, true, null);

                        primaryADViewPa.width = destWidth;
                        primaryADViewPa.height = LayoutParams.WRAP_CONTENT;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        // Out-of-memory is caught per image. A GC is requested and rendering goes
                        // on without that image, leaving the primary ad at its 0x0 size.
                        System.gc();
                    }
                }
            }

            // Each remaining non-empty ad URL becomes its own tappable image. Empty or null
            // entries are skipped silently.
            for (int k = fromIndex; k < imprintAdImageList.size(); k ++) {
                final String finalADImageUrl = imprintAdImageList.get(k);
                if (finalADImageUrl != null && finalADImageUrl.length() > 0) {
                    try {
                        ImageView adImage = new ImageView(this);
                        // 5dp of bottom padding separates stacked images. At density 2.0 that is
                        // 10 px.
                        int imagepadding = (int)(5 * dm.density);
                        BitmapManager.INSTANCE.loadBitmap(finalADImageUrl, adImage, destWidth, 0, true, null);
                        adImage.setBackgroundResource(android.R.color.transparent);
                        adImage.setPadding(0, 0, 0, imagepadding);
                        // Adjusting bounds makes the view take its height from the bitmap's aspect
                        // ratio at the given width.
                        adImage.setAdjustViewBounds(true);
                        final String adImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/></div>", TextUtils.htmlEncode(finalADImageUrl), getApplicationContext().getString(R.string.Advertisement));

                        adImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImprintAccessory mImprintAccessory = new ImprintAccessory(
                                        getApplicationContext().getString(R.string.Advertisement), finalADImageUrl,
                                        0, "profile_ad", "profile_option_bg",
                                        String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", adImageString));
                                ArrayList<String> imageList = new ArrayList<String>();
                                imageList.add(finalADImageUrl);
                                Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                                Bundle bbi = mImprintAccessory.toBundle();
                                bbi.putStringArrayList("WebFileURLList", imageList);
                                intent.putExtras(bbi);

                                ProfileActivity.this.startActivity(intent);
                                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "161", Integer.toString(myImprint.getImprintID()), finalADImageUrl);
                            }
                        });
                        mImprintADContainer.addView(adImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }
                }
            }
        }
        // Applied even when no ad exists, so a primary ad left from an earlier call collapses back
        // to zero size.
        mImprintADImage.setLayoutParams(primaryADViewPa);
        ArrayList<String> imprintCouponImageList = myImprint.getPageserverCouponList();
        // Coupon images are appended below any ad images in the same container.
        if (imprintCouponImageList != null && imprintCouponImageList.size() > 0) {
            mImprintADContainer.setOrientation(LinearLayout.VERTICAL);
            for (int k = 0; k < imprintCouponImageList.size();  k ++) {
                final String finalCouponImageUrl = imprintCouponImageList.get(k);
                if (finalCouponImageUrl != null && finalCouponImageUrl.length() > 0) {
                    try {
                        ImageView couponImage = new ImageView(this);
                        int imagepadding = (int)(5 * dm.density);
                        BitmapManager.INSTANCE.loadBitmap(finalCouponImageUrl, couponImage, destWidth, 0, true, null);
                        couponImage.setBackgroundResource(android.R.color.transparent);
                        couponImage.setPadding(0, 0, 0, imagepadding);
                        couponImage.setAdjustViewBounds(true);
                        final String couponImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/></div>", TextUtils.htmlEncode(finalCouponImageUrl), getApplicationContext().getString(R.string.Coupon));

                        couponImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImprintAccessory mImprintAccessory = new ImprintAccessory(
                                        getApplicationContext().getString(R.string.Coupon), finalCouponImageUrl,
                                        0, "profile_ad", "profile_option_bg",
                                        String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", couponImageString));
                                ArrayList<String> imageList = new ArrayList<String>();
                                imageList.add(finalCouponImageUrl);
                                Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                                Bundle bbi = mImprintAccessory.toBundle();
                                bbi.putStringArrayList("WebFileURLList", imageList);
                                intent.putExtras(bbi);

                                ProfileActivity.this.startActivity(intent);
                                // Coupon taps log with code "167", the same code used by the
                                // coupon accessory button.
                                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "167", Integer.toString(myImprint.getImprintID()), finalCouponImageUrl);
                            }
                        });
                        mImprintADContainer.addView(couponImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }
                }
            }
        }
        ArrayList<String> imprintMenuImageList = myImprint.getMenuList();
        // Menu images come last in the container. They use the same list as the menu accessory
        // button, so menu pages show both inline and behind that button.
        if (imprintMenuImageList != null && imprintMenuImageList.size() > 0) {
            mImprintADContainer.setOrientation(LinearLayout.VERTICAL);
            for (int k = 0; k < imprintMenuImageList.size();  k ++) {
                final String finalMenuImageUrl = imprintMenuImageList.get(k);
                if (finalMenuImageUrl != null && finalMenuImageUrl.length() > 0) {
                    try {
                        ImageView menuImage = new ImageView(this);
                        int imagepadding = (int)(5 * dm.density);
                        BitmapManager.INSTANCE.loadBitmap(finalMenuImageUrl, menuImage, destWidth, 0, true, null);
                        menuImage.setBackgroundResource(android.R.color.transparent);
                        menuImage.setPadding(0, 0, 0, imagepadding);
                        menuImage.setAdjustViewBounds(true);
                        final String menuImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/></div>", TextUtils.htmlEncode(finalMenuImageUrl), getApplicationContext().getString(R.string.Menu));

                        menuImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImprintAccessory mImprintAccessory = new ImprintAccessory(
                                        getApplicationContext().getString(R.string.Menu), finalMenuImageUrl,
                                        0, "profile_ad", "profile_option_bg",
                                        String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", menuImageString));
                                ArrayList<String> imageList = new ArrayList<String>();
                                imageList.add(finalMenuImageUrl);
                                Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                                Bundle bbi = mImprintAccessory.toBundle();
                                bbi.putStringArrayList("WebFileURLList", imageList);
                                intent.putExtras(bbi);

                                ProfileActivity.this.startActivity(intent);
                                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "157", Integer.toString(myImprint.getImprintID()), finalMenuImageUrl);
                            }
                        });
                        mImprintADContainer.addView(menuImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }
                }
            }
        }
        // The photo section is hidden for every package except the one checked just below.
        mImprintPhotoContainer.setVisibility(View.GONE);
        if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
            int imprintLevel = myImprint.getProfileLevel();
            // The level is clamped to 0..4 because it indexes address_text_colors. That array must
            // have at least five entries.
            if (imprintLevel < 0) imprintLevel = 0;
            if (imprintLevel > 4) imprintLevel = 4;

            mImprintPhotoContainer.setVisibility(View.VISIBLE);
            mImprintPhotoContainer.removeAllViews();
            ImprintBannerList myFlyerImageList = myImprint.getFlyerImageList();
            ImprintBannerList myPdfImageList = myImprint.getPdfImageList();
            int paddingSize = (int)(5 * dm.density);
            // One shared heading sits above both the PDF and flyer images, and it is added only if
            // at least one of the two lists is non-empty.
            if ((myPdfImageList != null && myPdfImageList.size() > 0) || (myFlyerImageList != null && myFlyerImageList.size() > 0)) {
                TextView itemDescription = new TextView(this);
                itemDescription.setText("Menus | Flyers | Brochures");
                itemDescription.setPadding(paddingSize, 0, 0, paddingSize);
                itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
                itemDescription.setTextColor(address_text_colors[imprintLevel]);
                mImprintPhotoContainer.addView(itemDescription);
            }
            if (myPdfImageList != null && myPdfImageList.size() > 0) {
                for (int i = 0; i < myPdfImageList.size(); i ++) {
                    ImprintBanner photoBanner = myPdfImageList.get(i);
                    final String imageURL = photoBanner.getImageUrl();
                    // Swaps the image's extension for .pdf and wraps it in the Google Docs viewer.
                    // For example, ".../menu.jpg" becomes
                    // "...gview?embedded=true&url=.../menu.pdf". With no dot at all, ".pdf" is
                    // simply appended. The lastIndexOf also matches dots in the host or path, and
                    // a null image URL would throw.
                    int imageEndIndex = imageURL.lastIndexOf(".");
                    if (imageEndIndex < 0) imageEndIndex = imageURL.length();
                    final String pdfFileURL = String.format(Locale.getDefault(), "http://docs.google.com/gview?embedded=true&url=%s.pdf", imageURL.substring(0, imageEndIndex));
                    try {
                        ImageView btnPhotoImage = new ImageView(this);
                        BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, destWidth, 0, true, null);
                        btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                        btnPhotoImage.setPadding(0, 0, 0, paddingSize);
                        btnPhotoImage.setContentDescription(photoBanner.getName());
                        btnPhotoImage.setAdjustViewBounds(true);
                        // The activity's own touch listener is attached alongside the click
                        // listener. Its onTouch return value decides whether the click still
                        // fires.
                        btnPhotoImage.setOnTouchListener(this);
                        btnPhotoImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImprintAccessory mImprintAccessory = new ImprintAccessory(
                                        "PDF", pdfFileURL, 0, "profile_menu", "profile_option_bg", pdfFileURL);
                                ArrayList<String> imageList = new ArrayList<String>();
                                imageList.add(pdfFileURL);
                                Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                                Bundle bbi = mImprintAccessory.toBundle();
                                bbi.putStringArrayList("WebFileURLList", imageList);
                                intent.putExtras(bbi);

                                ProfileActivity.this.startActivity(intent);
                                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), pdfFileURL);
                            }
                        });
                        mImprintPhotoContainer.addView(btnPhotoImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }
                }
            }
            if (myFlyerImageList != null && myFlyerImageList.size() > 0) {
                for (int i = 0; i < myFlyerImageList.size(); i ++) {
                    ImprintBanner photoBanner = myFlyerImageList.get(i);
                    final String imageURL = photoBanner.getImageUrl();
                    try {
                        ImageView btnPhotoImage = new ImageView(this);
                        BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, destWidth, 0, true, null);
                        btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                        btnPhotoImage.setPadding(0, 0, 0, paddingSize);
                        btnPhotoImage.setContentDescription(photoBanner.getName());
                        btnPhotoImage.setAdjustViewBounds(true);
                        btnPhotoImage.setOnTouchListener(this);
                        String altText = photoBanner.getName();
                        // An empty alt text still produces the caption div, which then has no
                        // content.
                        if (altText == null || altText.length() == 0) altText = "";
                        // The URL and caption are HTML-escaped before being put into markup that
                        // the web view renders.
                        final String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", TextUtils.htmlEncode(imageURL), TextUtils.htmlEncode(altText), TextUtils.htmlEncode(altText));
                        btnPhotoImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImprintAccessory mImprintAccessory = new ImprintAccessory(
                                        "Menus | Flyers | Brochures", imageURL, 0, "profile_menu", "profile_option_bg",
                                        String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25; \">%s</body></html>", phtoImageString));
                                ArrayList<String> imageList = new ArrayList<String>();
                                imageList.add(imageURL);
                                Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                                Bundle bbi = mImprintAccessory.toBundle();
                                bbi.putStringArrayList("WebFileURLList", imageList);
                                intent.putExtras(bbi);

                                ProfileActivity.this.startActivity(intent);

                                // Flyer and photo taps share log code "13", while PDF taps log
                                // "16".
                                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "13", Integer.toString(myImprint.getImprintID()), imageURL);
                            }
                        });
                        mImprintPhotoContainer.addView(btnPhotoImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }
                }
            }
            ImprintBannerList myPhotoImageList = myImprint.getPhotoImageList();
            if (myPhotoImageList != null && myPhotoImageList.size() > 0) {
                TextView itemDescription = new TextView(this);
                itemDescription.setText("Photos");
                itemDescription.setPadding(paddingSize, 0, 0, paddingSize);
                itemDescription.setTextAppearance(this, R.style.BoldText12Appearance);
                itemDescription.setTextColor(address_text_colors[imprintLevel]);
                mImprintPhotoContainer.addView(itemDescription);
                for (int i = 0; i < myPhotoImageList.size(); i ++) {
                    ImprintBanner photoBanner = myPhotoImageList.get(i);
                    final String imageURL = photoBanner.getImageUrl();
                    try {
                        ImageView btnPhotoImage = new ImageView(this);
                        BitmapManager.INSTANCE.loadBitmap(imageURL, btnPhotoImage, destWidth, 0, true, null);
                        btnPhotoImage.setBackgroundResource(android.R.color.transparent);
                        btnPhotoImage.setPadding(0, 0, 0, paddingSize);
                        btnPhotoImage.setContentDescription(photoBanner.getName());
                        btnPhotoImage.setAdjustViewBounds(true);
                        btnPhotoImage.setOnTouchListener(this);
                        String altText = photoBanner.getName();
                        if (altText == null || altText.length() == 0) altText = "";
                        final String phtoImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/><div style=\"Padding:10px;\">%s</div></div>", TextUtils.htmlEncode(imageURL), TextUtils.htmlEncode(altText), TextUtils.htmlEncode(altText));
                        btnPhotoImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImprintAccessory mImprintAccessory = new ImprintAccessory(
                                        "Photo", imageURL, 0, "profile_menu", "profile_option_bg",
                                        String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", phtoImageString));
                                ArrayList<String> imageList = new ArrayList<String>();
                                imageList.add(imageURL);
                                Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                                Bundle bbi = mImprintAccessory.toBundle();
                                bbi.putStringArrayList("WebFileURLList", imageList);
                                intent.putExtras(bbi);

                                ProfileActivity.this.startActivity(intent);

                                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "13", Integer.toString(myImprint.getImprintID()), imageURL);
                            }
                        });
                        mImprintPhotoContainer.addView(btnPhotoImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }
                }
            }
        }

        //Email
        String imprintEmailAddress = myImprint.getEmailAddress();
        if (imprintEmailAddress != null && imprintEmailAddress.length() > 0) {
            imprintEmailImageView.setVisibility(View.VISIBLE);
            imprintEmailImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // The address is read again at tap time rather than captured. EXTRA_EMAIL
                    // requires a String array, even for a single recipient.
                    sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{myImprint.getEmailAddress()});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
                    String sentFromString = "";
                    // This package gets a fixed promotional footer. Every other package's footer
                    // names it through app_pub_name.
                    if (getPackageName().equalsIgnoreCase("com.essentialgay.www")) {
                        sentFromString = "\n\n\n\n\nSent from DirectoryApp.example\nLook For Special Offers\n\n\n\n\nPlease Review Our Company at ListingPages.example";
                    } else
                        sentFromString = String.format("\n\n\n\n\nSent from %s Mobile App", getApplicationContext().getString(R.string.app_pub_name));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sentFromString);
                    // text/html is set as the type, while the body is plain text with newlines.
                    sendIntent.setType("text/html");
                    startActivity(Intent.createChooser(sendIntent,getApplicationContext().getString(R.string.emailSend)));

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "15", Integer.toString(myImprint.getImprintID()), myImprint.getEmailAddress());
                }
            });
        } else imprintEmailImageView.setVisibility(View.GONE);

        //Website
        String imprintWebUrl = myImprint.getWebSiteUrl();
        if (imprintWebUrl != null && imprintWebUrl.length() > 0) {
            imprintWebsiteImageView.setVisibility(View.VISIBLE);
            imprintWebsiteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory(
                            "Online", myImprint.getWebSiteUrl(),
                            0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl());

                    //Create Intent to open ImprintWebsiteViewActivity
                    Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                    //Send attribute strings to the other activity
                    Bundle bbi = bImprintAccessory.toBundle();
                    bbi.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bbi);

                    //Call other activity         
                    ProfileActivity.this.startActivity(intent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), myImprint.getWebSiteUrl());
                }
            });
        } else imprintWebsiteImageView.setVisibility(View.GONE);

        //More location button
        LayoutParams mutiplePa = mMultipleLocationLayout.getLayoutParams();
        // This package never shows the more-locations toggle. Its height stays 0 and it uses the
        // content layout further down instead.
        if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
            mutiplePa.height = 0;
        } else {
            if (currentImprintElementList != null && currentImprintElementList.size() > 1) {
                mutiplePa.height = LayoutParams.WRAP_CONTENT;
                // Counts the elements that have any address data: a street, city/state/zip, or a
                // geo index of 0 or more.
                int i = 0;
                for (int em = 0; em < currentImprintElementList.size(); em ++) {
                    ImprintElement localElement = currentImprintElementList.get(em);
                    if (localElement.getStreet() != null && localElement.getStreet().length() > 0 
                            || localElement.getCityStateZip() != null && localElement.getCityStateZip().length() > 0
                            || localElement.getGeoLocationIndex() > -1)
                        i++;
                }
                String moreTitleMessage = "[+] More";
                // Two or more addressed elements read as "Multiple Locations". Otherwise the list,
                // which already has more than one element, reads as "More Details". Both show the
                // full element count, not the addressed count.
                if (i > 1) moreTitleMessage = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MutipleLocations), currentImprintElementList.size());
                else if (currentImprintElementList.size() > 1) moreTitleMessage = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MoreDetails), currentImprintElementList.size());
                final String finalMoreTitleMessage = moreTitleMessage;
                mMultipleLocationText.setText(finalMoreTitleMessage);
                mMultipleLocationLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // Toggles between one element and all of them. The label flips between
                            // "[-] Less" and the original title, which is captured as final for
                            // the collapse step.
                            if (mShowListNumber == 1) {
                                mMultipleLocationText.setText("[-] Less");
                                mShowListNumber = currentImprintElementList.size();
                            } else {
                                mShowListNumber = 1;
                                mMultipleLocationText.setText(finalMoreTitleMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            System.gc();
                        }

                        // Rebuilds the element rows from scratch on every toggle. The
                        // mShowListNumber check guards against a list that has shrunk since the
                        // toggle value was set.
                        if (currentImprintElementList != null && mShowListNumber <= currentImprintElementList.size()) {
                            ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, currentImprintElementList);
                            mImprintElementLayout.removeAllViews();
                            for (int i = 0; i < iela.getCount(); i ++) {
                                mImprintElementLayout.addView(iela.getView(i, null, mImprintElementLayout));
                            }
                        }
                    }
                });
            } else mutiplePa.height = 0;
        }
        // Applied on every path, so a toggle shown for an earlier imprint collapses when the list
        // drops to one element.
        mMultipleLocationLayout.setLayoutParams(mutiplePa);
        // location display
        try {
            // Each rebuild starts collapsed to a single element, which matches the "[+]" label set
            // above.
            mShowListNumber = 1;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
            if (currentImprintElementList != null && mShowListNumber <= currentImprintElementList.size()) {
                // Rows come from myImprint.getElementList(), while the guard and the contact/share
                // target use currentImprintElementList. The two are assumed to agree.
                ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
                mImprintElementContentLayout.removeAllViews();
                for (int i = 0; i < iela.getCount(); i ++) {
                    mImprintElementContentLayout.addView(iela.getView(i, null, mImprintElementContentLayout));
                }
                mImprintElementLayout.removeAllViews();
                View controlView = mAppInflater.inflate(R.layout.element_control_item, null);

                LinearLayout favoriteContainer = (LinearLayout) controlView.findViewById(R.id.iElementFavoriteCellLayout);
                ImageView favoriteimageView = (ImageView) controlView.findViewById(R.id.imprintelement_favorite_image);
                TextView favoritetextView = (TextView) controlView.findViewById(R.id.imprintelement_favorite_text);
                favoritetextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                // The contact and share buttons always act on the first element of the list.
                final ImprintElement cImprintElement = currentImprintElementList.get(0);
                favoriteContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        saveImprintFavorite();
                    }
                });

                LinearLayout contactContainer = (LinearLayout) controlView.findViewById(R.id.iElementContactCellLayout);
                ImageView contactimageView = (ImageView) controlView.findViewById(R.id.imprintelement_contact_image);
                TextView contacttextView = (TextView) controlView.findViewById(R.id.imprintelement_contact_text);
                contacttextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                contactContainer.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // The element is kept in mTempImprintElement so the permission result
                        // handler can create the contact after the user grants access.
                        mTempImprintElement = cImprintElement;
                        int permissionCheck = ContextCompat.checkSelfPermission(ProfileActivity.this,
                                Manifest.permission.WRITE_CONTACTS);

                        // Request code 45 marks the contacts permission. Both branches below
                        // request it the same way, whether or not a rationale is due.
                        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                            // permission granted
                            createContactEntry(cImprintElement);
                        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this,
                                Manifest.permission.WRITE_CONTACTS)) {
                            ActivityCompat.requestPermissions(ProfileActivity.this,
                                    new String[]{Manifest.permission.WRITE_CONTACTS},
                                    45);
                        } else {
                            ActivityCompat.requestPermissions(ProfileActivity.this,
                                    new String[]{Manifest.permission.WRITE_CONTACTS},
                                    45);
                        }

                    }
                });

                LinearLayout shareContainer = (LinearLayout) controlView.findViewById(R.id.iElementShareCellLayout);
                ImageView shareimageView = (ImageView) controlView.findViewById(R.id.imprintelement_share_image);
                TextView sharetextView = (TextView) controlView.findViewById(R.id.imprintelement_share_text);
                sharetextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                shareContainer.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mImprintElement = cImprintElement;

                        // With no ads, sharing posts the email task straight away. With ads, the
                        // ad accessory is located and its image is downloaded first, which needs
                        // storage permission.
                        if ((myImprint.getADImageList() != null) && (myImprint.getADImageList().size() > 0)){
                            ImprintAccessory bImprintAccessory = new ImprintAccessory();
                            for (int i = 0; i < mAccessoryList.size(); i ++) {
                                bImprintAccessory = mAccessoryList.get(i);
                                if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) break;
                            }
                            mImprintAccessory = bImprintAccessory;

                            int permissionCheck = ContextCompat.checkSelfPermission(ProfileActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            // The download runs only when the accessory has no cached bitmap yet.
                            // Later shares reuse it and post the email task directly.
                            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                                // permission granted
                                if (mImprintAccessory.getBitmap() == null) {

                                    mProgressbar.setVisibility(View.VISIBLE);
                                    Thread myStartingThread = new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Exactly two ad URLs are passed to DownloadImage
                                                // together and saved as a single file. The name ends
                                                // in .jpg only when the first URL ends in .jpg, and
                                                // .png otherwise.
                                                if (myImprint.getADImageList().size() == 2) {
                                                    String finalImageUrl = URLDecoder.decode(myImprint.getADImageList().get(0), MyGlobalApp.ENCODING_CHARSET);
                                                    String finalImageUrl2 = URLDecoder.decode(myImprint.getADImageList().get(1), MyGlobalApp.ENCODING_CHARSET);
                                                    String imageFileName = "advertisement.png";
                                                    if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg")) imageFileName = "advertisement.jpg";
                                                    final String finalImageFileName = imageFileName;
                                                    mImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/" + finalImageFileName);
                                                    mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(finalImageUrl, finalImageUrl2, finalImageFileName, MyGlobalApp.mFilePhysicalDir));
                                                } else {
                                                    // With any other count each ad is downloaded in
                                                    // turn, and the bitmap kept at the end is the last
                                                    // one. The raw URL, not the decoded one, is what
                                                    // gets downloaded.
                                                    for (int i = 0 ; i < myImprint.getADImageList().size(); i ++) {
                                                        String accessoryFileUrl = URLDecoder.decode(myImprint.getADImageList().get(i), MyGlobalApp.ENCODING_CHARSET);
                                                        // lastIndexOf returns -1 when there is no slash, and
                                                        // the +1 turns that into 0, so the check below never
                                                        // fires.
                                                        int nameStartIndex = accessoryFileUrl.lastIndexOf("/") + 1;
                                                        if (nameStartIndex < 0) nameStartIndex = 0;
                                                        final String fileName = accessoryFileUrl.substring(nameStartIndex);
                                                        mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(myImprint.getADImageList().get(i), fileName, MyGlobalApp.mFilePhysicalDir));
                                                    }
                                                }	

                                                // The email task is posted back through the handler
                                                // so that it runs on the UI thread. It is posted on a
                                                // failure too, and shares what was gathered.
                                                mAppDataHandler.post(mSendingEmailUpdateTask);
                                            } catch (Exception e) {
                                                mAppDataHandler.post(mSendingEmailUpdateTask);
                                            }

                                        }
                                    };
                                    myStartingThread.start();

                                } else mAppDataHandler.post(mSendingEmailUpdateTask);


                            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Request code 42 marks the storage permission request for
                                // sharing.
                                ActivityCompat.requestPermissions(ProfileActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        42);
                            } else {
                                ActivityCompat.requestPermissions(ProfileActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        42);
                            }

                        } else {
                            mAppDataHandler.post(mSendingEmailUpdateTask);
                        }
                    }
                });

                int imprintLevel = myImprint.getProfileLevel();
                if (imprintLevel < 0) imprintLevel = 0;
                if (imprintLevel > 4) imprintLevel = 4;
                // Levels 1 and 2 use the premium icons and the #297acc text color. Every other
                // clamped level uses the standard black style.
                if (1 == imprintLevel || 2 == imprintLevel) {
                    shareimageView.setImageResource(R.drawable.profile_share_premium);
                    contactimageView.setImageResource(R.drawable.profile_add_contact_premium);
                    favoriteimageView.setImageResource(R.drawable.profile_favorite_premium);
                    contacttextView.setTextColor(Color.parseColor("#297acc"));
                    sharetextView.setTextColor(Color.parseColor("#297acc"));
                    favoritetextView.setTextColor(Color.parseColor("#297acc"));
                } else {
                    shareimageView.setImageResource(R.drawable.profile_share);
                    contactimageView.setImageResource(R.drawable.profile_add_contact);
                    favoriteimageView.setImageResource(R.drawable.profile_favorite);
                    contacttextView.setTextColor(Color.parseColor("#000000"));
                    sharetextView.setTextColor(Color.parseColor("#000000"));
                    favoritetextView.setTextColor(Color.parseColor("#000000"));
                }
                mImprintElementLayout.addView(controlView);
            }
        } else {
            if (currentImprintElementList != null && mShowListNumber <= currentImprintElementList.size()) {
                ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
                mImprintElementLayout.removeAllViews();
                for (int i = 0; i < iela.getCount(); i ++) {
                    mImprintElementLayout.addView(iela.getView(i, null, mImprintElementLayout));
                }
            }
        }
        //imprint product banner list
        boolean hasCategory = false;
        ArrayList<String> headerCategoryList = myImprint.getCategoryList();
        if (headerCategoryList != null) {
            // A category of at least two characters counts as a real category. Null or
            // one-character entries are ignored.
            for (int k = 0; k < headerCategoryList.size(); k ++) {
                String searchHeaderName = headerCategoryList.get(k);
                if (searchHeaderName != null) {
                    if (searchHeaderName.length() >= 2) {
                        hasCategory = true;
                        break;
                    }
                }
            }
        }
        String imprintProfilePageBannerUrl = myImprint.getProfileBanner();
        LayoutParams primaryProfileBannerPa = mImprintProfilePageBannerImage.getLayoutParams();
        // The page banner shows only for listings with a real category, a level below 1 and a
        // banner URL. Every other case collapses it to zero height.
        if (hasCategory && myImprint.getProfileLevel() < 1 && imprintProfilePageBannerUrl != null && imprintProfilePageBannerUrl.length() > 0) {
            // The banner stays collapsed unless displayImage returns without throwing, after which
            // it is sized to destWidth.
            primaryProfileBannerPa.height = 0;
            mImprintProfilePageBannerImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Profile Banner Clicking
                }
            });
            try {
                // Disk caching only, with RGB_565 bitmaps, which use half the memory of ARGB_8888,
                // to limit memory pressure.
                DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(false)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                ImageLoader.getInstance().displayImage(imprintProfilePageBannerUrl,mImprintProfilePageBannerImage,defaultoptions);
                primaryProfileBannerPa.width = destWidth;
                primaryProfileBannerPa.height = LayoutParams.WRAP_CONTENT;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        } else {
            primaryProfileBannerPa.height = 0;
        }
        mImprintProfilePageBannerImage.setLayoutParams(primaryProfileBannerPa);
        //recommended imprint list
        if (mImprintRecommendedList == null || mImprintRecommendedList.size() == 0) 
            mImprintRecommendedLayout.setVisibility(View.GONE);
        else {
            mImprintRecommendedLayout.setVisibility(View.VISIBLE);
            ImprintRecommendedListAdapter irla = new ImprintRecommendedListAdapter(mImprintRecommendedList);
            mImprintRecommendedLayout.removeAllViews();
            int recommendedTitleID = R.string.OtherRecommendedBusinesses;
            // The singular title is used for exactly one recommended business, and the plural
            // otherwise.
            if (mImprintRecommendedList.size() == 1) recommendedTitleID = R.string.OtherRecommendedBusiness;
            TextView itemDescription = new TextView(this);
            itemDescription.setText(recommendedTitleID);
            itemDescription.setTextAppearance(this, R.style.TextAppearanceBlack14Bold);
            itemDescription.setPadding(0, 0, 0, 8);
            mImprintRecommendedLayout.addView(itemDescription);
            for (int k = 0; k < irla.getCount(); k ++) {
                mImprintRecommendedLayout.addView(irla.getView(k, null, mImprintRecommendedLayout));
                ImageView btnDividorImage = new ImageView(this);
                btnDividorImage.setBackgroundColor(Color.parseColor("#333333"));
                // Each recommendation is followed by a dark divider 2 px high. Raw pixels are
                // used, so it is thinner on denser screens.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        2);
                btnDividorImage.setLayoutParams(ll);
                mImprintRecommendedLayout.addView(btnDividorImage);
            }
        }
        
        // Fragment changes are skipped while the activity is finishing, because committing then
        // would fail or be pointless.
        if (!this.isFinishing()) {
        	// init fragments
        	FragmentManager fragmentManager = getSupportFragmentManager();
        	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        	// Fragments left from an earlier call are removed by tag within the same transaction
        	// before new ones are added, so a rebuild never leaves duplicates.
        	Fragment myFragmentDetail = fragmentManager.findFragmentByTag("myFragmentDetail");
        	if (myFragmentDetail != null) fragmentTransaction.remove(myFragmentDetail);
        	Fragment myFragmentDeal = fragmentManager.findFragmentByTag("myFragmentDeal");
        	if (myFragmentDeal != null) fragmentTransaction.remove(myFragmentDeal);
        	if (MyGlobalApp.mShowRateReviews) {
	        	Fragment myFragmentReview = fragmentManager.findFragmentByTag("myFragmentReview");
	        	if (myFragmentReview != null) fragmentTransaction.remove(myFragmentReview);
        	}
        	fragmentTransaction.add(R.id.imprintProfileDetailFragment, FragmentImprintDetails.newInstance(myImprint), "myFragmentDetail");
        	// Deals and reviews share one container. Deals go first, then reviews, in the order
        	// they are added.
        	if (myImprintCoupons != null && myImprintCoupons.size() > 0)
        		fragmentTransaction.add(R.id.imprintProfileFragment, FragmentImprintDeals.newInstance(myImprint, myImprintCoupons), "myFragmentDeal");
        	if (MyGlobalApp.mShowRateReviews)
        		fragmentTransaction.add(R.id.imprintProfileFragment, FragmentImprintReviews.newInstance(myImprint, myImprintRate), "myFragmentReview");
        	// Allowing state loss lets a rebuild after onSaveInstanceState go ahead, at the cost
        	// of losing these fragments if the state is restored later.
        	fragmentTransaction.commitAllowingStateLoss();
        }
        
        //Display photos
        String finalImageUrl = myImprint.getImageLogo();
        mImprintDetailLayout.setVisibility(View.VISIBLE);
        try {
            if (finalImageUrl != null && finalImageUrl.length() > 0) {
                mImprintLogoImage.setVisibility(View.VISIBLE);
                DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(false)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                ImageLoader.getInstance().displayImage(finalImageUrl,mImprintLogoImage,defaultoptions);
            } else {
                // This package always shows a logo slot and falls back to the app icon. Other
                // packages hide the slot when there is no logo URL.
                if (getPackageName().equalsIgnoreCase("com.surfyellow.www"))
                    mImprintLogoImage.setVisibility(View.VISIBLE);
                else mImprintLogoImage.setVisibility(View.GONE);
                mImprintLogoImage.setImageResource(R.drawable.icon);	        			
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        if (getPackageName().equalsIgnoreCase("com.surfyellow.www"))
            mImprintLogoImage.setBackgroundResource(R.drawable.white_round_corner);
        else mImprintLogoImage.setBackgroundResource(0);
        //Change view
        mProgressbar.setVisibility(View.GONE);
    }
    
    /**
     * Builds mImprintRecommendedList from a search for other premium listings in the category of
     * myImprint. Only a profile with getProfileLevel() <= 0 triggers the search. It opens a
     * blocking HTTP connection, so it must run off the UI thread.
     */
    public void retrieveRecommendedResponseSearchResultData()
	{
		try
		{
			String searchSection = "";

			// Picks the path suffix added after the book or place. Type 1 gives White-Pages or
			// Residential depending on the publisher, type 2 gives Government, otherwise
			// APP_SEARCH_SECTION is used. An empty suffix searches without a section.
			if (1 == MyGlobalApp.mPageSearchOptionType){
				if ((MyGlobalApp.PUB_ID == 16 || MyGlobalApp.PUB_ID == 1041) || (MyGlobalApp.mShowYellowWhiteOption == 1)){
					searchSection = "/White-Pages";
	            }
	            else
	            {
	            	searchSection = "/Residential";
	            }
			}
			else if (2 == MyGlobalApp.mPageSearchOptionType)
			{
				searchSection = "/Government";
			}
			else if(MyGlobalApp.APP_SEARCH_SECTION != null && MyGlobalApp.APP_SEARCH_SECTION.length() > 0)
			{
				searchSection = String.format("/%s", MyGlobalApp.APP_SEARCH_SECTION);
			}

 			String dataURL;

			// A new list is always assigned afterwards. Clearing first also empties the old list
			// for anyone still holding a reference to it.
			if (mImprintRecommendedList != null){
				mImprintRecommendedList.clear();
			}
			mImprintRecommendedList = new ArrayList<Imprint>();

			if(myImprint.getProfileLevel() <= 0)
            {
	        	// Falls back to the current search keyword when no category name has at least two
	        	// characters. The first category with two or more characters wins.
	        	String recommendedSearchCatetegoryString = MyGlobalApp.mSearchKeyword;
				
				ArrayList<String> myLIST = myImprint.getCategoryList();
				if(myLIST != null)
				{
					for(int jj = 0;jj<myLIST.size();jj++)
					{
						String tmp = myLIST.get(jj);
						if(tmp != null && tmp.length() >= 2)
						{
							recommendedSearchCatetegoryString = tmp;
							break;
						}
					}
				}
				
	    		// With no keyword and no usable category, no request is made and the list stays
	    		// empty.
	    		if (recommendedSearchCatetegoryString != null && recommendedSearchCatetegoryString.length() != 0){

	            	// Home coordinates are integers in millionths of a degree, for example
	            	// 45123456 is 45.123456. They are sent as-is in the k parameter and divided by
	            	// 1E6 only for the distance calculation.
	            	int homeLatitude = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
	            	int homeLongitude = MyGlobalApp.mDefaultHomeLocationLongitudeE6;
	       
	            	// A search book ID takes precedence over the free-text home location string.
	            	if (MyGlobalApp.mSearchBookID != null && MyGlobalApp.mSearchBookID.length() > 0){
	            		// URLEncoder produces form encoding, where a space becomes "+". Replacing
	            		// "+" with "%20" makes the value valid in a URL query, so "auto repair"
	            		// becomes "auto%20repair". The same replacement recurs for every encoded
	            		// value below.
	            		dataURL = String.format(Locale.US, "%s/sys/pageserver.dll?gp=%s&f=ps40&b=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.mSearchBookID, searchSection, URLEncoder.encode(recommendedSearchCatetegoryString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), homeLatitude, homeLongitude);
	            	}
		    		else
		    		{
		    			dataURL = String.format(Locale.US, "%s/sys/pageserver.dll?gp=%s&f=ps40&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), searchSection, URLEncoder.encode(recommendedSearchCatetegoryString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), homeLatitude, homeLongitude);
		    		}
					
					URL url = new URL(dataURL);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
					urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
					urlConnection.setRequestMethod("GET");
					urlConnection.connect();

					String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

					// Expected shape: "notfound" absent or null, "lct" a count and "l" the listing
					// array. A missing "lct" throws and ends the whole parse.
					JSONObject jsonDictionary = new JSONObject(result);

					if (jsonDictionary.isNull("notfound")){

						// Only listings whose lct is positive are read. When lct is 0, no "l"
						// array is required.
						if (jsonDictionary.getInt("lct") > 0){
							
							JSONArray imprintListArray = jsonDictionary.getJSONArray("l");

							for (int i = 0; i < imprintListArray.length(); i++){
								
								JSONObject imprintDictionary = imprintListArray.getJSONObject(i);
								
								// Listings without "e" or with e below 1 are skipped, so only
								// premium listings are recommended. The same value is passed twice
								// to the Imprint constructor.
								int premiumLevel = -1;
								if (imprintDictionary.has("e")){
									premiumLevel = imprintDictionary.getInt("e");
								}

								if (premiumLevel < 1){
									continue;
								}
								
								// "n" is required. A listing without it throws and aborts the
								// remaining listings.
								String imprintName = imprintDictionary.getString("n").replaceAll("&nbsp;", " ").trim();
								
								String imprintHeaderName = null;
								if (imprintDictionary.has("h")){
									imprintHeaderName = imprintDictionary.getString("h").replaceAll("&nbsp;", " ").trim();
								}
								
								String imprintListingID = null;
								if (imprintDictionary.has("listingid")){
									imprintListingID = imprintDictionary.getString("listingid");
								}
								
								boolean isVerified = false;
								if (imprintDictionary.has("verified")){
									String verifiedString = imprintDictionary.getString("verified");
									if (verifiedString != null){
										if (verifiedString.equals("1")){
											isVerified = true;
										}
									}
								}

								String imprintSlogan = null;
								String imprintDescription = null;
								String imprintProfileBanner = null;
								
								if (imprintDictionary.has("hi")){
									int imprintProfileBannerID = imprintDictionary.getInt("hi");
									// Banner IDs of 100000 or less produce no banner URL. Above
									// that, the ID names a PNG under the publisher's HEADINGS2
									// folder.
									if (imprintProfileBannerID > 100000){
										imprintProfileBanner = String.format(Locale.US, "%s/sys/ad/%d/HEADINGS2/%d.png", MyGlobalApp.SearchImageServerURL, MyGlobalApp.PUB_ID, imprintProfileBannerID);
									}
								}
								
								int imprintSectionID = 0;
								int imprintID = 0;
								boolean hideReview = false;
								
								if (imprintDictionary.has("s")){
									imprintSectionID = imprintDictionary.getInt("s");
								}
								if (imprintDictionary.has("id")){
									imprintID = imprintDictionary.getInt("id");
								}
								if (imprintDictionary.has("noreviews")){
									if (imprintDictionary.getInt("noreviews") > 0){
										hideReview = true;
									}
									else
									{
										hideReview = false;
									}
								}

								double imprintDistance = -1.0;
								if (imprintDictionary.has("d")){
									String tmp = imprintDictionary.getString("d");
									// The server may mark a capped distance with a trailing "+",
									// for example "25+". The "+" is dropped before parsing, so the
									// value is 25 times mLengthFactor.
									if (tmp.endsWith("+")){
										tmp = tmp.substring(0, tmp.length()-1);
									}
									imprintDistance = Double.parseDouble(tmp) * MyGlobalApp.mLengthFactor;
								}
								
								int imprintGeoLocationIndex = -1;
								
								boolean isWebSite = false;
								boolean hasCoupon = false;
								boolean hasCreditcard = false;
								boolean hasCheckbook = false;

								String imprintWebUrl = null;
								String imprintLogo = null;
								String adImageUrl = null;
								String adDescription = null;
								String imprintEmailAddress = null;
								ArrayList<String> imprintMenuList = null;
								String imprintEmailList = null;
								String imprintWebList = null;
								String imprintVideoUrl = null;
								String imprintKeywords = null;
								Boolean isYouTubeVideo = true;
								
								String imprintMobileDescription = null;
								String imprintFacebookUrl = null;
								String imprintTwitterUrl = null;
								String imprintLinkedinUrl = null;
								String imprintInstagramUrl = null;
								
								ImprintCouponList couponList = new ImprintCouponList();

								ArrayList<String> imprintAdImageList = null;
								ArrayList<String> imprintCouponList = new ArrayList<String>();
								String elementExtraLine = null;

								
								// The feed key for the logo comes from a string resource, so it
								// can differ per build. "logo" is used only when that key is
								// absent.
								String logoInFeed = getApplicationContext().getString(R.string.logoInFeed);
								if (imprintDictionary.has(logoInFeed)){
									String imageLogoPath = imprintDictionary.getString(logoInFeed);
									// A leading slash is stripped so the path joins cleanly after
									// "/sys/" or "/profileimages/". A full http or https URL is
									// left unassigned here, so imprintLogo stays null for absolute
									// logo URLs.
									if (imageLogoPath.startsWith("/")){
										imageLogoPath = imageLogoPath.substring(1);
									}
									
									if (!imageLogoPath.startsWith("http://") && !imageLogoPath.startsWith("https://")){
										// Publishers 3 and 1030, and the com.myyp.www package,
										// load logos from a separate image host. All others use
										// SearchImageServerURL.
										if (3 == MyGlobalApp.PUB_ID || 1030 == MyGlobalApp.PUB_ID || getPackageName().equalsIgnoreCase("com.myyp.www")){
											imprintLogo = String.format("http://www.listing-images.example/profileimages/%s", URLEncoder.encode(imageLogoPath, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
										}
										else
										{
						        			imprintLogo = String.format("%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imageLogoPath, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
										}
						        	}
								}
								else if (imprintDictionary.has("logo")){
									String imageLogoPath = imprintDictionary.getString("logo");
									if (imageLogoPath.startsWith("/")){
										imageLogoPath = imageLogoPath.substring(1);
									}
									
						        	if (!imageLogoPath.startsWith("http://") && !imageLogoPath.startsWith("https://")){
						        		if (3 == MyGlobalApp.PUB_ID || 1030 == MyGlobalApp.PUB_ID || getPackageName().equalsIgnoreCase("com.myyp.www")){
											imprintLogo = String.format("http://www.listing-images.example/profileimages/%s", URLEncoder.encode(imageLogoPath, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
										}
										else
										{
						        			imprintLogo = String.format("%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imageLogoPath, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
										}
						        	}
								}
					        	
								// A "cpns" array takes precedence over a single "cpn". Relative
								// paths are prefixed with the image server. Absolute URLs are
								// encoded as a whole, including ":" and "/", which suits passing
								// them on as a parameter value.
								if (imprintDictionary.has("cpns")){
									JSONArray lCouponList = imprintDictionary.getJSONArray("cpns");
									for (int j=0;j<lCouponList.length();j++){
										String couponUrl = lCouponList.getString(j);
										if (couponUrl != null){
											boolean hasPrefixOfHTTP = false;
											if (couponUrl.startsWith("http://") || couponUrl.startsWith("https://")){
												hasPrefixOfHTTP = true;
											}
											
											if (hasPrefixOfHTTP){
								    			couponUrl = URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
								    		}
								    		else
								    		{
								    			couponUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								    		}
											imprintCouponList.add(couponUrl);
										}
									}
								}
								else
								{
						        	if(imprintDictionary.has("cpn")){
						        		String couponUrl = imprintDictionary.getString("cpn");
										if (couponUrl != null){
											boolean hasPrefixOfHTTP = false;
											if (couponUrl.startsWith("http://") || couponUrl.startsWith("https://")){
												hasPrefixOfHTTP = true;
											}
											
											if (hasPrefixOfHTTP){
								    			couponUrl = URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
								    		}
								    		else
								    		{
								    			couponUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								    		}
											imprintCouponList.add(couponUrl);
										}
						        	}
								}

								// hasCoupon is derived only from the URL list, not from
								// couponList, which stays empty here.
								if (imprintCouponList != null && imprintCouponList.size() > 0){
									hasCoupon = true;
								}
								
								// A "menus" array takes precedence over a single "menu". Without
								// either, imprintMenuList stays null rather than empty.
								if (imprintDictionary.has("menus")){
									JSONArray lMenuList = imprintDictionary.getJSONArray("menus");
									imprintMenuList = new ArrayList<String>();
									for (int j=0;j<lMenuList.length();j++){
										String menuUrl = lMenuList.getString(j);
										if (menuUrl != null){
											boolean hasPrefixOfHTTP = false;
											if (menuUrl.startsWith("http://") || menuUrl.startsWith("https://")){
												hasPrefixOfHTTP = true;
											}

											if (hasPrefixOfHTTP){
												menuUrl = URLEncoder.encode(menuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
								    		}
								    		else
								    		{
								    			menuUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(menuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								    		}

											imprintMenuList.add(menuUrl);
										}
									}
								}
								else if(imprintDictionary.has("menu")){
									String menuUrl = imprintDictionary.getString("menu");
									if (menuUrl != null){
										imprintMenuList = new ArrayList<String>();
										boolean hasPrefixOfHTTP = false;
										if (menuUrl.startsWith("http://") || menuUrl.startsWith("https://")){
											hasPrefixOfHTTP = true;
										}

										if (hasPrefixOfHTTP){
											menuUrl = URLEncoder.encode(menuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
							    		}
							    		else
							    		{
							    			menuUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(menuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							    		}

										imprintMenuList.add(menuUrl);
									}
								}				
								
								if (imprintDictionary.has("youtube")){
									imprintVideoUrl = URLEncoder.encode(imprintDictionary.getString("youtube"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
								}
								else if(imprintDictionary.has("video")){
									isYouTubeVideo = false;
									imprintVideoUrl = URLEncoder.encode(imprintDictionary.getString("video"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
									if (!imprintVideoUrl.startsWith("http://")){
										imprintVideoUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, imprintVideoUrl);
									}
								}
					        	
								// j is declared outside the ads loop because the adInFeed branch
								// tests j == 0 to decide whether to create the list. In that
								// branch j is always still 0.
								int j = 0;
								String adInFeed = "";
								adInFeed = getApplicationContext().getString(R.string.adInFeed);
						        // An "ads" array takes precedence. Otherwise the resource-named
						        // single ad is used, with an optional second image "a2" appended.
						        // "a2" is only read when the resource-named key exists.
						        if (imprintDictionary.has("ads")){
						        	JSONArray jAdimageList = imprintDictionary.getJSONArray("ads");
			        				imprintAdImageList = new ArrayList<String>();
						        	for(j=0;j<jAdimageList.length();j++)
						        	{
						        		adImageUrl = jAdimageList.getString(j);
						        		if (adImageUrl != null){
											boolean hasPrefixOfHTTP = false;
											if (adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://")){
												hasPrefixOfHTTP = true;
											}

											if (hasPrefixOfHTTP){
												adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
								    		}
								    		else
								    		{
								    			adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								    		}

						        			imprintAdImageList.add(adImageUrl);
										}
						        	}
						        }
					        	else if(imprintDictionary.has(adInFeed)){
									adImageUrl = imprintDictionary.getString(adInFeed);
									if (adImageUrl != null){
										if(j == 0)
										{
											imprintAdImageList = new ArrayList<String>();
										}
										boolean hasPrefixOfHTTP = false;
										if (adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://")){
											hasPrefixOfHTTP = true;
										}
					        			
										if (hasPrefixOfHTTP){
											adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
							    		}
							    		else
							    		{
							    			adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							    		}
										imprintAdImageList.add(adImageUrl);
									}
					        		 
					        		if (imprintDictionary.has("a2")){
					        			adImageUrl = imprintDictionary.getString("a2");
					        			if (adImageUrl != null){
											if(imprintAdImageList==null)
											{
												imprintAdImageList = new ArrayList<String>();
											}
					        					
											boolean hasPrefixOfHTTP = false;
											if (adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://")){
												hasPrefixOfHTTP = true;
											}
											
											if (hasPrefixOfHTTP){
												adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
								    		}
								    		else
								    		{
								    			adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								    		}
											imprintAdImageList.add(adImageUrl);
										}
					        		}
					        	}				        	
					        	
					        	if (imprintDictionary.has("desc")){
					        		// Newlines become <br>, which suggests the description is
					        		// rendered as HTML. The same text is stored both as the ad
					        		// description and as the listing description.
					        		adDescription = imprintDictionary.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
		        				
					        		imprintDescription = adDescription;
					        	}
					        	
					        	if (imprintDictionary.has("slogan")){
					        		imprintSlogan = imprintDictionary.getString("slogan").replaceAll("&nbsp;", " ");				        		
					        	}
					        	
					        	String imprintPhoneNumber = null;
					        	
					        	boolean phoneAfterStreet = false;
					        	
					        	String mmpDecals = null;

					        	// "mmp" is assumed to be present as a string. Relative paths get
					        	// the image-server prefix, and absolute URLs are encoded whole
					        	// like coupons.
					        	if (imprintDictionary.has("mmp")){
					        		mmpDecals = imprintDictionary.getString("mmp");
					        		boolean hasPrefixOfHTTP = false;
									if (mmpDecals.startsWith("http://") || mmpDecals.startsWith("https://")){
										hasPrefixOfHTTP = true;
									}

									if (hasPrefixOfHTTP){
										mmpDecals = URLEncoder.encode(mmpDecals, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
					    			}
					    			else
					    			{
					    				mmpDecals = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(mmpDecals, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
					    			}
								}
					        	
					        	String imprintLinkedinURL = null;
					        	
					        	if (imprintDictionary.has("facebook")){
					        		String facebookURL = imprintDictionary.getString("facebook");
					        		if (facebookURL != null){
					        			// A bare handle becomes a facebook.com URL. A value
					        			// already containing the domain only gets a scheme if it
					        			// lacks one.
					        			if (facebookURL.contains("facebook.com")){
						        			if (facebookURL.startsWith("http://") || facebookURL.startsWith("https://")){
						        				imprintLinkedinURL = facebookURL;
						        			}
						        			else
						        			{
						        				imprintLinkedinURL = String.format(Locale.getDefault(), "http://%s", facebookURL);
						        			}
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "http://www.facebook.com/%s", facebookURL);
					        			}
					        		}
					        	}
					        	if (imprintDictionary.has("twitter")){
					        		String twitterURL = imprintDictionary.getString("twitter");
					        		// Twitter, LinkedIn, Instagram and MySpace values are kept
					        		// as-is when they contain the site domain. Only bare handles
					        		// are expanded, and each entry is appended after a "|"
					        		// separator.
					        		if (imprintLinkedinURL == null){

					        			if (twitterURL.contains("twitter.com")){
					        				imprintLinkedinURL = twitterURL;
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "http://www.twitter.com/%s", twitterURL);
					        			}
					        		}
					        		else
					        		{
					        			if (twitterURL.contains("twitter.com")){
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "%s|%s", imprintLinkedinURL, twitterURL);
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "%s|http://www.twitter.com/%s", imprintLinkedinURL, twitterURL);
					        			}
					        		}
					        	}
					        	if (imprintDictionary.has("linkedin")){
					        		String linkedinURL = imprintDictionary.getString("linkedin");
					        		if (imprintLinkedinURL == null){

					        			if (linkedinURL.contains("linkedin.com")){
					        				imprintLinkedinURL = linkedinURL;
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", linkedinURL);
					        			}
					        		}
					        		else
					        		{
					        			if (linkedinURL.contains("linkedin.com")){
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "%s|%s", imprintLinkedinURL, linkedinURL);
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "%s|http://www.linkedin.com/%s", imprintLinkedinURL, linkedinURL);
					        			}
					        		}
					        	}
					        	if (imprintDictionary.has("instagram")){
					        		String instagramURL = imprintDictionary.getString("instagram");
					        		if (imprintLinkedinURL == null){

					        			if (instagramURL.contains("instagram.com")){
					        				imprintLinkedinURL = instagramURL;
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "http://www.instagram.com/%s", instagramURL);
					        			}
					        		}
					        		else
					        		{
					        			if (instagramURL.contains("instagram.com")){
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "%s|%s", imprintLinkedinURL, instagramURL);
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "%s|http://www.instagram.com/%s", imprintLinkedinURL, instagramURL);
					        			}
					        		}
					        	}
					        	if (imprintDictionary.has("myspace")){
					        		String myspaceURL = imprintDictionary.getString("myspace");
					        		if (imprintLinkedinURL == null){

					        			if (myspaceURL.contains("myspace.com")){
					        				imprintLinkedinURL = myspaceURL;
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "http://www.myspace.com/%s", myspaceURL);
					        			}
					        		}
					        		else
					        		{
					        			if (myspaceURL.contains("myspace.com")){
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "%s|%s", imprintLinkedinURL, myspaceURL);
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "%s|http://www.myspace.com/%s", imprintLinkedinURL, myspaceURL);
					        			}
					        		}
					        	}
					        	
					        	
					        	// Set to empty rather than null so the element cases below can
					        	// call contains() and length() on it.
					        	if(imprintLinkedinURL == null)
					        	{
					        		imprintLinkedinURL = "";
					        	}
					        	
					        	ArrayList<String> tempEleExtra_LineList = new ArrayList<String>();
					        	ArrayList<String> tempPhoneNumberList = new ArrayList<String>();
					        	ArrayList<String> tempPhoneTagList = new ArrayList<String>();
					        	ArrayList<String> tempELEMENTProfileList = new ArrayList<String>();

					        	String tempPhoneTag = null;
					        	String tempStreet = null;
					        	String tempCityStateZip = null;
					        	String phoneStr = null;
					        	double tempLat = Double.NaN;
					        	double tempLng = Double.NaN;
					        	double tempDistance = -1.0;

					        	// The pending street, city, coordinates, extra lines and phones
					        	// accumulate across "el" entries. They become one ImprintElement
					        	// when a new street or a new extra-line block starts, or at the
					        	// final entry.
					        	ImprintElementList elementList = new ImprintElementList();
				        		ImprintElement currrentImprintElement = null;
					        	
					        	boolean isNewExtraLine = false;
					        	boolean hasStreet = false;
					        	
					        	int currentELEIndex = -1;

					        	ImprintBannerList photoImageList = new ImprintBannerList();
					        	ImprintBannerList flyerImageList = new ImprintBannerList();
					        	ImprintBannerList pdfImageList = new ImprintBannerList();
					        	
					        	if (imprintDictionary.has("el")){
					        		JSONArray jsonElementArray = imprintDictionary.getJSONArray("el");
				        			for (j = 0; j < jsonElementArray.length(); j++){
				        				// the last entry only flushes the pending element
				        				if (j == jsonElementArray.length()-1){
				        					if ((tempStreet != null && tempStreet.trim().length() != 0) || (tempCityStateZip != null && tempCityStateZip.trim().length() != 0) || tempPhoneNumberList.size() != 0){
				        						
				        						currrentImprintElement = new ImprintElement(imprintName, tempStreet, tempCityStateZip, tempEleExtra_LineList, tempPhoneNumberList, tempPhoneTagList, tempDistance, tempLat, tempLng, imprintLogo, -1);
				        						currentELEIndex = elementList.size();
				        						
				        						// Elements with a known distance are inserted before
				        						// the first element that is farther away or has no
				        						// distance (-1). This keeps elementList sorted
				        						// nearest first, with unknown distances at the end.
				        						// Example: with distances [2, 5, -1], a new 3 goes
				        						// to index 1.
				        						if (tempDistance > -1.0){
				        							for(int ii=0;ii<elementList.size() ;ii++){
			        									ImprintElement ch = elementList.get(ii);
			        									double distance = ch.getDistance();
			        									if(distance == -1.0 || distance > tempDistance){
			        										currentELEIndex = ii;
			        										break;
			        									}
				        							}
				        						}
				        						elementList.add(currentELEIndex, currrentImprintElement);
				        					}
				        					else
				        					{
				        						// When the final flush has only extra lines and no
				        						// address or phone, those lines are prepended with
				        						// the last inserted element's own lines and merged
				        						// into it instead of creating a new element. Order
				        						// is kept: existing [a, b] plus pending [c] gives
				        						// [a, b, c].
				        						if (tempEleExtra_LineList.size() > 0){

				        							if (currentELEIndex > -1){
				        								currrentImprintElement = elementList.get(currentELEIndex);
				        								ArrayList<String> myExtraLineList = currrentImprintElement.getExtraLineList();
				        								if (myExtraLineList != null){
				        									for (int mm=myExtraLineList.size()-1; mm >= 0; mm--){
				        										tempEleExtra_LineList.add(0, myExtraLineList.get(mm));
				        									}
				        								}
				        								currrentImprintElement.setExtraLineList(tempEleExtra_LineList);
				        							}
				        						}
				        						else
				        						{
				        							// This creates an element holding no address, phone
				        							// or extra lines, and only when j > 0. A one-entry
				        							// "el" array therefore yields no element.
				        							if (j > 0){
				        								currrentImprintElement = new ImprintElement(imprintName, tempStreet, tempCityStateZip, tempEleExtra_LineList, tempPhoneNumberList, tempPhoneTagList, tempDistance, tempLat, tempLng, imprintLogo, -1);
					        							elementList.add(currrentImprintElement);
					        						}
				        						}
				        					}
			        					}
				        				else
				        				{
				        					JSONObject imprintElmentDictionary = jsonElementArray.getJSONObject(j);
				        					
						        			// "d" is the element type code. Each element needs
						        			// "d", and the cases below read "t" and others
						        			// according to that code. Unknown codes are ignored.
						        			int elTypeID = imprintElmentDictionary.getInt("d");
						        			
						        			switch(elTypeID){
						        				case 2:
						        					// A phone tag applies only to the next phone entry
						        					// (type 8) and is reset after it.
						        					tempPhoneTag = imprintElmentDictionary.getString("t");
						        					break;
						        				case 3:
						        					// A second street, or a street after a
						        					// phone-and-extra-line block, closes the pending
						        					// element first so each address keeps its own phones
						        					// and lines.
						        					if (hasStreet || phoneAfterStreet){
					        							isNewExtraLine = false;
						        						phoneAfterStreet = isNewExtraLine;
						        						
						        						
						        						currrentImprintElement = new ImprintElement(imprintName, tempStreet, tempCityStateZip, tempEleExtra_LineList, tempPhoneNumberList, tempPhoneTagList, tempDistance, tempLat, tempLng, imprintLogo, -1);
						        						
						        						currentELEIndex = elementList.size();
						        						if (tempDistance > -1){	        							
						        							for(int ii=0;ii<elementList.size();ii++){
				        									ImprintElement ch = elementList.get(ii);
				        									double distance = ch.getDistance();	        									
				        									if(distance == -1.0 || distance > tempDistance){
				        										currentELEIndex = ii;
				        										break;
				        									}
				        								}
						        						}
						        						elementList.add(currentELEIndex, currrentImprintElement);
						        						
						        						tempStreet = null;
					        							tempCityStateZip = null;
						        						tempEleExtra_LineList = new ArrayList<String>();
						        						tempPhoneNumberList = new ArrayList<String>();
						        						tempPhoneTagList = new ArrayList<String>();
						        						tempLat = Double.NaN;
					        							tempLng = Double.NaN;
						        						tempDistance = -1.0;
						        					}
						        					
						        					hasStreet = true;
						        					
						        					tempStreet = imprintElmentDictionary.getString("t");
						        					if (tempStreet != null){
						        						tempStreet = tempStreet.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
						        					}
						        					
				        							if (imprintElmentDictionary.has("c")){	        								
				        								tempCityStateZip = imprintElmentDictionary.getString("c").replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
				        							}
				        							
				        							if (imprintElmentDictionary.has("g")){
				        								String latlng = imprintElmentDictionary.getString("g").trim();
				        								// "g" is normalised to "lat,lng". "45.1, -93.2"
				        								// loses its spaces, and "45.1 -93.2" becomes
				        								// "45.1,-93.2" by turning the first space into the
				        								// comma.
				        								if (latlng.indexOf(",")>-1){
				        									latlng = latlng.replaceAll(" ", "");
				        								}
				        								else if (latlng.indexOf(" ")>-1){
				        									latlng = latlng.replaceFirst(" ", ",").replaceAll(" ", "");
				        								}
				        								String[] tempChunks =  latlng.split(",");
				        								if (tempChunks.length > 1){
				        									tempLat = Double.parseDouble(tempChunks[0]);
				        									tempLng = Double.parseDouble(tempChunks[1]);	        									
				        									// A coordinate of 0 or outside ±90/±180 leaves the
				        									// distance at -1. Such an element sorts after all
				        									// located ones and gets no geo index.
				        									if (tempLat != 0 && tempLng != 0 && tempLat <= 90.0 && tempLat >= -90.0 && tempLng <= 180.0 && tempLng >= -180.0){
				        										tempDistance = IP_Methods.calculateDistance(homeLatitude/1E6,homeLongitude/1E6, tempLat, tempLng, MyGlobalApp.mLengthFactor);
				        									}
				        								}
				        							}
						        					
						        					break;
						        				case 8:
						        					// A phone seen after a street or an extra line marks
						        					// the block as complete, so the next extra line
						        					// (type 12) starts a new element.
						        					if (hasStreet || isNewExtraLine){
			        									phoneAfterStreet = true;
			        								}

				        							phoneStr = imprintElmentDictionary.getString("t");
					        						if (phoneStr != null){
				        								phoneStr = phoneStr.trim();
				        								if (phoneStr.length() > 0){

				        									// One entry may hold several numbers split on "," or
				        									// ";". When splitting yields nothing, for example
				        									// for ",;", start stays -1 and the single pass uses
				        									// the whole trimmed string.
				        									String[] split = phoneStr.split("[,;]");
				        									int start = -1;
				        									if (split.length > 0){
				        										start = 0;
				        									}
				        									for(int kk=start; kk<split.length; kk++){
				        										String tempPhoneStr;
				        										if (kk == -1){
				        											tempPhoneStr = phoneStr;
				        										}
				        										else
				        										{	
				        											tempPhoneStr = split[kk].trim();
				        										}
				        										
				        										String phone_tag = tempPhoneTag;	        										

				        										final int indexOfColon = tempPhoneStr.indexOf(":");
				        										// A "Tag: number" prefix overrides the pending tag.
				        										// "Fax: 555-1234" stores tag "Fax" and number
				        										// "555-1234".
				        										if (indexOfColon > -1){
				        											phone_tag = tempPhoneStr.substring(0, indexOfColon);
				        											tempPhoneStr = tempPhoneStr.substring(indexOfColon+1).trim();
				        										}
				        										if (tempPhoneStr.length() > 0){	        											
				        											// A leading country code "1-" or "1 " is dropped, so
				        											// "1-800-555-0100" is stored as "800-555-0100".
				        											// Phone and tag lists stay index-aligned because
				        											// both are added together.
				        											if (tempPhoneStr.startsWith("1-") || tempPhoneStr.startsWith("1 ")){
				        												tempPhoneStr = tempPhoneStr.substring(2).trim();
				        											}
				        											tempPhoneNumberList.add(tempPhoneStr);
				        											tempPhoneTagList.add(phone_tag);
				        										}
				        									}
				        								}
					        						}
				        							tempPhoneTag = null;
						        					break;
						        				case 12:
						        					// An extra line after a phone that followed a street
						        					// closes the pending element. The new line then
						        					// begins the next element's block.
						        					if (phoneAfterStreet){
						        						
						        						hasStreet = false;
						        						phoneAfterStreet = hasStreet;
						        						
						        						currrentImprintElement = new ImprintElement(imprintName, tempStreet, tempCityStateZip, tempEleExtra_LineList, tempPhoneNumberList, tempPhoneTagList, tempDistance, tempLat, tempLng, imprintLogo, -1);
						        						currentELEIndex = elementList.size();
						        						if (tempDistance > -1){	        							
						        							for(int ii=0;ii<elementList.size();ii++){
				        									ImprintElement ch = elementList.get(ii);
				        									double distance = ch.getDistance();	        									
				        									if(distance == -1.0 || distance > tempDistance){
				        										currentELEIndex = ii;
				        										break;
				        									}
				        								}
						        						}
						        						elementList.add(currentELEIndex, currrentImprintElement);
						        						
						        						tempStreet = null;
					        							tempCityStateZip = null;
						        						tempEleExtra_LineList = new ArrayList<String>();
						        						tempPhoneNumberList = new ArrayList<String>();
						        						tempPhoneTagList = new ArrayList<String>();
						        						tempLat = Double.NaN;
					        							tempLng = Double.NaN;
						        						tempDistance = -1.0;
						        					}
					        						
						        					isNewExtraLine = true;
						        					elementExtraLine = imprintElmentDictionary.getString("t");
						        					if(elementExtraLine != null){
						        						elementExtraLine = elementExtraLine.replaceAll("<[Bb][Rr]>", " ");
						        						elementExtraLine = elementExtraLine.replaceAll("&nbsp;", " ").trim(); 
						        						if(elementExtraLine.length() > 0) {
						        							tempEleExtra_LineList.add(elementExtraLine);
						        						}
						        					}
						        					
				        							break;
						        				case 13:
						        				case 157:
						        				case 228:
						        				{
						        					String imageName = null;
						        					if (imprintElmentDictionary.has("t")){
						        						imageName = imprintElmentDictionary.getString("t");
						        					}
						        					// Types 13, 157 and 228 are photos, 229 flyers and
						        					// 230 PDFs. Each requires "s", "w" and "h". "t" is
						        					// an optional caption.
						        					String imageSrc = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
						        					double imageWidth = imprintElmentDictionary.getDouble("w");
						        					double imageHeight = imprintElmentDictionary.getDouble("h");
						        					photoImageList.add(new ImprintBanner(-1, imageName, -1, imageSrc, imageWidth, imageHeight, null, null));
						        					break;
						        				}
						        				case 15:
						        					
						        					// The first email becomes the primary address. Every
						        					// email, including the first, is joined by newlines
						        					// into the "Email:" profile line.
						        					if (imprintEmailAddress == null)
						        					{
						        						imprintEmailAddress = imprintElmentDictionary.getString("t");
						        					}
						        					if(imprintEmailList==null){
						        						imprintEmailList = imprintEmailAddress;
						        					}
						        					else
						        					{
						        						imprintEmailList = String.format(Locale.getDefault(), "%s\n%s", imprintEmailList, imprintElmentDictionary.getString("t"));
						        					}
						        					break;
						        					
						        				case 16:
						        					
						        					if (imprintElmentDictionary.has("t")){
						        						String itempVideo = imprintElmentDictionary.getString("t");
						        						if (itempVideo != null){
						        							if (itempVideo.length() > 0){
						        								// Type 16 sorts links by domain. Social links go to
						        								// the single-site URLs, and anything else is a
						        								// website. The first website becomes the primary
						        								// one, and all are joined into the "Web:" line.
						        								if (itempVideo.contains("facebook.com")){
						        									imprintFacebookUrl = itempVideo;
						        									if (!imprintFacebookUrl.startsWith("http://") && !imprintFacebookUrl.startsWith("https://")){
						        										imprintFacebookUrl = String.format("http://%s", imprintFacebookUrl);
						        									}

						        								}
						        								else if(itempVideo.contains("twitter.com")){
						        									imprintTwitterUrl = itempVideo;
						        									if (!imprintTwitterUrl.startsWith("http://") && !imprintTwitterUrl.startsWith("https://")){
						        										imprintTwitterUrl = String.format("http://%s", imprintTwitterUrl);
						        									}
						        								}
						        								else if(itempVideo.contains("linkedin.com")){
						        									imprintLinkedinUrl = itempVideo;
						        									if (!imprintLinkedinUrl.startsWith("http://") && !imprintLinkedinUrl.startsWith("https://")){
						        										imprintLinkedinUrl = String.format("http://%s", imprintLinkedinUrl);
						        									}
						        								}
						        								else if(itempVideo.contains("instagram.com")){
						        									imprintInstagramUrl = itempVideo;
						        									if (!imprintInstagramUrl.startsWith("http://") && !imprintInstagramUrl.startsWith("https://")){
						        										imprintInstagramUrl = String.format("http://%s", imprintInstagramUrl);
						        									}
						        								}
						        								else
						        								{
						        									if(imprintWebUrl==null)
						        									{
						        										isWebSite = true;
						        										imprintWebUrl = imprintElmentDictionary.getString("t");
						        									}
						        									if(imprintWebList==null){
						        										imprintWebList = imprintWebUrl;
						        									}
						        									else
						        									{
						        										imprintWebList = String.format("%s\n%s", imprintWebList, imprintElmentDictionary.getString("t"));
						        									}
						        								}
						        							}
						        						}
						        					}
						        					break;
						        					
						        				case 30:
						        					String keywords = imprintElmentDictionary.getString("t");
						        					// A ";" in the value is taken to mean several
						        					// keywords, which selects the plural label.
						        					if (keywords.contains(";")){
						        						keywords = String.format(Locale.getDefault(), "Keywords: %s", keywords);
						        					}
						        					else
						        					{
						        						keywords = String.format(Locale.getDefault(), "Keyword: %s", keywords);
						        					}

				        							imprintKeywords = keywords;
						        					break;
						        					
						        				case 31:
						        					String profileString = imprintElmentDictionary.getString("t").trim();
						        					// A "Slogan:" profile entry overrides the top-level
						        					// "slogan" and loses one trailing ";". Other entries
						        					// are listed, with the selling-proposition label
						        					// renamed to "Specialties:".
						        					if (profileString.startsWith("Slogan:")){ // slogan tag
				        								imprintSlogan = profileString.substring(profileString.indexOf(":") + 1).trim();
				        								if (imprintSlogan.endsWith(";")){
				        									imprintSlogan = imprintSlogan.substring(0, imprintSlogan.length()-1).trim();
				        								}
							        				}
							        				else
							        				{
							        					tempELEMENTProfileList.add(profileString.replaceFirst("[U|u]nique [S|s]elling [P|p]roposition:", "Specialties:"));
							        				}
						        					break;
						        					
						        				case 137:
						        				case 140:
						        				case 159:
						        					imprintFacebookUrl = imprintElmentDictionary.getString("t");
				        							if (imprintFacebookUrl != null){
				        								if (imprintFacebookUrl.length() > 0){
				        									
				        									//facebook:
				        									if (imprintFacebookUrl.startsWith("facebook:")){
				        										imprintFacebookUrl = imprintFacebookUrl.substring("facebook:".length()).trim();
				        									}
				        									
				        									if (!imprintFacebookUrl.startsWith("http://") && !imprintFacebookUrl.startsWith("https://")){
				        										if (imprintFacebookUrl.startsWith("www.") || imprintFacebookUrl.startsWith("facebook.com")){
				        											imprintFacebookUrl = String.format("http://%s", imprintFacebookUrl);
				        										}
				        										else
				        										{
				        											imprintFacebookUrl = String.format("http://www.facebook.com/%s", imprintFacebookUrl);
				        										}
				        									}
				        									
				        									// The link is added to the combined social line only
				        									// if that site's domain is not already there, to
				        									// avoid listing the same site twice.
				        									if (!imprintLinkedinURL.contains("facebook.com")){
				        										if (imprintLinkedinURL.length() == 0){
				        											imprintLinkedinURL = imprintFacebookUrl;
				        										}
				        										else
				        										{
				        											imprintLinkedinURL = String.format(Locale.getDefault(), "%s|%s", imprintLinkedinURL, imprintFacebookUrl);
				        										}
				        									}
				        								}
				        							}
						        					break;
						        					
						        				case 138:
						        				case 141:
						        					imprintTwitterUrl = imprintElmentDictionary.getString("t");
				        							if (imprintTwitterUrl != null){
				        								if (imprintTwitterUrl.length() > 0){
				        									
				        									//twitter:
				        									if (imprintTwitterUrl.startsWith("twitter:")){
				        										imprintTwitterUrl = imprintTwitterUrl.substring("twitter:".length()).trim();
				        									}
				        									
				        									if (!imprintTwitterUrl.startsWith("http://") && !imprintTwitterUrl.startsWith("https://")){
				        										if (imprintTwitterUrl.startsWith("www.") || imprintTwitterUrl.startsWith("twitter.com")){
				        											imprintTwitterUrl = String.format("http://%s", imprintTwitterUrl);
				        										}
				        										else
				        										{
				        											imprintTwitterUrl = String.format("http://www.twitter.com/%s", imprintTwitterUrl);
				        										}
				        									}
				        									
				        									if (!imprintLinkedinURL.contains("twitter.com")){
				        										if (imprintLinkedinURL.length() == 0){
				        											imprintLinkedinURL = imprintTwitterUrl;
				        										}
				        										else
				        										{
				        											imprintLinkedinURL = String.format(Locale.getDefault(), "%s|%s", imprintLinkedinURL, imprintTwitterUrl);
				        										}
				        									}
				        								}
				        							}
						        					break;
						        				case 142:
						        					imprintLinkedinUrl = imprintElmentDictionary.getString("t");
				        							if (imprintLinkedinUrl != null){
				        								if (imprintLinkedinUrl.length() > 0){
				        									
				        									//linkedin:
				        									if (imprintLinkedinUrl.startsWith("linkedin:")){
				        										imprintLinkedinUrl = imprintLinkedinUrl.substring("linkedin:".length()).trim();
				        									}
				        									
				        									if (!imprintLinkedinUrl.startsWith("http://") && !imprintLinkedinUrl.startsWith("https://")){
				        										if (imprintLinkedinUrl.contains("linkedin.com")){
				        											imprintLinkedinUrl = String.format("http://%s", imprintLinkedinUrl);
				        										}
				        										else
				        										{
				        											imprintLinkedinUrl = String.format("http://www.linkedin.com/%s", imprintLinkedinUrl);
				        										}
				        									}
				        									
				        									if (!imprintLinkedinURL.contains("linkedin.com")){
				        										if (imprintLinkedinURL.length() == 0){
				        											imprintLinkedinURL = imprintLinkedinUrl;
				        										}
				        										else
				        										{
				        											imprintLinkedinURL = String.format(Locale.getDefault(), "%s|%s", imprintLinkedinURL, imprintLinkedinUrl);
				        										}
				        									}
				        								}
				        							}
						        					break;
						        					
						        				case 145:
						        					imprintInstagramUrl = imprintElmentDictionary.getString("t");
				        							if (imprintInstagramUrl != null){
				        								if (imprintInstagramUrl.length() > 0){
				        									
				        									//instagram:
				        									if (imprintInstagramUrl.startsWith("instagram:")){
				        										imprintInstagramUrl = imprintInstagramUrl.substring("instagram:".length()).trim();
				        									}
				        									
				        									if (!imprintInstagramUrl.startsWith("http://") && !imprintInstagramUrl.startsWith("https://")){
				        										if (imprintInstagramUrl.contains("instagram.com")){
				        											imprintInstagramUrl = String.format("http://%s", imprintInstagramUrl);
				        										}
				        										else
				        										{
				        											imprintInstagramUrl = String.format("http://www.instagram.com/%s", imprintInstagramUrl);
				        										}
				        									}
				        									
				        									if (!imprintLinkedinURL.contains("instagram.com")){
				        										if (imprintLinkedinURL.length() == 0){
				        											imprintLinkedinURL = imprintInstagramUrl;
				        										}
				        										else
				        										{
				        											imprintLinkedinURL = String.format(Locale.getDefault(), "%s|%s", imprintLinkedinURL, imprintInstagramUrl);
				        										}
				        									}
				        								}
				        							}
						        					break;
						        				case 229:
						        				{
						        					String flyerName = null;
						        					if (imprintElmentDictionary.has("t")){
						        						flyerName = imprintElmentDictionary.getString("t");
						        					}
						        					String flyerSrc = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
						        					double flyerWidth = imprintElmentDictionary.getDouble("w");
						        					double flyerHeight = imprintElmentDictionary.getDouble("h");
						        					flyerImageList.add(new ImprintBanner(-1, flyerName, -1, flyerSrc, flyerWidth, flyerHeight, null, null));
						        					break;
						        				}
						        				case 230:
						        				{
						        					String pdfName = null;
						        					if (imprintElmentDictionary.has("t")){
						        						pdfName = imprintElmentDictionary.getString("t");
						        					}
						        					String pdfSrc = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
						        					double pdfWidth = imprintElmentDictionary.getDouble("w");
						        					double pdfHeight = imprintElmentDictionary.getDouble("h");
						        					pdfImageList.add(new ImprintBanner(-1, pdfName, -1, pdfSrc, pdfWidth, pdfHeight, null, null));
						        					break;
						        				}
						        				default:
						        					break;
						        			}
			        					}
		        					}
		        				}
					        	
					        	//email
					        	if(imprintEmailList!=null && imprintEmailList.length() > 0){
									// Profile lines are appended in a fixed order: type-31
									// entries, then email, web, social sites and keywords.
									imprintEmailList = String.format(Locale.getDefault(), "Email: %s", imprintEmailList);
									tempELEMENTProfileList.add(imprintEmailList);
								}
					        	
					        	//web
					        	if(imprintWebList!=null && imprintWebList.length() > 0){
									imprintWebList = String.format(Locale.getDefault(), "Web: %s", imprintWebList);
									tempELEMENTProfileList.add(imprintWebList);
								}
					        	
					        	if (imprintLinkedinURL != null && imprintLinkedinURL.length() > 0){
									imprintLinkedinURL = String.format(Locale.getDefault(), "%s: %s", getApplicationContext().getString(R.string.SocialMediaSites), imprintLinkedinURL);
									tempELEMENTProfileList.add(imprintLinkedinURL);
					        	}
					        	
					        	if (imprintKeywords != null && imprintKeywords.length() > 0){
					        		tempELEMENTProfileList.add(imprintKeywords);
					        	}
					        	
					        	// Top-level social keys are applied after the element loop, so
					        	// they override any URL taken from the elements for the Imprint's
					        	// single-site fields.
					        	if (imprintDictionary.has("facebook")){
					        		imprintFacebookUrl = imprintDictionary.getString("facebook");
					        		if (imprintFacebookUrl != null){
					        			if (imprintFacebookUrl.length() > 0){
					        				
					        				//facebook:
					        				if (imprintFacebookUrl.startsWith("facebook:")){
					        					imprintFacebookUrl = imprintFacebookUrl.substring("facebook:".length()).trim();
					        				}
					        				
					        				if (!imprintFacebookUrl.startsWith("http://") && !imprintFacebookUrl.startsWith("https://")){
					        					if (imprintFacebookUrl.startsWith("www.") || imprintFacebookUrl.startsWith("facebook.com")){
					        						imprintFacebookUrl = String.format("http://%s", imprintFacebookUrl);
					        					}
					        					else
					        					{
					        						imprintFacebookUrl = String.format("http://www.facebook.com/%s", imprintFacebookUrl);
					        					}
					        				}
					        			}
					        		}
					        	}
					        	
					        	if (imprintDictionary.has("twitter")){
					        		imprintTwitterUrl = imprintDictionary.getString("twitter");
					        		if (imprintTwitterUrl != null){
					        			if (imprintTwitterUrl.length() > 0){
					        				
					        				//twitter:
					        				if (imprintTwitterUrl.startsWith("twitter:")){
					        					imprintTwitterUrl = imprintTwitterUrl.substring("twitter:".length()).trim();
					        				}
					        				
					        				if (!imprintTwitterUrl.startsWith("http://") && !imprintTwitterUrl.startsWith("https://")){
					        					if (imprintTwitterUrl.startsWith("www.") || imprintTwitterUrl.startsWith("twitter.com")){
					        						imprintTwitterUrl = String.format("http://%s", imprintTwitterUrl);
					        					}
					        					else
					        					{
					        						imprintTwitterUrl = String.format("http://www.twitter.com/%s", imprintTwitterUrl);
					        					}
					        				}

					        			}
					        		}
					        	}
					        	
					        	if (imprintDictionary.has("linkedin")){
					        		imprintLinkedinUrl = imprintDictionary.getString("linkedin");
					        		if (imprintLinkedinUrl != null){
					        			if (imprintLinkedinUrl.length() > 0){
					        				
					        				//linkedin:
					        				if (imprintLinkedinUrl.startsWith("linkedin:")){
					        					imprintLinkedinUrl = imprintLinkedinUrl.substring("linkedin:".length()).trim();
					        				}
					        				
					        				if (!imprintLinkedinUrl.startsWith("http://") && !imprintLinkedinUrl.startsWith("https://")){
					        					if (imprintLinkedinUrl.startsWith("www.") || imprintLinkedinUrl.startsWith("linkedin.com")){
					        						imprintLinkedinUrl = String.format("http://%s", imprintLinkedinUrl);
					        					}
					        					else
					        					{
					        						imprintLinkedinUrl = String.format("http://www.linkedin.com/%s", imprintLinkedinUrl);
					        					}
					        				}
					        				
					        			}
					        		}
					        	}
					        	
					        	if (imprintDictionary.has("instagram")){
					        		imprintInstagramUrl = imprintDictionary.getString("instagram");
					        		if (imprintInstagramUrl != null){
					        			if (imprintInstagramUrl.length() > 0){
					        				
					        				//instagram:
					        				if (imprintInstagramUrl.startsWith("instagram:")){
					        					imprintInstagramUrl = imprintInstagramUrl.substring("instagram:".length()).trim();
					        				}
					        				
					        				if (!imprintInstagramUrl.startsWith("http://") && !imprintInstagramUrl.startsWith("https://")){
					        					if (imprintInstagramUrl.startsWith("www.") || imprintInstagramUrl.startsWith("instagram.com")){
					        						imprintInstagramUrl = String.format("http://%s", imprintInstagramUrl);
					        					}
					        					else
					        					{
					        						imprintInstagramUrl = String.format("http://www.instagram.com/%s", imprintInstagramUrl);
					        					}
					        				}				        				
					        			}
					        		}
					        	}
					        	
					        	int elementGeoLocationindex = 0;
					        	
					        	// Geo indexes count only elements with a positive distance, in
					        	// sorted order. They number 0, 1, 2 and so on, skipping unlocated
					        	// ones, so the indexes match the order of map markers.
					        	for(int ii=0;ii<elementList.size();ii++){
	    		        			ImprintElement ch = elementList.get(ii);
	    		        			if(ch.getDistance() > 0){
	    		        				ch.setGeoLocationIndex(elementGeoLocationindex);
	    		        				elementGeoLocationindex++;
	    		        			}
	    		        		}
							        	
			        			String tmp_Street = null;
			        			String tmp_CityStateZip = null;
			        			double tmp_Latitude = Double.NaN;
			        			double tmp_Longitude = Double.NaN;
			        			
			        			if (elementList.size() > 0){
			        				
			        				// The nearest element, first after sorting, supplies the
			        				// listing's headline address, phone and coordinates.
			        				ImprintElement first_element = elementList.get(0);
			        				
			        				tmp_Street = first_element.getStreet();	        				
			        				tmp_CityStateZip = first_element.getCityStateZip();
			        				ArrayList<String> elementPhoneList = first_element.getPhoneList();

			        				if (elementPhoneList != null && elementPhoneList.size() > 0){
			        					
			        					String tmp_phone_tag = null;

			        					for(int h=0 ;h<elementPhoneList.size();h++){
	                        	        	String phone = elementPhoneList.get(h);
	                        	        	tmp_phone_tag = (String) first_element.getPhoneTagList().get(h);
	                        	        	
	                        	        	imprintPhoneNumber = phone;
	                						
	                						
	                						// The first number not tagged "Fax" is chosen. If
	                						// every number is a fax, the last one is used and
	                						// labelled "Fax:".
	                						if(tmp_phone_tag == null || !tmp_phone_tag.equalsIgnoreCase("Fax")){
	                							break;
	                						}
	                					}
			        					
			        					if (tmp_phone_tag != null && tmp_phone_tag.equalsIgnoreCase("Fax")){
			        						imprintPhoneNumber = String.format("Fax: %s", imprintPhoneNumber);
			        					}
			        				}
			        				
			        				// Coordinates are exposed only when a distance was computed.
			        				// Otherwise they stay NaN even if the element holds raw
			        				// values.
			        				if (first_element.getDistance() > -1){
			        					tmp_Latitude = first_element.getLat();	        					
			        					tmp_Longitude = first_element.getLng();
			        				}
			        			}

			        			// Listings that produced no element are dropped entirely.
			        			if (elementList.size() > 0){
				        			ArrayList<String> imprintCategoryList = new ArrayList<String>();
				        			
				        			if (imprintHeaderName != null && imprintHeaderName.length() > 0){
				        				imprintCategoryList.add(imprintHeaderName);
				        			}
				        			
				        			if (imprintDictionary.has("ha")){
				        				JSONArray jsonHeadingArray = imprintDictionary.getJSONArray("ha");
				        				for (int h=0;h<jsonHeadingArray.length();h++){
				        					imprintHeaderName = jsonHeadingArray.getString(h).replaceAll("&nbsp;", " ").trim();
				        					
				        					boolean isExistCategory = false;
				        					
				        					// Headings from "ha" and "heads" are added once each,
				        					// compared case-insensitively, after the primary
				        					// heading "h". The shared j is reused here, which is
				        					// safe because the element loop has finished.
				        					for (j=0;j<imprintCategoryList.size();j++){
				        						if (imprintHeaderName.equalsIgnoreCase(imprintCategoryList.get(j))){
				        							isExistCategory = true;
				        							break;
				        						}
				        					}
				        					if (!isExistCategory){
				        						imprintCategoryList.add(imprintHeaderName);
				        					}
				        				}
				        			}

				        			if (imprintDictionary.has("heads")){
				        				JSONArray jsonHeadingArray = imprintDictionary.getJSONArray("heads");
				        				for (int h=0;h<jsonHeadingArray.length();h++){
				        					imprintHeaderName = jsonHeadingArray.getString(h).replaceAll("&nbsp;", " ").trim();
				        					
				        					boolean isExistCategory = false;
				        					
				        					for (j=0;j<imprintCategoryList.size();j++){
				        						if (imprintHeaderName.equalsIgnoreCase(imprintCategoryList.get(j))){
				        							isExistCategory = true;
				        							break;
				        						}
				        					}
				        					if (!isExistCategory){
				        						imprintCategoryList.add(imprintHeaderName);
				        					}
				        				}
				        			}
				        			
									Imprint currentImprint = new Imprint(imprintName, imprintCategoryList, imprintSlogan, imprintDescription, imprintLogo, imprintDistance, premiumLevel, premiumLevel, tmp_Street, tmp_CityStateZip, imprintPhoneNumber, tmp_Latitude, tmp_Longitude, isWebSite, hasCoupon, hasCreditcard, hasCheckbook, couponList, imprintCouponList, adDescription, imprintAdImageList, imprintWebUrl, imprintEmailAddress,
											imprintMenuList, imprintVideoUrl, isYouTubeVideo, imprintGeoLocationIndex, elementList, tempELEMENTProfileList, photoImageList, flyerImageList, pdfImageList, imprintProfileBanner, imprintListingID, mmpDecals, isVerified, imprintMobileDescription, imprintFacebookUrl, imprintTwitterUrl, imprintLinkedinUrl, imprintInstagramUrl, imprintSectionID, imprintID, hideReview);
									
									mImprintRecommendedList.add(currentImprint);
			        			}
							}
						}					
						
						// Only called when the response has no "notfound" value. Rate data is
						// applied to the whole collected list in one pass.
						MyGlobalApp.modifyRateImprintList(mImprintRecommendedList, 0);
					}
	    		}
            }
		}
		catch(Exception e)
		{
			// Any failure from network, JSON or number parsing lands here and is only printed.
			// mImprintRecommendedList keeps whatever listings were added before the failure, and
			// modifyRateImprintList is not reached.
			e.printStackTrace();
		}		
	}
	
	private void startVideo(String  videoID) {
		if (MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW) {
			String webLinkURL = videoID;
			// A full URL is passed through unchanged; a bare id is turned into a mobile watch URL.
			if( !videoID.startsWith("http://") && !videoID.startsWith("https://") ) {
				webLinkURL = String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", videoID);
			}
			ImprintAccessory imprintAccessory = new ImprintAccessory("Online", "youtube.com", 0, "profile_web", "profile_option_bg", webLinkURL);
			Intent intent = new Intent(this, WebsiteViewWithRotationActivity.class);
			Bundle bundle = imprintAccessory.toBundle();
			bundle.putStringArrayList("WebFileURLList", null);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		else {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoID));
			List<ResolveInfo> list = getPackageManager().
					queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() == 0) {
				i = new Intent(null, Uri.parse("ytv://" + videoID), this, IntroVideoActivity.class);
			}
			i.putExtra("VIDEO_ID", videoID);
			startActivity(i);
		}
	}

	/**
	 * Returns true when a contact's display name matches elementName ignoring case and, if
	 * elementPhone is non-empty, one of that contact's numbers equals elementPhone exactly apart
	 * from case. This runs one phone query per contact, so the cost grows with the size of the
	 * address book.
	 */
	protected boolean checkContactEntry(String elementName, String elementPhone) {
		Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String nameContact = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				if (elementPhone != null && elementPhone.length() > 0) {
					Cursor c = getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE },
							" DISPLAY_NAME = '" + nameContact.replace("'", "''") + "'", null, null);

					while (c.moveToNext()) {
						String cNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// The name comparison sits inside the phone loop, so every contact's
						// phones are queried even when the name cannot match.
						if (elementName.equalsIgnoreCase(nameContact) && elementPhone.equalsIgnoreCase(cNumber)) {
							c.close();
							cursor.close();
							return true;
						}
					}
					c.close();
				}
				else if (elementName.equalsIgnoreCase(nameContact)) {
					cursor.close();
					return true;
				}
			}
			cursor.close();
		}
		return false;
	}
    
    protected void createContactEntry(ImprintElement cImprintElement) {
		try {
			String name = cImprintElement.getName();
			ArrayList<String> phoneList = cImprintElement.getPhoneList();
			String phoneToCheck = null;
			if (phoneList != null && phoneList.size() > 0) {
				phoneToCheck = phoneList.get(0);
				if (phoneToCheck.startsWith("Fax:")){
					phoneToCheck = phoneToCheck.substring("Fax:".length()).trim();
				}
				else if (phoneToCheck.startsWith("Mobile:") || phoneToCheck.startsWith("Mobile ")) {
					// "Mobile:" and "Mobile " are both 7 characters, so one substring length
					// strips either prefix; trim() then drops the space left after the colon.
					phoneToCheck = phoneToCheck.substring("Mobile:".length()).trim();
				}
				if (phoneToCheck.length() > 0) {
					// Every character other than +, digits, letters and parentheses becomes a
					// space, so "555-123.4567" turns into "555 123 4567". Line 192 cleans each
					// stored number the same way, so the duplicate check and the insert compare
					// like with like.
					phoneToCheck = phoneToCheck.replaceAll("[^+0-9A-Za-z()]", " ").trim();
				}
			}
			
			// Only the first phone is used for the duplicate check. With no phone, a contact with
			// the same display name (ignoring case) counts as a duplicate.
			if (checkContactEntry(name, phoneToCheck)) {
				// The isFinishing() guards avoid showing a dialog on an activity that is going
				// away, which would fail with a window error.
				if (!isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this).create();
					alertDialog.setTitle("Add Contact");
					alertDialog.setMessage("This contact has already added before. you cannot add duplicated one !");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}});
					alertDialog.show();
				}
			}
			else {
				String streetAddress = cImprintElement.getStreet();
				String cityStateZip = cImprintElement.getCityStateZip();
				// The email and website come from myImprint, not from cImprintElement, so they
				// describe the whole listing even when a single element is being added.
				boolean hasWebSite = myImprint.isWebsite();
				String email = myImprint.getEmailAddress();
				if (streetAddress == null) {
					streetAddress = "";
				}
				String wholeAddress = streetAddress;
				if (cityStateZip != null) {
					// With a null street this gives " city state zip" with a leading space; with a
					// null cityStateZip only the street (possibly "") is stored.
					wholeAddress = String.format("%s %s", wholeAddress, cityStateZip.trim());
				}
				int backRefIndex = 0;
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				// This raw-contact insert must stay first in ops: every data row below
				// back-references index 0 (backRefIndex) to get the new raw contact's id, so
				// moving or prepending an operation would attach the rows to the wrong result.
				ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
						.withValue(RawContacts.ACCOUNT_TYPE, null)
						.withValue(RawContacts.ACCOUNT_NAME, null).build());
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, backRefIndex)
						.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
						.withValue(StructuredName.DISPLAY_NAME, name).build());
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(StructuredPostal.RAW_CONTACT_ID, backRefIndex)
						.withValue(ContactsContract.Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
						.withValue(StructuredPostal.FORMATTED_ADDRESS, wholeAddress)
						.withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK).build());
				if (phoneList != null && phoneList.size()>0) {
					for (int k=0; k < phoneList.size(); k++) {
						String phone = phoneList.get(k);
						int phoneType = Phone.TYPE_WORK;
						// The tag list is read at the same index as phoneList, so it must have at
						// least as many entries; otherwise get(k) throws and the catch shows the
						// error dialog.
						String phone_tag = (String) cImprintElement.getPhoneTagList().get(k);
						if (phone_tag != null) {
							if (phone_tag.equalsIgnoreCase("Fax")) {
								phoneType = Phone.TYPE_FAX_WORK;
							}
							else if (phone_tag.equalsIgnoreCase("Mobile")) {
								phoneType = Phone.TYPE_MOBILE;
							}
						}

						// Empty phone strings are skipped, but the loop still advances k so the
						// tags stay aligned with their phones.
						if (phone.length() > 0) {
							phone = phone.replaceAll("[^+0-9A-Za-z()]", " ").trim();
							ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(Phone.RAW_CONTACT_ID, backRefIndex)
									.withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
									.withValue(Phone.NUMBER, phone)
									.withValue(Phone.TYPE, phoneType).build());
						}
					}
				}
				if (email !=  null && email.trim().length() > 0) {
					  ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
							  .withValueBackReference(Email.RAW_CONTACT_ID, backRefIndex)
							  .withValue(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
							  .withValue(Email.DATA, email.trim())
							  .withValue(Email.TYPE, Email.TYPE_WORK).build());
				}
				if (hasWebSite) {
					ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					          .withValueBackReference(Phone.RAW_CONTACT_ID, backRefIndex)
					          .withValue(ContactsContract.Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
					          .withValue(Website.URL, myImprint.getWebSiteUrl())
					          .withValue(Website.TYPE, Website.TYPE_WORK)
					          .build());
					
				}
				// All rows are applied as one batch. A failure throws into the catch below, which
				// shows the error dialog instead of the success one.
				getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
				if (!isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this).create();
					alertDialog.setTitle("New Contact");
					alertDialog.setMessage("New contact created successfully !");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}});
					alertDialog.show();
				}
			}
		}
		catch (Exception e) {
			if (!isFinishing()) {
				AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this).create();
				alertDialog.setTitle("New Contact");
				alertDialog.setMessage("Error creating new contact. please try again later");
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}});
				alertDialog.show();
			}
		}
	}
    
	/**
	 * Returns null on any failure (timeout, I/O error or a body that is not JSON), so callers must
	 * check for null.
	 */
	public JSONObject submitFavoriteData(String url) {
		JSONObject mResponse = null;
		try {
			URL UpdateURL = new URL(url);
			URLConnection conn = UpdateURL.openConnection();
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			InputStream inputStream = conn.getInputStream();

			String resultXMLString = IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET);					
			mResponse = new JSONObject(resultXMLString);	
		}
		catch (Exception e1) {
		}
		return mResponse;
	}

	/**
	 * For a logged-in user whose favorites are not loaded yet, this only starts loading them and
	 * returns without adding anything. The flag is set before the task runs, so a second call goes
	 * on to the add path.
	 */
	void saveImprintFavorite() {
		try {
				
			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0 ) {
				if ( !MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES) {
					MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = true;
					MyGlobalApp.mFavoriteList = new FavoritesList();
					String favoriteurl = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&userid=%d", 
							"http://api.listings.example/api/ywusers/favorites.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, MyGlobalApp.mLoginGlobalUser.getUserID());
					new mFavoriteGetTask().execute(favoriteurl);
					return;
				}
			}

			// This is encoded here and encoded again as the profile parameter below, so the server
			// receives it double-encoded.
			String profile_url = URLEncoder.encode(MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null), MyGlobalApp.ENCODING_CHARSET);
			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
				String address = myImprint.getStreet();
				if (address == null) {
					address = "";
				}
				if (myImprint.getCityStateZip() != null && myImprint.getCityStateZip().length() > 0 ) {
					address =  String.format("%s | %s", address, myImprint.getCityStateZip());
				}
				String imprintPhone = myImprint.getPhone();
				if (imprintPhone == null) {
					imprintPhone = "";
				}
				String favoriteURLString = String.format(Locale.US, "%s?action=add&userid=%d&name=%s&address=%s&phone=%s&pubid=%d&appid=%d&profile=%s", 
						"http://api.listings.example/api/ywusers/favorites.php",
						MyGlobalApp.mLoginGlobalUser.getUserID(),
						URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
						URLEncoder.encode(address, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
						URLEncoder.encode(imprintPhone, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
						MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID,
						URLEncoder.encode(profile_url, MyGlobalApp.ENCODING_CHARSET));
				new mFavoriteSubmitTask().execute(favoriteURLString);
			}
			else {
				// Users who are not logged in (user id 0 or below) keep their favorites only in
				// the local list.
				modifyFavoriteList();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	void modifyFavoriteList() {
		try {
			String profile_url = URLEncoder.encode(MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null), MyGlobalApp.ENCODING_CHARSET);
			
			// Walking backwards keeps the remaining indexes valid while matching items are
			// removed. Entries with the same name, phone and user are dropped so the re-added item
			// is not duplicated.
			for (int index=MyGlobalApp.mFavoriteList.size() - 1; index >=0; index--) {
				String imprintPhone = myImprint.getPhone();
				if (imprintPhone == null) {
					imprintPhone = "";
				}
				FavoriteItem favoriteItem = MyGlobalApp.mFavoriteList.get(index);
				if (favoriteItem.getName().equalsIgnoreCase(myImprint.getName()) && favoriteItem.getPhone().equalsIgnoreCase(imprintPhone) 
						&& favoriteItem.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID()) {
					MyGlobalApp.mFavoriteList.remove(index);
				}
			}

			Date date = new Date();
			String searchCity = MyGlobalApp.ONE_APP_SETTING || MyGlobalApp.PUB_ID==1015 || MyGlobalApp.PUB_ID==1016? MyGlobalApp.START_SEARCH_LOCATION : MyGlobalApp.mSearchHomeLocationString;
			String imprintPhone = myImprint.getPhone();
			if (imprintPhone == null) {
				imprintPhone = "";
			}
			FavoriteItem newFavorite = new FavoriteItem(myImprint.getName(), myImprint.getStreet(), myImprint.getCityStateZip(), 
					imprintPhone, myImprint.getDistance(), searchCity, 0, null, date.getTime(),MyGlobalApp.mLoginGlobalUser.getUserID(), 0, profile_url);
			// Inserting at index 0 puts the newest favorite first, and the whole list is saved
			// afterwards.
			MyGlobalApp.mFavoriteList.add(0, newFavorite);

			MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);
			if (!isFinishing()) {
				AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this).create();
				alertDialog.setTitle("Business Favorites");
				alertDialog.setMessage("Inserted successfully!");
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}});
				alertDialog.show();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}	

    /**
     * The half-second delay lets the layout settle so the scroll target is measured against final
     * positions.
     */
    public void moveScrollTopPosition(final int topPosition) {
		mProfiletScrollView.postDelayed(new Runnable(){
			@Override
			public void run() {
				mProfiletScrollView.smoothScrollTo(0, topPosition);
			}}, 500);
    }
	
	@SuppressLint("NewApi")
	private void createMap() { 
		try {
			googleMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMapView.clear();
			// The marker lookups are cleared together with the map so they never point to markers
			// that have been removed.
			marker2ImprintMap.clear();
			imprintIndexMarkerMap.clear();
			googleMapView.setMyLocationEnabled(true);
			googleMapView.getUiSettings().setZoomControlsEnabled(true);
			googleMapView.getUiSettings().setMyLocationButtonEnabled(true);
			googleMapView.getUiSettings().setCompassEnabled(true);
			googleMapView.getUiSettings().setRotateGesturesEnabled(false);
			googleMapView.getUiSettings().setZoomGesturesEnabled(true);
			// The stored center is in microdegrees; for example 40712800 / 1E6 = 40.7128 degrees.
			CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(mMapcenterLatitudeE6/1E6, mMapcenterLongitudeE6/1E6)).zoom(MyGlobalApp.Map_ZOoom_Default_Level).build();
			googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			googleMapView.setOnCameraChangeListener(getCameraChangeListener());

			googleMapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){
				@Override
				public boolean onMarkerClick(Marker marker) {
					// Check if there is an open info window
					if (lastOpened != null) {
						// Close the info window
						lastOpened.hideInfoWindow();
						// Is the marker the same marker that was already open
						if (lastOpened.equals(marker)) {
							// Nullify the lastOpened object
							lastOpened = null;
							// Return so that the info window isn't opened again
							return true;
						}
					}
					// The null check matters: unboxing a missing Integer would throw. Line 402 has
					// no such check, so it needs every marker with an info window to be in
					// marker2ImprintMap.
					if (marker2ImprintMap.get(marker) != null) {
						mSelectedImprintIndex = marker2ImprintMap.get(marker);
					}
					marker.showInfoWindow();
					lastOpened = marker;
					// Returning true consumes the click, which stops the default behaviour of
					// centring the camera and toggling the info window, so lastOpened alone tracks
					// the open window.
					return true;
				}});

			googleMapView.setInfoWindowAdapter(new CustomInfoWindowAdapter());
			googleMapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					mSelectedImprintIndex = marker2ImprintMap.get(marker);
				}});
		}
		catch (Error e) {
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initilizeMap() 	{
		try	{
			// The map is requested only once; onMapReady fills googleMapView asynchronously.
			if (googleMapView == null) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.googlemapview);
				// The SurfaceViews inside the map are made transparent, which lets the map sit
				// inside the ScrollView without leaving black areas while it scrolls.
				setMapTransparent((ViewGroup)mapFragment.getView());
				mapFragment.getMapAsync(this);
			}
		}
		catch (Error e) {
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		googleMapView = googleMap;
		if (googleMapView == null) {
			Toast.makeText(getApplicationContext(),"Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
		}
		// createMap still runs when the map is null; the NullPointerException it throws is caught
		// and printed inside createMap.
		createMap();
	}

	private void setMapTransparent(ViewGroup group) {
		if (group==null)
			return;
		
	    int childCount = group.getChildCount();
	    for (int i = 0; i < childCount; i++) {
	        View child = group.getChildAt(i);
	        if (child instanceof ViewGroup) {
	            setMapTransparent((ViewGroup) child);
	        } 
	        else if (child instanceof SurfaceView) {
	            child.setBackgroundColor(0x00000000);
	        }
	    }
	}

	public GoogleMap.OnCameraChangeListener getCameraChangeListener()	{
		return new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				try	{
				// The first camera position seen becomes the fixed reference, and later gaps are
				// measured in screen pixels from it. The gaps are only logged.
				if (gMapCenterPosition == null) {
					gMapCenterPosition = googleMapView.getCameraPosition().target;
				}
		        Projection projection = googleMapView.getProjection();
		        LatLng mapCenterPostion = googleMapView.getCameraPosition().target;
			 
		        Point mapCenterPoint = projection.toScreenLocation(mapCenterPostion);
			 	Point cameraMovePointGap = projection.toScreenLocation(gMapCenterPosition);

				double map2MovedMapPointXGap = Math.abs(mapCenterPoint.x - cameraMovePointGap.x);
				double map2MovedMapPointYGap = Math.abs(mapCenterPoint.y - cameraMovePointGap.y);
				Log.e("map move", map2MovedMapPointXGap + " : " + map2MovedMapPointYGap);
				}
				catch (Error e) {
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}};
	}

    private void createElementMapView() {

        // The map is not ready until onMapReady has set googleMapView. A call made before then
        // does nothing.
        if (null == googleMapView)
            return;
        try {
	        googleMapView.clear();
	        marker2ImprintMap.clear();
	        imprintIndexMarkerMap.clear();
	
	        int imprintListSize, j, adIndex = -1;
	        ImprintElement localIE;
	        int markerReSurceID = 0;
	
	        LatLngBounds mapBounds = null;
	        LatLng pt;
	        ImprintElementList imprintElementList = myImprint.getElementList();
	        imprintListSize = imprintElementList.size();
	        for (j = 0; j < imprintListSize; j++) {
	            localIE = imprintElementList.get(j);
	            // Marker Specific
	            if (localIE.getDistance() > -1) {
	                adIndex++;
	                // Marker icons cycle through 26 entries: the 27th element with a distance
	                // (adIndex 26) wraps back to icon 0, and adIndex 30 becomes 4. The counter
	                // only advances for elements that get a marker, so icons follow marker order,
	                // not list position.
	                if (adIndex > 25) {
	                    adIndex = adIndex % 26;
	                }
                    markerReSurceID = markerReSurceIDs[adIndex];
		            String streetAddress = localIE.getStreet();
		            String cityAddress = localIE.getCityStateZip();
		            String addressInfo = null;
		            // The snippet is "street\ncity" when both parts are non-empty. Otherwise it is
		            // whichever part exists. When the street is empty, the city is used even if it
		            // is null or empty.
		            if (null != streetAddress && streetAddress.length() != 0) {
		                if (null != cityAddress && cityAddress.length() != 0)
		                    addressInfo = String.format("%s\n%s", streetAddress, cityAddress);
		                else
		                    addressInfo = streetAddress;
		            } else {
		                addressInfo = cityAddress;
		            }
                    try {
                        MarkerOptions markerInfo = new MarkerOptions()
                                .position(new LatLng(localIE.getLat(), localIE.getLng()))
                                .title(localIE.getName())
                                .snippet(addressInfo);
                        markerInfo.icon(BitmapDescriptorFactory
                                        .fromResource(markerReSurceID));
                        Marker marker = googleMapView
                                .addMarker(markerInfo);
                        // Both maps are keyed the same way so that a tapped marker leads back to
                        // its list index, and a list index leads to its marker. Both maps are
                        // cleared at the start so they stay in step with the cleared map.
                        marker2ImprintMap.put(marker, j);
                        imprintIndexMarkerMap.put(j, marker);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError o) {
                        System.gc();
                    }
                    // extend map bounds
                    if (mapBounds == null) {
                        pt = new LatLng(localIE.getLat(), localIE.getLng());
                        mapBounds = new LatLngBounds(pt, pt);
                    } else {
                        mapBounds = mapBounds.including(new LatLng(localIE.getLat(), localIE
                                .getLng()));
                    }
                }
            }

            // The callback is registered only when at least one marker point exists. Its body is
            // empty, so the bounds computed above are never applied to the camera here.
            if (mapBounds != null) {
                googleMapView
                        .setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                            @Override
                            public void onMapLoaded() {
                            }

                        });
            }
        } catch (Error e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Request code 42 is the storage request. It must match the code used when that
            // permission was asked for.
            case 42: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The bitmap is downloaded only once. If it is already cached, the email step
                    // is posted straight away.
                    if (mImprintAccessory.getBitmap() == null) {
                        mProgressbar.setVisibility(View.VISIBLE);

                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    String finalImageUrl = null;
                                    String finalImageUrl2 = null;
                                    final String finalImageFileName;
                                    // Exactly two image entries are handled as a pair. The first
                                    // URL alone decides the extension: a ".jpg" ending gives
                                    // advertisement.jpg, and anything else gives
                                    // advertisement.png.
                                    if (myImprint.getADImageList().size() == 2) {
                                        finalImageUrl = URLDecoder.decode(
                                                (String) myImprint.getADImageList().get(0), MyGlobalApp.ENCODING_CHARSET);
                                        finalImageUrl2 = URLDecoder.decode(
                                                (String) myImprint.getADImageList().get(1), MyGlobalApp.ENCODING_CHARSET);
                                        String imageFileName = "advertisement.png";
                                        if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg")) {
                                            imageFileName = "advertisement.jpg";
                                        }
                                        finalImageFileName = imageFileName;

                                        mImprintAccessory.setPhysicalPath(new StringBuilder()
                                                .append(MyGlobalApp.mFilePhysicalDir).append("/")
                                                .append(finalImageFileName).toString());
                                        mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(finalImageUrl,
                                                finalImageUrl2, finalImageFileName,
                                                MyGlobalApp.mFilePhysicalDir));
                                    } else {
                                        // For any other count, each image is downloaded in turn
                                        // and setBitmap is overwritten each time, so only the last
                                        // one is kept. An empty list downloads nothing and still
                                        // posts the email step.
                                        for (int i = 0; i < myImprint.getADImageList().size(); i++) {
                                            final String accessoryFileUrl = URLDecoder.decode(
                                                    (String) myImprint.getADImageList().get(i), MyGlobalApp.ENCODING_CHARSET);
                                            // When there is no slash, lastIndexOf returns -1, so
                                            // the start index becomes 0 and the whole URL is used
                                            // as the file name. For example, "a/b/c.png" gives
                                            // "c.png".
                                            int nameStartIndex = accessoryFileUrl.lastIndexOf("/") + 1;
                                            if (nameStartIndex < 0)
                                                nameStartIndex = 0;
                                            final String fileName = accessoryFileUrl.substring(nameStartIndex);
                                            // The file name is taken from the decoded URL, but the
                                            // download itself is given the raw, still-encoded
                                            // entry.
                                            mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(
                                                    (String) myImprint.getADImageList().get(i), fileName, MyGlobalApp.mFilePhysicalDir));
                                        }
                                    }
                                    // The download runs off the UI thread, so the follow-up step
                                    // is posted through the handler to run on the thread that
                                    // handler belongs to, on a failure too.
                                    mAppDataHandler.post(mSendingEmailUpdateTask);
                                } catch (Exception e) {
                                    mAppDataHandler.post(mSendingEmailUpdateTask);
                                }
                            }
                        }.start();
                    } else {
                        mAppDataHandler.post(mSendingEmailUpdateTask);
                    }
                } else {
                    // The dialog is shown only while the activity is not finishing, because
                    // showing it on a finishing activity can fail.
                    if (!this.isFinishing()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                ProfileActivity.this).create();
                        alertDialog.setMessage("You are not allowed to access to external storage");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
                break;
            }
            // Request code 45 is the contacts request. It creates a contact from the element saved
            // in mTempImprintElement before the permission was asked for.
            case 45: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createContactEntry(mTempImprintElement);
                } else {
                    if (!this.isFinishing()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                ProfileActivity.this).create();
                        alertDialog.setMessage("You are not allowed to access to contacts");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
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
     * Check if a given app is installed or not
     *
     * @param uri is the complete package name
     * @return true if application is installed.
     */
    boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            // NameNotFoundException is the only way to tell that a package is missing. Reaching
            // the next line means it is installed.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Info window adapter showing a marker's title and snippet.
     */
    private class CustomInfoWindowAdapter implements
            GoogleMap.InfoWindowAdapter {
        private View view;

        public CustomInfoWindowAdapter() {
            // A single view is inflated once and reused for every marker. getInfoContents refills
            // its title and snippet each time.
            view = getLayoutInflater().inflate(
                    R.layout.custom_marker_info_text_window, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Set the title
            String title = marker.getTitle();

            TextView titleUi = (TextView) view.findViewById(R.id.title);
            titleUi.setTypeface(MyGlobalApp.mOpenSansBoldtf);

            if (title != null) {
                titleUi.setText(title);
            } else {
                titleUi.setText("");
            }

            // Set the snippet
            String snippet = marker.getSnippet();

            TextView snippetUi = (TextView) view.findViewById(R.id.snippet);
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
            // Returning null keeps the default window frame, and only the contents come from
            // getInfoContents.
            return null;
        }
    }

    private class mFavoriteSubmitTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... urls) {
            return submitFavoriteData(urls[0]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // A null result or a missing field throws, and the exception is swallowed. The
                // progress bar is still hidden either way.
                int response_status = result.getInt("status");
                JSONArray resultList = result.getJSONArray("errors");
                if (response_status == 0) {
                    if (!ProfileActivity.this.isFinishing()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this).create();
                        alertDialog.setTitle("Favorite Error");
                        // Status 0 means failure. Only the first error message is shown.
                        alertDialog.setMessage(resultList.getString(0));
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        // Showing Alert Message
                        alertDialog.show();
                    }
                } else {
                    // Success...
                    modifyFavoriteList();
                }
            } catch (Exception e) {
            }
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    private class mFavoriteGetTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... urls) {
            JSONObject object = null;
            try {
                URL rucksacgUrl = new URL(urls[0]);
                final URLConnection tc = rucksacgUrl.openConnection();
                tc.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                tc.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                final String responseStr = IP_Methods.convertStreamToString(
                        tc.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                object = new JSONObject(responseStr);
            } catch (Exception e) {
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            int response_status = 0;
            try {
                // A failed fetch leaves result null. The status then stays 0, the list parse is
                // skipped, and the add request is still sent.
                if (null != result) {
                    response_status = result.getInt("status");
                }
                if (1 == response_status) {
                    JSONArray jsonArray = result.getJSONArray("favorites");
                    if (jsonArray.length() > 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject favoriteDictionary = jsonArray
                                    .getJSONObject(j);

                            int favoriteID = Integer
                                    .parseInt(favoriteDictionary
                                            .getString("favoriteid"));
                            String imprintName = favoriteDictionary
                                    .getString("name").replaceAll("&nbsp;", "")
                                    .trim();
                            String imprintAddress = favoriteDictionary
                                    .getString("address")
                                    .replaceAll("&nbsp;", "").trim();
                            String imprintStreet = null;
                            String imprintCity = null;
                            if (null != imprintAddress
                                    && imprintAddress.length() > 0) {
                                String addresspair[];
                                // An address is stored as "street | city". Only the first two
                                // parts separated by "|" are used, and both are trimmed.
                                addresspair = imprintAddress.split("\\|");
                                if (addresspair != null
                                        && addresspair.length > 0) {
                                    if (addresspair.length == 1)
                                        imprintStreet = addresspair[0].trim();
                                    else {
                                        imprintStreet = addresspair[0].trim();
                                        imprintCity = addresspair[1].trim();
                                    }
                                }
                            }
                            String imprintphone = favoriteDictionary
                                    .getString("phone");
                            String profileURL = favoriteDictionary
                                    .getString("profile");

                            // A datestamp that is not numeric throws NumberFormatException. That
                            // aborts the rest of the list and also the add request that follows.
                            long favoriteStamp = Long
                                    .parseLong(favoriteDictionary
                                            .getString("datestamp"));

                            FavoriteItem mFavoriteIte = new FavoriteItem(
                                    imprintName, imprintStreet, imprintCity,
                                    imprintphone, -1.0, null, 0, null,
                                    favoriteStamp,
                                    MyGlobalApp.mLoginGlobalUser.getUserID(),
                                    favoriteID, profileURL);
                            MyGlobalApp.mFavoriteList.add(mFavoriteIte);
                        }
                    }
                }
                String addrewss = myImprint.getStreet();
                if (null == addrewss)
                    addrewss = "";

                if (myImprint.getCityStateZip() != null
                        && myImprint.getCityStateZip().length() > 0) {
                    // This builds the same "street | city" format that is parsed above. With no
                    // street, the address becomes " | city".
                    addrewss = String.format("%s | %s", addrewss,
                            myImprint.getCityStateZip());
                }
                String imprintPhone = myImprint.getPhone();
                if (null == imprintPhone)
                    imprintPhone = "";

                // The profile URL is encoded here, and then encoded again when it is placed in the
                // query below. This means it is double-encoded on the wire.
                String profile_url = URLEncoder.encode(
                        MyGlobalApp.CreateImprintCategoryListURL(
                                myImprint.getName(), null),
                        MyGlobalApp.ENCODING_CHARSET);
                String favoriteURLString = String
                        .format(Locale.US, "%s?action=add&userid=%d&name=%s&address=%s&phone=%s&pubid=%d&appid=%d&profile=%s",
                                "http://api.directory.example/api/ywusers/favorites.php",
                                MyGlobalApp.mLoginGlobalUser.getUserID(),
                                URLEncoder.encode(myImprint.getName(),
                                        MyGlobalApp.ENCODING_CHARSET)
                                        .replaceAll("\\+", "%20"),
                                URLEncoder.encode(addrewss,
                                        MyGlobalApp.ENCODING_CHARSET).replaceAll(
                                        "\\+", "%20"),
                                URLEncoder.encode(imprintPhone,
                                        MyGlobalApp.ENCODING_CHARSET).replaceAll(
                                        "\\+", "%20"), MyGlobalApp.PUB_ID,
                                MyGlobalApp.APP_ID,
                                URLEncoder.encode(profile_url,
                                        MyGlobalApp.ENCODING_CHARSET));
                // The add request is made only after the existing favorites have been fetched and
                // appended to the global list.
                new mFavoriteSubmitTask().execute(new String[]{favoriteURLString});
            } catch (Exception e) {
            }
        }
    }

    /**
     * List adapter over an ImprintElementList that shows a given number of rows.
     */
    class ImprintElementListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private int iShowNumbers = 0;
        private final ImprintElementList mItems;

        public ImprintElementListAdapter(int showNumbers, ImprintElementList items) {
            mItems = items;
            iShowNumbers = showNumbers;
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = (LayoutInflater) ProfileActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The number of rows is the requested show count, or 0 when there
         * are no items.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        @Override
        public int getCount() {
            if (null == mItems)
                return 0;
            // The row count is the requested number and is not checked against mItems.size(). A
            // show count larger than the list can let rows ask for indexes past its end.
            return iShowNumbers;
        }

        @Override
        public Object getItem(int position) {
            // Each row's item and id are just its position. Callers have to look up mItems
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = mInflater.inflate(R.layout.imprint_element_row, null);
			}

			// Clamped to 0..4 because it indexes phone_text_colors and address_text_colors; a
			// level of 7 is read as 4, and -1 is read as 0.
			int imprintLevel = myImprint.getProfileLevel();

			if (imprintLevel < 0)
				imprintLevel = 0;

			if (imprintLevel > 4)
				imprintLevel = 4;

			int currentImprintElementIndex = position;

			final ImprintElement cImprintElement = (ImprintElement) mItems
					.get(currentImprintElementIndex);


			LinearLayout extralinelayout = (LinearLayout) v
					.findViewById(R.id.imprint_element_extraline_layout);
			RelativeLayout.LayoutParams extralineLayoutPa = (RelativeLayout.LayoutParams) extralinelayout
					.getLayoutParams();

			ArrayList<String> elementExtalineList = cImprintElement
					.getExtraLineList();

			// Recycled rows keep the extra-line views of the element they showed before, so they
			// are cleared before being filled again.
			extralinelayout.removeAllViews();

			if (elementExtalineList != null
					&& elementExtalineList.size() > 0) {
				for (int m = 0; m < elementExtalineList.size(); m++) {
					TextView textView = new TextView(ProfileActivity.this);

					String extralineString = elementExtalineList.get(m);
					textView.setText(extralineString);

					if (extralineString.toLowerCase().contains(
							"supporter of this directory")) {
						textView.setTextAppearance(ProfileActivity.this, R.style.ListRedBoldText14Appearance);
					} else {
						textView.setTextAppearance(ProfileActivity.this, R.style.ListText14Appearance);
						if (1020 == MyGlobalApp.PUB_ID || getPackageName().equalsIgnoreCase("com.essentialgay.www")) {
							textView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
						}
					}
					extralinelayout.addView(textView);
				}

				// A zero height collapses the layout when there are no extra lines; WRAP_CONTENT
				// puts it back on a recycled row that was collapsed.
				extralineLayoutPa.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			} else {
				extralineLayoutPa.height = 0;
			}

			extralinelayout.setLayoutParams(extralineLayoutPa);

			LinearLayout phoneContainer = (LinearLayout) v
					.findViewById(R.id.imprint_element_phone_container);
			LinearLayout.LayoutParams phoneLayoutPa = (LinearLayout.LayoutParams) phoneContainer
					.getLayoutParams();

			// Cleared for the same reason as the extra lines: convertView may still hold the phone
			// rows of another element.
			phoneContainer.removeAllViews();
			final ArrayList<String> phoneNumberList = cImprintElement.getPhoneList();
			if (phoneNumberList != null && phoneNumberList.size() > 0) {
				for (int m = 0; m < phoneNumberList.size(); m++) {
					final View phone_view = mInflater.inflate(
							R.layout.phone_element_row, null);

					TextView phoneTagView = (TextView) phone_view.findViewById(R.id.phone_tag_textview);
					phoneTagView.setTypeface((MyGlobalApp.mOpenSanstf));
					// The tag list is read with the same index as the phone list, so it has to
					// hold at least as many entries as there are phone numbers.
					String phone_tag = (String) cImprintElement.getPhoneTagList().get(
							m);
					phoneTagView.setText(phone_tag);

					TextView textView = (TextView) phone_view
							.findViewById(R.id.phone_number_textview);

					textView.setTypeface((MyGlobalApp.mOpenSansBoldtf));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					textView.setGravity(Gravity.RIGHT);

					final String fPhoneNumber = phoneNumberList.get(m);
					textView.setText(fPhoneNumber);

					// Fax numbers are drawn grey and get no click listener, so tapping them never
					// starts a call.
					if (phone_tag != null && phone_tag.equalsIgnoreCase("Fax")) {
						textView.setTextColor(Color.parseColor("#333333"));
					} else {
						if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
							// This compares the raw profile level, not the clamped imprintLevel,
							// and only levels 1 and 2 use the colour table.
							if (myImprint.getProfileLevel() == 1 || myImprint
									.getProfileLevel() == 2)
								textView.setTextColor(phone_text_colors[imprintLevel]);
							else
								textView.setTextColor(Color.BLUE);
						} else {
							textView.setTextColor(Color.BLUE);
						}
						textView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {

									if (mEnableGoogleAnalytics)
										mTracker.send(new HitBuilders.EventBuilder()
												.setCategory("Phone Call")
												.setAction("Click")
												.setLabel(fPhoneNumber)
												.build());
									if (MyGlobalApp.PUB_ID == 1015 && MyGlobalApp.APP_ID == 16) {
										if (!isFinishing()) {
											final AlertDialog alertDialog = new AlertDialog.Builder(
													ProfileActivity.this).create();
											alertDialog.setTitle("Do you want to call ?");
											alertDialog.setMessage(fPhoneNumber);

											View view = getLayoutInflater().inflate(
													R.layout.phone_option, null);
											Button buttonLocal = (Button) view
													.findViewById(R.id.phone_call_local);
											buttonLocal
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															try {

																// Keeps only letters and digits, so "(555) 123-4567"
																// becomes "5551234567".
																String encodedPhoneNumber = fPhoneNumber
																		.replaceAll("[^a-zA-Z0-9]",
																				"");
																// When the cleaned number has exactly 10 characters
																// and starts with the country code, the code is cut
																// off. With a code of "1", "1555123456" becomes
																// "555123456".
																if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null
																		&& MyGlobalApp.SETTING_CALL_COUNTRY_CODE
																		.length() > 0
																		&& encodedPhoneNumber
																		.length() == 10
																		&& encodedPhoneNumber
																		.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE))
																	encodedPhoneNumber = encodedPhoneNumber
																			.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE
																					.length());

																if (MyGlobalApp.mLorbelixTrackDomain != null
																		&& MyGlobalApp.mLorbelixTrackDomain
																		.length() > 0) {
																	LorbelixTracker tracker = Lorbelix
																			.getInstance(
																					ProfileActivity.this)
																			.getTracker(
																					MyGlobalApp.mLorbelixTrackDomain);
																	LorbelixEvent event = new LorbelixEvent(
																			"phonecall");
																	event.setEventProperty(
																			"view",
																			"ProfileActivity");
																	event.setEventProperty(
																			"title",
																			cImprintElement
																					.getName());
																	event.setEventProperty(
																			"domain",
																			"sampledirectory.example");
																	event.setEventProperty(
																			"version",
																			"android");
																	event.setEventProperty(
																			"number",
																			encodedPhoneNumber);
																	tracker.trackEvent(event);
																}
																// Request code 3456 is shared by the local and the
																// international call buttons.
																startActivityForResult(
																		Intent.parseUri("tel:"
																				+ encodedPhoneNumber,
																				0), 3456);
																// Action "8" logs the number as it was shown, not
																// the cleaned one.
																LogEvent.log(
																		MyGlobalApp.SearchServerURL,
																		MyGlobalApp.DomainDeviceID,
																		myImprint.getSectionID(),
																		7,
																		"8",
																		Integer.toString(myImprint
																				.getImprintID()),
																		fPhoneNumber);
																alertDialog.dismiss();
															} catch (Exception e) {
															}
														}
													});
											Button buttonInternational = (Button) view
													.findViewById(R.id.phone_call_international);
											buttonInternational
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															try {
																// Unlike the local button, this one never strips the
																// country code; the international prefix is put in
																// front of the full cleaned number.
																String encodedPhoneNumber = fPhoneNumber
																		.replaceAll("[^a-zA-Z0-9]",
																				"");

																if (MyGlobalApp.mLorbelixTrackDomain != null
																		&& MyGlobalApp.mLorbelixTrackDomain
																		.length() > 0) {
																	LorbelixTracker tracker = Lorbelix
																			.getInstance(
																					ProfileActivity.this)
																			.getTracker(
																					MyGlobalApp.mLorbelixTrackDomain);
																	LorbelixEvent event = new LorbelixEvent(
																			"phonecall");
																	event.setEventProperty(
																			"view",
																			"ProfileActivity");
																	event.setEventProperty(
																			"title",
																			cImprintElement
																					.getName());
																	event.setEventProperty(
																			"domain",
																			"sampledirectory.example");
																	event.setEventProperty(
																			"version",
																			"android");
																	event.setEventProperty(
																			"number",
																			encodedPhoneNumber);
																	tracker.trackEvent(event);
																}

																String callURL = String
																		.format("tel:%s%s",
																				MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX,
																				encodedPhoneNumber);
																startActivityForResult(
																		Intent.parseUri(callURL, 0),
																		3456);
																LogEvent.log(
																		MyGlobalApp.SearchServerURL,
																		MyGlobalApp.DomainDeviceID,
																		myImprint.getSectionID(),
																		7,
																		"8",
																		Integer.toString(myImprint
																				.getImprintID()),
																		fPhoneNumber);
																alertDialog.dismiss();
															} catch (Exception e) {
															}
														}
													});

											Button buttonCancel = (Button) view
													.findViewById(R.id.phone_call_cancel);
											buttonCancel
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															try {
																alertDialog.dismiss();
															} catch (Exception e) {
															}
														}
													});
											alertDialog.setView(view);
											alertDialog.show();
										}
									} else {
										String encodedPhoneNumber = fPhoneNumber
												.replaceAll("[^a-zA-Z0-9]", "");
										// For a 10-character number a leading 1 is added, so
										// "5551234567" becomes "15551234567". PUB_ID 1015 with
										// APP_ID 2, 5 or 18 does not get this.
										if (!(1015 == MyGlobalApp.PUB_ID && (MyGlobalApp.APP_ID == 5 || MyGlobalApp
												.APP_ID == 2 || MyGlobalApp.APP_ID == 18))
												&& encodedPhoneNumber.length() == 10)
											encodedPhoneNumber = String.format("1%s",
													encodedPhoneNumber);

										if (MyGlobalApp.mLorbelixTrackDomain != null
												&& MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
											LorbelixTracker tracker = Lorbelix.getInstance(
													ProfileActivity.this).getTracker(
													MyGlobalApp.mLorbelixTrackDomain);
											LorbelixEvent event = new LorbelixEvent("phonecall");
											event.setEventProperty("view", "ProfileActivity");
											event.setEventProperty("title",
													cImprintElement.getName());
											event.setEventProperty("domain", "sampledirectory.example");
											event.setEventProperty("version", "android");
											event.setEventProperty("number", encodedPhoneNumber);
											tracker.trackEvent(event);
										}
										String telphoneURL;
										// The length test runs after the 1 may have been added, so
										// any number that had 10 characters now passes and gets
										// the international prefix.
										if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL
												&& encodedPhoneNumber.length() >= 10)
											telphoneURL = String.format("tel:%s%s",
													MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX,
													encodedPhoneNumber);
										else
											telphoneURL = String
													.format("tel:%s", encodedPhoneNumber);

										// This call path uses startActivity instead of
										// startActivityForResult, unlike the dialog buttons.
										startActivity(Intent.parseUri(telphoneURL, 0));
										LogEvent.log(MyGlobalApp.SearchServerURL,
												MyGlobalApp.DomainDeviceID,
												myImprint.getSectionID(), 7, "8",
												Integer.toString(myImprint.getImprintID()),
												fPhoneNumber);
									}
								} catch (Exception e) {

								}
							}
						});
					}
					phoneContainer.addView(phone_view);

					// For PUB_ID 1028, every phone number gets its own "Report incorrect number"
					// link, added right under it.
					if (1028 == MyGlobalApp.PUB_ID) {

						final String emailSubject = String.format(
								"Report incorrect number: %s",
								phoneNumberList.get(m));
						final String bodyText = String.format(
								"Business Name: %s \nIncorrect number: %s",
								cImprintElement.getName(), phoneNumberList.get(m));

						TextView nonValidphoneNumberBtn = new TextView(
								ProfileActivity.this);

						nonValidphoneNumberBtn
								.setTypeface((MyGlobalApp.mOpenSanstf));
						nonValidphoneNumberBtn.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, 12);
						nonValidphoneNumberBtn.setGravity(Gravity.RIGHT);
						nonValidphoneNumberBtn
								.setText("Report incorrect number");

						nonValidphoneNumberBtn.setTextColor(Color.BLUE);

						nonValidphoneNumberBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								if (mEnableGoogleAnalytics)
									mTracker.send(new HitBuilders.EventBuilder()
											.setCategory("Button Category")
											.setAction("click")
											.setLabel("Report Incorrect Listing")
											.build());

								Intent sendIntent = new Intent(
										android.content.Intent.ACTION_SEND);
								sendIntent
										.putExtra(
												android.content.Intent.EXTRA_EMAIL,
												new String[] { MyGlobalApp.SETTING_CONTACT_EMAIL });

								sendIntent.putExtra(
										android.content.Intent.EXTRA_SUBJECT,
										emailSubject);

								sendIntent.setType("text/html");
								sendIntent.putExtra(
										android.content.Intent.EXTRA_TEXT,
										bodyText);
								// The body is also put under "sms_body", so messaging apps offered
								// by the chooser can fill in the same text.
								sendIntent.putExtra("sms_body", bodyText);

								startActivity(Intent.createChooser(
										sendIntent,
										ProfileActivity.this.getApplicationContext()
												.getString(R.string.emailSend)));

								LogEvent.log(MyGlobalApp.SearchServerURL,
										MyGlobalApp.DomainDeviceID,
										myImprint.getSectionID(), 7,
										"15",
										Integer.toString(myImprint
												.getImprintID()),
										MyGlobalApp.SETTING_CONTACT_EMAIL);
							}
						});
						phoneContainer.addView(nonValidphoneNumberBtn);
					}
				}

				// These are LinearLayout params, and the WRAP_CONTENT value is the same whichever
				// LayoutParams class supplies it.
				phoneLayoutPa.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			} else {
				phoneLayoutPa.height = 0;
				// An empty phone list also drops the left margin, so the container takes up no
				// space at all.
				phoneLayoutPa.leftMargin = 0;
			}
			phoneContainer.setLayoutParams(phoneLayoutPa);

			phoneContainer.setOnTouchListener(ProfileActivity.this);
			// Touch handlers read the tag "p" plus the position to learn which row sent the event.
			phoneContainer.setTag(R.id.tag_touch, "p" + position);

			ImageView imprintElement_annotation_button = (ImageView) v
					.findViewById(R.id.imprintelement_annotation_button);
			imprintElement_annotation_button.setOnTouchListener(ProfileActivity.this);
			imprintElement_annotation_button.setTag(R.id.tag_touch, "p"
					+ position);

			ViewGroup.LayoutParams annotationPa = imprintElement_annotation_button
					.getLayoutParams();
			int geoIndex = cImprintElement.getGeoLocationIndex();
			if (geoIndex < 0) {
				annotationPa.width = 0;
				annotationPa.height = 0;
			} else {
				annotationPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				annotationPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				// Marker letters wrap after z, so index 26 shows "a" again and index 27 shows "b";
				// only indexes from 0 to 25 map straight to a drawable.
				if (geoIndex > 25)
					geoIndex = geoIndex % 26;
				// Marker letter a..z picks the matching drawable
				char markerChar = (char) (97 + (geoIndex));
				try {
					String resourceImageID = String.format("noarrow_%c",
							markerChar);
					int markResourceID = ProfileActivity.this.getResources()
							.getIdentifier(resourceImageID, "drawable",
									ProfileActivity.this.getPackageName());
					imprintElement_annotation_button
							.setImageBitmap(BitmapManager.decodeResource(
									ProfileActivity.this.getResources(),
									markResourceID));
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}
				imprintElement_annotation_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
					}
				});
			}
			imprintElement_annotation_button.setLayoutParams(annotationPa);
			if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
				TextView mPhoneIndicator = (TextView) v
						.findViewById(R.id.imprintelement_phone_indicator_view);
				TextView mAddressIndicator = (TextView) v
						.findViewById(R.id.imprintelement_address_indicator_view);
				TextView mWebIndicator = (TextView) v
						.findViewById(R.id.imprintelement_website_indicator_view);
				TextView mEmailIndicator = (TextView) v
						.findViewById(R.id.imprintelement_email_indicator_view);
				TextView mFacebookIndicator = (TextView) v
						.findViewById(R.id.imprintelement_facebook_indicator_view);

				mPhoneIndicator.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				mAddressIndicator.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				mWebIndicator.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				mEmailIndicator.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				mFacebookIndicator.setTypeface(MyGlobalApp.mOpenSansBoldtf);
			}

			LinearLayout addresslayout = (LinearLayout) v
					.findViewById(R.id.imprint_element_address_layout);
			addresslayout.setOnTouchListener(ProfileActivity.this);
			addresslayout.setTag(R.id.tag_touch, "p" + position);
			boolean isGeoLocation = false;
			// A distance of -1 or less together with a missing street or city means the address is
			// not clickable. A listener left over from a recycled row is not removed here.
			if (cImprintElement.getDistance() > -1
					|| (cImprintElement.getStreet() != null
							&& cImprintElement.getStreet().length() > 0
							&& cImprintElement.getCityStateZip() != null && cImprintElement
							.getCityStateZip().length() > 0)) {
				isGeoLocation = true;
			}
			if (isGeoLocation) {
				addresslayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String elementAddress = cImprintElement.getStreet();
						if (elementAddress == null)
							elementAddress = "";

						String cityAddress = cImprintElement.getCityStateZip();

						// If the street is blank, only the city/state/zip is used; if that is null
						// too, the address ends up as "".
						if (elementAddress.trim().length() == 0) {
							elementAddress = cityAddress;
							if (elementAddress == null)
								elementAddress = "";
						} else {
							elementAddress = elementAddress.trim();

							// Drops one trailing comma, so "12 Main St," and "City" join as "12
							// Main St, City" with no doubled comma.
							if (elementAddress.contains(",")) {
								int lastComma = elementAddress.lastIndexOf(",");
								if (lastComma == (elementAddress.length() - 1)) {
									elementAddress = elementAddress.substring(
											0, lastComma);
								}
							}

							if (cityAddress != null && cityAddress.length() > 0) {
								elementAddress = elementAddress + ", "
										+ cityAddress;
							}
						}

						String homeAllAddress = MyGlobalApp.mDefaultHomeLocationString;

						if (MyGlobalApp.mDefaultStreetLocationString != null)
							homeAllAddress = MyGlobalApp.mDefaultStreetLocationString
									+ ", " + homeAllAddress;

						try {
							// The result of this call is thrown away; homeAllAddress is never used
							// in the URL.
							URLEncoder.encode(
									homeAllAddress, MyGlobalApp.ENCODING_CHARSET)
									.replaceAll("\\+", "%20");
							// URLEncoder writes spaces as "+", and they are changed to "%20" for
							// the maps URL. If encoding fails, the address stays unencoded.
							elementAddress = URLEncoder.encode(elementAddress,
									MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
						} catch (Exception e) {

						}

						// The E6 values are microdegrees, so 43651070 / 1e6 gives 43.651070.
						// Locale.US makes sure the decimal separator is a dot.
						String latLongSrcConstraints = String.format(Locale.US,
								"@%f,%f", MyGlobalApp.mDefaultHomeLocationLatitudeE6
										/ 1000000.0,
								MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1000000.0);
						String webUrl = String
								.format(
										Locale.getDefault(),
										"http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d",
										latLongSrcConstraints, elementAddress);

						// When the element has coordinates, they are appended after the address as
						// "@lat,lng".
						if (!Double.isNaN(cImprintElement.getLat())
								&& !Double.isNaN(cImprintElement.getLng())) {
							String latLongDestConstraints = String.format(
									Locale.US, "@%f,%f",
									cImprintElement.getLat(),
									cImprintElement.getLng());
							webUrl = String
									.format(Locale.getDefault(),
											"http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d",
											latLongSrcConstraints, elementAddress,
											latLongDestConstraints);
						}
						Log.e("WebcURL", webUrl);

						if (MyGlobalApp.mShowGoogleDirectionInside) {
							ImprintAccessory bImprintAccessory = new ImprintAccessory(
									"Online", "Driving Directions",
									0, "profile_web", "profile_option_bg",
									webUrl);
							Intent intent = new Intent(ProfileActivity.this,
									ImprintWebsiteViewActivity.class);
							Bundle bbi = bImprintAccessory.toBundle();
							bbi.putStringArrayList("WebFileURLList", null);
							intent.putExtras(bbi);
							startActivity(intent);
						} else {
							try {
								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(webUrl));
								intent.setClassName(
										"com.google.android.apps.maps",
										"com.google.android.maps.MapsActivity");
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
								if (!isFinishing()) {
									AlertDialog alertDialog = new AlertDialog.Builder(
											ProfileActivity.this,
											AlertDialog.THEME_HOLO_LIGHT)
											.create();
									alertDialog.setMessage("Google Maps is missing and you have to install it.");
									alertDialog.setButton(
											DialogInterface.BUTTON_POSITIVE,
											"OK", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
									alertDialog.show();

									// The message and title views are looked up only after show(),
									// because before that the dialog has not built its views.
									TextView lTextView = (TextView) alertDialog
											.findViewById(android.R.id.message);
									if (lTextView != null) {
										lTextView
												.setGravity(android.view.Gravity.CENTER);
										FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) lTextView
												.getLayoutParams();
										lp.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
										lTextView.setLayoutParams(lp);
									}

									lTextView = (TextView) alertDialog
											.findViewById(getApplicationContext()
											.getResources()
											.getIdentifier(
															"alertTitle",
															"id",
															"android"));
									if (lTextView != null)
										lTextView
												.setGravity(android.view.Gravity.CENTER);
								}
							}
						}
						// The log gets the address with "%20" turned back into spaces. Other
						// percent escapes stay as they are.
						LogEvent.log(MyGlobalApp.SearchServerURL,
								MyGlobalApp.DomainDeviceID,
								myImprint.getSectionID(), 7,
								"3",
								Integer.toString(myImprint.getImprintID()),
								elementAddress.replace("%20", " "));
					}
				});
			}
			TextView streetView = (TextView) v
					.findViewById(R.id.imprint_element_street);
			if (1020 == MyGlobalApp.PUB_ID || getPackageName().equalsIgnoreCase("com.essentialgay.www")) {
				streetView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
			} else {
				streetView.setTypeface((MyGlobalApp.mOpenSanstf));
			}
			streetView
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

			String streetAddress = cImprintElement.getStreet();
			ViewGroup.LayoutParams streetPa = streetView
					.getLayoutParams();
			if (streetAddress != null && streetAddress.length() > 0) {
				streetView.setText(streetAddress);
				streetPa.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			} else {
				streetPa.height = 0;
			}
			streetView.setLayoutParams(streetPa);

			String cityAddress = cImprintElement.getCityStateZip();

			TextView cityView = (TextView) v
					.findViewById(R.id.imprint_element_city);
			if (1020 == MyGlobalApp.PUB_ID || getPackageName().equalsIgnoreCase("com.essentialgay.www")) {
				cityView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
			} else {
				cityView.setTypeface((MyGlobalApp.mOpenSanstf));
			}
			cityView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					14);

			if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
				try {
					streetView.setTextColor(address_text_colors[imprintLevel]);
					cityView.setTextColor(address_text_colors[imprintLevel]);
				} catch (Exception e) {

				}
			}

			ViewGroup.LayoutParams cityPa = cityView
					.getLayoutParams();
			if (cityAddress != null && cityAddress.length() > 0) {
				cityView.setText(cityAddress);
				cityPa.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			} else {
				cityPa.height = 0;
			}
			cityView.setLayoutParams(cityPa);

			if (position == 0 && getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
				LinearLayout mWebsiteContainer = (LinearLayout) v
						.findViewById(R.id.imprintelement_website_container);
				LinearLayout mEmailContainer = (LinearLayout) v
						.findViewById(R.id.imprintelement_email_container);
				LinearLayout mFaceBookContainer = (LinearLayout) v
						.findViewById(R.id.imprintelement_facebook_container);

				TextView mWebsiteTextView = (TextView) v
						.findViewById(R.id.imprint_website_textview);
				mWebsiteTextView.setTypeface((MyGlobalApp.mOpenSanstf));
				mWebsiteTextView
						.setTextColor(address_text_colors[imprintLevel]);

				TextView mEmailTextView = (TextView) v
						.findViewById(R.id.imprint_email_textview);
				mEmailTextView.setTypeface((MyGlobalApp.mOpenSanstf));
				mEmailTextView
						.setTextColor(address_text_colors[imprintLevel]);

				TextView mFacebookTextView = (TextView) v
						.findViewById(R.id.imprint_facebook_textview);
				mFacebookTextView.setTypeface((MyGlobalApp.mOpenSanstf));
				mFacebookTextView
						.setTextColor(address_text_colors[imprintLevel]);

				String imprintWebUrl = myImprint.getWebSiteUrl();
				if (imprintWebUrl != null && imprintWebUrl.length() > 0) {
					mWebsiteContainer.setVisibility(View.VISIBLE);
					mWebsiteTextView.setText(imprintWebUrl);
					mWebsiteTextView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Show Website

									ImprintAccessory bImprintAccessory = new ImprintAccessory(
											"Online", myImprint
											.getWebSiteUrl(), 0,
											"profile_web",
											"profile_option_bg", myImprint
											.getWebSiteUrl());
									Intent intent = new Intent(
											ProfileActivity.this,
											ImprintWebsiteViewActivity.class);
									Bundle bbi = bImprintAccessory.toBundle();
									bbi.putStringArrayList("WebFileURLList",
											null);
									intent.putExtras(bbi);
									startActivity(intent);

									LogEvent.log(
											MyGlobalApp.SearchServerURL,
											MyGlobalApp.DomainDeviceID,
											myImprint.getSectionID(),
											7,
											"16",
											Integer.toString(myImprint
													.getImprintID()),
											myImprint.getWebSiteUrl());
								}
							});
				} else
					mWebsiteContainer.setVisibility(View.GONE);

				String imprintEmailAddress = myImprint.getEmailAddress();
				if (imprintEmailAddress != null
						&& imprintEmailAddress.length() > 0) {
					mEmailContainer.setVisibility(View.VISIBLE);
					mEmailTextView.setText(imprintEmailAddress);

					mEmailTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Show Email
							Intent sendIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							sendIntent
									.putExtra(
											android.content.Intent.EXTRA_EMAIL,
											new String[] { myImprint
													.getEmailAddress() });
							sendIntent
									.putExtra(
											android.content.Intent.EXTRA_SUBJECT,
											ProfileActivity.this
													.getApplicationContext()
													.getString(
															R.string.emailDefaultSubject));
							String sentFromString;

							if (getPackageName().equalsIgnoreCase("com.essentialgay.www")) {
								sentFromString = "\n\n\n\n\nSent from sampledirectory.example\nLook For Special Offers\n\n\n\n\nPlease Review Our Company at samplelistings.example";
							}else {

								sentFromString = String
										.format("\n\n\n\n\nSent from %s Mobile App",
												ProfileActivity.this
														.getApplicationContext()
														.getString(
																R.string.app_pub_name));
							}
							sendIntent
									.putExtra(
											android.content.Intent.EXTRA_TEXT,
											sentFromString);
							sendIntent.setType("text/html");
							startActivity(Intent
									.createChooser(
											sendIntent,
											ProfileActivity.this
													.getApplicationContext()
													.getString(
															R.string.emailSend)));
							LogEvent.log(
									MyGlobalApp.SearchServerURL,
									MyGlobalApp.DomainDeviceID,
									myImprint.getSectionID(),
									7,
									"15",
									Integer.toString(myImprint
											.getImprintID()),
									myImprint.getEmailAddress());
						}
					});
				} else
					mEmailContainer.setVisibility(View.GONE);

				if (myImprint.getFacebookURL() != null
						&& myImprint.getFacebookURL().length() > 0) {
					mFaceBookContainer.setVisibility(View.VISIBLE);
					mFacebookTextView.setText(myImprint.getFacebookURL());
					mFacebookTextView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Show FaceBook Page

									ImprintAccessory bImprintAccessory = new ImprintAccessory(
											"Online", myImprint
											.getName(), 0, "profile_web",
											"profile_option_bg", myImprint
											.getFacebookURL());
									Intent intent = new Intent(
											ProfileActivity.this,
											ImprintWebsiteViewActivity.class);
									Bundle bbi = bImprintAccessory.toBundle();
									bbi.putStringArrayList("WebFileURLList",
											null);
									intent.putExtras(bbi);
									startActivity(intent);

									LogEvent.log(
											MyGlobalApp.SearchServerURL,
											MyGlobalApp.DomainDeviceID,
											myImprint.getSectionID(),
											7,
											"140",
											Integer.toString(myImprint
													.getImprintID()),
											myImprint.getFacebookURL());
								}
							});
				} else
					mFaceBookContainer.setVisibility(View.GONE);
			}

			// Add Contact

			if (!getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
				ImageView contactimageView = (ImageView) v
						.findViewById(R.id.imprintelement_add_contact);

				contactimageView.setVisibility(View.VISIBLE);

				contactimageView.setOnTouchListener(ProfileActivity.this);
				contactimageView.setTag(R.id.tag_touch, "p" + position);

				contactimageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The element is kept so it can be used after the user answers the
						// permission request with code 45.
						mTempImprintElement = cImprintElement;

						int permissionCheck = ContextCompat.checkSelfPermission(ProfileActivity.this,
								Manifest.permission.WRITE_CONTACTS);
						if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
							createContactEntry(cImprintElement);
						} else {
							// Both branches ask for the permission the same way, so no rationale
							// is ever shown.
							if (!ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this,
									Manifest.permission.WRITE_CONTACTS)) {
								ActivityCompat.requestPermissions(ProfileActivity.this,
										new String[]{Manifest.permission.WRITE_CONTACTS},
										45);
							} else {
								ActivityCompat.requestPermissions(ProfileActivity.this,
										new String[]{Manifest.permission.WRITE_CONTACTS},
										45);
							}
						}
					}
				});

				boolean showNavDirections = false;
				// This reads the outer currentImprintElementList, not mItems, so both lists have
				// to hold the same rows at the same positions.
				if (currentImprintElementList.size() > 0 && currentImprintElementList
						.get(position).getGeoLocationIndex() > -1)
					showNavDirections = true;

				// Navigation Button
				ImageView navigationimageView = (ImageView) v
						.findViewById(R.id.imprintelement_navigation);

				// This flag is overwritten on every row from the current location setting. When
				// location is off, the navigation button and the driving-directions button are
				// both hidden.
				if (!IP_Methods.isLocationEnabled(ProfileActivity.this)) {
					MyGlobalApp.mHasShownNoLocationAlert = true;
				} else {
					MyGlobalApp.mHasShownNoLocationAlert = false;
				}

				if (MyGlobalApp.mHasShownNoLocationAlert) {
					navigationimageView.setVisibility(View.GONE);
				} else {
					if (showNavDirections)
						navigationimageView.setVisibility(View.VISIBLE);
					else
						navigationimageView.setVisibility(View.GONE);

					if (MyGlobalApp.SETTING_ENABLE_NAVIGATION_BUTTON) {
						navigationimageView
								.setOnTouchListener(ProfileActivity.this);
						navigationimageView.setTag(R.id.tag_touch, "p"
								+ position);
						navigationimageView
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										String elementAddress = null;
										// Coordinates are used only when neither is NaN or 0;
										// otherwise the query falls back to the encoded street and
										// city text.
										if (!Double.isNaN(cImprintElement
												.getLat())
												&& !Double
												.isNaN(cImprintElement
														.getLng()) && cImprintElement.getLat() != 0 && cImprintElement.getLng() != 0) {
											elementAddress = String.format(
													Locale.US, "%f,%f",
													cImprintElement.getLat(),
													cImprintElement.getLng());
										} else {
											elementAddress = cImprintElement
													.getStreet();
											if (elementAddress == null)
												elementAddress = "";

											String cityAddress = cImprintElement
													.getCityStateZip();

											if (elementAddress.trim().length() == 0) {
												elementAddress = cityAddress;
												if (elementAddress == null)
													elementAddress = "";
											} else {
												elementAddress = elementAddress
														.trim();

												if (elementAddress
														.contains(",")) {
													int lastComma = elementAddress
															.lastIndexOf(",");
													if (lastComma == (elementAddress
															.length() - 1)) {
														elementAddress = elementAddress
																.substring(
																		0,
																		lastComma);
													}
												}

												if (cityAddress != null
														&& cityAddress.length() > 0) {
													elementAddress = elementAddress
															+ ", "
															+ cityAddress;
												}
											}
											try {
												elementAddress = URLEncoder
														.encode(elementAddress,
																MyGlobalApp.ENCODING_CHARSET)
														.replaceAll("\\+",
																"%20");
											} catch (Exception e) {

											}
										}

										String homeAllAddress = MyGlobalApp.mDefaultHomeLocationString;

										if (MyGlobalApp.mDefaultStreetLocationString != null)
											homeAllAddress = MyGlobalApp.mDefaultStreetLocationString
													+ ", " + homeAllAddress;

										try {
											// Like the other handlers, the encoded home address is
											// thrown away here.
											URLEncoder
													.encode(homeAllAddress,
															MyGlobalApp.ENCODING_CHARSET)
													.replaceAll("\\+", "%20");
										} catch (Exception e) {

										}

										Intent intent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(String
														.format("google.navigation:q=%s",
																elementAddress)));
										startActivity(intent);
										LogEvent.log(
												MyGlobalApp.SearchServerURL,
												MyGlobalApp.DomainDeviceID,
												myImprint.getSectionID(),
												7,
												"3",
												Integer.toString(myImprint
														.getImprintID()),
												elementAddress.replace("%20",
														" "));
									}
								});
					} else
						navigationimageView.setVisibility(View.GONE);
				}

				ImageView drivingimageView = (ImageView) v
						.findViewById(R.id.imprintelement_drivingdirections);
				// These PUB_IDs never show driving directions, and neither does a device with
				// location turned off.
				if (1030 == MyGlobalApp.PUB_ID || 3 == MyGlobalApp.PUB_ID || 1020 == MyGlobalApp.PUB_ID || MyGlobalApp.mHasShownNoLocationAlert) {
					drivingimageView.setVisibility(View.GONE);
				} else {
					if (showNavDirections)
						drivingimageView.setVisibility(View.VISIBLE);
					else
						drivingimageView.setVisibility(View.GONE);

					drivingimageView.setOnTouchListener(ProfileActivity.this);
					drivingimageView.setTag(R.id.tag_touch, "p" + position);

					drivingimageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String elementAddress = cImprintElement.getStreet();
							if (elementAddress == null)
								elementAddress = "";

							String cityAddress = cImprintElement
									.getCityStateZip();

							if (elementAddress.trim().length() == 0) {
								elementAddress = cityAddress;
								if (elementAddress == null)
									elementAddress = "";
							} else {
								elementAddress = elementAddress.trim();

								if (elementAddress.contains(",")) {
									int lastComma = elementAddress
											.lastIndexOf(",");
									if (lastComma == (elementAddress.length() - 1)) {
										elementAddress = elementAddress
												.substring(0, lastComma);
									}
								}

								if (cityAddress != null
										&& cityAddress.length() > 0) {
									elementAddress = elementAddress + ", "
											+ cityAddress;
								}
							}

							String homeAllAddress = MyGlobalApp.mDefaultHomeLocationString;

							if (MyGlobalApp.mDefaultStreetLocationString != null)
								homeAllAddress = MyGlobalApp.mDefaultStreetLocationString
										+ ", " + homeAllAddress;

							try {
								URLEncoder.encode(
										homeAllAddress, MyGlobalApp.ENCODING_CHARSET)
										.replaceAll("\\+", "%20");
								elementAddress = URLEncoder.encode(
										elementAddress, MyGlobalApp.ENCODING_CHARSET)
										.replaceAll("\\+", "%20");
							} catch (Exception e) {

							}

							String latLongSrcConstraints = String.format(
									Locale.US, "@%f,%f",
									MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1000000.0,
									MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1000000.0);
							String webUrl = String
									.format(Locale.getDefault(),
											"http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d",
											latLongSrcConstraints,
											elementAddress);

							if (!Double.isNaN(cImprintElement.getLat())
									&& !Double.isNaN(cImprintElement.getLng())) {
								String latLongDestConstraints = String.format(
										Locale.US, "@%f,%f",
										cImprintElement.getLat(),
										cImprintElement.getLng());
								webUrl = String
										.format(Locale.getDefault(),
												"http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d",
												latLongSrcConstraints,
												elementAddress,
												latLongDestConstraints);
							}
							Log.e("WebcURL", webUrl);

							if (MyGlobalApp.mShowGoogleDirectionInside) {
								ImprintAccessory bImprintAccessory = new ImprintAccessory(
										"Online",
										"Driving Directions", 0,
										"profile_web", "profile_option_bg",
										webUrl);
								Intent intent = new Intent(
										ProfileActivity.this,
										ImprintWebsiteViewActivity.class);
								Bundle bbi = bImprintAccessory.toBundle();
								bbi.putStringArrayList("WebFileURLList", null);
								intent.putExtras(bbi);
								startActivity(intent);
							} else {
								try {
									Intent intent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse(webUrl));
									intent.setClassName(
											"com.google.android.apps.maps",
											"com.google.android.maps.MapsActivity");
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
									if (!isFinishing()) {
										AlertDialog alertDialog = new AlertDialog.Builder(
												ProfileActivity.this,
												AlertDialog.THEME_HOLO_LIGHT)
												.create();
										alertDialog.setMessage("Google Maps is missing and you have to install it.");
										alertDialog.setButton(
												DialogInterface.BUTTON_POSITIVE,
												"OK",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
										alertDialog.show();

										TextView lTextView = (TextView) alertDialog
												.findViewById(android.R.id.message);
										if (lTextView != null) {
											lTextView
													.setGravity(android.view.Gravity.CENTER);
											FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) lTextView
													.getLayoutParams();
											lp.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
											lTextView.setLayoutParams(lp);
										}

										lTextView = (TextView) alertDialog
												.findViewById(getApplicationContext()
												.getResources().getIdentifier(
																"alertTitle",
																"id",
																"android"));
										if (lTextView != null)
											lTextView
													.setGravity(android.view.Gravity.CENTER);
									}
								}
							}
							LogEvent.log(MyGlobalApp.SearchServerURL,
									MyGlobalApp.DomainDeviceID,
									myImprint.getSectionID(), 7, "3",
									Integer.toString(myImprint.getImprintID()),
									elementAddress.replace("%20", " "));
						}
					});
				}
				// Share Button

				ImageView shareimageView = (ImageView) v
						.findViewById(R.id.imprintelement_share);

				shareimageView.setVisibility(View.VISIBLE);

				shareimageView.setOnTouchListener(ProfileActivity.this);
				shareimageView.setTag(R.id.tag_touch, "p" + position);

				shareimageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						mImprintElement = cImprintElement;

						// Without advertisement images, the share task runs at once with no
						// download.
						if (myImprint.getADImageList() != null
								&& myImprint.getADImageList().size() > 0) {
							ImprintAccessory bImprintAccessory = new ImprintAccessory();
							// If no title matches, the last accessory in the list is used. If the
							// list is empty, a blank accessory is used.
							for (int i = 0; i < mAccessoryList.size(); i++) {
								bImprintAccessory = (ImprintAccessory) mAccessoryList
										.get(i);
								if (bImprintAccessory
										.getTitle()
										.equalsIgnoreCase(
												getApplicationContext()
														.getString(
																R.string.Advertisement))) {
									break;
								}
							}

							// This is stored in a field because the download thread and
							// mSendingEmailUpdateTask read it later.
							mImprintAccessory = bImprintAccessory;

							int permissionCheck = ContextCompat.checkSelfPermission(ProfileActivity.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE);
							if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
								if (mImprintAccessory.getBitmap() == null) {
									mProgressbar.setVisibility(View.VISIBLE);
									// The download runs off the UI thread, and its result is
									// handed back through mAppDataHandler.
									new Thread() {
										public void run() {
											try {
												String finalImageFileName;
												String finalImageUrl;
												String finalImageUrl2;
												// Download the advertisement image
												if (myImprint.getADImageList()
														.size() == 2) {
													finalImageUrl = URLDecoder
															.decode((String) myImprint
																	.getADImageList()
																	.get(0),
																	MyGlobalApp.ENCODING_CHARSET);
													finalImageUrl2 = URLDecoder
															.decode((String) myImprint
																	.getADImageList()
																	.get(1),
																	MyGlobalApp.ENCODING_CHARSET);
													finalImageFileName = "advertisement.png";
													if (finalImageUrl
															.toLowerCase(
																	Locale.getDefault())
															.endsWith(".jpg"))
														finalImageFileName = "advertisement.jpg";
													mImprintAccessory
															.setPhysicalPath(MyGlobalApp.mFilePhysicalDir
																	+ "/"
																	+ finalImageFileName);
													Bitmap bitmap = ImprintAccessory
															.DownloadImage(
																	finalImageUrl,
																	finalImageUrl2,
																	finalImageFileName,
																	MyGlobalApp.mFilePhysicalDir);

													mImprintAccessory
															.setBitmap(bitmap);
												} else {
													for (int i = 0; i < myImprint
															.getADImageList()
															.size(); i++) {
														finalImageUrl = URLDecoder
																.decode((String) myImprint
																		.getADImageList()
																		.get(i),
																		MyGlobalApp.ENCODING_CHARSET);
														// lastIndexOf returns -1 when there is no "/", so
														// this start is never below 0 and the check after it
														// never fires.
														int nameStartIndex = finalImageUrl
																.lastIndexOf("/") + 1;
														if (nameStartIndex < 0)
															nameStartIndex = 0;
														finalImageFileName = finalImageUrl
																.substring(nameStartIndex);
														Bitmap bitmap = ImprintAccessory
																.DownloadImage((String) myImprint
																				.getADImageList()
																				.get(i),
																		finalImageFileName,
																		MyGlobalApp.mFilePhysicalDir);
														// Each pass replaces the bitmap, so only the last
														// image in the list is kept.
														mImprintAccessory
																.setBitmap(bitmap);
													}
												}
												mAppDataHandler
														.post(mSendingEmailUpdateTask);
											} catch (Exception e) {
												mAppDataHandler.post(mSendingEmailUpdateTask);
											}
										}
									}.start();
								} else {
									// The image is already available.
									mAppDataHandler
											.post(mSendingEmailUpdateTask);
								}
							} else {
								// permission not granted. ask the user for the
								// permission
								if (!ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
									// Request code 42 marks the storage request, and the share is
									// not retried here once it is granted.
									ActivityCompat.requestPermissions(ProfileActivity.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											42);
								} else {
									ActivityCompat.requestPermissions(ProfileActivity.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											42);
								}
							}
						} else {
							mAppDataHandler.post(mSendingEmailUpdateTask);
						}
					}
				});
			}

			return v;
		}

    }

	class ImprintRecommendedListAdapter extends BaseAdapter {
		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;

		public ImprintRecommendedListAdapter(ArrayList<Imprint> entries) {
			mItems = entries;
			mInflater = (LayoutInflater) getSystemService("layout_inflater");
		}

		public int getCount() {
			return (mItems == null) ? 0 : mItems.size();
		}

		/**
		 * Both adapters return the position itself instead of the stored item.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			final IP_Classes.ViewRecommListHolder holder;

			if (v == null) {
				v = mInflater.inflate(R.layout.imprint_list_row, null);
				holder = new IP_Classes.ViewRecommListHolder();
				holder.rateView = (ImageView) v.findViewById(R.id.imprint_rate);
				holder.titleView = (TextView) v.findViewById(R.id.imprint_title);
				holder.verifiedView = (ImageView) v.findViewById(R.id.imprint_verified_image);

				holder.imprintExtralineView = (TextView) v.findViewById(R.id.imprint_extraline_directory);
				holder.imprintStreetView = (TextView) v.findViewById(R.id.imprint_street);
				holder.imprintCityView = (TextView) v.findViewById(R.id.imprint_city);
				holder.imprintPhoneButton = (Button) v.findViewById(R.id.imprint_phone);
				holder.imprintMoreView = (TextView) v.findViewById(R.id.imprint_more);
				holder.imprintDistanceView = (TextView) v.findViewById(R.id.imprint_distance);

				holder.globeView = (ImageView) v.findViewById(R.id.imprint_globe);
				holder.adView = (ImageView) v.findViewById(R.id.imprint_ad);
				holder.couponView = (ImageView) v.findViewById(R.id.imprint_coupon);
				holder.menuView = (ImageView) v.findViewById(R.id.imprint_menu);
				holder.videoView = (ImageView) v.findViewById(R.id.imprint_video);
				holder.emailView = (ImageView) v.findViewById(R.id.imprint_email);
				holder.iconView = (ImageView) v.findViewById(R.id.imprint_image_logo);
				holder.dailySpecialView = (ImageView) v.findViewById(R.id.imprint_daily_special);
				holder.happyHourView = (ImageView) v.findViewById(R.id.imprint_happy_hour);
				holder.drvingDirectionView = (ImageView) v.findViewById(R.id.imprint_driving_imageview);

				holder.facebookView = (ImageView) v.findViewById(R.id.imprint_facebook);
				holder.twitterView = (ImageView) v.findViewById(R.id.imprint_twitter);
				holder.linkedView = (ImageView) v.findViewById(R.id.imprint_linkedin);
				holder.instagramView = (ImageView) v.findViewById(R.id.imprint_instagram);
				holder.decalView = (TextView) v.findViewById(R.id.imprint_decal_view);
				holder.firstLineDescription = (TextView) v.findViewById(R.id.imprint_first_line_description);

				// The holder is stored under R.id.tag_recommend, separate from R.id.tag_touch.
				// This lets the touch tag on the row be replaced without losing the holder.
				v.setTag(R.id.tag_recommend, holder);
			} else {
				holder = (IP_Classes.ViewRecommListHolder) v.getTag(R.id.tag_recommend);
			}

			// An out-of-range position returns the inflated or recycled view unchanged, keeping
			// whatever it showed before.
			if (position >= 0 && position < mItems.size()) {
				Imprint cImprint = mItems.get(position);

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				String imprintImageLogo = cImprint.getImageLogo();

				// Every optional view is given explicit size params on each bind, with 0×0 meaning
				// hidden. Recycled rows rely on this so that icons from a previous listing do not
				// remain. A new branch must set both the shown and hidden sizes.
				android.view.ViewGroup.LayoutParams logoPa = holder.iconView.getLayoutParams();
				logoPa.width = 0;
				logoPa.height = 0;
				// By default the logo slot is 6dp wide and the logo itself is 0×0. It grows to
				// 48dp, with a 54dp slot, only after displayImage has been called without
				// throwing. That makes logo_width in the title-width math depend on the load
				// attempt, not on the image arriving.
				int logo_width = (int) (6 * dm.density);
				if (MyGlobalApp.mShowIconInList && imprintImageLogo != null
						&& imprintImageLogo.length() > 0) {
					try {
						DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder()
								.cacheInMemory(false).cacheOnDisk(true)
								.considerExifParams(true)
								.bitmapConfig(Bitmap.Config.RGB_565).build();
						ImageLoader.getInstance().displayImage(
								imprintImageLogo, holder.iconView,
								defaultoptions);
						holder.iconView
								.setTag(R.id.tag_touch, imprintImageLogo);
						logoPa.width = (int) (48 * dm.density);
						logoPa.height = (int) (48 * dm.density);
						logo_width = (int) (54 * dm.density);
					} catch (Exception ex) {
						ex.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}
				}
				holder.iconView.setLayoutParams(logoPa);

				int imprintLevel = cImprint.getPremiumLevel();
				// Premium levels above 2 are clamped to 3. The drawable name is therefore one of
				// premium_bg1 to premium_bg3. Level 0, or PUB_ID 1015, gives a plain white
				// background instead. The clamped value also controls whether the description line
				// appears.
				if (imprintLevel > 2) {
					imprintLevel = 3;
				}
				if (imprintLevel > 0 && 1015 != MyGlobalApp.PUB_ID) {
					String resourceBackImageID = String.format(
							Locale.getDefault(), "premium_bg%d", imprintLevel);
					// getIdentifier returns 0 when no drawable has that name. Passing 0 to
					// setBackgroundResource clears the background.
					int backResourceID = getResources().getIdentifier(
							resourceBackImageID, "drawable", getPackageName());
					v.setBackgroundResource(backResourceID);

				} else {
					v.setBackgroundResource(0);
					v.setBackgroundColor(Color.WHITE);
				}

				holder.titleView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				if (1020 == MyGlobalApp.PUB_ID) {
					holder.imprintStreetView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
					holder.imprintCityView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				} else {
					holder.imprintStreetView.setTypeface(MyGlobalApp.mOpenSanstf);
					holder.imprintCityView.setTypeface(MyGlobalApp.mOpenSanstf);
				}

				holder.imprintPhoneButton.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				holder.imprintDistanceView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				holder.imprintMoreView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				holder.firstLineDescription.setTypeface(MyGlobalApp.mOpenSanstf);
				// Any color string that fails to parse stops the remaining setTextColor calls.
				// Those views keep their previous colors.
				try {
					holder.titleView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
					holder.imprintStreetView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
					holder.imprintCityView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
					holder.imprintPhoneButton.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));

					holder.imprintDistanceView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
					holder.imprintMoreView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING));
					holder.firstLineDescription.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
				} catch (Exception ex) {
				}
				final String imprintTitle = cImprint.getName();
				holder.titleView.setText(imprintTitle);
				android.view.ViewGroup.LayoutParams titlePa = holder.titleView.getLayoutParams();

				// The title width is the screen width minus the logo slot and fixed margins. When
				// stars are shown, 146dp is kept free for them; otherwise 36dp is kept. On a
				// 1080px screen at density 3 with a logo, that is 1080 - 162 - 438 = 480px.
				if (MyGlobalApp.mShowRateReviews && !cImprint.isHideReview() && cImprint.getAverageRating() > 0) {
					titlePa.width = (int) (dm.widthPixels - logo_width - 146 * dm.density);
				} else {
					titlePa.width = (int) (dm.widthPixels - logo_width - 36 * dm.density);
				}
				holder.titleView.setLayoutParams(titlePa);

				holder.verifiedView.setVisibility(View.GONE);

				holder.imprintExtralineView.setVisibility(View.GONE);
				if (cImprint.getElementList() != null
						&& cImprint.getElementList().size() > 0) {
				    ImprintElement localElement = cImprint.getElementList().get(0);
					if (localElement.getExtraLineList() != null
							&& localElement.getExtraLineList().size() > 0) {
						String firstExtraLine = localElement
								.getExtraLineList().get(0);
						// The extra line shows only when the first extra line of the first element
						// contains this phrase, compared case-insensitively. Every other row keeps
						// it hidden.
						if (firstExtraLine != null
								&& firstExtraLine.toLowerCase().contains(
										"supporter of this directory")) {
							holder.imprintExtralineView.setVisibility(View.VISIBLE);
							holder.imprintExtralineView.setText(firstExtraLine);
						}
					}
				}

				final String streetAddress = cImprint.getStreet();
				android.view.ViewGroup.LayoutParams streetPa = holder.imprintStreetView.getLayoutParams();
				if (streetAddress != null && streetAddress.length() > 0) {
					holder.imprintStreetView.setText(streetAddress);
					// The street width depends on whether a logo URL exists, not on whether the
					// logo actually loaded.
					if (imprintImageLogo != null
							&& imprintImageLogo.length() > 0) {
						streetPa.width = (int) (258 * dm.density);
					} else {
						streetPa.width = (int) (210 * dm.density);
					}
					streetPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					streetPa.height = 0;
					streetPa.width = 0;
				}
				holder.imprintStreetView.setLayoutParams(streetPa);

				String cityAddress = cImprint.getCityStateZip();
				android.view.ViewGroup.LayoutParams cityPa = holder.imprintCityView.getLayoutParams();
				if (cityAddress != null && cityAddress.length() > 0) {
					holder.imprintCityView.setText(cityAddress);
					cityPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					cityPa.height = 0;
				}
				holder.imprintCityView.setLayoutParams(cityPa);

				final String phoneNumber = cImprint.getPhone();
				final int secID = cImprint.getSectionID();
				final int impID = cImprint.getImprintID();
				holder.imprintPhoneButton.setOnTouchListener(ProfileActivity.this);
				// The "q"+position tag on both the button and the row is what the activity's
				// onTouch handler sees. Any change to this format must be matched there.
				holder.imprintPhoneButton.setTag(R.id.tag_touch, "q"
						+ position);
				android.view.ViewGroup.LayoutParams phonePa = holder.imprintPhoneButton.getLayoutParams();
				if (phoneNumber != null && phoneNumber.length() > 0) {
					holder.imprintPhoneButton.setText(phoneNumber);
					// Numbers starting with "Fax:" are shown plainly and get no click listener.
					// Because rows are recycled, the listener of an earlier phone row is cleared.
					if (phoneNumber.startsWith("Fax:")) {
						holder.imprintPhoneButton.setOnClickListener(null);
						holder.imprintPhoneButton.setTextColor(Color.BLACK);
						holder.imprintPhoneButton.setTypeface(null, Typeface.NORMAL);
					} else {
						holder.imprintPhoneButton.setTextColor(Color.BLUE);
						holder.imprintPhoneButton.setTypeface(null, Typeface.BOLD);
						holder.imprintPhoneButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {
									// Analytics are sent only when the flag is set, and mTracker
									// is assumed to be set whenever it is.
									if (mEnableGoogleAnalytics) {
										mTracker.send(new HitBuilders.EventBuilder()
												.setCategory("Phone Call").setAction("Click").setLabel(phoneNumber).build());
									}
									// Only this PUB_ID and APP_ID pair asks the user to choose
									// local or international dialing. All other configurations
									// dial straight away.
									if (1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16) {
										// The dialog is not built once the activity is finishing,
										// because showing it on a finishing window can fail.
										if (!isFinishing()) {
											final AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this).create();
											alertDialog.setTitle("Do you want to call ?");
											alertDialog.setMessage(phoneNumber);
											View view = getLayoutInflater().inflate(R.layout.phone_option, null);
											final Button buttonLocal = (Button) view.findViewById(R.id.phone_call_local);
											buttonLocal.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													try {
														// Removes the word "Mobile" and then every
														// non-alphanumeric character. For example, "Mobile
														// (671) 555-1234" becomes "6715551234". Letters are
														// kept, so a number with letters still reaches the
														// tel: URI.
														String encodedPhoneNumber = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
														// A 10-character number that begins with the
														// configured country code has the code removed
														// before local dialing. An empty or null code skips
														// this step.
														if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
																&& encodedPhoneNumber.length() == 10
																&& encodedPhoneNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
															encodedPhoneNumber = encodedPhoneNumber.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
														}

														if (MyGlobalApp.mLorbelixTrackDomain != null
																&& MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
															LorbelixTracker tracker = Lorbelix.getInstance(ProfileActivity.this).getTracker(MyGlobalApp.mLorbelixTrackDomain);

															LorbelixEvent event = new LorbelixEvent("phonecall");
															event.setEventProperty("view", "ProfileActivity");
															event.setEventProperty("title", imprintTitle);
															event.setEventProperty("domain", "listings.example");
															event.setEventProperty("version", "android");
															event.setEventProperty("number", encodedPhoneNumber);
															tracker.trackEvent(event);
														}

														// Request code 3456 is the same for every call path,
														// so results cannot be told apart by path. The
														// dialog is dismissed only after the call intent and
														// the log both succeed. Any exception leaves the
														// dialog open and is swallowed.
														startActivityForResult(Intent.parseUri("tel:" + encodedPhoneNumber, 0), 3456);
														LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, secID, 7, "8", Integer.toString(impID), phoneNumber);
														alertDialog.dismiss();
													} catch (Exception ex) {
													}
												}
											});
											// The international option always adds the prefix and
											// never removes the country code. This differs from
											// the local option.
											final Button buttonInternational = (Button) view.findViewById(R.id.phone_call_international);
											buttonInternational.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													try {
														String encodedPhoneNumber = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");

														if (MyGlobalApp.mLorbelixTrackDomain != null
																&& MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
															LorbelixTracker tracker = Lorbelix.getInstance(ProfileActivity.this).getTracker(MyGlobalApp.mLorbelixTrackDomain);

															LorbelixEvent event = new LorbelixEvent("phonecall");
															event.setEventProperty("view", "ProfileActivity");
															event.setEventProperty("title", imprintTitle);
															event.setEventProperty("domain", "listings.example");
															event.setEventProperty("version", "android");
															event.setEventProperty("number", encodedPhoneNumber);
															tracker.trackEvent(event);
														}

														String callURL = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, encodedPhoneNumber);
														startActivityForResult(Intent.parseUri(callURL, 0), 3456);
														LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, secID, 7, "8",
																Integer.toString(impID), phoneNumber);
														alertDialog.dismiss();
													} catch (Exception ex) {
													}
												}
											});
											Button buttonCancel = (Button) view.findViewById(R.id.phone_call_cancel);
											buttonCancel.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													try {
														alertDialog.dismiss();
													} catch (Exception ex) {
													}
												}
											});
											alertDialog.setView(view);
											alertDialog.show();
										}
									} else {
										String encodedPhoneNumber = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");

										// ten-digit numbers get the leading 1 unless the app dials them as they are
										if ((1015 != MyGlobalApp.PUB_ID || (MyGlobalApp.APP_ID != 5 && MyGlobalApp.APP_ID != 2 && MyGlobalApp.APP_ID != 18))
												&& encodedPhoneNumber.length() == 10) {
											encodedPhoneNumber = String.format("1%s", encodedPhoneNumber);
										}

										if (MyGlobalApp.mLorbelixTrackDomain != null
												&& MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
											LorbelixTracker tracker = Lorbelix.getInstance(ProfileActivity.this).getTracker(MyGlobalApp.mLorbelixTrackDomain);

											LorbelixEvent event = new LorbelixEvent("phonecall");
											event.setEventProperty("view", "ProfileActivity");
											event.setEventProperty("title", imprintTitle);
											event.setEventProperty("domain", "listings.example");
											event.setEventProperty("version", "android");
											event.setEventProperty("number", encodedPhoneNumber);
											tracker.trackEvent(event);
										}

										String telphoneURL;
										// With international calling on, any number of 10 or more
										// characters gets SETTING_CALL_INTERNATIONAL_PREFIX.
										// Shorter numbers are dialed exactly as cleaned.
										if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && encodedPhoneNumber.length() >= 10) {
											telphoneURL = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, encodedPhoneNumber);
										} else {
											telphoneURL = String.format("tel:%s", encodedPhoneNumber);
										}

										startActivityForResult(Intent.parseUri(telphoneURL, 0), 3456);
										LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, secID, 7, "8", Integer.toString(impID), phoneNumber);
									}
								} catch (Exception ex) {
								}
							}
						});
					}
					phonePa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					phonePa.height = 0;
				}
				holder.imprintPhoneButton.setLayoutParams(phonePa);

				android.view.ViewGroup.LayoutParams morePa = holder.imprintMoreView.getLayoutParams();
				int addressNumber = 0;
				// Only elements with a street, a city line or a geo index count as locations. The
				// label then reports the total number of elements, not just the located ones. With
				// 3 elements and 2 addresses, it reads "[+] <MutipleLocations> (3)". The More row
				// is visible only when there is more than one element.
				for (int em = 0; cImprint.getElementList() != null && em < cImprint.getElementList().size(); em++) {
                    ImprintElement localElement = cImprint.getElementList().get(em);
					if ((localElement.getStreet() != null && localElement.getStreet().length() > 0)
							|| (localElement.getCityStateZip() != null && localElement.getCityStateZip().length() > 0)
							|| localElement.getGeoLocationIndex() > -1) {
						addressNumber += 1;
					}
				}
				String moreTitleMessage = "[+] More";
				if (addressNumber > 1) {
					moreTitleMessage = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MutipleLocations), cImprint.getElementList().size());
				} else if (cImprint.getElementList() != null && cImprint.getElementList().size() > 1) {
					moreTitleMessage = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MoreDetails), cImprint.getElementList().size());
				}
				holder.imprintMoreView.setText(moreTitleMessage);
				if (cImprint.getElementList() != null && cImprint.getElementList().size() > 1) {
					morePa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					morePa.height = 0;
				}
				holder.imprintMoreView.setLayoutParams(morePa);

				double imprint_distance = mItems.get(position).getDistance();
				String distanceDisplay = "";
				if (!MyGlobalApp.mShowDistanceMile) {
					distanceDisplay = "8046+ km";
					// The kilometre cutoff 8046.72 is 5000 miles, so both units share the same
					// upper limit. Adding 0.005 before "%.1f" nudges values upward before
					// rounding: 2.449 km shows as "2.5 km". Negative distances show an empty label
					// instead of either cap text.
					if (imprint_distance >= 0 && imprint_distance < 8046.72) {
						distanceDisplay = String.format(Locale.getDefault(), "%.1f km", imprint_distance + 0.005);
					}
				} else {
					distanceDisplay = "5000+ mi";
					if (imprint_distance >= 0 && imprint_distance < 5000) {
						distanceDisplay = String.format(Locale.getDefault(), "%.1f mi", imprint_distance + 0.005);
					}
				}
				if (imprint_distance < 0) {
					holder.imprintDistanceView.setText("");
				} else {
					holder.imprintDistanceView.setText(distanceDisplay);
					holder.imprintDistanceView.setTextAppearance(ProfileActivity.this, R.style.Text12Appearance);
				}

				android.view.ViewGroup.LayoutParams reviewPa = holder.rateView.getLayoutParams();
				double avarageValue = cImprint.getAverageRating();
				int avarageStartID = R.drawable.star0;
				// Ratings round to whole or half stars, with a 0.1 tolerance around each whole
				// value. For example, 3.05 shows star3 and 3.2 shows star3_5. A rating of zero or
				// less hides the view entirely and keeps the star0 id.
				if (avarageValue <= 0) {
					reviewPa.height = 0;
					reviewPa.width = 0;
				} else {
					reviewPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					reviewPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					if (avarageValue < 0.9) {
						avarageStartID = R.drawable.star0_5;
					} else if (avarageValue >= 0.9 && avarageValue < 1.1) {
						avarageStartID = R.drawable.star1;
					} else if (avarageValue >= 1.1 && avarageValue < 1.9) {
						avarageStartID = R.drawable.star1_5;
					} else if (avarageValue >= 1.9 && avarageValue < 2.1) {
						avarageStartID = R.drawable.star2;
					} else if (avarageValue >= 2.1 && avarageValue < 2.9) {
						avarageStartID = R.drawable.star2_5;
					} else if (avarageValue >= 2.9 && avarageValue < 3.1) {
						avarageStartID = R.drawable.star3;
					} else if (avarageValue >= 3.1 && avarageValue < 3.9) {
						avarageStartID = R.drawable.star3_5;
					} else if (avarageValue >= 3.9 && avarageValue < 4.1) {
						avarageStartID = R.drawable.star4;
					} else if (avarageValue >= 4.1 && avarageValue < 4.9) {
						avarageStartID = R.drawable.star4_5;
					} else if (avarageValue >= 4.9) {
						avarageStartID = R.drawable.star5;
					}
				}

				try {
					holder.rateView.setImageResource(avarageStartID);
				} catch (Exception ex) {
					ex.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}
				holder.rateView.setLayoutParams(reviewPa);

				android.view.ViewGroup.LayoutParams globePa = holder.globeView.getLayoutParams();
				android.view.ViewGroup.LayoutParams adPa = holder.adView.getLayoutParams();
				android.view.ViewGroup.LayoutParams couponPa = holder.couponView.getLayoutParams();
				android.view.ViewGroup.LayoutParams menuPa = holder.menuView.getLayoutParams();
				android.view.ViewGroup.LayoutParams videoPa = holder.videoView.getLayoutParams();
				android.view.ViewGroup.LayoutParams emailPa = holder.emailView.getLayoutParams();
				android.view.ViewGroup.LayoutParams dailySpecialPa = holder.dailySpecialView.getLayoutParams();
				android.view.ViewGroup.LayoutParams happyHourPa = holder.happyHourView.getLayoutParams();
				android.view.ViewGroup.LayoutParams drivingDirectionPa = holder.drvingDirectionView.getLayoutParams();

				if (cImprint.isWebsite()) {
					globePa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					globePa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					globePa.height = 0;
					globePa.width = 0;
				}

				if (cImprint.hasCoupon()) {
					couponPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					couponPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					couponPa.height = 0;
					couponPa.width = 0;
				}

				ArrayList<String> imprintMenuList = cImprint.getMenuList();
				if (imprintMenuList != null && imprintMenuList.size() > 0) {
					menuPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					menuPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					menuPa.height = 0;
					menuPa.width = 0;
				}

				String imprintVideo = cImprint.getVideoUrl();
				if (imprintVideo != null && imprintVideo.length() > 0) {
					videoPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					videoPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					videoPa.height = 0;
					videoPa.width = 0;
				}

				ArrayList<String> adImageList = cImprint.getADImageList();

				if (adImageList != null && adImageList.size() != 0) {
					// A case-insensitive match on this start location swaps the ad icon for the
					// menu icon. The icon is still sized by the ad image list.
					if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie")) {
						holder.adView.setImageResource(R.drawable.listing_menu);
					} else {
						holder.adView.setImageResource(R.drawable.listing_ad);
					}

					adPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					adPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					adPa.height = 0;
					adPa.width = 0;
				}

				String emailAddress = cImprint.getEmailAddress();
				if (emailAddress != null && emailAddress.length() != 0) {
					emailPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					emailPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					emailPa.height = 0;
					emailPa.width = 0;
				}

				// The driving icon is shown only when the global flag is on and the listing has a
				// street, a city line or a geo index.
				drivingDirectionPa.width = 0;
				drivingDirectionPa.height = 0;
				if (MyGlobalApp.mShowDrivingCarInListView
						&& ((cImprint.getStreet() != null && cImprint.getStreet().length() > 0)
						|| (cImprint.getCityStateZip() != null && cImprint.getCityStateZip().length() > 0)
						|| cImprint.getGeoLocationIndex() > -1)) {
					drivingDirectionPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					drivingDirectionPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				}

				holder.globeView.setLayoutParams(globePa);
				holder.couponView.setLayoutParams(couponPa);
				holder.menuView.setLayoutParams(menuPa);
				holder.videoView.setLayoutParams(videoPa);
				holder.adView.setLayoutParams(adPa);
				holder.emailView.setLayoutParams(emailPa);
				holder.drvingDirectionView.setLayoutParams(drivingDirectionPa);

				// Daily special, happy hour and social icons all start hidden. The profile entries
				// below can only switch them on.
				dailySpecialPa.width = 0;
				dailySpecialPa.height = 0;
				happyHourPa.width = 0;
				happyHourPa.height = 0;

				android.view.ViewGroup.LayoutParams facebookPa = holder.facebookView.getLayoutParams();
				android.view.ViewGroup.LayoutParams twitterPa = holder.twitterView.getLayoutParams();
				android.view.ViewGroup.LayoutParams linkedinPa = holder.linkedView.getLayoutParams();
				android.view.ViewGroup.LayoutParams instagramPa = holder.instagramView.getLayoutParams();
				facebookPa.height = 0;
				facebookPa.width = 0;
				twitterPa.height = 0;
				twitterPa.width = 0;
				linkedinPa.height = 0;
				linkedinPa.width = 0;
				instagramPa.height = 0;
				instagramPa.width = 0;

				ArrayList<String> myProfileList = cImprint.getProfileList();
				if (myProfileList != null && myProfileList.size() > 0) {
					for (int n = 0; n < myProfileList.size(); n++) {
						String localString = myProfileList.get(n);
						// Profile entries take the form "key: value". Entries without a colon are
						// skipped. One trailing ";" is removed, and any remaining ";" becomes " |
						// ". For example, "Happy Hour: 4-6pm;" becomes the key "Happy Hour" and
						// the value "4-6pm".
						int colonIndex = localString.indexOf(":");
						if (colonIndex >= 0) {
							String profileElementKey = localString.substring(0, colonIndex).trim();
							String profileElementValue = localString.substring(colonIndex + 1).trim();
							if (profileElementValue.endsWith(";")) {
								profileElementValue = profileElementValue.substring(0, profileElementValue.length() - 1).trim();
							}
							profileElementValue = profileElementValue.replaceAll(";", " | ");
							if (profileElementValue != null && profileElementValue.length() > 0) {
								if (profileElementKey.equalsIgnoreCase("daily specials")) {
									dailySpecialPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
									dailySpecialPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
								} else if (profileElementKey.equalsIgnoreCase("happy hour")) {
									happyHourPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
									happyHourPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
								} else if (profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {
									// Links are split on "|" or newline. Each link turns on at
									// most one icon, chosen by the first matching word in order:
									// facebook, twitter, linkedin, instagram. Social icons are a
									// fixed 20dp square.
									String[] socialMediaLinks = profileElementValue.split("[|\n]");
									int itemPointSize = 20;
									for (int w = 0; w < socialMediaLinks.length; w++) {
										String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();
										if (networkLinkURL != null && networkLinkURL.length() > 0) {
											if (networkLinkURL.contains("facebook")) {
												facebookPa.height = (int) (itemPointSize * dm.density);
												facebookPa.width = (int) (itemPointSize * dm.density);
											} else if (networkLinkURL.contains("twitter")) {
												twitterPa.height = (int) (itemPointSize * dm.density);
												twitterPa.width = (int) (itemPointSize * dm.density);
											} else if (networkLinkURL.contains("linkedin")) {
												linkedinPa.height = (int) (itemPointSize * dm.density);
												linkedinPa.width = (int) (itemPointSize * dm.density);
											} else if (networkLinkURL.contains("instagram")) {
												instagramPa.height = (int) (itemPointSize * dm.density);
												instagramPa.width = (int) (itemPointSize * dm.density);
											}
										}
									}
								}

							}
						}
					}
				}

				holder.facebookView.setLayoutParams(facebookPa);
				holder.twitterView.setLayoutParams(twitterPa);
				holder.linkedView.setLayoutParams(linkedinPa);
				holder.instagramView.setLayoutParams(instagramPa);
				holder.dailySpecialView.setLayoutParams(dailySpecialPa);
				holder.happyHourView.setLayoutParams(happyHourPa);

				//decal view
				android.view.ViewGroup.LayoutParams decalPa = holder.decalView.getLayoutParams();
				String decalsUrl = cImprint.getMMPDecals();
				if (decalsUrl != null && decalsUrl.length() > 0) {
					decalPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					decalPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					decalPa.height = 0;
					decalPa.width = 0;
				}
				holder.decalView.setLayoutParams(decalPa);

				String imprintDescription = cImprint.getDescription();
				android.view.ViewGroup.LayoutParams descPa = holder.firstLineDescription.getLayoutParams();
				// The first-line description appears only for premium listings, meaning a clamped
				// level above 0, and only when the global flag allows it. Its height collapses to
				// 0 otherwise.
				if (MyGlobalApp.mIncludeFirstLineDescriptionInList && imprintLevel > 0 && imprintDescription != null && imprintDescription.length() > 0) {
					holder.firstLineDescription.setText(imprintDescription);
					descPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					descPa.height = 0;
				}
				holder.firstLineDescription.setLayoutParams(descPa);

				v.setOnTouchListener(ProfileActivity.this);
				v.setTag(R.id.tag_touch, "q" + position);
				final int finalposition = position;
				// The click listener replaces any earlier one on a recycled row. It only reads the
				// item at the captured position.
				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					    Imprint imprint = mItems.get(finalposition);
					}
				});
				v.setPadding(0, 0, 0, 0);
			}

			return v;
		}
	}

}
