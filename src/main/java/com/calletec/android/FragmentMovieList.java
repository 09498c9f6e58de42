/*
 * Shows a list of movie items, passed in through fragment arguments, beneath an ad banner loaded
 * from a remote ad endpoint. newInstance packs the list and sizing flags into arguments, and
 * onCreate unpacks them. onCreateView builds the views, keeps the list disabled, and starts
 * mGetMovieBannerTask. That task parses the first ad into mMovieADBanner and posts
 * mUpdateMovieBannerTask, which lays out the banner and computes mMovieBannerheight. It then posts
 * mMovieUpdateResults, which attaches MovieListAdapter and enables the list. The order matters
 * because the adapter pads row 0 by mMovieBannerheight, and the scroll listener slides the banner
 * out once the first row is scrolled past and back in at the top.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every callback here runs on the main thread through mAppDataHandler, AsyncTask.onPostExecute or
 * runOnUiThread, so the plain fields below are shared without locking.
 */
public class FragmentMovieList extends Fragment {
	
	/**
	 * Set in onAttach. The touch listener casts it to MainActivity, so this fragment must be
	 * hosted by that activity.
	 */
	protected FragmentActivity mActivity;
	ArrayList<MovieItem> mMovieList;
    ListView mMovieListView;
    LayoutInflater mInflater;
    
    /**
     * Both values come from the arguments. A max height of 0 leaves the list view's layout height
     * as inflated.
     */
    boolean isInsideScrollview = false;
    int iListViewmaxHeight = 0;
    TextView mLocalMovieTitleTextView;
    
    ImageView movieOrderImageView;
    
    LinearLayout mMovieHeaderContainer;
     
   Imprint myBannerImprint;
    private Handler mAppDataHandler;
    
    ViewStub vsADBannerLayoutContainer;
	LinearLayout mSubBannerLayoutView;
	/**
	 * True while a slide animation is running on the banner. It stops the scroll listener from
	 * starting a new animation on every scroll callback, and it is cleared in onAnimationEnd.
	 */
	boolean mIsAnimating = false;
	/**
	 * Null means no ad. onPostExecute resets it before parsing, so a failed or empty response
	 * leaves it null.
	 */
	ImprintADDeal mMovieADBanner = null;
	/**
	 * Pixel height of the banner: the image height plus or max the text heights. The adapter uses
	 * it as the top padding of row 0, so the first row starts below the banner.
	 */
	int mMovieBannerheight = 0; 
	
