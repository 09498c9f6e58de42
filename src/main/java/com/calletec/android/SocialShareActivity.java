/*
 * Displays one review passed in through the launch intent and offers four ways to share it.
 * Facebook, Twitter and Google+ links are opened with ACTION_VIEW, and an HTML message goes out
 * through a chooser. onCreate wires a right-side MenuDrawer, the sticky header and every click
 * listener; onResume then sizes the header logo and brings the drawer items in line with the
 * logged-in user's business ID. Much of the state lives in MyGlobalApp static fields (colors,
 * location string, drawer arrays, logos), which this activity reads, and in the case of the drawer
 * arrays, rewrites. Analytics hits go through mTracker only when onCreate set
 * mEnableGoogleAnalytics, and a rightward fling or the back key finishes the activity.
 */
package com.calletec.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class SocialShareActivity extends Activity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	public static final String SHARE_SERVER_URL = "www.share-server.example/";
	/**
	 * Set true only in onCreate, when the tracking ID resource exists, is non-empty and differs
	 * from one specific literal. Every tracker call checks this flag first, so mTracker is used
	 * only after it has been assigned.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Handler mLocalSearchDataHandler = new Handler();

	private GestureDetector mGestureDetector;
	LayoutInflater mLocalSearchInflater;

	public MenuDrawer mDrawer;
	RelativeLayout mRefineMenuLayout, mStickyHeaderLayout;
	ProgressBar mProgressbar;
	TextView mSocialShareTitle;
	private ImageView mBackButton;
	ImageView mSkickyLogoImageView, mStickyDrawermenuToggle,
			mStickyHeaderSearch;

	private ListView mDrawerListView;
	DrawerListAdapter mDrawerListViewArrayAdapter;

	TextView shareViaFaceBook, shareViaTwitter, shareViaGooglePlus,
			shareViaEmail;
	private LinearLayout mReviewContainerLayout;
	private ScrollView mReviewScrollView;

	/**
	 * The review being shared, rebuilt from the intent extras in onCreate; every share listener
	 * reads its fields.
	 */
	private ImprintRateElement myImprintRateElment;

	// Google Analytics Tracker
	private Tracker mTracker = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window is fullscreen only in landscape; in portrait the flag is cleared so the
		// status bar shows.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// The drawer is attached before any view lookup. Both the menu and the content layouts are
		// installed through it, so the later findViewById calls can reach views in menu_drawer as
		// well as in social_share_view.
		this.mDrawer = MenuDrawer.attach(this, Position.RIGHT);
		mDrawer.setDropShadowEnabled(false);
		this.mDrawer.setMenuView(R.layout.menu_drawer);
		this.mDrawer.setContentView(R.layout.social_share_view);
		
		// StrictMode exists from API 9, so the policy is only set above that. permitAll lifts
		// every thread-policy check for the calling thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The tracking ID resource is looked up by name at runtime; only a positive ID is treated
		// as found.
		int mga_trackingId = IP_Methods.getResId(this, "string",
				"ga_trackingId");
		if (mga_trackingId > 0) {
			String gaAPIkey = this.getApplication().getResources()
					.getString(mga_trackingId);
			if (gaAPIkey != null && gaAPIkey.length() > 0
					&& !gaAPIkey.equalsIgnoreCase("UA-00000000-0")) {
				mEnableGoogleAnalytics = true;
				// Get tracker.
				mTracker = ((MyGlobalApp) this.getApplication())
						.getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
			}
		}

		mLocalSearchInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);

		mProgressbar.setVisibility(View.INVISIBLE);

		mDrawerListView = (ListView) findViewById(R.id.drawer_listView);
		// The same adapter object serves as the list's data source and as its item-click listener.
		// onResume calls notifyDataSetChanged on it after rewriting the drawer arrays.
		mDrawerListViewArrayAdapter = new DrawerListAdapter(this, this.mDrawer);
		mDrawerListView.setOnItemClickListener(mDrawerListViewArrayAdapter);
		mDrawerListView.setAdapter(mDrawerListViewArrayAdapter);
		mDrawerListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});

		// The activity itself is the gesture listener. onTouchEvent and onTouch feed events into
		// this detector, and only onFling acts on them.
		mGestureDetector = new GestureDetector(this, this);

		Bundle extras = getIntent().getExtras();
		myImprintRateElment = ImprintRateElement.fromBundle(extras);

		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		// Color.parseColor throws IllegalArgumentException on a malformed string. The catch below
		// keeps the layout's default background in that case.
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null
				&& MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				mStickyHeaderLayout.setBackgroundColor(Color
						.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception ex) {
				// do nothing for now.
			}
		}

		mStickyDrawermenuToggle = (ImageView) findViewById(R.id.StickyimageViewMenu);
		mStickyDrawermenuToggle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDrawer.openMenu();
			}
		});

		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);

		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
		mSkickyLogoImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Google Analytics.
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Header Logo").setAction("Click")
							.setLabel("").build());
				}
				mProgressbar.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(SocialShareActivity.this,
						MainActivity.class);
				// With CLEAR_TOP, if MainActivity is already in the task, every activity above it,
				// including this one, is finished and MainActivity comes to the front.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		mRefineMenuLayout = (RelativeLayout) findViewById(R.id.social_share_headerview);
		

		// Set Header background color.
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null
				&& MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
			try {
				mRefineMenuLayout
						.setBackgroundColor(Color
								.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			} catch (Exception e) {
				// just leave it as it is!
				// do nothing.
			}
		}

		// Setting even an empty click listener makes the header clickable, so taps on it are
		// consumed instead of reaching views underneath.
		mRefineMenuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// do nothing.
			}
		});

		mSocialShareTitle = (TextView) findViewById(R.id.social_share_Title);
		mSocialShareTitle.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		mBackButton = (ImageView) findViewById(R.id.share_review_back);
		shareViaFaceBook = (TextView) findViewById(R.id.share_via_face_book);
		shareViaTwitter = (TextView) findViewById(R.id.share_via_twitter);
		shareViaGooglePlus = (TextView) findViewById(R.id.share_via_google_plus);
		shareViaEmail = (TextView) findViewById(R.id.share_via_email);
		mReviewScrollView = (ScrollView) findViewById(R.id.reviewScrollView);
		mReviewContainerLayout = (LinearLayout) findViewById(R.id.review_container_layout);

		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Google Analytics.
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button Category").setAction("Click")
							.setLabel("Go Back").build());
				}
				mProgressbar.setVisibility(View.INVISIBLE);
				finish();
			}
		});

		shareViaFaceBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Google Analytics.
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button Category").setAction("Click")
							.setLabel("Share via Facebook").build());
				}

				// share with server URL for profile image
				try {

					String shareURL = URLEncoder
							.encode(String
									.format(Locale.US, "%sreviews/share/socialmedia.php?reviewid=%d",
											SHARE_SERVER_URL,
											myImprintRateElment.getReviewID()),
									"UTF-8").replaceAll("\\+", "%20");

					String facebooktwitterURL;
					// The profileimage parameter is appended only when the profile image URL is
					// non-null and non-empty; otherwise the link carries just u.
					if (myImprintRateElment.getProfileImageURL() != null
							&& myImprintRateElment.getProfileImageURL()
									.length() > 0) {
						String encodedProfileImageString = URLEncoder.encode(
								myImprintRateElment.getProfileImageURL(),
								"UTF-8").replaceAll("\\+", "%20");
						facebooktwitterURL = String
								.format("https://www.facebook.com/sharer/sharer.php?u=%s&profileimage=%s",
										shareURL, encodedProfileImageString);
					} else {
						facebooktwitterURL = String
								.format("https://www.facebook.com/sharer/sharer.php?u=%s",
										shareURL);
					}

					// Any failure here, whether in encoding or because no app handles VIEW, is
					// caught and printed, so the tap then has no visible effect.
					Intent viewIntent = new Intent("android.intent.action.VIEW",
							Uri.parse(facebooktwitterURL));
					startActivity(viewIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		});

		shareViaTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Google Analytics.
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button Category").setAction("Click")
							.setLabel("Share via Twitter").build());
				}

				try {
					// original_referer and shareProfileURL use the same format. original_referer
					// inserts location, business name and phone raw, while shareProfileURL encodes
					// each of them first. Both then encode the whole path as one value.
					String original_referer = URLEncoder.encode(String.format(
							"%s%s/%s/profile/%s", SHARE_SERVER_URL,
							MyGlobalApp.mSearchHomeLocationString,
							myImprintRateElment.getBusinessName(),
							myImprintRateElment.getPhone()), "UTF-8")
							.replaceAll("\\+", "%20");
					// The tweet text is encoded the same way. For business "Blue Cafe" it becomes
					// "Check%20out%20the%20review%20for%20Blue%20Cafe".
					String shareText = URLEncoder.encode(String.format(
							"Check out the review for %s",
							myImprintRateElment.getBusinessName()), "UTF-8")
							.replaceAll("\\+", "%20");
					// Because each part is encoded before the whole string is encoded again, a
					// space inside a part ends up double-encoded. "Blue Cafe" becomes
					// "Blue%20Cafe" and then "Blue%2520Cafe" in the final value, whereas
					// original_referer carries it as "Blue%20Cafe".
					String shareProfileURL = URLEncoder.encode(String.format(
							"%s%s/%s/profile/%s", SHARE_SERVER_URL,
							URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString,
									"UTF-8").replaceAll("\\+", "%20"),
							URLEncoder.encode(myImprintRateElment.getBusinessName(),
									"UTF-8").replaceAll("\\+", "%20"),
							URLEncoder.encode(myImprintRateElment.getPhone(),
									"UTF-8").replaceAll("\\+", "%20")), "UTF-8")
							.replaceAll("\\+", "%20");
					// All three values are already percent-encoded, so they are placed into the
					// tweet intent query unchanged.
					String twitterURL = String
							.format("http://twitter.com/intent/tweet?original_referer=%s&text=%s&url=%s",
									original_referer, shareText,
									shareProfileURL);

					Intent viewIntent = new Intent("android.intent.action.VIEW",
							Uri.parse(twitterURL));
					startActivity(viewIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				mProgressbar.setVisibility(View.INVISIBLE);
				// Unlike the Facebook and Google+ handlers, this one also finishes the activity
				// after launching the browser, so going back does not return here.
				finish();
			}
		});

		shareViaGooglePlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button Category").setAction("Click")
							.setLabel("Share via Google Plus").build());
				}

				// share with server URL for profile image
				try {
					String shareURL = URLEncoder
							.encode(String
									.format(Locale.US, "%sreviews/share/socialmedia.php?reviewid=%d",
											SHARE_SERVER_URL,
											myImprintRateElment.getReviewID()),
									"UTF-8").replaceAll("\\+", "%20");

					// The link is built the same way as the Facebook one: the encoded share page
					// URL, plus profileimage only when a profile image URL is present.
					String googleplusURL = null;
					if (myImprintRateElment.getProfileImageURL() != null
							&& myImprintRateElment.getProfileImageURL()
									.length() > 0) {
						String encodedProfileImageString = URLEncoder.encode(
								myImprintRateElment.getProfileImageURL(),
								"UTF-8").replaceAll("\\+", "%20");
						googleplusURL = String.format(
								"https://plus.google.com/share?url=%s&profileimage=%s",
								shareURL, encodedProfileImageString);
					} else {
						googleplusURL = String.format(
								"https://plus.google.com/share?url=%s", shareURL);
					}

					Intent viewIntent = new Intent("android.intent.action.VIEW",
							Uri.parse(googleplusURL));
					startActivity(viewIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		});

		shareViaEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Google Analytics.
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button Category").setAction("Click")
							.setLabel("Sign In").build());
				}

				try {
					String encodedLocationString = URLEncoder.encode(
							MyGlobalApp.mSearchHomeLocationString, "UTF-8")
							.replaceAll("\\+", "%20");
					String encodedBusinessString = URLEncoder.encode(
							myImprintRateElment.getBusinessName(), "UTF-8")
							.replaceAll("\\+", "%20");
					String encodedProfileHashString = URLEncoder.encode(
							myImprintRateElment.getPhone(), "UTF-8")
							.replaceAll("\\+", "%20");

					String shareProfileURL = String.format(
							"%s%s/%s/profile/%s", SHARE_SERVER_URL,
							encodedLocationString, encodedBusinessString,
							encodedProfileHashString);
					String reviewProfileInfo = String.format("Review from: %s",
							shareProfileURL);
					String reviewNameInfo = String.format("Review for: %s",
							myImprintRateElment.getBusinessName());
					String reviewSubject = String.format("Subject: %s",
							myImprintRateElment.getSummary());
					// %.1f prints one decimal in the default locale, so a rate of 4 gives "Rating:
					// 4.0 / 5.0 stars".
					String reviewRating = String.format("Rating: %.1f / 5.0 stars", 
							myImprintRateElment.getRate());
					
					String sentFromString;
					// One particular package name gets a fixed footer. Every other build names
					// itself from R.string.app_pub_name.
					if (getPackageName().equalsIgnoreCase("com.essentialgay.www")) {
						sentFromString = "<br><br><br><br><br>Sent from sample-app.example<br/>Look For Special Offers<br/><br/><br/><br/><br/>Please Review Our Company at sample-pages.example";
					} else {
						sentFromString = String
								.format("<br><br><br><br><br>Sent from %s Mobile App",
										getApplicationContext().getString(
												R.string.app_pub_name));
					}
					
					// The MIME type is text/html, so lines are joined with <br/>. The four header
					// lines come first, then a blank line, then the review text and the footer.
					String emailBody = String
							.format("%s<br/>%s<br/>%s<br/>%s<br/><br/>%s%s",
									reviewProfileInfo, reviewNameInfo, reviewSubject, 
									reviewRating, myImprintRateElment.getText(), sentFromString);

					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					// An empty recipient array leaves the To field blank. sms_body repeats the
					// body for messaging apps, and createChooser shows the picker every time
					// instead of using a default app.
					sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
					sendIntent.putExtra(Intent.EXTRA_SUBJECT,
							myImprintRateElment.getSummary());
					sendIntent.setType("text/html");
					sendIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
					sendIntent.putExtra("sms_body", emailBody);
					startActivity(Intent.createChooser(
							sendIntent,
							getApplicationContext()
									.getString(R.string.emailSend)));

					// The event is logged only after the chooser started without throwing.
					LogEvent.log(MyGlobalApp.SearchServerURL,
							MyGlobalApp.DomainDeviceID, 0, 7,
							"15", "0", "Share Email");

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		});
	}

	// Override activity basic defaults.
	@SuppressWarnings("deprecation")
	@Override
	protected void onStart() {
		// reportActivityStart pairs with reportActivityStop in onStop, and both are gated by the
		// same flag.
		super.onStart();

		// Google Analytics.
		if (mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();

		// Lorbelix with Version
		if (MyGlobalApp.mLorbelixTrackDomain != null
				&& MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
			// A Lorbelix appview event is sent on every resume, but only when a track domain is
			// configured.
			LorbelixTracker lorbelixTracker = Lorbelix.getInstance(this).getTracker(
					MyGlobalApp.mLorbelixTrackDomain);
			LorbelixEvent eventName = new LorbelixEvent("appview");
			eventName.setEventProperty("view", "SocialShareActivity");
			eventName.setEventProperty("title", "Social Share Activity");
			eventName.setEventProperty("domain", "sample-app.example");
			eventName.setEventProperty("version", "android");
			lorbelixTracker.trackEvent(eventName);
		}

		// The logo height is App_Logo_Height in dp converted to pixels, and the width keeps the
		// bitmap's aspect ratio. With App_Logo_Height 40 and density 2.0 the height is 80 px, and
		// a 300x100 bitmap gives a width of 300*40*2/100 = 240 px.
		RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView
				.getLayoutParams();

		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * dm.density);
		if (MyGlobalApp.SETTING_COMPANY_IMAGE != null
				&& MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
			// GLOBAL_BAKEDIN_IMAGES maps a company image setting to a drawable resource ID. When
			// the setting is a key there, the logo is decoded locally to measure its size.
			if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES
					.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) { // logo
																		// is
																		// baked
																		// in.
				Bitmap logoBitMap = BitmapFactory
						.decodeResource(
								getResources(),
								MyGlobalApp.GLOBAL_BAKEDIN_IMAGES
										.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
				sticky_applogoPa.width = (int) (logoBitMap.getWidth()
						* MyGlobalApp.App_Logo_Height * dm.density / logoBitMap
						.getHeight());
				mSkickyLogoImageView
						.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES
								.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
			} else { // logo is from settings.
				// Get singleton instance of ImageLoader
				ImageLoader imageLoader = ImageLoader.getInstance();
				final DisplayMetrics final_dm = dm;
				// A remote logo loads asynchronously. The width set before the line that applies
				// the layout params is whatever the layout already had, so the listener recomputes
				// width and height from the loaded bitmap and applies the params again.
				imageLoader.displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE,
						mSkickyLogoImageView, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								mSkickyLogoImageView.setImageBitmap(loadedImage);
								RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView
										.getLayoutParams();
								sticky_applogoPa.width = (int) (loadedImage.getWidth()
										* MyGlobalApp.App_Logo_Height
										* final_dm.density / loadedImage.getHeight());
								sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * final_dm.density);
								mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
							}
						});
			}
		} else {
			// With no company image, the default logo chosen by START_SEARCH_LOCATION is used and
			// sized by the same formula.
			Bitmap logoBitMap = BitmapFactory
					.decodeResource(
							getResources(),
							MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS
									.get(MyGlobalApp.START_SEARCH_LOCATION));
			sticky_applogoPa.width = (int) (logoBitMap.getWidth()
					* MyGlobalApp.App_Logo_Height * dm.density / logoBitMap
					.getHeight());
			mSkickyLogoImageView
					.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS
							.get(MyGlobalApp.START_SEARCH_LOCATION));
		}

		mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
		
		try {
			// Update drawer elements.
			ArrayList<Integer> aIconList = new ArrayList<Integer>(
					Arrays.asList(MyGlobalApp.mDrawerImageIcons));
			ArrayList<String> aItemList = new ArrayList<String>(
					Arrays.asList(MyGlobalApp.mDrawerItems));

			// Business users get a separator and an "Admin" entry at the end.
			if (MyGlobalApp.mLoginGlobalUser.getBusinessID() > 0) {
				if (!aItemList.contains("Admin")) {
					aItemList.add("");
					aIconList.add(0);
					aItemList.add("Admin");
					aIconList.add(R.drawable.slide_menu_admin);
					// The updated lists are written back to the static arrays, so every screen
					// reading them sees the same drawer.
					MyGlobalApp.mDrawerItems = aItemList
							.toArray(new String[aItemList.size()]);
					MyGlobalApp.mDrawerImageIcons = aIconList
							.toArray(new Integer[aIconList.size()]);
				}
			} else {
				// The removal assumes "Admin" and its separator are the last two entries, as added
				// above, and drops two items from each list. For example,
				// ["Home","Search","","Admin"] becomes ["Home","Search"].
				if (aItemList.contains("Admin")) {
					aItemList.remove(aItemList.size() - 1);
					aIconList.remove(aIconList.size() - 1);
					aItemList.remove(aItemList.size() - 1);
					aIconList.remove(aIconList.size() - 1);
					MyGlobalApp.mDrawerItems = aItemList
							.toArray(new String[aItemList.size()]);
					MyGlobalApp.mDrawerImageIcons = aIconList
							.toArray(new Integer[aIconList.size()]);
				}
			}

			// Google Analytics.
			if (mEnableGoogleAnalytics) {
				mTracker.setScreenName("SocialShareActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Called after the drawer arrays may have been replaced, so the list redraws from the
		// current data.
		mDrawerListViewArrayAdapter.notifyDataSetChanged();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onStop() {
		super.onStop();

		// Google Analytics.
		if (mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// This runs only for configuration changes the manifest declares as handled. After setting
		// the fullscreen flag by the current orientation, it requests portrait.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns the detector's result for touches on the activity itself.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Pass touch events to the gesture detector.
		return this.mGestureDetector.onTouchEvent(me);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Fling thresholds are in pixels and pixels per second, as MotionEvent coordinates and fling
	 * velocities are.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	// Swipe for changing different views.
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		boolean toReturn = false;
		try {
			// A fling drifting more than 250 px vertically is ignored. Only a left-to-right fling
			// acts: a start at x=100 ending at x=300 (200 > 120) at 500 px/s (> 200) finishes the
			// activity and returns true. Any exception leaves the result false.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return toReturn;
			// right to left swipe
			else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// do nothing.
			}
			// left to rignt swipe.
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Google Analytics.
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("GestureDetector Category")
							.setAction("onFling").setLabel("Go Back").build());
				}
				finish();
				toReturn = true;
			}
			// down to up swipe
			else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// do nothing.
			}
			// up to down swipe
			else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// do nothing.
			}
		} catch (Exception e) {
			// nothing
		}

		return toReturn;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// do nothing
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		// do nothing
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always reported as handled after logging and finishing; every other key
		// goes to the default handling.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Google analytics.
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("Keycode Category").setAction("Click")
						.setLabel("Go Back").build());
			}
			finish();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * Routes events from any view that registers this activity as its touch listener into the same
	 * detector.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Throws touch events to gesture detector.
		return this.mGestureDetector.onTouchEvent(event);
	}
}
