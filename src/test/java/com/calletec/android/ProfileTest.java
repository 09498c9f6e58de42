/*
 * Walks from the home search to a business profile on a phone placed in downtown Austin, then
 * checks what the profile shows and what its controls start. openProfile grants location, sets a
 * fix, waits until MyGlobalApp holds the city and the home's search place, searches a keyword,
 * taps the listing's row in the results and waits for the profile to load. Each test then taps a
 * control and reads the next started intent with next, the latest dialog with dialogMessage, or
 * the URL a web screen loaded with loadedUrl. Server-side effects are read from Replacement's
 * events and claims. MyGlobalApp's statics persist, so the position is cleared after each test and
 * changed flags are restored in finally blocks.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import replacement.Replacement;

/** A business profile and what it offers: actions, share, video, claim, its deals. */
public class ProfileTest extends AppTestBase {

	/** A new process starts without a position; the sandbox keeps MyGlobalApp's statics between tests. */
	@After
	public void freshProcess() {
		// Clearing the position makes each test's openProfile wait for its own fix.
		MyGlobalApp.mCurrentDefaultBestLocation = null;
	}

	/** A phone in downtown Austin: home -> keyword search -> the listing's row in the results -> its profile, loaded. */
	private static ProfileActivity openProfile(String keyword, String name) throws Exception {
		// Permissions, location and an enabled GPS provider are set up before the app starts, so
		// home can ask for a position at once.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Activity home = startApp();
		// Places the device in downtown Austin; the wait then needs the city string the app
		// derives for that position.
		fix(30.2672, -97.7431);
		waitFor("the position's city", () -> "Austin, TX".equals(MyGlobalApp.mDefaultHomeLocationString));
		// the open home takes the position as its search place, and its city directory, before the user types
		waitFor("the home to take the position", () -> MyGlobalApp.mDefaultHomeLocationLatitudeE6 != 0
				&& MyGlobalApp.mSearchHomeLocationLatitudeE6 == MyGlobalApp.mDefaultHomeLocationLatitudeE6
				&& !((MainActivity) home).isCityLocationNeedToWait);
		((EditText) home.findViewById(R.id.search_keyword_textfield)).setText(keyword);
		// Searching only after home has taken the position makes the results local to it.
		home.findViewById(R.id.btnsearchgo).performClick();
		waitFor("the results page", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Activity results = openNext();
		ListView list = (ListView) results.findViewById(R.id.imprint_listView);
		// Rows appear after the results load; row returns an adapter position, searching only
		// laid-out children.
		waitFor(name + " in the results", () -> row(list, name) >= 0);
		int row = row(list, name);
		// performItemClick needs the row's child view, so the first visible position is
		// subtracted: with the first visible row at 2 and the listing at 5, child 3 is passed.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getAdapter().getItemId(row));
		ProfileActivity profile = (ProfileActivity) openNext();
		// The share control exists only once the profile has loaded.
		waitFor("the profile to load", () -> profile.findViewById(R.id.imprintelement_share) != null);
		return profile;
	}

	/**
	 * Turns a child index into an adapter position by adding the first visible position. It
	 * returns -1 when no shown row holds the text.
	 */
	private static int row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				return list.getFirstVisiblePosition() + i;
		return -1;
	}

	/**
	 * Removes and returns the next started intent, failing when there is none. It neither waits
	 * nor skips, so each tap must start exactly what the caller expects next.
	 */
	private static Intent next() {
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertNotNull("nothing was started", next);
		return next;
	}

