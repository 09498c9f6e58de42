/*
 * Shows a rotating news strip inside a fragment. onCreateView picks a source from MyGlobalApp
 * settings and starts one of three background tasks, each of which downloads a feed and turns it
 * into NewsItem objects: a JSON array from the app's news endpoint, a Google News RSS query, or a
 * fixed RSS feed. Each task's onPostExecute inflates one news_row per item into the
 * InfoPages_ViewFlipper, makes rows with a link open ImprintWebsiteViewActivity and log the click,
 * then asks a MainActivity host to show or hide the news area depending on whether any item
 * arrived. Rotation is driven by a single Runnable on a main-thread Handler that advances the
 * flipper every 4500 ms while more than one item is loaded; the lifecycle callbacks start and
 * cancel it. The fields mNewsSize and mNewsIndex are shared between the tasks and that Runnable,
 * and onCreateView must run before onResume because it creates the Handler that onResume posts to.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The NewApi lint check is suppressed for the whole class, so calls needing a newer API level than
 * the app's minimum are not flagged anywhere in it.
 */
@SuppressLint("NewApi")
public class FragmentNews extends Fragment {

    /**
     * Takes no arguments; all configuration comes from the static fields of MyGlobalApp, which are
     * read later in onCreateView.
     */
    public static FragmentNews newInstance() {
        FragmentNews f = new FragmentNews();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Position of the child the flipper currently shows, kept in step with it by
     * mNewsUpdateResults; every onPostExecute resets it to 0 before selecting the first row.
     */
    int mNewsIndex = 0;
    /**
     * Item count of the last finished task. mNewsUpdateResults only rotates and reschedules itself
     * while this is above 1, and onPostExecute uses it to choose between showing and hiding the
     * news area.
     */
    int mNewsSize = 0;
    TextView mLocalNewstitleTextView;
    InfoPages_ViewFlipper mNewsViewFlipper;
    ImageView newsOrderImageView;
    LinearLayout mNewsHeaderContainer;
    /**
     * Kept from onCreateView so the tasks can inflate one news_row per item later, on the main
     * thread, once the download has finished.
     */
    LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // A Handler built with no arguments binds to the calling thread's looper, which here is
        // the main thread, so the rotation Runnable may change views; onResume, onPause and onStop
        // all rely on this field already being set.
        mAppDataHandler = new Handler();

        View v = inflater.inflate(R.layout.fragment_news, container, false);
         mNewsHeaderContainer = (LinearLayout) v.findViewById(R.id.newsHeaderContainer);
        // The dark gray setting is applied only when it is non-empty. Color.parseColor throws
        // IllegalArgumentException on a malformed value, and the empty catch then keeps the
        // layout's own background.
        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
            try {
                mNewsHeaderContainer.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
            } catch (Exception ex) {
            }
        }

        newsOrderImageView = (ImageView) v.findViewById(R.id.newordButton);
        mLocalNewstitleTextView = (TextView) v.findViewById(R.id.localnewsTitleText);
        mLocalNewstitleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
        mLocalNewstitleTextView.setText(MyGlobalApp.SETTING_NEWS_TITLE);

        mNewsViewFlipper = (InfoPages_ViewFlipper) v.findViewById(R.id.newsViewFlipper);
        // The flipper is emptied and its animations cleared before any rows arrive, so the first
        // row appears without a fade; the tasks install fade_in and fade_out only after at least
        // one row exists.
        mNewsViewFlipper.removeAllViews();
        mNewsViewFlipper.setInAnimation(null);
        mNewsViewFlipper.setOutAnimation(null);

        // The location name is reduced to ASCII letters and digits before it goes into a URL path.
        // For example, "British Virgin Islands" becomes "BritishVirginIslands", which the
        // case-insensitive check below shortens to "BVI".
        String searchIsLandname = MyGlobalApp.START_SEARCH_LOCATION.replaceAll("[^a-zA-Z0-9]", "");
        if (searchIsLandname.equalsIgnoreCase("BritishVirginIslands")) {
            searchIsLandname = "BVI";
        } else if (searchIsLandname.equalsIgnoreCase("CaymanIslands")) {
            searchIsLandname = "Cayman";
        }

