/*
 * Fills a business profile screen from data already placed in the activity's fields: myImprint,
 * its element list, rating, coupons and recommended businesses. initImprintDetail clears each
 * container and then rebuilds the title, slogan, accessory icon rows, inline ad, coupon and menu
 * images, a package-specific photo section, email and website buttons, the location list, the
 * banner, the recommended list, the detail fragments and the logo. Most tap handlers wrap a target
 * in an ImprintAccessory bundle, open ImprintWebsiteViewActivity with it, and then send a LogEvent
 * record. Handlers share mImprintAccessory, mShowListNumber and mAppDataHandler, and the share
 * path hands its work from a worker thread back through that handler.
 */
package com.calletec.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lint's NewApi check is turned off for the whole class, so calls above the declared minimum API
 * level are not flagged anywhere in it.
 */
@SuppressLint("NewApi")
public class ProfileActivity extends FragmentActivity implements OnTouchListener, OnMapReadyCallback {

    //Global Variable area
    LayoutInflater mAppInflater = null;
    /**
     * The profile record that almost every step reads. It must be non-null before
     * initImprintDetail runs, because the title step calls getName() on it without a guard.
     */
    Imprint myImprint = null;
    /**
     * Drives the location counter, the more/less toggle and the bounds checks before element rows
     * are built. Every use checks it for null first, so a null list just leaves those sections
     * empty.
     */
    ImprintElementList currentImprintElementList = null;
    /**
     * Rating data for the reviews fragment. If it is still null when initImprintDetail starts, a
     * placeholder is put in its place.
     */
    ImprintRateAndReview myImprintRate = null;
    /**
     * Businesses listed at the bottom of the profile. A null or empty list hides that section.
     */
    ArrayList<Imprint> mImprintRecommendedList = null;
    /**
     * Deal records. The deals fragment is added only when this list has at least one entry.
     */
    ArrayList<ImprintADDeal> myImprintCoupons;

    //Accessory Menu button area
    LinearLayout mImprintAccessoryLayout;
    /**
     * Second row of accessory icons. It is made visible only when more than six optional icons
     * were added to the first row, and then it receives the favorite icon.
     */
    LinearLayout mImprintAccessoryLayout2;
    /**
     * Accessories looked up by their localized title when the menu, ad, coupon and share handlers
     * run. It must be non-null by the time any of those icons is tapped.
     */
    private ArrayList<ImprintAccessory> mAccessoryList;

    /**
     * Takes either the element rows or, for one package, the inflated favorite/contact/share
     * control bar.
     */
    private LinearLayout mImprintElementLayout;

    /**
     * Lets the share handler's worker thread post mSendingEmailUpdateTask back, whether the
     * download succeeded or failed.
     */
    private Handler mAppDataHandler;

    /**
     * The accessory picked by the most recent menu, ad, coupon or share tap. The share path stores
     * a physical path and a bitmap on this object before the email task runs.
     */
    private ImprintAccessory mImprintAccessory = null;
    /**
     * Set to the captured first element when the share control is tapped.
     */
    private ImprintElement mImprintElement = null;
    /**
     * Number of element rows to show: 1 when collapsed, the full list size when expanded.
     * initImprintDetail resets it to 1 on every run.
     */
    private int mShowListNumber = 1;
    // Activity Variable Area
    ProgressBar mProgressbar;
    private TextView mImprintSlogan;
    private TextView mImprintTitle;
    private TextView mMultipleLocationText;
    private RelativeLayout mMultipleLocationLayout;
    /**
     * Holds the element chosen for the add-contact action. It is set before the WRITE_CONTACTS
     * check, so the element stays reachable from the activity after the asynchronous permission
     * prompt.
     */
    ImprintElement mTempImprintElement;
    private LinearLayout mImprintElementContentLayout;
    private LinearLayout mImprintDetailLayout;
    private LinearLayout mImprintRecommendedLayout;
    private LinearLayout mImprintPhotoContainer;
    /**
     * Image above the profile text for the first ad. Its size stays 0×0 unless that ad's bitmap
     * load call returns without throwing.
     */
    private ImageView mImprintADImage;
    /**
     * Vertical stack that holds the remaining ads, then every coupon image, then every menu image,
     * in that order.
     */
    private LinearLayout mImprintADContainer;
    private ImageView mImprintLogoImage;

