/*
 * Hosts one content section of the app inside a right-side sliding drawer menu, under a sticky
 * header that holds a logo, a search button and a drawer toggle. The launching intent names the
 * starting section. replaceFragments routes that name, and any drawer row title tapped later, to
 * one of several destinations: a fragment swapped into the content container, another activity, an
 * in-app web page, an email chooser or the home screen. The drawer rows come from the global
 * parallel arrays of titles and icon ids. The inner adapter renders them and relabels or re-icons
 * rows from global state such as login, weather, notification permission and location
 * availability. Login and logout add or remove a trailing Admin row in those arrays and then
 * refresh the adapter, while fragmentMode records the current section so replaceFragments can skip
 * repeat selections.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.parse.ParseFacebookUtils;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;

import java.util.ArrayList;
import java.util.Arrays;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * The touch-wrapper callback is only forwarded to whichever fragment currently fills the
 * container, and the OnTouchListener hook never consumes an event.
 */
public class MainContainerActivity extends FragmentActivity implements View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection {
    /**
     * Wraps the whole content view. The header toggle opens it, and it is closed before every
     * drawer navigation and by the header search button.
     */
    public MenuDrawer mDrawer;
    /**
     * Title of the section currently shown, first taken from the DefaultFragmentMode extra.
     * replaceFragments compares new titles against it. Fragment branches overwrite it,
     * activity-launching branches mostly leave it alone, and Favorites and History set it to
     * "Favorites". It must be non-null before replaceFragments runs, because equals is called on
     * it there.
     */
    public String fragmentMode;
    /**
     * Rebuilt from the ProfileCurrentImprint bundle extra, or left null when that extra is absent;
     * it is handed unchanged to the Claim fragment.
     */
    public Imprint myImprint = null;

    SharedPreferences mAppPrefs;
    LayoutInflater mAppInflater;
    /**
     * One instance both renders drawer rows and handles row taps. Calling notifyDataSetChanged on
     * it is how login, logout and the notification toggle redraw the drawer.
     */
    DrawerListAdapter mDrawerListViewArrayAdapter;

    LinearLayout mBannerBottomPanel;

    RelativeLayout mStickyHeaderLayout;

    ImageView mDrawermenuToggle;
    ImageView mSkickyLogoImageView;
    ImageView mStickyHeaderSearch;
    ImageView mStickyDrawermenuToggle;

    private ListView mDrawerListView;
    /**
     * Built once in onCreate and shown only when the connectivity check there fails.
     */
    AlertDialog internetConnectionAlertDialog;

    boolean isRetrievingData = false;
    boolean mIsStickyHeader = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content is attached to the window, which is why it comes ahead of
        // the drawer setup that sets the content view.
        requestWindowFeature (Window.FEATURE_NO_TITLE);

        // Landscape hides the status bar with the fullscreen flag and portrait clears it;
        // onConfigurationChanged repeats the same choice.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        Intent myIntent = getIntent();

        // Null when the extra is missing, and replaceFragments, called at the end of onCreate,
        // calls equals on it.
        fragmentMode = myIntent.getStringExtra("DefaultFragmentMode");

        if (myIntent.getBundleExtra("ProfileCurrentImprint") != null){
            myImprint = Imprint.fromBundle(myIntent.getBundleExtra("ProfileCurrentImprint"));
        }

        mAppInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mAppPrefs = getPreferences(Activity.MODE_PRIVATE);
        // Attaches the drawer with the menu on the right. Content is set through
        // mDrawer.setContentView instead of the activity's own, so the container layout sits
        // inside the drawer. The findViewById calls below depend on both layouts being set first.
        mDrawer = MenuDrawer.attach(this, Position.RIGHT);
        mDrawer.setDropShadowEnabled(false);
        mDrawer.setMenuView(R.layout.menu_drawer);
        mDrawer.setContentView(R.layout.activity_container);

        // On API levels above 9, the main thread's StrictMode policy is replaced with one that
        // permits every operation, so disk and network calls made on the UI thread are not
        // flagged.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //SetupViews for drawer menu
        mDrawerListView = (ListView) findViewById(R.id.drawer_listView);
        // The adapter is both data source and click listener, so row rendering and row routing
        // read the same global title array by position.
        mDrawerListViewArrayAdapter = new DrawerListAdapter();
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

