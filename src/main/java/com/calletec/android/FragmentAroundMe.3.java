package com.calletec.android;

import android.app.AlertDialog;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import java.util.ArrayList;

public class FragmentAroundMe extends Fragment {
	ProgressBar mProgressbar;
	private ListView imprintSearchListView;
	private Handler mGlobalDataHandler;
	boolean isRetrievingData;
	AlertDialog internetConnectionAlertDialog;
	ArrayList<Imprint> mImprintList;
	int currentPageNumber;
	ArrayList<ImprintADDeal> mImprintADBannerList;
	ImprintBannerList mImprintBannerList;
	final Runnable mImprintListFinishUpdateResults;
	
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
						// startIndex is read before the query runs, so it reflects the page number
						// as it was when this request began.
						final int startIndex=currentPageNumber*MyGlobalApp.MY_PAGE_SIZE;
						// Perform the query
						getResponseSearchResultData(url);
						
						// Add the Ad banner for search
						if (mImprintADBannerList != null) {
							mImprintADBannerList.clear();
						}

						mImprintADBannerList = new ArrayList<ImprintADDeal>();
						int maxBannerSize = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
						if (mImprintBannerList != null) {
							// A setting of zero or less means no cap; a cap larger than the list
							// is clamped to its size, so get(k) stays in range.
							if (maxBannerSize <= 0 || maxBannerSize > mImprintBannerList.size()) 
								maxBannerSize = mImprintBannerList.size();
						} else {
							maxBannerSize = 0;
						}
						for (int k = 0; k < maxBannerSize; k++) {
							ImprintBanner mADBanner = mImprintBannerList.get(k);

							// A positive banner ID is resolved through getADBannerForID; any other
							// ID is built locally from the banner's own name, size, image and
							// link.
							if (mADBanner.getBannerID() > 0) {
								getADBannerForID(mADBanner.getBannerID());
							} else {
								ImprintADDeal imprintHeaderADBanner = new ImprintADDeal(mADBanner.getName(), null, null,
										null, null, null, mADBanner.getBannerID(), -1, null, null, null, null,
										(int) mADBanner.getWidth(), (int) mADBanner.getHeight(), mADBanner.getImageUrl(),
										null, false, null, null, false, -1.0, -1, false, -1, -1, -1, -1, Double.NaN,
										Double.NaN, -1, "Go to URL", mADBanner.getWebLink());
								mImprintADBannerList.add(imprintHeaderADBanner);
							}
						}

						int numBanners = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
						if (mImprintBannerList != null) {
							// The CMS request gets the slots left after the configured banners.
							// Example: setting 5 with 3 banners leaves 2; this can go negative
							// when there are more banners than the setting.
							numBanners = numBanners - mImprintBannerList.size();
						}
						if (MyGlobalApp.PUB_ID == MyGlobalApp.API_PUB_ID || MyGlobalApp.API_PUB_ID == MyGlobalApp.OLD_CMS_PUB_ID) {
							//Retrieve the ad deals from the CMS
							getADBannerFromCMS(numBanners);
						}
						
						// At this point we have data to update UI with.
						// Communicate with the UI thread, and then end the
						// thread.
						MyGlobalApp.modifyRateImprintList(mImprintList, startIndex);
						// The result Runnable is posted through the handler so the list updates
						// run on the handler's thread, not on this worker.
						mGlobalDataHandler.post(mImprintListFinishUpdateResults);
					} catch (Exception e) {
						// A failure here only hides the progress bar, and the result Runnable is
						// not posted.
						mProgressbar.setVisibility(View.INVISIBLE);
					}
				}
			};

			// Start the worker thread
			workerThread.start();
		}
	}
	
}