    /**
     * Profile banner. It is given a real size only for low-level profiles that have a category and
     * a banner URL.
     */
    private ImageView mImprintProfilePageBannerImage;
    ImageView mImprintVerifiedImage;
    ImageView imprintEmailImageView;
    ImageView imprintWebsiteImageView;
    /**
     * Text colours indexed by the profile level clamped to 0..4, so the array needs at least five
     * entries.
     */
    int[] address_text_colors;
    
    /**
     * Rebuilds every part of the profile from the current fields and must run on the UI thread,
     * since it touches views throughout. Each container is cleared before views are added, so
     * calling it again replaces the previous content instead of adding to it.
     */
    protected void initImprintDetail() {
        // Placeholder rating of -1.0 with a count of 0 and an empty element list, so the reviews
        // fragment never gets a null rating.
        if (myImprintRate == null) myImprintRate = new ImprintRateAndReview(-1.0, 0, new ImprintRateElementList());

        // The screen metrics fetched here set the image target width and the title limit below.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int imagePortraitWidth = dm.widthPixels;
        // Takes the shorter screen side, so images keep their portrait width in landscape as well.
        // Example: 1920×1080 landscape gives 1080.
        if (dm.widthPixels > dm.heightPixels) imagePortraitWidth = dm.heightPixels;
        // Image target width is the shorter side less 20dp. Example: 1080 px at density 3.0 gives
        // 1080 − 60 = 1020 px.
        int destWidth = (int)(imagePortraitWidth - 20 * dm.density);

        //Display imprint title
        mProgressbar.setVisibility(View.VISIBLE);
        // Measures the name in the title's current paint, so the badge decision below compares
        // real pixel widths.
        float titleWidth = mImprintTitle.getPaint().measureText(myImprint.getName(), 0, myImprint.getName().length());
        LayoutParams titlePa = mImprintTitle.getLayoutParams();
        if (myImprint.is_verified()) {
            mImprintVerifiedImage.setVisibility(View.VISIBLE);
            // 58dp is kept free for the verified badge. Example: 1080 px wide at density 3.0 caps
            // the title at 1080 − 174 = 906 px, so a longer name wraps instead of pushing the
            // badge off screen.
            if (titleWidth > (dm.widthPixels - 58 * dm.density)) titlePa.width = (int)(dm.widthPixels - 58 * dm.density);
            else titlePa.width = LayoutParams.WRAP_CONTENT;

            // Only in one specific package build does the badge get a click handler, which opens a
            // fixed explanatory page in the in-app web view.
            if (getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")) {
                mImprintVerifiedImage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Any exception in this handler is swallowed without logging, so a failed
                        // tap simply does nothing.
                        try {
                            String verifiedURL = "http://search.directory.example/sys/images/1016/verified.htm";
                            ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                    "Online", "Verified Listings",
                                    0, "profile_web", "profile_option_bg", verifiedURL);

                            //Create Intent to open ImprintWebsiteViewActivity
                            Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                            //Send attribute strings to the other activity
                            Bundle bbi = bImprintAccessory.toBundle();
                            // A null WebFileURLList is put explicitly here, unlike the menu, ad
                            // and coupon buttons, which pass their image lists.
                            bbi.putStringArrayList("WebFileURLList", null);
                            intent.putExtras(bbi);

                            //Call other activity         
                            ProfileActivity.this.startActivity(intent);

                            // Logging comes after startActivity inside the same try block, so if
                            // the launch throws, no event is recorded.
                            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), verifiedURL);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } else {
            // Without the badge the title just wraps its content, and the badge is removed from
            // the layout rather than only hidden.
            titlePa.width = LayoutParams.WRAP_CONTENT;
            mImprintVerifiedImage.setVisibility(View.GONE);
        }
        // The params are set again so the changed width takes effect; changing the object alone
        // does not request a new layout.
        mImprintTitle.setLayoutParams(titlePa);

        //Display imprint slogan
        String imprintSlogan = myImprint.getSlogan();
        if (imprintSlogan != null && imprintSlogan.length() > 0) {
            mImprintSlogan.setVisibility(View.VISIBLE);
            // The slogan is parsed as HTML, so markup in the stored text renders as styled text
            // instead of showing raw tags.
            mImprintSlogan.setText(Html.fromHtml(imprintSlogan));
        } else mImprintSlogan.setVisibility(View.GONE);

