package com.calletec.android;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragment that shows listings around the user. Its inner adapter builds each result row and
 * handles taps on the rows and their phone buttons.
 */
public class FragmentAroundMe extends Fragment {
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    private boolean mIsSearchListScrollable;
    String mDataProviderName;

    int mHeaderbannerheight;

    int mSelectedImprintIndex;

    ProgressBar mProgressbar;

    /**
     * Adapter and click listener for the listing rows. Rows are recycled, so getView must reset
     * every width, height, listener and background it might have set for an earlier listing.
     */
    class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private final ArrayList<Imprint> mItems;
        private final LayoutInflater mInflater;
        private boolean isImageLogoBefore;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            IP_Classes.ViewSearchListHolder holder;
            if (v == null) {
                v = mInflater.inflate(R.layout.imprint_list_row, null);

                holder = new IP_Classes.ViewSearchListHolder();
                holder.titleView = (TextView) v.findViewById(R.id.imprint_title);
                holder.verifiedView = (ImageView) v.findViewById(R.id.imprint_verified_image);
                holder.rateView = (ImageView) v.findViewById(R.id.imprint_rate);
                holder.imprintExtralineView = (TextView) v.findViewById(R.id.imprint_extraline_directory);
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
                holder.dailySpecialView = (ImageView) v.findViewById(R.id.imprint_daily_special);
                holder.happyHourView = (ImageView) v.findViewById(R.id.imprint_happy_hour);
                holder.drvingDirectionView = (ImageView) v.findViewById(R.id.imprint_driving_imageview);
                holder.imprintMoreView = (TextView) v.findViewById(R.id.imprint_more);
                holder.decalView = (TextView) v.findViewById(R.id.imprint_decal_view);
                holder.firstLineDescription = (TextView) v.findViewById(R.id.imprint_first_line_description);

                // The holder is stored under R.id.tag_search rather than the plain tag. This keeps
                // it apart from the R.id.tag_touch string set later on the row and on the phone
                // button.
                v.setTag(R.id.tag_search, holder);
            } else {
                holder = (IP_Classes.ViewSearchListHolder) v.getTag(R.id.tag_search);
            }

