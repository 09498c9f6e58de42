package com.calletec.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements ScrollViewListener, LocationListener, View.OnTouchListener
{
	private ListView mLocationListView;
	RelativeLayout containerInputLayout;
	EditText mSearchLocationEditText;
	LinearLayout mStickyInputLocationLayout;
	EditText mSearchKeyworkEditText;
	RelativeLayout mainKeywordView;
	Button mSearchLocationbutton;
	Button mSearchKeywordbutton;
	ProgressBar mProgressbar;
	ObservableScrollView containerScrollview;
	LinearLayout mStickyInputKeywordLayout;
	LinearLayout mStickyInputSearchButtonLayout;
	LinearLayout mRibbonControlerLayout;
	ImageView mStickyDividorImage;
	ScrollView mStickyTwoWayViewContainer;

	InfoPages_ViewFlipper mWheelViewFlipper;
	InfoPages_ViewFlipper mGridViewFlipper;
	boolean needToHideScrollView = false;
	RelativeLayout mHeaderLayout;
	ImageView mAppLogoImageView;
	ImageView mSkickyLogoImageView;
	
	private boolean isRebrandAppOrRefreshing = false;
	
	/**
	 * Re-applies the saved search keyword and location to the inputs and buttons. It then lays out
	 * the header, input boxes and shortcut views for SETTING_SHORTCUT_DISPLAY_MODE: "2" is the
	 * wheel, "1" is the grid, and any other value is the ribbon.
	 */
	void restoreViewStates()
	{
		//set up the key word location text
		mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
		mSearchKeyworkEditText.clearFocus();
		String whereTxetStr = "";
		// With a city list, an out-of-range SEARCH_CITY_INDEX leaves the location text empty. The
		// button then shows the placeholder.
		if (MyGlobalApp.mHasSearchCityList)
		{
			if(MyGlobalApp.SEARCH_CITY_INDEX < MyGlobalApp.SEARCH_LOCATION_DISPLAY.size())
			{
				whereTxetStr = MyGlobalApp.SEARCH_LOCATION_DISPLAY.get(MyGlobalApp.SEARCH_CITY_INDEX);
			}
		}
		else
		{
			whereTxetStr = MyGlobalApp.mSearchHomeLocationString;
		}
		mSearchLocationEditText.setText(whereTxetStr);
		if(whereTxetStr != null && whereTxetStr.length() != 0)
		{
			mSearchLocationbutton.setText(whereTxetStr);
		}
		else
		{
			mSearchLocationbutton.setText(MyGlobalApp.SETTING_WHERE_PLACE_HOLDER_TEXT);
		}
				
		mSearchLocationEditText.clearFocus();
		if(MyGlobalApp.mSearchKeyword != null && MyGlobalApp.mSearchKeyword.length() != 0)
		{
			mSearchKeywordbutton.setText(MyGlobalApp.mSearchKeyword);
		}
		else
		{
			mSearchKeywordbutton.setText(MyGlobalApp.SETTING_WHAT_PLACE_HOLDER_TEXT);
		}	
		
		//reset the keyboard
		mainKeywordView.setVisibility(View.GONE);
		mLocationListView.setVisibility(View.GONE);
		//hide the inputboard
		hideKeyboard();
		
		// Clears the scroll flags so that touches left blocked by an earlier grid swipe don't
		// persist after the restore.
		needToHideScrollView = false;
		isBlockedScrollView = false;
		
		if(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2"))		
		{
			mStickyDividorImage.setVisibility(View.VISIBLE);
			
			//hide the input header view
			containerScrollview.setVisibility(View.INVISIBLE);
			containerScrollview.scrollTo(0,0);
			containerInputLayout.setVisibility(View.VISIBLE);
			
			//show as input header sticky view
			mStickyHeaderLayout.setVisibility(View.VISIBLE);
			mHeaderLayout.setVisibility(View.GONE);
			mSkickyLogoImageView.setVisibility(View.VISIBLE);
			mAppLogoImageView.setVisibility(View.GONE);
			
			//set the custom header background color
			if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0)
			{
				// Color.parseColor throws IllegalArgumentException on a malformed color string.
				// Nothing here catches it.
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			}
			else
			{
				mStickyHeaderLayout.setBackgroundResource(R.drawable.header_bg);
			}
			
			//show the container input view
			mStickyInputKeywordLayout.setVisibility(View.VISIBLE);
			
			// In the one-app setting the location is a fixed label, not an editable box, so the
			// location input is swapped for the one-app layout.
			if(MyGlobalApp.ONE_APP_SETTING)
			{
				mStickyInputLocationLayout.setVisibility(View.GONE);
				mStickyInputOneAppLocationLayout.setVisibility(View.VISIBLE);
				mStickyInputSearchButtonLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				if(MyGlobalApp.SETTING_HIDE_WHERE_BOX)
				{
					mStickyInputLocationLayout.setVisibility(View.GONE);
				}
				else
				{
					mStickyInputLocationLayout.setVisibility(View.VISIBLE);
				}
					
				mStickyInputSearchButtonLayout.setVisibility(View.VISIBLE);
				mStickyInputOneAppLocationLayout.setVisibility(View.GONE);
			}
			
			mStickyTwoWayViewContainer.setVisibility(View.GONE);
			mGridViewFlipper.setVisibility(View.GONE);
			mWheelViewFlipper.setVisibility(View.VISIBLE);
			mWheelFunctionLayout.setVisibility(View.VISIBLE);
			mWheelHomeImage.setVisibility(View.VISIBLE);
			mRibbonControlerLayout.setVisibility(View.GONE);
		}
		else if(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1")) //only grid view no wheel view
		{
			mStickyDividorImage.setVisibility(View.GONE);
			containerScrollview.setVisibility(View.VISIBLE);
			containerScrollview.scrollTo(0,0);
			
			// This package shows the large header with the in-page logo instead of the sticky
			// header. The sticky header's background is still set so that it is ready if it is
			// shown later.
			if(getPackageName().equalsIgnoreCase("com.essentialgay.www"))
			{
				mStickyHeaderLayout.setVisibility(View.GONE);
				if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0)
				{
					mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
				}
				else
				{
					mStickyHeaderLayout.setBackgroundResource(R.drawable.header_bg);
				}
				mHeaderLayout.setBackgroundResource(0);
				mHeaderLayout.setVisibility(View.VISIBLE);
				mSkickyLogoImageView.setVisibility(View.GONE);
				mAppLogoImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				//show as input header sticky view
				mStickyHeaderLayout.setVisibility(View.VISIBLE);
				mHeaderLayout.setVisibility(View.GONE);
				mSkickyLogoImageView.setVisibility(View.VISIBLE);
				mAppLogoImageView.setVisibility(View.GONE);
			}
						
			mStickyInputOneAppLocationLayout.setVisibility(View.GONE);
			containerInputLayout.setVisibility(View.GONE);
			
			mGridViewFlipper.setVisibility(View.VISIBLE);

			mWheelViewFlipper.setVisibility(View.GONE);
			mRibbonControlerLayout.setVisibility(View.GONE);

			mGridHomeImage.setVisibility(View.VISIBLE);

		}
		else  
		{
			mStickyDividorImage.setVisibility(View.GONE);
			containerScrollview.setVisibility(View.VISIBLE);
			containerScrollview.scrollTo(0,0);
			
			if(getPackageName().equalsIgnoreCase("com.essentialgay.www"))
			{
				mStickyHeaderLayout.setVisibility(View.GONE);
				mHeaderLayout.setVisibility(View.VISIBLE);
				mHeaderLayout.setBackgroundResource(0);
				mStickyHeaderLayout.setBackgroundResource(0);
				mSkickyLogoImageView.setVisibility(View.GONE);
				mAppLogoImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				//show as input header sticky view
				mStickyHeaderLayout.setVisibility(View.VISIBLE);
				mHeaderLayout.setVisibility(View.GONE);
				mSkickyLogoImageView.setVisibility(View.VISIBLE);
				mAppLogoImageView.setVisibility(View.GONE);
			}
			
			mStickyInputOneAppLocationLayout.setVisibility(View.GONE);
			containerInputLayout.setVisibility(View.GONE);
			
			mGridViewFlipper.setVisibility(View.GONE);
			mWheelViewFlipper.setVisibility(View.GONE);
			mRibbonControlerLayout.setVisibility(View.VISIBLE);
		}
		
		//set the scrollview backgroundcolor
		setFindNearLayoutBackground();
	}

	@SuppressLint("NewApi")
	public void updateCityWeather() 
	{
		if(MyGlobalApp.SETTING_ENABLE_WEATHER)
		{
			String currentLoc = MyGlobalApp.INIT_START_CITY;
			if(MyGlobalApp.mDefaultHomeLocationString != null &&  MyGlobalApp.mDefaultHomeLocationString.length() > 0)
				currentLoc = MyGlobalApp.mDefaultHomeLocationString;
			
			if(currentLoc != null && currentLoc.length() > 0)
			{
				String urlBase = "select * from weather.forecast where woeid in (select woeid from geo.places(1) where text=\"%s\")";
				String queryStr = String.format(urlBase, currentLoc);
				
				// From Honeycomb on, execute() runs tasks one at a time. The thread pool lets the
				// weather fetch run alongside other AsyncTasks.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				{
					new mWeatherForCityTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queryStr);
				}else{
					new mWeatherForCityTask().execute(queryStr);
				}
			}
		}
	}

	private Handler mAppDataHandler;
    
	ArrayList<ImprintADDeal> mImprintADBannerList;
	private void ShowBannerCircularPost()
	{
		if(mImprintADBannerList != null && mImprintADBannerList.size() > 0)
		{
			if(mImprintADBannerList.size() > 1)
			{
				HideBannerCircularPost();
				mAppDataHandler.postDelayed(mBannerUpdateResults, 4500);
			}
			else  //only one image, just hide the banner after 4.5 seconds
			{
				if(MyGlobalApp.mHomebannerLoopContinuous == false)
				{
					mAppDataHandler.postDelayed(mHideHomeBannerUpdateResults, 4500);
				}
			}
		}
	}
	
	private void HideBannerCircularPost()
	{
		// Only the rotation runnable is removed. A pending hide of a single banner is left in
		// place.
		mAppDataHandler.removeCallbacks(mBannerUpdateResults);
	}
	
	ImageView mWheelHomeImage;
	ImageView mGridHomeImage;
	RelativeLayout mStickyHeaderLayout;
	LinearLayout mWheelFunctionLayout;
	TextView mStickyOneAppLocationtextView;
	LinearLayout mStickyInputOneAppLocationLayout;
	TextView mOneAppLocationtextView;
	/**
	 * Sizes both logo views to App_Logo_Height dp high, with the width scaled to keep the bitmap's
	 * aspect ratio. For example, a 300x100 bitmap at 40dp and density 2 gives 80px high and 240px
	 * wide.
	 */
	public void rebrandAppLogo() 
	{
		try
		{
			RelativeLayout.LayoutParams applogoPa = (RelativeLayout.LayoutParams)mAppLogoImageView.getLayoutParams();
			RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams)mSkickyLogoImageView.getLayoutParams();
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			applogoPa.height = (int)(MyGlobalApp.App_Logo_Height*dm.density);
			sticky_applogoPa.height = (int)(MyGlobalApp.App_Logo_Height*dm.density);
			
			if(MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0)
			{
				//use the baked-in image when there is one
				if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE))
				{
					Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
					// The baked-in resource is decoded only to read its size. The views then load
					// it again by resource id.
					applogoPa.width = (int)(logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density/logoBitMap.getHeight());
					sticky_applogoPa.width = (int)(logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density/logoBitMap.getHeight());
					
					mAppLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
				}
				else
				{
					//remember the company image name as cached
					if(!MyGlobalApp.currentCachedImageNames.contains(MyGlobalApp.SETTING_COMPANY_IMAGE))
					{
						MyGlobalApp.currentCachedImageNames.add(MyGlobalApp.SETTING_COMPANY_IMAGE);
					}
					
					final DisplayMetrics final_dm = dm;
					ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mAppLogoImageView, new SimpleImageLoadingListener() 
					{
					    @Override
					    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
					    {
					    	mAppLogoImageView.setImageBitmap(loadedImage);		   
					    	//adjust the layout width
					        RelativeLayout.LayoutParams applogoPa = (RelativeLayout.LayoutParams)mAppLogoImageView.getLayoutParams();
					        // The remote image arrives later, so the width is recomputed from the
					        // loaded bitmap. Until then, the width set earlier in this method
					        // stays in effect.
					        applogoPa.width = (int)(loadedImage.getWidth()*MyGlobalApp.App_Logo_Height*final_dm.density/loadedImage.getHeight());
					        applogoPa.height = (int)(MyGlobalApp.App_Logo_Height*final_dm.density);
					        
					        mAppLogoImageView.setLayoutParams(applogoPa);
					    }
					});
					
					ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mSkickyLogoImageView, new SimpleImageLoadingListener() 
					{
					    @Override
					    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
					    {
					    	mSkickyLogoImageView.setImageBitmap(loadedImage);		   
					    	//adjust the layout width
					        RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams)mSkickyLogoImageView.getLayoutParams();
					        sticky_applogoPa.width = (int)(loadedImage.getWidth()*MyGlobalApp.App_Logo_Height*final_dm.density/loadedImage.getHeight());
					        sticky_applogoPa.height = (int)(MyGlobalApp.App_Logo_Height*final_dm.density);
					        
					        mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
					    }
					});
				}				
			}
			else  //fall back to the default header logo of the start location
			{
				// With no company image, the logo is looked up by START_SEARCH_LOCATION. A missing
				// key makes intValue() throw. The catch below swallows that, leaving the layout
				// params unapplied.
				Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION).intValue());
				applogoPa.width = (int)(logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density/logoBitMap.getHeight());
				sticky_applogoPa.width = (int)(logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density/logoBitMap.getHeight());
				mAppLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION).intValue());
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION).intValue());
			}
			mAppLogoImageView.setLayoutParams(applogoPa);
			mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
			
			
			mOneAppLocationtextView.setText(MyGlobalApp.START_SEARCH_LOCATION);
			mStickyOneAppLocationtextView.setText(MyGlobalApp.START_SEARCH_LOCATION);
			
		}catch(Exception oe){
			oe.printStackTrace();
		}
	}
	
	boolean isBlockedScrollView = false;

    public GestureDetector mWheelGestureDetector = null;
    public GestureDetector mGridGestureDetector = null;

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event)
	{
		int controlID = v.getId();
		if(R.id.iGridPageHome == controlID || R.id.flipGridViewLayout2 == controlID)
    		return mGridGestureDetector.onTouchEvent(event);
		
		return mWheelGestureDetector.onTouchEvent(event);
	}
	
	public void WheelViewOnSwipeRight()
	{
		// A right swipe always returns to the first page. The wheel function bar is shown again
		// once the slide-in ends.
		if(mWheelViewFlipper.getDisplayedChild() > 0)
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_right_fast_in);
			animation.setAnimationListener(new Animation.AnimationListener() 
			{
				public void onAnimationEnd(Animation paramAnimation) 
				{
					MainActivity.this.runOnUiThread(new Runnable()
					{
						public void run() 
						{ 
							mWheelFunctionLayout.setVisibility(View.VISIBLE);
						}
					});
				}
	
				public void onAnimationRepeat(Animation paramAnimation) { }
				public void onAnimationStart(Animation paramAnimation) { }
			});
			mWheelViewFlipper.setInAnimation(animation);
			mWheelViewFlipper.setOutAnimation(this, R.anim.slide_right_fast_out);
			mWheelViewFlipper.setDisplayedChild(0);
		}
	}
	
	public void WheelViewOnSwipeLeft()
	{
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_left_fast_in);
		animation.setAnimationListener(new Animation.AnimationListener() 
		{
			public void onAnimationEnd(Animation paramAnimation) 
			{
				MainActivity.this.runOnUiThread(new Runnable()
				{
					public void run() 
					{ 
					}
				});
			}

			public void onAnimationRepeat(Animation paramAnimation) { }
			public void onAnimationStart(Animation paramAnimation) { }
		});
		mWheelViewFlipper.setInAnimation(animation);
		mWheelViewFlipper.setOutAnimation(this, R.anim.slide_left_fast_out);
		// A left swipe advances with no upper check. ViewFlipper.showNext() wraps from the last
		// page back to the first.
		mWheelViewFlipper.showNext();
	}
		
	public void GridViewOnSwipeRight()
	{
		// A right swipe on the grid always releases the scroll block, even when already on the
		// first page.
		isBlockedScrollView = false; //unblock touch events for the scrollview
		
		if(mGridViewFlipper.getDisplayedChild() > 0)
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_right_fast_in);
			animation.setAnimationListener(new Animation.AnimationListener() 
			{
				public void onAnimationEnd(Animation paramAnimation) 
				{
					MainActivity.this.runOnUiThread(new Runnable()
					{
						public void run() 
						{ 
						}
					});
				}
	
				public void onAnimationRepeat(Animation paramAnimation) { }
				public void onAnimationStart(Animation paramAnimation) { }
			});
			mGridViewFlipper.setInAnimation(animation);
			mGridViewFlipper.setOutAnimation(this, R.anim.slide_right_fast_out);
			mGridViewFlipper.setDisplayedChild(0);
		}
	}
	
	public void GridViewOnSwipeLeft()
	{
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_left_fast_in);
		animation.setAnimationListener(new Animation.AnimationListener() 
		{
			public void onAnimationEnd(Animation paramAnimation) 
			{
				MainActivity.this.runOnUiThread(new Runnable()
				{
					public void run() 
					{ 
					
					
					}
				});
			}
	
			public void onAnimationRepeat(Animation paramAnimation) { }
			public void onAnimationStart(Animation paramAnimation) { }
		});
		
		mGridViewFlipper.setInAnimation(animation);
		mGridViewFlipper.setOutAnimation(this, R.anim.slide_left_fast_out);
		mGridViewFlipper.showNext();
	}	
    
    /**
     * Searches for the largest text size, in whole-sp steps downward from
     * defaultFontSize*fontRatio, at which the text fits in maxWidth within maxLineNumbers lines.
     * Returns [size in px, line count, widest line in px], or an empty list when no size fits.
     */
    public ArrayList<Float> getAdjustTextSize(String text, int maxWidth, int maxLineNumbers, float defaultFontSize, float fontRatio, TextPaint paint)
	{
		ArrayList<Float> list = new ArrayList<Float>();
		
		float textFontSize = defaultFontSize*fontRatio; 
    	//from a large font size to a smaller font size
		//convert from font size sp to pixels size
		float currentTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textFontSize, getResources().getDisplayMetrics());
		float lowestlimitSP = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
		
		// Each pass lowers the size by the pixel equivalent of 1sp. For example, at density 2 with
		// a start of 14sp, the sizes tried are 28px, 26px, 24px and so on until one fits or the
		// size reaches zero.
		for ( ;currentTextSize > 0; currentTextSize -= lowestlimitSP)
		{
			paint.setTextSize(currentTextSize);
			int lineCount = 0;
			float textWidth = 0.f;
			float wordslength = 0;
			int start = 0;
			int width = maxWidth;
			int newStartIndex;
			String oneLine;
			for (int i = 0, length = text.length(); i < length; i = newStartIndex) 
			{
				int breakIndex = IP_Methods.getCharacterNumbersWithinWidth(text, start, width, paint);
				
				// In word-wrap mode (0), a line is broken only at a space, and only when the
				// remaining text does not fit. The last line, and every line in other modes, is
				// cut at the raw character count.
				if(MyGlobalApp.SETTING_TEXT_WRAP_MODE == 0 && (start + breakIndex < length))
				{
					int endIndex = text.lastIndexOf(" ", start + breakIndex);
					// No space was found inside the fitting span, so a single word is wider than
					// maxWidth. This size is rejected by marking lineCount -1, and the next
					// smaller size is tried.
					if (endIndex < start)
					{
						lineCount = -1;
						break;
			    	}else 
			    	{
			    		// The trailing space is kept in the measured line. Runs of spaces after
			    		// the break are skipped so the next line does not start with blanks.
			    		oneLine = text.substring(start, endIndex+1);
			    		//skip all spaces after the break
			    		newStartIndex = endIndex + 1;
			    		while (newStartIndex < length)
						{
							char ends = text.charAt(newStartIndex);
							if (' ' != ends) {
								break;
							}
							newStartIndex++;
						}
			    	}
				}
				else
				{
					oneLine = text.substring(start, start + breakIndex);	
					// Here i and start hold the same value, so the next line starts right after
					// the characters that fit.
					newStartIndex = i + breakIndex;
				}
				
		    	lineCount++;
		    	wordslength = paint.measureText(oneLine);
		    	if(wordslength > textWidth)
		    		textWidth = wordslength;
		    		
		    	start = newStartIndex;
			}
			
			// A lineCount of zero happens for empty text. Empty text therefore never fits at any
			// size and gets the empty list.
			if(lineCount <= 0 || lineCount > maxLineNumbers)
				continue;
			
			//return current best text size
			list.add(currentTextSize);
			list.add((float)lineCount);
			list.add(textWidth);
			return list;
		}
		
		//if the text can't fit the text view --> return an empty list
		list = new ArrayList<Float>();
		return list;
	}
	
    public void minimizeApp()
	{
		// Launches the home screen, which sends this app to the background without finishing it.
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}
    
    LinearLayout mNewsMainFragment;
    public void HideNewsfragment()
    {
    	mNewsMainFragment.setVisibility(View.GONE);
    	// While a rebrand or refresh is running, the progress bar is left alone, so the indicator
    	// stays up until that work ends.
    	if(!isRebrandAppOrRefreshing)
    		mProgressbar.setVisibility(View.INVISIBLE);
    }

    public void ShowNewsfragment()
    {
    	mNewsMainFragment.setVisibility(View.VISIBLE);
    	
    	//stop loading
    	if(!isRebrandAppOrRefreshing)
    		mProgressbar.setVisibility(View.INVISIBLE);
    }
    
    LinearLayout mMovieRibbonFragment;
    public void HideMoviefragment()
    {
    	mMovieRibbonFragment.setVisibility(View.GONE);
    }

    public void ShowMoviefragment()
    {
    	mMovieRibbonFragment.setVisibility(View.VISIBLE);
    }
}
