/*
 * Shows one business profile held in myImprint and builds a list row for each of its elements
 * through ImprintElementListAdapter. Each row is filled in getView with extra lines, phone numbers
 * that dial or report a wrong number, an address that opens driving directions, and contact,
 * navigation, driving and share buttons. Click handlers read the shared fields myImprint,
 * mAccessoryList, mTracker, mAppDataHandler, mProgressbar and the two color arrays, so those must
 * be set before rows are drawn or tapped. Some handlers store the chosen element or accessory in
 * fields before asking for a permission or starting a background download, and that work ends by
 * posting mSendingEmailUpdateTask to mAppDataHandler.
 */
package com.calletec.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity that hosts the profile rows and acts as their touch listener. Each touchable row child
 * is tagged with "p" plus its row position under R.id.tag_touch so the shared listener can tell
 * rows apart. Many branches depend on MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID and the package name,
 * so one class serves several builds with different row features.
 */
@SuppressLint("NewApi")
public class ProfileActivity extends FragmentActivity implements View.OnTouchListener,
		OnMapReadyCallback {

	/**
	 * Gates every Google Analytics hit in this class. While it is false, mTracker is never used,
	 * so a null tracker is harmless.
	 */
	private boolean mEnableGoogleAnalytics = false;
	/**
	 * Analytics tracker that receives the phone-call and report-listing events. It must be
	 * non-null whenever mEnableGoogleAnalytics is true.
	 */
	private Tracker mTracker = null;

	/**
	 * Profile shown by this activity. Rows read its profile level, section and imprint IDs for
	 * LogEvent, its website, email and Facebook URL, and its advertisement image list.
	 */
	Imprint myImprint = null;
	/**
	 * Element list that the navigation check indexes by row position. It is separate from the
	 * adapter's own mItems, so both lists must match in length and order.
	 */
	ImprintElementList currentImprintElementList = null;
	/**
	 * Accessories searched by title when the share button is tapped, to find the advertisement
	 * entry.
	 */
	private ArrayList<ImprintAccessory> mAccessoryList;
	/**
	 * Advertisement accessory picked by the last share tap. The download thread fills in its
	 * bitmap and physical path.
	 */
	private ImprintAccessory mImprintAccessory = null;
	/**
	 * Element whose share button was tapped last, kept for work that runs after this click
	 * returns.
	 */
	private ImprintElement mImprintElement = null;
	/**
	 * Element whose add-contact button was tapped last, kept because the WRITE_CONTACTS request
	 * answers after the click has returned.
	 */
	ImprintElement mTempImprintElement;

	/**
	 * Handler that receives mSendingEmailUpdateTask from the share flow, both from the click
	 * itself and from the download thread.
	 */
	private Handler mAppDataHandler;
	/**
	 * Spinner made visible before the advertisement image download starts.
	 */
	ProgressBar mProgressbar;

	/**
	 * Phone number colors indexed by the clamped profile level, which runs from 0 to 4. They are
	 * used only for the build with one particular package name, and only at levels 1 and 2.
	 */
	int[] phone_text_colors;
	/**
	 * Address, website, email and Facebook text colors, indexed by the clamped level 0 to 4 for
	 * the same build. The array needs five entries for every level to be usable.
	 */
	int[] address_text_colors;

	/**
	 * Adapter that turns each ImprintElement into a row. Rows are recycled, so getView resets
	 * every piece of the row it touches: containers are emptied, and sizes and visibility are set
	 * in both branches.
	 */
	class ImprintElementListAdapter extends BaseAdapter {
		private final ImprintElementList mItems;
		private final LayoutInflater mInflater;

		/**
		 * Keeps the element list as given, without copying it, and gets the system layout inflater
		 * used for rows and phone lines.
		 */
		public ImprintElementListAdapter(ImprintElementList entries) {
			mItems = entries;
			mInflater = (LayoutInflater) getSystemService("layout_inflater");
		}

		/**
		 * A null list counts as an empty list, so the list view shows no rows instead of failing.
		 */
		public int getCount() {
			return (mItems == null) ? 0 : mItems.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds or refills one row for the element at position. It works in stages: extra lines,
		 * phone lines, map marker, address, then, depending on the build, the website, email and
		 * Facebook block and the action buttons. Every listener it attaches captures
		 * cImprintElement, so a tap acts on the element shown in that row at bind time.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = mInflater.inflate(R.layout.imprint_element_row, null);
			}

			// The level picks colors from the arrays, so it is clamped to 0..4 first. For example,
			// a level of 7 becomes 4 and a level of -1 becomes 0.
			int imprintLevel = myImprint.getProfileLevel();

			if (imprintLevel < 0)
				imprintLevel = 0;

			if (imprintLevel > 4)
				imprintLevel = 4;

			int currentImprintElementIndex = position;

			// The element is read at the row position. Getting an ImprintElement back depends on
			// what ImprintElementList.get returns.
			final ImprintElement cImprintElement = (ImprintElement) mItems
					.get(currentImprintElementIndex);


			LinearLayout extralinelayout = (LinearLayout) v
					.findViewById(R.id.imprint_element_extraline_layout);
			RelativeLayout.LayoutParams extralineLayoutPa = (RelativeLayout.LayoutParams) extralinelayout
					.getLayoutParams();

			ArrayList<String> elementExtalineList = cImprintElement
					.getExtraLineList();

			// Clears the text views left from the previous row this view showed. Without this, a
			// recycled row would pile up the old element's extra lines on top of the new ones.
			extralinelayout.removeAllViews();

			if (elementExtalineList != null
					&& elementExtalineList.size() > 0) {
				// One TextView is made per extra line, in list order.
				for (int m = 0; m < elementExtalineList.size(); m++) {
					TextView textView = new TextView(ProfileActivity.this);

					String extralineString = elementExtalineList.get(m);
					textView.setText(extralineString);

					// The match ignores case, so "Proud Supporter of This Directory" also gets the
					// red bold style.
					if (extralineString.toLowerCase().contains(
							"supporter of this directory")) {
						textView.setTextAppearance(ProfileActivity.this, R.style.ListRedBoldText14Appearance);
					} else {
						textView.setTextAppearance(ProfileActivity.this, R.style.ListText14Appearance);
						// These publisher IDs and package names get bold text everywhere on the
						// row. The same test appears again for the street and city views.
						if (1020 == MyGlobalApp.PUB_ID || getPackageName().equalsIgnoreCase("com.essentialgay.www")) {
							textView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
						}
					}
					extralinelayout.addView(textView);
				}

				// With lines present the layout wraps them. Otherwise its height is set to 0,
				// which hides it while keeping it in the layout.
				extralineLayoutPa.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			} else {
				extralineLayoutPa.height = 0;
			}

			extralinelayout.setLayoutParams(extralineLayoutPa);

			LinearLayout phoneContainer = (LinearLayout) v
					.findViewById(R.id.imprint_element_phone_container);
			LinearLayout.LayoutParams phoneLayoutPa = (LinearLayout.LayoutParams) phoneContainer
					.getLayoutParams();

			// Phone lines are rebuilt from scratch for the same recycling reason as the extra
			// lines.
			phoneContainer.removeAllViews();
			final ArrayList<String> phoneNumberList = cImprintElement.getPhoneList();
			if (phoneNumberList != null && phoneNumberList.size() > 0) {
				for (int m = 0; m < phoneNumberList.size(); m++) {
					// Each number gets a freshly inflated row, so a listener from an earlier bind
					// can never stay on it.
					final View phone_view = mInflater.inflate(
							R.layout.phone_element_row, null);

					TextView phoneTagView = (TextView) phone_view.findViewById(R.id.phone_tag_textview);
					phoneTagView.setTypeface((MyGlobalApp.mOpenSanstf));
					// The tag list is read at the same index as the number list, so it must have
					// at least as many entries as there are numbers.
					String phone_tag = (String) cImprintElement.getPhoneTagList().get(
							m);
					phoneTagView.setText(phone_tag);

					TextView textView = (TextView) phone_view
							.findViewById(R.id.phone_number_textview);

					textView.setTypeface((MyGlobalApp.mOpenSansBoldtf));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					textView.setGravity(Gravity.RIGHT);

					final String fPhoneNumber = phoneNumberList.get(m);
					textView.setText(fPhoneNumber);

					// Fax numbers show in dark grey and get no click listener, so they cannot be
					// dialed. The comparison ignores case.
					if (phone_tag != null && phone_tag.equalsIgnoreCase("Fax")) {
						textView.setTextColor(Color.parseColor("#333333"));
					} else {
						// Only one build colors by level, and only for levels 1 and 2. Every other
						// number is blue and can be tapped to call.
						if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
							if (myImprint.getProfileLevel() == 1 || myImprint
									.getProfileLevel() == 2)
								textView.setTextColor(phone_text_colors[imprintLevel]);
							else
								textView.setTextColor(Color.BLUE);
						} else {
							textView.setTextColor(Color.BLUE);
						}
						// Tap-to-call handler. Any exception in it is caught, so a failed dial
						// leaves the screen unchanged.
						textView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {

									// The analytics label is the number exactly as displayed,
									// before any digits are stripped.
									if (mEnableGoogleAnalytics)
										mTracker.send(new HitBuilders.EventBuilder()
												.setCategory("Phone Call")
												.setAction("Click")
												.setLabel(fPhoneNumber)
												.build());
									// For this publisher and app pair, the user chooses between a
									// local call and an international call in a custom dialog.
									// Every other build dials at once.
									if (MyGlobalApp.PUB_ID == 1015 && MyGlobalApp.APP_ID == 16) {
										// The dialog is not shown when the activity is finishing,
										// because its window would no longer be valid.
										if (!isFinishing()) {
											final AlertDialog alertDialog = new AlertDialog.Builder(
													ProfileActivity.this).create();
											alertDialog.setTitle("Do you want to call ?");
											alertDialog.setMessage(fPhoneNumber);

											View view = getLayoutInflater().inflate(
													R.layout.phone_option, null);
											Button buttonLocal = (Button) view
													.findViewById(R.id.phone_call_local);
											buttonLocal
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															try {

																// Keeps only letters and digits. For example, "(555)
																// 123-4567" becomes "5551234567".
																String encodedPhoneNumber = fPhoneNumber
																		.replaceAll("[^a-zA-Z0-9]",
																				"");
																// Drops the configured country code only from
																// 10-character numbers that start with it. For
																// example, with code "1", the number "1800555012"
																// becomes "800555012".
																if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null
																		&& MyGlobalApp.SETTING_CALL_COUNTRY_CODE
																		.length() > 0
																		&& encodedPhoneNumber
																		.length() == 10
																		&& encodedPhoneNumber
																		.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE))
																	encodedPhoneNumber = encodedPhoneNumber
																			.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE
																					.length());

																// The event tracker is used only when a tracking
																// domain is configured.
																if (MyGlobalApp.mLorbelixTrackDomain != null
																		&& MyGlobalApp.mLorbelixTrackDomain
																		.length() > 0) {
																	LorbelixTracker tracker = Lorbelix
																			.getInstance(
																					ProfileActivity.this)
																			.getTracker(
																					MyGlobalApp.mLorbelixTrackDomain);
																	LorbelixEvent event = new LorbelixEvent(
																			"phonecall");
																	event.setEventProperty(
																			"view",
																			"ProfileActivity");
																	event.setEventProperty(
																			"title",
																			cImprintElement
																					.getName());
																	event.setEventProperty(
																			"domain",
																			"sampledirectory.example");
																	event.setEventProperty(
																			"version",
																			"android");
																	event.setEventProperty(
																			"number",
																			encodedPhoneNumber);
																	tracker.trackEvent(event);
																}
																// Opens an ACTION_VIEW intent on the tel: URI, which
																// hands the number to the dialer. Request code 3456
																// marks the result as coming from a phone call.
																startActivityForResult(
																		Intent.parseUri("tel:"
																				+ encodedPhoneNumber,
																				0), 3456);
																// Records the call with the section ID, the imprint
																// ID and the number as displayed.
																LogEvent.log(
																		MyGlobalApp.SearchServerURL,
																		MyGlobalApp.DomainDeviceID,
																		myImprint.getSectionID(),
																		7,
																		"8",
																		Integer.toString(myImprint
																				.getImprintID()),
																		fPhoneNumber);
																// Dismissed only after the dial and log steps have
																// run. If either throws, the catch below skips the
																// dismiss.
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
																// The international path skips the country code step
																// and keeps every stripped digit.
																String encodedPhoneNumber = fPhoneNumber
																		.replaceAll("[^a-zA-Z0-9]",
																				"");

																if (MyGlobalApp.mLorbelixTrackDomain != null
																		&& MyGlobalApp.mLorbelixTrackDomain
																		.length() > 0) {
																	LorbelixTracker tracker = Lorbelix
																			.getInstance(
																					ProfileActivity.this)
																			.getTracker(
																					MyGlobalApp.mLorbelixTrackDomain);
																	LorbelixEvent event = new LorbelixEvent(
																			"phonecall");
																	event.setEventProperty(
																			"view",
																			"ProfileActivity");
																	event.setEventProperty(
																			"title",
																			cImprintElement
																					.getName());
																	event.setEventProperty(
																			"domain",
																			"sampledirectory.example");
																	event.setEventProperty(
																			"version",
																			"android");
																	event.setEventProperty(
																			"number",
																			encodedPhoneNumber);
																	tracker.trackEvent(event);
																}

																// The configured international prefix goes in front
																// of the stripped number. For example, prefix P and
																// "5551234567" give "tel:P5551234567".
																String callURL = String
																		.format("tel:%s%s",
																				MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX,
																				encodedPhoneNumber);
																startActivityForResult(
																		Intent.parseUri(callURL, 0),
																		3456);
																LogEvent.log(
																		MyGlobalApp.SearchServerURL,
																		MyGlobalApp.DomainDeviceID,
																		myImprint.getSectionID(),
																		7,
																		"8",
																		Integer.toString(myImprint
																				.getImprintID()),
																		fPhoneNumber);
																alertDialog.dismiss();
															} catch (Exception e) {
															}
														}
													});

											// Cancel only closes the dialog, with no call and no
											// log.
											Button buttonCancel = (Button) view
													.findViewById(R.id.phone_call_cancel);
											buttonCancel
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															try {
																alertDialog.dismiss();
															} catch (Exception e) {
															}
														}
													});
											// The button layout becomes the dialog body under the
											// title and the number message.
											alertDialog.setView(view);
											alertDialog.show();
										}
									} else {
										// Direct dial path used by every build except the dialog
										// one.
										String encodedPhoneNumber = fPhoneNumber
												.replaceAll("[^a-zA-Z0-9]", "");
										// A 10-digit number gets a leading "1", unless the
										// publisher is 1015 and the app ID is 5, 2 or 18. For
										// example, "5551234567" becomes "15551234567".
										if (!(1015 == MyGlobalApp.PUB_ID && (MyGlobalApp.APP_ID == 5 || MyGlobalApp
												.APP_ID == 2 || MyGlobalApp.APP_ID == 18))
												&& encodedPhoneNumber.length() == 10)
											encodedPhoneNumber = String.format("1%s",
													encodedPhoneNumber);

										if (MyGlobalApp.mLorbelixTrackDomain != null
												&& MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
											LorbelixTracker tracker = Lorbelix.getInstance(
													ProfileActivity.this).getTracker(
													MyGlobalApp.mLorbelixTrackDomain);
											LorbelixEvent event = new LorbelixEvent("phonecall");
											event.setEventProperty("view", "ProfileActivity");
											event.setEventProperty("title",
													cImprintElement.getName());
											event.setEventProperty("domain", "sampledirectory.example");
											event.setEventProperty("version", "android");
											event.setEventProperty("number", encodedPhoneNumber);
											tracker.trackEvent(event);
										}
										String telphoneURL;
										// Numbers of 10 or more digits get the international
										// prefix when that setting is on. Shorter ones dial as
										// they are.
										if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL
												&& encodedPhoneNumber.length() >= 10)
											telphoneURL = String.format("tel:%s%s",
													MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX,
													encodedPhoneNumber);
										else
											telphoneURL = String
													.format("tel:%s", encodedPhoneNumber);

										// Uses plain startActivity here, unlike the dialog
										// branches, so no result code is requested.
										startActivity(Intent.parseUri(telphoneURL, 0));
										LogEvent.log(MyGlobalApp.SearchServerURL,
												MyGlobalApp.DomainDeviceID,
												myImprint.getSectionID(), 7, "8",
												Integer.toString(myImprint.getImprintID()),
												fPhoneNumber);
									}
								} catch (Exception e) {

								}
							}
						});
					}
					phoneContainer.addView(phone_view);

					// This publisher adds a "Report incorrect number" link under each phone line.
					if (1028 == MyGlobalApp.PUB_ID) {

						// Subject and body name the number being reported. For example, the
						// subject could read "Report incorrect number: 555-1234".
						final String emailSubject = String.format(
								"Report incorrect number: %s",
								phoneNumberList.get(m));
						final String bodyText = String.format(
								"Business Name: %s \nIncorrect number: %s",
								cImprintElement.getName(), phoneNumberList.get(m));

						TextView nonValidphoneNumberBtn = new TextView(
								ProfileActivity.this);

						nonValidphoneNumberBtn
								.setTypeface((MyGlobalApp.mOpenSanstf));
						nonValidphoneNumberBtn.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, 12);
						nonValidphoneNumberBtn.setGravity(Gravity.RIGHT);
						nonValidphoneNumberBtn
								.setText("Report incorrect number");

						nonValidphoneNumberBtn.setTextColor(Color.BLUE);

						nonValidphoneNumberBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								if (mEnableGoogleAnalytics)
									mTracker.send(new HitBuilders.EventBuilder()
											.setCategory("Button Category")
											.setAction("click")
											.setLabel("Report Incorrect Listing")
											.build());

								// A send intent addressed to the configured contact email. The
								// chooser lets the user pick the app.
								Intent sendIntent = new Intent(
										android.content.Intent.ACTION_SEND);
								sendIntent
										.putExtra(
												android.content.Intent.EXTRA_EMAIL,
												new String[] { MyGlobalApp.SETTING_CONTACT_EMAIL });

								sendIntent.putExtra(
										android.content.Intent.EXTRA_SUBJECT,
										emailSubject);

								sendIntent.setType("text/html");
								sendIntent.putExtra(
										android.content.Intent.EXTRA_TEXT,
										bodyText);
								// The same body is also put under "sms_body", so messaging apps
								// that read that extra get the report text too.
								sendIntent.putExtra("sms_body", bodyText);

								startActivity(Intent.createChooser(
										sendIntent,
										ProfileActivity.this.getApplicationContext()
												.getString(R.string.emailSend)));

								// Logged with a different event code than calls, with the contact
								// address as the value.
								LogEvent.log(MyGlobalApp.SearchServerURL,
										MyGlobalApp.DomainDeviceID,
										myImprint.getSectionID(), 7,
										"15",
										Integer.toString(myImprint
												.getImprintID()),
										MyGlobalApp.SETTING_CONTACT_EMAIL);
							}
						});
						phoneContainer.addView(nonValidphoneNumberBtn);
					}
				}

				// With no phone numbers, the container gets zero height and no left margin, so it
				// takes up no space.
				phoneLayoutPa.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			} else {
				phoneLayoutPa.height = 0;
				phoneLayoutPa.leftMargin = 0;
			}
			phoneContainer.setLayoutParams(phoneLayoutPa);

			// Tags this row's touchable views with "p" plus the position, for example "p3" for the
			// fourth row.
			phoneContainer.setOnTouchListener(ProfileActivity.this);
			phoneContainer.setTag(R.id.tag_touch, "p" + position);

			ImageView imprintElement_annotation_button = (ImageView) v
					.findViewById(R.id.imprintelement_annotation_button);
			imprintElement_annotation_button.setOnTouchListener(ProfileActivity.this);
			imprintElement_annotation_button.setTag(R.id.tag_touch, "p"
					+ position);

			ViewGroup.LayoutParams annotationPa = imprintElement_annotation_button
					.getLayoutParams();
			// A negative geo index means no map marker. The button is then shrunk to 0x0 rather
			// than removed.
			int geoIndex = cImprintElement.getGeoLocationIndex();
			if (geoIndex < 0) {
				annotationPa.width = 0;
				annotationPa.height = 0;
			} else {
				annotationPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				annotationPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				// Indexes wrap every 26, so 27 becomes 1 and shows the marker drawable
				// "noarrow_b".
				if (geoIndex > 25)
					geoIndex = geoIndex % 26;
				// Marker letter a..z picks the matching drawable
				char markerChar = (char) (97 + (geoIndex));
				try {
					String resourceImageID = String.format("noarrow_%c",
							markerChar);
					int markResourceID = ProfileActivity.this.getResources()
							.getIdentifier(resourceImageID, "drawable",
									ProfileActivity.this.getPackageName());
					imprintElement_annotation_button
							.setImageBitmap(BitmapManager.decodeResource(
									ProfileActivity.this.getResources(),
									markResourceID));
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}
				imprintElement_annotation_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
					}
				});
			}
			imprintElement_annotation_button.setLayoutParams(annotationPa);
			// This build uses bold type for the five contact-type indicator labels.
			if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
				TextView mPhoneIndicator = (TextView) v
						.findViewById(R.id.imprintelement_phone_indicator_view);
				TextView mAddressIndicator = (TextView) v
						.findViewById(R.id.imprintelement_address_indicator_view);
				TextView mWebIndicator = (TextView) v
						.findViewById(R.id.imprintelement_website_indicator_view);
				TextView mEmailIndicator = (TextView) v
						.findViewById(R.id.imprintelement_email_indicator_view);
				TextView mFacebookIndicator = (TextView) v
						.findViewById(R.id.imprintelement_facebook_indicator_view);

				mPhoneIndicator.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				mAddressIndicator.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				mWebIndicator.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				mEmailIndicator.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				mFacebookIndicator.setTypeface(MyGlobalApp.mOpenSansBoldtf);
			}

			LinearLayout addresslayout = (LinearLayout) v
					.findViewById(R.id.imprint_element_address_layout);
			addresslayout.setOnTouchListener(ProfileActivity.this);
			addresslayout.setTag(R.id.tag_touch, "p" + position);
			// Directions are offered when the element has a distance, or when it has both a street
			// and a city line.
			boolean isGeoLocation = false;
			if (cImprintElement.getDistance() > -1
					|| (cImprintElement.getStreet() != null
							&& cImprintElement.getStreet().length() > 0
							&& cImprintElement.getCityStateZip() != null && cImprintElement
							.getCityStateZip().length() > 0)) {
				isGeoLocation = true;
			}
			// If neither holds, no click listener is attached here. A listener set on this
			// recycled view during an earlier bind is not cleared.
			if (isGeoLocation) {
				addresslayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds the destination text. A blank street falls back to the city line
						// alone, and a null city becomes "".
						String elementAddress = cImprintElement.getStreet();
						if (elementAddress == null)
							elementAddress = "";

						String cityAddress = cImprintElement.getCityStateZip();

						if (elementAddress.trim().length() == 0) {
							elementAddress = cityAddress;
							if (elementAddress == null)
								elementAddress = "";
						} else {
							elementAddress = elementAddress.trim();

							// A trailing comma is removed before joining, to avoid ",,". For
							// example, "12 Main St," plus "Springfield, IL 62701" gives "12 Main
							// St, Springfield, IL 62701".
							if (elementAddress.contains(",")) {
								int lastComma = elementAddress.lastIndexOf(",");
								if (lastComma == (elementAddress.length() - 1)) {
									elementAddress = elementAddress.substring(
											0, lastComma);
								}
							}

							if (cityAddress != null && cityAddress.length() > 0) {
								elementAddress = elementAddress + ", "
										+ cityAddress;
							}
						}

						String homeAllAddress = MyGlobalApp.mDefaultHomeLocationString;

						if (MyGlobalApp.mDefaultStreetLocationString != null)
							homeAllAddress = MyGlobalApp.mDefaultStreetLocationString
									+ ", " + homeAllAddress;

						try {
							URLEncoder.encode(
									homeAllAddress, MyGlobalApp.ENCODING_CHARSET)
									.replaceAll("\\+", "%20");
							// URLEncoder turns spaces into "+". Replacing them gives "%20", which
							// the maps URL expects.
							elementAddress = URLEncoder.encode(elementAddress,
									MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
						} catch (Exception e) {

						}

						// Home coordinates are stored times one million. For example, 40712776
						// becomes 40.712776, formatted with Locale.US so the decimal mark is a
						// period: "@40.712776,-74.005974".
						String latLongSrcConstraints = String.format(Locale.US,
								"@%f,%f", MyGlobalApp.mDefaultHomeLocationLatitudeE6
										/ 1000000.0,
								MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1000000.0);
						String webUrl = String
								.format(
										Locale.getDefault(),
										"http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d",
										latLongSrcConstraints, elementAddress);

						// When the element has coordinates, "@lat,lng" is appended after the
						// encoded address in daddr to pin the destination.
						if (!Double.isNaN(cImprintElement.getLat())
								&& !Double.isNaN(cImprintElement.getLng())) {
							String latLongDestConstraints = String.format(
									Locale.US, "@%f,%f",
									cImprintElement.getLat(),
									cImprintElement.getLng());
							webUrl = String
									.format(Locale.getDefault(),
											"http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d",
											latLongSrcConstraints, elementAddress,
											latLongDestConstraints);
						}
						Log.e("WebcURL", webUrl);

						// A setting decides between showing the directions page inside the app's
						// web view activity and opening the maps app.
						if (MyGlobalApp.mShowGoogleDirectionInside) {
							ImprintAccessory bImprintAccessory = new ImprintAccessory(
									"Online", "Driving Directions",
									0, "profile_web", "profile_option_bg",
									webUrl);
							Intent intent = new Intent(ProfileActivity.this,
									ImprintWebsiteViewActivity.class);
							Bundle bbi = bImprintAccessory.toBundle();
							bbi.putStringArrayList("WebFileURLList", null);
							intent.putExtras(bbi);
							startActivity(intent);
						} else {
							try {
								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(webUrl));
								// Sends the URL straight to the Google Maps activity. If that app
								// is not installed, startActivity throws and the catch shows a
								// notice instead.
								intent.setClassName(
										"com.google.android.apps.maps",
										"com.google.android.maps.MapsActivity");
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
								if (!isFinishing()) {
									AlertDialog alertDialog = new AlertDialog.Builder(
											ProfileActivity.this,
											AlertDialog.THEME_HOLO_LIGHT)
											.create();
									alertDialog.setMessage("Google Maps is missing and you have to install it.");
									alertDialog.setButton(
											DialogInterface.BUTTON_POSITIVE,
											"OK", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
									alertDialog.show();

									// The message view is centered and pushed down by 10dp. For
									// example, at density 2.0 the top margin is 20 pixels.
									TextView lTextView = (TextView) alertDialog
											.findViewById(android.R.id.message);
									if (lTextView != null) {
										lTextView
												.setGravity(android.view.Gravity.CENTER);
										FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) lTextView
												.getLayoutParams();
										lp.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
										lTextView.setLayoutParams(lp);
									}

									// The title view has no public ID, so it is looked up by the
									// resource name "alertTitle" in the android package. It is
									// skipped if the lookup finds nothing.
									lTextView = (TextView) alertDialog
											.findViewById(getApplicationContext()
											.getResources()
											.getIdentifier(
															"alertTitle",
															"id",
															"android"));
									if (lTextView != null)
										lTextView
												.setGravity(android.view.Gravity.CENTER);
								}
							}
						}
						// The %20 encoding is turned back into spaces so the log shows a readable
						// address.
						LogEvent.log(MyGlobalApp.SearchServerURL,
								MyGlobalApp.DomainDeviceID,
								myImprint.getSectionID(), 7,
								"3",
								Integer.toString(myImprint.getImprintID()),
								elementAddress.replace("%20", " "));
					}
				});
			}
			TextView streetView = (TextView) v
					.findViewById(R.id.imprint_element_street);
			// The street view picks the bold or the regular typeface by the same publisher and
			// package test used for the extra lines.
			if (1020 == MyGlobalApp.PUB_ID || getPackageName().equalsIgnoreCase("com.essentialgay.www")) {
				streetView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
			} else {
				streetView.setTypeface((MyGlobalApp.mOpenSanstf));
			}
			streetView
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

			String streetAddress = cImprintElement.getStreet();
			ViewGroup.LayoutParams streetPa = streetView
					.getLayoutParams();
			// An empty street collapses its view to zero height. This must be reset on every bind
			// because the view is recycled.
			if (streetAddress != null && streetAddress.length() > 0) {
				streetView.setText(streetAddress);
				streetPa.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			} else {
				streetPa.height = 0;
			}
			streetView.setLayoutParams(streetPa);

			String cityAddress = cImprintElement.getCityStateZip();

			TextView cityView = (TextView) v
					.findViewById(R.id.imprint_element_city);
			if (1020 == MyGlobalApp.PUB_ID || getPackageName().equalsIgnoreCase("com.essentialgay.www")) {
				cityView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
			} else {
				cityView.setTypeface((MyGlobalApp.mOpenSanstf));
			}
			cityView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					14);

			// Colors are wrapped in a try, so a color array that is too short or missing leaves
			// the default colors in place.
			if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
				try {
					streetView.setTextColor(address_text_colors[imprintLevel]);
					cityView.setTextColor(address_text_colors[imprintLevel]);
				} catch (Exception e) {

				}
			}

			ViewGroup.LayoutParams cityPa = cityView
					.getLayoutParams();
			if (cityAddress != null && cityAddress.length() > 0) {
				cityView.setText(cityAddress);
				cityPa.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			} else {
				cityPa.height = 0;
			}
			cityView.setLayoutParams(cityPa);

			// Only the first row of this build shows the profile-wide website, email and Facebook
			// links. They come from myImprint, not from the element.
			if (position == 0 && getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
				LinearLayout mWebsiteContainer = (LinearLayout) v
						.findViewById(R.id.imprintelement_website_container);
				LinearLayout mEmailContainer = (LinearLayout) v
						.findViewById(R.id.imprintelement_email_container);
				LinearLayout mFaceBookContainer = (LinearLayout) v
						.findViewById(R.id.imprintelement_facebook_container);

				TextView mWebsiteTextView = (TextView) v
						.findViewById(R.id.imprint_website_textview);
				mWebsiteTextView.setTypeface((MyGlobalApp.mOpenSanstf));
				mWebsiteTextView
						.setTextColor(address_text_colors[imprintLevel]);

				TextView mEmailTextView = (TextView) v
						.findViewById(R.id.imprint_email_textview);
				mEmailTextView.setTypeface((MyGlobalApp.mOpenSanstf));
				mEmailTextView
						.setTextColor(address_text_colors[imprintLevel]);

				TextView mFacebookTextView = (TextView) v
						.findViewById(R.id.imprint_facebook_textview);
				mFacebookTextView.setTypeface((MyGlobalApp.mOpenSanstf));
				mFacebookTextView
						.setTextColor(address_text_colors[imprintLevel]);

				String imprintWebUrl = myImprint.getWebSiteUrl();
				// The website row is hidden when there is no URL. A tap opens the URL in the app's
				// web view activity and logs event code "16".
				if (imprintWebUrl != null && imprintWebUrl.length() > 0) {
					mWebsiteContainer.setVisibility(View.VISIBLE);
					mWebsiteTextView.setText(imprintWebUrl);
					mWebsiteTextView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Show Website

									ImprintAccessory bImprintAccessory = new ImprintAccessory(
											"Online", myImprint
											.getWebSiteUrl(), 0,
											"profile_web",
											"profile_option_bg", myImprint
											.getWebSiteUrl());
									Intent intent = new Intent(
											ProfileActivity.this,
											ImprintWebsiteViewActivity.class);
									Bundle bbi = bImprintAccessory.toBundle();
									bbi.putStringArrayList("WebFileURLList",
											null);
									intent.putExtras(bbi);
									startActivity(intent);

									LogEvent.log(
											MyGlobalApp.SearchServerURL,
											MyGlobalApp.DomainDeviceID,
											myImprint.getSectionID(),
											7,
											"16",
											Integer.toString(myImprint
													.getImprintID()),
											myImprint.getWebSiteUrl());
								}
							});
				} else
					mWebsiteContainer.setVisibility(View.GONE);

				// The email row opens a send intent to the profile address, with the app's default
				// subject.
				String imprintEmailAddress = myImprint.getEmailAddress();
				if (imprintEmailAddress != null
						&& imprintEmailAddress.length() > 0) {
					mEmailContainer.setVisibility(View.VISIBLE);
					mEmailTextView.setText(imprintEmailAddress);

					mEmailTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Show Email
							Intent sendIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							sendIntent
									.putExtra(
											android.content.Intent.EXTRA_EMAIL,
											new String[] { myImprint
													.getEmailAddress() });
							sendIntent
									.putExtra(
											android.content.Intent.EXTRA_SUBJECT,
											ProfileActivity.this
													.getApplicationContext()
													.getString(
															R.string.emailDefaultSubject));
							String sentFromString;

							// The body is only blank lines and a "Sent from" footer. One package
							// uses fixed footer text, and the others name the app's publisher
							// string.
							if (getPackageName().equalsIgnoreCase("com.essentialgay.www")) {
								sentFromString = "\n\n\n\n\nSent from sampledirectory.example\nLook For Special Offers\n\n\n\n\nPlease Review Our Company at samplelistings.example";
							}else {

								sentFromString = String
										.format("\n\n\n\n\nSent from %s Mobile App",
												ProfileActivity.this
														.getApplicationContext()
														.getString(
																R.string.app_pub_name));
							}
							sendIntent
									.putExtra(
											android.content.Intent.EXTRA_TEXT,
											sentFromString);
							sendIntent.setType("text/html");
							startActivity(Intent
									.createChooser(
											sendIntent,
											ProfileActivity.this
													.getApplicationContext()
													.getString(
															R.string.emailSend)));
							LogEvent.log(
									MyGlobalApp.SearchServerURL,
									MyGlobalApp.DomainDeviceID,
									myImprint.getSectionID(),
									7,
									"15",
									Integer.toString(myImprint
											.getImprintID()),
									myImprint.getEmailAddress());
						}
					});
				} else
					mEmailContainer.setVisibility(View.GONE);

				// The Facebook link opens in the app's web view, titled with the profile name, and
				// is logged with event code "140".
				if (myImprint.getFacebookURL() != null
						&& myImprint.getFacebookURL().length() > 0) {
					mFaceBookContainer.setVisibility(View.VISIBLE);
					mFacebookTextView.setText(myImprint.getFacebookURL());
					mFacebookTextView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Show FaceBook Page

									ImprintAccessory bImprintAccessory = new ImprintAccessory(
											"Online", myImprint
											.getName(), 0, "profile_web",
											"profile_option_bg", myImprint
											.getFacebookURL());
									Intent intent = new Intent(
											ProfileActivity.this,
											ImprintWebsiteViewActivity.class);
									Bundle bbi = bImprintAccessory.toBundle();
									bbi.putStringArrayList("WebFileURLList",
											null);
									intent.putExtras(bbi);
									startActivity(intent);

									LogEvent.log(
											MyGlobalApp.SearchServerURL,
											MyGlobalApp.DomainDeviceID,
											myImprint.getSectionID(),
											7,
											"140",
											Integer.toString(myImprint
													.getImprintID()),
											myImprint.getFacebookURL());
								}
							});
				} else
					mFaceBookContainer.setVisibility(View.GONE);
			}

			// Add Contact

			if (!getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
				// The contact, navigation, driving and share buttons exist only for builds other
				// than that one package.
				ImageView contactimageView = (ImageView) v
						.findViewById(R.id.imprintelement_add_contact);

				contactimageView.setVisibility(View.VISIBLE);

				contactimageView.setOnTouchListener(ProfileActivity.this);
				contactimageView.setTag(R.id.tag_touch, "p" + position);

				contactimageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						mTempImprintElement = cImprintElement;

						// Creates the contact at once if WRITE_CONTACTS is granted. Otherwise it
						// asks for the permission with request code 45, and both branches make the
						// same request.
						int permissionCheck = ContextCompat.checkSelfPermission(ProfileActivity.this,
								Manifest.permission.WRITE_CONTACTS);
						if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
							createContactEntry(cImprintElement);
						} else {
							if (!ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this,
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
					}
				});

				// Navigation and driving buttons appear only for rows whose element has a map
				// marker, which means a geo index of 0 or more.
				boolean showNavDirections = false;
				if (currentImprintElementList.size() > 0 && currentImprintElementList
						.get(position).getGeoLocationIndex() > -1)
					showNavDirections = true;

				// Navigation Button
				ImageView navigationimageView = (ImageView) v
						.findViewById(R.id.imprintelement_navigation);

				// The shared flag is recomputed on every bind from whether location services are
				// on. It then hides the navigation and driving buttons.
				if (!IP_Methods.isLocationEnabled(ProfileActivity.this)) {
					MyGlobalApp.mHasShownNoLocationAlert = true;
				} else {
					MyGlobalApp.mHasShownNoLocationAlert = false;
				}

				if (MyGlobalApp.mHasShownNoLocationAlert) {
					navigationimageView.setVisibility(View.GONE);
				} else {
					if (showNavDirections)
						navigationimageView.setVisibility(View.VISIBLE);
					else
						navigationimageView.setVisibility(View.GONE);

					// The navigation button is wired only when the setting enables it. Otherwise
					// it is hidden even if directions apply.
					if (MyGlobalApp.SETTING_ENABLE_NAVIGATION_BUTTON) {
						navigationimageView
								.setOnTouchListener(ProfileActivity.this);
						navigationimageView.setTag(R.id.tag_touch, "p"
								+ position);
						navigationimageView
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										String elementAddress = null;
										// Coordinates are used only when both are numbers and
										// neither is exactly 0. For example,
										// "q=40.712776,-74.005974". Otherwise the encoded street
										// and city text is used.
										if (!Double.isNaN(cImprintElement
												.getLat())
												&& !Double
												.isNaN(cImprintElement
														.getLng()) && cImprintElement.getLat() != 0 && cImprintElement.getLng() != 0) {
											elementAddress = String.format(
													Locale.US, "%f,%f",
													cImprintElement.getLat(),
													cImprintElement.getLng());
										} else {
											elementAddress = cImprintElement
													.getStreet();
											if (elementAddress == null)
												elementAddress = "";

											String cityAddress = cImprintElement
													.getCityStateZip();

											if (elementAddress.trim().length() == 0) {
												elementAddress = cityAddress;
												if (elementAddress == null)
													elementAddress = "";
											} else {
												elementAddress = elementAddress
														.trim();

												if (elementAddress
														.contains(",")) {
													int lastComma = elementAddress
															.lastIndexOf(",");
													if (lastComma == (elementAddress
															.length() - 1)) {
														elementAddress = elementAddress
																.substring(
																		0,
																		lastComma);
													}
												}

												if (cityAddress != null
														&& cityAddress.length() > 0) {
													elementAddress = elementAddress
															+ ", "
															+ cityAddress;
												}
											}
											try {
												elementAddress = URLEncoder
														.encode(elementAddress,
																MyGlobalApp.ENCODING_CHARSET)
														.replaceAll("\\+",
																"%20");
											} catch (Exception e) {

											}
										}

										String homeAllAddress = MyGlobalApp.mDefaultHomeLocationString;

										if (MyGlobalApp.mDefaultStreetLocationString != null)
											homeAllAddress = MyGlobalApp.mDefaultStreetLocationString
													+ ", " + homeAllAddress;

										try {
											URLEncoder
													.encode(homeAllAddress,
															MyGlobalApp.ENCODING_CHARSET)
													.replaceAll("\\+", "%20");
										} catch (Exception e) {

										}

										// The google.navigation: URI asks a navigation app for
										// turn-by-turn directions to the query.
										Intent intent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(String
														.format("google.navigation:q=%s",
																elementAddress)));
										startActivity(intent);
										LogEvent.log(
												MyGlobalApp.SearchServerURL,
												MyGlobalApp.DomainDeviceID,
												myImprint.getSectionID(),
												7,
												"3",
												Integer.toString(myImprint
														.getImprintID()),
												elementAddress.replace("%20",
														" "));
									}
								});
					} else
						navigationimageView.setVisibility(View.GONE);
				}

				ImageView drivingimageView = (ImageView) v
						.findViewById(R.id.imprintelement_drivingdirections);
				// Publishers 1030, 3 and 1020 never show the driving button, and neither does any
				// build when location is off.
				if (1030 == MyGlobalApp.PUB_ID || 3 == MyGlobalApp.PUB_ID || 1020 == MyGlobalApp.PUB_ID || MyGlobalApp.mHasShownNoLocationAlert) {
					drivingimageView.setVisibility(View.GONE);
				} else {
					if (showNavDirections)
						drivingimageView.setVisibility(View.VISIBLE);
					else
						drivingimageView.setVisibility(View.GONE);

					drivingimageView.setOnTouchListener(ProfileActivity.this);
					drivingimageView.setTag(R.id.tag_touch, "p" + position);

					drivingimageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Same address build, encoding, URL and launch steps as the address
							// tap above, started from the driving button.
							String elementAddress = cImprintElement.getStreet();
							if (elementAddress == null)
								elementAddress = "";

							String cityAddress = cImprintElement
									.getCityStateZip();

							if (elementAddress.trim().length() == 0) {
								elementAddress = cityAddress;
								if (elementAddress == null)
									elementAddress = "";
							} else {
								elementAddress = elementAddress.trim();

								if (elementAddress.contains(",")) {
									int lastComma = elementAddress
											.lastIndexOf(",");
									if (lastComma == (elementAddress.length() - 1)) {
										elementAddress = elementAddress
												.substring(0, lastComma);
									}
								}

								if (cityAddress != null
										&& cityAddress.length() > 0) {
									elementAddress = elementAddress + ", "
											+ cityAddress;
								}
							}

							String homeAllAddress = MyGlobalApp.mDefaultHomeLocationString;

							if (MyGlobalApp.mDefaultStreetLocationString != null)
								homeAllAddress = MyGlobalApp.mDefaultStreetLocationString
										+ ", " + homeAllAddress;

							try {
								URLEncoder.encode(
										homeAllAddress, MyGlobalApp.ENCODING_CHARSET)
										.replaceAll("\\+", "%20");
								elementAddress = URLEncoder.encode(
										elementAddress, MyGlobalApp.ENCODING_CHARSET)
										.replaceAll("\\+", "%20");
							} catch (Exception e) {

							}

							String latLongSrcConstraints = String.format(
									Locale.US, "@%f,%f",
									MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1000000.0,
									MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1000000.0);
							String webUrl = String
									.format(Locale.getDefault(),
											"http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d",
											latLongSrcConstraints,
											elementAddress);

							if (!Double.isNaN(cImprintElement.getLat())
									&& !Double.isNaN(cImprintElement.getLng())) {
								String latLongDestConstraints = String.format(
										Locale.US, "@%f,%f",
										cImprintElement.getLat(),
										cImprintElement.getLng());
								webUrl = String
										.format(Locale.getDefault(),
												"http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d",
												latLongSrcConstraints,
												elementAddress,
												latLongDestConstraints);
							}
							Log.e("WebcURL", webUrl);

							if (MyGlobalApp.mShowGoogleDirectionInside) {
								ImprintAccessory bImprintAccessory = new ImprintAccessory(
										"Online",
										"Driving Directions", 0,
										"profile_web", "profile_option_bg",
										webUrl);
								Intent intent = new Intent(
										ProfileActivity.this,
										ImprintWebsiteViewActivity.class);
								Bundle bbi = bImprintAccessory.toBundle();
								bbi.putStringArrayList("WebFileURLList", null);
								intent.putExtras(bbi);
								startActivity(intent);
							} else {
								try {
									Intent intent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse(webUrl));
									intent.setClassName(
											"com.google.android.apps.maps",
											"com.google.android.maps.MapsActivity");
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
									if (!isFinishing()) {
										AlertDialog alertDialog = new AlertDialog.Builder(
												ProfileActivity.this,
												AlertDialog.THEME_HOLO_LIGHT)
												.create();
										alertDialog.setMessage("Google Maps is missing and you have to install it.");
										alertDialog.setButton(
												DialogInterface.BUTTON_POSITIVE,
												"OK",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
										alertDialog.show();

										TextView lTextView = (TextView) alertDialog
												.findViewById(android.R.id.message);
										if (lTextView != null) {
											lTextView
													.setGravity(android.view.Gravity.CENTER);
											FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) lTextView
													.getLayoutParams();
											lp.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
											lTextView.setLayoutParams(lp);
										}

										lTextView = (TextView) alertDialog
												.findViewById(getApplicationContext()
												.getResources().getIdentifier(
																"alertTitle",
																"id",
																"android"));
										if (lTextView != null)
											lTextView
													.setGravity(android.view.Gravity.CENTER);
									}
								}
							}
							LogEvent.log(MyGlobalApp.SearchServerURL,
									MyGlobalApp.DomainDeviceID,
									myImprint.getSectionID(), 7, "3",
									Integer.toString(myImprint.getImprintID()),
									elementAddress.replace("%20", " "));
						}
					});
				}
				// Share Button

				ImageView shareimageView = (ImageView) v
						.findViewById(R.id.imprintelement_share);

				// The share button is shown for every row in these builds.
				shareimageView.setVisibility(View.VISIBLE);

				shareimageView.setOnTouchListener(ProfileActivity.this);
				shareimageView.setTag(R.id.tag_touch, "p" + position);

				shareimageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						mImprintElement = cImprintElement;

						// Sharing waits for the advertisement image when the profile has one.
						// Without ad images, the follow-up task is posted right away.
						if (myImprint.getADImageList() != null
								&& myImprint.getADImageList().size() > 0) {
							ImprintAccessory bImprintAccessory = new ImprintAccessory();
							// Looks for the accessory whose title equals the Advertisement string.
							// If none matches, the loop ends holding the last entry, and an empty
							// list leaves the new blank accessory.
							for (int i = 0; i < mAccessoryList.size(); i++) {
								bImprintAccessory = (ImprintAccessory) mAccessoryList
										.get(i);
								if (bImprintAccessory
										.getTitle()
										.equalsIgnoreCase(
												getApplicationContext()
														.getString(
																R.string.Advertisement))) {
									break;
								}
							}

							mImprintAccessory = bImprintAccessory;

							// Saving the image needs WRITE_EXTERNAL_STORAGE. Without it, the
							// permission is requested with code 42, and both branches make the
							// same request.
							int permissionCheck = ContextCompat.checkSelfPermission(ProfileActivity.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE);
							if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
								// A bitmap already on the accessory is reused, so the image
								// downloads at most once per accessory.
								if (mImprintAccessory.getBitmap() == null) {
									mProgressbar.setVisibility(View.VISIBLE);
									// The download runs off the main thread. Results reach the UI
									// only through mAppDataHandler.
									new Thread() {
										public void run() {
											try {
												String finalImageFileName;
												String finalImageUrl;
												String finalImageUrl2;
												// Download the advertisement image
												if (myImprint.getADImageList()
														.size() == 2) {
													finalImageUrl = URLDecoder
															.decode((String) myImprint
																	.getADImageList()
																	.get(0),
																	MyGlobalApp.ENCODING_CHARSET);
													finalImageUrl2 = URLDecoder
															.decode((String) myImprint
																	.getADImageList()
																	.get(1),
																	MyGlobalApp.ENCODING_CHARSET);
													finalImageFileName = "advertisement.png";
													// The first URL picks the extension. For example,
													// ".../ad.JPG" gives "advertisement.jpg", and
													// anything else gives "advertisement.png".
													if (finalImageUrl
															.toLowerCase(
																	Locale.getDefault())
															.endsWith(".jpg"))
														finalImageFileName = "advertisement.jpg";
													mImprintAccessory
															.setPhysicalPath(MyGlobalApp.mFilePhysicalDir
																	+ "/"
																	+ finalImageFileName);
													Bitmap bitmap = ImprintAccessory
															.DownloadImage(
																	finalImageUrl,
																	finalImageUrl2,
																	finalImageFileName,
																	MyGlobalApp.mFilePhysicalDir);

													mImprintAccessory
															.setBitmap(bitmap);
												} else {
													// Any other count downloads each URL in turn, and
													// setBitmap is called after each one.
													for (int i = 0; i < myImprint
															.getADImageList()
															.size(); i++) {
														finalImageUrl = URLDecoder
																.decode((String) myImprint
																		.getADImageList()
																		.get(i),
																		MyGlobalApp.ENCODING_CHARSET);
														int nameStartIndex = finalImageUrl
																.lastIndexOf("/") + 1;
														if (nameStartIndex < 0)
															nameStartIndex = 0;
														finalImageFileName = finalImageUrl
																.substring(nameStartIndex);
														Bitmap bitmap = ImprintAccessory
																.DownloadImage((String) myImprint
																				.getADImageList()
																				.get(i),
																		finalImageFileName,
																		MyGlobalApp.mFilePhysicalDir);
														mImprintAccessory
																.setBitmap(bitmap);
													}
												}
												// Posting to the handler runs the follow-up task on
												// the handler's thread once the download finishes.
												mAppDataHandler
														.post(mSendingEmailUpdateTask);
											} catch (Exception e) {
												// The follow-up task is also posted when the
												// download throws an Exception, so the share step
												// still runs.
												mAppDataHandler.post(mSendingEmailUpdateTask);
											}
										}
									}.start();
								} else {
									// The image is already available.
									mAppDataHandler
											.post(mSendingEmailUpdateTask);
								}
							} else {
								// permission not granted. ask the user for the
								// permission
								if (!ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
									ActivityCompat.requestPermissions(ProfileActivity.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											42);
								} else {
									ActivityCompat.requestPermissions(ProfileActivity.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											42);
								}
							}
						} else {
							mAppDataHandler.post(mSendingEmailUpdateTask);
						}
					}
				});
			}

			return v;
		}
	}

	/**
	 * Second adapter, over a list of recommended Imprint profiles. Like the first, it counts a
	 * null list as empty and reports the position as both item and ID.
	 */
	class ImprintRecommendedListAdapter extends BaseAdapter {
		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;

		public ImprintRecommendedListAdapter(ArrayList<Imprint> entries) {
			mItems = entries;
			mInflater = (LayoutInflater) getSystemService("layout_inflater");
		}

		/**
		 * A null list gives zero rows.
		 */
		public int getCount() {
			return (mItems == null) ? 0 : mItems.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return convertView;
		}
	}
}
