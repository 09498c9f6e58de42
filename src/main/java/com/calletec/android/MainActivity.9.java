package com.calletec.android;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity hosting the rotary wheel, shortcut grid, movie ribbon and flight status, and routing
 * location, scroll and touch events to itself.
 */
@SuppressLint("NewApi")
public class MainActivity extends 
				FragmentActivity implements ScrollViewListener, LocationListener, View.OnTouchListener {
	private boolean isRebrandAppOrRefreshing = false;
	private Handler mAppDataHandler;
	public boolean mIsViewSwipeRight = false;
	ImageView mAppLogoImageView;
	ImageView mSkickyLogoImageView;
	ImageView mWheelMovieImage;
	LinearLayout mMovieItemsFragmantContainer;
	LinearLayout mMovieItemsFragmantContainer2;
	LinearLayout mMovieRibbonFragment;
	ArrayList<MovieItem> mMovieList;
	ProgressBar mProgressbar;
	InfoPages_ViewFlipper mWheelViewFlipper;
	RotaryWheelView mWheelView;
	MyTwoWayAdapter mTwoWayAdapter, mTwoWayAdapter2;
	DrawerListAdapter mDrawerListViewArrayAdapter;
	ShortcutGridAdapter mShortcutGridAdapter;
	// prefetch all shortcuts and settings data
	private class PrefetchSettingData extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			MyGlobalApp.modifyDrawermenuItems();
			// Cleared first so a movie task finishing after this point may hide the progress bar
			// on its own.
			isRebrandAppOrRefreshing = false;
			new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
			DisplayImageOptions imageoptions = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
			RelativeLayout.LayoutParams applogoPa = (RelativeLayout.LayoutParams) mAppLogoImageView.getLayoutParams();
			RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The logo height is given in density-independent units; at a density of 2.0 a height
			// of 40 becomes 80 pixels.
			applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * dm.density);
			sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * dm.density);

			if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {			
				if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
					Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
					// Width keeps the bitmap aspect ratio at the fixed height: a 300x100 bitmap at
					// height 40 and density 2.0 gives 300*40*2.0/100 = 240 pixels.
					applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density / logoBitMap.getHeight());
					sticky_applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density / logoBitMap.getHeight());
					mAppLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());

				} else {
					// The name is recorded only once here, so this list holds no duplicate for the
					// logo.
					if (!MyGlobalApp.currentCachedImageNames.contains(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
						MyGlobalApp.currentCachedImageNames.add(MyGlobalApp.SETTING_COMPANY_IMAGE);
					}

					// Copied into a final local so the anonymous listeners below can read the
					// metrics.
					final DisplayMetrics final_dm = dm;
					ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mAppLogoImageView,
							new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {

							// A remote logo is resized again after loading, since its aspect ratio
							// is only known once the bitmap arrives.
							mAppLogoImageView.setImageBitmap(loadedImage);
							RelativeLayout.LayoutParams applogoPa = (RelativeLayout.LayoutParams) mAppLogoImageView.getLayoutParams();
							applogoPa.width = (int) (loadedImage.getWidth() * MyGlobalApp.App_Logo_Height * final_dm.density / loadedImage.getHeight());
							applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * final_dm.density);
							mAppLogoImageView.setLayoutParams(applogoPa);
						}
					});

					ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mSkickyLogoImageView,
							new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {

							mSkickyLogoImageView.setImageBitmap(loadedImage);
							RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
							sticky_applogoPa.width = (int) (loadedImage.getWidth() * MyGlobalApp.App_Logo_Height * final_dm.density / loadedImage.getHeight());
							sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * final_dm.density);
							mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
						}
					});
				}

				// Applied for both branches; for a remote logo this first sets the height, and the
				// width is set later by the load listener.
				mAppLogoImageView.setLayoutParams(applogoPa);
				mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
			}

			if (MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE != null && MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE.length() > 0 ) {
				if (!MyGlobalApp.currentCachedImageNames.contains(MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE)) {
					
				}
				// Grid background and shortcut images are added to the name list every time, so a
				// name can appear more than once there.
				MyGlobalApp.currentCachedImageNames.add(MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE);


				// Loaded without a target view only to fill the image loader's cache ahead of use.
				ImageLoader.getInstance().loadImage(MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}
				});
			}

			// Built-in images are skipped, and a name already in the list is not fetched again.
			if (MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE != null && 
					MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE.length() > 0 && !MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE)) {
				if (!MyGlobalApp.currentCachedImageNames.contains(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE)) {
					
					MyGlobalApp.currentCachedImageNames.add(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE);
					// These options keep the image on disk but not in memory and decode it as
					// RGB_565 to halve its memory use.
					ImageLoader.getInstance().loadImage(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE, imageoptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}
					});
					
				}
			}

			for (int k = 0; k < MyGlobalApp.mSettingShortcutList.size(); k++) {
				final ShortcutItem myShortcutItem = MyGlobalApp.mSettingShortcutList.get(k);
				if (myShortcutItem.getBackground() != null && myShortcutItem.getBackground().length() > 0) {
					if (!MyGlobalApp.currentCachedImageNames.contains(myShortcutItem.getBackground())) {
						
					}
					MyGlobalApp.currentCachedImageNames.add(myShortcutItem.getBackground());
					ImageLoader.getInstance().loadImage(myShortcutItem.getBackground(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}
					});
				}

				if (myShortcutItem.getImageUrl() != null && myShortcutItem.getImageUrl().length() > 0 && !MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(myShortcutItem.getImageUrl())) {
					if (!MyGlobalApp.currentCachedImageNames.contains(myShortcutItem.getImageUrl())) {
					
					}
					MyGlobalApp.currentCachedImageNames.add(myShortcutItem.getImageUrl());
					ImageLoader.getInstance().loadImage(myShortcutItem.getImageUrl(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}
					});
				}
				if (myShortcutItem.getFocusImageUrl() != null && myShortcutItem.getFocusImageUrl().length() > 0 && !MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(myShortcutItem.getFocusImageUrl())) {
					if (!MyGlobalApp.currentCachedImageNames.contains(myShortcutItem.getFocusImageUrl())) {
						
					}
					MyGlobalApp.currentCachedImageNames.add(myShortcutItem.getFocusImageUrl());
					ImageLoader.getInstance().loadImage(myShortcutItem.getFocusImageUrl(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}
					});
				}
			}
			if (MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE != null && MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE.length() > 0 && !MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE)
					&& !MyGlobalApp.currentCachedImageNames.contains(MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE)) {
				MyGlobalApp.currentCachedImageNames.add(MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE);
				// A throwaway ImageView only gives displayImage a target, so the splash image
				// lands in the disk cache for a later launch.
				ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE, new ImageView(MainActivity.this),
						imageoptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}
				});
			}

			ArrayList<RotaryWheelMenuEntry> menuEntryList = new ArrayList<RotaryWheelMenuEntry>();
			// Each wheel entry stores its index in the shortcut list, so the wheel order must stay
			// the same as the list order.
			for (int i = 0; i < MyGlobalApp.mSettingShortcutList.size(); i ++) {
				ShortcutItem myShortcutItem = MyGlobalApp.mSettingShortcutList.get(i);
				menuEntryList.add(new MenuEntry(myShortcutItem.getLabel(), myShortcutItem.getAlias(), myShortcutItem.getActionCategory(), i));//set label										
			}
			mWheelView.addMenuEntries(menuEntryList);

			mShortcutGridAdapter.notifyDataSetChanged();

			mTwoWayAdapter.notifyDataSetChanged();
			mTwoWayAdapter2.notifyDataSetChanged();

			mDrawerListViewArrayAdapter.notifyDataSetChanged();

			// Display mode "2" and "1" put the flight fragment into the first or second container;
			// any other value places it in the main flight fragment.
			if (!isFinishing() && MyGlobalApp.SETTING_ENABLE_FLIGHT) {
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2")) {
					fragmentTransaction.replace(R.id.iFlightItemsFragmantContainer, FragmentFlightStatus.newInstance(2));
				} else if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1")) {
					fragmentTransaction.replace(R.id.iFlightItemsFragmantContainer2, FragmentFlightStatus.newInstance(1));
				} else {
					fragmentTransaction.replace(R.id.flightStatusMainFragment, FragmentFlightStatus.newInstance(3));
				}
				// Committing allowing state loss keeps the commit from throwing if the activity
				// state was already saved while the prefetch was running.
				fragmentTransaction.commitAllowingStateLoss();		
			}

			// Hidden through the handler so it runs after the adapter updates above.
			mAppDataHandler.post(mHideProgressTask);
		}
	}
	final Runnable mHideProgressTask = new Runnable() {
		@Override
		public void run() {
			mProgressbar.setVisibility(View.INVISIBLE); 
		}
	};

	/**
	 * Turns horizontal flings on the wheel into flipper page changes; vertical flings return false
	 * and are left to the enclosing scroll view.
	 */
	private final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down is needed, or the detector never reports the fling that
			// follows.
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){			
			try{
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				//If vertical is dominant than ignore and use hosted scrollview
				if (Math.abs(diffX) > Math.abs(diffY)) {
					// A fling must move more than 120 pixels horizontally and faster than 100
					// pixels per second to count.
					if (Math.abs(diffX) > 120.0F && Math.abs(velocityX) > 100.0F) {
						// From a later page only a right swipe is handled; on the first page only
						// a left swipe is, so other directions fall through to false.
						if(mWheelViewFlipper.getDisplayedChild() > 0) {
							if(diffX > 0){
								mIsViewSwipeRight=true;
								WheelViewOnSwipeRight();
								return true;
							}
						} else {
							if (diffX < 0) {								
								WheelViewOnSwipeLeft();
								return true;
							}
						}
					}

				}
			} catch(Exception ex){
				ex.printStackTrace();
			}
			return false;
		}		
	}

	/**
	 * Same thresholds as the wheel listener, but only a right swipe is handled on the grid.
	 */
	private final class GridGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){			
			try{
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				//If vertical is dominant than ignore and use hosted scrollview
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > 120.0F && Math.abs(velocityX) > 100.0F) {
						if(diffX > 0){
							mIsViewSwipeRight=true;
							GridViewOnSwipeRight();
							return true;
						}						
					}

				}
			} catch(Exception ex){
				ex.printStackTrace();
			}
			return false;
		}		
	}

	/**
	 * Fetches the movie feed off the UI thread and rebuilds the movie ribbon from it; the result
	 * is null when the publication id is not 1015 or the request or parse fails.
	 */
	private class mGetMovieListTask extends AsyncTask<String, Void, JSONArray> {
		@Override
		protected JSONArray doInBackground(String... urls) {
			JSONArray jMovieArray = null;
			// the movie feed is only fetched for publication 1015
			if (MyGlobalApp.PUB_ID == 1015) {
				try {

					URL url = new URL(urls[0]);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
					conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
					conn.setRequestMethod("GET");
					conn.connect();
					String result = IP_Methods.convertStreamToString(conn.getInputStream(), "UTF-8");								

					jMovieArray = new JSONArray(result);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return jMovieArray;
		}


		@Override
		protected void onPostExecute(JSONArray result) {
			mMovieList = new ArrayList<MovieItem>();
			// The two named locations get one fixed entry each and ignore the fetched feed; every
			// other location uses the feed, so a null or empty feed leaves the list empty.
			if (MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Cayman Islands")) {
				MovieItem currentMovie = new MovieItem("Regal Camana Bay Stadium 6",  "http://mobile.fandango.com/linkjsp?t=AAWGB&a=12240", "Fandango",  "http://mobile.fandango.com/linkjsp?t=AAWGB&a=12240", "", "", null); 
				mMovieList.add(currentMovie);
			} else if (MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Aruba")) {
				MovieItem currentMovie = new MovieItem("",  "", "Aruba Megaplex 8", "http://mobile.thecinemas.aw", "", "", null);
				mMovieList.add(currentMovie);
			} else if (result != null && result.length() > 0) {					
				// A missing key or bad element throws out of the whole loop, so entries parsed
				// before it stay in the list and the rest are dropped.
				try {					
					for (int i = 0; i < result.length(); i ++) {
						JSONObject JMovie = result.getJSONObject(i);
						MovieItem currentMovie = new MovieItem(JMovie.getString("source"), JMovie.getString("url"), JMovie.getString("title"), JMovie.getString("link"), JMovie.getString("description"), "", null);
						mMovieList.add(currentMovie);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// An empty list hides the movie image, both item containers and the ribbon, even when
			// the movie setting is on.
			if (MyGlobalApp.SETTING_ENABLE_MOVIE && mMovieList.size() > 0) {
				mWheelMovieImage.setVisibility(View.VISIBLE);
				mMovieRibbonFragment.setVisibility(View.VISIBLE);
				mAppDataHandler.post(mPostMovieUpdateTask);
			} else {
				mWheelMovieImage.setVisibility(View.GONE);
				mMovieItemsFragmantContainer.setVisibility(View.INVISIBLE);
				mMovieItemsFragmantContainer2.setVisibility(View.INVISIBLE);
				mMovieRibbonFragment.setVisibility(View.GONE);
			}

			// While settings are still being prefetched the progress bar stays visible;
			// PrefetchSettingData clears this flag and hides the bar itself when it finishes.
			if (!isRebrandAppOrRefreshing) {
				mProgressbar.setVisibility(View.INVISIBLE);	
			}		
		}
	}

}
