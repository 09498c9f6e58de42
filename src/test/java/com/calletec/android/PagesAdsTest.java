/*
 * Checks the app's content pages, ad banners, rate prompt and exit by driving real screens and
 * reading back the intents the app starts and the events Replacement records. Each test opens the
 * drawer with the header's menu button, then waits for a started activity with started or screen,
 * which discard other intents until one matches; open turns that intent into a running screen. Ad
 * clicks and views are looked up by event name and ad id, and page visits by their go string.
 * IxsaTro's ad history is cleared before each test. The exit checks install a SecurityManager that
 * turns System.exit into an exception the test can catch.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import ixsatro.IxsaTro;
import replacement.Replacement;

/** About/Contact/Legal, ads and banners, rate the app, exit. */
public class PagesAdsTest extends AppTestBase {

	/**
	 * Each test is a fresh start of the app, as a new process on a device would be: IxsaTro keeps
	 * the deals it has shown (sent back as noads=) in statics that Robolectric does not reset.
	 */
	@Before
	public void freshAdHistory() throws Exception {
		// sAdsManager is static, so set takes null as its object; the next ad request builds a new
		// manager.
		Field seen = IxsaTro.class.getDeclaredField("sAdsManager");
		seen.setAccessible(true);
		seen.set(null, null);
	}

