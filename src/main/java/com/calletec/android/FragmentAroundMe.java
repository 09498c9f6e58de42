package com.calletec.android;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.Tracker;
import java.util.ArrayList;
import java.util.Hashtable;

public class FragmentAroundMe extends Fragment {

	SharedPreferences mGlobalPrefs;
	LayoutInflater mGlobalInflater;

	LinearLayout mAroundmeContainer, mRefineMenuLayout;
	LinearLayout subHeaderMenuView;
	ImageView mAroundmeGobackButton;
	TextView mAroundMeNOResulttextView;

	InfoPages_ViewFlipper bannerViewFlipper;
	private ImageView bannerImgView1, bannerImgView2, bannerImgView3;
	private ListView imprintSearchListView;
	ProgressBar mProgressbar;
	ImprintSearchListAdapter islAdapter;
	
	TextView mDataproviderTextview,mRefineTitleTextView;
	String mDataProviderName = null, mDataRetrievedURL = null, mBannerDataRetrievedURL = null;
	int mMaxTotalImprintCount = 0;

	ArrayList<Imprint> mAdapterImprintList;
	ArrayList<Imprint> mImprintList;
	ArrayList<ImprintADDeal> mImprintADBannerList;
	ImprintBannerList mImprintBannerList = null;
	Imprint myBannerImprint;

	AlertDialog mNoLocationAlert, internetConnectionAlertDialog;

	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;

	private boolean mIsListAnimating = false;
	private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
	final int OFFSET_Y_DELTA = 20;
	int mScrollTopPosition = 0;
	private boolean mIsSearchListScrollable = true;
	int mSelectedImprintIndex = -1, mPrevScrolledImprintIndex = 0, mFlingElementListIndex = 0;
	int dataAnnotationNumber = 0, currentPageNumber = 0;

	boolean isRetrievingData = false;
	boolean isonlyOneTimeSearch = false;
	int mBannerIndex = -1,mHeaderbannerheight = 0, mMaxBannerHeight = 0;
    private LinearLayout mBannerLayoutContainer;
    
    private Handler mGlobalDataHandler = new Handler();