        // With ONE_APP_SETTING set, the JSON endpoint is always used. Otherwise, PUB_ID 1015 uses
        // the JSON endpoint only for Aruba or Belize and starts no task for any other location, so
        // neither ShowNewsfragment nor HideNewsfragment is called then. Every other PUB_ID gets
        // the fixed feed for GuamFoodie or a Google News RSS query.
        if (!MyGlobalApp.ONE_APP_SETTING) {
        	if (1015 == MyGlobalApp.PUB_ID) {
        		if (searchIsLandname.equalsIgnoreCase("Aruba") || searchIsLandname.equalsIgnoreCase("Belize")) {
        			// Only letters and digits remain after stripping, so the name is placed in the
        			// path without further encoding.
        			new mGetNewsTask().execute(String.format("http://api.news-provider.example/App/News/%s/", searchIsLandname));
        		}
        	} else {
        		try {
                    if (searchIsLandname.equalsIgnoreCase("GuamFoodie")) {
                        new mGetGuamFoodieNewsTask().execute("https://feeds.feedblitz.com/guam/lifestyle/guam-foodie");
                    } else {
                        // URLEncoder turns spaces into '+', which are rewritten to %20, so a home
                        // location of "San Juan" yields geo=San%20Juan. An unsupported
                        // ENCODING_CHARSET throws UnsupportedEncodingException, which is printed
                        // below and leaves no task started.
                        String googlenewsURL = String.format("https://news.google.com/news?geo=%s&output=rss", URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                        new mGetGoogleNewsTask().execute(googlenewsURL);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
        	}
        } else {
            new mGetNewsTask().execute(String.format("http://api.news-provider.example/App/News/%s/", searchIsLandname));
        }

        return v;
    }

    /**
     * Loads the news list from the JSON endpoint. doInBackground returns the parsed array, or null
     * on any failure, and onPostExecute builds the rows on the main thread.
     */
    private class mGetNewsTask extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... urls) {
            JSONArray result = null;
            try {
                // Connect and read timeouts share one configured millisecond value. A timeout, an
                // HTTP error status (getInputStream throws IOException for those) or a body that
                // is not a JSON array all end in the catch with a null result.
                URL localUrl = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
                connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setRequestMethod("GET");
                connection.connect();
                // The whole body is read into one string as UTF-8 and must be a top-level JSON
                // array; a top-level object makes the JSONArray constructor throw.
                String postReceiverUrl = IP_Methods.convertStreamToString(connection.getInputStream(), "UTF-8");

                JSONArray newsArray = new JSONArray(postReceiverUrl);
                result = newsArray;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // mNewsSize is reset first, so a null result leaves it at 0, which the final block
            // turns into HideNewsfragment.
            mNewsSize = 0;
            try {
                if (result != null) {
                    mNewsSize = result.length();
                }
                mNewsIndex = 0;
                for (int i = 0; i < mNewsSize; i++) {
                    // getString throws JSONException when any of the five keys is missing. That
                    // exception leaves the loop through the outer catch, so rows already added
                    // stay in the flipper and the remaining items are skipped.
                    JSONObject newsObject = result.getJSONObject(i);
                    String source = newsObject.getString("source");
                    String sourceLink = newsObject.getString("url");
                    String title = newsObject.getString("title");
                    String link = newsObject.getString("link");
                    String description = newsObject.getString("description");
                    // The JSON feed supplies no image or date, so the item gets an empty thumbnail
                    // URL and a null date, and this loop never touches the row's image or date
                    // views.
                    String thumbUrl = "";
                    Date pubDate = null;
                    NewsItem currentNews = new NewsItem(source, sourceLink, title, link, description, thumbUrl, pubDate);
                    //inflate the news view
                    final LinearLayout newsRowLayout = (LinearLayout) mInflater.inflate(R.layout.news_row, null);
                    final TextView newsTitleText = (TextView) newsRowLayout.findViewById(R.id.NewsTitleText);
                    // Titles may contain HTML entities or tags, so they go through Html.fromHtml
                    // rather than being set as plain text.
                    newsTitleText.setText(Html.fromHtml(currentNews.getTitle()));
                    newsTitleText.setTypeface(MyGlobalApp.mOpenSansBoldtf);

                    // One fixed package name gets a fixed title color. Every other build uses the
                    // configured global link color when it parses, and otherwise keeps the
                    // layout's default.
                    if (getActivity().getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
                        newsTitleText.setTextColor(Color.parseColor("#3399ff"));
                    } else {
                        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK.length() > 0) {
                            try {
                                newsTitleText.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
                            } catch (Exception ex) {
                            }
                        }
                    }

                    final String webLinkURL = currentNews.getTitleLink();
                    // Only rows with a non-empty link become clickable; webLinkURL is final
                    // because the anonymous listener captures it.
                    if (webLinkURL != null && webLinkURL.length() > 0) {
                        newsRowLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //go to news
                                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", MyGlobalApp.SETTING_NEWS_TITLE, 0, "profile_web", "profile_option_bg", webLinkURL);
                                // Uses mActivity from onAttach. The extras come from an
                                // ImprintAccessory built with the link and SETTING_NEWS_TITLE,
                                // with WebFileURLList explicitly set to null before the bundle is
                                // attached.
                                Intent intent = new Intent(mActivity, ImprintWebsiteViewActivity.class);
                                Bundle bbi = bImprintAccessory.toBundle();
                                bbi.putStringArrayList("WebFileURLList", null);
                                intent.putExtras(bbi);
                                mActivity.startActivity(intent);

                                // The click is reported through LogEvent.log, together with the
                                // clicked URL, after the web view activity has been started.
                                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", webLinkURL);
                            }
                        });
                    }

                    final TextView newsSourceeText = (TextView) newsRowLayout.findViewById(R.id.NewsSourceText);
                    // A null or empty source hides the source line; otherwise it is shown in the
                    // regular typeface with the configured text color when that parses.
                    if (currentNews.getSource() == null || currentNews.getSource().length() == 0) {
                        newsSourceeText.setVisibility(View.GONE);
                    } else {
                        newsSourceeText.setVisibility(View.VISIBLE);
                        newsSourceeText.setText(currentNews.getSource());
                        newsSourceeText.setTypeface(MyGlobalApp.mOpenSanstf);
                        if (MyGlobalApp.SETTING_TEXT_COLOR != null && MyGlobalApp.SETTING_TEXT_COLOR.length() > 0) {
                            try {
                                newsSourceeText.setTextColor(Color.parseColor(MyGlobalApp.SETTING_TEXT_COLOR));
                            } catch (Exception ex) {
                            }
                        }

                    }

                    final TextView newsDescpText = (TextView) newsRowLayout.findViewById(R.id.newsDescriptionText);
                    // Descriptions are rendered as HTML and capped at six lines. A null or empty
                    // description hides the view, so no blank gap remains.
                    if (currentNews.getDescription() == null || currentNews.getDescription().length() == 0) {
                        newsDescpText.setVisibility(View.GONE);
                    } else {
                        newsDescpText.setVisibility(View.VISIBLE);
                        newsDescpText.setText(Html.fromHtml(currentNews.getDescription()));
                        newsDescpText.setTypeface(MyGlobalApp.mOpenSanstf);
                        newsDescpText.setMaxLines(6);

                        if (MyGlobalApp.SETTING_TEXT_COLOR != null && MyGlobalApp.SETTING_TEXT_COLOR.length() > 0) {
                            try {
                                newsDescpText.setTextColor(Color.parseColor(MyGlobalApp.SETTING_TEXT_COLOR));
                            } catch (Exception ex) {
                            }
                        }
                    }

                    // Rows are appended in feed order into a flipper emptied in onCreateView, so
                    // flipper child i matches item i, which mNewsIndex depends on.
                    mNewsViewFlipper.addView(newsRowLayout);
                }