            // Guards against positions beyond mItems. The row is then returned without being
            // bound.
            if (position >= 0 && position < mItems.size()) {
                Imprint cImprint = mItems.get(position);

                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                String imprintImageLogo = cImprint.getImageLogo();
                ViewGroup.LayoutParams logoPa = holder.iconView.getLayoutParams();
                // The logo starts at zero size, with a 14dp text offset. Only the branches below
                // enlarge it, which clears whatever size a recycled row had.
                logoPa.width = 0;
                logoPa.height = 0;
                // Horizontal space reserved left of the title, in pixels. With a logo it becomes
                // 62dp, which is the 48dp icon plus 14dp. At density 2 that is 28 px without a
                // logo and 124 px with one.
                int logo_width = (int) (14 * dm.density);

                if (MyGlobalApp.mShowIconInList) {
                    if (imprintImageLogo != null && imprintImageLogo.length() > 0) {
                        try {
                            // Logos are cached on disk only and decoded as RGB_565, so list
                            // scrolling does not hold full-colour bitmaps in memory.
                            DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder()
                                    .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build();

                            ImageLoader.getInstance().displayImage(imprintImageLogo, holder.iconView, defaultoptions);

                            // The 48dp size and the 62dp offset are set after displayImage
                            // returns. If the call throws, the logo keeps zero size and the 14dp
                            // offset.
                            logoPa.width = (int) (48 * dm.density);
                            logoPa.height = (int) (48 * dm.density);
                            logo_width = (int) (62 * dm.density);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            // An out-of-memory error while loading a logo is swallowed. The row is
                            // still drawn, without the enlarged logo.
                            System.gc();
                        }
                    } else {
                        // Clears the bitmap a recycled row may still show from another listing.
                        holder.iconView.setImageBitmap(null);

                        // Keeps a 48dp-wide, zero-height gap when there is no logo. Titles then
                        // line up with rows that do have a logo. This applies only when both the
                        // global flag and isImageLogoBefore are set.
                        if (MyGlobalApp.mAlignIconSpaceBefore && isImageLogoBefore) {
                            logoPa.width = (int) (48 * dm.density);
                            logoPa.height = (int) (0 * dm.density);
                            logo_width = (int) (62 * dm.density);
                        }
                    }
                }

                holder.iconView.setLayoutParams(logoPa);

                // Negative premium levels are treated as 0. imprintLevel is clamped separately
                // from getPremiumLevel(), which the colour choice below still reads raw.
                int imprintLevel = cImprint.getPremiumLevel();

                if (imprintLevel < 0) {
                    imprintLevel = 0;
                }

                // Drops any background drawable left on the icon by a previous binding.
                holder.iconView.setBackgroundResource(0);

                // For the PUB_ID 1015 with APP_ID 16 combination, the level is capped at 4 and the
                // row gets a flat colour per raw premium level, 1 to 4. Any other level gets
                // white.
                if (1015 == MyGlobalApp.PUB_ID && 16 == MyGlobalApp.APP_ID) {
                    if (imprintLevel > 4) {
                        imprintLevel = 4;
                    }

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
                } else {
                    // Elsewhere any level above 2 becomes 3. The drawable used is therefore
                    // premium_bg1, premium_bg2 or premium_bg3; a level of 7, for example, yields
                    // premium_bg3.
                    if (imprintLevel > 2) {
                        imprintLevel = 3;
                    }

                    // PUB_ID 1015 with an APP_ID other than 16 never gets a premium drawable and
                    // falls through to plain white.
                    if (imprintLevel > 0 && 1015 != MyGlobalApp.PUB_ID) {
                        String resourceBackImageID = String.format("premium_bg%d", imprintLevel);
                        // The drawable is looked up by name at run time. A missing name gives id
                        // 0, and setBackgroundResource(0) just removes the background.
                        int backResourceID = getResources().getIdentifier(resourceBackImageID, "drawable",
                                getActivity().getPackageName());

                        try {
                            v.setBackgroundResource(backResourceID);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            v.setBackgroundResource(backResourceID);
                        }
                    } else {
                        // Both calls are needed because a recycled row may carry either a drawable
                        // or a colour from an earlier binding.
                        v.setBackgroundResource(0);
                        v.setBackgroundColor(Color.WHITE);
                    }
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

                // Colours come from global setting strings. If any string fails to parse, the
                // remaining setTextColor calls in this block are skipped and those views keep
                // their previous colours.
                try {
                    holder.titleView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                    holder.imprintStreetView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                    holder.imprintCityView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                    holder.imprintPhoneButton.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
                    holder.imprintDistanceView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
                    holder.imprintMoreView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING));
                    holder.firstLineDescription.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                } catch (Exception e) {
                }

                String imprintTitle = cImprint.getName();
                holder.titleView.setText(imprintTitle);

                // Measured width of the title in the title's own paint. It is compared with the
                // free space to decide between a fixed width and WRAP_CONTENT.
                float titleWidth = holder.titleView.getPaint().measureText(imprintTitle, 0, imprintTitle.length());
                ViewGroup.LayoutParams titlePa = holder.titleView.getLayoutParams();

