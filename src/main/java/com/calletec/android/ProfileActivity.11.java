/*
 * Builds the rows of a list of recommended listings shown inside a profile screen. The inner
 * adapter wraps a list of Imprint objects, and getView inflates a row or reuses a recycled one,
 * then binds text, icons, rating stars and a background from the item. Optional parts of a row are
 * hidden by setting their layout width or height to 0 and shown with WRAP_CONTENT or a fixed dp
 * size. The phone button gets a click handler that cleans the number, sends tracking events and
 * starts a dial intent. Display rules come from static settings on MyGlobalApp, and the activity's
 * analytics flag and tracker are read inside the click handlers.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
 * The activity also receives touches from each row and its phone button, which are tagged with "q"
 * plus the row index, for example "q4" for the fifth row.
 */
@SuppressLint("NewApi")
public class ProfileActivity extends FragmentActivity implements
		View.OnTouchListener, OnMapReadyCallback {

	Imprint myImprint = null;

	/**
	 * The phone click handler calls mTracker only when this flag is true, so the tracker must be
	 * set before the flag is turned on.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;

	/*
	 * Builds and binds the rows of the recommended imprint list.
	 */
	class ImprintRecommendedListAdapter extends BaseAdapter {
		/**
		 * The constructor stores the list it is given without copying it, so getCount and getView
		 * read whatever that same list holds when they run.
		 */
		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;

		/**
		 * Every optional view is given an explicit size in both branches below, because a recycled
		 * row still carries the previous item's layout params and would otherwise show stale icons
		 * or text.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			final IP_Classes.ViewRecommListHolder holder;

			// With no view to recycle, a row is inflated and its child views are looked up once
			// into a holder, so scrolling does not repeat the findViewById calls.
			if (v == null) {
				v = mInflater.inflate(R.layout.imprint_list_row, null);
				holder = new IP_Classes.ViewRecommListHolder();
				holder.rateView = (ImageView) v.findViewById(R.id.imprint_rate);
				holder.titleView = (TextView) v.findViewById(R.id.imprint_title);
				holder.verifiedView = (ImageView) v.findViewById(R.id.imprint_verified_image);

				holder.imprintExtralineView = (TextView) v.findViewById(R.id.imprint_extraline_directory);
				holder.imprintStreetView = (TextView) v.findViewById(R.id.imprint_street);
				holder.imprintCityView = (TextView) v.findViewById(R.id.imprint_city);
				holder.imprintPhoneButton = (Button) v.findViewById(R.id.imprint_phone);
				holder.imprintMoreView = (TextView) v.findViewById(R.id.imprint_more);
				holder.imprintDistanceView = (TextView) v.findViewById(R.id.imprint_distance);

				holder.globeView = (ImageView) v.findViewById(R.id.imprint_globe);
				holder.adView = (ImageView) v.findViewById(R.id.imprint_ad);
				holder.couponView = (ImageView) v.findViewById(R.id.imprint_coupon);
				holder.menuView = (ImageView) v.findViewById(R.id.imprint_menu);
				holder.videoView = (ImageView) v.findViewById(R.id.imprint_video);
				holder.emailView = (ImageView) v.findViewById(R.id.imprint_email);
				holder.iconView = (ImageView) v.findViewById(R.id.imprint_image_logo);
				holder.dailySpecialView = (ImageView) v.findViewById(R.id.imprint_daily_special);
				holder.happyHourView = (ImageView) v.findViewById(R.id.imprint_happy_hour);
				holder.drvingDirectionView = (ImageView) v.findViewById(R.id.imprint_driving_imageview);

				holder.facebookView = (ImageView) v.findViewById(R.id.imprint_facebook);
				holder.twitterView = (ImageView) v.findViewById(R.id.imprint_twitter);
				holder.linkedView = (ImageView) v.findViewById(R.id.imprint_linkedin);
				holder.instagramView = (ImageView) v.findViewById(R.id.imprint_instagram);
				holder.decalView = (TextView) v.findViewById(R.id.imprint_decal_view);
				holder.firstLineDescription = (TextView) v.findViewById(R.id.imprint_first_line_description);

				// The holder is stored under its own tag key so that R.id.tag_touch on the same
				// view can hold the "q" row string set further down.
				v.setTag(R.id.tag_recommend, holder);
			} else {
				holder = (IP_Classes.ViewRecommListHolder) v.getTag(R.id.tag_recommend);
			}

			// A position outside the list leaves the row unbound and returns it as it was.
			if (position >= 0 && position < mItems.size()) {
				Imprint cImprint = mItems.get(position);

				// Screen metrics supply the density used to turn dp sizes into pixels, for example
				// 48 dp becomes 144 px at density 3.0, and the screen width used for the title.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				String imprintImageLogo = cImprint.getImageLogo();

				// The logo starts hidden at 0x0 with 6 dp of reserved width, and grows only if the
				// image load below is started without an exception.
				android.view.ViewGroup.LayoutParams logoPa = holder.iconView.getLayoutParams();
				logoPa.width = 0;
				logoPa.height = 0;
				int logo_width = (int) (6 * dm.density);
				if (MyGlobalApp.mShowIconInList && imprintImageLogo != null
						&& imprintImageLogo.length() > 0) {
					try {
						// Logos are cached on disk but not in memory, and RGB_565 stores 2 bytes
						// per pixel instead of 4, which keeps the footprint of a long list down.
						DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder()
								.cacheInMemory(false).cacheOnDisk(true)
								.considerExifParams(true)
								.bitmapConfig(Bitmap.Config.RGB_565).build();
						ImageLoader.getInstance().displayImage(
								imprintImageLogo, holder.iconView,
								defaultoptions);
						holder.iconView
								.setTag(R.id.tag_touch, imprintImageLogo);
						// A shown logo is 48 dp square and reserves 54 dp of row width, which the
						// title width calculation below subtracts.
						logoPa.width = (int) (48 * dm.density);
						logoPa.height = (int) (48 * dm.density);
						logo_width = (int) (54 * dm.density);
					} catch (Exception ex) {
						ex.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}
				}
				holder.iconView.setLayoutParams(logoPa);

				// Levels above 2 are clamped to 3, so only backgrounds named premium_bg1 to
				// premium_bg3 are looked up; the clamped level is also used for the description
				// check near the end.
				int imprintLevel = cImprint.getPremiumLevel();
				if (imprintLevel > 2) {
					imprintLevel = 3;
				}
				// For levels above 0, unless the publisher id is 1015, the background drawable is
				// found by name; getIdentifier returns 0 when no such drawable exists, and a
				// background resource of 0 clears the background.
				if (imprintLevel > 0 && 1015 != MyGlobalApp.PUB_ID) {
					String resourceBackImageID = String.format(
							Locale.getDefault(), "premium_bg%d", imprintLevel);
					int backResourceID = getResources().getIdentifier(
							resourceBackImageID, "drawable", getPackageName());
					v.setBackgroundResource(backResourceID);

				} else {
					v.setBackgroundResource(0);
					v.setBackgroundColor(Color.WHITE);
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
				// Color.parseColor throws on a malformed string, and because all seven calls share
				// one try block, a bad value stops the remaining colors from being set and leaves
				// the earlier ones applied.
				try {
					holder.titleView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
					holder.imprintStreetView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
					holder.imprintCityView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
					holder.imprintPhoneButton.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));

					holder.imprintDistanceView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
					holder.imprintMoreView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING));
					holder.firstLineDescription.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
				} catch (Exception ex) {
				}
				final String imprintTitle = cImprint.getName();
				holder.titleView.setText(imprintTitle);
				android.view.ViewGroup.LayoutParams titlePa = holder.titleView.getLayoutParams();

				// Title width is the screen width minus the logo width minus 146 dp when stars are
				// shown, else minus 36 dp; at 1080 px and density 3 with no logo and no stars that
				// is 1080 - 18 - 108 = 954 px.
				if (MyGlobalApp.mShowRateReviews && !cImprint.isHideReview() && cImprint.getAverageRating() > 0) {
					titlePa.width = (int) (dm.widthPixels - logo_width - 146 * dm.density);
				} else {
					titlePa.width = (int) (dm.widthPixels - logo_width - 36 * dm.density);
				}
				holder.titleView.setLayoutParams(titlePa);

				holder.verifiedView.setVisibility(View.GONE);

				// The extra line is shown only when the first extra line of the first element
				// contains the given phrase, compared in lower case, so different capitalisation
				// still matches.
				holder.imprintExtralineView.setVisibility(View.GONE);
				if (cImprint.getElementList() != null
						&& cImprint.getElementList().size() > 0) {
				    ImprintElement localElement = cImprint.getElementList().get(0);
					if (localElement.getExtraLineList() != null
							&& localElement.getExtraLineList().size() > 0) {
						String firstExtraLine = localElement
								.getExtraLineList().get(0);
						if (firstExtraLine != null
								&& firstExtraLine.toLowerCase().contains(
										"supporter of this directory")) {
							holder.imprintExtralineView.setVisibility(View.VISIBLE);
							holder.imprintExtralineView.setText(firstExtraLine);
						}
					}
				}

				// An empty street collapses the view to 0x0; otherwise it is given a fixed width
				// of 258 dp when the item has a logo URL and 210 dp when it does not.
				final String streetAddress = cImprint.getStreet();
				android.view.ViewGroup.LayoutParams streetPa = holder.imprintStreetView.getLayoutParams();
				if (streetAddress != null && streetAddress.length() > 0) {
					holder.imprintStreetView.setText(streetAddress);
					if (imprintImageLogo != null
							&& imprintImageLogo.length() > 0) {
						streetPa.width = (int) (258 * dm.density);
					} else {
						streetPa.width = (int) (210 * dm.density);
					}
					streetPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					streetPa.height = 0;
					streetPa.width = 0;
				}
				holder.imprintStreetView.setLayoutParams(streetPa);

				String cityAddress = cImprint.getCityStateZip();
				android.view.ViewGroup.LayoutParams cityPa = holder.imprintCityView.getLayoutParams();
				// The city text is only replaced when present; when absent the old text stays but
				// the height of 0 hides it.
				if (cityAddress != null && cityAddress.length() > 0) {
					holder.imprintCityView.setText(cityAddress);
					cityPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					cityPa.height = 0;
				}
				holder.imprintCityView.setLayoutParams(cityPa);

				final String phoneNumber = cImprint.getPhone();
				final int secID = cImprint.getSectionID();
				final int impID = cImprint.getImprintID();
				// The phone button gets the same "q" row tag and the same touch listener as the
				// whole row.
				holder.imprintPhoneButton.setOnTouchListener(ProfileActivity.this);
				holder.imprintPhoneButton.setTag(R.id.tag_touch, "q"
						+ position);
				android.view.ViewGroup.LayoutParams phonePa = holder.imprintPhoneButton.getLayoutParams();
				if (phoneNumber != null && phoneNumber.length() > 0) {
					holder.imprintPhoneButton.setText(phoneNumber);
					// Numbers starting with "Fax:" are shown in black normal type with no click
					// handler, and clearing the listener matters because a recycled button may
					// still hold a dial handler from another row.
					if (phoneNumber.startsWith("Fax:")) {
						holder.imprintPhoneButton.setOnClickListener(null);
						holder.imprintPhoneButton.setTextColor(Color.BLACK);
						holder.imprintPhoneButton.setTypeface(null, Typeface.NORMAL);
					} else {
						holder.imprintPhoneButton.setTextColor(Color.BLUE);
						holder.imprintPhoneButton.setTypeface(null, Typeface.BOLD);
						// The listener captures the number, title, section id and imprint id of
						// this item as final locals, so a later tap dials the item bound at that
						// time.
						holder.imprintPhoneButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {
									if (mEnableGoogleAnalytics) {
										mTracker.send(new HitBuilders.EventBuilder()
												.setCategory("Phone Call").setAction("Click").setLabel(phoneNumber).build());
									}
									// Only publisher 1015 with app id 16 asks whether to dial a
									// local or an international number; every other combination
									// dials at once through the else branch.
									if (1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16) {
										// No dialog is built while the activity is finishing,
										// because showing a dialog for an activity that is going
										// away fails.
										if (!isFinishing()) {
											final AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this).create();
											alertDialog.setTitle("Do you want to call ?");
											alertDialog.setMessage(phoneNumber);
											View view = getLayoutInflater().inflate(R.layout.phone_option, null);
											final Button buttonLocal = (Button) view.findViewById(R.id.phone_call_local);
											buttonLocal.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													try {
														// The word "Mobile" is removed and then every
														// non-alphanumeric character, so "Mobile (212)
														// 555-0100" becomes "2125550100".
														String encodedPhoneNumber = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
														// A ten-character number that starts with the
														// configured country code has that code removed for
														// a local call, so with a code of "12", "1255501000"
														// becomes "55501000".
														if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
																&& encodedPhoneNumber.length() == 10
																&& encodedPhoneNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
															encodedPhoneNumber = encodedPhoneNumber.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
														}

														if (MyGlobalApp.mLorbelixTrackDomain != null
																&& MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
															LorbelixTracker tracker = Lorbelix.getInstance(ProfileActivity.this).getTracker(MyGlobalApp.mLorbelixTrackDomain);

															LorbelixEvent event = new LorbelixEvent("phonecall");
															event.setEventProperty("view", "ProfileActivity");
															event.setEventProperty("title", imprintTitle);
															event.setEventProperty("domain", "listings.example");
															event.setEventProperty("version", "android");
															event.setEventProperty("number", encodedPhoneNumber);
															tracker.trackEvent(event);
														}

														// The tel: intent is started with request code 3456,
														// the dial is logged with the raw number as shown
														// rather than the cleaned one, and the dialog is
														// closed last, so an exception in an earlier step
														// leaves it open.
														startActivityForResult(Intent.parseUri("tel:" + encodedPhoneNumber, 0), 3456);
														LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, secID, 7, "8", Integer.toString(impID), phoneNumber);
														alertDialog.dismiss();
													} catch (Exception ex) {
													}
												}
											});
											// The international choice keeps the whole cleaned
											// number and puts the configured international prefix
											// in front of it, with no country code removal.
											final Button buttonInternational = (Button) view.findViewById(R.id.phone_call_international);
											buttonInternational.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													try {
														String encodedPhoneNumber = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");

														if (MyGlobalApp.mLorbelixTrackDomain != null
																&& MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
															LorbelixTracker tracker = Lorbelix.getInstance(ProfileActivity.this).getTracker(MyGlobalApp.mLorbelixTrackDomain);

															LorbelixEvent event = new LorbelixEvent("phonecall");
															event.setEventProperty("view", "ProfileActivity");
															event.setEventProperty("title", imprintTitle);
															event.setEventProperty("domain", "listings.example");
															event.setEventProperty("version", "android");
															event.setEventProperty("number", encodedPhoneNumber);
															tracker.trackEvent(event);
														}

														// With a prefix of "00" and number "2125550100" this
														// gives "tel:002125550100"; a null prefix would be
														// written as the text "null".
														String callURL = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, encodedPhoneNumber);
														startActivityForResult(Intent.parseUri(callURL, 0), 3456);
														LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, secID, 7, "8",
																Integer.toString(impID), phoneNumber);
														alertDialog.dismiss();
													} catch (Exception ex) {
													}
												}
											});
											Button buttonCancel = (Button) view.findViewById(R.id.phone_call_cancel);
											buttonCancel.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													try {
														alertDialog.dismiss();
													} catch (Exception ex) {
													}
												}
											});
											alertDialog.setView(view);
											alertDialog.show();
										}
									} else {
										// The same cleaning as in the dialog buttons is applied
										// before the leading-1 and international rules below.
										String encodedPhoneNumber = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");

										// ten-digit numbers get the leading 1 unless the app dials them as they are
										if ((1015 != MyGlobalApp.PUB_ID || (MyGlobalApp.APP_ID != 5 && MyGlobalApp.APP_ID != 2 && MyGlobalApp.APP_ID != 18))
												&& encodedPhoneNumber.length() == 10) {
											// For example "2125550100" becomes "12125550100",
											// which at 11 characters also meets the length check
											// for the international prefix below.
											encodedPhoneNumber = String.format("1%s", encodedPhoneNumber);
										}

										if (MyGlobalApp.mLorbelixTrackDomain != null
												&& MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
											LorbelixTracker tracker = Lorbelix.getInstance(ProfileActivity.this).getTracker(MyGlobalApp.mLorbelixTrackDomain);

											LorbelixEvent event = new LorbelixEvent("phonecall");
											event.setEventProperty("view", "ProfileActivity");
											event.setEventProperty("title", imprintTitle);
											event.setEventProperty("domain", "listings.example");
											event.setEventProperty("version", "android");
											event.setEventProperty("number", encodedPhoneNumber);
											tracker.trackEvent(event);
										}

										String telphoneURL;
										// The international prefix is added only when the setting
										// is on and the cleaned number has at least 10 characters;
										// shorter numbers are dialed as they are.
										if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && encodedPhoneNumber.length() >= 10) {
											telphoneURL = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, encodedPhoneNumber);
										} else {
											telphoneURL = String.format("tel:%s", encodedPhoneNumber);
										}

										// Any exception from parsing, tracking or dialing is
										// caught by the outer handler and dropped, so the steps
										// after it do not run and nothing is shown to the user.
										startActivityForResult(Intent.parseUri(telphoneURL, 0), 3456);
										LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, secID, 7, "8", Integer.toString(impID), phoneNumber);
									}
								} catch (Exception ex) {
								}
							}
						});
					}
					// A row with no phone number collapses the button to height 0, though it keeps
					// its touch listener and tag.
					phonePa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					phonePa.height = 0;
				}
				holder.imprintPhoneButton.setLayoutParams(phonePa);

				android.view.ViewGroup.LayoutParams morePa = holder.imprintMoreView.getLayoutParams();
				// An element counts as an address when it has a street, a city line or a geo
				// location index above -1.
				int addressNumber = 0;
				for (int em = 0; cImprint.getElementList() != null && em < cImprint.getElementList().size(); em++) {
                    ImprintElement localElement = cImprint.getElementList().get(em);
					if ((localElement.getStreet() != null && localElement.getStreet().length() > 0)
							|| (localElement.getCityStateZip() != null && localElement.getCityStateZip().length() > 0)
							|| localElement.getGeoLocationIndex() > -1) {
						addressNumber += 1;
					}
				}
				// With more than one address the label shows the total element count, not the
				// address count; for example 3 elements of which 2 have addresses show 3.
				String moreTitleMessage = "[+] More";
				if (addressNumber > 1) {
					moreTitleMessage = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MutipleLocations), cImprint.getElementList().size());
				} else if (cImprint.getElementList() != null && cImprint.getElementList().size() > 1) {
					moreTitleMessage = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MoreDetails), cImprint.getElementList().size());
				}
				holder.imprintMoreView.setText(moreTitleMessage);
				// The label is visible only when there are at least two elements, which also
				// covers every case where more than one address was counted.
				if (cImprint.getElementList() != null && cImprint.getElementList().size() > 1) {
					morePa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					morePa.height = 0;
				}
				holder.imprintMoreView.setLayoutParams(morePa);

				double imprint_distance = mItems.get(position).getDistance();
				String distanceDisplay = "";
				// Distances are capped at 5000 mi, and 8046.72 equals 5000 × 1.609344, so the km
				// cap marks the same distance in the other unit.
				if (!MyGlobalApp.mShowDistanceMile) {
					distanceDisplay = "8046+ km";
					if (imprint_distance >= 0 && imprint_distance < 8046.72) {
						// Adding 0.005 before formatting to one decimal moves values just below a
						// rounding edge upward, for example 3.447 becomes 3.452 and prints as 3.5
						// instead of 3.4; the default locale may print a comma as the decimal
						// mark.
						distanceDisplay = String.format(Locale.getDefault(), "%.1f km", imprint_distance + 0.005);
					}
				} else {
					distanceDisplay = "5000+ mi";
					if (imprint_distance >= 0 && imprint_distance < 5000) {
						distanceDisplay = String.format(Locale.getDefault(), "%.1f mi", imprint_distance + 0.005);
					}
				}
				// A negative distance clears the text instead of showing the capped label.
				if (imprint_distance < 0) {
					holder.imprintDistanceView.setText("");
				} else {
					holder.imprintDistanceView.setText(distanceDisplay);
					holder.imprintDistanceView.setTextAppearance(ProfileActivity.this, R.style.Text12Appearance);
				}

				// A rating of 0 or below hides the stars at 0x0, and the star0 image is still set
				// on the hidden view.
				android.view.ViewGroup.LayoutParams reviewPa = holder.rateView.getLayoutParams();
				double avarageValue = cImprint.getAverageRating();
				int avarageStartID = R.drawable.star0;
				if (avarageValue <= 0) {
					reviewPa.height = 0;
					reviewPa.width = 0;
				} else {
					reviewPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					reviewPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					// Ratings within 0.1 of a whole number use the whole-star image and the ranges
					// between use the half-star image, so 3.0 gives star3, 3.5 gives star3_5, 0.5
					// gives star0_5 and 4.95 gives star5.
					if (avarageValue < 0.9) {
						avarageStartID = R.drawable.star0_5;
					} else if (avarageValue >= 0.9 && avarageValue < 1.1) {
						avarageStartID = R.drawable.star1;
					} else if (avarageValue >= 1.1 && avarageValue < 1.9) {
						avarageStartID = R.drawable.star1_5;
					} else if (avarageValue >= 1.9 && avarageValue < 2.1) {
						avarageStartID = R.drawable.star2;
					} else if (avarageValue >= 2.1 && avarageValue < 2.9) {
						avarageStartID = R.drawable.star2_5;
					} else if (avarageValue >= 2.9 && avarageValue < 3.1) {
						avarageStartID = R.drawable.star3;
					} else if (avarageValue >= 3.1 && avarageValue < 3.9) {
						avarageStartID = R.drawable.star3_5;
					} else if (avarageValue >= 3.9 && avarageValue < 4.1) {
						avarageStartID = R.drawable.star4;
					} else if (avarageValue >= 4.1 && avarageValue < 4.9) {
						avarageStartID = R.drawable.star4_5;
					} else if (avarageValue >= 4.9) {
						avarageStartID = R.drawable.star5;
					}
				}

				try {
					holder.rateView.setImageResource(avarageStartID);
				} catch (Exception ex) {
					ex.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}
				holder.rateView.setLayoutParams(reviewPa);

				android.view.ViewGroup.LayoutParams globePa = holder.globeView.getLayoutParams();
				android.view.ViewGroup.LayoutParams adPa = holder.adView.getLayoutParams();
				android.view.ViewGroup.LayoutParams couponPa = holder.couponView.getLayoutParams();
				android.view.ViewGroup.LayoutParams menuPa = holder.menuView.getLayoutParams();
				android.view.ViewGroup.LayoutParams videoPa = holder.videoView.getLayoutParams();
				android.view.ViewGroup.LayoutParams emailPa = holder.emailView.getLayoutParams();
				android.view.ViewGroup.LayoutParams dailySpecialPa = holder.dailySpecialView.getLayoutParams();
				android.view.ViewGroup.LayoutParams happyHourPa = holder.happyHourView.getLayoutParams();
				android.view.ViewGroup.LayoutParams drivingDirectionPa = holder.drvingDirectionView.getLayoutParams();

				// Website, coupon, menu, video, ad and email icons each follow one rule:
				// WRAP_CONTENT when the item has that feature, otherwise 0x0.
				if (cImprint.isWebsite()) {
					globePa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					globePa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					globePa.height = 0;
					globePa.width = 0;
				}

				if (cImprint.hasCoupon()) {
					couponPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					couponPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					couponPa.height = 0;
					couponPa.width = 0;
				}

				ArrayList<String> imprintMenuList = cImprint.getMenuList();
				if (imprintMenuList != null && imprintMenuList.size() > 0) {
					menuPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					menuPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					menuPa.height = 0;
					menuPa.width = 0;
				}

				String imprintVideo = cImprint.getVideoUrl();
				if (imprintVideo != null && imprintVideo.length() > 0) {
					videoPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					videoPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					videoPa.height = 0;
					videoPa.width = 0;
				}

				// The ad icon picks its image from one of two drawables, depending on whether the
				// start search location equals a fixed name, compared ignoring case.
				ArrayList<String> adImageList = cImprint.getADImageList();

				if (adImageList != null && adImageList.size() != 0) {
					if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie")) {
						holder.adView.setImageResource(R.drawable.listing_menu);
					} else {
						holder.adView.setImageResource(R.drawable.listing_ad);
					}

					adPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					adPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					adPa.height = 0;
					adPa.width = 0;
				}

				String emailAddress = cImprint.getEmailAddress();
				if (emailAddress != null && emailAddress.length() != 0) {
					emailPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					emailPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					emailPa.height = 0;
					emailPa.width = 0;
				}

				// The driving icon starts hidden and is shown only when the setting is on and the
				// item has a street, a city line or a geo location index above -1, the same test
				// used for counting addresses.
				drivingDirectionPa.width = 0;
				drivingDirectionPa.height = 0;
				if (MyGlobalApp.mShowDrivingCarInListView
						&& ((cImprint.getStreet() != null && cImprint.getStreet().length() > 0)
						|| (cImprint.getCityStateZip() != null && cImprint.getCityStateZip().length() > 0)
						|| cImprint.getGeoLocationIndex() > -1)) {
					drivingDirectionPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					drivingDirectionPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				}

				holder.globeView.setLayoutParams(globePa);
				holder.couponView.setLayoutParams(couponPa);
				holder.menuView.setLayoutParams(menuPa);
				holder.videoView.setLayoutParams(videoPa);
				holder.adView.setLayoutParams(adPa);
				holder.emailView.setLayoutParams(emailPa);
				holder.drvingDirectionView.setLayoutParams(drivingDirectionPa);

				// Daily special, happy hour and the four social icons are reset to 0x0 first and
				// then turned on only by matching profile entries, which also clears icons left
				// over from a recycled row.
				dailySpecialPa.width = 0;
				dailySpecialPa.height = 0;
				happyHourPa.width = 0;
				happyHourPa.height = 0;

				android.view.ViewGroup.LayoutParams facebookPa = holder.facebookView.getLayoutParams();
				android.view.ViewGroup.LayoutParams twitterPa = holder.twitterView.getLayoutParams();
				android.view.ViewGroup.LayoutParams linkedinPa = holder.linkedView.getLayoutParams();
				android.view.ViewGroup.LayoutParams instagramPa = holder.instagramView.getLayoutParams();
				facebookPa.height = 0;
				facebookPa.width = 0;
				twitterPa.height = 0;
				twitterPa.width = 0;
				linkedinPa.height = 0;
				linkedinPa.width = 0;
				instagramPa.height = 0;
				instagramPa.width = 0;

				// Each profile entry is read as "key: value"; entries with no colon are skipped
				// and the key is trimmed.
				ArrayList<String> myProfileList = cImprint.getProfileList();
				if (myProfileList != null && myProfileList.size() > 0) {
					for (int n = 0; n < myProfileList.size(); n++) {
						String localString = myProfileList.get(n);
						// The split happens at the first colon, so a value such as a URL that
						// holds more colons keeps them.
						int colonIndex = localString.indexOf(":");
						if (colonIndex >= 0) {
							String profileElementKey = localString.substring(0, colonIndex).trim();
							String profileElementValue = localString.substring(colonIndex + 1).trim();
							if (profileElementValue.endsWith(";")) {
								profileElementValue = profileElementValue.substring(0, profileElementValue.length() - 1).trim();
							}
							// One trailing semicolon is dropped and the rest become " | ", so
							// "4-6pm; Fri;" becomes "4-6pm |  Fri".
							profileElementValue = profileElementValue.replaceAll(";", " | ");
							if (profileElementValue != null && profileElementValue.length() > 0) {
								if (profileElementKey.equalsIgnoreCase("daily specials")) {
									dailySpecialPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
									dailySpecialPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
								} else if (profileElementKey.equalsIgnoreCase("happy hour")) {
									happyHourPa.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
									happyHourPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
								} else if (profileElementKey.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {
									// Social links are split on "|" or newlines, and each piece
									// has "&nbsp;" turned into a space and is trimmed before its
									// host name is checked.
									String[] socialMediaLinks = profileElementValue.split("[|\n]");
									int itemPointSize = 20;
									for (int w = 0; w < socialMediaLinks.length; w++) {
										// Each link turns on the first icon whose name it
										// contains, checked in the order facebook, twitter,
										// linkedin, instagram, at 20 dp square.
										String networkLinkURL = socialMediaLinks[w].replaceAll("&nbsp;", " ").trim();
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

				// The social, daily special and happy hour sizes are applied only once all profile
				// entries have been read, so a later entry can still turn an icon on.
				holder.facebookView.setLayoutParams(facebookPa);
				holder.twitterView.setLayoutParams(twitterPa);
				holder.linkedView.setLayoutParams(linkedinPa);
				holder.instagramView.setLayoutParams(instagramPa);
				holder.dailySpecialView.setLayoutParams(dailySpecialPa);
				holder.happyHourView.setLayoutParams(happyHourPa);

				//decal view
				android.view.ViewGroup.LayoutParams decalPa = holder.decalView.getLayoutParams();
				String decalsUrl = cImprint.getMMPDecals();
				if (decalsUrl != null && decalsUrl.length() > 0) {
					decalPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					decalPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					decalPa.height = 0;
					decalPa.width = 0;
				}
				holder.decalView.setLayoutParams(decalPa);

				String imprintDescription = cImprint.getDescription();
				android.view.ViewGroup.LayoutParams descPa = holder.firstLineDescription.getLayoutParams();
				// The first line of the description is shown only for premium rows with the
				// clamped level above 0, when the setting is on and the text is not empty.
				if (MyGlobalApp.mIncludeFirstLineDescriptionInList && imprintLevel > 0 && imprintDescription != null && imprintDescription.length() > 0) {
					holder.firstLineDescription.setText(imprintDescription);
					descPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					descPa.height = 0;
				}
				holder.firstLineDescription.setLayoutParams(descPa);

				// The row carries the same touch listener and "q" plus position tag as its phone
				// button, so both report the same row index to the activity.
				v.setOnTouchListener(ProfileActivity.this);
				v.setTag(R.id.tag_touch, "q" + position);
				final int finalposition = position;
				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					    Imprint imprint = mItems.get(finalposition);
					}
				});
				// Padding is set to zero on every bind, overriding any padding that a background
				// drawable set above may bring.
				v.setPadding(0, 0, 0, 0);
			}

			return v;
		}

		/**
		 * The inflater comes from the context passed in, and the list is stored as given.
		 */
		public ImprintRecommendedListAdapter(Context context, ArrayList<Imprint> items) {
			mInflater = LayoutInflater.from(context);
			mItems = items;
		}

		/**
		 * The count is the current size of the stored list, so getView is asked for positions from
		 * 0 up to that size minus one.
		 */
		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		/**
		 * The row id is simply the position, so ids are not stable when items are inserted or
		 * removed.
		 */
		public long getItemId(int position) {
			return position;
		}

	}
}