                // The first row is selected and the fades installed only once a row exists, so
                // later flips fade while the initial display does not.
                if (mNewsSize > 0) {
                    mNewsViewFlipper.setDisplayedChild(mNewsIndex);
                    mNewsViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
                    mNewsViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_out));
                }

                // Rotation starts only with two or more items. removeCallbacks first keeps a
                // single pending post, so an earlier post from onResume is replaced rather than
                // doubled.
                if (result != null && result.length() > 1) {
                    mAppDataHandler.removeCallbacks(mNewsUpdateResults);
                    mAppDataHandler.postDelayed(mNewsUpdateResults, 4500);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // This runs outside the try, so the host is told the outcome even after a parse
            // exception; a host that is not a MainActivity is left alone.
            if (mNewsSize > 0) {
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).ShowNewsfragment();
                }
            } else {
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).HideNewsfragment();
                }
            }
        }
    }

    /**
     * Records which RSS element the pull parser is inside. TEXT events are routed by this value,
     * and IGNORETAG discards text between or outside the tracked elements.
     */
    private static enum RSSXMLTag {
        TITLE, DATE, LINK, CONTENT, GUID, IMAGE, IGNORETAG
    }

    /**
     * This is the google news to get news from google rss feed services;
     */
    private class mGetGoogleNewsTask extends AsyncTask<String, Void, ArrayList<NewsItem>> {

        /**
         * Parse state for one doInBackground run. It is set to IGNORETAG at every item start, so
         * it is never null once currentNews is non-null and the switch below is reached.
         */
        private RSSXMLTag currentTag;

        /**
         * Streams the RSS body through an XmlPullParser and builds one NewsItem per item element.
         * Any network or XML failure returns null instead of a partial list.
         */
        protected ArrayList<NewsItem> doInBackground(String... urls) {
            ArrayList<NewsItem> result = null;
            try {
                URL localUrl = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
                connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setRequestMethod("GET");
                connection.connect();
                // The status code is only logged and the body is read regardless; for error
                // statuses getInputStream throws IOException into the catch.
                int response = connection.getResponseCode();
                Log.e("debug News", "The news response is: " + response);

                // Fill the ArrayList and return it to the implementing class.
                ArrayList<NewsItem> postDataList = new ArrayList<NewsItem>();
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespace awareness on, getName returns the local name without any prefix.
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                NewsItem currentNews = null;
                // A null encoding lets the parser detect the charset from the XML declaration or
                // the stream itself.
                xpp.setInput(connection.getInputStream(), null);

                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        // Elements are matched by local name alone, so a title, link, description
                        // or pubDate anywhere switches the tag state; their text is stored only
                        // after an item has started.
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
                        // At each item's end, the description is cleaned up and the item is kept.
                        // Failures inside the clean-up are swallowed, so the item keeps whatever
                        // description it had at that point.
                        if (xpp.getName().equals("item")) {
                            try {
                                String newsImageDescription = currentNews.getDescription();
                                // Captures the src of the first img tag, quoted with single or
                                // double quotes. For example, <img alt="x" src="//host/a.jpg">
                                // gives //host/a.jpg. A null description makes the matcher call
                                // throw, so neither clean-up step runs.
                                String imgRegEx = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
                                Pattern p = Pattern.compile(imgRegEx);
                                Matcher m = p.matcher(newsImageDescription);
                                if (m.find()) {
                                    String src = m.group(1);
                                    if (src != null && src.length() > 0) {
                                        if (src.startsWith("http://") || src.startsWith("https://")) {
                                            currentNews.setImageURL(src);
                                        } else if (src.startsWith("//")) {
                                            currentNews.setImageURL(String.format("http:%s", src));
                                        } else {
                                            currentNews.setImageURL(String.format("http://%s", src));
                                        }
                                    }
                                }

                                String newsDescription = currentNews.getDescription();
                                String startString = "<div class=\"lh\">";
                                // Keeps the text from just after the first marker div up to the
                                // last closing div, then unwraps anchors. For example, <div
                                // class="lh"><a href="u">Story</a> text</div> becomes "Story
                                // text". The non-greedy (.*?) does not match line breaks, so an
                                // anchor spanning lines stays as it is.
                                int startIndex = newsDescription.indexOf(startString) + startString.length();
                                int endIndex = newsDescription.lastIndexOf("</div>");
                                String targetDescription = newsDescription.substring(startIndex, endIndex);
                                targetDescription = targetDescription.replaceAll("<a[^>]*>(.*?)</a>", "$1");
                                currentNews.setDescription(targetDescription);
                            } catch (Exception ex) {
                            }

                            // Items whose title equals the fixed deprecation notice, compared
                            // without case, are not added to the list.
                            if (!currentNews.getTitle().equalsIgnoreCase("This RSS feed URL is deprecated")) {
                                postDataList.add(currentNews);
                            }
                        } else {
                            // Any other closing tag resets the state, so whitespace or text after
                            // a closing </title> is not appended to the title.
                            currentTag = RSSXMLTag.IGNORETAG;
                        }
                    } else if (eventType == XmlPullParser.TEXT) {
                        // Each TEXT event is trimmed and appended to what is already stored, so a
                        // value delivered in several events is joined, minus the whitespace at
                        // each piece's edges.
                        String content = xpp.getText();
                        if (content != null) {
                            content = content.trim();
                        }
                        // Text seen before the first item, such as the channel title, is ignored
                        // because currentNews is still null.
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
                                            // Parses pubDate in the RFC 822 style used by RSS,
                                            // using the device's default locale for day and month
                                            // names. A failure leaves the date null, which later
                                            // hides the date view.
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");
                                            //Wed, 26 Mar 2014 18:17:53 GMT
                                            Date targetDate = dateFormat.parse(content);
                                            currentNews.setPubDate(targetDate);
                                        } catch (Exception ex) {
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
                // Reached only when the whole document has parsed; any exception before this
                // leaves result null.
                result = postDataList;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        /**
         * Builds rows like the JSON task but adds a thumbnail and a publication date per row; the
         * show-or-hide decision again rests on mNewsSize.
         */
        @Override
        protected void onPostExecute(ArrayList<NewsItem> result) {
            mNewsSize = 0;
            try {
                if (result == null) {
                    mNewsSize = 0;
                } else {
                    mNewsSize = result.size();
                }
                mNewsIndex = 0;
                for (int i = 0; i < mNewsSize; i++) {
                    NewsItem currentNews = result.get(i);
                    //inflate the news view
                    final LinearLayout newsRowLayout = (LinearLayout) mInflater.inflate(R.layout.news_row, null);
                    ImageView newsImageView = (ImageView) newsRowLayout.findViewById(R.id.newsImageView);

                    try {
                        // The thumbnail is sized in pixels from dp values. At density 2.0 the
                        // default is 160 by 160 px, while START_SEARCH_LOCATION GuamFoodie gets 80
                        // by 160/3 dp, that is 160 by 106 px after the int cast truncates.
                        if (currentNews.getImageURL() != null && currentNews.getImageURL().length() > 0) {
                            DisplayMetrics dm = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                            LinearLayout.LayoutParams newsImagePa = (LinearLayout.LayoutParams) newsImageView.getLayoutParams();
                            int imageWidth = 0;
                            int imageheight = 0;

                            if (MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie")) {
                                imageWidth = (int) (80 * dm.density);
                                imageheight = (int) (160 * dm.density / 3);
                            } else {
                                imageWidth = (int) (80 * dm.density);
                                imageheight = (int) (80 * dm.density);
                            }
                            newsImagePa.width = imageWidth;
                            newsImagePa.height = imageheight;
                            newsImageView.setLayoutParams(newsImagePa);
                            newsImageView.setVisibility(View.VISIBLE);
                            // Images are cached on disk but not in memory, rotated according to
                            // EXIF data and decoded as RGB_565 (two bytes per pixel, no alpha).
                            // Loading runs asynchronously through the shared ImageLoader instance.
                            DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                            ImageLoader.getInstance().displayImage(currentNews.getImageURL(), newsImageView, defaultoptions);
                        } else {
                            newsImageView.setVisibility(View.GONE);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } catch (OutOfMemoryError ex) {
                        System.gc();
                    }

                    final TextView newsTitleText = (TextView) newsRowLayout.findViewById(R.id.NewsTitleText);
                    newsTitleText.setText(Html.fromHtml(currentNews.getTitle()));
                    newsTitleText.setTypeface(MyGlobalApp.mOpenSansBoldtf);

                    if (getActivity().getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
                        newsTitleText.setTextColor(Color.parseColor("#3399ff"));
                    } else {
                        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK.length() > 0) {
                            try {
                                newsTitleText.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
                            } catch (Exception ex) {
                            }
                        }
                    }

                    final String webLinkURL = currentNews.getTitleLink();
                    if (webLinkURL != null && webLinkURL.length() > 0) {
                        newsRowLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //go to news
                                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", MyGlobalApp.SETTING_NEWS_TITLE, 0, "profile_web", "profile_option_bg", webLinkURL);
                                Intent intent = new Intent(mActivity, ImprintWebsiteViewActivity.class);
                                Bundle bbi = bImprintAccessory.toBundle();
                                bbi.putStringArrayList("WebFileURLList", null);
                                intent.putExtras(bbi);
                                mActivity.startActivity(intent);

                                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", webLinkURL);
                            }
                        });
                    }

                    final TextView newsSourceeText = (TextView) newsRowLayout.findViewById(R.id.NewsSourceText);
                    if (currentNews.getSource() == null || currentNews.getSource().length() == 0) {
                        newsSourceeText.setVisibility(View.GONE);
                    } else {
                        newsSourceeText.setVisibility(View.VISIBLE);
                        newsSourceeText.setText(currentNews.getSource());
                        newsSourceeText.setTypeface(MyGlobalApp.mOpenSanstf);
                        if (MyGlobalApp.SETTING_TEXT_COLOR != null && MyGlobalApp.SETTING_TEXT_COLOR.length() > 0) {
                            try {
                                newsSourceeText.setTextColor(Color.parseColor(MyGlobalApp.SETTING_TEXT_COLOR));
                            } catch (Exception ex) {
                            }
                        }
                    }

                    final TextView pubDateTextView = (TextView) newsRowLayout.findViewById(R.id.newspubdateView);
                    // A null date hides the date line. Otherwise the date is formatted in the
                    // default locale with full day and month names and a 12-hour clock with an
                    // AM/PM marker.
                    if (currentNews.getPubDate() == null) {
                        pubDateTextView.setVisibility(View.GONE);
                    } else {
                        pubDateTextView.setVisibility(View.VISIBLE);
                        pubDateTextView.setTypeface(MyGlobalApp.mOpenSanstf);
                        if (MyGlobalApp.SETTING_TEXT_COLOR != null && MyGlobalApp.SETTING_TEXT_COLOR.length() > 0) {
                            try {
                                pubDateTextView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_TEXT_COLOR));
                            } catch (Exception ex) {
                            }
                        }
                        try {
                            SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy hh:mm:ss a");
                            pubDateTextView.setText(outputFormat.format(currentNews.getPubDate()));
                        } catch (Exception ex) {
                        }
                    }

                    final TextView newsDescpText = (TextView) newsRowLayout.findViewById(R.id.newsDescriptionText);
                    if (currentNews.getDescription() == null || currentNews.getDescription().length() == 0) {
                        newsDescpText.setVisibility(View.GONE);
                    } else {
                        newsDescpText.setVisibility(View.VISIBLE);
                        newsDescpText.setText(Html.fromHtml(currentNews.getDescription()));
                        newsDescpText.setTypeface(MyGlobalApp.mOpenSanstf);
                        newsDescpText.setMaxLines(6);
                        if (MyGlobalApp.SETTING_TEXT_COLOR != null && MyGlobalApp.SETTING_TEXT_COLOR.length() > 0) {
                            try {
                                newsDescpText.setTextColor(Color.parseColor(MyGlobalApp.SETTING_TEXT_COLOR));
                            } catch (Exception ex) {
                            }
                        }
                    }
                    mNewsViewFlipper.addView(newsRowLayout);
                }

                if (mNewsSize > 0) {
                    mNewsViewFlipper.setDisplayedChild(mNewsIndex);
                    mNewsViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
                    mNewsViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_out));
                }

                // Same scheduling rule as the JSON task: only two or more items start the
                // rotation.
                if (result != null && result.size() > 1) {
                    mAppDataHandler.removeCallbacks(mNewsUpdateResults);
                    mAppDataHandler.postDelayed(mNewsUpdateResults, 4500);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (mNewsSize > 0) {
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).ShowNewsfragment();
                }
            } else {
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).HideNewsfragment();
                }
            }
        }
    }

    /**
     * Reads the fixed feed used for the GuamFoodie location. Compared with the Google task, it
     * takes the link from a prefixed origLink element and the image from an enclosure, trims the
     * description at a clearing div, and stops at the configured item limit.
     */
    private class mGetGuamFoodieNewsTask extends AsyncTask<String, Void, ArrayList<NewsItem>> {

        private RSSXMLTag currentTag;

        protected ArrayList<NewsItem> doInBackground(String... urls) {
            ArrayList<NewsItem> result = null;
            try {
                URL localUrl = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
                connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setRequestMethod("GET");
                connection.connect();
                // The status code is requested but not checked; an error status surfaces as
                // IOException from getInputStream below.
                connection.getResponseCode();

                // Fill the ArrayList and return it to the implementing class.
                ArrayList<NewsItem> postDataList = new ArrayList<NewsItem>();
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                NewsItem currentNews = null;
                xpp.setInput(connection.getInputStream(), null);

                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if (xpp.getName().equals("item")) {
                            currentNews = new NewsItem();
                            currentTag = RSSXMLTag.IGNORETAG;
                        } else if (xpp.getName().equals("title")) {
                            currentTag = RSSXMLTag.TITLE;
                        } else if (xpp.getName().equals("origLink") && xpp.getPrefix().equals("feedburner")) {
                            currentTag = RSSXMLTag.LINK;
                        } else if (xpp.getName().equals("enclosure")) {
                            // An enclosure sets the image URL from its url attribute only for
                            // JPEG, PNG or GIF types. Any other type stores null, replacing an
                            // image set by an earlier enclosure in the same item.
                            currentTag = RSSXMLTag.IMAGE;
                            String imageURL = null;
                            String imageType = xpp.getAttributeValue(null, "type");
                            if (imageType.equalsIgnoreCase("image/jpeg") || imageType.equalsIgnoreCase("image/png") || imageType.equalsIgnoreCase("image/gif")) {
                                imageURL = xpp.getAttributeValue(null, "url");
                            }
                            currentNews.setImageURL(imageURL);
                        } else if (xpp.getName().equals("description")) {
                            currentTag = RSSXMLTag.CONTENT;
                        } else if (xpp.getName().equals("pubDate")) {
                            currentTag = RSSXMLTag.DATE;
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xpp.getName().equals("item")) {
                            try {
                                // Clean up the Guam Foodie news description: keep only the part before the clearing div
                                String newsDescription = currentNews.getDescription();
                                // Keeps only the text before the first clearing div. If that
                                // marker is absent, indexOf gives -1, substring throws, and the
                                // catch leaves the full description.
                                if (newsDescription != null && newsDescription.length() > 0) {
                                    String endString = "<div style=\"clear:left\">";
                                    int endIndex = newsDescription.indexOf(endString);
                                    String targetDescription = newsDescription.substring(0, endIndex);
                                    currentNews.setDescription(targetDescription);
                                }
                            } catch (Exception ex) {
                            }

                            // Items whose title equals the fixed deprecation notice, compared
                            // without case, are dropped and do not count toward the limit.
                            if (!currentNews.getTitle().equalsIgnoreCase("This RSS feed URL is deprecated")) {
                                postDataList.add(currentNews);
                            }
                            // Stop once the configured news feed limit is reached
                            if (MyGlobalApp.SETTING_RSS_FEED_LIMIT > 0 && postDataList != null && MyGlobalApp.SETTING_RSS_FEED_LIMIT <= postDataList.size()) {
                                // With a limit of 5, the method returns right after the fifth kept
                                // item and leaves the rest of the stream unread; a limit of 0 or
                                // below never triggers this.
                                result = postDataList;
                                return result;
                            }
                        } else {
                            currentTag = RSSXMLTag.IGNORETAG;
                        }
                    } else if (eventType == XmlPullParser.TEXT) {
                        String content = xpp.getText();
                        if (content != null) {
                            content = content.trim();
                        }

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
                                            // Unlike the Google task, this pattern uses the RFC
                                            // 822 offset letter for the zone. Unparseable dates
                                            // are swallowed and leave the date view hidden.
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZ");
                                            //Wed, 26 Mar 2014 18:17:53 GMT
                                            Date targetDate = dateFormat.parse(content);
                                            currentNews.setPubDate(targetDate);
                                        } catch (Exception ex) {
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

                // Normal end of stream: every kept item is returned because the limit was never
                // reached.
                result = postDataList;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        /**
         * Builds rows exactly as the Google task does, including thumbnail sizing and the date
         * line; only the origin of the items differs.
         */
        @Override
        protected void onPostExecute(ArrayList<NewsItem> result) {
            mNewsSize = 0;
            try {
                if (result == null) {
                    mNewsSize = 0;
                } else {
                    mNewsSize = result.size();
                }
                mNewsIndex = 0;
                for (int i = 0; i < mNewsSize; i++) {
                    NewsItem currentNews = result.get(i);
                    //inflate the news view
                    final LinearLayout newsRowLayout = (LinearLayout) mInflater.inflate(R.layout.news_row, null);
                    ImageView newsImageView = (ImageView) newsRowLayout.findViewById(R.id.newsImageView);

                    try {
                        if (currentNews.getImageURL() != null && currentNews.getImageURL().length() > 0) {
                            DisplayMetrics dm = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                            LinearLayout.LayoutParams newsImagePa = (LinearLayout.LayoutParams) newsImageView.getLayoutParams();
                            int imageWidth = 0;
                            int imageheight = 0;

                            // This tests START_SEARCH_LOCATION itself, not the stripped name that
                            // chose this task. A location written with a space, such as "Guam
                            // Foodie", therefore gets the square size.
                            if (MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie")) {
                                imageWidth = (int) (80 * dm.density);
                                imageheight = (int) (160 * dm.density / 3);
                            } else {
                                imageWidth = (int) (80 * dm.density);
                                imageheight = (int) (80 * dm.density);
                            }
                            newsImagePa.width = imageWidth;
                            newsImagePa.height = imageheight;
                            newsImageView.setLayoutParams(newsImagePa);
                            newsImageView.setVisibility(View.VISIBLE);
                            // Same image options as the Google task: disk cache only, EXIF-aware,
                            // RGB_565 decoding.
                            DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                            ImageLoader.getInstance().displayImage(currentNews.getImageURL(), newsImageView, defaultoptions);
                        } else {
                            newsImageView.setVisibility(View.GONE);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } catch (OutOfMemoryError ex) {
                        System.gc();
                    }

                    final TextView newsTitleText = (TextView) newsRowLayout.findViewById(R.id.NewsTitleText);
                    newsTitleText.setText(Html.fromHtml(currentNews.getTitle()));
                    newsTitleText.setTypeface(MyGlobalApp.mOpenSansBoldtf);

                    if (getActivity().getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
                        newsTitleText.setTextColor(Color.parseColor("#3399ff"));
                    } else {
                        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK.length() > 0) {
                            try {
                                newsTitleText.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
                            } catch (Exception ex) {
                            }
                        }
                    }

                    final String webLinkURL = currentNews.getTitleLink();
                    if (webLinkURL != null && webLinkURL.length() > 0) {
                        newsRowLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //go to news
                                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", MyGlobalApp.SETTING_NEWS_TITLE, 0, "profile_web", "profile_option_bg", webLinkURL);
                                Intent intent = new Intent(mActivity, ImprintWebsiteViewActivity.class);
                                Bundle bbi = bImprintAccessory.toBundle();
                                bbi.putStringArrayList("WebFileURLList", null);
                                intent.putExtras(bbi);
                                mActivity.startActivity(intent);

                                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", webLinkURL);
                            }
                        });
                    }

                    final TextView newsSourceeText = (TextView) newsRowLayout.findViewById(R.id.NewsSourceText);
                    if (currentNews.getSource() == null || currentNews.getSource().length() == 0) {
                        newsSourceeText.setVisibility(View.GONE);
                    } else {
                        newsSourceeText.setVisibility(View.VISIBLE);
                        newsSourceeText.setText(currentNews.getSource());
                        newsSourceeText.setTypeface(MyGlobalApp.mOpenSanstf);
                        if (MyGlobalApp.SETTING_TEXT_COLOR != null && MyGlobalApp.SETTING_TEXT_COLOR.length() > 0) {
                            try {
                                newsSourceeText.setTextColor(Color.parseColor(MyGlobalApp.SETTING_TEXT_COLOR));
                            } catch (Exception ex) {
                            }
                        }
                    }

                    final TextView pubDateTextView = (TextView) newsRowLayout.findViewById(R.id.newspubdateView);
                    if (currentNews.getPubDate() == null) {
                        pubDateTextView.setVisibility(View.GONE);
                    } else {
                        pubDateTextView.setVisibility(View.VISIBLE);
                        pubDateTextView.setTypeface(MyGlobalApp.mOpenSanstf);
                        if (MyGlobalApp.SETTING_TEXT_COLOR != null && MyGlobalApp.SETTING_TEXT_COLOR.length() > 0) {
                            try {
                                pubDateTextView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_TEXT_COLOR));
                            } catch (Exception ex) {
                            }
                        }
                        try {
                            SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy hh:mm:ss a");
                            pubDateTextView.setText(outputFormat.format(currentNews.getPubDate()));
                        } catch (Exception ex) {
                        }
                    }

                    final TextView newsDescpText = (TextView) newsRowLayout.findViewById(R.id.newsDescriptionText);
                    if (currentNews.getDescription() == null || currentNews.getDescription().length() == 0) {
                        newsDescpText.setVisibility(View.GONE);
                    } else {
                        newsDescpText.setVisibility(View.VISIBLE);
                        newsDescpText.setText(Html.fromHtml(currentNews.getDescription()));
                        newsDescpText.setTypeface(MyGlobalApp.mOpenSanstf);
                        newsDescpText.setMaxLines(6);
                        if (MyGlobalApp.SETTING_TEXT_COLOR != null && MyGlobalApp.SETTING_TEXT_COLOR.length() > 0) {
                            try {
                                newsDescpText.setTextColor(Color.parseColor(MyGlobalApp.SETTING_TEXT_COLOR));
                            } catch (Exception ex) {
                            }
                        }
                    }

                    //inject this row
                    mNewsViewFlipper.addView(newsRowLayout);
                }

                if (mNewsSize > 0) {
                    mNewsViewFlipper.setDisplayedChild(mNewsIndex);
                    mNewsViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
                    mNewsViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_out));
                }

                // Rotation starts only with two or more items, replacing any pending post.
                if (result != null && result.size() > 1) {
                    mAppDataHandler.removeCallbacks(mNewsUpdateResults);
                    mAppDataHandler.postDelayed(mNewsUpdateResults, 4500);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Outside the try, so the MainActivity host always learns whether any row was built.
            if (mNewsSize > 0) {
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).ShowNewsfragment();
                }
            } else {
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).HideNewsfragment();
                }
            }
        }
    }

    /**
     * Created in onCreateView on the main thread; both the tasks and the lifecycle callbacks post
     * and cancel mNewsUpdateResults through it.
     */
    private Handler mAppDataHandler;

    /**
     * Advances the flipper one row per call and reschedules itself every 4500 ms while more than
     * one item is loaded. With three items the index runs 0, 1, 2, 0. With exactly two it
     * alternates showNext and showPrevious between 0 and 1. With one or none it does nothing and
     * stops rescheduling until a task or onResume posts it again.
     */
    final Runnable mNewsUpdateResults = new Runnable() {
        public void run() {
            if (mNewsSize > 1) {
                if (mNewsSize == 2 && mNewsIndex > 0) {
                    mNewsViewFlipper.showPrevious();
                    mNewsIndex = 0;
                } else {
                    mNewsViewFlipper.showNext();
                    mNewsIndex = mNewsIndex + 1;
                    // The modulo keeps the index within 0 to mNewsSize - 1, wrapping back to 0
                    // after the last child.
                    mNewsIndex = mNewsIndex % mNewsSize;
                }
                mAppDataHandler.postDelayed(this, 4500);
            }
        }
    };

    /**
     * Host activity captured in onAttach; the click listeners and onPostExecute use it for
     * intents, animations and the MainActivity show and hide calls.
     */
    protected FragmentActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException if the host is not a FragmentActivity.
        this.mActivity = (FragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detaching, clears the Fragment superclass's private mChildFragmentManager field by
        // reflection, leaving it null. A missing field or denied access is rethrown as
        // RuntimeException instead of being ignored.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before posting keeps at most one pending rotation. This post can fire before
        // any task finishes, in which case mNewsSize is at most 1 and the Runnable simply ends.
        mAppDataHandler.removeCallbacks(mNewsUpdateResults);
        mAppDataHandler.postDelayed(mNewsUpdateResults, 4500);
    }

    @Override
    public void onPause() {
        // Cancels the pending rotation while the fragment is not in the foreground; onResume
        // starts it again.
        mAppDataHandler.removeCallbacks(mNewsUpdateResults);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Cancels again on stop, which also drops a post made by a task that finished between
        // onPause and onStop.
        mAppDataHandler.removeCallbacks(mNewsUpdateResults);
        super.onStop();
    }
}
