/*
 * Application subclass that fills in this app's settings (sort option, tagline text and colour,
 * category names and icons, drawer entries and icons, progress colour and property id) on the
 * inherited fields. Then it calls the parent onCreate and adds two built-in image mappings. The
 * assignments come before super.onCreate(), so they are already set when the parent method runs.
 */
package com.mellalin.dps;

import com.calletec.android.MyGlobalApp;

public class myApp extends MyGlobalApp {
    @Override
    public void onCreate() {
        mDefaultSortOptionIndex = 0; // Default sorting option when an app loads
        mHasNotificationPermission = false;

        DEFAULT_TAGLINE = "What Can directory.example Find for You?";
        DEFAULT_TAGLINE_TITLE = "directory.example";
        DEFAULT_TAGLINE_TITLE_COLOR = "#FEC901"; // yellow

        mCategories = new String[]{"Accountants", "Air Conditioning", "Attorneys", "Auto Repair", "Doctors", "Electric", "Heating", "Insurance", "Locksmiths", "Plumbers", "Restaurants", "Towing"};
        // Two icons per category, in the same order as mCategories: the white variant first, then
        // the plain one. Category i sits at indices 2i and 2i+1, so "Doctors" (index 4) uses
        // entries 8 and 9, and 12 categories give 24 entries.
        mCategoryImageIcons = new int[]{R.drawable.icon_accountants_white, R.drawable.icon_accountants, R.drawable.icon_airconditioning_white, R.drawable.icon_airconditioning, R.drawable.icon_attorneys_white, R.drawable.icon_attorneys, R.drawable.icon_auto_repair_white, R.drawable.icon_auto_repair, R.drawable.icon_doctors_white, R.drawable.icon_doctors, R.drawable.icon_electric_white, R.drawable.icon_electric, R.drawable.icon_heating_white, R.drawable.icon_heating, R.drawable.icon_wheel_insurance_white, R.drawable.icon_wheel_insurance, R.drawable.icon_locksmith_white, R.drawable.icon_locksmith, R.drawable.icon_wheel_plumbers_white, R.drawable.icon_wheel_plumbers, R.drawable.icon_wheel_restaurants_white, R.drawable.icon_wheel_restaurants, R.drawable.icon_towing_white, R.drawable.icon_towing};
        // Each empty string lines up with a 0 in mDrawerImageIcons at the same index, and both
        // arrays hold 14 entries. Adding or removing a drawer item means editing both arrays
        // together.
        mDrawerItems = new String[]{"Weather", "", "Home", "Log In", "", "Favorites", "About Us", "Contact Us", "", "Settings", "", "Exit", "", "Legal"};
        mDrawerImageIcons = new Integer[]{0, 0, R.drawable.slide_menu_home, R.drawable.slide_menu_login, 0, R.drawable.slide_menu_favorites, R.drawable.slide_menu_profile, R.drawable.slide_menu_contact, 0, R.drawable.slide_menu_settings, 0, R.drawable.slide_menu_exit, 0, R.drawable.slide_menu_legal};

        SETTING_ProgressIndicatorColor = "#ffffff";
        PROPERTY_ID = "UA-00000000-0";

        super.onCreate();

        /* hardcode the image locations in the application for when they cannot be loaded or found via the internet */
        GLOBAL_BAKEDIN_IMAGES.put("http://www.localscout.com/sys/ad/1039/settings/189.6927.png", R.drawable.intro);
        GLOBAL_BAKEDIN_IMAGES.put("http://www.localscout.com/sys/ad/1039/settings/185.2605.png", R.drawable.logo);
        // Set after super.onCreate(), unlike the settings above, so this value applies once the
        // parent method has finished.
        mShowHomeButtonInListView = false;
    }

}
