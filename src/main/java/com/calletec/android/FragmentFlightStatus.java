/*
 * Shows live departure and arrival tables for one chosen airport, together with an airport picker,
 * a dismissible hint and one sponsored banner, inside a support-library fragment. onCreateView
 * wires the views and starts two background requests: one for the banner, and one for the airports
 * near the selected code or near the home location. When the airport list returns, it fills the
 * spinner. Unless the cached results are under ten minutes old, it then clears the shared
 * MyGlobalApp flight lists and fires one departures request and one arrivals request. Each reply
 * is parsed into Flight_Status items that are inserted in time order. Network results for the
 * tables and the banner reach the screen through Runnables posted to a Handler, and those
 * Runnables return early once the fragment is no longer added.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that keeps its own view references and request state. mActivity is set in onAttach and
 * used throughout, so the view-building and task code expects onAttach to have run before
 * onCreateView.
 */
public class FragmentFlightStatus extends Fragment {
    LinearLayout mFlightHeaderContainer,mAirportChooseContainer;
    ImageView airportChooseImageView;
    TextView mFlightTimesTextView ,mFlightDepartureTitleTextView,mFlightArrivalTitleTextView,mFlightAirportTextView;
    TableLayout mFlightDepartureTableLayout, mFlightArrivalTableLayout;
    private Spinner mAirportChooserSpinner;
    ScrollView mFlightScrollContainer;
    Imprint myBannerImprint;
    /**
     * Holds the parsed ad, or null. Null keeps the banner area hidden. It is reset to null at the
     * start of each banner response, so a failed parse also hides the banner.
     */
    ImprintADDeal mFlightADBanner = null;
    LinearLayout mSubBannerLayoutView;
    ViewStub vsADBannerLayoutContainer;
    /**
     * Pixel height of the banner image plus its text, computed in mUpdateFlightStatusBannerTask.
     */
    int mFlightbannerheight = 0;
    /**
     * Maximum height for the scroll container. It is positive only when the fragment was created
     * with view number 1, and it is then applied after every table rebuild. Zero leaves the layout
     * height untouched.
     */
    int iScrollViewMaxHeight = 0;
    /**
     * True while the next spinner selection callback should be ignored; see the selection listener
     * in onCreateView.
     */
    private boolean isFirstBound = true;
    protected FragmentActivity mActivity;
    LayoutInflater mInflater;
    /**
     * needUpdateotherFragment is raised when a fresh status download starts, and asks MainActivity
     * to refresh its other flight fragments after a table rebuild. The two InProcess flags stay
     * true until the matching departures or arrivals reply arrives, and together they feed
     * MyGlobalApp.mFlightStatusRetrivingInProcess.
     */
    boolean needUpdateotherFragment = false,flightStatusArrivalInProcess = false, flightStatusDepartureInProcess = false;
    /**
     * Airports from the last airport-list response, in server order. The spinner shows them after
     * an optional leading entry for the current airport, so spinner positions can be offset by one
     * from indexes in this list.
     */
    ArrayList<Flight_Airport> mNearbyAirports;
    /**
     * Copied from the "LSFlightInViewNo" argument. The value 1 enables the scroll height cap and
     * nested touch handling in onCreateView; any other value disables both.
     */
    int viewNumber;
    /**
     * Bound to the looper of the thread that constructs the fragment. The table, banner and hint
     * Runnables are all posted through it.
     */
    private Handler mGlobalDataHandler = new Handler();

    //for hint panel
    LinearLayout mHintFlightPagePanel;
    TextView mHintFlightPageTextView;
    ImageView mHintFlightPageImageView;

    public FragmentFlightStatus() {
    }

    /**
     * Factory that stores the view number in the arguments Bundle rather than in a field, so it
     * survives fragment recreation; onCreate reads it back.
     */
    public static FragmentFlightStatus newInstance( int insideViewNo) {

        FragmentFlightStatus f = new FragmentFlightStatus();
        Bundle args = new Bundle();
        args.putInt("LSFlightInViewNo", insideViewNo);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments viewNumber stays 0, which behaves the same as any value other than 1.
        Bundle extras = getArguments();
        if (extras != null)
            viewNumber = extras.getInt("LSFlightInViewNo",0);
    }