                if (cImprint.is_verified()) {
                    // Verified rows reserve a further 30dp for the badge. Example: 1080 px wide,
                    // density 3, logo offset 186 px gives 1080 - 186 - 270 - 90 = 534 px.
                    float referenceWidth = dm.widthPixels - logo_width - 90 * dm.density - 30 * dm.density;

                    // A title wider than the free space is given exactly that width. Shorter
                    // titles wrap their content, so the badge sits right after the text.
                    if (titleWidth > referenceWidth) {
                        titlePa.width = (int) (referenceWidth);
                    } else {
                        titlePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                } else {
                    float referenceWidth = dm.widthPixels - logo_width - 90 * dm.density;

                    if (titleWidth > referenceWidth) {
                        titlePa.width = (int) (referenceWidth);
                    } else {
                        titlePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                }

                holder.titleView.setLayoutParams(titlePa);

                if (cImprint.is_verified()) {
                    holder.verifiedView.setVisibility(View.VISIBLE);

                    // The badge is clickable only in that one package. In other packages no
                    // listener is set, but a recycled row keeps any listener already attached.
                    if (getActivity().getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")) {
                        holder.verifiedView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String verifiedURL = "http://search.directory.example/sys/images/1016/verified.htm";
                                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Verified Listings", 0, "profile_web", "profile_option_bg", verifiedURL);

                                    Intent intent = new Intent(getActivity(), ImprintWebsiteViewActivity.class);
                                    Bundle bbi = bImprintAccessory.toBundle();
                                    bbi.putStringArrayList("WebFileURLList", null);
                                    bbi.putBoolean("IsFromMapListView", true);
                                    intent.putExtras(bbi);

                                    // Request code 4567 is the one the hosting activity receives
                                    // back for the verified-info page.
                                    getActivity().startActivityForResult(intent, 4567);

                                    // Logs the badge tap with event type 7 and code "16" for this
                                    // listing.
                                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, cImprint.getSectionID(), 7, "16", Integer.toString(cImprint.getImprintID()), verifiedURL);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } else {
                    holder.verifiedView.setVisibility(View.GONE);
                }

                // Hidden by default and shown only when the first extra line of the first element
                // contains the marker text. The match ignores case.
                holder.imprintExtralineView.setVisibility(View.GONE);

                // Show the first extra line when it marks a supporter of the directory
                if (cImprint.getElementList() != null && cImprint.getElementList().size() > 0) {
                    ImprintElement localElement = cImprint.getElementList().get(0);

                    if (localElement.getExtraLineList() != null && localElement.getExtraLineList().size() > 0) {
                        // The list element is cast to String. A non-String entry would throw here,
                        // outside any try.
                        String firstExtraLine = (String) localElement.getExtraLineList().get(0);

                        if (firstExtraLine != null && firstExtraLine.toLowerCase().contains("supporter of this directory")) {
                            holder.imprintExtralineView.setVisibility(View.VISIBLE);
                            holder.imprintExtralineView.setText(firstExtraLine);
                        }
                    }
                }

                String streetAddress = cImprint.getStreet();
                ViewGroup.LayoutParams streetPa = holder.imprintStreetView.getLayoutParams();

                if (streetAddress != null && streetAddress.length() > 0) {
                    holder.imprintStreetView.setText(streetAddress);
                    streetPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // An empty or null street collapses to zero height rather than GONE. The
                    // previous text stays set but cannot be seen.
                    streetPa.height = 0;
                }

                holder.imprintStreetView.setLayoutParams(streetPa);

                String cityAddress = cImprint.getCityStateZip();
                ViewGroup.LayoutParams cityPa = holder.imprintCityView.getLayoutParams();

                if (cityAddress != null && cityAddress.length() > 0) {
                    holder.imprintCityView.setText(cityAddress);
                    cityPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    cityPa.height = 0;
                }

                holder.imprintCityView.setLayoutParams(cityPa);

                // Copied into final locals so the click listeners capture this listing's values,
                // not whatever the row shows after it is recycled.
                final String phoneNumber = cImprint.getPhone();
                final int secID = cImprint.getSectionID();
                final int impID = cImprint.getImprintID();
                // Position tag on the phone button. The "p" prefix tells it apart from the row's
                // "q" tag set at the end of this method.
                holder.imprintPhoneButton.setTag(R.id.tag_touch, "p" + position);
                ViewGroup.LayoutParams phonePa = holder.imprintPhoneButton.getLayoutParams();

                if (phoneNumber != null && phoneNumber.length() > 0) {
                    holder.imprintPhoneButton.setText(phoneNumber);

                    // Numbers beginning with "Fax:" are shown in black and cannot be tapped.
                    if (phoneNumber.startsWith("Fax:")) {
                        holder.imprintPhoneButton.setTextColor(Color.BLACK);
                        // A recycled row may still carry the call listener of another listing
                        holder.imprintPhoneButton.setOnClickListener(null);
                    } else {
                        holder.imprintPhoneButton.setTextColor(Color.BLUE);
                        holder.imprintPhoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (mEnableGoogleAnalytics) {
                                        // Send GA
                                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Phone Call").setAction("Click").setLabel(phoneNumber).build());
                                    }

                                    // Scrolling of the result list is turned off whenever a call
                                    // is started from a row.
                                    mIsSearchListScrollable = false;

                                    // The PUB_ID 1015 with APP_ID 16 combination asks the user to
                                    // choose between a local and an international call. Every
                                    // other setup dials at once.
                                    if (1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16) {
                                        // No dialog is built while the activity is finishing.
                                        if (!getActivity().isFinishing()) {
                                            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                            alertDialog.setTitle("Do you want to call ?");
                                            alertDialog.setMessage(phoneNumber);

                                            View view = getActivity().getLayoutInflater().inflate(R.layout.phone_option, null);
                                            Button buttonLocal = (Button) view.findViewById(R.id.phone_call_local);
                                            buttonLocal.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        // Drops the word "Mobile" and everything that is not
                                                        // a letter or digit. For example "Mobile: (671)
                                                        // 555-1234" becomes "6715551234".
                                                        String encodedPhoneNumber = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");

                                                        if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0) {
                                                            // A 10-character number that starts with the
                                                            // configured country code loses that prefix for a
                                                            // local call. Example: with code "509", "5093123456"
                                                            // becomes "3123456".
                                                            if (encodedPhoneNumber.length() == 10 && encodedPhoneNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                                encodedPhoneNumber = encodedPhoneNumber.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
                                                            }
                                                        }

                                                        // Request code 3456 marks phone calls. All three
                                                        // call paths use it.
                                                        getActivity().startActivityForResult(Intent.parseUri("tel:" + encodedPhoneNumber, 0), 3456);

                                                        if (MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
                                                            LorbelixTracker tracker = Lorbelix.getInstance(getActivity()).getTracker(MyGlobalApp.mLorbelixTrackDomain);
                                                            LorbelixEvent event = new LorbelixEvent("phonecall");
                                                            event.setEventProperty("view", "ListMapActivity");
                                                            event.setEventProperty("title", imprintTitle);
                                                            event.setEventProperty("domain", "listingapp.example");
                                                            event.setEventProperty("version", "android");
                                                            event.setEventProperty("number", encodedPhoneNumber);

                                                            tracker.trackEvent(event);
                                                        }

                                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, secID, 7, "8", Integer.toString(impID), phoneNumber);

                                                        // The dialog is dismissed only if everything above
                                                        // succeeded. If dialing throws, the dialog stays
                                                        // open.
                                                        alertDialog.dismiss();
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });

                                            Button buttonInternational = (Button) view.findViewById(R.id.phone_call_international);
                                            buttonInternational.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        // No country-code stripping here. The full cleaned
                                                        // number goes after the international prefix.
                                                        String encodedPhoneNumber = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");

                                                        if (MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
                                                            LorbelixTracker tracker = Lorbelix.getInstance(getActivity()).getTracker(MyGlobalApp.mLorbelixTrackDomain);
                                                            LorbelixEvent event = new LorbelixEvent("phonecall");
                                                            event.setEventProperty("view", "ListMapActivity");
                                                            event.setEventProperty("title", imprintTitle);
                                                            event.setEventProperty("domain", "listingapp.example");
                                                            event.setEventProperty("version", "android");
                                                            event.setEventProperty("number", encodedPhoneNumber);

                                                            tracker.trackEvent(event);
                                                        }

                                                        // A null prefix would be formatted as the text
                                                        // "null", so SETTING_CALL_INTERNATIONAL_PREFIX is
                                                        // expected to be set on this path.
                                                        String callURL = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, encodedPhoneNumber);

                                                        getActivity().startActivityForResult(Intent.parseUri(callURL, 0), 3456);

                                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, secID, 7, "8", Integer.toString(impID), phoneNumber);
                                                        alertDialog.dismiss();
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });

                                            Button buttonCancel = (Button) view.findViewById(R.id.phone_call_cancel);
                                            buttonCancel.setOnClickListener(new View.OnClickListener() {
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
                                        String encodedPhoneNumber = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");

                                        // Any 10-character number gets a leading "1", except for
                                        // PUB_ID 1015 with APP_ID 5, 2 or 18. Example:
                                        // "6715551234" becomes "16715551234".
                                        if ((1015 != MyGlobalApp.PUB_ID || (MyGlobalApp.APP_ID != 5 && MyGlobalApp.APP_ID != 2 && MyGlobalApp.APP_ID != 18)) && encodedPhoneNumber.length() == 10) {
                                            encodedPhoneNumber = String.format("1%s", encodedPhoneNumber);
                                        }

                                        if (MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
                                            LorbelixTracker tracker = Lorbelix.getInstance(getActivity()).getTracker(MyGlobalApp.mLorbelixTrackDomain);
                                            LorbelixEvent event = new LorbelixEvent("phonecall");
                                            event.setEventProperty("view", "ListMapActivity");
                                            event.setEventProperty("title", imprintTitle);
                                            event.setEventProperty("domain", "listingapp.example");
                                            event.setEventProperty("version", "android");
                                            event.setEventProperty("number", encodedPhoneNumber);

                                            tracker.trackEvent(event);
                                        }

                                        String telphoneURL;

                                        // With international calling on, any number of 10 or more
                                        // characters gets the international prefix. That includes
                                        // numbers just given the "1".
                                        if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && encodedPhoneNumber.length() >= 10) {
                                            telphoneURL = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, encodedPhoneNumber);
                                        } else {
                                            telphoneURL = String.format("tel:%s", encodedPhoneNumber);
                                        }

                                        getActivity().startActivityForResult(Intent.parseUri(telphoneURL, 0), 3456);
                                        // The raw phoneNumber is logged, not the cleaned one. The
                                        // Lorbelix event above records the cleaned number.
                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, secID, 7, "8", Integer.toString(impID), phoneNumber);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }

                    phonePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    phonePa.height = 0;
                }

                holder.imprintPhoneButton.setLayoutParams(phonePa);

                // Update more buttons
                ViewGroup.LayoutParams morePa = holder.imprintMoreView.getLayoutParams();
                // Counts elements that carry any address data: a street, a city line, or a geo
                // index of 0 or more.
                int addressNumber = 0;

                // getElementList() is used here without the null check done for the extra line
                // above, so a null list would throw.
                for (int em = 0; em < cImprint.getElementList().size(); em++) {
                    ImprintElement localElement = cImprint.getElementList().get(em);

                    if ((localElement.getStreet() != null && localElement.getStreet().length() > 0)
                            || (localElement.getCityStateZip() != null && localElement.getCityStateZip().length() > 0)
                            || localElement.getGeoLocationIndex() > -1) {
                        addressNumber += 1;
                    }
                }

                String moreTitleMessage = "[+] More";

                // More than one addressed element shows the multiple-locations label. Otherwise
                // the more-details label is used when there are several elements. Both labels show
                // the total element count, not the address count.
                if (addressNumber > 1) {
                    moreTitleMessage = String.format("[+] %s (%d)", getActivity().getApplicationContext().getString(R.string.MutipleLocations), cImprint.getElementList().size());
                } else if (cImprint.getElementList().size() > 1) {
                    moreTitleMessage = String.format("[+] %s (%d)", getActivity().getApplicationContext().getString(R.string.MoreDetails), cImprint.getElementList().size());
                }

                holder.imprintMoreView.setText(moreTitleMessage);

                // The "More" line is shown only for listings with two or more elements. Its text
                // is set either way.
                if (cImprint.getElementList().size() > 1) {
                    morePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    morePa.height = 0;
                }

                holder.imprintMoreView.setLayoutParams(morePa);

                double imprintDistance = cImprint.getDistance();
                String distanceDisplay;

                if (MyGlobalApp.mShowDistanceMile) {
                    distanceDisplay = "5000+ mi";

                    // Negative distances fall back to the capped text, then are hidden below.
                    // 8046.72 km equals 5000 mi, so both units share the same cut-off.
                    if (imprintDistance >= 0 && imprintDistance < 5000.0) {
                        // Adding 0.05 before formatting to one decimal rounds upward. For example
                        // 2.34 becomes 2.39 and shows "2.4 mi".
                        distanceDisplay = String.format(Locale.getDefault(), "%.1f mi", 0.05 + imprintDistance);
                    }
                } else {
                    distanceDisplay = "8046+ km";

                    if (imprintDistance >= 0 && imprintDistance < 8046.72) {
                        distanceDisplay = String.format(Locale.getDefault(), "%.1f km", 0.05 + imprintDistance);
                    }
                }

                // Once location is found disabled, the global flag is set and stays set. Distances
                // then stay hidden for all rows.
                if (!IP_Methods.isLocationEnabled(getActivity())) {
                    MyGlobalApp.mHasShownNoLocationAlert = true;
                }

                if (MyGlobalApp.mHasShownNoLocationAlert) {
                    holder.imprintDistanceView.setVisibility(View.GONE);
                } else if (MyGlobalApp.mDefaultHomeLocationLatitudeE6 == 0 && MyGlobalApp.mDefaultHomeLocationLongitudeE6 == 0) {
                    holder.imprintDistanceView.setVisibility(View.GONE);
                } else {
                    holder.imprintDistanceView.setText(distanceDisplay);

                    if (imprintDistance >= 0) {
                        holder.imprintDistanceView.setVisibility(View.VISIBLE);
                    } else {
                        holder.imprintDistanceView.setVisibility(View.GONE);
                    }
                }

                double avarageValue = cImprint.getAverageRating();
                int rateImageSourceID = R.drawable.star0;

                // Ratings map to half-star images in bands 0.2 wide around each whole number.
                // Example: 3.0 gives star3, 3.5 gives star3_5, and 0.5 gives star0_5. A rating of
                // 0 or below stays at star0.
                if (avarageValue > 0) {
                    if (avarageValue < 0.9) {
                        rateImageSourceID = R.drawable.star0_5;
                    } else if (avarageValue >= 0.9 && avarageValue < 1.1) {
                        rateImageSourceID = R.drawable.star1;
                    } else if (avarageValue >= 1.1 && avarageValue < 1.9) {
                        rateImageSourceID = R.drawable.star1_5;
                    } else if (avarageValue >= 1.9 && avarageValue < 2.1) {
                        rateImageSourceID = R.drawable.star2;
                    } else if (avarageValue >= 2.1 && avarageValue < 2.9) {
                        rateImageSourceID = R.drawable.star2_5;
                    } else if (avarageValue >= 2.9 && avarageValue < 3.1) {
                        rateImageSourceID = R.drawable.star3;
                    } else if (avarageValue >= 3.1 && avarageValue < 3.9) {
                        rateImageSourceID = R.drawable.star3_5;
                    } else if (avarageValue >= 3.9 && avarageValue < 4.1) {
                        rateImageSourceID = R.drawable.star4;
                    } else if (avarageValue >= 4.1 && avarageValue < 4.9) {
                        rateImageSourceID = R.drawable.star4_5;
                    } else if (avarageValue >= 4.9) {
                        rateImageSourceID = R.drawable.star5;
                    }
                }

                try {
                    if (MyGlobalApp.mShowRateReviews) {
                        holder.rateView.setImageResource(rateImageSourceID);
                    } else {
                        // Resource 0 clears the image when ratings are turned off.
                        holder.rateView.setImageResource(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    System.gc();
                }

                // Each icon is collapsed by zero size rather than by visibility. Every one is
                // reassigned below, so recycled rows do not keep another listing's icons.
                ViewGroup.LayoutParams globePa = holder.globeView.getLayoutParams();
                ViewGroup.LayoutParams adPa = holder.adView.getLayoutParams();
                ViewGroup.LayoutParams couponPa = holder.couponView.getLayoutParams();
                ViewGroup.LayoutParams menuPa = holder.menuView.getLayoutParams();
                ViewGroup.LayoutParams videoPa = holder.videoView.getLayoutParams();
                ViewGroup.LayoutParams emailPa = holder.emailView.getLayoutParams();
                ViewGroup.LayoutParams dailySpecialPa = holder.dailySpecialView.getLayoutParams();
                ViewGroup.LayoutParams happyHourPa = holder.happyHourView.getLayoutParams();
                ViewGroup.LayoutParams drivingDirectionPa = holder.drvingDirectionView.getLayoutParams();

                if (cImprint.hasCoupon()) {
                    couponPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    couponPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    couponPa.height = 0;
                    couponPa.width = 0;
                }

                ArrayList<String> imprintMenuList = cImprint.getMenuList();

                if (imprintMenuList != null && imprintMenuList.size() > 0) {
                    menuPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    menuPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    menuPa.height = 0;
                    menuPa.width = 0;
                }

                String imprintVideo = cImprint.getVideoUrl();

                if (imprintVideo != null && imprintVideo.length() > 0) {
                    videoPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    videoPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    videoPa.height = 0;
                    videoPa.width = 0;
                }

                ArrayList<String> adImageList = cImprint.getADImageList();

                if (adImageList != null && adImageList.size() != 0) {
                    // Use the image to display the edible food menu button
                    if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie")) {
                        // The ad slot shows a menu image instead of the ad image when the start
                        // location is "GuamFoodie".
                        holder.adView.setImageResource(R.drawable.listing_menu);
                    } else {
                        holder.adView.setImageResource(R.drawable.listing_ad);
                    }

                    adPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    adPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    adPa.height = 0;
                    adPa.width = 0;
                }

                String emailAddress = cImprint.getEmailAddress();

                if (emailAddress != null && emailAddress.length() != 0) {
                    emailPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    emailPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    emailPa.height = 0;
                    emailPa.width = 0;
                }

                // Hidden first, then shown only when the global flag is set and the listing has a
                // street, a city line or a geo index.
                drivingDirectionPa.width = 0;
                drivingDirectionPa.height = 0;

                if (MyGlobalApp.mShowDrivingCarInListView &&
                        ((cImprint.getStreet() != null && cImprint.getStreet().length() > 0)
                                || (cImprint.getCityStateZip() != null && cImprint.getCityStateZip().length() > 0)
                                || cImprint.getGeoLocationIndex() > -1)) {
                    drivingDirectionPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    drivingDirectionPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                // globePa is applied unchanged. Its size stays as the layout or an earlier binding
                // left it.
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

                // Social and special icons all start hidden. Only matching profile entries below
                // give them size.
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

                ArrayList<String> myProfileList = cImprint.getProfileList();

                if (myProfileList != null && myProfileList.size() > 0) {
                    for (int n = 0; n < myProfileList.size(); n++) {
                        String localString = myProfileList.get(n);
                        // Profile entries take the form "key: value". Entries without a colon are
                        // skipped.
                        int colonIndex = localString.indexOf(":");

                        if (colonIndex >= 0) {
                            String profileElementKey = localString.substring(0, colonIndex).trim();
                            String profileElementValue = localString.substring(colonIndex + 1).trim();

                            // One trailing ";" is removed, then the inner ";" separators become "
                            // | ". Example: "a; b;" becomes "a | b".
                            if (profileElementValue.endsWith(";")) {
                                // Trim the last information if it ends with ;
                                profileElementValue = profileElementValue.substring(0, profileElementValue.length() - 1).trim();
                            }

                            profileElementValue = profileElementValue.replaceAll(";", " | ");

                            // Entries whose value ends up empty are skipped, so an empty "Happy
                            // Hour:" does not show the icon.
                            if (profileElementValue == null || profileElementValue.length() <= 0) {
                                continue;
                            }

                            if (profileElementKey.equalsIgnoreCase("daily specials")) {
                                dailySpecialPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                dailySpecialPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            } else if (profileElementKey.equalsIgnoreCase("happy hour")) {
                                happyHourPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                happyHourPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            } else if (profileElementKey.equalsIgnoreCase(getActivity().getApplicationContext().getString(R.string.SocialMediaSites))) {
                                // Links are split on "|" or newline. That covers the " | "
                                // inserted above and multi-line values.
                                String[] socialMediaLinks = profileElementValue.split("[|\n]");
                                int itemPointSize = 20;

                                for (int w = 0; w < socialMediaLinks.length; w++) {
                                    String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();

                                    if (networkLinkURL != null && networkLinkURL.length() > 0) {
                                        // Matching is by substring. Several links for the same
                                        // network simply set the same 20dp size again.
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

                holder.facebookView.setLayoutParams(facebookPa);
                holder.twitterView.setLayoutParams(twitterPa);
                holder.linkedView.setLayoutParams(linkedinPa);
                holder.instagramView.setLayoutParams(instagramPa);
                holder.dailySpecialView.setLayoutParams(dailySpecialPa);
                holder.happyHourView.setLayoutParams(happyHourPa);

                // Update decal views
                ViewGroup.LayoutParams decalPa = holder.decalView.getLayoutParams();
                String decalsUrl = cImprint.getMMPDecals();

                if (decalsUrl != null && decalsUrl.length() > 0) {
                    decalPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    decalPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    decalPa.height = 0;
                    decalPa.width = 0;
                }

                holder.decalView.setLayoutParams(decalPa);

                // Update description
                String imprintDescription = cImprint.getDescription();
                ViewGroup.LayoutParams descPa = holder.firstLineDescription.getLayoutParams();

                // The description line shows only for premium listings, meaning a clamped level
                // above 0, and only when the global option is on.
                if (MyGlobalApp.mIncludeFirstLineDescriptionInList && imprintLevel > 0 && imprintDescription != null && imprintDescription.length() > 0) {
                    holder.firstLineDescription.setText(imprintDescription);
                    descPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    descPa.height = 0;
                }

                holder.firstLineDescription.setLayoutParams(descPa);

                int vLeftPadding = (int) (8 * dm.density);
                int vTopPadding = 0;

                // Only the first row is padded down, by 44dp plus the header banner height and
                // another 22dp when a data provider name is shown. Example: density 2 and a 100 px
                // banner give 188 px, or 232 px with a provider name.
                if (position == 0) {
                    vTopPadding = (int) (44 * dm.density + mHeaderbannerheight);

                    if (mDataProviderName != null && mDataProviderName.length() > 0) {
                        vTopPadding += (int) (22 * dm.density);
                    }
                }

                // Padding is set on every row so recycled rows lose the first row's top offset.
                v.setPadding(vLeftPadding, vTopPadding, 0, 0);
                v.setTag(R.id.tag_touch, "q" + position);
            }

            return v;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
                HideBannerCircularPost();
            }

            // Called outside the try below, so a position outside mItems throws rather than being
            // ignored.
            Imprint bImprint = mItems.get(position);
            mSelectedImprintIndex = position;

            if (mEnableGoogleAnalytics) {
                // Send GA
                mTracker.send(new HitBuilders.EventBuilder().setCategory("AdapterView Category").setAction("onItemClick").setLabel("SearchListView").build());
            }

            try {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                Bundle b = bImprint.toBundle();
                // The category list URL is built from the listing name alone, with null as the
                // second argument.
                b.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(bImprint.getName(), null));
                b.putInt("PageSearchType", 0);
                intent.putExtras(b);
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The progress bar is hidden even when the profile activity fails to start.
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }
}
