/*
 * Tests the home screen, search by keyword, place, voice and category, paging, the map, and calls
 * against the listings data set. That set is read from Replacement.listings(). matching,
 * startsWords, score and sortedBestMatch work out which listings a keyword should find and in what
 * order, and assertRows waits until the results screen shows exactly that list. The fixed 360x760
 * dp configuration keeps layouts, screenshots and the map's pixel-to-coordinate mapping the same
 * on every run. Before each test the location permission is granted and the home layout mode is
 * reset.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import replacement.Replacement;

/** Home screen, search by keyword and place, categories, results on list and map, calls. */
@Config(qualifiers = "w360dp-h760dp")
public class HomeSearchTest extends AppTestBase {

	/** The user has let the app use the device's location (Android asks once). */
	@Before
	public void allowLocation() {
		// Granted before startApp, so the app's first permission check already finds it.
		shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		// a new process: the home layout comes from the settings until the user picks one
		MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE = null;
	}

	@Test
	public void homeShowsSettingsShortcutsDirectoryAndDrawer() throws Exception {
		MainActivity home = (MainActivity) startApp();
		// The directory's title is the sign that home has finished loading.
		waitFor("the city directory", () -> texts(home.findViewById(R.id.cityDirectoryContainer)).contains("Greater Austin Directory"));
		// The looper is run forward first so the screenshot shows the finished layout, not the
		// middle of an animation.
		settle();
		screenshot(home, "home");
		List<String> shown = texts(home.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("What Can directory.example Find for You Today?", "Austin, TX", "Business name or category", "Businesses", "People")));
		// the settings' disablehints 0: the hint shows until it is tapped, then fades for good
		assertTrue(shown.toString(), shown.contains("You can change your Home Page layout to be a Wheel or Grid or Ribbon by going to Menu-> Settings."));
		View hint = home.findViewById(R.id.hint_home_page_panel);
		hint.performClick();
		waitFor("the hint to fade", () -> hint.getVisibility() == View.GONE);
		// Tapping the hint stores HintOnHomePage as true. The false default makes the assertion
		// fail if the key was never written.
		assertTrue(app().getSharedPreferences("MyGlobalAppSettings", 0).getBoolean("HintOnHomePage", false));
		// grid mode (the settings' displaymode 1): one cell per shortcut
		assertEquals(View.VISIBLE, home.findViewById(R.id.gridViewFlipper).getVisibility());
		ViewGroup grid = home.findViewById(R.id.shortcutgridview);
		// Grid mode must show exactly one cell per entry of mSettingShortcutList.
		assertEquals(MyGlobalApp.mSettingShortcutList.size(), ((android.widget.GridView) grid).getAdapter().getCount());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Restaurants", "Plumbers", "Towing")));
		// Scrolls until the shortcut area is at the top of the screen for the second screenshot.
		home.findViewById(R.id.scrollContainerLayout).scrollTo(0, home.findViewById(R.id.displayControlerContainerLayout).getTop());
		settle();
		screenshot(home, "home-shortcuts");

