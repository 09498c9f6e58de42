package com.calletec.android;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ListMapActivity extends FragmentActivity implements View.OnTouchListener, 
TouchableWrapper.UpdateMapAfterUserInterection, OnMapReadyCallback {
	
	
	ProgressBar mProgressbar;
	ImageView mSkickyLogoImageView;
	LinearLayout mMapviewFragmentContainer;

	private Handler mAppDataHandler;
	LayoutInflater mAppInflater;
	ListView mHeadingBannerListView;
	ArrayList<ImprintADDeal> mHeadingBannerList;
	ArrayList<ImprintADDeal> mImprintADBannerList;
	
	
	private ListView imprintSearchListView;
	int dataAnnotationNumber;

	private boolean  mIsTabletApp = false;
	private Hashtable <Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
	
	
	
	
	
	
	
	
	@SuppressWarnings("deprecation")
	public void rebrandAppLogo(){

		try{

			RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams)mSkickyLogoImageView.getLayoutParams();
			
			DisplayMetrics  dm  =   new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			sticky_applogoPa.height= (int)(MyGlobalApp.App_Logo_Height*dm.density);
			if (MyGlobalApp.SETTING_COMPANY_IMAGE!=null && MyGlobalApp.SETTING_COMPANY_IMAGE.length()>0){
				if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
					
					Bitmap logoBitMap = BitmapFactory.decodeResource(this.getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
					// Width keeps the logo's aspect ratio at the fixed height; a 400x100 bitmap
					// with App_Logo_Height 50 at density 2 gives 400*100/100 = 400 pixels.
					sticky_applogoPa.width =(int)(logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density/logoBitMap.getHeight());
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
					
				}else{
					
					final DisplayMetrics final_dm = dm;
					// A logo not baked into the app is loaded asynchronously; its size is set in
					// the callback, because the layout params applied below still hold the
					// previous width.
					ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE,mSkickyLogoImageView, 
							new SimpleImageLoadingListener(){
                                    
								@Override
								public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
									mSkickyLogoImageView.setImageBitmap(loadedImage);
									RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams)mSkickyLogoImageView.getLayoutParams();
									sticky_applogoPa.width = (int)(loadedImage.getWidth()*MyGlobalApp.App_Logo_Height*final_dm.density/loadedImage.getHeight());
									sticky_applogoPa.height = (int)(MyGlobalApp.App_Logo_Height*final_dm.density);
			                        mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
								
								}
                            }
						);
					
				}
			  }else{
				  // With no company image set, the default logo is chosen by
				  // START_SEARCH_LOCATION; a missing key makes get() return null and the exception
				  // is caught below, leaving the logo unchanged.
				  Bitmap logoBitMap = BitmapFactory.decodeResource(this.getResources(), MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION).intValue());
				  sticky_applogoPa.width = (int)(logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density/logoBitMap.getHeight());
				  mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION).intValue());
				  
			    }
			
			mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
			
			
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}

	
	/**
	 * Sums heights of rows scrolled off the top from heights cached as they were first visible;
	 * rows never cached are skipped, so the result can understate the true offset. Needs at least
	 * one visible child, or getChildAt(0) is null.
	 */
	private int getScroll() {
		View firstChild = imprintSearchListView.getChildAt(0);
		// The first child's top is zero or negative when partly scrolled off; negating it gives
		// the pixels hidden above it.
		int scrollY = -firstChild.getTop();
		listViewItemHeights.put(imprintSearchListView.getFirstVisiblePosition(), firstChild.getHeight());

		for (int i = 0; i < imprintSearchListView.getFirstVisiblePosition(); ++i) {
			if (listViewItemHeights.get(i) != null) // (this is a sanity check)
				scrollY += listViewItemHeights.get(i); //add all heights of the views that are gone
		}

		return scrollY;
	}
	
	
	/////////////////////////////////
	//app ads and  handlers///////////////
	
	private void ShowBannerCircularPost(){
		
		
		// Rotation is scheduled only with two or more banners; a single banner has nothing to
		// cycle to.
		if (mImprintADBannerList!=null && mImprintADBannerList.size()>1){
			// Removing any pending callback first keeps only one rotation queued, so repeated
			// calls don't speed it up.
			HideBannerCircularPost();
		   mAppDataHandler.postDelayed(mBannerUpdateResults, 4500);
		}
	}
	
	private void HideBannerCircularPost(){
		mAppDataHandler.removeCallbacks(mBannerUpdateResults);
	}
	
	final Runnable mBannerUpdateResults;
	
	/**
	 * Estimates a banner row's pixel height without laying it out: image height plus text height
	 * when stacked, or the larger of the two when side by side.
	 */
	public int getADBannerHight(ImprintADDeal cImprintADBanner){
		
		
		int adbannerheight = 0;
		View bannerView = mAppInflater.inflate(R.layout.ad_banner_view_layout,  null); 
		TextView  listBannerHeadlineTextView = (TextView) bannerView.findViewById(R.id.coupon_headline);
		TextView  listBannerDescriptionTextView = (TextView) bannerView.findViewById(R.id.coupon_description);

		
		listBannerHeadlineTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		listBannerDescriptionTextView.setTypeface(MyGlobalApp.mOpenSanstf);
		
		
		boolean isVerticalContainer = true;
		DisplayMetrics  dm  =   new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int bannerTopMargin = (int) 0;
		
		if (cImprintADBanner.getCouponURL()!=null && cImprintADBanner.getCouponURL().length()!=0){
			// Integer width and height are promoted to double; a height of 0 gives an infinite
			// ratio, which takes the wide branch and yields a height of 0.
			double bannerAspectratio = cImprintADBanner.getWidth()*1.0/cImprintADBanner.getHeight();
			double maxBannerHeight = 240.0f*dm.density; 
			
			// Banners wider than 1.5:1 sit above the text at up to full width; for example a
			// 600x100 banner on a 1080-pixel-wide phone gives 1080/6 = 180 pixels.
			if (bannerAspectratio>1.5){
				
				double bannermaxWidth = dm.widthPixels;
				
				if (mIsTabletApp){
				  bannermaxWidth = 300.0f*dm.density; 
				}else if (dm.widthPixels>dm.heightPixels){
					bannermaxWidth = dm.heightPixels;
				}
				
				adbannerheight = (int) (bannermaxWidth/bannerAspectratio);
				
			}else{
				isVerticalContainer = false;
				int imageMaxSize = (int) (60.0f*dm.density);
				// Narrower images fit a 60dp square thumbnail; a 1:2 image at density 2 gives
				// 120/0.5 = 240, capped to 120.
				adbannerheight = (int) (imageMaxSize/bannerAspectratio);
				if (adbannerheight>imageMaxSize){
					adbannerheight = imageMaxSize;
				}
				
			}
			
			
		}

		
		adbannerheight+=bannerTopMargin;
		
		
		listBannerHeadlineTextView.setText(cImprintADBanner.getHeadline());
		listBannerDescriptionTextView.setText(cImprintADBanner.getDescription());
		
		
		
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST);
	    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	
	    listBannerHeadlineTextView.measure(widthMeasureSpec, heightMeasureSpec);  
	    listBannerDescriptionTextView.measure(widthMeasureSpec, heightMeasureSpec);
		
		int headlineHeight = listBannerHeadlineTextView.getMeasuredHeight();
		int headlineWidth = listBannerHeadlineTextView.getMeasuredWidth();
		
		// A TextView with no text can still measure a nonzero height from its padding and font
		// metrics; zero width is taken as empty and its height is dropped.
		if (headlineWidth==0){
			headlineHeight = 0;
		}
		
		
		int descriptionWidth = listBannerDescriptionTextView.getMeasuredWidth();
		int descriptionHeight = listBannerDescriptionTextView.getMeasuredHeight();
		if (descriptionWidth==0){
			descriptionHeight = 0;
		}
		
		
		if (isVerticalContainer){
			adbannerheight = adbannerheight + headlineHeight+descriptionHeight;
		}else{
			if (adbannerheight<(headlineHeight+descriptionHeight)){
				adbannerheight = headlineHeight+descriptionHeight;
			}
		}
	   
		return adbannerheight;
		
	}


	private class mGetHeadingBannersTask extends AsyncTask<String, Void, JSONArray>{ 
		
		@Override
		protected JSONArray doInBackground(String... urls) {

			// Returns null on any network or JSON failure, which onPostExecute treats like an
			// empty result.
			JSONArray jsonArray = null;

			try{
				
				URL localUrl = new URL(urls[0]);
				HttpURLConnection connection = (HttpURLConnection)localUrl.openConnection();
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
        		connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
        		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	    		connection.setRequestMethod("GET");
	    		connection.connect();
	    		
        		String result = IP_Methods.convertStreamToString(connection.getInputStream(),"UTF-8");
				
	    		JSONObject jsonObject = new JSONObject(result);
	    		jsonArray = jsonObject.getJSONArray("ads");
	    		
			}catch (Exception e){
				e.printStackTrace();
			}
			
			return jsonArray;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
		    
			if (mHeadingBannerList!=null){
			  mHeadingBannerList.clear();
	        }
			
			// The old list is cleared before being replaced, so any adapter still holding the old
			// reference sees an empty list rather than stale items.
			mHeadingBannerList = new ArrayList<ImprintADDeal>();
			// local counter, independent of the activity's field
			int dataAnnotationNumber = 0;
	        if (result!=null && result.length()>0){
	        // One try wraps the whole loop, so the first entry missing a required key (adid,
	        // adtype, lastmodified) or holding a non-numeric value ends parsing; entries already
	        // added are kept and the rest are dropped.
	        try{
			  for(int i = 0 ; i< (result.length()); i++) {
						
				     JSONObject  couponDictionary = result.getJSONObject(i);
				     
					    String imprintName = null;
					    int businessID = 0;
					    if (couponDictionary.has("id")){
						  businessID = couponDictionary.getInt("id");
					    }
					    int headingID = 0;
					    if (couponDictionary.has("headingid")){
						  headingID = couponDictionary.getInt("headingid");
					    }
					    
					    int bookID = 0;
					    if (couponDictionary.has("bookid")){
						  bookID = couponDictionary.getInt("bookid");
					    }
					     
					    if (couponDictionary.has("name")){
						  imprintName = couponDictionary.getString("name").replaceAll("&nbsp;", "").trim();
					    }
					    
					    String imprintHeaderName = null;
					    if (couponDictionary.has("heading")){
						 imprintHeaderName = couponDictionary.getString("heading").replaceAll("&nbsp;", "").trim();
					    }
					   
					    String imprintphone = null;
					    if (couponDictionary.has("phone")){
						 imprintphone = couponDictionary.getString("phone");
					    }
					    
					    String headline = null;
					     if (couponDictionary.has("headline")){
						   headline = couponDictionary.getString("headline");
					     }
					     
					     String couponDescription= null;
					     if (couponDictionary.has("copytext")){
						   couponDescription = couponDictionary.getString("copytext");
					     }
					     
					     
					     String couponStartDate = null;
					     if (couponDictionary.has("startdate")){
						  couponStartDate = couponDictionary.getString("startdate");
					      }
					     
					     
					     String couponExpirationtDate= null;
					     if (couponDictionary.has("enddate")){
						   couponExpirationtDate = couponDictionary.getString("enddate");
					     }

					    // Unlike most keys, adid, adtype and lastmodified are read without a has()
					    // check and throw if absent.
					    int dealid = couponDictionary.getInt("adid");
					    int dealtypeid = -1;
					    if (couponDictionary.has("adtypeid")){
						  dealtypeid = couponDictionary.getInt("adtypeid");
					    }
					    
					    
					    String dealtype = couponDictionary.getString("adtype");
					    
					    boolean hasQR = false;
					    if  (couponDictionary.has("hasqr")){
					    	if (couponDictionary.getInt("hasqr")>0){
					    	  hasQR = true;
					        }else{
					    	  hasQR = false;
					        }
					    }

						boolean isSponsered = false;
						if  (couponDictionary.has("sponsored")){
							if (couponDictionary.getInt("sponsored")>0){
								isSponsered = true;
							}else{
								isSponsered = false;
							}
						}
						
					    String searchcity =null;
					    if (couponDictionary.has("searchcities")){
						    searchcity = couponDictionary.getString("searchcities");
				        }
					    
					    // An empty or missing searchcities falls back to book, and a book of
					    // "NONE" in any case is treated as no city.
					    if (searchcity==null || searchcity.length()==0){
					    	if (couponDictionary.has("book")){
					    		searchcity = couponDictionary.getString("book");
					    		if (searchcity!=null){
					    		  if (searchcity.equalsIgnoreCase("NONE")){
					    			  searchcity = null;
					    		  }
					    		}

					    	}
					    }
					    String lastmodified  = couponDictionary.getString("lastmodified");
					    double couponDistance = -1.0f;
					    
					    if (couponDictionary.has("distance")){
					    	couponDistance = couponDictionary.getDouble("distance");	
					    }
					    
					    String address = null;
					    if (couponDictionary.has("address")){
					    	address = couponDictionary.getString("address");	 
					    }
					    
					    
					    String city  = null;
					    if (couponDictionary.has("city")){
					    	city = couponDictionary.getString("city");	 
					    }
					    
					    String state  = null;
					    if (couponDictionary.has("state")){
					    	state = couponDictionary.getString("state");	 
					    }
					    
					    
					    // cityZip is "city state" when both are non-empty, else whichever one is
					    // non-empty; it is null or empty if neither is.
					    String cityZip = city;
					    
					    if (city==null || city.length()==0){
					    	cityZip = state;
					    }else{
					    	if (state!=null && state.length()>0){
					    		cityZip = String.format("%s %s", city,state);
					    	}
					    }
					    
					    double latitude = Double.NaN;
					    double longitude = Double.NaN;
					    
					    if (couponDictionary.has("lat")){
					    	latitude = couponDictionary.getDouble("lat");	 
					    }
					    
					    if (couponDictionary.has("lng")){
					    	longitude = couponDictionary.getDouble("lng");	 
					    }
					    
					    String geoLocation = null;
					    int geoLocationIndex = -1;
					    
					    
					    // An entry gets a map position only when distance is non-negative and both
					    // lat and lng were present; otherwise geoLocation stays null and
					    // geoLocationIndex stays -1, so indices stay dense over mappable entries
					    // only.
					    if (couponDistance>=0 && !Double.isNaN(latitude) && !Double.isNaN(longitude)){
					    	// Locale.US keeps the decimal separator a dot, so the "lat,lng" string
					    	// parses the same on devices whose locale uses a comma.
					    	geoLocation = String.format(Locale.US, "%f,%f", latitude, longitude);
					    	geoLocationIndex = dataAnnotationNumber;
					    	dataAnnotationNumber++;
					    }
					    
					    
					    
					    
					    boolean userRequired = false;
					    if  (couponDictionary.has("loginrequired")){
					    	if (couponDictionary.getInt("loginrequired")>0){
					    		userRequired = true;
					    	}else{
					    		userRequired = false;
					    	}
					    }
					    
					    // sublevelID and redeemedlevelID both come from the same "level" key and
					    // differ only in their defaults, 1 versus 0.
					    int sublevelID = 1;
					    if (couponDictionary.has("level")){
						    sublevelID = couponDictionary.getInt("level");
					    }
					    
					    int redeemedlevelID = 0;
					    if (couponDictionary.has("level")){
					    	redeemedlevelID = couponDictionary.getInt("level");
					    }
					    
					    String dealImageURL = null;
					    if (couponDictionary.has("imagehref")){
					    	dealImageURL = couponDictionary.getString("imagehref");
					    }
					    
					    int width = -1;
					    int height = -1;
					    
					    if (couponDictionary.has("width")){
					    	width = couponDictionary.getInt("width");
					    }
					    
					    if (couponDictionary.has("height")){
					    	height = couponDictionary.getInt("height");
					    }
					    
					    String action = null;
					    String weblink = null;
					    
					    if (couponDictionary.has("action")){
					      action = couponDictionary.getString("action");
					    }
					    
					    if (couponDictionary.has("url")){
					      weblink = couponDictionary.getString("url");
					    }
					    
					    ImprintADDeal imprintHeaderADBanner = new ImprintADDeal(imprintName, imprintHeaderName, imprintphone, address, cityZip, geoLocation, dealid, dealtypeid, headline,
						           	    couponDescription, couponStartDate, couponExpirationtDate, width, height, dealImageURL, dealtype, hasQR, searchcity,lastmodified, isSponsered, couponDistance, sublevelID, userRequired, redeemedlevelID,businessID,headingID,bookID,latitude, longitude,geoLocationIndex,action,weblink);

					
					    mHeadingBannerList.add(imprintHeaderADBanner);
					    
					}
					
	        }catch (Exception e){
	        	e.printStackTrace();
	        }
	        
	        }
	        

			HeadingBannerListAdapter isHeadingAdapter = new HeadingBannerListAdapter(mHeadingBannerList);
			isHeadingAdapter.notifyDataSetChanged();
			mHeadingBannerListView.setAdapter(isHeadingAdapter);
			mHeadingBannerListView.requestLayout();
			
			
			
			// On tablets the banner list is shown and the search list takes the full width, with
			// the map container hidden.
			if (mIsTabletApp){
				mHeadingBannerListView.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams islvPa = (LinearLayout.LayoutParams)imprintSearchListView.getLayoutParams();
				islvPa.width = LinearLayout.LayoutParams.MATCH_PARENT;
				imprintSearchListView.setLayoutParams(islvPa);
				mMapviewFragmentContainer.setVisibility(View.GONE);
			}
			
			// The progress bar is hidden even when loading failed, so the screen never stays in a
			// loading state.
			mProgressbar.setVisibility(View.INVISIBLE);
			
		}
		
	}

	 
	
}
