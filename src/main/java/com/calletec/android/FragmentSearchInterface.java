/*
 * Runs a two-field search bar. One field takes a keyword and one takes a location, and each loads
 * suggestion rows from the search server as the user types. Text and focus changes post lookup
 * runnables to a main-thread Handler, and their AsyncTasks fill the keyword or location ListView.
 * Picking a row, pressing Enter, speaking, or tapping a button stores the choice in MyGlobalApp
 * static fields and then posts mSearchImprintTask. When a location is chosen, a background check
 * first finds out whether the city has white pages; then either a directory fetch runs, which
 * posts the search when it arrives, or the search is posted at once. Order matters because every
 * step reads the shared MyGlobalApp statics: the location, option type and keyword are saved
 * before the search task reads them.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment holding the search inputs. It fills its fields from MyGlobalApp in onResume rather than
 * from a saved Bundle, so those statics decide what the inputs show after each resume.
 */
public class FragmentSearchInterface extends Fragment {

    /**
     * Factory that takes no arguments; the fragment reads all of its configuration from
     * MyGlobalApp rather than from an arguments Bundle.
     */
    public static FragmentSearchInterface newInstance() {
        FragmentSearchInterface f = new FragmentSearchInterface();

        return f;
    }

    ImageView mMapMicButton2;
    ImageView mCurrentLocationButton2;
    ImageView mSearchGoButton2;
    ImageView mSearchPeopleButton2;
    LinearLayout mFindLayout;
    LinearLayout mNearLayout;
    TextView mFindTextView;
    TextView mNearTextView;
    ImageView mStickyOneAppEditImage;
    TextView mStickyOneAppLocationtextView;

    LinearLayout inputWrapperPanelLayout2;
    LinearLayout mStickyInputSearchButtonLayout;
    LinearLayout mStickyInputOneAppLocationLayout;
    LinearLayout mStickyInputKeywordLayout;
    LinearLayout mStickyInputLocationLayout;

    EditText mSearchKeyworkEditText;
    EditText mSearchLocationEditText;

    /**
     * Stays true until the spinner's first onItemSelected callback has been seen. That callback
     * comes from binding the adapter and the initial selection, not from a user pick, so the
     * listener skips it.
     */
    private boolean isFirstBound = true;

    RelativeLayout mPageTypeContainerLayout;

    private ListView mKeywordListView;
    private ListView mLocationListView;
    private Spinner mOneApplocationSpinner;

    /**
     * Rows currently shown in the location list. Each location lookup replaces it, the adapter
     * reads it, and Enter in the location field takes its first entry.
     */
    ArrayList<GeoLocation> mGeoLocationList;

    /**
     * Created in onCreateView on the main thread, so every runnable posted to it runs on the UI
     * thread: lookups, searches and the voice intent. It is also where pending lookups are removed
     * for debouncing.
     */
    private Handler mAppDataHandler;

    boolean mIsAnimating = false;
    /**
     * Checked by both lookup runnables before they start a request; set back to false when a
     * location lookup completes.
     */
    boolean isRetrievingData = false;

    public Drawable mEditTextDrawablRight;


    boolean mInputAnimationTop = false;

    boolean mIsStickyHeader = true;
    boolean mIsStickyInputKeyword = true;
    boolean mIsStickyInputLoction = false;
    int mIsStickySearchButtonOption = 2;


    /**
     * Builds a free-form speech recognition intent with an example prompt and starts it for a
     * result with request code 1234; onActivityResult matches that code to read the spoken text.
     * It is posted through mAppDataHandler so that startActivityForResult runs on the main thread.
     */
    final Runnable mVoiceRecognitionTask = new Runnable() {

        @Override
        public void run() {

            String s_Hint = "Restaurants";

            Intent intent = new Intent(
                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, String.format(
                    Locale.getDefault(), "Example: %s", s_Hint));

            startActivityForResult(intent, 1234);
        }
    };