    /**
     * Builds the view, applies theming, and sets up the hint, the banner, the airport picker and
     * the scroll cap. It then starts the banner request and the airport request; the airport reply
     * is what drives the flight downloads.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        View v = inflater.inflate(R.layout.fragment_flight_status, container,
                false);
        mFlightHeaderContainer = (LinearLayout) v.findViewById(R.id.flightHeaderContainer);

        // Optional header color from the global theme settings. Color.parseColor throws on a
        // malformed string, and the empty catch swallows that, so the layout's own background
        // stays.
        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
            try {
                mFlightHeaderContainer.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
            } catch (Exception e) {
            }
        }

        mHintFlightPagePanel = (LinearLayout)v.findViewById(R.id.hint_flight_page_panel);
        mHintFlightPageTextView = (TextView)v.findViewById(R.id.hint_flight_page_textview);
        mHintFlightPageImageView = (ImageView) v.findViewById(R.id.hint_flight_page_close_button);
        mHintFlightPageTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

        mHintFlightPageTextView.setText("Click on the Flight number to get more flight details.");

        // The hint shows only when hints are enabled globally and
        // MyGlobalApp.mHintOnFlightTimePage is still false. That flag is set when the hint starts
        // fading out, so once tapped, the hint stays hidden for as long as the flag holds.
        if(!MyGlobalApp.SETTING_DISABLE_HINTS) {
            if(!MyGlobalApp.mHintOnFlightTimePage){
                mHintFlightPagePanel.setVisibility(View.VISIBLE);
                mHintFlightPagePanel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posted to the Handler, so the fade-out starts after this click callback
                        // has returned.
                        mGlobalDataHandler.post(mHideHintOnFlightPageTask);
                    }
                });
            }else{
                mHintFlightPagePanel.setVisibility(View.GONE);
            }
        }else{
            mHintFlightPagePanel.setVisibility(View.GONE);
        }

        //Flight time pull data
        needUpdateotherFragment = false;
        flightStatusArrivalInProcess = false;
        flightStatusDepartureInProcess = false;

        //Initialize banner view
        vsADBannerLayoutContainer = (ViewStub) v.findViewById(R.id.vsBannerLayoutView);
        // The ViewStub is inflated at once, and the result stays hidden until
        // mUpdateFlightStatusBannerTask has an ad to show.
        mSubBannerLayoutView = (LinearLayout) vsADBannerLayoutContainer.inflate();
        mSubBannerLayoutView.setVisibility(LinearLayout.GONE);

        mSubBannerLayoutView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click is logged first with ad type 11, the same type requested for this
                // banner. Any exception there is printed and ignored, so the call that opens the
                // ad below still runs.
                try {
                    String android_id = Secure.getString(getActivity().getContentResolver(),
                            Secure.ANDROID_ID);
                    BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID,
                            mFlightADBanner.getCouponID(),
                            11,
                            android_id, MyGlobalApp.mLoginGlobalUser.getUserID(),
                            MyGlobalApp.SEARCH_APP_ID);
                }catch(Exception ex){
                    ex.printStackTrace();
                }

                MyGlobalApp.searchImprintBanner(mFlightADBanner,mActivity);
            }
        });

        // The spinner is kept invisible and acts only as the drop-down list, opened through
        // performClick from the airport container further down.
        mAirportChooserSpinner = (Spinner) v.findViewById(R.id.airportSpinner);
        mAirportChooserSpinner.setVisibility(View.INVISIBLE);
        mAirportChooserSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only user-made choices reach this branch, because the first callback after each
                // setAdapter is skipped through isFirstBound.
                if (!isFirstBound) {
                    // Spinner positions include a leading entry for the current airport when one
                    // was selected, so the offset parent.getCount() minus mNearbyAirports.size()
                    // is 1 in that case and 0 otherwise. With that header and three nearby
                    // airports, the count is 4 and position 2 maps to list index 1.
                    Flight_Airport fAirPort = mNearbyAirports.get(position - (parent.getCount() - mNearbyAirports.size()));
                    MyGlobalApp.APP_SELECTED_AIRPORT_CODE = fAirPort.getFSCode();
                    MyGlobalApp.APP_SELECTED_AIRPORT_NAME = fAirPort.getName();
                    // The chosen airport becomes the global selection. The timestamp reset below
                    // makes mGetAirportTask skip its ten-minute cache, and the airport list is
                    // queried again around the new code.
                    MyGlobalApp.setSelectedAirport();
                    mFlightAirportTextView.setText(MyGlobalApp.APP_SELECTED_AIRPORT_NAME);
                    // reset time
                    MyGlobalApp.mFlightStatusRetrivealTimeStamp = 0;
                    // retrieve data
                    new mGetAirportTask()
                            .execute(String.format(Locale.US, "%s?s=airports&code=%s&radius=%d&n=50", "http://api.listings.example/api/ywservices/index.php", MyGlobalApp.APP_SELECTED_AIRPORT_CODE,
                                    MyGlobalApp.FLIGHT_AIRPORT_RADIUS_MILES));
                }
                // Cleared after every callback, so only the first one following a setAdapter is
                // ignored.
                isFirstBound = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Raised again after the listener is installed; mGetAirportTask also raises it each time
        // it installs a new adapter.
        isFirstBound = true;

        mFlightScrollContainer =(ScrollView)v.findViewById(R.id.flightScrollContainer);

        // Only view number 1 gets a fixed maximum scroll height and nested-scroll touch handling.
        // The height is the screen size minus fixed surrounding elements.
        if(1== viewNumber) {
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            // inJustDecodeBounds reads only the drawable's dimensions into outHeight, without
            // allocating pixels.
            BitmapFactory.Options dimensions = new BitmapFactory.Options();
            dimensions.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.wheel_page_home, dimensions);

            int homeButtonHeight;
            // The divisor depends on the height found: an outHeight of exactly 64 is scaled by
            // density/1.5, and any other value by density/3.0. At density 2, an outHeight of 64
            // gives 64*2/1.5, which truncates to 85 pixels.
            if (64 == dimensions.outHeight) {
                homeButtonHeight = (int) (dimensions.outHeight  * dm.density/1.5);
            } else {
                homeButtonHeight = (int) (dimensions.outHeight  * dm.density/3.0);
            }
            // Screen height minus 240dp, the status bar, the home button and the fifty_eight_dp
            // dimension. Example: a 1280 px screen at density 2, with a 50 px status bar, an 85 px
            // home button and a 116 px dimension, gives 1280 - 480 - 50 - 85 - 116 = 549 px. The
            // result is applied in mUpdateFlightStatusTable.
            iScrollViewMaxHeight = (int) (dm.heightPixels - 240 * dm.density  - ((MainActivity) mActivity).getStatusBarHeight()) - homeButtonHeight - mActivity.getResources().getDimensionPixelSize(R.dimen.fifty_eight_dp);

            mFlightScrollContainer.setOnTouchListener(new OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On ACTION_DOWN the parent is told not to intercept, so this inner scroll
                    // view receives the whole gesture; ACTION_UP hands interception back. The
                    // ScrollView's own result is returned in every case.
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // Keep the parent from intercepting touch events while scrolling.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            break;

                        case MotionEvent.ACTION_UP:
                            // Let the parent intercept touch events again.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }

                    return v.onTouchEvent(event);
                }
            });
        }else{
            iScrollViewMaxHeight = 0;
        }

        // The device ID, the app and publisher IDs, the search key and, for a signed-in user, the
        // user ID go into the query string. adtypeid and view are both 11, matching the type
        // logged on click.
        String android_id = Secure.getString(getActivity().getContentResolver(),
                Secure.ANDROID_ID);
        String userConstraints = "";
        // Users with an ID of 0 or less are treated as anonymous and get no userid parameter.
        if(MyGlobalApp.mLoginGlobalUser.getUserID()>0){
            userConstraints = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
        }
        new mGetFlightBannerTask()
                .execute(String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adtypeid=11&key=%s&deviceid=%s&devicetype=21%s&view=11",
                        "http://api.listings.example/api/ixsatro/index.php", MyGlobalApp.PUB_ID,
                        MyGlobalApp.SEARCH_APP_ID,
                        MyGlobalApp.mDealSearchKey,
                        android_id,
                        userConstraints));

        mAirportChooseContainer = (LinearLayout) v.findViewById(R.id.airportChooseContainer);
        airportChooseImageView = (ImageView) v.findViewById(R.id.airportChooseButton);
        mFlightTimesTextView = (TextView)v.findViewById(R.id.flightTimesText);
        mFlightAirportTextView = (TextView)v.findViewById(R.id.flightAirportText);
        mFlightTimesTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

        mFlightTimesTextView.setText(MyGlobalApp.SETTING_FLIGHT_TITLE);
        mFlightAirportTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
        // With no airport selected yet, the configured default becomes the selection before
        // anything is requested, so the code-based airport query below also runs in that case.
        if(MyGlobalApp.APP_SELECTED_AIRPORT_CODE == null || MyGlobalApp.APP_SELECTED_AIRPORT_CODE.length() == 0){
            MyGlobalApp.APP_SELECTED_AIRPORT_CODE = MyGlobalApp.SETTING_DEFAULT_AIRPORT_CODE;
            MyGlobalApp.APP_SELECTED_AIRPORT_NAME = MyGlobalApp.SETTING_DEFAULT_AIRPORT_NAME;
            MyGlobalApp.setSelectedAirport();
        }
        // A radius of 0 hides the picker icon. The container's click handler checks that
        // visibility, and then does nothing.
        if(MyGlobalApp.FLIGHT_AIRPORT_RADIUS_MILES == 0){
            //Hide the airport chooser icon if only a single airport is used.
            airportChooseImageView.setVisibility(View.GONE);
        }
        mFlightAirportTextView.setText(MyGlobalApp.APP_SELECTED_AIRPORT_NAME);

        mAirportChooseContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container opens the spinner only while the icon is visible; mGetAirportTask
                // also hides the icon when no nearby airports come back.
                if (airportChooseImageView.getVisibility() != View.GONE){
                    mAirportChooserSpinner.performClick();
                }
            }
        });

        mFlightDepartureTitleTextView = (TextView)v.findViewById(R.id.flightDepartureTitleText);
        mFlightArrivalTitleTextView = (TextView)v.findViewById(R.id.flightArrivalTitleText);
        mFlightDepartureTitleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
        mFlightArrivalTitleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

        mFlightDepartureTableLayout = (TableLayout)v.findViewById(R.id.flight_departure_layout);
        mFlightArrivalTableLayout = (TableLayout) v.findViewById(R.id.flight_arrival_layout);

        // Created before any mGetAirportTask starts, since that task's onPostExecute clears and
        // refills this list.
        mNearbyAirports = new ArrayList<Flight_Airport>();

        // Queries by code and radius when a code is known. Otherwise it queries by the home
        // location, stored as integer microdegrees and divided by 1E6, so 40712800 becomes
        // 40.712800 in the %f field. Locale.US keeps a period as the decimal separator.
        if (MyGlobalApp.APP_SELECTED_AIRPORT_CODE != null && MyGlobalApp.APP_SELECTED_AIRPORT_CODE.length() > 0) {
            // retrieve data
            new mGetAirportTask()
                    .execute(String.format(Locale.US, "%s?s=airports&code=%s&radius=%d&n=50", "http://api.listings.example/api/ywservices/index.php", MyGlobalApp.APP_SELECTED_AIRPORT_CODE,
                            MyGlobalApp.FLIGHT_AIRPORT_RADIUS_MILES));
        }else{
            new mGetAirportTask()
                    .execute(String.format(Locale.US, "%s?s=airports&lat=%f&lng=%f&n=50", "http://api.listings.example/api/ywservices/index.php",
                            ((double) MyGlobalApp.mDefaultHomeLocationLatitudeE6) / 1E6, ((double) MyGlobalApp.mDefaultHomeLocationLongitudeE6) / 1E6));
        }
        return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached here for the tasks and Runnables. It is the activity current at attach time and
        // is not cleared on detach.
        mActivity = (FragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null through
            // reflection after detach. If the field is missing or cannot be written, the checked
            // exception is rethrown as a RuntimeException, so detach then fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fades the hint panel out. The dismissed flag is set and handed to
     * MyGlobalApp.setHintOnFlightTimePage as soon as the animation starts, and the panel is hidden
     * when it ends.
     */
    final Runnable mHideHintOnFlightPageTask = new Runnable() {
        public void run() {
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
            animation.setAnimationListener(new AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation paramAnimation)
                {
                    MyGlobalApp.mHintOnFlightTimePage = true;
                    MyGlobalApp.setHintOnFlightTimePage();
                }
                @Override
                public void onAnimationRepeat(Animation paramAnimation)
                {
                }
                @Override
                public void  onAnimationEnd(Animation paramAnimation)
                {
                    // clearAnimation comes before GONE so the finished animation no longer draws
                    // the panel. runOnUiThread keeps the visibility change on the main thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHintFlightPagePanel.clearAnimation();
                            mHintFlightPagePanel.setVisibility(View.GONE);
                        }
                    });
                }
            });
            mHintFlightPagePanel.startAnimation(animation);
        }
    };

    /**
     * Rebuilds both tables from MyGlobalApp.mDestinationFlightStatus (departures) and
     * MyGlobalApp.mArrivalFlightStatus (arrivals), then updates the shared in-progress flag and
     * the scroll height. It runs after each flight-status reply and on cache hits, so a download
     * rebuilds twice, the first time with only one list filled.
     */
    final Runnable mUpdateFlightStatusTable = new Runnable() {
        public void run() {
            // Posted work can run after the fragment is detached; this check stops mActivity and
            // the inflater from being used for a view no longer shown.
            if(!isAdded()) {
                return;
            }
            // A density below 1.8 selects the smaller 9sp text in every data row.
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Tables are rebuilt from scratch each time, so rows from the previous run are removed
            // first.
            mFlightDepartureTableLayout.removeAllViews();
            // The header row reuses the data row layout, with the carrier logo hidden and fixed
            // titles, so header and data columns line up.
            TableRow tableDepRow = (TableRow) mInflater.inflate(R.layout.table_row_flight_status, null);
            LinearLayout layout1 = (LinearLayout) tableDepRow.findViewById(R.id.flightContainerLayout);
            ImageView mDepartureCellCarrierImageView = (ImageView) tableDepRow.findViewById(R.id.carrierImage);
            mDepartureCellCarrierImageView.setVisibility(View.GONE);
            TextView mDepartureCellFlightTextView = (TextView) tableDepRow.findViewById(R.id.flightNameText);
            TextView mDepartureCellCarrierTextView = (TextView) tableDepRow.findViewById(R.id.CarrierNameText);
            TextView mDepartureCellDestrinationTextView = (TextView) tableDepRow.findViewById(R.id.airportNameText);
            TextView mDepartureCellTimeTextView = (TextView) tableDepRow.findViewById(R.id.flightTimeText);
            TextView mDepartureCellStatusTextView = (TextView) tableDepRow.findViewById(R.id.flightStatusText);

            mDepartureCellFlightTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
            mDepartureCellCarrierTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
            mDepartureCellDestrinationTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
            mDepartureCellTimeTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
            mDepartureCellStatusTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

            mDepartureCellFlightTextView.setText("Flight");
            mDepartureCellCarrierTextView.setText("Carrier");
            mDepartureCellDestrinationTextView.setText("Destination");
            mDepartureCellTimeTextView.setText("Departure");
            mDepartureCellStatusTextView.setText("Status");

            mFlightDepartureTableLayout.addView(tableDepRow);

            // A null or empty list shows a single message row instead of data.
            if (MyGlobalApp.mDestinationFlightStatus != null && MyGlobalApp.mDestinationFlightStatus.size() > 0) {
                for (int i = 0; i < MyGlobalApp.mDestinationFlightStatus.size(); i++) {
                    final Flight_Status currentFlightStatus = MyGlobalApp.mDestinationFlightStatus.get(i);
                    int backgroundID;
                    int baclgroundIDRightMost;

                    // Rows alternate backgrounds: even indexes use the plain shapes and odd
                    // indexes the gray ones. The status column takes its own shape, distinct from
                    // the other cells.
                    if (i % 2 == 0) {
                        backgroundID = R.drawable.table_cell_left_bottom_shape;
                        baclgroundIDRightMost = R.drawable.table_cell_hide_top_shape;
                    } else {
                        backgroundID = R.drawable.table_cell_gray_left_bottom_shape;
                        baclgroundIDRightMost = R.drawable.table_cell_gray_hide_top_shape;
                    }
                    TableRow tableRow = (TableRow) mInflater.inflate(R.layout.table_row_flight_status, null);
                    LinearLayout flightLayout = (LinearLayout) tableRow.findViewById(R.id.flightContainerLayout);
                    ImageView carrierImageView = (ImageView) tableRow.findViewById(R.id.carrierImage);

                    // The logo drawable name is a_ plus the first two characters of the flight
                    // code in lower case, so flight AA123 looks up a_aa. getIdentifier returns 0
                    // when no such drawable exists.
                    String imagename = String.format("a_%s", currentFlightStatus.getFlight().substring(0, 2).toLowerCase());
                    int resImageID = mActivity.getResources().getIdentifier(imagename, "drawable", mActivity.getPackageName());
                    carrierImageView.setImageResource(resImageID);

                    TextView flighttextView = (TextView) tableRow.findViewById(R.id.flightNameText);
                    // One specific package name gets a fixed link color. Every other package
                    // starts from blue and then uses SETTING_BOOTTRAP_COLOR_GLOBAL_LINK when it
                    // parses.
                    if (getActivity().getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
                        flighttextView.setTextColor(Color.parseColor("#3399ff"));
                    } else {
                        flighttextView.setTextColor(Color.BLUE);
                        if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK.length() > 0){
                            try {
                                flighttextView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
                            } catch (Exception e) {
                            }
                        }
                    }
                    flighttextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

                    flightLayout.setBackgroundResource(backgroundID);
                    // The flight cell of each row opens a dialog built from currentFlightStatus.
                    // That variable is final, so each listener keeps the item of its own row.
                    flightLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps are ignored once the activity is finishing, so no dialog is
                            // attached to a window that is going away.
                            if (mActivity.isFinishing() == false) {
                                String codeShareString = "";
                                // A code-share line is added only when there is text, giving a
                                // last line such as Code Share: AB12; CD34.
                                if(currentFlightStatus.getCodeShares()!= null && currentFlightStatus.getCodeShares().length()>0 ){
                                    codeShareString = String.format("\nCode Share: %s",currentFlightStatus.getCodeShares());
                                }
                                String popMessage = String.format("%s\n%s\nDestination: %s\nDeparture: %s\n%s%s",
                                        currentFlightStatus.getFlight(),
                                        currentFlightStatus.getCarrier(),
                                        currentFlightStatus.getDestinationAirport(),
                                        currentFlightStatus.getOriginTime(),
                                        currentFlightStatus.getStatus(),
                                        codeShareString);
                                AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                                alertDialog.setMessage(popMessage);
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                        }
                    });

                    TextView carriertextView = (TextView) tableRow.findViewById(R.id.CarrierNameText);
                    carriertextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                    carriertextView.setBackgroundResource(backgroundID);
                    TextView airportTextView = (TextView) tableRow.findViewById(R.id.airportNameText);
                    TextView flighttimeTextView = (TextView) tableRow.findViewById(R.id.flightTimeText);

                    airportTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                    flighttimeTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

                    airportTextView.setBackgroundResource(backgroundID);
                    flighttimeTextView.setBackgroundResource(backgroundID);

                    // Status text is dark gray normally and red when isDelayed is set. The parser
                    // sets it for late times and for cancelled, diverted and other irregular
                    // states.
                    int textClor = Color.parseColor("#333333");
                    if (currentFlightStatus.isDelayed()) {
                        textClor = Color.RED;
                    }
                    TextView flightStatusTextView = (TextView) tableRow.findViewById(R.id.flightStatusText);
                    flightStatusTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                    flightStatusTextView.setTextColor(textClor);
                    flightStatusTextView.setBackgroundResource(baclgroundIDRightMost);

                    if (dm.density < 1.8) {
                        flighttextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
                        carriertextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
                        airportTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
                        flighttimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
                        flightStatusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
                    }
                    // Departure rows show the destination airport and the formatted departure
                    // time.
                    flighttextView.setText(currentFlightStatus.getFlight());
                    carriertextView.setText(currentFlightStatus.getCarrier());
                    airportTextView.setText(currentFlightStatus.getDestinationAirport());
                    flighttimeTextView.setText(currentFlightStatus.getOriginTime());
                    flightStatusTextView.setText(currentFlightStatus.getStatus());
                    mFlightDepartureTableLayout.addView(tableRow);
                }
            } else {
                // Fallback row built in code: the message spans all 5 columns with weight 1 and
                // centered text.
                TableRow tableRow = new TableRow(mActivity);
                TextView flightStatusTextView = new TextView(mActivity);
                flightStatusTextView.setTypeface(MyGlobalApp.mOpenSanstf);
                flightStatusTextView.setText("Sorry, there are no departures at this time.");
                flightStatusTextView.setTextColor(Color.parseColor("#333333"));
                flightStatusTextView.setBackgroundResource(R.drawable.table_cell_gray_hide_top_shape);
                flightStatusTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                params.span = 5;
                flightStatusTextView.setLayoutParams(params);
                tableRow.addView(flightStatusTextView);
                mFlightDepartureTableLayout.addView(tableRow);
            }

            // The arrival table follows the same steps as the departures table, but shows the
            // origin airport and the arrival time.
            mFlightArrivalTableLayout.removeAllViews();
            TableRow tableArrRow = (TableRow)mInflater.inflate(R.layout.table_row_flight_status, null);
            LinearLayout layout2 = (LinearLayout)tableArrRow.findViewById(R.id.flightContainerLayout);
            ImageView mArrivalCellCarrierImageView=(ImageView)tableArrRow.findViewById(R.id.carrierImage);
            mArrivalCellCarrierImageView.setVisibility(View.GONE);
            TextView mArrivalCellFlightTextView = (TextView)tableArrRow.findViewById(R.id.flightNameText);
            TextView mArrivalCellCarrierTextView = (TextView)tableArrRow.findViewById(R.id.CarrierNameText);
            TextView mArrivalCellOriginTextView = (TextView)tableArrRow.findViewById(R.id.airportNameText);
            TextView mArrivalCellTimeTextView = (TextView)tableArrRow.findViewById(R.id.flightTimeText);
            TextView mArrivalCellStatusTextView = (TextView)tableArrRow.findViewById(R.id.flightStatusText);

            mArrivalCellFlightTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
            mArrivalCellCarrierTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
            mArrivalCellOriginTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
            mArrivalCellTimeTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
            mArrivalCellStatusTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

            mArrivalCellFlightTextView.setText("Flight");
            mArrivalCellCarrierTextView.setText("Carrier");
            mArrivalCellOriginTextView.setText("Origin");
            mArrivalCellTimeTextView.setText("Arrival");
            mArrivalCellStatusTextView.setText("Status");

            mFlightArrivalTableLayout.addView(tableArrRow);

            if(MyGlobalApp.mArrivalFlightStatus != null && MyGlobalApp.mArrivalFlightStatus.size() > 0) {
                for (int i = 0; i < MyGlobalApp.mArrivalFlightStatus.size(); i++) {
                    final Flight_Status currentFlightStatus = MyGlobalApp.mArrivalFlightStatus.get(i);
                    int backgroundID;
                    int baclgroundIDRightMost;
                    if (i % 2 == 0) {
                        backgroundID = R.drawable.table_cell_left_bottom_shape;
                        baclgroundIDRightMost = R.drawable.table_cell_hide_top_shape;
                    } else {
                        backgroundID = R.drawable.table_cell_gray_left_bottom_shape;
                        baclgroundIDRightMost = R.drawable.table_cell_gray_hide_top_shape;
                    }
                    TableRow tableRow = (TableRow) mInflater.inflate(R.layout.table_row_flight_status, null);
                    LinearLayout flightLayout = (LinearLayout) tableRow.findViewById(R.id.flightContainerLayout);
                    ImageView carrierImageView = (ImageView) tableRow.findViewById(R.id.carrierImage);
                    String imagename = String.format("a_%s", currentFlightStatus.getFlight().substring(0, 2).toLowerCase());
                    int resImageID = mActivity.getResources().getIdentifier(imagename, "drawable", mActivity.getPackageName());
                    carrierImageView.setImageResource(resImageID);
                    TextView flighttextView = (TextView) tableRow.findViewById(R.id.flightNameText);
                    if (getActivity().getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
                        flighttextView.setTextColor(Color.parseColor("#3399ff"));
                    } else {
                        flighttextView.setTextColor(Color.BLUE);
                        if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK.length() > 0){
                            try {
                                flighttextView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
                            } catch (Exception e) {
                            }
                        }
                    }
                    flighttextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

                    flightLayout.setBackgroundResource(backgroundID);
                    flightLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mActivity.isFinishing() == false) {
                                String codeShareString = "";
                                if(currentFlightStatus.getCodeShares()!= null && currentFlightStatus.getCodeShares().length()>0 ){
                                    codeShareString = String.format("\nCode Share: %s",currentFlightStatus.getCodeShares());
                                }

                                // Arrival details show the origin airport and the destination
                                // (arrival) time in place of the departure fields.
                                String popMessage = String.format("%s\n%s\nOrigin: %s\nArrival: %s\n%s%s",
                                        currentFlightStatus.getFlight(),
                                        currentFlightStatus.getCarrier(),
                                        currentFlightStatus.getOriginAirport(),
                                        currentFlightStatus.getDestinationTime(),
                                        currentFlightStatus.getStatus(),
                                        codeShareString);

                                AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                                alertDialog.setMessage(popMessage);
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                        }
                    });
                    TextView carriertextView = (TextView) tableRow.findViewById(R.id.CarrierNameText);
                    carriertextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                    carriertextView.setBackgroundResource(backgroundID);
                    TextView airportTextView = (TextView) tableRow.findViewById(R.id.airportNameText);
                    TextView flighttimeTextView = (TextView) tableRow.findViewById(R.id.flightTimeText);

                    airportTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                    flighttimeTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

                    airportTextView.setBackgroundResource(backgroundID);
                    flighttimeTextView.setBackgroundResource(backgroundID);

                    int textClor = Color.parseColor("#333333");
                    if (currentFlightStatus.isDelayed()) {
                        textClor = Color.RED;
                    }
                    TextView flightStatusTextView = (TextView) tableRow.findViewById(R.id.flightStatusText);
                    flightStatusTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                    flightStatusTextView.setTextColor(textClor);
                    flightStatusTextView.setBackgroundResource(baclgroundIDRightMost);

                    if (dm.density < 1.8) {
                        flighttextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
                        carriertextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
                        airportTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
                        flighttimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
                        flightStatusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
                    }
                    flighttextView.setText(currentFlightStatus.getFlight());
                    carriertextView.setText(currentFlightStatus.getCarrier());
                    airportTextView.setText(currentFlightStatus.getOriginAirport());
                    flighttimeTextView.setText(currentFlightStatus.getDestinationTime());
                    flightStatusTextView.setText(currentFlightStatus.getStatus());
                    mFlightArrivalTableLayout.addView(tableRow);
                }
            }else {
                TableRow tableRow = new TableRow(mActivity);
                TextView flightStatusTextView = new TextView(mActivity);
                flightStatusTextView.setTypeface(MyGlobalApp.mOpenSanstf);
                flightStatusTextView.setText("Sorry, there are no arrivals at this time.");
                flightStatusTextView.setTextColor(Color.parseColor("#333333"));
                flightStatusTextView.setBackgroundResource(R.drawable.table_cell_gray_hide_top_shape);
                flightStatusTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1);
                params.span = 5;
                flightStatusTextView.setLayoutParams(params);
                tableRow.addView(flightStatusTextView);
                mFlightArrivalTableLayout.addView(tableRow);
            }

            // A task still pending on either side keeps the shared flag true; it becomes false
            // only on a rebuild after both replies have arrived.
            MyGlobalApp.mFlightStatusRetrivingInProcess = flightStatusArrivalInProcess || flightStatusDepartureInProcess;
            // After a fresh download this flag stays true until onCreateView resets it, so every
            // rebuild in that period asks MainActivity to refresh its ribbon flight fragments.
            // Other activity types are skipped.
            if (needUpdateotherFragment && mActivity instanceof MainActivity){
                ((MainActivity)mActivity).refreshRibbonFlightFragments();
            }

            // Applies the cap computed in onCreateView; 0 keeps the layout's own height.
            if (iScrollViewMaxHeight > 0) {
                ViewGroup.LayoutParams scrollViewParams = mFlightScrollContainer.getLayoutParams();
                scrollViewParams.height = iScrollViewMaxHeight;
                mFlightScrollContainer.setLayoutParams(scrollViewParams);
                mFlightScrollContainer.requestLayout();
            }
        }
    };


    /**
     * Lays out the banner from mFlightADBanner. When it is null the banner is hidden; otherwise it
     * shows an image plus a headline and description, measures them, and stores the combined
     * height in mFlightbannerheight.
     */
    final Runnable mUpdateFlightStatusBannerTask = new Runnable() {
        public void run() {
            if(!isAdded()) {
return;
            }
            if (mFlightADBanner  == null) {
                mSubBannerLayoutView.setVisibility(View.GONE);
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

                mSubBannerLayoutView.setVisibility(View.VISIBLE);
                ImageView mListVerticalBannerImageView = (ImageView) mSubBannerLayoutView.findViewById(R.id.ADBannerImageView);
                ImageView mListHorizontalBannerHImageView = (ImageView) mSubBannerLayoutView.findViewById(R.id.ADHBannerImageView);
                boolean isVerticalContainer = true;
                int bannerTopMargin = 0;
                // Without an image URL both image views are hidden and only the texts are shown.
                if (mFlightADBanner.getCouponURL() != null &&
                        mFlightADBanner.getCouponURL().length() != 0) {
                    double d = dm.density * 240.0F;
                    // The width-to-height ratio picks the layout. Above 1.5 the image spans the
                    // shorter screen side in a stacked layout; otherwise it sits beside the text
                    // at up to 60dp. Missing sizes default to -1 each, which gives a ratio of 1.0
                    // and the side layout.
                    double bannerAspectratio = mFlightADBanner.getWidth() * 1.0 / mFlightADBanner.getHeight();
                    if (bannerAspectratio > 1.5) {
                        // Example: on a 1080 by 1920 screen, a 600 by 100 image has ratio 6, so
                        // its height is 1080 / 6 = 180 px. Taking the smaller side keeps the same
                        // result in landscape.
                        int bannermaxWidth = dm.widthPixels;
                        if (dm.widthPixels > dm.heightPixels) {
                            bannermaxWidth = dm.heightPixels;
                        }
                        mFlightbannerheight = (int) (bannermaxWidth / bannerAspectratio);
                        mListVerticalBannerImageView.setVisibility(View.VISIBLE);
                        mListHorizontalBannerHImageView.setVisibility(View.GONE);
                        LinearLayout.LayoutParams bvfPa = (LinearLayout.LayoutParams) mListVerticalBannerImageView.getLayoutParams();
                        bvfPa.height = mFlightbannerheight;
                        bvfPa.topMargin = bannerTopMargin;

                        mListVerticalBannerImageView.setLayoutParams(bvfPa);
                        // ImageLoader fetches the URL in the background and sets the image on the
                        // view when it arrives.
                        ImageLoader.getInstance().displayImage(mFlightADBanner.getCouponURL(),
                                mListVerticalBannerImageView);
                    } else {
                        isVerticalContainer = false;
                        // The side image height is 60dp divided by the ratio, capped at 60dp. At
                        // density 3 the cap is 180 px: a ratio of 1.2 gives 150 px, and a ratio of
                        // 0.5 would give 360 px and is clamped to 180.
                        int imageMaxSize = (int) (dm.density * 60.0F);
                        mFlightbannerheight = (int) (imageMaxSize / bannerAspectratio);
                        if (mFlightbannerheight > imageMaxSize)
                            mFlightbannerheight = imageMaxSize;

                        mListVerticalBannerImageView.setVisibility(View.GONE);
                        mListHorizontalBannerHImageView.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams bvfPa = (LinearLayout.LayoutParams) mListHorizontalBannerHImageView.getLayoutParams();
                        bvfPa.height = mFlightbannerheight;

                        mListHorizontalBannerHImageView.setLayoutParams(bvfPa);
                        ImageLoader.getInstance().displayImage(mFlightADBanner.getCouponURL(),
                                mListHorizontalBannerHImageView);
                    }

                } else {
                    mListVerticalBannerImageView.setVisibility(View.GONE);
                    mListHorizontalBannerHImageView.setVisibility(View.GONE);
                }

                mFlightbannerheight = mFlightbannerheight + bannerTopMargin;
                TextView mFlightBannerHeadlineTextView = (TextView) mSubBannerLayoutView.findViewById(R.id.coupon_headline);
                TextView mFlightBannerDescTextView = (TextView) mSubBannerLayoutView.findViewById(R.id.coupon_description);

                mFlightBannerHeadlineTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                mFlightBannerDescTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

                mFlightBannerHeadlineTextView.setText(mFlightADBanner.getHeadline());
                mFlightBannerDescTextView.setText(mFlightADBanner.getDescription());
                // The texts are measured with the screen width as an upper bound and no height
                // limit, to learn their natural heights.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED );
                mFlightBannerHeadlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
                mFlightBannerDescTextView.measure(widthMeasureSpec, heightMeasureSpec);

                int headlineHeight = mFlightBannerHeadlineTextView.getMeasuredHeight();
                int headlineWidth =mFlightBannerHeadlineTextView.getMeasuredWidth();
                // A measured width of zero is treated as empty text; its height is set to 0 so the
                // view takes no space.
                if (headlineWidth == 0)
                    headlineHeight = 0;

                int descriptionWidth= mFlightBannerDescTextView.getMeasuredWidth();
                int descriptionHeight = mFlightBannerDescTextView.getMeasuredHeight();
                if (descriptionWidth ==0)
                    descriptionHeight = 0;

                // The stacked layout adds the text heights below the image; the side layout uses
                // the larger of the image height and the text height. Example: a 180 px image with
                // 40 px and 60 px texts gives 280 stacked, while a 150 px side image with the same
                // texts gives 150.
                if (isVerticalContainer) {
                    mFlightbannerheight += (headlineHeight + descriptionHeight);
                } else {
                    if (mFlightbannerheight < (headlineHeight + descriptionHeight)) {
                        mFlightbannerheight = headlineHeight + descriptionHeight;
                    }
                }

                // The measured heights are written back so the layout keeps exactly these sizes.
                LinearLayout.LayoutParams headlinePa = (LinearLayout.LayoutParams) mFlightBannerHeadlineTextView.getLayoutParams();
                headlinePa.height = headlineHeight;
                mFlightBannerHeadlineTextView.setLayoutParams(headlinePa);
                LinearLayout.LayoutParams descriptionPa = (LinearLayout.LayoutParams) mFlightBannerDescTextView.getLayoutParams();
                descriptionPa.height = descriptionHeight;
                mFlightBannerDescTextView.setLayoutParams(descriptionPa);
            }
        }
    };
    /**
     * Downloads one airport status page and merges its flights into the shared global lists.
     * execute passes the URL and, as a second argument, "dep" or "arr". That type decides which
     * list is filled and which time is used for sorting.
     */
    private class mGetFlightStatusTask extends AsyncTask<String, Void, JSONObject> {
        private String flightType = "dep";
        @Override
        protected JSONObject doInBackground(String... urls) {
            JSONObject result = null;
            try {
                // Without the second argument the type stays "dep".
                if(urls.length>1){
                    flightType = urls[1];
                }
                // The query string carries the service credentials, so only the path is logged.
                Log.e("Flight URL", urls[0].split("\\?")[0]);
                // Connect and read use the same configured timeout. Any failure, including a body
                // that is not JSON, leaves the result null.
                URL localUrl = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
                connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setRequestMethod("GET");
                connection.connect();
                String resultString = IP_Methods.convertStreamToString(connection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                result = new JSONObject(resultString);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Skipped entirely after detach, so the InProcess flags and the lists are not touched
            // then.
            if(!isAdded()) {
                return;
            }
            // The flag for this type is cleared even when the request failed, so the table can
            // report that nothing is pending.
            if (flightType.equals("arr")) {
                flightStatusArrivalInProcess = false;
            }else{
                flightStatusDepartureInProcess = false;
            }

            // A failed request still rebuilds the table, which then shows whatever the lists hold.
            if (result == null) {
                mGlobalDataHandler.post(mUpdateFlightStatusTable);
            } else {
                // Lookup tables from the response appendix: airline code to name, and airport code
                // to "City (CODE)". For example, code XYZ in city Springfield becomes "Springfield
                // (XYZ)".
                Hashtable<String, String> sAirlines  =  new Hashtable<String, String>();
                Hashtable<String, String> sAirports  =  new Hashtable<String, String>();
                try {
                    JSONObject appendixObject = result.getJSONObject("appendix");
                    if(appendixObject.has("airlines")){
                        JSONArray airlineList = appendixObject.getJSONArray("airlines");
                        for (int i = 0; i < airlineList.length(); i++) {
                            JSONObject airlineItrm = airlineList.getJSONObject(i);
                            sAirlines.put(airlineItrm.getString("fs"),airlineItrm.getString("name"));
                        }
                    }
                    if (appendixObject.has("airports")){
                        JSONArray airportList = appendixObject.getJSONArray("airports");
                        for (int i = 0; i < airportList.length(); i++) {
                            JSONObject airportItrm = airportList.getJSONObject(i);
                            sAirports.put(airportItrm.getString("fs"),String.format("%s (%s)", airportItrm.getString("city"), airportItrm.getString("fs")));
                        }
                    }

                    // A missing key or an unparseable time below throws into the catch, which
                    // stops the loop. Flights already inserted remain, and the table is still
                    // rebuilt.
                    if (result.has("flightStatuses")){
                        DisplayMetrics dm = new DisplayMetrics();
                        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

                        JSONArray flightstatusList = result.getJSONArray("flightStatuses");
                        if (flightstatusList != null && flightstatusList.length() > 0) {
                            String arrivalAirport, departureAirport,  flight,carrrier,departureTime,arrivalTime,status, formattedArrivalTime, formattedDepartureTime;
                            for (int i = 0; i < flightstatusList.length(); i++) {
                                JSONObject statusItrm = flightstatusList.getJSONObject(i);
                                // The flight label is the carrier code followed by the number, so
                                // AB and 123 give AB123. Carrier and airport names are null when
                                // the appendix lacks the code.
                                flight = String.format("%s%s",statusItrm.getString("carrierFsCode"), statusItrm.getString("flightNumber"));
                                carrrier = sAirlines.get(statusItrm.getString("carrierFsCode"));
                                arrivalAirport = sAirports.get(statusItrm.getString("arrivalAirportFsCode"));
                                departureAirport = sAirports.get(statusItrm.getString("departureAirportFsCode"));

                                // Both formats use the device's default time zone, so parsing a
                                // local-time string and formatting it again keeps the airport's
                                // wall-clock time. A dateLocal ending T14:05:00.000 shows as 2:05
                                // PM; the input needs milliseconds to match the pattern.
                                SimpleDateFormat dfgmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");

                                arrivalTime = statusItrm.getJSONObject("arrivalDate").getString("dateLocal");
                                formattedArrivalTime  = sdf.format(dfgmt.parse(arrivalTime));

                                departureTime = statusItrm.getJSONObject("departureDate").getString("dateLocal");
                                formattedDepartureTime = sdf.format(dfgmt.parse(departureTime));
                                // Scheduled arrival in epoch milliseconds, used to judge landed
                                // flights whatever the request type.
                                long sortedArrivalTimeStamp = dfgmt.parse(arrivalTime).getTime();
                                boolean isDelayed = false;

                                long sorteddateTimeStamp;
                                // The sort key and reference time: scheduled arrival for arrivals,
                                // scheduled departure for departures.
                                if (flightType.equals("arr")) {
                                    sorteddateTimeStamp = dfgmt.parse(arrivalTime).getTime();
                                }else{
                                    sorteddateTimeStamp =dfgmt.parse(departureTime).getTime();
                                }

                                status = statusItrm.getString("status");
                                // Codes A and S start as On Time, then the first available of the
                                // actual gate, estimated gate and estimated runway times is
                                // compared with the scheduled time. Later means delayed and "Now
                                // h:mm a"; earlier shows "Now" without delay; equal keeps On Time.
                                // Example: scheduled 2:00 PM with estimated gate 2:25 PM gives
                                // "Now 2:25 PM" in red.
                                if (status.equalsIgnoreCase("A") || status.equalsIgnoreCase("S")){
                                    status ="On Time";
                                    JSONObject timeDictionary = statusItrm.getJSONObject("operationalTimes");
                                    if (flightType.equals("arr")) {
                                        String actualeArrivalTime = null;
                                        if(timeDictionary.has("actualGateArrival")) {
                                            actualeArrivalTime = timeDictionary.getJSONObject("actualGateArrival").getString("dateLocal");
                                        }
                                        String estimateArrivalTime = null;
                                        if (timeDictionary.has("estimatedGateArrival")) {
                                            estimateArrivalTime = timeDictionary.getJSONObject("estimatedGateArrival").getString("dateLocal");
                                        }
                                        String estimateRunwayArrivalTime = null;
                                        if(timeDictionary.has("estimatedRunwayArrival")) {
                                            estimateRunwayArrivalTime = timeDictionary.getJSONObject("estimatedRunwayArrival").getString("dateLocal");
                                        }
                                        // Only the first of the three times that is present is
                                        // used; once one exists, the others are ignored.
                                        if (actualeArrivalTime != null){
                                            Date compareFlightStatusDate = dfgmt.parse(actualeArrivalTime);
                                            if (compareFlightStatusDate.getTime() > sorteddateTimeStamp){
                                                isDelayed = true;
                                                status = String.format("Now %s",sdf.format(compareFlightStatusDate));
                                            }else if (compareFlightStatusDate.getTime() != sorteddateTimeStamp){
                                                status = String.format("Now %s",sdf.format(compareFlightStatusDate));
                                            }

                                        }else if (estimateArrivalTime != null){
                                            Date compareFlightStatusDate = dfgmt.parse(estimateArrivalTime);
                                            if (compareFlightStatusDate.getTime() > sorteddateTimeStamp){
                                                isDelayed = true;
                                                status = String.format("Now %s",sdf.format(compareFlightStatusDate));
                                            }else if (compareFlightStatusDate.getTime() != sorteddateTimeStamp){
                                                status = String.format("Now %s",sdf.format(compareFlightStatusDate));
                                            }
                                        }else if (estimateRunwayArrivalTime != null){
                                            Date compareFlightStatusDate = dfgmt.parse(estimateRunwayArrivalTime);
                                            if (compareFlightStatusDate.getTime() > sorteddateTimeStamp) {
                                                isDelayed = true;
                                                status = String.format("Now %s",sdf.format(compareFlightStatusDate));
                                            }else if (compareFlightStatusDate.getTime() != sorteddateTimeStamp){
                                                status = String.format("Now %s",sdf.format(compareFlightStatusDate));
                                            }
                                        }
                                    }else{
                                        // Departures use the gate and runway departure times in
                                        // the same priority order as arrivals.
                                        String actualeDepartTime = null;
                                        if (timeDictionary.has("actualGateDeparture")) {
                                            actualeDepartTime = timeDictionary.getJSONObject("actualGateDeparture").getString("dateLocal");
                                        }
                                        String estimateDepartTime = null;
                                        if (timeDictionary.has("estimatedGateDeparture")) {
                                            estimateDepartTime = timeDictionary.getJSONObject("estimatedGateDeparture").getString("dateLocal");
                                        }
                                        String estimateRunwayDepartTime = null;
                                        if(timeDictionary.has("estimatedRunwayDeparture")) {
                                            estimateRunwayDepartTime = timeDictionary.getJSONObject("estimatedRunwayDeparture").getString("dateLocal");
                                        }
                                        if (actualeDepartTime != null) {
                                            Date compareFlightStatusDate = dfgmt.parse(actualeDepartTime);
                                            if (compareFlightStatusDate.getTime() > sorteddateTimeStamp) {
                                                isDelayed = true;
                                                status = String.format("Now %s",sdf.format(compareFlightStatusDate));
                                            }else if (compareFlightStatusDate.getTime() != sorteddateTimeStamp){
                                                status = String.format("Now %s",sdf.format(compareFlightStatusDate));
                                            }
                                        }else if (estimateDepartTime != null) {
                                            Date compareFlightStatusDate = dfgmt.parse(estimateDepartTime);
                                            if (compareFlightStatusDate.getTime() > sorteddateTimeStamp){
                                                isDelayed = true;
                                                status = String.format("Now %s",sdf.format(compareFlightStatusDate));
                                            }else if (compareFlightStatusDate.getTime() != sorteddateTimeStamp){
                                                status = String.format("Now %s",sdf.format(compareFlightStatusDate));
                                            }
                                        }else if (estimateRunwayDepartTime != null) {
                                            Date compareFlightStatusDate = dfgmt.parse(estimateRunwayDepartTime);
                                            if (compareFlightStatusDate.getTime() > sorteddateTimeStamp){
                                                isDelayed = true;
                                                status = String.format("Now %s",sdf.format(compareFlightStatusDate));
                                            }else if (compareFlightStatusDate.getTime() != sorteddateTimeStamp){
                                                status = String.format("Now %s",sdf.format(compareFlightStatusDate));
                                            }
                                        }

                                    }
                                }else if (status.equalsIgnoreCase("C")){
                                    // Cancelled, diverted, redirected, unknown, not-operational
                                    // and data-source-needed states are all marked delayed, so
                                    // they show in red.
                                    status = "Canceled";
                                    isDelayed = true;
                                }else if (status.equalsIgnoreCase("D")){
                                    status = "Diverted";
                                    isDelayed = true;
                                }else if (status.equalsIgnoreCase("L")){
                                    // Landed flights compare the best available arrival time with
                                    // the scheduled arrival, even in the departures list. Later
                                    // gives a red "Landed h:mm a", equal gives "Landed On Time",
                                    // and earlier gives "Landed h:mm a" without delay. With no
                                    // time present, the status stays "Landed".
                                    status = "Landed";
                                    JSONObject timeDictionary = statusItrm.getJSONObject("operationalTimes");
                                    String  actualeArrivalTime = null;
                                    if(timeDictionary.has("actualGateArrival")) {
                                        actualeArrivalTime = timeDictionary.getJSONObject("actualGateArrival").getString("dateLocal");
                                    }
                                    String estimateArrivalTime = null;
                                    if(timeDictionary.has("estimatedGateArrival")) {
                                        estimateArrivalTime = timeDictionary.getJSONObject("estimatedGateArrival").getString("dateLocal");
                                    }
                                    String estimateRunwayArrivalTime = null;
                                    if(timeDictionary.has("estimatedRunwayArrival")) {
                                        estimateRunwayArrivalTime = timeDictionary.getJSONObject("estimatedRunwayArrival").getString("dateLocal");
                                    }
                                    if (actualeArrivalTime != null){
                                        Date compareFlightStatusDate = dfgmt.parse(actualeArrivalTime);
                                        if (compareFlightStatusDate.getTime() > sortedArrivalTimeStamp){
                                            isDelayed = true;
                                            status = String.format("Landed %s",sdf.format(compareFlightStatusDate));
                                        }else if (compareFlightStatusDate.getTime() == sortedArrivalTimeStamp){
                                            status = "Landed On Time";
                                        }else{
                                            status = String.format("Landed %s",sdf.format(compareFlightStatusDate));
                                        }
                                    }else if (estimateArrivalTime != null){
                                        Date compareFlightStatusDate = dfgmt.parse(estimateArrivalTime);
                                        if (compareFlightStatusDate.getTime() > sortedArrivalTimeStamp){
                                            isDelayed = true;
                                            status = String.format("Landed %s",sdf.format(compareFlightStatusDate));
                                        }else if (compareFlightStatusDate.getTime() == sortedArrivalTimeStamp){
                                            status = "Landed On Time";
                                        }else{
                                            status = String.format("Landed %s",sdf.format(compareFlightStatusDate));
                                        }
                                    }else if (estimateRunwayArrivalTime != null){
                                        Date compareFlightStatusDate = dfgmt.parse(estimateRunwayArrivalTime);
                                        if (compareFlightStatusDate.getTime() > sortedArrivalTimeStamp) {
                                            isDelayed = true;
                                            status = String.format("Landed %s",sdf.format(compareFlightStatusDate));
                                        }else if (compareFlightStatusDate.getTime() == sortedArrivalTimeStamp){
                                            status = "Landed On Time";
                                        }else{
                                            status = String.format("Landed %s",sdf.format(compareFlightStatusDate));
                                        }
                                    }
                                }else if (status.equalsIgnoreCase("R")){
                                    status = "Redirected";
                                    isDelayed = true;
                                }else if (status.equalsIgnoreCase("U")){
                                    status = "Unknown";
                                    isDelayed = true;
                                }else if (status.equalsIgnoreCase("NO")){
                                    status = "Not Operational";
                                    isDelayed = true;
                                } else if (status.equalsIgnoreCase("DN")){
                                    status = "Data source needed";
                                    isDelayed = true;
                                }

                                // Codes not matched above keep their raw text and are not delayed.
                                // Code shares are joined as code plus number, separated by "; "
                                // (for example AB12; CD34), and stay null when absent.
                                String codeShareString = null;
                                if (statusItrm.has("codeshares")) {
                                    JSONArray codeshareArray = statusItrm.getJSONArray("codeshares");
                                    if (codeshareArray != null) {
                                        for (int j = 0; j < codeshareArray.length(); j++) {
                                            JSONObject oneCodeShare = codeshareArray.getJSONObject(j);
                                            if (codeShareString != null && codeShareString.length() != 0) {
                                                codeShareString = String.format("%s; %s%s", codeShareString, oneCodeShare.getString("fsCode"), oneCodeShare.getString("flightNumber"));
                                            } else {
                                                codeShareString = String.format("%s%s", oneCodeShare.getString("fsCode"), oneCodeShare.getString("flightNumber"));
                                            }

                                        }
                                    }
                                }

                                // Insertion keeps each global list ordered by sorteddateTimeStamp:
                                // the item goes before the first entry with a strictly later time,
                                // or at the end. Example: with 10:00 and 10:30 present, 10:15
                                // lands at index 1, and another 10:30 goes after the existing one,
                                // so equal times keep their arrival order.
                                Flight_Status currentFlightStatus = new Flight_Status(carrrier, flight, departureAirport, formattedDepartureTime, arrivalAirport, formattedArrivalTime, flightType, status, isDelayed, sorteddateTimeStamp, codeShareString);
                                boolean notInserted = true;
                                if(flightType.equals("arr")){
                                    for (int k = 0; k <MyGlobalApp.mArrivalFlightStatus.size(); k++){
                                        if(MyGlobalApp.mArrivalFlightStatus.get(k).getSorteddateTimeStamp() > sorteddateTimeStamp){
                                            notInserted = false;
                                            MyGlobalApp.mArrivalFlightStatus.add(k,currentFlightStatus);
                                            break;
                                        }
                                    }
                                    if(notInserted)
                                        MyGlobalApp.mArrivalFlightStatus.add(currentFlightStatus);
                                }else{
                                    for (int k = 0; k <MyGlobalApp.mDestinationFlightStatus.size(); k++){
                                        if(MyGlobalApp.mDestinationFlightStatus.get(k).getSorteddateTimeStamp() > sorteddateTimeStamp){
                                            notInserted = false;
                                            MyGlobalApp.mDestinationFlightStatus.add(k,currentFlightStatus);
                                            break;
                                        }
                                    }
                                    if(notInserted)
                                        MyGlobalApp.mDestinationFlightStatus.add(currentFlightStatus);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rebuilds after each reply, so the tables update once per flight type.
                mGlobalDataHandler.post(mUpdateFlightStatusTable);
            }
        }
    }

    /**
     * Fetches the ad list for this page, builds mFlightADBanner from its first entry, then posts
     * the banner layout Runnable.
     */
    private class mGetFlightBannerTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... urls) {
            JSONObject result = null;
            try {
                URL localUrl = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
                connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setRequestMethod("GET");
                connection.connect();
                String resultString = IP_Methods.convertStreamToString(connection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                result = new JSONObject(resultString);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (isAdded()) {
                // Cleared before parsing, so any failure leaves the banner hidden rather than
                // showing an earlier ad.
                mFlightADBanner = null;
                if (result == null) {
                    mGlobalDataHandler.post(mUpdateFlightStatusBannerTask);
                } else {
                    try {
                        JSONArray jsonArray = result.getJSONArray("ads");
                        // Because the loop stops after the first ad, geoLocationIndex below comes
                        // out as -1 whether or not the ad has a location: the post-increment
                        // returns the starting value.
                        int dataAnnotationNumber = -1;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Only the first ad is used.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject couponDictionary = jsonArray.getJSONObject(i);
                                int businessID=0;
                                if(couponDictionary.has("id")){
                                    businessID = couponDictionary.getInt("id");
                                }
                                int headingID=0;
                                if(couponDictionary.has("headingid")){
                                    headingID = couponDictionary.getInt("headingid");
                                }
                                int bookID=0;
                                if(couponDictionary.has("bookid")){
                                    bookID = couponDictionary.getInt("bookid");
                                }

                                // The &nbsp; entity is removed from the name and the heading, and
                                // both are trimmed.
                                String imprintName = null;
                                if(couponDictionary.has("name")){
                                    imprintName = couponDictionary.getString("name").replaceAll("&nbsp;","").trim();
                                }
                                String imprintHeaderName = null;
                                if(couponDictionary.has("heading")){
                                    imprintHeaderName = couponDictionary.getString("heading").replaceAll("&nbsp;","").trim();
                                }
                                String imprintphone = null;
                                if(couponDictionary.has("phone")){
                                    imprintphone = couponDictionary.getString("phone");
                                }
                                String headline = null;
                                if(couponDictionary.has("headline")){
                                    headline = couponDictionary.getString("headline");
                                }
                                String couponDescription = null;
                                if(couponDictionary.has("copytext")){
                                    couponDescription =  couponDictionary.getString("copytext");
                                }
                                String couponStartDate =  null;
                                if(couponDictionary.has("startdate")){
                                    couponStartDate = couponDictionary.getString("startdate");
                                }
                                String couponExpirationtDate =  null;
                                if(couponDictionary.has("enddate")){
                                    couponExpirationtDate = couponDictionary.getString("enddate");
                                }
                                // adid, adtype and lastmodified are read without has() checks. If
                                // any is missing, the exception ends parsing and the banner stays
                                // hidden.
                                int dealid = couponDictionary.getInt("adid");
                                int dealtypeid = -1;
                                if(couponDictionary.has("adtypeid")){
                                    dealtypeid = couponDictionary.getInt("adtypeid");
                                }
                                String dealtype = couponDictionary.getString("adtype");
                                // Integer flags above 0 count as true, and a missing key leaves
                                // false; hasqr, sponsored and loginrequired all follow this rule.
                                boolean hasQR = false;
                                if (couponDictionary.has("hasqr")) {
                                    if(couponDictionary.getInt("hasqr")>0){
                                        hasQR = true;
                                    }else{
                                        hasQR = false;
                                    }
                                }
                                boolean isSponsered = false;
                                if (couponDictionary.has("sponsored")) {
                                    if(couponDictionary.getInt("sponsored")>0){
                                        isSponsered = true;
                                    }else{
                                        isSponsered = false;
                                    }
                                }

                                String searchcity = null;
                                if  (couponDictionary.has("searchcities")) {
                                    searchcity =couponDictionary.getString("searchcities");
                                }
                                // The search city falls back to the book field when searchcities
                                // is absent or empty. A book value of NONE, in any letter case,
                                // counts as no city.
                                if ((searchcity == null || searchcity.length() == 0)
                                        && couponDictionary.has("book")) {
                                    searchcity =couponDictionary.getString("book");
                                    if (searchcity != null && searchcity.equalsIgnoreCase("NONE")) {
                                        searchcity = null;
                                    }
                                }
                                String lastmodified = couponDictionary.getString("lastmodified");
                                double couponDistance = -1;
                                if(couponDictionary.has("distance")){
                                    couponDistance = couponDictionary.getDouble("distance");
                                }
                                String address =  null;
                                if(couponDictionary.has("address")){
                                    address = couponDictionary.getString("address");
                                }
                                String city =  null;
                                if(couponDictionary.has("city")){
                                    city = couponDictionary.getString("city");
                                }
                                String state =  null;
                                if(couponDictionary.has("state")){
                                    state = couponDictionary.getString("state");
                                }
                                // City and state are joined with a space, so Springfield and IL
                                // give "Springfield IL"; either one alone is used as is.
                                String cityZip = city;
                                if (city == null || city.length() ==0) {
                                    cityZip = state;
                                }else{
                                    if (state != null && state.length() > 0) {
                                        cityZip = String.format("%s %s", city, state);
                                    }
                                }

                                // NaN marks a missing coordinate. A location string is built only
                                // with a non-negative distance and both coordinates present,
                                // formatted with Locale.US as lat,lng.
                                double latitude = Double.NaN;;
                                double longitude = Double.NaN;
                                if(couponDictionary.has("lat")){
                                    latitude = couponDictionary.getDouble("lat");
                                }
                                if(couponDictionary.has("lng")){
                                    longitude = couponDictionary.getDouble("lng");
                                }
                                int geoLocationIndex = -1;
                                String geoLocation = null;
                                if (couponDistance >= 0 && !Double.isNaN(latitude) && !Double.isNaN(longitude)) {
                                    geoLocation = String.format(Locale.US, "%f,%f", latitude, longitude);
                                    geoLocationIndex = dataAnnotationNumber++;
                                }
                                boolean userRequired = false;
                                if (couponDictionary.has("loginrequired")) {
                                    if(couponDictionary.getInt("loginrequired")>0){
                                        userRequired = true;
                                    }else{
                                        userRequired = false;
                                    }
                                }
                                // Both level values come from the same level key; without it they
                                // default to 1 and 0.
                                int sublevelID = 1;
                                if (couponDictionary.has("level")) {
                                    sublevelID = couponDictionary.getInt("level");
                                }
                                int redeemedlevelID = 0;
                                if (couponDictionary.has("level")) {
                                    redeemedlevelID = couponDictionary.getInt("level");
                                }
                                String dealImageURL = null;
                                if (couponDictionary.has("imagehref")) {
                                    dealImageURL = couponDictionary.getString("imagehref");
                                }
                                int width = -1;
                                int height = -1;
                                if (couponDictionary.has("width")) {
                                    width = couponDictionary.getInt("width");
                                }
                                if (couponDictionary.has("height")) {
                                    height = couponDictionary.getInt("height");
                                }
                                String action = null;
                                if(couponDictionary.has("action")){
                                    action = couponDictionary.getString("action");
                                }
                                String weblink = null;
                                if(couponDictionary.has("url")){
                                    weblink = couponDictionary.getString("url");
                                }
                                mFlightADBanner = new ImprintADDeal(imprintName, imprintHeaderName, imprintphone, address, cityZip, geoLocation, 
                                        dealid, dealtypeid,
                                        headline, couponDescription, couponStartDate, couponExpirationtDate,
                                        width, height,
                                        dealImageURL, dealtype,  hasQR, searchcity, 
                                        lastmodified, isSponsered, couponDistance,
                                        sublevelID, userRequired,redeemedlevelID,
                                        businessID, headingID, bookID, latitude, longitude, geoLocationIndex,
                                        action, weblink);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mGlobalDataHandler.post(mUpdateFlightStatusBannerTask);
                }
            }
        }
    }

    /**
     * Loads the airports near the selected code or the home location and fills the spinner. It
     * then either redraws from the cached flight lists or starts the two status downloads.
     */
    private class mGetAirportTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... urls) {
            JSONObject result = null;
            try {
                URL localUrl = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
                connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setRequestMethod("GET");
                connection.connect();
                // This response is decoded as UTF-8 directly, whereas the other tasks use
                // MyGlobalApp.ENCODING_CHARSET.
                String resultString = IP_Methods.convertStreamToString(connection.getInputStream(), "UTF-8");
                result = new JSONObject(resultString);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if(!isAdded()) {
                return;
            }
            // Cleared first; a failed or partial parse leaves only the airports read before the
            // error.
            mNearbyAirports.clear();
            if (result != null && result.has("airports")) {
                try {
                    JSONArray airportList = result.getJSONArray("airports");
                    ArrayAdapter<String> mSpinnerAdapter;
                    ArrayList<String> airportNames = new ArrayList<String>();
                    // The current airport's name goes first when a code is set; that is the offset
                    // the selection listener subtracts.
                    if(MyGlobalApp.APP_SELECTED_AIRPORT_CODE != null && MyGlobalApp.APP_SELECTED_AIRPORT_CODE.length() > 0) {
                        airportNames.add(MyGlobalApp.APP_SELECTED_AIRPORT_NAME);
                    }

                    for (int i = 0; i < airportList.length(); i++) {
                        JSONObject airportItrm = airportList.getJSONObject(i);
                        Flight_Airport fAirPort = new Flight_Airport(airportItrm.getString("airportname"), airportItrm.getString("airportcode"));
                        mNearbyAirports.add(fAirPort);
                        airportNames.add(airportItrm.getString("airportname"));
                    }

                    // The adapter is installed only when at least one airport arrived.
                    // isFirstBound is raised so the selection the spinner reports for the new
                    // adapter does not trigger another reload.
                    if (mNearbyAirports.size() > 0) {
                        mSpinnerAdapter = new ArrayAdapter<String>(mActivity, R.layout.custom_spinner_text_view_layout, airportNames.toArray(new String[0]));
                        mSpinnerAdapter.setDropDownViewResource(R.layout.custom_spinner_text_view_layout);
                        mAirportChooserSpinner.setAdapter(mSpinnerAdapter);
                        isFirstBound = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // With no nearby airports the picker icon is hidden, which also stops the container
            // from opening the spinner.
            if (mNearbyAirports == null || mNearbyAirports.size() == 0)
                airportChooseImageView.setVisibility(View.GONE);

            // Departures are requested from the current GMT hour and arrivals from one hour
            // earlier, and Calendar.add rolls the day, month and year as needed. At 00:30 GMT on
            // the first of a month, the arrival request uses hour 23 of the last day of the
            // previous month.
            Calendar calDepartureGMT = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            int currentDepartureyear = calDepartureGMT.get(Calendar.YEAR);
            int currentDepartureMonth = calDepartureGMT.get(Calendar.MONTH) + 1;
            int currentDepartureDay = calDepartureGMT.get(Calendar.DATE);
            int currentDepartureHour = calDepartureGMT.get(Calendar.HOUR_OF_DAY);

            Calendar calGMT = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calGMT.add(Calendar.HOUR_OF_DAY, -1);
            int currentyear = calGMT.get(Calendar.YEAR);
            int currentMonth = calGMT.get(Calendar.MONTH) + 1;
            int currentDay = calGMT.get(Calendar.DATE);
            int currentHour = calGMT.get(Calendar.HOUR_OF_DAY);

            // Without a selection, the first nearby airport becomes the selected one, so the
            // status requests below use its code.
            if (MyGlobalApp.APP_SELECTED_AIRPORT_CODE == null || MyGlobalApp.APP_SELECTED_AIRPORT_CODE.length() <= 0) {
                if (mNearbyAirports.size() > 0) {
                    MyGlobalApp.APP_SELECTED_AIRPORT_CODE = mNearbyAirports.get(0).getFSCode();
                    MyGlobalApp.APP_SELECTED_AIRPORT_NAME = mNearbyAirports.get(0).getName();
                    MyGlobalApp.setSelectedAirport();
                    mFlightAirportTextView.setText(MyGlobalApp.APP_SELECTED_AIRPORT_NAME);
                }
            }

            // Reuse the cached flight status for up to ten minutes.
            if ((System.currentTimeMillis() - MyGlobalApp.mFlightStatusRetrivealTimeStamp) <= 600000L) {
                // Within the window only the table is redrawn from the global lists, with no
                // network call and no change to the InProcess flags.
                mGlobalDataHandler.post(mUpdateFlightStatusTable);
            } else {
                // The timestamp is set when the request starts, not on success, so a failed
                // download is not repeated until the window passes or the airport changes.
                MyGlobalApp.mFlightStatusRetrivealTimeStamp = System.currentTimeMillis();
                needUpdateotherFragment = true;
                // Both InProcess flags go up before either request starts, so the first reply
                // cannot report the download as finished.
                flightStatusArrivalInProcess = true;
                flightStatusDepartureInProcess = true;

                // clear() empties the old list objects themselves before new lists replace the
                // global references, so anything still holding those old objects also sees them
                // empty.
                MyGlobalApp.mArrivalFlightStatus.clear();
                MyGlobalApp.mArrivalFlightStatus = new ArrayList<Flight_Status>();
                MyGlobalApp.mDestinationFlightStatus.clear();
                MyGlobalApp.mDestinationFlightStatus = new ArrayList<Flight_Status>();

                // Departures and arrivals are fetched by separate tasks for the selected code,
                // each asking for up to 15 flights over 6 hours with UTC date parts and the
                // configured app ID and key. The second argument tells the task which list to
                // fill.
                new mGetFlightStatusTask()
                        .execute(String.format(Locale.US, "https://api.flightstats.com/flex/flightstatus/rest/v2/json/airport/status/%s/dep/%d/%d/%d/%d?appId=%s&appKey=%s&utc=true&numHours=6&maxFlights=15",
                                        MyGlobalApp.APP_SELECTED_AIRPORT_CODE, currentDepartureyear, currentDepartureMonth, currentDepartureDay, currentDepartureHour,
                                        MyGlobalApp.FLIGHT_APP_ID, MyGlobalApp.FLIGHT_APP_KEY),
                                "dep");

                new mGetFlightStatusTask()
                        .execute(String.format(Locale.US, "https://api.flightstats.com/flex/flightstatus/rest/v2/json/airport/status/%s/arr/%d/%d/%d/%d?appId=%s&appKey=%s&utc=true&numHours=6&maxFlights=15",
                                        MyGlobalApp.APP_SELECTED_AIRPORT_CODE, currentyear, currentMonth, currentDay, currentHour,
                                        MyGlobalApp.FLIGHT_APP_ID, MyGlobalApp.FLIGHT_APP_KEY),
                                "arr");
            }
        }
    }
}
