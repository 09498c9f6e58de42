/*
 * Drives the app's account flows through its real screens under Robolectric: each test starts the
 * app, opens screens from the home drawer, types into the sign-in, sign-up, profile and settings
 * forms, then checks dialogs, toasts, drawer rows and the users Replacement holds. The private
 * helpers wrap repeated steps: tapping a drawer row by label, reading the drawer's labels, typing
 * into a field, reading and dismissing the latest alert dialog, and finding a stored user by
 * e-mail. MyGlobalApp's statics carry the signed-in user and the settings between screens. Because
 * those statics outlive a test, freshProcess clears the display mode after each one.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.simonvt.menudrawer.MenuDrawer;

import replacement.Replacement;

/** Sign in, register, sign out, forgot password, the account, settings. */
public class AccountTest extends AppTestBase {

	@After
	public void freshProcess() {
		// a new run of the app starts with the display mode unset; here the process stays
		MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE = null;
	}

	/**
	 * Taps the row whose label equals row. Its position is its index in MyGlobalApp.mDrawerItems,
	 * so the list's rows must follow that array's order. A label not in the array fails the
	 * assertion, with the whole array in the message, instead of clicking position -1. The drawer
	 * is not opened first; performItemClick works on the list directly.
	 */
	private static void drawer(Activity screen, String row) {
		ListView drawer = (ListView) screen.findViewById(R.id.drawer_listView);
		int position = Arrays.asList(MyGlobalApp.mDrawerItems).indexOf(row);
		assertTrue(row + " in " + Arrays.toString(MyGlobalApp.mDrawerItems), position >= 0);
		drawer.performItemClick(null, position, position);
	}

