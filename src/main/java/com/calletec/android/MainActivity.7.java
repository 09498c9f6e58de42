package com.calletec.android;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements ScrollViewListener, LocationListener, View.OnTouchListener
{

	LinearLayout mFindLayout, mNearLayout, mStickyFindLayout, mStickyNearLayout;
	EditText    mSearchLocationEditText;
	Button      mSearchLocationbutton;
	ObservableScrollView containerScrollview;
	LinearLayout mCityDirectoryContainer;
	LocationListener mLocationNetworkListener;
	LayoutInflater mAppInflater;
    private ListView mLocationListView;
	boolean needToHideScrollView = false;

	class TownClickableSpan extends ClickableSpan {
		private boolean mIsPressed;
		private int mPressedTextColor;
		private int mNormalTextColor;
		String clicked, townlistString_whole, townlistString_twoline;
		ArrayList<String> townlist;
		int mDirectoryIndex; // index of the directory that may need to be swapped to the top

		public TownClickableSpan(int directoryIndex, String townname, int normalTextColor, int pressedTextColor, ArrayList<String> town_list, String townlistString, String townlist_twoline) {
			super();
			mDirectoryIndex = directoryIndex;
			clicked = townname;
			mNormalTextColor = normalTextColor;
			mPressedTextColor = pressedTextColor;
			townlist = town_list;
			townlistString_whole = townlistString;
			townlistString_twoline = townlist_twoline;
		}

		public void setPressed(boolean isSelected) {
			mIsPressed = isSelected;
		}	

		@Override
		public void onClick(View tv) {
			final TextView townlistTextView = (TextView) tv;
			SpannableString verifyTownSpanString;

			// "more..." and "less..." are control labels, not towns: they rebuild the text from
			// the full or the two-line string, and neither changes the search location.
			if(clicked.equalsIgnoreCase("more..."))
			{
				verifyTownSpanString   = MainActivity.this.getTownSpanString(mDirectoryIndex, townlistString_whole, townlist, townlistString_whole, townlistString_twoline);

				townlistTextView.invalidate();
				townlistTextView.requestLayout();
				townlistTextView.setText(verifyTownSpanString, TextView.BufferType.SPANNABLE);
				townlistTextView.setMovementMethod(new LinkTouchMovementMethod());
			}
			else if(clicked.equalsIgnoreCase("less..."))
			{

				verifyTownSpanString   = MainActivity.this.getTownSpanString(mDirectoryIndex, townlistString_twoline, townlist, townlistString_whole, townlistString_twoline);

				townlistTextView.invalidate();
				townlistTextView.requestLayout();
				townlistTextView.setText(verifyTownSpanString, TextView.BufferType.SPANNABLE);
				townlistTextView.setMovementMethod(new LinkTouchMovementMethod());
			}
			else
			{
				String cityHome = MyGlobalApp.mSearchHomeLocationString.replaceAll(" ", "").toLowerCase();
				String cityCompare = clicked.replaceAll(" ", "").replaceAll("\\.", "").toLowerCase();
				boolean needToSwapDirectory = false;

				// The directory is moved to the top when it is not already first, or when the
				// clicked town differs from the saved home town once spaces, dots and case are
				// ignored.
				if(mDirectoryIndex > 0 || !cityHome.equalsIgnoreCase(cityCompare))
					needToSwapDirectory = true;


				MyGlobalApp.Is_Search_City_In_Network = true;
				MyGlobalApp.mNeedToAssignGeoSearchLocationHome = true;
				MyGlobalApp.mSearchHomeLocationString = clicked.replaceAll("\\.", "");
				mSearchLocationEditText.setText(MyGlobalApp.mSearchHomeLocationString);
				mSearchLocationbutton.setText(MyGlobalApp.mSearchHomeLocationString);
				mSearchLocationEditText.clearFocus();
				mLocationListView.setVisibility(View.GONE);
				hideKeyboard();
				needToHideScrollView = false;
				containerScrollview.setVisibility(View.VISIBLE);
				containerScrollview.scrollTo(0,0);


				// The flag is copied to a final local so the AsyncTask below can read it.
				final boolean final_needToSwapDirectory = needToSwapDirectory;

				// check white pages availability off the UI thread, then refresh the search
				new AsyncTask<Void, Void, Void>()
				{

					@Override
					protected Void doInBackground(Void... arg0)
					{

						// This network lookup runs in the background; the saved location and the
						// option type are only updated in onPostExecute, back on the UI thread.
						MyGlobalApp.mSearchCityHasWhitePages = IP_Methods.hasCityWhitePages(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.ENCODING_CHARSET);

						return null;
					}

					@Override
					protected void onPostExecute(Void result)
					{
						MyGlobalApp.saveSearchLocation();

						// A city without white pages is forced back to option type 0, which
						// setFindNearLayoutBackground draws as the yellow tagline style.
						if(!MyGlobalApp.mSearchCityHasWhitePages)
						{
							MyGlobalApp.mPageSearchOptionType = 0;
							MyGlobalApp.saveSearchOptionType();
						}

						setFindNearLayoutBackground();

						if(MyGlobalApp.mShowCoveredDirectoryFeature)
						{
							// This is set before refreshDirectoryStructure so that the rebuild
							// posts mSearchImprintTask once the directory views are added.
							isCityLocationNeedToWait = true;

							if(final_needToSwapDirectory)
							{
								// Moving the entry to index 0 relies on mDirectoryIndex still
								// pointing at the same entry as when this span was built.
								CityDirectory replacedOne = MyGlobalApp.mSearchCityDirectoryList.remove(mDirectoryIndex);
								MyGlobalApp.mSearchCityDirectoryList.add(0, replacedOne);
								refreshDirectoryStructure();
							}
							else
								mAppDataHandler.post(mSearchImprintTask);
						}
						else
							mAppDataHandler.post(mSearchImprintTask);

					}
				}.execute();
			}

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor((mIsPressed) ? mPressedTextColor : mNormalTextColor);
			ds.setUnderlineText(false);
		}
	}

	public void refreshRibbonFlightFragments()
	{

		if (MyGlobalApp.SETTING_ENABLE_FLIGHT)
	    {

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    	// Display mode "3", "2" or "1" leaves out the matching flight fragment; any other
	    	// value fills all three containers.
	    	if(!MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("3"))
			    fragmentTransaction.replace(R.id.flightStatusMainFragment, FragmentFlightStatus.newInstance(3));

	    	if(!MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2"))
			    fragmentTransaction.replace(R.id.iFlightItemsFragmantContainer, FragmentFlightStatus.newInstance(2));

	    	if(!MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1"))
			    fragmentTransaction.replace(R.id.iFlightItemsFragmantContainer2, FragmentFlightStatus.newInstance(1));
			// State loss is allowed so the commit does not throw if the activity has already saved
			// its state.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	private Handler mAppDataHandler;
	private LocationManager mLocationManager;

	/**
	 * Clearing drawable callbacks and removing children frees references held by the view tree.
	 */
	private void unbindDrawables(View view)
	{
		if (view.getBackground() != null)
		    view.getBackground().setCallback(null);

		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				unbindDrawables(((ViewGroup)view).getChildAt(i));
			}
			((ViewGroup)view).removeAllViews();
		}
	}

	private boolean MyStartGooglePlayActivity(Intent aIntent)
	{
		try
		{
			startActivity(aIntent);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			return false;
		}
	}

	private class PrefetchSettingData extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			return null;
		}
	}


	class LinkTouchMovementMethod extends LinkMovementMethod
	{
		private TownClickableSpan mPressedSpan;
		private long lastTouchDown;
		private float startX, startY;

		@Override
		public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event)
		{

			// A press is remembered only when DOWN lands on a town span. MOVE drops the press once
			// the finger leaves that span, and UP or CANCEL fires the click only if the touch was
			// short and nearly still.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				mPressedSpan = getPressedSpan(textView, spannable, event);

				if (mPressedSpan != null) {
					startX = event.getX();
					startY = event.getY();
					lastTouchDown = System.currentTimeMillis();

					mPressedSpan.setPressed(true);
					Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan),
							spannable.getSpanEnd(mPressedSpan));

				}
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{

				ClickableSpan touchedSpan = getPressedSpan(textView, spannable, event);
				if (mPressedSpan != null && touchedSpan != mPressedSpan)
				{
					mPressedSpan.setPressed(false);
					mPressedSpan = null;
					Selection.removeSelection(spannable);
				}

			}
			else
			{
				if (mPressedSpan != null)
				{
					mPressedSpan.setPressed(false);

					// A tap counts as a click only when it lasts 200 ms or less and moves 5 pixels
					// or less on each axis, so a scroll that starts on a name does not select a
					// town.
					if(isAClick(lastTouchDown, startX, event.getX(), startY, event.getY()))
						super.onTouchEvent(textView, spannable, event);
				}
				mPressedSpan = null;
				Selection.removeSelection(spannable);
			}

			// The event is always consumed, so the TextView never handles these touches on its
			// own.
			return true;
		}

		private TownClickableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event)
		{

			// The touch point is turned into text coordinates by removing padding and adding
			// scroll, then mapped to a character offset to find the span under it.
			int x = (int) event.getX();
			int y = (int) event.getY();

			x -= textView.getTotalPaddingLeft();
			y -= textView.getTotalPaddingTop();

			x += textView.getScrollX();
			y += textView.getScrollY();

			Layout layout = textView.getLayout();
			// getLayout can return null before the first layout pass.
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			TownClickableSpan[] link = spannable.getSpans(off, off, TownClickableSpan.class);
			TownClickableSpan touchedSpan = null;

			if (link.length > 0)
				touchedSpan = link[0];

			return touchedSpan;
		}        
	}

	public SpannableString getTownSpanString(int directoryIndex, String verifyTownlistString, ArrayList<String> townlist, String townlistString_whole,
										   String townlistString_twoline)
	{
		SpannableString verifyTownSpanString = new SpannableString(verifyTownlistString);

		// The list is split on ", " and each part's span starts at startIndex; this only lines up
		// with the text because every separator is exactly two characters. Example: "Ames, Boone,
		// more..." gives spans 0-4, 6-11 and 13-20.
		String[] townlist_namepair = verifyTownlistString.split(",\\s");
		String townSearchCityname;

		if (townlist_namepair != null)
		{
			int j = 0;
			int startIndex = 0;
			for ( j = 0; j < townlist_namepair.length; j++)
			{
				int endIndex = startIndex + townlist_namepair[j].length();

				// An empty part, such as from two separators in a row, gives startIndex equal to
				// endIndex and gets no span, but startIndex still advances past it.
				if (startIndex < endIndex)
				{
					if (townlist_namepair[j].equalsIgnoreCase("more..."))
						townSearchCityname = "more...";
					else if (townlist_namepair[j].equalsIgnoreCase("less..."))
						townSearchCityname = "less...";
					else
						townSearchCityname = townlist.get(j);

					// Now, attach the ClickableSpan that triggers the host activity's call back.
					verifyTownSpanString.setSpan(new TownClickableSpan(directoryIndex, townSearchCityname, 0xFF3399FF, (0xFF0000FF), townlist, townlistString_whole, townlistString_twoline), startIndex, endIndex, 0 /* see spannable documentation*/);
				}
				// Skipping two characters steps over the ", " separator; with "Ames, Boone" the
				// first name ends at 4 and the next starts at 6.
				startIndex = endIndex + 2;  // the 2 is for the ", " in the Listed names
			}
		}

		return verifyTownSpanString;
	}

	private boolean isAClick(long lastTouchDown, float startX, float endX, float starY, float endY) {
		long differenceTime = System.currentTimeMillis() - lastTouchDown;
		float differenceX = Math.abs(startX - endX);
		float differenceY = Math.abs(starY - endY);

		// Example: a 150 ms touch that moves 3 px across and 4 px down counts as a click; 250 ms,
		// or a 6 px move, does not.
		return ((differenceTime <= 200 && !(differenceX > 5) && !(differenceY > 5)));
	}

	@SuppressLint("NewApi")
	public void LogViewBanners(String bannerIDs)
	{
		if(bannerIDs == null || bannerIDs.length() == 0)
			return;

		try
		{

			String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String userConstraints = "";
			if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
				userConstraints = String.format("&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());

			String bannerLogUrl = String.format("%s?action=log-views&pubid=%d&appid=%d%s&adid=%s&deviceid=%s&devicetype=%d&view=%d&key=%s",
					"http://api.localfinder.example/api/ixsatro/index.php",
					MyGlobalApp.PUB_ID,
					MyGlobalApp.SEARCH_APP_ID,
					userConstraints,
					bannerIDs,
					android_id,
					21,
					1,
					MyGlobalApp.mDealSearchKey);


			// On API 11 and later, execute runs tasks one after another, so the thread pool lets
			// banner logging run alongside other tasks.
			if (Build.VERSION.SDK_INT >= 11)
				new mBannerLoggingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bannerLogUrl);
			else
				new mBannerLoggingTask().execute(bannerLogUrl);

		}
		catch(Exception e)
		{e.printStackTrace();}

		// The pending banner IDs are cleared even when the request could not be built or sent.
		homebannerLogIDs = "";
	}

	private class mBannerLoggingTask extends AsyncTask<String, Void, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... urls)
		{
			JSONObject json = null;
			try
			{
			URL localUrl = new URL(urls[0]);
			URLConnection _urlConnection = localUrl.openConnection();
			_urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			_urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			String jsonString = IP_Methods.convertStreamToString(_urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			json = new JSONObject(jsonString);
			}
			catch(Exception e)
			{}

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json)
		{
			try
			{
				// The reply is only checked for having these keys; a null reply or a missing key
				// is ignored.
				json.getString("status");
				json.getJSONArray("errors");
			}
			catch(Exception e)
			{}

		}
	}

	String homebannerLogIDs = "";
	boolean isCityLocationNeedToWait = false;
	
	public void setFindNearLayoutBackground()
	{
		if(MyGlobalApp.mPageSearchOptionType == 0)
		{
			mFindLayout.setBackgroundResource(R.drawable.yellow_round_corner_left);

			// The cast works because the shape set just above is a GradientDrawable; parseColor
			// throws on a bad colour string.
			GradientDrawable gdFindLayout = (GradientDrawable) mFindLayout.getBackground();
			gdFindLayout.setColor(Color.parseColor(MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR));  

			mNearLayout.setBackgroundResource(R.drawable.yellow_round_corner_left);

			GradientDrawable gdNearLayout = (GradientDrawable) mNearLayout.getBackground();
			gdNearLayout.setColor(Color.parseColor(MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR));  

			mStickyFindLayout.setBackgroundResource(R.drawable.yellow_round_corner_left);

			GradientDrawable gdStickyFindLayout = (GradientDrawable) mStickyFindLayout.getBackground();
			gdStickyFindLayout.setColor(Color.parseColor(MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR));  

			mStickyNearLayout.setBackgroundResource(R.drawable.yellow_round_corner_left);

			GradientDrawable gdStickyNearLayout = (GradientDrawable) mStickyNearLayout.getBackground();
			gdStickyNearLayout.setColor(Color.parseColor(MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR));  
		}
		else
		{
			mFindLayout.setBackgroundResource(R.drawable.white_round_corner_left);
			mNearLayout.setBackgroundResource(R.drawable.white_round_corner_left);

			mStickyFindLayout.setBackgroundResource(R.drawable.white_round_corner_left);
			mStickyNearLayout.setBackgroundResource(R.drawable.white_round_corner_left);
		}

	}

	public void refreshDirectoryStructure()
	{
		if (MyGlobalApp.mShowCoveredDirectoryFeature)
		{
			mCityDirectoryContainer.setVisibility(View.VISIBLE);

			try
			{


			// An empty directory list triggers a server fetch of directories for the home
			// location. "+" is replaced by "%20" because URLEncoder encodes spaces as "+".
			if (MyGlobalApp.mSearchCityDirectoryList == null || MyGlobalApp.mSearchCityDirectoryList.size() == 0)
			{
				new mGetCityDirectoryTask().execute(String.format("a=%s", URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
			}
			else
			{
				// The container is cleared first so repeated refreshes do not stack duplicate
				// directory views.
				mCityDirectoryContainer.removeAllViews();
				LinearLayout networkContainer;

				if(!MyGlobalApp.Is_Search_City_In_Network)
				{
					networkContainer = (LinearLayout) mAppInflater.inflate(R.layout.directory_not_covered_warning, null);

					TextView networkWarningTitleView = (TextView) networkContainer.findViewById(R.id.warning_indicator_title);
					networkWarningTitleView.setTypeface(MyGlobalApp.mOpenSanstf);

					String warningTitle = String.format("%s is outside the LocalFinder network. For better results, try your search in the nearest LocalFinder directory area.", MyGlobalApp.mSearchHomeLocationString);
					SpannableString verifyWarningSpanString = new SpannableString(warningTitle);

					// Only the city name, the opening characters of the message, is shown in bold.
					verifyWarningSpanString.setSpan(new StyleSpan(Typeface.BOLD),                                     //Span to add
							0,                                              //Start of the span (inclusive)
							MyGlobalApp.mSearchHomeLocationString.length(),  //End of the span (exclusive)
							0);
					networkWarningTitleView.setMovementMethod(LinkMovementMethod.getInstance());
					networkWarningTitleView.setText(verifyWarningSpanString, TextView.BufferType.SPANNABLE);

					networkWarningTitleView.setSelected(true);
					networkWarningTitleView.setFocusable(false);
					networkWarningTitleView.setFocusableInTouchMode(false);

					mCityDirectoryContainer.addView(networkContainer);
				}

				CityDirectoryListAdapter cdListAdapter = new CityDirectoryListAdapter(MyGlobalApp.mSearchCityDirectoryList);

				for (int i = 0; i < cdListAdapter.getCount(); i++)
					mCityDirectoryContainer.addView(cdListAdapter.getView(i, null, mCityDirectoryContainer));

				// The search imprint runs only after the directory views exist when a town click
				// asked to wait.
				if(isCityLocationNeedToWait)
					mAppDataHandler.post( mSearchImprintTask );
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		}
		else
			mCityDirectoryContainer.setVisibility(View.GONE);
	}

	/**
	 * Request Permissions result handler
	 * for Accessing Location Service
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull final String permissions[], @NonNull int[] grantResults)
	{
		switch (requestCode)
		{
			// This request code must match the one used when location permission was requested.
			case 44:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{

					// permission was granted, so restart the location updates
					try{
									
					if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
					{
						// Removing the listener before requesting again avoids registering the
						// same listener twice.
						mLocationManager.removeUpdates(this);
						mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
					}

					if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
					{
						mLocationManager.removeUpdates(mLocationNetworkListener);
						mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationNetworkListener);
					}
					}catch(Exception e){}
					
					
				}
				else
				{

					if(!isFinishing())
					{
						// permission denied, so will show message.
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
				  		alertDialogBuilder.setMessage("You are not allowed to access to location services. Would you like to enable them?").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener()
				  																																{
																														  public void onClick(DialogInterface dialog, int id)
																														  {
																															  dialog.dismiss();
																															  Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
																															  startActivity(callGPSSettingIntent);
																														  }
				  																																})
										  															  .setNegativeButton("NO", new DialogInterface.OnClickListener()
										  															  {
																												  public void onClick(DialogInterface dialog, int id)
																												  {
																													  dialog.cancel();
																												  }
										  															  });
				  		AlertDialog alert = alertDialogBuilder.create();
				  		alert.show();

					}

				}

				break;

			}

		}

	}	

}
