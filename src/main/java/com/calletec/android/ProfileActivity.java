package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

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
    ArrayList<ImprintADDeal> myImprintCoupons;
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

}