	/** The labels of the drawer's rows. */
	private static List<String> drawerLabels(Activity screen) {
		// Builds each row's view from the adapter rather than reading the list's children, so rows
		// not yet laid out still count. texts returns a list, so one row can add several labels.
		ListView drawer = (ListView) screen.findViewById(R.id.drawer_listView);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			labels.addAll(texts(drawer.getAdapter().getView(i, null, drawer)));
		return labels;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Returns the latest alert dialog's message only while that dialog is showing. A dismissed
	 * dialog, or none at all, gives null, so a message left from an earlier step never matches.
	 */
	private static String dialogShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/**
	 * Waits until the showing dialog has exactly this message, then dismisses it. Without the
	 * dismiss, the next waitForDialog or dialogShown would still see this dialog.
	 */
	private static void waitForDialog(String message) {
		waitFor("the message \"" + message + "\"", () -> message.equals(dialogShown()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	/** Home's drawer Log In -> the sign-in screen. */
	private static MainContainerActivity openLogIn(Activity home) {
		drawer(home, "Log In");
		// openNext takes the activity the tap started; the cast fails the test if the row opened
		// some other screen.
		return (MainContainerActivity) openNext();
	}

	/** Signs in on the sign-in screen (FragmentLogin or LoginActivity) with the e-mail form. */
	private static void signIn(Activity login, String user, String password) {
		// The sign-in button first reveals the e-mail form; only then are the fields filled and
		// the form sent. The user field takes a user name or an e-mail, as the tests pass both.
		login.findViewById(R.id.login_signin_button).performClick();
		type(login, R.id.signin_email_textfield, user);
		type(login, R.id.signin_password_textfield, password);
		login.findViewById(R.id.signin_button).performClick();
	}

	/**
	 * Linear search over Replacement's users by their "email" entry. It returns null when none
	 * matches, which the account-deletion test relies on.
	 */
	private static Map<String, Object> serverUser(String email) {
		for (Map<String, Object> u : Replacement.users())
			if (email.equals(u.get("email")))
				return u;
		return null;
	}

	@Test
	public void registerSignInAndSignOut() throws Exception {
		Activity home = startApp();
		MainContainerActivity login = openLogIn(home);
		screenshot(login, "login");
		// The e-mail button opens the sign-up form on the same screen as sign-in.
		login.findViewById(R.id.login_email_button).performClick();
		type(login, R.id.signup_username_textfield, "sam.lee");
		type(login, R.id.signup_email_textfield, "sam@example.com");
		type(login, R.id.signup_password_textfield, "Tacos#2024");
		type(login, R.id.signup_confirmpassword_textfield, "Tacos#2024");
		login.findViewById(R.id.signup_interface).clearAnimation(); // no frames run here: its fade-in would not end
		screenshot(login, "register");
		login.findViewById(R.id.signup_button).performClick();
		// After this dialog the new account must be stored with the user name typed above.
		waitForDialog("Signup Success !");
		assertEquals("sam.lee", serverUser("sam@example.com").get("username"));

		// Signs in with the account just made; success closes the sign-in screen and shows a
		// toast.
		signIn(login, "sam@example.com", "Tacos#2024");
		waitFor("the sign-in screen to close", login::isFinishing);
		assertEquals("Login successful!", ShadowToast.getTextOfLatestToast());
		backTo(home);
		List<String> labels = drawerLabels(home);
		// A plain account gets Log Out but not Admin, unlike the business user in
		// splashAsksForSignIn.
		assertTrue(labels.toString(), labels.contains("Log Out") && !labels.contains("Admin"));

		// drawer finds the row by its mDrawerItems entry, which stays Log In while the row's view
		// reads Log Out. Tapping it while signed in signs out: the toast, user ID 0 and the Log In
		// label confirm it.
		drawer(home, "Log In");
		assertEquals("Logout successful!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, MyGlobalApp.mLoginGlobalUser.getUserID());
		assertTrue(drawerLabels(home).contains("Log In"));
	}

	@Test
	public void signInAndSignUpMessages() throws Exception {
		MainContainerActivity login = openLogIn(startApp());
		// All checks run on one screen, so each dialog is dismissed before the next send.
		signIn(login, "", "Sunshine#1");
		waitForDialog("User name/Email is empty");
		// The short password is refused without waiting, so the dialog is read at once. Only the
		// start of its message is fixed here.
		signIn(login, "jane@example.com", "sunshine");
		assertTrue(dialogShown().startsWith("The password should have at least 8 characters"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// A well-formed but wrong password gets the server's refusal, and the screen stays open.
		signIn(login, "jane@example.com", "Moonlight#1");
		waitForDialog("Invalid user name or password.");
		assertFalse(login.isFinishing());

		// Cancel leaves the sign-in form so that the sign-up form can be opened.
		login.findViewById(R.id.signin_cancelbutton).performClick();
		login.findViewById(R.id.login_email_button).performClick();
		type(login, R.id.signup_username_textfield, "");
		type(login, R.id.signup_email_textfield, "sam@example.com");
		login.findViewById(R.id.signup_button).performClick();
		waitForDialog("User name or Email are empty");
		type(login, R.id.signup_username_textfield, "sam.lee");
		type(login, R.id.signup_email_textfield, "sam@example");
		login.findViewById(R.id.signup_button).performClick();
		waitForDialog("Invalid Email");
		type(login, R.id.signup_email_textfield, "jane@example.com");
		type(login, R.id.signup_password_textfield, "Tacos#2024");
		type(login, R.id.signup_confirmpassword_textfield, "Tacos#2025");
		login.findViewById(R.id.signup_button).performClick();
		waitForDialog("Password does not match the confirm password");
		type(login, R.id.signup_confirmpassword_textfield, "Tacos#2024");
		login.findViewById(R.id.signup_button).performClick();
		waitForDialog("An account with that user name or e-mail address already exists.");
	}

	/** The splash opens LoginActivity when the settings ask for sign-in; a business user gets Admin. */
	@Test
	public void splashAsksForSignIn() throws Exception {
		// Makes the settings ask for sign-in, so startApp lands on LoginActivity instead of home.
		Replacement.askForSignIn();
		Activity login = startApp();
		assertEquals(LoginActivity.class, login.getClass());
		screenshot(login, "login-at-start");
		signIn(login, "mike.owner", "Garage#2015");
		// LoginActivity starts home itself after sign-in. peek leaves the intent queued for
		// openNext.
		waitFor("home", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Activity home = openNext();
		assertEquals(MainActivity.class, home.getClass());
		assertTrue(login.isFinishing());
		List<String> labels = drawerLabels(home);
		assertTrue(labels.toString(), labels.contains("Log Out") && labels.contains("Admin"));
	}

	/** Skip with "remember my choice": home now, and the next start goes straight home. */
	@Test
	public void skipAndRememberTheChoice() throws Exception {
		Replacement.askForSignIn();
		Activity login = startApp();
		((android.widget.CheckBox) login.findViewById(R.id.cbRemeberMe)).setChecked(true);
		login.findViewById(R.id.login_skip_button).performClick();
		assertEquals(MainActivity.class, openNext().getClass());
		// The choice is stored as RememberMeStep in MyGlobalAppSettings, which the next start
		// reads.
		assertTrue(app().getSharedPreferences("MyGlobalAppSettings", 0).getBoolean("RememberMeStep", false));
		// Empties the queue of started activities, so the next startApp is not confused by
		// leftover intents.
		while (shadowOf(app()).getNextStartedActivity() != null)
			; // home asked for the location permission
		// With the choice remembered, a new start goes straight to MainActivity.
		assertEquals(MainActivity.class, startApp().getClass());
	}

	/** Twitter's server is not rebuilt: a sign-in it gave before is used again, with its e-mail. */
	@Test
	public void twitterSignInAgainSendsTheSavedEmail() throws Exception {
		// Stores a token, a secret, user ID 4242, a name and an e-mail under
		// MainContainerActivity's preference keys. The Twitter button can then sign in with them
		// without Twitter's server.
		app().getSharedPreferences("com.calletec.android.MainContainerActivity", 0).edit().putString("twitter_access_token", "t")
				.putString("twitter_access_token_secret", "s").putLong("twitter_userID", 4242L)
				.putString("twitter_userName", "Tweety").putString("twitter_userEmail", "tweety@example.com").commit();
		MainContainerActivity login = openLogIn(startApp());
		login.findViewById(R.id.login_twitter_button).performClick();
		waitFor("the sign-in screen to close", login::isFinishing);
		assertEquals("tweety@example.com", MyGlobalApp.mLoginGlobalUser.getEmail());
		// The server account receives the saved user ID as its loginid, in string form.
		assertEquals("4242", serverUser("tweety@example.com").get("loginid"));
	}

	@Test
	public void forgotPassword() throws Exception {
		MainContainerActivity login = openLogIn(startApp());
		login.findViewById(R.id.login_signin_button).performClick();
		// The forgot-password link sits on the e-mail sign-in form, so that form is opened first.
		login.findViewById(R.id.forgotPassword_textview).performClick();
		ForgotPasswordActivity forgot = (ForgotPasswordActivity) openNext();
		screenshot(forgot, "forgot-password");
		type(forgot, R.id.signin_email_textfield, "nobody@example.com");
		forgot.findViewById(R.id.send_button).performClick();
		// An unknown e-mail gives this dialog and leaves the form open for another try.
		waitForDialog("No account uses that e-mail address.");
		type(forgot, R.id.signin_email_textfield, "jane@example.com");
		type(forgot, R.id.signin_new_password_textfield, "Rainbow#22");
		forgot.findViewById(R.id.send_button).performClick();
		waitFor("the form to close", forgot::isFinishing);
		assertEquals("Sent sucessfully!", ShadowToast.getTextOfLatestToast());
		// The stored password becomes the one typed into the form.
		assertEquals("Rainbow#22", serverUser("jane@example.com").get("password"));
	}

	@Test
	public void editProfileChangePasswordAndDeleteAccount() throws Exception {
		Activity home = startApp();
		MainContainerActivity login = openLogIn(home);
		signIn(login, "jane@example.com", "Sunshine#1");
		waitFor("the sign-in screen to close", login::isFinishing);
		backTo(home);
		drawer(home, "Settings");
		// Settings opens as a MainContainerActivity holding the user's edit and delete buttons.
		MainContainerActivity settings = (MainContainerActivity) openNext();
		screenshot(settings, "settings");
		settings.findViewById(R.id.user_edit_button).performClick();
		EditProfileActivity edit = (EditProfileActivity) openNext();
		// The form is filled from the signed-in user's display name.
		assertEquals("Jane Doe", ((EditText) edit.findViewById(R.id.display_name_textfield)).getText().toString());
		type(edit, R.id.display_name_textfield, "Jane D.");
		// the password reset that follows goes under the new user name
		type(edit, R.id.profile_username_textfield, "jane.d");
		edit.findViewById(R.id.save_button).performClick();
		// Profile changes are saved by one button; the password reset below is a separate button
		// and request.
		waitForDialog("Update Success!");
		type(edit, R.id.profile_old_password_textfield, "Sunshine#1");
		type(edit, R.id.profile_password_textfield, "Sunrise#22");
		type(edit, R.id.profile_confirmpassword_textfield, "Sunrise#22");
		screenshot(edit, "edit-profile");
		edit.findViewById(R.id.resetpassword_button).performClick();
		waitForDialog("Reset Password Success!");

		// signed out and in again: the new name and password come from the server
		drawer(edit, "Log In");
		assertEquals(0, MyGlobalApp.mLoginGlobalUser.getUserID());
		// The first tap signed out, as in registerSignInAndSignOut; this second tap, now signed
		// out, opens the sign-in screen.
		drawer(edit, "Log In");
		login = (MainContainerActivity) openNext();
		// Signing in with the new user name and password shows that both reached the server.
		signIn(login, "jane.d", "Sunrise#22");
		waitFor("the sign-in screen to close", login::isFinishing);
		assertEquals("Jane D.", MyGlobalApp.mLoginGlobalUser.getDisplayName());

		// Back on the edit form returns to settings, which still holds the delete button.
		edit.findViewById(R.id.StickybackButton).performClick();
		backTo(settings);
		settings.findViewById(R.id.user_delete_button).performClick();
		// Confirms the delete question with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForDialog("The user has been deleted successfully!");
		// The account is gone from the server and the app is signed out.
		assertEquals(null, serverUser("jane@example.com"));
		assertEquals(0, MyGlobalApp.mLoginGlobalUser.getUserID());
	}

	@Test
	public void chosenHomeLayoutShowsOnHome() throws Exception {
		Activity home = startApp();
		// Home starts in grid layout.
		assertEquals(View.VISIBLE, home.findViewById(R.id.gridViewFlipper).getVisibility());
		drawer(home, "Settings");
		MainContainerActivity settings = (MainContainerActivity) openNext();
		((RadioButton) settings.findViewById(R.id.radioWheel)).performClick();
		settings.findViewById(R.id.profile_setting_save).performClick();
		assertTrue(settings.isFinishing());
		backTo(home);
		// Waits until home's drawer reports closed before looking at the wheel.
		waitFor("the drawer to close", () -> ((MainActivity) home).mDrawer.getDrawerState() == MenuDrawer.STATE_CLOSED);
		// the wheel lays out its wedges on a thread of its own; drawing waits for them, as a frame would
		RotaryWheelView wheel = (RotaryWheelView) home.findViewById(R.id.wheelView);
		// Done once the wheel has at least one text group per shortcut.
		waitFor("the wheel's wedges", () -> wheel.mTextScaleOrClipGroup != null && wheel.mTextScaleOrClipGroup.size() >= MyGlobalApp.mSettingShortcutList.size());
		screenshot(home, "home-wheel");
		// a wheel without entries, and one whose entries are being laid out again, draws only its
		// background; an empty label keeps its own (empty) lines, so each wedge keeps its text
		new RotaryWheelView(home).draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
		// mMenuEntries is private, so reflection reads the wheel's current entries to feed them
		// back in.
		Field entries = RotaryWheelView.class.getDeclaredField("mMenuEntries");
		entries.setAccessible(true);
		ShortcutItem first = MyGlobalApp.mSettingShortcutList.get(0);
		String label = first.getLabel();
		int overflow = MyGlobalApp.SETTING_WHEEL_TEXT_OVERFLOW;
		// Blanks the first label and switches text overflow to 2; the finally block restores both,
		// because MyGlobalApp's statics outlive the test.
		first.setLabel("");
		MyGlobalApp.SETTING_WHEEL_TEXT_OVERFLOW = 2;  // scaled text, as the settings may ask
		try {
			// Passing a copy of the same entries makes the wheel lay them out again. The first
			// screenshot is taken while that runs; the wait then expects one group per shortcut,
			// with the first one empty for the blank label.
			wheel.addMenuEntries(new ArrayList<RotaryWheelMenuEntry>((List<RotaryWheelMenuEntry>) entries.get(wheel)));
			screenshot(home, "home-wheel-laying-out");
			waitFor("the wheel's wedges again", () -> wheel.mTextScaleOrClipGroup.size() == MyGlobalApp.mSettingShortcutList.size() && wheel.mTextScaleOrClipGroup.get(0).isEmpty());
			screenshot(home, "home-wheel-empty-label");
		} finally {
			first.setLabel(label);
			MyGlobalApp.SETTING_WHEEL_TEXT_OVERFLOW = overflow;
		}
		// Saving the wheel also hides the grid, shows the wheel and stores DisplayMode "2".
		assertEquals(View.VISIBLE, home.findViewById(R.id.wheelViewFlipper).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.gridViewFlipper).getVisibility());
		assertEquals("2", app().getSharedPreferences("MyGlobalAppSettings", 0).getString("DisplayMode", null));
	}
}
