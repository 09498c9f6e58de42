package com.calletec.android;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements ScrollViewListener, LocationListener, View.OnTouchListener
{
	boolean isCityLocationNeedToWait = false;
	boolean needToHideScrollView = false;
	private Handler mAppDataHandler;	
	EditText mSearchLocationEditText;
	EditText mSearchKeyworkEditText;
	RelativeLayout mainKeywordView;
	ObservableScrollView containerScrollview;
	Button mSearchLocationbutton;
	private ListView mKeywordListView;
	private ListView mLocationListView;	
	/**
	 * Adapter for the directory rows. Row 0 is the directory being searched and gets the
	 * highlighted background, the included-towns section and the provider name. Every later row is
	 * an alternative that a tap can promote to row 0.
	 */
	class CityDirectoryListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener 
	{
		/**
		 * Taps are handled by the click listener set on each row's info container in getView, not
		 * here.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {	
		}
		
		private final CityDirectoryList mItems;
		private final LayoutInflater mInflater;

		public CityDirectoryListAdapter(CityDirectoryList items) {
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount()
		{
			// A null list shows as an empty list instead of throwing.
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself, not the CityDirectory; callers needing the item must
			// read mItems.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			IP_Classes.ViewCityDirectoryListHolder holder;
			if (v == null)
			{
				// The holder is stored under a keyed tag so recycled rows can skip the
				// findViewById lookups.
				v = mInflater.inflate(R.layout.directory_list_row, null);
				holder = new IP_Classes.ViewCityDirectoryListHolder();
				//find additional container and seperator 
				holder.additionalAreaContainer = (LinearLayout) v.findViewById(R.id.additional_area_layout);
				holder.additionalInfoTitleView = (TextView) v.findViewById(R.id.additional_indicator_title);
				//find directory container: network status, network logo, cover town information, ..
				holder.directoryInfoContainer = (LinearLayout) v.findViewById(R.id.directory_info_layout);
				holder.directoryNetworkInfoTextView = (TextView) v.findViewById(R.id.network_directory_info_textview);
				holder.directoryCoverImageView = (ImageView) v.findViewById(R.id.directory_cover_image_logo);
				holder.directoryTitleView = (TextView) v.findViewById(R.id.directory_title_textview);
				holder.directoryTitleSuffixView = (TextView) v.findViewById(R.id.directory_title_suffix_textview);
				//find covered town information container & more, less button: 
				holder.directoryTownsContainer = (LinearLayout) v.findViewById(R.id.directory_covered_town_layout);
				holder.townInfoTitleView = (TextView) v.findViewById(R.id.covered_town_indicator_title);
				holder.directoryTownsTextView = (TextView) v.findViewById(R.id.directory_covered_town_textview);
				holder.directoryMoreLessTextView = (TextView) v.findViewById(R.id.covered_town_more_less);				
				// included container
				holder.directoryIncludedContainer = (LinearLayout) v.findViewById(R.id.directory_included_town_layout);
				holder.includedTownInfoTitleView = (TextView) v.findViewById(R.id.included_town_indicator_title);
				holder.directoryIncludedTownsTextView = (TextView) v.findViewById(R.id.directory_included_town_textview);
				holder.directoryProviderTextView = (TextView) v.findViewById(R.id.directory_provider_textview);
				holder.directoryDividorImageView = (ImageView) v.findViewById(R.id.directory_dividor);
				
				//set tag
				v.setTag(R.id.tag_city_directory, holder);
			} else
			{
				holder = (IP_Classes.ViewCityDirectoryListHolder) v.getTag(R.id.tag_city_directory);			
			}
			// Guards against a position outside the list if the list shrank after the row count
			// was taken.
			if((position >= 0 )&&(position < mItems.size()))
			{
				final int final_position = position;
				//set font
				holder.additionalInfoTitleView.setTypeface(MyGlobalApp.mOpenSanstf);
				holder.directoryTitleView.setTypeface(MyGlobalApp.mOpenSanstf);
				holder.directoryTitleSuffixView.setTypeface(MyGlobalApp.mOpenSanstf);
				holder.directoryNetworkInfoTextView.setTypeface(MyGlobalApp.mOpenSanstf);
				holder.townInfoTitleView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				holder.directoryTownsTextView.setTypeface(MyGlobalApp.mOpenSanstf);
				holder.directoryMoreLessTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				holder.includedTownInfoTitleView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				holder.directoryIncludedTownsTextView.setTypeface(MyGlobalApp.mOpenSanstf);
				holder.directoryProviderTextView.setTypeface(MyGlobalApp.mOpenSanstf);
						
					final CityDirectory cDirectoryItem = mItems.get(final_position);
										
					// The additional-information header is shown only above row 1, so it acts as a
					// heading before the alternative directories.
					if(final_position != 1)
					{
						//hide additional information
						holder.additionalAreaContainer.setVisibility(View.GONE);
					}
					else 
					{
						holder.additionalAreaContainer.setVisibility(View.VISIBLE);
					}
					
					//get screen metrics
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					
					//get network logo:
					final String coverImageURL = cDirectoryItem.getCoverImageURL();
					if((coverImageURL != null)&&(coverImageURL.length() > 0))
					{
						try
						{
							// The logo is cached on disk but not in memory, and RGB_565 uses 2
							// bytes per pixel instead of 4, which keeps memory low while scrolling
							// many rows.
							DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder()
							.cacheInMemory(false)
							.cacheOnDisk(true)
							.considerExifParams(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.build();
							ImageLoader.getInstance().displayImage(coverImageURL, holder.directoryCoverImageView, defaultoptions);
						}catch(Exception e)
						{
							e.printStackTrace();
						}catch(OutOfMemoryError e)
						{
							// A logo that runs out of memory is skipped so the row still renders
							// without it.
							System.gc();
						}	
					}
					
					String directoryNetworkInfoTitle = "";
					// Only row 0 gets a network sentence. For every other row the title stays
					// empty and the text view is hidden below.
					if(final_position == 0)
					{
						if(MyGlobalApp.Is_Search_City_In_Network == true)
						{
							directoryNetworkInfoTitle = String.format("You are searching in %s in the ", MyGlobalApp.mSearchHomeLocationString);
						}else 
						{
							directoryNetworkInfoTitle = "The nearest Citylist directory is ";
						}	
					}
				
					//reset views
					if((directoryNetworkInfoTitle != null)&&(directoryNetworkInfoTitle.length() != 0))
					{
						holder.directoryNetworkInfoTextView.setVisibility(View.VISIBLE);
						SpannableString verifyLocationSpanString = new SpannableString(directoryNetworkInfoTitle);
						final String verifyLocationConditionString = MyGlobalApp.mSearchHomeLocationString;
						// The search city is drawn in bold black wherever it appears in the
						// sentence. When the sentence does not contain it, the text is shown
						// unstyled.
						int startLocationIndex = directoryNetworkInfoTitle.indexOf(verifyLocationConditionString); 
						if(startLocationIndex > -1)
						{
							verifyLocationSpanString.setSpan(new ForegroundColorSpan(Color.BLACK), startLocationIndex, startLocationIndex + verifyLocationConditionString.length(),0);
							verifyLocationSpanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startLocationIndex, startLocationIndex + verifyLocationConditionString.length(),0);
						}												
						holder.directoryNetworkInfoTextView.setText(verifyLocationSpanString, TextView.BufferType.SPANNABLE);
					}else 
					{
						holder.directoryNetworkInfoTextView.setVisibility(View.GONE);
					}					
					
					holder.directoryTitleView.setText(cDirectoryItem.getName());					
					//set event handler
					holder.directoryInfoContainer.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) 
						{											
							boolean needToSwapDirectory = false;
							// Both names are compared without spaces or case, and dots are also
							// removed from the tapped city. So "St. Louis" and "st louis" count as
							// the same city.
							String cityHome = MyGlobalApp.mSearchHomeLocationString.replaceAll(" ", "").toLowerCase();
							String cityCompare = cDirectoryItem.getNeartestCity().replaceAll(" ", "").replaceAll("\\.","").toLowerCase();							
							// Any row other than 0 always needs a swap. Row 0 needs one only when
							// its nearest city differs from the current search city.
							if((final_position > 0) || (!cityHome.equalsIgnoreCase(cityCompare)) )
							{
								needToSwapDirectory = true;
							}
							
							MyGlobalApp.Is_Search_City_In_Network = true;										
							MyGlobalApp.mNeedToAssignGeoSearchLocationHome = true;
							// The stored city keeps its spaces but drops dots, so it matches the
							// form used in the comparison above.
							MyGlobalApp.mSearchHomeLocationString = cDirectoryItem.getNeartestCity().replaceAll("\\.","");
							mSearchLocationEditText.setText(MyGlobalApp.mSearchHomeLocationString);
							mSearchLocationbutton.setText(MyGlobalApp.mSearchHomeLocationString);
							mSearchLocationEditText.clearFocus();
							mLocationListView.setVisibility(View.GONE);
							hideKeyboard();
							needToHideScrollView = false;
							containerScrollview.setVisibility(View.VISIBLE);									
							containerScrollview.scrollTo(0, 0);
							
							final boolean final_needToSwapDirectory = needToSwapDirectory;
							AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>(){
								@Override
								protected Void doInBackground(Void... params) 
								{									
									// This lookup runs off the UI thread. Its result is read only
									// in onPostExecute, after the new city has been stored.
									MyGlobalApp.mSearchCityHasWhitePages = IP_Methods.hasCityWhitePages(MyGlobalApp.mSearchHomeLocationString,
											MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.ENCODING_CHARSET);
									return null;
								}
							    @Override
							    protected void onPostExecute(Void result) 
							    {										    	
									//save information :
									MyGlobalApp.saveSearchLocation();										
									//if city does not have white page, we should search advance search
									if(MyGlobalApp.mSearchCityHasWhitePages == false)
									{
										// A city without white pages resets the search option type
										// to 0 and saves it, so the other search mode is used.
										MyGlobalApp.mPageSearchOptionType = 0;
										MyGlobalApp.saveSearchOptionType();
									}								
									setFindNearLayoutBackground();
									
									if(MyGlobalApp.mShowCoveredDirectoryFeature == true)
									{
										// Set before either branch so location handling waits
										// until the directory list or the imprint search has been
										// refreshed.
										isCityLocationNeedToWait = true;
										if(final_needToSwapDirectory == true)
										{
											// Moves the tapped directory to the front, so it
											// becomes row 0 after the rebuild. For example,
											// tapping row 2 of [A, B, C] gives [C, A, B].
											CityDirectory replacedOne = MyGlobalApp.mSearchCityDirectoryList.remove(final_position);
											MyGlobalApp.mSearchCityDirectoryList.add(0, replacedOne);
											refreshDirectoryStructure();
										}else
										{
											mAppDataHandler.post(mSearchImprintTask);
										}
									}else 
									{
										mAppDataHandler.post(mSearchImprintTask);
									}
							    }								
							};
							task.execute();								
						}		
					});
					
					//set directory town: (if any)
					ArrayList<String> townlist = cDirectoryItem.getCoverTownList();
					if((townlist != null)&&(townlist.size() > 0))
					{
						holder.directoryTownsContainer.setVisibility(View.VISIBLE);
						String townlistString = "";
						String townlistString_twoline = "";
						SpannableString verifyTownSpanString_twoline = null;
						for(int i = 0; i < townlist.size(); i++)
						{
							// Only the part before the first comma is shown. For example,
							// "Springfield, IL" becomes "Springfield".
							String[] townnamepair = townlist.get(i).split(",");
							String townCityName;
							if((townnamepair != null)&&(townnamepair.length > 0))
							{
								townCityName = townnamepair[0].trim();
							}else
							{
								townCityName = townlist.get(i).trim();
							}
							if((townCityName != null)&&(townCityName.length() > 0))
							{
								if(townlistString.length() == 0)
								{
									townlistString = townCityName;
								}else
								{
									townlistString = String.format("%s, %s", townlistString,townCityName);
								}
							}					
						}							
						// Usable line width is the screen width minus 12 dp of padding. For
						// example, 1080 px at density 3.0 gives 1080 - 36 = 1044 px.
						float maxWidthPx = (dm.widthPixels - (12.0f * dm.density));						
						List<String> stringWords = IP_Methods.splitWordsIntoStringsThatFit(townlistString, 
								maxWidthPx,
								holder.directoryTownsTextView.getPaint());						
						// A town list that wraps to more than two lines is collapsed to two lines
						// ending in "more...". The full text gets "less..." appended so it can be
						// expanded.
						if((stringWords != null)&&(stringWords.size() > 2))
						{
							holder.directoryMoreLessTextView.setVisibility(View.GONE);
							townlistString = String.format("%s, less...", townlistString);
							String secondLineString = stringWords.get(1);
							// The second line is cut back to its last complete town before
							// "more..." is appended.
							int lastcommaindex = secondLineString.lastIndexOf(",");
							String mergedSecondLine = String.format("%s, more...", secondLineString.substring(0, lastcommaindex));							
							List<String> stringTempWords = IP_Methods.splitWordsIntoStringsThatFit(mergedSecondLine, 
									maxWidthPx,
									holder.directoryTownsTextView.getPaint());
							//drop towns from the end of the second line until it fits on one line
							while(stringTempWords.size() > 1)
							{
								// Each pass searches left of the previous comma, removing one more
								// town until "more..." fits on one line.
								lastcommaindex = secondLineString.lastIndexOf(",", lastcommaindex-1);
								mergedSecondLine = String.format("%s, more...", secondLineString.substring(0, lastcommaindex));								
								stringTempWords = IP_Methods.splitWordsIntoStringsThatFit(mergedSecondLine, 
										maxWidthPx,
										holder.directoryTownsTextView.getPaint());								
							}							
							townlistString_twoline = String.format("%s %s", stringWords.get(0), mergedSecondLine);
							//prepare span two lines 
							verifyTownSpanString_twoline = getTownSpanString(final_position, townlistString_twoline, townlist, townlistString, townlistString_twoline);
						}else 
						{
							//no need to show
							holder.directoryMoreLessTextView.setVisibility(View.GONE);
						}						
						
						//prepare span for towns all
						SpannableString verifyTownSpanString = getTownSpanString(final_position, townlistString, townlist, townlistString, townlistString_twoline);
						
						boolean showAllFullText = false;
						// With no collapsed form, the list fits in two lines and the full text is
						// shown.
						if((verifyTownSpanString_twoline == null)||(verifyTownSpanString_twoline.length() == 0))
						{
							showAllFullText = true;
						}else
						{
							showAllFullText = false;
						}
						
						if(showAllFullText == true)
						{
							holder.directoryTownsTextView.setText(verifyTownSpanString, TextView.BufferType.SPANNABLE);
						}else
						{
							holder.directoryTownsTextView.setText(verifyTownSpanString_twoline, TextView.BufferType.SPANNABLE);
						}							
						
						// Needed so the clickable spans inside the town text react to touches.
						holder.directoryTownsTextView.setMovementMethod(new LinkTouchMovementMethod());
						
					}else
					{
						holder.directoryTownsContainer.setVisibility(View.GONE);
					}					
					
					//Included section
					if(final_position == 0)
					{
						ArrayList<String> includedtownlist = cDirectoryItem.getIncludeTownList();
						if((includedtownlist != null)&&(includedtownlist.size() > 0))
						{
							holder.directoryIncludedContainer.setVisibility(View.VISIBLE);
							String townlistString = "";
							for(int i = 0; i < includedtownlist.size(); i++)
							{
								String[] townnamepair = includedtownlist.get(i).split(",");
								String townCityName;
								if((townnamepair != null)&&(townnamepair.length > 0))
								{
									townCityName = townnamepair[0].trim();
								}else
								{
									townCityName = includedtownlist.get(i).trim();
								}							
								if((townCityName != null)&&(townCityName.length() > 0))
								{
									if(townlistString.length() == 0)
									{
										townlistString = townCityName;
									}else
									{
										townlistString = String.format("%s, %s", townlistString,townCityName);
									}
								}					
							}
							//set text
							holder.directoryIncludedTownsTextView.setText(townlistString);
						}else
						{
							holder.directoryIncludedContainer.setVisibility(View.GONE);
						}
						
						String telconame = cDirectoryItem.getTelcoName();
						// An empty provider name leaves the text view unchanged.
						if((telconame != null)&&(telconame.length() > 0))
						{
							holder.directoryProviderTextView.setText(telconame);
						}
						
						//hide the separator image: 
						{
							//set first Background: 
							v.setBackgroundColor(getResources().getColor(R.color.main_directory_bg_color));
							holder.directoryDividorImageView.setVisibility(View.GONE);
						}						
					}else
					{
						holder.directoryIncludedContainer.setVisibility(View.GONE);
						{
							//set background: 
							v.setBackgroundColor(getResources().getColor(R.color.second_directory_bg_color));
							holder.directoryDividorImageView.setVisibility(View.VISIBLE);
						}						
					}				
			}			
			return v;			
		}
	}
	
	/////////////////////////////////////////////////////////////////////////
	private class mKeywordSearchTask extends AsyncTask<String, Void, ArrayList<String>> 
	{	
		@Override
		protected ArrayList<String> doInBackground(String... urls) 
		{		
	    	// Only the first URL is used.
	    	ArrayList<String> resultDatas = IP_Methods.getResponseKeywordData(urls[0], MyGlobalApp.ENCODING_CHARSET);	    
	    	return resultDatas;
		}
		@Override
		protected void onPostExecute(ArrayList<String> result) 
		{
	        ArrayList<String> mKeywordList = new ArrayList<String>();
	        if(result != null)
	        {
	        	mKeywordList = new ArrayList<String>(result); 
	        }
	        
	        // The server reports a city without white pages as a single-item list holding this
	        // message. The message is turned into an empty list and shown as an alert instead.
	        if((mKeywordList != null)&&(mKeywordList.size() == 1)&&(mKeywordList.get(0).equalsIgnoreCase("No white pages in this area")))
	        {
	        	mKeywordList = new ArrayList<String>();
		    	// The alert is skipped if the activity is finishing, so no dialog is shown on a
		    	// window that is going away.
		    	if(isFinishing() == false)
		    	{
			    	AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
			    	alertDialog.setTitle("No white pages in this area");
			    	alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK",new DialogInterface.OnClickListener() {
			    		@Override
	    				public void onClick(DialogInterface dialog, int which) {
			    			dialog.dismiss();
	    				}
	    			});
			    	alertDialog.show();
		    	}
	        }        
	        final KeywordListAdapter listViewArrayAdapter = new KeywordListAdapter(mKeywordList);
	        mKeywordListView.setOnItemClickListener(listViewArrayAdapter);
	        mKeywordListView.setAdapter(listViewArrayAdapter);
	        
	        mKeywordListView.setOnScrollListener(new AbsListView.OnScrollListener()
	        {
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState)
	            {
	                // Any state other than SCROLL_STATE_IDLE (0) means the user is scrolling, so
	                // the keyboard is dismissed.
	                if (scrollState > 0) 
	                {
	                        mSearchKeyworkEditText.clearFocus();
	                        hideKeyboard();
	                }
	            }
	           
	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem,
	                            int visibleItemCount, int totalItemCount)
	            {
	            	// The scroll view is hidden while the keyword or location overlay is visible,
	            	// so the two do not show at once.
	            	if((mainKeywordView.getVisibility() == View.VISIBLE)||(mLocationListView.getVisibility() == View.VISIBLE))
	            	{
	            		containerScrollview.setVisibility(View.INVISIBLE);
	            	}else 
	            	{
	            		containerScrollview.setVisibility(View.VISIBLE);
	            	}	            	
	                int firstOffsetTop = 0;
	                try {
	                        // getChildAt(0) is null when the list has no children yet; the
	                        // exception leaves the offset at 0.
	                        firstOffsetTop = view.getChildAt(0).getTop();
	                } catch (Exception e) {
	                       
	                }
	                int localFirstVisible = firstVisibleItem;
	                       
	                // A first row scrolled more than 10 px off the top counts as the next row
	                // being first.
	                if (firstOffsetTop < -10)
	                {                               
	                        localFirstVisible++;
	                }
	            }
	        });
	        
	        // Re-enabled after the new adapter is installed.
	        mKeywordListView.setEnabled(true);	 	
		}
	}
		
		private enum RSSXMLTag   
		{  
		    TITLE, DATE, LINK, CONTENT, GUID, IMAGE, IGNORETAG  
		}		
}
