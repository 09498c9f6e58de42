/*
 * Fetches ad records from a remote ad API and shows the first one as a banner on whichever of
 * three registered screens (home, listing, profile) is flagged as current, and for type 2 ads it
 * can also post a system notification. The screen views are registered through static setters and
 * the current screen through the setIsOn methods. An instance holds the request parameters, and
 * loadAds starts an HttpGetter whose onPostExecute calls displayAds. displayAds positions the
 * layout and calls showAds, which fills the texts, takes the image from a static cache or starts
 * DownloadImageTask, sets a click handler and schedules an auto-hide timer. A static
 * IxsaTroManager remembers recently seen type 2 ad ids, so the next request can exclude them
 * through its noads parameter.
 */
package ixsatro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletec.android.BannerEvent;
import com.calletec.android.DealListMapActivity;
import com.calletec.android.DealRedeemActivity;
import com.calletec.android.ImprintADDeal;
import com.calletec.android.MyGlobalApp;
import com.calletec.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxsaTro {

	/**
	 * Request template filled by loadAds with Locale.US, so the %f coordinates and radius always
	 * use a dot as the decimal separator. The argument order in loadAds must match these
	 * placeholders one for one, and %s also accepts the int publisher and app ids.
	 */
	private static String ixsaTroAPI = "https://api.ads.example/api/ywads/index.php?action=get&adtypeid=%s&pubid=%s&appid=%s&key=%s&sort=random&app=1&lat=%f&lng=%f&radius=%f&userid=%d&deviceid=%s&devicetype=%d&view=%d&noads=%s";
	/**
	 * Bitmaps keyed by image URL. DownloadImageTask writes each downloaded result here, and
	 * showAds reads it before starting a download. The field is static, so every instance shares
	 * it, and this class only ever adds entries.
	 */
	private static Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	/**
	 * Replaced as a whole by parseAds on the background thread. displayAds, showAds, the
	 * notification code and the click handler all read the element at adIndex.
	 */
	private static YwAd[] ads = null;
	/**
	 * Screen views registered by the static setters below. A screen's banner is shown only when
	 * its activity, image button and layout are all non-null.
	 */
	private static Activity sMainActivity = null;
	private static Activity sListingActivity = null;
	private static Activity sProfileActivity = null;
	private static ImageButton sMainImageButton = null;
	private static ImageButton sListingsImageButton = null;
	private static ImageButton sProfileImageButton = null;
	private static LinearLayout sMainBottomBanner = null;
	private static LinearLayout sListingBottomBanner = null;
	private static LinearLayout sProfileBottomBanner = null;
	
	/**
	 * Optional text views. showAds skips any that are null and hides any whose ad text is empty.
	 */
	private static TextView sMainCopyText = null;
	private static TextView sMainHeadlineText = null;
	private static TextView sListingCopyText = null;
    private static TextView sListingHeadlineText = null;
	private static TextView sProfileCopyText = null;
    private static TextView sProfileHeadlineText = null;

	/**
	 * Copied from the current ad by adjustLinearLayout and read later by showBannerAnimation and
	 * hideBannerAnimation to choose between slide and fade. adjustLinearLayout therefore has to
	 * run before either animation.
	 */
	private static int sAdTypeId = 0;
	private static int sPosition = 0;
	/**
	 * At most one flag is true because each setIsOn method clears the other two. loadAds maps them
	 * to view codes 1, 2 and 4.
	 */
	private static boolean isHomeScreen = false;
	private static boolean isListingScreen = false;
	private static boolean isProfileScreen = false;
	/**
	 * Created once by the first constructor call, and loadAds depends on it being non-null.
	 */
	private static IxsaTroManager sAdsManager = null;
	/**
	 * Checked by displayAds before it calls doNotification.
	 */
	private static boolean sDoShowNotifications = true;

	/**
	 * Set anew in displayNotification on every call. showNotification uses it, so showNotification
	 * only works after displayNotification has set it.
	 */
	private NotificationManager mNM;

	/**
	 * displayAds resets this to 0, so only the first ad in the array is ever displayed.
	 */
	private int adIndex = 0;
	private int[] mAdTypeIds;
    private int mPubId;
    private int mAppId;
    private String mApiKey;
    private double mLat;
    private double mLng;
    private double mRadius;
    /**
     * mUserId and mDeviceId are set only in the constructor, and only when the main screen views
     * were already registered. Otherwise they keep 0 and null and go into the request URL that
     * way.
     */
    private int mUserId;
    private String mDeviceId;
    /**
     * Seconds a shown banner stays before the timer in showAds hides it; 0 or less disables
     * auto-hide.
     */
    private int mBannerDisplayTimeLimit;
    
    
    
    /**
     * Pairs an ad id and type with the last time it was seen. The timestamp is taken at
     * construction and refreshed by setTimeStamp.
     */
    protected class IxsaTroManagerElement {
    		private int mAdId;
    		private int mAdTypeId;
    		private long mTimeStamp;
    		public IxsaTroManagerElement(int adId, int adTypeId) {
    			mAdId = adId;
    			mAdTypeId = adTypeId;
    			mTimeStamp = System.currentTimeMillis();
    		}
    		public int getAdTypeId() {
    			return mAdTypeId;
    		}
    		public int getAdId() {
    			return mAdId;
    		}
    		public long getTimeStamp() {
    			return mTimeStamp;
    		}
    		public void setTimeStamp() {
    			mTimeStamp = System.currentTimeMillis();
    		}
    }
    /**
     * Keeps at most one element per ad id, because thisAdHasBeenSeen updates an existing entry
     * instead of adding a duplicate.
     */
    protected class IxsaTroManager {
    		
    		private ArrayList<IxsaTroManagerElement> mAds = new ArrayList<IxsaTroManagerElement>();
    		
    		public IxsaTroManager() {
    		}
    		// Deals seen within the refresh interval are excluded from the next request
    		public ArrayList<Integer> getAdsThatShouldNotBeRetrieved() {
    			long currentTime = System.currentTimeMillis();
    			ArrayList<Integer> adsThatshouldNotBeRetrieved = new ArrayList<Integer>();
    			for (int i = 0; i < mAds.size(); i++) {
    				// Only type 2 entries are checked, so ads of other types are never excluded.
    				if (mAds.get(i).getAdTypeId() == 2) {
    					final long lastRetrievedDate = mAds.get(i).getTimeStamp();
    					// dealrefreshfrequency is treated as minutes. With 30, an ad seen at time
    					// T adds 30*60*1000 = 1,800,000 ms and stays excluded until T + 1,800,000
    					// ms.
    					final long thresholdTime = lastRetrievedDate + MyGlobalApp.dealrefreshfrequency * 60 * 1000;
    					if (thresholdTime > currentTime) {
    						adsThatshouldNotBeRetrieved.add(mAds.get(i).getAdId());
    					}
    				}
    			}
    			return adsThatshouldNotBeRetrieved;
    		}
    		/**
    		 * Called by parseAds for every ad received. Only type 2 ads are recorded, and an id
    		 * already in the list just gets its timestamp refreshed.
    		 */
    		public void thisAdHasBeenSeen(int adId, int adTypeId) {
    			if (adTypeId == 2) {
    				int adIndex = inList(adId);
    				if (adIndex >= 0) {
    					mAds.get(adIndex).setTimeStamp();
    				} else {
    					mAds.add(new IxsaTroManagerElement(adId, adTypeId));
    				}
    			}
    		}
    		/**
    		 * Linear search that returns the first index with this ad id, or -1 when there is
    		 * none.
    		 */
    		private int inList(int adId) {
    			for (int i = 0; i < mAds.size(); i++) {
    				if (mAds.get(i).getAdId() == adId)
    					return i;
    			}
    			return -1;
    		}
    }
		
    public static void setDoShowNotifications(boolean doShowNotifications) {
    		sDoShowNotifications = doShowNotifications;
    }
    
    /**
     * Becomes true as soon as any setIsOn method has been called, and no code here clears it
     * afterwards.
     */
    public static boolean hasScreenSet() {
	    return isHomeScreen || isListingScreen || isProfileScreen;
	}
	public static void setIsOnHomeScreen() {
	    isHomeScreen = true;
	    isListingScreen = false;
	    isProfileScreen = false;
	}
	public static void setIsOnListingScreen() {
	    isHomeScreen = false;
	    isListingScreen = true;
	    isProfileScreen = false;
	}
	public static void setIsOnProfileScreen() {
	    isHomeScreen = false;
	    isListingScreen = false;
	    isProfileScreen = true;
	}
	
	/**
	 * Returns without change when the color string is null or empty. Color.parseColor throws on
	 * strings it cannot read, and the catch then leaves the existing background in place.
	 */
	private static void setBackGroundColor(LinearLayout l) {
        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER == null) return;
        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER.length() <= 0) return;
        try {
            l.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
        } catch (Exception ex0) {}
    }
	
	public static void setMainActivity(Activity activity) {
	    sMainActivity = activity;
	}
	public static void setListingActivity(Activity activity) {
	    sListingActivity = activity;
	}
	public static void setProfileActivity(Activity activity) {
	    sProfileActivity = activity;
	}

	/**
	 * Besides storing the layout, each banner setter applies the configured background color right
	 * at registration time.
	 */
	public static void setMainBannerBottom(LinearLayout bottomBanner) {
	    sMainBottomBanner = bottomBanner;
        setBackGroundColor(sMainBottomBanner);
	}
	public static void setListingsBannerBottom(LinearLayout bottomBanner) {
	    sListingBottomBanner = bottomBanner;
        setBackGroundColor(sListingBottomBanner);
	}
	public static void setProfileBannerBottom(LinearLayout bottomBanner) {
	    sProfileBottomBanner = bottomBanner;
        setBackGroundColor(sProfileBottomBanner);
	}
	
	public static void setMainImageButton(ImageButton imageButton) {
	    sMainImageButton = imageButton;
	}
	public static void setListingImageButton(ImageButton imageButton) {
        sListingsImageButton = imageButton;
    }
	public static void setProfileImageButton(ImageButton imageButton) {
        sProfileImageButton = imageButton;
    }
	
	public static void setMainCopyText(TextView textField) {
	    sMainCopyText = textField;
	}
	public static void setMainHeadlineText(TextView textField) {
	    sMainHeadlineText = textField;
	}	
	public static void setListingCopyText(TextView textField) {
        sListingCopyText = textField;
    }
	public static void setListingHeadlineText(TextView textField) {
	    sListingHeadlineText = textField;
	}
	public static void setProfileCopyText(TextView textField) {
        sProfileCopyText = textField;
    }
	public static void setProfileHeadlineText(TextView textField) {
	    sProfileHeadlineText = textField;
	}
	
	/**
	 * Builds a one-line text for ads[adIndex]: "name: headline", or just the name when the
	 * headline is null or empty. The result is cut to 32 characters plus " ...", so a 40-character
	 * text keeps its first 32 characters.
	 */
	private void doNotification() {
		String couponNotificationDescription = "";
		// The count is fixed at 1, so displayNotification always builds the singular title.
		int iTotalNumberOfNewDeals = 1;
	    String couponNotificationShortDescription = "1 Deal Nearby";
	    // Only this publisher id switches the wording; every other id keeps the deal wording.
	    if (1015 == MyGlobalApp.PUB_ID) {
	        couponNotificationShortDescription = "1 Notification Nearby";
	    }
		String dealname = ads[adIndex].getName();
		String headline = ads[adIndex].getHeadline();
		if (null != headline && headline.length() != 0) {
			headline = String.format("%s: %s", dealname, headline);
		} else {
			headline = dealname;
		}
		if (headline.length() > 32) {
			headline = String.format("%s ...", headline.substring(0, 32));
		}
		if (couponNotificationDescription.length() == 0) {
			couponNotificationDescription = headline;
		} else {
			couponNotificationDescription = String.format("%s\n%s", couponNotificationDescription, headline);
		}
	    
	    long modifiedTime = 0;
		// A date string is parsed only when it has exactly the 19 characters of this pattern. A
		// parse failure prints the stack trace and leaves modifiedTime at 0.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final String lastModifyDate = ads[adIndex].getLastModified();
	    if (lastModifyDate != "" && lastModifyDate != null && lastModifyDate.length() == "yyyy-MM-dd HH:mm:ss".length()) {
	        try {
	            final Date rdate = format.parse(lastModifyDate);
	            modifiedTime = rdate.getTime();
	        } catch (Exception ex0) {
	            ex0.printStackTrace();
	        }
	    }
	    // Becomes the parsed time plus one when parsing succeeded, and stays 0 otherwise.
	    // displayNotification stores it in MyGlobalApp.dealNotificationLastTimeStamp.
	    int tempmodified4Deals = 0;
	    if (tempmodified4Deals < modifiedTime) {
	        tempmodified4Deals = (int) modifiedTime + 1;
	    }
	    displayNotification(iTotalNumberOfNewDeals, couponNotificationDescription, couponNotificationShortDescription, tempmodified4Deals, 0);
	}
	
	/**
	 * Records the notification time. When the ads array is empty it only cancels existing
	 * notifications. With a positive count it cancels all existing notifications and posts a
	 * single new one, so at most one from this code is visible.
	 */
	private void displayNotification(final int iNewTotalNumber, String couponNotificationDescription, 
			String couponNotificationShortDescription, final int tempmodified4Deals, final int iExpirationNumer) {
	    mNM = (NotificationManager) MyGlobalApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
	    MyGlobalApp.NOTIFICATION_LAST_DATE = System.currentTimeMillis();
	    if (ads.length > 0) {
	        if (iNewTotalNumber > 0) {
	            String newSinglePlural = "";
	            // Pluralizes the title: 1 gives "1 New Deal!" and 3 gives "3 New Deals!".
	            if (iNewTotalNumber > 1) {
	                newSinglePlural = "s";
	            }
	            String couponNotificationTitle = String.format("%d New Deal%s!", iNewTotalNumber, newSinglePlural);
	            if (1015 == MyGlobalApp.PUB_ID) {
	                couponNotificationTitle = String.format("%d New Notification%s!", iNewTotalNumber, newSinglePlural);
	            }
	            couponNotificationDescription = String.format("%s\n%s", couponNotificationShortDescription, couponNotificationDescription);
	            MyGlobalApp.dealNotificationLastTimeStamp = tempmodified4Deals;
	            mNM.cancelAll();
	            showNotification(couponNotificationTitle, couponNotificationShortDescription, couponNotificationShortDescription);
	        } else {
	            // With no new items, a notification is posted only when some items expired or the
	            // last notification was not clicked.
	            if (iExpirationNumer > 0 || ! MyGlobalApp.mDealNotificationClicked) {
	                mNM.cancelAll();
	                showNotification(couponNotificationShortDescription, "", "");
	            }
	        }
	    } else {
	        mNM.cancelAll();
	    }
	}
	
	/**
	 * Uses the current time cast to int both as the notification id and as the PendingIntent
	 * request code, so each notification gets its own pending intent. FLAG_UPDATE_CURRENT
	 * refreshes the extras if an intent with the same code already exists.
	 */
	private void showNotification(String notificationTitle, String notificationShortMessage, String notificationBodyMessage) {
		long uniqueID = System.currentTimeMillis();
		int intUniqueID = (int) uniqueID;
	    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyGlobalApp.getAppContext())
	            .setSmallIcon(R.drawable.icon)
	            .setAutoCancel(true)
	            .setContentTitle(notificationTitle)
	            .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBodyMessage))
	            .setContentText(notificationShortMessage);
	    // A tap opens DealListMapActivity with sort option 1. FLAG_ACTIVITY_SINGLE_TOP reuses that
	    // activity when it is already on top instead of stacking another copy.
	    Intent intent = new Intent(MyGlobalApp.getAppContext(), DealListMapActivity.class);
	    intent.putExtra("CouponSortOptionIndex", 1);
	    
	    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    PendingIntent contentIntent = PendingIntent.getActivity(MyGlobalApp.getAppContext(), intUniqueID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    mBuilder.setContentIntent(contentIntent);
	    mNM.notify(intUniqueID, mBuilder.build());
	    // Stores the new id and resets the clicked flag, which displayNotification reads later to
	    // decide whether to post again.
	    MyGlobalApp.NOTIFICATION_LAST_ID = intUniqueID;
	    MyGlobalApp.mDealNotificationClicked = false;
	}
	
	
	/**
	 * Called from HttpGetter.onPostExecute on the UI thread and returns early when no ads were
	 * parsed. The outer check needs the main screen views even when the listing or profile screen
	 * is the current one. A banner is filled only while its layout is hidden, so a banner already
	 * showing is not replaced.
	 */
	public void displayAds() {
		if (ads == null || ads.length <= 0) {
			return;
		}
	    adIndex = 0;
	    if (sDoShowNotifications && ads[adIndex].getAdTypeId() == 2) {
	        doNotification();
	    }
	    // Each inner branch passes its view code (1 home, 2 listing, 4 profile) to showAds, which
	    // logs it with each click.
	    if (sMainActivity != null && sMainImageButton != null && sMainBottomBanner != null) {
	    	    
	    		if (isHomeScreen && sMainBottomBanner != null && sMainImageButton != null && sMainActivity != null) {
	    			
	    			if (sMainBottomBanner.getVisibility() == View.GONE || sMainBottomBanner.getVisibility() == View.INVISIBLE) {
	    				
			    		adjustLinearLayout(sMainBottomBanner);
				    	showAds(sMainCopyText, sMainHeadlineText, sMainActivity, sMainImageButton, sMainBottomBanner, 1, mBannerDisplayTimeLimit);
	    				
	    			}
		    }
	    		if (isListingScreen && sListingBottomBanner != null && sListingsImageButton != null && sListingActivity != null) {
	    			
	    			if (sListingBottomBanner.getVisibility() == View.GONE || sListingBottomBanner.getVisibility() == View.INVISIBLE) {
	    				
				    	adjustLinearLayout(sListingBottomBanner);
		    			showAds(sListingCopyText, sListingHeadlineText, sListingActivity, sListingsImageButton, sListingBottomBanner, 2, mBannerDisplayTimeLimit);
		    			
	    			}
	    		}
	    		if (isProfileScreen && sProfileBottomBanner != null && sProfileImageButton != null && sProfileActivity != null) {
	    			
	    			if (sProfileBottomBanner.getVisibility() == View.GONE || sProfileBottomBanner.getVisibility() == View.INVISIBLE) {
	    				
		    			adjustLinearLayout(sProfileBottomBanner);
		    			showAds(sProfileCopyText, sProfileHeadlineText, sProfileActivity, sProfileImageButton, sProfileBottomBanner, 4, mBannerDisplayTimeLimit);
		    			
	    			}
	    		}
	    }

	}
	// Adjusts the layout based on the position of the banner ad
	private void adjustLinearLayout(LinearLayout linearLayout) {
    		// This cast requires the banner's parent to be a RelativeLayout; with any other parent
    		// it throws ClassCastException.
    		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
    		
    		sAdTypeId = ads[adIndex].getAdTypeId();
    		sPosition = ads[adIndex].getPosition();
    		
    		// Type 3 gets an 8 px margin on all sides, type 13 sits flush, and other types keep
    		// whatever margins they had.
    		if (sAdTypeId == 3) {
    			params.setMargins(8, 8, 8, 8);
    		} else if (sAdTypeId == 13) {
    			params.setMargins(0, 0, 0, 0);
    		}
    		
    		// In each case 0 turns a rule off and 1 turns it on, so exactly one placement stays
    		// active. Position 1 is top, 2 right, 3 bottom, 4 left and 5 vertically centred; other
    		// values leave the earlier rules unchanged.
    		switch(sPosition) {
	    		case 1:
	    			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
	    			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
	    			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
	    			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
	    			params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
	    			break;
	    		case 2:
	    			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
	    			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
    				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
	    			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
	    			params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
	    			break;
	    		case 3:
	    			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
    				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
	    			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
	    			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
	    			params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
	    			break;
	    		case 4:
	    			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
	    			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
	    			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
	    			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
	    			params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
	    			break;
	    		case 5:
	    			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
	    			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
	    			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
	    			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
	    			params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
	    			break;
	    		default:
	    			break;
    		}
	}
	
	@SuppressLint("NewApi")
	private void showAds(final TextView copyTextView, final TextView headlineTextView, final Activity activity, final ImageButton imageButton, final LinearLayout linearLayout, final int viewType, final int bannerDisplayTimeLimit) {
		if (activity != null && imageButton != null && linearLayout != null) {
		    activity.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        		if (copyTextView != null) {
		        			
		        			String descriptionText;
		        			
		        			descriptionText = ads[adIndex].getCopyText();
		        			
		        			if (descriptionText != null && descriptionText.length() > 0) {
		        				copyTextView.setVisibility(View.VISIBLE);
		        				copyTextView.setText(descriptionText);
		        			} else {
		        				copyTextView.setVisibility(View.GONE);
		        			}
		        		}
		        		
		        		if (headlineTextView != null) {
		        			String healineText;
		        			
		        			healineText = ads[adIndex].getHeadline();
		        			
		        			if (healineText != null && healineText.length() > 0) {
		        				headlineTextView.setVisibility(View.VISIBLE);
		        				headlineTextView.setText(healineText);
		        			} else {
		        				headlineTextView.setVisibility(View.GONE);
		        			}
		        		}
		        		
		        		String imageHref = ads[adIndex].getImageHref();
		        		
		        		// On a cache hit the layout is made visible first, and adjustUI then fits
		        		// its orientation to the bitmap before the show animation starts.
		        		if (imageButton != null && imageHref != "") {
		        			
		        			if (cache.containsKey(imageHref)) {
		        				Bitmap b = cache.get(imageHref);
			        			imageButton.setImageBitmap(b);
			        			linearLayout.setVisibility(View.VISIBLE);
			        			adjustUI(b, imageButton, linearLayout, copyTextView, headlineTextView);
			        			showBannerAnimation(activity, linearLayout);
		        			} else {
			        			linearLayout.setVisibility(View.GONE);
			        		    DownloadImageTask d = new DownloadImageTask(imageButton, linearLayout, copyTextView, headlineTextView, activity);
			        		    // From API 11 on, plain execute runs AsyncTasks one at a time, so
			        		    // the thread pool executor lets the download run alongside other
			        		    // tasks. Older versions use execute.
			        		    if (Build.VERSION.SDK_INT >= 11) {
			                    		d.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageHref);
			                    } else {
			                    		d.execute(imageHref);
			                    }
		        			}
		        		} else {
		        			showBannerAnimation(activity, linearLayout);
		        		}
		        		
		        		if (imageButton != null) {
			        		// The handler reads ads[adIndex] when the click happens, so it uses
			        		// whatever array the latest load stored. It logs the click with the
			        		// view type, then turns the ad into an ImprintADDeal.
			        		imageButton.setOnClickListener(new View.OnClickListener() {
			                    @Override
			                    public void onClick(View arg0) {
			                        int userId = MyGlobalApp.mLoginGlobalUser.getUserID();
			                        BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, ads[adIndex].getAdId(), 
			                        		viewType, mDeviceId, userId, MyGlobalApp.SEARCH_APP_ID);
			                        final YwAd ad = ads[adIndex];
			                        final int adTypeId = ad.getAdTypeId();
			                        ad.getActionId();
			                        final ImprintADDeal b = new ImprintADDeal(
			                                                    ad.getName(),
			                                                    ad.getHeading(),
			                                                    "",
			                                                    "",
			                                                    "",
			                                                    "",
			                                                    ad.getAdId(),
			                                                    adTypeId,
			                                                    ad.getHeadline(),
			                                                    ad.getCopyText(),
			                                                    ad.getStartDate(),
			                                                    ad.getEndDate(),
			                                                    0,
			                                                    0,
			                                                    ad.getImageHref(),
			                                                    ad.getAdType(),
			                                                    ad.getHasQR(),
			                                                    ad.getSearchCities(),
			                                                    ad.getLastModified(),
			                                                    ad.getIsSponsored(),
			                                                    ad.getDistance(),
			                                                    0,
			                                                    ad.getDoesRequireLogin(),
			                                                    0,
			                                                    ad.getId(),
			                                                    ad.getHeadingId(),
			                                                    ad.getBookId(),
			                                                    ad.getLat(),
			                                                    ad.getLng(),
			                                                    0,
			                                                    ad.getAction(),
			                                                    ad.getOnClickURL()
			                                                    );
			                        // Type 2 ads open DealRedeemActivity with the deal as bundle
			                        // extras, and every other type goes to
			                        // MyGlobalApp.searchImprintBanner.
			                        if (adTypeId == 2) {
			                            Intent intent = new Intent(activity, DealRedeemActivity.class);
			                            intent.putExtras(b.toBundle());
			                            activity.startActivity(intent);
			                        } else {
			                        		MyGlobalApp.searchImprintBanner(b, activity);
			                        }
			                    }
			        		});
		        		}
		        		// The timer is set up only if the app is in the foreground at this moment.
		        		// For example, 10 seconds means a check after 10,000 ms and then every
		        		// 10,000 ms.
		        		if (bannerDisplayTimeLimit > 0 && MyGlobalApp.isAppInForeground(MyGlobalApp.getAppContext())) {
		        			final Timer myTimer = new Timer();
		        			myTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									// This runs on the Timer thread, so hiding is posted back to
									// the UI thread. While the banner is not yet visible, for
									// example because its image is still downloading, the timer
									// keeps checking. It is cancelled only after it hides the
									// banner once.
									if(linearLayout.getVisibility() == View.VISIBLE) {
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												hideBannerAnimation(activity, linearLayout);
											}
										});
										myTimer.cancel();
									}
								}
							}, bannerDisplayTimeLimit * 1000, bannerDisplayTimeLimit * 1000);
		        		}
		        }
		    });
		}
	}
	/**
	 * Static, so it relies on sAdTypeId and sPosition from the most recent adjustLinearLayout
	 * call. Type 13 slides, choosing one of two animations by whether the position is 3 (bottom),
	 * and sets the layout GONE when the slide ends. Any other type starts a 250 ms fade and sets
	 * the layout GONE in the same step.
	 */
	public static void hideBannerAnimation(Activity activity, LinearLayout layout) {
		//if these prerequisites are equal then slide
		if(sAdTypeId == 13){
			Animation animation;
			
			if(sPosition == 3){
				animation = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_banner_top_bottom);
			}
			else {
				animation = AnimationUtils.loadAnimation(activity, R.anim.slide_top_banner_bottom_top);
			}
			
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation paramAnimation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation paramAnimation) {
				}
				
				@Override
				public void onAnimationEnd(Animation paramAnimation) {
					// reset the layout
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							layout.clearAnimation();
							layout.setVisibility(View.GONE);
						}
					});
				}
			});
			
			layout.startAnimation(animation);
		}
		//else fade
		else {
			AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
			alpha.setDuration(250);
			layout.startAnimation(alpha);
			layout.setVisibility(View.GONE);
		}
	}
	/**
	 * Mirrors hideBannerAnimation. A type 13 banner slides in by position and becomes VISIBLE when
	 * the slide ends; any other type is made VISIBLE first and then fades from 0 to 1 over 250 ms.
	 */
	private void showBannerAnimation(Activity activity, LinearLayout layout) {
		//if these prerequisites are equal then slide
		if(sAdTypeId == 13){
			Animation animation;
			
			if(sPosition == 3){
				animation = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_banner_bottom_top);
			}
			else {
				animation = AnimationUtils.loadAnimation(activity, R.anim.slide_top_banner_top_bottom);
			}
			
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation paramAnimation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation paramAnimation) {
				}
				
				@Override
				public void onAnimationEnd(Animation paramAnimation) {
					// reset the layout
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							layout.clearAnimation();
							layout.setVisibility(View.VISIBLE);
						}
					});
				}
			});
			
			layout.startAnimation(animation);
		}
		//else fade
		else {
			AlphaAnimation alpha = new AlphaAnimation(0.0f,1.0f);
			layout.setVisibility(View.VISIBLE);
			alpha.setDuration(250);
			layout.startAnimation(alpha);
		}
	}
	// Adjusts the elements of the banner to fit for horizontal images of varying sizes
	private void adjustUI(Bitmap bitmap, ImageButton imageButton, LinearLayout linearLayout, TextView copyText, TextView headlineText){
		if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
			if((double)bitmap.getHeight()/(double)bitmap.getWidth() > 0.8){
				if(linearLayout.getOrientation() == LinearLayout.VERTICAL){
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					copyText.setGravity(Gravity.LEFT);
					headlineText.setGravity(Gravity.LEFT);
					imageButton.setPadding(0, 0, 14, 0);
					ViewGroup.LayoutParams p = imageButton.getLayoutParams();
					p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
			}
			else{
				if(linearLayout.getOrientation() == LinearLayout.HORIZONTAL){
					linearLayout.setOrientation(LinearLayout.VERTICAL);
					copyText.setGravity(Gravity.CENTER);
					headlineText.setGravity(Gravity.CENTER);
					imageButton.setPadding(0, 0, 0, 0);
					ViewGroup.LayoutParams p = imageButton.getLayoutParams();
					p.width = ViewGroup.LayoutParams.MATCH_PARENT;
					p.height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
			}
		}
	}
	@SuppressLint("NewApi")
	public void loadAds() {
		int view = 0;
		if (isHomeScreen) {
			view = 1;
		} else if (isListingScreen) {
			view = 2;
		} else if (isProfileScreen) {
			view = 4;
		}
		
		String adTypeIds = "";
		for(int i = 0; i < mAdTypeIds.length; i++){
			adTypeIds += mAdTypeIds[i];
			if (i < mAdTypeIds.length - 1)
				adTypeIds += ";";
		}
		
		String noAds = "";
		final ArrayList<Integer> noAdsArray = sAdsManager.getAdsThatShouldNotBeRetrieved();
		for(int i = 0; i < noAdsArray.size(); i++){
			noAds += String.valueOf(noAdsArray.get(i));
			if (i < noAdsArray.size() - 1)
				noAds += ";";
		}
		
		String url = String.format(Locale.US, ixsaTroAPI, adTypeIds, mPubId, mAppId, mApiKey, mLat, mLng, mRadius, mUserId, mDeviceId, 21, view, noAds);
	    HttpGetter get = new HttpGetter();
	    if (Build.VERSION.SDK_INT >= 11) {
	        get.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	    } else {
	        get.execute(url);
	    }
	}

	/**
	 * Runs the request and the parsing off the UI thread. doInBackground always returns an empty
	 * string, so onPostExecute calls displayAds after every attempt, and displayAds returns early
	 * when no ads were stored.
	 */
	private class HttpGetter extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(urls[0]);
			try {
				HttpResponse response = client.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				
				int statusCode = statusLine.getStatusCode();
				
				if (statusCode == 200) {
					HttpEntity entity = response.getEntity();
					
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(content));
					String line;
					// readLine drops line breaks, so the body is joined into one line before JSON
					// parsing, which does not change valid JSON.
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
					
					// A status other than 200 is only logged, and network and JSON exceptions are
					// only printed. In those cases the ads array is not replaced.
					parseAds(builder.toString());
				} else {
					Log.e("Getter", "Failed to download file");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}

		/**
		 * Expects an object with an integer "numads" and an array "ads". The array is sized from
		 * numads, and each entry is recorded in sAdsManager before it is turned into a YwAd.
		 * Missing keys throw JSONException, which doInBackground catches.
		 */
		private void parseAds(String adsStr) throws JSONException {
			JSONObject json = new JSONObject(adsStr);
			int numAds = json.getInt("numads");
			JSONArray jsonAds = json.getJSONArray("ads");
			ads = new YwAd[numAds];
			for(int i = 0; i< jsonAds.length(); i++){
				JSONObject ad = jsonAds.getJSONObject(i);
				sAdsManager.thisAdHasBeenSeen(ad.getInt("adid"), ad.getInt("adtypeid"));
				ads[i] = new YwAd(ad);
			}
		}
		@Override
		protected void onPostExecute(String result){
			displayAds();
		}
	}
	/**
	 * Keeps references to the banner views so the result can be applied on the UI thread once the
	 * download finishes.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageButton bmImage;
		LinearLayout layout;
		TextView mCopyTextView;
		TextView mHeadlineTextView;
		Activity mActivity;
		
		public DownloadImageTask(ImageButton bmImage, LinearLayout layout, TextView copyTextView, TextView headlineTextView, Activity activity) {
			this.bmImage = bmImage;
			this.layout = layout;
			mCopyTextView = copyTextView;
			mHeadlineTextView = headlineTextView;
			mActivity = activity;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			try {
				InputStream in = new URL(urldisplay).openStream();
				mIcon11 = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			cache.put(urldisplay, mIcon11);
			return mIcon11;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if(result != null){
				bmImage.setImageBitmap(result);
				adjustUI(result, bmImage, layout, mCopyTextView, mHeadlineTextView);
				
				showBannerAnimation(mActivity, layout);
			}
		}
	}
	
	/**
	 * Stores the request parameters.
	 */
	public IxsaTro(int[] adTypeIds, int pubId, int appId, String apiKey, double lat, double lng, double radius, int bannerDisplayTimeLimit, int bannerPosition){
		mAdTypeIds = adTypeIds;
		mPubId = pubId;
		mAppId = appId;
		mApiKey = apiKey;
		mLat = lat;
		mLng = lng;
		mRadius = radius; 
		mBannerDisplayTimeLimit = bannerDisplayTimeLimit;
		
		// The manager is static and created only once, so seen-history is shared by all IxsaTro
		// instances and survives new instances.
		if(sAdsManager == null){
			sAdsManager = new IxsaTroManager();
		}
		
		// The device id comes from Settings.Secure.ANDROID_ID, and the user id from
		// MyGlobalApp.mLoginGlobalUser, which must be non-null at this point. Both are read only
		// if the main activity, image button and banner were registered before this constructor
		// ran.
		if(sMainActivity != null && sMainImageButton != null && sMainBottomBanner != null){
			mDeviceId = Settings.Secure.getString(sMainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            mUserId = MyGlobalApp.mLoginGlobalUser.getUserID();
		}
	}
}
