/*
 * Drives the app under Robolectric from a keyword search to a listing's profile and checks its
 * reviews end to end: the rating summary, the agree, disagree and flag buttons, writing a review
 * with pictures after signing in, and the owner's reply, delete, top-review and share actions.
 * Small helpers type and tap through screens, wait on conditions with waitFor, and take each
 * started intent from the application's shadow in the order it was queued, so an intent left
 * unread would be returned by the next started() call in place of the one expected. Results one
 * screen sets for another are delivered by hand with answer. Checks on server data read the review
 * maps kept by Replacement.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.Replacement;

/** Reviews on a profile, writing one, the owner's answers and sharing. */
public class ReviewsTest extends AppTestBase {

	/** Home -> keyword search -> the results page. */
	private static Activity openResults(Activity home, String keyword) {
		((EditText) home.findViewById(R.id.search_keyword_textfield)).setText(keyword);
		tap(home.findViewById(R.id.btnsearchgo));
		// Intents without a component are drained until one naming a screen class arrives, since
		// only that kind is opened here.
		Intent next = started();
		while (next.getComponent() == null)
			next = started(); // a permission request
		return open(next);
	}

	/** Taps the listing's row on the results page and waits for its profile's reviews. */
	private static ProfileActivity openRow(Activity results, String name) {
		ListView list = (ListView) results.findViewById(R.id.imprint_listView);
		// The list fills after the search, so the row is waited for before its index is taken; row
		// gives the index among the views now shown.
		waitFor(name + " in the results", () -> row(list, name) >= 0);
		int row = row(list, name);
		// getChildAt counts only shown rows while performItemClick wants the adapter position, so
		// the first visible position is added: with position 5 at the top and the match as child
		// 2, position 7 is clicked.
		list.performItemClick(list.getChildAt(row), list.getFirstVisiblePosition() + row, 0);
		ProfileActivity profile = (ProfileActivity) openNext();
		// The profile loads its reviews after opening; a profile with no review rows would time
		// out here.
		waitFor("the reviews", () -> reviewList(profile) != null && reviewList(profile).getChildCount() > 0);
		return profile;
	}

	/** The shown row of the results list that names the listing. */
	private static int row(ListView list, String name) {
		// Only rows laid out as children are searched, so a listing scrolled out of view gives -1
		// and openRow keeps waiting.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(name))
				return i;
		return -1;
	}

	private static ViewGroup reviewList(Activity profile) {
		return (ViewGroup) profile.findViewById(R.id.imprint_reviews_List_layout);
	}

	/** The review row whose texts include the given one. */
	private static View reviewRow(Activity profile, String text) {
		ViewGroup list = reviewList(profile);
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		// The failure lists every text in the review list, showing which rows were there.
		throw new AssertionError("no review row with " + text + " in " + texts(list));
	}

	/** Scrolls the profile to the review row. */
	private static void showReviews(Activity profile, View row) {
		// getTop is only meaningful once layout is done; with a layout pending the offsets could
		// be stale and the scroll would miss the row.
		waitFor("the rows laid out", () -> !row.isLayoutRequested());
		View v = row;
		int top = 0;
		// Adds each view's top relative to its parent up to the enclosing ScrollView, giving the
		// row's offset inside the scrolled content; the row must sit inside a ScrollView.
		while (!(v instanceof ScrollView)) {
			top += v.getTop();
			v = (View) v.getParent();
		}
		v.scrollTo(0, top);
	}

	/** A tap on a view the user can see. */
	private static void tap(View view) {
		// Failing on hidden views keeps a test from clicking controls the user could not reach,
		// which performClick alone would allow.
		assertTrue("shown: " + view, view.isShown());
		view.performClick();
	}