    /**
     * Runs the search using whatever is in the keyword field. It does nothing once the fragment is
     * no longer attached, because getActivity() would then be null. When the host is
     * ListMapActivity the search runs in place. Any other host starts ListMapActivity with
     * mRefreshSearch set.
     */
    final Runnable mSearchImprintTask = new Runnable() {

        @Override
        public void run() {

            if (isAdded()) {

                // Cancels a deferred search: mGetCityDirectoryTask posts this task again only
                // while this flag is still true, so clearing it here stops a second run when the
                // directory arrives.
                isCityLocationNeedToWait = false;

                // The keyword is stored in MyGlobalApp and persisted before the search starts,
                // since the text field itself is not passed on to the search.
                MyGlobalApp.mSearchKeyword = mSearchKeyworkEditText.getText().toString();
                MyGlobalApp.saveSearchKeyword();

                // Clears focus from both fields before hiding the keyboard, so neither field keeps
                // a blinking cursor over the results.
                mSearchLocationEditText.clearFocus();
                mSearchKeyworkEditText.clearFocus();
                hideKeyboard();

                // A failure while starting the search is only printed; the user sees no error.
                try {
                    if (getActivity() instanceof ListMapActivity) {
                        ((ListMapActivity) getActivity()).searchImprintResult();
                    } else {
                        // Set before startActivity so the flag is already in place when the list
                        // screen is launched.
                        MyGlobalApp.mRefreshSearch = true;
                        hideKeyboard();
                        Intent Listintent = new Intent(getActivity(), ListMapActivity.class);
                        getActivity().startActivity(Listintent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Fetches keyword suggestions for the field's current text and hands the URL to
     * mKeywordSearchTask, which fills mKeywordListView. It does nothing unless the keyword panel
     * is visible, so a delayed post that fires after the panel closed sends no request. The list
     * is disabled here and enabled again in the task's onPostExecute. Every URL ends with
     * f=what&go= plus the encoded keyword; the location parameter before it depends on the app
     * mode.
     */
    private Runnable mKeywordThreadRetrieveUpdateTask = new Runnable() {
        @Override
        public void run() {

            if (!isRetrievingData && mPageTypeContainerLayout.getVisibility() == View.VISIBLE) {
                mKeywordListView.setEnabled(false);
                try {

                    String s_search = mSearchKeyworkEditText.getText().toString();
                    // Builds the section path that follows the location parameter. Option type 1
                    // gives "/White-Pages" when PUB_ID is 16 or 1041 or mShowYellowWhiteOption is
                    // 1, and "/Residential" otherwise. Type 2 gives "/Government". Any other type
                    // uses APP_SEARCH_SECTION when it is set, or nothing.
                    String sectionAdd = "";
                    if (1 == MyGlobalApp.mPageSearchOptionType) {
                        if ((MyGlobalApp.PUB_ID == 16 || MyGlobalApp.PUB_ID == 1041) || 1 == MyGlobalApp.mShowYellowWhiteOption) {
                            sectionAdd = "/White-Pages";
                        } else {
                            sectionAdd = "/Residential";
                        }

                    } else if (2 == MyGlobalApp.mPageSearchOptionType) {
                        sectionAdd = "/Government";
                    } else if (MyGlobalApp.APP_SEARCH_SECTION != null
                            && MyGlobalApp.APP_SEARCH_SECTION.length() > 0) {
                        sectionAdd = "/" + MyGlobalApp.APP_SEARCH_SECTION;
                    }

                    // One-app mode, or PUB_ID 1015. With no start location, a fixed gp and pa pair
                    // is sent. Otherwise pa is the start location with spaces turned into hyphens,
                    // so "New Town" is sent as "New-Town".
                    if (MyGlobalApp.ONE_APP_SETTING || 1015 == MyGlobalApp.PUB_ID) {
                        if (MyGlobalApp.START_SEARCH_LOCATION == null
                                || MyGlobalApp.START_SEARCH_LOCATION.length() == 0) {
                            // URLEncoder turns each space into "+", and replaceAll then swaps each
                            // "+" for "%20", so "ice cream" is sent as "ice%20cream". A "+" the
                            // user actually typed is first encoded as "%2B", so the swap leaves it
                            // alone.
                            new mKeywordSearchTask()
                                    .execute(new String[]{String
                                            .format("%s/sys/pageserver.dll?gp=1015.1&pa=Jamaica%s&f=what&go=%s",
                                                    MyGlobalApp.SearchServerURL, sectionAdd,
                                                    URLEncoder
                                                            .encode(s_search,
                                                                    MyGlobalApp.ENCODING_CHARSET)
                                                            .replaceAll("\\+", "%20"))});
                        } else {

                            new mKeywordSearchTask()
                                    .execute(new String[]{String
                                            .format("%s/sys/pageserver.dll?gp=%s&pa=%s%s&f=what&go=%s",
                                                    MyGlobalApp.SearchServerURL,
                                                    MyGlobalApp.DomainDeviceID,
                                                    MyGlobalApp.START_SEARCH_LOCATION.replace(" ",
                                                            "-"), sectionAdd, URLEncoder.encode(
                                                            s_search, MyGlobalApp.ENCODING_CHARSET)
                                                            .replaceAll("\\+", "%20"))});
                        }
                    } else {

                        // Outside one-app mode, a non-empty book ID is sent as b=. Example: with
                        // SearchServerURL S, DomainDeviceID D, book B, section "/Government" and
                        // keyword "ice cream", the URL is
                        // S/sys/pageserver.dll?gp=D&b=B/Government&f=what&go=ice%20cream.
                        if (MyGlobalApp.mSearchBookID != null && MyGlobalApp.mSearchBookID.length() > 0) {
                            new mKeywordSearchTask()
                                    .execute(new String[]{String
                                            .format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&b=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL,
                                                    MyGlobalApp.DomainDeviceID,
                                                    MyGlobalApp.mSearchBookID,sectionAdd,
                                                    URLEncoder.encode(s_search, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))});
                        } else {
                            // Without a book ID, the encoded current search location is sent as
                            // pa=, so the suggestions follow whichever location was chosen last.
                            new mKeywordSearchTask()
                                    .execute(new String[]{String
                                            .format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&pa=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL,
                                                    MyGlobalApp.DomainDeviceID,
                                                    URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString,
                                                            MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                                                    sectionAdd,
                                                    URLEncoder.encode(s_search, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))});
                        }
                    }

                } catch (Exception ex) {
                    // An encoding failure is printed and no lookup task is started.
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Loads rows for the location list, but only while that list is shown. In city-list mode it
     * passes an empty URL, which makes mLocationSearchTask skip the network and use the configured
     * city list. Otherwise it queries the server with f=W followed by the encoded text of the
     * location field. The list stays disabled until the task enables it again.
     */
    private Runnable mLocationThreadRetrieveUpdateTask = new Runnable() {
        @Override
        public void run() {

            if (!isRetrievingData && mLocationListView.getVisibility() == View.VISIBLE) {

                mLocationListView.setEnabled(false);

                try {

                    if (MyGlobalApp.mHasSearchCityList) {
                        new mLocationSearchTask().execute(new String[]{""});
                    } else {
                        String searchLocation = mSearchLocationEditText.getText().toString();
                        new mLocationSearchTask()
                                .execute(new String[]{String
                                        .format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&f=W%s", MyGlobalApp.SearchServerURL,
                                                MyGlobalApp.DomainDeviceID,
                                                URLEncoder.encode(searchLocation, MyGlobalApp.ENCODING_CHARSET)
                                                        .replaceAll("\\+", "%20"))});
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Inflates the search bar, wires every listener and leaves both suggestion panels hidden. The
     * text of both fields is filled later, in onResume, not here.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.search_interface, container, false);

        String s_bootstrap_color_gray_darker = null;
        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER != null
                && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER.length() > 0) {
            s_bootstrap_color_gray_darker = MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER;
        }

        String s_bootstrap_color_gray = null;
        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY != null
                && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY.length() > 0) {
            s_bootstrap_color_gray = MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY;
        }

        // Must exist before any listener below can fire, since all of them post through it.
        mAppDataHandler = new Handler();

        // Gives the cross drawable its intrinsic bounds; a Drawable with empty bounds draws
        // nothing when it is set with setCompoundDrawables.
        mEditTextDrawablRight = ContextCompat.getDrawable(getActivity(), R.drawable.cross_x);
        mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(),
                mEditTextDrawablRight.getIntrinsicHeight());


        this.inputWrapperPanelLayout2 = (LinearLayout) v
                .findViewById(R.id.linearlayout_input_panel2);

        // If the configured color cannot be parsed, the exception is swallowed and the layout
        // keeps the background from its XML.
        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null
                && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
            try {
                inputWrapperPanelLayout2.setBackgroundColor(Color
                        .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
            } catch (Exception ignore) {
            }
        }

        // Forces the background fully opaque, since 255 is the maximum alpha. This needs the
        // layout to define a background, because getBackground() returns null when none is set.
        inputWrapperPanelLayout2.getBackground().setAlpha(255);

        mStickyInputKeywordLayout = (LinearLayout) v
                .findViewById(R.id.StickyInputKeywordLayout);
        mStickyInputLocationLayout = (LinearLayout) v
                .findViewById(R.id.StickyInputLocationLayout);

        mStickyInputSearchButtonLayout = (LinearLayout) v
                .findViewById(R.id.StickyInputSearchButtonLayout);

        mFindLayout = (LinearLayout) v.findViewById(R.id.findLayout);
        mFindTextView = (TextView) v.findViewById(R.id.find_textview);
        mNearLayout = (LinearLayout) v.findViewById(R.id.locationNearLayout);
        mNearTextView = (TextView) v.findViewById(R.id.location_neartextview);

        // Both labels use the bold typeface held in MyGlobalApp; it must be loaded before this
        // fragment inflates.
        mFindTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
        mNearTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

        mPageTypeContainerLayout = (RelativeLayout) v
                .findViewById(R.id.keywordView);
        // Both suggestion panels start hidden; focusing a field shows the panel that belongs to
        // it.
        mPageTypeContainerLayout.setVisibility(View.GONE);
        mKeywordListView = (ListView) v.findViewById(R.id.keyword_listView);
        mLocationListView = (ListView) v.findViewById(R.id.location_listView);

        // Starts empty so the location field's Enter handler can check its size before any lookup
        // has run.
        mGeoLocationList = new ArrayList<GeoLocation>();

        mLocationListView.setVisibility(View.GONE);

        mSearchKeyworkEditText = (EditText) v.findViewById(R.id.search_keyword_textfield);
        mSearchKeyworkEditText.setTypeface(MyGlobalApp.mOpenSanstf);
        String s_keywordPlaceHolder = MyGlobalApp.SETTING_WHAT_PLACE_HOLDER_TEXT;
        mSearchKeyworkEditText.setHint(s_keywordPlaceHolder);

        // On focus, the whole keyword is selected so typing replaces it. The keyword panel then
        // takes the place of the location list, and a lookup for the current text is posted at
        // once, without the typing delay.
        mSearchKeyworkEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSearchKeyworkEditText.selectAll();
                    mPageTypeContainerLayout.setVisibility(View.VISIBLE);
                    mLocationListView.setVisibility(View.GONE);

                    mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);
                }
            }
        });

        mSearchKeyworkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // debounce keyword lookups while typing
                mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
                // Removing the pending post and posting again means only the last change within
                // 150 ms sends a request. For example, typing "p", "i" and "z" 100 ms apart gives
                // one lookup for "piz", run 150 ms after the "z".
                mAppDataHandler.postDelayed(mKeywordThreadRetrieveUpdateTask, 150);

            }
        });

