/*
 * Runs a nearby-business search around the user's home location and shows the results as a paged
 * list, with ad banners either rotating in a flipper or stacked above the list.
 * searchImprintResult builds the page-0 query URL and updateResponseSearchResultDataAsyn fetches
 * it on a worker thread. There, getResponseSearchResultData parses listings into mImprintList and
 * the banner methods fill mLoadingADBannerList. mImprintListFinishUpdateResults then runs through
 * the handler to publish the banners, rebuild the adapter and choose between the list and the
 * empty-result text. The scroll listener slides the sub-header out and back in, and when the last
 * row comes into view it raises the &p= page in mDataRetrievedURL and fetches again.
 * isRetrievingData, currentPageNumber and dataAnnotationNumber are shared by all these steps, and
 * a new search resets them.
 */
package com.calletec.android;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that shows listings around the user. Its inner adapter builds each result row and
 * handles taps on the rows and their phone buttons.
 * Holds the search results near the user and the paging state they depend on.
 */
public class FragmentAroundMe extends Fragment {

	SharedPreferences mGlobalPrefs;
	// Search data variable
	LayoutInflater mGlobalInflater;
	//Views
	LinearLayout  mAroundmeContainer;
	LinearLayout mRefineMenuLayout;
	LinearLayout subHeaderMenuView;
	// other widgets
	ImageView mAroundmeGobackButton;
	/**
	 * Shown in place of the list when a finished search leaves mImprintList empty, and hidden
	 * while a new search is running so neither view shows until results arrive.
	 */
	TextView mAroundMeNOResulttextView;

	/**
	 * Inflated from the bottom or top view stub only when mShowBannerPosition is below 2 or
	 * mShowTopBannerHorizontalOrVertical is set. In the other layout the banners go into
	 * mBannerLayoutContainer instead, and this field is never assigned.
	 */
	InfoPages_ViewFlipper bannerViewFlipper;
	/**
	 * The flipper's three image holders. Each carries a tag "b" plus the index of the
	 * mImprintADBannerList entry it currently shows, and its click listener parses that tag back
	 * to find the banner.
	 */
	private ImageView bannerImgView1;
	private ImageView bannerImgView2;
	private ImageView bannerImgView3;
	private ListView imprintSearchListView;
	ProgressBar mProgressbar;
	/**
	 * Replaced by a new adapter for every finished page rather than updated in place, and also
	 * registered as the list's item click listener.
	 */
	ImprintSearchListAdapter islAdapter;
    TextView mDataproviderTextview;
    TextView mRefineTitleTextView;
	/**
	 * mDataProviderName comes from the "by" field of the first page and controls both the credit
	 * line and the extra top padding of the first row. mDataRetrievedURL is the current query; the
	 * scroll listener rewrites its &p= parameter for each further page.
	 */
	String mDataProviderName = null, mDataRetrievedURL = null, mBannerDataRetrievedURL = null;
	/**
	 * Total listing count the server reports in "lct". Paging continues while mImprintList holds
	 * fewer listings than this, and a page with no listings lowers it to the current size so
	 * paging stops.
	 */
	int mMaxTotalImprintCount;

	/**
	 * Snapshot handed to the adapter, copied from mImprintList when a page finishes, so listings
	 * appended to mImprintList by a later fetch are not seen by the adapter until the next copy.
	 */
	ArrayList<Imprint> mAdapterImprintList;
	/**
	 * Listings of every page fetched so far for the current search; page 0 replaces it with a new
	 * list and later pages append to it.
	 */
	ArrayList<Imprint> mImprintList;
	//Data
	ArrayList<ImprintADDeal> mImprintADBannerList;
	/**
	 * Banners gathered on the worker thread for the fetch in flight. The finish Runnable moves
	 * this reference into mImprintADBannerList and sets the field back to null.
	 */
	private ArrayList<ImprintADDeal> mLoadingADBannerList;
	/**
	 * Banners listed in the search response itself, refilled from each page that has results.
	 * Entries with a positive ID are looked up on the ad server; the rest are turned into deals as
	 * given.
	 */
	ImprintBannerList mImprintBannerList;
	Imprint myBannerImprint;
	/**
	 * Shown from onResume when no location is available. It is dismissed automatically six seconds
	 * later by mDismissLocationRunnable, or by its OK button, which also cancels that timer.
	 */
	AlertDialog mNoLocationAlert;
    
    /**
     * One shared dialog for every no-network case; callers check isShowing first so repeated
     * checks never stack copies of it.
     */
    AlertDialog internetConnectionAlertDialog;

	/**
	 * Set only in onCreateView when a usable tracking ID resource is found; each use of mTracker
	 * is guarded by this flag, so mTracker may stay null otherwise.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	// display parameters
	private boolean mIsListAnimating = false; // if the listview is scrolling by
	/**
	 * Row heights by list position, recorded by getScroll as rows reach the top, used to estimate
	 * how far the list has scrolled past rows that are no longer on screen.
	 */
	private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
	final int OFFSET_Y_DELTA = 20;
	/**
	 * Scroll offset at the last header show or hide decision; the scroll listener compares the
	 * current getScroll value against it to tell direction and distance.
	 */
	int mScrollTopPosition;
	/**
	 * Cleared only by a phone button tap, so that the next scroll callback is ignored once; the
	 * listener then sets it back to true.
	 */
	private boolean mIsSearchListScrollable = true;
	/**
	 * mSelectedImprintIndex is the row treated as on top while scrolling, or the last tapped row.
	 * mPrevScrolledImprintIndex keeps that value so a rebuilt adapter can scroll back to it.
	 */
	int mSelectedImprintIndex = -1, mPrevScrolledImprintIndex = 0, mFlingElementListIndex = 0;
    /**
     * Running counter of map annotation numbers, shared by listings whose first location has a
     * distance and by ads that have a distance and coordinates. It is reset to 0 on page 0 and on
     * a new search.
     */
    int dataAnnotationNumber;
	
	/**
	 * Zero-based page of the current query. It is raised before a further page is requested and
	 * lowered again when no request could be made.
	 */
	int currentPageNumber;
	/**
	 * True from the moment a fetch thread is started until the finish or failure Runnable runs on
	 * the handler. While true, the scroll listener asks for no page and searchImprintResult starts
	 * no search.
	 */
	boolean isRetrievingData;
	/**
	 * Makes onResume start the search only once per created view; onCreateView sets it back to
	 * false.
	 */
	boolean isonlyOneTimeSearch;
	/**
	 * mBannerIndex is the banner index shown by the flipper, -1 before any load.
	 * mHeaderbannerheight is the banner height in pixels added to the first row's top padding.
	 * mMaxBannerHeight is the image height used when the rotation preloads banners.
	 */
	int mBannerIndex = -1,mHeaderbannerheight = 0, mMaxBannerHeight = 0;
    /**
     * Holds stacked banner views when banners are shown as a list instead of in the flipper; it is
     * emptied on every finished page.
     */
    private LinearLayout mBannerLayoutContainer;
    
	//Timer
    private Handler mGlobalDataHandler = new Handler();

