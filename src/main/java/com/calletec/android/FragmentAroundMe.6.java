package com.calletec.android;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentAroundMe extends Fragment {

	private ListView imprintSearchListView;
	private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
	ArrayList<ImprintADDeal> mImprintADBannerList;
	
	LayoutInflater mGlobalInflater;
	private Handler mGlobalDataHandler;
	
	class ImprintSearchListAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;
		private boolean isImageLogoBefore;		

		public ImprintSearchListAdapter(ArrayList<Imprint> items,boolean hasImageBefore) {
			mItems = items;
			mInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			isImageLogoBefore=hasImageBefore;
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}
		

	}
	
	private double calculateDistance(double lat1, double lng1, double lat2,
			double lng2) {
		// Flat-earth approximation in miles, scaled by mLengthFactor:
		// d = 69.172 * sqrt((lat2 - lat1)^2 + ((lng2 - lng1) * cos((pi/180)*lat2))^2) * mLengthFactor
		double d1 = lat2 - lat1;
		double d2 = (lng2 - lng1)
				* Math.cos((float) ((Math.PI) * (lat2) / 180));

		return java.lang.Math.sqrt((float) (d1 * d1 + d2 * d2)) * 69.172
				* MyGlobalApp.mLengthFactor;
	}
	
	public void modifyDealsImrpintList(ArrayList<Imprint> searchImprintList,
			int pageIndex) {
		try {
			String searchRateParameters = "";
			for (int i = pageIndex; i < searchImprintList.size(); i++) {
				Imprint si = searchImprintList.get(i);
				if (searchRateParameters.length() == 0) {
					searchRateParameters = URLEncoder.encode(si.getName(),
							MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+",
							"%20");
				} else {
					searchRateParameters = String.format("%s;%s",
							searchRateParameters,
							URLEncoder.encode(si.getName(),
									MyGlobalApp.ENCODING_CHARSET).replaceAll(
									"\\+", "%20"));
				}
			}
			searchRateParameters = String.format("names=%s",
					searchRateParameters);

			String dealurl = String
					.format(Locale.US,
							"%s?action=get&adtypeid=2&pubid=%d&appid=%d&userid=%d&lat=%f&lng=%f&key=%s&n=100000",
							"http://api.listings.example/api/ixsatro/index.php",
							MyGlobalApp.PUB_ID,
							MyGlobalApp.SEARCH_APP_ID,
							MyGlobalApp.mLoginGlobalUser.getUserID(),
							(MyGlobalApp.mDefaultHomeLocationLatitudeE6/1.0e6),
							(MyGlobalApp.mDefaultHomeLocationLongitudeE6/1.0e6),
							MyGlobalApp.mDealSearchKey);

			URL obj = new URL(dealurl);
			HttpURLConnection connection = (HttpURLConnection) obj
					.openConnection();

			connection
					.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection
					.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestMethod("POST");

			OutputStreamWriter request = new OutputStreamWriter(
					connection.getOutputStream());
			request.write(searchRateParameters);
			request.flush();
			request.close();

			String result = IP_Methods.convertStreamToString(connection.getInputStream(),
					MyGlobalApp.ENCODING_CHARSET);
			JSONObject jsonDictionary = new JSONObject(result);

			String status = jsonDictionary.getString("status");

			if (status.equalsIgnoreCase("success")) {
				JSONArray jsonArray = jsonDictionary.getJSONArray("result");

				if (jsonArray.length() > 0) {
					for (int j = 0; j < jsonArray.length(); j++) {
						Imprint ssi = searchImprintList.get(j
								+ pageIndex);

						ImprintCouponList couponList = new ImprintCouponList();
						JSONArray couponJsonArray = jsonArray
								.getJSONArray(j);
						for (int kk = 0; kk < couponJsonArray.length(); kk++) {

							JSONObject couponDictionary = couponJsonArray
									.getJSONObject(kk);

							String imprintName = couponDictionary
									.getString("name")
									.replaceAll("&nbsp;", "").trim();
							String imprintHeaderName = couponDictionary
									.getString("heading")
									.replaceAll("&nbsp;", "").trim();

							String imprintphone = couponDictionary
									.getString("phone");

							String headline = null;
							if (couponDictionary.has("headline")) {
								headline = couponDictionary
										.getString("headline");
							}

							String couponDescription = null;
							if (couponDictionary.has("copytext")) {
								couponDescription = couponDictionary
										.getString("copytext");
							}

							String couponStartDate = couponDictionary
									.getString("startdate");

							String couponExpirationtDate = couponDictionary
									.getString("expirationdate");

							int dealid = -1;
							if (couponDictionary.has("dealid")) {
								dealid = couponDictionary.getInt("dealid");
							}

							int dealtypeid = -1;
							if (couponDictionary.has("dealtypeid")) {
								dealtypeid = couponDictionary
										.getInt("dealtypeid");
							}

							String dealtype = couponDictionary
									.getString("dealtype");

							boolean hasQR = false;

							if (couponDictionary.has("hasqr")) {
								if (couponDictionary.getInt("hasqr") > 0) {
									hasQR = true;
								} else {
									hasQR = false;
								}
							}

							boolean isSponsered = false;
							if (couponDictionary.has("sponsored")) {
								if (couponDictionary.getInt("sponsored") > 0) {
									isSponsered = true;
								} else {
									isSponsered = false;
								}
							}

							String searchcity = null;
							if (couponDictionary.has("searchcities")) {
								searchcity = couponDictionary
										.getString("searchcities");
							}
							if ((searchcity == null || searchcity
									.length() == 0)
									&& couponDictionary.has("book")) {
								searchcity = couponDictionary
										.getString("book");
								if (searchcity != null
										&& searchcity
												.equalsIgnoreCase("NONE")) {
									searchcity = null;
								}
							}

							String lastmodified = couponDictionary
									.getString("lastmodified");

							double couponDistance = -1;
							if (couponDictionary.has("distance")) {
								couponDistance = couponDictionary
										.getDouble("distance");
							}

							String address = couponDictionary
									.getString("address");
							String city = couponDictionary
									.getString("city");
							String state = couponDictionary
									.getString("state");
							String cityZip = city;
							if (city == null || city.length() == 0) {
								cityZip = state;
							} else if (state != null && state.length() > 0) {
								cityZip = String.format("%s %s", city, state);
							}
							String idLatitude = couponDictionary
									.getString("lat");
							String idLongitude = couponDictionary
									.getString("lng");
							String geoLocation = null;
							if (couponDistance >= 0 && idLatitude != null
									&& idLongitude != null) {
								geoLocation = String.format("%s,%s",
										idLatitude, idLongitude);
							}

							boolean userRequired = false;
							if (couponDictionary.has("loginrequired")) {
								if (couponDictionary
										.getInt("loginrequired") > 0) {
									userRequired = true;
								} else {
									userRequired = false;
								}
							}

							int sublevelID = 1;
							if (couponDictionary.has("level")) {
								sublevelID = couponDictionary
										.getInt("level");
							}

							int redeemedlevelID = 0;
							if (couponDictionary.has("level")) {
								redeemedlevelID = couponDictionary
										.getInt("level");
							}

							ImprintCoupon currentCoupon = new ImprintCoupon(
									imprintName, imprintHeaderName,
									imprintphone, address, cityZip,
									geoLocation, dealid, dealtypeid,
									headline, couponDescription,
									couponStartDate, couponExpirationtDate,
									0, 0, "", dealtype, hasQR, searchcity,
									lastmodified, isSponsered,
									couponDistance, sublevelID,
									userRequired, redeemedlevelID);

							couponList.add(currentCoupon);

						}

						if (couponList.size() > 0) {
							ssi.setHasCoupon(true);
						}

						ssi.setCouponList(couponList);

					}// done with one

				}// end count>0

			}// success status

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private boolean checkInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	
	private int getScroll() {
		View c = imprintSearchListView.getChildAt(0); // this is the first
														// visible row
		int scrollY = -c.getTop();
		listViewItemHeights.put(
				imprintSearchListView.getFirstVisiblePosition(), c.getHeight());
		for (int i = 0; i < imprintSearchListView.getFirstVisiblePosition(); ++i) {
			if (listViewItemHeights.get(i) != null) // (this is a sanity check)
				scrollY += listViewItemHeights.get(i); // add all heights of the
														// views that are gone
		}
		return scrollY;
	}
	
	private void ShowBannerCircularPost() {

		if (mImprintADBannerList != null && mImprintADBannerList.size() > 1) {
			HideBannerCircularPost();
			int mDelayInMilliSeconds = 4500;
			mGlobalDataHandler.postDelayed(mBannerUpdateResults,
					mDelayInMilliSeconds);
		}

	}

	private void HideBannerCircularPost() {
		mGlobalDataHandler.removeCallbacks(mBannerUpdateResults);
	}
	
	final Runnable mBannerUpdateResults;

	public int getADBannerHight(ImprintADDeal cImprintADBanner)
	{	
		int adbannerheight = 0;
		
		View v = mGlobalInflater.inflate(R.layout.ad_banner_view_layout, null);
		
		TextView listBannerHeadlineTextView = (TextView) v.findViewById(R.id.coupon_headline);
		TextView listBannerDescriptionTextView = (TextView) v.findViewById(R.id.coupon_description);
		
		listBannerHeadlineTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		listBannerDescriptionTextView.setTypeface(MyGlobalApp.mOpenSanstf);
		
		boolean isVerticalContainer = true;
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int bannerTopMargin = 0;
		if (cImprintADBanner.getCouponURL() != null
				&& cImprintADBanner.getCouponURL().length() != 0) {
			double bannerAspectratio = 1.0 * cImprintADBanner.getWidth() / cImprintADBanner.getHeight();
			final double forcedArbitaryRatio = 240 * dm.density;
			if (bannerAspectratio >2) {
				// wide banner: maintain the aspect ratio across the shorter screen side
				double bannermaxWidth = dm.widthPixels;
				if(dm.widthPixels>dm.heightPixels){bannermaxWidth = dm.heightPixels;}
				adbannerheight = (int) (bannermaxWidth / bannerAspectratio);
			} else {
				isVerticalContainer = false;				
				int imageMaxSize = (int) (60 * dm.density);
				
				adbannerheight = (int) (imageMaxSize / bannerAspectratio);
				if (adbannerheight > imageMaxSize) {
					adbannerheight = imageMaxSize;
				}				
			}
		}
		
		// /add margin border to top
		adbannerheight += bannerTopMargin;

		listBannerHeadlineTextView.setText(cImprintADBanner.getHeadline());

		listBannerDescriptionTextView.setText(cImprintADBanner.getDescription());

		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				dm.widthPixels, View.MeasureSpec.AT_MOST);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		listBannerHeadlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
		listBannerDescriptionTextView.measure(widthMeasureSpec,
				heightMeasureSpec);

		int titleheight = listBannerHeadlineTextView.getMeasuredHeight();
		int titlewidth =listBannerHeadlineTextView.getMeasuredWidth();
		if(titlewidth==0){titleheight=0;}
		int textwidth = listBannerDescriptionTextView.getMeasuredWidth();
		int textheight = listBannerDescriptionTextView.getMeasuredHeight();
		if(textwidth==0){textheight=0;}
		
		if(isVerticalContainer){
			adbannerheight+=titleheight+textheight;
		}else {
			//get the max size
			if(adbannerheight < titleheight+textheight)
			adbannerheight=titleheight+textheight;
		}

		
		return adbannerheight;
	}	

	class SearchBannerListAdapter extends BaseAdapter {

		private final ArrayList<ImprintADDeal> mItems;
		private final LayoutInflater mInflater;

		public SearchBannerListAdapter(ArrayList<ImprintADDeal> items) {
			mItems = items;
			mInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int i) {
			return mItems.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = mInflater.inflate(R.layout.ad_banner_view_layout, null);
			}

			if (position >= 0 && position < mItems.size()) {
				ImprintADDeal cImprintADBanner = (ImprintADDeal) getItem(position);

				ImageView listVerticalBannerImageView = (ImageView) v.findViewById(R.id.ADBannerImageView);
				ImageView listHorizontalBannerHImageView = (ImageView) v.findViewById(R.id.ADHBannerImageView);
				TextView listBannerHeadlineTextView = (TextView) v.findViewById(R.id.coupon_headline);
				TextView listBannerDescriptionTextView = (TextView) v.findViewById(R.id.coupon_description);
				
				listBannerHeadlineTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				listBannerDescriptionTextView.setTypeface(MyGlobalApp.mOpenSanstf);
				
				int adbannerheight = 0;
				
				boolean isVerticalContainer = true;
				int bannerTopMargin = 0;
				
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				if (cImprintADBanner.getCouponURL() == null
						|| cImprintADBanner.getCouponURL().length() == 0) {
					listVerticalBannerImageView.setVisibility(View.GONE);
					listHorizontalBannerHImageView.setVisibility(View.GONE);
				} else {
					double bannerAspectratio = 1.0 * cImprintADBanner.getWidth() / cImprintADBanner.getHeight();
					final double forcedArbitaryRatio = 240 * dm.density;
					if (bannerAspectratio >2) {
						// wide banner: maintain the aspect ratio across the shorter screen side
						double bannermaxWidth = dm.widthPixels;
						if(dm.widthPixels>dm.heightPixels){bannermaxWidth = dm.heightPixels;}						
						adbannerheight = (int) (bannermaxWidth / bannerAspectratio);
						
						listVerticalBannerImageView.setVisibility(View.VISIBLE);
						listHorizontalBannerHImageView.setVisibility(View.GONE);
						
						LinearLayout.LayoutParams bvfPa = (LinearLayout.LayoutParams) listVerticalBannerImageView.getLayoutParams();
						bvfPa.height = adbannerheight;
						bvfPa.topMargin=bannerTopMargin;
						listVerticalBannerImageView.setLayoutParams(bvfPa);
						
						ImageLoader.getInstance().displayImage(
								cImprintADBanner.getCouponURL(), listVerticalBannerImageView);
					} else {
						isVerticalContainer = false;
						int imageMaxSize = (int) (60 * dm.density);
						adbannerheight = (int) (imageMaxSize / bannerAspectratio);
						if (adbannerheight > imageMaxSize) {
							adbannerheight = imageMaxSize;
						}	
						
						listVerticalBannerImageView.setVisibility(View.GONE);
						listHorizontalBannerHImageView.setVisibility(View.VISIBLE);
						
						LinearLayout.LayoutParams bvfPa = (LinearLayout.LayoutParams) listHorizontalBannerHImageView.getLayoutParams();
						bvfPa.height = adbannerheight;						
						listHorizontalBannerHImageView.setLayoutParams(bvfPa);
						
						ImageLoader.getInstance().displayImage(
								cImprintADBanner.getCouponURL(), listHorizontalBannerHImageView);
					}
				}
				
				// /add margin border to top
				adbannerheight += bannerTopMargin;

				listBannerHeadlineTextView.setText(cImprintADBanner.getHeadline());

				listBannerDescriptionTextView.setText(cImprintADBanner.getDescription());

				int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
						dm.widthPixels, View.MeasureSpec.AT_MOST);
				int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);

				listBannerHeadlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
				listBannerDescriptionTextView.measure(widthMeasureSpec,
						heightMeasureSpec);

				int titleheight = listBannerHeadlineTextView.getMeasuredHeight();
				int titlewidth =listBannerHeadlineTextView.getMeasuredWidth();
				if(titlewidth==0){titleheight=0;}
				int textwidth = listBannerDescriptionTextView.getMeasuredWidth();
				int textheight = listBannerDescriptionTextView.getMeasuredHeight();
				
				if(textwidth==0){textheight=0;}
							
				if(isVerticalContainer){
					adbannerheight+=titleheight+textheight;
				}else {
					if(adbannerheight < titleheight+textheight)
					adbannerheight=titleheight+textheight;
				}				
				
				LinearLayout.LayoutParams headlinePa = (LinearLayout.LayoutParams) listBannerHeadlineTextView.getLayoutParams();
				headlinePa.height = titleheight;
				listBannerHeadlineTextView.setLayoutParams(headlinePa);
				
				LinearLayout.LayoutParams descriptionPa = (LinearLayout.LayoutParams) listBannerDescriptionTextView.getLayoutParams();
				descriptionPa.height = textheight;
				listBannerDescriptionTextView.setLayoutParams(descriptionPa);
				
			} else {
				v = null;
			}

			return v;
		}

	}
}
