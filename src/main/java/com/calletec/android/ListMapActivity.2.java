package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ListMapActivity extends FragmentActivity implements
		View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection,
		OnMapReadyCallback {
	private ImageView bannerImgView1, bannerImgView2, bannerImgView3;
	private InfoPages_ViewFlipper bannerViewFlipper;
	private ListView imprintSearchListView;
	ImprintSearchListAdapter islAdapter;
	ArrayList<Imprint> mAdapterImprintList;
	private Handler mAppDataHandler;
	private LinearLayout mBannerLayoutContainer;
	String mDataProviderName;
	TextView mDataproviderTextview;
	LinearLayout mHintSearchPagePanel;
	ArrayList<ImprintADDeal> mImprintADBannerList;
	ArrayList<Imprint> mImprintList;
	ImageView mMapListflipButton;
	int mMapcenterLatitudeE6;
	int mMapcenterLongitudeE6;
	ProgressBar mProgressbar;
	LinearLayout mRefineSortSubMenuLayout;
	int retrieveDataOption;
	boolean showHintOnce = true;
	private GoogleMap googleMapView = null;

	final int LEVEL_1_2_MARGIN = 20;
	final int OFFSET_Y_DELTA = 20;

	int mScrollTopPosition;
	int mSelectedImprintIndex;
	int mPrevScrolledImprintIndex;
	int mSelectAnnotationIndex;
	int mFlingImprintListIndex = -1;
	int mFlingBannerListIndex = -1;
	boolean mIsBoxSearch = false;

	int dataAnnotationNumber;
	int currentPageNumber;
	int fetchedAnnotationNumber;
	int fetchedPageNumber;

	int mBannerIndex;
	String bannerSearchCity;
	boolean isRetrievingData; // check is loading data

	boolean mInputAnimationTop;

	int mHeaderHeight;

	boolean mIsStickyHeader;
	int mHeaderbannerheight;

	int mMaxBannerHeight;

	private boolean mIsListAnimating;
	private int mGridItemSelectIndex;

	private int mRefineOptionIndex;
	private boolean mIsFistTabResultNeedUpdate;
	private int[] markerReSurceIDs = new int[] { R.drawable.pin_a, R.drawable.pin_b,
			R.drawable.pin_c, R.drawable.pin_d, R.drawable.pin_e,
			R.drawable.pin_f, R.drawable.pin_g, R.drawable.pin_h,
			R.drawable.pin_i, R.drawable.pin_j, R.drawable.pin_k,
			R.drawable.pin_l, R.drawable.pin_m, R.drawable.pin_n,
			R.drawable.pin_o, R.drawable.pin_p, R.drawable.pin_q,
			R.drawable.pin_r, R.drawable.pin_s, R.drawable.pin_t,
			R.drawable.pin_u, R.drawable.pin_v, R.drawable.pin_w,
			R.drawable.pin_x, R.drawable.pin_y, R.drawable.pin_z };

	Marker lastOpened = null;

	private float previousZoomLevel = -1.0f;
	private boolean isZooming = false;

	// Rotates the banner flipper; with more than three banners, the holder two steps ahead is reloaded first
	final Runnable mBannerUpdateResults = new Runnable() {
		public void run() {
			if (mImprintADBannerList != null
					&& mImprintADBannerList.size() > 1) {
				int bannerListSize = mImprintADBannerList.size();
				// With exactly two banners, flipping back to the first view instead of moving on
				// to the empty third view keeps the rotation between the two loaded images.
				if (bannerListSize == 2 && mBannerIndex > 0) {
					bannerViewFlipper.showPrevious();
					mBannerIndex = 0;
				} else {
					// With two or three banners all images were loaded up front, so only longer
					// lists need reloading during rotation.
					if( bannerListSize > 3 ) {
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						// The flipper holds three image views; the one two steps ahead of the
						// displayed child is the one shown after the next showNext, so it can be
						// reloaded while off screen. Example: displayed child 2 gives holder
						// (2+2)%3 = 1.
						int holderIndex = (bannerViewFlipper.getDisplayedChild() + 2) % 3;
						// The banner index matching that holder is also two steps ahead, wrapping
						// over the whole list. Example: 5 banners and mBannerIndex 4 give (4+2)%5
						// = 1.
						int bannerIndex = (mBannerIndex + 2) % bannerListSize;
						int imagePortraitWidth = 0;
						// A width of 0 is passed when scale-to-fit is off; only a full-screen
						// width is set when it is on.
						if( MyGlobalApp.mBannerImageScaleToFit ) {
							imagePortraitWidth = dm.widthPixels;
						}
						int imagePortraitHeight = mMaxBannerHeight;
						try {
							if( holderIndex == 0 ) {
								bannerImgView1.setTag(R.id.tag_banner_touch, "b"+bannerIndex);
								
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView1, imagePortraitWidth, imagePortraitHeight, true, null);
							} else if( holderIndex == 1 ) {
								bannerImgView2.setTag(R.id.tag_banner_touch, "b"+bannerIndex);
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView2, imagePortraitWidth, imagePortraitHeight, true, null);
							} else {
								bannerImgView3.setTag(R.id.tag_banner_touch, "b"+bannerIndex);
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView3, imagePortraitWidth, imagePortraitHeight, true, null);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						} catch (OutOfMemoryError localOutOfMemoryError) {
							System.gc();
						}
					}
					bannerViewFlipper.showNext();
					mBannerIndex++;
					mBannerIndex = mBannerIndex % bannerListSize;
				}

				// The task posts itself again every 4.5 seconds for as long as more than one
				// banner exists; once the list is null or holds one item, the chain stops.
				mAppDataHandler.postDelayed(this, 4500);
			}
		}
	};

	/**
	 * Fades the search hint panel out and records that the hint was shown, so it stays hidden
	 * later.
	 */
	final Runnable mHideHintOnSearchPageTask = new Runnable() {
		public void run() {
			Animation animation = AnimationUtils.loadAnimation(
					ListMapActivity.this, R.anim.fade_out);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation paramAnimation) {
					// The panel is hidden only after the fade ends, so it does not vanish before
					// the animation plays.
					runOnUiThread(new Runnable() {
						public void run() {
							mHintSearchPagePanel.clearAnimation();
							mHintSearchPagePanel.setVisibility(View.GONE);
						}
					});
				}

				public void onAnimationRepeat(Animation paramAnimation) {
				}

				public void onAnimationStart(Animation paramAnimation) {
					// The flag is set when the fade starts, not when it ends, so an interrupted
					// fade still counts as shown.
					MyGlobalApp.mHintOnSearchResultPage = true;
					MyGlobalApp.setHintOnSearchResultPage();
				}
			});
			mHintSearchPagePanel.startAnimation(animation);
		}
	};

	/**
	 * Applies a finished fetch: recenters the map, rebuilds banners, list and map markers, and may
	 * open a profile directly.
	 */
	final Runnable mImprintListFinishUpdateResults = new Runnable() {
		public void run() {
			// Box searches keep the camera where the user left it; only other searches jump to the
			// stored center.
			if (googleMapView != null && !mIsBoxSearch) {
				 CameraPosition cameraPosition = new CameraPosition.Builder()
			      .target(new LatLng(((double)mMapcenterLatitudeE6) / 1E6, ((double)mMapcenterLongitudeE6) / 1E6))
			      .zoom(MyGlobalApp.Map_ZOoom_Default_Level)
			      .build();

				googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
			// Cleared before the views are rebuilt, so a new fetch may start while this one is
			// still being applied.
			isRetrievingData = false;

			if (mDataProviderName != null && mDataProviderName.length() > 0) {
				mDataproviderTextview.setVisibility(0);
				mDataproviderTextview.setText(String.format(
						"Data provided by %s", new Object[] { mDataProviderName }));
			} else {
				mDataproviderTextview.setVisibility(View.GONE);
			}
			if (mIsBoxSearch || 1 != MyGlobalApp.mSortOptionIndex) {}
			// Both heights are worked out again from the current banner list below.
			mHeaderbannerheight = 0;
			mMaxBannerHeight = 0;
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			mBannerLayoutContainer.removeAllViews();
			// In this mode each banner becomes its own view in the container instead of a page in
			// the flipper.
			if (MyGlobalApp.mShowBannerPosition >= 2 && (!MyGlobalApp.mShowTopBannerHorizontalOrVertical)) {

				SearchBannerListAdapter iela = new SearchBannerListAdapter(mImprintADBannerList);
				for (int i = 0; i < iela.getCount(); i++) {
					final ImprintADDeal cImprintADBanner = (ImprintADDeal) iela.getItem(i);
					mHeaderbannerheight += getADBannerHight(cImprintADBanner);
					View bannerElementView =  iela.getView(i,null,mBannerLayoutContainer);
					bannerElementView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								String android_id = Settings.Secure.getString(getContentResolver(), "android_id");
								BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, 
										cImprintADBanner.getCouponID(), MyGlobalApp.mImprintViewModeType + 2, // banner position
										android_id,  MyGlobalApp.mLoginGlobalUser.getUserID(), 
										MyGlobalApp.SEARCH_APP_ID);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// In the branch that builds these views this check is always false, so
							// the circular post is not hidden here.
							if (MyGlobalApp.mShowBannerPosition < 2 || (MyGlobalApp.mShowTopBannerHorizontalOrVertical)) {
								HideBannerCircularPost();
							}
							MyGlobalApp.searchImprintBanner(cImprintADBanner,ListMapActivity.this);
						}
					});
					mBannerLayoutContainer.addView(bannerElementView);
				}
			}else{
				RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();
				mBannerIndex = 0;
				bannerImgView1.setImageBitmap(null);
				bannerImgView2.setImageBitmap(null);
				bannerImgView3.setImageBitmap(null);
				if (mImprintADBannerList != null && mImprintADBannerList.size() > 0) {
					int imagePortraitWidth = 0;
					if( MyGlobalApp.mBannerImageScaleToFit ) {
						imagePortraitWidth = dm.widthPixels;
					}
					// Banners are capped at 60 dp tall; the tallest banner drawn may lower that
					// cap.
					int imagePortraitHeight = (int) (60 * dm.density);
					boolean isVerticalBanner = false;
					for (int i = 0; i < mImprintADBannerList.size(); i++) {
						ImprintADDeal cImprintADBanner = mImprintADBannerList.get(i);
						if( cImprintADBanner.getWidth() > 0 && cImprintADBanner.getHeight() > 0 ) {
							// Banners lacking a width or height are left out of the height
							// calculation.
							double bannerAspectratio = (cImprintADBanner.getWidth()  * 1.0) / cImprintADBanner.getHeight();
							// The height of a banner stretched to screen width. Example: a 320x50
							// banner on a 1080 pixel screen gives 1080 / 6.4 = 168 pixels.
							int adbannerheight = (int) (dm.widthPixels / bannerAspectratio);
							if (MyGlobalApp.mShowBannerPosition >= 2 && (bannerAspectratio < 1.0)) {
								isVerticalBanner = true;
								// Portrait banners would fill the screen at full width, so their
								// height is cut to one third.
								adbannerheight = adbannerheight / 3;
							}
							if( adbannerheight > mMaxBannerHeight ) {
								mMaxBannerHeight = adbannerheight;
							}
						}
					}
					if( mMaxBannerHeight < imagePortraitHeight ) {
						imagePortraitHeight = mMaxBannerHeight;
					}
					// Landscape banners keep the smaller of the cap and the tallest banner, while
					// any portrait banner makes the tallest height win even above the cap.
					if( !isVerticalBanner ) {
						mMaxBannerHeight = imagePortraitHeight;
					}else {
						imagePortraitHeight = mMaxBannerHeight;
					}
					
					if (MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
						bannerViewFlipper.setBackgroundResource(0);
						mHeaderbannerheight = imagePortraitHeight;
					}
					
					// Only the first three banners are loaded now, one per flipper view; the
					// rotation task loads the rest later.
					for (int bi = 0; bi < mImprintADBannerList.size(); bi++) {
						try {
							if( bi == 0 ) {
								bannerImgView1.setTag(R.id.tag_banner_touch, "b0");
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bi).getCouponURL(), bannerImgView1, imagePortraitWidth, imagePortraitHeight, true, null);
							}else if( bi == 1 ) {
								bannerImgView2.setTag(R.id.tag_banner_touch, "b1");
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bi).getCouponURL(), bannerImgView2, imagePortraitWidth, imagePortraitHeight, true, null);
							}else if( bi == 2 ) {
								bannerImgView3.setTag(R.id.tag_banner_touch, "b2");
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bi).getCouponURL(), bannerImgView3, imagePortraitWidth, imagePortraitHeight, true, null);
							} else {
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError localOutOfMemoryError) {
							System.gc();
						}
					}
					bvfPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					bannerViewFlipper.setLayoutParams(bvfPa);
					// Clearing the animations before setDisplayedChild makes the reset to the
					// first banner take effect at once, without animating.
					bannerViewFlipper.setInAnimation(null);
					bannerViewFlipper.setOutAnimation(null);
					bannerViewFlipper.setDisplayedChild(mBannerIndex);
					if( 2 == MyGlobalApp.mShowBannerAnimationOption) {//fade
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.fade_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.fade_out));
					}else if( 1 == MyGlobalApp.mShowBannerAnimationOption) {//slide right
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.slide_right_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.slide_right_out));
					}else {
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.slide_left_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.slide_left_out));
					}
					ShowBannerCircularPost();
				}else {
					// With no banners the flipper takes no space.
					bvfPa.height = 0;
					bannerViewFlipper.setLayoutParams(bvfPa);
				}
			}
			
			createMapView(mImprintList,mSelectedImprintIndex);
			
			boolean hasImageAllthrou = false;
			if( MyGlobalApp.mShowIconInList ) {
				for (Imprint iiImprint : mImprintList) {
					if( iiImprint.getImageLogo() != null && iiImprint.getImageLogo().length() > 0 ) {
						hasImageAllthrou = true;
						break;
					}
				}
			}
			mAdapterImprintList.clear();
			// A copy is given to the adapter, so later changes to mImprintList do not show up in
			// the list until this task runs again.
			mAdapterImprintList = new ArrayList<Imprint>(mImprintList);
			islAdapter = new ImprintSearchListAdapter(mAdapterImprintList,hasImageAllthrou);
			islAdapter.notifyDataSetChanged();
			imprintSearchListView.setOnItemClickListener(islAdapter);
			imprintSearchListView.setAdapter(islAdapter);
			imprintSearchListView.setOnTouchListener(ListMapActivity.this);			
			imprintSearchListView.requestLayout();
			try {
				// This sleep blocks the thread running the task for one second before the list is
				// enabled.
				Thread.sleep(1000L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			
			imprintSearchListView.setEnabled(true);
			imprintSearchListView.setVisibility(View.VISIBLE);
			// The hint is decided only on the first fetch done by this activity.
			if (showHintOnce) {
				showHintOnce = false;
				if (!MyGlobalApp.SETTING_DISABLE_HINTS) {
					if (!MyGlobalApp.mHintOnSearchResultPage) {
						mHintSearchPagePanel.setVisibility(View.VISIBLE);
					} else {
						mHintSearchPagePanel.setVisibility(View.GONE);
					}
				} else {
					mHintSearchPagePanel.setVisibility(View.GONE);
				}
			}

			if (MyGlobalApp.mImprintViewModeType == 0) {
				mMapListflipButton .setImageResource(R.drawable.view_selector_list);
				mRefineSortSubMenuLayout.setVisibility(View.VISIBLE);
			} else {
				mMapListflipButton .setImageResource(R.drawable.view_selector_map);
				mRefineSortSubMenuLayout.setVisibility(View.GONE);
			}
			// Restores the scroll position saved before the refresh.
			imprintSearchListView.setSelection(mPrevScrolledImprintIndex);
			
			// The no-results dialog is shown only in view mode 0, and not while the activity is
			// finishing, since showing a dialog then could fail.
			if (MyGlobalApp.mImprintViewModeType == 0
					&& (mImprintList == null || mImprintList.size() == 0)
					&& !ListMapActivity.this.isFinishing()) {
				AlertDialog alertDialog = new AlertDialog.Builder(ListMapActivity.this).create();
				alertDialog.setTitle(R.string.NoSearchResults);
				alertDialog
						.setMessage(getApplicationContext().getString(
								R.string.EnterKeywordName));
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alertDialog.show();
			}
			
			if (MyGlobalApp.PUB_ID == 3 || MyGlobalApp.PUB_ID == 1030
					|| getPackageName().equalsIgnoreCase("com.myyp.www")) {
				// For these publishers a first-page result with exactly one listing opens its
				// profile right away. This reads mImprintList.size() with no null check, unlike
				// the dialog check above.
				if( retrieveDataOption == 0 && currentPageNumber == 0 && 1 == mImprintList.size() ) {
					
					Intent intent = new Intent(ListMapActivity.this, ProfileActivity.class);
					Imprint bImprint = mImprintList.get(0);
					Bundle b = bImprint.toBundle();
					b.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(bImprint.getName(), null));
					b.putBoolean("showIn_network_directory_option", false);
					intent.putExtras(b);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					ListMapActivity.this.startActivity(intent);
				}
			}
			
			mProgressbar.setVisibility(View.INVISIBLE);
		}

	};
   
	/**
	 * Indexes start at -1, meaning nothing is selected yet.
	 */
	public ListMapActivity() {
		mScrollTopPosition = 0;
		mSelectedImprintIndex = -1;
		mSelectAnnotationIndex = -1;
		dataAnnotationNumber = 0;
		currentPageNumber = 0;
		fetchedAnnotationNumber = 0;
		fetchedPageNumber = 0;
		// Starts at -1; the result task resets it to 0 before it shows any banner.
		mBannerIndex = -1;
		bannerSearchCity = null;
		isRetrievingData = false;
		mInputAnimationTop = false;
		mHeaderHeight = 0;
		mIsStickyHeader = false;
		mGridItemSelectIndex = 0;
		mRefineOptionIndex = 0;
		mIsFistTabResultNeedUpdate = true;
	}
}
