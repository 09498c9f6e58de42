package com.calletec.android;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ListMapActivity extends FragmentActivity implements View.OnTouchListener,
		TouchableWrapper.UpdateMapAfterUserInterection, OnMapReadyCallback {
	int mMaxTotalImprintCount;
	int mPrevScrolledImprintIndex;
	int mMaxTotalImprintCountInNetwork = 0;
	int dataAnnotationNumber;
	int currentPageNumber;
	int fetchedAnnotationNumber;
	int fetchedPageNumber;
	int mTopRightLatitudeE6;
	int mTopRightLongitudeE6;
	int mBottomLeftLatitudeE6;
	int mBottomLeftLongitudeE6;
	int mMapcenterLatitudeE6;
	int mMapcenterLongitudeE6;
	int mSearchLocationLatitudeE6;
	int mSearchLocationLongitudeE6;
	int mSelectedImprintIndex;
	String mDataProviderName;
	boolean mIsBoxSearch;
	ArrayList<String> mNearbyCityList;
	ImprintBannerList mImprintBannerList;
	ArrayList<Imprint> mImprintList;

	// Fetches one page of search results and parses it into the banner,
	// nearby-city and imprint lists.
	public void getResponseSearchResultData(String url) {
		// The network call and parsing run on the calling thread. Connect and read each use the
		// app's HTTP timeout.
		try {
			URL searchUrl = new URL(url);
			HttpURLConnection httpUrlConnection = (HttpURLConnection) searchUrl
					.openConnection();
			httpUrlConnection
					.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			httpUrlConnection
					.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			httpUrlConnection.setRequestMethod("GET");
			httpUrlConnection.connect();

			String responseResultData = IP_Methods.convertStreamToString(
					httpUrlConnection.getInputStream(),
					MyGlobalApp.ENCODING_CHARSET);

			JSONObject jsonDictionary = new JSONObject(responseResultData);

			// A present, non-null "notfound" skips all parsing, so the lists and counters keep
			// their previous values.
			if (jsonDictionary.isNull("notfound")) {
				mMaxTotalImprintCount = jsonDictionary.getInt("lct");
				if (currentPageNumber == 0) {
					mDataProviderName = "";
					if (jsonDictionary.has("by")) {
						mDataProviderName = jsonDictionary.getString("by");
					}
				}

				if (1 == MyGlobalApp.mPageSearchOptionType
						&& 1 == MyGlobalApp.mShowYellowWhiteOption) {
					if (jsonDictionary.has("nowhite")
							&& !jsonDictionary.isNull("nowhite")
							&& jsonDictionary.getBoolean("nowhite") == true) {
						// In this search option with the yellow/white setting, "nowhite" true ends
						// the page with zero totals. The banner and city lists are left as they
						// were before this response.
						mMaxTotalImprintCount = 0;
						fetchedAnnotationNumber = 0;
						fetchedPageNumber = 0;
						return;
					}
				}

				// Banners are rebuilt for every page, so only the latest page's banners are kept,
				// while listings accumulate across pages.
				if (mImprintBannerList != null) {
					mImprintBannerList.clear();
				} else {
					mImprintBannerList = new ImprintBannerList();
				}

				String bannerInFeed = getApplicationContext().getString(
						R.string.bannerNameInFeed);

				if (jsonDictionary.has(bannerInFeed)) {
					JSONArray jsonBannerArray = jsonDictionary
							.getJSONArray(bannerInFeed);

					for (int bannerIndex = 0; bannerIndex < jsonBannerArray
							.length(); bannerIndex++) {
						JSONObject imprintBannerDictionary = jsonBannerArray
								.getJSONObject(bannerIndex);

						String bannerName = null;
						if (imprintBannerDictionary.has("name")) {
							bannerName = imprintBannerDictionary
									.getString("name");
							if (bannerName != null) {
								bannerName = bannerName.replaceAll("&nbsp;", " ").trim();
							}
						}

						int bannerID = -1;
						if (imprintBannerDictionary.has("id")) {
							bannerID = imprintBannerDictionary.getInt("id");
						}

						String bannerImage = null;
						if (imprintBannerDictionary.has("ban")) {
							// URLEncoder form-encodes spaces as "+", which is turned into "%20"
							// for use in a path. Slashes in the path are percent-encoded as well.
							bannerImage = String.format(Locale.getDefault(),
									"%s/sys/%s",
									MyGlobalApp.SearchImageServerURL, URLEncoder
											.encode(imprintBannerDictionary
													.getString("ban"),
													MyGlobalApp.ENCODING_CHARSET)
											.replaceAll("\\+", "%20"));
						}

						// A banner without a "ban" image is skipped, so every stored banner has an
						// image URL.
						if (bannerImage == null || bannerImage.length() == 0) {
							continue;
						}

						double bannerWidth = -1;
						if (imprintBannerDictionary.has("w")) {
							bannerWidth = imprintBannerDictionary
									.getDouble("w");
						}

						double bannerHeight = -1;
						if (imprintBannerDictionary.has("h")) {
							bannerHeight = imprintBannerDictionary
									.getDouble("h");
						}

						String webLink = null;
						if (imprintBannerDictionary.has("link")) {
							webLink = imprintBannerDictionary.getString("link");
							boolean hasPrefixOfHTTP = false;
							if (webLink.startsWith("http://")
									|| webLink.startsWith("https://")) {
								hasPrefixOfHTTP = true;
							}
							// Links without an http or https scheme are treated as relative to the
							// image server, the same as images.
							if (!hasPrefixOfHTTP) {
								webLink = String.format(
										Locale.getDefault(),
										"%s/sys/%s",
										MyGlobalApp.SearchImageServerURL,
										URLEncoder
												.encode(webLink,
														MyGlobalApp.ENCODING_CHARSET)
												.replaceAll("\\+", "%20"));
							}
						}

						String listingid = null;
						if (imprintBannerDictionary.has("listingid")) {
							listingid = imprintBannerDictionary
									.getString("listingid");
						}
						mImprintBannerList.add(new ImprintBanner(bannerID,
								bannerName, -1, bannerImage, bannerWidth,
								bannerHeight, webLink, listingid));
					}
				}

				// A present "pubid" overwrites the global publisher id for everything that reads
				// it later.
				if (jsonDictionary.has("pubid")
						&& !jsonDictionary.isNull("pubid")) {
					MyGlobalApp.API_PUB_ID = jsonDictionary.getInt("pubid");
				}

				// Nearby cities are cleared on every page, even when the response has no "city"
				// key.
				mNearbyCityList.clear();
				if (jsonDictionary.has("city")) {
					JSONArray jsonCityArray = jsonDictionary
							.getJSONArray("city");
					if (jsonCityArray != null) {
						// Index 0 of "city" is the searched city itself and is used below as the
						// home location string, so only entries from index 1 on are nearby cities.
						for (int cityIndex = 1; cityIndex < jsonCityArray
								.length(); cityIndex++) {
							mNearbyCityList.add(jsonCityArray
									.getString(cityIndex));
						}
					}

					// Home location text is taken from the server only for box searches.
					if (jsonCityArray.length() > 0 && mIsBoxSearch) {
						MyGlobalApp.mSearchHomeLocationString = jsonCityArray
								.getString(0);
						String localCenterCity = IP_Methods
								.findCityAddress(
										MyGlobalApp.mSearchHomeLocationLatitudeE6 / 1E6,
										MyGlobalApp.mSearchHomeLocationLongitudeE6 / 1E6,
										getApplicationContext(),
										MyGlobalApp.mCountryIncluded,
										MyGlobalApp.SearchServerURL,
										MyGlobalApp.DomainDeviceID);

						if (localCenterCity != null) {
							// Only the text after the first "~~" is compared with the server's
							// city names.
							int indexDelimiter = localCenterCity.indexOf("~~");
							if (indexDelimiter >= 0) {
								localCenterCity = localCenterCity.substring(
										indexDelimiter + 2).trim();
							}
							// The reverse-geocoded city replaces the server's first city only when
							// it appears, ignoring case, somewhere in the returned city list.
							for (int cityNameIndex = 0; cityNameIndex < jsonCityArray
									.length(); cityNameIndex++) {
								if (jsonCityArray.getString(cityNameIndex)
										.equalsIgnoreCase(localCenterCity)) {
									MyGlobalApp.mSearchHomeLocationString = localCenterCity;
									break;
								}
							}
						}
					}
				}

				// Page 0 starts a new result set, so the fetch counters and selection are reset.
				// Listings already in mImprintList are not cleared here.
				if (currentPageNumber == 0) {
					fetchedAnnotationNumber = 0;
					fetchedPageNumber = 0;
					mSelectedImprintIndex = -1;
					mPrevScrolledImprintIndex = 0;
				}

				if (mMaxTotalImprintCount > 0) {

					// The result box is applied only when the search location is not fixed.
					if (!MyGlobalApp.mIsSearchLocationFixed) {
						if (jsonDictionary.has("box")) {
							JSONArray jsonBoxArray = jsonDictionary
									.getJSONArray("box");
							int bottomLeftLatitude = jsonBoxArray.getInt(0);
							int bottomLeftLongitude = jsonBoxArray.getInt(1);
							int topRightLatitude = jsonBoxArray.getInt(2);
							int topRightLongitude = jsonBoxArray.getInt(3);

							// The map centre is the integer midpoint of the box in E6 units. For
							// example, latitudes 40000000 and 41000001 give 40500000. Sums of E6
							// latitudes or longitudes stay well inside int range.
							int cnterLatitudeE6 = (bottomLeftLatitude + topRightLatitude) / 2;
							int cnterLongitudeE6 = (bottomLeftLongitude + topRightLongitude) / 2;

							// The server box is adopted only for non-box searches. A box search
							// keeps the viewport the user chose.
							if (!mIsBoxSearch) {
								mBottomLeftLatitudeE6 = bottomLeftLatitude;
								mBottomLeftLongitudeE6 = bottomLeftLongitude;
								mTopRightLatitudeE6 = topRightLatitude;
								mTopRightLongitudeE6 = topRightLongitude;

								mMapcenterLatitudeE6 = cnterLatitudeE6;
								mMapcenterLongitudeE6 = cnterLongitudeE6;

								mSearchLocationLatitudeE6 = cnterLatitudeE6;
								mSearchLocationLongitudeE6 = cnterLongitudeE6;

								// The home location is assigned from the first result box only
								// once, and the flag is cleared before it is saved.
								if (MyGlobalApp.mNeedToAssignGeoSearchLocationHome) {
									MyGlobalApp.mNeedToAssignGeoSearchLocationHome = false;

									MyGlobalApp.mSearchHomeLocationLatitudeE6 = cnterLatitudeE6;
									MyGlobalApp.mSearchHomeLocationLongitudeE6 = cnterLongitudeE6;

									MyGlobalApp.saveSearchLocation();
								}
							}
						}
					}

					if (jsonDictionary.has("ulat")) {
					}

					JSONArray jsonArray = jsonDictionary.getJSONArray("l");

					if (jsonArray == null || jsonArray.length() == 0) {
						// When the server reports results but returns an empty "l" array, the
						// total is pinned to the listings already held minus the in-network count,
						// so paging stops at what was loaded.
						mMaxTotalImprintCount = mImprintList.size()
								- mMaxTotalImprintCountInNetwork;
					}

					boolean isWhitePagesFirst = false;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject imprintDictionary = jsonArray
								.getJSONObject(i);
						if (i == 0 && imprintDictionary.has("s")
								&& !imprintDictionary.isNull("s")) {
							int value = imprintDictionary.getInt("s");
							// The first listing's "s" value sets the global book id from its
							// thousands-to-hundred-thousands digits: 12345678 % 1000000 = 345678,
							// and 345678 / 1000 = 345. Only index 0 is read, so later listings in
							// the page never change it.
							MyGlobalApp.PUB_BOOK_ID = (value % 1000000) / 1000;
						}

						String imprintName = imprintDictionary
								.getString("n").replaceAll("&nbsp;", " ").trim();

						// A listing whose name matches the previous listing (ignoring case) counts
						// as a duplicate. If the previous listing was marked as coming first from
						// a one-character header, that earlier entry is removed, along with its
						// annotation count if it had one, so the current entry replaces it.
						boolean isImprintExisted = false;
						if (mImprintList.size() > 0) {
							Imprint lastImprint = mImprintList
									.get(mImprintList.size() - 1);
							if (lastImprint.getName().equalsIgnoreCase(
									imprintName)) {
								isImprintExisted = true;
								if (isWhitePagesFirst) {
									if (lastImprint.getGeoLocationIndex() >= 0) {
										dataAnnotationNumber--;
									}
									mImprintList.remove(mImprintList.size() - 1);
									isImprintExisted = false;
								}
							}
						}

						String imprintHeaderName = null;
						if (imprintDictionary.has("h")) {
							imprintHeaderName = imprintDictionary
									.getString("h").replaceAll("&nbsp;", " ").trim();

							// A one-character header marks a listing that may be replaced by a
							// following duplicate. A one-character-header listing that is itself a
							// duplicate is skipped entirely.
							if (imprintHeaderName.length() == 1) {
								if (isImprintExisted) {
									isWhitePagesFirst = false;
									continue;
								}
								isWhitePagesFirst = true;
							} else {
								isWhitePagesFirst = false;
							}
						}

						boolean isVerified = false;
						if (imprintDictionary.has("verified")) {
							String verifiedString = imprintDictionary
									.getString("verified");
							if (verifiedString != null
									&& verifiedString.equals("1")) {
								isVerified = true;
							}
						}

						String imprintListingID = null;
						if (imprintDictionary.has("listingid")) {
							imprintListingID = imprintDictionary
									.getString("listingid");
						}

						String imprintSlogan = null;
						String imprintDescription = null;

						String imprintProfileBanner = null;

						int premiumLevel = -1;
						if (imprintDictionary.has("e")) {
							premiumLevel = imprintDictionary.getInt("e");
						}

						int imprintSectionID = 0;
						int imprintID = 0;
						boolean hideReview = false;
						if (imprintDictionary.has("s")) {
							imprintSectionID = imprintDictionary.getInt("s");
						}
						if (imprintDictionary.has("id")) {
							imprintID = imprintDictionary.getInt("id");
						}

						if (imprintDictionary.has("noreviews")) {
							if (imprintDictionary.getInt("noreviews") > 0) {
								hideReview = true;
							} else {
								hideReview = false;
							}
						}

						double imprintDistance = -1;
						if (imprintDictionary.has("d")) {
							String distanceString = imprintDictionary
									.getString("d");
							if (distanceString.endsWith("+")) {
								distanceString = distanceString.substring(0,
										distanceString.length() - 1);
							}
							// A trailing "+" on a distance is dropped before parsing. For example,
							// "5+" becomes 5 × mLengthFactor. A value that cannot be parsed throws
							// and ends the whole page parse.
							imprintDistance = Double
									.parseDouble(distanceString)
									* MyGlobalApp.mLengthFactor;
						}

						int imprintGeoLocationIndex = -1;
						boolean isWebSite = false;
						boolean hasCoupon = false;
						boolean hasCreditcard = false;
						boolean hasCheckbook = false;
						String imprintWebUrl = null;
						String imprintLogo = null;
						int adIndex = 0;
						ArrayList<String> imprintAdImageList = null;
						String adDescription = null;
						String mmpDecals = null;

						String imprintEmailAddress = null;
						ArrayList<String> imprintMenuList = null;
						String imprintEmailList = null;
						String imprintWebList = null;

						String imprintVideoUrl = null;
						String imprintKeywords = null;
						String imprintMobileDescription = null;
						String imprintFacebookUrl = null;
						String imprintTwitterUrl = null;
						String imprintLinkedinUrl = null;
						String imprintInstagramUrl = null;

						ImprintCouponList couponList = new ImprintCouponList();

						if (imprintDictionary.has("logo")) {
							String imageLogoPath = imprintDictionary
									.getString("logo");

							// A leading slash is removed so the "/sys/" join does not produce a
							// double slash.
							if (imageLogoPath.startsWith("/")) {
								imageLogoPath = imageLogoPath.substring(1);
							}

							if (!(imageLogoPath.startsWith("http://") || imageLogoPath
									.startsWith("https://"))) {
								// Logos with a relative path go to a separate image host for these
								// two publisher ids and this package name, and to the search image
								// server for everything else.
								if ((MyGlobalApp.PUB_ID == 3)
										|| (MyGlobalApp.PUB_ID == 1030)
										|| (getPackageName()
												.equalsIgnoreCase("com.myyp.www"))) {
									imprintLogo = String
											.format("http://www.profile-images.example/profileimages/%s",
													URLEncoder
															.encode(imageLogoPath,
																	MyGlobalApp.ENCODING_CHARSET)
															.replaceAll(
																	"\\+",
																	"%20"));
								} else {
									imprintLogo = String
											.format("%s/sys/%s",
													MyGlobalApp.SearchImageServerURL,
													URLEncoder
															.encode(imageLogoPath,
																	MyGlobalApp.ENCODING_CHARSET)
															.replaceAll(
																	"\\+",
																	"%20"));
								}
							}
						}

						String couponUrl;
						ArrayList<String> imprintCouponList = new ArrayList<String>();
						if (imprintDictionary.has("cpns")) {
							JSONArray lCouponList = imprintDictionary
									.getJSONArray("cpns");
							for (int j = 0; j < lCouponList.length(); j++) {
								couponUrl = lCouponList.getString(j);
								if (couponUrl != null) {
									boolean hasPrefixOfHTTP = false;
									if (couponUrl.startsWith("http://")
											|| couponUrl.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									// Absolute coupon URLs are also percent-encoded as a whole, so
									// ":" and "/" are escaped in the stored string.
									if (hasPrefixOfHTTP) {
										couponUrl = URLEncoder
												.encode(couponUrl,
														MyGlobalApp.ENCODING_CHARSET)
												.replaceAll("\\+", "%20");
									} else {
										couponUrl = String
												.format(Locale.getDefault(),
														"%s/sys/%s",
														MyGlobalApp.SearchImageServerURL,
														URLEncoder
																.encode(couponUrl,
																		MyGlobalApp.ENCODING_CHARSET)
																.replaceAll(
																		"\\+",
																		"%20"));
									}
									imprintCouponList.add(couponUrl);
								}
							}
						} else {
							if (imprintDictionary.has("cpn")) {
								couponUrl = imprintDictionary.getString("cpn");
								if (couponUrl != null) {
									boolean hasPrefixOfHTTP = false;
									if (couponUrl.startsWith("http://")
											|| couponUrl.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									if (hasPrefixOfHTTP) {
										couponUrl = URLEncoder
												.encode(couponUrl,
														MyGlobalApp.ENCODING_CHARSET)
												.replaceAll("\\+", "%20");
									} else {
										couponUrl = String
												.format(Locale.getDefault(),
														"%s/sys/%s",
														MyGlobalApp.SearchImageServerURL,
														URLEncoder
																.encode(couponUrl,
																		MyGlobalApp.ENCODING_CHARSET)
																.replaceAll(
																		"\\+",
																		"%20"));
									}
									imprintCouponList.add(couponUrl);
								}
							}
						}

						// hasCoupon depends only on the URL list. couponList stays empty in this
						// method.
						if (imprintCouponList != null
								&& imprintCouponList.size() > 0) {
							hasCoupon = true;
						}

						String imprintMenuUrl;
						if (imprintDictionary.has("menus")) {
							JSONArray lMenuList = imprintDictionary
									.getJSONArray("menus");
							// imprintMenuList stays null when there are no menus, and is an empty
							// list when "menus" exists but is empty.
							imprintMenuList = new ArrayList<String>();
							for (int j = 0; j < lMenuList.length(); j++) {
								imprintMenuUrl = lMenuList.getString(j);
								if (imprintMenuUrl != null) {
									boolean hasPrefixOfHTTP = false;
									if (imprintMenuUrl.startsWith("http://")
											|| imprintMenuUrl
													.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									if (hasPrefixOfHTTP) {
										imprintMenuUrl = URLEncoder
												.encode(imprintMenuUrl,
														MyGlobalApp.ENCODING_CHARSET)
												.replaceAll("\\+", "%20");
									} else {
										imprintMenuUrl = String
												.format(Locale.getDefault(),
														"%s/sys/%s",
														MyGlobalApp.SearchImageServerURL,
														URLEncoder
																.encode(imprintMenuUrl,
																		MyGlobalApp.ENCODING_CHARSET)
																.replaceAll(
																		"\\+",
																		"%20"));
									}
									imprintMenuList.add(imprintMenuUrl);
								}
							}
						} else {
							if (imprintDictionary.has("menu")) {
								imprintMenuUrl = imprintDictionary
										.getString("menu");
								if (imprintMenuUrl != null) {
									imprintMenuList = new ArrayList<String>();
									boolean hasPrefixOfHTTP = false;
									if (imprintMenuUrl.startsWith("http://")
											|| imprintMenuUrl
													.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									if (hasPrefixOfHTTP) {
										imprintMenuUrl = URLEncoder
												.encode(imprintMenuUrl,
														MyGlobalApp.ENCODING_CHARSET)
												.replaceAll("\\+", "%20");
									} else {
										imprintMenuUrl = String
												.format(Locale.getDefault(),
														"%s/sys/%s",
														MyGlobalApp.SearchImageServerURL,
														URLEncoder
																.encode(imprintMenuUrl,
																		MyGlobalApp.ENCODING_CHARSET)
																.replaceAll(
																		"\\+",
																		"%20"));
									}
									imprintMenuList.add(imprintMenuUrl);
								}
							}
						}

						// The video is taken as YouTube by default. It is set to false only when
						// the generic "video" field is used instead of "youtube".
						Boolean isYouTubeVideo = true;
						if (imprintDictionary.has("youtube")) {
							imprintVideoUrl = URLEncoder.encode(
									imprintDictionary.getString("youtube"),
									MyGlobalApp.ENCODING_CHARSET).replaceAll(
									"\\+", "%20");
						} else {
							if (imprintDictionary.has("video")) {
								isYouTubeVideo = false;
								imprintVideoUrl = URLEncoder.encode(
										imprintDictionary.getString("video"),
										MyGlobalApp.ENCODING_CHARSET)
										.replaceAll("\\+", "%20");
								if (!imprintVideoUrl.startsWith("http://")) {
									imprintVideoUrl = String.format(
											Locale.getDefault(), "%s/sys/%s",
											MyGlobalApp.SearchImageServerURL,
											imprintVideoUrl);
								}
							}
						}

						String adImageUrl;
						String adInFeed = getApplicationContext().getString(R.string.adInFeed);

						// The "ads" array takes precedence. The single field named by
						// R.string.adInFeed and the follow-up "a2" are read only when "ads" is
						// absent.
						if (imprintDictionary.has("ads")) {
							JSONArray jAdimageList = imprintDictionary
									.getJSONArray("ads");
							imprintAdImageList = new ArrayList<String>();
							for (int j = 0; j < jAdimageList.length(); j++) {
								adImageUrl = jAdimageList.getString(j);
								if (adImageUrl != null) {
									boolean hasPrefixOfHTTP = false;
									if (adImageUrl.startsWith("http://")
											|| adImageUrl
													.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									if (hasPrefixOfHTTP) {
										adImageUrl = URLEncoder
												.encode(adImageUrl,
														MyGlobalApp.ENCODING_CHARSET)
												.replaceAll("\\+", "%20");
									} else {
										adImageUrl = String
												.format(Locale.getDefault(),
														"%s/sys/%s",
														MyGlobalApp.SearchImageServerURL,
														URLEncoder
																.encode(adImageUrl,
																		MyGlobalApp.ENCODING_CHARSET)
																.replaceAll(
																		"\\+",
																		"%20"));
									}
									imprintAdImageList.add(adImageUrl);
								}
							}
						} else {
							if (imprintDictionary.has(adInFeed)) {
								adImageUrl = imprintDictionary
										.getString(adInFeed);
								if (adImageUrl != null) {
									if (adIndex == 0) {
										imprintAdImageList = new ArrayList<String>();
									}
									boolean hasPrefixOfHTTP = false;
									if (adImageUrl.startsWith("http://")
											|| adImageUrl
													.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									if (hasPrefixOfHTTP) {
										adImageUrl = URLEncoder
												.encode(adImageUrl,
														MyGlobalApp.ENCODING_CHARSET)
												.replaceAll("\\+", "%20");
									} else {
										adImageUrl = String
												.format(Locale.getDefault(),
														"%s/sys/%s",
														MyGlobalApp.SearchImageServerURL,
														URLEncoder
																.encode(adImageUrl,
																		MyGlobalApp.ENCODING_CHARSET)
																.replaceAll(
																		"\\+",
																		"%20"));
									}
									imprintAdImageList.add(adImageUrl);
								}

								// "a2" is considered only when the adInFeed field exists, and the
								// list is created here if that field gave nothing.
								if (imprintDictionary.has("a2")) {
									adImageUrl = imprintDictionary
											.getString("a2");
									if (adImageUrl != null) {
										if (imprintAdImageList == null) {
											imprintAdImageList = new ArrayList<String>();
										}
										boolean hasPrefixOfHTTP = false;
										if (adImageUrl.startsWith("http://")
												|| adImageUrl
														.startsWith("https://")) {
											hasPrefixOfHTTP = true;
										}
										if (hasPrefixOfHTTP) {
											adImageUrl = URLEncoder
													.encode(adImageUrl,
															MyGlobalApp.ENCODING_CHARSET)
													.replaceAll("\\+", "%20");
										} else {
											adImageUrl = String
													.format(Locale.getDefault(),
															"%s/sys/%s",
															MyGlobalApp.SearchImageServerURL,
															URLEncoder
																	.encode(adImageUrl,
																			MyGlobalApp.ENCODING_CHARSET)
																	.replaceAll(
																			"\\+",
																			"%20"));
										}
										imprintAdImageList.add(adImageUrl);
									}
								}
							}
						}

						if (imprintDictionary.has("desc")) {
							adDescription = imprintDictionary
									.getString("desc").replaceAll("&nbsp;", " ")
									.replaceAll("\n", "<br>");

							imprintDescription = adDescription;
						}

						if (imprintDictionary.has("slogan")) {
							imprintSlogan = imprintDictionary
									.getString("slogan").replaceAll("&nbsp;", " ");
						}

						if (imprintDictionary.has("mmp")) {
							mmpDecals = imprintDictionary.getString("mmp");
							boolean hasPrefixOfHTTP = false;

							if (mmpDecals.startsWith("http://")
									|| mmpDecals.startsWith("https://")) {
								hasPrefixOfHTTP = true;
							}
							if (hasPrefixOfHTTP) {
								mmpDecals = URLEncoder
										.encode(mmpDecals,
												MyGlobalApp.ENCODING_CHARSET)
										.replaceAll("\\+", "%20");
							} else {
								mmpDecals = String
										.format(Locale.getDefault(),
												"%s/sys/%s",
												MyGlobalApp.SearchImageServerURL,
												URLEncoder
														.encode(mmpDecals,
																MyGlobalApp.ENCODING_CHARSET)
														.replaceAll("\\+",
																"%20"));
							}
						}

						String socialNetworksUrl = null;

						if (imprintDictionary.has("facebook")) {
							String facebookURL = imprintDictionary
									.getString("facebook");
							if (facebookURL != null) {
								if (facebookURL.contains("facebook.com")) {
									if (facebookURL.startsWith("http://")
											|| facebookURL.startsWith("https://")) {
										socialNetworksUrl = facebookURL;
									} else {
										socialNetworksUrl = String.format(
												Locale.getDefault(),
												"http://%s", facebookURL);
									}
								} else {
									socialNetworksUrl = String.format(
											Locale.getDefault(),
											"http://www.facebook.com/%s",
											facebookURL);
								}
							}
						}
						if (imprintDictionary.has("twitter")) {
							String twitterURL = imprintDictionary
									.getString("twitter");
							if (socialNetworksUrl == null) {
								if (twitterURL.contains("twitter.com")) {
									socialNetworksUrl = twitterURL;
								} else {
									socialNetworksUrl = String.format(
											Locale.getDefault(),
											"http://www.twitter.com/%s",
											twitterURL);
								}
							} else {
								if (twitterURL.contains("twitter.com")) {
									socialNetworksUrl = String.format(Locale
											.getDefault(), "%s|%s",
											socialNetworksUrl, twitterURL);
								} else {
									socialNetworksUrl = String
											.format(Locale.getDefault(),
													"%s|http://www.twitter.com/%s",
													socialNetworksUrl,
													twitterURL);
								}
							}
						}
						if (imprintDictionary.has("linkedin")) {
							String linkedinURL = imprintDictionary
									.getString("linkedin");
							if (socialNetworksUrl == null) {
								if (linkedinURL.contains("linkedin.com")) {
									socialNetworksUrl = linkedinURL;
								} else {
									socialNetworksUrl = String.format(
											Locale.getDefault(),
											"http://www.linkedin.com/%s",
											linkedinURL);
								}
							} else {
								if (linkedinURL.contains("linkedin.com")) {
									socialNetworksUrl = String.format(Locale
											.getDefault(), "%s|%s",
											socialNetworksUrl, linkedinURL);
								} else {
									socialNetworksUrl = String
											.format(Locale.getDefault(),
													"%s|http://www.linkedin.com/%s",
													socialNetworksUrl,
													linkedinURL);
								}
							}
						}
						if (imprintDictionary.has("instagram")) {
							String instagramURL = imprintDictionary
									.getString("instagram");
							if (socialNetworksUrl == null) {
								if (instagramURL.contains("instagram.com")) {
									socialNetworksUrl = instagramURL;
								} else {
									socialNetworksUrl = String
											.format(Locale.getDefault(),
													"http://www.instagram.com/%s",
													instagramURL);
								}
							} else {
								if (instagramURL.contains("instagram.com")) {
									socialNetworksUrl = String.format(Locale
											.getDefault(), "%s|%s",
											socialNetworksUrl, instagramURL);
								} else {
									socialNetworksUrl = String
											.format(Locale.getDefault(),
													"%s|http://www.instagram.com/%s",
													socialNetworksUrl,
													instagramURL);
								}
							}
						}
						if (imprintDictionary.has("myspace")) {
							String myspaceURL = imprintDictionary
									.getString("myspace");
							if (socialNetworksUrl == null) {
								if (myspaceURL.contains("myspace.com")) {
									socialNetworksUrl = myspaceURL;
								} else {
									socialNetworksUrl = String.format(
											Locale.getDefault(),
											"http://www.myspace.com/%s",
											myspaceURL);
								}
							} else {
								if (myspaceURL.contains("myspace.com")) {
									socialNetworksUrl = String
											.format(Locale.getDefault(),
													"%s|%s", socialNetworksUrl,
													myspaceURL);
								} else {
									socialNetworksUrl = String
											.format(Locale.getDefault(),
													"%s|http://www.myspace.com/%s",
													socialNetworksUrl,
													myspaceURL);
								}
							}
						}

						// An empty string instead of null lets the element cases below call
						// contains() and length() on it.
						if (socialNetworksUrl == null) {
							socialNetworksUrl = "";
						}

						String imprintStreet;
						String imprintCityStateZip;
						String imprintPhoneNumber = null;
						double imprintLatitude;
						double imprintLongitude;
						ArrayList<String> phoneNumberList = new ArrayList<String>();
						String phoneTagDesc = null;
						ArrayList<String> phoneTagList = new ArrayList<String>();
						String street = null;
						String cityStateZip = null;
						String extra_line = null;
						ArrayList<String> elementExtraLineList = new ArrayList<String>();
						double elmentLatitude = Double.NaN;
						double elementLongitude = Double.NaN;
						double elementDistance = -1;
						ImprintElementList elementList = new ImprintElementList();
						boolean hasStreet = false;
						boolean isNewExtraLine = false;
						boolean hasPhone = false;
						int currentElementInsertPosition = -1;
						ArrayList<String> profileList = new ArrayList<String>();
						ImprintBannerList photoImageList = new ImprintBannerList();
						ImprintBannerList flyerImageList = new ImprintBannerList();
						ImprintBannerList pdfImageList = new ImprintBannerList();
						if (imprintDictionary.has("el")) {

							JSONArray jsonElementArray = imprintDictionary
									.getJSONArray("el");
							for (int elementArrayIndex = 0; elementArrayIndex < jsonElementArray
									.length(); elementArrayIndex++) {
								// The last entry of "el" is never read as an element. Its slot
								// only closes the address group still being built, so whatever
								// sits at that position in the feed is ignored.
								if (elementArrayIndex == jsonElementArray
										.length() - 1) {
									// If nothing new was collected since the last group closed (no
									// street, no city line, no phone), any trailing extra lines
									// are appended to the element inserted last instead of
									// creating an element of their own.
									if ((street == null || street.trim()
											.length() == 0)
											&& (cityStateZip == null || cityStateZip
													.trim().length() == 0)
											&& phoneNumberList.size() == 0) {
										if (elementExtraLineList.size() > 0) {
											// currentElementInsertPosition is the index the
											// previous element was inserted at, so that element
											// receives the lines. When no element exists yet (-1),
											// the trailing lines are dropped.
											if (currentElementInsertPosition > -1) {
												ImprintElement currentImprintElement = elementList
														.get(currentElementInsertPosition);
												ArrayList<String> myExtraLineList = currentImprintElement
														.getExtraLineList();
												if (myExtraLineList != null) {
													// The element's existing lines are put in front in
													// reverse order, one at a time at index 0, so the
													// merged list keeps the order old lines then new
													// lines. For example, old [A, B] and new [C] become
													// [A, B, C].
													for (int index = myExtraLineList
															.size() - 1; index >= 0; index--) {
														elementExtraLineList
																.add(0,
																		myExtraLineList
																				.get(index));
													}
												}
												currentImprintElement
														.setExtraLineList(elementExtraLineList);
											}
										} else {
											// A group made only of extra lines becomes an element
											// only when the array had more than one entry, so an
											// "el" array of length one produces no element.
											if (elementArrayIndex > 0) {
												ImprintElement currentImprintElement = new ImprintElement(
														imprintName, street,
														cityStateZip,
														elementExtraLineList,
														phoneNumberList,
														phoneTagList,
														elementDistance,
														elmentLatitude,
														elementLongitude,
														imprintLogo, -1);
												elementList
														.add(currentImprintElement);
											}
										}
									} else {
										ImprintElement currentImprintElement = new ImprintElement(
												imprintName, street,
												cityStateZip,
												elementExtraLineList,
												phoneNumberList, phoneTagList,
												elementDistance, elmentLatitude,
												elementLongitude, imprintLogo,
												-1);
										// New elements are appended by default. When the element
										// has a distance, it is placed before the first element
										// whose distance is unknown (-1) or larger, so located
										// elements stay sorted nearest first. For example,
										// distances [1.2, 3.0, -1] with a new 2.0 give insert
										// index 1.
										currentElementInsertPosition = elementList
												.size();
										if (elementDistance > -1) {
											for (int j = 0; j < elementList
													.size(); j++) {
												double localDistance = elementList
														.get(j).getDistance();
												if (localDistance == -1
														|| localDistance > elementDistance) {
													currentElementInsertPosition = j;
													break;
												}
											}
										}
										elementList.add(
												currentElementInsertPosition,
												currentImprintElement);
									}
									continue;
								}
								// Each element's "d" decides how it is read. Unknown values are
								// ignored, but a missing "d" throws and ends the page parse.
								JSONObject imprintElmentDictionary = jsonElementArray
										.getJSONObject(elementArrayIndex);
								switch (imprintElmentDictionary.getInt("d")) {
								case 2:
									phoneTagDesc = imprintElmentDictionary
											.getString("t");
									break;
								case 3:
									// A d == 3 entry starts a new address. If a street or phone
									// was already collected, the current group is closed first and
									// every per-group value is reset.
									if (hasStreet || hasPhone) {
										hasPhone = isNewExtraLine = false;
										ImprintElement currentImprintElement = new ImprintElement(
												imprintName, street,
												cityStateZip,
												elementExtraLineList,
												phoneNumberList, phoneTagList,
												elementDistance, elmentLatitude,
												elementLongitude, imprintLogo,
												-1);
										currentElementInsertPosition = elementList
												.size();
										if (elementDistance > -1) {
											for (int j = 0; j < elementList
													.size(); j++) {
												double localDistance = elementList
														.get(j).getDistance();
												if (localDistance == -1
														|| localDistance > elementDistance) {
													currentElementInsertPosition = j;
													break;
												}
											}
										}
										elementList.add(
												currentElementInsertPosition,
												currentImprintElement);

										street = cityStateZip = null;
										elementExtraLineList = new ArrayList<String>();
										phoneNumberList = new ArrayList<String>();
										phoneTagList = new ArrayList<String>();
										elmentLatitude = elementLongitude = Double.NaN;
										elementDistance = -1;

									}
									// hasStreet marks that a group is open, so that a later phone
									// or new address closes it.
									hasStreet = true;
									street = imprintElmentDictionary
											.getString("t");
									if (street != null) {
										street = street
												.replaceAll("<[Bb][Rr]>", " ")
												.replaceAll("&nbsp;", " ")
												.trim();
									}

									if (imprintElmentDictionary.has("c")) {
										cityStateZip = imprintElmentDictionary
												.getString("c")
												.replaceAll("<[Bb][Rr]>", " ")
												.replaceAll("&nbsp;", " ")
												.trim();
									}
									if (imprintElmentDictionary.has("g")) {
										String geoLocation = imprintElmentDictionary
												.getString("g").trim();

										// A comma-separated value only has spaces removed. A
										// space-separated pair has its first space turned into the
										// comma. For example, "29.340931 120.638523" becomes
										// "29.340931,120.638523".
										if (geoLocation.indexOf(",") > -1) {
											geoLocation = geoLocation
													.replaceAll(" ", "");
										} else if (geoLocation.indexOf(" ") > -1) {
											geoLocation = geoLocation
													.replaceFirst(" ", ",")
													.replaceAll(" ", ""); // Support
																			// 29.340931
																			// 120.638523
										}

										String[] tempChunks = geoLocation
												.split(",");
										// Without two parts, the coordinates stay NaN and the
										// distance stays -1, so the element counts as unlocated
										// when sorting.
										if (tempChunks.length > 1) {
											elmentLatitude = Double
													.parseDouble(tempChunks[0]);
											elementLongitude = Double
													.parseDouble(tempChunks[1]);
											int userLatitude = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
											int userLongitude = MyGlobalApp.mDefaultHomeLocationLongitudeE6;

											// The distance is measured from the default home
											// location, not from the search location, in the units
											// set by mLengthFactor.
											elementDistance = IP_Methods
													.calculateDistance(
															userLatitude / 1E6,
															userLongitude / 1E6,
															elmentLatitude,
															elementLongitude,
															MyGlobalApp.mLengthFactor);
										}
									}
									break;
								case 8:
									// A phone closes a group only after a street or an extra line
									// has started it. A phone before either is still stored but
									// does not mark the group.
									if (hasStreet || isNewExtraLine) {
										hasPhone = true;
									}

									String phoneNumberString = imprintElmentDictionary
											.getString("t");

									if (phoneNumberString != null) {
										phoneNumberString = phoneNumberString
												.trim();
										if (phoneNumberString.length() > 0) {
											String[] splitNumbers = phoneNumberString
													.split("[,;]");

											int initValue = -1;
											if (splitNumbers.length > 0) {
												initValue = 0;
											}

											// initValue stays -1 only when split returns an empty
											// array, as it does for a string made only of
											// separators such as ",;". In that case the whole
											// trimmed string is used once as the number.
											for (int phoneSplitIndex = initValue; phoneSplitIndex < splitNumbers.length; phoneSplitIndex++) {
												String phonenumbers;
												if (phoneSplitIndex == -1) {
													phonenumbers = phoneNumberString;
												} else {
													phonenumbers = splitNumbers[phoneSplitIndex]
															.trim();
												}
												String phone_tag = phoneTagDesc;

												// Text before the first colon becomes the tag for
												// that number and overrides the tag from a preceding
												// d == 2 entry. For example, "Fax: 555-1234" gives
												// tag "Fax" and number "555-1234".
												int indexOfComma = phonenumbers
														.indexOf(":");
												if (indexOfComma > -1) {
													phone_tag = phonenumbers
															.substring(0,
																	indexOfComma);
													phonenumbers = phonenumbers
															.substring(
																	indexOfComma + 1)
															.trim();
												}

												if (phonenumbers.length() > 0) {
													// Drop a leading "1-" or "1 " country code
													if (phonenumbers
															.startsWith("1-")
															|| phonenumbers
																	.startsWith("1 ")) {
														// For example, "1-800-555-0100" is stored as
														// "800-555-0100". The tag list is filled in step
														// with the number list, so both lists keep the same
														// index for each number.
														phonenumbers = phonenumbers
																.substring(2)
																.trim();
													}
													phoneNumberList
															.add(phonenumbers);
													phoneTagList
															.add(phone_tag);
												}
											}

										}
									}
									// A tag from d == 2 applies only to the next d == 8 entry and
									// is then cleared.
									phoneTagDesc = null;
									break;
								case 12:
									// A d == 12 entry after a phone closes the current group, so
									// the extra line that follows begins the next element.
									if (hasPhone) {
										hasPhone = hasStreet = false;

										ImprintElement currentImprintElement = new ImprintElement(
												imprintName, street,
												cityStateZip,
												elementExtraLineList,
												phoneNumberList, phoneTagList,
												elementDistance, elmentLatitude,
												elementLongitude, imprintLogo,
												-1);
										currentElementInsertPosition = elementList
												.size();
										if (elementDistance > -1) {
											for (int j = 0; j < elementList
													.size(); j++) {
												double localDistance = elementList
														.get(j).getDistance();
												if (localDistance == -1
														|| localDistance > elementDistance) {
													currentElementInsertPosition = j;
													break;
												}
											}
										}
										elementList.add(
												currentElementInsertPosition,
												currentImprintElement);

										street = cityStateZip = null;
										elementExtraLineList = new ArrayList<String>();
										phoneNumberList = new ArrayList<String>();
										phoneTagList = new ArrayList<String>();
										elmentLatitude = elementLongitude = Double.NaN;
										elementDistance = -1;
									}
									isNewExtraLine = true;
									extra_line = imprintElmentDictionary
											.getString("t");
									if (extra_line != null) {
										extra_line = extra_line.replaceAll(
												"<[Bb][Rr]>", " ").replaceAll(
												"&nbsp;", " ").trim();
										// Lines that are empty after stripping <br> and &nbsp; are
										// not kept.
										if (extra_line.length() > 0) {
											elementExtraLineList.add(extra_line);
										}
									}
									break;
								// These three values all go to the photo list. "s", "w" and "h"
								// are required, and a missing one throws.
								case 13:
								case 157:
								case 228:
									String imageName = null;
									if (imprintElmentDictionary.has("t")) {
										imageName = imprintElmentDictionary
												.getString("t");
									}
									String imageSrc = String.format(
											Locale.getDefault(), "%s/sys/%s",
											MyGlobalApp.SearchImageServerURL,
											URLEncoder
													.encode(imprintElmentDictionary
															.getString("s"),
															MyGlobalApp.ENCODING_CHARSET)
													.replaceAll("\\+", "%20"));
									double imageWidth = imprintElmentDictionary
											.getDouble("w");
									double imageHeight = imprintElmentDictionary
											.getDouble("h");

									photoImageList.add(new ImprintBanner(-1,
											imageName, -1, imageSrc,
											imageWidth, imageHeight, null, null));
									break;
								case 15:
									// The first email becomes the contact address. Every email,
									// the first included, is joined with newlines into the list
									// shown in the profile.
									if (imprintEmailAddress == null) {
										imprintEmailAddress = imprintElmentDictionary
												.getString("t");
									}
									if (imprintEmailList == null) {
										imprintEmailList = imprintEmailAddress;
									} else {
										imprintEmailList = String.format(
												Locale.getDefault(), "%s\n%s",
												imprintEmailList,
												imprintElmentDictionary
														.getString("t"));
									}
									break;
								case 16:
									if (imprintElmentDictionary.has("t")) {
										String tempURL = imprintElmentDictionary
												.getString("t");
										if (tempURL != null
												&& tempURL.length() > 0) {
											// Links on the four social sites are kept as per-site
											// URLs and do not go to the website list. Any other
											// link becomes the website (first one) and joins the
											// web list.
											if (tempURL.contains("facebook.com")) {
												imprintFacebookUrl = tempURL;

												if (!imprintFacebookUrl
														.startsWith("http://")
														&& !imprintFacebookUrl
																.startsWith("https://")) {
													imprintFacebookUrl = String
															.format("http://%s",
																	imprintFacebookUrl);
												}
											} else if (tempURL
													.contains("twitter.com")) {
												imprintTwitterUrl = tempURL;
												if (!imprintTwitterUrl
														.startsWith("http://")
														&& !imprintTwitterUrl
																.startsWith("https://")) {
													imprintTwitterUrl = String
															.format("http://%s",
																	imprintTwitterUrl);
												}
											} else if (tempURL
													.contains("linkedin.com")) {
												imprintLinkedinUrl = tempURL;
												if (!imprintLinkedinUrl
														.startsWith("http://")
														&& !imprintLinkedinUrl
																.startsWith("https://")) {
													imprintLinkedinUrl = String
															.format("http://%s",
																	imprintLinkedinUrl);
												}
											} else if (tempURL
													.contains("instagram.com")) {
												imprintInstagramUrl = tempURL;
												if (!imprintInstagramUrl
														.startsWith("http://")
														&& !imprintInstagramUrl
																.startsWith("https://")) {
													imprintInstagramUrl = String
															.format("http://%s",
																	imprintInstagramUrl);
												}
											} else {
												if (imprintWebUrl == null) {
													isWebSite = true;
													imprintWebUrl = imprintElmentDictionary
															.getString("t");
												}
												if (imprintWebList == null) {
													imprintWebList = imprintWebUrl;
												} else {
													imprintWebList = String
															.format("%s\n%s",
																	imprintWebList,
																	imprintElmentDictionary
																			.getString("t"));
												}
											}
										}
									}
									break;
								case 30:
									imprintKeywords = imprintElmentDictionary
											.getString("t");
									// "Keywords:" is used when the text has a semicolon, otherwise
									// "Keyword:".
									if (imprintKeywords.contains(";")) {
										imprintKeywords = String.format(
												Locale.getDefault(),
												"Keywords: %s", imprintKeywords);
									} else {
										imprintKeywords = String.format(
												Locale.getDefault(),
												"Keyword: %s", imprintKeywords);
									}
									break;
								case 31:
									String profileString = imprintElmentDictionary
											.getString("t").trim();
									// A "Slogan:" profile line overrides the top-level slogan,
									// with one trailing semicolon removed. Other profile lines are
									// kept, with the selling-proposition label renamed
									// "Specialties:".
									if (profileString.startsWith("Slogan:")) {
										imprintSlogan = profileString.substring(
												profileString.indexOf(":") + 1)
												.trim();
										if (imprintSlogan.endsWith(";")) {
											imprintSlogan = imprintSlogan
													.substring(
															0,
															imprintSlogan
																	.length() - 1)
													.trim();
										}
									} else {
										profileList
												.add(profileString
														.replaceFirst(
																"[U|u]nique [S|s]elling [P|p]roposition:",
																"Specialties:"));
									}
									break;
								case 137:
								case 140:
								case 159:
									imprintFacebookUrl = imprintElmentDictionary
											.getString("t");

									if (imprintFacebookUrl != null
											&& imprintFacebookUrl.length() > 0) {
										if (imprintFacebookUrl
												.startsWith("facebook:")) {
											imprintFacebookUrl = imprintFacebookUrl
													.substring(
															"facebook:"
																	.length())
													.trim();
										}

										if (!imprintFacebookUrl
												.startsWith("http://")
												&& !imprintFacebookUrl
														.startsWith("https://")) {
											if (imprintFacebookUrl
													.startsWith("www.")
													|| imprintFacebookUrl
															.startsWith("facebook.com")) {
												imprintFacebookUrl = String
														.format("http://%s",
																imprintFacebookUrl);
											} else {
												imprintFacebookUrl = String
														.format("http://www.facebook.com/%s",
																imprintFacebookUrl);
											}
										}

										// An element URL joins the combined social list only when
										// no URL for that site is already in it, so top-level
										// fields take precedence.
										if (!socialNetworksUrl
												.contains("facebook.com")) {
											if (socialNetworksUrl.length() == 0) {
												socialNetworksUrl = imprintFacebookUrl;
											} else {
												socialNetworksUrl = String
														.format(Locale
																.getDefault(),
																"%s|%s",
																socialNetworksUrl,
																imprintFacebookUrl);
											}
										}
									}
									break;
								case 138:
								case 141:
									imprintTwitterUrl = imprintElmentDictionary
											.getString("t");

									if (imprintTwitterUrl != null
											&& imprintTwitterUrl.length() > 0) {
										if (imprintTwitterUrl
												.startsWith("twitter:")) {
											imprintTwitterUrl = imprintTwitterUrl
													.substring(
															"twitter:".length())
													.trim();
										}

										if (!imprintTwitterUrl
												.startsWith("http://")
												&& !imprintTwitterUrl
														.startsWith("https://")) {
											if (imprintTwitterUrl
													.startsWith("www.")
													|| imprintTwitterUrl
															.startsWith("twitter.com")) {
												imprintTwitterUrl = String
														.format("http://%s",
																imprintTwitterUrl);
											} else {
												imprintTwitterUrl = String
														.format("http://www.twitter.com/%s",
																imprintTwitterUrl);
											}
										}

										if (!socialNetworksUrl
												.contains("twitter.com")) {
											if (socialNetworksUrl.length() == 0) {
												socialNetworksUrl = imprintTwitterUrl;
											} else {
												socialNetworksUrl = String
														.format(Locale
																.getDefault(),
																"%s|%s",
																socialNetworksUrl,
																imprintTwitterUrl);
											}
										}
									}
									break;
								case 142:
									imprintLinkedinUrl = imprintElmentDictionary
											.getString("t");

									if (imprintLinkedinUrl != null
											&& imprintLinkedinUrl.length() > 0) {
										if (imprintLinkedinUrl
												.startsWith("linkedin:")) {
											imprintLinkedinUrl = imprintLinkedinUrl
													.substring(
															"linkedin:".length())
													.trim();
										}

										if (!imprintLinkedinUrl
												.startsWith("http://")
												&& !imprintLinkedinUrl
														.startsWith("https://")) {
											// Unlike facebook and twitter, linkedin and instagram
											// values are recognised by containing the domain
											// anywhere in the text, not by their prefix.
											if (imprintLinkedinUrl
													.contains("linkedin.com")) {
												imprintLinkedinUrl = String
														.format("http://%s",
																imprintLinkedinUrl);
											} else {
												imprintLinkedinUrl = String
														.format("http://www.linkedin.com/%s",
																imprintLinkedinUrl);
											}
										}

										if (!socialNetworksUrl
												.contains("linkedin.com")) {
											if (socialNetworksUrl.length() == 0) {
												socialNetworksUrl = imprintLinkedinUrl;
											} else {
												socialNetworksUrl = String
														.format(Locale
																.getDefault(),
																"%s|%s",
																socialNetworksUrl,
																imprintLinkedinUrl);
											}
										}
									}
									break;
								case 145:
									imprintInstagramUrl = imprintElmentDictionary
											.getString("t");

									if (imprintInstagramUrl != null
											&& imprintInstagramUrl.length() > 0) {
										if (imprintInstagramUrl
												.startsWith("instagram:")) {
											imprintInstagramUrl = imprintInstagramUrl
													.substring(
															"instagram:".length())
													.trim();
										}

										if (!imprintInstagramUrl
												.startsWith("http://")
												&& !imprintInstagramUrl
														.startsWith("https://")) {
											if (imprintInstagramUrl
													.contains("instagram.com")) {
												imprintInstagramUrl = String
														.format("http://%s",
																imprintInstagramUrl);
											} else {
												imprintInstagramUrl = String
														.format("http://www.instagram.com/%s",
																imprintInstagramUrl);
											}
										}

										if (!socialNetworksUrl
												.contains("instagram.com")) {
											if (socialNetworksUrl.length() == 0) {
												socialNetworksUrl = imprintInstagramUrl;
											} else {
												socialNetworksUrl = String
														.format(Locale
																.getDefault(),
																"%s|%s",
																socialNetworksUrl,
																imprintInstagramUrl);
											}
										}
									}
									break;
								case 229:
									String flyerName = null;
									if (imprintElmentDictionary.has("t")) {
										flyerName = imprintElmentDictionary
												.getString("t");
									}
									String flyerSrc = String
											.format(Locale.getDefault(),
													"%s/sys/%s",
													MyGlobalApp.SearchImageServerURL,
													URLEncoder
															.encode(imprintElmentDictionary
																	.getString("s"),
																	MyGlobalApp.ENCODING_CHARSET)
															.replaceAll(
																	"\\+",
																	"%20"));
									double flyerWidth = imprintElmentDictionary
											.getDouble("w");
									double flyerHeight = imprintElmentDictionary
											.getDouble("h");

									flyerImageList.add(new ImprintBanner(-1,
											flyerName, -1, flyerSrc,
											flyerWidth, flyerHeight, null, null));
									break;

								case 230:
									String pdfName = null;
									if (imprintElmentDictionary.has("t")) {
										pdfName = imprintElmentDictionary
												.getString("t");
									}
									String pdfSrc = String.format(Locale
											.getDefault(), "%s/sys/%s",
											MyGlobalApp.SearchImageServerURL,
											URLEncoder.encode(imprintElmentDictionary
													.getString("s"),
													MyGlobalApp.ENCODING_CHARSET)
													.replaceAll("\\+", "%20"));
									double pdfWidth = imprintElmentDictionary.getDouble("w");
									double pdfHeight = imprintElmentDictionary
											.getDouble("h");
									pdfImageList.add(new ImprintBanner(-1,
											pdfName, -1, pdfSrc, pdfWidth,
											pdfHeight, null, null));
									break;

								default:
									break;
								}

							}
						}
						// The insertions at index 0 leave the profile in the order web, email,
						// element profile lines, social sites, keywords.
						if (imprintEmailList != null
								&& imprintEmailList.length() > 0) {
							imprintEmailList = String.format(Locale
									.getDefault(), "Email: %s", imprintEmailList);
							profileList.add(0, imprintEmailList);
						}
						if (imprintWebList != null && imprintWebList.length() > 0) {
							imprintWebList = String.format(Locale.getDefault(),
									"Web: %s", imprintWebList);
							profileList.add(0, imprintWebList);
						}
						if (socialNetworksUrl != null
								&& socialNetworksUrl.length() > 0) {
							socialNetworksUrl = String
									.format(Locale.getDefault(),
											"%s: %s",
											getApplicationContext()
													.getString(
															R.string.SocialMediaSites),
											socialNetworksUrl);
							profileList.add(socialNetworksUrl);
						}

						if (imprintKeywords != null
								&& imprintKeywords.length() > 0) {
							profileList.add(imprintKeywords);
						}

						// The top-level social fields are applied last, so they overwrite any
						// per-site URL found in the elements.
						if (imprintDictionary.has("facebook")) {
							imprintFacebookUrl = imprintDictionary
									.getString("facebook");

							if (imprintFacebookUrl != null
									&& imprintFacebookUrl.length() > 0) {
								if (imprintFacebookUrl.startsWith("facebook:")) {
									imprintFacebookUrl = imprintFacebookUrl
											.substring("facebook:".length())
											.trim();
								}

								if (!imprintFacebookUrl.startsWith("http://")
										&& !imprintFacebookUrl
												.startsWith("https://")) {
									if (imprintFacebookUrl.startsWith("www.")
											|| imprintFacebookUrl
													.startsWith("facebook.com")) {
										imprintFacebookUrl = String.format(
												"http://%s",
												imprintFacebookUrl);
									} else {
										imprintFacebookUrl = String
												.format("http://www.facebook.com/%s",
														imprintFacebookUrl);
									}
								}
							}
						}

						if (imprintDictionary.has("twitter")) {
							imprintTwitterUrl = imprintDictionary
									.getString("twitter");

							if (imprintTwitterUrl != null
									&& imprintTwitterUrl.length() > 0) {
								if (imprintTwitterUrl.startsWith("twitter:")) {
									imprintTwitterUrl = imprintTwitterUrl
											.substring("twitter:".length())
											.trim();
								}

								if (!imprintTwitterUrl.startsWith("http://")
										&& !imprintTwitterUrl
												.startsWith("https://")) {
									if (imprintTwitterUrl.startsWith("www.")
											|| imprintTwitterUrl
													.startsWith("twitter.com")) {
										imprintTwitterUrl = String.format(
												"http://%s",
												imprintTwitterUrl);
									} else {
										imprintTwitterUrl = String
												.format("http://www.twitter.com/%s",
														imprintTwitterUrl);
									}
								}
							}
						}

						if (imprintDictionary.has("linkedin")) {
							imprintLinkedinUrl = imprintDictionary
									.getString("linkedin");

							if (imprintLinkedinUrl != null
									&& imprintLinkedinUrl.length() > 0) {
								if (imprintLinkedinUrl.startsWith("linkedin:")) {
									imprintLinkedinUrl = imprintLinkedinUrl
											.substring("linkedin:".length())
											.trim();
								}

								if (!imprintLinkedinUrl.startsWith("http://")
										&& !imprintLinkedinUrl
												.startsWith("https://")) {
									if (imprintLinkedinUrl.startsWith("www.")
											|| imprintLinkedinUrl
													.startsWith("linkedin.com")) {
										imprintLinkedinUrl = String.format(
												"http://%s",
												imprintLinkedinUrl);
									} else {
										imprintLinkedinUrl = String
												.format("http://www.linkedin.com/%s",
														imprintLinkedinUrl);
									}
								}
							}
						}

						if (imprintDictionary.has("instagram")) {
							imprintInstagramUrl = imprintDictionary
									.getString("instagram");

							if (imprintInstagramUrl != null
									&& imprintInstagramUrl.length() > 0) {
								if (imprintInstagramUrl.startsWith("instagram:")) {
									imprintInstagramUrl = imprintInstagramUrl
											.substring("instagram:".length())
											.trim();
								}

								if (!imprintInstagramUrl.startsWith("http://")
										&& !imprintInstagramUrl
												.startsWith("https://")) {
									if (imprintInstagramUrl
											.startsWith("www.")
											|| imprintInstagramUrl
													.startsWith("instagram.com")) {
										imprintInstagramUrl = String.format(
												"http://%s",
												imprintInstagramUrl);
									} else {
										imprintInstagramUrl = String
												.format("http://www.instagram.com/%s",
														imprintInstagramUrl);
									}
								}
							}
						}

						// Geo-location indexes are numbered in the sorted element order, which is
						// nearest first.
						int elementGeoLocationindex = 0;
						for (int elementIndex = 0; elementIndex < elementList
								.size(); elementIndex++) {
							ImprintElement localElement = elementList
									.get(elementIndex);
							// Geo-location indexes count only elements with a distance greater
							// than 0. The listing's own annotation below is taken when its first
							// element's distance is greater than -1.
							if (localElement.getDistance() > 0) {
								localElement.setGeoLocationIndex(elementGeoLocationindex);
								elementGeoLocationindex++;
							}
						}

						imprintStreet = null;
						imprintCityStateZip = null;
						imprintLatitude = Double.NaN;
						imprintLongitude = Double.NaN;
						// The listing's street, city line, phone and position come from the first
						// element, which after sorting is the nearest located one.
						if (elementList.size() > 0) {
							ImprintElement firstElement = elementList.get(0);
							imprintStreet = firstElement.getStreet();
							imprintCityStateZip = firstElement.getCityStateZip();

							ArrayList<String> phoneList = firstElement
									.getPhoneList();
							if (phoneList != null && phoneList.size() > 0) {
								// The first number whose tag is not "Fax" (or has no tag) becomes
								// the listing phone. If every number is tagged Fax, the last one
								// is used and shown with a "Fax: " prefix.
								String phone_tag = null;
								for (int phoneIndex = 0; phoneIndex < phoneList
										.size(); phoneIndex++) {
									imprintPhoneNumber = phoneList
											.get(phoneIndex);
									phone_tag = (String) firstElement.getPhoneTagList()
											.get(phoneIndex);
									if (phone_tag == null
											|| !phone_tag
													.equalsIgnoreCase("Fax")) {
										break;
									}
								}
								if (phone_tag != null
										&& phone_tag.equalsIgnoreCase("Fax")) {
									imprintPhoneNumber = String.format(
											"Fax: %s", imprintPhoneNumber);
								}
							}
							if (firstElement.getDistance() > -1) {
								imprintLatitude = firstElement.getLat();
								imprintLongitude = firstElement.getLng();
								// dataAnnotationNumber keeps counting across pages and is never
								// reset in this method. fetchedAnnotationNumber is reset on page
								// 0, so it counts the annotations fetched since the first page.
								imprintGeoLocationIndex = dataAnnotationNumber++;
								fetchedAnnotationNumber++;
							}
						}

						// Only listings with at least one address element are stored. Others are
						// dropped, though their "s" and annotation side effects above have already
						// happened.
						if (elementList.size() > 0) {
							ArrayList<String> imprintCategoryList = new ArrayList<String>();
							if (imprintHeaderName != null
									&& imprintHeaderName.length() > 0) {
								imprintCategoryList.add(imprintHeaderName);
							}
							// Headings from "ha" and then "heads" are added after the main header,
							// skipping names already present (ignoring case).
							if (imprintDictionary.has("ha")) {
								JSONArray jsonHeadingArray = imprintDictionary
										.getJSONArray("ha");
								for (int headingIndex = 0; headingIndex < jsonHeadingArray
										.length(); headingIndex++) {
									imprintHeaderName = jsonHeadingArray
											.getString(headingIndex)
											.replaceAll("&nbsp;", " ").trim();
									boolean isExistCategory = false;
									for (int j = 0; j < imprintCategoryList
											.size(); j++) {
										if (imprintHeaderName
												.equalsIgnoreCase(imprintCategoryList
														.get(j))) {
											isExistCategory = true;
											break;
										}
									}
									if (!isExistCategory) {
										imprintCategoryList
												.add(imprintHeaderName);
									}
								}
							}
							if (imprintDictionary.has("heads")) {
								JSONArray jsonHeadingArray = imprintDictionary
										.getJSONArray("heads");
								for (int headingIndex = 0; headingIndex < jsonHeadingArray
										.length(); headingIndex++) {
									imprintHeaderName = jsonHeadingArray
											.getString(headingIndex)
											.replaceAll("&nbsp;", " ").trim();
									boolean isExistCategory = false;
									for (int j = 0; j < imprintCategoryList
											.size(); j++) {
										if (imprintHeaderName
												.equalsIgnoreCase(imprintCategoryList
														.get(j))) {
											isExistCategory = true;
											break;
										}
									}
									if (!isExistCategory) {
										imprintCategoryList
												.add(imprintHeaderName);
									}
								}
							}

							// premiumLevel is passed for two parameters.
							Imprint currentImprint = new Imprint(imprintName,
									imprintCategoryList, imprintSlogan,
									imprintDescription, imprintLogo,
									imprintDistance, premiumLevel,
									premiumLevel, imprintStreet,
									imprintCityStateZip, imprintPhoneNumber,
									imprintLatitude, imprintLongitude,
									isWebSite, hasCoupon, hasCreditcard,
									hasCheckbook, couponList, imprintCouponList,
									adDescription, imprintAdImageList,
									imprintWebUrl, imprintEmailAddress,
									imprintMenuList, imprintVideoUrl,
									isYouTubeVideo.booleanValue(),
									imprintGeoLocationIndex, elementList,
									profileList, photoImageList,
									flyerImageList, pdfImageList,
									imprintProfileBanner, imprintListingID,
									mmpDecals, isVerified,
									imprintMobileDescription,
									imprintFacebookUrl, imprintTwitterUrl,
									imprintLinkedinUrl, imprintInstagramUrl,
									imprintSectionID, imprintID, hideReview);
							mImprintList.add(currentImprint);
						}
					}
				}

				if (mImprintList != null && mImprintList.size() > 0) {

				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
