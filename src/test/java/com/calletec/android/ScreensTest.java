/*
 * Builds an Intent for each screen with the extras that screen reads, opens it, checks that one of
 * its controls is visible, and saves a screenshot. startApp() is called before any screen opens.
 * The last screen is not an activity: it is the dialog that appears after the Google button is
 * clicked on the login screen.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Screens no job of this app reaches (the dead review copy, the MP4 player) or that open only on
 * the way to an outside sign-in service: each opens with its layout and shows its controls.
 */
public class ScreensTest extends AppTestBase {

	@Test
	public void screensOutsideTheJobsOpenWithTheirControls() throws Exception {
		startApp();

		Intent review = new Intent(app(), BusinessManagement.class);
		review.putExtra("imprintBusinessName", "Rainey Street Smokehouse");
		Activity businessManagement = open(review);
		shows(businessManagement.findViewById(R.id.imprint_writereview_Title));
		screenshot(businessManagement, "business-management");

		Intent video = new Intent(app(), VideoViewActivity.class);
		video.putExtra("VideoMp4URLLink", "www.localscout.com/sys/ad/1039/video/tour.mp4");
		Activity player = open(video);
		shows(player.findViewById(R.id.progressbar_large));
		screenshot(player, "video-play");

		Intent twitter = new Intent(app(), TwitterWebviewActivity.class);
		twitter.putExtra("URL", "https://api.twitter.com/oauth/authenticate?oauth_token=t");
		Activity twitterSignIn = open(twitter);
		shows(twitterSignIn.findViewById(R.id.twitter_cancelbutton));
		screenshot(twitterSignIn, "twitter-sign-in");

		Intent login = new Intent(app(), MainContainerActivity.class);
		login.putExtra("DefaultFragmentMode", "Log In");
		// The click must come first, because getLatestDialog returns the most recently shown
		// dialog, and that is the sign-in dialog this click opens.
		open(login).findViewById(R.id.login_google_button).performClick();
		Dialog google = ShadowDialog.getLatestDialog();
		shows(google.findViewById(R.id.webv));
		// The dialog has no Activity of its own, so it is captured through its window's decor
		// view.
		screenshot(google.getWindow().getDecorView(), "google-sign-in");
	}

	/**
	 * Checks the view's own visibility and also isShown, which additionally requires every
	 * ancestor to be visible and the view to be attached to a window; if the layout lacks the id,
	 * the null view fails with NullPointerException.
	 */
	private static void shows(View view) {
		assertEquals(View.VISIBLE, view.getVisibility());
		assertTrue(view.isShown());
	}
}
