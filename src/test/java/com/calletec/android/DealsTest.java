package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ixsatro.IxsaTro;
import replacement.Replacement;

/** Deals: the list and map, redeeming a QR deal, the merchant's scan, deal notifications. */
public class DealsTest extends AppTestBase {

	/**
	 * Each test is a new process on a phone: the statics the app keeps its last fix, deal
	 * polling time, location client and seen deals in (which outlive a start in this JVM) start
	 * empty.
	 */
	@Before
	public void newProcess() throws Exception {
		MyGlobalApp.mCurrentDefaultBestLocation = null;
		MyGlobalApp.mRetriveHomeLovcationBefore = false;
		MyGlobalApp.NOTIFICATION_LAST_DATE = 0;
		BackgroundLocationService.mLocationClient = null;
		// The field is private and static, so it is reached by reflection and set to null on no
		// instance.
		Field seen = IxsaTro.class.getDeclaredField("sAdsManager");
		seen.setAccessible(true);
		seen.set(null, null);
	}

	/**
	 * Drawer Deals -> deals near the place by distance; a web deal opens its link; A-Z;
	 * keyword search; the map; a QR deal opens its redeem screen.
	 */
	@Test
	public void dealsNearAPlaceAreListedInTheAskedOrder() throws Exception {
		Activity home = startAt(30.2672, -97.7431);
		DealListMapActivity deals = (DealListMapActivity) drawerRow(home, "Deals");
		assertEquals(Arrays.asList("Capitol City CPAs", "Rainey Street Smokehouse", "Tacos del Barrio", "Austin Pipe Pros Plumbing",
				"Congress Avenue Auto Repair", "Chisholm Trail Auto Repair"), dealNames(deals, null));
		screenshot(deals, "deals-list");
		ListView list = (ListView) deals.findViewById(R.id.deal_listView);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("http://www.capitolcitycpas.example/consult", shadowOf(app()).getNextStartedActivity().getStringExtra("imprintAccessoryUrl"));

		deals.findViewById(R.id.refineSortSubLayout).performClick();
		screenshot(deals, "deals-sort");
		// The old adapter is kept, so dealNames waits for the sorted list rather than reading the
		// old one.
		Object before = list.getAdapter();
		deals.findViewById(R.id.azdeals_textview).performClick();
		assertEquals(Arrays.asList("Austin Pipe Pros Plumbing", "Capitol City CPAs", "Chisholm Trail Auto Repair", "Congress Avenue Auto Repair",
				"Rainey Street Smokehouse", "River Walk Bistro", "Tacos del Barrio"), dealNames(deals, before));

		// back closes the open search panel, also while nothing has the focus
		deals.findViewById(R.id.StickyimageViewSearch).performClick();
		// Needs a focused view, or findFocus gives null. Clearing the focus makes back arrive
		// while nothing has it.
		deals.getWindow().getDecorView().findFocus().clearFocus();
		deals.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.INVISIBLE, deals.findViewById(R.id.search_container_layout).getVisibility());
		deals.findViewById(R.id.StickyimageViewSearch).performClick();
		((EditText) deals.findViewById(R.id.search_keyword_textfield)).setText("auto");
		screenshot(deals, "deals-search");
		before = list.getAdapter();
		deals.findViewById(R.id.btnStickysearchgoIcon3).performClick();
		assertEquals(Arrays.asList("Chisholm Trail Auto Repair", "Congress Avenue Auto Repair"), dealNames(deals, before));

		deals.findViewById(R.id.maplistflipButton).performClick();
		screenshot(deals, "deals-map");
		// The second tap flips back, so the list is shown for the tap below.
		deals.findViewById(R.id.maplistflipButton).performClick();

