/*
 * Fetches and shows home screen data: current weather, the directory listing for a searched city,
 * and a grid of category shortcuts. Each AsyncTask does its network read and JSON parsing in
 * doInBackground, then writes the result into static fields of MyGlobalApp in onPostExecute and
 * refreshes views from there. The weather task falls back to a coordinate lookup when its query
 * yields nothing, and the directory task may post mSearchImprintTask once its list is drawn. The
 * shortcut grid shares the focused index in MyGlobalApp, so a first tap selects a cell and a
 * second tap acts on it. MenuEntry exposes a category to the rotary wheel menu, using the same
 * paired icon layout as the grid.
 */
package com.calletec.android;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi") public class MainActivity extends FragmentActivity
implements ScrollViewListener,LocationListener, View.OnTouchListener {

	//Universal Member Variables
	private Handler mAppDataHandler;
	/**
	 * Refreshed when a new weather item is stored, so the drawer can redraw from
	 * MyGlobalApp.HOME_WEATHER_ITEM.
	 */
	DrawerListAdapter mDrawerListViewArrayAdapter;
	LayoutInflater mAppInflater;
	/**
	 * Cleared and refilled on every directory result: an optional out-of-network banner first,
	 * then one row per directory.
	 */
	LinearLayout mCityDirectoryContainer;
	/**
	 * When true, the directory task posts mSearchImprintTask after it has drawn its results.
	 */
	boolean isCityLocationNeedToWait = false;
	/**
	 * Line threshold the shortcut grid compares against the list size and the remaining cells to
	 * decide which labels to show; reset to 1 whenever a ShortcutGridAdapter is built.
	 */
	int mGridMaxLines=1;
	
	/**
	 * Runs the weather query given as the first parameter and turns the JSON reply into a
	 * WeatherItem, or null when the reply has no query results or any step fails.
	 */
	private class mWeatherForCityTask extends AsyncTask<String, Void, WeatherItem>
	{
		@Override
		protected WeatherItem doInBackground(String... queryStrings) 
		{
			WeatherItem myWeature=null;
			try
			{
				//Location Parameters for Weather Query Calculation
				String url =String.format(Locale.getDefault(),"https://query.yahooapis.com/v1/public/yql?format=json&q=%s",
						URLEncoder.encode(queryStrings[0],MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setRequestMethod ("GET");
				connection.connect();
				String result=IP_Methods.convertStreamToString(connection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);
				JSONObject jsonDictionary=new JSONObject(result);
				// Missing "query" or "results" leaves myWeature null, which sends onPostExecute
				// down the coordinate fallback; a missing inner key throws and ends the same way.
				if(jsonDictionary.has("query"))
				{
					JSONObject jQueryDictionary =jsonDictionary.getJSONObject("query");
					if(jQueryDictionary.has("results"))
					{
						JSONObject jResultDictionary=jQueryDictionary.getJSONObject("results");
						JSONObject jchannelDictionary=jResultDictionary.getJSONObject("channel");
						JSONObject jLocationDictionary=jchannelDictionary.getJSONObject("location");
						String weatherCity=jLocationDictionary.getString("city");
						String weatherState=jLocationDictionary.getString("region");
						JSONObject jUnitDictionary=jchannelDictionary.getJSONObject("units");
						String weatherUnit=jUnitDictionary.getString("temperature");
						JSONObject jItemDictionary=jchannelDictionary.getJSONObject("item");
						double citylatitude=jItemDictionary.getDouble("lat");
						double citylongitude=jItemDictionary.getDouble("long");
						JSONObject jConditionDictionary=jItemDictionary.getJSONObject("condition");
						int weatherCode=jConditionDictionary.getInt("code");
						// The icon link is built from the numeric condition code, so each code
						// maps to its own image.
						String webLink=String.format(Locale.US, "http://l.yimg.com/a/i/us/we/52/%d.gif",weatherCode);
						int weatureTemperature=jConditionDictionary.getInt("temp");
						String weatherDesc=jConditionDictionary.getString("text");
						myWeature=new WeatherItem(weatherUnit,weatherCode,weatherCity,weatherState,citylatitude,citylongitude,
								weatureTemperature,webLink,weatherDesc);
					}
				}
			}
			catch (Exception e)
			{
				// Every failure, network or parsing, is only printed; the caller sees just a null
				// result.
				e.printStackTrace();
			}
			return myWeature;
		}
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(WeatherItem result)
		{
			// Runs on the UI thread, so the shared weather item and the drawer adapter can be
			// touched here.
			if(result!=null)
			{
				MyGlobalApp.HOME_WEATHER_ITEM=result;
				mDrawerListViewArrayAdapter.notifyDataSetChanged();
			}
			else
			{
				//fall back to the coordinate based weather lookup
				if(MyGlobalApp.mDefaultHomeLocationLatitudeE6!=0 || MyGlobalApp.mDefaultHomeLocationLongitudeE6!=0)
				{
					// From API 11 the default executor runs tasks one at a time, so the thread
					// pool executor is chosen to let the fallback run alongside other tasks.
					if (Build.VERSION.SDK_INT >= 11) 
						new mOpenWeatherForCityTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
								String.format(Locale.US,"&lat=%f&lon=%f",
								MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6,
								MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6));
					else 
						new mOpenWeatherForCityTask().execute(String.format(Locale.US,"&lat=%f&lon=%f",
								MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6,
								MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6));
				}
			}
		}
	}
	/**
	 * Requests the directory listing for the query string passed in, parses it, and rebuilds
	 * mCityDirectoryContainer from the result.
	 */
	private class mGetCityDirectoryTask extends AsyncTask<String, Void, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... queryStrings) {
			JSONObject object = null;
			try
			{
				//Location Parameters for Search Query
				String url =String.format(Locale.getDefault(), "%s?%s",MyGlobalApp.SurfYellowDirectoryURL,queryStrings[0]);
				URL localUrl = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setRequestMethod ("GET");
				connection.connect();
				String result=IP_Methods.convertStreamToString(connection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);
				// Any failure returns null, and onPostExecute then leaves the container and the
				// shared list untouched.
				object = new JSONObject(result);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Whole body is skipped on a null result, so a failed request keeps the previous
			// listing on screen.
			if(result!=null)
			{
				try
				{
					//reset mSearchCityDirectoryList
					if(MyGlobalApp.mSearchCityDirectoryList==null)
						MyGlobalApp.mSearchCityDirectoryList=new CityDirectoryList();
					else
						MyGlobalApp.mSearchCityDirectoryList.clear();
					
					//Find out whether the city is in network or not
					if(result.has("in_network"))
					{
						try
						{
							// Any count above zero marks the city as in network; if the value
							// cannot be parsed, or the key is absent, the flag keeps its value
							// from the previous search.
							MyGlobalApp.Is_Search_City_In_Network=Integer.parseInt(result.getString("in_network"))>0;
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
					//unpack the search result
					if(result.has("directory"))
					{
						String directorySectionID=null;
						String coverImageUrl=null;
						String neartestCity=null;
						String telcoName=null;
						String telcoUrl=null;
						ArrayList<String> townlist=null; 
						ArrayList<String> includedTownlist=null;
						JSONObject jQueryDictionary =result.getJSONObject("directory");
						// Only "name" is read with no has() check; if it is missing the outer
						// catch ends parsing, but entries added before that point are still drawn.
						if(jQueryDictionary !=null && jQueryDictionary.length()>0)
						{
							String directoryName=jQueryDictionary.getString("name");
							if(jQueryDictionary.has("section"))
								directorySectionID=jQueryDictionary.getString("section");
							if(jQueryDictionary.has("cover"))
								coverImageUrl=String.format("%s%s", MyGlobalApp.SurfYellowDirectoryCoverURL,jQueryDictionary.getString("cover").replace(".png", ".jpg"));
							if(jQueryDictionary.has("nearest_city"))
								neartestCity=jQueryDictionary.getString("nearest_city");
							if(jQueryDictionary.has("telco"))
							{
								JSONObject jTelcoDictionary=jQueryDictionary.getJSONObject("telco");
								telcoName=jTelcoDictionary.getString("name");
								if(jTelcoDictionary.has("url"))
									telcoUrl=jTelcoDictionary.getString("url");
							}
							if(jQueryDictionary.has("towns"))
							{
								JSONArray jTownArray=jQueryDictionary.getJSONArray("towns");
								// Town lists stay null rather than empty when the key is missing
								// or the array has no items, so CityDirectory receives null in
								// both cases.
								if(jTownArray!=null && jTownArray.length()>0)
								{
									townlist=new ArrayList<String>();
									for (int i=0;i<jTownArray.length();i++)
										townlist.add(jTownArray.getString(i));
								}
							}
							if(jQueryDictionary.has("eas"))
							{
								JSONArray jTownArray=jQueryDictionary.getJSONArray("eas");
								if(jTownArray!=null && jTownArray.length()>0)
								{
									includedTownlist=new ArrayList<String>();
									for (int i=0;i<jTownArray.length();i++)
										includedTownlist.add(jTownArray.getString(i));
								}
							}
							MyGlobalApp.mSearchCityDirectoryList.add(new CityDirectory(directoryName,
									coverImageUrl,directorySectionID,neartestCity,telcoName,telcoUrl,townlist,includedTownlist));
						}
					}
					if(result.has("additional"))
					{
						// Each extra directory is parsed with the same rules as the main one and
						// appended after it, so the main directory stays first in the list.
						JSONArray jAdditionalDirectoryArray =result.getJSONArray("additional");
						if(jAdditionalDirectoryArray!=null)
						{
							for (int k=0;k<jAdditionalDirectoryArray.length();k++)
							{
								String directorySectionID=null;
								String coverImageUrl=null;
								String neartestCity=null;
								String telcoName=null;
								String telcoUrl=null;
								ArrayList<String> townlist=null; 
								ArrayList<String> includedTownlist=null;
								JSONObject jQueryDictionary = jAdditionalDirectoryArray.getJSONObject(k);
								String directoryName=jQueryDictionary.getString("name");
								if(jQueryDictionary.has("section"))
									directorySectionID=jQueryDictionary.getString("section");
								if(jQueryDictionary.has("cover"))
									coverImageUrl=String.format("%s%s", MyGlobalApp.SurfYellowDirectoryCoverURL,jQueryDictionary.getString("cover").replace(".png", ".jpg"));
								if(jQueryDictionary.has("nearest_city"))
									neartestCity=jQueryDictionary.getString("nearest_city");
								if(jQueryDictionary.has("telco"))
								{
									JSONObject jTelcoDictionary=jQueryDictionary.getJSONObject("telco");
									telcoName=jTelcoDictionary.getString("name");
									if(jTelcoDictionary.has("url"))
										telcoUrl=jTelcoDictionary.getString("url");
								}
								if(jQueryDictionary.has("towns"))
								{
									JSONArray jTownArray=jQueryDictionary.getJSONArray("towns");
									if(jTownArray!=null && jTownArray.length()>0)
									{
										townlist=new ArrayList<String>();
										for (int i=0;i<jTownArray.length();i++)
											townlist.add(jTownArray.getString(i));
									}
								}
								if(jQueryDictionary.has("eas"))
								{
									JSONArray jTownArray=jQueryDictionary.getJSONArray("eas");
									if(jTownArray!=null && jTownArray.length()>0)
									{
										includedTownlist=new ArrayList<String>();
										for (int i=0;i<jTownArray.length();i++)
											includedTownlist.add(jTownArray.getString(i));
									}
								}
								MyGlobalApp.mSearchCityDirectoryList.add(new CityDirectory(directoryName,
										coverImageUrl,directorySectionID,neartestCity,telcoName,telcoUrl,townlist,includedTownlist));
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				//Clean the directory container
				mCityDirectoryContainer.removeAllViews();
				LinearLayout networkContainer;
				TextView networkWarningTitleView;
				//Show warning banner if newly searched city is out of the network
				if(!MyGlobalApp.Is_Search_City_In_Network)
				{
					networkContainer=(LinearLayout)mAppInflater.inflate(R.layout.directory_not_covered_warning, null);
					networkWarningTitleView=(TextView)networkContainer.findViewById(R.id.warning_indicator_title);
					networkWarningTitleView.setTypeface(MyGlobalApp.mOpenSanstf);
					String warningTitle=String.format(
							"%s is outside the TownFinder network. For better results, try your search in the nearest TownFinder directory area.",
							MyGlobalApp.mSearchHomeLocationString);
					SpannableString verifyWarningSpanString=new SpannableString(warningTitle);
					// Bolds only the first N characters, where N is the length of the searched
					// location string, which is exactly where that string sits at the start of the
					// message.
					verifyWarningSpanString.setSpan(new StyleSpan(Typeface.BOLD), 0, MyGlobalApp.mSearchHomeLocationString.length(), 0);
					networkWarningTitleView.setMovementMethod(LinkMovementMethod.getInstance());
					networkWarningTitleView.setText(verifyWarningSpanString, TextView.BufferType.SPANNABLE);
					networkWarningTitleView.setSelected(true);
					networkWarningTitleView.setFocusable(false);
					networkWarningTitleView.setFocusableInTouchMode(false);
					mCityDirectoryContainer.addView(networkContainer);
				}
				// All rows are built at once with a null convertView and added to the LinearLayout
				// directly, so nothing is recycled and every directory gets its own view.
				CityDirectoryListAdapter cdListAdapter=new CityDirectoryListAdapter(MyGlobalApp.mSearchCityDirectoryList);
				for(int i = 0; i < cdListAdapter.getCount(); i++) 
					mCityDirectoryContainer.addView(cdListAdapter.getView(i, null, mCityDirectoryContainer));
				// The next step runs only after the listing has been drawn, because it is posted
				// here at the end of onPostExecute.
				if(isCityLocationNeedToWait)
					mAppDataHandler.post(mSearchImprintTask);
			}
		}
	}

	/**
	 * Grid adapter over MyGlobalApp.mSettingShortcutList that draws each shortcut cell and handles
	 * taps, sharing the focused index with the rest of the app through
	 * MyGlobalApp.mSettingFocusedShortcutIndex.
	 */
	class ShortcutGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		private final LayoutInflater mInflater;
		private final Context mContext;
		public ShortcutGridAdapter(Context context) 
		{
			// The inflater comes from the activity's getSystemService, not from the context
			// argument.
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mContext =context;
			mGridMaxLines=1;
		}
		@Override
		public int getCount() {
			return MyGlobalApp.mSettingShortcutList.size();
		}
		@Override
		public Object getItem(int position) {
			return MyGlobalApp.mSettingShortcutList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// Each cell is square, one quarter of the screen width: a 1080 pixel screen gives 270
			// by 270 cells.
			float displayWidth=MyGlobalApp.DeviceScreenWidthInPixel/4;
			ShrotcutItem myItem=(ShrotcutItem)this.getItem(position);
			if (convertView == null) {
                convertView=mInflater.inflate(R.layout.category_container_item, parent,false);
                // Layout params are set only on fresh inflation; a recycled view keeps the size it
                // already has.
                convertView.setLayoutParams(new GridView.LayoutParams(Math.round(displayWidth),Math.round(displayWidth)));
			}
			LinearLayout cellInnerContent=(LinearLayout)convertView.findViewById(R.id.category_container_item_content_container);
			cellInnerContent.setTag(position);
			//Set the category Image
			ImageView cellCatImage=(ImageView)convertView.findViewById(R.id.category_container_item_content_cat_image);
			// Icons are stored in pairs: the normal icon at twice the category index and the
			// selected icon right after it, so index 3 uses slots 6 and 7.
			cellCatImage.setImageResource(MyGlobalApp.mCategoryImageIcons[(Integer)myItem.CATEGORY_IMAGE_INDEX+(Integer)myItem.CATEGORY_IMAGE_INDEX]);
			Boolean isSelectedCategory=(position==MyGlobalApp.mSettingFocusedShortcutIndex);
			//Set the font style based on whether the category is selected or not
			TextView categoryLabelUp=(TextView)convertView.findViewById(R.id.category_container_item_content_cat_label_bottom);
			TextView categoryLabelDown=(TextView)convertView.findViewById(R.id.category_container_item_content_cat_label_top);
			// Both labels are cleared first because a recycled view may still hold the text of
			// another cell.
			categoryLabelUp.setText("");
			categoryLabelDown.setText("");
			final LinearLayout cellIconContainer=(LinearLayout)convertView.findViewById(R.id.category_container_item_content_cat_container);
			if(isSelectedCategory)
			{
				cellCatImage.setImageResource(MyGlobalApp.mCategoryImageIcons[(Integer)myItem.CATEGORY_IMAGE_INDEX+(Integer)myItem.CATEGORY_IMAGE_INDEX+1]);
				categoryLabelUp.setText(Html.fromHtml("<b><u>"+(String)myItem.CATEGORY_LABEL+"</u></b>"));
			}
			else
			{
				// With mGridMaxLines at 1 and five shortcuts, the upper label shows for every
				// cell, while the lower label shows for positions 0 to 3 but not position 4, since
				// 1 < 5 - 4 fails.
				if(mGridMaxLines<MyGlobalApp.mSettingShortcutList.size())
				{
					categoryLabelUp.setGravity(Gravity.BOTTOM);
					categoryLabelUp.setText(myItem.CATEGORY_LABEL_UP);
				}
				if(mGridMaxLines<(MyGlobalApp.mSettingShortcutList.size()-position))
				{
					categoryLabelDown.setGravity(Gravity.TOP);
					categoryLabelDown.setText(myItem.CATEGORY_LABEL_DOWN);
				}
			}
			cellIconContainer.setFocusable(true);
            cellIconContainer.setFocusableInTouchMode(true);
            cellIconContainer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) 
				{
					// The touch point is compared in a frame shifted right by the slide menu width
					// and, in the lite build, by the ad view height, so the hit test matches where
					// the cell really sits on screen.
					float FrameStartX=MyGlobalApp.mSettingSlideMenuWidth+view.getX()+(MyGlobalApp.APPVERSION.equalsIgnoreCase("lite")?MyGlobalApp.AdViewHeight:0);
					if(event.getX()>FrameStartX && event.getX()<(view.getWidth()+FrameStartX) && event.getY()>view.getY() && event.getY()<(view.getHeight()+view.getY()))
					{
						// Acts on the focused shortcut rather than the touched one; falls back to
						// index 0 when there is only one shortcut or nothing is focused yet.
						int viewIndex=((MyGlobalApp.mSettingShortcutList.size()==1)|| MyGlobalApp.mSettingFocusedShortcutIndex==null?0:(Integer)MyGlobalApp.mSettingFocusedShortcutIndex);
						if (event.getAction() == MotionEvent.ACTION_UP) 
						{
							// The lite build stores a bookmark with the coordinates formatted to
							// six decimals; other builds start a search with the same location and
							// city.
							if(viewIndex>=0 && MyGlobalApp.APPVERSION.equalsIgnoreCase("lite"))
					        	addBookmark(String.format(Locale.US, "%.6f,%.6f",imprintLocation.getLatitude(),imprintLocation.getLongitude()),
					        			MyGlobalApp.HOME_WEATHER_ITEM.CITY_STRING,
					        			MyGlobalApp.mSettingShortcutList.get(viewIndex).CATEGORY_STRING_STORE_IN_DOMAIN);
					        else if(viewIndex>=0)
					        	startShortcutSearch(viewIndex, imprintLocation.getLatitude(),imprintLocation.getLongitude(),MyGlobalApp.HOME_WEATHER_ITEM.CITY_STRING);
						} else if (event.getAction() == MotionEvent.ACTION_DOWN) 
						{
							 // On press, a click handler is attached that reads the clicked view's
							 // tag as a grid position and, if it differs from the focused one,
							 // moves focus there and redraws the grid.
							 View.OnClickListener catChangeListener=new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try
									{
										if(((LinearLayout)v).getTag()!=null)
										{
											int catIndex=Integer.parseInt(((LinearLayout)v).getTag().toString());
										    if(MyGlobalApp.mSettingFocusedShortcutIndex!=catIndex)
										    {
											    MyGlobalApp.mSettingFocusedShortcutIndex=catIndex;
											    // The GridView is reached as the clicked view's
											    // grandparent, which relies on the cell layout
											    // nesting the container two levels below it.
											    ShortcutGridAdapter myAdapter=(ShortcutGridAdapter)((GridView)v.getParent().getParent()).getAdapter();
											    myAdapter.notifyDataSetChanged();
										    }
									    }
									}
									catch(Exception ex)
									{
										ex.printStackTrace();
									}
								}
								};
								cellIconContainer.setOnClickListener(catChangeListener);
						}
					}
					// Returning false leaves the touch unconsumed, so the click handling attached
					// above can still fire.
					return false;
				}
			});
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) cellCatImage.getLayoutParams();
            /*
             * Set the image layout to be 90% of its actual size plus 4 dip if its category is selected,
             * capped at the cell width. The compat method is used to get the Drawable
             * so that every device uses the proper version of the drawable. 
             */ 
            float imageWidth=0.9f*ResourcesCompat.getDrawable(getResources(),ConvertArrayListPosition2DrawablePosition(position), null).getMinimumWidth()+4*MyGlobalApp.DEVICEDENSITY;
            if(isSelectedCategory)
            	displayWidth=(imageWidth>displayWidth?displayWidth:imageWidth);
            linearParams.height = Math.round(displayWidth);
            linearParams.width = Math.round(displayWidth); 
            cellCatImage.setLayoutParams(linearParams);
            
			return convertView;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			try
			{
				ShortcutGridAdapter myAdapter=(ShortcutGridAdapter)((GridView)parent).getAdapter();
				// A single shortcut is forced to be focused, so there is never a separate select
				// step.
				if(MyGlobalApp.mSettingShortcutList.size()==1)
				{
					MyGlobalApp.mSettingFocusedShortcutIndex=0;
					if(MyGlobalApp.mSettingFocusedShortcutIndex>=0 && MyGlobalApp.APPVERSION.equalsIgnoreCase("lite"))
			        	addBookmark(String.format(Locale.US,"%.6f,%.6f",imprintLocation.getLatitude(),imprintLocation.getLongitude()),
			        			MyGlobalApp.HOME_WEATHER_ITEM.CITY_STRING,
			        			MyGlobalApp.mSettingShortcutList.get(MyGlobalApp.mSettingFocusedShortcutIndex).CATEGORY_STRING_STORE_IN_DOMAIN);
			        else if(MyGlobalApp.mSettingFocusedShortcutIndex>=0)
			        	startShortcutSearch(MyGlobalApp.mSettingFocusedShortcutIndex,imprintLocation.getLatitude(),imprintLocation.getLongitude(),MyGlobalApp.HOME_WEATHER_ITEM.CITY_STRING);
				}
				else if(MyGlobalApp.mSettingFocusedShortcutIndex==null || MyGlobalApp.mSettingFocusedShortcutIndex!=position)
			    {
					MyGlobalApp.mSettingFocusedShortcutIndex=position;
					myAdapter.notifyDataSetChanged();
				}
				else
				{
					if(MyGlobalApp.APPVERSION.equalsIgnoreCase("lite"))
			        	addBookmark(String.format(Locale.US, "%.6f,%.6f",imprintLocation.getLatitude(),imprintLocation.getLongitude()),
			        			MyGlobalApp.HOME_WEATHER_ITEM.CITY_STRING,
			        			MyGlobalApp.mSettingShortcutList.get(position).CATEGORY_STRING_STORE_IN_DOMAIN);
			        else 
			        	startShortcutSearch(MyGlobalApp.mSettingFocusedShortcutIndex,imprintLocation.getLatitude(),imprintLocation.getLongitude(),MyGlobalApp.HOME_WEATHER_ITEM.CITY_STRING);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Wraps one category for the rotary wheel menu: a display label, a search label, an action
	 * code and the category index used to pick icons.
	 */
	private static class MenuEntry implements RotaryWheelMenuEntry
	{
		private String mLabel;
		private String mSearchLabel;
		private int mAction;
		private int mIndex;
		public MenuEntry(String label,String searchlabel,int actionCategory,int index)
		{
		mLabel = label;
		mSearchLabel=searchlabel;
		mAction=actionCategory;
		mIndex=index;
		}
		@Override
		public String getName() 
		{
		// The same fixed name is returned for every entry, so entries cannot be told apart by
		// name.
		return "Menu1 - No Children";
		}
		@Override
		public String getLabel() 
		{
			return mLabel;
		}
		@Override
		public int getIcon() 
		{
			// Selected icon of the pair, at slot 2 * index + 1; getWhiteIcon returns the normal
			// one at 2 * index.
			return MyGlobalApp.mCategoryImageIcons[mIndex+mIndex+1];
		}
		@Override
		public int getWhiteIcon() 
		{
			return MyGlobalApp.mCategoryImageIcons[mIndex+mIndex];
		}
		@Override
		public int getIndex() 
		{
			return mIndex;
		}
		@Override
		public void menuActiviated() 
		{
			System.out.println("Menu #1 Activated - No Children");					
		}
		@Override
		public String getSearchLabel() 
		{
			return mSearchLabel;
		}
		@Override
		public int getAction() 
		{
			return mAction;
		}
	}
}