    public static FragmentAroundMe newInstance() {
        FragmentAroundMe f = new FragmentAroundMe();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

    final Runnable mDismissLocationRunnable = new Runnable() {
        public void run() {
            // mNoLocationAlert must already exist when this runs. It is dismissed only if still
            // showing.
            if (mNoLocationAlert.isShowing())
                mNoLocationAlert.dismiss();
        }
    };

	final Runnable mBannerUpdateResults = new Runnable() {
        @SuppressWarnings("deprecation")
		public void run() {
            if (mImprintADBannerList != null && mImprintADBannerList.size() > 1) {
                int bannerListSize = mImprintADBannerList.size();
                // With two banners only holders 0 and 1 have images, so from the second banner the
                // flipper steps back instead of advancing onto the empty third holder.
                if (bannerListSize == 2 && mBannerIndex > 0) {
                    bannerViewFlipper.showPrevious();
                    mBannerIndex = 0;
                } else {
                    // more banners than holders: preload the next banner into the upcoming holder
                    if (bannerListSize > 3) {
                        DisplayMetrics dm = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // The flipper has three holders. (displayed + 2) % 3 is the holder that
                        // becomes visible one step after the coming showNext, so its image loads
                        // while the next holder is on screen. For example, with holder 0
                        // displayed, holder 2 is refilled.
                        int holderIndex = (bannerViewFlipper.getDisplayedChild() + 2) % 3;
                        // This banner index is two ahead of the current one, matching the holder
                        // chosen above. For example, with 5 banners and mBannerIndex 4, banner (4
                        // + 2) % 5 = 1 is loaded.
                        int bannerIndex = (mBannerIndex + 2) % bannerListSize;

                        int imagePortraitWidth = 0, imagePortraitHeight;
                        if (MyGlobalApp.mBannerImageScaleToFit)
                            imagePortraitWidth = dm.widthPixels;
                        imagePortraitHeight = mMaxBannerHeight;
                        try {
                            if (holderIndex == 0) {
                                // The tag records which banner list index this holder shows, so a
                                // touch can be matched to its banner.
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
                    // The modulo wraps the index back to 0 after the last banner.
                    mBannerIndex = mBannerIndex % bannerListSize;
                }
                // The runnable reposts itself every 4500 ms, but only while more than one banner
                // exists. With zero or one banner it stops.
                mGlobalDataHandler.postDelayed(this, 4500);
            }
        }
    };

	final Runnable mImprintListFinishUpdateResults = new Runnable() {
		public void run() {
			// Clearing this flag lets the next data request start.
			isRetrievingData = false;

			if (mDataProviderName != null && mDataProviderName.length() > 0) {
				mDataproviderTextview.setVisibility(View.VISIBLE);
				mDataproviderTextview.setText(String.format("Data provided by %s", mDataProviderName));
			} else {
				mDataproviderTextview.setVisibility(View.GONE);
			}
			// Heights are reset so they are rebuilt from the current banner list only.
			mHeaderbannerheight = 0;mMaxBannerHeight = 0;
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Rows from the previous result are removed so banners are not added twice.
			mBannerLayoutContainer.removeAllViews();
			// In this layout every banner is stacked as its own row, and the header height is the
			// sum of their heights. Otherwise the banners rotate in the flipper.
			if (MyGlobalApp.mShowBannerPosition >= 2 && !MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
			    SearchBannerListAdapter iela = new SearchBannerListAdapter(mImprintADBannerList);
                 for(int i=0;i<iela.getCount();i++){
                     final ImprintADDeal cImprintADBanner = (ImprintADDeal) iela.getItem(i); 
                		mHeaderbannerheight += getADBannerHight(cImprintADBanner);	  
                	final View bannerElementView = iela.getView(i, null, mBannerLayoutContainer);
                    bannerElementView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                                BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, cImprintADBanner.getCouponID(), 2,
                                        android_id,MyGlobalApp.mLoginGlobalUser.getUserID(),
                                                MyGlobalApp.SEARCH_APP_ID);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(MyGlobalApp.mShowBannerPosition<2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical)
                               HideBannerCircularPost();
                  
                            MyGlobalApp.searchImprintBanner(cImprintADBanner, getActivity());
                        }
                    });
                    mBannerLayoutContainer.addView(bannerElementView);
                }
			} else {
				RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();
				// Rotation restarts at the first banner, and the holders are emptied so images
				// from an earlier result do not show.
				mBannerIndex = 0;
				bannerImgView1.setImageBitmap(null);
				bannerImgView2.setImageBitmap(null);
				bannerImgView3.setImageBitmap(null);
				if (mImprintADBannerList != null && mImprintADBannerList.size() > 0) {
					////设置banner高
					int imagePortraitWidth = 0, imagePortraitHeight;
					if (MyGlobalApp.mBannerImageScaleToFit)
						imagePortraitWidth = dm.widthPixels;
					// The default banner height is 60 dp in pixels.
					imagePortraitHeight = (int) (60f * dm.density);
					ImprintADDeal cImprintADBanner;
					boolean isVerticalBanner = false;
					 for(int i=0;i<mImprintADBannerList.size();i++){
		                     cImprintADBanner =  mImprintADBannerList.get(i); 
		                     // Banners without a positive width and height are left out of the
		                     // height calculation.
		                     if(cImprintADBanner.getWidth()>0 && cImprintADBanner.getHeight()>0){
		                         double bannerAspectratio = (cImprintADBanner.getWidth()*1d / cImprintADBanner.getHeight());
		                         // Banner height follows the screen width and the banner's own
		                         // aspect ratio. For example, a 320x50 banner on a 1080 px wide
		                         // screen has ratio 6.4 and height 168 px.
		                         int adbannerheight = (int) (dm.widthPixels / bannerAspectratio);
		                         // Portrait banners (ratio below 1) in the lower positions are
		                         // shown at a third of their scaled height. Any such banner marks
		                         // the set as vertical.
		                         if(MyGlobalApp.mShowBannerPosition>=2 && bannerAspectratio<1){
		                             isVerticalBanner = true;
		                             adbannerheight/=3;
		                         }
		                         if(adbannerheight>mMaxBannerHeight)
		                        	 mMaxBannerHeight = adbannerheight;
		                     }
                    }
					// The height is capped at the tallest banner found. If none had sizes,
					// mMaxBannerHeight stays 0 and the height becomes 0.
					if(mMaxBannerHeight < imagePortraitHeight)
						imagePortraitHeight = mMaxBannerHeight;
					//有竖向banner全部设置为最大banner高
					if(!isVerticalBanner){
						mMaxBannerHeight = imagePortraitHeight;
					}else{
						imagePortraitHeight = mMaxBannerHeight;
					}

					if(MyGlobalApp.mShowTopBannerHorizontalOrVertical){
						bannerViewFlipper.setBackgroundResource(0);
						mHeaderbannerheight = imagePortraitHeight;
					}
					//Load banner images into bannerView//////////
					for (int bi = 0; bi < mImprintADBannerList.size(); bi++) {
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


					bvfPa.height =RelativeLayout.LayoutParams.WRAP_CONTENT;

					bannerViewFlipper.setLayoutParams(bvfPa);
					// Animations are cleared before jumping to the first holder so the reset shows
					// no transition. The chosen animation is set afterwards.
					bannerViewFlipper.setInAnimation(null);
					bannerViewFlipper.setOutAnimation(null);
					bannerViewFlipper.setDisplayedChild(mBannerIndex);
					// banner show options
					if (2 == MyGlobalApp.mShowBannerAnimationOption) {
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
					} else if (1 == MyGlobalApp.mShowBannerAnimationOption) {
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_out));
					} else {
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_out));
					}
					ShowBannerCircularPost();
				} else {
					// A height of 0 hides the flipper when there are no banners.
					bvfPa.height =0;// 0: banner content invisible
					bannerViewFlipper.setLayoutParams(bvfPa);
				}// end of banner
			}// end of ViewFlipper
			boolean hasImageAllthrou = false;
			// List icons are enabled only if the setting is on and at least one imprint has a
			// non-empty logo.
			if(MyGlobalApp.mShowIconInList) for(Imprint iiImprint:mImprintList) if(iiImprint.getImageLogo()!=null && iiImprint.getImageLogo().length() > 0){
				hasImageAllthrou = true;break;
			}

			// The list held by the old adapter is emptied before a new copy of the results is
			// wrapped in a fresh adapter.
			mAdapterImprintList.clear();
            mAdapterImprintList = new ArrayList<Imprint>(mImprintList);
			islAdapter = new ImprintSearchListAdapter(mAdapterImprintList, hasImageAllthrou);
			islAdapter.notifyDataSetChanged();
			imprintSearchListView.setOnItemClickListener(islAdapter);
			imprintSearchListView.setAdapter(islAdapter);
			imprintSearchListView.requestLayout();
			
			// This blocks the thread running this runnable for one second before the list is
			// re-enabled.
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
				
			// The list is restored to the previously scrolled position.
			imprintSearchListView.setSelection(mPrevScrolledImprintIndex);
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

    
}
