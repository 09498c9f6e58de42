/*
 * Displays a list of news items handed in through the fragment's arguments, under a header whose
 * title, font and background come from MyGlobalApp settings. newInstance packs the list, a
 * scroll-container flag and a height into a Bundle, and onCreate reads them back before any view
 * exists. onCreateView builds the header and list, routes list touches to MainActivity's gesture
 * detectors, and posts mNewsUpdateResults so the adapter is attached on a later pass of the main
 * thread. NewsListAdapter then binds each NewsItem to a row and, on a tap, opens the item's link
 * in ImprintWebsiteViewActivity and records a LogEvent.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Shows a list of news items under a news header.
 */
public class FragmentNewsList extends Fragment
{
    /**
     * Saved in onCreateView; the adapter inflates rows with its own inflater taken from the
     * activity, not with this one.
     */
    LayoutInflater mInflater;
    TextView mLocalNewstitleTextView;
    LinearLayout mNewsHeaderContainer;

    ListView mNewsListView;
    /**
     * Filled only from the arguments bundle in onCreate, so it stays null when the fragment has no
     * arguments; the adapter treats null as an empty list.
     */
    ArrayList<NewsItem> mNewsList;
    ImageView newsOrderImageView;
    /**
     * Chooses which MainActivity gesture detector receives list touches and which tag onItemClick
     * writes to the log; true selects the grid detector, false the wheel detector.
     */
    boolean isInsideScrollview = false;
    /**
     * A fixed height in pixels for the ListView; 0 or less keeps the height set by the layout.
     */
    int iListViewmaxHeight = 0;
    /**
     * Created in onCreateView on the main thread, so posted runnables run on that thread after the
     * current layout pass.
     */
    private Handler mAppDataHandler;

    /**
     * Use this factory rather than the constructor so the values survive in the arguments bundle;
     * the keys written here must match the ones read back in onCreate.
     */
    public static FragmentNewsList newInstance(ArrayList<NewsItem> newsList, boolean isInsideScrollview, int listViewmaxheight)
    {
        FragmentNewsList f = new FragmentNewsList();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("LSGlobalNewsList", newsList);
        bundle.putBoolean("LSNewsInsideScrollview", isInsideScrollview);
        bundle.putInt("LSNewsListViewmaxheight", listViewmaxheight);

        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getArguments returns null when the fragment was not built through newInstance, leaving
        // the field defaults: no list, not inside a scroll view, height 0.
        Bundle data = getArguments();
        if (data != null)
        {
            mNewsList = data.getParcelableArrayList("LSGlobalNewsList");
            isInsideScrollview = data.getBoolean("LSNewsInsideScrollview", false);
            iListViewmaxHeight = data.getInt("LSNewsListViewmaxheight", 0);
        }
    }

    @SuppressLint("NewApi") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        mInflater = inflater;

        mAppDataHandler = new Handler();

        // Inflate the news list layout.
        View v = inflater.inflate(R.layout.news_list, container, false);

