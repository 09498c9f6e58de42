package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class FragmentAroundMe extends Fragment {
	
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	// display parameters
	private boolean mIsListAnimating = false; // if the listview is scrolling by
	int mScrollTopPosition;
	private boolean mIsSearchListScrollable;
	SharedPreferences mGlobalPrefs;

	// Search data variable
	
	LayoutInflater mGlobalInflater;
	ArrayList<Imprint> mImprintList;
	int mMaxTotalImprintCount;
	ArrayList<Imprint> mAdapterImprintList;
	int mSelectedImprintIndex;
	int mPrevScrolledImprintIndex;
	
	int currentPageNumber;
	boolean isRetrievingData;
	boolean isonlyOneTimeSearch;
	
		
    String mDataRetrievedURL;


	
	// other widgets
	ImageView mAroundmeGobackButton;
	TextView mAroundMeNOResulttextView;
	LinearLayout  mAroundmeContainer;
	LinearLayout mRefineMenuLayout;
	private LinearLayout mBannerLayoutContainer;
	
	
	InfoPages_ViewFlipper bannerViewFlipper;
	private ImageView bannerImgView1;
	private ImageView bannerImgView2;
	private ImageView bannerImgView3;
	ArrayList<ImprintADDeal> mImprintADBannerList;
	
    LinearLayout subHeaderMenuView;
    
	ProgressBar mProgressbar;
    TextView mDataproviderTextview;
    
    AlertDialog internetConnectionAlertDialog;
    private ListView imprintSearchListView;
    TextView mRefineTitleTextView;
    
	
	
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.aroundme, container, false);
		

		// Obtain the shared Tracker instance.
		int mga_trackingId =IP_Methods.getResId(getActivity(), "string", "ga_trackingId");
		if (mga_trackingId >0){
			String gaAPIkey =getActivity().getResources().getString(mga_trackingId);
			// Analytics stays off when the tracking id resource is missing, empty or still set to
			// the placeholder "UA-00000000-0".
			if (gaAPIkey!=null && gaAPIkey.length()>0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0")){
				mEnableGoogleAnalytics = true;
				MyGlobalApp application =(MyGlobalApp) getActivity().getApplication();
				mTracker = application.getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
			}	
		}
		
		//import the global preferences
		mGlobalPrefs = getActivity().getPreferences(0);
		
	   //import the inflator
       mGlobalInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
		
       internetConnectionAlertDialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.NetworkConnectionRequired)
				.setMessage(
						getActivity().getString(R.string.EnsureWiFi))
				.setIcon(R.drawable.ic_bullet_key_permission)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
       
       
       // This dialog is built up front because onResume shows it and the dismiss runnable reads
       // it.
       mNoLocationAlert = new AlertDialog.Builder(getActivity())
       .create();
       
       mNoLocationAlert.setMessage("Your location was not found. All distance-based features including this tab have been turned off. Please turn Location Services on!");
		mNoLocationAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
           @Override
            public void onClick(DialogInterface dialog, int which) {
				// Stop executing delayed commands from the handler
				mGlobalDataHandler.removeCallbacks(mDismissLocationRunnable);
	           dialog.dismiss();
           }
       });	
		
		
		isonlyOneTimeSearch = false;
		

		//screen dimension
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		
		mImprintList = new ArrayList<Imprint>();
		mAdapterImprintList= new ArrayList<Imprint>();
		mImprintADBannerList = new ArrayList<ImprintADDeal>();
		
		//progress bar
		mProgressbar= (ProgressBar) v.findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);
        
		
		// top Search menu and textview
        subHeaderMenuView =(LinearLayout) v.findViewById(R.id.aroundmeHeaderContainer);
		mDataproviderTextview =(TextView) v.findViewById(R.id.dataprovider_textview);
		mDataproviderTextview.setTypeface(MyGlobalApp.mOpenSansBoldtf);


		//Banner Image
		mBannerLayoutContainer =(LinearLayout) v.findViewById(R.id.banner_layout_container);
		
		
		//Refine Menu (Greyed out)
		mRefineMenuLayout =(LinearLayout) v.findViewById(R.id.refineMenuLayout);
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK !=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length()>0){
			try{
				// A colour string that does not parse is ignored and the layout background is left
				// unchanged.
				mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			}catch(Exception e){
			}
		}
		
		//Disable members click
		mRefineMenuLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		mAroundmeGobackButton =(ImageView)v.findViewById(R.id.aroundme_gobackButton);
		mAroundmeGobackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//reset
		    	mProgressbar.setVisibility(View.INVISIBLE);
		    	getActivity().finish();
			}
		});
		
		mRefineTitleTextView = (TextView) v.findViewById(R.id.aroundmetitle_textview);
		mRefineTitleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		
		
		//aroundme container and no result
		mAroundmeContainer =(LinearLayout) v.findViewById(R.id.aroundme_container);
		mAroundMeNOResulttextView =(TextView) v.findViewById(R.id.aroundme_no_result);

		
		
		//imprint listview
		imprintSearchListView = (ListView)v.findViewById(R.id.imprintSearch_listView);
		imprintSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// priorFirst starts at -1, which no real position matches, so the first qualifying
			// scroll can load a page.
			private int priorFirst = -1;
			
			@Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

			
			
			
		    @Override
			public void onScroll(final AbsListView view, final int firstVisibleItem,
		    		 final int visibleItemCount, final int totalItemCount
		    		 ) {

			
		    	// The first onScroll call, which the list makes on layout before any user scroll,
		    	// is swallowed so that it does not hide the header or trigger a page load.
		    	if (!mIsSearchListScrollable){
		    		mIsSearchListScrollable = true;
		    		return;
		    	}
		    	
		    	if (MyGlobalApp.mStickyHeadbanners){
		    		return;
		    	}
		    	
		    	// Additional data retrieve Part		    
				    	
				    	if (visibleItemCount<1 || visibleItemCount >=totalItemCount){
				    		return;
				    	}
				    	
					    	//header or footer 
					    	int firstOffsetTop = 0;
					    	try{
					    		// If no child view exists, getChildAt(0) returns null and the
					    		// offset stays 0.
					    		firstOffsetTop =view.getChildAt(0).getTop();
					    	} catch(Exception ex){
					    	}
					    	
					   try{
						   
				    	//current imprint selected index
				    	DisplayMetrics dm = new DisplayMetrics();
				    	getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				    	// The threshold is 10dp above the top; with a density of 2.0 it is -20
				    	// pixels.
				    	int defaultNegativeTopValue = (int) (-10 * dm.density); 
				    	
				    	// A first row scrolled more than 10dp out of view counts as passed, so the
				    	// next row becomes the selected one.
				    	if (firstOffsetTop < defaultNegativeTopValue ) {
				    		mSelectedImprintIndex =firstVisibleItem+1;
				        } else {
				        	mSelectedImprintIndex =firstVisibleItem;
				        }
				    	
					    	
				    	// past scroll value
					    	int currentScrollPosition = getScroll();
					           // This is the positive-or-negative distance scrolled since the
					           // header was last shown or hidden.
					           int scrollPositionValue =currentScrollPosition - mScrollTopPosition;
					           
					           //just a random summation to scroll the header out
					           int negativescrollPositionValue =(int) (-20 * dm.density);  
					           
				    	// Beyond the first row, scrolling down hides the header at once, but
				    	// scrolling up must pass 20dp before it shows again, so small jitter does
				    	// not flicker the header.
				    	if (mSelectedImprintIndex>0){   	//check last scrolled value
				    		if (scrollPositionValue > 0) {
		
						            // listview scroll up
				    			mScrollTopPosition=currentScrollPosition;
						    	   
				    			//Hide header
				    			if (subHeaderMenuView.getVisibility()!=View.GONE && !mIsListAnimating){
							    	   // The flag blocks a second animation from starting while
							    	   // one is running; the end listener clears it.
							    	   mIsListAnimating =true;
							    	    
							           Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_top);
							           animation.setAnimationListener(new Animation.AnimationListener() {
		
										public void onAnimationRepeat(Animation paramAnimation) {
										}
		
										public void onAnimationStart(Animation paramAnimation) {
										}
		
										// Visibility is set only when the animation ends, so the
										// header stays on screen while it slides.
										public void onAnimationEnd(Animation paramAnimation) {
											getActivity().runOnUiThread(
													new Runnable() {
														public void run() {
															subHeaderMenuView
																	.setVisibility(View.GONE);
															mIsListAnimating = false;
														}
													});
										}
							           });
					
					           	       subHeaderMenuView.startAnimation(animation);
							    	   
							     }
							       
						        	            
					    	   } else if (scrollPositionValue <=negativescrollPositionValue) {
						            // listview scroll down
						    	   mScrollTopPosition=currentScrollPosition;
						    	   
						    	   //show header
						    	   if (subHeaderMenuView.getVisibility()!=View.VISIBLE && !mIsListAnimating){
						    	   mIsListAnimating =true;
						    	   
						            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_bottom);
						            animation.setAnimationListener(new Animation.AnimationListener() {
	
										public void onAnimationRepeat(
												Animation paramAnimation) {
										}
	
										public void onAnimationStart(
												Animation paramAnimation) {
										}
	
										public void onAnimationEnd(
												Animation paramAnimation) {
											getActivity().runOnUiThread(
													new Runnable() {
														public void run() {
															subHeaderMenuView
																	.setVisibility(View.VISIBLE);
															mIsListAnimating = false;
														}
													});
										}
	
						            });
				
						            subHeaderMenuView.startAnimation(animation);
						    	   }

			        	       }
				    	} else{
				    		//scroll to top
				    		
				    		mScrollTopPosition=currentScrollPosition;
					    	//show header
					    	if (subHeaderMenuView.getVisibility()!=View.VISIBLE){
					    		// At the top the header is always brought back, unless a show
					    		// animation is already running.
					    		if (!mIsListAnimating){
					    	   mIsListAnimating =true;
					    	   
					            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_bottom);
					            animation.setAnimationListener(new Animation.AnimationListener() {

									public void onAnimationRepeat(
											Animation paramAnimation) {
									}

									public void onAnimationStart(
											Animation paramAnimation) {
									}

									public void onAnimationEnd(
											Animation paramAnimation) {
										getActivity().runOnUiThread(
												new Runnable() {
													public void run() {
														subHeaderMenuView
																.setVisibility(View.VISIBLE);
														mIsListAnimating = false;
													}
												});
									}

					            });
			
					            subHeaderMenuView.startAnimation(animation);
					    		}

					    	} else{
				    			//very fast scroll up ( menu show 2) =( cancel animation)
				    		   subHeaderMenuView.clearAnimation(); 	
				    		}

				    	}
				    	
				    	
				    	//last update
				    	mPrevScrolledImprintIndex = mSelectedImprintIndex;
		    	  
				    	//	====Check Retrieve Additional Data ======
				    	if (mMaxTotalImprintCount > mImprintList.size() && firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem!=priorFirst
				    	&& !isRetrievingData) {           
			    	        // Remembering the first-visible position stops repeated onScroll calls
			    	        // at the same position from requesting the same page twice.
			    	        priorFirst = firstVisibleItem;
							mProgressbar.setVisibility(View.VISIBLE);
							
							
							//get url
							String pageOldItem ="&p="+currentPageNumber;
							// The page counter advances before the request, so the URL parameter
							// "&p=N" is rewritten to "&p=N+1"; for example "&p=1" becomes "&p=2".
							currentPageNumber++;
							String pageNewItem="&p="+currentPageNumber;
							// replaceAll treats pageOldItem as a regular expression and replaces
							// every match, so "&p=1" would also rewrite the start of "&p=12"; the
							// URL must hold the page parameter exactly once.
							mDataRetrievedURL =mDataRetrievedURL.replaceAll(pageOldItem, pageNewItem);
							// The list stays disabled while the next page loads, so further
							// scroll-driven requests cannot stack up.
							imprintSearchListView.setEnabled(false);

			      	      	updateResponseSearchResultDataAsyn(mDataRetrievedURL);		    	
				    	}
					    	
				    	} catch (Exception ec){
				    		ec.printStackTrace();
				    	}

		    }
		    
		});
		
		
		

		// first check the show banner position
		if (MyGlobalApp.mShowBannerPosition<2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical){
			ViewStub bannerViewStub =null;
			// A banner position below 2 uses the bottom stub; otherwise the top stub is used when
			// the top banner flag is set.
			if (MyGlobalApp.mShowBannerPosition<2){
					bannerViewStub =(ViewStub)  v
						.findViewById(R.id.vsBannerViewFlipperBottom);
					bannerViewFlipper =(InfoPages_ViewFlipper) bannerViewStub.inflate();
			} else{
			
				bannerViewStub =(ViewStub) v
						.findViewById(R.id.vsBannerViewFlipperTop);
				bannerViewFlipper =(InfoPages_ViewFlipper) bannerViewStub.inflate();
				
			}

			//Image View
			bannerViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
			bannerImgView1 =(ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView1);
			bannerImgView2 =(ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView2);
			bannerImgView3 =(ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView3);
			
			
			//Resize ViewFlipper no relevant imprint Ads are avaialble
			RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();
			
		    // The banner flipper starts at zero height and only takes space once banner ads are
		    // available.
		    bvfPa.height = 0;
			bannerViewFlipper.setLayoutParams(bvfPa);
			
			
			
			//banner click listener
			bannerImgView1.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	int myNum =0;
		        	try{
		        		String viewTagString =bannerImgView1.getTag(R.id.tag_banner_touch).toString();
		        		// Only a tag of the form "b<number>" overrides the default index; any
		        		// other tag keeps myNum at its default, while a malformed number after "b"
		        		// is caught and also keeps the default.
		        		if (viewTagString.startsWith("b")){
		        			myNum = Integer.parseInt(viewTagString.substring(1));
		        		}
		        	} catch(NumberFormatException nfe) {}
		        	
        			// myNum is used unchecked, so it must index an existing entry of
        			// mImprintADBannerList or get() throws out of the click handler.
        			ImprintADDeal bImprintCoupon =mImprintADBannerList.get(myNum);
        			

        			try {
							String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
									Settings.Secure.ANDROID_ID);
							
							// A logging failure is caught and printed so that it does not stop the
							// banner search below.
							BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID,
							bImprintCoupon.getCouponID(), 2, android_id,
							MyGlobalApp.mLoginGlobalUser.getUserID(),MyGlobalApp.SEARCH_APP_ID);

							} catch (Exception eg) {
								eg.printStackTrace();
							}

        			
    				// The banner is hidden before the search for the tapped deal starts.
    				if (MyGlobalApp.mShowBannerPosition<2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical){
		    			HideBannerCircularPost();
		    		}
					MyGlobalApp.searchImprintBanner(bImprintCoupon,getActivity());

		        } 
		    });
			
			bannerImgView2.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {

		        	int myNum =1;
		        	try{
		        		String viewTagString =bannerImgView2.getTag(R.id.tag_banner_touch).toString();
		        		if (viewTagString.startsWith("b")){
		        			myNum = Integer.parseInt(viewTagString.substring(1));
		        		}
		        	} catch(NumberFormatException nfe) {}
        			ImprintADDeal bImprintCoupon =mImprintADBannerList.get(myNum);
        			
    				//Event Logger
        			try {
							String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
									Settings.Secure.ANDROID_ID);
							
							BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID,
							bImprintCoupon.getCouponID(), 2, android_id,
							MyGlobalApp.mLoginGlobalUser.getUserID(),MyGlobalApp.SEARCH_APP_ID);

							} catch (Exception eg) {
								eg.printStackTrace();
							}
    				
    				if (MyGlobalApp.mShowBannerPosition<2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical){
		    			HideBannerCircularPost();
		    		}
					MyGlobalApp.searchImprintBanner(bImprintCoupon,getActivity());

		        } 
		    });
			
			bannerImgView3.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	int myNum =2;
		        	try{
		        		String viewTagString =bannerImgView3.getTag(R.id.tag_banner_touch).toString();
		        		if (viewTagString.startsWith("b")){
		        			myNum = Integer.parseInt(viewTagString.substring(1));
		        		}
		        	} catch(NumberFormatException nfe) {}
        			
		        	ImprintADDeal bImprintCoupon =mImprintADBannerList.get(myNum);
        			

        			try {
							String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
									Settings.Secure.ANDROID_ID);
							
							BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID,
							bImprintCoupon.getCouponID(), 2, android_id,
							MyGlobalApp.mLoginGlobalUser.getUserID(),MyGlobalApp.SEARCH_APP_ID);

							} catch (Exception eg) {
								eg.printStackTrace();
							}

        			if (MyGlobalApp.mShowBannerPosition<2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical){
		    			HideBannerCircularPost();
		    		}
					MyGlobalApp.searchImprintBanner(bImprintCoupon,getActivity());

		        } 
		    });
		}
		
	
		// Finally check the network availability
		if (!checkInternetConnection()){
		    	try{
		    		// The dialog is shown only if it is not already up and the activity is not
		    		// finishing, so it is never shown on a window that is going away.
		    		if (!internetConnectionAlertDialog.isShowing() && !getActivity().isFinishing() ){
		    			internetConnectionAlertDialog.show();
					} 
		    	} catch(Exception e){}
		}
		
		return v;
	}
    
  
	
	
	//Timer
	private Handler mGlobalDataHandler = new Handler();
	AlertDialog mNoLocationAlert;
		

	
	/**
	 * The auto-dismiss closes the no-location alert only if it is still open; errors, such as a
	 * window already gone, are ignored.
	 */
	final Runnable mDismissLocationRunnable = new Runnable() {
	    public void run() {
	    	// Close dialogs that are still being shown
	        try {
	            if(mNoLocationAlert.isShowing()) {
		                    mNoLocationAlert.dismiss();

	            	}
	        } catch (Exception e) {
	        }

	    }
	};



	@Override
	public void onResume() {

		// finally check location 
		if (MyGlobalApp.mHasShownNoLocationAlert){
				 // When no location is known the alert is shown and closed automatically after 6
				 // seconds, and no search runs.
				 if (!mNoLocationAlert.isShowing() && !getActivity().isFinishing()){
				 	mNoLocationAlert.show();
				 	mGlobalDataHandler.postDelayed(mDismissLocationRunnable, 6 * 1000);
				 }
		} else{
			// The flag makes the search run only on the first resume of this view, not each time
			// the fragment resumes.
			if (!isonlyOneTimeSearch){
				isonlyOneTimeSearch =true;
				searchImprintResult();
			}
			
		}
		
		
		 try {
			  if (mEnableGoogleAnalytics) {
				  mTracker.setScreenName("AroundActivity");
				  mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			  }
	     }
	     catch (Exception e) {
	         e.printStackTrace();
	     }
		 
		 
		super.onResume();
		
	}
	
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	public void onDetach() {
		super.onDetach();

		try
		{
		    // After detach the private child fragment manager of the support Fragment is cleared
		    // through reflection, so a later reattach starts with a fresh one.
		    Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
		    childFragmentManager.setAccessible(true);
		    childFragmentManager.set(this, null);

		}
		catch ( NoSuchFieldException e )
		{
		    // If the field is not found in the support library, the error is rethrown and detach
		    // fails loudly.
		    throw new RuntimeException(e);
		}
		catch ( IllegalAccessException e )
		{
		    throw new RuntimeException(e);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
