package com.calletec.android;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements
		ScrollViewListener, LocationListener, View.OnTouchListener {
	ObservableScrollView containerScrollview;
	private Handler mAppDataHandler;

	ArrayList<GeoLocation> mGeoLocationList;
	private ListView mLocationListView;
	ProgressBar mProgressbar;
	Button mSearchKeywordbutton;
	EditText mSearchKeyworkEditText;
	EditText mSearchLocationEditText;
	Button mSearchLocationbutton;
	RelativeLayout mainKeywordView;
	private int mTwowayIndex = -1;
	boolean isCityLocationNeedToWait = false;
	boolean isRetrievingData = false;

	boolean needToHideScrollView = false;

	int mRibbonMaxLines = 1;

	class MyTwoWayAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		LayoutInflater inflater;

		public MyTwoWayAdapter() {
			// Each new adapter resets the shared line count so lines from an earlier ribbon do not
			// carry over.
			mRibbonMaxLines = 1;
			inflater = ((LayoutInflater) MainActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		}

		@Override
		public int getCount() {
			return MyGlobalApp.mSettingRibbonShortcutList.size();
		}

		@Override
		public Object getItem(int position) {
			return MyGlobalApp.mSettingRibbonShortcutList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			IP_Classes.TwoWayGridHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grid_item, parent,
						false);
				holder = new IP_Classes.TwoWayGridHolder();
				holder.gridCellContainer = (LinearLayout) convertView
						.findViewById(R.id.iGridCellLayout);
				holder.gridItemLabel = (TextView) convertView
						.findViewById(R.id.iGridItemLabel);
				holder.gridItemImage = (ImageView) convertView
						.findViewById(R.id.iGridItemImage);

				holder.gridItemBackgroundImage = (ImageView) convertView
						.findViewById(R.id.iGridItemBackgroundImage);

				convertView.setTag(R.id.tag_twoaway, holder);
			} else {
				holder = (IP_Classes.TwoWayGridHolder) convertView
						.getTag(R.id.tag_twoaway);
			}

			holder.gridItemLabel.setTypeface(MyGlobalApp.mOpenSansBoldtf);
			if (position >= 0 && position < MyGlobalApp.mSettingRibbonShortcutList.size()) {

				ShortcutItem myShortcutItem = (ShortcutItem) getItem(position);
				final DisplayMetrics dm = new DisplayMetrics();
				MainActivity.this.getWindowManager().getDefaultDisplay()
						.getMetrics(dm);

				String displayText = myShortcutItem.getLabel();

				// non-breaking spaces prevent automatic wrapping

				if (MyGlobalApp.SETTING_TEXT_WRAP_MODE > 0)
					displayText = displayText.replace(" ", "\u00A0");

				final int settingTextLines = MyGlobalApp.SETTING_RIBBON_TEXT_LINES;

				float defaultFonrSize = 14;

				float textFontRatio = MyGlobalApp.SETTING_RIBBON_TEXT_FONT_RATIO;

				int mCellWidth = 0;

				// Overflow mode 2 shrinks the text to fit the maximum cell width instead of
				// ellipsizing; the list returned holds text size, line count and text width, in
				// that order.
				if (MyGlobalApp.SETTING_RIBBON_TEXT_OVERFLOW == 2) {

					ArrayList<Float> arrReturn = getAdjustTextSize(
							displayText,
							(int) (MyGlobalApp.MY_MAXIMUM_CELL_SIZE * dm.density),
							settingTextLines, defaultFonrSize, textFontRatio,
							holder.gridItemLabel.getPaint());

					float adjustTextSize = arrReturn.get(0);
					float lineCountFloat = arrReturn.get(1);
					float textcellWidth = arrReturn.get(2);

					// mCellWidth starts at 0 for every bound cell, so the cell width is the
					// largest of text width, icon size and background size.
					if (textcellWidth > mCellWidth)
						mCellWidth = (int) Math.ceil(textcellWidth);

					// mRibbonMaxLines only grows while cells are bound, so every later cell uses
					// the largest line count seen so far and labels stay the same height across
					// the ribbon.
					if (lineCountFloat > mRibbonMaxLines)
						mRibbonMaxLines = (int) lineCountFloat;

					holder.gridItemLabel.setLines(mRibbonMaxLines);
					holder.gridItemLabel.setTextSize(
							TypedValue.COMPLEX_UNIT_PX, adjustTextSize);
					holder.gridItemLabel.setEllipsize(null);

				} else {

					if (settingTextLines > 1) {

						// Before Jelly Bean, maxLines with end ellipsis is only relied on for two
						// lines here, so other line counts are truncated by hand after layout.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
								&& 2 != settingTextLines) {

							final TextView snippet = holder.gridItemLabel;
							ViewTreeObserver vto = snippet
									.getViewTreeObserver();
							if (vto.isAlive()) {
								vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

									@Override
									public void onGlobalLayout() {
										// The listener is removed first so it runs once; setText
										// below would trigger another layout pass and call it
										// again.
										snippet.getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);

										if (snippet.getLineCount() > settingTextLines) {

											// insert ... at the end
											int lineEndIndex = snippet
													.getLayout().getLineEnd(
															settingTextLines - 1);
											// Cuts three characters before the end of the last
											// allowed line to make room for "...". A line ending
											// before index 3 would give a negative end and throw.
											String text = snippet.getText()
													.subSequence(0,
															lineEndIndex - 3)
													+ "...";
											snippet.setText(text);
										}

									}

								});
							}

						} else {

							holder.gridItemLabel.setMaxLines(settingTextLines);
							holder.gridItemLabel
									.setEllipsize(TextUtils.TruncateAt.END);

						}

					} else {

						holder.gridItemLabel
								.setEllipsize(TextUtils.TruncateAt.END);
						holder.gridItemLabel.setSingleLine(true);

					}

					holder.gridItemLabel.setTextSize(
							TypedValue.COMPLEX_UNIT_SP, defaultFonrSize
									* textFontRatio);
				}

				// Colour strings come from settings; if one fails to parse, the label and cell
				// keep their previous colours.
				try {

					if (getPackageName()
							.equalsIgnoreCase("com.surfyellow.www")) {
						holder.gridItemLabel.setTextColor(Color
								.parseColor("#3297ff"));
					} else {
						holder.gridItemLabel
								.setTextColor(Color
										.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
					}

					convertView
							.setBackgroundColor(Color
									.parseColor(MyGlobalApp.SETTING_BACKGROUND_COLOR));

				} catch (Exception e) {
				}

				holder.gridItemLabel.setText(displayText);
				if (myShortcutItem.isShowTitleLabel()) {
					holder.gridItemLabel.setVisibility(View.VISIBLE);
				} else {
					holder.gridItemLabel.setVisibility(View.GONE);
				}

				boolean hasBackgroundImage = false;

				try {

					if (!myShortcutItem.isHideBackground()) {
						if (myShortcutItem.getBackground() != null
								&& myShortcutItem.getBackground().length() > 0) {
							hasBackgroundImage = true;
							ImageLoader.getInstance().displayImage(
									myShortcutItem.getBackground(),
									holder.gridItemBackgroundImage);
						} else if (MyGlobalApp.SETTING_RIBBON_BACKGROUND_IMAGE != null
								&& MyGlobalApp.SETTING_RIBBON_BACKGROUND_IMAGE
										.length() > 0) {
							hasBackgroundImage = true;
							ImageLoader.getInstance().displayImage(
									MyGlobalApp.SETTING_RIBBON_BACKGROUND_IMAGE,
									holder.gridItemBackgroundImage);
						}
					}

					if (myShortcutItem.getImageUrl() != null
							&& myShortcutItem.getImageUrl().length() > 0) {
						ImageLoader.getInstance().displayImage(
								myShortcutItem.getImageUrl(),
								holder.gridItemImage);
					} else {
						holder.gridItemImage.setImageResource(myShortcutItem
								.getRourceID());
					}

				} catch (Exception e) {
					e.printStackTrace();
				} catch (java.lang.OutOfMemoryError e) {
					System.gc();
				}

				double realImageIconScale = 1;

				// Scale factors of zero or below are ignored, leaving the multiplier at 1.
				if (myShortcutItem.getIconScale() > 0)
					realImageIconScale *= myShortcutItem.getIconScale();
				if (MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO > 0)
					realImageIconScale *= MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO;

				// will use the larger one to set the cell size
				int adjustImageSizeUnit = (int) (MyGlobalApp.MY_DEFAULT_IMAGE_SIZE
						* dm.density * realImageIconScale);

				if (adjustImageSizeUnit > mCellWidth) {
					mCellWidth = adjustImageSizeUnit;
				}

				ViewGroup.LayoutParams imageViewParams = holder.gridItemImage
						.getLayoutParams();
				imageViewParams.width = adjustImageSizeUnit;
				imageViewParams.height = adjustImageSizeUnit;

				holder.gridItemImage.setLayoutParams(imageViewParams);

				double realImageBgScale = 1;
				if (hasBackgroundImage) {
					if (myShortcutItem.getBgScale() > 0)
						realImageBgScale *= myShortcutItem.getBgScale();
					if (MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO > 0)
						realImageBgScale *= MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO;
				} else {
					// With no background image the background view is sized to 0 so it takes no
					// space and cannot widen the cell.
					realImageBgScale = 0;
				}
				int adjustBgSizeUnit = (int) (MyGlobalApp.MY_DEFAULT_IMAGE_SIZE
						* dm.density * realImageBgScale);

				if (adjustBgSizeUnit > mCellWidth) {
					mCellWidth = adjustBgSizeUnit;
				}

				ViewGroup.LayoutParams imageBgViewParams = holder.gridItemBackgroundImage
						.getLayoutParams();
				imageBgViewParams.width = adjustBgSizeUnit;
				imageBgViewParams.height = adjustBgSizeUnit;

				holder.gridItemBackgroundImage.setLayoutParams(imageBgViewParams);

				// Adding 0.5 before the int cast rounds to the nearest pixel instead of
				// truncating.
				int celllefmargin = (int) (MyGlobalApp.SETTING_RIBBON_CELL_MARGIN
						* dipsToPixels(MyGlobalApp.MY_DEFAULT_CELL_PADDING) + 0.5);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.gridCellContainer
						.getLayoutParams();
				params.width = mCellWidth;
				params.leftMargin = celllefmargin;
				params.rightMargin = celllefmargin;
				params.topMargin = dipsToPixels(4);
				params.bottomMargin = 0;
				holder.gridCellContainer.setLayoutParams(params);

			}

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mTwowayIndex = position;
			ShortcutItem myShortcutItem = (ShortcutItem) getItem(mTwowayIndex);
			String title = myShortcutItem.getAlias();

			// Category 4 opens the Around Me screen, which needs location; once location has been
			// found off, the alert keeps showing on later taps.
			if (4 == myShortcutItem.getActionCategory()) {

				if (!IP_Methods.isLocationEnabled(MainActivity.this))
					MyGlobalApp.mHasShownNoLocationAlert = true;

				if (MyGlobalApp.mHasShownNoLocationAlert) {

					// Showing a dialog on a finishing activity would fail, so the alert is skipped
					// then.
					if (!isFinishing()) {

						AlertDialog alertDialog = new AlertDialog.Builder(
								MainActivity.this).create();
						alertDialog
								.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
								"OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						alertDialog.show();
					}

				} else {

					HideBannerCircularPost();

					Intent intent = new Intent(MainActivity.this,
							MainContainerActivity.class);
					intent.putExtra("DefaultFragmentMode", "Around Me");
					startActivity(intent);

				}
			} else {

				// Any other shortcut runs a keyword search with its alias, resetting the search
				// option type to 0 before opening the results list.
				MyGlobalApp.mPageSearchOptionType = 0;
				MyGlobalApp.saveSearchOptionType();

				setFindNearLayoutBackground();

				MyGlobalApp.mSearchKeyword = title;

				mSearchKeyworkEditText.setText(title);
				MyGlobalApp.saveSearchKeyword();
				mSearchKeywordbutton.setText(title);
				mSearchKeyworkEditText.clearFocus();

				HideBannerCircularPost();

				restoreViewStates();
				MyGlobalApp.mRefreshSearch = true;
				Intent intent = new Intent(MainActivity.this,
						ListMapActivity.class);
				Bundle b = new Bundle();
				intent.putExtras(b);
				startActivity(intent);
			}
		}
	}

	private class mLocationSearchTask extends
			AsyncTask<String, Void, ArrayList<GeoLocation>> {

		// provide string url and return object.
		protected ArrayList<GeoLocation> doInBackground(String... urls) {

			ArrayList<GeoLocation> result = null;

			// A null or empty query returns null without a network call.
			if (urls[0] == null || urls[0].length() == 0) {
				return result;
			} else {
				return IP_Methods.getResponseLocationData(urls[0],
						MyGlobalApp.ENCODING_CHARSET);
			}

		}

		protected void onPostExecute(ArrayList<GeoLocation> result) {
			isRetrievingData = false;

			// The old list is cleared before a new one replaces it, so any adapter still holding
			// the old list sees it empty.
			if (mGeoLocationList != null) {
				mGeoLocationList.clear();
			}

			if (MyGlobalApp.mHasSearchCityList) {
				mGeoLocationList = new ArrayList<GeoLocation>(
						MyGlobalApp.SEARCH_GEOLOCATION_LIST);
			} else {
				// Throws if result is null, as for an empty query or a failed lookup.
				mGeoLocationList = new ArrayList<GeoLocation>(result);
			}

			GeoLocationAdapter gla = new GeoLocationAdapter(mGeoLocationList);
			mLocationListView.setOnItemClickListener(gla);
			mLocationListView.setAdapter(gla);
			mLocationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					// hide/show the scroll view once the result edittext or
					// result view is shown.
					if (mainKeywordView.getVisibility() == View.VISIBLE
							|| mLocationListView.getVisibility() == View.VISIBLE)
						containerScrollview.setVisibility(View.INVISIBLE);
					else
						containerScrollview.setVisibility(View.VISIBLE);
				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Any state other than idle (0) means the user is scrolling, so the keyboard
					// is hidden.
					if (scrollState > 0) {
						mSearchLocationEditText.clearFocus();
						hideKeyboard();
					}

				}
			});

			mLocationListView.setEnabled(true);

		}
	}

	class KeywordListAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private final ArrayList<String> mItems;

		private final LayoutInflater mInflater;

		public KeywordListAdapter(ArrayList<String> items) {
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the string; items are read from mItems directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			IP_Classes.ViewKeywordHolder holder;

			if (v == null) {
				v = mInflater.inflate(R.layout.keyword_list_row, null);

				holder = new IP_Classes.ViewKeywordHolder();
				holder.st = (TextView) v.findViewById(R.id.keywordSearchText);
				v.setTag(R.id.tag_keyword, holder);

			} else {
				holder = (IP_Classes.ViewKeywordHolder) v.getTag(R.id.tag_keyword);
			}

			if (position >= 0 && position < mItems.size()) {

				// only need to set the name.
				holder.st.setTypeface(MyGlobalApp.mOpenSanstf);
				String title = mItems.get(position);
				if (holder.st != null) {
					holder.st.setText(title);
				}
			}

			return v;
		}

		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			String title = mItems.get(position);

			MyGlobalApp.mSearchKeyword = title;

			mSearchKeyworkEditText.setText(title);
			MyGlobalApp.saveSearchKeyword();
			mSearchKeywordbutton.setText(title);
			mSearchKeyworkEditText.clearFocus();

			mainKeywordView.setVisibility(View.GONE);
			needToHideScrollView = false;
			containerScrollview.setVisibility(View.VISIBLE);

			// Posted to the handler so the search runs after this click has returned.
			mAppDataHandler.post(mSearchImprintTask);

		}

	}

	class GeoLocationAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private final List<GeoLocation> mItems;

		private final LayoutInflater mInflater;

		public GeoLocationAdapter(List<GeoLocation> items) {
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			IP_Classes.ViewLocationHolder holder;

			if (v == null) {
				v = mInflater.inflate(R.layout.location_list_row, null);

				holder = new IP_Classes.ViewLocationHolder();
				holder.st = (TextView) v
						.findViewById(R.id.locationSecondEntryText);
				v.setTag(R.id.tag_location, holder);
			} else {
				holder = (IP_Classes.ViewLocationHolder) v.getTag(R.id.tag_location);
			}

			int itemPosition = position;
			if (position >= 0 && position < mItems.size()) {

				// only need to set the name.
				holder.st.setTypeface(MyGlobalApp.mOpenSanstf);
				GeoLocation gl = mItems.get(itemPosition);

				if (gl != null && holder.st != null) {
					String displayedLocation;
					// With a city list, display text comes from a separate list indexed by the
					// same position, so both lists must stay the same length and order.
					if (MyGlobalApp.mHasSearchCityList) {
						displayedLocation = MyGlobalApp.SEARCH_LOCATION_DISPLAY
								.get(itemPosition);
					} else {
						displayedLocation = gl.getTitle();
					}

					holder.st.setText(displayedLocation);

				}
			}

			return v;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			mProgressbar.setVisibility(View.VISIBLE);

			int itemPosition = position;
			GeoLocation gl = mItems.get(itemPosition);

			MyGlobalApp.mSearchHomeLocationString = gl.getTitle();

			// Coordinates are stored as integers in millionths of a degree; for example latitude
			// 45.5 becomes 45500000. The cast truncates toward zero.
			MyGlobalApp.mSearchHomeLocationLatitudeE6 = (int) (gl.getLat() * 1E6);
			MyGlobalApp.mSearchHomeLocationLongitudeE6 = (int) (gl.getLng() * 1E6);

			String displayedLocation = "";

			if (MyGlobalApp.mHasSearchCityList) {
				MyGlobalApp.SEARCH_CITY_INDEX = position;
				if (MyGlobalApp.SEARCH_CITY_INDEX < MyGlobalApp.SEARCH_LOCATION_DISPLAY
						.size()) {
					displayedLocation = MyGlobalApp.SEARCH_LOCATION_DISPLAY
							.get(MyGlobalApp.SEARCH_CITY_INDEX);
				}
			} else {
				displayedLocation = MyGlobalApp.mSearchHomeLocationString;
			}

			mSearchLocationEditText.setText(displayedLocation);

			// An empty display name falls back to the placeholder text on the button.
			if (displayedLocation == null || displayedLocation.length() == 0)
				mSearchLocationbutton
						.setText(MyGlobalApp.SETTING_WHERE_PLACE_HOLDER_TEXT);
			else
				mSearchLocationbutton.setText(displayedLocation);

			mSearchLocationEditText.clearFocus();

			mLocationListView.setVisibility(View.GONE);

			hideKeyboard();

			needToHideScrollView = false;
			containerScrollview.setVisibility(View.VISIBLE);

			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// Looked up off the main thread because it queries the search server; the
					// location is saved only after this returns.
					MyGlobalApp.mSearchCityHasWhitePages = IP_Methods
							.hasCityWhitePages(
									MyGlobalApp.mSearchHomeLocationString,
									MyGlobalApp.SearchServerURL,
									MyGlobalApp.DomainDeviceID,
									MyGlobalApp.ENCODING_CHARSET);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {

					MyGlobalApp.saveSearchLocation();

					// Without white pages for the city the search option type is reset to 0.
					if (!MyGlobalApp.mSearchCityHasWhitePages) {

						MyGlobalApp.mPageSearchOptionType = 0;
						MyGlobalApp.saveSearchOptionType();
						
					}
					
					setFindNearLayoutBackground();

					if (MyGlobalApp.mShowCoveredDirectoryFeature) {

						try {
							// Set before the directory task starts and cleared again if it cannot
							// be started, for example when encoding fails.
							isCityLocationNeedToWait = true;
							// URLEncoder encodes spaces as '+'; they are changed to "%20" for the
							// query string.
							new mGetCityDirectoryTask()
									.execute(String.format("a=%s",
											URLEncoder
													.encode(MyGlobalApp.mSearchHomeLocationString,
															MyGlobalApp.ENCODING_CHARSET)
													.replaceAll(
															"\\+",
															"%20")));
						} catch (Exception e1) {
							e1.printStackTrace();
							isCityLocationNeedToWait = false;
						}

					} else {

						mAppDataHandler.post(mSearchImprintTask);
					}

				}
			}.execute();

		}

	}
}
