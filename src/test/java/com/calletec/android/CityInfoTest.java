/*
 * Drives the app from its launcher through the home screen against the replacement server's data.
 * Most tests tap a shortcut or drawer row, use waitFor until the loaded content is shown, save a
 * screenshot, and then check the rows and the screen or dialog the tap leads to. Taps are checked
 * through the next started activity, which getNextStartedActivity consumes, so each check sees
 * only the latest screen request. Location access is granted and switched per test, and a GPS fix
 * is posted where a position is needed.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Around Me, news, weather and flight status from the home screen, on a phone-sized screen. */
@Config(qualifiers = "w360dp-h640dp")
public class CityInfoTest extends AppTestBase {

	/** A new process starts with these; the sandbox keeps MyGlobalApp's statics between tests. */
	@After
	public void freshProcess() {
		MyGlobalApp.mHasShownNoLocationAlert = false;
		MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE = null;
	}

	/** Home as the device shows it: laid out and focused (the home screen sizes its pages on focus). */
	private static Activity home() throws Exception {
		Activity home = startApp();
		// The focus callback is called by hand once startApp has opened the home screen.
		home.onWindowFocusChanged(true);
		return home;
	}

	/**
	 * Matches shortcuts by label through the adapter and clicks a freshly built row view, so the
	 * shortcut need not have a laid-out child. The position is also passed as the id.
	 */
	private static void tapShortcut(Activity home, String label) {
		GridView grid = (GridView) home.findViewById(R.id.shortcutgridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((ShortcutItem) grid.getAdapter().getItem(i)).getLabel().equals(label)) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		// An unknown label fails the test instead of silently tapping nothing.
		throw new AssertionError("no shortcut " + label);
	}

	private static LocationManager location(boolean on) {
		// Both location permissions are granted before the switches are set, so the app's
		// permission checks pass whether location is on or off.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(on);
		// The overall location switch and the GPS provider are always set to the same state.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		return lm;
	}