        // On a key-down Enter, the keyword is saved, the panel is closed and the search runs.
        // Returning true consumes the event so the field does no further handling of it. Every
        // other key returns false and is handled normally.
        mSearchKeyworkEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    MyGlobalApp.mSearchKeyword = mSearchKeyworkEditText
                            .getText().toString();
                    MyGlobalApp.saveSearchKeyword();

                    mSearchKeyworkEditText.clearFocus();
                    mPageTypeContainerLayout.setVisibility(View.GONE);

                    hideKeyboard();
                    // Posted rather than run directly, so the search starts after the focus and
                    // visibility changes above have been processed.
                    mAppDataHandler.post(mSearchImprintTask);

                    return true;
                }
                return false;
            }
        });

        mSearchLocationEditText = (EditText) v
                .findViewById(R.id.search_location_textfield);
        mSearchLocationEditText.setTypeface(MyGlobalApp.mOpenSanstf);
        String s_locationPlaceHolder = MyGlobalApp.SETTING_WHERE_PLACE_HOLDER_TEXT;
        mSearchLocationEditText.setHint(s_locationPlaceHolder);

        mSearchLocationEditText
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    // On focus, the location list takes the place of the keyword panel and a
                    // location lookup is posted at once.
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            mSearchLocationEditText.selectAll();
                            mPageTypeContainerLayout.setVisibility(View.GONE);
                            mLocationListView.setVisibility(View.VISIBLE);

                            mAppDataHandler.post(mLocationThreadRetrieveUpdateTask);
                            // In city-list mode the location comes from a fixed list. Focus
                            // therefore moves to the list and the keyboard is hidden right after
                            // the lookup is posted; the lookup ignores the typed text in this
                            // mode.
                            if (MyGlobalApp.mHasSearchCityList) {
                                mSearchLocationEditText.clearFocus();
                                mLocationListView.requestFocus();
                                hideKeyboard();
                            }
                        }
                    }
                });

        mSearchLocationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing triggers lookups only when locations come from the server; in city-list
                // mode the list does not depend on the text. The same 150 ms debounce as the
                // keyword field applies.
                if (!MyGlobalApp.mHasSearchCityList) {
                    mAppDataHandler.removeCallbacks(mLocationThreadRetrieveUpdateTask);
                    mAppDataHandler.postDelayed(mLocationThreadRetrieveUpdateTask, 150);
                }
            }
        });

        // Enter selects the first row of the current location list, not the text as typed. If the
        // list is empty the key is still consumed and nothing changes.
        mSearchLocationEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    if (mGeoLocationList != null && mGeoLocationList.size() != 0) {
                        GeoLocation gl = mGeoLocationList.get(0);
                        // Degrees are scaled to integer millionths and truncated toward zero, so
                        // 1.5 becomes 1500000 and -0.25 becomes -250000.
                        MyGlobalApp.mSearchHomeLocationLatitudeE6 = (int) (gl.getLat() * 1e6);
                        MyGlobalApp.mSearchHomeLocationLongitudeE6 = (int) (gl.getLng() * 1e6);
                        MyGlobalApp.mSearchHomeLocationString = gl.getTitle();

                        String displayedLocation = "";
                        // In city-list mode the field shows the display name at SEARCH_CITY_INDEX
                        // as it currently stands, or stays empty if that index is past the end of
                        // SEARCH_LOCATION_DISPLAY. Otherwise it shows the chosen title.
                        if (MyGlobalApp.mHasSearchCityList) {
                            if (MyGlobalApp.SEARCH_CITY_INDEX < MyGlobalApp.SEARCH_LOCATION_DISPLAY.size()) {
                                displayedLocation = MyGlobalApp.SEARCH_LOCATION_DISPLAY.get(MyGlobalApp.SEARCH_CITY_INDEX);
                            }
                        } else {
                            displayedLocation = MyGlobalApp.mSearchHomeLocationString;
                        }

                        mSearchLocationEditText.setText(displayedLocation);
                        mSearchLocationEditText.clearFocus();
                        mLocationListView.setVisibility(View.GONE);
                        hideKeyboard();

                        // The white-pages check needs the network, so it runs in doInBackground.
                        // Everything after it touches views or starts tasks, so it runs in
                        // onPostExecute on the main thread. The same sequence follows a list pick
                        // and the current-location button.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {

                                MyGlobalApp.mSearchCityHasWhitePages = IP_Methods.hasCityWhitePages(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.SearchServerURL,
                                        MyGlobalApp.DomainDeviceID, MyGlobalApp.ENCODING_CHARSET);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                // The location is persisted only after the check has finished and
                                // mSearchCityHasWhitePages holds the result for this city.
                                MyGlobalApp.saveSearchLocation();

                                // A city without white pages is put back on option type 0. The
                                // Find and Near backgrounds are then redrawn to match the type now
                                // in effect.
                                if (MyGlobalApp.mSearchCityHasWhitePages == false) {
                                    MyGlobalApp.mPageSearchOptionType = 0;
                                    MyGlobalApp.saveSearchOptionType();
                                }

                                setFindNearLayoutBackground();

                                // With the covered-directory feature on, the search waits: the
                                // flag is raised and mGetCityDirectoryTask posts the search once
                                // the directory arrives. If the task cannot be started, the flag
                                // is dropped again and no search is posted. With the feature off,
                                // the search is posted at once.
                                if (MyGlobalApp.mShowCoveredDirectoryFeature) {
                                    try {
                                        isCityLocationNeedToWait = true;
                                        new mGetCityDirectoryTask().execute(new String[]{String.format("a=%s",
                                                URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        isCityLocationNeedToWait = false;
                                    }

                                } else {

                                    mAppDataHandler.post(mSearchImprintTask);
                                }
                            }
                        }.execute();


                    }
                    return true;
                }
                return false;
            }
        });


        this.mStickyInputOneAppLocationLayout = (LinearLayout) v
                .findViewById(R.id.StickyInputOneAppLocationLayout);

        mStickyOneAppLocationtextView = (TextView) v
                .findViewById(R.id.StickyOneapp_location_textview);
        mStickyOneAppLocationtextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

        mStickyOneAppEditImage = (ImageView) v
                .findViewById(R.id.StickyOneapp_editview);
        // The spinner is invisible; it opens only through performClick on the location label or
        // the edit icon. Its entries come from R.array.location_arrays.
        mOneApplocationSpinner = (Spinner) v.findViewById(R.id.llocationSpinner);
        mOneApplocationSpinner.setVisibility(Spinner.INVISIBLE);
        ArrayAdapter<CharSequence> spinner_adapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.location_arrays,
                        android.R.layout.simple_list_item_single_choice);
        spinner_adapter
                .setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        mOneApplocationSpinner.setAdapter(spinner_adapter);

        // Preselects the entry equal to START_SEARCH_LOCATION, ignoring case; if no entry matches,
        // the spinner stays on its first entry. Any exception while doing so is ignored.
        try {
            if (MyGlobalApp.START_SEARCH_LOCATION != null
                    && MyGlobalApp.START_SEARCH_LOCATION.length() > 0) {

                String[] CLIENTSELECTCITIES = getActivity().getResources().getStringArray(R.array.location_arrays);

                for (int i = 0; i < CLIENTSELECTCITIES.length; i++) {
                    if (CLIENTSELECTCITIES[i]
                            .equalsIgnoreCase(MyGlobalApp.START_SEARCH_LOCATION)) {
                        mOneApplocationSpinner.setSelection(i);
                        break;
                    }

                }
            }
        } catch (Exception ignore) {

        }

        mStickyOneAppLocationtextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mOneApplocationSpinner.performClick();

            }
        });

        mStickyOneAppEditImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mOneApplocationSpinner.performClick();
            }
        });

        // A real pick does the following: it makes the chosen entry START_SEARCH_LOCATION; it
        // switches SEARCH_APP_ID when GLOBAL_APP_IDS knows the entry; it reapplies the app
        // parameters and updates the label. Finally it asks a ListMapActivity or
        // DealListMapActivity host to rebrand its logo; any other host is left unchanged.
        mOneApplocationSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        // the first callback comes from the initial binding, not from the user
                        if (!FragmentSearchInterface.this.isFirstBound) {

                            String strAppPath = (String) (mOneApplocationSpinner
                                    .getSelectedItem());

                            // An entry missing from GLOBAL_APP_IDS keeps the previous
                            // SEARCH_APP_ID, though the location still changes.
                            if (MyGlobalApp.GLOBAL_APP_IDS.containsKey(strAppPath)) {

                                MyGlobalApp.SEARCH_APP_ID = MyGlobalApp.GLOBAL_APP_IDS.get(strAppPath);

                            }
                            String s_newSearchLocation = strAppPath;

                            MyGlobalApp.START_SEARCH_LOCATION = s_newSearchLocation;

                            // Runs only after START_SEARCH_LOCATION and SEARCH_APP_ID hold the new
                            // values.
                            MyGlobalApp.setGlobalAPPParameters();

                            mStickyOneAppLocationtextView.setText(s_newSearchLocation);

                            if (getActivity() instanceof ListMapActivity) {
                                ((ListMapActivity) getActivity()).rebrandAppLogo();
                            } else if (getActivity() instanceof DealListMapActivity) {
                                ((DealListMapActivity) getActivity()).rebrandAppLogo();
                            }

                        }

                        // Cleared after every callback, the skipped first one included, so only
                        // that first callback is ignored.
                        FragmentSearchInterface.this.isFirstBound = false;

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        // Set again after wiring, so the spinner's next callback is still treated as the initial
        // binding.
        isFirstBound = true;

        this.mMapMicButton2 = (ImageView) v.findViewById(R.id.mapmicbutton2);

        this.mCurrentLocationButton2 = (ImageView) v
                .findViewById(R.id.maplocationbutton2);
        this.mSearchGoButton2 = (ImageView) v.findViewById(R.id.btnsearchgo2);
        this.mSearchPeopleButton2 = (ImageView) v
                .findViewById(R.id.btnsearchpeople2);

        // Plain search: sets option type 0, persists it, redraws the Find and Near backgrounds,
        // then posts the search.
        this.mSearchGoButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                MyGlobalApp.mPageSearchOptionType = 0;
                MyGlobalApp.saveSearchOptionType();
                setFindNearLayoutBackground();

                mAppDataHandler.post(mSearchImprintTask);
            }
        });

        // The people search uses option type 1 only when the current city has white pages.
        // Otherwise it falls back to type 0, which is the same as the plain search.
        this.mSearchPeopleButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (MyGlobalApp.mSearchCityHasWhitePages) {
                    MyGlobalApp.mPageSearchOptionType = 1;
                } else {
                    MyGlobalApp.mPageSearchOptionType = 0;
                }

                MyGlobalApp.saveSearchOptionType();
                setFindNearLayoutBackground();

                mAppDataHandler.post(mSearchImprintTask);

            }
        });


        // Resets the search location to the stored default home name and coordinates, and
        // refreshes both fields from MyGlobalApp. It then runs the same white-pages check, save
        // and search sequence as choosing a location.
        this.mCurrentLocationButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                MyGlobalApp.mSearchHomeLocationString = MyGlobalApp.mDefaultHomeLocationString;
                MyGlobalApp.mSearchHomeLocationLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
                MyGlobalApp.mSearchHomeLocationLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLongitudeE6;

                mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
                mSearchKeyworkEditText.clearFocus();

                String displayedLocation = "";
                if (MyGlobalApp.mHasSearchCityList) {
                    if (MyGlobalApp.SEARCH_CITY_INDEX < MyGlobalApp.SEARCH_LOCATION_DISPLAY.size()) {
                        displayedLocation = MyGlobalApp.SEARCH_LOCATION_DISPLAY.get(MyGlobalApp.SEARCH_CITY_INDEX);
                    }
                } else {
                    displayedLocation = MyGlobalApp.mSearchHomeLocationString;
                }

                mSearchLocationEditText.setText(displayedLocation);
                mSearchLocationEditText.clearFocus();

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {

                        MyGlobalApp.mSearchCityHasWhitePages = IP_Methods.hasCityWhitePages(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.SearchServerURL,
                                MyGlobalApp.DomainDeviceID, MyGlobalApp.ENCODING_CHARSET);

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {

                        MyGlobalApp.saveSearchLocation();
                        if (MyGlobalApp.mSearchCityHasWhitePages == false) {

                            MyGlobalApp.mPageSearchOptionType = 0;
                            MyGlobalApp.saveSearchOptionType();
                        }
                        setFindNearLayoutBackground();
                        if (MyGlobalApp.mShowCoveredDirectoryFeature) {
                            try {
                                isCityLocationNeedToWait = true;
                                new mGetCityDirectoryTask().execute(new String[]{String.format("a=%s",
                                        URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))});
                            } catch (Exception e) {
                                e.printStackTrace();
                                isCityLocationNeedToWait = false;
                            }

                        } else {

                            mAppDataHandler.post(mSearchImprintTask);
                        }
                    }
                }.execute();

            }
        });

        // The mic gets a click listener only when at least one installed activity handles
        // ACTION_RECOGNIZE_SPEECH; otherwise it is disabled. If an exception is thrown here, the
        // mic is left with no listener and stays enabled.
        try {
            PackageManager pm = getActivity().getPackageManager();
            if (pm != null) {
                Intent voice_Test_Intent = new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                List<ResolveInfo> activities = pm.queryIntentActivities(
                        voice_Test_Intent, 0);

                if (activities.size() > 0) {

                    this.mMapMicButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            Log.e("I am Clicking button microphone 2",
                                    "====================");

                            // The new thread only posts to mAppDataHandler, so the recognizer
                            // intent is still started on the main thread.
                            new Thread() {
                                public void run() {
                                    mAppDataHandler.post(mVoiceRecognitionTask);
                                }
                            }.start();

                        }
                    });
                } else {
                    this.mMapMicButton2.setEnabled(false);
                }
            } else {
                this.mMapMicButton2.setEnabled(false);
            }
        } catch (Exception e) {

        }

        return v;
    }

    /**
     * Refreshes the bar from MyGlobalApp each time the fragment resumes: the option type, the Find
     * and Near backgrounds, the text of both fields, and which location input is shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        // When START_SEARCH_LOCATION equals "GuamFoodie" in any case, the option type is always
        // reset to 0. For any other location it is reset only when the city has no white pages.
        if (MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie")) {
            MyGlobalApp.mPageSearchOptionType = 0;
            MyGlobalApp.saveSearchOptionType();
        } else {

            if (MyGlobalApp.mSearchCityHasWhitePages == false) {

                MyGlobalApp.mPageSearchOptionType = 0;
                MyGlobalApp.saveSearchOptionType();
            }

        }

        setFindNearLayoutBackground();

        // setText also fires the text watchers and queues debounced lookups. Each lookup runnable
        // returns without a request unless its own panel is visible.
        mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
        mSearchKeyworkEditText.clearFocus();

        String displayedLocation = "";
        if (MyGlobalApp.mHasSearchCityList) {
            if (MyGlobalApp.SEARCH_CITY_INDEX < MyGlobalApp.SEARCH_LOCATION_DISPLAY.size()) {
                displayedLocation = MyGlobalApp.SEARCH_LOCATION_DISPLAY.get(MyGlobalApp.SEARCH_CITY_INDEX);
            }
        } else {
            displayedLocation = MyGlobalApp.mSearchHomeLocationString;
        }

        mSearchLocationEditText.setText(displayedLocation);
        mSearchLocationEditText.clearFocus();

        // One-app mode swaps the free-text location box for the spinner label. Otherwise the
        // location box follows SETTING_HIDE_WHERE_BOX. The search-button layout is shown in both
        // modes.
        if (MyGlobalApp.ONE_APP_SETTING) {

            this.mStickyInputLocationLayout.setVisibility(View.GONE);
            this.mStickyInputOneAppLocationLayout.setVisibility(View.VISIBLE);
            this.mStickyInputSearchButtonLayout.setVisibility(View.VISIBLE);

        } else {
            if (MyGlobalApp.SETTING_HIDE_WHERE_BOX) {
                this.mStickyInputLocationLayout.setVisibility(View.GONE);

            } else {
                this.mStickyInputLocationLayout.setVisibility(View.VISIBLE);
            }
            this.mStickyInputSearchButtonLayout.setVisibility(View.VISIBLE);
            this.mStickyInputOneAppLocationLayout.setVisibility(View.GONE);

        }


        // The label is set to START_SEARCH_LOCATION here only for PUB_ID 1015. Otherwise it keeps
        // whatever the spinner listener last wrote into it.
        if (MyGlobalApp.ONE_APP_SETTING) {
            if (1015 == MyGlobalApp.PUB_ID) {

                this.mStickyOneAppLocationtextView
                        .setText(MyGlobalApp.START_SEARCH_LOCATION);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * After the normal detach, sets the support Fragment's private mChildFragmentManager field to
     * null by reflection. If that field does not exist or cannot be written, the app fails with a
     * RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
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

    /**
     * True while a search is waiting for mGetCityDirectoryTask. The task posts the search only if
     * this is still set, and mSearchImprintTask clears it, so a search started some other way
     * cancels the waiting one.
     */
    boolean isCityLocationNeedToWait = false;

    /**
     * Acts only on the speech result, meaning request code 1234 with RESULT_OK; a cancelled
     * recognizer and any other request code are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("I ma in Fragment", "=====" + resultCode);

        if (requestCode == 1234
                && resultCode == Activity.RESULT_OK) {

            ArrayList<String> results = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // The first entry of EXTRA_RESULTS is taken as the keyword, so "pizza   near" becomes
            // "pizza near" after spaces are collapsed.
            String voiceCmdString = results.get(0);

            // collapse repeated spaces
            voiceCmdString = voiceCmdString.replaceAll(" +", " ");
            voiceCmdString.toLowerCase(Locale.getDefault());

            // The spoken text becomes the keyword, and the search runs just as it would after
            // pressing Enter.
            MyGlobalApp.mSearchKeyword = voiceCmdString;
            mSearchKeyworkEditText.setText(voiceCmdString);
            MyGlobalApp.saveSearchKeyword();

            mSearchKeyworkEditText.clearFocus();
            mPageTypeContainerLayout.setVisibility(View.GONE);

            hideKeyboard();
            mAppDataHandler.post(mSearchImprintTask);
        }
    }


    /**
     * Hides the soft keyboard for the windows of both fields, whichever of them has focus.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mSearchKeyworkEditText.getWindowToken(),
                0);
        inputMethodManager.hideSoftInputFromWindow(mSearchLocationEditText.getWindowToken(),
                0);
    }


    /**
     * Looks up the platform's status_bar_height dimension. It returns 0 when the resource is not
     * found, which getIdentifier reports as id 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Option type 0 gives both the Find and Near layouts the rounded-left yellow drawable, tinted
     * with SETTING_TAGLINE_TITLE_COLOR; any other type uses the white drawable. The tint casts the
     * background to GradientDrawable, so that drawable must be a shape, and Color.parseColor
     * throws on a color it cannot parse.
     */
    public void setFindNearLayoutBackground() {
        if (MyGlobalApp.mPageSearchOptionType == 0) {


            mFindLayout.setBackgroundResource(R.drawable.yellow_round_corner_left);

            // Tinted after setBackgroundResource, so the color applies to the drawable now in use.
            GradientDrawable gdFindLayout = (GradientDrawable) mFindLayout.getBackground();
            gdFindLayout.setColor(Color.parseColor(MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR));


            mNearLayout.setBackgroundResource(R.drawable.yellow_round_corner_left);

            GradientDrawable gdNearLayout = (GradientDrawable) mNearLayout.getBackground();
            gdNearLayout.setColor(Color.parseColor(MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR));

        } else {

            mFindLayout.setBackgroundResource(R.drawable.white_round_corner_left);

            mNearLayout.setBackgroundResource(R.drawable.white_round_corner_left);
        }
    }

    /**
     * Acts only while a suggestion panel is open: it clears focus, closes both panels and hides
     * the keyboard for the keyword field. When neither panel is visible it does nothing.
     */
    public void goBack() {
        if (mPageTypeContainerLayout.getVisibility() == View.VISIBLE || mLocationListView.getVisibility() == View.VISIBLE) {
            mSearchKeyworkEditText.clearFocus();
            mSearchLocationEditText.clearFocus();
            mPageTypeContainerLayout.setVisibility(View.GONE);
            mLocationListView.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchKeyworkEditText.getWindowToken(), 0);
        }
    }

    /**
     * Requesting focus on the keyword field fires its focus listener, which opens the keyword
     * panel and posts a lookup. The keyboard is then shown with SHOW_FORCED.
     */
    public void AddFocus() {
        mSearchKeyworkEditText.requestFocus();
        mSearchLocationEditText.clearFocus();
        mLocationListView.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mSearchKeyworkEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Adapter for keyword suggestions; the same object is also the list's item-click listener.
     */
    class KeywordListAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {
        private final LayoutInflater mInflater;
        private final ArrayList<String> mItems;

        public KeywordListAdapter(ArrayList<String> items) {
            this.mItems = items;
            this.mInflater = (LayoutInflater) FragmentSearchInterface.this
                    .getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // A null list counts as zero rows.
            return this.mItems == null ? 0 : this.mItems.size();
        }

        /**
         * Returns the position, not the string; the click handler reads the row text from mItems
         * instead.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled. A new row stores its holder under the tag key R.id.tag_keyword, and a
         * reused row is filled through that holder.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            if (v == null) {

                v = this.mInflater.inflate(R.layout.keyword_list_row, null);

                final IP_Classes.ViewKeywordHolder holder = new IP_Classes.ViewKeywordHolder();

                holder.st = (TextView) v.findViewById(R.id.keywordSearchText);
                v.setTag(R.id.tag_keyword, holder);
            }

            final int itemPosition = position;

            // A position outside mItems leaves the row's previous text in place.
            if (itemPosition >= 0 && itemPosition < this.mItems.size()) {

                final IP_Classes.ViewKeywordHolder holder = (IP_Classes.ViewKeywordHolder) v
                        .getTag(R.id.tag_keyword);

                holder.st.setTypeface(MyGlobalApp.mOpenSanstf);

                String title = this.mItems.get(itemPosition);

                if (holder.st != null) {
                    holder.st.setText(title);
                }
            }

            return v;
        }

        /**
         * Tapping a suggestion replaces the keyword, saves it, closes the panel and runs the
         * search.
         */
        @SuppressLint("NewApi")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            String title = this.mItems.get(position);
            MyGlobalApp.mSearchKeyword = title;
            mSearchKeyworkEditText.setText(title);
            MyGlobalApp.saveSearchKeyword();

            mSearchKeyworkEditText.clearFocus();
            mPageTypeContainerLayout.setVisibility(View.GONE);

            hideKeyboard();
            mAppDataHandler.post(mSearchImprintTask);

        }

    }

    /**
     * Adapter for location rows; the same object is also the list's item-click listener.
     */
    class GeoLocationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private final LayoutInflater mInflater;
        private final List<GeoLocation> mItems;

        public GeoLocationAdapter(List<GeoLocation> items) {
            this.mItems = items;
            this.mInflater = (LayoutInflater) FragmentSearchInterface.this
                    .getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return this.mItems == null ? 0 : this.mItems.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            if (v == null) {

                v = this.mInflater.inflate(R.layout.location_list_row, null);

                final IP_Classes.ViewLocationHolder holder = new IP_Classes.ViewLocationHolder();

                holder.st = (TextView) v
                        .findViewById(R.id.locationSecondEntryText);
                v.setTag(R.id.tag_location, holder);
            }

            final int itemPosition = position;

            if (itemPosition >= 0 && itemPosition < this.mItems.size()) {

                final IP_Classes.ViewLocationHolder holder = (IP_Classes.ViewLocationHolder) v
                        .getTag(R.id.tag_location);

                holder.st.setTypeface(MyGlobalApp.mOpenSanstf);
                GeoLocation gl = this.mItems.get(itemPosition);
                if (gl != null && holder.st != null) {
                    String displayedLocation = "";
                    // In city-list mode the row text comes from SEARCH_LOCATION_DISPLAY at the
                    // same position, so that list needs an entry for every item. Otherwise the row
                    // shows the location's title.
                    if (MyGlobalApp.mHasSearchCityList) {
                        displayedLocation = MyGlobalApp.SEARCH_LOCATION_DISPLAY.get(itemPosition);
                    } else {
                        displayedLocation = gl.getTitle();
                    }

                    holder.st.setText(displayedLocation);

                }
            }

            return v;
        }

        /**
         * Picking a row stores its coordinates and title as the search location, and in city-list
         * mode also records its index. It then updates the field and runs the white-pages check,
         * save and search sequence.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            int itemPosition = position;
            GeoLocation gl = this.mItems.get(itemPosition);
            MyGlobalApp.mSearchHomeLocationLatitudeE6 = (int) (gl.getLat() * 1e6);
            MyGlobalApp.mSearchHomeLocationLongitudeE6 = (int) (gl.getLng() * 1e6);
            MyGlobalApp.mSearchHomeLocationString = gl.getTitle();

            String displayedLocation = "";
            if (MyGlobalApp.mHasSearchCityList) {
                // Recorded so that onResume and the Enter handler later show this city's display
                // name.
                MyGlobalApp.SEARCH_CITY_INDEX = itemPosition;
                if (MyGlobalApp.SEARCH_CITY_INDEX < MyGlobalApp.SEARCH_LOCATION_DISPLAY.size()) {
                    displayedLocation = MyGlobalApp.SEARCH_LOCATION_DISPLAY.get(MyGlobalApp.SEARCH_CITY_INDEX);
                }
            } else {
                displayedLocation = MyGlobalApp.mSearchHomeLocationString;
            }

            mSearchLocationEditText.setText(displayedLocation);
            mSearchLocationEditText.clearFocus();
            mLocationListView.setVisibility(View.GONE);
            hideKeyboard();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {

                    MyGlobalApp.mSearchCityHasWhitePages = IP_Methods.hasCityWhitePages(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.SearchServerURL,
                            MyGlobalApp.DomainDeviceID, MyGlobalApp.ENCODING_CHARSET);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    MyGlobalApp.saveSearchLocation();

                    if (MyGlobalApp.mSearchCityHasWhitePages == false) {

                        MyGlobalApp.mPageSearchOptionType = 0;
                        MyGlobalApp.saveSearchOptionType();
                    }
                    setFindNearLayoutBackground();
                    if (MyGlobalApp.mShowCoveredDirectoryFeature) {
                        try {
                            isCityLocationNeedToWait = true;
                            new mGetCityDirectoryTask().execute(new String[]{String.format("a=%s",
                                    URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))});
                        } catch (Exception e) {
                            e.printStackTrace();
                            isCityLocationNeedToWait = false;
                        }

                    } else {

                        mAppDataHandler.post(mSearchImprintTask);
                    }
                }
            }.execute();


        }

    }

    /**
     * Fetches keyword suggestions off the main thread, then installs a new adapter, click listener
     * and scroll listener for them.
     */
    private class mKeywordSearchTask extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... urls) {
            return IP_Methods.getResponseKeywordData(urls[0], MyGlobalApp.ENCODING_CHARSET);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            ArrayList<String> mKeywordList = new ArrayList<String>();
            // A null result is treated as an empty list.
            if (result != null) {
                mKeywordList = new ArrayList<String>(result);
            }

            // A single "No white pages in this area" entry is treated as a message, not a
            // suggestion: the list is emptied and the text is shown in a dialog, unless the
            // activity is finishing.
            if (mKeywordList != null && mKeywordList.size() == 1 && mKeywordList.get(0).equalsIgnoreCase("No white pages in this area")) {
                mKeywordList = new ArrayList<String>();
                if (!getActivity().isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("No white pages in this area");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }
            }

            // A new adapter is built for each result, and it is also set as the click listener, so
            // clicks always read the list that is shown.
            KeywordListAdapter listViewArrayAdapter = new KeywordListAdapter(mKeywordList);
            FragmentSearchInterface.this.mKeywordListView.setOnItemClickListener(listViewArrayAdapter);
            FragmentSearchInterface.this.mKeywordListView.setAdapter(listViewArrayAdapter);
            FragmentSearchInterface.this.mKeywordListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    int currentFirstVisibleItem = firstVisibleItem;
                    int currentTop = 0;
                    try {
                        currentTop = view.getChildAt(0).getTop();
                    } catch (Exception e) {

                    }
                    if (currentTop < -10) {
                        currentFirstVisibleItem = currentFirstVisibleItem + 1;
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    // Once the user starts scrolling, meaning any state other than idle (0), the
                    // keyword field loses focus and the keyboard is hidden.
                    if (scrollState > 0) {
                        mSearchKeyworkEditText.clearFocus();
                        hideKeyboard();
                    }


                }


            });

            // Enables the list again after mKeywordThreadRetrieveUpdateTask disabled it.
            mKeywordListView.setEnabled(true);
        }
    }

    /**
     * Fetches location rows off the main thread. An empty URL skips the network and returns null.
     */
    private class mLocationSearchTask extends AsyncTask<String, Void, ArrayList<GeoLocation>> {
        @Override
        protected ArrayList<GeoLocation> doInBackground(String... urls) {
            if (urls[0] == null || urls[0].length() == 0) {
                return null;
            } else {
                return IP_Methods.getResponseLocationData(urls[0], MyGlobalApp.ENCODING_CHARSET);
            }

        }

        @Override
        protected void onPostExecute(ArrayList<GeoLocation> result) {

            isRetrievingData = false;
            if (mGeoLocationList != null)
                mGeoLocationList.clear();
            // City-list mode ignores the result and copies SEARCH_GEOLOCATION_LIST. Server mode
            // copies the result. Because both are copies, a later clear of mGeoLocationList never
            // empties the source lists.
            if (MyGlobalApp.mHasSearchCityList) {
                mGeoLocationList = new ArrayList<GeoLocation>(MyGlobalApp.SEARCH_GEOLOCATION_LIST);

            } else {
                mGeoLocationList = new ArrayList<GeoLocation>(result);
            }

            GeoLocationAdapter gla = new GeoLocationAdapter(mGeoLocationList);
            FragmentSearchInterface.this.mLocationListView.setOnItemClickListener(gla);
            FragmentSearchInterface.this.mLocationListView.setAdapter(gla);

            FragmentSearchInterface.this.mLocationListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {


                    // Same rule as the keyword list: a scroll that leaves the idle state clears
                    // focus from the location field and hides the keyboard.
                    if (scrollState > 0) {

                        mSearchLocationEditText.clearFocus();
                        hideKeyboard();
                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                }
            });

            // Enables the list again after mLocationThreadRetrieveUpdateTask disabled it.
            mLocationListView.setEnabled(true);
        }
    }

    /**
     * Asks the directory service which directories cover the chosen location. The query string
     * passed in is "a=" plus the encoded location name.
     */
    private class mGetCityDirectoryTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... queryStrings) {

            JSONObject objDirectoryList = null;
            try {
                // A query of "a=New%20Town" is sent as SurfYellowDirectoryURL followed by
                // "?a=New%20Town". The connect and read timeouts both use
                // SETTING_HTTP_TIME_OUT_IN_MILLISECONDS.
                String url = String.format(Locale.getDefault(), "%s?%s", MyGlobalApp.SurfYellowDirectoryURL, queryStrings[0]);
                URL localUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
                connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setRequestMethod("GET");
                connection.connect();
                String strQueryResponse = IP_Methods.convertStreamToString(connection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                objDirectoryList = new JSONObject(strQueryResponse);

            } catch (Exception ex) {
                // Any network, stream or JSON error is printed and leaves the result null.
                ex.printStackTrace();
            }

            return objDirectoryList;

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // A null result changes nothing and posts no search, so isCityLocationNeedToWait stays
            // as it was.
            if (result != null) {

                try {

                    // The shared list is reused and emptied when it already exists, and created
                    // only when it is null.
                    if (MyGlobalApp.mSearchCityDirectoryList == null) {
                        MyGlobalApp.mSearchCityDirectoryList = new CityDirectoryList();
                    } else {
                        MyGlobalApp.mSearchCityDirectoryList.clear();
                    }
                    if (result.has("in_network")) {
                        try {
                            // "in_network" is read as a string and parsed as an integer, and any
                            // value above 0 counts as in network. A non-numeric value leaves the
                            // previous setting in place.
                            MyGlobalApp.Is_Search_City_In_Network = (Integer.parseInt(result.getString("in_network")) > 0);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // The "directory" object becomes the first entry. Only "name" is required: a
                    // missing name throws, which skips the rest of the parsing but keeps any
                    // entries already added.
                    if (result.has("directory")) {
                        String directorySectionID = null;
                        String coverImageUrl = null;
                        String neartestCity = null;
                        String telcoName = null;
                        String telcoUrl = null;
                        ArrayList<String> townlist = null;
                        ArrayList<String> includedTownlist = null;

                        JSONObject jQueryDictionary = result.getJSONObject("directory");
                        String directoryName = jQueryDictionary.getString("name");
                        if (jQueryDictionary.has("section")) {
                            directorySectionID = jQueryDictionary.getString("section");
                        }

                        if (jQueryDictionary.has("cover")) {
                            // The cover file name is added after SurfYellowDirectoryCoverURL with
                            // ".png" replaced by ".jpg", so "a.png" becomes that base URL followed
                            // by "a.jpg".
                            coverImageUrl = String.format("%s%s", MyGlobalApp.SurfYellowDirectoryCoverURL, jQueryDictionary.getString("cover").replace(".png", ".jpg"));
                        }
                        if (jQueryDictionary.has("nearest_city")) {
                            neartestCity = jQueryDictionary.getString("nearest_city");
                        }

                        // A "telco" object must contain "name"; its "url" is optional and stays
                        // null when absent.
                        if (jQueryDictionary.has("telco")) {
                            JSONObject jTelcoDictionary = jQueryDictionary.getJSONObject("telco");
                            telcoName = jTelcoDictionary.getString("name");

                            if (jTelcoDictionary.has("url")) {
                                telcoUrl = jTelcoDictionary.getString("url");
                            }
                        }
                        // A "towns" or "eas" array that is empty leaves its list null rather than
                        // empty.
                        if (jQueryDictionary.has("towns")) {
                            JSONArray jTownArray = jQueryDictionary.getJSONArray("towns");
                            if (jTownArray != null && jTownArray.length() > 0) {
                                townlist = new ArrayList<String>();
                                for (int i = 0; i < jTownArray.length(); i++) {
                                    townlist.add(jTownArray.getString(i));
                                }
                            }
                        }
                        if (jQueryDictionary.has("eas")) {
                            JSONArray jTownArray = jQueryDictionary.getJSONArray("eas");
                            if (jTownArray != null && jTownArray.length() > 0) {
                                includedTownlist = new ArrayList<String>();
                                for (int i = 0; i < jTownArray.length(); i++) {
                                    includedTownlist.add(jTownArray.getString(i));
                                }
                            }
                        }

                        CityDirectory firstDirectory = new CityDirectory(directoryName, coverImageUrl, directorySectionID, neartestCity, telcoName, telcoUrl,
                                townlist, includedTownlist);
                        MyGlobalApp.mSearchCityDirectoryList.add(firstDirectory);
                    }

                    // Each object in "additional" is parsed by the same rules and appended after
                    // the main directory, in array order.
                    if (result.has("additional")) {
                        JSONArray jAdditionalDirectoryArray = result.getJSONArray("additional");
                        if (jAdditionalDirectoryArray != null) {

                            for (int k = 0; k < jAdditionalDirectoryArray.length(); k++) {
                                String directorySectionID = null;
                                String coverImageUrl = null;
                                String neartestCity = null;
                                String telcoName = null;
                                String telcoUrl = null;
                                ArrayList<String> townlist = null;
                                ArrayList<String> includedTownlist = null;
                                JSONObject jQueryDictionary = jAdditionalDirectoryArray.getJSONObject(k);
                                String directoryName = jQueryDictionary.getString("name");
                                if (jQueryDictionary.has("section")) {
                                    directorySectionID = jQueryDictionary.getString("section");
                                }
                                if (jQueryDictionary.has("cover")) {
                                    coverImageUrl = String.format("%s%s", MyGlobalApp.SurfYellowDirectoryCoverURL, jQueryDictionary.getString("cover").replace(".png", ".jpg"));
                                }
                                if (jQueryDictionary.has("nearest_city")) {
                                    neartestCity = jQueryDictionary.getString("nearest_city");
                                }

                                if (jQueryDictionary.has("telco")) {
                                    JSONObject jTelcoDictionary = jQueryDictionary.getJSONObject("telco");
                                    telcoName = jTelcoDictionary.getString("name");

                                    if (jTelcoDictionary.has("url")) {
                                        telcoUrl = jTelcoDictionary.getString("url");
                                    }
                                }

                                if (jQueryDictionary.has("towns")) {
                                    JSONArray jTownArray = jQueryDictionary.getJSONArray("towns");
                                    if (jTownArray != null && jTownArray.length() > 0) {
                                        townlist = new ArrayList<String>();
                                        for (int i = 0; i < jTownArray.length(); i++) {
                                            townlist.add(jTownArray.getString(i));
                                        }
                                    }
                                }

                                if (jQueryDictionary.has("eas")) {
                                    JSONArray jTownArray = jQueryDictionary.getJSONArray("eas");
                                    if (jTownArray != null && jTownArray.length() > 0) {
                                        includedTownlist = new ArrayList<String>();
                                        for (int i = 0; i < jTownArray.length(); i++) {
                                            includedTownlist.add(jTownArray.getString(i));
                                        }
                                    }
                                }


                                CityDirectory curDirectory = new CityDirectory(directoryName, coverImageUrl, directorySectionID, neartestCity, telcoName, telcoUrl,
                                        townlist, includedTownlist);

                                MyGlobalApp.mSearchCityDirectoryList.add(curDirectory);
                            }
                        }
                    }

                } catch (Exception e) {
                    // A parse failure partway through keeps the entries built so far, and the
                    // deferred search below still runs.
                    e.printStackTrace();
                }

                // Posts the waiting search only if nothing else has run it since the fetch
                // started, and clears the flag first so it runs only once.
                if (isCityLocationNeedToWait) {
                    isCityLocationNeedToWait = false;
                    mAppDataHandler.post(mSearchImprintTask);
                }
            }
        }
    }

}