    /**
     * The argument keys here must match those read in onCreate. Pass maxHeight 0 to keep the
     * list's own height.
     */
    public static FragmentMovieList newInstance( ArrayList<MovieItem> movieList, boolean isInsideScrollview, int maxHeight)
    {
    	FragmentMovieList f = new FragmentMovieList();

        Bundle args = new Bundle();
        args.putParcelableArrayList("LSGlobalMovieList", movieList);
        args.putBoolean("LSMovieInsideScrollview",isInsideScrollview );
        args.putInt("LSMovieListViewmaxheight",maxHeight );
        
        f.setArguments(args);
        return f;
    	
    }
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	// With no arguments, mMovieList stays null and the adapter then reports a count of 0.
    	Bundle extras = getArguments();
        if (extras != null) 
        {
        	mMovieList = extras.getParcelableArrayList("LSGlobalMovieList");
        	isInsideScrollview = extras.getBoolean("LSMovieInsideScrollview",false);
        	iListViewmaxHeight = extras.getInt("LSMovieListViewmaxheight",0);
        }	
    }
    @SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	mInflater = inflater;
    	// The Handler is created on the main thread, so everything posted to it later runs there.
    	// It must exist before the banner task finishes, because onPostExecute posts to it.
    	mAppDataHandler = new Handler();
        View v = inflater.inflate(R.layout.movie_list, container, false);
    
		mMovieHeaderContainer = (LinearLayout) v.findViewById(R.id.movieHeaderContainer);
		// An unparsable color string throws inside Color.parseColor. The exception is swallowed,
		// so the layout's own background stays.
		if( MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK!=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() >0)
		{
			try {
				mMovieHeaderContainer.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
				
			} catch (Exception e) {
			}
		}
		
    	// A ViewStub can be inflated only once. The banner layout is therefore created here a
    	// single time and kept hidden until an ad is known.
    	vsADBannerLayoutContainer = (ViewStub)v.findViewById(R.id.vsBannerLayoutView);
		mSubBannerLayoutView = (LinearLayout)vsADBannerLayoutContainer.inflate();
		mSubBannerLayoutView.setVisibility(View.GONE);
		mSubBannerLayoutView.setOnClickListener(new View.OnClickListener() {
            
			
        	@Override
			 public void onClick(View v) {
        		// The click is logged with the coupon id and ad type 12. Any exception from
        		// logging, including a null mMovieADBanner, is printed and ignored, and the banner
        		// is still handed to searchImprintBanner.
        		try{
        			String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
            	            Settings.Secure.ANDROID_ID);
            		BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, mMovieADBanner.getCouponID(),12, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), MyGlobalApp.SEARCH_APP_ID);	
        		}catch (Exception e)
        		{
        			e.printStackTrace();
        		}
        		MyGlobalApp.searchImprintBanner(mMovieADBanner, mActivity);
        	
			 }
        });
		mIsAnimating = false;
 	   
		movieOrderImageView = (ImageView) v.findViewById(R.id.newordButton);
		
	
    	mLocalMovieTitleTextView = (TextView) v.findViewById(R.id.localMovieTitleText);
    	mLocalMovieTitleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
	 	mLocalMovieTitleTextView.setText(MyGlobalApp.SETTING_MOVIE_TITLE);
    	
    	mMovieListView = (ListView) v.findViewById(R.id.movie_listView);
    	mMovieListView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// getAction is not masked, so pointer-down and pointer-up events from a second
					// finger match neither case below.
					int action = event.getAction();
			    	switch (action) {
			    
				    // On touch down, the host's swipe-right flag is cleared and the parent is told
				    // not to intercept. The list then keeps the drag instead of an enclosing
				    // scroll view or pager. On up, the parent may intercept again.
				    case MotionEvent.ACTION_DOWN:
				    	if(isInsideScrollview){
				    		((MainActivity)mActivity).mIsViewSwipeRight = false;
			
						}else
						{
							((MainActivity)mActivity).mIsViewSwipeRight = false;
						}
				        
				        v.getParent().requestDisallowInterceptTouchEvent(true);
				    	break;
				    case MotionEvent.ACTION_UP:
			            v.getParent().requestDisallowInterceptTouchEvent(false);
			           break;
			          
			    	}

				// Every event is also fed to one of the host's gesture detectors. The grid
				// detector is used when the list sits inside a scroll view, and the wheel detector
				// otherwise.
				if(isInsideScrollview){
					((MainActivity)mActivity).mGridGestureDetector.onTouchEvent(event);	
				}else
				{
					((MainActivity)mActivity).mWheelGestureDetector.onTouchEvent(event);	
				}
			

				// Returning false lets the ListView still handle the event itself, so scrolling
				// and item clicks keep working.
				return false;
			}    	
    	});
    	
    	//set maximum listview height
    	if(iListViewmaxHeight>0)
    	{
    		// The cap is applied only for a positive max height, by rewriting the existing layout
    		// params and requesting a new layout.
    		ViewGroup.LayoutParams listViewParams = mMovieListView.getLayoutParams();
    		listViewParams.height = iListViewmaxHeight;
    		mMovieListView.requestLayout();
    	}
    	
    	// The list stays disabled, and has no adapter, until mMovieUpdateResults runs after the
    	// banner request finishes.
    	mMovieListView.setEnabled(false);
        
        String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        
        // The userid parameter is added only for a logged-in user with a positive id. Locale.US
        // keeps the digits ASCII.
        String userConstraints="";
        if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
        {
        	userConstraints = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
        }	
                
        // userConstraints is spliced in after devicetype=21. For example, user id 42 gives
        // "devicetype=21&userid=42&view=12", and a guest gives "devicetype=21&view=12".
        new mGetMovieBannerTask().execute( 
        		String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adtypeid=12&key=%s&deviceid=%s&devicetype=21%s&view=12",
        				"http://api.adserver.example/api/ixsatro/index.php", 
        				MyGlobalApp.PUB_ID,
        				MyGlobalApp.SEARCH_APP_ID,
        				MyGlobalApp.mDealSearchKey,
        				android_id, userConstraints));        
        
    	// The view is returned with the banner hidden and the list empty. Both are filled in
    	// asynchronously.
    	return v;
       
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	
		
	}
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a FragmentActivity.
        mActivity = (FragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        
        try {
            // After detaching, the support Fragment's private child fragment manager field is set
            // to null by reflection. If that field is not present in the support library in use,
            // NoSuchFieldException is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public void onDestroy() {

        super.onDestroy();
    }
    
    
    
    
  	
  	//Lays out the ad banner once it has been loaded, then fills the list
  	final Runnable mUpdateMovieBannerTask = new Runnable() {

  		@Override
  		public void run() {
  			// This runnable can run after the fragment has been removed. The isAdded check returns
  			// before any view or activity is touched.
  			if(FragmentMovieList.this.isAdded()==false)return;
  			
  			// With no ad, the banner stays hidden and mMovieBannerheight keeps its previous value,
  			// 0 on first load, before the list is filled.
  			if( mMovieADBanner == null ){ 
  				
  				mSubBannerLayoutView.setVisibility(View.GONE);
  				mAppDataHandler.post(mMovieUpdateResults);
  			}
  			else{

  		    	mSubBannerLayoutView.setVisibility(View.VISIBLE);
  			 
  				ImageView mListVerticalBannerImageView = (ImageView) mSubBannerLayoutView.findViewById(R.id.ADBannerImageView);
  				ImageView mListHorizontalBannerHImageView = (ImageView) mSubBannerLayoutView.findViewById(R.id.ADHBannerImageView);
  				
  				DisplayMetrics dm = new DisplayMetrics();

  				mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
  				boolean isVerticalContainer = true;
  				
  				int bannerTopMargin = 0;
  		
  				// An image is shown only when the ad has a non-empty image URL. Otherwise both
  				// image views are hidden.
  				if( mMovieADBanner.getCouponURL()!=null &&  mMovieADBanner.getCouponURL().length() !=0 ){
  					
  					
  					double width240Dp =(240.0f * dm.density);
  					//see screen is horizontal banner or vertical banner
  	  				double bannerAspectratio = (mMovieADBanner.getWidth()*1.0) / mMovieADBanner.getHeight();
  					if( bannerAspectratio > 1.5){
  	  					
  	  					// The shorter screen side is used, so the banner height does not grow in
  	  					// landscape. For example, on a 1080x1920 screen a 320x50 ad (ratio 6.4)
  	  					// gets 1080/6.4 = 168 px.
  	  					int bannermaxWidth = dm.widthPixels;
  	  					if(dm.widthPixels > dm.heightPixels){
  	  			        	bannermaxWidth = dm.heightPixels;
  	  			        }
  						//set up ad banner height for vertical type
  						mMovieBannerheight = (int)(bannermaxWidth/bannerAspectratio);
  						mListVerticalBannerImageView.setVisibility(View.VISIBLE);
  						mListHorizontalBannerHImageView.setVisibility(View.GONE);
  							
  						LinearLayout.LayoutParams bvfPa = (LinearLayout.LayoutParams)mListVerticalBannerImageView.getLayoutParams();
  						bvfPa.height = mMovieBannerheight;
  						bvfPa.topMargin = bannerTopMargin;
  						mListVerticalBannerImageView.setLayoutParams(bvfPa);
  						
  						ImageLoader.getInstance().displayImage(mMovieADBanner.getCouponURL(), mListVerticalBannerImageView);
  					}
  					else{
  						isVerticalContainer = false;
  						//set up ad banner height for horizontal type banner
  						int imageMaxSize = (int)(60.0f * dm.density);
  						mMovieBannerheight = (int)(imageMaxSize/bannerAspectratio);
  						if( mMovieBannerheight > imageMaxSize){
  							mMovieBannerheight = imageMaxSize;
  						}
  						
  						mListVerticalBannerImageView.setVisibility(View.GONE);
  						mListHorizontalBannerHImageView.setVisibility(View.VISIBLE);
  						
  						LinearLayout.LayoutParams bvfPa = (LinearLayout.LayoutParams)mListHorizontalBannerHImageView.getLayoutParams();
  						bvfPa.height = mMovieBannerheight;
  						mListHorizontalBannerHImageView.setLayoutParams(bvfPa);
  						
  						ImageLoader.getInstance().displayImage(mMovieADBanner.getCouponURL(), mListHorizontalBannerHImageView);
  					}
  				}else{
  					// An ad without an image still shows its headline and description. The image
  					// height is 0 here.
  					mMovieBannerheight = 0;
  					mListVerticalBannerImageView.setVisibility(View.GONE);
  					mListHorizontalBannerHImageView.setVisibility(View.GONE);
  				}
  				//set up text on the banner
  				mMovieBannerheight += bannerTopMargin;
  				
  				TextView mMovieBannerHeadlineTextView = (TextView) mSubBannerLayoutView.findViewById(R.id.coupon_headline);
  				TextView mMovieBannerDescTextView = (TextView) mSubBannerLayoutView.findViewById(R.id.coupon_description);
  				
  				mMovieBannerHeadlineTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
  				mMovieBannerDescTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
  				
  				mMovieBannerHeadlineTextView.setText(mMovieADBanner.getHeadline());	
  				mMovieBannerDescTextView.setText(mMovieADBanner.getDescription());	
  				
  				
  				// The text views are measured before layout, at most the screen width wide and
  				// with unbounded height, to get their natural heights for the banner size.
  				int widthMeasureSpec =
  				          View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST);
  				int heightMeasureSpec =
  				         View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
  				mMovieBannerHeadlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
  				mMovieBannerDescTextView.measure(widthMeasureSpec, heightMeasureSpec);
  				
  				int headlineHeight = mMovieBannerHeadlineTextView.getMeasuredHeight();
  				int headlineWidth = mMovieBannerHeadlineTextView.getMeasuredWidth();
  				//if get no width measure, set the height to 0
  				if( headlineWidth == 0){ headlineHeight = 0; }
  				
  				
  				int descriptionWidth = mMovieBannerDescTextView.getMeasuredWidth();
  				int descriptionHeight = mMovieBannerDescTextView.getMeasuredHeight();
  				//if get no width measure, set the height to 0
  				if( descriptionWidth == 0){ descriptionHeight = 0; }
  				
  				// In the stacked layout, the text sits below the image, so the heights add up.
  				// Side by side, the larger one wins: a 180 px image with 60 + 90 px of text stays
  				// at 180, but 120 + 90 px of text raises it to 210.
  				if( isVerticalContainer){
  					//if have text, add the text to the ad container
  					mMovieBannerheight += headlineHeight + descriptionHeight;
  				}else
  				{
  					//if text height is higher then image height, set the image height equal to the text height
  					if( mMovieBannerheight < headlineHeight + descriptionHeight ){
  						mMovieBannerheight = headlineHeight + descriptionHeight;
  					}
  					
  				}
  				
  				LinearLayout.LayoutParams headlinePa = (LinearLayout.LayoutParams)mMovieBannerHeadlineTextView.getLayoutParams();
  				
  				// The measured heights are fixed into the layout params. An empty or unmeasurable
  				// text therefore collapses to 0 instead of reserving space.
  				headlinePa.height = headlineHeight;
  				mMovieBannerHeadlineTextView.setLayoutParams(headlinePa);
  				
  				
  				LinearLayout.LayoutParams descriptionPa = (LinearLayout.LayoutParams)mMovieBannerDescTextView.getLayoutParams();
  				
  				descriptionPa.height = descriptionHeight;
  				mMovieBannerDescTextView.setLayoutParams(descriptionPa);
  				
  				// The list is filled only now, because the adapter reads mMovieBannerheight for
  				// row 0's top padding.
  				mAppDataHandler.post(mMovieUpdateResults);
  			}
  			
  			
  		}
  	};
  	
    /**
     * Fetches the ad JSON off the main thread and turns its first ad into mMovieADBanner on the
     * main thread.
     */
    private class mGetMovieBannerTask extends AsyncTask<String, Void, JSONObject>{
    	
    	@Override
	      protected JSONObject doInBackground(String... urls) {
    		JSONObject nearbyObj = null;
    		try {
				  
				  URL localUrl = new URL(urls[0]);
				  HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
				
				  // The same app-wide timeout bounds both connecting and reading, so a stalled
				  // server ends in an exception rather than blocking.
				  connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				  connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				  connection.setRequestMethod("GET");
				  connection.connect();
				  // The whole body is read into a string and then parsed. A network error, a
				  // non-2xx stream error or non-JSON text all land in the catch, and the task
				  // returns null.
				  String result = IP_Methods.convertStreamToString(connection.getInputStream() , MyGlobalApp.ENCODING_CHARSET);
				  nearbyObj = new JSONObject(result);
				  
			} catch (Exception e) {
				e.printStackTrace();
			}
    		return nearbyObj;
    	}

    	@Override
    	protected void onPostExecute(JSONObject result) {
    		// The same isAdded guard as in the runnable. The task can finish after the fragment is
    		// gone.
    		if(FragmentMovieList.this.isAdded()==false)return;
    		mMovieADBanner = null;
    		
    		// Even with no response, the banner runnable is still posted, because it is what fills
    		// and enables the list.
    		if( result == null ) {
    			mAppDataHandler.post(mUpdateMovieBannerTask);
    			return ;
    		}
    		try {
  				// getJSONArray throws if "ads" is missing. The catch then leaves mMovieADBanner
  				// null, and the post at the end still runs.
  				JSONArray jsonArray = result.getJSONArray("ads");
  				// Post-increment means the first ad with a location gets index -1 and moves the
  				// counter to 0.
  				int dataAnnotationNumber = -1;
  				if( jsonArray != null && jsonArray.length() > 0 ){
  					for(int kk = 0; kk < jsonArray.length(); kk ++ ){
  					    final JSONObject couponDictionary = jsonArray.getJSONObject(kk);
  					    
  					    int businessID = 0;
  					    if (couponDictionary.has("id")) {
  					    	businessID = couponDictionary.getInt("id");
                        }
  					    
  					    int headingID = 0;
  					    if (couponDictionary.has("headingid")) {
  					    	headingID = couponDictionary.getInt("headingid");
                        }
  					  
  					    int bookID = 0;
	    			    if (couponDictionary.has("bookid")) {
	    			    	bookID = couponDictionary.getInt("bookid");
                        }
  					  
  					    String imprintName = null;
	    			    if (couponDictionary.has("name")) {
	    			    	// The "&nbsp;" entities are removed so a name made only of them ends
	    			    	// up empty.
	    			    	imprintName = couponDictionary.getString("name").replaceAll("&nbsp;", "").trim();
                        }
	    			  
	    			    
	    			    String imprintHeaderName = null;
	    			    if (couponDictionary.has("heading")) {
	    			    	// Same cleanup as the name: "&nbsp;" entities are removed and the
	    			    	// result is trimmed.
	    			    	imprintHeaderName = couponDictionary.getString("heading").replaceAll("&nbsp;", "").trim();
                        }
  					  
  					    String imprintphone = null;
	    			    if(couponDictionary.has("phone")){
	    			    	imprintphone = couponDictionary.getString("phone");
		    			}
  						String headline = null;
  	    			    if(couponDictionary.has("headline")){
  	    			    	headline = couponDictionary.getString("headline"); 
  			            }
  	    			    String couponDescription = null;
	    			    if(couponDictionary.has("copytext")){
	    			    	couponDescription = couponDictionary.getString("copytext");
		    			}
	    			    
	    			    String couponStartDate = null;
		    			if(couponDictionary.has("startdate")){
		    				couponStartDate = couponDictionary.getString("startdate");
			    		}
		    			
		    			String couponExpirationtDate = null;
		    			if(couponDictionary.has("enddate")){
		    				couponExpirationtDate = couponDictionary.getString("enddate");
			    		}
	    			    //detect couponid exists
	    			    int dealid = couponDictionary.getInt("adid");
	    			    int dealtypeid = -1;
	    			    if( couponDictionary.has("adtypeid") ){
	    			    	 dealtypeid = couponDictionary.getInt("adtypeid");
	    			    }
	    			    
	    			    String dealtype = couponDictionary.getString("adtype");
	    			    
	    			    // Flags arrive as integers. Any positive value means true, and a missing
	    			    // key leaves false.
	    			    boolean hasQR = false;
	    			    if( couponDictionary.has("hasqr") ){
	    			    	if(  couponDictionary.getInt("hasqr") > 0 ){
	    			    		hasQR = true;
	    			    	}else
	    			    	{
	    			    		hasQR = false;
	    			    	}
	    			    }
					    
	    			    
	    			    boolean isSponsered = false;
					    if (couponDictionary.has("sponsored")) {
					    	if(  couponDictionary.getInt("sponsored") > 0 ){
					    		isSponsered = true;
					    	}else
					    	{
					    		isSponsered = false;
					    	}
                        }
					    
					  
					    String searchcity = null;
					    if (couponDictionary.has("searchcities")) {
					    	searchcity = couponDictionary.getString("searchcities");
                        }
					    
					   // When "searchcities" is absent or empty, "book" is used instead. A value
					   // of "NONE", in any case, becomes null.
					   if( searchcity == null || searchcity.length()==0){
		    				if (couponDictionary.has("book")) {
	    			    		searchcity = couponDictionary.getString("book");
	    			    		if(searchcity!=null){
	    			    			if( searchcity.equalsIgnoreCase("NONE"))
	    			    			{
	    			    				searchcity = null;
	    			    			}	
	    			    		}	
	                        }
		    			}
					    
					    
					    
					    String lastmodified =  couponDictionary.getString("lastmodified");
        			   
	    			    double couponDistance = -1.0;
	    			    if (couponDictionary.has("distance")) {
	    			    	couponDistance = couponDictionary.getDouble("distance");
                        }
	    			    
	    			    
	    			    String address = null;
	    			    if (couponDictionary.has("address")) {
	    			    	address = couponDictionary.getString("address");
                        }
	    			    
	    			    String city = null;
	    			    if (couponDictionary.has("city")) {
	    			    	city = couponDictionary.getString("city");
                        }
	    			    String state = null;
	    			    if (couponDictionary.has("state")) {
	    			    	state = couponDictionary.getString("state");
                        }
	    			   
	    			    // City and state are joined with a space, for example "Austin" and "TX"
	    			    // become "Austin TX". With no city the state alone is used, which may be
	    			    // null.
	    			    String cityZip = city;
	    			    if( cityZip == null || cityZip.length() == 0)
	    			    {
	    			    	cityZip = state;
	    			    }else if( state != null && state.length() > 0)
	    			    {
	    			    	cityZip = String.format("%s %s", cityZip, state);
	    			    }
	    			   
	    			    // NaN marks a missing coordinate, so the check below can tell "absent"
	    			    // apart from a real 0.0.
	    			    double latitude = Double.NaN, longitude = Double.NaN;
	    			    if (couponDictionary.has("lat")) {
	    			    	latitude = couponDictionary.getDouble("lat");
                        }
	    			    if (couponDictionary.has("lng")) {
	    			    	longitude = couponDictionary.getDouble("lng");
                        }
	    			    
	    			    String geoLocation = null;
	    			    int geoLocationIndex = -1;
	    			    // A location string is built only when a distance of at least 0 was sent
	    			    // and both coordinates exist. The %f format gives six decimals, for
	    			    // example "30.267200,-97.743100".
	    			    if( couponDistance >= 0.0 && Double.isNaN(latitude)==false && Double.isNaN(longitude)==false )
	    			    {
	    			    	geoLocation = String.format(Locale.US, "%f,%f", latitude, longitude);
	    			    	geoLocationIndex = dataAnnotationNumber++;
	    			    }
	    			    
	    			    boolean userRequired = false;
	    			    if (couponDictionary.has("loginrequired")) {
	    			    	if(  couponDictionary.getInt("loginrequired") > 0 ){
	    			    		userRequired = true;
	    			    	}else
	    			    	{
	    			    		userRequired = false;
	    			    	}
                        }
	    			    
	    			    // Both values come from "level" when present. Without that key, they
	    			    // default to 1 and 0.
	    			    int sublevelID = 1;
	    			    if (couponDictionary.has("level")) {
	    			    	sublevelID = couponDictionary.getInt("level");
                        }
	    			    
	    			    int redeemedlevelID = 0;
	    			    if (couponDictionary.has("level")) {
	    			    	redeemedlevelID = couponDictionary.getInt("level");
                        }
	    			    
	    			    String dealImageURL = null;
	    			    if (couponDictionary.has("imagehref")) {
	    			    	dealImageURL = couponDictionary.getString("imagehref");
                        }
	    			    
	    			    // These -1 defaults are what the banner runnable divides when computing
	    			    // the aspect ratio.
	    			    int width = -1;
	    			    int height= -1;
	    			    if (couponDictionary.has("width")) {
	    			    	width = couponDictionary.getInt("width");
                        }
	    			    if (couponDictionary.has("height")) {
	    			    	height = couponDictionary.getInt("height");
                        }
	    			    
	    			    String action = null;
	    			    String weblink = null;
	    			    
	    			    if (couponDictionary.has("action")) {
	    			    	action = couponDictionary.getString("action");
                        }
	    			  
	    			    if (couponDictionary.has("url")) {
	    			    	weblink = couponDictionary.getString("url");
                        }
	    			    
					    mMovieADBanner = new ImprintADDeal(imprintName, imprintHeaderName, imprintphone, address, cityZip, geoLocation, dealid, dealtypeid, headline, couponDescription, couponStartDate, couponExpirationtDate, 
                          				      width, height,
                          				      dealImageURL, dealtype, hasQR, searchcity, lastmodified, isSponsered, couponDistance, 
                          				      sublevelID,  userRequired, redeemedlevelID, businessID, headingID, bookID, 
                          				      latitude, longitude, geoLocationIndex, action, weblink );
	    				
					    //only the first ad is used
					    break;
  					}
  				}	
           } catch (Exception e) {
        		 e.printStackTrace();	   
    		}	
              // Posted whether or not parsing succeeded, so the list is always populated.
              mAppDataHandler.post(mUpdateMovieBannerTask);
    	}	
    	
    }
    
	
    /**
     * Builds a fresh adapter over mMovieList, registers it as both adapter and click listener,
     * adds the banner-hiding scroll listener, and finally enables the list.
     */
    final Runnable mMovieUpdateResults = new Runnable() {

        @Override
        public void run() {
        	
        	MovieListAdapter listViewArrayAdapter = new MovieListAdapter((ArrayList<MovieItem>)mMovieList);
        	mMovieListView.setOnItemClickListener(listViewArrayAdapter);
        	mMovieListView.setAdapter(listViewArrayAdapter);
            
        	mMovieListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				
					// Without an ad, there is no banner to slide, so scrolling does nothing extra.
					if( mMovieADBanner !=null)
					{	
						int firstOffsetTop = 0;
						try	{
							// getChildAt(0) is null when the list has no rows. The resulting
							// exception is swallowed and the offset stays 0.
							firstOffsetTop = view.getChildAt(0).getTop();	
						}catch (Exception e)
						{
						}
						
						int localFirstVisible = firstVisibleItem;
						// The first row counts as scrolled past once its top is more than 10 px
						// above the list. For example, firstVisibleItem 0 with top -25 becomes 1,
						// and the banner slides away.
						if( firstOffsetTop < -10 ){
							localFirstVisible = firstVisibleItem + 1;
						}
						
						try {
							
							if( mSubBannerLayoutView!=null) // check status of current banner layout  in list
							{
								if( localFirstVisible > 0  )
								{	
											
									// Hide only a banner that is showing and not already
									// animating. It becomes GONE only in onAnimationEnd, so it
									// stays visible while sliding.
									if( mSubBannerLayoutView.getVisibility() != View.GONE 
											&& mIsAnimating == false)
									{
										mIsAnimating = true;
										 
								        Animation animation  = AnimationUtils.loadAnimation(mActivity, R.anim.slide_bottom_top);
										animation.setAnimationListener(new Animation.AnimationListener(){
								             @Override
								             public void onAnimationStart(Animation paramAnimation) {
								             
								             }
								            
								             @Override
								             public void onAnimationRepeat(Animation paramAnimation) {
								             }
								     
								             @Override
								             public void onAnimationEnd(Animation paramAnimation) {
								            
								            	 // clearAnimation runs before the visibility change,
								            	 // so the finished animation's transform does not
								            	 // remain on the view.
								            	 mActivity.runOnUiThread(new Runnable() {
														@Override
														public void run() {
														mSubBannerLayoutView.clearAnimation();
														mSubBannerLayoutView.setVisibility(View.GONE);
														mIsAnimating = false;
														}
													});
								            
								             }
								     
								        });
								      
								        mSubBannerLayoutView.startAnimation(animation);
																	
									}
									
								}else
								{
									// Back at the top, a hidden banner slides in. The mIsAnimating
									// check keeps repeated scroll callbacks from restarting the
									// slide.
									if( mSubBannerLayoutView.getVisibility() != View.VISIBLE 
											&& mIsAnimating == false)
									{	
										mIsAnimating = true;
									  
										Animation animation  = AnimationUtils.loadAnimation(mActivity, R.anim.slide_top_bottom);
										animation.setAnimationListener(new Animation.AnimationListener(){
								             @Override
								             public void onAnimationStart(Animation paramAnimation) {
								             
								             }
								            
								             @Override
								             public void onAnimationRepeat(Animation paramAnimation) {
								             }
								     
								             @Override
								             public void onAnimationEnd(Animation paramAnimation) {
								            
								            	 mActivity.runOnUiThread(new Runnable() {
														@Override
														public void run() {
														mSubBannerLayoutView.clearAnimation();					
														mSubBannerLayoutView.setVisibility(View.VISIBLE);
														mIsAnimating = false;
										
														}
													});
								            
								             }
								     
								        });
								        
										mSubBannerLayoutView.startAnimation(animation);
									}
									
								}
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
				  }		
				
			
				}
			});
        	
			
			// Enabling here pairs with the setEnabled(false) in onCreateView. Rows become
			// clickable only after the adapter is set.
			mMovieListView.setEnabled(true);
			
			
		}
	};	
	 
	

    /**
     * Adapter for the movie rows. It also handles row clicks by opening each movie's link.
     */
    class MovieListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	    	
    	private final ArrayList<MovieItem> mItems;
       
        private final LayoutInflater mInflater;
        
        public MovieListAdapter(ArrayList<MovieItem> items)
        {	
        	mItems = items;	
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
 	       
	        /* (non-Javadoc)
	         * @see android.widget.Adapter#getCount()
	         */
	        @Override
	        public int getCount() {
	            // A null list is shown as empty.
	            return mItems == null ? 0 : mItems.size();
	        }
	
	        /* (non-Javadoc)
	         * @see android.widget.Adapter#getItem(int)
	         */
	        @Override
	        public Object getItem(int position) {
	        	// Returns the boxed position, not the MovieItem. onItemClick reads mItems directly
	        	// instead.
	        	return position;
	        }
	
	        /* (non-Javadoc)
	         * @see android.widget.Adapter#getItemId(int)
	         */
	        @Override
	        public long getItemId(int position) {
	            return position;
	        }
	
	        /* (non-Javadoc)
	         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	         */
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	
	        	View v = convertView;
	        	// The holder is stored under the R.id.tag_movies key, so recycled rows skip the
	        	// findViewById lookups.
	        	IP_Classes.ViewMovieListHolder holder;
	        	if (v == null) {
	        		v =   mInflater.inflate(R.layout.movie_row, null);
	                holder = new IP_Classes.ViewMovieListHolder();
	                
	                holder.titleTextView = (TextView) v.findViewById(R.id.movieTitleText);
	                holder.sourceTextView = (TextView) v.findViewById(R.id.movieSourceText);
	                holder.descriptionView = (TextView) v.findViewById(R.id.movieDescriptionText);
	               
	                v.setTag(R.id.tag_movies, holder);
	            } else {
	                holder = (IP_Classes.ViewMovieListHolder) v.getTag(R.id.tag_movies);
	            }
	        	
	        	
	        	// Out-of-range positions return the row view without binding it.
	        	if(position>=0 && position < mItems.size())
	        	{	
	        		MovieItem currentMovie = mItems.get(position);
	        		  
		            holder.titleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		            // One specific package name gets a fixed blue title. Other builds use the
		            // configured link color, and an unparsable color keeps the layout default.
		            if( getActivity().getPackageName().equalsIgnoreCase("com.surfyellow.www")){
		            	holder.titleTextView.setTextColor(Color.parseColor("#3399ff"));
		            }else{
			            if( MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK!=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK.length() >0)
			    		{
			    			try {
			    				holder.titleTextView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
			    			} catch (Exception e) {
			    			}
			    		}  
		            }	
		            holder.sourceTextView.setTypeface(MyGlobalApp.mOpenSanstf);
		            // The source and description colors come from the configured text color. Parse
		            // errors are ignored.
		            if( MyGlobalApp.SETTING_TEXT_COLOR!=null && MyGlobalApp.SETTING_TEXT_COLOR.length() >0)
			    	{
		            	try{
		            		holder.sourceTextView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_TEXT_COLOR));
		            	} catch (Exception e) {
		            		
		            	}
			    		
			    	}
		            
		            holder.descriptionView.setTypeface(MyGlobalApp.mOpenSanstf);
		            if( MyGlobalApp.SETTING_TEXT_COLOR!=null && MyGlobalApp.SETTING_TEXT_COLOR.length() >0)
			    	{
		            	try{
		            		holder.descriptionView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_TEXT_COLOR));
		            	} catch (Exception e) {
		            		
		            	}
			    		
			    	} 
		            // Title and description may contain HTML markup, which Html.fromHtml renders
		            // as styled text.
		            holder.titleTextView.setText(Html.fromHtml(currentMovie.getTitle()));
		            // A null or empty source hides its view. It is set back to visible when the
		            // recycled row shows an item that has a source.
		            if( currentMovie.getSource() ==null || currentMovie.getSource().length() == 0 )
		            {
		            	holder.sourceTextView.setVisibility(View.GONE);
		            }else{
		            	holder.sourceTextView.setVisibility(View.VISIBLE);
		            	holder.sourceTextView.setText(currentMovie.getSource());
		            }
					if( currentMovie.getDescription() != null && currentMovie.getDescription().length() != 0 ){
						holder.descriptionView.setVisibility(View.VISIBLE);
						holder.descriptionView.setText(Html.fromHtml(currentMovie.getDescription()));
						holder.descriptionView.requestLayout();
					}else
					{
						holder.descriptionView.setVisibility(View.GONE);
					}		
					
		            DisplayMetrics dm = new DisplayMetrics();
		            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		            int vTopPadding = 0;
		            // Only row 0 gets the banner height as top padding. Every other row is reset
		            // to 0, which matters because row 0's view may be recycled for another
		            // position.
		            if( position == 0 ){
						vTopPadding = mMovieBannerheight;
					}
					v.setPadding(0, vTopPadding, 0, 0);
				}
	            
	            return v;
	        }
	        
	        @SuppressLint("NewApi")
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position,
	     		   long id) 
	        {
	        	 
	        	// The position indexes mItems directly, since the list has no header rows.
	        	MovieItem currentMovie = mItems.get(position);
	        	
	        	String webLinkURL = currentMovie.getTitleLink();
	        	if( webLinkURL!=null && webLinkURL.length() > 0 ){
	        	
	        		// An app setting chooses between the system browser and the in-app web
	        		// activity.
	        		if( MyGlobalApp.OPEN_MOVIE_IN_EXTERNAL_BROWSER ){  //openning in external browser
		        		String externalWebLink = webLinkURL;
		        		if( !webLinkURL.startsWith("http://") && !webLinkURL.startsWith("https://") ){
		        			externalWebLink = "http://" + webLinkURL;
		        		}
		        		
		        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalWebLink));
		        		mActivity.startActivity(browserIntent);
		        		
		        	}else{
		        		// For in-app viewing, the link is wrapped with the movie section title
		        		// into a bundle for WebsiteViewWithRotationActivity, with no extra file
		        		// URL list.
		        		ImprintAccessory  bImprintAccessory= new ImprintAccessory ("Online", MyGlobalApp.SETTING_MOVIE_TITLE, 0, "profile_web", "profile_option_bg",  webLinkURL);
					
						Intent intent = new Intent(mActivity, WebsiteViewWithRotationActivity.class);
						Bundle bbi = bImprintAccessory.toBundle();
						bbi.putStringArrayList("WebFileURLList", null);
						intent.putExtras(bbi);
			        	
			        	mActivity.startActivity(intent);
		        	}	
	        		
	        		// The click is logged after either path, and only for movies that have a
	        		// non-empty link.
	        		LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", webLinkURL);
	        	}
	        	
			}
	        
	    
	    	
	    }
    
	    	
    	
}
