/*
 * Shows one deal rebuilt from the launching Intent's extras. For QR deals it also fetches a
 * per-user QR image, decodes it and waits on a server request that reports redemption. onCreate
 * wires the views, drawer, header and buttons. onResume refreshes the logo, drawer items and login
 * state, then calls initDealInfo, which starts mImageDownloadTask; that task's onPostExecute
 * decodes the image with decodeQRImage and starts makePollingTask, which runs
 * getCouponPulingInformation off the UI thread and either marks the deal redeemed or closes the
 * screen. Most shared state lives in static MyGlobalApp fields (logged-in user, favorites, drawer
 * arrays, colors), plus mDefHttpClient, which onStop shuts down.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Both listener roles feed one GestureDetector, so touches on the activity and on its three
 * buttons share the same fling handling, where a left-to-right fling leaves the screen.
 */
public class DealRedeemActivity extends Activity implements
        GestureDetector.OnGestureListener, View.OnTouchListener {
    /**
     * Set in onCreate only when a usable tracking ID resource is found; every analytics call below
     * checks it first, because mTracker stays null otherwise.
     */
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;

    RelativeLayout mDealRedeemHeaderview;
    public MenuDrawer mDrawer;

    LayoutInflater mJamaicaInflater;
    private LinearLayout mDealContainerLayout;
    private Handler mJamaicaDataHandler = new Handler();

    ProgressBar mProgressbar;

    private ListView mDrawerListView;
    DrawerListAdapter mDrawerListViewArrayAdapter;

    private GestureDetector mGestureDetector; // gesture detector

    TextView mDealRedeemTitle;
    ImageView mDrawermenuToggle;
    private ImageView mBackButton;

    RelativeLayout mStickyHeaderLayout;
    ImageView mStickyDrawermenuToggle, mStickyHeaderSearch, mSkickyLogoImageView;

    /*Imprint Coupon Data*/
    private ScrollView mDealRedeemScrollView;
    private TextView mImprintTitle,mDealHeadlineTextView,mDealDescriptionTextView,
            mDealExpirationTextView, mDealDistanceTextView;
    ImageView mImprintRedeemedImage;
    private ImageView mRedeemdealButton, msavuButton, mDealQRImgView;

    /**
     * Becomes true only when makePollingTask gets an empty-string result; onCreate resets it to
     * false.
     */
    public boolean isDealRedeemed = false;

    /**
     * Created by getCouponPulingInformation on a background thread and kept here so onStop can
     * shut down its connection manager and drop the reference.
     */
    DefaultHttpClient mDefHttpClient;
    /**
     * Rebuilt from the launching Intent's extras in onCreate and read later by initDealInfo,
     * onResume and the save button.
     */
    ImprintADDeal currentADCoupon;

    // Constants
    public static final String TIME_OUT = "time_out_error";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen only in landscape; portrait keeps the status bar. onConfigurationChanged
        // repeats the same check.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        // The drawer is attached on the right and owns this activity's layout, so every
        // findViewById below searches the drawer's menu and content views.
        mDrawer = MenuDrawer.attach(this, Position.RIGHT);
        mDrawer.setDropShadowEnabled(false);
        mDrawer.setMenuView(R.layout.menu_drawer);
        mDrawer.setContentView(R.layout.deal_redeem);

        // On API levels above 9 this lifts all StrictMode thread checks for the UI thread, so disk
        // or network work done there is not flagged.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(View.INVISIBLE);

        mDrawerListView = (ListView) findViewById(R.id.drawer_listView);
        mDrawerListViewArrayAdapter =  new DrawerListAdapter(this, mDrawer);
        mDrawerListView.setOnItemClickListener(mDrawerListViewArrayAdapter);
        mDrawerListView.setAdapter(mDrawerListViewArrayAdapter);
        mDrawerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        /*Google analytics*/
        // Obtain  tracker and send data.
        int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");
        // Only a positive resource id counts as found; otherwise analytics stays disabled.
        if (mga_trackingId > 0) {
            String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
            // Analytics is enabled only for a non-empty ID that differs, ignoring case, from the
            // one fixed value compared here.
            if (gaAPIkey != null && gaAPIkey.length() > 0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0")) {
                mEnableGoogleAnalytics = true;
                /*****************************
                 *******GOOGLE ANALYTICS******
                 *****************************/
                MyGlobalApp application = (MyGlobalApp) getApplication();
                mTracker = application.getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
            }
        }
        mJamaicaInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        mGestureDetector = new GestureDetector(this,this);

        Bundle b = getIntent().getExtras();
        currentADCoupon = ImprintADDeal.fromBundle(b);

        mDealRedeemHeaderview= (RelativeLayout) findViewById(R.id.refineMenuLayout);
        // parseColor throws on a malformed color string; the empty catch leaves the layout's own
        // background in place.
        if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
            try {
                mDealRedeemHeaderview.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
            } catch (Exception e) {
            }
        }
        // Setting a listener makes the header clickable, so taps on it are consumed instead of
        // reaching views beneath it.
        mDealRedeemHeaderview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mDealRedeemTitle = (TextView) findViewById(R.id.deal_redeem_title);
        mDealRedeemTitle.setTypeface(MyGlobalApp.mOpenSansBoldtf);

        mBackButton = (ImageView) findViewById(R.id.deal_redeem_back);

        mStickyHeaderLayout = (RelativeLayout)findViewById(R.id.StickyheaderLayout);
        // Same guarded color parse as the header above, applied to the sticky header.
        if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception e) {
            }
        }
        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);

        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
        mSkickyLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEnableGoogleAnalytics)
                    mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Header Logo")
                                    .setAction("Click")
                                    .setLabel("")
                                    .build()
                    );
                mProgressbar.setVisibility(View.INVISIBLE);
                // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the
                // activities above it, this one included, are closed and that instance comes
                // forward instead of a new copy stacking on top.
                Intent goMainView = new Intent(DealRedeemActivity.this, MainActivity.class);
                goMainView.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goMainView);
            }
        });

        mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        mStickyDrawermenuToggle = (ImageView) findViewById(R.id.StickyimageViewMenu);
        mStickyDrawermenuToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer attached on the right in onCreate.
                mDrawer.openMenu();
            }
        });


        /*Imprint Coupon Data*/
        mDealContainerLayout = (LinearLayout) findViewById(R.id.detail_container_layout);
        mDealRedeemScrollView = (ScrollView) findViewById(R.id.dealRedeemScrollView);
        mImprintTitle = (TextView) findViewById(R.id.imprint_business_title);
        mImprintRedeemedImage = (ImageView) findViewById(R.id.imprint_redeemed_image);
        mDealQRImgView = (ImageView) findViewById(R.id.imprint_redeem_QR_Image);
        mDealHeadlineTextView = (TextView) findViewById(R.id.coupon_headline);//headline
        mDealDescriptionTextView = (TextView) findViewById(R.id.coupon_description); //description
        mDealExpirationTextView = (TextView) findViewById(R.id.coupon_expiration_date);//expirationdate
        mDealDistanceTextView = (TextView) findViewById(R.id.imprint_distance);//imprint_distance

        mRedeemdealButton = (ImageView) findViewById(R.id.imprint_redeem_deal_button);
        msavuButton = (ImageView)findViewById(R.id.imprint_save_deal_button);

        /*Control events*/

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnableGoogleAnalytics)
                    mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Button Category")
                                    .setAction("Click")
                                    .setLabel("Go Back")
                                    .build()
                    );
                mProgressbar.setVisibility(View.INVISIBLE);
                finish();
            }
        });
        // Sending the back button's touches to the gesture detector lets a fling that starts on it
        // still close the screen; the redeem and save buttons get the same listener.
        mBackButton.setOnTouchListener(this);

        mRedeemdealButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (mEnableGoogleAnalytics)
                    mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Button Category")
                                    .setAction("Click")
                                    .setLabel("Redeem Deal")
                                    .build()
                    );
                // Showing a dialog on an activity that is finishing can fail for lack of a valid
                // window, so every dialog in this class is guarded by isFinishing.
                if (!isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(DealRedeemActivity.this).create();
                    alertDialog.setMessage("User Account Required");
                    // Cancel closes this screen as well as the dialog.
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Login", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent mainContainer = new Intent(DealRedeemActivity.this, MainContainerActivity.class);
                            mainContainer.putExtra("DefaultFragmentMode","Log In");
                            // Request code 7890 is what onActivityResult matches to recheck the
                            // login once that screen returns.
                            startActivityForResult(mainContainer,7890);

                        }
                    });
                    alertDialog.show();
                }

            }
        });
        mRedeemdealButton.setOnTouchListener(this);

        msavuButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (mEnableGoogleAnalytics)
                    mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Button Category")
                                    .setAction("Click")
                                    .setLabel("Save Deal")
                                    .build()
                    );
                // Walks the list backward so removing entry i never shifts an entry still to be
                // visited; every saved copy of this coupon for the current user is dropped, while
                // other users' copies stay.
                for (int i = MyGlobalApp.mFavoriteImprintCouponList.size() - 1; i >= 0; i--){
                    FavoriteImprintCoupon fCoupon = MyGlobalApp.mFavoriteImprintCouponList.get(i);
                    if ((fCoupon.getCouponID() == currentADCoupon.getCouponID()) && (fCoupon.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID())){
                        MyGlobalApp.mFavoriteImprintCouponList.remove(i);
                    }
                }
                // Three fixed values (0.0, 0.0 and an empty string) fill the constructor slots
                // between the expiry date and the coupon type; the last argument records the
                // logged-in user as owner.
                FavoriteImprintCoupon favoriteCoupon = new FavoriteImprintCoupon(currentADCoupon.getName(),
                        currentADCoupon.getHeading(),
                        currentADCoupon.getPhone(),
                        currentADCoupon.getStreet(),
                        currentADCoupon.getCityState(),
                        currentADCoupon.getGeoLocation(),
                        currentADCoupon.getCouponID(),
                        currentADCoupon.getCoupontypeID(),
                        currentADCoupon.getHeadline(),
                        currentADCoupon.getDescription(),
                        currentADCoupon.getStartDate(),
                        currentADCoupon.getExpireDate(),
                        0.0,
                        0.0,
                        "",
                        currentADCoupon.getCouponType(),
                        currentADCoupon.isHasQR(),
                        currentADCoupon.getSearchcity(),
                        currentADCoupon.getLastmodified(),
                        currentADCoupon.isSponsored(),
                        currentADCoupon.getDistance(),
                        currentADCoupon.getSubLevel(),
                        currentADCoupon.isLoginRequired(),
                        currentADCoupon.getRedeemedLevel(),
                        MyGlobalApp.mLoginGlobalUser.getUserID());
                // The new entry goes to index 0 and the whole list is then persisted, so after any
                // save the coupon appears once for this user, at the head.
                MyGlobalApp.mFavoriteImprintCouponList.add(0, favoriteCoupon);
                MyGlobalApp.saveFavoriteCouponList(MyGlobalApp.mFavoriteImprintCouponList);
                if (!isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(DealRedeemActivity.this).create();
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
        msavuButton.setOnTouchListener(this);

        mDealRedeemScrollView.fullScroll(ScrollView.FOCUS_UP);
        //lock orientation vertical mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Redeemed state and its image start hidden; only makePollingTask turns them on.
        this.isDealRedeemed = false;
        mImprintRedeemedImage.setVisibility(View.GONE);
    }


    @Override
    protected void onStart(){
        super.onStart();
        // Activity start reporting pairs with the stop report in onStop and runs only when
        // analytics is enabled.
        if (mEnableGoogleAnalytics)
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();

        // An app-view event goes to the tracking library only when a tracking domain has been
        // configured.
        if(MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0){
            LorbelixTracker tracker = Lorbelix.getInstance(this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
            LorbelixEvent event = new LorbelixEvent("appview");
            event.setEventProperty("view", "DealRedeemActivity");
            event.setEventProperty("title", "Deal Redeem Activity");
            event.setEventProperty("domain", "deals-app.example");
            event.setEventProperty("version", "android");
            tracker.trackEvent(event);
        }

        Bitmap logoBitMap;
        RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height is App_Logo_Height in dp times density, and width keeps the bitmap's aspect
        // ratio: a 300x100 bitmap with height 40 and density 2 gives height 80 and width
        // 300*40*2/100 = 240.
        sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * dm.density);
        if(MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0){
            final DisplayMetrics final_dm = dm;
            // Names found in GLOBAL_BAKEDIN_IMAGES map to bundled drawables and are sized at once;
            // any other value is treated as an image URI and loaded by ImageLoader.
            if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
                logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                sticky_applogoPa.width =  (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density / logoBitMap.getHeight());
                mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
            }else {
                // A remote logo is sized only in onLoadingComplete, since its aspect ratio is
                // unknown until the bitmap arrives; final_dm is a final copy so the callback can
                // capture it.
                ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mSkickyLogoImageView,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                mSkickyLogoImageView.setImageBitmap(loadedImage);
                                RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
                                sticky_applogoPa.width =  (int) (loadedImage.getWidth() * MyGlobalApp.App_Logo_Height * final_dm.density / loadedImage.getHeight());
                                sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * final_dm.density);
                                mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
                            }
                        });
            }
        }else {
            // With no company image, the default logo for START_SEARCH_LOCATION is used and sized
            // with the same aspect-ratio formula.
            logoBitMap = BitmapFactory.decodeResource(getResources() , MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));

            sticky_applogoPa.width =  (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density / logoBitMap.getHeight());
            mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
        }
        // Applies the height set above, and the width when the bitmap was local; a remote load can
        // replace these values later.
        mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);

        try {
            // The global drawer arrays are copied into lists so entries can be added or removed,
            // and new arrays are written back only when the Admin entry actually changes.
            ArrayList<Integer> aIconList = new ArrayList<>(Arrays.asList(MyGlobalApp.mDrawerImageIcons));
            ArrayList<String> aItemList = new ArrayList<>(Arrays.asList(MyGlobalApp.mDrawerItems));
            // Business users get a blank separator with icon 0 followed by "Admin"; the contains
            // check keeps repeated resumes from appending them twice.
            if(MyGlobalApp.mLoginGlobalUser.getBusinessID() > 0){
                if (!aItemList.contains("Admin")) {
                    aItemList.add("");
                    aIconList.add(0);
                    aItemList.add("Admin");
                    aIconList.add(R.drawable.slide_menu_admin);
                    MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
                    MyGlobalApp.mDrawerImageIcons  = aIconList.toArray(new Integer[0]);
                }
            }else{
                if (aItemList.contains("Admin")) {
                    // Drops the last two items, which matches only while the blank separator and
                    // Admin remain the final two entries, as appended above.
                    aItemList.remove(aItemList.size() - 1);
                    aIconList.remove(aIconList.size() - 1);
                    aItemList.remove(aItemList.size() - 1);
                    aIconList.remove(aIconList.size() - 1);
                    MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
                    MyGlobalApp.mDrawerImageIcons  = aIconList.toArray(new Integer[0]);
                }
            }

            if (mEnableGoogleAnalytics) {
                mTracker.setScreenName("DealRedeemActivity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks the drawer list to redraw after the global arrays may have been replaced.
        mDrawerListViewArrayAdapter.notifyDataSetChanged();
        // A QR deal needs a logged-in user (user ID above 0): such users see no redeem button,
        // while logged-out users get the button plus a login prompt on every resume; a deal
        // without QR never shows the button.
        if(currentADCoupon.isHasQR()){
            if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0){
                mRedeemdealButton.setVisibility(View.GONE);
            }else{
                mRedeemdealButton.setVisibility(View.VISIBLE);
                if (!isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setMessage("User Account Required");
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Login", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent mainContainer = new Intent(DealRedeemActivity.this, MainContainerActivity.class);
                            mainContainer.putExtra("DefaultFragmentMode","Log In");
                            startActivityForResult(mainContainer,7890);
                        }
                    });
                    alertDialog.show();
                }
            }
        }else{
            mRedeemdealButton.setVisibility(View.GONE);
        }
        // Runs on every resume, so each return to this screen refills the deal text and, for a
        // logged-in QR deal, starts a fresh QR download.
        initDealInfo();
    }
    public void onWindowFocusChanged (boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

    }

    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reasserts the portrait lock before reapplying the fullscreen rule for whichever
        // orientation the resources now report.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login screen launched with request code 7890 is handled; a successful login
        // with a valid user hides the redeem button and reloads the deal, which starts the QR
        // download.
        if (requestCode == 7890) {
            if (resultCode == RESULT_OK) {
                if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0){
                    mRedeemdealButton.setVisibility(View.GONE);
                    initDealInfo();
                }
                else
                    mRedeemdealButton.setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onStop(){
        super.onStop();
        if (mEnableGoogleAnalytics)
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        // Shutting down the connection manager releases connections held by a running polling
        // request; clearing the field means the next request builds a new client.
        if (mDefHttpClient != null) {
            mDefHttpClient.getConnectionManager().shutdown();
            mDefHttpClient = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Activity-level touches go straight to the gesture detector, whose result decides whether
        // the event counts as handled.
        return mGestureDetector.onTouchEvent(me);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false here means the detector reports a press as unhandled, so onTouch returns
        // false on ACTION_DOWN and the buttons' own click handling still runs.
        return false;
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        // Any exception, such as one from a null starting event, falls through to the final return
        // false.
        try {

            // Flings that drift more than 250 px vertically are ignored whatever their horizontal
            // travel.
            if (Math.abs(e1.getY() - e2.getY()) > 250)
                return false;

            // right to left swipe
            if(e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 100) {
            } else  if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 100) {
                // Only a left-to-right fling travelling over 120 px with horizontal speed above
                // 100 px/s closes the screen, e.g. from x=50 to x=300 at 400 px/s; the other
                // direction branches do nothing.
                if (mEnableGoogleAnalytics)
                    mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("GestureDetector Category")
                                    .setAction("onFling")
                                    .setLabel("Go Back")
                                    .build()
                    );
                finish();
                return true;
            } else  if (e1.getY() - e2.getY() > 120 && Math.abs(velocityX) > 100) {
            } else  if (e2.getY() - e1.getY() > 120 && Math.abs(velocityX) > 100) {
            }
        } catch (Exception e) {
        }
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        return false;
    }
    @Override
    public void onShowPress(MotionEvent e) {
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, logged and turned into finish, so super never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mEnableGoogleAnalytics)
                mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Keycode Category")
                                .setAction("Click")
                                .setLabel("Go Back")
                                .build()
                );
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the back, redeem and save buttons reach the detector through this method.
        return mGestureDetector.onTouchEvent(event);
    }
    /*****************************************************
     *************Detail Imprint Deal list****************
     ******************************************************/
    protected void initDealInfo(){
        // The progress bar is shown and hidden within this one call on the UI thread; the QR
        // download reports back separately.
        mProgressbar.setVisibility(View.VISIBLE);
        mImprintTitle.setText(currentADCoupon.getName());
        mDealHeadlineTextView.setText(currentADCoupon.getHeadline());//headline
        mDealDescriptionTextView.setText(currentADCoupon.getDescription()); //description
        // The expiry date is inserted exactly as the deal returns it, without parsing.
        mDealExpirationTextView.setText(String.format("Expiration date: %s", currentADCoupon.getExpireDate()));//expirationdate
        // A negative distance leaves the text view unchanged; otherwise it shows one decimal in
        // the default locale, e.g. 2.36 becomes "2.4 km".
        if (currentADCoupon.getDistance() >= 0) {
            mDealDistanceTextView.setText(String.format("%.1f km", currentADCoupon.getDistance()));
        }
        // The QR image is requested only for logged-in users on QR deals; in every other case the
        // view is hidden and no request starts.
        if(currentADCoupon.isHasQR()){
            if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0){
                mDealQRImgView.setVisibility(View.VISIBLE);
                try {
                    // The device ID is URL-encoded with '+' turned into %20, since URLEncoder
                    // writes spaces as '+'; Locale.US keeps the %d values in ASCII digits.
                    String android_id = Settings.Secure.getString(DealRedeemActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                    // The download runs in an AsyncTask, and its onPostExecute continues the chain
                    // on the UI thread.
                    new mImageDownloadTask().execute(String.format(Locale.US, "%s?action=qr&pubid=%d&adid=%d&userid=%d&deviceid=%s&devicetype=21&key=%s",
                            "http://api.example/api/ixsatro/index.php",
                            MyGlobalApp.PUB_ID,
                            currentADCoupon.getCouponID(),
                            MyGlobalApp.mLoginGlobalUser.getUserID(),
                            URLEncoder.encode(android_id, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            MyGlobalApp.mDealSearchKey));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else{
                mDealQRImgView.setVisibility(View.GONE);
            }
        }else{
            mDealQRImgView.setVisibility(View.GONE);
        }
        mProgressbar.setVisibility(View.GONE);
    }

    /**
     * Reads the bitmap's ARGB pixels into a width*height int array, binarizes them and runs a QR
     * reader; the result is the decoded text, or null for a null bitmap or when no code can be
     * read.
     */
    private String decodeQRImage(Bitmap bitmap)
    {

        if (bitmap == null)
            return null;
        try {
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            com.google.zxing.LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();

            // decode throws when no QR code is found or it cannot be decoded; the catch logs the
            // exception and returns null.
            com.google.zxing.Result QRResult = reader.decode(bBitmap);
            return QRResult.getText();
        }catch (Exception e) {
            Log.e("Exception", e.toString());
            return null;
        }
    }

    /**
     * Downloads one image from urls[0] off the UI thread; any failure yields a null bitmap, which
     * decodeQRImage turns into a null result.
     */
    private class mImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap mIcon11=null;
            try {
                // log only the address without the query, which carries the key
                Log.e("Image downloading:", urls[0].split("\\?")[0]);
                String urldisplay = urls[0];
                try {
                    InputStream in = new URL(urldisplay).openStream();
                    // decodeStream returns null when the data is not a decodable image, which
                    // leads to the same null path as a failed download.
                    mIcon11 = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            return mIcon11;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            // QR decoding runs here on the UI thread, before the bitmap is displayed.
            String QRResult = decodeQRImage(result);
            mDealQRImgView.setImageBitmap(result);
            if (QRResult != null) {
                // The decoded text is split on '|', and the sixth field becomes the polling token,
                // e.g. "a|b|c|d|7|tok" gives "tok". Fewer than six fields or an empty sixth field
                // show the error dialog, while a null decode shows nothing.
                String[] splitIDs = QRResult.split("\\|");
                String tmpToken = "";
                if(splitIDs != null && splitIDs.length > 4)
                    Integer.parseInt(splitIDs[4]);
                if(splitIDs != null && splitIDs.length > 5)
                    tmpToken = splitIDs[5];
                if (QRResult != null && tmpToken.length() > 0) {
                    try {
                        // The token is URL-encoded with '+' replaced by %20 and sent as the pt
                        // query parameter of the polling request.
                        new makePollingTask().execute(String.format("%s?action=request&pt=%s",
                                "http://cms.example:8787/push-notification.js",
                                URLEncoder.encode(tmpToken, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!isFinishing()) {
                    // Confirming this error dialog also closes the screen.
                    AlertDialog alertDialog = new AlertDialog.Builder(DealRedeemActivity.this).create();
                    alertDialog.setMessage("Error in decoding QR image. please go back and try it again");
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alertDialog.show();
                }
            }

        }
    }


    /**
     * Sends one POST with Accept set to application/json and blocks until a response or failure.
     * It returns "" for HTTP 200 and TIME_OUT for any other status or exception; the body is not
     * read, so only the status code decides the result. It is called from
     * makePollingTask.doInBackground, which keeps the wait off the UI thread.
     */
    public String getCouponPulingInformation(String url) {
        String TAG = "AndroidPolling";
        String result = "";

        // 10 * 60 * 1000 = 600000 ms, ten minutes, used both as the connect timeout and as the
        // wait for a pooled connection.
        int CONNECTION_TIMEOUT = (10 * 60 * 1000);
        // A new client is built on every call and stored in the field, replacing any earlier
        // reference, so onStop can reach the latest one.
        mDefHttpClient = new DefaultHttpClient();
        HttpParams httpParams = mDefHttpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT); //Timeout Limit
        ConnManagerParams.setTimeout(httpParams,CONNECTION_TIMEOUT);
        HttpPost myHttpPost  = new HttpPost(url);
        myHttpPost.addHeader("Accept", "application/json");
        try {
            HttpResponse httpResponse = mDefHttpClient.execute(myHttpPost);

            Log.e(TAG, result);
            Log.e(TAG, String.valueOf(httpResponse.getProtocolVersion()));
            Log.e(TAG, String.valueOf(httpResponse.getEntity().getContent()));

            StatusLine statusLine = httpResponse.getStatusLine();
            // Only status 200 yields the empty result; every other status falls through to
            // TIME_OUT.
            if(statusLine.getStatusCode() == HttpStatus.SC_OK){
                return result;
            }
        }catch (ClientProtocolException e) {
            e.printStackTrace();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return TIME_OUT;
    }

    /**
     * Runs getCouponPulingInformation in the background and applies its outcome on the UI thread.
     */
    private class makePollingTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String result = getCouponPulingInformation(urls[0]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result, meaning HTTP 200, marks the deal redeemed both here and through the
            // global REFRESH_REDEEM_DEAL flag and shows the redeemed image; any other result,
            // TIME_OUT included, closes the screen.
            if (result != null && result.equals("")) {
                isDealRedeemed = true;
                MyGlobalApp.REFRESH_REDEEM_DEAL = true;
                mImprintRedeemedImage.setVisibility(View.VISIBLE);

            } else {
                finish();
            }
        }

    }

}