		home.findViewById(R.id.StickyimageViewMenu).performClick();
		waitFor("the drawer", () -> texts(home.findViewById(R.id.drawer_listView)).contains("Log In"));
		settle();
		screenshot(home, "home-drawer");
		assertTrue(texts(home.findViewById(R.id.drawer_listView)).containsAll(Arrays.asList("Home", "Favorites", "About Us", "Settings")));
	}

	@Test
	public void typedKeywordShowsTheDataSetsListingsInTheOrderOfEachSort() throws Exception {
		MainActivity home = (MainActivity) startApp();
		EditText what = typeKeyword(home, "Restaurants");
		// Pressing Enter in the keyword field starts the search with no button tap.
		what.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListMapActivity results = results();
		List<Map<String, Object>> expected = sortedBestMatch(matching("Austin, TX", "Restaurants"), "Restaurants");
		// The size check pins down the data set: three Austin restaurants, so a changed data set
		// fails here first.
		assertEquals(3, expected.size());
		assertRows(results, names(expected));
		// a premium row shows its description as the profile does: a line break, not "<br>"
		ListView list = results.findViewById(R.id.imprint_listView);
		int smokehouse = rows(results).indexOf("Rainey Street Smokehouse");
		// The expected text has a newline where the listing's description has its line break.
		assertEquals("Central Texas barbecue smoked over post oak.\nPatio seating and live music on weekends.",
				((TextView) list.getAdapter().getView(smokehouse, null, list).findViewById(R.id.imprint_first_line_description)).getText().toString());
		settle();
		screenshot(results, "results");

		results.findViewById(R.id.refineSortSubLayout).performClick();
		results.findViewById(R.id.azsort_textview).performClick();
		// Names are compared lower-cased in Locale.US, so capital letters do not change the A-Z
		// order.
		expected.sort(Comparator.comparing(l -> name(l).toLowerCase(Locale.US)));
		assertRows(results, names(expected));
		assertEquals("Sort: A-Z", ((TextView) results.findViewById(R.id.sortsearch_textview)).getText().toString());
		// A-Z is stored as SortOptionIndex 2. The -1 default makes the check fail if nothing was
		// saved.
		assertEquals(2, app().getSharedPreferences("MyGlobalAppSettings", 0).getInt("SortOptionIndex", -1));

		results.findViewById(R.id.refineSortSubLayout).performClick();
		results.findViewById(R.id.nearbysort_textview).performClick();
		// Nearby order is rebuilt from the same listings with milesFromAustin as the key.
		expected.sort(Comparator.comparingDouble(HomeSearchTest::milesFromAustin));
		assertRows(results, names(expected));
	}

	@Test
	public void aKeywordSuggestionSearchesWhatItSays() throws Exception {
		MainActivity home = (MainActivity) startApp();
		typeKeyword(home, "plu");
		ListView words = home.findViewById(R.id.keyword_listView);
		// Suggestions arrive after typing, so the wait holds until the adapter has any rows.
		waitFor("keyword suggestions", () -> words.getAdapter() != null && words.getAdapter().getCount() > 0);
		List<String> offered = texts(words);
		// The three letters "plu" must offer both a category and business names.
		assertTrue(offered.toString(), offered.containsAll(Arrays.asList("Plumbers", "Austin Pipe Pros Plumbing", "Hyde Park Plumbers")));
		settle();
		screenshot(home, "home-keyword-suggestions");
		int plumbers = offered.indexOf("Plumbers");
		// The index into the suggestion texts is used as both child index and position, so the row
		// must already be laid out.
		words.performItemClick(words.getChildAt(plumbers), plumbers, plumbers);
		ListMapActivity results = results();
		assertRows(results, names(sortedBestMatch(matching("Austin, TX", "Plumbers"), "Plumbers")));
	}

	@Test
	public void peopleAreSearchedOnlyWhereTheCityHasWhitePages() throws Exception {
		MainActivity home = (MainActivity) startApp();
		// Round Rock is picked first; with a keyword set, picking the place also runs a search.
		pickPlace(home, "Round", "Round Rock, TX");
		typeKeyword(home, "Restaurants");
		home.findViewById(R.id.btnsearchpeople2).performClick();
		// There the people button still lists the restaurant, Dell Diamond Diner, so no people
		// search was made for that city.
		back(home, results(), Arrays.asList("Dell Diamond Diner"));

		// a new place searches again, for businesses
		pickPlace(home, "Aus", "Austin, TX");
		// Picking Austin searches again for businesses, giving Best Match order for Restaurants.
		back(home, results(), names(sortedBestMatch(matching("Austin, TX", "Restaurants"), "Restaurants")));
		typeKeyword(home, "Smith");
		home.findViewById(R.id.btnsearchpeople2).performClick();
		ListMapActivity results = results();
		// In Austin the people button searches people: "Smith" finds a single person row.
		assertRows(results, Arrays.asList("Smith, Robert"));
		settle();
		screenshot(results, "results-people");
	}

	@Test
	public void voiceSearchesWhatTheRecognizerHeard() throws Exception {
		Intent speech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		android.content.pm.ResolveInfo recognizer = new android.content.pm.ResolveInfo();
		recognizer.activityInfo = new android.content.pm.ActivityInfo();
		recognizer.activityInfo.packageName = "com.google.android.googlequicksearchbox";
		recognizer.activityInfo.name = "VoiceSearchActivity";
		// The resolve info lets a package manager query for the speech intent find an activity, so
		// the app has a recognizer to start.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(speech, recognizer);
		MainActivity home = (MainActivity) startApp();
		home.findViewById(R.id.mapmicbutton).performClick();
		waitFor("the speech recognizer", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent asked = shadowOf(app()).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		// The first result has a double space. The keyword box later shows "auto repair" with one
		// space, so the app takes the first result and collapses its spaces.
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("auto  repair", "otto repair")));
		shadowOf(home).receiveResult(asked, Activity.RESULT_OK, heard);
		ListMapActivity results = results();
		assertEquals("auto repair", ((TextView) home.findViewById(R.id.searchKeywordbutton)).getText().toString());
		assertRows(results, names(sortedBestMatch(matching("Austin, TX", "auto repair"), "auto repair")));
	}

	@Test
	public void categoryTapSearchesItsCategory() throws Exception {
		MainActivity home = (MainActivity) startApp();
		android.widget.GridView grid = home.findViewById(R.id.shortcutgridview);
		int towing = -1;
		// Searches the grid's children for the cell whose text is Towing; if several match, the
		// last one wins.
		for (int i = 0; i < grid.getCount(); i++)
			if (texts(grid.getChildAt(i)).contains("Towing"))
				towing = i;
		assertTrue("no Towing cell", towing >= 0);
		grid.performItemClick(grid.getChildAt(towing), towing, towing);
		ListMapActivity results = results();
		// Two Austin listings are expected, in that exact order.
		assertRows(results, Arrays.asList("Capital City Towing", "I-35 Roadside Towing"));
		assertEquals("Towing", ((TextView) home.findViewById(R.id.searchKeywordbutton)).getText().toString());
	}

	@Test
	public void placeFromSuggestionsAndFromTheDevicesPosition() throws Exception {
		LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
		// The location service and the GPS provider are both switched on, so the app accepts the
		// fix given later.
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MainActivity home = (MainActivity) startApp();
		typeKeyword(home, "Restaurants");
		pickPlace(home, "San", "San Antonio, TX");
		ListMapActivity results = results();
		// With a keyword already typed, picking San Antonio searches at once and finds its two
		// restaurants.
		back(home, results, Arrays.asList("River Walk Bistro", "Pearl District Tacos"));
		waitFor("the city directory", () -> texts(home.findViewById(R.id.cityDirectoryContainer)).contains("San Antonio Directory"));

		// A fix at these coordinates must be resolved to Round Rock, TX as the default home
		// location.
		fix(30.5083, -97.6789);
		waitFor("the position's city", () -> "Round Rock, TX".equals(MyGlobalApp.mDefaultHomeLocationString));
		// the open home takes the position's city, and the drawer its weather
		waitFor("the home on the position's city", () -> "Round Rock, TX".equals(((TextView) home.findViewById(R.id.searchLocationbutton)).getText().toString()));
		ListView drawer = home.findViewById(R.id.drawer_listView);
		waitFor("the city's weather", () -> texts(drawer).contains("86°F"));
		// The drawer's first row carries the city name without the state.
		assertEquals("Round Rock", ((TextView) drawer.getChildAt(0).findViewById(R.id.iDrawerItemCityLabel)).getText().toString());
		// The position button puts the position's city in the where box and searches there.
		home.findViewById(R.id.maplocationbutton).performClick();
		assertEquals("Round Rock, TX", ((TextView) home.findViewById(R.id.searchLocationbutton)).getText().toString());
		results = results();
		assertRows(results, Arrays.asList("Dell Diamond Diner"));
	}

	@Test
	public void theListLoadsTheNextPageAtItsEndAndARowOpensItsProfile() throws Exception {
		MainActivity home = (MainActivity) startApp();
		typeKeyword(home, "re");
		// "re" begins a word in more listings than fit on one page; the first page must hold
		// exactly MY_PAGE_SIZE rows.
		home.findViewById(R.id.btnsearchgo2).performClick();
		ListMapActivity results = results();
		List<Map<String, Object>> all = matching("Austin, TX", "re");
		assertTrue(all.size() > MyGlobalApp.MY_PAGE_SIZE);
		assertEquals(MyGlobalApp.MY_PAGE_SIZE, rows(results).size());
		// paging: the list scrolled to its end loads the next page; a scroll there without a
		// connection loads none, and skips none
		ListView list = results.findViewById(R.id.imprint_listView);
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, selecting the last row again and again must bring up the notice
		// dialog, not a new page.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		waitFor("the notice", () -> {
			list.setSelection(list.getCount() - 1);
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(connectivity).setActiveNetworkInfo(online);
		// The list goes back to the top first, so that the end is reached again by a new scroll
		// after the connection returns.
		waitFor("the top of the list", () -> {
			list.setSelection(0);
			return list.getFirstVisiblePosition() == 0;
		});
		// Each selection of the last row can load one more page; the wait holds until every
		// matching listing is listed.
		waitFor("the whole list", () -> {
			list.setSelection(list.getCount() - 1);
			return rows(results).size() == all.size();
		});
		// The wait proved the row count equals the match count. Equal name sets then mean no
		// listing was skipped, even though the offline scroll came in between.
		assertEquals(new java.util.HashSet<String>(names(all)), new java.util.HashSet<String>(rows(results)));

		// a row opens its profile
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent profile = shadowOf(app()).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		// The profile intent carries the tapped row's title as imprintBusinessName.
		assertEquals(rows(results).get(0), profile.getStringExtra("imprintBusinessName"));
	}

	@Test
	public void theMapShowsTheListingsAndAMoveSearchesTheVisibleArea() throws Exception {
		MainActivity home = (MainActivity) startApp();
		EditText what = typeKeyword(home, "Restaurants");
		what.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListMapActivity results = results();
		results.findViewById(R.id.maplistflipButton).performClick();
		// Child 1 of the flipper is the map; child 0 is the list.
		assertEquals(1, ((android.widget.ViewFlipper) results.findViewById(R.id.mapListViewFlipper)).getDisplayedChild());
		// the map fits the listings, and searches the area it then shows
		settle();
		// A hidden progress bar together with rows means the map's own search has returned.
		waitFor("the map's search", () -> !results.findViewById(R.id.progressbar_large).isShown() && rows(results).size() > 0);
		// The bottom banner is closed so it does not cover the map in the screenshot.
		results.findViewById(R.id.banner_bottom_close_button_listings).performClick();
		settle();
		screenshot(results, "results-map");
		com.google.android.gms.maps.GoogleMap map = mapOf(results);
		assertNotNull("no map", map);

		// the user drags the map to the left: the list becomes what the visible area holds
		View touchable = touchableWrapper(results);
		float x = touchable.getWidth() / 2f, y = touchable.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		touchable.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, 25 px left and 20 ms apart each, make a 250 px drag; that matches the
		// ACTION_UP position.
		for (int i = 1; i <= 10; i++)
			touchable.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - 25 * i, y, 0));
		// The visible box is read before the finger lifts, and the listings inside it are the ones
		// the new search must return.
		com.google.android.gms.maps.model.LatLngBounds box = map.getProjection().getVisibleRegion().latLngBounds;
		touchable.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x - 250, y, 0));
		List<Map<String, Object>> inside = new ArrayList<Map<String, Object>>();
		// A null city takes listings from every city, since the moved map may show any of them.
		for (Map<String, Object> l : matching(null, "Restaurants"))
			if (between(l.get("lat"), box.southwest.latitude, box.northeast.latitude) && between(l.get("lng"), box.southwest.longitude, box.northeast.longitude))
				inside.add(l);
		// Between one and two of the three restaurants must be inside, so the drag must actually
		// change the area shown.
		assertTrue(inside.toString(), inside.size() > 0 && inside.size() < 3);
		assertRows(results, names(sortedBestMatch(inside, "Restaurants")));

		// a tap on a marker shows its info window, and a tap on that opens the profile
		Map<String, Object> first = inside.get(0);
		settle();
		// The marker's screen point comes from the map's projection; the tap lands 8 px above it.
		android.graphics.Point p = map.getProjection().toScreenLocation(new com.google.android.gms.maps.model.LatLng(((Number) first.get("lat")).doubleValue(), ((Number) first.get("lng")).doubleValue()));
		t = SystemClock.uptimeMillis();
		touchable.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 8, 0));
		touchable.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 8, 0));
		ViewGroup mapView = (ViewGroup) ((ViewGroup) touchable).getChildAt(0);
		// The info window is taken to be the map view's last child.
		View window = mapView.getChildAt(mapView.getChildCount() - 1);
		assertTrue(texts(window).toString(), texts(window).contains(name(first)));
		settle();
		screenshot(results, "results-map-marker");
		window.performClick();
		Intent profile = shadowOf(app()).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(name(first), profile.getStringExtra("imprintBusinessName"));
	}

	@Test
	public void theRowsPhoneButtonDialsTheBusinessAndLogsTheCall() throws Exception {
		MainActivity home = (MainActivity) startApp();
		EditText what = typeKeyword(home, "Capital City Towing");
		what.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListMapActivity results = results();
		ListView list = results.findViewById(R.id.imprint_listView);
		// The row's phone view must be on screen before it can be read and tapped.
		waitFor("the row", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.imprint_phone).isShown());
		TextView phone = list.getChildAt(0).findViewById(R.id.imprint_phone);
		Map<String, Object> listing = matching("Austin, TX", "Capital City Towing").get(0);
		assertEquals(listing.get("phone"), phone.getText().toString());
		phone.performClick();
		Intent dial = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		// a 10-digit number gets the leading 1; a US directory dials no international prefix
		String digits = phone.getText().toString().replaceAll("[^0-9]", "");
		assertEquals("tel:1" + digits, dial.getDataString());
		// The server's event for the call has "go" set to 8, the listing id and the shown phone
		// text, joined by bars. The wait scans every event Replacement has recorded for that exact
		// value.
		String call = "8|" + listing.get("id") + "|" + phone.getText();
		waitFor("the call logged on the server", () -> {
			boolean logged = false;
			for (Map<String, Object> e : Replacement.events())
				logged |= call.equals(e.get("go"));
			return logged;
		});
	}

	@Test
	public void anEmptyKeywordOpensNoResultsAndTheResultsPanelSaysWhy() throws Exception {
		MainActivity home = (MainActivity) startApp();
		home.findViewById(R.id.btnsearchgo).performClick();
		// The wait's condition always holds, so it ends at its first check; then the test checks
		// that no screen was started.
		waitFor("home to settle", () -> true);
		assertEquals(null, shadowOf(app()).peekNextStartedActivity());

		EditText what = typeKeyword(home, "Towing");
		what.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListMapActivity results = results();
		results.findViewById(R.id.StickyimageViewSearch).performClick();
		// The search panel on the results screen is a fragment, so its fields are looked up in the
		// fragment's view.
		View panel = ((FragmentActivity) results).getSupportFragmentManager().findFragmentById(R.id.searchFragment).getView();
		((EditText) panel.findViewById(R.id.search_keyword_textfield)).setText("");
		panel.findViewById(R.id.btnsearchgo2).performClick();
		waitFor("the message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The message must be the EnterKeywordName string resource.
		assertEquals(app().getString(R.string.EnterKeywordName), shadowOf(dialog).getMessage().toString());
	}

	// Helpers

	/** Lets animations and posted work finish (the looper's clock) before a screenshot. */
	private static void settle() {
		// Moves the paused main looper's clock forward 3 seconds, running the animations and
		// posted work due in that time.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
	}

	/** Checks the result rows, then goes back to home. */
	private static void back(MainActivity home, ListMapActivity results, List<String> expected) {
		assertRows(results, expected);
		results.finish();
		// The home screen is brought back after the results screen finishes.
		backTo(home);
	}

	/** Taps the what box and types in the search field it opens. */
	private static EditText typeKeyword(MainActivity home, String keyword) {
		home.findViewById(R.id.searchKeywordbutton).performClick();
		EditText what = home.findViewById(R.id.search_keyword_textfield);
		// The tap only reveals the field; typing waits until it is shown.
		waitFor("the what box", () -> what.isShown());
		what.setText(keyword);
		return what;
	}

	/** Types in the where box and taps the suggestion. */
	private static void pickPlace(MainActivity home, String typed, String place) {
		home.findViewById(R.id.searchLocationbutton).performClick();
		EditText where = home.findViewById(R.id.search_location_textfield);
		waitFor("the where box", () -> where.isShown());
		where.setText(typed);
		ListView places = home.findViewById(R.id.location_listView);
		// Suggestions come asynchronously, so the wait holds until the wanted place is among them.
		waitFor("place suggestions for " + typed, () -> places.getAdapter() != null && texts(places).contains(place));
		int i = texts(places).indexOf(place);
		places.performItemClick(places.getChildAt(i), i, i);
		assertEquals(place, ((TextView) home.findViewById(R.id.searchLocationbutton)).getText().toString());
		// its white pages check and city directory come first, then the search (if a keyword is set)
		waitFor("the place to be taken", () -> !home.findViewById(R.id.progressbar_large).isShown());
	}

	private static com.google.android.gms.maps.GoogleMap mapOf(ListMapActivity results) throws Exception {
		// The map sits in a private field of the results screen and is set asynchronously, so it
		// is read by reflection once it is non-null.
		java.lang.reflect.Field f = ListMapActivity.class.getDeclaredField("googleMapView");
		f.setAccessible(true);
		waitFor("the map", () -> f.get(results) != null);
		return (com.google.android.gms.maps.GoogleMap) f.get(results);
	}

	private static boolean between(Object value, double low, double high) {
		double v = ((Number) value).doubleValue();
		// Both ends count as inside, so a listing exactly on the box's edge is kept.
		return v >= low && v <= high;
	}

	private static View touchableWrapper(ListMapActivity results) {
		return ((FragmentActivity) results).getSupportFragmentManager().findFragmentById(R.id.googlemapview).getView();
	}

	/** The server's Best Match: the exact name, then the category's listings, then the others; each by premium level, then name. */
	private static List<Map<String, Object>> sortedBestMatch(List<Map<String, Object>> found, String keyword) {
		// Sorts the given list in place and returns it. The negated keys put higher score and
		// higher premium level ("e") first, and name breaks ties in ascending order. For example,
		// a score 3 exact-name match comes before every score 2 category listing.
		found.sort(Comparator.comparingInt((Map<String, Object> l) -> -score(l, keyword)).thenComparingInt(l -> -((Number) l.get("e")).intValue()).thenComparing(HomeSearchTest::name));
		return found;
	}

	private static int score(Map<String, Object> l, String keyword) {
		// Non-alphanumerics are stripped before the case-blind compare. "Capital City Towing" and
		// "capital-city towing" both become capitalcitytowing, so the score is 3.
		if (name(l).replaceAll("[^A-Za-z0-9]", "").equalsIgnoreCase(keyword.replaceAll("[^A-Za-z0-9]", "")))
			return 3;
		// Score 2 needs the keyword to match the headings. A listing found only through its name
		// or keywords still scores 1 and is listed last.
		return startsWords(l.get("heading") + " " + l.get("headings"), keyword) ? 2 : 1;
	}

	/** Every word of the keyword begins a word of the text. */
	private static boolean startsWords(String text, String keyword) {
		// The leading space lets the first word match as well, and " " + w only matches at the
		// start of a word. For text "Auto Repair", "rep" matches but "pair" does not.
		String own = " " + text.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", " ");
		for (String w : keyword.toLowerCase(Locale.US).split("[^a-z0-9]+"))
			if (!own.contains(" " + w))
				return false;
		return true;
	}

	/** Opens the results screen the app started and waits for its first rows. */
	private static ListMapActivity results() {
		// Waits first for a start, then for a visible list with at least one row, so callers never
		// see an empty screen that is still loading.
		waitFor("the results screen to be started", () -> shadowOf(app()).peekNextStartedActivity() != null);
		ListMapActivity results = (ListMapActivity) openNext();
		ListView list = results.findViewById(R.id.imprint_listView);
		waitFor("result rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getVisibility() == View.VISIBLE);
		return results;
	}

	/** The titles the result rows show. */
	private static List<String> rows(ListMapActivity results) {
		// Rows are built through adapter.getView, so titles come from every loaded row, on screen
		// or not. A null adapter gives an empty list.
		ListView list = results.findViewById(R.id.imprint_listView);
		Adapter adapter = list.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.imprint_title)).getText().toString());
		return titles;
	}

	private static void assertRows(ListMapActivity results, List<String> expected) {
		// If the wait ends with an AssertionError, assertEquals fails again to report both lists.
		try {
			waitFor("rows " + expected, () -> rows(results).equals(expected));
		} catch (AssertionError e) {
			assertEquals(expected, rows(results));
		}
	}

	/** The data set's businesses of the city that match the keyword by the server's rule. */
	private static List<Map<String, Object>> matching(String city, String keyword) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : Replacement.listings()) {
			// By operator precedence a listing is skipped if its city differs from a given city,
			// or if it has a "section" key at all.
			if (city != null && !city.equals(l.get("city")) || l.containsKey("section"))
				continue;
			// A listing matches when every keyword word begins a word of its name, keywords,
			// heading or headings.
			if (startsWords(name(l) + " " + l.get("keywords") + " " + l.get("heading") + " " + l.get("headings"), keyword))
				found.add(l);
		}
		return found;
	}

	private static String name(Map<String, Object> l) {
		return (String) l.get("name");
	}

	private static List<String> names(List<Map<String, Object>> listings) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> l : listings)
			names.add(name(l));
		return names;
	}

	private static double milesFromAustin(Map<String, Object> l) {
		// Longitude is offset by 97.7431 and scaled by the cosine of Austin's latitude, so
		// east-west degrees count for the shorter distance they cover there. The squared sum is
		// returned without its root; it gives the same order. A listing 0.01 degrees north of that
		// point gives 0.0001.
		double dLat = ((Number) l.get("lat")).doubleValue() - 30.2672, dLng = (((Number) l.get("lng")).doubleValue() + 97.7431) * Math.cos(Math.toRadians(30.2672));
		return dLat * dLat + dLng * dLng;
	}
}