		// Row 1 of the search result is the deal with coupon 301.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent redeem = shadowOf(app()).getNextStartedActivity();
		assertEquals(DealRedeemActivity.class.getName(), redeem.getComponent().getClassName());
		assertEquals(301, ImprintADDeal.fromBundle(redeem.getExtras()).getCouponID());
	}

	/**
	 * A customer's QR deal asks for sign-in, shows the server's QR code and waits; the
	 * merchant (another phone) sees the statistics, scans the code on the customer's screen, and
	 * the customer's screen shows the redeemed stamp.
	 */
	@Test
	public void aCustomersQrScannedByTheMerchantMarksTheDealRedeemed() throws Exception {
		// two phones share this process: their tasks must not wait in one queue
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		Activity home = startAt(30.248, -97.75);
		DealListMapActivity deals = (DealListMapActivity) drawerRow(home, "Deals");
		ListView list = (ListView) deals.findViewById(R.id.deal_listView);
		int row = dealNames(deals, null).indexOf("Congress Avenue Auto Repair");
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		DealRedeemActivity redeem = (DealRedeemActivity) openNext();

		AlertDialog askSignIn = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("User Account Required", shadowOf(askSignIn).getMessage().toString());
		// The positive button starts the sign-in screen.
		askSignIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		signIn(redeem, "jane.doe", "Sunshine#1");
		ImageView qr = (ImageView) redeem.findViewById(R.id.imprint_redeem_QR_Image);
		waitFor("the QR code", () -> qr.getDrawable() instanceof BitmapDrawable);
		View stamp = redeem.findViewById(R.id.imprint_redeemed_image);
		assertEquals(View.GONE, stamp.getVisibility());
		screenshot(redeem, "deal-redeem-qr");
		redeem.findViewById(R.id.imprint_save_deal_button).performClick();
		assertEquals("Saved successfully!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(301, MyGlobalApp.mFavoriteImprintCouponList.get(0).getCouponID());

		// the merchant's phone, where the owner of the business signs in (the drawer's first
		// Log In signs out the customer, who is signed in on this process)
		Activity merchant = open(new Intent(app(), MainActivity.class));
		// The second Log In starts the sign-in screen that signIn picks up.
		drawerRow(merchant, "Log In");
		drawerRow(merchant, "Log In");
		signIn(merchant, "mike.owner", "Garage#2015");
		Activity admin = drawerRow(merchant, "Admin");
		waitFor("the statistics", () -> texts(admin.getWindow().getDecorView()).contains("Active: 1"));
		screenshot(admin, "admin-panel");

		// Writes what the customer's screen shows to the same scan.png that the other test fills
		// before its scan.
		cameraSees(qr);
		scan(admin);
		waitFor("the merchant's message", () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("Redeemed: $20 off any brake service"));
		waitFor("the customer's redeemed stamp", () -> stamp.getVisibility() == View.VISIBLE);
		screenshot(redeem, "deal-redeemed");
		// Exactly one redemption, made by user 201, the customer signed in above.
		assertEquals(1, Replacement.redemptions().size());
		assertEquals(201, ((Number) Replacement.redemptions().get(0).get("userid")).intValue());
		assertFalse(redeem.isFinishing());

		// the same code scanned again: the merchant reads the server's refusal
		scan(admin);
		waitFor("the refusal", () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.equals("This code has already been redeemed."));
		// The refused scan adds no redemption.
		assertEquals(1, Replacement.redemptions().size());
	}

	/** The merchant's scan of a code for another business is refused on the phone. */
	@Test
	public void theMerchantRefusesACodeOfAnotherBusiness() throws Exception {
		Activity home = startApp();
		drawerRow(home, "Log In");
		signIn(home, "mike.owner", "Garage#2015");
		Activity admin = drawerRow(home, "Admin");

		// the customer's phone shows the code of a deal of the smokehouse
		InputStream code = new URL(String.format("http://api.example/api/ixsatro/index.php?action=qr&pubid=%d&adid=303&userid=201&deviceid=a1b2&devicetype=21&key=%s",
				MyGlobalApp.PUB_ID, MyGlobalApp.mDealSearchKey)).openStream();
		// Files.copy throws if the file exists without REPLACE_EXISTING. The files directory keeps
		// scan.png from earlier writes.
		Files.copy(code, new File(app().getFilesDir(), "scan.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		code.close();
		scan(admin);
		assertEquals("you do not have permission to redeem this coupon.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(Replacement.redemptions().isEmpty());
	}

	/**
	 * The home popup ad is a deal, yet raises no notification until the drawer switch turns
	 * them on; then a fix near a deal raises one, and its tap opens the deals nearby.
	 */
	@Test
	public void aFixNearADealRaisesANotificationThatOpensTheDeals() throws Exception {
		Activity home = startAt(30.2711, -97.7437);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The popup ad has shown, and still no notification has been raised.
		waitFor("the popup ad", () -> home.findViewById(R.id.banner_bottom_panel).getVisibility() == View.VISIBLE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		drawerRow(home, "Notifications:");
		// The switch sets the notification flag and starts the background location service.
		assertTrue(MyGlobalApp.mHasNotificationPermission);
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(BackgroundLocationService.class.getName(), service.getComponent().getClassName());
		// flags 0 and startId 1, as for the first start of the service.
		Robolectric.buildService(BackgroundLocationService.class, service).create().startCommand(0, 1);

		fix(30.248, -97.75);
		waitFor("a deal notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("1 New Deal!", shadowOf(n).getContentTitle().toString());
		DealListMapActivity deals = open(shadowOf(n.contentIntent).getSavedIntent());
		assertEquals("Congress Avenue Auto Repair", dealNames(deals, null).get(0));
	}

	/** Location on, the app started, and a "gps" fix at the place that home takes. */
	private static Activity startAt(double lat, double lng) throws Exception {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Activity home = startApp();
		fix(lat, lng);
		// Compared as whole millionths of a degree using the same truncating cast, e.g. -97.75
		// gives -97750000.
		waitFor("home to take the fix", () -> MyGlobalApp.mDefaultHomeLocationLatitudeE6 == (int) (lat * 1E6));
		return home;
	}

	/** Taps a row of the screen's slide-out menu and opens the screen it starts (Deals, Admin). */
	private static Activity drawerRow(Activity screen, String title) {
		ListView drawer = (ListView) screen.findViewById(R.id.drawer_listView);
		int row = Arrays.asList(MyGlobalApp.mDrawerItems).indexOf(title);
		assertTrue(title + " not in the menu " + Arrays.toString(MyGlobalApp.mDrawerItems), row >= 0);
		drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
		// Only Deals and Admin open a screen. Other rows return null.
		if (!title.equals("Deals") && !title.equals("Admin"))
			return null;
		// Peeks, so openNext still finds the intent.
		waitFor(title + " to open a screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
		return openNext();
	}

	/**
	 * The screen under goes to the back while the sign-in screen it started runs; the user signs
	 * in there, and the screen under comes back with the result.
	 */
	private static void signIn(Activity under, String user, String password) throws Exception {
		// Lets the screen start the sign-in activity before the queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no sign-in screen was started", login);
		// Null when the sign-in screen was started without asking for a result. The -1 then makes
		// comeBack skip the result.
		ShadowActivity.IntentForResult asked = shadowOf(under).getNextStartedActivityForResult();
		// The screen underneath pauses and stops before the sign-in screen is created.
		cover(under);
		Activity screen = open(login);
		screen.findViewById(R.id.login_signin_button).performClick();
		((EditText) screen.findViewById(R.id.signin_email_textfield)).setText(user);
		((EditText) screen.findViewById(R.id.signin_password_textfield)).setText(password);
		screen.findViewById(R.id.signin_button).performClick();
		waitFor("the sign-in", () -> screen.isFinishing());
		comeBack(under, asked == null ? -1 : asked.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Another screen comes over this one. */
	private static void cover(Activity screen) {
		Instrumentation android = InstrumentationRegistry.getInstrumentation();
		android.callActivityOnPause(screen);
		android.callActivityOnStop(screen);
	}

	/** The screen on top has finished: this one restarts, gets its result (if it asked for one) and resumes. */
	private static void comeBack(Activity screen, int requestCode, int resultCode, Intent data) throws Exception {
		Instrumentation android = InstrumentationRegistry.getInstrumentation();
		// The order is restart, start, result, resume. A result arrives before onResume, as
		// Android delivers it.
		android.callActivityOnRestart(screen);
		android.callActivityOnStart(screen);
		if (requestCode >= 0) {
			// Reflection is needed because onActivityResult is protected. Looking it up on
			// Activity still runs the screen's override.
			Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			onActivityResult.setAccessible(true);
			onActivityResult.invoke(screen, requestCode, resultCode, data);
		}
		android.callActivityOnResume(screen);
	}

	/** The merchant's camera looks at the customer's screen. */
	private static void cameraSees(ImageView qr) throws Exception {
		Bitmap shown = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		FileOutputStream out = new FileOutputStream(new File(app().getFilesDir(), "scan.png"));
		shown.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Redeem on the admin panel: the scanner runs and its result comes back to the panel. */
	private static void scan(Activity admin) throws Exception {
		admin.findViewById(R.id.couponRedeemButton).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(admin).getNextStartedActivityForResult();
		// The scan is started by an action made from the package name plus ".SCAN".
		assertEquals(app().getPackageName() + ".SCAN", scan.intent.getAction());
		cover(admin);
		// The scanner's result is read right after setup, with no further waiting.
		Activity camera = Robolectric.buildActivity(com.google.zxing.client.android.CaptureActivity.class, scan.intent).setup().get();
		comeBack(admin, scan.requestCode, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	/** Waits for a new list (another adapter than before) and returns the business names on its rows. */
	private static List<String> dealNames(DealListMapActivity deals, Object before) {
		ListView list = (ListView) deals.findViewById(R.id.deal_listView);
		// With before null, any non-empty adapter counts as new.
		waitFor("the deals", () -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter() != before
				&& list.getAdapter().getCount() > 0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(texts(list.getAdapter().getView(i, null, list)).get(0));
		return names;
	}
}