    /**
     * Factory with no arguments; everything the fragment needs is set up later in onCreateView and
     * onResume.
     */
    public static FragmentAroundMe newInstance() {
        FragmentAroundMe f = new FragmentAroundMe();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
		

	
	/**
	 * Posted six seconds after the no-location alert opens. Any exception from the dialog is
	 * swallowed, so a late run does nothing harmful to the caller.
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

	/**
	 * Advances the banner flipper one step and posts itself again every 4500 ms while more than
	 * one banner exists, so it keeps running until HideBannerCircularPost removes it. The flipper
	 * has three holders: with two banners it alternates between holders 0 and 1, with three it
	 * cycles through all three, and with more it refills one holder ahead of time so any number of
	 * banners can rotate through three views.
	 */
	final Runnable mBannerUpdateResults = new Runnable() {
        @SuppressWarnings("deprecation")
		public void run() {
            if (mImprintADBannerList != null && mImprintADBannerList.size() > 1) {
                int bannerListSize = mImprintADBannerList.size();
                // Only holders 0 and 1 are filled for two banners, so from banner 1 it steps back
                // with showPrevious instead of moving on to the third, empty holder.
                if (bannerListSize == 2 && mBannerIndex > 0) {
                    bannerViewFlipper.showPrevious();
                    mBannerIndex = 0;
                } else {
                    // more banners than holders: preload the next banner into the upcoming holder
                    if (bannerListSize > 3) {
                        DisplayMetrics dm = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // Refills the holder after the next one with the banner two ahead. Trace
                        // for 5 banners first loaded as 0, 1, 2 into holders 0, 1, 2: at child 1
                        // showing banner 1, holder (1+2)%3 = 0 gets banner (1+2)%5 = 3; showNext
                        // then shows holder 2 with banner 2, and the following tick shows banner 3
                        // from holder 0.
                        int holderIndex = (bannerViewFlipper.getDisplayedChild() + 2) % 3;
                        int bannerIndex = (mBannerIndex + 2) % bannerListSize;

                        int imagePortraitWidth = 0, imagePortraitHeight;
                        // Width 0 unless banners are scaled to fit the screen; the height is
                        // mMaxBannerHeight, the same bound the first three banners were given when
                        // loaded.
                        if (MyGlobalApp.mBannerImageScaleToFit)
                            imagePortraitWidth = dm.widthPixels;
                        imagePortraitHeight = mMaxBannerHeight;
                        try {
                            if (holderIndex == 0) {
                                bannerImgView1.setTag(R.id.tag_banner_touch, "b" + bannerIndex);
                                BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView1,
                                        imagePortraitWidth, imagePortraitHeight, true, null);

                            } else if (holderIndex == 1) {
                                bannerImgView2.setTag(R.id.tag_banner_touch, "b" + bannerIndex);
                                BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView2,
                                        imagePortraitWidth, imagePortraitHeight, true, null);
                            } else {
                                bannerImgView3.setTag(R.id.tag_banner_touch, "b" + bannerIndex);
                                BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView3,
                                        imagePortraitWidth, imagePortraitHeight, true, null);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } catch (OutOfMemoryError err) {
                            System.gc();
                        }
                    }
                    bannerViewFlipper.showNext();
                    mBannerIndex++;
                    // Wraps the index to the banner count, e.g. with 3 banners index 2 becomes 0,
                    // matching the flipper wrapping from its last holder back to its first.
                    mBannerIndex = mBannerIndex % bannerListSize;
                }
                // Schedules the next step; the chain only ends when the banner list has one entry
                // or less at the next run, or when the callback is removed.
                mGlobalDataHandler.postDelayed(this, 4500);
            }
        }
    };

	/**
	 * Runs through the handler after a page is fetched and parsed. It clears isRetrievingData,
	 * publishes the loaded banners, lays them out either as a stacked list or in the flipper, then
	 * rebuilds the adapter from mImprintList and shows the list or the empty-result text and
	 * dialog.
	 */
	final Runnable mImprintListFinishUpdateResults = new Runnable() {
		public void run() {
			isRetrievingData = false;
			// The banners loaded with this result replace the shown ones here, on the UI thread.
			mImprintADBannerList = mLoadingADBannerList;
			mLoadingADBannerList = null;

			// The credit line appears only for a non-empty provider name; the adapter uses the
			// same test to add 22dp to the first row's top padding.
			if (mDataProviderName != null && mDataProviderName.length() > 0) {
				mDataproviderTextview.setVisibility(View.VISIBLE);
				mDataproviderTextview.setText(String.format("Data provided by %s", mDataProviderName));
			} else {
				mDataproviderTextview.setVisibility(View.GONE);
			}
			// Both heights are recomputed from scratch for the new banners, so a search with fewer
			// banners shrinks the first row's padding again.
			mHeaderbannerheight = 0;mMaxBannerHeight = 0;
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Old banner views are removed in both layouts, including flipper mode, where the
			// container is not refilled.
			mBannerLayoutContainer.removeAllViews();
			// List mode: each banner becomes a view in mBannerLayoutContainer and its predicted
			// height is summed into mHeaderbannerheight. This condition is the exact opposite of
			// the one under which onCreateView inflates the flipper, so bannerViewFlipper is only
			// touched in the else branch.
			if (MyGlobalApp.mShowBannerPosition >= 2 && !MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
			    SearchBannerListAdapter iela = new SearchBannerListAdapter(mImprintADBannerList);
                 for(int i=0;i<iela.getCount();i++){
                     final ImprintADDeal cImprintADBanner = (ImprintADDeal) iela.getItem(i); 
                		// getADBannerHight repeats the adapter's own size rules, so the summed
                		// height matches the rows added to the container.
                		mHeaderbannerheight += getADBannerHight(cImprintADBanner);	  
                	// Passing null as the recycled view makes the adapter inflate a fresh view for
                	// every banner.
                	final View bannerElementView = iela.getView(i, null, mBannerLayoutContainer);
                    bannerElementView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                // The click is logged with the device's ANDROID_ID and the
                                // logged-in user's ID; a failure to log is printed and the banner
                                // still opens.
                                String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                                BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, cImprintADBanner.getCouponID(), 2,
                                        android_id,MyGlobalApp.mLoginGlobalUser.getUserID(),
                                                MyGlobalApp.SEARCH_APP_ID);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(MyGlobalApp.mShowBannerPosition<2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical)
                               HideBannerCircularPost();
                  
                            // Opening the banner's target is left to
                            // MyGlobalApp.searchImprintBanner, given this activity.
                            MyGlobalApp.searchImprintBanner(cImprintADBanner, getActivity());
                        }
                    });
                    mBannerLayoutContainer.addView(bannerElementView);
                }
			} else {
				// Flipper mode: the three holders are cleared and refilled from the first banners,
				// and the flipper's height is set to wrap its content, or to 0 when there are no
				// banners.
				RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();
				mBannerIndex = 0;
				bannerImgView1.setImageBitmap(null);
				bannerImgView2.setImageBitmap(null);
				bannerImgView3.setImageBitmap(null);
				if (mImprintADBannerList != null && mImprintADBannerList.size() > 0) {
					////设置banner高
					int imagePortraitWidth = 0, imagePortraitHeight;
					if (MyGlobalApp.mBannerImageScaleToFit)
						imagePortraitWidth = dm.widthPixels;
					// Default image height is 60dp, e.g. 180 px at density 3; it is an upper bound
					// unless a vertical banner is found.
					imagePortraitHeight = (int) (60f * dm.density);
					ImprintADDeal cImprintADBanner;
					boolean isVerticalBanner = false;
					 // Finds the tallest banner when drawn across the full screen width. Example
					 // at 1080 px width: a 320x50 banner has ratio 6.4 and height 168; a 300x600
					 // banner at a position of 2 or more has ratio 0.5 and height 2160, divided by
					 // 3 to 720, and marks the set as vertical. Banners missing a width or height
					 // are skipped.
					 for(int i=0;i<mImprintADBannerList.size();i++){
		                     cImprintADBanner =  mImprintADBannerList.get(i); 
		                     if(cImprintADBanner.getWidth()>0 && cImprintADBanner.getHeight()>0){
		                         double bannerAspectratio = (cImprintADBanner.getWidth()*1d / cImprintADBanner.getHeight());
		                         int adbannerheight = (int) (dm.widthPixels / bannerAspectratio);
		                         if(MyGlobalApp.mShowBannerPosition>=2 && bannerAspectratio<1){
		                             isVerticalBanner = true;
		                             adbannerheight/=3;
		                         }
		                         if(adbannerheight>mMaxBannerHeight)
		                        	 mMaxBannerHeight = adbannerheight;
		                     }
                    }
					// Without a vertical banner the image height is the smaller of 60dp and the
					// tallest banner, and that value is stored back as mMaxBannerHeight for later
					// preloads; with one, every image uses the tallest height. If no banner had a
					// size, mMaxBannerHeight stays 0 and so does the image height.
					if(mMaxBannerHeight < imagePortraitHeight)
						imagePortraitHeight = mMaxBannerHeight;
					//有竖向banner全部设置为最大banner高
					if(!isVerticalBanner){
						mMaxBannerHeight = imagePortraitHeight;
					}else{
						imagePortraitHeight = mMaxBannerHeight;
					}

					// In the top horizontal-or-vertical layout the flipper's background is removed
					// and its image height becomes the header height that pads the first row.
					if(MyGlobalApp.mShowTopBannerHorizontalOrVertical){
						bannerViewFlipper.setBackgroundResource(0);
						mHeaderbannerheight = imagePortraitHeight;
					}
					//Load banner images into bannerView//////////
					for (int bi = 0; bi < mImprintADBannerList.size(); bi++) {
						// Only banners 0 to 2 are loaded here, each into the holder of the same
						// number; later banners reach the holders through the rotation's
						// preloading.
						try {
							if (bi == 0) {
								bannerImgView1.setTag(R.id.tag_banner_touch, "b" + bi);
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bi).getCouponURL(), bannerImgView1,
										imagePortraitWidth, imagePortraitHeight, true, null);
								
								
								
							} else if (bi == 1) {
								bannerImgView2.setTag(R.id.tag_banner_touch, "b" + bi);
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bi).getCouponURL(), bannerImgView2,
										imagePortraitWidth, imagePortraitHeight, true, null);
							} else if (bi == 2) {
								bannerImgView3.setTag(R.id.tag_banner_touch, "b" + bi);
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bi).getCouponURL(), bannerImgView3,
										imagePortraitWidth, imagePortraitHeight, true, null);
							} else
								break;
						} catch (Exception ex) {
							ex.printStackTrace();
						} catch (OutOfMemoryError err) {
							System.gc();
						}
					}


					// Height wraps the loaded images, replacing the 0 set in onCreateView.
					bvfPa.height =RelativeLayout.LayoutParams.WRAP_CONTENT;

					bannerViewFlipper.setLayoutParams(bvfPa);
					// Animations are cleared before returning to holder 0, so the reset shows no
					// transition; the chosen in and out animations are set afterwards for the
					// rotation.
					bannerViewFlipper.setInAnimation(null);
					bannerViewFlipper.setOutAnimation(null);
					bannerViewFlipper.setDisplayedChild(mBannerIndex);
					// banner show options
					if (2 == MyGlobalApp.mShowBannerAnimationOption) {
						// mShowBannerAnimationOption 2 fades, 1 slides to the right, and any other
						// value slides to the left.
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
					} else if (1 == MyGlobalApp.mShowBannerAnimationOption) {
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_out));
					} else {
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_out));
					}
					// Starts the rotation timer, which only happens when there is more than one
					// banner.
					ShowBannerCircularPost();
				} else {
					bvfPa.height =0;// 0: banner content invisible
					bannerViewFlipper.setLayoutParams(bvfPa);
				}// end of banner
			}// end of ViewFlipper
			// True when icons are shown and at least one listing has a logo; the adapter then
			// reserves a blank logo slot in rows without one when mAlignIconSpaceBefore is set.
			boolean hasImageAllthrou = false;
			if(MyGlobalApp.mShowIconInList) for(Imprint iiImprint:mImprintList) if(iiImprint.getImageLogo()!=null && iiImprint.getImageLogo().length() > 0){
				hasImageAllthrou = true;break;
			}

			mAdapterImprintList.clear();
            // A fresh copy, so pages appended to mImprintList later do not change what this
            // adapter holds until the next finished page.
            mAdapterImprintList = new ArrayList<Imprint>(mImprintList);
			islAdapter = new ImprintSearchListAdapter(mAdapterImprintList, hasImageAllthrou);
			islAdapter.notifyDataSetChanged();
			// The adapter also acts as the item click listener, opening the tapped listing's
			// profile.
			imprintSearchListView.setOnItemClickListener(islAdapter);
			imprintSearchListView.setAdapter(islAdapter);
			imprintSearchListView.requestLayout();
			
			try{ Thread.sleep(1000);
				}catch(InterruptedException e1){e1.printStackTrace();}
			
			
			imprintSearchListView.setEnabled(true);
				if (mImprintList.size() > 0) {
				imprintSearchListView.setVisibility(View.VISIBLE);
				mAroundMeNOResulttextView.setVisibility(View.GONE);

			} else {
				imprintSearchListView.setVisibility(View.GONE);
				mAroundMeNOResulttextView.setVisibility(View.VISIBLE);
			}
				
			// Returns the list to the row last on top, which is 0 after a first page because page
			// 0 resets mPrevScrolledImprintIndex.
			imprintSearchListView.setSelection(mPrevScrolledImprintIndex);
			// An empty result also shows a dialog asking for a keyword, unless the activity is
			// finishing.
			if (mImprintList == null || mImprintList.size() == 0) {
				//////////////no match results
				if (!getActivity().isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle(R.string.NoSearchResults);
					alertDialog.setMessage(getActivity().getApplicationContext().getString(R.string.EnterKeywordName));
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}
			}
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};
    
	
	
	/**
	 * Inflates the layout and wires the views, dialogs, scroll listener and, when the layout calls
	 * for it, the banner flipper and its click handlers. The search itself starts later from
	 * onResume; resetting isonlyOneTimeSearch here makes a recreated view search again.
	 */
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.aroundme, container, false);
		

		// Obtain the shared Tracker instance.
		int mga_trackingId =IP_Methods.getResId(getActivity(), "string", "ga_trackingId");
		// getResId gives 0 when the resource does not exist, so analytics stays off then; it is
		// also off for an empty ID or for the literal ID compared below.
		if (mga_trackingId >0){
			String gaAPIkey =getActivity().getResources().getString(mga_trackingId);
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
       
		
       // Built once and reused by onCreateView and updateResponseSearchResultDataAsyn whenever no
       // network is found.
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
       
       
       // Built empty here; its message and OK button are set below, and onResume decides whether
       // to show it.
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
		
		
		// Lets the next onResume run the first search for this view.
		isonlyOneTimeSearch = false;
		

		//screen dimension
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		
		// The lists start empty so their first use by the scroll listener or finish Runnable does
		// not meet null.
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
		// A color that does not parse is ignored and the layout keeps its own background.
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK !=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length()>0){
			try{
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
		// Finishes the whole host activity, not only this fragment.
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
		// Drives two things on every scroll: sliding the sub-header out when the list moves up and
		// back in when it moves down or reaches the top, and loading the next page once the last
		// row is visible.
		imprintSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// First visible position at the last page request. A new request needs a different
			// one, so repeated callbacks at the same position ask only once; it is set back to -1
			// when a request could not be made.
			private int priorFirst = -1;
			
			@Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

			
			
			
		    @Override
			public void onScroll(final AbsListView view, final int firstVisibleItem,
		    		 final int visibleItemCount, final int totalItemCount
		    		 ) {

			
		    	// A phone tap clears this flag, so the scroll callback that follows is dropped and
		    	// the flag restored.
		    	if (!mIsSearchListScrollable){
		    		mIsSearchListScrollable = true;
		    		return;
		    	}
		    	
		    	// With sticky header banners the header stays put and scrolling loads no further
		    	// pages.
		    	if (MyGlobalApp.mStickyHeadbanners){
		    		return;
		    	}
		    	
		    	// Additional data retrieve Part		    
				    	
				    	if (visibleItemCount<1 || visibleItemCount >=totalItemCount){
				    		// Also stops when every row fits on screen, so a short list neither
				    		// hides the header nor asks for more pages.
				    		return;
				    	}
				    	
					    	//header or footer 
					    	int firstOffsetTop = 0;
					    	try{
					    		// Top of the first visible row in pixels, negative when it is
					    		// partly scrolled off; left at 0 when there is no child.
					    		firstOffsetTop =view.getChildAt(0).getTop();
					    	} catch(Exception ex){
					    	}
					    	
					   try{
						   
				    	//current imprint selected index
				    	DisplayMetrics dm = new DisplayMetrics();
				    	getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				    	// -10dp, e.g. -30 px at density 3: once more than that much of the first
				    	// visible row is hidden, the next row counts as the one on top.
				    	int defaultNegativeTopValue = (int) (-10 * dm.density); 
				    	
				    	if (firstOffsetTop < defaultNegativeTopValue ) {
				    		mSelectedImprintIndex =firstVisibleItem+1;
				        } else {
				        	mSelectedImprintIndex =firstVisibleItem;
				        }
				    	
					    	
				    	// past scroll value
					    	int currentScrollPosition = getScroll();
					           // Positive when the list moved further up since the last decision,
					           // negative when it moved back down. Example: mScrollTopPosition 400
					           // and getScroll 430 give 30, which hides the header; 350 gives -50,
					           // which at density 2 passes the -40 px threshold and shows it
					           // again.
					           int scrollPositionValue =currentScrollPosition - mScrollTopPosition;
					           
					           //just a random summation to scroll the header out
					           int negativescrollPositionValue =(int) (-20 * dm.density);  
					           
				    	// Below the first row, any upward move hides the header, but it only comes
				    	// back after a downward move of at least 20dp; moves between those limits
				    	// leave mScrollTopPosition unchanged.
				    	if (mSelectedImprintIndex>0){   	//check last scrolled value
				    		if (scrollPositionValue > 0) {
		
						            // listview scroll up
				    			mScrollTopPosition=currentScrollPosition;
						    	   
				    			//Hide header
				    			if (subHeaderMenuView.getVisibility()!=View.GONE && !mIsListAnimating){
							    	   // Blocks a second animation until this one ends; the end
							    	   // callback hides the header and clears the flag.
							    	   mIsListAnimating =true;
							    	    
							           Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_top);
							           animation.setAnimationListener(new Animation.AnimationListener() {
		
										public void onAnimationRepeat(Animation paramAnimation) {
										}
		
										public void onAnimationStart(Animation paramAnimation) {
										}
		
										public void onAnimationEnd(Animation paramAnimation) {
											// The header is set to GONE only after the slide
											// finishes, so until then it keeps its space in the
											// layout.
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
					    		// At the first row the header is always brought back, unless an
					    		// animation is already running; if it is already visible, any
					    		// running animation is cleared instead.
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
			    	        // A further page is requested only when the server reports more
			    	        // listings than are held, the last row is visible, the first visible
			    	        // row changed since the previous request and no fetch is running.
			    	        priorFirst = firstVisibleItem;
							mProgressbar.setVisibility(View.VISIBLE);
							
							
							//get url
							String pageOldItem ="&p="+currentPageNumber;
							// Example: going from page 0 to 1 turns "&p=0" into "&p=1" in the
							// stored URL, which is then kept and rewritten again for the next
							// page.
							currentPageNumber++;
							String pageNewItem="&p="+currentPageNumber;
							mDataRetrievedURL =mDataRetrievedURL.replaceAll(pageOldItem, pageNewItem);
							// The list is disabled during the fetch; the finish Runnable, the
							// failure Runnable or the no-network path enables it again.
							imprintSearchListView.setEnabled(false);

			      	      	// Sets isRetrievingData right away when a worker thread is started,
			      	      	// which the check below relies on.
			      	      	updateResponseSearchResultDataAsyn(mDataRetrievedURL);		    	
							// Without a connection no request is made: the page is taken back and
							// the next scroll at the end asks for it again.
							if (!isRetrievingData) {
								currentPageNumber--;
								mDataRetrievedURL = mDataRetrievedURL.replaceAll(pageNewItem, pageOldItem);
								priorFirst = -1;
							}
				    	}
					    	
				    	} catch (Exception ec){
				    		ec.printStackTrace();
				    	}

		    }
		    
		});
		
		
		

		// first check the show banner position
		if (MyGlobalApp.mShowBannerPosition<2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical){
			// The flipper lives in a view stub at the bottom for positions below 2 and at the top
			// otherwise; inflating the stub replaces it with the flipper.
			ViewStub bannerViewStub =null;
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
			
		    // Height 0 until a page brings banners; the finish Runnable then sets wrap_content, or
		    // keeps 0 when there are none.
		    bvfPa.height = 0;
			bannerViewFlipper.setLayoutParams(bvfPa);
			
			
			
			//banner click listener
			bannerImgView1.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	// Defaults to the holder's own position when the tag lacks the "b" prefix or
		        	// its number does not parse; a tag "b4" selects banner 4.
		        	int myNum =0;
		        	try{
		        		String viewTagString =bannerImgView1.getTag(R.id.tag_banner_touch).toString();
		        		if (viewTagString.startsWith("b")){
		        			myNum = Integer.parseInt(viewTagString.substring(1));
		        		}
		        	} catch(NumberFormatException nfe) {}
		        	
        			// The tag names the banner loaded into this holder, which after rotation can
        			// be any index, not only 0.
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

        			
    				// Stops the rotation, as a list row tap does, before the banner's target is
    				// opened.
    				if (MyGlobalApp.mShowBannerPosition<2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical){
		    			HideBannerCircularPost();
		    		}
					MyGlobalApp.searchImprintBanner(bImprintCoupon,getActivity());

		        } 
		    });
			
			bannerImgView2.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {

		        	// Same as the first holder's handler, with 1 as the default index when the tag
		        	// gives none.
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
		        	// Same as the first holder's handler, with 2 as the default index when the tag
		        	// gives none.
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
		    		// Only warns here; onResume starts the search, which checks the network again
		    		// before any request.
		    		if (!internetConnectionAlertDialog.isShowing() && !getActivity().isFinishing() ){
		    			internetConnectionAlertDialog.show();
					} 
		    	} catch(Exception e){}
		}
		
		return v;
	}



	/**
	 * Either shows the no-location alert or, on the first resume of this view, starts the search;
	 * one call never does both. It then reports a screen view to analytics when enabled.
	 */
	@Override
	public void onResume() {

		// finally check location 
		if (MyGlobalApp.mHasShownNoLocationAlert){
				 // The automatic dismissal is scheduled only when the alert is newly shown here.
				 if (!mNoLocationAlert.isShowing() && !getActivity().isFinishing()){
				 	mNoLocationAlert.show();
				 	mGlobalDataHandler.postDelayed(mDismissLocationRunnable, 6 * 1000);
				 }
		} else{
			// With a location, the search runs only on the first resume after onCreateView; coming
			// back to the fragment keeps the earlier results.
			if (!isonlyOneTimeSearch){
				isonlyOneTimeSearch =true;
				searchImprintResult();
			}
			
		}
		
		
		 try {
			  if (mEnableGoogleAnalytics) {
				  // Reported under a fixed screen name for every resume with analytics enabled; a
				  // failure is only printed.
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
	
	
	/**
	 * Stops the banner rotation before the views go away, since the Runnable posts itself again
	 * and works on the flipper's views.
	 */
	@Override
	public void onDestroyView() {
		HideBannerCircularPost();
		super.onDestroyView();
	}

	/**
	 * After the normal detach, sets the support Fragment's private mChildFragmentManager field to
	 * null by reflection. If the field is missing or cannot be written, the exception is rethrown
	 * wrapped in a RuntimeException.
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		try
		{
		    Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
		    childFragmentManager.setAccessible(true);
		    childFragmentManager.set(this, null);

		}
		catch ( NoSuchFieldException e )
		{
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
	
	/**
	 * Starts fetching url on a new worker thread, or, without a network, shows the connection
	 * dialog and restores the progress bar and list. isRetrievingData is set before the thread
	 * starts and cleared only through the handler, so a caller can test it right after this call
	 * to learn whether a request went out.
	 */
	public void updateResponseSearchResultDataAsyn(final String url){
		if (!checkInternetConnection()) {
			try{
				if(!internetConnectionAlertDialog.isShowing()&&!getActivity().isFinishing()){
					internetConnectionAlertDialog.show();
				}
			}catch(Exception ex){}
			mProgressbar.setVisibility(View.INVISIBLE);
			imprintSearchListView.setEnabled(true);
		}else{
			isRetrievingData=true;

			Thread workerThread = new Thread() {
				public void run() {
					try {
						// Computed from the page number the caller has already advanced, e.g. page
						// 2 with MY_PAGE_SIZE 20 gives 40, the start index passed to
						// modifyRateImprintList.
						final int startIndex=currentPageNumber*MyGlobalApp.MY_PAGE_SIZE;
						// Perform the query
						getResponseSearchResultData(url);
						
						// Add the Ad banner for search. The banners are gathered in a separate
						// list and handed to the UI thread with the results.
						if (mLoadingADBannerList != null) {
							mLoadingADBannerList.clear();
						}

						// A new list per fetch; the finish Runnable later takes this reference and
						// sets the field back to null.
						mLoadingADBannerList = new ArrayList<ImprintADDeal>();
						// Number of feed banners to use: the setting, capped at the feed's size,
						// with 0 or less meaning all of them. Example: setting 3 with 5 feed
						// banners uses 3; setting 0 with 5 uses 5; with no feed list none are
						// used.
						int maxBannerSize = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
						if (mImprintBannerList != null) {
							if (maxBannerSize <= 0 || maxBannerSize > mImprintBannerList.size()) 
								maxBannerSize = mImprintBannerList.size();
						} else {
							maxBannerSize = 0;
						}
						for (int k = 0; k < maxBannerSize; k++) {
							ImprintBanner mADBanner = mImprintBannerList.get(k);

							// A positive ID means the banner is fetched from the ad server and
							// appended there; otherwise a deal is built locally from the feed's
							// name, size, image and link, with -1, null, false or NaN for the
							// fields the feed lacks.
							if (mADBanner.getBannerID() > 0) {
								getADBannerForID(mADBanner.getBannerID());
							} else {
								ImprintADDeal imprintHeaderADBanner = new ImprintADDeal(mADBanner.getName(), null, null,
										null, null, null, mADBanner.getBannerID(), -1, null, null, null, null,
										(int) mADBanner.getWidth(), (int) mADBanner.getHeight(), mADBanner.getImageUrl(),
										null, false, null, null, false, -1.0, -1, false, -1, -1, -1, -1, Double.NaN,
										Double.NaN, -1, "Go to URL", mADBanner.getWebLink());
								mLoadingADBannerList.add(imprintHeaderADBanner);
							}
						}

						// Slots left for CMS banners, counted against the whole feed list, e.g.
						// setting 4 minus 3 feed banners leaves 1; a zero or negative result makes
						// getADBannerFromCMS request nothing.
						int numBanners = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
						if (mImprintBannerList != null) {
							numBanners = numBanners - mImprintBannerList.size();
						}
						// CMS banners are requested only when PUB_ID equals API_PUB_ID or
						// API_PUB_ID equals OLD_CMS_PUB_ID.
						if (MyGlobalApp.PUB_ID == MyGlobalApp.API_PUB_ID || MyGlobalApp.API_PUB_ID == MyGlobalApp.OLD_CMS_PUB_ID) {
							//Retrieve the ad deals from the CMS
							getADBannerFromCMS(numBanners);
						}
						
						// At this point we have data to update UI with.
						// Communicate with the UI thread, and then end the
						// thread.
						MyGlobalApp.modifyRateImprintList(mImprintList, startIndex);
						// Hands the results to the handler, whose thread runs the finish Runnable
						// instead of this worker. getResponseSearchResultData catches its own
						// errors, so a failed request still reaches this post with whatever was
						// parsed before the failure.
						mGlobalDataHandler.post(mImprintListFinishUpdateResults);
					} catch (Exception e) {
						// A failure here hides the progress bar and re-enables the list on the UI
						// thread, and the result Runnable is not posted.
						mGlobalDataHandler.post(new Runnable() {
							public void run() {
								isRetrievingData = false;
								mProgressbar.setVisibility(View.INVISIBLE);
								imprintSearchListView.setEnabled(true);
							}
						});
					}
				}
			};

			// Start the worker thread
			workerThread.start();
		}
	}

    /**
     * Performs a blocking GET of sURL on the calling thread and parses the JSON into
     * mImprintBannerList and mImprintList, updating mMaxTotalImprintCount, mDataProviderName and
     * dataAnnotationNumber. Any exception is printed and ends parsing, keeping the listings
     * already added.
     */
    public void getResponseSearchResultData(String sURL) {
        try {
            URL url1 = new URL(sURL);
            URLConnection connection = url1.openConnection();
            ((HttpURLConnection) connection).setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            ((HttpURLConnection) connection).setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            ((HttpURLConnection) connection).setRequestMethod("GET");
            connection.connect();

            InputStream in = connection.getInputStream();
            String reader = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);

            JSONObject jsonDictionary = new JSONObject(reader);

            // A missing or null "notfound" value means results are present; otherwise nothing is
            // changed, not even the totals or the listing list.
            if (jsonDictionary.isNull("notfound")) {//data available
                mMaxTotalImprintCount = jsonDictionary.getInt("lct");

                // The provider name is read only from the first page and reset to empty when
                // absent, so a previous search's name does not carry over.
                if (currentPageNumber == 0) {
					mDataProviderName = "";
                    if (jsonDictionary.has("by")){
                        mDataProviderName = jsonDictionary.getString("by");
					}
                }

                //banners in feed
                if (mImprintBannerList != null) {
                    // Feed banners are rebuilt from every page that has results, so the latest
                    // page's banners replace the earlier ones.
                    mImprintBannerList.clear();
                } else {
                    mImprintBannerList = new ImprintBannerList();
                }

                // The JSON key holding the feed banners comes from a string resource rather than a
                // fixed name.
                String bannerInFeed = getActivity().getApplicationContext().getString(R.string.bannerNameInFeed);
                if (jsonDictionary.has(bannerInFeed)) {
                    JSONArray jsonBannerArray = jsonDictionary.getJSONArray(bannerInFeed);
                    for (int i = 0; i < jsonBannerArray.length(); i++) {
                        JSONObject imprintBannerDictionary= jsonBannerArray.getJSONObject(i);

                        String bannerName  = null;
                        if (imprintBannerDictionary.has("name") )  {
                            bannerName  = imprintBannerDictionary.getString("name");
                            if (bannerName!=null) bannerName = bannerName.replaceAll("&nbsp;", " ").trim();
                        }

                        int bannerID  = -1;
                        if (imprintBannerDictionary.has("id") )  {
                            bannerID  = imprintBannerDictionary.getInt("id");
                        }

                        String bannerImage = null;
                        if (imprintBannerDictionary.has("ban") )  {
                            bannerImage  = imprintBannerDictionary.getString("ban");
                            // Relative image paths are URL-encoded and placed under /sys/ on the
                            // image server. URLEncoder turns spaces into "+", which is rewritten
                            // as %20, e.g. "top ad.png" becomes "top%20ad.png".
                            bannerImage = String.format(Locale.getDefault(),"%s/sys/%s", MyGlobalApp.SearchImageServerURL,URLEncoder.encode(bannerImage, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                        }

                        // Feed banners without an image are dropped, along with their size and
                        // link.
                        if (bannerImage!=null && bannerImage.length()!=0){
                            double bannerWidth = -1;
                            if (imprintBannerDictionary.has("w")) {
                                bannerWidth = imprintBannerDictionary.getDouble("w");
                            }

                            double bannerHeight = -1;
                            if (imprintBannerDictionary.has("h")) {
                                bannerHeight = imprintBannerDictionary.getDouble("h");
                            }

                            String webLink = null;
                            if (imprintBannerDictionary.has("link")) {
                                webLink = imprintBannerDictionary.getString("link");
                                // A link without an http or https scheme is treated as a path on
                                // the image server, encoded the same way as images.
                                boolean hasPrefixOfHTTP = webLink.startsWith("http://") || webLink.startsWith("https://");
                                if (!hasPrefixOfHTTP) {
                                    webLink = String.format(Locale.getDefault(),"%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(webLink, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                }
                            }

                            String listingid = null;
                            if (imprintBannerDictionary.has("listingid")) {
                                listingid = imprintBannerDictionary.getString("listingid");
                            }

                            mImprintBannerList.add(new ImprintBanner(bannerID, bannerName, -1, bannerImage, bannerWidth, bannerHeight, webLink, listingid));
                        }
                    }
                }

                if (currentPageNumber == 0) {//first page: start a new list
                    if (mImprintList != null) {
                        mImprintList.clear();
                    }
                    mImprintList = new ArrayList<Imprint>();
                    // Annotation numbers, the selected row and the saved scroll row restart with
                    // the new list.
                    dataAnnotationNumber = 0;
                    mSelectedImprintIndex = -1;
				    mPrevScrolledImprintIndex = 0;
                }

                if (mMaxTotalImprintCount > 0) {
                    JSONArray jsonArray = jsonDictionary.getJSONArray("l");
                    // A page with no listings lowers the total to what is already held, which
                    // stops the scroll listener from asking for more.
                    if (jsonArray==null || jsonArray.length()==0){//no imprint in array
                        mMaxTotalImprintCount = mImprintList.size();
                    }
                    // True when the previous entry carried a one-character "h" heading. Only
                    // entries that have "h" update it, so an entry without one keeps the earlier
                    // value.
                    boolean isWhitePagesFirst = false;
                    for (int i=0;i<jsonArray.length();i++)  {
                        JSONObject imprintDictionary  = jsonArray.getJSONObject(i);
                        // "n" is required; a listing without it throws and ends parsing of the
                        // rest of the response.
                        String imprintName = imprintDictionary.getString("n").replaceAll("&nbsp;", " ").trim();

                        // Only neighbouring entries with the same name, ignoring case, are
                        // compared. If the entry added just before had a one-character heading, it
                        // is removed and the current one parsed in its place; otherwise, if the
                        // current entry has a one-character heading, it is skipped below. Example:
                        // "Acme" with h "A" followed by "ACME" with h "Hardware" keeps only the
                        // second, and the reverse order also keeps only the "Hardware" one.
                        boolean isImprintExisted = false;
                        if (mImprintList.size() > 0){//not empty
                            Imprint lastAddedImprint = mImprintList.get(mImprintList.size() - 1);
                            if (lastAddedImprint.getName().equalsIgnoreCase(imprintName)) {
                                isImprintExisted = true;
                                if (isWhitePagesFirst) {
                                    if (lastAddedImprint.getGeoLocationIndex() >= 0) {
                                        // Gives back the annotation number the removed entry took,
                                        // so the next located listing reuses it.
                                        dataAnnotationNumber--;
                                    }
                                    mImprintList.remove(mImprintList.size() - 1);
                                    isImprintExisted = false;
                                }
                            }
                        }
                        String imprintHeaderName = null;
                        if (imprintDictionary.has("h")) {
                            imprintHeaderName = imprintDictionary.getString("h").replaceAll("&nbsp;", " ").trim();
                            // A one-character heading either skips this entry, when it repeats the
                            // previous name, or marks it as replaceable by a same-named next
                            // entry.
                            if (imprintHeaderName.length()==1){
                                if (isImprintExisted) {
                                    isWhitePagesFirst = false;
                                    continue;
                                }
                                isWhitePagesFirst = true;
                            }else	isWhitePagesFirst = false;
                        }

                        boolean isVerified = false;
                        if (imprintDictionary.has("verified")) {
                            String verifiedString  = imprintDictionary.getString("verified");
                            // Only the exact string "1" counts as verified.
                            if (verifiedString!=null && verifiedString.equals("1")){
                                isVerified = true;
                            }
                        }

                        String imprintListingID = null;
                        if (imprintDictionary.has("listingid")) {
                            imprintListingID = imprintDictionary.getString("listingid");
                        }

                        String imprintSlogan = null;
                        String imprintDescription = null;
                        String imprintProfileBanner = null;

                        if (imprintDictionary.has("hi")) {
                            int imprintProfileBannerID  = imprintDictionary.getInt("hi");
                            // Only IDs above 100000 produce a heading image; its path is built
                            // from PUB_ID and the ID.
                            if (imprintProfileBannerID > 100000) {
                                imprintProfileBanner = String.format(Locale.US, "%s/sys/ld/%d/HEADINGS/%d.png",MyGlobalApp.SearchImageServerURL,MyGlobalApp.PUB_ID,imprintProfileBannerID);
                            }
                        }

                        int premiumLevel = -1;
                        if (imprintDictionary.has("e")) {
                            premiumLevel  = imprintDictionary.getInt("e");
                        }

                        int imprintSectionID = 0;
                        int imprintID = 0;
                        boolean hideReview = false;

                        if (imprintDictionary.has("s")) {
                            imprintSectionID = imprintDictionary.getInt("s");
                        }

                        if (imprintDictionary.has("id")) {
                            imprintID = imprintDictionary.getInt("id");
                        }

                        // Any "noreviews" value above 0 hides reviews for this listing.
                        if (imprintDictionary.has("noreviews")) {
                            int noReviewsValue = imprintDictionary.getInt("noreviews");
                            hideReview = (noReviewsValue > 0);
                        }

                        double imprintDistance = -1;
                        if (imprintDictionary.has("d")) {
                            String stemp = imprintDictionary.getString("d");
                            // A trailing "+" is dropped before parsing, e.g. "25+" becomes 25,
                            // which is then scaled by mLengthFactor. A value that still does not
                            // parse throws and ends parsing of the whole response.
                            if (stemp.endsWith("+")) {
                                stemp = stemp.substring(0,stemp.length()-1);
                            }
                            imprintDistance = Double.parseDouble(stemp);
                            imprintDistance *= MyGlobalApp.mLengthFactor;
                        }

                        //misc info
                        int imprintGeoLocationIndex = -1;
                        boolean isWebSite = false;
                        boolean hasCoupon = false;
                        boolean hasCreditcard = false;
                        boolean hasCheckbook = false;
                        String imprintWebUrl = null;
                        String imprintLogo = null;
                        String adDescription = null;
                        String imprintEmailAddress = null;
                        ArrayList<String> imprintMenuList = null;
                        String imprintEmailList = null;
                        String imprintWebList = null;
                        String imprintVideoUrl = null;
                        String imprintKeywords = null;
                        String imprintMobileDescription = null;
                        String imprintFacebookUrl = null;
                        String imprintTwitterUrl = null;
                        String imprintLinkedinUrl = null;
                        String imprintInstagramUrl = null;

                        final ImprintCouponList imprintCouponBuyList = new ImprintCouponList();

                        if (imprintDictionary.has("logo")) {
                            String imageLogoPath  = imprintDictionary.getString("logo");
                            // A leading slash is removed first, so "/logos/a.png" and
                            // "logos/a.png" produce the same URL.
                            if (imageLogoPath.startsWith("/")) imageLogoPath = imageLogoPath.substring(1);
                            boolean hasPrefixOfHTTP = imageLogoPath.startsWith("http://") || imageLogoPath.startsWith("https://");
                            if (!hasPrefixOfHTTP) {
                                // Relative logo paths go to one of two image hosts: the
                                // profile-image host for PUB_ID 3 or 1030 or one specific package
                                // name, and the search image server otherwise.
                                if (3 == MyGlobalApp.PUB_ID || 1030 == MyGlobalApp.PUB_ID  || getActivity().getPackageName().equalsIgnoreCase("com.myyp.www")) {
                                    imprintLogo = String.format("http://www.profiles-host.example/profileimages/%s", URLEncoder.encode(imageLogoPath, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
					            }else{
                                    imprintLogo = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imageLogoPath, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                }
                            }
                        }

                        ArrayList<String> imprintCouponList  = new ArrayList<String>();
                        // A "cpns" array takes precedence over a single "cpn"; relative coupon
                        // paths are placed under /sys/ on the image server.
                        if (imprintDictionary.has("cpns") ){
                            JSONArray lCouponList  = imprintDictionary.getJSONArray("cpns");

                            for (int j=0;j<lCouponList.length();j++) {
                                String couponUrl = lCouponList.getString(j);
                                if (couponUrl !=null) {
                                    boolean hasPrefixOfHTTP = couponUrl.startsWith("http://") || couponUrl.startsWith("https://");
                                    if (hasPrefixOfHTTP)    couponUrl = URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                    else  couponUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                    imprintCouponList.add(couponUrl);
                                }
                            }
                        } else if (imprintDictionary.has("cpn") ) {
                            String couponUrl = imprintDictionary.getString("cpn");
                            if (couponUrl != null) {
                                boolean hasPrefixOfHTTP = couponUrl.startsWith("http://") || couponUrl.startsWith("https://");
                                if (hasPrefixOfHTTP)    couponUrl = URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                else  couponUrl = String.format("%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                imprintCouponList.add(couponUrl);
                            }
                        }

                        // hasCoupon reflects only the coupon images found here;
                        // modifyDealsImrpintList can also set it from the deals service.
                        if (imprintCouponList !=null && imprintCouponList.size()>0) {
                            hasCoupon = true;
                        }

                        String imprintMenuUrl = null;
                        if (imprintDictionary.has("menus")) {
                            JSONArray lMenuList = imprintDictionary.getJSONArray("menus");
                            imprintMenuList = new ArrayList<String>();
                            for (int j=0;j<lMenuList.length();j++) {
                                imprintMenuUrl = lMenuList.getString(j);
                                if (imprintMenuUrl !=null) {
                                    // For menus a scheme anywhere in the string counts, not only
                                    // at its start.
                                    boolean hasPrefixOfHTTP = (imprintMenuUrl.indexOf("http://")>-1 || imprintMenuUrl.indexOf("https://")>-1) ;
                                    if (hasPrefixOfHTTP)
                                        imprintMenuUrl = URLEncoder.encode(imprintMenuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                    else
                                        imprintMenuUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imprintMenuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                                    imprintMenuList.add(imprintMenuUrl);
                                }
                            }
                        } else if (imprintDictionary.has("menu")) {
                            imprintMenuUrl = imprintDictionary.getString("menu");

                            if (imprintMenuUrl !=null) {
                                imprintMenuList = new ArrayList<String>();
                                boolean hasPrefixOfHTTP = (imprintMenuUrl.indexOf("http://")>-1 || imprintMenuUrl.indexOf("https://")>-1) ;
                                if (hasPrefixOfHTTP)
                                    imprintMenuUrl = URLEncoder.encode(imprintMenuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                else
                                    imprintMenuUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imprintMenuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                                imprintMenuList.add(imprintMenuUrl);
                            }
                        }

                        Boolean isYouTubeVideo = false;
                        // A "video" path is hosted on the image server; when there is none, a
                        // "youtube" value is stored URL-encoded and flagged with isYouTubeVideo.
                        if (imprintDictionary.has("video")) {
                            imprintVideoUrl  = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imprintDictionary.getString("video"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                        } else if (imprintDictionary.has("youtube")) {
                            isYouTubeVideo = true;

                            imprintVideoUrl  = URLEncoder.encode(imprintDictionary.getString("youtube"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                        }

                        int adImageIndex = 0;
                        ArrayList<String> imprintAdImageList = null;

                        String adImageUrl = null;
                        // An "ads" array takes precedence; otherwise "a" and then "a2" give up to
                        // two ad images. adImageIndex stays 0 here, so "a" always starts a new
                        // list.
                        if (imprintDictionary.has("ads")) { //multiple images
                            JSONArray jAdimageList  = imprintDictionary.getJSONArray("ads");

                            imprintAdImageList = new ArrayList<String>();
                            for (int j=0;j<jAdimageList.length();j++) {
                                adImageUrl = jAdimageList.getString(j);
                                if (adImageUrl !=null) {
                                    boolean hasPrefixOfHTTP = adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://");
                                    if (hasPrefixOfHTTP)
                                        adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                    else
                                        adImageUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                                    imprintAdImageList.add(adImageUrl);
                                }
                            }
                        }else if (imprintDictionary.has("a")) {
                            adImageUrl = imprintDictionary.getString("a");

                            if (adImageUrl !=null) {
                                if (adImageIndex==0) {
                                    imprintAdImageList = new ArrayList<String>();
                                }

                                boolean hasPrefixOfHTTP = adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://");
                                if (hasPrefixOfHTTP)
                                    adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                else
                                    adImageUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                                imprintAdImageList.add(adImageUrl);
                            }

                            if (imprintDictionary.has("a2")) {
                                adImageUrl = imprintDictionary.getString("a2");

                                if (adImageUrl !=null) {
                                    if (imprintAdImageList==null)
                                        imprintAdImageList = new ArrayList<String>();

                                    boolean hasPrefixOfHTTP = adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://");
                                    if (hasPrefixOfHTTP)
                                        adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                    else
                                        adImageUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                                    imprintAdImageList.add(adImageUrl);
                                }
                            }
                        }

                        if (imprintDictionary.has("desc")) {
                            // Newlines become <br> because the list row renders the description
                            // with Html.fromHtml, which does not keep plain line breaks.
                            imprintDescription  = imprintDictionary.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
                            adDescription = imprintDescription;
                        }

                        if (imprintDictionary.has("slogan")) {
                            imprintSlogan  = imprintDictionary.getString("slogan").replaceAll("&nbsp;", "");
                        }

                        if (imprintDictionary.has("mobtext")) {
                            // "|" in the mobile text becomes a real line break.
                            imprintMobileDescription  = imprintDictionary.getString("mobtext").replaceAll("&nbsp;", " ").replace("|", "\n");
                        }

                        String mmpDecals = null;
                        if (imprintDictionary.has("mmp")) mmpDecals = imprintDictionary.getString("mmp");
                        if (mmpDecals!=null) {
                            boolean hasPrefixOfHTTP = mmpDecals.startsWith("http://") || mmpDecals.startsWith("https://");
                            if (hasPrefixOfHTTP)
                                mmpDecals = URLEncoder.encode(mmpDecals, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                            else
                                mmpDecals = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(mmpDecals, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                        }

                        // Builds a "|"-separated list of social profile URLs from the top-level
                        // fields in the order facebook, twitter, linkedin, instagram, myspace; a
                        // bare handle is appended to the network's http address. Example: facebook
                        // "acme" and twitter "acme" give two entries ending in "/acme" joined by
                        // "|".
                        String socialNetworksUrl  = null;
                        if (imprintDictionary.has("facebook")) {
                            String facebookURL = imprintDictionary.getString("facebook");
                            if (facebookURL!=null){
                                if (facebookURL.contains("facebook.com")) {
                                    if (facebookURL.startsWith("http://") || facebookURL.startsWith("https://")) {
                                        socialNetworksUrl = facebookURL;
                                    }else{
                                        socialNetworksUrl = String.format("http://%s",facebookURL);
                                    }
                                }else{
                                    socialNetworksUrl = String.format("http://www.facebook.com/%s",facebookURL);
                                }
                            }
                        }

                        if (imprintDictionary.has("twitter")) {
                            String twitterURL = imprintDictionary.getString("twitter");
                            if ( socialNetworksUrl==null) {
                                if (twitterURL.contains("twitter.com")) {
                                    socialNetworksUrl = twitterURL;
                                }else{
                                    socialNetworksUrl = String.format("http://www.twitter.com/%s",twitterURL);
                                }
                            }else {
                                if (twitterURL.contains("twitter.com")) {
                                    socialNetworksUrl = String.format("%s|%s",socialNetworksUrl,twitterURL);
                                }else{
                                    socialNetworksUrl = String.format("%s|http://www.twitter.com/%s",socialNetworksUrl,twitterURL);
                                }
                            }
                        }

                        if (imprintDictionary.has("linkedin")) {
                            String linkedinURL = imprintDictionary.getString("linkedin");
                            if ( socialNetworksUrl==null) {
                                if (linkedinURL.contains("linkedin.com")) {
                                    socialNetworksUrl = linkedinURL;
                                }else{
                                    socialNetworksUrl = String.format("http://www.linkedin.com/%s",linkedinURL);
                                }
                            }else {
                                if (linkedinURL.contains("linkedin.com")) {
                                    socialNetworksUrl = String.format("%s|%s",socialNetworksUrl,linkedinURL);
                                }else{
                                    socialNetworksUrl = String.format("%s|http://www.linkedin.com/%s",socialNetworksUrl,linkedinURL);
                                }
                            }
                        }

                        if (imprintDictionary.has("instagram")) {
                            String instagramURL = imprintDictionary.getString("instagram");
                            if ( socialNetworksUrl==null) {
                                if (instagramURL.contains("instagram.com")) {
                                    socialNetworksUrl = instagramURL;
                                }else{
                                    socialNetworksUrl = String.format(Locale.getDefault(),"http://www.instagram.com/%s",instagramURL);
                                }
                            }else {
                                if (instagramURL.contains("instagram.com")) {
                                    socialNetworksUrl = String.format(Locale.getDefault(),"%s|%s",socialNetworksUrl,instagramURL);
                                }else{
                                    socialNetworksUrl = String.format(Locale.getDefault(),"%s|http://www.instagram.com/%s",socialNetworksUrl,instagramURL);
                                }
                            }
                        }

                        if (imprintDictionary.has("myspace")) {
                            String myspaceURL = imprintDictionary.getString("myspace");
                            if ( socialNetworksUrl==null) {
                                if (myspaceURL.contains("myspace.com")) {
                                    socialNetworksUrl = myspaceURL;
                                }else{
                                    socialNetworksUrl = String.format("http://www.myspace.com/%s",myspaceURL);
                                }
                            }else {
                                if (myspaceURL.contains("myspace.com")) {
                                    socialNetworksUrl = String.format("%s|%s",socialNetworksUrl,myspaceURL);
                                }else{
                                    socialNetworksUrl = String.format("%s|http://www.myspace.com/%s",socialNetworksUrl,myspaceURL);
                                }
                            }
                        }

                        // Empty rather than null from here on, because the element records below
                        // call contains and length on it.
                        if (socialNetworksUrl==null)    socialNetworksUrl="";

                        String imprintStreet  = null;
                        String imprintPhoneNumber = null;
                        String imprintCityStateZip = null;
                        ArrayList<String> phoneNumberList = new ArrayList<String>();
                        ArrayList<String> elementExtraLineList = new ArrayList<String>();
                        double elmentLatitude = Double.NaN;
                        double elementLongitude  = Double.NaN;
                        double elementDistance = -1;
                        ImprintElementList elementList= new ImprintElementList();
                        boolean streetSeen = false;
                        boolean isNewExtraLine= false;
                        boolean phoneSeen = false;
                        int currentElementInsertPosition = -1;
                        String phoneTagDesc	= null;
                        ArrayList<String>phoneTagList= new ArrayList<String>();

                        ArrayList<String> profileList  = new ArrayList<String>();
                        ImprintBannerList photoImageList  = new ImprintBannerList();
                        ImprintBannerList flyerImageList  = new ImprintBannerList();
                        ImprintBannerList pdfImageList  = new ImprintBannerList();

                        // Walks the "el" records, which describe one or more locations in order.
                        // Street, city, coordinates, phones, tags and extra lines collect in the
                        // locals until a new address after a street or phone, or an extra line
                        // after a phone, closes the pending location as an ImprintElement and
                        // resets them. The last record is never parsed itself; reaching it closes
                        // whatever is pending. Elements with a distance stay sorted nearest first,
                        // and those without one go to the end.
                        if (imprintDictionary.has("el")) {
                            JSONArray jsonElementArray  = imprintDictionary.getJSONArray("el");
                            for (int j=0;j<jsonElementArray.length();j++) {
                                // At the last record, a pending address or phone becomes an
                                // element. Pending extra lines alone are merged into the element
                                // inserted most recently, after that element's own lines. Failing
                                // both, an element with no address is still added when there was
                                // more than one record.
                                if (j==jsonElementArray.length()-1) { // end indicator append new element with data collected so far
                                    if ( (imprintStreet!= null && imprintStreet.trim().length()!= 0) ||
                                            (imprintCityStateZip !=null && imprintCityStateZip.trim().length()!= 0) ||
                                            (phoneNumberList.size()!=0)) {
                                        ImprintElement e = new ImprintElement(imprintName, imprintStreet, imprintCityStateZip, elementExtraLineList, phoneNumberList, phoneTagList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);

                                        // Insertion point by distance: before the first element
                                        // that has no distance or a larger one. Example: distances
                                        // [1.2, 3.0, -1] and a new 2.0 insert at 1, giving [1.2,
                                        // 2.0, 3.0, -1]; a new element with -1 goes to the end.
                                        currentElementInsertPosition = elementList.size();
                                        if (elementDistance>-1){
                                            for (int k=0;k<elementList.size();k++){
                                                double td = elementList.get(k).getDistance();
                                                if (td==-1 || td>elementDistance){
                                                    currentElementInsertPosition = k;
                                                    break;
                                                }
                                            }

                                        }
                                        elementList.add(currentElementInsertPosition,e);
                                    }else if (elementExtraLineList.size()>0){
                                        if (currentElementInsertPosition>-1) {
                                            ImprintElement e = elementList.get(currentElementInsertPosition);
                                            ArrayList<String> tempExtraLineList = e.getExtraLineList();
                                            if (tempExtraLineList!=null){
                                                for(int k=tempExtraLineList.size()-1; k>=0;k-- ){
                                                    elementExtraLineList.add(0,tempExtraLineList.get(k));
                                                }
                                            }
                                            e.setExtraLineList(elementExtraLineList);
                                        }
                                    }else  if (j>0){
                                        ImprintElement e = new ImprintElement(imprintName, imprintStreet, imprintCityStateZip, elementExtraLineList, phoneNumberList, phoneTagList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);
                                        elementList.add(e);
                                    }
                                }else{
                                    JSONObject imprintElmentDictionary  = jsonElementArray.getJSONObject(j);
                                    int d= imprintElmentDictionary.getInt("d");
                                    // Record type d: 2 sets the tag for the next phone record, 3
                                    // an address, 8 phones, 12 an extra line, 13, 157 and 228
                                    // photos, 15 e-mail, 16 web links, 30 keywords and 31 slogan
                                    // or profile text; 35 is ignored, and the remaining codes may
                                    // be social links, flyers or PDFs.
                                    if (d ==  2){//phone tag
                                        phoneTagDesc = imprintElmentDictionary.getString("t");
                                    } else if (d ==  3){//address
                                        //street, cityStateZip use the last one as one address

                                        if (streetSeen || phoneSeen) {
                                            // An address after a street or phone begins a new
                                            // location, so the pending one is closed first.
                                            phoneSeen = isNewExtraLine = false;

                                            ImprintElement e = new ImprintElement(imprintName, imprintStreet, imprintCityStateZip, elementExtraLineList, phoneNumberList, phoneTagList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);

                                            currentElementInsertPosition = elementList.size();
                                            if (elementDistance>-1){
                                                for (int k=0;k<elementList.size();k++){
                                                    double td = elementList.get(k).getDistance();
                                                    if (td==-1 || td>elementDistance){
                                                        currentElementInsertPosition = k;
                                                        break;
                                                    }
                                                }

                                            }
                                            elementList.add(currentElementInsertPosition,e);

                                            imprintStreet = null;
                                            imprintCityStateZip = null;
                                            elementExtraLineList = new ArrayList<String>(); // need to be reset
                                            phoneNumberList= new ArrayList<String>(); // need to be reset
                                            phoneTagList= new ArrayList<String>(); // need to be reset
                                            elmentLatitude = Double.NaN;
                                            elementLongitude = Double.NaN;
                                            elementDistance = -1;
                                        }
                                        streetSeen = true;

                                        imprintStreet = imprintElmentDictionary.getString("t");
                                        if (imprintStreet !=null) {
                                            imprintStreet = imprintStreet.replaceAll("<[B|b][R|r]>", " ").replaceAll("&nbsp;", "").trim();
                                        }
                                        if (imprintElmentDictionary.has("c")) {
                                            imprintCityStateZip  = imprintElmentDictionary.getString("c").replaceAll("<[B|b][R|r]>", " ").replaceAll("&nbsp;", "").trim();
                                        }
                                        if (imprintElmentDictionary.has("g")) {
                                            // Coordinates may come as "lat,lng" or "lat lng"; both
                                            // become "lat,lng" without spaces, e.g. "18.0 -76.8"
                                            // and "18.0, -76.8" both give "18.0,-76.8".
                                            String geoLocation  = imprintElmentDictionary.getString("g").trim();
                                            if (geoLocation.indexOf(",")>-1){
                                                geoLocation = geoLocation.replaceAll(" ","");
                                            }else if (geoLocation.indexOf(" ")>-1){
                                                geoLocation = geoLocation.replaceFirst(" ",",").replaceAll(" ","");
                                            }

                                            String[] tempChunks = geoLocation.split(",");
                                            if (tempChunks.length>1){
                                                try {
                                                    elmentLatitude = Double.parseDouble(tempChunks[0]);
                                                    elementLongitude  = Double.parseDouble(tempChunks[1]);
                                                    // Distance from the home location is computed only
                                                    // for non-zero coordinates within range; otherwise
                                                    // it stays -1 and the element sorts last. A parse
                                                    // failure is ignored the same way.
                                                    if (elmentLatitude!=0 && elementLongitude!=0 && (elmentLatitude<=90) && (elmentLatitude>=-90) && (elementLongitude<=180) && (elementLongitude>=-180)) {
                                                        elementDistance = calculateDistance(MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6, MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6, elmentLatitude, elementLongitude);
                                                    }
                                                } catch (Exception er) { // no need to care about error
                                                }
                                            }
                                        }
                                    } else if (d ==  8){//phone
                                        // A phone only counts toward closing a location once an
                                        // address or extra line has begun it; phones before any
                                        // address just collect.
                                        if (streetSeen || isNewExtraLine) {
                                            phoneSeen  = true;
                                        }
                                        String phoneNumberString = imprintElmentDictionary.getString("t");
                                        if (phoneNumberString !=null) {
                                            phoneNumberString = phoneNumberString.trim();
                                            if (phoneNumberString.length()>0){
                                                // A value may hold several numbers separated by ","
                                                // or ";", each optionally "tag:number", and a
                                                // leading "1-" or "1 " is removed. Example: "Fax:
                                                // 1-555-0100; 555-0101" with no tag record before it
                                                // gives "555-0100" tagged Fax and "555-0101" tagged
                                                // null.
                                                String[] splitNumbers = phoneNumberString.split("[,;]");
                                                int initValue = -1;
                                                // split gives no parts only when the text is all
                                                // separators; then k starts at -1 and the whole
                                                // string is used once.
                                                if (splitNumbers.length>0)	initValue = 0;
                                                for (int k = initValue; k < splitNumbers.length; k++) {
                                                    String phonenumbers;
                                                    if (k==-1) {
                                                        phonenumbers = phoneNumberString;
                                                    }else{
                                                        phonenumbers = splitNumbers[k].trim();
                                                    }

                                                    String phone_tag = phoneTagDesc;
                                                    int indexOfComma = phonenumbers.indexOf(":");
                                                    if (indexOfComma > -1) {
                                                        phone_tag = phonenumbers.substring(0, indexOfComma);
                                                        phonenumbers = phonenumbers.substring(indexOfComma+1).trim();
                                                    }

                                                    if (phonenumbers.length() > 0) {
                                                        if (phonenumbers.startsWith("1-") || phonenumbers.startsWith("1 ")) {
                                                            phonenumbers = phonenumbers.substring(2).trim();
                                                        }
                                                        phoneNumberList.add(phonenumbers);
                                                        phoneTagList.add(phone_tag);
                                                    }
                                                }
                                            }
                                        }
                                        // A tag record applies to the next phone record only.
                                        phoneTagDesc = null;
                                    } else if (d ==  12){//extra line
                                        isNewExtraLine = true;
                                        // An extra line after a phone closes the pending location
                                        // and begins the next one.
                                        if (phoneSeen) { //start a new one
                                            streetSeen = phoneSeen = false;

                                            ImprintElement e = new ImprintElement(imprintName, imprintStreet, imprintCityStateZip, elementExtraLineList, phoneNumberList, phoneTagList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);

                                            currentElementInsertPosition = elementList.size();
                                            if (elementDistance>-1){
                                                for (int k=0;k<elementList.size();k++){
                                                    double td = elementList.get(k).getDistance();
                                                    if (td==-1 || td>elementDistance){
                                                        currentElementInsertPosition = k;
                                                        break;
                                                    }
                                                }

                                            }
                                            elementList.add(currentElementInsertPosition,e);

                                            imprintStreet = null;
                                            imprintCityStateZip = null;
                                            elementExtraLineList = new ArrayList<String>(); // need to be reset
                                            phoneNumberList= new ArrayList<String>(); // need to be reset
                                            phoneTagList= new ArrayList<String>(); // need to be reset
                                            elmentLatitude = Double.NaN;
                                            elementLongitude = Double.NaN;
                                            elementDistance = -1;
                                        }

                                        String elementExtraLine  = imprintElmentDictionary.getString("t");
                                        if (elementExtraLine !=null) {
                                            elementExtraLine = elementExtraLine.replaceAll("<[B|b][R|r]>", " ").replaceAll("&nbsp;", "").trim();
                                            if (elementExtraLine.length()> 0)	elementExtraLineList.add(elementExtraLine);
                                        }
                                    } else if ((d ==  13) || (d ==  157) || (d ==  228)) {
                                        //photo images
                                        String imageName  = null;
                                        if (imprintElmentDictionary.has("t") ) imageName  = imprintElmentDictionary.getString("t");
                                        // "s", "w" and "h" are required for a photo; a missing one
                                        // throws and ends parsing of the response.
                                        String imageSrc  = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                        double imageWidth  = imprintElmentDictionary.getDouble("w");
                                        double imageHeight  = imprintElmentDictionary.getDouble("h");
                                        photoImageList.add(new ImprintBanner(-1,imageName,-1,imageSrc,imageWidth,imageHeight,null,null));
                                    } else if (d ==  15){//e-mail
                                        // The first address becomes the listing's e-mail, and
                                        // every address is joined by newlines for the profile
                                        // entry.
                                        if (imprintEmailAddress ==null )  {
                                            imprintEmailAddress  = imprintElmentDictionary.getString("t");
                                        }

                                        if (imprintEmailList ==null )  {
                                            imprintEmailList = imprintEmailAddress;
                                        } else{
                                            imprintEmailList = String.format("%s\n%s",imprintEmailList,imprintElmentDictionary.getString("t"));
                                        }
                                    } else if (d ==  16){//Web URL
                                        if (imprintElmentDictionary.has("t")) {
                                            String tempURL  = imprintElmentDictionary.getString("t");
                                            if (tempURL!=null && tempURL.length()>0){
                                                // Links to a known social host fill that network's
                                                // URL field; only other links count as websites, the
                                                // first one becoming the listing's web URL.
                                                if (tempURL.contains("facebook.com")) {
                                                    imprintFacebookUrl = tempURL;
                                                    if (!(imprintFacebookUrl.startsWith("http://") || imprintFacebookUrl.startsWith("https://"))){
                                                        imprintFacebookUrl = String.format("http://%s",imprintFacebookUrl);
                                                    }
                                                }else if (tempURL.contains("twitter.com")) {
                                                    imprintTwitterUrl = tempURL;
                                                    if (!(imprintTwitterUrl.startsWith("http://") || imprintTwitterUrl.startsWith("https://"))){
                                                        imprintTwitterUrl = String.format("http://%s",imprintTwitterUrl);
                                                    }
                                                }else if (tempURL.contains("linkedin.com")) {
                                                    imprintLinkedinUrl = tempURL;
                                                    if (!(imprintLinkedinUrl.startsWith("http://") || imprintLinkedinUrl.startsWith("https://"))){
                                                        imprintLinkedinUrl = String.format("http://%s",imprintLinkedinUrl);
                                                    }
                                                }else if (tempURL.contains("instagram.com")) {
                                                    imprintInstagramUrl = tempURL;
                                                    if (!(imprintInstagramUrl.startsWith("http://") || imprintInstagramUrl.startsWith("https://"))){
                                                        imprintInstagramUrl = String.format("http://%s",imprintInstagramUrl);
                                                    }
                                                }else {
                                                    if (imprintWebUrl ==null){
                                                        isWebSite = true;
                                                        imprintWebUrl  = imprintElmentDictionary.getString("t");
                                                    }

                                                    if (imprintWebList ==null) {
                                                        imprintWebList = imprintWebUrl;
                                                    } else   {
                                                        imprintWebList = String.format("%s\n%s",imprintWebList,imprintElmentDictionary.getString("t"));
                                                    }
                                                }
                                            }
                                        }
                                    } else if (d ==  30){
                                        // The label reads "Keywords:" when the value holds a ";"
                                        // and "Keyword:" otherwise.
                                        imprintKeywords = imprintElmentDictionary.getString("t");
                                        //keywords split by ';' or a single keyword
                                        if (imprintKeywords.contains(";")) imprintKeywords = String.format("Keywords: %s",imprintKeywords);
                                        else                               imprintKeywords = String.format("Keyword: %s",imprintKeywords);
                                    }else if (d ==  31){//Unique Selling Proposition or slogan
                                        String profileString = imprintElmentDictionary.getString("t").trim();
                                        // "Slogan: Fresh daily;" gives the slogan "Fresh daily".
                                        // Other text is kept as a profile entry, with the unique
                                        // selling proposition label renamed "Specialties:".
                                        if (profileString.startsWith("Slogan:")) {
                                            imprintSlogan = profileString.substring(profileString.indexOf(":")+1).trim();
                                            if (imprintSlogan.endsWith(";")) {
                                                imprintSlogan = imprintSlogan.substring(0, imprintSlogan.length() - 1).trim();
                                            }
                                        }else{
                                            profileList.add(profileString.replaceFirst("[U|u]nique [S|s]elling [P|p]roposition:","Specialties:"));
                                        }
                                    }  else if (d !=  35){//other profile info
                                        //fb
                                        if (d ==  137 || d ==  140 || d ==  159)  {
                                            imprintFacebookUrl = imprintElmentDictionary.getString("t");
                                            if (imprintFacebookUrl!=null && imprintFacebookUrl.length()>0){
                                                if (imprintFacebookUrl.startsWith("facebook:")) imprintFacebookUrl = imprintFacebookUrl.substring("facebook:".length()).trim();
                                                if (!(imprintFacebookUrl.startsWith("http://") || imprintFacebookUrl.startsWith("https://"))){
                                                    if (imprintFacebookUrl.startsWith("www.") || imprintFacebookUrl.startsWith("facebook.com"))
                                                        imprintFacebookUrl = String.format("http://%s",imprintFacebookUrl);
                                                    else
                                                        imprintFacebookUrl = String.format("http://www.facebook.com/%s",imprintFacebookUrl);
                                                }

                                                if (!socialNetworksUrl.contains("facebook.com")){
                                                    if (socialNetworksUrl.length()==0) socialNetworksUrl = imprintFacebookUrl;
                                                    else socialNetworksUrl = String.format(Locale.getDefault(),"%s|%s",socialNetworksUrl,imprintFacebookUrl);
                                                }

                                            }
                                            //twitter
                                        }else if (d ==  138 || d ==  141)  {
                                            imprintTwitterUrl = imprintElmentDictionary.getString("t");
                                            if (imprintTwitterUrl!=null && imprintTwitterUrl.length()>0){
                                                if (imprintTwitterUrl.startsWith("twitter:")) imprintTwitterUrl = imprintTwitterUrl.substring("twitter:".length()).trim();
                                                if (!(imprintTwitterUrl.startsWith("http://") || imprintTwitterUrl.startsWith("https://"))){
                                                    if (imprintTwitterUrl.startsWith("www.") || imprintTwitterUrl.startsWith("twitter.com"))
                                                        imprintTwitterUrl = String.format("http://%s",imprintTwitterUrl);
                                                    else
                                                        imprintTwitterUrl = String.format("http://www.twitter.com/%s",imprintTwitterUrl);
                                                }

                                                if (!socialNetworksUrl.contains("twitter.com")){
                                                    if (socialNetworksUrl.length()==0) socialNetworksUrl = imprintTwitterUrl;
                                                    else socialNetworksUrl = String.format(Locale.getDefault(),"%s|%s",socialNetworksUrl,imprintTwitterUrl);
                                                }
                                            }
                                            //Linkedin
                                        }else if (d ==  142 )  {
                                            imprintLinkedinUrl = imprintElmentDictionary.getString("t");
                                            if (imprintLinkedinUrl!=null && imprintLinkedinUrl.length()>0){
                                                if (imprintLinkedinUrl.startsWith("linkedin:")) imprintLinkedinUrl = imprintLinkedinUrl.substring("linkedin:".length()).trim();
                                                if (!(imprintLinkedinUrl.startsWith("http://") || imprintLinkedinUrl.startsWith("https://"))){
                                                    if (imprintLinkedinUrl.contains("linkedin.com"))
                                                        imprintLinkedinUrl = String.format("http://%s",imprintLinkedinUrl);
                                                    else
                                                        imprintLinkedinUrl = String.format("http://www.linkedin.com/%s",imprintLinkedinUrl);
                                                }

                                                if (!socialNetworksUrl.contains("linkedin.com")){
                                                    if (socialNetworksUrl.length()==0) socialNetworksUrl = imprintLinkedinUrl;
                                                    else socialNetworksUrl = String.format(Locale.getDefault(),"%s|%s",socialNetworksUrl,imprintLinkedinUrl);
                                                }
                                            }
                                        }else if (d ==  145 )  {//Instagram
                                            imprintInstagramUrl = imprintElmentDictionary.getString("t");
                                            if (imprintInstagramUrl!=null && imprintInstagramUrl.length()>0){
                                                if (imprintInstagramUrl.startsWith("instagram:")) imprintInstagramUrl = imprintInstagramUrl.substring("instagram:".length()).trim();
                                                if (!(imprintInstagramUrl.startsWith("http://") || imprintInstagramUrl.startsWith("https://"))){
                                                    if (imprintInstagramUrl.contains("instagram.com"))
                                                        imprintInstagramUrl = String.format("http://%s",imprintInstagramUrl);
                                                    else
                                                        imprintInstagramUrl = String.format("http://www.instagram.com/%s",imprintInstagramUrl);
                                                }

                                                if (!socialNetworksUrl.contains("instagram.com")){
                                                    if (socialNetworksUrl.length()==0) socialNetworksUrl = imprintInstagramUrl;
                                                    else socialNetworksUrl = String.format(Locale.getDefault(),"%s|%s",socialNetworksUrl,imprintInstagramUrl);
                                                }
                                            }
                                        }else if (d== 229)  { //Flyer
                                            String flyerName = null;
                                            if (imprintElmentDictionary.has("t") ) flyerName  = imprintElmentDictionary.getString("t");
                                            String flyerSrc  = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                            double flyerW  = imprintElmentDictionary.getDouble("w");
                                            double flyerH  = imprintElmentDictionary.getDouble("h");

                                            flyerImageList.add(new ImprintBanner(-1,flyerName,-1,flyerSrc,flyerW,flyerH,null,null));
                                        }else if (d== 230)  { //PDF
                                            String pdfName = null;
                                            if (imprintElmentDictionary.has("t") ) pdfName  = imprintElmentDictionary.getString("t");
                                            String pdfSrc  = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                            double pdfW  = imprintElmentDictionary.getDouble("w");
                                            double pdfH  = imprintElmentDictionary.getDouble("h");

                                            pdfImageList.add(new ImprintBanner(-1,pdfName,-1,pdfSrc,pdfW,pdfH,null,null));
                                        }
                                    }
                                }

                            }
                        }

                        // Both go in at the front, web after e-mail, so the profile list starts
                        // with "Web:" and then "Email:".
                        if (imprintEmailList!=null && imprintEmailList.length()>0) {
                            imprintEmailList = String.format("Email: %s",imprintEmailList);
                            profileList.add(0,imprintEmailList);
                        }

                        if (imprintWebList!=null && imprintWebList.length()>0) {
                            imprintWebList = String.format("Web: %s",imprintWebList);
                            profileList.add(0,imprintWebList);
                        }

                        if (socialNetworksUrl!=null && socialNetworksUrl.length()>0) {
                            // Prefixed with the localized SocialMediaSites label, which the
                            // adapter matches to decide which social icons to show.
                            socialNetworksUrl = String.format("%s: %s",getActivity().getString(R.string.SocialMediaSites),socialNetworksUrl);
                            profileList.add(socialNetworksUrl);
                        }

                        if (imprintKeywords!=null && imprintKeywords.length()>0) {
                            profileList.add(imprintKeywords);
                        }

                        // The top-level fields are applied last, so they replace any URL an
                        // element record set for the same network.
                        if (imprintDictionary.has("facebook")) {
                            imprintFacebookUrl = imprintDictionary.getString("facebook");
                            if (imprintFacebookUrl!=null && imprintFacebookUrl.length()>0){
                                if (imprintFacebookUrl.startsWith("facebook:")) imprintFacebookUrl = imprintFacebookUrl.substring("facebook:".length()).trim();
                                if (!(imprintFacebookUrl.startsWith("http://") || imprintFacebookUrl.startsWith("https://"))){
                                    if (imprintFacebookUrl.startsWith("www.") || imprintFacebookUrl.startsWith("facebook.com"))
                                        imprintFacebookUrl = String.format("http://%s",imprintFacebookUrl);
                                    else
                                        imprintFacebookUrl = String.format("http://www.facebook.com/%s",imprintFacebookUrl);
                                }
                            }
                        }

                        if (imprintDictionary.has("twitter")) {
                            imprintTwitterUrl = imprintDictionary.getString("twitter");
                            if (imprintTwitterUrl!=null && imprintTwitterUrl.length()>0){
                                if (imprintTwitterUrl.startsWith("twitter:")) imprintTwitterUrl = imprintTwitterUrl.substring("twitter:".length()).trim();
                                if (!(imprintTwitterUrl.startsWith("http://") || imprintTwitterUrl.startsWith("https://"))){
                                    if (imprintTwitterUrl.startsWith("www.") || imprintTwitterUrl.startsWith("twitter.com"))
                                        imprintTwitterUrl = String.format("http://%s",imprintTwitterUrl);
                                    else
                                        imprintTwitterUrl = String.format("http://www.twitter.com/%s",imprintTwitterUrl);
                                }
                            }
                        }

                        if (imprintDictionary.has("linkedin")) {
                            imprintLinkedinUrl = imprintDictionary.getString("linkedin");
                            if (imprintLinkedinUrl!=null && imprintLinkedinUrl.length()>0){
                                if (imprintLinkedinUrl.startsWith("linkedin:")) imprintLinkedinUrl = imprintLinkedinUrl.substring("linkedin:".length()).trim();
                                if (!(imprintLinkedinUrl.startsWith("http://") || imprintLinkedinUrl.startsWith("https://"))){
                                    if (imprintLinkedinUrl.startsWith("www.") || imprintLinkedinUrl.startsWith("linkedin.com"))
                                        imprintLinkedinUrl = String.format("http://%s",imprintLinkedinUrl);
                                    else
                                        imprintLinkedinUrl = String.format("http://www.linkedin.com/%s",imprintLinkedinUrl);
                                }
                            }
                        }
                        if (imprintDictionary.has("instagram")) {
                            imprintInstagramUrl = imprintDictionary.getString("instagram");
                            if (imprintInstagramUrl!=null && imprintInstagramUrl.length()>0){
                                if (imprintInstagramUrl.startsWith("instagram:")) imprintInstagramUrl = imprintInstagramUrl.substring("instagram:".length()).trim();
                                if (!(imprintInstagramUrl.startsWith("http://") || imprintInstagramUrl.startsWith("https://"))){
                                    if (imprintInstagramUrl.startsWith("www.") || imprintInstagramUrl.startsWith("instagram.com"))
                                        imprintInstagramUrl = String.format("http://%s",imprintInstagramUrl);
                                    else
                                        imprintInstagramUrl = String.format("http://www.instagram.com/%s",imprintInstagramUrl);
                                }
                            }
                        }

                        // Numbers the elements with a positive distance 0, 1, 2 and so on in list
                        // order; the others are left unnumbered here.
                        int elementGeoLocationindex = 0;
                        for (int k=0;k<elementList.size();k++) {
                            ImprintElement e= elementList.get(k);
                            if (e.getDistance()>0) {
                                e.setGeoLocationIndex(elementGeoLocationindex);
                                elementGeoLocationindex++;
                            }
                        }

                        imprintStreet = null;
                        imprintCityStateZip = null;
                        double imprintLatitude = Double.NaN;
                        double imprintLongitude  = Double.NaN;

                        // The first element, the nearest after sorting, supplies the street, city
                        // and phone shown in the list.
                        if (elementList.size()>0) {
                            ImprintElement firstElement = elementList.get(0);
                            imprintStreet = firstElement.getStreet();
                            imprintCityStateZip = firstElement.getCityStateZip();
                            ArrayList<String> phoneList = firstElement.getPhoneList();
                            if (phoneList!=null && phoneList.size()>0){
                                String phone_tag = null;
                                // Picks the first number not tagged Fax. If every number is a fax,
                                // the last one is kept and prefixed "Fax: ", which the adapter
                                // shows in black with no call action. Example: tags [Fax, null]
                                // pick the second number.
                                for (int k=0;k<phoneList.size();k++) {
                                    imprintPhoneNumber = phoneList.get(k);
                                    phone_tag = firstElement.getPhoneTagList().get(k);
                                    if (phone_tag==null || !phone_tag.equalsIgnoreCase("Fax")) break;
                                }
                                if (phone_tag!=null && phone_tag.equalsIgnoreCase("Fax")) imprintPhoneNumber = String.format("Fax: %s",imprintPhoneNumber);
                            }

                            // Only a first element with a distance gives the listing coordinates
                            // and the next annotation number.
                            if (firstElement.getDistance()>-1) {
                                imprintLatitude = firstElement.getLat();
                                imprintLongitude= firstElement.getLng();
                                imprintGeoLocationIndex = dataAnnotationNumber++;
                            }
                        }

                        // A listing with no element is not added at all.
                        if (elementList.size()>0) {
                            ArrayList<String> imprintCategoryList  = new ArrayList<String>();
                            if (imprintHeaderName!=null && imprintHeaderName.length()>0) {
                                imprintCategoryList.add(imprintHeaderName);
                            }

                            // Headings from "ha" and then "heads" follow the main heading,
                            // skipping repeats that differ only in case.
                            if (imprintDictionary.has("ha")) {
                                JSONArray jsonHeadingArray  = imprintDictionary.getJSONArray("ha");
                                for (int k=0;k<jsonHeadingArray.length();k++) {
                                    //skip duplicated categories
                                    imprintHeaderName = jsonHeadingArray.getString(k).replaceAll("&nbsp;", " ").trim();
                                    boolean isExistCategory = false;
                                    for (int l=0;l<imprintCategoryList.size();l++) {
                                        if (imprintHeaderName.equalsIgnoreCase(imprintCategoryList.get(l))) {
                                            isExistCategory = true;
                                            break;
                                        }
                                    }
                                    if (!isExistCategory)	imprintCategoryList.add(imprintHeaderName);
                                }
                            }

                            if (imprintDictionary.has("heads")) {
                                JSONArray jsonHeadingArray  = imprintDictionary.getJSONArray("heads");
                                for (int k=0;k<jsonHeadingArray.length();k++) {
                                    //skip duplicated categories
                                    imprintHeaderName = jsonHeadingArray.getString(k).replaceAll("&nbsp;", " ").trim();
                                    boolean isExistCategory = false;
                                    for (int l=0;l<imprintCategoryList.size();l++) {
                                        if (imprintHeaderName.equalsIgnoreCase(imprintCategoryList.get(l))) {
                                            isExistCategory = true;
                                            break;
                                        }
                                    }
                                    if (!isExistCategory)	imprintCategoryList.add(imprintHeaderName);
                                }
                            }

                            // The listing is built with every field gathered above and appended
                            // after the listings of earlier pages.
                            Imprint currentImprint = new Imprint(imprintName,imprintCategoryList,imprintSlogan,imprintDescription,imprintLogo,imprintDistance,premiumLevel,premiumLevel,
                                    imprintStreet,imprintCityStateZip,imprintPhoneNumber,
                                    imprintLatitude,imprintLongitude,
                                    isWebSite,hasCoupon,hasCreditcard,hasCheckbook,imprintCouponBuyList,imprintCouponList,adDescription,imprintAdImageList,imprintWebUrl,imprintEmailAddress,imprintMenuList, imprintVideoUrl, isYouTubeVideo, imprintGeoLocationIndex,elementList,profileList,
                                    photoImageList,flyerImageList,pdfImageList,imprintProfileBanner,imprintListingID,mmpDecals,
                                    isVerified,imprintMobileDescription,imprintFacebookUrl,imprintTwitterUrl,imprintLinkedinUrl,imprintInstagramUrl,imprintSectionID,imprintID, hideReview);
                            mImprintList.add(currentImprint);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Fetches one ad by ID from the ad server with the device ID, the user ID when logged in and
	 * the view mode, and appends the first returned ad to mLoadingADBannerList. It runs on the
	 * fetch thread; any error, including a missing adid, adtype or lastmodified field, is printed
	 * and no ad is added.
	 */
	public void getADBannerForID(int bannerID) {
		 try{
			String myUUID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);	
			
			String useridString=""; 
			if (MyGlobalApp.mLoginGlobalUser.getUserID()>0){
				useridString=String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
			}
			
			// view is mImprintViewModeType + 2, e.g. mode 0 sends view=2; Locale.US keeps the
			// numbers in plain digits.
			String dealurl=String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d", "http://api.directory-listings.example/api/ixsatro/index.php", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID,bannerID, MyGlobalApp.mDealSearchKey,myUUID,useridString,MyGlobalApp.mImprintViewModeType + 2);
			URL url = new URL(dealurl);
		    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();			
			
		    urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			//get result
			String websiteResponse = IP_Methods.convertStreamToString(urlConnection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);

			//parse json string
			JSONObject jsonDictionary=new JSONObject(websiteResponse);		
			// A response without an "ads" array throws here and adds nothing.
			JSONArray jsonArray=jsonDictionary.getJSONArray("ads");


			if (jsonArray!=null&&jsonArray.length()>0){
						
						// Only the first ad of the response is used.
						JSONObject couponDictionary=jsonArray.getJSONObject(0);
						
						//IMPRINT DATA
						int		businessID = 0;
						if (couponDictionary.has("id"))
							businessID = couponDictionary.getInt("id");

						int		headingID = 0;
						if (couponDictionary.has("headingid"))
							headingID = couponDictionary.getInt("headingid");

						int		bookID = 0;
						if (couponDictionary.has("bookid"))
							bookID = couponDictionary.getInt("bookid");

						String imprintName=null;
						if (couponDictionary.has("name"))
							imprintName =couponDictionary.getString("name").replaceAll("&nbsp;", "").trim();
									
						String imprintHeaderName=null;
						if (couponDictionary.has("heading"))
							imprintHeaderName =couponDictionary.getString("heading").replaceAll("&nbsp;", "").trim();
								
						String imprintphone=null;
								if (couponDictionary.has("phone"))
									imprintphone =couponDictionary.getString("phone");		
							
								
						//AD DATA
						String headline=null;
								if (couponDictionary.has("headline"))
									headline =couponDictionary.getString("headline");
								
						String couponDescription=null;
								if (couponDictionary.has("copytext"))
									couponDescription =couponDictionary.getString("copytext");
										
						String	couponStartDate=null;
									if (couponDictionary.has("startdate"))
										couponStartDate =couponDictionary.getString("startdate");
										
						String	couponExpirationtDate=null;
									if (couponDictionary.has("enddate"))
										couponExpirationtDate =couponDictionary.getString("enddate");
										
						// "adid" is required; without it this ad is lost to the catch below.
						int		dealid = couponDictionary.getInt("adid");
						int 	dealtypeid=-1;
								if (couponDictionary.has("adtypeid"))
									dealtypeid =couponDictionary.getInt("adtypeid");
										
											
						// "adtype" is required in the same way as "adid".
						String	dealtype=couponDictionary.getString("adtype");
						
						boolean hasQR=false;
						if (couponDictionary.has("hasqr"))
								if(couponDictionary.getInt("hasqr")>0)	hasQR=true;
								else hasQR=false;

						boolean isSponsered=false;
								if (couponDictionary.has("sponsored"))
									if(couponDictionary.getInt("sponsored")>0)	isSponsered=true;
									else isSponsered=false;

						String	searchcity=null;
									if (couponDictionary.has("searchcities"))
										searchcity =couponDictionary.getString("searchcities");
							
						//if no searchcity field found, check if (book) filed exists
						if (searchcity==null||searchcity.length()==0){
							// Without "searchcities" the "book" field is used, and the value NONE
							// means no city.
							if (couponDictionary.has("book")){
								searchcity=couponDictionary.getString("book");
								//if book is "NONE", it is not defined
								if (searchcity!=null&&searchcity.equalsIgnoreCase("NONE")) searchcity=null;
							}
						}
										
						// "lastmodified" is required as well.
						String	lastmodified=couponDictionary.getString("lastmodified");
						
						double  couponDistance=-1.0;
								if (couponDictionary.has("distance"))
									couponDistance =couponDictionary.getDouble("distance");
									
						String address=null;
								if (couponDictionary.has("address"))
									address =couponDictionary.getString("address");
									
						String city=null;
								if (couponDictionary.has("city"))
									city =couponDictionary.getString("city");
											
						String state=null;
								if (couponDictionary.has("state"))
									state =couponDictionary.getString("state");
									
						// City and state join as "city state", or give whichever one is present.
						String cityzip=city;										
						 if (cityzip==null||cityzip.length()==0 )
							cityzip=state;
						 else if (state!=null&&state.length()>0){
								cityzip=String.format("%s %s", cityzip,state);
						 }
									

						double  latitude=Double.NaN;
						double  longitude=Double.NaN;
						
						if (couponDictionary.has("lat"))
							latitude =couponDictionary.getDouble("lat");
						
						if (couponDictionary.has("lng"))
							longitude =couponDictionary.getDouble("lng");
									
						String dealgeocoordinates=null;
						int geoLocationIndex=-1;
						// only ads with a distance and coordinates get an annotation index
						if (couponDistance>=0&&!Double.isNaN(latitude)&&!Double.isNaN(longitude))
							{
								// The annotation number continues the counter the listings of this
								// page used before it.
								dealgeocoordinates=String.format(Locale.US, "%f,%f", latitude,longitude);
								geoLocationIndex=dataAnnotationNumber;	
								dataAnnotationNumber++;	
							}
												
						boolean isUserLogonRequired=false;
						if (couponDictionary.has("loginrequired"))
							  if(couponDictionary.getInt("loginrequired")>0)	isUserLogonRequired=true;
								else isUserLogonRequired=false;
						
						// "level" feeds both the subscriber level and the redeemed level, which
						// default to 1 and 0.
						int subscriberlevelid=1;
						if (couponDictionary.has("level"))
							subscriberlevelid =couponDictionary.getInt("level");
									
						int redeemedLevelID=0;
						if (couponDictionary.has("level"))
							redeemedLevelID =couponDictionary.getInt("level");

						String adImageURL=null;
						if (couponDictionary.has("imagehref"))
							adImageURL =couponDictionary.getString("imagehref");
						
						int imageWidth=-1;
						int imageHeight=-1;
						
						if (couponDictionary.has("width"))
							imageWidth=couponDictionary.getInt("width");
						if (couponDictionary.has("height"))
							imageHeight=couponDictionary.getInt("height");
						
						String dealActionName=null;
						String dealURL=null;
						if (couponDictionary.has("action"))
							dealActionName =couponDictionary.getString("action");

						if (couponDictionary.has("url"))
							dealURL =couponDictionary.getString("url");

						ImprintADDeal imprintHeaderADBanner=new ImprintADDeal(imprintName,imprintHeaderName, imprintphone,address,cityzip,dealgeocoordinates,dealid,dealtypeid,headline, couponDescription,couponStartDate,couponExpirationtDate,imageWidth,imageHeight,adImageURL,dealtype,hasQR,searchcity,lastmodified,isSponsered,couponDistance,subscriberlevelid,isUserLogonRequired,redeemedLevelID,businessID,headingID,bookID,latitude,longitude,geoLocationIndex,dealActionName,dealURL);
						
						mLoadingADBannerList.add(imprintHeaderADBanner);
				}			
													
			}catch(Exception e){
				e.printStackTrace();
			}
	}

	/***************************************************************************
	 * SHOWING ADS/BANNER FROM CMS **
	 **************************************************************************/

	public void getADBannerFromCMS(int numbanners) {

		// Load banner only if allowed
		if (!MyGlobalApp.SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS)
			return;

		// Requests up to numbanners ads of types 3 and 13 for this publisher, with the book ID
		// when one is set, and appends each returned ad to mLoadingADBannerList; zero or a
		// negative count requests nothing. An exception stops the loop but keeps the ads already
		// added.
		if (numbanners > 0) {
			try {
				String myUUID = Settings.Secure.getString(getActivity()
						.getContentResolver(), Settings.Secure.ANDROID_ID);

				String useridString = "";
				if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
					useridString = String.format(Locale.US, "&userid=%d",
							MyGlobalApp.mLoginGlobalUser.getUserID());
				}

				// Check if book id presents
				String bookidString = "";
				// The book filter is added only for a positive PUB_BOOK_ID.
				if (MyGlobalApp.PUB_BOOK_ID > 0) {
					bookidString = String.format(Locale.US, "&bookid=%d",
							MyGlobalApp.PUB_BOOK_ID);
				}

				// Locale.US keeps the numbers in plain digits; n is the number of slots left after
				// the feed banners.
				String dealurl = String
						.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adtypeid=3;13&key=%s&deviceid=%s&devicetype=21%s&view=2&n=%d%s",
								"http://api.directory-listings.example/api/ixsatro/index.php",
								MyGlobalApp.PUB_ID,
								MyGlobalApp.SEARCH_APP_ID,
								MyGlobalApp.mDealSearchKey, myUUID,
								useridString, numbanners, bookidString);

				URL url = new URL(dealurl);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();

				urlConnection
						.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection
						.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();

				// get result
				String websiteResponse = IP_Methods.convertStreamToString(
						urlConnection.getInputStream(),
						MyGlobalApp.ENCODING_CHARSET);

				// parse json string
				JSONObject jsonDictionary = new JSONObject(websiteResponse);
				JSONArray jsonArray = jsonDictionary.getJSONArray("ads");

				if (jsonArray != null) {

					// Each ad is parsed with the same field rules as getADBannerForID.
					for (int kk = 0; kk < jsonArray.length(); kk++) {
						JSONObject couponDictionary = jsonArray
								.getJSONObject(kk);

						// IMPRINT DATA
						int businessID = 0;
						if (couponDictionary.has("id"))
							businessID = couponDictionary.getInt("id");

						int headingID = 0;
						if (couponDictionary.has("headingid"))
							headingID = couponDictionary.getInt("headingid");

						int bookID = 0;
						if (couponDictionary.has("bookid"))
							bookID = couponDictionary.getInt("bookid");

						String imprintName = null;
						if (couponDictionary.has("name"))
							imprintName = couponDictionary.getString("name")
									.replaceAll("&nbsp;", "").trim();

						String imprintHeaderName = null;
						if (couponDictionary.has("heading"))
							imprintHeaderName = couponDictionary
									.getString("heading")
									.replaceAll("&nbsp;", "").trim();

						String imprintphone = null;
						if (couponDictionary.has("phone"))
							imprintphone = couponDictionary.getString("phone");

						// AD DATA
						String headline = null;
						if (couponDictionary.has("headline"))
							headline = couponDictionary.getString("headline");

						String couponDescription = null;
						if (couponDictionary.has("copytext"))
							couponDescription = couponDictionary
									.getString("copytext");

						String couponStartDate = null;
						if (couponDictionary.has("startdate"))
							couponStartDate = couponDictionary
									.getString("startdate");

						String couponExpirationtDate = null;
						if (couponDictionary.has("enddate"))
							couponExpirationtDate = couponDictionary
									.getString("enddate");

						// "adid", "adtype" and "lastmodified" are required; a missing one ends the
						// loop here.
						int dealid = couponDictionary.getInt("adid");

						int dealtypeid = -1;
						if (couponDictionary.has("adtypeid"))
							dealtypeid = couponDictionary.getInt("adtypeid");

						String dealtype = couponDictionary.getString("adtype");

						boolean hasQR = false;

						if (couponDictionary.has("hasqr")) {
							if (couponDictionary.getInt("hasqr") > 0)
								hasQR = true;
							else
								hasQR = false;
						}

						boolean isSponsered = false;
						if (couponDictionary.has("sponsored")) {
							if (couponDictionary.getInt("sponsored") > 0)
								isSponsered = true;
							else
								isSponsered = false;
						}

						String searchcity = null;
						if (couponDictionary.has("searchcities"))
							searchcity = couponDictionary
									.getString("searchcities");

						// if no searchcity field found, check if (book) filed
						// exists
						if (searchcity == null || searchcity.length() == 0) {
							if (couponDictionary.has("book")) {
								searchcity = couponDictionary.getString("book");
								// if book is "NONE", it is not defined
								if (searchcity != null
										&& searchcity.equalsIgnoreCase("NONE"))
									searchcity = null;
							}
						}

						String lastmodified = couponDictionary
								.getString("lastmodified");

						double couponDistance = -1;
						if (couponDictionary.has("distance"))
							couponDistance = couponDictionary
									.getDouble("distance");

						String address = null;
						if (couponDictionary.has("address"))
							address = couponDictionary.getString("address");

						String city = null;
						if (couponDictionary.has("city"))
							city = couponDictionary.getString("city");

						String state = null;
						if (couponDictionary.has("state"))
							state = couponDictionary.getString("state");

						String cityzip = city;
						if (cityzip == null || cityzip.length() == 0)
							cityzip = state;
						else if (state != null && state.length() > 0) {
							cityzip = String.format("%s %s", cityzip, state);
						}

						double latitude = Double.NaN;
						double longitude = Double.NaN;

						if (couponDictionary.has("lat"))
							latitude = couponDictionary.getDouble("lat");

						if (couponDictionary.has("lng"))
							longitude = couponDictionary.getDouble("lng");

						String dealgeocoordinates = null;
						int geoLocationIndex = -1;
						// only ads with a distance and coordinates get an
						// annotation index
						if (couponDistance >= 0 && !Double.isNaN(latitude)
								&& !Double.isNaN(longitude)) {
							dealgeocoordinates = String.format(Locale.US,
									"%f,%f", latitude, longitude);
							geoLocationIndex = dataAnnotationNumber;
							dataAnnotationNumber++;
						}

						boolean isUserLogonRequired = false;
						if (couponDictionary.has("loginrequired"))
							if (couponDictionary.getInt("loginrequired") > 0)
								isUserLogonRequired = true;
							else
								isUserLogonRequired = false;

						int subscriberlevelid = 1;
						if (couponDictionary.has("level"))
							subscriberlevelid = couponDictionary
									.getInt("level");

						int redeemedLevelID = 0;
						if (couponDictionary.has("level"))
							redeemedLevelID = couponDictionary.getInt("level");

						String adImageURL = null;
						if (couponDictionary.has("imagehref"))
							adImageURL = couponDictionary.getString("imagehref");

						int imageWidth = -1;
						int imageHeight = -1;

						if (couponDictionary.has("width"))
							imageWidth = couponDictionary.getInt("width");
						if (couponDictionary.has("height"))
							imageHeight = couponDictionary.getInt("height");

						String dealActionName = null;
						String dealURL = null;
						if (couponDictionary.has("action"))
							dealActionName = couponDictionary
									.getString("action");

						if (couponDictionary.has("url"))
							dealURL = couponDictionary.getString("url");

						ImprintADDeal imprintHeaderADBanner = new ImprintADDeal(
								imprintName, imprintHeaderName, imprintphone,
								address, cityzip, dealgeocoordinates, dealid,
								dealtypeid, headline, couponDescription,
								couponStartDate, couponExpirationtDate,
								imageWidth, imageHeight, adImageURL, dealtype,
								hasQR, searchcity, lastmodified, isSponsered,
								couponDistance, subscriberlevelid,
								isUserLogonRequired, redeemedLevelID,
								businessID, headingID, bookID, latitude,
								longitude, geoLocationIndex, dealActionName,
								dealURL);

						mLoadingADBannerList.add(imprintHeaderADBanner);

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/***************************************************************************
	 * NEARBY BUSINESS SEARCH **
	 **************************************************************************/
	public void searchImprintResult() {
		// Starts a fresh nearby search unless a fetch is already running: it resets page and
		// annotation numbering, clears the listings, builds the page-0 URL, reports the search to
		// the Lorbelix tracker when one is configured, hides the list and starts the fetch.
		if (!isRetrievingData) {
			// Marks the page search type as 0, the same type onItemClick passes to the profile.
			MyGlobalApp.mPageSearchOptionType = 0;
			// Set default viewBackground for nicer UI
			if (MyGlobalApp.mHasShownNoLocationAlert)
				mAroundmeContainer.setBackgroundColor(Color
						.parseColor("#ffe6e6e6"));
			else
				mAroundmeContainer.setBackgroundColor(Color.WHITE);

			try {
				mProgressbar.setVisibility(View.VISIBLE);
				// page-related data
				currentPageNumber = 0; // begin search with the 1st page
				
				String mLorbelixSearchCity;
				
				// reset annotation numbering
				dataAnnotationNumber = 0;

				if (mImprintList != null)
					mImprintList.clear();
				if (mImprintList != null)
						mImprintList.clear();
				
				// A new list, so an adapter snapshot taken earlier keeps its own copy.
				mImprintList = new ArrayList<Imprint>();

			
				// Fixed keyword sent as the search term in every URL shape below.
				String searchKeyword = "findnearbybusinesses";

				// Three URL shapes: with ONE_APP_SETTING or PUB_ID 1015, the start location or a
				// fixed fallback area as "pa"; otherwise the search book ID as "b" when set;
				// otherwise the home location string as "pa". Each carries "&p=0", which the
				// scroll listener rewrites, and the home coordinates as E6 integers with the
				// radius, e.g. lat:18012345;lon:-76812345. Spaces in location names become
				// hyphens.
				if (MyGlobalApp.ONE_APP_SETTING
						|| 1015 == MyGlobalApp.PUB_ID) {
					if (MyGlobalApp.START_SEARCH_LOCATION != null
							&& MyGlobalApp.START_SEARCH_LOCATION.length() != 0) {
						mLorbelixSearchCity = MyGlobalApp.START_SEARCH_LOCATION;

						mDataRetrievedURL = String
								.format( Locale.US,
										"%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=%s&s=-20&go=%s&p=%d&k=lat:%d;lon:%d;rad:%f",
										MyGlobalApp.SearchServerURL,
										MyGlobalApp.DomainDeviceID,
										MyGlobalApp.MY_PAGE_SIZE,
										MyGlobalApp.START_SEARCH_LOCATION.replace(" ", "-"),
										URLEncoder.encode( searchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll( "\\+", "%20"),
										currentPageNumber,
										MyGlobalApp.mDefaultHomeLocationLatitudeE6,
										MyGlobalApp.mDefaultHomeLocationLongitudeE6,
										MyGlobalApp.aroundmesearchradius);

					} else {
						mLorbelixSearchCity = "Jamaica";
						mDataRetrievedURL = String
								.format( Locale.US,
										"%s/sys/pageserver.dll?gp=1015.1&f=ps%d&pa=Jamaica&s=-20&go=%s&p=%d&k=lat:%d;lon:%d;rad:%f",
										MyGlobalApp.SearchServerURL,
										MyGlobalApp.MY_PAGE_SIZE,
										URLEncoder.encode(searchKeyword,
												MyGlobalApp.ENCODING_CHARSET)
												.replaceAll("\\+", "%20"),
										currentPageNumber,
										MyGlobalApp.mDefaultHomeLocationLatitudeE6,
										MyGlobalApp.mDefaultHomeLocationLongitudeE6,
										MyGlobalApp.aroundmesearchradius);
					}
				} else {
					// Looking for if the app has location book
					if (MyGlobalApp.mSearchBookID != null
							&& MyGlobalApp.mSearchBookID.length() > 0) {
						mLorbelixSearchCity = MyGlobalApp.mSearchBookCity;

						mDataRetrievedURL = String
								.format( Locale.US,
										"%s/sys/pageserver.dll?gp=%s&f=ps%d&b=%s&s=-20&go=%s&p=%d&k=lat:%d;lon:%d;rad:%f",
										MyGlobalApp.SearchServerURL,
										MyGlobalApp.DomainDeviceID,
										MyGlobalApp.MY_PAGE_SIZE,
										MyGlobalApp.mSearchBookID,
										URLEncoder.encode( searchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll( "\\+", "%20"),
										currentPageNumber,
										MyGlobalApp.mDefaultHomeLocationLatitudeE6,
										MyGlobalApp.mDefaultHomeLocationLongitudeE6,
										MyGlobalApp.aroundmesearchradius);

					} else {
						mLorbelixSearchCity = MyGlobalApp.mDefaultHomeLocationString;
						// Refine the search query
						String search_param_string = String
								.format(Locale.US, "lat:%d;lon:%d;rad:%f",
										MyGlobalApp.mDefaultHomeLocationLatitudeE6,
										MyGlobalApp.mDefaultHomeLocationLongitudeE6,
										MyGlobalApp.aroundmesearchradius);

						mDataRetrievedURL = String
								.format( Locale.US,
										"%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=%s&s=-20&go=%s&p=%d&k=%s",
										MyGlobalApp.SearchServerURL,
										MyGlobalApp.DomainDeviceID,
										MyGlobalApp.MY_PAGE_SIZE,
										MyGlobalApp.mDefaultHomeLocationString
												.replace(" ", "-"),
										URLEncoder.encode( searchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll( "\\+", "%20"),
										currentPageNumber,
										search_param_string);
					}

				}
				
				Log.e("Find URl",mDataRetrievedURL);
				 // Tracking lorbelix
				if (MyGlobalApp.mLorbelixTrackDomain != null
						&& MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
					// The search is reported with the keyword, city and full URL under the
					// configured tracking domain.
					LorbelixTracker mWoopTracker = Lorbelix
							.getInstance(this.getActivity()).getTracker(
									MyGlobalApp.mLorbelixTrackDomain);
					

					LorbelixEvent myWoopEvent = new LorbelixEvent("search"); //$NON-NLS-1$

					myWoopEvent.setEventProperty("view", "AroundmeListMapActivity"); // $NON-NLS-1$

					myWoopEvent.setEventProperty("title", searchKeyword); // $NON-NLS-1$

					myWoopEvent.setEventProperty("city", mLorbelixSearchCity); // $NON-NLS-1$

					myWoopEvent.setEventProperty("url", mDataRetrievedURL); // $NON-NLS-1$

					myWoopEvent.setEventProperty("domain", "sample-app.example"); // $NON-NLS-1$
					
					//Send the version info
					myWoopEvent.setEventProperty("version", "android"); // $NON-NLS-1$

					mWoopTracker.trackEvent(myWoopEvent);
				}

				// Both stay hidden until the finish Runnable decides between the list and the
				// no-result text.
				imprintSearchListView.setVisibility(View.GONE);
				mAroundMeNOResulttextView.setVisibility(View.GONE);
				imprintSearchListView.setEnabled(false);
				updateResponseSearchResultDataAsyn(mDataRetrievedURL);

			} catch (Exception e) {
				// A failure before the fetch starts only hides the progress bar; the list stays
				// hidden and disabled.
				mProgressbar.setVisibility(View.INVISIBLE);
			}

		}
	}
	
	/**
	 * Binds listings to rows and opens a listing's profile on tap. It reads its own snapshot list,
	 * so row positions match the copy taken when the page finished.
	 */
	class ImprintSearchListAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;
		/**
		 * Set from the finish Runnable: true when any listing on the page has a logo.
		 */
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

		/**
		 * Returns the position itself; onItemClick reads the listing from mItems directly.
		 */
		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

        /**
         * Builds or recycles a listing row and sets every part of it each time, since a recycled
         * row still holds the previous listing's state. Parts are hidden by giving them zero size.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            IP_Classes.ViewSearchListHolder holder;
            // A new row stores its view holder under R.id.tag_search, and a recycled row gets it
            // back from there.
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

                v.setTag(R.id.tag_search, holder);
            } else {
                holder = (IP_Classes.ViewSearchListHolder) v.getTag(R.id.tag_search);
            }

            // Positions outside the snapshot return the row as it was.
            if (position >= 0 && position < mItems.size()) {
                Imprint cImprint = mItems.get(position);

                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                String imprintImageLogo = cImprint.getImageLogo();
                ViewGroup.LayoutParams logoPa = holder.iconView.getLayoutParams();
                // The logo has zero size unless shown. logo_width is the space reserved for the
                // logo when limiting the title: 14dp with no logo, and 62dp with a 48dp logo or an
                // empty 48dp slot.
                logoPa.width = 0;
                logoPa.height = 0;
                int logo_width = (int) (14 * dm.density);

                if (MyGlobalApp.mShowIconInList) {
                    if (imprintImageLogo != null && imprintImageLogo.length() > 0) {
                        try {
                            // Logos are cached on disk but not in memory, and decoded as RGB_565.
                            DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder()
                                    .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build();

                            ImageLoader.getInstance().displayImage(imprintImageLogo, holder.iconView, defaultoptions);

                            logoPa.width = (int) (48 * dm.density);
                            logoPa.height = (int) (48 * dm.density);
                            logo_width = (int) (62 * dm.density);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            System.gc();
                        }
                    } else {
                        holder.iconView.setImageBitmap(null);

                        // When another listing on the page has a logo and mAlignIconSpaceBefore is
                        // set, a 48dp-wide, zero-height slot is reserved in this row.
                        if (MyGlobalApp.mAlignIconSpaceBefore && isImageLogoBefore) {
                            logoPa.width = (int) (48 * dm.density);
                            logoPa.height = (int) (0 * dm.density);
                            logo_width = (int) (62 * dm.density);
                        }
                    }
                }

                holder.iconView.setLayoutParams(logoPa);

                int imprintLevel = cImprint.getPremiumLevel();

                // Levels below 0 count as 0; the clamped level also decides further down whether
                // the first description line is shown.
                if (imprintLevel < 0) {
                    imprintLevel = 0;
                }

                holder.iconView.setBackgroundResource(0);

                // For PUB_ID 1015 with APP_ID 16 the level is capped at 4 and the row gets a solid
                // color for raw levels 1 to 4. Elsewhere it is capped at 3 and levels 1 to 3 load
                // drawables premium_bg1 to premium_bg3, e.g. level 5 uses premium_bg3, except that
                // PUB_ID 1015 always gets plain white.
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
                    if (imprintLevel > 2) {
                        imprintLevel = 3;
                    }

                    if (imprintLevel > 0 && 1015 != MyGlobalApp.PUB_ID) {
                        String resourceBackImageID = String.format("premium_bg%d", imprintLevel);
                        int backResourceID = getResources().getIdentifier(resourceBackImageID, "drawable",
                                getActivity().getPackageName());

                        // On an out-of-memory error it collects garbage and tries the same
                        // drawable once more.
                        try {
                            v.setBackgroundResource(backResourceID);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            v.setBackgroundResource(backResourceID);
                        }
                    } else {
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

                // A color setting that does not parse skips all the color calls after it, leaving
                // those views with their previous colors.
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

                // Limits the title width: screen width minus the logo space minus 90dp, and 30dp
                // more when the verified badge shows. Example at 1080 px and density 3 with a 62dp
                // logo: 1080 - 186 - 270 = 624 px, or 534 px when verified; a narrower title wraps
                // its content.
                float titleWidth = holder.titleView.getPaint().measureText(imprintTitle, 0, imprintTitle.length());
                ViewGroup.LayoutParams titlePa = holder.titleView.getLayoutParams();

                if (cImprint.is_verified()) {
                    float referenceWidth = dm.widthPixels - logo_width - 90 * dm.density - 30 * dm.density;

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

                    // Only for that one package name does the badge open the verification page in
                    // ImprintWebsiteViewActivity and log the view.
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

                                    getActivity().startActivityForResult(intent, 4567);

                                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, cImprint.getSectionID(), 7, "16", Integer.toString(cImprint.getImprintID()), verifiedURL);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } else {
                    holder.verifiedView.setVisibility(View.GONE);
                }

                // Hidden by default and shown only when the first location's first extra line
                // mentions being a supporter of this directory.
                holder.imprintExtralineView.setVisibility(View.GONE);

                // Show the first extra line when it marks a supporter of the directory
                if (cImprint.getElementList() != null && cImprint.getElementList().size() > 0) {
                    ImprintElement localElement = cImprint.getElementList().get(0);

                    if (localElement.getExtraLineList() != null && localElement.getExtraLineList().size() > 0) {
                        String firstExtraLine = (String) localElement.getExtraLineList().get(0);

                        if (firstExtraLine != null && firstExtraLine.toLowerCase().contains("supporter of this directory")) {
                            holder.imprintExtralineView.setVisibility(View.VISIBLE);
                            holder.imprintExtralineView.setText(firstExtraLine);
                        }
                    }
                }

                String streetAddress = cImprint.getStreet();
                ViewGroup.LayoutParams streetPa = holder.imprintStreetView.getLayoutParams();

                // An empty street gets zero height so the row closes up.
                if (streetAddress != null && streetAddress.length() > 0) {
                    holder.imprintStreetView.setText(streetAddress);
                    streetPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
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

                final String phoneNumber = cImprint.getPhone();
                final int secID = cImprint.getSectionID();
                final int impID = cImprint.getImprintID();
                // The tag "p" plus the position records which row's phone button this is.
                holder.imprintPhoneButton.setTag(R.id.tag_touch, "p" + position);
                ViewGroup.LayoutParams phonePa = holder.imprintPhoneButton.getLayoutParams();

                if (phoneNumber != null && phoneNumber.length() > 0) {
                    holder.imprintPhoneButton.setText(phoneNumber);

                    // A number starting "Fax:", produced by the parser when every number is a fax,
                    // is shown in black and cannot be called.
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

                                    // Makes the scroll listener ignore its next callback.
                                    mIsSearchListScrollable = false;

                                    // For PUB_ID 1015 with APP_ID 16, a dialog offers a local
                                    // call, an international call or cancel; every other
                                    // configuration calls at once.
                                    if (1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16) {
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
                                                        // The word Mobile is removed and then every
                                                        // character other than letters and digits, e.g.
                                                        // "Mobile (555) 123-4567" becomes "5551234567". If
                                                        // that is 10 long and begins with the country code
                                                        // setting, the code is dropped for a local call.
                                                        String encodedPhoneNumber = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");

                                                        if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0) {
                                                            if (encodedPhoneNumber.length() == 10 && encodedPhoneNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                                encodedPhoneNumber = encodedPhoneNumber.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
                                                            }
                                                        }

                                                        // Intent.parseUri turns the tel: URI into a view
                                                        // intent for the number.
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

                                                        // An international call puts
                                                        // SETTING_CALL_INTERNATIONAL_PREFIX in front of the
                                                        // cleaned number, with no other change.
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

                                        // Unless PUB_ID is 1015 with APP_ID 5, 2 or 18, a 10-digit
                                        // number gets a leading 1, e.g. "5551234567" becomes
                                        // "15551234567". Then, when international calling is
                                        // enabled and the number has at least 10 characters, the
                                        // international prefix goes in front.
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

                    // The phone button shows only when there is a number; otherwise it gets zero
                    // height.
                    phonePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    phonePa.height = 0;
                }

                holder.imprintPhoneButton.setLayoutParams(phonePa);

                // Update more buttons
                ViewGroup.LayoutParams morePa = holder.imprintMoreView.getLayoutParams();
                // Counts locations with a street, city or annotation index. More than one gives
                // the multiple-locations label with the element count; otherwise more than one
                // element gives the more-details label. The label is visible only with two or more
                // elements. Example: 3 elements, 2 with addresses, give the multiple-locations
                // text with (3).
                int addressNumber = 0;

                for (int em = 0; cImprint.getElementList() != null && em < cImprint.getElementList().size(); em++) {
                    ImprintElement localElement = cImprint.getElementList().get(em);

                    if ((localElement.getStreet() != null && localElement.getStreet().length() > 0)
                            || (localElement.getCityStateZip() != null && localElement.getCityStateZip().length() > 0)
                            || localElement.getGeoLocationIndex() > -1) {
                        addressNumber += 1;
                    }
                }

                String moreTitleMessage = "[+] More";

                if (addressNumber > 1) {
                    moreTitleMessage = String.format("[+] %s (%d)", getActivity().getApplicationContext().getString(R.string.MutipleLocations), cImprint.getElementList().size());
                } else if (cImprint.getElementList() != null && cImprint.getElementList().size() > 1) {
                    moreTitleMessage = String.format("[+] %s (%d)", getActivity().getApplicationContext().getString(R.string.MoreDetails), cImprint.getElementList().size());
                }

                holder.imprintMoreView.setText(moreTitleMessage);

                if (cImprint.getElementList() != null && cImprint.getElementList().size() > 1) {
                    morePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    morePa.height = 0;
                }

                holder.imprintMoreView.setLayoutParams(morePa);

                double imprintDistance = cImprint.getDistance();
                String distanceDisplay;

                // Shown to one decimal after adding 0.05, e.g. 1.23 becomes 1.28 and prints as
                // 1.3. Distances from 5000 mi, or 8046.72 km, the same 5000 miles, show a fixed
                // "5000+" or "8046+" text.
                if (MyGlobalApp.mShowDistanceMile) {
                    distanceDisplay = "5000+ mi";

                    if (imprintDistance >= 0 && imprintDistance < 5000.0) {
                        distanceDisplay = String.format(Locale.getDefault(), "%.1f mi", 0.05 + imprintDistance);
                    }
                } else {
                    distanceDisplay = "8046+ km";

                    if (imprintDistance >= 0 && imprintDistance < 8046.72) {
                        distanceDisplay = String.format(Locale.getDefault(), "%.1f km", 0.05 + imprintDistance);
                    }
                }

                // Side effect: with location services off, the app-wide no-location flag is set
                // here, which hides every row's distance and makes the next onResume show the
                // alert instead of searching.
                if (!IP_Methods.isLocationEnabled(getActivity())) {
                    MyGlobalApp.mHasShownNoLocationAlert = true;
                }

                if (MyGlobalApp.mHasShownNoLocationAlert) {
                    holder.imprintDistanceView.setVisibility(View.GONE);
                } else if (MyGlobalApp.mDefaultHomeLocationLatitudeE6 == 0 && MyGlobalApp.mDefaultHomeLocationLongitudeE6 == 0) {
                    // A home location of exactly 0,0 counts as unknown and also hides the
                    // distance.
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

                // Maps the average to star images: within about 0.1 of a whole number gives that
                // many stars, between them a half step. Examples: 0.95 gives star1, 3.5 gives
                // star3_5, 4.95 gives star5, and 0 or less gives star0.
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
                        holder.rateView.setImageResource(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    System.gc();
                }

                ViewGroup.LayoutParams globePa = holder.globeView.getLayoutParams();
                ViewGroup.LayoutParams adPa = holder.adView.getLayoutParams();
                ViewGroup.LayoutParams couponPa = holder.couponView.getLayoutParams();
                ViewGroup.LayoutParams menuPa = holder.menuView.getLayoutParams();
                ViewGroup.LayoutParams videoPa = holder.videoView.getLayoutParams();
                ViewGroup.LayoutParams emailPa = holder.emailView.getLayoutParams();
                ViewGroup.LayoutParams dailySpecialPa = holder.dailySpecialView.getLayoutParams();
                ViewGroup.LayoutParams happyHourPa = holder.happyHourView.getLayoutParams();
                ViewGroup.LayoutParams drivingDirectionPa = holder.drvingDirectionView.getLayoutParams();

                // Each feature icon is sized to wrap its content when the listing has that feature
                // and to 0 by 0 otherwise.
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

                // For one particular START_SEARCH_LOCATION value the ad icon shows a menu image
                // instead.
                if (adImageList != null && adImageList.size() != 0) {
                    // Use the image to display the edible food menu button
                    if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie")) {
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

                drivingDirectionPa.width = 0;
                drivingDirectionPa.height = 0;

                // The driving icon shows only when enabled and the listing has a street, city or
                // annotation index.
                if (MyGlobalApp.mShowDrivingCarInListView &&
                        ((cImprint.getStreet() != null && cImprint.getStreet().length() > 0)
                                || (cImprint.getCityStateZip() != null && cImprint.getCityStateZip().length() > 0)
                                || cImprint.getGeoLocationIndex() > -1)) {
                    drivingDirectionPa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    drivingDirectionPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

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

                // The social and special icons start at zero size and are enabled below from the
                // profile entries.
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

                // Each profile entry is "key: value"; a final ";" is dropped and the rest become "
                // | ", so "Daily Specials: Soup; Salad;" gives key "Daily Specials" and value
                // "Soup | Salad". Entries with nothing after the colon are skipped.
                if (myProfileList != null && myProfileList.size() > 0) {
                    for (int n = 0; n < myProfileList.size(); n++) {
                        String localString = myProfileList.get(n);
                        int colonIndex = localString.indexOf(":");

                        if (colonIndex >= 0) {
                            String profileElementKey = localString.substring(0, colonIndex).trim();
                            String profileElementValue = localString.substring(colonIndex + 1).trim();

                            if (profileElementValue.endsWith(";")) {
                                // Trim the last information if it ends with ;
                                profileElementValue = profileElementValue.substring(0, profileElementValue.length() - 1).trim();
                            }

                            profileElementValue = profileElementValue.replaceAll(";", " | ");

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
                                String[] socialMediaLinks = profileElementValue.split("[|\n]");
                                int itemPointSize = 20;

                                for (int w = 0; w < socialMediaLinks.length; w++) {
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

                holder.facebookView.setLayoutParams(facebookPa);
                holder.twitterView.setLayoutParams(twitterPa);
                holder.linkedView.setLayoutParams(linkedinPa);
                holder.instagramView.setLayoutParams(instagramPa);
                holder.dailySpecialView.setLayoutParams(dailySpecialPa);
                holder.happyHourView.setLayoutParams(happyHourPa);

                // Update decal views
                ViewGroup.LayoutParams decalPa = holder.decalView.getLayoutParams();
                // The decal view shows only when the listing has a decal URL.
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

                // The first description line appears only when enabled, for a clamped premium
                // level above 0, rendered from the HTML the parser built.
                if (MyGlobalApp.mIncludeFirstLineDescriptionInList && imprintLevel > 0 && imprintDescription != null && imprintDescription.length() > 0) {
                    holder.firstLineDescription.setText(Html.fromHtml(imprintDescription));
                    descPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    descPa.height = 0;
                }

                holder.firstLineDescription.setLayoutParams(descPa);

                int vLeftPadding = (int) (8 * dm.density);
                int vTopPadding = 0;

                // Only the first row gets top padding: 44dp plus mHeaderbannerheight, plus 22dp
                // when the provider credit shows. Example at density 2 with 200 px of banners and
                // a provider: 88 + 200 + 44 = 332 px.
                if (position == 0) {
                    vTopPadding = (int) (44 * dm.density + mHeaderbannerheight);

                    if (mDataProviderName != null && mDataProviderName.length() > 0) {
                        vTopPadding += (int) (22 * dm.density);
                    }
                }

                v.setPadding(vLeftPadding, vTopPadding, 0, 0);
                // The tag "q" plus the position marks the row itself, separate from the phone
                // button's "p" tag.
                v.setTag(R.id.tag_touch, "q" + position);
            }

            return v;
        }

        /**
         * Stops the banner rotation in flipper layouts, remembers the position and opens
         * ProfileActivity with the listing's bundle, its category list URL and search type 0. A
         * failure to start the activity is only printed.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
                HideBannerCircularPost();
            }

            Imprint bImprint = mItems.get(position);
            mSelectedImprintIndex = position;

            if (mEnableGoogleAnalytics) {
                // Send GA
                mTracker.send(new HitBuilders.EventBuilder().setCategory("AdapterView Category").setAction("onItemClick").setLabel("SearchListView").build());
            }

            try {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                Bundle b = bImprint.toBundle();
                b.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(bImprint.getName(), null));
                b.putInt("PageSearchType", 0);
                intent.putExtras(b);
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mProgressbar.setVisibility(View.INVISIBLE);
        }
		

	}
	
	/**
	 * Example: home (18.0, -76.8) and a point one degree north at the same longitude give d1 = 1
	 * and d2 = 0, so 69.172 miles times mLengthFactor. Intermediate values are cast to float, so
	 * results carry float precision.
	 */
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
	
	/**
	 * POSTs the names of the listings from pageIndex onward to the deals service and attaches the
	 * returned coupons to those listings. Entry j of the result belongs to listing pageIndex + j,
	 * and a listing with at least one coupon is marked as having coupons. Any error is printed and
	 * leaves the later listings unchanged.
	 */
	public void modifyDealsImrpintList(ArrayList<Imprint> searchImprintList,
			int pageIndex) {
		try {
			String searchRateParameters = "";
			for (int i = pageIndex; i < searchImprintList.size(); i++) {
				Imprint si = searchImprintList.get(i);
				// Names are URL-encoded and joined by ";", e.g. "Joe's Cafe" and "A&B" give
				// "names=Joe%27s%20Cafe;A%26B".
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

			// The home location is converted back from E6 integers to degrees; Locale.US keeps the
			// decimal point for %f.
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

			// Output must be enabled before the request body can be written.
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

			// Any status other than success leaves every listing unchanged.
			if (status.equalsIgnoreCase("success")) {
				JSONArray jsonArray = jsonDictionary.getJSONArray("result");

				if (jsonArray.length() > 0) {
					for (int j = 0; j < jsonArray.length(); j++) {
						// The result array is assumed to follow the posted name order; an entry
						// beyond the list throws and stops the rest.
						Imprint ssi = searchImprintList.get(j
								+ pageIndex);

						ImprintCouponList couponList = new ImprintCouponList();
						JSONArray couponJsonArray = jsonArray
								.getJSONArray(j);
						for (int kk = 0; kk < couponJsonArray.length(); kk++) {

							JSONObject couponDictionary = couponJsonArray
									.getJSONObject(kk);

							// name, heading, phone, startdate, expirationdate, dealtype,
							// lastmodified, address, city, state, lat and lng are required; a
							// missing one ends processing here.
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
							// Coordinates are kept as the raw strings, joined as "lat,lng", and
							// only when the deal has a distance.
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
	
	/**
	 * True only when there is an active network that reports itself both available and connected.
	 */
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
	
	/**
	 * Estimates the list's scroll offset in pixels: the hidden part of the first visible row plus
	 * the recorded heights of every row above it. Example: rows 0 and 1 seen with heights 100 and
	 * 120, and row 2 now on top with its top at -30, give 30 + 100 + 120 = 250. Rows never
	 * recorded add nothing.
	 */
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
	
	/**
	 * Restarts the rotation timer: any pending step is removed before a new one is posted 4500 ms
	 * ahead, so calling this twice never runs two rotations.
	 */
	private void ShowBannerCircularPost() {

		if (mImprintADBannerList != null && mImprintADBannerList.size() > 1) {
			HideBannerCircularPost();
			int mDelayInMilliSeconds = 4500;
			mGlobalDataHandler.postDelayed(mBannerUpdateResults,
					mDelayInMilliSeconds);
		}

	}

	/**
	 * Removes any pending rotation step; the rotation does not run again until
	 * ShowBannerCircularPost.
	 */
	private void HideBannerCircularPost() {
		mGlobalDataHandler.removeCallbacks(mBannerUpdateResults);
	}

	/**
	 * Predicts the height a banner view will have, using the same rules as
	 * SearchBannerListAdapter.getView but on a view that is only measured. The finish Runnable
	 * sums these to pad the first list row.
	 */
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
			// A wide banner, ratio above 2, spans the shorter screen side with its text stacked
			// below; any other gets an image at most 60dp tall beside its text, so the larger of
			// the two counts. Example at 1080x1920 and density 3: a 600x100 banner gives 1080 / 6
			// = 180 px plus the text; a 100x100 banner gives 180 / 1 = 180 px, compared with the
			// text height.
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

		// Text is measured at most one screen wide with unbounded height; a text view that
		// measures 0 wide counts as 0 tall.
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

	/**
	 * Makes one banner view per deal, choosing a wide image above the text or a smaller image
	 * beside it by the same rules as getADBannerHight.
	 */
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
			// Returns the deal itself, which the finish Runnable uses to log clicks and open the
			// banner.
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
						
						// The image view gets the computed height here; the text views get their
						// measured heights below, so the whole view matches getADBannerHight.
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
				// Out-of-range positions return null instead of a view.
				v = null;
			}

			return v;
		}

	}

    
}