        /*********************************************************
         * Create New Alert dialog to indicate internet connection required
         *******************************************************/
        internetConnectionAlertDialog = new AlertDialog.Builder(MainContainerActivity.this)
            .setTitle(R.string.NetworkConnectionRequired)
            .setMessage(getApplicationContext().getString(R.string.EnsureWiFi))
            .setIcon(R.drawable.ic_bullet_key_permission)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // Only dismisses the dialog; the connection check is not run again.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }
            ).create();
        /****** End of Alert dialog declaration ********/

        mBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel);

        /*********************************************************
         * Initialize UI elements - Begin
         *******************************************************/
        mStickyHeaderLayout =  (RelativeLayout)findViewById(R.id.StickyheaderLayout);
        // A missing, empty or unparsable header color leaves the layout's own background.
        // Color.parseColor throws on bad input, and that exception is swallowed here.
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            }
            catch(Exception err){}
        }

        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
        // Tapping the logo returns to the main activity. FLAG_ACTIVITY_CLEAR_TOP closes activities
        // above an existing main activity instance in the task, this one included, instead of
        // stacking a new copy on top.
        mSkickyLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainContainerActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // Same destination as the logo, but this handler closes the drawer first and the logo
        // handler does not.
        mStickyHeaderSearch.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View view) {
                mDrawer.closeMenu();
                Intent intent = new Intent(MainContainerActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        mStickyDrawermenuToggle = (ImageView) findViewById(R.id.StickyimageViewMenu);
        mStickyDrawermenuToggle.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View view){
                // Hides the soft keyboard through the focused view's window token before opening
                // the drawer. When no view has focus there is no token, so the keyboard step is
                // skipped.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                View focusedView = getCurrentFocus();
                if (focusedView != null) {
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
                mDrawer.openMenu();
            }
        });
        /*********************************************************
         * Initialize UI elements - End
         *******************************************************/

        if (!checkInternetConnection()){
            try {
                // Avoids showing the dialog twice or on an activity that is already finishing; any
                // exception thrown by show is swallowed.
                if (!internetConnectionAlertDialog.isShowing() && !isFinishing()) {
                    internetConnectionAlertDialog.show();
                }
            }
            catch(Exception err){}
        }

        // Passing true forces the load even though the title equals fragmentMode, and keeps this
        // first fragment off the back stack.
        replaceFragments(fragmentMode, true);
        // Locks the activity to portrait once the content has been built.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sends a view event only when a tracking domain is configured. The view and title
        // properties carry the current section title, so each section reports separately.
        if (MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
            LorbelixTracker mLorbelixTracker = Lorbelix.getInstance(this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
            LorbelixEvent event = new LorbelixEvent("appview");
            event.setEventProperty("view", "MainContainerActivity: " + fragmentMode);
            event.setEventProperty("title", "MainContainerActivity: " + fragmentMode);
            event.setEventProperty("domain", "cityguide-app.example");
            event.setEventProperty("version", "android");
            mLorbelixTracker.trackEvent(event);
        }

        // Logo height is fixed at App_Logo_Height density-independent units, converted to pixels
        // here, and the width is then chosen to keep the image's aspect ratio. Example: a 300x100
        // bitmap with App_Logo_Height 40 at density 2.0 gives a height of 80 px and a width of
        // 300*40*2/100 = 240 px.
        RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams)mSkickyLogoImageView.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        sticky_applogoPa.height =  (int) (MyGlobalApp.App_Logo_Height * dm.density);

        // Logo sources are tried in this order. First, a bundled drawable looked up by the
        // configured image name. Second, a remote image at that value, loaded asynchronously.
        // Third, when no image is configured, a default bundled logo keyed by
        // START_SEARCH_LOCATION.
        if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0){
            if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
                // The bundled bitmap is decoded only to read its size for the width calculation;
                // the view then loads the same resource id itself.
                Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                sticky_applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density / logoBitMap.getHeight());
                mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
            }
            else{

                // Copied into a final local so the anonymous listener below can read the metrics.
                final DisplayMetrics final_dm = dm;
                // The image size is unknown until loading finishes, so the width is computed
                // inside the callback. Until then the view has the height set below and whatever
                // width its params already held.
                ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mSkickyLogoImageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        mSkickyLogoImageView.setImageBitmap(loadedImage);

                        RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams)mSkickyLogoImageView.getLayoutParams();
                        // Recomputes the width from the downloaded bitmap's own size, so a remote
                        // logo keeps its aspect ratio like the bundled ones. The params are then
                        // reapplied, because this runs after the setLayoutParams call at the end
                        // of onResume.
                        sticky_applogoPa.width = (int) (loadedImage.getWidth() * MyGlobalApp.App_Logo_Height * final_dm.density / loadedImage.getHeight());
                        sticky_applogoPa.height =  (int) (MyGlobalApp.App_Logo_Height * final_dm.density);
                        mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
                    }
                });
            }
        }
        else{
            // With no configured image, the default logo map must contain START_SEARCH_LOCATION. A
            // missing key returns null, which cannot be unboxed into the int resource id.
            Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
            sticky_applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density / logoBitMap.getHeight());
            mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
        }

        // Applies the height in every branch and the width in the bundled and default branches;
        // the remote branch sets its width later, in the callback.
        mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait is requested again on every configuration change. The fullscreen flag and
        // window background follow the orientation reported by the current resources: landscape
        // sets fullscreen with the horizontal intro drawable, and portrait clears it with the
        // vertical one.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setBackgroundDrawableResource(R.drawable.intro_horiz);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setBackgroundDrawableResource(R.drawable.intro);
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 7890 with RESULT_OK is treated as a finished login: if a user id is now set, the
        // drawer arrays are rebuilt to show or hide Admin according to the business id. Request
        // 6789 goes to ParseFacebookUtils to finish its Facebook sign-in. super is called in every
        // case, so fragments also receive their results.
        if (requestCode == 7890 && resultCode == RESULT_OK){
            if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0){
                try {
                    // Arrays.asList returns a fixed-size view, so both arrays are copied into
                    // ArrayLists before adding or removing. The two lists are edited in lockstep
                    // so that titles and icons stay parallel by index.
                    ArrayList<Integer> aIconList = new ArrayList<Integer>(Arrays.asList(MyGlobalApp.mDrawerImageIcons));
                    ArrayList<String> aItemList = new ArrayList<String>(Arrays.asList(MyGlobalApp.mDrawerItems));

                    if (MyGlobalApp.mLoginGlobalUser.getBusinessID() > 0) {

                        // A business user gets a blank separator row with icon 0 and then an Admin
                        // row appended at the end. The contains check stops a repeated login from
                        // appending them twice.
                        if (!aItemList.contains("Admin")) {
                            aItemList.add("");
                            aIconList.add(0);
                            aItemList.add("Admin");
                            aIconList.add(R.drawable.slide_menu_admin);
                            MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
                            MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
                        }
                    }
                    else{
                        // Removal drops the last two entries of both lists. This relies on the
                        // separator and Admin being the final two rows, exactly as the add branch
                        // appends them; anywhere else, other rows would be removed instead.
                        if (aItemList.contains("Admin")){
                            aItemList.remove(aItemList.size() - 1);
                            aIconList.remove(aIconList.size() - 1);
                            aItemList.remove(aItemList.size() - 1);
                            aIconList.remove(aIconList.size() - 1);
                            MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
                            MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Refreshes the drawer even when the arrays did not change, so the Log In row
                // switches to its logged-in label and icon.
                mDrawerListViewArrayAdapter.notifyDataSetChanged();
            }
        }
        else if (requestCode == 6789){
            try {
                // Any exception thrown while finishing the sign-in is caught and ignored.
                ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
            } catch (Exception ex) {}
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        // Back always finishes this activity and reports the key as handled, so fragments that
        // replaceFragments put on the back stack are not popped one at a time. Every other key
        // gets the default handling.
        if (keyCode ==  KeyEvent.KEYCODE_BACK) {
            finish();
        }
        else{
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Sets all four margins to the same density-scaled value and requests a layout pass so the
     * change takes effect. The view's layout params must be MarginLayoutParams, or the cast
     * throws.
     */
    private void setAllMargin(View view, int marginInDips) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = dipsToPixels(marginInDips);
        layoutParams.rightMargin = dipsToPixels(marginInDips);
        layoutParams.topMargin = dipsToPixels(marginInDips);
        layoutParams.bottomMargin = dipsToPixels(marginInDips);
        view.requestLayout();
    }

    /**
     * Like setAllMargin but for left and right only; top and bottom keep their current values.
     */
    private void setLeftRightMargin(View view, int marginInDips) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = dipsToPixels(marginInDips);
        layoutParams.rightMargin = dipsToPixels(marginInDips);
        view.requestLayout();
    }

    /**
     * Changes only the bottom margin and leaves the other three as they are.
     */
    private void setBottomMargin(View view, int marginInDips) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = dipsToPixels(marginInDips);
        view.requestLayout();
    }

    /**
     * Converts density-independent units to pixels by adding 0.5 before truncating. Example: 10
     * dips at density 1.5 gives 15.0 + 0.5 = 15.5, truncated to 15; at density 2.75, 27.5 + 0.5 =
     * 28.0 gives 28. Negative results truncate toward zero, so -10 at 1.5 gives -14.
     */
    private int dipsToPixels(int dips) {
        float scale = getResources().getDisplayMetrics().density;
        int pixels = (int) (dips * scale + 0.5f);
        return pixels;
    }

    /**
     * Looks up the platform's own status_bar_height dimension by name. Returns the height in
     * pixels, or 0 when getIdentifier finds no such resource and returns 0.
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
     * Returning false never consumes a touch, so the touched view and its parents handle the event
     * as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Returns true only when an active network exists and is both available and connected. The
     * network info is fetched up to three times. A NullPointerException, for example from a null
     * manager, is caught and treated as offline.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if ((cm.getActiveNetworkInfo() != null) && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                // There's an active network and we are connected to the network.
                return true;
            }
        } catch (NullPointerException e) {
        }
        return false;
    }

    /**
     * Passes the touch wrapper's callback to the fragment currently in the container, but only
     * when that fragment implements the same interface; otherwise the call is dropped.
     */
    @Override
    public void onUpdateMapAfterUserInterection() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (currentFragment instanceof TouchableWrapper.UpdateMapAfterUserInterection){
            ((TouchableWrapper.UpdateMapAfterUserInterection)currentFragment).onUpdateMapAfterUserInterection();
        }
    }

    /**
     * Builds drawer rows straight from the global parallel arrays mDrawerItems and
     * mDrawerImageIcons by position, and routes taps through replaceFragments. Both arrays must
     * have the same length: getView indexes both with one position, while getCount looks only at
     * the titles.
     */
    class DrawerListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        /**
         * Taken from the outer activity when the adapter is built, and used to inflate every row.
         */
        private final LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /**
         * Row kinds returned by getItemViewType. They must stay between 0 and
         * getViewTypeCount()-1, because the list view uses them as indexes into its recycling
         * pools.
         */
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_SEPARATOR = 1;
        private static final int TYPE_WEATHER = 2;
        private static final int TYPE_NOTIFICATION = 3;

        public DrawerListAdapter(){
        }

        //the list corresponding to where the views diverge
        @Override
        public int getItemViewType(final int position) {
            // The row kind comes from the title text. Exactly "Weather" or "Notifications:"
            // selects those kinds, an empty string is a separator, and anything else is a plain
            // item. These checks are case sensitive, unlike the routing in replaceFragments.
            final String drawerItem = MyGlobalApp.mDrawerItems[position];
            return drawerItem.equals("Weather") ? TYPE_WEATHER : (drawerItem.equals("Notifications:") ? TYPE_NOTIFICATION : drawerItem.length() == 0 ? TYPE_SEPARATOR : TYPE_ITEM);
        }

        //number of row view types in list
        @Override
        public int getViewTypeCount() {
            // Matches the four TYPE_ constants above.
            return 4;
        }

        //Return size of model as count of items
        @Override
        public int getCount() {
            // Read live from the global array, so a replacement array, as written by the Admin and
            // logout code, takes effect on the next notifyDataSetChanged.
            return MyGlobalApp.mDrawerItems.length;
        }

        @Override
        public Object getItem(final int position) { return position; }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup par) {
            // A new row view and holder are built on every call and convertView is not reused, so
            // no state from a previously shown row carries into this one.
            final int rowType = getItemViewType(position);
            View v;
            IP_Classes.DrawerMenuHolder holder = new IP_Classes.DrawerMenuHolder();
            // Separators and the weather row use their own layouts. Plain items and the
            // notification toggle share the default layout, the only one whose extra image is
            // looked up, and only those two kinds touch ItemExtraImage below.
            switch(rowType){
                case TYPE_SEPARATOR:
                    v = mInflater.inflate(R.layout.drawer_list_item2, null);
                    holder.ItemLabel = (TextView) v.findViewById(R.id.iDrawerItemLabel);
                    holder.ItemImage = (ImageView) v.findViewById(R.id.iDrawerItemImage);
                    holder.ItemDividorImage = (ImageView) v.findViewById(R.id.iDrawerItemDividor);
                    break;
                case TYPE_WEATHER:
                    v = mInflater.inflate(R.layout.drawer_list_item3, null);
                    holder.ItemCityLabel = (TextView) v.findViewById(R.id.iDrawerItemCityLabel);
                    holder.ItemLabel = (TextView) v.findViewById(R.id.iDrawerItemLabel);
                    holder.ItemImage = (ImageView) v.findViewById(R.id.iDrawerItemImage);
                    holder.ItemDividorImage = (ImageView) v.findViewById(R.id.iDrawerItemDividor);
                    break;
                default:
                    v = mInflater.inflate(R.layout.drawer_list_item, null);
                    holder.ItemLabel = (TextView) v.findViewById(R.id.iDrawerItemLabel);
                    holder.ItemImage = (ImageView) v.findViewById(R.id.iDrawerItemImage);
                    holder.ItemDividorImage = (ImageView) v.findViewById(R.id.iDrawerItemDividor);
                    holder.ItemExtraImage = (ImageView) v.findViewById(R.id.iDrawerItemNotificationImage);
            }

            // These two values may be overridden for some row kinds below before they are applied
            // to the views.
            String title = MyGlobalApp.mDrawerItems[position];
            int imgSrcID = MyGlobalApp.mDrawerImageIcons[position];
            boolean showDividor = true;

            switch (rowType){
                case TYPE_SEPARATOR:
                    showDividor = false;
                    break;
                case TYPE_ITEM:
                    // A plain item hides its divider when the next title is null or empty, so no
                    // line is drawn directly above a separator. The last row has no next title and
                    // keeps its divider.
                    if (position + 1 < MyGlobalApp.mDrawerItems.length){
                        String nexttitle = MyGlobalApp.mDrawerItems[position + 1];
                        if (nexttitle == null || nexttitle.length() == 0){
                            showDividor = false;
                        }
                    }
                    // Hides the extra image that the default layout includes; only the
                    // notification row shows it.
                    holder.ItemExtraImage.setVisibility(View.GONE);
                    break;
                case TYPE_WEATHER:
                    // The city label uses the bold font and, when a valid header color is
                    // configured, that color as well.
                    holder.ItemCityLabel.setTypeface(MyGlobalApp.mOpenSansBoldtf);

                    if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
                        try {
                            holder.ItemCityLabel.setTextColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
                        }
                        catch(Exception err){}
                    }

                    // With weather data, the label becomes the temperature plus unit, e.g. 72 with
                    // unit "F" gives "72°F", and the icon is picked from the numeric condition
                    // code.
                    if (MyGlobalApp.HOME_WEATHER_ITEM != null) {
                        holder.ItemCityLabel.setText(MyGlobalApp.HOME_WEATHER_ITEM.getCity());
                        title = String.format("%d°%s", MyGlobalApp.HOME_WEATHER_ITEM.getTemperature(), MyGlobalApp.HOME_WEATHER_ITEM.getUnit());
                        imgSrcID = R.drawable.weather_sun;

                        int weatherCode = MyGlobalApp.HOME_WEATHER_ITEM.getCode();
                        // The code-to-icon mapping works as follows. Negative codes give 0,
                        // meaning no bundled icon, which lets the web icon load further down. 0 to
                        // 4, 45 and 47 give electricity. 5 to 10, 13 to 18, 25, 46 and 41 to 43
                        // give snowflake. 11, 12, 35 and 37 to 40 give tint. 19 to 24, 26 to 30
                        // and 44 give cloud. 31 and 33 give moon. Any other code, such as 32, 34,
                        // 36 or anything above 47, keeps the sun icon set above.
                        if (weatherCode < 0) {
                            imgSrcID = 0;
                        } else if (weatherCode <= 4 || weatherCode == 45 || weatherCode == 47) {
                            imgSrcID = R.drawable.weather_electricity;
                        } else if (weatherCode > 4 && weatherCode <= 10) {
                            imgSrcID = R.drawable.weather_snowflake;
                        } else if (weatherCode == 11 || weatherCode == 12) {
                            imgSrcID = R.drawable.weather_tint;
                        } else if (weatherCode > 12 && weatherCode <= 18) {
                            imgSrcID = R.drawable.weather_snowflake;
                        } else if (weatherCode > 18 && weatherCode <= 24) {
                            imgSrcID = R.drawable.weather_cloud;
                        } else if (weatherCode == 25 || weatherCode == 46) {
                            imgSrcID = R.drawable.weather_snowflake;
                        } else if (weatherCode > 25 && weatherCode <= 30) {
                            imgSrcID = R.drawable.weather_cloud;
                        } else if (weatherCode == 31 || weatherCode == 33) {
                            imgSrcID = R.drawable.weather_moon;
                        } else if (weatherCode == 35) {
                            imgSrcID = R.drawable.weather_tint;
                        } else if (weatherCode > 36 && weatherCode <= 40) {
                            imgSrcID = R.drawable.weather_tint;
                        } else if (weatherCode > 40 && weatherCode <= 43) {
                            imgSrcID = R.drawable.weather_snowflake;
                        } else if (weatherCode == 44) {
                            imgSrcID = R.drawable.weather_cloud;
                        }
                    } else {
                        // Without weather data, the city label falls back to the first
                        // comma-separated part of the default home location, e.g. "Springfield,
                        // IL" gives "Springfield". If that part is empty or the location string is
                        // missing, START_SEARCH_LOCATION is used. Clearing the title skips the
                        // label-and-icon block below, so the row shows only the city.
                        String homeSearchCityName = "";
                        try {
                            String[] locationArray = MyGlobalApp.mDefaultHomeLocationString.split(",");
                            if (locationArray != null && locationArray.length > 0) {
                                homeSearchCityName = locationArray[0].trim();
                            }
                        } catch (Exception err) {
                        }

                        if (homeSearchCityName == null || homeSearchCityName.length() == 0) {
                            homeSearchCityName = MyGlobalApp.START_SEARCH_LOCATION;
                        }
                        holder.ItemCityLabel.setText(homeSearchCityName);

                        title = "";
                    }
                    // Weather rows never show a divider.
                    showDividor = false;
                    break;
                case TYPE_NOTIFICATION:
                    // The extra image shows the notifications_on or notifications_off drawable
                    // according to the current flag. Tapping the row flips that flag in
                    // replaceFragments and refreshes the list, which redraws this image.
                    holder.ItemExtraImage.setVisibility(View.VISIBLE);
                    if (MyGlobalApp.mHasNotificationPermission){
                        holder.ItemExtraImage.setImageResource(R.drawable.notifications_on);
                    }
                    else{
                        holder.ItemExtraImage.setImageResource(R.drawable.notifications_off);
                    }
                    break;
            }

            // Empty titles, meaning separators and weather rows without data, skip labelling and
            // icon setting entirely, so those rows show only what their layout defines.
            if (title != null && title.length() > 0){
                holder.ItemLabel.setTypeface(MyGlobalApp.mOpenSanstf);

                // Labels come from the stored title, not the displayed one. Several titles get a
                // branded variant when PUB_ID is 1020, and Deals shows "Notifications" when PUB_ID
                // is 1015. Log In becomes Log Out, with the logout icon, when a user id is set.
                // Exit becomes Minimize when notification permission is on. Routing in
                // replaceFragments still uses the stored title, so a relabelled row keeps its
                // original action.
                if (title.equals("Home")){

                    if (1020 == MyGlobalApp.PUB_ID) {
                        holder.ItemLabel.setText("CityGuide Home");
                    }
                    else {
                        holder.ItemLabel.setText(title);
                    }
                }
                else if (title.equals("Log In")){

                    if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0){

                        if (1020 == MyGlobalApp.PUB_ID) {
                            holder.ItemLabel.setText("CityGuide Log Out");
                        }
                        else {
                            holder.ItemLabel.setText("Log Out");
                        }

                        imgSrcID = R.drawable.slide_menu_logout;
                    }
                    else{

                        if (1020 == MyGlobalApp.PUB_ID) {
                            holder.ItemLabel.setText("CityGuide Log In");
                        }
                        else {
                            holder.ItemLabel.setText(title);
                        }
                    }
                }
                else if (title.equals("Exit")){
                    if (MyGlobalApp.mHasNotificationPermission){
                        holder.ItemLabel.setText("Minimize");
                    }
                    else{
                        holder.ItemLabel.setText(title);
                    }
                }
                else if (title.equals("Deals")){

                    if (1015 == MyGlobalApp.PUB_ID) {
                        holder.ItemLabel.setText("Notifications");
                    }
                    else if (1020 == MyGlobalApp.PUB_ID) {
                        holder.ItemLabel.setText("CityGuide Deals");
                    }
                    else {
                        holder.ItemLabel.setText(title);
                    }
                }
                else if (title.equalsIgnoreCase("Favorites")) {

                    if (1020 == MyGlobalApp.PUB_ID) {
                        holder.ItemLabel.setText("CityGuide Favorites");
                    }
                    else {
                        holder.ItemLabel.setText(title);
                    }
                }
                else if (title.equalsIgnoreCase("About Us")) {

                    if (1020 == MyGlobalApp.PUB_ID) {
                        holder.ItemLabel.setText("About CityGuide");
                    }
                    else {
                        holder.ItemLabel.setText(title);
                    }
                }
                else if (title.equalsIgnoreCase("Privacy Policy")) {

                    if (1020 == MyGlobalApp.PUB_ID) {
                        holder.ItemLabel.setText("CityGuide Privacy Policy");
                    }
                    else {
                        holder.ItemLabel.setText(title);
                    }
                }
                else if (title.equalsIgnoreCase("Gay Events")) {

                    if (1020 == MyGlobalApp.PUB_ID) {
                        holder.ItemLabel.setText("CityGuide Gay Events");
                    }
                    else {
                        holder.ItemLabel.setText(title);
                    }
                }
                else if (title.equalsIgnoreCase("Hot Guys!")) {

                    if (1020 == MyGlobalApp.PUB_ID) {
                        holder.ItemLabel.setText("CityGuide Hot Guys!");
                    }
                    else {
                        holder.ItemLabel.setText(title);
                    }
                }
                else if (title.equalsIgnoreCase("Pet Forum")) {

                    if (1020 == MyGlobalApp.PUB_ID) {
                        holder.ItemLabel.setText("CityGuide Pet Forum");
                    }
                    else {
                        holder.ItemLabel.setText(title);
                    }
                }
                else if (title.equalsIgnoreCase("Wedding Forum")) {

                    if (1020 == MyGlobalApp.PUB_ID) {
                        holder.ItemLabel.setText("CityGuide Wedding Forum");
                    }
                    else {
                        holder.ItemLabel.setText(title);
                    }
                }
                else if (title.equalsIgnoreCase("Contact Us")){

                    if (1020 == MyGlobalApp.PUB_ID) {
                        holder.ItemLabel.setText("Contact Us CityGuide");
                    }
                    else {
                        holder.ItemLabel.setText(title);
                    }
                }
                else{
                    holder.ItemLabel.setText(title);
                }

                // The light gray label color is optional; a missing or invalid color string is
                // ignored and the layout's default color stays.
                try {
                    holder.ItemLabel.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHT));
                } catch (Exception ex) {
                }

                // Pairs with the Minimize label above by swapping in the minimize icon under the
                // same condition.
                if (title.equals("Exit") && MyGlobalApp.mHasNotificationPermission) {
                    imgSrcID = R.drawable.slide_menu_minimize;
                }

                // A weather row whose code produced icon 0 loads its icon from the weather item's
                // web link instead. The image is cached on disk but not in memory and decoded as
                // RGB_565. With no link, the image view keeps whatever its layout set. Every other
                // row sets the chosen resource id directly.
                if (imgSrcID == 0 && rowType == TYPE_WEATHER && MyGlobalApp.HOME_WEATHER_ITEM != null){
                    if (MyGlobalApp.HOME_WEATHER_ITEM.getWebLink() != null && MyGlobalApp.HOME_WEATHER_ITEM.getWebLink().length() > 0){

                        DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder()
                                .cacheInMemory(false)
                                .cacheOnDisk(true)
                                .considerExifParams(true)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .build();
                        ImageLoader.getInstance().displayImage(MyGlobalApp.HOME_WEATHER_ITEM.getWebLink(), holder.ItemImage, defaultoptions);
                    }
                }
                else{
                    holder.ItemImage.setImageResource(imgSrcID);
                }

                // Location being off sets the global flag to true. Nothing in this class sets it
                // back, so once it is raised the Around Me row stays greyed and tapping it shows
                // the alert instead of the map.
                if (!IP_Methods.isLocationEnabled(MainContainerActivity.this)){
                    MyGlobalApp.mHasShownNoLocationAlert = true;
                }

                // Greys out the Around Me row with fixed gray text and the icon at alpha 128 of
                // 255, about half opacity. setImageAlpha exists from API 16; older versions use
                // the older setAlpha overload.
                if (MyGlobalApp.mHasShownNoLocationAlert && title.equals("Around Me")){
                    holder.ItemLabel.setTextColor(Color.parseColor("#787878"));

                    if (Build.VERSION.SDK_INT >= 16){
                        holder.ItemImage.setImageAlpha(128);
                    }
                    else{
                        holder.ItemImage.setAlpha(128);
                    }
                }
            }

            // Rows that keep showDividor get the list divider image; the others leave the divider
            // view as their layout defines it.
            if (showDividor){
                holder.ItemDividorImage.setImageResource(R.drawable.list_divider);
            }

            return v;
        }

        @SuppressLint("NewApi")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Closes the drawer before routing. Separator rows, whose title is empty, do nothing
            // beyond that.
            mDrawer.closeMenu();

            String title = MyGlobalApp.mDrawerItems[position];
            if (title != null && title.length() != 0){
                // Passing false means the tap is ignored when its title already equals
                // fragmentMode, and any fragment change goes on the back stack.
                replaceFragments(title, false);
            }
        }
    }

    /**
     * Routes a section title, compared case-insensitively, to its destination. Nothing happens
     * unless forceToRefresh is set or the title differs, case-sensitively, from fragmentMode, so
     * re-tapping the current section does nothing. Fragment branches replace the content container
     * and update fragmentMode; the other branches start an activity. A title that matches no
     * branch does nothing.
     */
    public void replaceFragments(String title, boolean forceToRefresh){

        // Asks the input method to hide the keyboard using the window token of a freshly created
        // view.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(new View(MainContainerActivity.this).getWindowToken(), 0);

        if (forceToRefresh || (!fragmentMode.equals(title))) {

            if (title.equalsIgnoreCase("Home")) {

                // Leaving the Settings screen finishes this activity first. finish() only
                // schedules the close, so execution continues and the target activity is still
                // started; most branches below repeat this pattern.
                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                // Raised only for Home. Search otherwise launches the main activity the same way
                // but leaves this flag untouched.
                MyGlobalApp.needToRestoreHomeScreen = true;
                Intent intent = new Intent(MainContainerActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else if (title.equalsIgnoreCase("Search")){
                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                Intent intent = new Intent(MainContainerActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else if (title.equalsIgnoreCase("Log In")){

                // When a user is already logged in, the Log In row acts as logout: it shows a
                // toast, clears the user and refreshes the drawer. fragmentMode is not changed, so
                // the next tap on the row is not skipped.
                if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0){
                    Toast.makeText(MainContainerActivity.this, "Logout successful!", Toast.LENGTH_LONG).show();
                    logout();
                }
                else{
                    // Otherwise the login fragment replaces the content. It goes on the back stack
                    // only for user taps, not for the forced initial load.
                    Fragment loginFrag = FragmentLogin.newInstance(true);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                    transaction.replace(R.id.fragment_container, loginFrag);

                    if (!forceToRefresh) {
                        transaction.addToBackStack(null);
                    }
                    transaction.commit();
                    fragmentMode = title;
                }
            }
            else if (title.equalsIgnoreCase("Settings")){
                // Settings replaces the content and is never added to the back stack.
                Fragment tmpFragment = FragmentSettings.newInstance();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, tmpFragment);
                transaction.commit();
                fragmentMode = title;
            }
            else if (title.equalsIgnoreCase("Deals")) {
                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                Intent dealIntent = new Intent(MainContainerActivity.this, DealListMapActivity.class);
                startActivity(dealIntent);
            }
            else if (title.equalsIgnoreCase("Around Me")){

                // Re-checks location availability on every tap, with the same one-way flag update
                // as getView.
                if (!IP_Methods.isLocationEnabled(MainContainerActivity.this)){
                    MyGlobalApp.mHasShownNoLocationAlert = true;
                }

                if (MyGlobalApp.mHasShownNoLocationAlert){
                    if (!isFinishing()){
                        // Shown only while the activity is not finishing. fragmentMode stays
                        // unchanged, so a later tap runs this check again.
                        AlertDialog alertDialog = new AlertDialog.Builder(MainContainerActivity.this).create();
                        alertDialog.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK",new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                return;
                            }
                        });
                        alertDialog.show();
                    }
                }
                else {
                    // The map fragment goes on the back stack only for user taps, as the login
                    // fragment does.
                    Fragment AroundMeMapFrag = FragmentAroundMe.newInstance();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                    transaction.replace(R.id.fragment_container, AroundMeMapFrag);

                    if (!forceToRefresh) {
                        transaction.addToBackStack(null);
                    }
                    transaction.commit();

                    fragmentMode = title;
                }
            } else if (title.equalsIgnoreCase("Claim")){
                // Built from myImprint, which is null when the launching intent carried no
                // ProfileCurrentImprint bundle.
                Fragment tmpFragment = FragmentClaimView.newInstance(myImprint);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.fragment_container, tmpFragment);

                if (!forceToRefresh) {
                    transaction.addToBackStack(null);
                }

                transaction.commit();
                fragmentMode = title;
            } else if (title.equalsIgnoreCase("Favorites")){

                // Favorites and History open the same favorites activity and differ only in the
                // tab index extra, 2 and 0. This activity finishes first when it already shows
                // Favorites or Settings. Both titles set fragmentMode to "Favorites", so a later
                // History tap from here still routes, since "History" differs from it.
                if (fragmentMode.equalsIgnoreCase("Favorites") || fragmentMode.equalsIgnoreCase("Settings")){
                    finish();
                }

                Intent intent = new Intent(MainContainerActivity.this, FavoriteActivity.class);
                Bundle b = new Bundle();
                b.putInt("InfoFavoriteTabIndex", 2);
                intent.putExtras(b);
                startActivity(intent);
                fragmentMode = "Favorites";
            } else if (title.equalsIgnoreCase("History")) {
                if (fragmentMode.equalsIgnoreCase("Favorites") || fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                Intent intent = new Intent(MainContainerActivity.this, FavoriteActivity.class);
                Bundle b = new Bundle();
                b.putInt("InfoFavoriteTabIndex", 0);
                intent.putExtras(b);
                startActivity(intent);
                fragmentMode = "Favorites";
            }
            else if (title.equalsIgnoreCase("Facebook")) {

                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                // Link rows open the in-app web view. Each builds an accessory with the URL as
                // both the second and the last constructor argument, gives its bundle a null file
                // list, and logs the URL with a per-site code.
                String websiteUrl = "https://www.facebook.com/CityGuide";
                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", websiteUrl, 0, "profile_web", "profile_option_bg", websiteUrl);
                Intent intent = new Intent(MainContainerActivity.this, ImprintWebsiteViewActivity.class);
                Bundle bbi = bImprintAccessory.toBundle();
                bbi.putStringArrayList("WebFileURLList", null);
                intent.putExtras(bbi);
                startActivity(intent);

                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "140", "0", websiteUrl);
            }
            else if (title.equalsIgnoreCase("Twitter")) {

                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                String websiteUrl = "https://twitter.com/CityGuide";
                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", websiteUrl, 0, "profile_web", "profile_option_bg", websiteUrl);
                Intent intent = new Intent(MainContainerActivity.this, ImprintWebsiteViewActivity.class);
                Bundle bbi = bImprintAccessory.toBundle();
                bbi.putStringArrayList("WebFileURLList", null);
                intent.putExtras(bbi);
                startActivity(intent);

                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "141", "0", websiteUrl);
            }
            else if (title.equalsIgnoreCase("YouTube")) {

                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                String websiteUrl = "https://www.youtube.com/channel/CHANNEL_ID";
                // Unlike the link rows above, this one passes a fixed string as the second
                // argument instead of the URL.
                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "CityGuide", 0, "profile_web", "profile_option_bg", websiteUrl);
                Intent intent = new Intent(MainContainerActivity.this, ImprintWebsiteViewActivity.class);
                Bundle bbi = bImprintAccessory.toBundle();
                bbi.putStringArrayList("WebFileURLList", null);
                intent.putExtras(bbi);
                startActivity(intent);

                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "21", "0", websiteUrl);
            }
            else if (title.equalsIgnoreCase("Pinterest")) {

                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                String websiteUrl = "https://www.pinterest.com/CityGuide/";
                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", websiteUrl, 0, "profile_web", "profile_option_bg", websiteUrl);
                Intent intent = new Intent(MainContainerActivity.this, ImprintWebsiteViewActivity.class);
                Bundle bbi = bImprintAccessory.toBundle();
                bbi.putStringArrayList("WebFileURLList", null);
                intent.putExtras(bbi);
                startActivity(intent);

                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "144", "0", websiteUrl);
            }
            else if (title.equalsIgnoreCase("Instagram")) {

                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                String websiteUrl = "https://www.instagram.com/CityGuide/";
                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", websiteUrl, 0, "profile_web", "profile_option_bg", websiteUrl);
                Intent intent = new Intent(MainContainerActivity.this, ImprintWebsiteViewActivity.class);
                Bundle bbi = bImprintAccessory.toBundle();
                bbi.putStringArrayList("WebFileURLList", null);
                intent.putExtras(bbi);
                startActivity(intent);

                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "145", "0", websiteUrl);
            }
            else if (title.equalsIgnoreCase("Hot Guys!")) {

                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                // From here on, the link rows pass a fixed string as the second argument and all
                // log with the same code, so the URL in the last log argument is what tells their
                // entries apart.
                String websiteUrl = "https://www.pinterest.com/CityGuide/sexy-guys/";
                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "CityGuide Hot Guys!", 0, "profile_web", "profile_option_bg", websiteUrl);
                Intent intent = new Intent(MainContainerActivity.this, ImprintWebsiteViewActivity.class);
                Bundle bbi = bImprintAccessory.toBundle();
                bbi.putStringArrayList("WebFileURLList", null);
                intent.putExtras(bbi);
                startActivity(intent);

                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", websiteUrl);
            }
            else if (title.equalsIgnoreCase("Pet Forum")) {

                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                String websiteUrl = "http://community.cityguide.example/welcometothepetforum";
                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "CityGuide Pet Forum", 0, "profile_web", "profile_option_bg", websiteUrl);
                Intent intent = new Intent(MainContainerActivity.this, ImprintWebsiteViewActivity.class);
                Bundle bbi = bImprintAccessory.toBundle();
                bbi.putStringArrayList("WebFileURLList", null);
                intent.putExtras(bbi);
                startActivity(intent);

                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", websiteUrl);
            }
            else if (title.equalsIgnoreCase("Wedding Forum")) {

                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                String websiteUrl = "http://community.cityguide.example/shareyourweddingphotos2";
                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "CityGuide Wedding Forum", 0, "profile_web", "profile_option_bg", websiteUrl);
                Intent intent = new Intent(MainContainerActivity.this, ImprintWebsiteViewActivity.class);
                Bundle bbi = bImprintAccessory.toBundle();
                bbi.putStringArrayList("WebFileURLList", null);
                intent.putExtras(bbi);
                startActivity(intent);

                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", websiteUrl);
            }
            else if (title.equalsIgnoreCase("GLPages Things To Do")) {

                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                String websiteUrl = "http://community.cityguide.example/thingstodo";
                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "CityGuide Things To Do", 0, "profile_web", "profile_option_bg", websiteUrl);
                Intent intent = new Intent(MainContainerActivity.this, ImprintWebsiteViewActivity.class);
                Bundle bbi = bImprintAccessory.toBundle();
                bbi.putStringArrayList("WebFileURLList", null);
                intent.putExtras(bbi);
                startActivity(intent);

                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", websiteUrl);
            }
            else if (title.equalsIgnoreCase("Gay Events")) {

                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                String websiteUrl = "http://www.cityguide.example/gay-events?app=1";
                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "CityGuide Gay Events", 0, "profile_web", "profile_option_bg", websiteUrl);
                Intent intent = new Intent(MainContainerActivity.this, ImprintWebsiteViewActivity.class);
                Bundle bbi = bImprintAccessory.toBundle();
                bbi.putStringArrayList("WebFileURLList", null);
                intent.putExtras(bbi);
                startActivity(intent);

                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", websiteUrl);
            }
            else if (title.equalsIgnoreCase("Privacy Policy")) {

                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                String websiteUrl = "http://www.cityguide.example/privacy-policy?app=1";
                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "CityGuide Privacy Policy", 0, "profile_web", "profile_option_bg", websiteUrl);
                Intent intent = new Intent(MainContainerActivity.this, ImprintWebsiteViewActivity.class);
                Bundle bbi = bImprintAccessory.toBundle();
                bbi.putStringArrayList("WebFileURLList", null);
                intent.putExtras(bbi);
                startActivity(intent);

                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", websiteUrl);
            }
            else if (title.equalsIgnoreCase("About Us")) {

                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                // About Us, Contact Us without an email, and Legal share one scheme. An empty
                // setting is replaced globally with a placeholder title. Text that already
                // contains an <html> or <HTML> tag is passed through, and anything else is wrapped
                // in a minimal mobile HTML page. Other spellings such as <Html> are wrapped as
                // well. In the format string, %% is an escaped percent sign and %s receives the
                // text.
                if (MyGlobalApp.SETTING_ABOUT_TEXT == null || MyGlobalApp.SETTING_ABOUT_TEXT.length() == 0){
                    MyGlobalApp.SETTING_ABOUT_TEXT = "About Us";
                }

                final String aboutText;
                if (MyGlobalApp.SETTING_ABOUT_TEXT.contains("<html>") || MyGlobalApp.SETTING_ABOUT_TEXT.contains("<HTML>")){
                    aboutText = MyGlobalApp.SETTING_ABOUT_TEXT;
                }
                else{
                    aboutText = String.format("<!DOCTYPE html>" +
                                    "<html>" +
                                    "<meta name=\"viewport\" " +
                                    "content=\"width=device-width\">" +
                                    "<body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\"><div style=\"margin:10px; text-align:justify;\">%s</div></body></html>",
                            MyGlobalApp.SETTING_ABOUT_TEXT);
                }

                // The screen width in pixels goes in the third constructor argument, where the
                // link rows pass 0, and the second argument is null.
                int width = getResources().getDisplayMetrics().widthPixels;
                ImprintAccessory bImprintAccessory = new ImprintAccessory("About Us", null, width, "profile_web", "profile_option_bg", aboutText);
                Intent intent = new Intent(MainContainerActivity.this, ImprintWebsiteViewActivity.class);
                Bundle bbi = bImprintAccessory.toBundle();
                bbi.putStringArrayList("WebFileURLList", null);
                // Unlike the link rows, these content pages use CLEAR_TOP, so if a web view
                // instance is already in the task, the activities above it are closed and that
                // instance receives the intent rather than another being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bbi);
                startActivity(intent);

                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", "About Content");
            }
            else if (title.equalsIgnoreCase("Contact Us")){

                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                // When a contact email is configured, an email send intent is offered through a
                // chooser instead of the content page. The subject depends on whether
                // APP_SEARCH_SECTION equals "Foodie", ignoring case.
                if (MyGlobalApp.SETTING_CONTACT_EMAIL != null && MyGlobalApp.SETTING_CONTACT_EMAIL.length() > 0){
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{MyGlobalApp.SETTING_CONTACT_EMAIL});
                    if (MyGlobalApp.APP_SEARCH_SECTION != null && MyGlobalApp.APP_SEARCH_SECTION.equalsIgnoreCase("Foodie")){
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Local Eats Mobile App");
                    }
                    else{
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "About Mobile App");
                    }

                    sendIntent.setType("text/html");
                    startActivity(Intent.createChooser(sendIntent, getApplicationContext().getString(R.string.emailSend)));

                    // Records the contact email address as the last log argument.
                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "15", "0", MyGlobalApp.SETTING_CONTACT_EMAIL);
                }
                else {

                    if (MyGlobalApp.SETTING_CONTACT_TEXT == null || MyGlobalApp.SETTING_CONTACT_TEXT.length() == 0){
                        MyGlobalApp.SETTING_CONTACT_TEXT = "Contact Us";
                    }

                    final String contactText;
                    if (MyGlobalApp.SETTING_CONTACT_TEXT.contains("<html>") || MyGlobalApp.SETTING_CONTACT_TEXT.contains("<HTML>")){
                        contactText = MyGlobalApp.SETTING_CONTACT_TEXT;
                    }
                    else{
                        contactText = String.format("<!DOCTYPE html>" +
                                        "<html>" +
                                        "<meta name=\"viewport\" " +
                                        "content=\"width=device-width\">" +
                                        "<body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\"><div style=\"margin:10px; text-align:justify;\">%s</div></body></html>",
                                MyGlobalApp.SETTING_CONTACT_TEXT);
                    }

                    int width = getResources().getDisplayMetrics().widthPixels;
                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Contact Us", null, width, "profile_web", "profile_option_bg", contactText);
                    Intent intent = new Intent(MainContainerActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bbi = bImprintAccessory.toBundle();
                    bbi.putStringArrayList("WebFileURLList", null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bbi);
                    startActivity(intent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", "Contact Content");
                }
            }
            else if (title.equalsIgnoreCase("Legal")){

                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                if (MyGlobalApp.SETTING_TERMS_AND_CONDITIONS == null || MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.length() == 0) {
                    MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = "Legal";
                }

                final String legalText;
                if (MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.contains("<html>") || MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.contains("<HTML>")){
                    legalText = MyGlobalApp.SETTING_TERMS_AND_CONDITIONS;
                }
                else{
                    legalText = String.format("<!DOCTYPE html>" +
                                    "<html>" +
                                    "<meta name=\"viewport\" " +
                                    "content=\"width=device-width\">" +
                                    "<body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\"><div style=\"margin:10px; text-align:justify;\">%s</div></body></html>",
                            MyGlobalApp.SETTING_TERMS_AND_CONDITIONS);
                }

                int width = getResources().getDisplayMetrics().widthPixels;
                ImprintAccessory bImprintAccessory = new ImprintAccessory("Legal", null, width, "profile_web", "profile_option_bg", legalText);
                Intent intent = new Intent(MainContainerActivity.this, ImprintWebsiteViewActivity.class);
                Bundle bbi = bImprintAccessory.toBundle();
                bbi.putStringArrayList("WebFileURLList", null);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bbi);
                startActivity(intent);

                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", "Legal Content");
            }
            else if (title.equalsIgnoreCase("Exit")) {

                // Without notification permission, Exit clears the selected airport globals,
                // persists that through setSelectedAirport, raises APPLICATION_FORCE_CLOSE and
                // returns to the main activity with CLEAR_TOP. With permission it only sends the
                // app to the background through minimizeApp, which matches the Minimize label
                // shown in getView.
                if (!MyGlobalApp.mHasNotificationPermission) {

                    MyGlobalApp.APP_SELECTED_AIRPORT_CODE = "";
                    MyGlobalApp.APP_SELECTED_AIRPORT_NAME = "";
                    MyGlobalApp.setSelectedAirport();

                    MyGlobalApp.APPLICATION_FORCE_CLOSE = true;

                    Intent intent = new Intent(MainContainerActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {

                    //Start to minimize
                    minimizeApp();
                }
            }
            else if (title.equalsIgnoreCase("Notifications:")) {
                // Toggles the permission flag, persists it through setDealNotification and sets
                // mProfileNeedLocationLooped. The drawer refresh redraws the on/off image and the
                // Exit/Minimize row. fragmentMode is not changed, so repeated taps keep toggling.
                MyGlobalApp.mHasNotificationPermission = !MyGlobalApp.mHasNotificationPermission;

                MyGlobalApp.setDealNotification();
                MyGlobalApp.mProfileNeedLocationLooped = true;

                mDrawerListViewArrayAdapter.notifyDataSetChanged();
            }
            else if (title.equalsIgnoreCase("Admin")) {

                if (fragmentMode.equalsIgnoreCase("Settings")) {
                    finish();
                }

                Intent adminIntent = new Intent(MainContainerActivity.this, AdminPanelActivity.class);
                startActivity(adminIntent);
            }
        }
    }

    /**
     * Changes the current section title without swapping any fragment, which changes which later
     * replaceFragments calls count as repeats.
     */
    public void setFragmentsTitle(String title){
        this.fragmentMode = title;
    }

    /**
     * Replaces the global user with a fresh object whose user id is 0 and persists it. It then
     * applies the same Admin add/remove rule as onActivityResult, using that fresh object's
     * business id, and refreshes the drawer so Log Out returns to Log In.
     */
    public void logout() {

        GlobalLoginUser obj = new GlobalLoginUser();
        obj.setUserID(0);

        MyGlobalApp.mLoginGlobalUser = obj;
        MyGlobalApp.setGlobalUser(MyGlobalApp.mLoginGlobalUser);

        try {
            // Copied into ArrayLists because Arrays.asList is fixed-size. As in onActivityResult,
            // removal takes the last two entries, assuming they are the separator and Admin rows
            // appended there.
            ArrayList<Integer> aIconList = new ArrayList<Integer>(Arrays.asList(MyGlobalApp.mDrawerImageIcons));
            ArrayList<String> aItemList = new ArrayList<String>(Arrays.asList(MyGlobalApp.mDrawerItems));

            if (MyGlobalApp.mLoginGlobalUser.getBusinessID() > 0) {

                if (!aItemList.contains("Admin")) {
                    aItemList.add("");
                    aIconList.add(0);
                    aItemList.add("Admin");
                    aIconList.add(R.drawable.slide_menu_admin);
                    MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
                    MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
                }
            }
            else{
                if (aItemList.contains("Admin")){
                    aItemList.remove(aItemList.size() - 1);
                    aIconList.remove(aIconList.size() - 1);
                    aItemList.remove(aItemList.size() - 1);
                    aIconList.remove(aIconList.size() - 1);
                    MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
                    MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDrawerListViewArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Launches the home screen as a new task, which leaves this activity in the background instead
     * of finishing it.
     */
    public void minimizeApp() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Walks the view tree depth-first, clearing each background drawable's callback so it no
     * longer refers to its view. Children are visited before removeAllViews, so the loop sees the
     * full child list.
     */
    private void unbindDrawables(View view)
    {
        if (view.getBackground() != null)
        {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup)
        {
            for (int i=0; i< ((ViewGroup) view).getChildCount(); i++)
            {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