        //Add Accessories
        int accessorynumbers = 0;
        // Both rows are emptied before rebuilding, so a repeat call does not duplicate icons.
        mImprintAccessoryLayout.removeAllViews();
        mImprintAccessoryLayout2.removeAllViews();
        // The whole icon row is skipped for one specific package name. That build gets the control
        // bar and photo section further down instead.
        if (!getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
            // Every icon gets a 6dp left margin. Example: density 2.0 gives 12 px.
            double leftmargin = (double) 6.0f * getResources().getDisplayMetrics().density;
            //menu
            ArrayList<String> imprintMenuList = myImprint.getMenuList();

            // The menu icon appears only when the profile has at least one menu entry.
            if (imprintMenuList != null && imprintMenuList.size() > 0) {
                final ImageView itemAccessoryMenu = new ImageView(this);
                itemAccessoryMenu.setImageResource(R.drawable.profile_menu_icon);
                itemAccessoryMenu.setBackgroundResource(0);
                itemAccessoryMenu.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImprintAccessory bImprintAccessory = new ImprintAccessory();
                        // Linear search by localized title. If no title matches, the loop leaves
                        // the last list entry in bImprintAccessory, and if the list is empty it
                        // keeps the freshly built default.
                        for (int i = 0; i < mAccessoryList.size(); i ++) {
                            bImprintAccessory = mAccessoryList.get(i);
                            if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu))) break;
                        }
                        // Stored in the field so later code sees which accessory was opened last.
                        mImprintAccessory = bImprintAccessory;

                        Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                        Bundle bbi = bImprintAccessory.toBundle();
                        // The whole menu list goes to the web view activity, not just one image.
                        bbi.putStringArrayList("WebFileURLList", myImprint.getMenuList());
                        intent.putExtras(bbi);

                        ProfileActivity.this.startActivity(intent);
                        // The event is logged after the launch, with "Menu List" as the detail
                        // text.
                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "157", Integer.toString(myImprint.getImprintID()), "Menu List");
                    }
                });

                // All icons use wrap-content size with the same left margin, so their spacing
                // matches whatever order they are added in.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                ll.setMargins((int) leftmargin, 0, 0, 0);
                mImprintAccessoryLayout.addView(itemAccessoryMenu, ll);
                // This counter decides at the end which row gets the favorite icon.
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
                                // setDataAndType sets both at once. Calling setData and then
                                // setType separately would clear the URI again.
                                tostart.setDataAndType(Uri.parse(imprintVideoUrl), "video/*");

                                //really start activity
                                startActivity(tostart);
                            }

                            // Logging shares the try block with the launch, so a launch failure
                            // prints a trace and skips the event.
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

                        // The final argument here is the page URL itself, which the web view
                        // activity gets through the bundle.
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

                        // The logged detail is the Facebook URL, read again from the record at
                        // click time.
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
                // START_SEARCH_LOCATION is null-checked first. For one specific start location the
                // ad icon uses the menu graphic instead; its behaviour does not change.
                if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie")) {
                    itemAccessoryAD.setImageResource(R.drawable.profile_menu_icon);
                } else itemAccessoryAD.setImageResource(R.drawable.profile_ad_icon);
                itemAccessoryAD.setBackgroundResource(0);
                itemAccessoryAD.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImprintAccessory bImprintAccessory = new ImprintAccessory();
                        for (int i = 0; i < mAccessoryList.size(); i ++) {
                            bImprintAccessory = mAccessoryList.get(i);
                            // Same title lookup as the menu handler, this time for the
                            // Advertisement string, with the same last-entry fallback.
                            if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) break;
                        }
                        mImprintAccessory = bImprintAccessory;

                        Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                        Bundle bbi = bImprintAccessory.toBundle();
                        // The whole ad list is passed, so the web view can show every ad.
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
                        for (int i = 0; i < mAccessoryList.size(); i ++) {
                            bImprintAccessory = mAccessoryList.get(i);
                            // Same title lookup, matching the Coupon string.
                            if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon))) break;
                        }
                        mImprintAccessory = bImprintAccessory;

                        Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                        Bundle bbi = bImprintAccessory.toBundle();
                        // The full coupon list is handed to the web view activity.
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
            // The second row is used only when more than six optional icons were added. Example:
            // menu, video, the four social icons and ad make seven, so the favorite goes to row
            // two; with six icons it becomes the seventh on row one.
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
                    // Tapping the favorite icon only delegates to saveImprintFavorite.
                    saveImprintFavorite();
                }
            });
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            ll.setMargins((int) leftmargin, 0, 0, 0);

            destinationLayout.addView(itemAccessoryFavorite, ll);

            accessorynumbers++;
        }
        // Cleared once here, because ads, coupons and menus are all appended to this one container
        // below.
        mImprintADContainer.removeAllViews();
        LayoutParams primaryADViewPa = mImprintADImage.getLayoutParams();
        // The top ad image starts collapsed and gets a real size only if a first ad loads.
        primaryADViewPa.width = 0;
        primaryADViewPa.height = 0;
        final ArrayList<String> imprintAdImageList = myImprint.getADImageList();
        if (imprintAdImageList !=null && (imprintAdImageList.size() > 0)) {
            mImprintADContainer.setOrientation(LinearLayout.VERTICAL);
            int fromIndex = 0;
            // When the global flag is set, the first ad goes into the top image and fromIndex
            // becomes 1, so the loop below does not add it a second time.
            if (MyGlobalApp.mShowFirstADOnTopOfProfileText) {
                // the first advertisement goes into the image above the profile text
                fromIndex = 1;
                final String finalADImageUrl = imprintAdImageList.get(0);
                // Every profile that takes this path logs the URL at error level.
                Log.e("Image URl", finalADImageUrl);
                if (finalADImageUrl != null && finalADImageUrl.length() > 0) {
                    // In a format string, %% produces a single percent sign, so the markup carries
                    // width:100%25. The URL is HTML-escaped so quotes or ampersands cannot break
                    // the src attribute.
                    final String adImageString = String.format(Locale.getDefault(), "<div><img src=\"%s\" style=\"border:0;width:100%%25;\" alt=\"%s\"/></div>", TextUtils.htmlEncode(finalADImageUrl), getApplicationContext().getString(R.string.Advertisement));

                    mImprintADImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the social buttons, the last argument here is a whole HTML
                            // page wrapping the image, and the URL is passed as the second
                            // argument.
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

                    // Height 0 is passed, so only the target width is fixed. The view is sized
                    // only after loadBitmap returns without throwing; on an exception or
                    // OutOfMemoryError it stays at 0×0.
                    try {
                        BitmapManager.INSTANCE.loadBitmap(finalADImageUrl, mImprintADImage, destWidth, 0, true, null);

                        primaryADViewPa.width = destWidth;
                        primaryADViewPa.height = LayoutParams.WRAP_CONTENT;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }
                }
            }

            // Each remaining ad gets its own ImageView, starting at index 0 or 1 depending on the
            // flag above.
            for (int k = fromIndex; k < imprintAdImageList.size(); k ++) {
                final String finalADImageUrl = imprintAdImageList.get(k);
                if (finalADImageUrl != null && finalADImageUrl.length() > 0) {
                    try {
                        ImageView adImage = new ImageView(this);
                        // 5dp of bottom padding separates stacked images. Example: density 3.0
                        // gives 15 px.
                        int imagepadding = (int)(5 * dm.density);
                        BitmapManager.INSTANCE.loadBitmap(finalADImageUrl, adImage, destWidth, 0, true, null);
                        adImage.setBackgroundResource(android.R.color.transparent);
                        adImage.setPadding(0, 0, 0, imagepadding);
                        // Adjusting view bounds lets the height follow the bitmap's aspect ratio
                        // at the loaded width.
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
                        // Ads are appended in list order, before any coupon or menu image.
                        mImprintADContainer.addView(adImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }
                }
            }
        }
        // Applies either the 0×0 collapse or the loaded size chosen above.
        mImprintADImage.setLayoutParams(primaryADViewPa);
        ArrayList<String> imprintCouponImageList = myImprint.getPageserverCouponList();
        if (imprintCouponImageList != null && imprintCouponImageList.size() > 0) {
            // Coupon images go after the ads in the same vertical container, one view per
            // non-empty URL.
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
                                // Logged with the same event code as the coupon icon, with this
                                // image's URL as the detail.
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
        // Menu images go last, so the menu appears both behind the menu icon and inline here.
        ArrayList<String> imprintMenuImageList = myImprint.getMenuList();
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
                                // Uses the same event code as the menu icon.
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
        // Hidden by default; only the branch below, for one specific package, shows and fills it.
        mImprintPhotoContainer.setVisibility(View.GONE);
        if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
            int imprintLevel = myImprint.getProfileLevel();
            // The level is clamped to 0..4 before it indexes address_text_colors. Example: 7
            // becomes 4 and -2 becomes 0.
            if (imprintLevel < 0) imprintLevel = 0;
            if (imprintLevel > 4) imprintLevel = 4;

            mImprintPhotoContainer.setVisibility(View.VISIBLE);
            mImprintPhotoContainer.removeAllViews();
            ImprintBannerList myFlyerImageList = myImprint.getFlyerImageList();
            ImprintBannerList myPdfImageList = myImprint.getPdfImageList();
            // Shared 5dp padding for headings and images in this section.
            int paddingSize = (int)(5 * dm.density);
            // A single heading covers both lists and appears if either the PDF list or the flyer
            // list has entries.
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
                    // The extension after the last dot is replaced with .pdf and wrapped in an
                    // embedded online viewer URL. Example: a/b/menu.png becomes a/b/menu.pdf. With
                    // no dot at all, the whole string is kept.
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
                        // Touch events go to the activity's onTouch before the click handler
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
                                // Logged with the same event code the website button uses.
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
                        // A missing name becomes an empty string, so the format below never
                        // receives null.
                        if (altText == null || altText.length() == 0) altText = "";
                        // The name is escaped and used twice, as the image's alt text and as a
                        // padded caption under it.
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

                                // Flyers and photos share this event code.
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
            // The Photos heading and images depend only on the photo list, regardless of whether
            // PDFs or flyers exist.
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
        // The email button shows only for a non-empty address, and its handler reads the address
        // again from the record at click time.
        if (imprintEmailAddress != null && imprintEmailAddress.length() > 0) {
            imprintEmailImageView.setVisibility(View.VISIBLE);
            imprintEmailImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // EXTRA_EMAIL takes a String array, even for a single recipient.
                    sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{myImprint.getEmailAddress()});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
                    String sentFromString = "";
                    // One specific package gets a fixed multi-line signature. Every other build
                    // uses the app_pub_name string in a generic "Sent from" line.
                    if (getPackageName().equalsIgnoreCase("com.essentialgay.www")) {
                        sentFromString = "\n\n\n\n\nSent from DirectoryApp.example\nLook For Special Offers\n\n\n\n\nPlease Review Our Company at ListingPages.example";
                    } else
                        sentFromString = String.format("\n\n\n\n\nSent from %s Mobile App", getApplicationContext().getString(R.string.app_pub_name));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sentFromString);
                    // The message is typed text/html and shown through a chooser, so the user
                    // picks the mail app every time.
                    sendIntent.setType("text/html");
                    startActivity(Intent.createChooser(sendIntent,getApplicationContext().getString(R.string.emailSend)));

                    // Logged after the chooser starts, with the address as the detail.
                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "15", Integer.toString(myImprint.getImprintID()), myImprint.getEmailAddress());
                }
            });
        } else imprintEmailImageView.setVisibility(View.GONE);

        //Website
        String imprintWebUrl = myImprint.getWebSiteUrl();
        // The website button opens the site inside ImprintWebsiteViewActivity rather than an
        // external browser.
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
                    // Like the social buttons, no file list is passed for a plain web page.
                    bbi.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bbi);

                    //Call other activity         
                    ProfileActivity.this.startActivity(intent);

                    // Logged with the website URL as the detail.
                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), myImprint.getWebSiteUrl());
                }
            });
        } else imprintWebsiteImageView.setVisibility(View.GONE);

        //More location button
        LayoutParams mutiplePa = mMultipleLocationLayout.getLayoutParams();
        // That specific package collapses the more-locations bar to zero height and gets its own
        // element display below.
        if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
            mutiplePa.height = 0;
        } else {
            // The bar shows only when there is more than one element. Otherwise its height is set
            // to 0.
            if (currentImprintElementList != null && currentImprintElementList.size() > 1) {
                mutiplePa.height = LayoutParams.WRAP_CONTENT;
                int i = 0;
                // && binds tighter than ||, so an element counts if it has a street, a
                // city/state/zip line, or a geolocation index of 0 or more.
                for (int em = 0; em < currentImprintElementList.size(); em ++) {
                    ImprintElement localElement = currentImprintElementList.get(em);
                    if (localElement.getStreet() != null && localElement.getStreet().length() > 0 
                            || localElement.getCityStateZip() != null && localElement.getCityStateZip().length() > 0
                            || localElement.getGeoLocationIndex() > -1)
                        i++;
                }
                String moreTitleMessage = "[+] More";
                // Example: three elements, two of them with an address, give "[+]
                // <MultipleLocations> (3)". Three elements with only one address give "[+]
                // <MoreDetails> (3)". The number shown is always the full list size.
                if (i > 1) moreTitleMessage = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MutipleLocations), currentImprintElementList.size());
                else if (currentImprintElementList.size() > 1) moreTitleMessage = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MoreDetails), currentImprintElementList.size());
                // Kept final so the toggle can restore this exact label when collapsing.
                final String finalMoreTitleMessage = moreTitleMessage;
                mMultipleLocationText.setText(finalMoreTitleMessage);
                mMultipleLocationLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // Toggles between one row and all rows, switching the label to match.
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

                        // The rows are rebuilt from scratch through the adapter, so the layout
                        // never keeps rows from the previous state.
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
        // Applies whichever height was chosen above.
        mMultipleLocationLayout.setLayoutParams(mutiplePa);
        // location display
        try {
            // Reset on every rebuild, so the list starts collapsed, matching the "[+]" label.
            mShowListNumber = 1;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        // In that specific package, element rows go to the content layout, and the element layout
        // gets the inflated favorite/contact/share bar instead.
        if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
            if (currentImprintElementList != null && mShowListNumber <= currentImprintElementList.size()) {
                // The bounds check uses currentImprintElementList, but the adapter is built from
                // myImprint.getElementList().
                ImprintElementListAdapter iela = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
                mImprintElementContentLayout.removeAllViews();
                for (int i = 0; i < iela.getCount(); i ++) {
                    mImprintElementContentLayout.addView(iela.getView(i, null, mImprintElementContentLayout));
                }
                mImprintElementLayout.removeAllViews();
                // Inflated with no parent, so the root's XML layout params are not applied when it
                // is added.
                View controlView = mAppInflater.inflate(R.layout.element_control_item, null);

                LinearLayout favoriteContainer = (LinearLayout) controlView.findViewById(R.id.iElementFavoriteCellLayout);
                ImageView favoriteimageView = (ImageView) controlView.findViewById(R.id.imprintelement_favorite_image);
                TextView favoritetextView = (TextView) controlView.findViewById(R.id.imprintelement_favorite_text);
                favoritetextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                // Passing the check above means the list has at least one element, so get(0)
                // cannot go out of range. The contact and share actions both use this first
                // element.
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

                        mTempImprintElement = cImprintElement;
                        int permissionCheck = ContextCompat.checkSelfPermission(ProfileActivity.this,
                                Manifest.permission.WRITE_CONTACTS);

                        // If the permission is already granted, the contact is created right away.
                        // Otherwise WRITE_CONTACTS is requested with code 45 in both remaining
                        // branches.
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
                        // The element is recorded before any branch, so it is set even when no ads
                        // exist.
                        mImprintElement = cImprintElement;

                        // Ad images are gathered only when ads exist. Otherwise the email task is
                        // posted at once.
                        if ((myImprint.getADImageList() != null) && (myImprint.getADImageList().size() > 0)){
                            ImprintAccessory bImprintAccessory = new ImprintAccessory();
                            for (int i = 0; i < mAccessoryList.size(); i ++) {
                                bImprintAccessory = mAccessoryList.get(i);
                                if (bImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) break;
                            }
                            mImprintAccessory = bImprintAccessory;

                            int permissionCheck = ContextCompat.checkSelfPermission(ProfileActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            // Storage write permission is checked because the downloads are
                            // written under mFilePhysicalDir.
                            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                                // permission granted
                                if (mImprintAccessory.getBitmap() == null) {

                                    // The progress bar is shown while the download runs.
                                    mProgressbar.setVisibility(View.VISIBLE);
                                    // The download runs on a separate thread so network work stays
                                    // off the UI thread.
                                    Thread myStartingThread = new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                // With exactly two ads, both URLs are decoded and
                                                // passed together to the two-URL DownloadImage, and
                                                // the result is stored under one fixed file name.
                                                if (myImprint.getADImageList().size() == 2) {
                                                    String finalImageUrl = URLDecoder.decode(myImprint.getADImageList().get(0), MyGlobalApp.ENCODING_CHARSET);
                                                    String finalImageUrl2 = URLDecoder.decode(myImprint.getADImageList().get(1), MyGlobalApp.ENCODING_CHARSET);
                                                    String imageFileName = "advertisement.png";
                                                    // The check is case-insensitive on the first URL
                                                    // only. Example: ad.JPG gives advertisement.jpg,
                                                    // while ad.jpeg or ad.gif give advertisement.png.
                                                    if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg")) imageFileName = "advertisement.jpg";
                                                    final String finalImageFileName = imageFileName;
                                                    // The physical path is set before the download, so
                                                    // it is already in place if the email task runs
                                                    // after a failure.
                                                    mImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/" + finalImageFileName);
                                                    mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(finalImageUrl, finalImageUrl2, finalImageFileName, MyGlobalApp.mFilePhysicalDir));
                                                } else {
                                                    // For any other count, each ad is downloaded under
                                                    // its own name, and setBitmap is called each time,
                                                    // so the last download's result is kept.
                                                    for (int i = 0 ; i < myImprint.getADImageList().size(); i ++) {
                                                        String accessoryFileUrl = URLDecoder.decode(myImprint.getADImageList().get(i), MyGlobalApp.ENCODING_CHARSET);
                                                        // The file name is everything after the last slash.
                                                        // Example: x/img/a.png gives a.png. With no slash,
                                                        // lastIndexOf returns -1, the start index becomes 0
                                                        // and the whole string is used.
                                                        int nameStartIndex = accessoryFileUrl.lastIndexOf("/") + 1;
                                                        if (nameStartIndex < 0) nameStartIndex = 0;
                                                        final String fileName = accessoryFileUrl.substring(nameStartIndex);
                                                        // The name comes from the decoded URL, but the
                                                        // download is given the raw, still-encoded URL.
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
                                    // The thread starts, and the handler returns straight away
                                    // while the download runs.
                                    myStartingThread.start();

                                } else mAppDataHandler.post(mSendingEmailUpdateTask);


                            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Storage permission is requested with code 42 in both of these
                                // branches.
                                ActivityCompat.requestPermissions(ProfileActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        42);
                            } else {
                                ActivityCompat.requestPermissions(ProfileActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        42);
                            }

                        } else {
                            // No ads means nothing to attach, so the email task runs at once.
                            mAppDataHandler.post(mSendingEmailUpdateTask);
                        }
                    }
                });

                int imprintLevel = myImprint.getProfileLevel();
                if (imprintLevel < 0) imprintLevel = 0;
                if (imprintLevel > 4) imprintLevel = 4;
                // Levels 1 and 2 use the premium icons and blue labels. Every other clamped level,
                // 0, 3 or 4, gets the plain icons and black text.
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
                // The bar is added after the element layout was cleared above, so only one bar is
                // ever present.
                mImprintElementLayout.addView(controlView);
            }
        } else {
            // In other builds the element rows go directly into the element layout, starting with
            // one row.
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
            for (int k = 0; k < headerCategoryList.size(); k ++) {
                String searchHeaderName = headerCategoryList.get(k);
                if (searchHeaderName != null) {
                    // A category counts only if it is non-null and at least two characters long.
                    // The loop stops at the first match.
                    if (searchHeaderName.length() >= 2) {
                        hasCategory = true;
                        break;
                    }
                }
            }
        }
        String imprintProfilePageBannerUrl = myImprint.getProfileBanner();
        LayoutParams primaryProfileBannerPa = mImprintProfilePageBannerImage.getLayoutParams();
        // The banner needs a qualifying category, a profile level below 1 and a non-empty URL.
        // Example: level 0 with a category and a URL shows it; level 1 hides it.
        if (hasCategory && myImprint.getProfileLevel() < 1 && imprintProfilePageBannerUrl != null && imprintProfilePageBannerUrl.length() > 0) {
            // The height is zeroed first, so the banner stays collapsed if the loader throws.
            primaryProfileBannerPa.height = 0;
            mImprintProfilePageBannerImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Profile Banner Clicking
                }
            });
            try {
                // Images are cached on disk only, rotated by their EXIF data, and decoded as
                // RGB_565, which uses two bytes per pixel instead of four.
                DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(false)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                // displayImage loads asynchronously. The width and wrap-content height below are
                // applied at once, without waiting for the image.
                ImageLoader.getInstance().displayImage(imprintProfilePageBannerUrl,mImprintProfilePageBannerImage,defaultoptions);
                primaryProfileBannerPa.width = destWidth;
                primaryProfileBannerPa.height = LayoutParams.WRAP_CONTENT;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        } else {
            // Every other case collapses the banner to zero height.
            primaryProfileBannerPa.height = 0;
        }
        mImprintProfilePageBannerImage.setLayoutParams(primaryProfileBannerPa);
        //recommended imprint list
        if (mImprintRecommendedList == null || mImprintRecommendedList.size() == 0) 
            mImprintRecommendedLayout.setVisibility(View.GONE);
        else {
            mImprintRecommendedLayout.setVisibility(View.VISIBLE);
            ImprintRecommendedListAdapter irla = new ImprintRecommendedListAdapter(mImprintRecommendedList);
            // The layout is cleared before the title and rows are added, so a rebuild does not
            // stack a second list.
            mImprintRecommendedLayout.removeAllViews();
            int recommendedTitleID = R.string.OtherRecommendedBusinesses;
            // Exactly one recommendation switches to the singular title string.
            if (mImprintRecommendedList.size() == 1) recommendedTitleID = R.string.OtherRecommendedBusiness;
            TextView itemDescription = new TextView(this);
            itemDescription.setText(recommendedTitleID);
            itemDescription.setTextAppearance(this, R.style.TextAppearanceBlack14Bold);
            // The 8 here is raw pixels, not dp.
            itemDescription.setPadding(0, 0, 0, 8);
            mImprintRecommendedLayout.addView(itemDescription);
            // Each recommended row is followed by a 2 px dark divider, including the last one.
            for (int k = 0; k < irla.getCount(); k ++) {
                mImprintRecommendedLayout.addView(irla.getView(k, null, mImprintRecommendedLayout));
                ImageView btnDividorImage = new ImageView(this);
                btnDividorImage.setBackgroundColor(Color.parseColor("#333333"));
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        2);
                btnDividorImage.setLayoutParams(ll);
                mImprintRecommendedLayout.addView(btnDividorImage);
            }
        }
        
        // Fragment transactions are skipped once the activity is finishing.
        if (!this.isFinishing()) {
        	// init fragments
        	FragmentManager fragmentManager = getSupportFragmentManager();
        	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        	// Fragments left from an earlier run are removed in the same transaction that adds the
        	// new ones, so a rebuild never stacks duplicates.
        	Fragment myFragmentDetail = fragmentManager.findFragmentByTag("myFragmentDetail");
        	if (myFragmentDetail != null) fragmentTransaction.remove(myFragmentDetail);
        	Fragment myFragmentDeal = fragmentManager.findFragmentByTag("myFragmentDeal");
        	if (myFragmentDeal != null) fragmentTransaction.remove(myFragmentDeal);
        	// The review fragment is looked up and removed only while the reviews flag is on.
        	if (MyGlobalApp.mShowRateReviews) {
	        	Fragment myFragmentReview = fragmentManager.findFragmentByTag("myFragmentReview");
	        	if (myFragmentReview != null) fragmentTransaction.remove(myFragmentReview);
        	}
        	// A fresh detail fragment is always added, built from the current record.
        	fragmentTransaction.add(R.id.imprintProfileDetailFragment, FragmentImprintDetails.newInstance(myImprint), "myFragmentDetail");
        	// The deals and reviews fragments share one container and are added in that order, so
        	// deals appear above reviews.
        	if (myImprintCoupons != null && myImprintCoupons.size() > 0)
        		fragmentTransaction.add(R.id.imprintProfileFragment, FragmentImprintDeals.newInstance(myImprint, myImprintCoupons), "myFragmentDeal");
        	if (MyGlobalApp.mShowRateReviews)
        		fragmentTransaction.add(R.id.imprintProfileFragment, FragmentImprintReviews.newInstance(myImprint, myImprintRate), "myFragmentReview");
        	// commitAllowingStateLoss lets the commit go through even after the activity's state
        	// has been saved, at the cost of this transaction being lost if that state is
        	// restored.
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
                // Without a logo URL, that specific package still shows the view with the app
                // icon, while other builds hide it; the icon is set in both cases.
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
        // Only that package puts a white rounded background behind the logo. Every other build
        // clears the background.
        if (getPackageName().equalsIgnoreCase("com.surfyellow.www"))
            mImprintLogoImage.setBackgroundResource(R.drawable.white_round_corner);
        else mImprintLogoImage.setBackgroundResource(0);
        //Change view
        mProgressbar.setVisibility(View.GONE);
    }
}