        mNewsHeaderContainer = (LinearLayout) v.findViewById(R.id.newsHeaderContainer);
        // A null or empty colour setting leaves the layout's own background; a string
        // Color.parseColor rejects throws, and that exception is ignored here with the same
        // result.
        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0)
        {
            try
            {
                mNewsHeaderContainer.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
            }
            catch (Exception e)
            {

            }
        }

        newsOrderImageView = (ImageView) v.findViewById(R.id.newordButton);

        mLocalNewstitleTextView = (TextView) v.findViewById(R.id.localnewsTitleText);
        mLocalNewstitleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

        mLocalNewstitleTextView.setText(MyGlobalApp.SETTING_NEWS_TITLE);

        mNewsListView = (ListView) v.findViewById(R.id.news_listView);
        // Runs for every touch on the list before the ListView handles it itself.
        mNewsListView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();
                switch (action)
                {
                    // Each new gesture first clears MainActivity.mIsViewSwipeRight; both branches
                    // assign the same value, so the flag ends false whatever isInsideScrollview
                    // holds.
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.

                        if (isInsideScrollview)
                            ((MainActivity) getActivity()).mIsViewSwipeRight = false;
                        else
                            ((MainActivity) getActivity()).mIsViewSwipeRight = false;

                        // Stops the parent container from taking over the gesture while the finger
                        // is down, so vertical drags scroll the list and not the surrounding view.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    // Hands interception back to the parent once the finger lifts, so the outer
                    // container can scroll again on the next gesture.
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;

                    default:
                        break;
                }

                // Every event, whatever its action, is also fed to one of MainActivity's
                // detectors; the cast assumes the host activity is MainActivity and throws a
                // ClassCastException otherwise.
                if (isInsideScrollview)
                    ((MainActivity) getActivity()).mGridGestureDetector.onTouchEvent(event);
                else
                    ((MainActivity) getActivity()).mWheelGestureDetector.onTouchEvent(event);

                // Handle ListView touch events.
                return false;
            }
        });

        // The value is applied as an exact height, not an upper limit; for example 600 makes the
        // list 600 pixels tall even when it holds a single row.
        if (iListViewmaxHeight > 0)
        {
            ViewGroup.LayoutParams listViewParams = mNewsListView.getLayoutParams();
            listViewParams.height = iListViewmaxHeight;
            mNewsListView.requestLayout();
        }

        // Keeps the list from taking clicks until mNewsUpdateResults has attached the adapter and
        // turned it back on.
        mNewsListView.setEnabled(false);

        // Posting instead of running directly lets onCreateView return its view first; the adapter
        // is set once the main thread gets to this message.
        mAppDataHandler.post(mNewsUpdateResults);

        return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /*
     * Clears the support library's child fragment manager through reflection on detach.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        try
        {
            // Reads the support Fragment class's private field by name and sets it to null on this
            // instance; if the field is not found or cannot be written, the checked exception is
            // rethrown as a RuntimeException and detaching fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        }
        catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the adapter, which also serves as the item click listener, sets it on the list and
     * enables the list; it reads mNewsList and mNewsListView, so it must run after onCreate and
     * onCreateView.
     */
    final Runnable mNewsUpdateResults = new Runnable()
    {
        public void run()
        {
            NewsListAdapter listViewArrayAdapter = new NewsListAdapter(mNewsList);
            mNewsListView.setOnItemClickListener(listViewArrayAdapter);
            mNewsListView.setAdapter(listViewArrayAdapter);
            // Both callbacks are empty, so attaching this listener changes nothing about how the
            // list scrolls.
            mNewsListView.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                }
            });

            mNewsListView.setEnabled(true);
        }
    };

    @Override
    public void onDestroy()
    {

        super.onDestroy();
    }

    /**
     * Inner class, so it reads the fragment's getActivity() and isInsideScrollview; its methods
     * assume the fragment is attached to a MainActivity.
     */
    class NewsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
    {
        /**
         * Shares the fragment's list reference, so changes to mNewsList show up here too.
         */
        private final ArrayList<NewsItem> mItems;

        private final LayoutInflater mInflater;

        public NewsListAdapter(ArrayList<NewsItem> items)
        {
            mItems = items;
            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            // A null list counts as zero rows, so the ListView asks for no views at all.
            return mItems == null ? 0: mItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position number, not the NewsItem; onItemClick reads the item straight
            // from mItems.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent)
        {
            IP_Classes.ViewNewsListHolder holder;

            // A null view means there is nothing to recycle: a row is inflated and its child views
            // are looked up once and kept in a holder under the tag_news key.
            if (v == null)
            {
                v = mInflater.inflate(R.layout.news_row, null);

                holder = new IP_Classes.ViewNewsListHolder();
                holder.logoView = (ImageView) v.findViewById(R.id.newsImageView);

                holder.titleTextView = (TextView) v.findViewById(R.id.NewsTitleText);
                holder.sourceTextView = (TextView) v.findViewById(R.id.NewsSourceText);
                holder.pubDateTextView = (TextView) v.findViewById(R.id.newspubdateView);
                holder.descriptionView = (TextView) v.findViewById(R.id.newsDescriptionText);

                v.setTag(R.id.tag_news, holder);
            }
            else
            {
                // A recycled row already carries its holder, so every field below must be set for
                // both the shown and hidden cases, or values from the previous item stay visible.
                holder = (IP_Classes.ViewNewsListHolder) v.getTag(R.id.tag_news);
            }

            // A position outside the list leaves the row unbound and returns it as it came.
            if ((position >= 0) && (position < mItems.size()))
            {
                NewsItem currentNews = (NewsItem) mItems.get(position);

                try
                {
                    // Rows with an image URL get a fixed-size visible logo; rows without one hide
                    // it, so the text takes the full width.
                    if (currentNews.getImageURL() != null && currentNews.getImageURL().length() > 0)
                    {
                        android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                        LinearLayout.LayoutParams newsImagePa = (LinearLayout.LayoutParams) holder.logoView.getLayoutParams();
                        int imageWidth;
                        int imageheight;

                        // Sizes are density-independent units scaled to pixels; at a density of
                        // 2.0 this branch gives 160 by (160 * 2) / 3 = 106 pixels after
                        // truncation, and the other branch gives 160 by 160.
                        if (MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie"))
                        {
                            imageWidth = (int) (80 * dm.density);
                            imageheight = (int) ((160 * dm.density) / 3);
                        }
                        else
                        {
                            imageWidth = (int) (80 * dm.density);
                            imageheight = (int) (80 * dm.density);
                        }

                        newsImagePa.width = imageWidth;
                        newsImagePa.height = imageheight;

                        holder.logoView.setLayoutParams(newsImagePa);
                        holder.logoView.setVisibility(View.VISIBLE);

                        // No memory cache but a disk cache, EXIF orientation applied, and RGB_565
                        // decoding, which uses 2 bytes per pixel and drops alpha; the loader
                        // fetches the image asynchronously and sets it into logoView.
                        DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder().cacheInMemory(false)
                                                                                              .cacheOnDisk(true)
                                                                                              .considerExifParams(true)
                                                                                              .bitmapConfig(Bitmap.Config.RGB_565)
                                                                                              .build();
                        ImageLoader.getInstance().displayImage(currentNews.getImageURL(), holder.logoView, defaultoptions);
                    }
                    else
                    {
                        holder.logoView.setVisibility(View.GONE);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                catch (OutOfMemoryError e)
                {
                    // Only asks the JVM to collect garbage; the row is still bound with its text
                    // below, with whatever visibility the logo had before.
                    System.gc();
                }

                holder.titleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                // One package name gets a fixed blue title; other apps use the global link colour
                // when it is set and parses, and otherwise keep the layout's colour.
                if (getActivity().getPackageName().equalsIgnoreCase("com.surfyellow.www"))
                    holder.titleTextView.setTextColor(Color.parseColor("#3399ff"));
                else if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK.length() > 0)
                {
                    try
                    {
                        holder.titleTextView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
                    }
                    catch (Exception e)
                    {

                    }
                }

                holder.sourceTextView.setTypeface(MyGlobalApp.mOpenSanstf);

                // The same text colour setting is used for the source, date and description views;
                // a colour that fails to parse leaves their earlier colours unchanged.
                if (MyGlobalApp.SETTING_TEXT_COLOR != null && MyGlobalApp.SETTING_TEXT_COLOR.length() > 0)
                {
                    try
                    {
                        holder.sourceTextView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_TEXT_COLOR));
                    }
                    catch (Exception e)
                    {

                    }
                }

                holder.pubDateTextView.setTypeface(MyGlobalApp.mOpenSanstf);

                holder.descriptionView.setTypeface(MyGlobalApp.mOpenSanstf);

                if (MyGlobalApp.SETTING_TEXT_COLOR != null && MyGlobalApp.SETTING_TEXT_COLOR.length() > 0)
                {
                    try
                    {
                        holder.pubDateTextView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_TEXT_COLOR));
                        holder.descriptionView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_TEXT_COLOR));
                    }
                    catch (Exception e)
                    {

                    }
                }

                // Titles and descriptions are parsed as HTML, so tags and entities in the feed
                // become styled text and are not shown literally.
                holder.titleTextView.setText(Html.fromHtml(currentNews.getTitle()));

                if (currentNews.getSource() != null && currentNews.getSource().length() != 0)
                {
                    holder.sourceTextView.setVisibility(View.VISIBLE);
                    holder.sourceTextView.setText(currentNews.getSource());
                }
                else
                {
                    holder.sourceTextView.setVisibility(View.GONE);
                }

                // The pattern gives the full weekday, full month name, two-digit day, year, and
                // 12-hour time with an AM/PM marker, in the device's default locale; a formatting
                // failure is ignored and the date view shows its previous text.
                if (currentNews.getPubDate() != null)
                {
                    try
                    {
                        holder.pubDateTextView.setVisibility(View.VISIBLE);
                        SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy hh:mm:ss a");
                        holder.pubDateTextView.setText(outputFormat.format(currentNews.getPubDate()));
                    }
                    catch (Exception e)
                    {

                    }
                }
                else
                {
                    holder.pubDateTextView.setVisibility(View.GONE);
                }

                // An empty or null description hides the view, so the row shrinks to the title,
                // source and date.
                if (currentNews.getDescription() != null && currentNews.getDescription().length() != 0)
                {
                    holder.descriptionView.setVisibility(View.VISIBLE);
                    holder.descriptionView.setText(Html.fromHtml(currentNews.getDescription()));

                    holder.descriptionView.requestLayout();
                }
                else
                {
                    holder.descriptionView.setVisibility(View.GONE);
                }
            }
            // The same view is returned whether it was newly inflated or recycled.
            return v;
        }

        @SuppressLint("NewApi") @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            try
            {
                // These branches only write a log line that tells a read from a swipe and the grid
                // host from the wheel host; the link below opens in every branch.
                if (isInsideScrollview)
                {
                    if (!((MainActivity) getActivity()).mIsViewSwipeRight)
                    {
                        Log.e("Reading News", "================= Grid");
                    }
                    else
                    {
                        Log.e("Just list Swipe", "================= Grid");
                    }
                }
                else
                {
                    if (!((MainActivity) getActivity()).mIsViewSwipeRight)
                    {
                        Log.e("Reading News", "================= Wheel");
                    }
                    else
                    {
                        Log.e("Just list Swipe", "================= Wheel");
                    }
                }

                // The position comes from the ListView and fits within mItems as long as the list
                // has not changed since the rows were bound.
                NewsItem currentNews = (NewsItem) mItems.get(position);

                String webLinkURL = currentNews.getTitleLink();
                // Items with no link open nothing and log no event.
                if (webLinkURL != null && webLinkURL.length() > 0)
                {
                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online",
                                                                              MyGlobalApp.SETTING_NEWS_TITLE,
                                                                              0,
                                                                              "profile_web",
                                                                              "profile_option_bg",
                                                                              webLinkURL);
                    Intent intent = new Intent(getActivity(), ImprintWebsiteViewActivity.class);
                    Bundle bbi = bImprintAccessory.toBundle();
                    // The web file list key is put in the bundle explicitly with a null value.
                    bbi.putStringArrayList("WebFileURLList", null);

                    intent.putExtras(bbi);
                    getActivity().startActivity(intent);

                    // Logged only after the activity has been started, with the opened link as the
                    // last argument.
                    LogEvent.log(MyGlobalApp.SearchServerURL,
                                 MyGlobalApp.DomainDeviceID,
                                 0,
                                 7,
                                 "16",
                                 "0",
                                 webLinkURL);
                }
            }
            catch (Exception e)
            {
                // Any failure while handling the tap, including a host activity that is not
                // MainActivity, is printed and the tap is ignored.
                e.printStackTrace();
            }
        }
    }
}