	@Test
	public void aboutContactAndLegalShowTheSettingsTexts() throws Exception {
		Activity home = startApp();
		drawer(home, "About Us");
		// screen waits for the ImprintWebsiteViewActivity intent, discarding others, and open
		// starts it.
		Activity about = open(screen(ImprintWebsiteViewActivity.class));
		WebView page = (WebView) about.findViewById(R.id.websiteview_webview);
		// a file-scheme page here (the PDF viewer) reaches no other file or origin
		assertFalse(page.getSettings().getAllowFileAccessFromFileURLs() || page.getSettings().getAllowUniversalAccessFromFileURLs());
		// The page arrives through loadDataWithBaseURL rather than a URL, so that call is what the
		// wait watches.
		waitFor("the About Us page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("directory.example lists local businesses in Austin"));
		assertEquals("About Us", ((TextView) about.findViewById(R.id.websiteview_title)).getText().toString());
		screenshot(about, "about_us");

		drawer(home, "Contact Us");
		// Contact Us wraps an ACTION_SEND e-mail in a chooser; the e-mail itself is the chooser's
		// EXTRA_INTENT.
		Intent chooser = started("the e-mail chooser", i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@directory.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		drawer(home, "Legal");
		Activity legal = open(screen(ImprintWebsiteViewActivity.class));
		WebView legalPage = (WebView) legal.findViewById(R.id.websiteview_webview);
		waitFor("the Legal page", () -> shadowOf(legalPage).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(legalPage).getLastLoadDataWithBaseURL().data.contains("Listings are provided as is."));

		// each page and the e-mail reach the page server's event log
		waitFor("the page events", () -> logged("16|0|About Content") && logged("15|0|support@directory.example") && logged("16|0|Legal Content"));
	}

	@Test
	public void homeBannerTapOpensItsListingAndLogsTheClick() throws Exception {
		Activity home = startApp();
		View container = home.findViewById(R.id.homeBannerBottomContainer);
		// The flipper is the first banner image's parent, so displayed-child indexes are rotation
		// positions.
		ViewFlipper banners = (ViewFlipper) home.findViewById(R.id.bannerImageView1).getParent();
		waitFor("the home banner", () -> container.getVisibility() == View.VISIBLE);
		// the banners rotate: the second of the server's home banners (sponsored first) comes next
		waitFor("the banner rotation", () -> banners.getDisplayedChild() == 1);
		// Taps the banner showing now, the one at index 1.
		banners.getCurrentView().performClick();

		Intent profile = screen(ProfileActivity.class);
		assertEquals("Capitol City CPAs", profile.getStringExtra("imprintBusinessName"));
		// The click is logged under the banner's ad id 404, with its view field "7".
		waitFor("the click log", () -> event("log-click", "404") != null);
		assertEquals("7", event("log-click", "404").get("view"));
		Activity shown = open(profile);
		waitFor("the listing's profile", () -> texts(shown.getWindow().getDecorView()).contains("Capitol City CPAs"));
		// the profile shows IxsaTro's popup ad too
		waitFor("the profile's popup ad", () -> ((ImageButton) shown.findViewById(R.id.banner_bottom_image_profile)).getDrawable() != null);
		screenshot(shown, "profile_popup_ad");
	}

	@Test
	public void popupDealOpensRedeemAndLinkBannerOpensItsPage() throws Exception {
		Activity home = startApp();
		View popup = home.findViewById(R.id.banner_bottom_panel);
		// IxsaTro's popup ad, fetched over https with DefaultHttpClient, shows the nearest ad (and
		// hides itself after the settings' display time, which may pass while a slow test host
		// still sets up the screen: the ad's image in the popup tells that it was shown)
		ImageButton image = (ImageButton) home.findViewById(R.id.banner_bottom_image);
		waitFor("the popup ad", () -> image.getDrawable() != null);
		// The headline is read before the tap, to compare with what the redeem screen receives.
		String headline = ((TextView) home.findViewById(R.id.banner_bottom_headlinetext)).getText().toString();
		// Waits for the fade-in to end so the screenshot shows the whole popup; a null animation
		// means none is running.
		waitFor("the popup to fade in", () -> popup.getAnimation() == null || popup.getAnimation().hasEnded());
		screenshot(home, "home_popup_ad");
		image.performClick();
		Intent redeem = screen(DealRedeemActivity.class);
		assertEquals(headline, redeem.getStringExtra("imprintDealHeadLine"));
		// The deal id is an int extra; it becomes the string form that event compares, or "0" when
		// absent.
		String adid = String.valueOf(redeem.getIntExtra("imprintDealID", 0));
		waitFor("the popup click log", () -> event("log-click", adid) != null);
		assertEquals("1", event("log-click", adid).get("view"));

		// closing the popup hides it
		home.findViewById(R.id.banner_bottom_close_button).performClick();
		// Visibility turns GONE at the click itself, even though the fade-out is drawn afterwards.
		assertEquals(View.GONE, popup.getVisibility());

		// the third home banner links to a web page; closing the banner reports the banners shown
		View container = home.findViewById(R.id.homeBannerBottomContainer);
		ViewFlipper banners = (ViewFlipper) home.findViewById(R.id.bannerImageView1).getParent();
		waitFor("the banner rotation", () -> container.getVisibility() == View.VISIBLE && banners.getDisplayedChild() == 2);
		// the popup's fade-out runs from the first frame drawn after the close
		screenshot(home, "home_banner");
		// Lets half a second of uptime pass after the frame that starts the fade-out, so the
		// second screenshot shows the banner without the popup.
		long faded = SystemClock.uptimeMillis() + 500;
		waitFor("the fade-out", () -> SystemClock.uptimeMillis() > faded);
		screenshot(home, "home_banner");
		banners.getCurrentView().performClick();
		Intent web = screen(ImprintWebsiteViewActivity.class);
		assertEquals("http://www.zilkermed.example/flu", web.getStringExtra("imprintAccessoryUrl"));
		waitFor("the banner click log", () -> event("log-click", "405") != null);
		home.findViewById(R.id.home_banner_bottom_close_button).performClick();
		// A closed home banner becomes INVISIBLE, not GONE.
		waitFor("the home banner to close", () -> container.getVisibility() == View.INVISIBLE);
		// The view report's adid lists the shown banners joined by semicolons. event compares
		// whole strings, so it must equal "403;404" exactly.
		waitFor("the view log", () -> event("log-views", "403;404") != null);
	}

	@Test
	public void resultsPageBannerTapOpensItsListing() throws Exception {
		Activity home = startApp();
		((EditText) home.findViewById(R.id.search_keyword_textfield)).setText("Air Conditioning");
		home.findViewById(R.id.btnsearchgo).performClick();
		Activity results = open(screen(ListMapActivity.class));
		ImageView banner = (ImageView) results.findViewById(R.id.bannerImageView1);
		// Measuring needs the banner shown, with an image and a height, and the listings popup
		// holding its image.
		waitFor("the search banner and the popup ad", () -> banner.isShown() && banner.getDrawable() != null && banner.getHeight() > 0
				&& ((ImageButton) results.findViewById(R.id.banner_bottom_image_listings)).getDrawable() != null);
		// The bar around the banner must be exactly as tall as the banner.
		assertEquals("the banner bar is as high as its banner", banner.getHeight(), ((View) banner.getParent()).getHeight());
		screenshot(results, "results_banner");
		banner.performClick();
		Intent profile = screen(ProfileActivity.class);
		assertEquals("Lone Star Air Conditioning", profile.getStringExtra("imprintBusinessName"));
		waitFor("the click log", () -> event("log-click", "401") != null);
	}

	@Test
	public void flightBannerOpensItsListing() throws Exception {
		Activity home = startApp();
		GridView shortcuts = (GridView) home.findViewById(R.id.shortcutgridview);
		// Only laid-out grid children are searched; if several match, the last one wins.
		int position = -1;
		for (int i = 0; i < shortcuts.getChildCount(); i++)
			if (texts(shortcuts.getChildAt(i)).contains("Flight Status"))
				position = i;
		shortcuts.performItemClick(shortcuts.getChildAt(position), position, shortcuts.getItemIdAtPosition(position));
		View flights = home.findViewById(R.id.iFlightItemsFragmantContainer2);
		// The banner view may not exist yet, so it is checked for null before isShown.
		waitFor("the flight banner", () -> flights.findViewById(R.id.ADBannerImageView) != null
				&& flights.findViewById(R.id.ADBannerImageView).isShown());
		// The tap goes to the banner image's parent.
		View banner = (View) flights.findViewById(R.id.ADBannerImageView).getParent();
		screenshot(home, "flight_banner");
		banner.performClick();
		Intent profile = screen(ProfileActivity.class);
		assertEquals("Bluebonnet Insurance Agency", profile.getStringExtra("imprintBusinessName"));
		waitFor("the click log", () -> event("log-click", "407") != null);
		assertEquals("11", event("log-click", "407").get("view"));
	}

	@Test
	public void rateDialogOpensTheStoreOnce() throws Exception {
		Activity home = startApp();
		// the first visit starts the week's wait, and it is kept
		long started = app().getSharedPreferences("MyGlobalAppSettings", Context.MODE_PRIVATE).getLong("AppStoreRateTimeStamp", 0);
		// A positive stamp shows that the first visit stored it, and that visit shows no dialog.
		assertTrue(started > 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Moves the in-memory stamp eight days back, past the week's wait: a stamp T becomes T -
		// 691200000 ms.
		MyGlobalApp.appStoreRateTimeStamp = started - 8 * 24 * 3600 * 1000L;
		// Choosing Home starts a new MainActivity, which decides whether to ask for a rating.
		drawer(home, "Home");
		Activity again = open(screen(MainActivity.class));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no rate dialog a week later", dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent store = started("the store page", i -> Intent.ACTION_VIEW.equals(i.getAction()));
		assertEquals("market://details?id=com.mellalin.dps", store.getDataString());
		// Rating stores ShowAppStoreRate as true, and the last check depends on that flag.
		assertTrue(app().getSharedPreferences("MyGlobalAppSettings", Context.MODE_PRIVATE).getBoolean("ShowAppStoreRate", false));

		// Clears the recorded dialogs, so the null below means no dialog appeared after rating.
		ShadowAlertDialog.reset();
		// Another eight days back: the wait alone would ask again, so only the stored rating
		// prevents the dialog.
		MyGlobalApp.appStoreRateTimeStamp -= 8 * 24 * 3600 * 1000L;
		drawer(again, "Home");
		open(screen(MainActivity.class));
		assertNull("asked again after rating", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void exitEndsTheAppOrMinimizes() throws Exception {
		Activity home = startApp();
		int pid = android.os.Process.myPid();
		try {
			// Back on home calls System.exit, which exits reports as true; the process kill is
			// recorded separately.
			assertTrue("Back on home ends the app", exits(() -> home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
			assertTrue(ShadowProcess.wasKilled(pid));

			// drawer Exit on another screen goes home, which ends the app
			ShadowProcess.clearKilledProcesses();
			drawer(home, "About Us");
			Activity about = open(screen(ImprintWebsiteViewActivity.class));
			// Exit on another screen only starts MainActivity. Opening that intent ends the app,
			// and by then APPLICATION_FORCE_CLOSE is false again.
			drawer(about, "Exit");
			Intent back = screen(MainActivity.class);
			assertTrue(exits(() -> open(back)));
			assertTrue(ShadowProcess.wasKilled(pid));
			assertFalse(MyGlobalApp.APPLICATION_FORCE_CLOSE);

			// with notifications on, Back only minimizes
			ShadowProcess.clearKilledProcesses();
			// With this flag set, Back starts the launcher's home intent instead of exiting.
			MyGlobalApp.mHasNotificationPermission = true;
			assertFalse(exits(() -> home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
			started("the launcher", i -> i.hasCategory(Intent.CATEGORY_HOME));
			assertFalse(ShadowProcess.wasKilled(pid));
		} finally {
			// app statics outlive a test here: a flag left set would end the next test's JVM
			MyGlobalApp.APPLICATION_FORCE_CLOSE = false;
			MyGlobalApp.mHasNotificationPermission = false;
		}
	}

	/** Opens the drawer with the header's menu button and taps the row. */
	private static void drawer(Activity activity, String row) {
		// Uses the header's menu button, or the sticky header's when the first is missing or
		// hidden. Rows are then found by their index in mDrawerItems, as in AccountTest.
		View toggle = activity.findViewById(R.id.imageViewMenu);
		if (toggle == null || !toggle.isShown())
			toggle = activity.findViewById(R.id.StickyimageViewMenu);
		toggle.performClick();
		ListView list = (ListView) activity.findViewById(R.id.drawer_listView);
		int position = Arrays.asList(MyGlobalApp.mDrawerItems).indexOf(row);
		assertTrue(row + " is not in the drawer", position >= 0);
		list.performItemClick(null, position, position);
	}

	/** Waits until the app starts an activity that matches (skipping the others it starts). */
	private static Intent started(String what, Predicate<Intent> match) {
		// The one-element array lets the lambda keep the match. Each poll drains started intents
		// until one matches, and the skipped ones are consumed, so a later call cannot find them.
		Intent[] found = new Intent[1];
		waitFor(what, () -> {
			for (Intent i; found[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null;)
				if (match.test(i))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	private static Intent screen(Class<?> type) {
		// Matches by the component's full class name. Intents without a component, such as
		// choosers, never match.
		return started("the " + type.getSimpleName(), i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
	}

	/**
	 * True when any recorded event's go field equals the given string exactly.
	 */
	private static boolean logged(String go) {
		for (Map<String, Object> e : Replacement.events())
			if (go.equals(e.get("go")))
				return true;
		return false;
	}

	/**
	 * Returns the first event whose event name and adid both equal the arguments, or null when
	 * none does.
	 */
	private static Map<String, Object> event(String action, String adid) {
		for (Map<String, Object> e : Replacement.events())
			if (action.equals(e.get("event")) && adid.equals(e.get("adid")))
				return e;
		return null;
	}

	/** Stops System.exit where the app calls it (Robolectric records Process.killProcess); true when it was called. */
	private static boolean exits(Runnable action) {
		// Installs a manager that allows every permission but throws ExitCalled from checkExit, so
		// System.exit unwinds instead of ending the JVM. The cause chain is searched because the
		// exception may arrive wrapped; any other exception is rethrown. The previous manager is
		// restored in every case.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkPermission(Permission perm, Object context) {
			}

			public void checkExit(int status) {
				throw new ExitCalled();
			}
		});
		try {
			action.run();
			// Returning normally means the action never reached System.exit.
			return false;
		} catch (RuntimeException e) {
			for (Throwable t = e; t != null; t = t.getCause())
				if (t instanceof ExitCalled)
					return true;
			throw e;
		} finally {
			System.setSecurityManager(before);
		}
	}

	/**
	 * A SecurityException subclass, so checkExit may throw it unchecked and exits can tell it from
	 * any other failure by its type.
	 */
	private static class ExitCalled extends SecurityException {
	}
}
