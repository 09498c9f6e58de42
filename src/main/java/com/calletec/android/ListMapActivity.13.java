/*
 * Builds and binds each row of a search-result list of Imprint listings, and opens a listing's
 * profile when a row is tapped. ImprintSearchListAdapter keeps its items in a list and recycles
 * row views through a holder stored under a keyed view tag. getView reads global settings and
 * flags from MyGlobalApp to pick backgrounds, fonts, header blocks, icon sizes and which action
 * icons collapse to zero size. The phone button's click handler normalises the number, optionally
 * asks local or international, launches a tel: intent and logs the call to analytics and to the
 * server. onItemClick writes the chosen index into activity fields and starts ProfileActivity with
 * the imprint's bundle.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity that owns the result list; it is the touch listener for every row and phone button the
 * adapter binds, and each of those views carries a tag of "q" followed by its row position.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class ListMapActivity extends FragmentActivity implements View.OnTouchListener,
        TouchableWrapper.UpdateMapAfterUserInterection, OnMapReadyCallback {

    /**
     * Gates every mTracker.send call in this adapter. When this is true, mTracker must already be
     * set, because the sends use it without a null check.
     */
    private boolean mEnableGoogleAnalytics = false;
    // Google Analytics tools
    private Tracker mTracker = null;

    /**
     * Set to false by the phone button's click handler, before any dialog opens or any call
     * starts.
     */
    private boolean mIsSearchListScrollable = true;

    /**
     * Height in pixels added to the first row's top padding, on top of the 44dp overlay header, so
     * the first listing is pushed below the header banner.
     */
    int mHeaderbannerheight;

    /**
     * When non-empty, the first row gets 22dp more top padding to leave room for the data provider
     * line.
     */
    String mDataProviderName;

    /**
     * Boundary between in-network and national results by position. A positive value brings the
     * directory header to row 0. When the searched city is outside the network, the row at exactly
     * this position gets the national header. onItemClick treats positions below it as in network.
     */
    int mMaxTotalImprintCountInNetwork = 0;

    /**
     * Written by onItemClick with the tapped row's position.
     */
    int mSelectedImprintIndex;
    /**
     * Reset to -1 by onItemClick whenever a list row, rather than anything else, is selected.
     */
    int mSelectAnnotationIndex;

    /**
     * List adapter that is also its own item-click listener, so the same object that binds rows
     * resolves a tap back to its Imprint.
     */
    class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * Backing list for getCount, getItem and getView; the constructor creates it empty.
         */
        private final ArrayList<Imprint> mItems;
        private final LayoutInflater mInflater;
        /**
         * Read only in getView: with MyGlobalApp.mAlignIconSpaceBefore, rows without a logo still
         * reserve 48dp of icon width so their titles line up with rows that have one. It starts
         * false.
         */
        private boolean isImageLogoBefore;

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids follow positions rather than staying
            // with a listing when the list changes.
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Positions at or past the end return null instead of throwing.
            if (position < mItems.size()) {
                return mItems.get(position);
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        /**
         * The context is used only to obtain the inflater for row and header layouts.
         */
        @SuppressWarnings("unused")
        public ImprintSearchListAdapter(Context context) {
            mItems = new ArrayList<Imprint>();
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the list supplies one, so the lookups below run once per
            // physical row view rather than once per bind.
            View v = convertView;
            IP_Classes.ViewSearchListHolder holder;

            // A fresh row: inflate the layout and cache every child view in a holder so later
            // binds avoid findViewById.
            if (null == v) {
                v = mInflater.inflate(R.layout.imprint_list_row, null);
                holder = new IP_Classes.ViewSearchListHolder();
                // The header container is looked up only when the covered-directory feature is on;
                // every later use sits under the same flag, so it is never touched while it is
                // null.
                if (MyGlobalApp.mShowCoveredDirectoryFeature) {
                    holder.directoryHeaderlayout = (LinearLayout) v
                            .findViewById(R.id.directoryHeaderContainer);
                }

                holder.divideLineImageView = (ImageView) v.findViewById(R.id.imprint_tier_divide_line);
                holder.imprintHorizontalBar = (RelativeLayout) v
                        .findViewById(R.id.imprint_horizontal_bar);
                holder.titleView = (TextView) v.findViewById(R.id.imprint_title);
                holder.imprintTitleContainer = (LinearLayout) v
                        .findViewById(R.id.imprint_title_layout);
                holder.verifiedView = (ImageView) v.findViewById(R.id.imprint_verified_image);
                holder.rateView = (ImageView) v.findViewById(R.id.imprint_rate);
                holder.imprintExtralineView = (TextView) v
                        .findViewById(R.id.imprint_extraline_directory);
                holder.imprintStreetView = (TextView) v.findViewById(R.id.imprint_street);
                holder.imprintCityView = (TextView) v.findViewById(R.id.imprint_city);
                holder.imprintPhoneButton = (Button) v.findViewById(R.id.imprint_phone);
                holder.imprintDistanceView = (TextView) v.findViewById(R.id.imprint_distance);
                holder.globeView = (ImageView) v.findViewById(R.id.imprint_globe);
                holder.adView = (ImageView) v.findViewById(R.id.imprint_ad);
                holder.couponView = (ImageView) v.findViewById(R.id.imprint_coupon);
                holder.menuView = (ImageView) v.findViewById(R.id.imprint_menu);
                holder.videoView = (ImageView) v.findViewById(R.id.imprint_video);
                holder.emailView = (ImageView) v.findViewById(R.id.imprint_email);
                holder.iconView = (ImageView) v.findViewById(R.id.imprint_image_logo);
                holder.facebookView = (ImageView) v.findViewById(R.id.imprint_facebook);
                holder.twitterView = (ImageView) v.findViewById(R.id.imprint_twitter);
                holder.linkedView = (ImageView) v.findViewById(R.id.imprint_linkedin);
                holder.instagramView = (ImageView) v.findViewById(R.id.imprint_instagram);
                holder.dailySpecialView = (ImageView) v
                        .findViewById(R.id.imprint_daily_special);
                holder.happyHourView = (ImageView) v.findViewById(R.id.imprint_happy_hour);
                holder.drvingDirectionView = (ImageView) v
                        .findViewById(R.id.imprint_driving_imageview);
                holder.imprintMoreView = (TextView) v.findViewById(R.id.imprint_more);
                holder.decalView = (TextView) v.findViewById(R.id.imprint_decal_view);
                holder.firstLineDescription = (TextView) v.findViewById(R.id.imprint_first_line_description);

                // Stored under the R.id.tag_search key because the same view also carries a
                // position string under R.id.tag_touch; keyed tags keep the two apart.
                v.setTag(R.id.tag_search, holder);
            } else {
                // A recycled row: fetch its cached holder. Everything below must overwrite
                // whatever the row showed for its previous position.
                holder = (IP_Classes.ViewSearchListHolder) v.getTag(R.id.tag_search);

            }

            // Bind the data to the sub-views in we obtained.
            if (position >= 0 && position < mItems.size()) {
                // Screen metrics supply density for dp-to-pixel conversion. For example, at
                // density 2.0 the 36dp header height becomes 72 pixels.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The header container is hidden and emptied on every bind, because a recycled row
                // may still hold headers added for position 0 or for the national boundary.
                if (MyGlobalApp.mShowCoveredDirectoryFeature) {
                    holder.directoryHeaderlayout.setVisibility(View.GONE);
                    holder.directoryHeaderlayout.removeAllViews();
                    // Out-of-network warning, only on the first row. If
                    // mMaxTotalImprintCountInNetwork is also positive, the directory block below
                    // is appended after this warning in the same container.
                    if (!MyGlobalApp.Is_Search_City_In_Network && position == 0) {
                        holder.directoryHeaderlayout.setVisibility(View.VISIBLE);
                        LinearLayout networkContainer = (LinearLayout) mInflater.inflate(
                                R.layout.directory_not_covered_warning, null);
                        TextView networkWarningTitleView = (TextView) networkContainer
                                .findViewById(R.id.warning_indicator_title);
                        networkWarningTitleView.setTypeface(MyGlobalApp.mOpenSanstf);

                        // The location string opens the message, which is why the bold span below
                        // runs from index 0 to its length.
                        String warningTitle = String
                                .format("%s is outside the SurfYellow network. For better results, try your search in the nearest SurfYellow directory area.",
                                        MyGlobalApp.mSearchHomeLocationString);
                        SpannableString verifyWarningSpanString = new SpannableString(warningTitle);
                        // Bold covers only the leading location name; an empty location string
                        // gives a zero-length span.
                        verifyWarningSpanString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                MyGlobalApp.mSearchHomeLocationString.length(), 0);
                        // Link movement lets any clickable spans in the text react to taps. Focus
                        // is switched off below so the text view does not take focus away from the
                        // list row.
                        networkWarningTitleView.setMovementMethod(LinkMovementMethod.getInstance());
                        networkWarningTitleView.setText(verifyWarningSpanString,
                                TextView.BufferType.SPANNABLE);
                        networkWarningTitleView.setSelected(true);
                        networkWarningTitleView.setFocusable(false);
                        networkWarningTitleView.setFocusableInTouchMode(false);
                        holder.directoryHeaderlayout.addView(networkContainer);
                    }
                    // Directory block for row 0 when the searched city is in the network or
                    // in-network results exist; the no-op click listener is attached in either
                    // case.
                    if (MyGlobalApp.Is_Search_City_In_Network || mMaxTotalImprintCountInNetwork > 0) {
                        if (position == 0) {
                            holder.directoryHeaderlayout.setVisibility(View.VISIBLE);
                            View headerView = mInflater.inflate(R.layout.directory_in_network_header_row,
                                    null);

                            ViewGroup.LayoutParams headerPa = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (36 * dm.density));
                            TextView directoryTitle = (TextView) headerView
                                    .findViewById(R.id.directoryNetworkTitleView);
                            TextView directoryCategory = (TextView) headerView
                                    .findViewById(R.id.directoryNetworkCategoryView);
                            directoryTitle.setTypeface(MyGlobalApp.mOpenSanstf);
                            directoryCategory.setTypeface(MyGlobalApp.mOpenSanstf);

                            // Both stay empty when there is no directory list, which leaves the
                            // titles blank and hides the cover image further down.
                            String coverImageURL = "", directoryTitlename = "";
                            if (MyGlobalApp.mSearchCityDirectoryList != null
                                    && MyGlobalApp.mSearchCityDirectoryList.size() > 0) {
                                // Only the first directory in the list supplies the name and cover
                                // image.
                                CityDirectory firtCityDirectory = MyGlobalApp.mSearchCityDirectoryList
                                        .get(0);
                                directoryTitlename = firtCityDirectory.getName();
                                coverImageURL = firtCityDirectory.getCoverImageURL();
                                firtCityDirectory.getCoverTownList();
                            }
                            directoryTitle.setText(directoryTitlename);
                            directoryCategory.setText(MyGlobalApp.mSearchKeyword);
                            headerView.setLayoutParams(headerPa);

                            View directoryInNetworkView = mInflater.inflate(
                                    R.layout.directory_in_out_network, null);
                            LinearLayout directoryInfoContainer = (LinearLayout) directoryInNetworkView
                                    .findViewById(R.id.directory_info_layout);
                            TextView directoryNetworkInfoTextView = (TextView) directoryInNetworkView
                                    .findViewById(R.id.network_directory_info_textview);
                            directoryNetworkInfoTextView.setTypeface(MyGlobalApp.mOpenSanstf);
                            String directoryNetworkInfoTitle;
                            // The in-network text names the searched location; the other text is
                            // fixed.
                            if (MyGlobalApp.Is_Search_City_In_Network) {
                                directoryNetworkInfoTitle = String
                                        .format("You are searching in %s in the ",
                                                MyGlobalApp.mSearchHomeLocationString);
                            } else {
                                directoryNetworkInfoTitle = "The nearest Surfyellow directory is ... ";
                            }
                            SpannableString verifyLocationSpanString = new SpannableString(
                                    directoryNetworkInfoTitle);

                            String verifyLocationConditionString = MyGlobalApp.mSearchHomeLocationString;
                            // Bold is applied only where the location string is found. For "You
                            // are searching in Springfield in the ", the index is 21, so the span
                            // runs from 21 to 32. With -1 no span is set.
                            int startLocationIndex = directoryNetworkInfoTitle
                                    .indexOf(verifyLocationConditionString);
                            if (startLocationIndex > -1)
                                verifyLocationSpanString.setSpan(new StyleSpan(Typeface.BOLD),
                                        startLocationIndex, verifyLocationConditionString.length()
                                                + startLocationIndex, 0);
                            directoryNetworkInfoTextView.setText(verifyLocationSpanString,
                                    TextView.BufferType.SPANNABLE);

                            // Plain background inside the network, dotted border outside it.
                            if (MyGlobalApp.Is_Search_City_In_Network) {
                                directoryInfoContainer.setBackgroundResource(0);
                            } else {
                                directoryInfoContainer
                                        .setBackgroundResource(R.drawable.dotted_border_shallow_blue_bg);
                            }

                            ImageView directoryCoverImageView = (ImageView) directoryInNetworkView
                                    .findViewById(R.id.directory_cover_image_logo);
                            TextView directoryInfoTitleView = (TextView) directoryInNetworkView
                                    .findViewById(R.id.directory_title_textview);
                            TextView directoryTitleSuffixView = (TextView) directoryInNetworkView
                                    .findViewById(R.id.directory_title_suffix_textview);
                            directoryInfoTitleView.setTypeface(MyGlobalApp.mOpenSanstf);
                            directoryTitleSuffixView.setTypeface(MyGlobalApp.mOpenSanstf);
                            // The cover image is loaded asynchronously with disk caching only.
                            // RGB_565 stores 2 bytes per pixel instead of 4. On OutOfMemoryError
                            // the code asks for garbage collection and leaves the image view as it
                            // is.
                            if (coverImageURL != null && coverImageURL.length() > 0) {
                                directoryCoverImageView.setVisibility(View.VISIBLE);

                                try {
                                    DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder()
                                            .cacheInMemory(false).cacheOnDisk(true)
                                            .considerExifParams(true)
                                            .bitmapConfig(Bitmap.Config.RGB_565).build();
                                    ImageLoader.getInstance().displayImage(coverImageURL,
                                            directoryCoverImageView, defaultoptions);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (OutOfMemoryError e) {
                                    System.gc();
                                }

                            } else {
                                directoryCoverImageView.setVisibility(View.GONE);
                            }
                            directoryInfoTitleView.setText(directoryTitlename);
                            ViewGroup.LayoutParams directoryInPa = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            directoryInNetworkView.setLayoutParams(directoryInPa);

                            // Order depends on coverage: in network, the title header sits above
                            // the directory info; outside it, the info comes first and the header
                            // follows.
                            if (MyGlobalApp.Is_Search_City_In_Network) {
                                holder.directoryHeaderlayout.addView(headerView);
                                holder.directoryHeaderlayout.addView(directoryInNetworkView);
                            } else {
                                holder.directoryHeaderlayout.addView(directoryInNetworkView);
                                holder.directoryHeaderlayout.addView(headerView);
                            }

                        }
                        // An empty click listener makes the header clickable, so taps on it are
                        // consumed there and do not reach the list's onItemClick.
                        holder.directoryHeaderlayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                            }
                        });
                    }
                    // National header at the boundary row. For example, with a count of 3 the
                    // fourth row (position 3) gets it. With a count of 0, row 0 shows both the
                    // warning and this header.
                    if (!MyGlobalApp.Is_Search_City_In_Network
                            && mMaxTotalImprintCountInNetwork == position) {
                        holder.directoryHeaderlayout.setVisibility(View.VISIBLE);
                        View headerView = mInflater.inflate(R.layout.directory_national_header_row,
                                null);

                        ViewGroup.LayoutParams headerPa = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, (int) (36 * dm.density));
                        TextView nationalTitleView = (TextView) headerView
                                .findViewById(R.id.nationalTitleView);
                        TextView nationalCategory = (TextView) headerView
                                .findViewById(R.id.nationalCategoryView);
                        nationalTitleView.setTypeface(MyGlobalApp.mOpenSanstf);
                        nationalCategory.setTypeface(MyGlobalApp.mOpenSanstf);
                        nationalCategory.setText(MyGlobalApp.mSearchKeyword);
                        headerView.setLayoutParams(headerPa);
                        holder.directoryHeaderlayout.addView(headerView);
                        holder.directoryHeaderlayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                            }
                        });
                    }
                }

                // Safe to index because the enclosing check already bounds position to the list.
                Imprint cImprint = mItems.get(position);

                String imprintImageLogo = cImprint.getImageLogo();
                // The logo size is reset to 0x0 on every bind so a recycled row never keeps an
                // earlier logo's space. logo_width defaults to 14dp and feeds the title width
                // limit below.
                ViewGroup.LayoutParams logoPa = holder.iconView.getLayoutParams();
                logoPa.width = 0;
                logoPa.height = 0;
                int logo_width = (int) (14 * dm.density);
                if (MyGlobalApp.mShowIconInList) {
                    // With a logo URL, the icon gets 48dp square and logo_width becomes 62dp,
                    // which the title width calculation subtracts. The image is cached in memory
                    // only.
                    if (imprintImageLogo != null && imprintImageLogo.length() > 0) {
                        try {
                            DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder()
                                    .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build();
                            ImageLoader.getInstance().displayImage(imprintImageLogo,
                                    holder.iconView, defaultoptions);

                            logoPa.width = (int) (48 * dm.density);
                            logoPa.height = (int) (48 * dm.density);
                            logo_width = (int) (62 * dm.density);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            System.gc();
                        }
                    } else if (MyGlobalApp.mAlignIconSpaceBefore && isImageLogoBefore) {
                        holder.iconView.setImageBitmap(null);
                        logoPa.width = (int) (48 * dm.density);
                        logoPa.height = (int) (0 * dm.density);
                        logo_width = (int) (62 * dm.density);
                    }
                }
                holder.iconView.setLayoutParams(logoPa);

                boolean showDivideLine = false;
                // Negative premium levels count as 0. imprintLevel is clamped further per branch
                // below and then reused for text colors, margins, padding and the description.
                int imprintLevel = cImprint.getPremiumLevel();
                if (imprintLevel < 0)
                    imprintLevel = 0;

                // For the first package name checked here, the row color comes from a resource
                // array indexed by the level clamped to 4. That array needs at least five entries,
                // otherwise the exception is silently caught and the background is left unchanged.
                if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
                    holder.iconView.setBackgroundResource(R.drawable.white_round_corner);
                    try {
                        int[] level_bg_colors = getResources().getIntArray(
                                R.array.imprintLevelBgColors);
                        if (imprintLevel > 4)
                            imprintLevel = 4;

                        v.setBackgroundColor(level_bg_colors[imprintLevel]);
                    } catch (Exception e) {
                    }
                } else {
                    holder.iconView.setBackgroundResource(0);
                    // For this publisher and app pair, colors follow the raw premium level rather
                    // than the clamped one; any level outside 1 to 4 gives white.
                    if (1015 == MyGlobalApp.PUB_ID && 16 == MyGlobalApp.APP_ID) {
                        if (imprintLevel > 4)
                            imprintLevel = 4;

                        if (1 == cImprint.getPremiumLevel()) {
                            v.setBackgroundColor(Color.parseColor("#ecf4ff"));
                        } else if (2 == cImprint.getPremiumLevel()) {
                            v.setBackgroundColor(Color.parseColor("#f8fbff"));
                        } else if (3 == cImprint.getPremiumLevel()) {
                            v.setBackgroundColor(Color.parseColor("#fffbe0"));
                        } else if (4 == cImprint.getPremiumLevel()) {
                            v.setBackgroundColor(Color.parseColor("#e8e8e8"));
                        } else {
                            v.setBackgroundColor(Color.WHITE);
                        }

                        // With sort option 0, a divider opens each run of equal premium level. For
                        // example, levels 3, 3, 1 put dividers above rows 0 and 2.
                        if (MyGlobalApp.mSortOptionIndex == 0) {
                            if (position < 1) {
                                showDivideLine = true;
                            } else {
                                if (mItems.get(position - 1).getPremiumLevel() != cImprint
                                        .getPremiumLevel()) {
                                    showDivideLine = true;
                                }
                            }
                        }

                    } else {
                        // Levels above 2 become 3 here, so imprintLevel ends in 0..3. For example,
                        // 5 becomes 3 while 2 stays 2.
                        if (imprintLevel > 2)
                            imprintLevel = 3;

                        // The drawable is looked up by name, for example "premium_bg2" for level
                        // 2. getIdentifier returns 0 when no such drawable exists. On
                        // OutOfMemoryError the code collects garbage once and retries.
                        if (imprintLevel > 0 && 1015 != MyGlobalApp.PUB_ID) {
                            String resourceBackImageID = String.format(Locale.getDefault(),
                                    "premium_bg%d", imprintLevel);
                            int backResourceID = getResources().getIdentifier(resourceBackImageID,
                                    "drawable", getPackageName());
                            try {
                                v.setBackgroundResource(backResourceID);
                            } catch (OutOfMemoryError e) {
                                System.gc();
                                v.setBackgroundResource(backResourceID);
                            }

                        } else {
                            v.setBackgroundResource(0);
                            v.setBackgroundColor(Color.WHITE);
                        }
                    }
                }

                // The divider color is chosen by the raw premium level; levels outside 1 to 4 use
                // the last color.
                if (showDivideLine) {
                    holder.divideLineImageView.setVisibility(View.VISIBLE);
                    if (1 == cImprint.getPremiumLevel()) {
                        holder.divideLineImageView.setBackgroundColor(Color.parseColor("#cccccc"));
                    } else if (2 == cImprint.getPremiumLevel()) {
                        holder.divideLineImageView.setBackgroundColor(Color.parseColor("#000000"));
                    } else if (3 == cImprint.getPremiumLevel()) {
                        holder.divideLineImageView.setBackgroundColor(Color.parseColor("#ffcc00"));
                    } else if (4 == cImprint.getPremiumLevel()) {
                        holder.divideLineImageView.setBackgroundColor(Color.parseColor("#888888"));
                    } else {
                        holder.divideLineImageView.setBackgroundColor(Color.parseColor("#005599"));
                    }

                } else {
                    holder.divideLineImageView.setVisibility(View.GONE);
                }

                // Text colors come from two resource arrays indexed by the level clamped to 4.
                // Level 0 titles use the regular font and higher levels use bold.
                if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
                    try {
                        int[] address_text_colors = getResources().getIntArray(
                                R.array.imprintAddressColors);
                        int[] phone_text_colors = getResources().getIntArray(
                                R.array.imprintPhoneColors);
                        if (imprintLevel > 4)
                            imprintLevel = 4;

                        if (imprintLevel == 0) {
                            holder.titleView.setTypeface(MyGlobalApp.mOpenSanstf);
                        } else {
                            holder.titleView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                        }
                        holder.imprintStreetView.setTypeface(MyGlobalApp.mOpenSanstf);
                        holder.imprintCityView.setTypeface(MyGlobalApp.mOpenSanstf);
                        holder.imprintPhoneButton.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                        holder.imprintDistanceView.setTypeface(MyGlobalApp.mOpenSanstf);
                        holder.imprintMoreView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                        holder.firstLineDescription.setTypeface(MyGlobalApp.mOpenSanstf);
                        // The title, street, city and distance share the address color for the
                        // level; the phone button uses its own array.
                        holder.titleView.setTextColor(address_text_colors[imprintLevel]);
                        holder.imprintStreetView.setTextColor(address_text_colors[imprintLevel]);
                        holder.imprintCityView.setTextColor(address_text_colors[imprintLevel]);
                        holder.imprintPhoneButton.setTextColor(phone_text_colors[imprintLevel]);
                        holder.imprintDistanceView.setTextColor(address_text_colors[imprintLevel]);
                        // The "more" label and the description take fixed colors from global
                        // setting strings, which Color.parseColor must be able to read. A parse
                        // failure is caught and skips the rest of this block.
                        holder.imprintMoreView.setTextColor(Color
                                .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING));
                        holder.firstLineDescription.setTextColor(Color
                                .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));

                    } catch (Exception e) {
                    }
                } else {
                    // All other packages use fixed colors from global settings. Only publisher
                    // 1020 switches street and city to bold.
                    holder.titleView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                    if (1020 == MyGlobalApp.PUB_ID) {
                        holder.imprintStreetView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                        holder.imprintCityView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                    } else {
                        holder.imprintStreetView.setTypeface(MyGlobalApp.mOpenSanstf);
                        holder.imprintCityView.setTypeface(MyGlobalApp.mOpenSanstf);
                    }
                    holder.imprintPhoneButton.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                    holder.imprintDistanceView.setTypeface(MyGlobalApp.mOpenSanstf);
                    holder.imprintMoreView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

                    try {
                        holder.titleView.setTextColor(Color
                                .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                        holder.imprintStreetView.setTextColor(Color
                                .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                        holder.imprintCityView.setTextColor(Color
                                .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                        holder.imprintPhoneButton.setTextColor(Color
                                .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
                        holder.imprintDistanceView.setTextColor(Color
                                .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
                        holder.imprintMoreView.setTextColor(Color
                                .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING));

                    } catch (Exception e) {
                    }
                }

                // set margin
                RelativeLayout.LayoutParams titleContainerPa = (RelativeLayout.LayoutParams) holder.imprintTitleContainer
                        .getLayoutParams();
                // The margin is reset to 0 on every bind so a recycled row does not keep the 20dp
                // top margin given to level 1 and 2 rows of the first package.
                titleContainerPa.topMargin = 0;
                if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
                    if (1 == imprintLevel || 2 == imprintLevel) {
                        titleContainerPa.topMargin = (int) (20 * dm.density);
                    }
                }
                holder.imprintTitleContainer.setLayoutParams(titleContainerPa);

                // Runs after the text colors above, so for these publishers and this package its
                // title color replaces them. Levels 2 and 3 get a colored or black bar with white
                // text; other levels get no bar and dark text.
                if (16 == MyGlobalApp.PUB_ID || 1041 == MyGlobalApp.PUB_ID
                        || getPackageName().equalsIgnoreCase("com.namesandnumbers.www")) {
                    if (2 == imprintLevel) {
                        holder.imprintHorizontalBar.setBackgroundColor(Color.parseColor("#007733"));
                        holder.titleView.setTextColor(Color.WHITE);
                    } else if (3 == imprintLevel) {
                        holder.imprintHorizontalBar.setBackgroundColor(Color.BLACK);
                        holder.titleView.setTextColor(Color.WHITE);
                    } else {
                        holder.imprintHorizontalBar.setBackgroundColor(0);
                        holder.titleView.setTextColor(Color.parseColor("#333333"));
                    }
                }

                String imprintTitle = cImprint.getName();
                holder.titleView.setText(imprintTitle);

                // The title's pixel width is compared with the space left beside the logo and
                // icons. For example, 1080px wide at density 3 with a 62dp logo gives 1080 - 186 -
                // 270 = 624px, or 534px when the verified badge takes its extra 30dp.
                float titleWidth = holder.titleView.getPaint().measureText(imprintTitle, 0,
                        imprintTitle.length());
                ViewGroup.LayoutParams titlePa = holder.titleView.getLayoutParams();
                int logoWidthDelta = logo_width;
                // These publishers and this package do not subtract the logo width from the space
                // available for the title.
                if (16 == MyGlobalApp.PUB_ID || 1041 == MyGlobalApp.PUB_ID
                        || getPackageName().equalsIgnoreCase("com.namesandnumbers.www")) {
                    logoWidthDelta = 0;
                }
                if (cImprint.is_verified()) {
                    float referenceWidth = dm.widthPixels - logoWidthDelta - 90 * dm.density - 30
                            * dm.density;
                    // A title wider than the space gets that fixed width; a shorter one wraps its
                    // content so the badge sits right after it.
                    if (titleWidth > referenceWidth) {
                        titlePa.width = (int) referenceWidth;
                    } else
                        titlePa.width = LayoutParams.WRAP_CONTENT;
                } else {
                    float referenceWidth = dm.widthPixels - logoWidthDelta - 90 * dm.density;
                    if (titleWidth > referenceWidth) {
                        titlePa.width = (int) referenceWidth;
                    } else
                        titlePa.width = LayoutParams.WRAP_CONTENT;
                }
                holder.titleView.setLayoutParams(titlePa);

                if (cImprint.is_verified()) {
                    holder.verifiedView.setVisibility(View.VISIBLE);
                    // Only for this package does the verified badge open a web page in
                    // ImprintWebsiteViewActivity. The tap is then logged through LogEvent with the
                    // listing's section and imprint ids.
                    if (getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")) {
                        holder.verifiedView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    String verifiedURL = "http://verify.listings.example/sys/images/1016/verified.htm";
                                    ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                            "Online", "Verified Listings", 0, "profile_web",
                                            "profile_option_bg", verifiedURL);
                                    Intent intent = new Intent(ListMapActivity.this,
                                            ImprintWebsiteViewActivity.class);
                                    Bundle bbi = bImprintAccessory.toBundle();
                                    // No file list is passed, and the flag tells the web activity
                                    // it was opened from this list.
                                    bbi.putStringArrayList("WebFileURLList", null);
                                    bbi.putBoolean("IsFromMapListView", true);
                                    intent.putExtras(bbi);
                                    startActivityForResult(intent, 4567);
                                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, cImprint.getSectionID(),
                                            7, "16", Integer.toString(cImprint.getImprintID()),verifiedURL);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } else {
                    holder.verifiedView.setVisibility(View.GONE);
                }

                // Hidden by default. It is shown only when the first extra line of the first
                // element contains the supporter phrase, compared without regard to case.
                holder.imprintExtralineView.setVisibility(View.GONE);
                if (cImprint.getElementList() != null && cImprint.getElementList().size() > 0) {
                    ImprintElement localElement = cImprint.getElementList().get(0);
                    if (localElement.getExtraLineList() != null
                            && localElement.getExtraLineList().size() > 0) {
                        String firstExtraLine = (String) localElement.getExtraLineList().get(0);
                        if (firstExtraLine != null
                                && firstExtraLine.toLowerCase().contains(
                                        "supporter of this directory")) {
                            holder.imprintExtralineView.setVisibility(View.VISIBLE);
                            holder.imprintExtralineView.setText(firstExtraLine);
                        }
                    }
                }

                // Empty streets collapse to zero height instead of GONE; the old text may stay in
                // a recycled view but takes no space.
                String streetAddress = cImprint.getStreet();
                ViewGroup.LayoutParams streetPa = holder.imprintStreetView.getLayoutParams();
                if (streetAddress != null && streetAddress.length() > 0) {
                    holder.imprintStreetView.setText(streetAddress);
                    streetPa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    streetPa.height = 0;
                }
                holder.imprintStreetView.setLayoutParams(streetPa);

                // City, state and zip follow the same zero-height rule as the street.
                String cityAddress = cImprint.getCityStateZip();
                ViewGroup.LayoutParams cityPa = holder.imprintCityView.getLayoutParams();
                if (cityAddress != null && cityAddress.length() > 0) {
                    holder.imprintCityView.setText(cityAddress);
                    cityPa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    cityPa.height = 0;
                }
                holder.imprintCityView.setLayoutParams(cityPa);

                // Copied into finals so the click handlers below capture this row's values rather
                // than reading the recycled holder later.
                final String phoneNumber = cImprint.getPhone();
                final int secID = cImprint.getSectionID();
                final int impID = cImprint.getImprintID();
                // Same touch routing and "q"+position tag as the row itself, so the activity's
                // touch handling also sees presses that land on the phone button.
                holder.imprintPhoneButton.setOnTouchListener(ListMapActivity.this);
                holder.imprintPhoneButton.setTag(R.id.tag_touch, new StringBuilder().append("q")
                        .append(position).toString());

                ViewGroup.LayoutParams phonePa = holder.imprintPhoneButton.getLayoutParams();
                if (phoneNumber != null && phoneNumber.length() > 0) {
                    holder.imprintPhoneButton.setText(phoneNumber);
                    // Numbers starting with "Fax:" are shown in black and are not dialable: any
                    // click handler left from a recycled row is removed.
                    if (phoneNumber.startsWith("Fax:")) {
                        holder.imprintPhoneButton.setTextColor(Color.BLACK);
                        holder.imprintPhoneButton.setOnClickListener(null);
                    } else {
                        holder.imprintPhoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    if (mEnableGoogleAnalytics) {
                                        mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Phone Call")
                                        .setAction("Click")
                                        .setLabel(phoneNumber)
                                        .build());
                                    }

                                    mIsSearchListScrollable = false;
                                    // This publisher and app pair asks before dialing, with local,
                                    // international and cancel buttons. The dialog is built only
                                    // while the activity is not finishing, since a dialog cannot
                                    // be shown on a window that is closing.
                                    if (1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16) {
                                        if (!isFinishing()) {
                                            AlertDialog alertDialog = new AlertDialog.Builder(
                                                    ListMapActivity.this)
                                                    .create();
                                            alertDialog.setTitle("Do you want to call ?");
                                            alertDialog.setMessage(phoneNumber);

                                            LayoutInflater inflater = getLayoutInflater();
                                            View view = inflater.inflate(R.layout.phone_option,
                                                    null);

                                            Button buttonLocal = (Button) view
                                                    .findViewById(R.id.phone_call_local);
                                            buttonLocal.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {

                                                        // Normalisation removes the word "Mobile" and then
                                                        // every character that is not a letter or digit. For
                                                        // example, with country code "55", "(55) 1234-5678"
                                                        // becomes "5512345678", which is 10 characters, so
                                                        // the code is stripped and "12345678" is dialed.
                                                        String encodedPhoneNumber = phoneNumber
                                                                .replace("Mobile", "")
                                                                .replaceAll("[^a-zA-Z0-9]", "");
                                                        if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null
                                                                && MyGlobalApp.SETTING_CALL_COUNTRY_CODE
                                                                        .length() > 0
                                                                && encodedPhoneNumber.length() == 10
                                                                && encodedPhoneNumber
                                                                        .startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                            encodedPhoneNumber = encodedPhoneNumber
                                                                    .substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE
                                                                            .length());
                                                        }

                                                        // track Lorbelix
                                                        if (MyGlobalApp.mLorbelixTrackDomain != null
                                                                && MyGlobalApp.mLorbelixTrackDomain
                                                                        .length() > 0) {
                                                            // A phone-call event is sent only when a tracking
                                                            // domain is configured. It carries the view name,
                                                            // the listing title, a domain, the platform and the
                                                            // normalised number.
                                                            LorbelixTracker tracker = Lorbelix
                                                                    .getInstance(
                                                                            ListMapActivity.this)
                                                                    .getTracker(
                                                                            MyGlobalApp.mLorbelixTrackDomain);
                                                                    LorbelixEvent event = new LorbelixEvent(
                                                                            "phonecall");
                                                                    event.setEventProperty("view",
                                                                            "ListMapActivity");
                                                                    event.setEventProperty("title",
                                                                            imprintTitle);
                                                                    event.setEventProperty("domain",
                                                                            "directory-app.example");
                                                                    event.setEventProperty("version",
                                                                            "android");
                                                                    event.setEventProperty(
                                                                            "number",
                                                                            encodedPhoneNumber);

                                                            tracker.trackEvent(event);
                                                        }

                                                        // The tel: URI is dialed with request code 3456. If
                                                        // any step throws, the empty catch ends the handler
                                                        // before dismiss, so the dialog stays open.
                                                        startActivityForResult((Intent
                                                                .parseUri("tel:"
                                                                        + encodedPhoneNumber, 0)),
                                                                3456);

                                                        // The server log uses the section and imprint ids
                                                        // captured for this row and the number as displayed,
                                                        // not the normalised one.
                                                        LogEvent.log(MyGlobalApp.SearchServerURL,
                                                                MyGlobalApp.DomainDeviceID, secID,
                                                                7, "8",
                                                                Integer.toString(impID),
                                                                phoneNumber);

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

                                                                // The international choice skips the country-code
                                                                // stripping and instead prepends the configured
                                                                // international prefix.
                                                                String encodedPhoneNumber = phoneNumber
                                                                        .replace("Mobile", "")
                                                                        .replaceAll(
                                                                                "[^a-zA-Z0-9]", "");

                                                                // track
                                                                // Lorbelix
                                                                if (MyGlobalApp.mLorbelixTrackDomain != null
                                                                        && MyGlobalApp.mLorbelixTrackDomain
                                                                                .length() > 0) {
                                                                    LorbelixTracker tracker = Lorbelix
                                                                            .getInstance(
                                                                                    ListMapActivity.this)
                                                                            .getTracker(
                                                                                    MyGlobalApp.mLorbelixTrackDomain);
                                                                            LorbelixEvent event = new LorbelixEvent(
                                                                                    "phonecall");
                                                                            event.setEventProperty(
                                                                                    "view",
                                                                                    "ListMapActivity");
                                                                            event.setEventProperty(
                                                                                    "title",
                                                                                    imprintTitle);
                                                                            event.setEventProperty(
                                                                                    "domain",
                                                                                    "directory-app.example");
                                                                            event.setEventProperty(
                                                                                    "version",
                                                                                    "android");
                                                                            event.setEventProperty(
                                                                                    "number",
                                                                                    encodedPhoneNumber);

                                                                    tracker.trackEvent(event);
                                                                }

                                                                // For example, prefix "00" with digits "5512345678"
                                                                // gives "tel:005512345678".
                                                                String callURL = String
                                                                        .format("tel:%s%s",
                                                                                MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX,
                                                                                encodedPhoneNumber);
                                                                startActivityForResult(
                                                                        (Intent.parseUri(callURL,
                                                                                0)), 3456);

                                                                LogEvent.log(
                                                                        MyGlobalApp.SearchServerURL,
                                                                        MyGlobalApp.DomainDeviceID,
                                                                        secID,
                                                                        7,
                                                                        "8",
                                                                        Integer.toString(impID),
                                                                        phoneNumber);

                                                                alertDialog.dismiss();

                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    });

                                            // Cancel only closes the dialog, with nothing logged
                                            // or dialed.
                                            Button buttonCancel = (Button) view
                                                    .findViewById(R.id.phone_call_cancel);
                                            buttonCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {

                                                        alertDialog.dismiss();

                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });
                                            // The custom button layout goes into the dialog before
                                            // show; the title and message above show the raw
                                            // number.
                                            alertDialog.setView(view);
                                            alertDialog.show();
                                        }
                                    } else {
                                        // Direct dial: after normalisation, 10-character numbers
                                        // get a leading "1" unless the publisher is 1015 and the
                                        // app is 5, 2 or 18. For example, "(808) 555-0100" becomes
                                        // "8085550100" and then "18085550100".
                                        String encodedPhoneNumber = phoneNumber.replace("Mobile", "")
                                                .replaceAll("[^a-zA-Z0-9]", "");
                                        if ((1015 != MyGlobalApp.PUB_ID || !(MyGlobalApp.APP_ID == 5
                                                || (MyGlobalApp.APP_ID == 2) || (MyGlobalApp.APP_ID == 18)))
                                                && encodedPhoneNumber.length() == 10)
                                            encodedPhoneNumber = String.format("1%s",
                                                    encodedPhoneNumber);

                                        // track Lorbelix
                                        if (MyGlobalApp.mLorbelixTrackDomain != null
                                                && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
                                            LorbelixTracker tracker = Lorbelix.getInstance(
                                                    ListMapActivity.this).getTracker(
                                                    MyGlobalApp.mLorbelixTrackDomain);
                                            LorbelixEvent event = new LorbelixEvent("phonecall");
                                            event.setEventProperty("view", "ListMapActivity");
                                            event.setEventProperty("title", imprintTitle);
                                            event.setEventProperty("domain", "directory-app.example");
                                            event.setEventProperty("version", "android");
                                            event.setEventProperty("number", encodedPhoneNumber);

                                            tracker.trackEvent(event);
                                        }

                                        String telphoneURL;
                                        // With international calling enabled, any number of 10 or
                                        // more characters gets the prefix; an 11-character number
                                        // that already has the added "1" qualifies as well.
                                        if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && encodedPhoneNumber.length() >= 10) {
                                            telphoneURL = String.format("tel:%s%s",
                                                    MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, encodedPhoneNumber);
                                        } else {
                                            telphoneURL = String.format("tel:%s", encodedPhoneNumber);
                                        }
                                        startActivityForResult((Intent.parseUri(telphoneURL, 0)),
                                                3456);
                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, secID, 7, "8",
                                                Integer.toString(impID), phoneNumber);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                    // The phone button collapses to zero height when there is no number, which
                    // hides it without changing its visibility.
                    phonePa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    phonePa.height = 0;
                }
                holder.imprintPhoneButton.setLayoutParams(phonePa);

                ViewGroup.LayoutParams morePa = holder.imprintMoreView.getLayoutParams();
                // Counts the elements that carry any location: a street, a city line, or a geo
                // index of 0 or more.
                int addressNumber = 0;
                for (int em = 0; cImprint.getElementList() != null && em < cImprint.getElementList().size(); em++) {
                    ImprintElement localElement = (ImprintElement) cImprint.getElementList()
                            .get(em);

                    if ((localElement.getStreet() != null && localElement.getStreet().length() > 0)
                            || (localElement.getCityStateZip() != null && localElement
                                    .getCityStateZip().length() > 0)
                            || (localElement.getGeoLocationIndex() > -1)) {
                        addressNumber++;
                    }
                }

                // The label reports the total element count, not the address count. For example, 3
                // elements of which 2 have addresses give "[+] <multiple locations text> (3)".
                // With one element or fewer, the label below collapses to zero height.
                String moreTitleMessage = "[+] More";
                if (addressNumber > 1) {
                    moreTitleMessage = String.format("[+] %s (%d)",
                            getApplicationContext().getString(R.string.MutipleLocations),
                            cImprint.getElementList().size());
                } else if (cImprint.getElementList() != null && cImprint.getElementList().size() > 1) {
                    moreTitleMessage = String.format("[+] %s (%d)",
                            getApplicationContext().getString(R.string.MoreDetails),
                            cImprint.getElementList().size());
                }
                holder.imprintMoreView.setText(moreTitleMessage);
                if (cImprint.getElementList() != null && cImprint.getElementList().size() > 1) {
                    morePa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    morePa.height = 0;
                }
                holder.imprintMoreView.setLayoutParams(morePa);

                // Distances are shown with one decimal after adding 0.05. For example, 2.34
                // becomes 2.39, which prints as "2.4". Negative or out-of-range values show the
                // capped "5000+ mi", or "8046+ km" since 8046.72 km equals 5000 miles.
                double imprintDistance = cImprint.getDistance();
                String distanceDisplay;
                if (MyGlobalApp.mShowDistanceMile) {
                    distanceDisplay = "5000+ mi";
                    if (imprintDistance >= 0 && imprintDistance < 5000) {
                        distanceDisplay = String.format(Locale.getDefault(), "%.1f mi",
                                imprintDistance + 0.05);
                    }
                } else {
                    distanceDisplay = "8046+ km";
                    if (imprintDistance >= 0 && imprintDistance < 8046.72) {
                        distanceDisplay = String.format(Locale.getDefault(), "%.1f km",
                                imprintDistance + 0.05);
                    }
                }

                // remember that location services are off
                if (!IP_Methods.isLocationEnabled(ListMapActivity.this)) {
                    MyGlobalApp.mHasShownNoLocationAlert = true;
                }

                // hide distance when location disable and default
                // location is 0,0
                if (MyGlobalApp.mHasShownNoLocationAlert) {
                    holder.imprintDistanceView.setVisibility(View.GONE);
                } else if (MyGlobalApp.mDefaultHomeLocationLatitudeE6 == 0
                        && MyGlobalApp.mDefaultHomeLocationLongitudeE6 == 0) {
                    holder.imprintDistanceView.setVisibility(View.GONE);
                } else {
                    holder.imprintDistanceView.setText(distanceDisplay);
                    // A negative distance still hides the view, even though the capped text was
                    // set.
                    if (imprintDistance >= 0)
                        holder.imprintDistanceView.setVisibility(View.VISIBLE);
                    else
                        holder.imprintDistanceView.setVisibility(View.GONE);
                }

                // Averages within 0.1 of a whole number get whole stars, and values in between get
                // the half-star image below them. For example, 3.5 gives star3_5, 4.95 gives
                // star5, 0.5 gives star0_5, and 0 or less gives star0.
                double avarageValue = cImprint.getAverageRating();
                int rateImageSourceID = R.drawable.star0;
                if (avarageValue > 0) {
                    if (avarageValue < 0.9)
                        rateImageSourceID = R.drawable.star0_5;
                    else if (avarageValue >= 0.9 && avarageValue < 1.1)
                        rateImageSourceID = R.drawable.star1;
                    else if (avarageValue >= 1.1 && avarageValue < 1.9)
                        rateImageSourceID = R.drawable.star1_5;
                    else if (avarageValue >= 1.9 && avarageValue < 2.1)
                        rateImageSourceID = R.drawable.star2;
                    else if (avarageValue >= 2.1 && avarageValue < 2.9)
                        rateImageSourceID = R.drawable.star2_5;
                    else if (avarageValue >= 2.9 && avarageValue < 3.1)
                        rateImageSourceID = R.drawable.star3;
                    else if (avarageValue >= 3.1 && avarageValue < 3.9)
                        rateImageSourceID = R.drawable.star3_5;
                    else if (avarageValue >= 3.9 && avarageValue < 4.1)
                        rateImageSourceID = R.drawable.star4;
                    else if (avarageValue >= 4.1 && avarageValue < 4.9)
                        rateImageSourceID = R.drawable.star4_5;
                    else if (avarageValue >= 4.9)
                        rateImageSourceID = R.drawable.star5;

                }
                try {
                    // The rating image is shown only when reviews are enabled and either the
                    // search option type is 0 or the yellow/white option is 1; otherwise it is
                    // cleared to no image.
                    if (MyGlobalApp.mShowRateReviews) {
                        if (MyGlobalApp.mPageSearchOptionType == 0
                                || 1 == MyGlobalApp.mShowYellowWhiteOption) {
                            holder.rateView.setImageResource(rateImageSourceID);
                        } else {
                            holder.rateView.setImageResource(0);
                        }
                    } else {
                        holder.rateView.setImageResource(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    System.gc();
                }

                // Each action icon is shown by giving it wrap-content size and hidden by
                // collapsing it to 0x0. The parameters are collected first, adjusted, and applied
                // together further down.
                ViewGroup.LayoutParams globePa = holder.globeView.getLayoutParams();
                ViewGroup.LayoutParams adPa = holder.adView.getLayoutParams();
                ViewGroup.LayoutParams couponPa = holder.couponView.getLayoutParams();
                ViewGroup.LayoutParams menuPa = holder.menuView.getLayoutParams();
                ViewGroup.LayoutParams videoPa = holder.videoView.getLayoutParams();
                ViewGroup.LayoutParams emailPa = holder.emailView.getLayoutParams();
                ViewGroup.LayoutParams dailySpecialPa = holder.dailySpecialView
                        .getLayoutParams();
                ViewGroup.LayoutParams happyHourPa = holder.happyHourView.getLayoutParams();
                ViewGroup.LayoutParams drivingDirectionPa = holder.drvingDirectionView
                        .getLayoutParams();

                if (cImprint.isWebsite()) {
                    globePa.width = LayoutParams.WRAP_CONTENT;
                    globePa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    globePa.height = 0;
                    globePa.width = 0;
                }

                if (cImprint.hasCoupon()) {
                    couponPa.width = LayoutParams.WRAP_CONTENT;
                    couponPa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    couponPa.height = 0;
                    couponPa.width = 0;
                }

                ArrayList<String> imprintMenuList = cImprint.getMenuList();
                if (imprintMenuList != null && imprintMenuList.size() > 0) {
                    menuPa.width = LayoutParams.WRAP_CONTENT;
                    menuPa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    menuPa.height = 0;
                    menuPa.width = 0;
                }

                String imprintVideo = cImprint.getVideoUrl();
                if (imprintVideo != null && imprintVideo.length() > 0) {
                    videoPa.width = LayoutParams.WRAP_CONTENT;
                    videoPa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    videoPa.height = 0;
                    videoPa.width = 0;
                }

                // Listings without ad images collapse the ad icon. For a particular start search
                // location, a menu image replaces the ad image.
                ArrayList<String> adImageList = cImprint.getADImageList();
                if (adImageList == null || adImageList.size() == 0) {
                    // No ad
                    adPa.height = 0;
                    adPa.width = 0;
                } else {
                    if (MyGlobalApp.START_SEARCH_LOCATION != null
                            && MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie"))
                        holder.adView.setImageResource(R.drawable.listing_menu);
                    else
                        holder.adView.setImageResource(R.drawable.listing_ad);
                    adPa.width = LayoutParams.WRAP_CONTENT;
                    adPa.height = LayoutParams.WRAP_CONTENT;
                }

                String emailAddress = cImprint.getEmailAddress();
                if (emailAddress == null || emailAddress.length() == 0) {
                    // No Email
                    emailPa.height = 0;
                    emailPa.width = 0;
                } else {
                    emailPa.width = LayoutParams.WRAP_CONTENT;
                    emailPa.height = LayoutParams.WRAP_CONTENT;
                }

                // Driving directions start collapsed. They show only when the setting is on and
                // the listing has a street, a city line or a geo index of 0 or more.
                drivingDirectionPa.width = 0;
                drivingDirectionPa.height = 0;
                if (MyGlobalApp.mShowDrivingCarInListView) {
                    if ((cImprint.getStreet() != null && cImprint.getStreet().length() > 0)
                            || (cImprint.getCityStateZip() != null && cImprint.getCityStateZip()
                                    .length() > 0)
                            || (cImprint.getGeoLocationIndex() > -1)) {
                        drivingDirectionPa.width = LayoutParams.WRAP_CONTENT;
                        drivingDirectionPa.height = LayoutParams.WRAP_CONTENT;
                    }
                }

                // Applying the changed parameters triggers layout; until then the size changes
                // above are not visible.
                holder.globeView.setLayoutParams(globePa);
                holder.couponView.setLayoutParams(couponPa);
                holder.menuView.setLayoutParams(menuPa);
                holder.videoView.setLayoutParams(videoPa);
                holder.adView.setLayoutParams(adPa);
                holder.emailView.setLayoutParams(emailPa);
                holder.drvingDirectionView.setLayoutParams(drivingDirectionPa);

                ViewGroup.LayoutParams facebookPa = holder.facebookView.getLayoutParams();
                ViewGroup.LayoutParams twitterPa = holder.twitterView.getLayoutParams();
                ViewGroup.LayoutParams linkedinPa = holder.linkedView.getLayoutParams();
                ViewGroup.LayoutParams instagramPa = holder.instagramView.getLayoutParams();

                // Social, daily-special and happy-hour icons all start collapsed on every bind.
                // The profile parse below reopens only those it finds.
                facebookPa.height = 0;
                facebookPa.width = 0;
                twitterPa.height = 0;
                twitterPa.width = 0;
                linkedinPa.height = 0;
                linkedinPa.width = 0;
                instagramPa.height = 0;
                instagramPa.width = 0;
                dailySpecialPa.width = 0;
                dailySpecialPa.height = 0;

                happyHourPa.width = 0;
                happyHourPa.height = 0;
                // Profile entries have the form "key: value". For example, "Happy Hour: 4-6pm;"
                // gives the key "Happy Hour" and the value "4-6pm" once the trailing semicolon is
                // removed. Inner semicolons become " | ". Entries without a colon are skipped, and
                // keys are matched without regard to case.
                ArrayList<String> myProfileList = cImprint.getProfileList();
                if (myProfileList != null && myProfileList.size() > 0) {
                    for (int n = 0; n < myProfileList.size(); n++) {
                        String localString = myProfileList.get(n);
                        int colonIndex = localString.indexOf(":");
                        if (colonIndex >= 0) {
                            String profileElementKey = localString.substring(0, colonIndex).trim();
                            String profileElementValue = localString.substring(colonIndex + 1)
                                    .trim();

                            if (profileElementValue.endsWith(";")) {
                                profileElementValue = profileElementValue.substring(0,
                                        profileElementValue.length() - 1).trim();
                            }

                            profileElementValue = profileElementValue.replaceAll(";", " | ");

                            if (profileElementValue != null && profileElementValue.length() > 0) {

                                if (profileElementKey.equalsIgnoreCase("daily specials")) {
                                    // show Daily Specials
                                    dailySpecialPa.width = LayoutParams.WRAP_CONTENT;
                                    dailySpecialPa.height = LayoutParams.WRAP_CONTENT;
                                } else if (profileElementKey.equalsIgnoreCase("happy hour")) {
                                    // show Happy Hour
                                    happyHourPa.width = LayoutParams.WRAP_CONTENT;
                                    happyHourPa.height = LayoutParams.WRAP_CONTENT;
                                } else if (profileElementKey
                                        .equalsIgnoreCase(getApplicationContext().getString(
                                                R.string.SocialMediaSites))) {
                                    // show SocialMediaSites
                                    String[] socialMediaLinks = profileElementValue.split("[|\n]");
                                    int itemPointSize = 20;
                                    for (int w = 0; w < socialMediaLinks.length; w++) {
                                        final String networkLinkURL = socialMediaLinks[w].replaceAll(
                                                "&nbsp;", " ").trim();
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

                // The decal view shows only when the listing has a decals URL; otherwise it
                // collapses to 0x0.
                ViewGroup.LayoutParams decalPa = holder.decalView.getLayoutParams();
                String decalsUrl = cImprint.getMMPDecals();
                if (decalsUrl != null && decalsUrl.length() > 0) {
                    decalPa.width = LayoutParams.WRAP_CONTENT;
                    decalPa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    decalPa.height = 0;
                    decalPa.width = 0;
                }
                holder.decalView.setLayoutParams(decalPa);

                String imprintDescription = cImprint.getDescription();
                ViewGroup.LayoutParams descPa = holder.firstLineDescription.getLayoutParams();
                // The first-line description needs the setting, a level above 0 after the branch
                // clamps above, and non-empty text; otherwise it collapses to zero height.
                if (MyGlobalApp.mIncludeFirstLineDescriptionInList && imprintLevel > 0 && imprintDescription != null
                        && imprintDescription.length() > 0) {
                    holder.firstLineDescription.setText(imprintDescription);
                    descPa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    descPa.height = 0;
                }
                holder.firstLineDescription.setLayoutParams(descPa);

                // set padding of the tops header view for transparent header
                // banner
                int vTopPadding = 0, vBottomPadding = 0;
                // Only the first row is padded down under the overlay header. For example, at
                // density 2 with a 100px banner: 88 + 100 = 188px, then 232px when a data provider
                // name is shown.
                if (position == 0) {
                    vTopPadding = (int) (44 * dm.density + mHeaderbannerheight); // 44dp
                    // overlay
                    // header

                    if (mDataProviderName != null && mDataProviderName.length() > 0) {
                        vTopPadding += (int) (22 * dm.density); // + 22dp data
                        // provider
                    }
                }

                if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
                    if (1 == imprintLevel || 2 == imprintLevel) {
                        // Pairs with the 20dp top margin that the first package gives level 1 and
                        // 2 rows, so those rows gain space both above the title and at the bottom.
                        vBottomPadding += (int) (20 * dm.density); // + 20dp
                    }
                }
                v.setPadding(0, vTopPadding, 0, vBottomPadding);
                // The row itself also routes touches to the activity, tagged with "q" and its
                // position, matching the phone button's tag.
                v.setOnTouchListener(ListMapActivity.this);
                v.setTag(R.id.tag_touch, "q" + position);

            }

            // Positions outside the list return the view without binding, so a recycled row would
            // keep its earlier content.
            return v;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // With this combination of search option type, yellow/white option and publisher ids,
            // row taps do nothing.
            if (1 == MyGlobalApp.mPageSearchOptionType && 0 == MyGlobalApp.mShowYellowWhiteOption
                    && 16 != MyGlobalApp.PUB_ID && 1041 != MyGlobalApp.PUB_ID) {
                return;
            }

            // HideBannerCircularPost is called only for banner positions below 2 or when the top
            // banner horizontal/vertical flag is set.
            if (MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
                HideBannerCircularPost();
            }

            if (mEnableGoogleAnalytics)
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("AdapterView Category")
                        .setAction("onItemClick")
                        .setLabel("SearchListView")
                        .build());

            // The position comes from the list view, so it is expected to lie within mItems.
            Imprint myImprint = (Imprint) mItems.get(position);

            mSelectedImprintIndex = position;
            mSelectAnnotationIndex = -1;

            Intent intent = new Intent(ListMapActivity.this, ProfileActivity.class);

            Bundle b = myImprint.toBundle();

            // The profile screen also receives a category list URL built from the listing name.
            b.putString("LoadingImprintCategoryList",
                    MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null));

            boolean showInNetworkBar = false;
            // The in-network bar is flagged for the profile when the feature is on and the city is
            // covered, or the row lies before the boundary. For example, with a boundary of 3,
            // positions 0 to 2 get it.
            if (MyGlobalApp.mShowCoveredDirectoryFeature
                    && (MyGlobalApp.Is_Search_City_In_Network || position < mMaxTotalImprintCountInNetwork)) {
                showInNetworkBar = true;
            }
            b.putBoolean("showIn_network_directory_option", showInNetworkBar);

            intent.putExtras(b);
            // Request code 9012 identifies this profile launch when the result comes back to the
            // activity.
            startActivityForResult(intent, 9012);

        }

    }
}