	/**
	 * Reads the message view of the latest dialog; the cast requires that dialog to be an
	 * AlertDialog.
	 */
	private static String dialogMessage() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	/** The profile on a phone-sized screen, every section photographed. */
	@Test
	@Config(qualifiers = "w411dp-h891dp")
	public void profileShowsTheListing() throws Exception {
		ProfileActivity profile = openProfile("smokehouse", "Rainey Street Smokehouse");
		View page = profile.findViewById(R.id.profileScrollView);
		// Deals and reviews arrive after the profile's own views, so both are awaited before any
		// texts are collected.
		waitFor("the deals and reviews", () -> texts(page).contains("Second brisket plate half off")
				&& texts(page).contains("Average Rating: 4.0 of 5.0 (3 reviews)"));
		List<String> texts = texts(page);
		for (String t : new String[]{"Rainey Street Smokehouse", "Low and slow since 2009", "Daily Specials", "Happy Hour",
				"Hours", "Tue-Sun 11:00 am - 10:00 pm", "90 Rainey St", "Austin, TX 78701", "(512) 555-0120"})
			assertTrue(t + " in " + texts, texts.contains(t));
		// The description is matched within the joined text rather than as a whole entry.
		assertTrue(texts.toString(), texts.toString().contains("Central Texas barbecue smoked over post oak."));
		// menu, Facebook, Instagram, ad and favorite icons
		assertEquals(5, ((ViewGroup) profile.findViewById(R.id.imprint_accessory_layout)).getChildCount());
		// its ad and two menu images
		assertEquals(3, ((ViewGroup) profile.findViewById(R.id.imprint_AD_Container)).getChildCount());

		// Closes the popup ad when it shows, so it does not cover the screenshots.
		if (profile.findViewById(R.id.banner_bottom_panel_profile).getVisibility() == View.VISIBLE)
			profile.findViewById(R.id.banner_bottom_close_button_profile).performClick();
		ScrollView scroll = (ScrollView) page;
		// Takes one screenshot per screen height until the content is covered: a 700 px view over
		// 1800 px of content gives i = 0, 1 and 2.
		for (int i = 0; i * scroll.getHeight() < scroll.getChildAt(0).getHeight(); i++) {
			scroll.scrollTo(0, i * scroll.getHeight());
			screenshot(profile, "profile" + i);
		}
	}

	/** A free listing: its second location behind "[+] Multiple Locations", and premium listings of its category. */
	@Test
	@Config(qualifiers = "w411dp-h891dp")
	public void aFreeListingShowsItsLocationsAndRecommendedBusinesses() throws Exception {
		ProfileActivity profile = openProfile("cooling", "Hill Country Cooling");
		View page = profile.findViewById(R.id.profileScrollView);
		waitFor("the recommended businesses", () -> texts(page).contains("Lone Star Air Conditioning"));
		assertTrue(texts(page).toString(), texts(page).contains("8600 Burnet Rd"));
		// The second address stays hidden until the Multiple Locations row is tapped.
		assertTrue(texts(page).toString(), !texts(page).contains("2100 W Slaughter Ln"));
		TextView more = (TextView) profile.findViewById(R.id.multiple_locations);
		assertEquals("[+] Multiple Locations (2)", more.getText().toString());
		// Tapping the surrounding layout expands the locations, showing the second address and
		// phone, and the label changes to [-] Less.
		profile.findViewById(R.id.multiple_location_layout).performClick();
		assertTrue(texts(page).toString(), texts(page).contains("2100 W Slaughter Ln"));
		assertTrue(texts(page).toString(), texts(page).contains("(512) 555-0144"));
		assertEquals("[-] Less", more.getText().toString());
		screenshot(profile, "profile-free");
	}

