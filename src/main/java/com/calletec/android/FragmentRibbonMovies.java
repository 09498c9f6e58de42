/*
 * Shows a ribbon that rotates through movie listings for the current search location, plus one
 * optional sponsored banner. onCreateView wires the views and starts two background downloads: a
 * JSON object of banner ads and a JSON array of movies. The banner result is parsed into
 * mMovieADBanner and drawn by mUpdateMovieBannerTask, which sizes it from the image aspect ratio
 * and the measured text heights. The movie result fills the view flipper with one row per item and
 * tells a MainActivity host whether to show or hide this fragment. A handler runnable steps the
 * flipper every 4.5 seconds while there is more than one row; onResume and a finished load start
 * it, and onStop cancels it.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRibbonMovies extends Fragment {

	protected FragmentActivity	mActivity;
	LayoutInflater				mInflater;
	LinearLayout				mMovieHeaderContainer;
	ImageView					mMovieOrderImageView;
	TextView					mLocalMovieTitleTextView;
	/**
	 * Holds one inflated movie_row per movie item; the rotation runnable steps through its
	 * children.
	 */
	InfoPages_ViewFlipper		mMovieViewFlipper;
	/**
	 * Created in onCreateView on the main thread, so every runnable posted to it may touch views;
	 * onResume relies on it already existing, which the fragment lifecycle ensures because
	 * onCreateView runs first.
	 */
	private Handler				mAppDataHandler;
	ViewStub					vsADBannerLayoutContainer;
	LinearLayout				mSubBannerLayoutView;
	/**
	 * Built from the first ad of the banner response, or null when there is none; read by the
	 * banner update runnable and the banner click listener.
	 */
	ImprintADDeal				mMovieADBanner = null;
	Imprint						myBannerImprint;
	/**
	 * Total banner height in pixels, worked out from the image height plus or against the text
	 * heights in mUpdateMovieBannerTask.
	 */
	int							mMovieBannerheight = 0;
	
	/**
	 * Index of the flipper child on screen; reset to 0 after each movie load and advanced by the
	 * rotation runnable.
	 */
	int							mMovieIndex = 0;
	/**
	 * Number of rows added to the flipper; with 0 or 1 the rotation runnable does nothing.
	 */
	int							mMovieSize = 0;
	
	/**
	 * Self-rescheduling rotation step; each run advances the flipper once and posts itself again
	 * 4.5 seconds later.
	 */
	final Runnable				mMovieUpdateResults	= new Runnable()
													{
		@Override
		public void run()
		{
			// With zero or one row the runnable neither flips nor reposts itself, so the loop ends
			// on its own.
			if (mMovieSize > 1)
			{
				// With exactly two rows, index 1 flips back with showPrevious; otherwise showNext
				// is used, e.g. with three rows the index goes 0, 1, 2, 0.
				if (mMovieSize == 2 && mMovieIndex > 0)
				{
					mMovieViewFlipper.showPrevious();
					mMovieIndex = 0;
				}
				else
				{
					mMovieViewFlipper.showNext();
					
					// The modulo keeps the index in range, matching showNext wrapping from the
					// last child to the first.
					mMovieIndex = (mMovieIndex + 1) % mMovieSize;
				}
				
				mAppDataHandler.postDelayed(mMovieUpdateResults, 4500);
			}
		}
													};
	
	public static FragmentRibbonMovies newInstance()
	{
		FragmentRibbonMovies f = new FragmentRibbonMovies();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mInflater = inflater;
		// Handler bound to the main looper, used both for rotation and to run the banner update
		// after parsing.
		mAppDataHandler = new Handler();
		
		View v = inflater.inflate(R.layout.fragment_ribbon_movies, container, false);
		mMovieHeaderContainer = (LinearLayout) v.findViewById(R.id.movieHeaderContainer);
		
		// A null or empty setting leaves the layout's own background color.
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0)
		{
			// Color.parseColor throws IllegalArgumentException on an unknown string; the catch
			// keeps the layout color instead of failing view creation.
			try
			{
				mMovieHeaderContainer.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			}
			catch (Exception e)
			{
			}
		}
		
		
		vsADBannerLayoutContainer = (ViewStub) v.findViewById(R.id.vsBannerLayoutView);
		// Inflating the stub replaces it with the banner layout; it stays hidden until banner data
		// arrives and mUpdateMovieBannerTask decides.
		mSubBannerLayoutView = (LinearLayout) vsADBannerLayoutContainer.inflate();
		mSubBannerLayoutView.setVisibility(View.GONE);
		// The banner is only visible when mMovieADBanner is set, so a click records the click and
		// then opens that banner through the app's global helper.
		mSubBannerLayoutView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A failure while logging the click is printed and does not stop the banner from
				// opening.
				try
				{
					String android_id = android.provider.Settings.Secure.getString(getActivity().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
					BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, mMovieADBanner.getCouponID(), 12, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), MyGlobalApp.SEARCH_APP_ID);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				MyGlobalApp.searchImprintBanner(mMovieADBanner, mActivity);
			}
		});
		String android_id = android.provider.Settings.Secure.getString(getActivity().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		String userConstraints = "";
		// Only a logged-in user with a positive id adds a user parameter; for id 42 the string
		// becomes "&userid=42", placed between the device type and view parameters.
		if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
		{
			userConstraints = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
		}
		// Locale.US keeps the %d values as ASCII digits whatever the device locale.
		new mGetMovieBannerTask().execute(String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adtypeid=12&key=%s&deviceid=%s&devicetype=21%s&view=12", "http://api.directory.example/api/ixsatro/index.php", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID, MyGlobalApp.mDealSearchKey, android_id, userConstraints));
		
		
		mMovieOrderImageView = (ImageView) v.findViewById(R.id.newordButton);
		mLocalMovieTitleTextView = (TextView) v.findViewById(R.id.localMovieTitleText);
		mLocalMovieTitleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		mLocalMovieTitleTextView.setText(MyGlobalApp.SETTING_MOVIE_TITLE);
		mMovieViewFlipper = (InfoPages_ViewFlipper) v.findViewById(R.id.movieViewFlipper);
		// Drops any children from the layout and turns off animations, so the rows added after the
		// download appear without a fade until loading finishes.
		mMovieViewFlipper.removeAllViews();
		mMovieViewFlipper.setInAnimation(null);
		mMovieViewFlipper.setOutAnimation(null);
		
		// Strips every non-alphanumeric character, e.g. "British Virgin Islands" becomes
		// "BritishVirginIslands", which is then shortened to "BVI" for the path segment.
		String searchIsLandname = MyGlobalApp.START_SEARCH_LOCATION.replaceAll("[^a-zA-Z0-9]", "");
		
		if (searchIsLandname.equalsIgnoreCase("BritishVirginIslands"))
		{
			searchIsLandname = "BVI";
		}
		else if (searchIsLandname.equalsIgnoreCase("CaymanIslands"))
		{
			searchIsLandname = "Cayman";
		}
		// The cleaned location becomes the last path segment of the movie list URL.
		new mGetMovieTask().execute(String.format("http://apis.listings.example/App/Movies/%s/", searchIsLandname));
		
		return v;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		mActivity = (FragmentActivity) activity;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		try
		{
			// After detaching, the support Fragment's private child fragment manager field is set
			// to null through reflection, so a later getChildFragmentManager call builds a fresh
			// one.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
			
		}
		catch (NoSuchFieldException e)
		{
			// A missing field or blocked access is rethrown unchecked, so the problem surfaces at
			// detach instead of being ignored.
			throw new RuntimeException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Removing pending callbacks first keeps only one rotation chain alive when the fragment
		// resumes more than once.
		mAppDataHandler.removeCallbacks(mMovieUpdateResults);
		mAppDataHandler.postDelayed(mMovieUpdateResults, 4500);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Stops rotation while the fragment is not visible; onResume restarts it.
		mAppDataHandler.removeCallbacks(mMovieUpdateResults);
	}

	/**
	 * Downloads the movie banner ad.
	 * */
	private class mGetMovieBannerTask extends AsyncTask<String, Void, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... urls)
		{
			JSONObject myNewsData;
			try
			{
				// Plain GET with the app's connect and read timeouts; any failure, including an
				// HTTP error or bad JSON, returns null.
				URL localUrl = new URL(urls[0]);
				HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setRequestMethod("GET");
				connection.connect();

				InputStream inputStream = connection.getInputStream();
				String result = "";
				result = IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET);
				myNewsData = new JSONObject(result);
			}
			catch (Exception e)
			{
				myNewsData = null;
				e.printStackTrace();
			}

			return myNewsData;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			// updating UI from Background Thread
			if (!isAdded())
			{
				return;
			}
			// Cleared before parsing, so an old banner is not shown again when the new response
			// has no usable ad.
			mMovieADBanner = null;
			
			// A failed download still posts the update, which hides the banner because
			// mMovieADBanner is null.
			if (result == null)
			{
				mAppDataHandler.post(mUpdateMovieBannerTask);
				return;
			}
			
			
			try
			{
				// getJSONArray throws when "ads" is missing; the catch below leaves the banner
				// null and hidden.
				JSONArray jsonArray = result.getJSONArray("ads");
				int dataAnnotationNumber = -1;
				
				if (jsonArray != null && jsonArray.length() > 0)
				{
					for (int kk = 0; kk < jsonArray.length(); kk++)
					{
						JSONObject newsObj = (JSONObject) jsonArray.getJSONObject(kk);
						int businessID = 0;
						if (newsObj.has("id"))
						{
							businessID = newsObj.getInt("id");
						}
						
						int headingID = 0;
						if (newsObj.has("headingid"))
						{
							headingID = newsObj.getInt("headingid");
						}
						
						int bookID = 0;
						if (newsObj.has("bookid"))
						{
							bookID = newsObj.getInt("bookid");
						}
						String imprintName = null;
						if (newsObj.has("name"))
						{
							imprintName = newsObj.getString("name");
							imprintName = imprintName.replaceAll("&nbsp;", "").trim();
						}
						
						String imprintHeaderName = null;
						if (newsObj.has("heading"))
						{
							imprintHeaderName = newsObj.getString("heading");
							imprintHeaderName = imprintHeaderName.replaceAll("&nbsp;", "").trim();
						}
						
						String imprintphone = null;
						if (newsObj.has("phone"))
						{
							imprintphone = newsObj.getString("phone");
						}
						
						String headline = null;
						if (newsObj.has("headline"))
						{
							headline = newsObj.getString("headline");
						}

						String couponDescription = null;
						if (newsObj.has("copytext"))
						{
							couponDescription = newsObj.getString("copytext");
						}

						String couponStartDate = null;
						if (newsObj.has("startdate"))
						{
							couponStartDate = newsObj.getString("startdate");
						}

						String couponExpirationtDate = null;
						if (newsObj.has("enddate"))
						{
							couponExpirationtDate = newsObj.getString("enddate");
						}

						// "adid", "adtype" and "lastmodified" are read without has checks and
						// throw JSONException when absent; because mMovieADBanner is assigned only
						// after every read, such an ad leaves the banner null.
						int dealid = newsObj.getInt("adid");
						int dealtypeid = -1;
						if (newsObj.has("adtypeid"))
						{
							dealtypeid = newsObj.getInt("adtypeid");
						}

						String dealtype = newsObj.getString("adtype");
						// Numeric flags count as true only when greater than 0, and as false when
						// the key is absent.
						boolean hasQR = false;
						if (newsObj.has("hasqr"))
						{
							int hasqrint = newsObj.getInt("hasqr");
							if (hasqrint > 0)
							{
								hasQR = true;
							}
							else
							{
								hasQR = false;
							}
						}

						
						boolean isSponsered = false;
						if (newsObj.has("sponsored"))
						{
							int sponsoredint = newsObj.getInt("sponsored");
							if (sponsoredint > 0)
							{
								isSponsered = true;
							}
							else
							{
								isSponsered = false;
							}
						}
						
						
						String searchcity = null;
						if (newsObj.has("searchcities"))
						{
							searchcity = newsObj.getString("searchcities");
						}
						
						// Without search cities the "book" value is used instead, except that the
						// literal "NONE" counts as no value.
						if (searchcity == null || searchcity.length() == 0)
						{
							if (newsObj.has("book"))
							{
								searchcity = newsObj.getString("book");
								
								if (searchcity != null && searchcity.equalsIgnoreCase("NONE"))
								{
									searchcity = null;
								}
							}
						}
						
						
						String lastmodified = newsObj.getString("lastmodified");
						double couponDistance = -1;
						if (newsObj.has("distance"))
						{
							couponDistance = newsObj.getDouble("distance");
						}

						String address = null;
						if (newsObj.has("address"))
						{
							address = newsObj.getString("address");
						}

						String city = null;
						if (newsObj.has("city"))
						{
							city = newsObj.getString("city");
						}

						String state = null;
						if (newsObj.has("state"))
						{
							state = newsObj.getString("state");
						}
						// City and state are joined with a space, e.g. "Town" and "ST" give "Town
						// ST"; an empty city falls back to the state alone.
						if (city == null || city.length() == 0)
						{
							city = state;
						}
						else
						{
							if (state != null && state.length() > 0)
							{
								city = String.format("%s %s", city, state);
							}
						}

						// NaN marks a missing coordinate so the geo check below can tell absent
						// from 0.0.
						double latitude = Double.NaN;
						double longitude = Double.NaN;
						if (newsObj.has("lat"))
						{
							latitude = newsObj.getDouble("lat");
						}

						if (newsObj.has("lng"))
						{
							longitude = newsObj.getDouble("lng");
						}

						int geoLocationIndex = -1;
						String geoLocation = null;
						// A geo string is built only when distance is non-negative and both
						// coordinates exist; Locale.US keeps a dot as the decimal separator.
						if (couponDistance >= 0 && !Double.isNaN(latitude) && !Double.isNaN(longitude))
						{
							geoLocation = String.format(Locale.US, "%f,%f", latitude, longitude);
							geoLocationIndex = dataAnnotationNumber++;
						}

						boolean userRequired = false;
						if (newsObj.has("loginrequired"))
						{
							userRequired = newsObj.getInt("loginrequired") > 0;
						}

						// Both level values come from the same "level" key and differ only in
						// their defaults, 1 and 0.
						int sublevelID = 1;
						if (newsObj.has("level"))
						{
							sublevelID = newsObj.getInt("level");
						}

						int redeemedlevelID = 0;
						if (newsObj.has("level"))
						{
							redeemedlevelID = newsObj.getInt("level");
						}

						String dealImageURL = null;
						if (newsObj.has("imagehref"))
						{
							dealImageURL = newsObj.getString("imagehref");
						}
						// Width and height default to -1; the banner update divides them for the
						// aspect ratio, so with both absent the ratio is 1.0.
						int width = -1;
						int height = -1;
						if (newsObj.has("width"))
						{
							width = newsObj.getInt("width");
						}
						if (newsObj.has("height"))
						{
							height = newsObj.getInt("height");
						}
						String action = null;
						String weblink = null;
						if (newsObj.has("action"))
						{
							action = newsObj.getString("action");
						}
						if (newsObj.has("url"))
						{
							weblink = newsObj.getString("url");
						}

						mMovieADBanner = new ImprintADDeal(imprintName, imprintHeaderName, imprintphone, address, city, geoLocation, dealid, dealtypeid, headline, couponDescription, couponStartDate, couponExpirationtDate, width, height, dealImageURL, dealtype, hasQR, searchcity, lastmodified, isSponsered, couponDistance, sublevelID, userRequired, redeemedlevelID, businessID, headingID, bookID, latitude, longitude, geoLocationIndex, action, weblink);

						// only the first ad is used
						break;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// The view update runs as a separate main-thread message after this method returns.
			mAppDataHandler.post(mUpdateMovieBannerTask);
		}
	}
	
	/**
	 * Updates the movie banner view
	 * */
	final Runnable	mUpdateMovieBannerTask	= new Runnable()
											{
		@Override
		public void run()
		{
			// The fragment may have been detached between the post and this run.
			if (!isAdded())
			{
				return;
			}
			
			if (mMovieADBanner == null)
			{
				mSubBannerLayoutView.setVisibility(View.GONE);
				return;
			}
			
			mSubBannerLayoutView.setVisibility(View.VISIBLE);
			
			ImageView mListVerticalBannerImageView = (ImageView) mSubBannerLayoutView.findViewById(R.id.ADBannerImageView);
			ImageView mListHorizontalBannerHImageView = (ImageView) mSubBannerLayoutView.findViewById(R.id.ADHBannerImageView);
			
			boolean isVerticalContainer = true;
			int bannerTopMargin = 0;
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Without an image URL both image views are hidden and the height comes from the texts
			// alone.
			if (mMovieADBanner.getCouponURL() != null && mMovieADBanner.getCouponURL().length() != 0)
			{
				/* max height for horizontal banner, 60dp */
				int expectedHeightForHorizontalBanner = (int) (60.0f * dm.density);
				
				double expectedHeightFormaxVerticalBanner = 240.0f * dm.density;
				// Multiplying by 1.0 forces floating-point division; 600 by 100 gives 6.0 rather
				// than integer division.
				double bannerAspectratio = mMovieADBanner.getWidth() * 1.0 / mMovieADBanner.getHeight();
				
				// A ratio above 1.5 uses the full-width image view; e.g. 6.0 on a 1080 by 1920
				// portrait screen gives a height of 1080 / 6.0 = 180 pixels.
				if (bannerAspectratio > 1.5)
				{
					int bannermaxWidth = dm.widthPixels;
					// In landscape the shorter screen side is used as the width, so the image does
					// not grow with the rotation.
					if (dm.widthPixels > dm.heightPixels)
					{
						bannermaxWidth = dm.heightPixels;
					}
					
					//reduce the image size
					mMovieBannerheight = (int) (bannermaxWidth / bannerAspectratio);
					
					mListVerticalBannerImageView.setVisibility(View.VISIBLE);
					mListHorizontalBannerHImageView.setVisibility(View.GONE);
					
					LinearLayout.LayoutParams bvfPa = (LinearLayout.LayoutParams) mListVerticalBannerImageView.getLayoutParams();
					
					bvfPa.height = mMovieBannerheight;
					bvfPa.topMargin = bannerTopMargin;
					mListVerticalBannerImageView.setLayoutParams(bvfPa);
					
					ImageLoader.getInstance().displayImage(mMovieADBanner.getCouponURL(), mListVerticalBannerImageView);
				}
				else
				{
					isVerticalContainer = false;
					// The other banners fit a 60dp box; at density 2.0 that is 120 pixels, a ratio
					// of 1.0 gives 120 and a ratio of 0.5 gives 240, capped back to 120.
					mMovieBannerheight = (int) (expectedHeightForHorizontalBanner / bannerAspectratio);
					
					if (mMovieBannerheight > expectedHeightForHorizontalBanner)
					{
						mMovieBannerheight = expectedHeightForHorizontalBanner;
					}
					
					mListVerticalBannerImageView.setVisibility(View.GONE);
					mListHorizontalBannerHImageView.setVisibility(View.VISIBLE);
					
					LinearLayout.LayoutParams bvfPa = (LinearLayout.LayoutParams) mListHorizontalBannerHImageView.getLayoutParams();
					
					bvfPa.height = mMovieBannerheight;
					mListHorizontalBannerHImageView.setLayoutParams(bvfPa);
					
					ImageLoader.getInstance().displayImage(mMovieADBanner.getCouponURL(), mListHorizontalBannerHImageView);
				}
			}
			else
			{
				mListVerticalBannerImageView.setVisibility(View.GONE);
				mListHorizontalBannerHImageView.setVisibility(View.GONE);
			}
			
			// bannerTopMargin stays 0 here, so the running height is unchanged by this step.
			mMovieBannerheight += bannerTopMargin;
			
			/* setup banner coupon headline */
			TextView mMovieBannerHeadlineTextView = (TextView) mSubBannerLayoutView.findViewById(R.id.coupon_headline);

			/* setup banner coupon description */
			TextView mMovieBannerDescTextView = (TextView) mSubBannerLayoutView.findViewById(R.id.coupon_description);

			mMovieBannerHeadlineTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
			mMovieBannerDescTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
			mMovieBannerHeadlineTextView.setText(mMovieADBanner.getHeadline());
			mMovieBannerDescTextView.setText(mMovieADBanner.getDescription());
			
			// Texts are measured with width at most the screen width and unlimited height, giving
			// the height their wrapped lines need.
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(dm.widthPixels,
					View.MeasureSpec.AT_MOST);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			mMovieBannerHeadlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
			mMovieBannerDescTextView.measure(widthMeasureSpec, heightMeasureSpec);

			int headlineHeight = mMovieBannerHeadlineTextView.getMeasuredHeight();
			// A zero measured width means the text is empty, so its height is forced to 0 and the
			// view collapses.
			if (mMovieBannerHeadlineTextView.getMeasuredWidth() == 0)
			{
				headlineHeight = 0;
			}
			int descriptionWidth = mMovieBannerDescTextView.getMeasuredWidth();
			int descriptionHeight = mMovieBannerDescTextView.getMeasuredHeight();
			if (descriptionWidth == 0)
			{
				descriptionHeight = 0;
			}
			
			// The wide layout stacks image and texts, so the heights add up; the other layout
			// places them side by side, so the taller of the two wins.
			if (isVerticalContainer)
			{
				mMovieBannerheight += (headlineHeight + descriptionHeight);
			}
			else
			{
				if (mMovieBannerheight < (headlineHeight + descriptionHeight))
				{
					mMovieBannerheight = (headlineHeight + descriptionHeight);
				}
			}

			LinearLayout.LayoutParams headlinePa = (LinearLayout.LayoutParams) mMovieBannerHeadlineTextView.getLayoutParams();
			// Fixed heights from the measurement replace whatever the layout file declared.
			headlinePa.height = headlineHeight;
			mMovieBannerHeadlineTextView.setLayoutParams(headlinePa);

			LinearLayout.LayoutParams descriptionPa = (LinearLayout.LayoutParams) mMovieBannerDescTextView.getLayoutParams();
			descriptionPa.height = descriptionHeight;
			mMovieBannerDescTextView.setLayoutParams(descriptionPa);
		}
	};
	
	/**
	 * Downloads the movie list.
	 * */
	private class mGetMovieTask extends AsyncTask<String, Void, JSONArray>
	{
		@Override
		protected JSONArray doInBackground(String... urls)
		{
			JSONArray myNewsData = null;
			
			// Movies are fetched only for one fixed PUB_ID; for any other id null is returned,
			// which onPostExecute handles as a failed download.
			if (MyGlobalApp.PUB_ID != 1015)
			{
				return myNewsData;
			}
			
			try
			{
				URL localUrl = new URL(urls[0]);
				HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setRequestMethod("GET");
				connection.connect();

				InputStream inputStream = connection.getInputStream();
				// The movie feed is always decoded as UTF-8, unlike the banner feed, which uses
				// the app's configured charset.
				String result = IP_Methods.convertStreamToString(inputStream, "UTF-8");
				myNewsData = new JSONArray(result);

			}
			catch (Exception e)
			{
				myNewsData = null;
				e.printStackTrace();
			}

			return myNewsData;
		}

		@Override
		protected void onPostExecute(JSONArray result)
		{
			// updating UI from Background Thread
			if (!isAdded())
			{
				return;
			}
			// Reset before parsing so a failure never leaves an older count.
			mMovieSize = 0;
			
			try
			{
				if (result == null)
				{
					// When no list arrived, two locations still get a single fixed row; every
					// other location gets none.
					if (MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Cayman Islands")
							|| MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Aruba"))
					{
						mMovieSize = 1;
					}
					else
					{
						mMovieSize = 0;
					}
				}
				else
				{
					mMovieSize = result.length();
				}
				
				mMovieIndex = 0;
				for (int nCount = 0; nCount < mMovieSize; nCount++)
				{
					MovieItem aMovieItem;
					// The location checks come before the JSON branch, so for these two locations
					// every row uses the fixed item even when a list was downloaded.
					if (MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Cayman Islands"))
					{
						aMovieItem = new MovieItem("Regal Camana Bay Stadium 6", "http://mobile.fandango.com/linkjsp?t=AAWGB&a=12240", "Fandango", "http://mobile.fandango.com/linkjsp?t=AAWGB&a=12240", "", "", null);
					}
					else if (MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Aruba"))
					{
						aMovieItem = new MovieItem("", "", "Aruba Megaplex 8", "http://mobile.thecinemas.aw", "", "", null);
					}
					else
					{
						JSONObject newsObj = (JSONObject) result.getJSONObject(nCount);
						aMovieItem = new MovieItem(newsObj.getString("source"), newsObj.getString("url"), newsObj.getString("title"), newsObj.getString("link"), newsObj.getString("description"), "", null);
					}
					// Inflated without a parent; the flipper supplies layout params when addView
					// is called.
					LinearLayout movieRowLayout = (LinearLayout) mInflater.inflate(R.layout.movie_row, null);
					TextView movieTitleText = (TextView) movieRowLayout.findViewById(R.id.movieTitleText);
					// Html.fromHtml renders tags and entities in the title instead of showing them
					// as text.
					movieTitleText.setText(Html.fromHtml(aMovieItem.getTitle()));
					movieTitleText.setTypeface(MyGlobalApp.mOpenSansBoldtf);

					//this sets the Yellow Pages movie title seperately.
					if(getActivity().getPackageName().equalsIgnoreCase("com.surfyellow.www"))
					{
						movieTitleText.setTextColor(Color.parseColor("#3399ff"));
					}
					//otherwise use the configured link color
					else if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK.length() > 0)
					{
						try
						{
							movieTitleText.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
						}
						catch (Exception e)
						{
						}
					}

					// Captured as final for the click listener; rows with a null or empty link get
					// no click handler.
					final String webLinkURL = aMovieItem.getTitleLink();
					if (webLinkURL != null && webLinkURL.length() > 0)
					{
						movieRowLayout.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// The global setting chooses between the device browser and the
								// app's own web view activity.
								if (MyGlobalApp.OPEN_MOVIE_IN_EXTERNAL_BROWSER)
								{
									String externalWebLink = webLinkURL;
									if (!webLinkURL.startsWith("http://") && !webLinkURL.startsWith("https://"))
									{
										externalWebLink = "http://" + webLinkURL;
									}
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalWebLink));
									mActivity.startActivity(browserIntent);
								}
								else
								{
									// Page data travels to the web view activity as the
									// accessory's bundle, with an explicitly null file list.
									ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", MyGlobalApp.SETTING_MOVIE_TITLE, 0, "profile_web", "profile_option_bg", webLinkURL);
									Intent intent = new Intent(mActivity, WebsiteViewWithRotationActivity.class);
									Bundle bbi = bImprintAccessory.toBundle();
									bbi.putStringArrayList("WebFileURLList", null);
									intent.putExtras(bbi);
									mActivity.startActivity(intent);
								}
								// The tap is logged with the link after either path starts its
								// activity.
								LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", webLinkURL);
							}
						});
					}

					TextView movieSourceeText = (TextView) movieRowLayout.findViewById(R.id.movieSourceText);
					// An empty source hides its line so the row does not keep a blank gap.
					if (aMovieItem.getSource() == null || aMovieItem.getSource().length() == 0)
					{
						movieSourceeText.setVisibility(View.GONE);
					}
					else
					{
						movieSourceeText.setVisibility(View.VISIBLE);
						movieSourceeText.setText(aMovieItem.getSource());
						movieSourceeText.setTypeface(MyGlobalApp.mOpenSanstf);
						
						if (MyGlobalApp.SETTING_TEXT_COLOR != null && MyGlobalApp.SETTING_TEXT_COLOR.length() > 0)
						{
							try
							{
								movieSourceeText.setTextColor(Color.parseColor(MyGlobalApp.SETTING_TEXT_COLOR));
							}
							catch (Exception e)
							{
							}
						}
					}
					TextView movieDescpText = (TextView) movieRowLayout.findViewById(R.id.movieDescriptionText);
					if (aMovieItem.getDescription() == null || aMovieItem.getDescription().length() == 0)
					{
						movieDescpText.setVisibility(View.GONE);
					}
					else
					{
						movieDescpText.setVisibility(View.VISIBLE);
						movieDescpText.setText(Html.fromHtml(aMovieItem.getDescription()));
						movieDescpText.setTypeface(MyGlobalApp.mOpenSanstf);
						// Long descriptions are cut at six lines to keep the ribbon's height
						// bounded.
						movieDescpText.setMaxLines(6);
						if (MyGlobalApp.SETTING_TEXT_COLOR != null && MyGlobalApp.SETTING_TEXT_COLOR.length() > 0)
						{
							try
							{
								movieDescpText.setTextColor(Color.parseColor(MyGlobalApp.SETTING_TEXT_COLOR));
							}
							catch (Exception e)
							{
							}
						}		
					}

					mMovieViewFlipper.addView(movieRowLayout);
				}
				
				if (mMovieSize > 0)
				{
					// The first child is shown before fade animations are set, so the initial
					// display does not animate.
					mMovieViewFlipper.setDisplayedChild(mMovieIndex);
					mMovieViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
					mMovieViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_out));
				}
				// Rotation starts only when the downloaded list has more than one entry; removing
				// callbacks first prevents a second chain next to one started by onResume.
				if (result != null && result.length() > 1)
				{
					mAppDataHandler.removeCallbacks(mMovieUpdateResults);
					mAppDataHandler.postDelayed(mMovieUpdateResults, 4500);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// Runs outside the try, so the host activity is told to show or hide the movie
			// fragment even after a parse exception.
			if (mMovieSize > 0)
			{
				if (mActivity instanceof MainActivity)
				{
					((MainActivity) mActivity).ShowMoviefragment();
				}
			}
			else
			{
				if (mActivity instanceof MainActivity)
				{
					((MainActivity) mActivity).HideMoviefragment();
				}
			}
		}
	}
}