	@Test
	public void aroundMeListsNearbyBusinessesNearestFirst() throws Exception {
		LocationManager lm = location(true);
		Activity home = home();
		fix(30.2672, -97.7431);
		// Around Me is tapped only after the posted fix has been resolved to the city, so the
		// search runs for that position.
		waitFor("the position's city", () -> "Austin, TX".equals(MyGlobalApp.mDefaultHomeLocationString));

		tapShortcut(home, "Around Me");
		Activity aroundMe = openNext();
		ListView list = (ListView) aroundMe.findViewById(R.id.imprintSearch_listView);
		waitFor("the nearby list", () -> list.isShown() && list.getCount() > 0);
		screenshot(aroundMe, "aroundme");

		List<String> names = new ArrayList<String>();
		double last = 0;
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.imprint_title)).getText().toString());
			// The " mi" suffix is stripped before parsing, so "0.4 mi" gives 0.4. Because last
			// starts at 0, the first row only has to be within 10 miles, and each later row must
			// be at least as far as the one before it.
			double miles = Double.parseDouble(((TextView) row.findViewById(R.id.imprint_distance)).getText().toString().replace(" mi", ""));
			assertTrue(names + " not nearest first", miles >= last && miles <= 10);
			last = miles;
			assertTrue(((TextView) row.findViewById(R.id.imprint_phone)).getText().toString().startsWith("(512)"));
		}
		System.out.println("Around Me lists: " + names);
		assertEquals("Capitol City CPAs", names.get(0));
		assertEquals("Full-service accounting firm for small businesses and families.\nIRS representation and year-round tax planning.",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.imprint_first_line_description)).getText().toString());
		// Checks one business that must be listed and one that must not be.
		assertTrue(names.toString(), names.contains("Keymaster Locksmiths") && !names.contains("Round Rock Tax Services"));
		// A nonzero height shows the banner was laid out, not merely present.
		assertTrue("no banner", aroundMe.findViewById(R.id.bannerImageView1).getHeight() > 0);

		// The second row is clicked, and the profile it opens must carry that row's title as the
		// business name.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent profile = shadowOf(app()).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(names.get(1), profile.getStringExtra("imprintBusinessName"));
	}

	@Test
	public void aroundMeWithLocationOffShowsTheAlert() throws Exception {
		location(false);
		Activity home = home();
		tapShortcut(home, "Around Me");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A null next activity shows that the tap started no screen behind the alert.
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void newsListsTheCityStories() throws Exception {
		Activity home = home();
		tapShortcut(home, "News");
		View page = home.findViewById(R.id.iNewsItemsFragmantContainer2);
		// Checks the list for null before using it, because the page may not have inflated it yet.
		// The large progress bar must also be hidden, so the list is counted only after loading
		// ends.
		waitFor("the news page", () -> !home.findViewById(R.id.progressbar_large).isShown() && page.findViewById(R.id.news_listView) != null && page.findViewById(R.id.news_listView).isShown()
				&& ((ListView) page.findViewById(R.id.news_listView)).getCount() > 0);
		ListView list = (ListView) page.findViewById(R.id.news_listView);
		screenshot(home, "news");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.NewsTitleText)).getText().toString());
		System.out.println("News lists: " + titles);
		assertEquals(3, titles.size());
		assertTrue(titles.toString(), titles.contains("Rainey Street food truck park reopens"));

		// The first story opens the web view with that story's address.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent web = shadowOf(app()).getNextStartedActivity();
		assertEquals(ImprintWebsiteViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.austinrecord.example/news/bike-lanes", web.getStringExtra("imprintAccessoryUrl"));
	}

	@Test
	public void ribbonShowsTheCityNews() throws Exception {
		Activity home = home();
		// movie times come only from publisher 1015's feeds (Jamaica, Cayman Islands, Aruba)
		tapShortcut(home, "Movie Times");
		// Only the alert's title is checked; the test goes on to the drawer without dismissing it.
		assertEquals("No movies available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ListView drawer = (ListView) home.findViewById(R.id.drawer_listView);
		// The Settings row is found by its index in the drawer items. The click passes no view,
		// with the index as both position and id.
		int row = java.util.Arrays.asList(MyGlobalApp.mDrawerItems).indexOf("Settings");
		drawer.performItemClick(null, row, row);
		Activity settings = openNext();
		settings.findViewById(R.id.radioRibbon).performClick();
		settings.findViewById(R.id.profile_setting_save).performClick();
		// Drives the home screen through pause, stop, restart and resume, as when the settings
		// screen on top of it finishes, so it shows the saved ribbon choice.
		backTo(home);
		View news = home.findViewById(R.id.newsMainFragment);
		waitFor("the news ribbon", () -> news.isShown() && news.findViewById(R.id.NewsTitleText) != null);
		screenshot(home, "ribbon");
		android.widget.ViewFlipper stories = (android.widget.ViewFlipper) news.findViewById(R.id.newsViewFlipper);
		// All three stories sit in the flipper. The current one is the first, and its first
		// nonblank visible text is its title.
		assertEquals(3, stories.getChildCount());
		assertEquals("City council approves new bike lanes on Congress Avenue", texts(stories.getCurrentView()).get(0));
		// Confirms the movies part of the home screen is not shown alongside the news ribbon.
		assertTrue(!home.findViewById(R.id.moviesMainFragment).isShown());

		stories.getCurrentView().performClick();
		Intent web = shadowOf(app()).getNextStartedActivity();
		assertEquals(ImprintWebsiteViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.austinrecord.example/news/bike-lanes", web.getStringExtra("imprintAccessoryUrl"));
	}

	@Test
	public void drawerShowsTheCityWeather() throws Exception {
		Activity home = home();
		ListView drawer = (ListView) home.findViewById(R.id.drawer_listView);
		// texts reads only visible text views, so this waits until the weather row is actually
		// displayed. That row is the drawer's first child.
		waitFor("the weather", () -> texts(drawer).contains("88°F"));
		View weather = drawer.getChildAt(0);
		assertEquals("Austin", ((TextView) weather.findViewById(R.id.iDrawerItemCityLabel)).getText().toString());
		assertTrue("no weather icon", ((android.widget.ImageView) weather.findViewById(R.id.iDrawerItemImage)).getDrawable() != null);
	}

	@Test
	public void flightStatusListsDepartures() throws Exception {
		Activity home = home();
		tapShortcut(home, "Flight Status");
		View page = home.findViewById(R.id.iFlightItemsFragmantContainer2);
		waitFor("the departures", () -> page.isShown() && page.findViewById(R.id.flight_departure_layout) != null
				&& ((ViewGroup) page.findViewById(R.id.flight_departure_layout)).getChildCount() > 1);
		screenshot(home, "flights");
		System.out.println("Flight status shows: " + texts(page));

		Spinner airports = (Spinner) page.findViewById(R.id.airportSpinner);
		List<String> choices = new ArrayList<String>();
		for (int i = 0; i < airports.getCount(); i++)
			choices.add(airports.getItemAtPosition(i).toString());
		assertTrue(choices.toString(), choices.contains("San Antonio International Airport") && !choices.contains("Denver International Airport"));
		TableLayout departures = (TableLayout) page.findViewById(R.id.flight_departure_layout);
		for (int i = 1; i < departures.getChildCount(); i++) {
			String destination = ((TextView) departures.getChildAt(i).findViewById(R.id.airportNameText)).getText().toString();
			// No departure row may name AUS as its airport.
			assertTrue(destination, !destination.contains("AUS"));
		}
		assertTrue("no flight banner", texts(page).contains("Travel insurance in minutes"));

		// another airport from the chooser: its departures and arrivals replace these, and nothing throws
		page.findViewById(R.id.airportChooseContainer).performClick();
		ListView chooser = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The looper is idled so the chooser lays out its rows before getChildAt. The spinner's
		// index is reused, so the chooser must list airports in the spinner's order.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		int sat = choices.indexOf("San Antonio International Airport");
		chooser.performItemClick(chooser.getChildAt(sat), sat, sat);
		TableLayout arrivals = (TableLayout) page.findViewById(R.id.flight_arrival_layout);
		// containsAll requires every flight shown to be one of San Antonio's, not that all of them
		// appear. The size checks rule out an empty table passing.
		waitFor("San Antonio's flights", () -> flights(departures).size() > 0 && SAT_DEPARTURES.containsAll(flights(departures))
				&& flights(arrivals).size() > 0 && SAT_ARRIVALS.containsAll(flights(arrivals)));
		// Runs three more seconds of looper time so delayed posts finish before the airport label
		// is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals("San Antonio International Airport", ((TextView) page.findViewById(R.id.flightAirportText)).getText().toString());
	}

	/** The data set's flights leaving and reaching San Antonio. */
	private static final List<String> SAT_DEPARTURES = java.util.Arrays.asList("1291", "3310", "3950", "1544", "2301");
	private static final List<String> SAT_ARRIVALS = java.util.Arrays.asList("1290", "4120", "2302", "3311", "3951", "1545");

	/** The flight numbers on a table's rows. */
	private static List<String> flights(TableLayout table) {
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++) {
			View name = table.getChildAt(i).findViewById(R.id.flightNameText);
			// Rows without a flight-name view give an empty string. For other rows all non-digits
			// are stripped, so "AA 1291" gives "1291".
			String number = name == null ? "" : ((TextView) name).getText().toString().replaceAll("\\D", "");
			// Empty results are skipped, so header rows and names without digits add nothing.
			if (!number.isEmpty())
				numbers.add(number);
		}
		return numbers;
	}
}
