package com.calletec.android;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements ScrollViewListener,  LocationListener, View.OnTouchListener {

	Button mSearchKeywordbutton;
	Button mSearchLocationbutton;

	boolean isCityLocationNeedToWait = false;
   
    private ListView mLocationListView;  // location drop down list display 
    private ListView mKeywordListView;   // keyword drop down list display

    EditText mSearchKeyworkEditText;     // input keyword of search
    EditText mSearchLocationEditText;    // input location of search

    RelativeLayout mainKeywordView;

	ProgressBar mProgressbar;
   
	private Handler mAppDataHandler;
	
	ArrayList<NewsItem> mNewsList;
	ArrayList<MovieItem> mMovieList;
	
    LinearLayout mNewsItemsFragmantContainer;
	LinearLayout mNewsItemsFragmantContainer2;

    LinearLayout mMovieItemsFragmantContainer;
	LinearLayout mMovieItemsFragmantContainer2;

    InfoPages_ViewFlipper mWheelViewFlipper;
    
	LinearLayout mHintCountryPagePanel;
	LinearLayout mHintHomePagePanel;
    RelativeLayout containerInputLayout;
	
	boolean isRetrievingData = false;

	int mAvailableContentHeight = -1;
	boolean needToHideScrollView = false;
	
	final Runnable mHideHintOnHomePageTask = new Runnable()
	{
		@Override
		public void run() 
		{
			Animation hideAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out);
			hideAnim.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationStart( Animation paramAnimation ) 
				{
                    // The hint is marked as seen and saved when the fade starts, so it stays
                    // dismissed even if the animation never ends.
                    MyGlobalApp.mHintOnHomePage = true;
                    MyGlobalApp.setHintOnHomePage();
				}

				@Override
				public void onAnimationRepeat( Animation paramAnimation ) {
				}

				@Override
				public void onAnimationEnd( Animation paramAnimation ) {
					// Hiding is posted to the UI thread, and clearAnimation comes first, so the
					// panel does not flash back after the fade.
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							mHintHomePagePanel.clearAnimation();
							mHintHomePagePanel.setVisibility(View.GONE);
						}
					});
				}
			});
			mHintHomePagePanel.startAnimation(hideAnim);
		}
	};

	final Runnable mHideHintOnCountryPageTask = new Runnable()
	{
		@Override
		public void run() 
		{
			Animation hideAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out);
			hideAnim.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationStart( Animation paramAnimation ) 
				{
                    MyGlobalApp.mHintOnSelectCountryPage = true;
                    MyGlobalApp.setHintOnSelectCountryPage();
				}

				@Override
				public void onAnimationRepeat( Animation paramAnimation ) {
				}

				@Override
				public void onAnimationEnd( Animation paramAnimation ) {
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							mHintCountryPagePanel.clearAnimation();
							mHintCountryPagePanel.setVisibility(View.GONE);
						}
					});
				}
			});
			mHintCountryPagePanel.startAnimation(hideAnim);
		}
	};
	
	final Runnable mShowHintOnCountryPageTask = new Runnable()
	{
		@Override
		public void run()
		{
			// Going to the country hint also dismisses the home hint for good. The country hint
			// shows only if it has not been seen yet.
			MyGlobalApp.mHintOnHomePage = true;
			MyGlobalApp.setHintOnHomePage();
			mHintHomePagePanel.setVisibility(View.GONE);
			if (false == MyGlobalApp.mHintOnSelectCountryPage)
			{
				mHintCountryPagePanel.setVisibility(View.VISIBLE);
			}
		}
	};
	
	final Runnable mHideProgressTask = new Runnable()
	{
		public void run()
		{
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};

	final Runnable mVoiceRecognitionTask = new Runnable()
	{
		public void run()
		{
			String prompt = "Restaurants";
			
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, String.format(Locale.getDefault(), "Example: %s", prompt));
	        // Request code 1234 identifies the speech result when it comes back to this activity.
	        startActivityForResult(intent, 1234);
	 
	        mProgressbar.setVisibility(View.INVISIBLE);
	    }
	};

    private Runnable mPostNewsUpdateTask = new Runnable()
    {
		public void run() 
		{
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			 
			int newsTopHeight  = 0;
			BitmapFactory.Options dimensions = new BitmapFactory.Options();
		    dimensions.inJustDecodeBounds = true;
		    BitmapFactory.decodeResource(getResources(), R.drawable.wheel_page_home, dimensions);
		    // Only the bitmap bounds are decoded, so this reads the image height without loading
		    // pixels. A height of exactly 64 is scaled by density / 1.5 and any other height by
		    // density / 3.0. For example, 64 at density 2.0 gives (int)(128 / 1.5) = 85, and 192
		    // at density 3.0 gives 192.
		    if (64 == dimensions.outHeight)
		    {
		    	newsTopHeight = (int)(dimensions.outHeight * metrics.density / 1.5);
		    }
		    else
		    {
		    	newsTopHeight = (int)(dimensions.outHeight * metrics.density / 3.0);
		    }
		    
		    final int newsButtonHeight = newsTopHeight;
			
			mAppDataHandler.post(new Runnable()
			{
				public void run() 
				{
					// The work is posted, so it can run after the activity starts finishing.
					// Skipping it then avoids a fragment transaction on a closing activity.
					if (!isFinishing())
					{
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						
						fragmentTransaction.replace(R.id.iNewsItemsFragmantContainer, FragmentNewsList.newInstance(mNewsList, false, 0));
						// The second list gets the room left below the top image and a fixed 58dp
						// strip. This stays at -1 minus those heights until
						// mAvailableContentHeight has been set, so the value can be negative.
						fragmentTransaction.replace(R.id.iNewsItemsFragmantContainer2, FragmentNewsList.newInstance(mNewsList, true, mAvailableContentHeight - newsButtonHeight - getResources().getDimensionPixelSize(R.dimen.fifty_eight_dp)));
	
						// State loss is allowed because this may run after the activity has saved
						// its state. A plain commit would throw then, and the replaced fragments
						// could be lost on restore.
						fragmentTransaction.commitAllowingStateLoss();
						
						mNewsItemsFragmantContainer.setVisibility(View.VISIBLE);
						mNewsItemsFragmantContainer2.setVisibility(View.VISIBLE);
					}
				}
			});
		}
    };  
 
    private Runnable mPostMovieUpdateTask = new Runnable()
    {
		public void run() 
		{
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			 
			int newsTopHeight  = 0;
			BitmapFactory.Options dimensions = new BitmapFactory.Options();
		    dimensions.inJustDecodeBounds = true;
		    BitmapFactory.decodeResource(getResources(), R.drawable.wheel_page_home, dimensions);
		    // This uses the same sizing rule as the news task, and both measure wheel_page_home.
		    // Keep the two in step, or the news and movie lists will be cut at different heights.
		    if (64 == dimensions.outHeight)
		    {
		    	newsTopHeight = (int)(dimensions.outHeight * metrics.density / 1.5);
		    }
		    else
		    {
		    	newsTopHeight = (int)(dimensions.outHeight * metrics.density / 3.0);
		    }
		    
		    final int newsButtonHeight = newsTopHeight;
			
			mAppDataHandler.post(new Runnable()
			{
				public void run() 
				{
					if (!isFinishing())
					{
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						
						fragmentTransaction.replace(R.id.iMovieItemsFragmantContainer, FragmentMovieList.newInstance(mMovieList, false, 0));
						fragmentTransaction.replace(R.id.iMovieItemsFragmantContainer2, FragmentMovieList.newInstance(mMovieList, true, mAvailableContentHeight - newsButtonHeight - getResources().getDimensionPixelSize(R.dimen.fifty_eight_dp)));
	
						fragmentTransaction.commitAllowingStateLoss();
						
						mMovieItemsFragmantContainer.setVisibility(View.VISIBLE);
						mMovieItemsFragmantContainer2.setVisibility(View.VISIBLE);
					}
				}
			});
		}
    };  
    
    private Runnable mPostFromWheelUpdateTask = new Runnable()
    {
    	public void run()
    	{
    		// The keyword is saved before the list screen opens, so the next screen reads the
    		// current text.
    		MyGlobalApp.mSearchKeyword = mSearchKeyworkEditText.getText().toString();
    		MyGlobalApp.saveSearchKeyword();
    		
    		mSearchKeyworkEditText.clearFocus();
    		
    		restoreViewStates();
    		
    		MyGlobalApp.mRefreshSearch = true;

    		HideBannerCircularPost();

	    	Intent intent = new Intent(MainActivity.this, ListMapActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
	    	startActivity(intent);	
    	}
    };
 
    private Runnable mLocationUpdateTask = new Runnable()
    {
		public void run() 
		{
			Log.e("mLocationUpdateTask :", "LocationService: " +  MyGlobalApp.mDefaultHomeLocationString);
			
			// The detected home location replaces the search location only when the user has not
			// fixed one. Otherwise the saved choice is kept.
			if (false == MyGlobalApp.mIsSearchLocationFixed)
			{
				MyGlobalApp.mSearchHomeLocationString     = MyGlobalApp.mDefaultHomeLocationString;
				MyGlobalApp.mSearchHomeLocationLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
				MyGlobalApp.mSearchHomeLocationLongitudeE6= MyGlobalApp.mDefaultHomeLocationLongitudeE6;
				MyGlobalApp.saveSearchLocation();
			}

			// Option type 0 is forced when the city has no white pages. This keeps the residential
			// branch in the keyword search from being used for such a city.
			if (false == MyGlobalApp.mSearchCityHasWhitePages)
			{
				MyGlobalApp.mPageSearchOptionType = 0;
				MyGlobalApp.saveSearchOptionType();
			}

			setFindNearLayoutBackground();
			
    		mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
			mSearchKeyworkEditText.clearFocus();

			String cityString = "";
			if (MyGlobalApp.mHasSearchCityList)
			{
				// The index is checked against the list size, so a stale index leaves the city
				// text empty instead of throwing.
				if (MyGlobalApp.SEARCH_CITY_INDEX < MyGlobalApp.SEARCH_LOCATION_DISPLAY.size())
				{
					cityString = MyGlobalApp.SEARCH_LOCATION_DISPLAY.get(MyGlobalApp.SEARCH_CITY_INDEX);
				}
			}
			else
			{
				cityString = MyGlobalApp.mSearchHomeLocationString;
			}
			
			mSearchLocationEditText.setText(cityString);
			
			// An empty city name falls back to the placeholder text, so the button is never blank.
			if (null != cityString && 0 != cityString.length())
			{			
				mSearchLocationbutton.setText(cityString);
			}
			else
			{
				mSearchLocationbutton.setText(MyGlobalApp.SETTING_WHERE_PLACE_HOLDER_TEXT);
			}

			mSearchLocationEditText.clearFocus();

			mSearchKeywordbutton.setText(MyGlobalApp.mSearchKeyword);

			updateCityWeather();
			
			if (MyGlobalApp.mShowCoveredDirectoryFeature)
			{
				try
				{
					isCityLocationNeedToWait = true;
				    // The flag marks that a city directory lookup is in flight. It is cleared
				    // again here if building or starting that request throws, so the screen is not
				    // left waiting.
				    new mGetCityDirectoryTask().execute( String.format("a=%s", URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")) );	
				}
				catch(Exception e)
				{
					e.printStackTrace();
					isCityLocationNeedToWait = false;
				}
			}
			else
			{
			    // Without the directory feature, the search is started straight away on the
			    // handler instead of after the lookup.
			    mAppDataHandler.post(mSearchImprintTask);     
			}
		}
   };  

   /**
    * This copies the typed keyword into the global search state and saves it, then opens the
    * result list. An empty or null keyword only resets the views and opens nothing.
    */
   final Runnable mSearchImprintTask = new Runnable()
   {
		@Override
		public void run() 
		{
			isCityLocationNeedToWait = false;

			mProgressbar.setVisibility(View.INVISIBLE);
			
    		MyGlobalApp.mSearchKeyword = mSearchKeyworkEditText.getText().toString();
    		MyGlobalApp.saveSearchKeyword();
    		
			mSearchKeywordbutton.setText(MyGlobalApp.mSearchKeyword);
			
			restoreViewStates();

			mSearchKeyworkEditText.clearFocus();

			// Returning here leaves mRefreshSearch untouched, so no refresh is asked for when
			// there is nothing to search.
			if ( null == MyGlobalApp.mSearchKeyword || 0 >= MyGlobalApp.mSearchKeyword.length() )
			{
				return;
			}

			HideBannerCircularPost();
    		
    		MyGlobalApp.mRefreshSearch = true;
        	Intent intent = new Intent(MainActivity.this, ListMapActivity.class);
        	startActivity(intent);
   		}	
    };
    
    @SuppressLint("NewApi")
	private Runnable mKeywordThreadRetrieveUpdateTask = new Runnable()
	{
		public void run() 
		{
			// Nothing runs while data is being retrieved, so a second request cannot start on top
			// of one in flight.
			if (false == isRetrievingData)
			{
				if (needToHideScrollView)
				{
					containerInputLayout.setVisibility(View.VISIBLE);
				}

				if (mainKeywordView.getVisibility() == View.VISIBLE)
				{
					if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2"))
					{
						mWheelViewFlipper.setVisibility(View.GONE);
					}
					
					// The list is disabled until the search task finishes, so taps cannot act on
					// results that are about to be replaced.
					mKeywordListView.setEnabled(false);

					try
					{
						String kwrdStr = mSearchKeyworkEditText.getText().toString();

						String catSearch = "";
						
				    	// The section path follows mPageSearchOptionType: 1 uses residential, 2
				    	// uses government, and any other value uses APP_SEARCH_SECTION if one is
				    	// set. If none is set, the path stays empty and no section is added to the
				    	// URL.
				    	if (1 == MyGlobalApp.mPageSearchOptionType) // residential
				    	{
							if (16 == MyGlobalApp.PUB_ID || 1041 == MyGlobalApp.PUB_ID || 1 == MyGlobalApp.mShowYellowWhiteOption)
							{
					    		catSearch = "/White-Pages";
							}
							else
							{
					    		catSearch = "/Residential";
							}
				    	}
				    	else if (2 == MyGlobalApp.mPageSearchOptionType) // government
				    	{
				    		catSearch = "/Government";
				    	}
				    	else
				    	{
				    		if (null != MyGlobalApp.APP_SEARCH_SECTION && 0 < MyGlobalApp.APP_SEARCH_SECTION.length())
				    		{
				    			catSearch = "/" + MyGlobalApp.APP_SEARCH_SECTION;
				    		}
				    	}

						// Here the place goes in the pa parameter as a name with spaces turned to
						// dashes. If START_SEARCH_LOCATION is empty, the fixed values "1015.1" and
						// "Jamaica" are sent instead.
						if (MyGlobalApp.ONE_APP_SETTING || 1015 == MyGlobalApp.PUB_ID)
						{
							if ( null != MyGlobalApp.START_SEARCH_LOCATION && 0 != MyGlobalApp.START_SEARCH_LOCATION.length() )
							{
								// On API 11 and later, executeOnExecutor with the thread pool lets
								// this task run alongside other AsyncTasks. Plain execute is kept
								// for older releases.
								if (11 <= Build.VERSION.SDK_INT)
								{
									// URLEncoder turns spaces into '+'. These are changed to %20
									// so the server gets the keyword spaces percent-encoded.
									new mKeywordSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { (String.format("%s/sys/pageserver.dll?gp=%s&pa=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.START_SEARCH_LOCATION.replace(" ", "-"), catSearch, URLEncoder.encode(kwrdStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))) });
								}
								else
								{
									new mKeywordSearchTask().execute(new String[] { (String.format("%s/sys/pageserver.dll?gp=%s&pa=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.START_SEARCH_LOCATION.replace(" ", "-"), catSearch, URLEncoder.encode(kwrdStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))) });
								}
							}
							else
							{
								if (11 <= Build.VERSION.SDK_INT)
								{
									new mKeywordSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { (String.format("%s/sys/pageserver.dll?gp=%s&pa=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL, "1015.1", "Jamaica", catSearch, URLEncoder.encode(kwrdStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))) });
								}
								else
								{
									new mKeywordSearchTask().execute(new String[]{ (String.format("%s/sys/pageserver.dll?gp=%s&pa=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL, "1015.1", "Jamaica", catSearch, URLEncoder.encode(kwrdStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))) });
								}
							}
						}
						else
						{
							// A book ID, when present, is sent as b and takes the place of the
							// encoded home location in pa.
							if (null != MyGlobalApp.mSearchBookID && MyGlobalApp.mSearchBookID.length() > 0)
							{
								if (11 <= Build.VERSION.SDK_INT)
								{
									new mKeywordSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { (String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&b=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.mSearchBookID, catSearch, URLEncoder.encode(kwrdStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))) });
								}
								else
								{
									new mKeywordSearchTask().execute(new String[] { (String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&b=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.mSearchBookID, catSearch, URLEncoder.encode(kwrdStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))) });
								}
							}
							else
							{
								if (11 <= Build.VERSION.SDK_INT)
								{
									new mKeywordSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { (String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&pa=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), catSearch, URLEncoder.encode(kwrdStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))) });
								}
								else
								{
									new mKeywordSearchTask().execute(new String[] { (String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&pa=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), catSearch, URLEncoder.encode(kwrdStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))) });
								}
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	};
 
	private Runnable mLocationThreadRetrieveUpdateTask = new Runnable()
	{
		public void run() 
		{
			if (false == isRetrievingData)
			{
				if (needToHideScrollView)
				{
					containerInputLayout.setVisibility(View.VISIBLE);
				}
				
				if (mLocationListView.getVisibility() == View.VISIBLE)
				{
					if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2"))
					{
						mWheelViewFlipper.setVisibility(View.GONE);
					}
					
					mLocationListView.setEnabled(false);

					try
					{
						// With a city list there is no server lookup, and the task gets an empty
						// string as its argument.
						if (MyGlobalApp.mHasSearchCityList)
						{
							new mLocationSearchTask().execute(new String[]{""});
						}
						else
						{
							String locationStr = mSearchLocationEditText.getText().toString();
							// The typed location is appended straight after f=W, encoded the same
							// way as keywords, with spaces sent as %20.
							new mLocationSearchTask().execute(new String[]{(String.format(Locale.getDefault(), 
									"%s/sys/pageserver.dll?gp=%s&f=W%s", 
									MyGlobalApp.SearchServerURL, 
									MyGlobalApp.DomainDeviceID, 
									URLEncoder.encode(locationStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")))});
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	};
}
