package com.calletec.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class ListMapActivity extends FragmentActivity implements  View.OnTouchListener,TouchableWrapper.UpdateMapAfterUserInterection, OnMapReadyCallback {
	
	
	private boolean mIsTabletApp = false;
	
	int mHeaderbannerheight;
	
	
	
	ArrayList<Imprint> mImprintList;
	String mDataProviderName;
	
	boolean isRetrievingData;
	
	ImprintSearchListAdapter islAdapter;
	
	LinearLayout mRefineContainerLayout;
	private int mRefineOptionIndex;
	ImageView mRefinesearchbutton;
	
	class HeadingBannerListAdapter extends BaseAdapter{
		private final ArrayList<ImprintADDeal> mItems;
		private final LayoutInflater mInflater;

		public HeadingBannerListAdapter(ArrayList<ImprintADDeal> items)
		{
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Two banners share one row, so the count rounds up: 5 items give 3 rows, the last row
			// holding only a left banner.
			return mItems == null ? 0 : (mItems.size()+1)/2;
		}

		@Override
		public Object getItem(int position) {
			// Row n shows items 2n and 2n+1; this returns the left one.
			return mItems.get(position*2);
		}
		
		public Object getSecondItem(int position) {
			// Throws when the row has no right banner; callers check position*2+1 < size first.
			return mItems.get(position*2+1);
		}
		

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			
			
			if (v == null)
			{
				v = mInflater.inflate(R.layout.generic_twin_banner_view_layout, null);
			}
			
			
			// display two images from same row. Leftside one is necessary
			if(position*2 >= mItems.size()) {
				v = null;
			}
			else {
				ImprintADDeal cImprintADBanner = (ImprintADDeal)getItem(position);
				ImprintADDeal cImprintSecondADBanner = null;
				// Odd-sized lists leave the last row without a right banner, which stays null and
				// is hidden below.
				if(position*2 + 1 < mItems.size()) {
					cImprintSecondADBanner = (ImprintADDeal)getSecondItem(position);	
				}
			
				
				ImageView listFirstBannerImageView = (ImageView) v.findViewById(R.id.headingBannerImageView);
				ImageView listSecondBannerImageView = (ImageView) v.findViewById(R.id.headingBannerImageView2);
				
				
				DisplayMetrics dm = new DisplayMetrics();
			    getWindowManager().getDefaultDisplay().getMetrics(dm);
			    
				// The left banner is shown and clickable only when it has a non-empty image URL;
				// otherwise it is collapsed with GONE.
				if(cImprintADBanner != null  && cImprintADBanner.getCouponURL() != null && cImprintADBanner.getCouponURL().length()!=0){
					listFirstBannerImageView.setVisibility(View.VISIBLE);
					// Recycled rows reuse image views, so the listener and image are set again on
					// every bind.
					listFirstBannerImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							try{
								String android_id = Settings.Secure.getString(ListMapActivity.this.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID); 
								// The click is logged before the banner action runs. A logging
								// failure is caught, so the action still runs.
								BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, cImprintADBanner.getCouponID(), MyGlobalApp.mImprintViewModeType+2, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), MyGlobalApp.SEARCH_APP_ID) ;
							}catch(Exception e){
								e.printStackTrace();
							}
							
							MyGlobalApp.searchImprintBanner(cImprintADBanner, ListMapActivity.this);
						}
					});
					ImageLoader.getInstance().displayImage(cImprintADBanner.getCouponURL(), listFirstBannerImageView);
					
				}
				else {
					listFirstBannerImageView.setVisibility(View.GONE);
				}
				
				if(cImprintSecondADBanner != null  && cImprintSecondADBanner.getCouponURL() != null && cImprintSecondADBanner.getCouponURL().length()!=0){
					// The anonymous listener needs a final copy because cImprintSecondADBanner is
					// reassigned above.
					final ImprintADDeal cFinalSecondADBanner = cImprintSecondADBanner;
					listSecondBannerImageView.setVisibility(View.VISIBLE);
					listSecondBannerImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							try{
								String android_id = Settings.Secure.getString(ListMapActivity.this.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID); 
								BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, cFinalSecondADBanner.getCouponID(), MyGlobalApp.mImprintViewModeType+2, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), MyGlobalApp.SEARCH_APP_ID) ;
							}catch(Exception e){
								e.printStackTrace();
							}
							
							MyGlobalApp.searchImprintBanner(cFinalSecondADBanner, ListMapActivity.this);
						}
					});
					ImageLoader.getInstance().displayImage(cImprintSecondADBanner.getCouponURL(), listSecondBannerImageView);
					
				}
				else {
					listSecondBannerImageView.setVisibility(View.GONE);
				}
				
				
				
				int vTopPadding = 0; int vBottomPadding = 0;
					
				// Only the first row is padded down by the header banner height plus 44dp. Another
				// 22dp is added when a data provider name is shown. Example at density 2 with a
				// 100px header: 100 + 88 = 188px, or 232px with a provider name.
				if(position == 0){
					vTopPadding = (int) (mHeaderbannerheight + 44*dm.density);
					
					if(mDataProviderName != null && mDataProviderName.length()>0)
						vTopPadding += (int) (22*dm.density);
					
				}
				
				// Padding is always reset, so a recycled former first row loses its extra top
				// padding.
				v.setPadding(0, vTopPadding, 0, vBottomPadding); 
				
			}
			return v;
		}

		
	} 


	class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;
		
		private boolean isImageLogoBefore;
		
		public ImprintSearchListAdapter(ArrayList<Imprint> items, boolean hasImageBefore)
		{
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			isImageLogoBefore = hasImageBefore; 
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Imprint at that index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
	} 

	class SearchBannerListAdapter extends BaseAdapter{
		private final ArrayList<ImprintADDeal> mItems;
		private final LayoutInflater mInflater;

		public SearchBannerListAdapter(ArrayList<ImprintADDeal> items)
		{
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			if (v == null)
			{
				v = mInflater.inflate(R.layout.ad_banner_view_layout, null);
			}

			// Positions outside the list give a null view.
			if(position < 0 || position >= mItems.size())  {  
				v = null;
			}
			else {
				ImprintADDeal cImprintADBanner = (ImprintADDeal)getItem(position);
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
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				if(cImprintADBanner.getCouponURL() != null && cImprintADBanner.getCouponURL().length()!=0){
					// Width over height as a double; a zero height gives Infinity or NaN here.
					double bannerAspectratio = cImprintADBanner.getWidth()*1.0/cImprintADBanner.getHeight();
					double bannermaxWidth = 240*dm.density;
					// Wider than 3:2 goes in the full-width vertical container. Its width is
					// capped at 300dp on tablets, and at the short screen side in phone landscape.
					// Example: a 600x100 banner at 1080px width is 1080/6 = 180px tall.
					if(bannerAspectratio > 1.5){	
						bannermaxWidth = dm.widthPixels;
						if(mIsTabletApp){
							bannermaxWidth = 300*dm.density;
						}
						else {
							//landscape mode
							if(dm.widthPixels > dm.heightPixels) {
								bannermaxWidth = dm.heightPixels;
							}
						}

						adbannerheight = (int)(bannermaxWidth/bannerAspectratio);
						listVerticalBannerImageView.setVisibility(View.VISIBLE);
						listHorizontalBannerHImageView.setVisibility(View.GONE);
						android.widget.LinearLayout.LayoutParams bvfPa = (android.widget.LinearLayout.LayoutParams) listVerticalBannerImageView.getLayoutParams();
						bvfPa.height = adbannerheight;
						bvfPa.topMargin = bannerTopMargin;
						listVerticalBannerImageView.setLayoutParams(bvfPa);
						ImageLoader.getInstance().displayImage(cImprintADBanner.getCouponURL(), listVerticalBannerImageView);
					}
					else {
						// Narrower banners go beside the text in a square of at most 60dp. Example
						// at density 2: 120px max; a 1:2 image gives 240px, clamped to 120.
						isVerticalContainer = false;
						
						int imageMaxSize = (int)(60*dm.density);
						
						adbannerheight = (int) (imageMaxSize/bannerAspectratio);
						
						if(adbannerheight>imageMaxSize)
							adbannerheight = imageMaxSize;
						
						listVerticalBannerImageView.setVisibility(View.GONE);
						listHorizontalBannerHImageView.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams bvfPa = (LinearLayout.LayoutParams) listHorizontalBannerHImageView.getLayoutParams();
						bvfPa.height = adbannerheight;
						listHorizontalBannerHImageView.setLayoutParams(bvfPa);
						ImageLoader.getInstance().displayImage(cImprintADBanner.getCouponURL(), listHorizontalBannerHImageView);
					}
					
				}
				else {
					listVerticalBannerImageView.setVisibility(View.GONE);
					listHorizontalBannerHImageView.setVisibility(View.GONE);
					
				}
				
	
				
				// bannerTopMargin is still 0 here, so this adds nothing.
				adbannerheight += bannerTopMargin;
				
				listBannerHeadlineTextView.setText(cImprintADBanner.getHeadline());
				listBannerDescriptionTextView.setText(cImprintADBanner.getDescription());
				
				// Each text view is measured by hand, capped at screen width with unbounded
				// height, so its height can be set explicitly below.
				int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST);
				int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
				
				listBannerHeadlineTextView.measure (widthMeasureSpec, heightMeasureSpec);
				listBannerDescriptionTextView.measure (widthMeasureSpec, heightMeasureSpec);
				int headlineHeight = listBannerHeadlineTextView.getMeasuredHeight();
				int headlineWidth = listBannerHeadlineTextView.getMeasuredWidth();
				
				// A zero width means the text view takes no space, so its height is dropped to 0.
				if(headlineWidth==0)
					headlineHeight = 0;
				
				int descriptionWidth = listBannerDescriptionTextView.getMeasuredWidth();
				int descriptionHeight = listBannerDescriptionTextView.getMeasuredHeight();
				
				if(descriptionWidth==0)
					descriptionHeight = 0;
				// The space the banner needs is computed here but not applied to any view
				// afterwards.
				if(isVerticalContainer){
					bannerTopMargin = adbannerheight + headlineHeight+descriptionHeight;
				}
				else {
					if(adbannerheight<(headlineHeight+descriptionHeight)){
						bannerTopMargin = headlineHeight+descriptionHeight;
					}
				}
				
				LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) listBannerHeadlineTextView.getLayoutParams();
				pa.height = headlineHeight;
				listBannerHeadlineTextView.setLayoutParams(pa);
				
				pa = (LinearLayout.LayoutParams) listBannerDescriptionTextView.getLayoutParams();
				pa.height = descriptionHeight;
				listBannerDescriptionTextView.setLayoutParams(pa);
				
			}
			return v;
		}

		
	} 



	
	
	
	private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	    private final View view;
	    

	    public CustomInfoWindowAdapter() {
	        view = getLayoutInflater().inflate(R.layout.custom_marker_info_window, null);

	    }

	    @Override
	    public View getInfoContents(Marker marker) {

	    	
	        String title = marker.getTitle();
	        TextView titleUi = ((TextView) view.findViewById(R.id.title));
	        titleUi.setTypeface(MyGlobalApp.mOpenSansBoldtf);
	        // The one inflated view is reused for every marker, so empty text is set explicitly to
	        // clear the previous marker's values.
	        if (title != null) {
	        	titleUi.setText(title);
	        } else {
	        	titleUi.setText("");
	        }
	        
	        String snippet = marker.getSnippet();
	        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
	        snippetUi.setTypeface(MyGlobalApp.mOpenSanstf);
	        if (snippet != null) {
	        	snippetUi.setText(snippet);
	        } else {
	        	snippetUi.setText("");
	        }
	        
	        return view;
	    }

	    @Override
	    public View getInfoWindow(Marker marker) {
	        // Null keeps the default window frame and uses getInfoContents for the body.
	        return null;
	    }
	}
	
	
	
	
	
	private class mLocationSearchTask extends AsyncTask<String, Void, ArrayList<GeoLocation>> 
	{
	    String mSearchLocation;

		
		@Override
		protected ArrayList<GeoLocation> doInBackground(String... urls)
		{
			mSearchLocation = urls[0];
			MyGlobalApp.mSearchCityHasWhitePages = IP_Methods.hasCityWhitePages(mSearchLocation, MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.ENCODING_CHARSET);
			return IP_Methods.getResponseLocationData(urls[1], MyGlobalApp.ENCODING_CHARSET);
		}
		@Override
	    protected void onPostExecute(ArrayList<GeoLocation> result) 
	    {
			// Reset before the result is examined, so a null result still clears the flag.
			isRetrievingData = false;
	    	if (result != null) {
				for (int i=0;i < result.size();i++) {
					GeoLocation theGeoLocation = (GeoLocation)result.get(i);
					String theTitle = theGeoLocation.getTitle();
					// Only a title equal to the searched name, ignoring case, updates the saved
					// home location. Coordinates are stored as degrees times 1e6, e.g. 45.123456
					// becomes 45123456.
					if (theTitle.equalsIgnoreCase(mSearchLocation)) {
						MyGlobalApp.mSearchHomeLocationLatitudeE6 = (int)(theGeoLocation.getLat()*1e6);
				        MyGlobalApp.mSearchHomeLocationLongitudeE6 = (int)(theGeoLocation.getLng()*1e6);
				        MyGlobalApp.mSearchHomeLocationString = mSearchLocation;
						MyGlobalApp.saveSearchLocation();
						break;
					}
				}
	    	}
	    	// The refine panel is closed and the search runs again whether or not a match was
	    	// found.
	    	mRefineContainerLayout.setVisibility(View.GONE);
			mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
			
			searchImprintResult();
	    }
	}
	
	class RefineGridAdapter extends BaseAdapter{
		private final List<String> mItems;
		private final int mColumnNumbers;		
		private final LayoutInflater mInflater;

		public RefineGridAdapter(List<String> items, int columnNumbers)
		{
			mItems = items;
			mColumnNumbers = columnNumbers; 
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// The holder is stored under R.id.tag_refine, so recycled views must come from this
			// adapter.
			IP_Classes.RefineGridHolder holder;
			
			if (v == null)
			{
				v = mInflater.inflate(R.layout.grid_refine_item, null);
				holder = new IP_Classes.RefineGridHolder();
				
				holder.gridItemLabel = (TextView) v.findViewById(R.id.iGridItemLabel);
				v.setTag(R.id.tag_refine, holder);
				
			}  
			else {  
				holder =  (IP_Classes.RefineGridHolder) v.getTag(R.id.tag_refine);
				
			}

			if(position >= 0 && position < mItems.size()) {
				final int gridItemPosition = position;
				holder.gridItemLabel.setTypeface(MyGlobalApp.mOpenSanstf);
				holder.gridItemLabel.setText((String)mItems.get(gridItemPosition));
				
				holder.gridItemLabel.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Option 0 treats the item as a location and needs the async lookup. Other
						// options treat it as a keyword and search right away.
						if(mRefineOptionIndex == 0) {
							try {
								final String searchLocation = (String)mItems.get(gridItemPosition);
								new mLocationSearchTask().execute(searchLocation,
										String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&f=W%s",
												MyGlobalApp.SearchServerURL,
												MyGlobalApp.DomainDeviceID,
												(URLEncoder.encode(searchLocation,MyGlobalApp.ENCODING_CHARSET)).replaceAll("\\+","%20")
										));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else {
							final String searchKeyword = (String)mItems.get(gridItemPosition);;
							MyGlobalApp.mSearchKeyword = searchKeyword;
							MyGlobalApp.saveSearchKeyword();
							mRefineContainerLayout.setVisibility(View.GONE);
							mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
							searchImprintResult();
						}
					}
					});
			}  
			return v;
		}

		
	} 
	
	
	private class mModifyRateReviewTask extends AsyncTask<Integer, Void, Void> 
	{

		int startIndex;
		
		@Override
		protected Void doInBackground(Integer... params) {
			startIndex = params[0];
			// Runs off the UI thread while mImprintList is shared with the list adapter. The
			// change is shown only in onPostExecute.
			MyGlobalApp.modifyRateImprintList(mImprintList, startIndex);
			return null;
		}
		@Override
        protected void onPostExecute(Void result) 
        {
			// The adapter may not exist yet when the task finishes.
			if(null != islAdapter){
				islAdapter.notifyDataSetChanged();
			}
        }
	}
	
}
