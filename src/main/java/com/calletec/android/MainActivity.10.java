package com.calletec.android;
import android.annotation.SuppressLint;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements ScrollViewListener, LocationListener, View.OnTouchListener {
	/**
	 * IGNORETAG marks text that belongs to no field that is collected.
	 */
	private enum RSSXMLTag {
		TITLE, DATE, LINK, CONTENT, GUID, IMAGE, IGNORETAG,
	}

	private Handler mAppDataHandler;
	ArrayList<NewsItem> mNewsList;

	ImageView mWheelNewsImage;
	LinearLayout mNewsMainFragment;
	LinearLayout mNewsItemsFragmantContainer;
	LinearLayout mNewsItemsFragmantContainer2;

	ProgressBar mProgressbar;

	/**
	 * When true, the news tasks leave the progress bar visible after they finish.
	 */
	private boolean isRebrandAppOrRefreshing = false;

	/**
	 * This task downloads an RSS feed on a background thread and turns each item element into a
	 * NewsItem. The result is then shown on the UI thread.
	 */
	private class mGetGuamFoodieNewsTask extends AsyncTask<String, Void, ArrayList<NewsItem>> {
		private RSSXMLTag currentTag;

		@Override
		protected ArrayList<NewsItem> doInBackground(String... urls) {
			ArrayList<NewsItem> postDataList;

			try {
				URL localUrl = new URL(urls[0]);
				HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setRequestMethod("GET");
				connection.connect();

				// The returned code is not used, but the call makes the connection read the
				// response status. If the status is an error, getInputStream throws, and this
				// method returns null.
				connection.getResponseCode();
				postDataList = new ArrayList<NewsItem>();

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				// Namespace awareness is required so that getPrefix can tell the "feedburner"
				// origLink element apart from other elements named origLink.
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(connection.getInputStream(), null);

				int eventType = xpp.getEventType();
				NewsItem currentNews = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_DOCUMENT) {
					} else if (eventType == XmlPullParser.START_TAG) {
						if (xpp.getName().equals("item")) {
							currentNews = new NewsItem();
							currentTag = RSSXMLTag.IGNORETAG;
						} else if (xpp.getName().equals("title")) {
							currentTag = RSSXMLTag.TITLE;
						} else if (xpp.getName().equals("origLink") && xpp.getPrefix().equals("feedburner")) {
							currentTag = RSSXMLTag.LINK;
						} else if (xpp.getName().equals("enclosure")) {
							currentTag = RSSXMLTag.IMAGE;
							String imageURL = null;
							String imageType = xpp.getAttributeValue(null, "type");
							if (imageType.equalsIgnoreCase("image/jpeg") || imageType.equalsIgnoreCase("image/png")
									|| imageType.equalsIgnoreCase("image/gif")) {
								imageURL = xpp.getAttributeValue(null, "url");
							}
							// For an enclosure whose type is not JPEG, PNG or GIF, the image URL
							// is set to null.
							currentNews.setImageURL(imageURL);
						} else if (xpp.getName().equals("description")) {
							currentTag = RSSXMLTag.CONTENT;
						} else if (xpp.getName().equals("pubDate")) {
							currentTag = RSSXMLTag.DATE;
						}
					} else if (eventType == XmlPullParser.END_TAG) {
						if (xpp.getName().equals("item")) {
							try {
								String newsDescription = currentNews.getDescription();
								if (newsDescription != null && newsDescription.length() > 0) {
									String endString = "<div style=\"clear:left\">";
									int endIndex = newsDescription.indexOf(endString);
									// When the closing marker is absent, indexOf gives -1 and
									// substring throws. The catch below then leaves the full
									// description unchanged.
									String targetDescription = newsDescription.substring(0, endIndex);
									currentNews.setDescription(targetDescription);
								}
							} catch (Exception e) {
							}
							// Items whose title is the "This RSS feed URL is deprecated" notice
							// are dropped rather than shown as news.
							if (!currentNews.getTitle().equalsIgnoreCase("This RSS feed URL is deprecated")) {
								postDataList.add(currentNews);
							}

							// A limit of zero or less means no limit. Otherwise parsing stops and
							// returns as soon as the list holds that many items, and the rest of
							// the stream is never read.
							if (MyGlobalApp.SETTING_RSS_FEED_LIMIT > 0 && postDataList != null
									&& MyGlobalApp.SETTING_RSS_FEED_LIMIT <= postDataList.size()) {
								return postDataList;
							}
						} else {
							// Any end tag other than item resets the tag. This way, whitespace or
							// text between elements is not appended to the previous field.
							currentTag = RSSXMLTag.IGNORETAG;
						}
					} else if (eventType == XmlPullParser.TEXT) {
						String content = xpp.getText();
						if (content != null)
							content = content.trim();
						// Text before the first item, such as the channel title, is skipped
						// because no item exists yet.
						if (currentNews != null) {
							switch (currentTag) {
								case TITLE:
									if (content != null && content.length() != 0) {
										if (currentNews.getTitle() != null) {
											// The parser may deliver one element's text as several
											// TEXT events, so the pieces are concatenated instead
											// of overwritten.
											currentNews.setTitle(currentNews.getTitle() + content);
										} else {
											currentNews.setTitle(content);
										}
									}
									break;
								case LINK:
									if (content != null && content.length() != 0) {
										if (currentNews.getTitleLink() != null) {
											currentNews.setTitleLink(currentNews.getTitleLink() + content);
										} else {
											currentNews.setTitleLink(content);
										}
									}
									break;
								case CONTENT:
									if (content != null && content.length() != 0) {
										if (currentNews.getDescription() != null) {
											currentNews.setDescription(currentNews.getDescription() + content);
										} else {
											currentNews.setDescription(content);
										}
									}
									break;
								case DATE:
									if (content != null && content.length() != 0) {
										try {
											// A numeric offset pattern is used for this feed. A
											// date that does not parse leaves pubDate unset, and
											// the item is still kept.
											SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZ");
											currentNews.setPubDate(dateFormat.parse(content));
										} catch (Exception e) {
										}
									}
									break;
								default:
									break;
							}
						}

					}
					eventType = xpp.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any network or parse failure yields null, which onPostExecute treats the same as
				// an empty feed.
				postDataList = null;
			}

			return postDataList;
		}

		@Override
		protected void onPostExecute(ArrayList<NewsItem> result) {
			// Activity setup UI
			mNewsList = new ArrayList<NewsItem>();

			// On null or an empty result, all news views are hidden.
			if (result != null && result.size() > 0) {
				/*
				 * Populate result to list
				 */
				try {
					for (int i = 0; i < result.size(); i++) {
						NewsItem currentNews = result.get(i);

						mNewsList.add(currentNews);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				/*
				 * Load News
				 */
				if (MyGlobalApp.SETTING_ENABLE_NEWS && mNewsList.size() > 0) {
					mWheelNewsImage.setVisibility(View.VISIBLE);
					mNewsMainFragment.setVisibility(View.VISIBLE);

					mAppDataHandler.post(mPostNewsUpdateTask);
				} else {
					mWheelNewsImage.setVisibility(View.GONE);
					mNewsMainFragment.setVisibility(View.GONE);
					mNewsItemsFragmantContainer.setVisibility(View.GONE);
					mNewsItemsFragmantContainer2.setVisibility(View.GONE);
				}
			} else {
				mWheelNewsImage.setVisibility(View.GONE);
				mNewsMainFragment.setVisibility(View.GONE);
				mNewsItemsFragmantContainer.setVisibility(View.GONE);
				mNewsItemsFragmantContainer2.setVisibility(View.GONE);
			}

			// During a rebrand or refresh, the progress bar stays visible, because that flow is
			// responsible for hiding it.
			if (!isRebrandAppOrRefreshing) {
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * This task parses an RSS feed whose item descriptions carry HTML. The image URL and a trimmed
	 * description are extracted from that HTML.
	 */
	private class mGetGoogleNewsTask extends AsyncTask<String, Void, ArrayList<NewsItem>> {
		private RSSXMLTag currentTag;

		@Override
		protected ArrayList<NewsItem> doInBackground(String... urls) {
			ArrayList<NewsItem> postDataList;

			try {
				URL localUrl = new URL(urls[0]);
				HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setRequestMethod("GET");
				connection.connect();

				connection.getResponseCode();
				postDataList = new ArrayList<NewsItem>();

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(connection.getInputStream(), null);

				int eventType = xpp.getEventType();
				NewsItem currentNews = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_DOCUMENT) {
					} else if (eventType == XmlPullParser.START_TAG) {
						if (xpp.getName().equals("item")) {
							currentNews = new NewsItem();
							currentTag = RSSXMLTag.IGNORETAG;
						} else if (xpp.getName().equals("title")) {
							currentTag = RSSXMLTag.TITLE;
						} else if (xpp.getName().equals("link")) {
							currentTag = RSSXMLTag.LINK;
						} else if (xpp.getName().equals("description")) {
							currentTag = RSSXMLTag.CONTENT;
						} else if (xpp.getName().equals("pubDate")) {
							currentTag = RSSXMLTag.DATE;
						}
					} else if (eventType == XmlPullParser.END_TAG) {
						if (xpp.getName().equals("item")) {
							// Any failure while extracting the image or trimming the description
							// is swallowed, so the item is still added with whatever fields it
							// already has.
							try {
								String newsImageDescription = currentNews.getDescription();
								// Group 1 captures the src value of the first img tag in the
								// description, quoted with either ' or ".
								Pattern p = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
								Matcher m = p.matcher(newsImageDescription);
								if (m.find()) {
									String imageURL = m.group(1);
									if (imageURL != null && imageURL.length() > 0) {
										if (imageURL.startsWith("http://") || imageURL.startsWith("https://")) {
											currentNews.setImageURL(imageURL);
										} else if (imageURL.startsWith("//")) {
											currentNews.setImageURL(String.format("http:%s", imageURL));
										} else {
											currentNews.setImageURL(String.format("http://%s", imageURL));
										}
									}
								}

								String newsDescription = currentNews.getDescription();
								String startString = "<div class=\"lh\">";
								// The start marker "<div class=\"lh\">" is 16 characters long, so
								// a marker found at index 0 makes the text start at index 16. The
								// text ends before the last "</div>".
								int startIndex = newsDescription.indexOf(startString) + startString.length();
								int endIndex = newsDescription.lastIndexOf("</div>");
								// Anchor tags are removed but their inner text is kept. For
								// example, "<a href=x>Story</a>" becomes "Story".
								String targetDescription = newsDescription.substring(startIndex, endIndex).replaceAll(
										"<a[^>]*>(.*?)</a>", "$1");
								currentNews.setDescription(targetDescription);
							} catch (Exception e) {
							}

							if (!currentNews.getTitle().equalsIgnoreCase("This RSS feed URL is deprecated")) {
								postDataList.add(currentNews);
							}
						} else {
							currentTag = RSSXMLTag.IGNORETAG;
						}
					} else if (eventType == XmlPullParser.TEXT) {
						String content = xpp.getText();
						if (content != null)
							content = content.trim();
						if (currentNews != null) {
							switch (currentTag) {
								case TITLE:
									if (content != null && content.length() != 0) {
										if (currentNews.getTitle() != null) {
											currentNews.setTitle(currentNews.getTitle() + content);
										} else {
											currentNews.setTitle(content);
										}
									}
									break;
								case LINK:
									if (content != null && content.length() != 0) {
										if (currentNews.getTitleLink() != null) {
											currentNews.setTitleLink(currentNews.getTitleLink() + content);
										} else {
											currentNews.setTitleLink(content);
										}
									}
									break;
								case CONTENT:
									if (content != null && content.length() != 0) {
										if (currentNews.getDescription() != null) {
											currentNews.setDescription(currentNews.getDescription() + content);
										} else {
											currentNews.setDescription(content);
										}
									}
									break;
								case DATE:
									if (content != null && content.length() != 0) {
										try {
											// A general time-zone pattern is used for this feed. A
											// date that does not parse leaves pubDate unset.
											SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");
											currentNews.setPubDate(dateFormat.parse(content));
										} catch (Exception e) {
										}
									}
									break;
								default:
									break;
							}
						}

					}
					eventType = xpp.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
				postDataList = null;
			}

			return postDataList;
		}

		@Override
		protected void onPostExecute(ArrayList<NewsItem> result) {
			// Activity setup UI
			mNewsList = new ArrayList<NewsItem>();

			if (result != null && result.size() > 0) {
				/*
				 * Populate result to list
				 */
				try {
					for (int i = 0; i < result.size(); i++) {
						NewsItem currentNews = result.get(i);

						mNewsList.add(currentNews);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				/*
				 * Load News
				 */
				if (MyGlobalApp.SETTING_ENABLE_NEWS && mNewsList.size() > 0) {
					mWheelNewsImage.setVisibility(View.VISIBLE);
					mNewsMainFragment.setVisibility(View.VISIBLE);

					mAppDataHandler.post(mPostNewsUpdateTask);
				} else {
					mWheelNewsImage.setVisibility(View.GONE);
					mNewsMainFragment.setVisibility(View.GONE);
					mNewsItemsFragmantContainer.setVisibility(View.GONE);
					mNewsItemsFragmantContainer2.setVisibility(View.GONE);
				}
			} else {
				mWheelNewsImage.setVisibility(View.GONE);
				mNewsMainFragment.setVisibility(View.GONE);
				mNewsItemsFragmantContainer.setVisibility(View.GONE);
				mNewsItemsFragmantContainer2.setVisibility(View.GONE);
			}

			if (!isRebrandAppOrRefreshing) {
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * This task downloads a JSON array of news objects and maps each object to a NewsItem.
	 */
	private class mGetNewsTask extends AsyncTask<String, Void, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... urls) {
			JSONArray array;
			try {
				URL localUrl = new URL(urls[0]);
				HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setRequestMethod("GET");
				connection.connect();

				String result = IP_Methods.convertStreamToString(connection.getInputStream(), "UTF-8");
				array = new JSONArray(result);
			} catch (Exception e) {
				e.printStackTrace();
				array = null;
			}

			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			// Activity setup UI
			mNewsList = new ArrayList<NewsItem>();

			if (result != null && result.length() > 0) {
				/*
				 * Populate result to list
				 */
				try {
					for (int i = 0; i < result.length(); i++) {
						JSONObject newsObject = result.getJSONObject(i);
						// Every item needs source, url, title, link and description. If one is
						// missing, getString throws, the loop stops there, and only the items read
						// before it are kept.
						NewsItem currentNews = new NewsItem(newsObject.getString("source"),
								newsObject.getString("url"), newsObject.getString("title"),
								newsObject.getString("link"), newsObject.getString("description"), "", null);

						mNewsList.add(currentNews);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				/*
				 * Load News
				 */
				if (MyGlobalApp.SETTING_ENABLE_NEWS && mNewsList.size() > 0) {
					mWheelNewsImage.setVisibility(View.VISIBLE);
					mNewsMainFragment.setVisibility(View.VISIBLE);

					mAppDataHandler.post(mPostNewsUpdateTask);
				} else {
					mWheelNewsImage.setVisibility(View.GONE);
					mNewsMainFragment.setVisibility(View.GONE);
					mNewsItemsFragmantContainer.setVisibility(View.GONE);
					mNewsItemsFragmantContainer2.setVisibility(View.GONE);
				}
			} else {
				mWheelNewsImage.setVisibility(View.GONE);
				mNewsMainFragment.setVisibility(View.GONE);
				mNewsItemsFragmantContainer.setVisibility(View.GONE);
				mNewsItemsFragmantContainer2.setVisibility(View.GONE);
			}

			if (!isRebrandAppOrRefreshing) {
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		}
	}

}
