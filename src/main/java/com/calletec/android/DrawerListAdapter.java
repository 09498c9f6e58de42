/*
 * Drives the side menu drawer. It draws each entry of the shared global string array
 * MyGlobalApp.mDrawerItems, paired index by index with MyGlobalApp.mDrawerImageIcons, and reacts
 * when an entry is tapped. The entry text alone picks the row kind in getItemViewType. getView
 * uses that kind to inflate one of three layouts, then fills in the label, icon, divider, weather
 * data or notification bell from other MyGlobalApp globals. onItemClick matches the same text,
 * closes the drawer and mostly starts another activity; some taps change shared state instead,
 * such as logout rewriting both arrays and the global user, or the notifications entry flipping a
 * global flag. After such changes notifyDataSetChanged makes the list call getView again, so
 * labels like Log Out or Minimize follow the new state.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * Serves as both the list adapter and the item click listener, so one instance fills both roles on
 * the drawer's list. Rows index straight into the two global arrays, so both arrays must have the
 * same length and must be replaced together.
 */
public class DrawerListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
    /**
     * Used to inflate rows, start activities and show dialogs. Several paths cast it to Activity
     * or test it against specific activity classes, so it is expected to be the hosting activity
     * and not the application context.
     */
    Context mContext;
    /**
     * Closed after most taps and reopened after the notifications toggle; a null drawer only skips
     * the closing step.
     */
    MenuDrawer mDrawer;
    /**
     * Row kinds returned by getItemViewType. They must stay within 0 to getViewTypeCount() - 1,
     * which is why the count is 4.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_WEATHER = 2;
    private static final int TYPE_NOTIFICATION = 3;

    private final LayoutInflater mInflater;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, normally
     * the main thread, so the deal-list runnable later runs on that thread.
     */
    public DrawerListAdapter(Context context, MenuDrawer drawer){
        mContext = context;
        mDrawer = drawer;
        mAppDataHandler = new Handler();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position){

        // The row kind comes only from the exact, case-sensitive entry text. "Weather" and
        // "Notifications:" get their own kinds, an empty string marks a separator and any other
        // text is a plain item. Entries are expected to be non-null.
        String text = MyGlobalApp.mDrawerItems[position];
        if (text.equals("Weather")){
            return TYPE_WEATHER;
        }
        else if (text.equals("Notifications:")){
            return TYPE_NOTIFICATION;
        }
        else if( text.length() == 0){
            return TYPE_SEPARATOR;
        }
        else{
            return TYPE_ITEM;
        }

    }

    @Override
    public int getViewTypeCount(){
        // Must equal the number of distinct values getItemViewType can return, since the list
        // keeps a separate recycle pool for each kind.
        return 4;
    }

    @Override
    public int getCount() {
        // The array length is read fresh on each call, so replacing the global array and calling
        // notifyDataSetChanged is enough to grow or shrink the list.
        return MyGlobalApp.mDrawerItems.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the entry text. Code that needs the text indexes
        // MyGlobalApp.mDrawerItems directly, as onItemClick does.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever entries are added or removed.
        return position;
    }
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new holder and a newly inflated view are built on every call and convertView is not
        // read, so each row always matches its current kind.
        final int rowType = getItemViewType(position);
        IP_Classes.DrawerMenuHolder holder = new IP_Classes.DrawerMenuHolder();
        View v = null;
        // Separators use drawer_list_item2 and the weather row uses drawer_list_item3, which adds
        // a city label. Notification and plain rows both fall to the default layout, the only one
        // that looks up the extra image that the notification branch below needs.
        switch(rowType) {
            case TYPE_SEPARATOR:
                v = mInflater.inflate(R.layout.drawer_list_item2, null);
                holder.ItemLabel = (TextView)v.findViewById(R.id.iDrawerItemLabel);
                holder.ItemImage = (ImageView)v.findViewById(R.id.iDrawerItemImage);
                holder.ItemDividorImage = (ImageView)v.findViewById(R.id.iDrawerItemDividor);
                break;
            case TYPE_WEATHER:
                v = mInflater.inflate(R.layout.drawer_list_item3, null);
                holder.ItemCityLabel = (TextView)v.findViewById(R.id.iDrawerItemCityLabel);
                holder.ItemLabel = (TextView)v.findViewById(R.id.iDrawerItemLabel);
                holder.ItemImage = (ImageView)v.findViewById(R.id.iDrawerItemImage);
                holder.ItemDividorImage = (ImageView)v.findViewById(R.id.iDrawerItemDividor);
                break;
            default:
                v = mInflater.inflate(R.layout.drawer_list_item, null);
                holder.ItemLabel = (TextView)v.findViewById(R.id.iDrawerItemLabel);
                holder.ItemImage = (ImageView)v.findViewById(R.id.iDrawerItemImage);
                holder.ItemDividorImage = (ImageView)v.findViewById(R.id.iDrawerItemDividor);
                holder.ItemExtraImage = (ImageView)v.findViewById(R.id.iDrawerItemNotificationImage);
                break;
        }

        // Title and icon start from the two global arrays at the same index and may be overridden
        // below. An imgSrcID of 0 means no resource icon.
        String title = MyGlobalApp.mDrawerItems[position];
        int imgSrcID = MyGlobalApp.mDrawerImageIcons[position];
        // The divider shows unless a case below clears it.
        boolean showDividor = true;

        switch(rowType) {
            case TYPE_SEPARATOR:
                showDividor = false;
                break;
            case TYPE_WEATHER:
                // The city label gets the bold face and, when set, the header colour; the main
                // label gets its face later, and only when its title is non-empty.
                holder.ItemCityLabel.setTypeface(MyGlobalApp.mOpenSansBoldtf);

                // The header colour is applied only when its string is non-empty. Color.parseColor
                // throws on a string it cannot parse, and the empty catch then keeps the layout's
                // colour.
                if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){
                    try{
                        holder.ItemCityLabel.setTextColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
                    }
                    catch(Exception e){}
                }

                if (MyGlobalApp.HOME_WEATHER_ITEM != null){
                    holder.ItemCityLabel.setText(MyGlobalApp.HOME_WEATHER_ITEM.getCity());
                    // The main label becomes the temperature with its unit; for example,
                    // temperature 72 and unit "F" give "72°F". The %d conversion needs
                    // getTemperature to return an integer type.
                    title = String.format("%d°%s", MyGlobalApp.HOME_WEATHER_ITEM.getTemperature(), MyGlobalApp.HOME_WEATHER_ITEM.getUnit());

                    // Maps the numeric code to a drawable through the ordered chain below and
                    // defaults to weather_sun when no branch matches. A negative code gives 0,
                    // which later lets a web image load instead. Traced examples: 11 gives
                    // weather_tint, 20 gives weather_cloud, 33 gives weather_moon, 38 gives
                    // weather_tint and 46 gives weather_snowflake. 32, 34, 36 and anything above
                    // 47 match no branch and keep the sun. Order matters: 45 and 47 are caught by
                    // the second test before any later range.
                    int weather_code = MyGlobalApp.HOME_WEATHER_ITEM.getCode();
                    imgSrcID = R.drawable.weather_sun;
                    if (weather_code < 0)
                        imgSrcID = 0;
                    else if (weather_code <= 4 || weather_code == 45 || weather_code == 47)
                        imgSrcID = R.drawable.weather_electricity;
                    else if (weather_code > 4 && weather_code <= 10)
                        imgSrcID = R.drawable.weather_snowflake;
                    else if (weather_code == 11 || weather_code == 12)
                        imgSrcID = R.drawable.weather_tint;
                    else if (weather_code > 12 && weather_code <= 18)
                        imgSrcID = R.drawable.weather_snowflake;
                    else if (weather_code > 18 && weather_code <= 24)
                        imgSrcID = R.drawable.weather_cloud;
                    else if (weather_code == 25 || weather_code == 46)
                        imgSrcID = R.drawable.weather_snowflake;
                    else if (weather_code > 25 && weather_code <= 30)
                        imgSrcID = R.drawable.weather_cloud;
                    else if (weather_code == 31 || weather_code == 33)
                        imgSrcID = R.drawable.weather_moon;
                    else if (weather_code == 35)
                        imgSrcID = R.drawable.weather_tint;
                    else if (weather_code > 36 && weather_code <= 40)
                        imgSrcID = R.drawable.weather_tint;
                    else if (weather_code > 40 && weather_code <= 43)
                        imgSrcID = R.drawable.weather_snowflake;
                    else if (weather_code == 44)
                        imgSrcID = R.drawable.weather_cloud;

                } else{

                    //No weather yet: show the home location's city
                    String homeSearchCityName = "";

                    // The first comma-separated part of the home location string becomes the city;
                    // for example, "Portland, OR" gives "Portland". A null string throws inside
                    // the try and leaves the name empty.
                    try{
                        String[] locationArray = MyGlobalApp.mDefaultHomeLocationString.split(",");

                        if (locationArray != null && locationArray.length > 0){
                            homeSearchCityName = locationArray[0].trim();
                        }
                    }catch(Exception e){

                    }

                    // Falls back to START_SEARCH_LOCATION when that first part is empty, as
                    // happens with a leading comma.
                    if (homeSearchCityName == null || homeSearchCityName.length() == 0){
                        homeSearchCityName = MyGlobalApp.START_SEARCH_LOCATION;
                    }

                    holder.ItemCityLabel.setText(homeSearchCityName);

                    // The empty title skips the whole label and icon block below, so without
                    // weather data the row shows only the city and keeps the icon it was inflated
                    // with.
                    title = "";
                }
                showDividor = false;
                break;

            case TYPE_NOTIFICATION:
                // The bell is shown only on this row and reflects the current global permission
                // flag. Unlike separators and the weather row, this row keeps its divider.
                holder.ItemExtraImage.setVisibility(View.VISIBLE);
                if (MyGlobalApp.mHasNotificationPermission)
                    holder.ItemExtraImage.setImageResource(R.drawable.notifications_on);
                else
                    holder.ItemExtraImage.setImageResource(R.drawable.notifications_off);

                break;

            default:
                // A plain item drops its divider when the next entry is null or empty, that is,
                // when a separator follows. The last item has no next entry and keeps its divider.
                // Example: entries "Home", "", "Deals" give no divider under Home.
                if (position + 1 < MyGlobalApp.mDrawerItems.length){
                    String nexttitle = MyGlobalApp.mDrawerItems[position + 1];
                    if (nexttitle == null || nexttitle.length() == 0)
                        showDividor = false;
                }
                // Hides the extra image, which the default layout shares with the notification
                // row.
                holder.ItemExtraImage.setVisibility(View.GONE);
                break;

        }

        // Only rows with a non-empty title get the font, label text, colour and icon. Separators,
        // and the weather row without data, skip this block.
        if (title != null && title.length() > 0){

            holder.ItemLabel.setTypeface(MyGlobalApp.mOpenSanstf);

            // Labels are rewritten by publisher: when PUB_ID is 1020 most known titles get a
            // branded variant, and otherwise the raw title is shown. The first four titles are
            // compared with equals and the rest with equalsIgnoreCase.
            if (title.equals("Home")){

                if (1020 == MyGlobalApp.PUB_ID)
                    holder.ItemLabel.setText("Acmelist Home");
                else
                    holder.ItemLabel.setText(title);
            }
            else if (title.equals("Log In")){

                // The array keeps the text "Log In". A logged-in user, meaning a user ID above 0,
                // sees a log-out label and the logout icon instead, which is why logout calls
                // notifyDataSetChanged.
                if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0){

                    if (1020 == MyGlobalApp.PUB_ID)
                        holder.ItemLabel.setText("Acmelist Log Out");
                    else
                        holder.ItemLabel.setText("Log Out");

                    imgSrcID =  R.drawable.slide_menu_logout;
                }
                else{
                    if (1020 == MyGlobalApp.PUB_ID)
                        holder.ItemLabel.setText("Acmelist Log In");
                    else
                        holder.ItemLabel.setText(title);
                }
            }
            else if (title.equals("Exit")){

                // With notification permission on, Exit reads Minimize, matching onItemClick,
                // which then only sends the app to the background.
                if (MyGlobalApp.mHasNotificationPermission)
                    holder.ItemLabel.setText("Minimize");
                else
                    holder.ItemLabel.setText(title);
            }
            else if (title.equals("Deals")){

                // PUB_ID 1015 relabels Deals as Notifications and 1020 gives the branded label.
                // Only the label changes; a tap still opens the deal list.
                if (1015 == MyGlobalApp.PUB_ID)
                    holder.ItemLabel.setText("Notifications");
                else if (1020 == MyGlobalApp.PUB_ID)
                    holder.ItemLabel.setText("Acmelist Deals");
                else
                    holder.ItemLabel.setText(title);

            }
            else if (title.equalsIgnoreCase("Favorites")){

                if (1020 == MyGlobalApp.PUB_ID)
                    holder.ItemLabel.setText("Acmelist Favorites");
                else
                    holder.ItemLabel.setText(title);

            }
            else if (title.equalsIgnoreCase("About Us")){

                if (1020 == MyGlobalApp.PUB_ID)
                    holder.ItemLabel.setText("About Acmelist");
                else
                    holder.ItemLabel.setText(title);

            }
            else if (title.equalsIgnoreCase("Privacy Policy")){

                if (1020 == MyGlobalApp.PUB_ID)
                    holder.ItemLabel.setText("Acmelist Privacy Policy");
                else
                    holder.ItemLabel.setText(title);

            }
            else if (title.equalsIgnoreCase("Gay Events")){

                if (1020 == MyGlobalApp.PUB_ID)
                    holder.ItemLabel.setText("Acmelist Gay Events");
                else
                    holder.ItemLabel.setText(title);

            }
            else if (title.equalsIgnoreCase("Hot Guys!")){

                if (1020 == MyGlobalApp.PUB_ID)
                    holder.ItemLabel.setText("Acmelist Hot Guys!");
                else
                    holder.ItemLabel.setText(title);

            }
            else if (title.equalsIgnoreCase("Pet Forum")){

                if (1020 == MyGlobalApp.PUB_ID)
                    holder.ItemLabel.setText("Acmelist Pet Forum");
                else
                    holder.ItemLabel.setText(title);

            }
            else if (title.equalsIgnoreCase("Wedding Forum")){

                if (1020 == MyGlobalApp.PUB_ID)
                    holder.ItemLabel.setText("Acmelist Wedding Forum");
                else
                    holder.ItemLabel.setText(title);

            }
            else if (title.equalsIgnoreCase("Contact Us")){

                if (1020 == MyGlobalApp.PUB_ID)
                    holder.ItemLabel.setText("Contact Us Acmelist");
                else
                    holder.ItemLabel.setText(title);
            }
            else
                holder.ItemLabel.setText(title);

            // The light grey setting is parsed on every call; a value that cannot be parsed throws
            // and is swallowed, which keeps the layout's colour.
            try{
                holder.ItemLabel.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHT));
            }
            catch(Exception e){}

            // Exit switches to the minimize icon under the same condition that relabels it.
            if (title.equals("Exit") && MyGlobalApp.mHasNotificationPermission)
                imgSrcID =  R.drawable.slide_menu_minimize;
            // When the weather row has no resource icon, as with a negative code, it loads its
            // image from the web link through the shared Universal Image Loader. That load caches
            // only on disk and uses the lower-memory RGB_565 format, and an empty link leaves the
            // image untouched. Every other row sets the resource, even 0, which clears the image.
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

            }else
                holder.ItemImage.setImageResource(imgSrcID);

            // A disabled location service sets the global flag, and nothing in this class resets
            // it, so the Around Me row stays greyed for as long as the flag holds.
            if (IP_Methods.isLocationEnabled(mContext) == false)
                MyGlobalApp.mHasShownNoLocationAlert = true;

            if (MyGlobalApp.mHasShownNoLocationAlert && title.equals("Around Me")){

                // Greys the Around Me row with text colour #787878 and icon alpha 128 of 255,
                // about half opacity. setImageAlpha exists from API 16 (Jelly Bean), so older
                // devices use setAlpha, which is why the method carries the NewApi suppression.
                int disabledColor = Color.parseColor("#787878");
                holder.ItemLabel.setTextColor(disabledColor);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.ItemImage.setImageAlpha(128);
                }
                else{
                    holder.ItemImage.setAlpha(128);
                }
            }

        }

        // The divider image is set only when wanted; otherwise the divider keeps whatever the
        // newly inflated layout holds.
        if (showDividor) {
            holder.ItemDividorImage.setImageResource(R.drawable.list_divider);
        }

        return v;
    }

    /**
     * Opens the deal list map screen. The Deals tap posts it through mAppDataHandler instead of
     * running it inline.
     */
    final Runnable mDealListFinishUpdateResults= new Runnable() {
        public void run() {

            Intent intent1 = new Intent(mContext, DealListMapActivity.class);
            mContext.startActivity(intent1);
        }
    };
    /**
     * Created in the constructor and used only to post the runnable above with a delay.
     */
    private Handler mAppDataHandler;

    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Dispatch uses the entry text without regard to case. An entry that matches no branch,
        // such as a separator, gets no action beyond closing the drawer.
        String title = MyGlobalApp.mDrawerItems[position];

        // Every tap except the notifications toggle closes the drawer first; that toggle reopens
        // the drawer at the end instead.
        if (mDrawer != null && title.equalsIgnoreCase("Notifications:") == false){
            //Close menu
            mDrawer.closeMenu();
        }

        // Sets the global restore flag, then starts MainActivity with CLEAR_TOP, which finishes
        // activities above an existing MainActivity in the task instead of stacking another copy.
        if (title.equalsIgnoreCase("Home")){
            //Load Home
            MyGlobalApp.needToRestoreHomeScreen = true;

            Intent intent1 = new Intent(mContext, MainActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent1);
        }
        else if( title.equalsIgnoreCase("Log In") ){

            // A user ID above 0 means someone is logged in, so this tap logs out; otherwise it
            // opens the login screen.
            if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0){

                //Logout, clear user data

                GlobalLoginUser obj = new GlobalLoginUser();
                // The new user object with ID 0 replaces the global user and is then handed to
                // setGlobalUser, so later ID checks here and in getView see no login.
                obj.setUserID(0);
                MyGlobalApp.mLoginGlobalUser = obj;

                MyGlobalApp.setGlobalUser(MyGlobalApp.mLoginGlobalUser);

                try {

                    // The arrays are rebuilt through ArrayLists because arrays cannot grow.
                    // Building both lists from the current arrays keeps them aligned index by
                    // index.
                    ArrayList<Integer> aIconList = new ArrayList<Integer>(Arrays.asList(MyGlobalApp.mDrawerImageIcons));
                    ArrayList<String> aItemList = new ArrayList<String>(Arrays.asList(MyGlobalApp.mDrawerItems));

                    // With a business ID above 0, a separator and the Admin entry are appended as
                    // a pair, and the contains check stops them from being added twice. Without
                    // one, the pair is removed.
                    if (MyGlobalApp.mLoginGlobalUser.getBusinessID() > 0){
                        if (!aItemList.contains("Admin")) {
                            aItemList.add("");
                            aIconList.add(0);

                            aItemList.add("Admin");
                            aIconList.add(R.drawable.slide_menu_admin);

                            MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
                            MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
                        }

                    }
                    else {
                        // Removal takes the final two entries, on the rule that Admin and its
                        // separator sit last, as the add branch places them. Calling remove(size()
                        // - 1) on the icon list uses the int index overload, not removal of a
                        // matching Integer value.
                        if (aItemList.contains("Admin")) {
                            aItemList.remove(aItemList.size() - 1);
                            aIconList.remove(aIconList.size() - 1);

                            aItemList.remove(aItemList.size() - 1);
                            aIconList.remove(aIconList.size() - 1);

                            // Both global arrays are replaced together so getCount and the index
                            // lookups stay consistent.
                            MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
                            MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
                        }
                    }

                }
                catch(Exception e){
                    // A failure while rebuilding is printed and the old arrays stay in place; the
                    // logout itself has already taken effect above.
                    e.printStackTrace();
                }

                // Redraws the rows so the Log In label, the logout icon and any Admin entry
                // reflect the logged-out user.
                notifyDataSetChanged();

                // The toast uses the application context, so it does not depend on an activity
                // that may be finished just below.
                Toast.makeText(mContext.getApplicationContext(), "Logout successful!", Toast.LENGTH_LONG).show();

                // From the admin panel the user returns to MainActivity, and a deal redemption
                // screen is finished; other screens stay where they are.
                if (mContext instanceof AdminPanelActivity){
                    Intent intent1 = new Intent(mContext, MainActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent1);
                }
                else if (mContext instanceof DealRedeemActivity){
                    ((DealRedeemActivity) mContext).finish();
                }
            }
            else{
                //Log In
                Intent intent1 = new Intent(mContext, MainContainerActivity.class);
                // DefaultFragmentMode tells MainContainerActivity which screen to show; the same
                // key carries Settings and Around Me below.
                intent1.putExtra("DefaultFragmentMode", "Log In");
                mContext.startActivity(intent1);

            }

        }
        else if( title.equalsIgnoreCase("Settings")){

            Intent intent1 = new Intent(mContext, MainContainerActivity.class);
            intent1.putExtra("DefaultFragmentMode", "Settings");
            mContext.startActivity(intent1);

        }
        else if (title.equalsIgnoreCase("Deals")){

            // The deal list starts 50 ms later through the handler instead of at once, so it runs
            // after this click handler has returned.
            mAppDataHandler.postDelayed(mDealListFinishUpdateResults, 50);


        }
        else if (title.equalsIgnoreCase("Around Me")){

            // Location is checked again here because the flag may not have been set when the row
            // was drawn. Once the flag is set, an alert is shown instead of opening the screen.
            if (IP_Methods.isLocationEnabled(mContext) == false)
                MyGlobalApp.mHasShownNoLocationAlert = true;

            if (MyGlobalApp.mHasShownNoLocationAlert) {
                // mContext must be an Activity for this cast. The dialog is skipped while that
                // activity is finishing, since showing a window on a finishing activity can fail.
                if (! ((Activity) mContext).isFinishing()) {

                    AlertDialog alertDialog = new AlertDialog.Builder(
                            mContext).create();

                    alertDialog.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialog.show();
                }
            }
            else{
                Intent intent1 = new Intent(mContext, MainContainerActivity.class);
                intent1.putExtra("DefaultFragmentMode", "Around Me");
                mContext.startActivity(intent1);
            }

        }
        else if( title.equalsIgnoreCase("Favorites")){

            // An open FavoriteActivity is finished before a new one starts, so only one copy
            // remains. Tab index 2 is passed here and 0 in the History branch below.
            if (mContext instanceof FavoriteActivity){
                FavoriteActivity curActivity  = (FavoriteActivity) mContext;
                curActivity.finish();
            }

            //Start Favorite / History Activity
            Intent intent1 = new Intent(mContext, FavoriteActivity.class);
            Bundle b = new Bundle();
            b.putInt("InfoFavoriteTabIndex", 2);
            intent1.putExtras(b);
            mContext.startActivity(intent1);
        }
        else if( title.equalsIgnoreCase("History")){

            if (mContext instanceof FavoriteActivity){
                FavoriteActivity curActivity  = (FavoriteActivity) mContext;
                curActivity.finish();
            }

            //Start Favorite / History Activity
            Intent intent1 = new Intent(mContext, FavoriteActivity.class);
            Bundle b = new Bundle();
            b.putInt("InfoFavoriteTabIndex", 0);
            intent1.putExtras(b);
            mContext.startActivity(intent1);
        }
        else if( title.equalsIgnoreCase("Facebook")){

            // The social and forum entries below share one pattern: finish any open web view
            // screen, start a new one from an ImprintAccessory bundle with a null file list, and
            // log the visit. The accessory's second argument is either the URL itself or a fixed
            // display title.
            if (mContext instanceof ImprintWebsiteViewActivity){
                ImprintWebsiteViewActivity curActivity  = (ImprintWebsiteViewActivity) mContext;
                curActivity.finish();
            }
            String websiteUrl = "https://www.facebook.com/Acmelist";

            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", websiteUrl, 0, "profile_web", "profile_option_bg", websiteUrl);

            Intent intent1 = new Intent(mContext, ImprintWebsiteViewActivity.class);
            Bundle bbi = bImprintAccessory.toBundle();
            bbi.putStringArrayList("WebFileURLList", null);
            intent1.putExtras(bbi);
            mContext.startActivity(intent1);

            // All these web entries pass the same log arguments except the fifth one and the URL.
            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "140", "0", websiteUrl);
        }
        else if( title.equalsIgnoreCase("Twitter")){

            if (mContext instanceof ImprintWebsiteViewActivity){
                ImprintWebsiteViewActivity curActivity  = (ImprintWebsiteViewActivity) mContext;
                curActivity.finish();
            }

            String websiteUrl = "https://twitter.com/Acmelist";
            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", websiteUrl, 0, "profile_web", "profile_option_bg", websiteUrl);

            Intent intent1 = new Intent(mContext, ImprintWebsiteViewActivity.class);
            Bundle bbi = bImprintAccessory.toBundle();
            bbi.putStringArrayList("WebFileURLList", null);
            intent1.putExtras(bbi);
            mContext.startActivity(intent1);

            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "141", "0", websiteUrl);
        }
        else if( title.equalsIgnoreCase("YouTube")){

            if (mContext instanceof ImprintWebsiteViewActivity){
                ImprintWebsiteViewActivity curActivity  = (ImprintWebsiteViewActivity) mContext;
                curActivity.finish();
            }

            String websiteUrl = "https://www.youtube.com/channel/UCexampleAcmelistChannel";
            // Unlike the three entries above it, this one passes a display title and not the URL
            // as the accessory's second argument.
            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Acmelist", 0, "profile_web", "profile_option_bg", websiteUrl);

            Intent intent1 = new Intent(mContext, ImprintWebsiteViewActivity.class);
            Bundle bbi = bImprintAccessory.toBundle();
            bbi.putStringArrayList("WebFileURLList", null);
            intent1.putExtras(bbi);
            mContext.startActivity(intent1);

            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "21", "0", websiteUrl);
        }
        else if( title.equalsIgnoreCase("Pinterest")){

            if (mContext instanceof ImprintWebsiteViewActivity){
                ImprintWebsiteViewActivity curActivity  = (ImprintWebsiteViewActivity) mContext;
                curActivity.finish();
            }
            String websiteUrl = "https://www.pinterest.com/Acmelist/";
            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", websiteUrl, 0, "profile_web", "profile_option_bg", websiteUrl);

            Intent intent1 = new Intent(mContext, ImprintWebsiteViewActivity.class);
            Bundle bbi = bImprintAccessory.toBundle();
            bbi.putStringArrayList("WebFileURLList", null);
            intent1.putExtras(bbi);
            mContext.startActivity(intent1);

            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "144", "0", websiteUrl);
        }
        else if( title.equalsIgnoreCase("Instagram")){

            if (mContext instanceof ImprintWebsiteViewActivity){
                ImprintWebsiteViewActivity curActivity  = (ImprintWebsiteViewActivity) mContext;
                curActivity.finish();
            }
            String websiteUrl = "https://www.instagram.com/Acmelist/";
            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", websiteUrl, 0, "profile_web", "profile_option_bg", websiteUrl);

            Intent intent1 = new Intent(mContext, ImprintWebsiteViewActivity.class);
            Bundle bbi = bImprintAccessory.toBundle();
            bbi.putStringArrayList("WebFileURLList", null);
            intent1.putExtras(bbi);
            mContext.startActivity(intent1);

            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "145", "0", websiteUrl);
        }
        else if( title.equalsIgnoreCase("Hot Guys!")){

            if (mContext instanceof ImprintWebsiteViewActivity){
                ImprintWebsiteViewActivity curActivity  = (ImprintWebsiteViewActivity) mContext;
                curActivity.finish();
            }
            String websiteUrl = "https://www.pinterest.com/Acmelist/sexy-guys/";
            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Acmelist Hot Guys!", 0, "profile_web", "profile_option_bg", websiteUrl);

            Intent intent1 = new Intent(mContext, ImprintWebsiteViewActivity.class);
            Bundle bbi = bImprintAccessory.toBundle();
            bbi.putStringArrayList("WebFileURLList", null);
            intent1.putExtras(bbi);
            mContext.startActivity(intent1);

            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", websiteUrl);
        }
        else if( title.equalsIgnoreCase("Pet Forum")){

            if (mContext instanceof ImprintWebsiteViewActivity){
                ImprintWebsiteViewActivity curActivity  = (ImprintWebsiteViewActivity) mContext;
                curActivity.finish();
            }
            String websiteUrl = "http://forum.acmelist.example/welcometothepetforum";
            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Acmelist Pet Forum", 0, "profile_web", "profile_option_bg", websiteUrl);

            Intent intent1 = new Intent(mContext, ImprintWebsiteViewActivity.class);
            Bundle bbi = bImprintAccessory.toBundle();
            bbi.putStringArrayList("WebFileURLList", null);
            intent1.putExtras(bbi);
            mContext.startActivity(intent1);

            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", websiteUrl);
        }
        else if( title.equalsIgnoreCase("Wedding Forum")){

            if (mContext instanceof ImprintWebsiteViewActivity){
                ImprintWebsiteViewActivity curActivity  = (ImprintWebsiteViewActivity) mContext;
                curActivity.finish();
            }
            String websiteUrl = "http://forum.acmelist.example/shareyourweddingphotos2";
            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Acmelist Wedding Forum", 0, "profile_web", "profile_option_bg", websiteUrl);

            Intent intent1 = new Intent(mContext, ImprintWebsiteViewActivity.class);
            Bundle bbi = bImprintAccessory.toBundle();
            bbi.putStringArrayList("WebFileURLList", null);
            intent1.putExtras(bbi);
            mContext.startActivity(intent1);

            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", websiteUrl);
        }
        else if( title.equalsIgnoreCase("GLPages Things To Do")){

            if (mContext instanceof ImprintWebsiteViewActivity){
                ImprintWebsiteViewActivity curActivity  = (ImprintWebsiteViewActivity) mContext;
                curActivity.finish();
            }
            String websiteUrl = "http://forum.acmelist.example/thingstodo";
            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Acmelist Things To Do", 0, "profile_web", "profile_option_bg", websiteUrl);

            Intent intent1 = new Intent(mContext, ImprintWebsiteViewActivity.class);
            Bundle bbi = bImprintAccessory.toBundle();
            bbi.putStringArrayList("WebFileURLList", null);
            intent1.putExtras(bbi);
            mContext.startActivity(intent1);

            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", websiteUrl);
        }
        else if( title.equalsIgnoreCase("Gay Events")){

            if (mContext instanceof ImprintWebsiteViewActivity){
                ImprintWebsiteViewActivity curActivity  = (ImprintWebsiteViewActivity) mContext;
                curActivity.finish();
            }
            String websiteUrl = "http://www.acmelist.example/gay-events?app=1";
            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Acmelist Gay Events", 0, "profile_web", "profile_option_bg", websiteUrl);

            Intent intent1 = new Intent(mContext, ImprintWebsiteViewActivity.class);
            Bundle bbi = bImprintAccessory.toBundle();
            bbi.putStringArrayList("WebFileURLList", null);
            intent1.putExtras(bbi);
            mContext.startActivity(intent1);

            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", websiteUrl);
        }
        else if( title.equalsIgnoreCase("Privacy Policy")){

            if (mContext instanceof ImprintWebsiteViewActivity){
                ImprintWebsiteViewActivity curActivity  = (ImprintWebsiteViewActivity) mContext;
                curActivity.finish();
            }
            String websiteUrl = "http://www.acmelist.example/privacy-policy?app=1";
            ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Acmelist Privacy Policy", 0, "profile_web", "profile_option_bg", websiteUrl);

            Intent intent1 = new Intent(mContext, ImprintWebsiteViewActivity.class);
            Bundle bbi = bImprintAccessory.toBundle();
            bbi.putStringArrayList("WebFileURLList", null);
            intent1.putExtras(bbi);
            mContext.startActivity(intent1);

            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", websiteUrl);
        }
        else if( title.equalsIgnoreCase("About Us")){

            if (mContext instanceof ImprintWebsiteViewActivity){
                ImprintWebsiteViewActivity curActivity  = (ImprintWebsiteViewActivity) mContext;
                curActivity.finish();
            }

            // Empty or null about text is replaced in the global itself, so later taps also see
            // the fallback.
            if (MyGlobalApp.SETTING_ABOUT_TEXT == null || MyGlobalApp.SETTING_ABOUT_TEXT.length() == 0){
                MyGlobalApp.SETTING_ABOUT_TEXT = "About Us";
            }

            String aboutText = "";
            // Text that contains neither <html> nor <HTML> is wrapped in a full page with a
            // viewport tag and a padded, justified body, so a mixed-case tag such as <Html> is
            // still wrapped. In the format string %%25 gives a literal %25, and since the text
            // enters through %s, a % inside it is not read as a format code.
            if (!MyGlobalApp.SETTING_ABOUT_TEXT.contains("<html>") && !MyGlobalApp.SETTING_ABOUT_TEXT.contains("<HTML>"))
                aboutText = String.format("<!DOCTYPE html><html><meta name=\"viewport\" content=\"width=device-width\"><body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\"><div style=\"margin:10px; text-align:justify;\">%s</div></body></html>", MyGlobalApp.SETTING_ABOUT_TEXT);
            else
                aboutText = MyGlobalApp.SETTING_ABOUT_TEXT;

            // The screen width in pixels goes to the accessory in third position, where the web
            // entries pass 0, and the second argument is null for these built-in pages.
            int width = mContext.getResources().getDisplayMetrics().widthPixels;

            ImprintAccessory bImprintAccessory = new ImprintAccessory("About Us", null, width, "profile_web", "profile_option_bg", aboutText);

            Intent intent1 = new Intent(mContext, ImprintWebsiteViewActivity.class);
            Bundle bbi = bImprintAccessory.toBundle();
            bbi.putStringArrayList("WebFileURLList", null);

            // CLEAR_TOP finishes activities above an existing web view screen in the task instead
            // of stacking another one.
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent1.putExtras(bbi);
            mContext.startActivity(intent1);

            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", "About Content");
        }
        else if( title.equalsIgnoreCase("Contact Us")){

            if (mContext instanceof ImprintWebsiteViewActivity){
                ImprintWebsiteViewActivity curActivity  = (ImprintWebsiteViewActivity) mContext;
                curActivity.finish();
            }

            // A configured contact email opens a send chooser instead of the built-in page. The
            // subject depends on whether APP_SEARCH_SECTION is Foodie, ignoring case.
            if (MyGlobalApp.SETTING_CONTACT_EMAIL != null && MyGlobalApp.SETTING_CONTACT_EMAIL.length() > 0){

                Intent sendIntent = new Intent(Intent.ACTION_SEND);

                String[] emailAddress = {MyGlobalApp.SETTING_CONTACT_EMAIL};

                sendIntent.putExtra(Intent.EXTRA_EMAIL,emailAddress );

                if (MyGlobalApp.APP_SEARCH_SECTION != null && MyGlobalApp.APP_SEARCH_SECTION.equalsIgnoreCase("Foodie")){

                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Harbor Eats Mobile App");
                }
                else
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "About Mobile App");

                sendIntent.setType("text/html");
                // The chooser title comes from the emailSend string resource, so the user picks
                // the mail app each time.
                mContext.startActivity(Intent.createChooser(sendIntent, mContext.getApplicationContext().getString(R.string.emailSend)));

                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "15", "0", MyGlobalApp.SETTING_CONTACT_EMAIL);
            }
            else{
                //Use web text to send/display

                if (MyGlobalApp.SETTING_CONTACT_TEXT == null || MyGlobalApp.SETTING_CONTACT_TEXT.length() == 0){
                    MyGlobalApp.SETTING_CONTACT_TEXT = "Contact Us";
                }

                String contactText = "";
                // Same wrapping rule as the about page; the fallback text has already been written
                // back into the global.
                if (!MyGlobalApp.SETTING_CONTACT_TEXT.contains("<html>") && !MyGlobalApp.SETTING_CONTACT_TEXT.contains("<HTML>"))
                    contactText = String.format("<!DOCTYPE html><html><meta name=\"viewport\" content=\"width=device-width\"><body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\"><div style=\"margin:10px; text-align:justify;\">%s</div></body></html>", MyGlobalApp.SETTING_CONTACT_TEXT);
                else
                    contactText = MyGlobalApp.SETTING_CONTACT_TEXT;

                int width = mContext.getResources().getDisplayMetrics().widthPixels;

                // Built like the about page, with the contact text as content and the screen width
                // from the line above.
                ImprintAccessory bImprintAccessory = new ImprintAccessory("Contact Us", null, width, "profile_web", "profile_option_bg", contactText);

                Intent intent1 = new Intent(mContext, ImprintWebsiteViewActivity.class);
                Bundle bbi = bImprintAccessory.toBundle();
                bbi.putStringArrayList("WebFileURLList", null);

                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent1.putExtras(bbi);
                mContext.startActivity(intent1);

                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", "Contact Content");
            }
        }
        else if( title.equalsIgnoreCase("Legal")){

            if (mContext instanceof ImprintWebsiteViewActivity){
                ImprintWebsiteViewActivity curActivity  = (ImprintWebsiteViewActivity) mContext;
                curActivity.finish();
            }

            // Legal follows the about page pattern, using the terms setting and its own fallback
            // text.
            if (MyGlobalApp.SETTING_TERMS_AND_CONDITIONS == null || MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.length() == 0){
                MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = "Legal";
            }

            String legalText = "";
            if (!MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.contains("<html>") && !MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.contains("<HTML>"))
                legalText = String.format("<!DOCTYPE html><html><meta name=\"viewport\" content=\"width=device-width\"><body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\"><div style=\"margin:10px; text-align:justify;\">%s</div></body></html>", MyGlobalApp.SETTING_TERMS_AND_CONDITIONS);
            else
                legalText = MyGlobalApp.SETTING_TERMS_AND_CONDITIONS;

            int width = mContext.getResources().getDisplayMetrics().widthPixels;

            ImprintAccessory bImprintAccessory = new ImprintAccessory("Legal", null, width, "profile_web", "profile_option_bg", legalText);

            Intent intent1 = new Intent(mContext, ImprintWebsiteViewActivity.class);
            Bundle bbi = bImprintAccessory.toBundle();
            bbi.putStringArrayList("WebFileURLList", null);

            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent1.putExtras(bbi);
            mContext.startActivity(intent1);

            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", "Legal Content");

        }
        else if( title.equalsIgnoreCase("Exit")){

            // Without notification permission, Exit really quits: first the selected airport code
            // and name are cleared and setSelectedAirport is called.
            if (MyGlobalApp.mHasNotificationPermission == false){

                MyGlobalApp.APP_SELECTED_AIRPORT_CODE = "";
                MyGlobalApp.APP_SELECTED_AIRPORT_NAME = "";
                MyGlobalApp.setSelectedAirport();

                // From MainActivity the process is killed outright, so nothing after these calls
                // runs. From any other screen the force-close flag is set and MainActivity is
                // brought forward with CLEAR_TOP instead.
                if (mContext instanceof MainActivity){
                    //Stop Application
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
                else{
                    MyGlobalApp.APPLICATION_FORCE_CLOSE = true;
                    Intent intent1 = new Intent(mContext, MainActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent1);
                }

            }
            else
                minimizeApp();


        }
        else if( title.equalsIgnoreCase("Notifications:")){

            // Flips the permission flag, calls setDealNotification and sets the location loop
            // flag. The redraw then updates the bell icon and the Exit or Minimize label, and
            // since this tap skipped the closing step above, openMenu(true) animates the drawer
            // open again.
            MyGlobalApp.mHasNotificationPermission =  !MyGlobalApp.mHasNotificationPermission;
            MyGlobalApp.setDealNotification();

            MyGlobalApp.mProfileNeedLocationLooped = true;

            notifyDataSetChanged();
            mDrawer.openMenu(true);
        }
        else if( title.equalsIgnoreCase("Admin")){

            // Only reachable when the Admin entry exists, which happens only after a business
            // user's drawer was extended as in the logout branch.
            Intent intent1 = new Intent(mContext, AdminPanelActivity.class);
            mContext.startActivity(intent1);
        }
    }

    /**
     * Sends the user to the home screen with a MAIN intent in the HOME category and leaves this
     * task running in the background. NEW_TASK lets the launcher start in its own task, and
     * mContext must be an Activity for the cast below.
     */
    public void minimizeApp() {

        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ((Activity) mContext).startActivity(startMain);
    }
}