	private static String text(Activity screen, int id) {
		// Searching from the decor view covers the whole activity window.
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		// The view with the id must be a TextView or a subclass such as EditText or Button.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog(String message) {
		// The latest dialog must be showing and carry exactly this message; String.valueOf turns a
		// missing message into "null" instead of failing, so an earlier dialog is passed over
		// until the expected one appears.
		waitFor("the message \"" + message + "\"", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static Map<String, Object> serverReview(int id) {
		// Matches on reviewid read through Number, so any numeric type in the map compares; null
		// comes back when no review has the id.
		for (Map<String, Object> v : Replacement.reviews())
			if (((Number) v.get("reviewid")).intValue() == id)
				return v;
		return null;
	}

	/** Waits for the next screen (or other activity) the app starts. */
	private static Intent started() {
		// peek leaves the intent queued while waiting and get then removes it, so each intent is
		// seen by one call only.
		waitFor("a screen to start", () -> shadowOf(app()).peekNextStartedActivity() != null);
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Signs in on the sign-in screen with the e-mail form; it closes with its result. */
	private static void signIn(Activity login, String user, String password) {
		// Opens the e-mail form first, then fills and submits it; waiting for finishing lets the
		// caller read the result set before it closed.
		tap(login.findViewById(R.id.login_signin_button));
		((EditText) login.findViewById(R.id.signin_email_textfield)).setText(user);
		((EditText) login.findViewById(R.id.signin_password_textfield)).setText(password);
		tap(login.findViewById(R.id.signin_button));
		waitFor("the sign-in screen to close", login::isFinishing);
	}

	/** The screen's answer to the one that started it, as Android hands it back. */
	private static void answer(Activity caller, Intent request, Activity answering) {
		// Reads the code and data the answering screen set and delivers them to the caller for the
		// given request; these tests pass results between screens only through this call.
		shadowOf(caller).receiveResult(request, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
	}

	private static Activity start() throws Exception {
		// Location permission is granted before the app starts.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		return startApp();
	}

	@Test
	public void reviewsAreListedAndRated() throws Exception {
		ProfileActivity profile = openRow(openResults(start(), "smokehouse"), "Rainey Street Smokehouse");
		assertEquals("Average Rating: 4.0 of 5.0 (3 reviews)", text(profile, R.id.imprint_rate_average_indicator));
		assertEquals(3, reviewList(profile).getChildCount());

		View priya = reviewRow(profile, "Best brisket on Rainey");
		// The agree tap raises both the shown count and the server's thumbsup for review 503 to 8.
		tap(priya.findViewById(R.id.imprint_review_agree));
		waitFor("the agree count to rise", () -> text(priya, R.id.imprint_review_agree).equals("(8) Agree"));
		assertEquals(8, ((Number) serverReview(503).get("thumbsup")).intValue());

		View tom = reviewRow(profile, "Long wait");
		tap(tom.findViewById(R.id.imprint_review_disagree));
		// A disagree asks whether to leave one's own review; the count and the server's thumbsdown
		// are already 4 while the question is open.
		AlertDialog ownReview = dialog("Do you want to leave your own review ?");
		assertEquals("(4) Disagree", text(tom, R.id.imprint_review_disagree));
		assertEquals(4, ((Number) serverReview(504).get("thumbsdown")).intValue());
		// Yes starts the review form; only its start is checked, it is not opened.
		ownReview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(WriteAReviewActivity.class.getName(), started().getComponent().getClassName());

		tap(tom.findViewById(R.id.imprint_review_flag));
		// The flag message names MyGlobalApp.START_SEARCH_LOCATION twice, once for the members and
		// once for the staff.
		dialog(String.format("Thank you, we rely on %s community members to flag content that they find inappropriate. %s staff will investigate if this review is inappropriate or if it violates our guidelines.",
				MyGlobalApp.START_SEARCH_LOCATION, MyGlobalApp.START_SEARCH_LOCATION)).dismiss();
		assertEquals("Flagged", text(tom, R.id.imprint_review_flag));
		assertEquals(4, ((Number) serverReview(504).get("stateid")).intValue());

		// The reviewer's picture starts a view of a Facebook profile address.
		tap(reviewRow(profile, "Happy hour deal").findViewById(R.id.review_user_image));
		assertEquals("https://www.facebook.com/100000000000001", started().getDataString());
	}

	@Test
	public void signedInUserWritesAReviewWithPhotos() throws Exception {
		Activity results = openResults(start(), "smokehouse");
		ProfileActivity profile = openRow(results, "Rainey Street Smokehouse");
		tap(profile.findViewById(R.id.imprint_write_review_layout));
		// Without a signed-in user the write action first asks for an account; accepting starts
		// MainContainerActivity for sign-in.
		dialog("User Account Required").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent logIn = started();
		assertEquals(MainContainerActivity.class.getName(), logIn.getComponent().getClassName());
		Activity login = open(logIn);
		signIn(login, "jane@example.com", "Sunshine#1");
		// The sign-in result goes back to the profile, which then starts the review form filled
		// with the user's name and e-mail.
		answer(profile, logIn, login);
		WriteAReviewActivity form = open(started());
		assertEquals("jane.doe", text(form, R.id.review_name_textfield));
		assertEquals("jane@example.com", text(form, R.id.review_email_textfield));

		// the rating and the title are needed, the check that the review is genuine, and a text
		tap(form.findViewById(R.id.imprint_review_submit));
		dialog("Name or review title or rating star is empty").dismiss();
		((RatingBar) form.findViewById(R.id.imprint_ratingbar)).setRating(2);
		((EditText) form.findViewById(R.id.review_subject_textfield)).setText("Ran out of brisket");
		tap(form.findViewById(R.id.imprint_review_submit));
		dialog("You must verify that this review is genuine!").dismiss();
		tap(form.findViewById(R.id.cbverifygenuine));
		((EditText) form.findViewById(R.id.search_review_textfield)).setText("");
		tap(form.findViewById(R.id.imprint_review_submit));
		dialog("A review needs a text and a rating.").dismiss();

		// the text typed first stays through the picks of pictures from the gallery; a second
		// pick in the same row replaces the first
		((EditText) form.findViewById(R.id.search_review_textfield)).setText("Sold out by 7 pm on a Friday; the café too.");
		// Three pictures go through two slots: picture 1 fills slot 1, a second slot is added and
		// filled with picture 2, and picture 3 is chosen for slot 2 again, so slot 2 shows
		// patio3.jpg and the stored review counts 2 images.
		File dir = Files.createTempDirectory("gallery").toFile();
		for (int i = 1; i <= 3; i++) {
			File photo = new File(dir, "patio" + i + ".jpg");
			// Each picture is a four-byte file; only its name and the count are checked.
			Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
			if (i == 2)
				tap(form.findViewById(R.id.imprint_add_another_Image));
			tap(form.findViewById(i == 1 ? R.id.imprint_choose_file1 : R.id.imprint_choose_file2));
			Intent chooser = started();
			// The app starts a chooser whose EXTRA_INTENT is the GET_CONTENT request; the picked
			// file comes back to the form as that chooser's result.
			assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
			shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
			backTo(form);
			assertEquals(photo.getName(), text(form, i == 1 ? R.id.imprint_choose_file_name1 : R.id.imprint_choose_file_name2));
		}
		screenshot(form, "write-review");
		// A large offset moves the form to its bottom for the second screenshot.
		form.findViewById(R.id.reviewScrollView).scrollTo(0, 10000);
		screenshot(form, "write-review-pictures");
		tap(form.findViewById(R.id.imprint_review_submit));
		waitFor("the form to close", form::isFinishing);
		// The new review is the last one in the served list.
		Map<String, Object> stored = Replacement.reviews().get(Replacement.reviews().size() - 1);
		assertEquals("Ran out of brisket", stored.get("subject"));
		assertEquals("Sold out by 7 pm on a Friday; the café too.", stored.get("review"));
		assertEquals(2, ((Number) stored.get("images")).intValue());

		backTo(profile);
		// Back on the profile a thank-you message shows; the profile is then closed and the row
		// tapped again on the same results screen, so a new profile loads the reviews.
		dialog("Thank you for submitting your review! Once it is approved within 24--48 hours, it should be up on the profile page.").dismiss();
		profile.finish();
		ProfileActivity again = openRow(results, "Rainey Street Smokehouse");
		// The earlier 4.0 over 3 reviews totals 12; adding the new 2 gives 14 / 4 = 3.5.
		assertEquals("Average Rating: 3.5 of 5.0 (4 reviews)", text(again, R.id.imprint_rate_average_indicator));
		View mine = reviewRow(again, "Ran out of brisket");
		assertTrue(texts(mine).toString(), texts(mine).contains("Sold out by 7 pm on a Friday; the café too."));
		// The two-star rating shows as the star2 drawable, identified by the resource it was
		// created from.
		assertEquals(R.drawable.star2, shadowOf(((ImageView) mine.findViewById(R.id.review_rate_image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void ownerRepliesMakesTopAndSharesAReview() throws Exception {
		Activity home = start();
		ListView drawer = (ListView) home.findViewById(R.id.drawer_listView);
		int logInRow = Arrays.asList(MyGlobalApp.mDrawerItems).indexOf("Log In");
		// The Log In row is found by its label in the drawer items; performItemClick gets no view
		// and the index as both position and id.
		drawer.performItemClick(null, logInRow, logInRow);
		// The general sign-in takes the owner's user name in its e-mail field.
		signIn(open(started()), "rainey.owner", "Brisket#99");
		backTo(home);
		ProfileActivity profile = openRow(openResults(home, "smokehouse"), "Rainey Street Smokehouse");

		// reply: the owner signs in for the business, answers, and the answer shows under the review
		View tom = reviewRow(profile, "Long wait");
		assertEquals("Reply as owner", text(tom, R.id.imprint_review_replay_owner));
		// The owner action opens OwnerSigninActivity, which first asks for the business login.
		tap(tom.findViewById(R.id.imprint_review_replay_owner));
		Intent reply = started();
		OwnerSigninActivity owner = open(reply);
		screenshot(owner, "owner-signin");
		((EditText) owner.findViewById(R.id.owner_username_textfield)).setText("rainey.owner");
		((EditText) owner.findViewById(R.id.owner_password_textfield)).setText("Brisket#99");
		tap(owner.findViewById(R.id.imprint_owner_login));
		// After the business login the response form becomes visible; the reply closes the screen
		// and its result is handed to the profile.
		waitFor("the response form", () -> owner.findViewById(R.id.responseScrollView).getVisibility() == View.VISIBLE);
		((EditText) owner.findViewById(R.id.owner_response_textfield)).setText("Sorry Tom, we now take reservations.");
		screenshot(owner, "owner-response");
		tap(owner.findViewById(R.id.btn_response_reply));
		waitFor("the owner screen to close", owner::isFinishing);
		answer(profile, reply, owner);
		// The row is looked up again after the result rather than reusing the earlier view.
		tom = reviewRow(profile, "Long wait");
		assertEquals("Sorry Tom, we now take reservations.", text(tom, R.id.review_owner_response_text));
		assertTrue(text(tom, R.id.review_owner_response_date).startsWith("Owner posted this on "));
		assertEquals("Sorry Tom, we now take reservations.", serverReview(504).get("response"));
		// Scrolls the row into view so the screenshot shows the reply.
		showReviews(profile, tom);
		screenshot(profile, "reviews-owner");

		// the owner sign-in is remembered: the owner's actions open at once; delete the response
		tap(tom.findViewById(R.id.imprint_review_replay_owner));
		Intent edit = started();
		OwnerSigninActivity again = open(edit);
		// The second open goes straight to the response form with the saved reply filled in.
		assertEquals(View.VISIBLE, again.findViewById(R.id.responseScrollView).getVisibility());
		assertEquals("Sorry Tom, we now take reservations.", text(again, R.id.owner_response_textfield));
		tap(again.findViewById(R.id.btn_response_delete));
		// Deleting asks for confirmation; afterwards the row hides its response container and the
		// server's response is null.
		dialog("Are you sure to delete this response?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the owner screen to close", again::isFinishing);
		answer(profile, edit, again);
		assertEquals(View.GONE, reviewRow(profile, "Long wait").findViewById(R.id.owner_response_container).getVisibility());
		assertNull(serverReview(504).get("response"));

		// make a review the top one
		tap(reviewRow(profile, "Happy hour deal").findViewById(R.id.imprint_review_replay_owner));
		Intent top = started();
		OwnerSigninActivity third = open(top);
		// Top review acts without a form; on return that review is the first row and the server
		// gives it topreview 1.
		tap(third.findViewById(R.id.btn_response_top_review));
		waitFor("the owner screen to close", third::isFinishing);
		answer(profile, top, third);
		assertTrue(texts(reviewList(profile).getChildAt(0)).contains("Happy hour deal"));
		assertEquals(1, ((Number) serverReview(505).get("topreview")).intValue());

		// share a review
		tap(reviewRow(profile, "Long wait").findViewById(R.id.imprint_review_share));
		Activity share = open(started());
		screenshot(share, "social-share");
		tap(share.findViewById(R.id.share_via_face_book));
		// The Facebook share opens the sharer address with the review's share page as the
		// URL-encoded u parameter, carrying reviewid 504.
		String facebook = started().getDataString();
		assertTrue(facebook, facebook.startsWith("https://www.facebook.com/sharer/sharer.php?u=www.share-server.example%2Freviews%2Fshare%2Fsocialmedia.php%3Freviewid%3D504"));
		tap(share.findViewById(R.id.share_via_email));
		// E-mail goes through a chooser; the mail intent inside carries the review title as
		// subject and names the listing in its text.
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Long wait", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("Review for: Rainey Street Smokehouse"));
	}
}
