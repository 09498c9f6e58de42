/*
 * Drives the favorites, search history and saved-deal tabs through the real screens. The helpers
 * search from home, open a listing's profile, and tap list rows and drawer entries. Each test
 * checks what the user would see, plus MyGlobalApp's static lists or what Replacement recorded.
 * Several helpers first empty the queue of started intents, so the next openNext gets only the
 * screen their own tap launched. restart nulls the statics and runs the application's onCreate
 * again, so that a later screen must rebuild its data from what the app stored.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.Replacement;

/** Favorites, search history and saved deals (their tab) in FavoriteActivity. */
public class FavoritesTest extends AppTestBase {

	/**
	 * Matched with List.contains on the texts of a row or window, so each must equal one shown
	 * string exactly, not just part of one.
	 */
	private static final String NAME = "Rainey Street Smokehouse";
	private static final String DEAL = "Second brisket plate half off";

	/**
	 * The empty-bodied loop throws away intents left from earlier taps. Without it,
	 * peekNextStartedActivity could already be non-null, and openNext would open a stale screen
	 * instead of the results.
	 */
	private static Activity search(Activity home, String keyword) {
		while (shadowOf(app()).getNextStartedActivity() != null);
		((EditText) home.findViewById(R.id.search_keyword_textfield)).setText(keyword);
		home.findViewById(R.id.btnsearchgo).performClick();
		waitFor("the results screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
		return openNext();
	}

	/**
	 * The wait polls only the children the list has laid out, so the index returned is a child
	 * index, not an adapter position. The second, unbounded loop finds the same row again once the
	 * wait has seen it.
	 */
	private static int rowOf(ListView list, String text) {
		waitFor(text + " in a list", () -> {
			for (int i = 0; i < list.getChildCount(); i++)
				if (texts(list.getChildAt(i)).contains(text))
					return true;
			return false;
		});
		for (int i = 0; ; i++)
			if (texts(list.getChildAt(i)).contains(text))
				return i;
	}

	/**
	 * The child index becomes an adapter position by adding getFirstVisiblePosition. For example,
	 * child 2 with row 5 first on screen clicks position 7.
	 */
	private static void tapRow(ListView list, String text) {
		while (shadowOf(app()).getNextStartedActivity() != null);
		int row = rowOf(list, text);
		list.performItemClick(list.getChildAt(row), row + list.getFirstVisiblePosition(), 0);
	}

	/** Home -> search -> the listing's row -> its profile, loaded (with its deals). */
	private static ProfileActivity openProfile(Activity home) {
		ListView results = (ListView) search(home, "smokehouse").findViewById(R.id.imprint_listView);
		tapRow(results, NAME);
		ProfileActivity profile = (ProfileActivity) openNext();
		// The deal's text anywhere in the window shows the profile has finished loading its deals.
		waitFor("the profile's deals", () -> texts(profile.getWindow().getDecorView()).contains(DEAL));
		return profile;
	}

	/** The favorite icon: always the last icon of the profile's icon rows. */
	private static void tapFavorite(ProfileActivity profile) {
		// The second icon row is used whenever it holds any icon, because the favorite sits at the
		// end of the last filled row.
		LinearLayout icons = profile.mImprintAccessoryLayout2.getChildCount() > 0 ? profile.mImprintAccessoryLayout2 : profile.mImprintAccessoryLayout;
		icons.getChildAt(icons.getChildCount() - 1).performClick();
	}

	/**
	 * A null view is passed, so this depends on the drawer's click handler reading only the
	 * position. The position is the title's index in MyGlobalApp.mDrawerItems.
	 */
	private static Activity drawer(Activity screen, String row) {
		while (shadowOf(app()).getNextStartedActivity() != null);
		ListView drawer = (ListView) screen.findViewById(R.id.drawer_listView);
		int position = Arrays.asList(MyGlobalApp.mDrawerItems).indexOf(row);
		drawer.performItemClick(null, position, position);
		return openNext();
	}

	/**
	 * Returns null when no dialog has been shown yet, so callers can compare with equals without a
	 * null check.
	 */
	private static String lastMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** A new application start, as a new process has it: statics back to their first values. */
	private static Activity restart() throws Exception {
		// Clearing LOGIN_USER_HAS_GOT_FAVORITES makes the favorites screen fetch again instead of
		// reusing a list it already loaded.
		MyGlobalApp.mFavoriteList = null;
		MyGlobalApp.mFavoriteImprintCouponList = null;
		MyGlobalApp.mImprintSearchHistoryList = null;
		MyGlobalApp.mLoginGlobalUser = null;
		MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = false;
		((MyGlobalApp) app()).onCreate();
		return startApp();
	}

	@Test
	public void favoriteAddedSignedOutIsListedAfterARestartOpensAndIsDeleted() throws Exception {
		// Signed out, the favorite is kept on the phone, and the insert reports its result in a
		// dialog.
		ProfileActivity profile = openProfile(startApp());
		tapFavorite(profile);
		assertEquals("Inserted successfully!", lastMessage());

		FavoriteActivity favorites = (FavoriteActivity) drawer(restart(), "Favorites");
		ListView list = (ListView) favorites.findViewById(R.id.favorite_listView);
		// The row shows the stored street address; the list's texts go into the failure message.
		assertTrue(texts(list).toString(), texts(list).contains("90 Rainey St Austin, TX 78701"));
		screenshot(favorites, "favorites");

		// the row opens the whole profile again: its deals come from the listing's own record
		tapRow(list, NAME);
		waitFor("the profile from the favorite", () -> shadowOf(app()).peekNextStartedActivity() != null);
		ProfileActivity again = (ProfileActivity) openNext();
		waitFor("the profile's deals", () -> texts(again.getWindow().getDecorView()).contains(DEAL));
		// and the reviews the review server has for it
		waitFor("the profile's reviews", () -> ((ViewGroup) again.findViewById(R.id.imprint_reviews_List_layout)).getChildCount() == 3);
		assertTrue(texts(again.findViewById(R.id.imprint_reviews_List_layout)).containsAll(Arrays.asList("Best brisket on Rainey", "Long wait", "Happy hour deal")));

		// The row is looked up again before each tap, because rowOf returns a child index and rows
		// can be re-laid after the profile opened.
		list.getChildAt(rowOf(list, NAME)).findViewById(R.id.imprint_phone).performClick();
		String call = shadowOf(app()).getNextStartedActivity().getDataString();
		// Only the scheme and the trailing digits are checked, so any country prefix added in
		// between still passes.
		assertTrue(call, call.startsWith("tel:") && call.endsWith("5125550120"));

		list.getChildAt(rowOf(list, NAME)).findViewById(R.id.favorite_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The delete is confirmed with the dialog's positive button; the row disappears only after
		// that.
		waitFor("the row to go", () -> list.getChildCount() == 0);
		assertTrue(MyGlobalApp.mFavoriteList.isEmpty());
	}

	@Test
	public void favoriteAddedSignedInIsStoredOnTheServerAndListedFromThere() throws Exception {
		Activity home = startApp();
		Activity login = drawer(home, "Log In");
		login.findViewById(R.id.login_signin_button).performClick();
		((EditText) login.findViewById(R.id.signin_email_textfield)).setText("jane.doe");
		((EditText) login.findViewById(R.id.signin_password_textfield)).setText("Sunshine#1");
		login.findViewById(R.id.signin_button).performClick();
		// User ID 201 is the account signed in as jane.doe.
		waitFor("the sign-in", () -> MyGlobalApp.mLoginGlobalUser.getUserID() == 201);

		tapFavorite(openProfile(home));
		// Signed in, the favorite must reach Replacement's store, and the stored record carries
		// the listing name and the user's ID.
		waitFor("the favorite on the server", () -> Replacement.favorites().size() == 1);
		Map<String, Object> stored = Replacement.favorites().get(0);
		assertEquals(NAME, stored.get("name"));
		assertEquals(201, ((Number) stored.get("userid")).intValue());

		// after a restart the list comes from the server (the user stays signed in), also when
		// the first fetch found the server out of reach
		Activity again = restart();
		// The server is stopped before the first Favorites open, so its fetch fails and the
		// got-favorites flag stays false. The finally block starts it again even if the wait times
		// out, so the later steps can reach it.
		Replacement.stop();
		try {
			drawer(again, "Favorites");
			waitFor("the fetch to fail", () -> !MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES);
		} finally {
			Replacement.start();
		}
		// The second open of Favorites must fetch again after that failure, or the row the delete
		// needs would never appear.
		FavoriteActivity favorites = (FavoriteActivity) drawer(again, "Favorites");
		ListView list = (ListView) favorites.findViewById(R.id.favorite_listView);
		list.getChildAt(rowOf(list, NAME)).findViewById(R.id.favorite_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The delete runs against the server, so the test waits for its confirmation message
		// before checking that Replacement's list is empty.
		waitFor("the delete on the server", () -> "Deleted successfully!".equals(lastMessage()));
		assertTrue(Replacement.favorites().isEmpty());
	}

	@Test
	public void historyRowRunsItsSearchAgainAndSettingsClearIt() throws Exception {
		Activity home = startApp();
		// Each results screen is finished so the next search starts from home again.
		search(home, "smokehouse").finish();
		search(home, "plumbing").finish();

		FavoriteActivity favorites = (FavoriteActivity) drawer(home, "Favorites");
		favorites.findViewById(R.id.favoriteHistoryButton).performClick();
		ListView history = (ListView) favorites.findViewById(R.id.history_listView);
		waitFor("the history rows", () -> history.getChildCount() == 2);
		screenshot(favorites, "favorites-history");
		// The later search, "plumbing", comes first in the history.
		assertEquals("plumbing", texts(history).get(0));

		// A history row must run its search again and open the results screen with the matching
		// listing.
		tapRow(history, "smokehouse");
		Activity results = openNext();
		assertEquals(ListMapActivity.class, results.getClass());
		rowOf((ListView) results.findViewById(R.id.imprint_listView), NAME);

		Activity settings = drawer(home, "Settings");
		settings.findViewById(R.id.clear_search_button).performClick();
		assertEquals("History is cleared successfully!", lastMessage());
		favorites = (FavoriteActivity) drawer(home, "Favorites");
		favorites.findViewById(R.id.favoriteHistoryButton).performClick();
		// The adapter count is checked rather than the laid-out children, so an empty adapter is
		// told apart from a list that has not been drawn yet.
		assertEquals(0, ((ListView) favorites.findViewById(R.id.history_listView)).getAdapter().getCount());
	}

	@Test
	public void dealSavedFromTheProfileIsListedAfterARestartOpensAndIsDeleted() throws Exception {
		ProfileActivity profile = openProfile(startApp());
		// The deal is saved from the profile's coupon save button while signed out.
		profile.findViewById(R.id.imprint_coupon_save).performClick();

		FavoriteActivity favorites = (FavoriteActivity) drawer(restart(), "Favorites");
		favorites.findViewById(R.id.favoriteDealsButton).performClick();
		ListView deals = (ListView) favorites.findViewById(R.id.deal_listView);
		rowOf(deals, DEAL);
		screenshot(favorites, "favorites-deals");

		tapRow(deals, DEAL);
		// The tap is checked by the intent it starts; the redeem screen itself is not opened.
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(DealRedeemActivity.class.getName(), opened.getComponent().getClassName());

		// The favorite_coupon icon on the row removes the saved deal once the dialog is confirmed.
		deals.getChildAt(rowOf(deals, DEAL)).findViewById(R.id.favorite_coupon).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the deal to go", () -> deals.getChildCount() == 0);
		assertTrue(MyGlobalApp.mFavoriteImprintCouponList.isEmpty());
	}
}
