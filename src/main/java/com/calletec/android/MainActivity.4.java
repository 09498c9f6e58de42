package com.calletec.android;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mobileapptracker.MobileAppTracker;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;

import ixsatro.IxsaTro;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements ScrollViewListener, LocationListener,
        View.OnTouchListener {
    ObservableScrollView containerScrollview;
    private Handler mAppDataHandler;
    ImageView mBottomFilledImageView;
    RelativeLayout mDisplayControlerContainerLayout;
    public MenuDrawer mDrawer;
    DrawerListAdapter mDrawerListViewArrayAdapter;
    InfoPages_ViewFlipper mGridViewFlipper;
    ArrayList<ImprintADDeal> mImprintADBannerList;
    LinearLayout mInputLocationLayout;
    LinearLayout mInputOneAppLocationLayout;
    private ListView mLocationListView;
    ArrayList<MovieItem> mMovieList;
    LinearLayout mMovieRibbonFragment;
    ArrayList<NewsItem> mNewsList;
    LinearLayout mNewsMainFragment;
    ProgressBar mProgressbar;
    Button mSearchKeywordbutton;
    EditText mSearchKeyworkEditText;
    EditText mSearchLocationEditText;
    int mStatusBarHeight;
    RelativeLayout mStickyHeaderLayout;
    LinearLayout mStickyInputKeywordLayout;
    ImageView mWheelFlightImage;
    ImageView mWheelMovieImage;
    ImageView mWheelNewsImage;
    InfoPages_ViewFlipper mWheelViewFlipper;
    ImageView mWheelWeatherImage;
    RelativeLayout mainKeywordView;
    ExpandableHeightGridView shortcutGridView;
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    public MobileAppTracker mobileAppTracker = null;

    // imprintAD banner
    int hasShownHomeBannerNumber = 0;
    String homebannerLogIDs = "";
    int mAvailableContentHeight = -1;
    int mImageMinPadding = -1;

    // whether the scroll view should be hidden
    boolean needToHideScrollView = false;

    @Override
    protected void onStart() {
        super.onStart();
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

        // When the global flag is set, it is cleared before the process is killed. Nothing after
        // killProcess runs in this process.
        if (MyGlobalApp.APPLICATION_FORCE_CLOSE) {
            MyGlobalApp.APPLICATION_FORCE_CLOSE = false;
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);

        } else {
            // The ads library is told the home screen is showing only when popup banners are
            // enabled for the home page.
            if (MyGlobalApp.mShowPopupBannerOnHomepage) {
                // indicate we are on the home page
                IxsaTro.setIsOnHomeScreen();
            }

            // Any exception from session measurement is ignored, so tracking can never stop the
            // rest of onResume.
            try {
                if (mobileAppTracker != null) {
                    mobileAppTracker.measureSession();
                }
            } catch (Exception e) {

            }

            // Lorbelix tracking runs only when a non-empty domain is configured. A null or empty
            // domain skips it.
            if (MyGlobalApp.mLorbelixTrackDomain != null
                    && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {

                // lorbelix track page
                LorbelixTracker lorbelix = Lorbelix.getInstance(MainActivity.this).getTracker(
                        MyGlobalApp.mLorbelixTrackDomain);
                LorbelixEvent trackView = new LorbelixEvent("appview");
                trackView.setEventProperty("view", "MainActivity");
                trackView.setEventProperty("title", "Home Page Activity");
                trackView.setEventProperty("domain", "directory-app.example");
                trackView.setEventProperty("version", "android");
                lorbelix.trackEvent(trackView);
            }

            // refresh UI
            rebrandAppLogo();

            setFindNearLayoutBackground();
            refreshDirectoryStructure();
            
            
            // ask user to rate us, if a week has past
            if (!MyGlobalApp.mShowAppStoreRate) {
                long currenttime = System.currentTimeMillis();
                if (MyGlobalApp.appStoreRateTimeStamp == 0) {
                    MyGlobalApp.appStoreRateTimeStamp = System.currentTimeMillis();
                }
                // 1 week = 7 days = 7 * 24 * 60 * 60 * 1000 = 604800000 ms
                long oneweekInMillSeconds = 7 * 24 * 60 * 60 * 1000;
                // Elapsed time since the stored rate timestamp. A zero timestamp is replaced by
                // "now" just above, so the first visit starts the one-week count instead of
                // showing the prompt at once.
                long duration = currenttime - MyGlobalApp.appStoreRateTimeStamp;
                if (duration >= oneweekInMillSeconds) {
                    // A dialog must not be shown for an activity that is finishing, because its
                    // window may already be going away.
                    if (!isFinishing()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                        alertDialog
                                .setMessage("We hope you enjoy our app. would you mind taking a moment to rate it ? it won't take more than a minute. Thanks for your support!");
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel only restarts the one-week wait. The prompt
                                        // returns a week later because mShowAppStoreRate stays
                                        // false.
                                        MyGlobalApp.appStoreRateTimeStamp = System
                                                .currentTimeMillis();
                                        MyGlobalApp.setAppStoreRate();
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Rate",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        MyGlobalApp.appStoreRateTimeStamp = System
                                                .currentTimeMillis();
                                        // Rate sets mShowAppStoreRate, so the outer check skips
                                        // the prompt on every later resume.
                                        MyGlobalApp.mShowAppStoreRate = true;
                                        MyGlobalApp.setAppStoreRate();
                                        dialog.dismiss();

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        String googlePlayURLString = String.format(
                                                "market://details?id=%s",
                                                MyGlobalApp.APP_PACKAGE_NAME_IN_STORE);
                                        intent.setData(Uri.parse(googlePlayURLString));
                                        if (!MyStartGooglePlayActivity(intent)) {
                                            intent.setData(Uri
                                                    .parse(String
                                                            .format("https://play.google.com/store/apps/details?id=%s",
                                                                    MyGlobalApp.APP_PACKAGE_NAME_IN_STORE)));
                                            if (!MyStartGooglePlayActivity(intent)) {
                                                Toast.makeText(
                                                        MainActivity.this,
                                                        "Could not open Android market, please install the market app.",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    }
                                });
                        alertDialog.show();
                    }
                }
            }

            mProgressbar.setVisibility(View.VISIBLE);
            boolean need2HideProgressbar = true;
            // When no display mode is stored, a default is chosen: "2" in one-app mode, otherwise
            // "3". Later code compares this value with "1", "2" and "3", and would throw if it
            // were still null.
            if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE == null
                    || MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.length() == 0) {
                if (MyGlobalApp.ONE_APP_SETTING) {
                    MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE = "2";
                } else {
                    MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE = "3";
                }
            }
            mDrawer.closeMenu();

            // A section and its wheel icon are shown only when the setting is on and its list has
            // at least one item. An empty list hides both.
            if (MyGlobalApp.SETTING_ENABLE_NEWS && mNewsList.size() > 0) {
                mWheelNewsImage.setVisibility(View.VISIBLE);
                mNewsMainFragment.setVisibility(View.VISIBLE);
            } else {
                mWheelNewsImage.setVisibility(View.GONE);
                mNewsMainFragment.setVisibility(View.GONE);
            }

            if (MyGlobalApp.SETTING_ENABLE_MOVIE && mMovieList.size() > 0) {
                mWheelMovieImage.setVisibility(View.VISIBLE);
                mMovieRibbonFragment.setVisibility(View.VISIBLE);
            } else {
                mWheelMovieImage.setVisibility(View.GONE);
                mMovieRibbonFragment.setVisibility(View.GONE);
            }

            if (MyGlobalApp.SETTING_ENABLE_WEATHER) {
                mWheelWeatherImage.setVisibility(View.GONE);
            } else {
                mWheelWeatherImage.setVisibility(View.GONE);
            }

            if (MyGlobalApp.SETTING_ENABLE_FLIGHT) {
                mWheelFlightImage.setVisibility(View.VISIBLE);
            } else {
                mWheelFlightImage.setVisibility(View.GONE);
            }

            // Restores the home screen for the current display mode, then clears the flag so the
            // restore runs once. In the fragment branch the progress bar is left visible.
            if (MyGlobalApp.needToRestoreHomeScreen) {
                if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2")) {
                    WheelViewOnSwipeRight();

                } else if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1")) {
                    GridViewOnSwipeRight();

                } else {
                    need2HideProgressbar = false;
                    FragmentTransaction transaction = getSupportFragmentManager()
                            .beginTransaction();
                    if (MyGlobalApp.SETTING_ENABLE_MOVIE) {
                        transaction.replace(R.id.moviesMainFragment,
                                FragmentRibbonMovies.newInstance());
                    }

                    if (MyGlobalApp.SETTING_ENABLE_FLIGHT) {
                        transaction.replace(R.id.flightStatusMainFragment,
                                FragmentFlightStatus.newInstance(3));
                    }

                    if (MyGlobalApp.SETTING_ENABLE_NEWS) {
                        transaction.replace(R.id.newsMainFragment, FragmentNews.newInstance());
                    }

                    // commitAllowingStateLoss lets the transaction commit even if state was
                    // already saved. Fragments added after saved state can be lost when the
                    // activity is recreated.
                    transaction.commitAllowingStateLoss();

                }
                MyGlobalApp.needToRestoreHomeScreen = false;
            }

            try {
                ArrayList<Integer> aIconList = new ArrayList<Integer>(
                        Arrays.asList(MyGlobalApp.mDrawerImageIcons));
                ArrayList<String> aItemList = new ArrayList<String>(
                        Arrays.asList(MyGlobalApp.mDrawerItems));
                // A logged-in user (business ID > 0) gets a blank separator and an "Admin" entry
                // appended to the drawer. The contains check stops repeated resumes from adding
                // them twice. Item and icon lists are kept the same length.
                if (MyGlobalApp.mLoginGlobalUser.getBusinessID() > 0) {
                    if (!aItemList.contains("Admin")) {
                        aItemList.add("");
                        aIconList.add(0);
                        aItemList.add("Admin");
                        aIconList.add(R.drawable.slide_menu_admin);
                        MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
                        MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
                    }

                } else {
                    // not login, remove admin menu if it is in menu list
                    if (aItemList.contains("Admin")) {
                        // The two trailing entries are removed: first "Admin", then the blank
                        // separator. This assumes they are still the last two items, as added
                        // above.
                        aItemList.remove(aItemList.size() - 1);
                        aIconList.remove(aIconList.size() - 1);

                        aItemList.remove(aItemList.size() - 1);
                        aIconList.remove(aIconList.size() - 1);

                        MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
                        MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
                    }
                }

                if (mEnableGoogleAnalytics) {
                    mTracker.setScreenName("Home");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter is notified after the drawer arrays may have been replaced.
            mDrawerListViewArrayAdapter.notifyDataSetChanged();

            restoreViewStates();

            if (MyGlobalApp.ONE_APP_SETTING) {
                mInputLocationLayout.setVisibility(View.GONE);
                mInputOneAppLocationLayout.setVisibility(View.VISIBLE);

            } else {
                // The where box is hidden when the setting says so or when PUB_ID is 1015.
                if (MyGlobalApp.SETTING_HIDE_WHERE_BOX || 1015 == MyGlobalApp.PUB_ID) {
                    mInputLocationLayout.setVisibility(View.GONE);
                } else {
                    mInputLocationLayout.setVisibility(View.VISIBLE);
                }
                mInputOneAppLocationLayout.setVisibility(View.GONE);
            }

            // dynamic loading (refresh) imprintAD Banner
            if (mImprintADBannerList != null && mImprintADBannerList.size() > 0) {
                hasShownHomeBannerNumber = 0;
                homebannerLogIDs = "";
                mAppDataHandler.post(mShowHomeBannerUpdateResults);
            }

            if (!MyGlobalApp.CMS_SETTING_ALL_Variables_Refresh) {
            }

            if (need2HideProgressbar) {
                mProgressbar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {

            // Heights are measured once, on the first focus gain. Views only have real positions
            // after layout, which onCreate and onResume do not yet guarantee.
            if (mAvailableContentHeight < 0) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                mAvailableContentHeight = dm.heightPixels - mStickyHeaderLayout.getTop()
                        - mStickyHeaderLayout.getHeight() - mDisplayControlerContainerLayout.getTop();

                // The status bar height is subtracted because heightPixels includes it.
                mAvailableContentHeight = mAvailableContentHeight - mStatusBarHeight;

                // minimal padding in pixel between bottom of last inout box and top of last shortcuts row
                mImageMinPadding = mDisplayControlerContainerLayout.getTop()
                        - mStickyInputKeywordLayout.getTop() - mStickyInputKeywordLayout.getBottom();

                // Padding is adjusted only when the shortcuts fill exactly a fourth row. With 4
                // columns, that means 13 to 16 shortcuts.
                if (MyGlobalApp.mSettingShortcutList.size() > MyGlobalApp.SETTING_GRID_COLUMS * 3
                        && MyGlobalApp.mSettingShortcutList.size() <= MyGlobalApp.SETTING_GRID_COLUMS * 4) {
                    // shortcuts fill 4 rows: fit the rows into the available height
                    float padding = 25 * (dm.density);

                    // Each row gets a quarter of the height left after 25 dp of padding. For
                    // example, 1000 px at density 2 gives (1000 - 50) / 4 = 237 px.
                    int rowHigh = (int) ((mAvailableContentHeight - padding) / 4);

                    // get total padding in pixel
                    int wholwpadding = (int) (mAvailableContentHeight
                            - 15 * ((float) dm.density) - rowHigh * 4);

                    // set top and bottom padding
                    int bottomPaddingValue = (int) (wholwpadding / 2);
                    int topPaddingValue = (int) (wholwpadding / 2);
                    // Left padding is 5 dp, rounded. Right padding is 10 dp minus that, so the two
                    // sides together come to about 10 dp.
                    int leftPaddingValue = (int) (5 * dm.density + 0.5f);
                    int rightPaddingValue = (int) (10 * dm.density) - leftPaddingValue;

                    // extra 60 dp bottom padding for the imprint banner
                    if (mImprintADBannerList != null && mImprintADBannerList.size() > 0
                            && MyGlobalApp.mShowBannerOnHomepageBottom
                            && MyGlobalApp.mHomeBannerPosition == 0
                            && MyGlobalApp.mHideBannerCloseButton
                            && MyGlobalApp.mHomebannerLoopContinuous) {
                        // 12 * 5 dp = 60 dp is added under the grid, only for a bottom-positioned,
                        // continuously looping banner with no close button.
                        bottomPaddingValue += (int) (12 * 5 * dm.density);
                    }

                    shortcutGridView.setPadding(leftPaddingValue, topPaddingValue,
                            rightPaddingValue, bottomPaddingValue);
                }
            }

            // Display mode "1" removes padding. The other modes keep the measured gap above the
            // bottom image.
            if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1")) {
                mBottomFilledImageView.setPadding(0, 0, 0, 0);
            } else {
                mBottomFilledImageView.setPadding(0, mImageMinPadding, 0, 0);
            }

            if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1")) {
                mDisplayControlerContainerLayout.setPadding(0, 0, 0, 0);
            } else if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("3")) {
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation is forced back to portrait on every configuration change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 49374) {
            // not handled here
        } else if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                // Request code 1234 is the speech recognizer result. Only the first, best match is
                // used, with runs of spaces collapsed to one.
                ArrayList<String> matches = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String recordedText = matches.get(0);
                recordedText = recordedText.replaceAll(" +", " ");
                recordedText.toLowerCase(Locale.getDefault());
                MyGlobalApp.mSearchKeyword = recordedText;
                mSearchKeyworkEditText.setText(recordedText);
                MyGlobalApp.saveSearchKeyword();
                mSearchKeywordbutton.setText(recordedText);
                mSearchKeyworkEditText.clearFocus();
                mainKeywordView.setVisibility(View.GONE);

                // The keyword box is hidden and the scroll view shown before the search runs.
                needToHideScrollView = false;
                containerScrollview.setVisibility(View.VISIBLE);

                mAppDataHandler.post(mSearchImprintTask);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes open overlays first: the keyword box, then the location list, then a
        // non-first wheel or grid page. Each of these consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // check is input search box is visible
            if (mainKeywordView.getVisibility() == View.VISIBLE) {
                // hide input search box
                mSearchKeyworkEditText.clearFocus();
                mainKeywordView.setVisibility(View.GONE);
                restoreViewStates();
                return true;

            } else if (mLocationListView.getVisibility() == View.VISIBLE) {
                mSearchLocationEditText.clearFocus();
                mLocationListView.setVisibility(View.GONE);
                restoreViewStates();
                return true;

            } else if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2")
                    || containerScrollview.getVisibility() != View.INVISIBLE) {
                if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2")) {
                    if (mWheelViewFlipper.getDisplayedChild() > 0) {
                        // wheel view, swipe page left to right
                        WheelViewOnSwipeRight();
                        restoreViewStates();
                        return true;
                    }
                } else if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1")) {
                    if (mGridViewFlipper.getDisplayedChild() > 0) {
                        // grid view, swipe page left to right
                        GridViewOnSwipeRight();
                        restoreViewStates();
                        return true;
                    }
                }
            } else {
                restoreViewStates();
                return true;
            }

            // When notifications are permitted, the app is minimized instead of killed.
            if (MyGlobalApp.mHasNotificationPermission) {
                minimizeApp();
                return true;
            }

            // reset selected airport
            MyGlobalApp.APP_SELECTED_AIRPORT_CODE = "";
            MyGlobalApp.APP_SELECTED_AIRPORT_NAME = "";
            MyGlobalApp.setSelectedAirport();
            MyGlobalApp.mFlightStatusRetrivealTimeStamp = 0L;

            // we kill it now
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);

        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            mAppDataHandler.post(mSearchImprintTask);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void showSoftKeyboard(final View view) {
        if (view.requestFocus()) {
            // set a post runnable to make sure softkeyboard shows up !
            mAppDataHandler.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                    view.requestFocus();
                }
            });
        }
    }

    /**
     * Focus is cleared on both fields and the keyboard is hidden for each window token, whichever
     * field had it open.
     */
    private void hideKeyboard() {
        mSearchKeyworkEditText.clearFocus();
        mSearchLocationEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchKeyworkEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mSearchLocationEditText.getWindowToken(), 0);

    }

    private void setAllMargin(View view, int marginInDips) {
        // The cast requires the view's parent to use MarginLayoutParams. Otherwise a
        // ClassCastException is thrown.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = dipsToPixels(marginInDips);
        params.rightMargin = dipsToPixels(marginInDips);
        params.topMargin = dipsToPixels(marginInDips);
        params.bottomMargin = dipsToPixels(marginInDips);
        view.requestLayout();
    }

    private void setLeftRightMargin(View view, int marginInDips) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = dipsToPixels(marginInDips);
        params.rightMargin = dipsToPixels(marginInDips);
        view.requestLayout();
    }

    private void setBottomMargin(View view, int marginInDips) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = dipsToPixels(marginInDips);
        view.requestLayout();
    }

    private int dipsToPixels(int dips) {
        float scale = getResources().getDisplayMetrics().density;
        // dp is converted to px with rounding. For example, 5 dp at density 1.5 gives (int)(7.5 +
        // 0.5) = 8 px.
        int pixels = (int) (dips * scale + 0.5f);
        return pixels;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // The platform status_bar_height dimension is looked up by name. If it is absent, the
        // app's 25 dp dimension is used.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        } else {
            result = getResources().getDimensionPixelSize(R.dimen.twenty_five_dp);
        }
        return result;
    }
}