	/** Website, social page, e-mail, directions, navigation, contacts and a PDF. */
	@Test
	public void actionsStartTheirScreens() throws Exception {
		ProfileActivity profile = openProfile("cpas", "Capitol City CPAs");
		// Social links load after the profile, so the test waits for the Facebook row.
		waitFor("the details", () -> profile.findViewById(R.id.social_media_site_facebook_relativelayout) != null);

		profile.findViewById(R.id.imprintWebsite).performClick();
		// Starts the web screen the tap asked for, then reads the URL it loaded.
		Activity site = open(next());
		assertEquals("http://www.capitolcitycpas.example", loadedUrl(site));
		screenshot(site, "profile-website");
		profile.findViewById(R.id.social_media_site_facebook_relativelayout).performClick();
		assertEquals("http://www.facebook.com/capitolcitycpas", loadedUrl(open(next())));

		profile.findViewById(R.id.imprintEmailAddress).performClick();
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("info@capitolcitycpas.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		profile.findViewById(R.id.imprint_element_address_layout).performClick();
		Intent maps = next();
		assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
		// The directions URL carries the fix from openProfile as its start and the listing's
		// encoded address and coordinates as its end, with driving mode.
		assertTrue(maps.getDataString(), maps.getDataString().contains("saddr=Current%20Location@30.267200,-97.743100&daddr=600%20Congress%20Ave%2C%20Austin%2C%20TX%2078701@30.268600,-97.742800&dirflg=d"));
		profile.findViewById(R.id.imprintelement_navigation).performClick();
		assertEquals("google.navigation:q=30.268600,-97.742800", next().getDataString());

		profile.findViewById(R.id.imprintelement_add_contact).performClick();
		// Add contact first requests permission with code 45. The test grants WRITE_CONTACTS and
		// calls the result handler itself, which writes the contact as content provider
		// operations.
		assertEquals(45, shadowOf(profile).getLastRequestedPermission().requestCode);
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
		profile.onRequestPermissionsResult(45, new String[]{Manifest.permission.WRITE_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
		List<ContentProviderOperation> ops = shadowOf(app().getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
		assertTrue(ops.toString(), ops.toString().contains("Capitol City CPAs") && ops.toString().contains("(512) 555 0101"));
		assertEquals("New contact created successfully !", dialogMessage());

		// a PDF opens in the web view; without a PDF app the bundled viewer shows it
		ArrayList<View> pdf = new ArrayList<View>();
		// The PDF entry is found by its content description.
		profile.getWindow().getDecorView().findViewsWithText(pdf, "Brochure 1", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		pdf.get(0).performClick();
		Activity viewer = open(next());
		String gview = loadedUrl(viewer);
		// Everything after url= is the PDF's own address, as the gview link carries it.
		String pdfUrl = gview.substring(gview.indexOf("url=") + 4);
		assertTrue(gview, gview.startsWith("http://docs.google.com/gview?embedded=true&url=") && pdfUrl.endsWith("1001_1_300x400.pdf"));
		WebView web = (WebView) viewer.findViewById(R.id.websiteview_webview);
		// From here, starting an intent that no activity resolves fails. With no PDF app
		// installed, the client therefore uses its bundled viewer.
		shadowOf(app()).checkActivities(true);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pdfUrl);
		// The viewer writes index.html, embedding the PDF URL, into the files directory and loads
		// it as a file URL.
		assertEquals("file://" + viewer.getFilesDir() + "/index.html", shadowOf(web).getLastLoadedUrl());
		String page = new String(Files.readAllBytes(new File(viewer.getFilesDir(), "index.html").toPath()), "UTF-8");
		assertTrue(page, page.contains("<embed src=\"" + pdfUrl + "\""));
		screenshot(viewer, "profile-pdf");
	}

	private static String loadedUrl(Activity web) {
		// Waits until the screen's web view has loaded a URL, then returns that URL.
		waitFor("the page", () -> shadowOf((WebView) web.findViewById(R.id.websiteview_webview)).getLastLoadedUrl() != null);
		return shadowOf((WebView) web.findViewById(R.id.websiteview_webview)).getLastLoadedUrl();
	}

	/** Share from the address row: the chooser carries the listing's text; the share is logged. */
	@Test
	public void shareSendsTheListing() throws Exception {
		ProfileActivity profile = openProfile("smokehouse", "Rainey Street Smokehouse");
		// The share attaches a downloaded image as a stream, so the storage write permission is
		// granted first.
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		profile.findViewById(R.id.imprintelement_share).performClick();
		waitFor("the share chooser", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Rainey Street Smokehouse", share.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// The text begins with the name, address lines, phone and e-mail, one per line.
		assertTrue(text, text.startsWith("Rainey Street Smokehouse\n90 Rainey St\nAustin, TX 78701\n(512) 555-0120\nhello@raineysmokehouse.example"));
		Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream must point at a file with content.
		assertTrue(image + " downloaded", new File(image.getPath()).length() > 0);
		// Exactly one recorded event may mention Share Profile.
		waitFor("the share event", () -> events("Share Profile").size() == 1);
	}

	/**
	 * Collects every event whose go value, turned into a string, contains data; a missing go
	 * becomes "null".
	 */
	private static List<Map<String, Object>> events(String data) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : Replacement.events())
			if (String.valueOf(e.get("go")).contains(data))
				found.add(e);
		return found;
	}

	/** A YouTube video plays in the web view; with that off, in the YouTube app or else IntroVideoActivity. */
	@Test
	public void videoPlays() throws Exception {
		ProfileActivity profile = openProfile("congress", "Congress Avenue Auto Repair");
		ViewGroup icons = (ViewGroup) profile.findViewById(R.id.imprint_accessory_layout);
		// Asks to show the icon row plus three times its height below it, so the screenshot
		// includes the icons.
		icons.requestRectangleOnScreen(new android.graphics.Rect(0, 0, icons.getWidth(), icons.getHeight() * 4), true);
		screenshot(profile, "profile-icons");
		View video = icons.getChildAt(0);  // video comes first without a menu
		video.performClick();
		Activity web = open(next());
		assertEquals(WebsiteViewWithRotationActivity.class, web.getClass());
		// The video's web view may not reach other files or origins from file URLs.
		WebSettings settings = ((WebView) web.findViewById(R.id.websiteview_webview)).getSettings();
		assertTrue(!settings.getAllowFileAccessFromFileURLs() && !settings.getAllowUniversalAccessFromFileURLs());
		assertEquals("http://m.youtube.com/watch?v=dQw4w9WgXcQ", loadedUrl(web));
		screenshot(web, "profile-video");
		// With the flag off and no YouTube app, the tap opens IntroVideoActivity on the embed URL.
		// Once a ResolveInfo makes vnd.youtube resolvable, the same tap starts that intent
		// instead. The finally block restores the flag.
		MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW = false;
		try {
			video.performClick();
			Activity intro = open(next());
			assertEquals(IntroVideoActivity.class, intro.getClass());
			assertEquals("https://www.youtube.com/embed/dQw4w9WgXcQ", shadowOf((WebView) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
			Intent youtube = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:dQw4w9WgXcQ"));
			ResolveInfo app = new ResolveInfo();
			app.activityInfo = new ActivityInfo();
			app.activityInfo.packageName = "com.google.android.youtube";
			app.activityInfo.name = "com.google.android.youtube.UrlActivity";
			shadowOf(profile.getPackageManager()).addResolveInfoForIntent(youtube, app);
			video.performClick();
			assertEquals("vnd.youtube:dQw4w9WgXcQ", next().getDataString());
		} finally {
			MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW = true;
		}

		// a video file of the listing's own, on the image server: the device's video player
		ProfileActivity clinic = openProfile("zilker", "Zilker Family Medicine");
		((ViewGroup) clinic.findViewById(R.id.imprint_accessory_layout)).getChildAt(0).performClick();
		Intent player = next();
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals("video/*", player.getType());
		// The video's path is URL-encoded, with slashes as %2F, after the image server's sys path.
		assertEquals("http://www.localscout.com/sys/ad%2F1039%2Fvideo%2F1009_welcome.mp4", player.getDataString());
	}

	/** "Claim it" -> the claim form; an empty e-mail gets the code's message; a full form reaches the server. */
	@Test
	public void claimReachesTheServer() throws Exception {
		ProfileActivity profile = openProfile("smokehouse", "Rainey Street Smokehouse");
		profile.findViewById(R.id.imprint_claim_textview).performClick();
		Intent claim = next();
		// The claim form opens in the container screen chosen by the DefaultFragmentMode extra.
		assertEquals("Claim", claim.getStringExtra("DefaultFragmentMode"));
		Activity form = open(claim);
		waitFor("the claim form", () -> form.findViewById(R.id.claim_email_textfield) != null);
		screenshot(form, "claim");
		// Name and phone come prefilled from the listing but the e-mail does not, so the first
		// submit fails on it and stores no claim.
		assertEquals("Rainey Street Smokehouse", ((EditText) form.findViewById(R.id.claim_name_textfield)).getText().toString());
		assertEquals("(512) 555-0120", ((EditText) form.findViewById(R.id.claim_phone_textfield)).getText().toString());
		form.findViewById(R.id.imprint_claim_submit).performClick();
		assertEquals("Name, Email or phone is empty", dialogMessage());
		assertTrue(Replacement.claims().isEmpty());

		((EditText) form.findViewById(R.id.claim_name_textfield)).setText("Dana Owner");
		((EditText) form.findViewById(R.id.claim_email_textfield)).setText("dana@raineysmokehouse.example");
		// with the server out of reach the form says so
		Replacement.stop();
		// The finally block restarts the server even if the wait fails, so later steps and tests
		// can reach it.
		try {
			form.findViewById(R.id.imprint_claim_submit).performClick();
			waitFor("the failure", () -> "Claim could not be submitted. Please try again.".equals(dialogMessage()));
		} finally {
			Replacement.start();
		}
		// The same filled form is sent again once the server is back.
		form.findViewById(R.id.imprint_claim_submit).performClick();
		waitFor("the claim on the server", () -> Replacement.claims().size() == 1);
		Map<String, Object> stored = Replacement.claims().get(0);
		assertEquals("Rainey Street Smokehouse", stored.get("businessname"));
		assertEquals("Dana Owner", stored.get("name"));
		assertEquals("dana@raineysmokehouse.example", stored.get("email"));
		// Success is shown by the dialog's title.
		waitFor("the thanks", () -> "Claim Success".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
	}

	/** The listing's deal: a tap opens the redeem screen; save keeps it among the saved deals. */
	@Test
	public void dealsOnTheProfile() throws Exception {
		ProfileActivity profile = openProfile("smokehouse", "Rainey Street Smokehouse");
		View deals = profile.findViewById(R.id.imprint_deal_layout);
		waitFor("the deal", () -> texts(deals).contains("Second brisket plate half off"));
		((ViewGroup) deals).getChildAt(0).performClick();
		// The deal's tap starts DealRedeemActivity; the test checks the intent without opening it.
		Intent redeem = next();
		assertEquals(DealRedeemActivity.class.getName(), redeem.getComponent().getClassName());
		deals.findViewById(R.id.imprint_coupon_save).performClick();
		assertEquals("Saved successfully!", dialogMessage());
		// The saved deal becomes the first favorite coupon, with ID 303.
		assertEquals(303, MyGlobalApp.mFavoriteImprintCouponList.get(0).getCouponID());
	}

	/** A "Go to URL" deal opens its link in the web view. */
	@Test
	public void aLinkDealOpensItsPage() throws Exception {
		ProfileActivity profile = openProfile("cpas", "Capitol City CPAs");
		View deals = profile.findViewById(R.id.imprint_deal_layout);
		waitFor("the deal", () -> texts(deals).contains("Free first consultation"));
		((ViewGroup) deals).getChildAt(0).performClick();
		// The deal's link loads in a web screen.
		assertEquals("http://www.capitolcitycpas.example/consult", loadedUrl(open(next())));
	}
}
