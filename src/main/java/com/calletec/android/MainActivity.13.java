package com.calletec.android;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Suppressed so calls such as the view-tree listener path can sit behind runtime SDK checks
 * instead of raising the minimum API level.
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements
		ScrollViewListener, LocationListener, View.OnTouchListener {

	ObservableScrollView containerScrollview;
	private Handler mAppDataHandler;
	LinearLayout mFlightItemsFragmantContainer2;
	LinearLayout mMovieItemsFragmantContainer2;
	LinearLayout mNewsItemsFragmantContainer2;
	ProgressBar mProgressbar;
	Button mSearchKeywordbutton;
	EditText mSearchKeyworkEditText;
	private int mGridItemSelectIndex = 0;
	int mAvailableContentHeight = -1;
	int mGridMaxLines = 1;
	boolean isBlockedScrollView = false;

	/**
	 * Supplies the shortcut grid cells from MyGlobalApp.mSettingShortcutList and handles taps on
	 * them; both rely on that list keeping the same order as the positions the grid reports.
	 */
	class ShortcutGridAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private final LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		private final Context mContext;

		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView,
				ViewGroup parent) {

			View v = convertView;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			IP_Classes.ShortcutGridHolder holder;

			// New cells get a holder stored under R.id.tag_shortcut; recycled cells reuse it, so
			// every property set below must be set on every call, or a recycled cell keeps values
			// from the item it showed before.
			if (v == null) {
				new View(this.mContext);
				v = mInflater.inflate(R.layout.grid_item_auto, null);

				holder = new IP_Classes.ShortcutGridHolder();

				holder.gridItemLabel = ((TextView) v
						.findViewById(R.id.iGridItemLabel));
				holder.gridItemImage = ((ImageView) v
						.findViewById(R.id.iGridItemImage));
				holder.gridItemBackgroundImage = ((ImageView) v
						.findViewById(R.id.iGridItemBackgroundImage));
				v.setTag(R.id.tag_shortcut, holder);

			} else {
				holder = (IP_Classes.ShortcutGridHolder) v.getTag(R.id.tag_shortcut);
			}

			holder.gridItemLabel.setTypeface(MyGlobalApp.mOpenSansBoldtf);

			// An out-of-range position returns the cell untouched, which for a recycled view means
			// it still shows its previous item.
			if (position >= 0 && position < MyGlobalApp.mSettingShortcutList.size()) {

				ShortcutItem myShortcutItem = MyGlobalApp.mSettingShortcutList.get(position);
				String displayText = myShortcutItem.getLabel();

				final int settingTextLines = MyGlobalApp.SETTING_GRID_TEXT_LINES;
				float defaultFonrSize = 14;
				float textFontRatio = MyGlobalApp.SETTING_GRID_TEXT_FONT_RATIO;

				// Non-breaking spaces stop the label from wrapping between words, so a line break
				// can only fall inside a long word.
				if (MyGlobalApp.SETTING_TEXT_WRAP_MODE > 0) {
					displayText = displayText.replace(" ", "\u00A0");
				}

				if (MyGlobalApp.SETTING_GRID_TEXT_OVERFLOW == 2) {
					// auto adjust width
					int cell_text_width = (int) ((dm.widthPixels - (MyGlobalApp.SETTING_GRID_COLUMS + 1) * 5 * dm.density) / MyGlobalApp.SETTING_GRID_COLUMS);
					// The result list holds the fitted text size, the line count and the line
					// width, in that order.
					ArrayList<Float> arrReturn = getAdjustTextSize(displayText, cell_text_width, settingTextLines, defaultFonrSize, textFontRatio, holder.gridItemLabel.getPaint());
					float adjustTextSize = (float) arrReturn.get(0);
					float lineCountFloat = (float) arrReturn.get(1);
					float lineWidthFloat = (float) arrReturn.get(2);
					// mGridMaxLines only grows and is shared by all cells, so every label gets the
					// line count of the tallest label seen so far. Cells drawn earlier keep the
					// lower count until they are drawn again.
					if (lineCountFloat > mGridMaxLines) {
						mGridMaxLines = (int) lineCountFloat;
					}

					holder.gridItemLabel.setLines(mGridMaxLines);
					holder.gridItemLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							adjustTextSize);
					holder.gridItemLabel.setEllipsize(null);
				} else {

					if (settingTextLines > 1) {
						// Ellipsizing across several lines is used only from API 16 on, or when
						// exactly two lines are wanted; otherwise the label is cut by hand once it
						// has been laid out.
						if (android.os.Build.VERSION.SDK_INT >= 16 || 2 == settingTextLines) {
							holder.gridItemLabel.setLines(settingTextLines);
							holder.gridItemLabel.setEllipsize(TextUtils.TruncateAt.END);
						} else {
							// Api is below 16
							final TextView snippet = holder.gridItemLabel;
							ViewTreeObserver vto = snippet.getViewTreeObserver();
							if (vto.isAlive()) {
								// The listener removes itself on its first layout so the text is
								// cut only once. Without the removal, each setText would trigger
								// another layout and another cut.
								vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

									@Override
									public void onGlobalLayout() {
										snippet.getViewTreeObserver()
												.removeGlobalOnLayoutListener(this);

										// Keeps the text up to the end of the last allowed line
										// minus three characters and adds "...", so the ellipsis
										// fits inside that line. This assumes the allowed lines
										// hold at least three characters.
										if (snippet.getLineCount() > settingTextLines) {
											int lineEndIndex = snippet.getLayout()
													.getLineEnd(
															settingTextLines - 1);
											String text = snippet.getText()
													.subSequence(0,
															lineEndIndex - 3)
													+ "...";
											snippet.setText(text);
										}
									}
								});
							}
						}
					} else {
						holder.gridItemLabel.setEllipsize(TextUtils.TruncateAt.END);
						holder.gridItemLabel.setSingleLine(true);
					}

					// The fallback size is 14sp scaled by the configured ratio; for example, a
					// ratio of 1.2 gives 16.8sp.
					holder.gridItemLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							defaultFonrSize * textFontRatio);
				}

				// A color string that cannot be parsed leaves the view's previous colors in place
				// instead of failing the cell.
				try {
					holder.gridItemLabel.setTextColor(Color
							.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
					v.setBackgroundColor(Color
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

					// An item's own background comes before the global grid background.
					// hasBackgroundImage records whether either one was requested, and it later
					// decides the background view's size.
					if (MyGlobalApp.SETTING_GRID_LOAD_BG && !myShortcutItem.isHideBackground()) {
						if (myShortcutItem.getBackground() != null && myShortcutItem.getBackground().length() > 0) {
							hasBackgroundImage = true;
							ImageLoader.getInstance().displayImage(
									myShortcutItem.getBackground(),
									holder.gridItemBackgroundImage);
						} else if (MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE != null
								&& MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE
										.length() > 0) {
							hasBackgroundImage = true;
							ImageLoader.getInstance().displayImage(
									MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE,
									holder.gridItemBackgroundImage);
						}
					}

					if (myShortcutItem.getImageUrl() != null) {			
						ImageLoader.getInstance().displayImage(myShortcutItem.getImageUrl(),
								holder.gridItemImage);
					} else {
						holder.gridItemImage.setImageResource(myShortcutItem.getRourceID());}

				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}

				// grid list image item size

				double realImageIconScale = 1;

				// Scales that are zero or negative are ignored, leaving a factor of 1. For
				// example, an item scale of 1.5 with a display ratio of 0.8 gives 1.2 times the
				// default size.
				if (myShortcutItem.getIconScale() > 0) {
					realImageIconScale = realImageIconScale
							* myShortcutItem.getIconScale();
				}

				if (MyGlobalApp.SETTING_GRID_ICON_DISPLAY_RATIO > 0) {
					realImageIconScale = realImageIconScale
							* MyGlobalApp.SETTING_GRID_ICON_DISPLAY_RATIO;
				}

				int adjustImageSizeUnit = (int) (MyGlobalApp.MY_DEFAULT_IMAGE_SIZE
						* dm.density * realImageIconScale);

				ViewGroup.LayoutParams imageViewParams = holder.gridItemImage
						.getLayoutParams();
				imageViewParams.width = adjustImageSizeUnit;
				imageViewParams.height = adjustImageSizeUnit;
				holder.gridItemImage.setLayoutParams(imageViewParams);

				// grid list background item size
				double realImageBgScale = 1;
				if (hasBackgroundImage) {
					if (myShortcutItem.getBgScale() > 0) {
						realImageBgScale = realImageBgScale
								* myShortcutItem.getBgScale();
					}

					if (MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO > 0) {
						realImageBgScale = realImageBgScale
								* MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO;
					}

				} else {
					// A zero scale gives the background view a size of 0x0, which hides any image
					// a recycled cell still holds.
					realImageBgScale = 0;
				}

				int adjustBgSizeUnit = (int) (MyGlobalApp.MY_DEFAULT_IMAGE_SIZE
						* dm.density * realImageBgScale);

				ViewGroup.LayoutParams imageBgViewParams = holder.gridItemBackgroundImage
						.getLayoutParams();
				imageBgViewParams.width = adjustBgSizeUnit;
				imageBgViewParams.height = adjustBgSizeUnit;

				holder.gridItemBackgroundImage.setLayoutParams(imageBgViewParams);

				// adjust the grid cell's height

				int rowHigh = (int) ((mAvailableContentHeight - 25 * dm.density) / 4);

				if (rowHigh < 68 * dm.density) {
					rowHigh = (int) ((mAvailableContentHeight - 20 * dm.density) / 3);
				} else if (rowHigh > 136 * dm.density) {
					rowHigh = (int) ((mAvailableContentHeight - 30 * dm.density) / 5);
				}

				// While mAvailableContentHeight is still -1 the row height comes out negative, so
				// the cell keeps the height it already has.
				if (rowHigh > 0) {
					v.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, rowHigh));
				}

			}

			return v;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The tapped position is recorded before any branch runs, so it is updated even when a
			// dialog or an early return follows.
			mGridItemSelectIndex = position;
			ShortcutItem myShortcutItem = (ShortcutItem) getItem(position);

			String title = myShortcutItem.getAlias();

			// Action category 4 always opens Around Me. Category 2 chooses its action by alias.
			// Any other category runs a keyword search with the alias.
			if (4 == myShortcutItem.getActionCategory()) {
				// Around Me

				if (!IP_Methods.isLocationEnabled(MainActivity.this)) {
					MyGlobalApp.mHasShownNoLocationAlert = true;
				}

				if (MyGlobalApp.mHasShownNoLocationAlert) {
					// Showing a dialog on a finishing activity would throw, so the alert is
					// skipped when the activity is finishing.
					if (!isFinishing()) {
						AlertDialog alertDialog = new AlertDialog.Builder(
								MainActivity.this).create();
						alertDialog
								.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");

						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
								"OK", new DialogInterface.OnClickListener() {

									@Override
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

			} else if (2 == myShortcutItem.getActionCategory()) {

				// News
				if (title.equalsIgnoreCase("news")) {

					// These locations always get the no-news dialog, even when news is enabled.
					if (!MyGlobalApp.SETTING_ENABLE_NEWS
							|| MyGlobalApp.START_SEARCH_LOCATION
									.equalsIgnoreCase("St Kitts")
							|| MyGlobalApp.START_SEARCH_LOCATION
									.equalsIgnoreCase("Turks Caicos")
							|| MyGlobalApp.START_SEARCH_LOCATION
									.equalsIgnoreCase("Tobago")) {

						if (!isFinishing()) {
							AlertDialog alertDialog = new AlertDialog.Builder(
									MainActivity.this).create();
							alertDialog.setTitle("No news available");

							alertDialog
									.setButton(
											DialogInterface.BUTTON_POSITIVE,
											"OK",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
							alertDialog.show();
						}

						return;
					}

					containerScrollview.scrollTo(0, 0);
					// Scrolling to the top and setting the block flag show the panel from its
					// start while content loads. The news and movie containers are set to
					// INVISIBLE so they keep their space, and the flight container is set to GONE.
					isBlockedScrollView = true;

					mProgressbar.setVisibility(View.VISIBLE);

					mNewsItemsFragmantContainer2.setVisibility(View.INVISIBLE);
					mMovieItemsFragmantContainer2.setVisibility(View.INVISIBLE);
					mFlightItemsFragmantContainer2.setVisibility(View.GONE);

					// The feed path uses the location name with every character removed except
					// letters and digits, and two names are shortened. For example, "Cayman
					// Islands" becomes "Cayman".
					String searchIsLandname = MyGlobalApp.START_SEARCH_LOCATION
							.replaceAll("[^a-zA-Z0-9]", "");

					if (searchIsLandname.equalsIgnoreCase("BritishVirginIslands")) {
						searchIsLandname = "BVI";
					} else if (searchIsLandname
							.equalsIgnoreCase("CaymanIslands")) {
						searchIsLandname = "Cayman";
					}

					if (!MyGlobalApp.ONE_APP_SETTING) {

						// For this PUB_ID only Aruba and Belize start a fetch; for other locations
						// the spinner stays visible and nothing loads.
						if (1015 == MyGlobalApp.PUB_ID) {

							if (searchIsLandname.equalsIgnoreCase("Aruba")
									|| searchIsLandname
											.equalsIgnoreCase("Belize")) {

								new mGetNewsTask()
										.execute(String
												.format("http://apis.directory.example/App/News/%s/",
														searchIsLandname));
							}

						} else {

							try {

								if (searchIsLandname.equalsIgnoreCase("GuamFoodie")) {

									// handle guam foodie news feed

									new mGetGuamFoodieNewsTask()
											.execute("https://feeds.feedblitz.com/guam/lifestyle/guam-foodie");

								} else {
									// URLEncoder encodes spaces as "+"; they are changed to "%20"
									// for the query value.
									String googlenewsURL = String
											.format("https://news.google.com/news?geo=%s&output=rss",
													URLEncoder
															.encode(MyGlobalApp.mSearchHomeLocationString,
																	MyGlobalApp.ENCODING_CHARSET)
															.replaceAll("\\+",
																	"%20"));

									new mGetGoogleNewsTask()
											.execute(googlenewsURL);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} else {
						new mGetNewsTask()
								.execute(String
										.format("http://apis.directory.example/App/News/%s/",
												searchIsLandname));
					}

					// Movie times
				} else if (title.equalsIgnoreCase("Movie Times")) {

					// Movies load from the feed only when they are enabled and the location is
					// Jamaica. Cayman Islands and Aruba open a fixed web link, and every other
					// case shows a dialog.
					if (!MyGlobalApp.SETTING_ENABLE_MOVIE 
							|| !MyGlobalApp.START_SEARCH_LOCATION
									.equalsIgnoreCase("Jamaica")) {

						if (MyGlobalApp.SETTING_ENABLE_MOVIE 
								&& MyGlobalApp.START_SEARCH_LOCATION
										.equalsIgnoreCase("Cayman Islands")) {
							
							String webLinkURL = "http://mobile.fandango.com/linkjsp?t=AAWGB&a=12240";

							if (MyGlobalApp.OPEN_MOVIE_IN_EXTERNAL_BROWSER) {
								String externalWebLink = webLinkURL;

								if (!webLinkURL.startsWith("http://")
										&& !webLinkURL.startsWith("https://")) {
									externalWebLink = "http://" + webLinkURL;
								}

								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(externalWebLink));

								startActivity(browserIntent);

							} else {
								HideBannerCircularPost();
								// assemble a web imprint
								ImprintAccessory bImprintAccessory = new ImprintAccessory(
										"Online", MyGlobalApp.SETTING_MOVIE_TITLE,
										0, "profile_web", "profile_option_bg",
										webLinkURL);

								Intent intent = new Intent(MainActivity.this,
										ImprintWebsiteViewActivity.class);
								Bundle bbi = bImprintAccessory.toBundle();

								// A null list is put on purpose so the website screen receives the
								// key with no file URLs.
								ArrayList<String> originalArrayList = null;

								bbi.putStringArrayList("WebFileURLList",
										originalArrayList);
								intent.putExtras(bbi);
								startActivity(intent);
							}

							LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
									0, 7, "16", "0", webLinkURL);

						} else if (MyGlobalApp.SETTING_ENABLE_MOVIE 
								&& MyGlobalApp.START_SEARCH_LOCATION
										.equalsIgnoreCase("Aruba")) {
						      
							String webLinkURL = "http://mobile.thecinemas.aw";

							if (MyGlobalApp.OPEN_MOVIE_IN_EXTERNAL_BROWSER) {
								String externalWebLink = webLinkURL;

								if (!webLinkURL.startsWith("http://")
										&& !webLinkURL.startsWith("https://")) {
									externalWebLink = "http://" + webLinkURL;
								}

								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(externalWebLink));

								startActivity(browserIntent);

							} else {
								HideBannerCircularPost();
								// assemble a web imprint
								ImprintAccessory bImprintAccessory = new ImprintAccessory(
										"Online", MyGlobalApp.SETTING_MOVIE_TITLE,
										0, "profile_web", "profile_option_bg",
										webLinkURL);

								Intent intent = new Intent(MainActivity.this,
										ImprintWebsiteViewActivity.class);
								Bundle bbi = bImprintAccessory.toBundle();

								ArrayList<String> originalArrayList = null;

								bbi.putStringArrayList("WebFileURLList",
										originalArrayList);
								intent.putExtras(bbi);
								startActivity(intent);
							}

							LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
									0, 7, "16", "0", webLinkURL);
						} else {

							if (!isFinishing()) {
								AlertDialog alertDialog = new AlertDialog.Builder(
										MainActivity.this).create();
								alertDialog
										.setTitle("No movies available");

								alertDialog
										.setButton(
												DialogInterface.BUTTON_POSITIVE,
												"OK",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
								alertDialog.show();
							}
						}

						return;
					}

					containerScrollview.scrollTo(0, 0);
					isBlockedScrollView = true;

					mProgressbar.setVisibility(View.VISIBLE);

					mNewsItemsFragmantContainer2.setVisibility(View.INVISIBLE);
					mMovieItemsFragmantContainer2.setVisibility(View.INVISIBLE);
					mFlightItemsFragmantContainer2.setVisibility(View.GONE);

					String searchIsLandname = MyGlobalApp.START_SEARCH_LOCATION
							.replaceAll("[^a-zA-Z0-9]", "");

					if (searchIsLandname.equalsIgnoreCase("BritishVirginIslands")) {
						searchIsLandname = "BVI";
					} else if (searchIsLandname
							.equalsIgnoreCase("CaymanIslands")) {
						searchIsLandname = "Cayman";
					}

					new mGetMovieListTask()
							.execute(String
									.format("http://apis.directory.example/App/Movies/%s/",
											searchIsLandname));

				} else if (title.equalsIgnoreCase("Airline Flight Status")) {
					if (!MyGlobalApp.SETTING_ENABLE_FLIGHT) {

						return;
					}

					containerScrollview.scrollTo(0, 0);
					isBlockedScrollView = true;

					// reload flight status at most every ten minutes
					if (System.currentTimeMillis()
							- MyGlobalApp.mFlightStatusRetrivealTimeStamp > 600000
							&& MyGlobalApp.mFlightStatusRetrivingInProcess == false) {
						FragmentTransaction fragmentTransaction = getSupportFragmentManager()
								.beginTransaction();
						FragmentFlightStatus iObject_FragmentFlightStatus = FragmentFlightStatus
								.newInstance(1);
						fragmentTransaction.replace(
								R.id.iFlightItemsFragmantContainer2,
								iObject_FragmentFlightStatus);
						// Allowing state loss lets the fragment replacement go through even if the
						// tap arrives after the state has been saved.
						fragmentTransaction.commitAllowingStateLoss();
					}

					mNewsItemsFragmantContainer2.setVisibility(View.INVISIBLE);
					mMovieItemsFragmantContainer2.setVisibility(View.INVISIBLE);
					mFlightItemsFragmantContainer2.setVisibility(View.VISIBLE);

				} else {
					// A category-2 item with the alias "Around Me" behaves like category 4 but
					// returns early, so GridViewOnSwipeLeft is not called.
					if (title.equalsIgnoreCase("Around Me")) {
						if (!IP_Methods
								.isLocationEnabled(MainActivity.this)) {
							MyGlobalApp.mHasShownNoLocationAlert = true;
						}

						if (MyGlobalApp.mHasShownNoLocationAlert) {
							if (!isFinishing()) {
								AlertDialog alertDialog = new AlertDialog.Builder(
										MainActivity.this).create();
								alertDialog
										.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");

								alertDialog
										.setButton(
												DialogInterface.BUTTON_POSITIVE,
												"OK",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});

								alertDialog.show();
							}
							return;
						} else {
							HideBannerCircularPost();
							Intent intent = new Intent(MainActivity.this,
									MainContainerActivity.class);
							intent.putExtra("DefaultFragmentMode", "Around Me");
							startActivity(intent);
							return;
						}
					}

					GridViewOnSwipeLeft();
				}

			} else {

				// SEARCH DB KEYWORD

				MyGlobalApp.mPageSearchOptionType = 0;
				// The search option type is saved before the keyword, and the keyword is set in
				// MyGlobalApp before it is saved, so the saved search state matches the posted
				// search task.
				MyGlobalApp.saveSearchOptionType();

				setFindNearLayoutBackground();

				MyGlobalApp.mSearchKeyword = title;

				mSearchKeyworkEditText.setText(title);
				MyGlobalApp.saveSearchKeyword();

				mSearchKeywordbutton.setText(title);

				mSearchKeyworkEditText.clearFocus();

				mAppDataHandler.post(mSearchImprintTask);

			}

		}

	}
}
