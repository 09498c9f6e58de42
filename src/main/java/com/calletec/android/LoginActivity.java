/*
 * Signs a user in to a remote user service by e-mail and password, registers new accounts, or logs
 * in through Facebook, Twitter or Google, then either shows a deal-notification consent panel or
 * finishes with RESULT_OK. Each login route builds a login query URL and runs mUserLoginTask,
 * which calls getUserLoginData off the main thread and stores the parsed user in MyGlobalApp. The
 * social routes chain asynchronous steps. Facebook goes through the Parse login callback and a
 * Graph me request. Twitter goes through a request token, a web view activity and an access token,
 * and Google through an in-dialog web view, a token exchange and a token-info lookup. One layout
 * holds the main, sign-up, sign-in and consent panels, handlers switch between them by visibility,
 * and activity-private preferences keep saved Twitter data and hand the Google code to TokenGet.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class LoginActivity extends Activity {
		
	    /**
	     * Sent both in the authorization URL and in the TokenGet code exchange; OAuth requires the
	     * two values to be identical, and the web view recognises success by the redirect that
	     * carries ?code=.
	     */
	    private static String REDIRECT_URI = "http://localhost";
	    /**
	     * Passed to the token exchange in TokenGet together with the code, client id, secret and
	     * REDIRECT_URI.
	     */
	    private static String GRANT_TYPE = "authorization_code";
	    private static String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";
	    private static String OAUTH_URL = "https://accounts.google.com/o/oauth2/auth";
	    /**
	     * The two scopes are joined with a literal '+' and the string is appended unencoded to the
	     * authorization URL, where '+' separates them as a space would.
	     */
	    private static String OAUTH_SCOPE = "https://www.googleapis.com/auth/userinfo.profile+https://www.googleapis.com/auth/userinfo.email";
	    /**
	     * Queried by UserInformationGet with the id_token from TokenGet; its JSON result must
	     * carry user_id, email, name, given_name, family_name and picture, because each is read
	     * with getString.
	     */
	    private static String USER_TOKEN_URL = "https://www.googleapis.com/oauth2/v1/tokeninfo";
	    /**
	     * Loaded from preferences in onCreate and replaced by accessTokenConnection; together with
	     * twitterAccessToken it decides whether the Twitter button logs in from saved data or
	     * starts a new OAuth round.
	     */
	    private String TwitterAccessTokenSecret;
	    
	    /**
	     * mTracker is assigned only when this flag is set in onCreate, so each use of mTracker and
	     * each GoogleAnalytics call below is guarded by the flag.
	     */
	    private boolean mEnableGoogleAnalytics = false;
		private Tracker mTracker = null;
	   
	    SharedPreferences mGlobalPrefs;
		LayoutInflater mGlobalInflater;
		
	    boolean isPureSignMode = false;
	    /**
	     * Set when the starting intent carries any extras; then the skip, login-success and
	     * consent exits also start MainActivity before finishing.
	     */
	    boolean ifFromSpalshActivty = false;
	    
		ProgressBar mProgressbar;
		/**
		 * Built during construction on the main thread, so posted runnables run on the main
		 * looper; it hides the progress bar a second after a consent button finishes the activity.
		 */
		private Handler mGlobalDataHandler = new Handler();
		
		ScrollView mLoginMainLayout;
	    
	    ImageView mFacebookLoginButton;
	    ImageView mTwitterLoginButton;
	    ImageView mGoogleLoginButton;
	    ImageView mEmailSignupButton;
	    ImageView mSigninButton;
	    ImageView mSkipButton;
	    
	    ImageView mLoginSignupButton;
	    ImageView mLoginSigninButton;
	    
	    ScrollView mLoginSignupScroll;
	    EditText mSignupUsernameTxtField;
	    EditText mSignupEmailTxtField;
	    EditText mSignupPasswordField;
	    EditText mSignupConfirmPasswordField;
	    
		EditText mSigninEmailTxtField;
	    EditText mSigninpasswordField;
		TextView mForgotPasswordTextView;
	    
		ScrollView mLoginSigninScroll;
	    ImageView mLoginSignupCancelButton;
	    ImageView mLoginSigninCancelButton;
	    TextView mLoginTermTextView;
	    CheckBox chkLoginVerifyTerm;
	    LinearLayout mCheckTermContainerLayout;
	    CheckBox chkRememberMe;
	    
		LinearLayout dealNotificationLayout;
	    TextView dealNotificationTitleTextView;
	    TextView dealNotificationTextView;
	    Button dealNotificationNoButton;
	    Button dealNotificationYesButton;
	    
	    /**
	     * Sized to its intrinsic width and height in onCreate; a Drawable whose bounds were never
	     * set has zero size.
	     */
	    public Drawable mEditTextDrawablRight;
	    
	    LinearLayout mRefineMenuLayout;
	    TextView mSettingTitle;
		private ImageView mBackButton;
	    
		/**
		 * Shown while the Parse Facebook login runs and dismissed in its callback.
		 */
		private Dialog progressDialog;
		
		/**
		 * Replaced each time the Google button opens a new authorization dialog.
		 */
		WebView googleWebView;
		
		/**
		 * Created fresh for each new Twitter OAuth round; accessTokenConnection calls
		 * getOAuthAccessToken with only the verifier on this same instance, which relies on the
		 * request token it obtained in requestTokenConnection.
		 */
		private Twitter mTwitter;
		/**
		 * Reset to null before each request so requestTokenConnection can tell a failed fetch from
		 * a leftover token.
		 */
		private RequestToken mRequestToken;
	   
		/**
		 * Loaded from preferences in onCreate and updated on the background thread of
		 * accessTokenConnection.
		 */
		private String twitterAccessToken;

		/**
		 * Looks up the views, wires the handlers and sets the initial panel state. Several
		 * handlers use fields such as mLoginSignupScroll, mLoginMainLayout and
		 * dealNotificationLayout that are assigned further down; this works because no click
		 * arrives before onCreate returns, but moving a lookup after its first use inside onCreate
		 * itself would fail.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Cleared here and again in onConfigurationChanged so the status bar stays visible on
			// this screen.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// Must come before any findViewById, which finds nothing until the layout is set.
			setContentView(R.layout.login_interface);
			
			// getPreferences gives a file private to this activity, so the Twitter keys and the
			// Google code stored here are read back only through this activity's preferences.
			mGlobalPrefs = getPreferences(MODE_PRIVATE);
			mGlobalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Any extras at all set ifFromSpalshActivty; their contents are not read.
			Bundle extras = getIntent().getExtras(); 
			if (extras!=null){
				ifFromSpalshActivty = true;
			}
			
			// Hidden at start; the Twitter, consent and Facebook-profile paths show it, and
			// mUserLoginTask or requestTokenConnection hides it again.
			mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
			mProgressbar.setVisibility(View.INVISIBLE);
			
			// Both Twitter values must be non-null for the Twitter button to skip OAuth;
			// accessTokenConnection writes them together.
			twitterAccessToken = mGlobalPrefs.getString("twitter_access_token",	null);
			TwitterAccessTokenSecret = mGlobalPrefs.getString("twitter_access_token_secret",null);
			
			// A positive resource id is taken as the tracking-ID string being present; analytics
			// stays off when the id is missing, the string is empty, or it equals the fixed ID in
			// the check, ignoring case.
			int mga_trackingId = IP_Methods.getResId(this,"string", "ga_trackingId");
			if (mga_trackingId>0){
				String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
				if (gaAPIkey != null && gaAPIkey.length()>0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0")){
					mEnableGoogleAnalytics = true;
					mTracker = ((MyGlobalApp)getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
				}
			}
			mEditTextDrawablRight = ContextCompat.getDrawable(this, R.drawable.cross_x);
			mEditTextDrawablRight.setBounds(0, 0,mEditTextDrawablRight.getIntrinsicWidth(),mEditTextDrawablRight.getIntrinsicHeight());
			
			mRefineMenuLayout = (LinearLayout) findViewById(R.id.refineMenuLayout);
			// The configured color is applied only if it parses; Color.parseColor throws
			// IllegalArgumentException on text such as 'grey-ish', which is swallowed and leaves
			// the layout's own background.
			if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null
					&& MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
				try {
					int myColor = Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK);
					mRefineMenuLayout.setBackgroundColor(myColor);
				}catch(Exception ex){}
			}
			// An empty listener makes the bar clickable, so taps on it are consumed instead of
			// reaching views beneath it.
			mRefineMenuLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			// The bar is visible only while the sign-up or sign-in panel is open; those handlers
			// show it and the back button hides it.
			mRefineMenuLayout.setVisibility(View.INVISIBLE);
			
			mSettingTitle = (TextView) findViewById(R.id.login_title);
			mSettingTitle.setTypeface(MyGlobalApp.mOpenSansBoldtf);	
			
			// Back Button
			mBackButton = (ImageView) findViewById(R.id.login_back);
			// Acts only when the sign-up or sign-in panel is visible: it returns to the main
			// panel, fades out the panel being left, drops focus from that panel's fields and
			// hides the keyboard. On the main or consent panel it only hides the progress bar.
			mBackButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mProgressbar.setVisibility(View.INVISIBLE);
					if (mLoginSignupScroll.getVisibility() == View.VISIBLE) {
						mRefineMenuLayout.setVisibility(View.INVISIBLE);
						mLoginMainLayout.setVisibility(View.VISIBLE);
						mLoginSignupScroll.setVisibility(View.INVISIBLE);
						mLoginSigninScroll.setVisibility(View.INVISIBLE);
						Animation slide = AnimationUtils.loadAnimation(LoginActivity.this,R.anim.fade_out);
						mLoginSignupScroll.startAnimation(slide);
						mSignupUsernameTxtField.clearFocus();
						mSignupEmailTxtField.clearFocus();
						mSignupPasswordField.clearFocus();
						mSignupConfirmPasswordField.clearFocus();
						
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						// hideSoftInputFromWindow needs a window token, and any view in this
						// window supplies it; the username field is used here.
						inputMethodManager.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);
					} else if (mLoginSigninScroll.getVisibility() == View.VISIBLE) {
						mRefineMenuLayout.setVisibility(View.INVISIBLE);
						mLoginMainLayout.setVisibility(View.VISIBLE);
						mLoginSignupScroll.setVisibility(View.INVISIBLE);
						mLoginSigninScroll.setVisibility(View.INVISIBLE);
						Animation slide = AnimationUtils.loadAnimation(LoginActivity.this,R.anim.fade_out);
						mLoginSigninScroll.startAnimation(slide);
						mSigninEmailTxtField.clearFocus();
						mSigninpasswordField.clearFocus();
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
					}
				}
			});

			mLoginMainLayout = (ScrollView) findViewById(R.id.login_main);
			
			mFacebookLoginButton = (ImageView) findViewById(R.id.login_facebook_button);
			// Facebook login runs through onLoginButtonClicked, which picks between a saved Parse
			// profile and a fresh Facebook login.
			mFacebookLoginButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onLoginButtonClicked();
				}
			});
			
			mTwitterLoginButton = (ImageView) findViewById(R.id.login_twitter_button);
			mTwitterLoginButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mProgressbar.setVisibility(View.VISIBLE);
					// A saved token and secret mean Twitter OAuth finished on an earlier run, so
					// the login query is rebuilt from the stored user id and e-mail with
					// logintypeid=3 without contacting Twitter.
					if (twitterAccessToken != null && TwitterAccessTokenSecret != null) {
						try {
							// URLEncoder applies form encoding, where a space becomes '+', and
							// replaceAll turns that '+' into %20; a literal '+' was already
							// escaped as %2B, so only spaces change. For example, 'a b+c' becomes
							// 'a+b%2Bc' and then 'a%20b%2Bc'. The same pattern is used for every
							// encoded query value in this class.
							String Url_APIPoint = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s",
									"https://api.listings.example/api/ywusers/user.php",
									MyGlobalApp.PUB_ID, 
									MyGlobalApp.APP_ID,
									mGlobalPrefs.getLong("twitter_userID", 0),
									URLEncoder.encode(mGlobalPrefs.getString("twitter_userEmail", ""), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							// mUserLoginTask indexes three strings: the query URL, the display
							// name and the image URL.
							new mUserLoginTask().execute(Url_APIPoint,
										mGlobalPrefs.getString("twitter_userName", ""),
										mGlobalPrefs.getString("twitter_userImage", ""));

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A new OAuth round: a fresh Twitter instance gets the app's consumer key
						// and secret, and the request token for the callback URL is fetched in the
						// background because it needs the network.
						mTwitter = new TwitterFactory().getInstance();
						mRequestToken = null;
						mTwitter.setOAuthConsumer(getResources().getString(R.string.twitterOAuthConsumerKey), getResources().getString(R.string.twitterOAuthConsumerSecret));
						String callbackURL = getResources().getString(R.string.twitter_callback);
						new requestTokenConnection().execute(callbackURL);
					}
				}
			});
			
			mGoogleLoginButton = (ImageView) findViewById(R.id.login_google_button);
			mGoogleLoginButton.setOnClickListener(new OnClickListener() {
				// Kept on the listener so the WebView client created below can dismiss it; each
				// click replaces it with a new dialog.
				Dialog auth_dialog;

				@Override
				public void onClick(View arg0) {
					auth_dialog = new Dialog(LoginActivity.this);
					auth_dialog.setContentView(R.layout.google_auth_dialog);
					googleWebView = (WebView) auth_dialog.findViewById(R.id.webv);
					googleWebView.getSettings().setJavaScriptEnabled(true);
					googleWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
					// The authorization URL is built by plain concatenation, with the client id
					// and redirect URI inserted unencoded.
					googleWebView.loadUrl(OAUTH_URL + "?redirect_uri=" + REDIRECT_URI + "&response_type=code&client_id=" + getResources().getString(R.string.GOOGLE_CLIENT_ID) + "&scope=" + OAUTH_SCOPE);

					googleWebView.setWebViewClient(new WebViewClient() {
						// One client is created per dialog; the flag keeps the code branch from
						// running again if onPageFinished fires more than once for a URL
						// containing the code.
						boolean authComplete = false;
						Intent resultIntent = new Intent();
						String authCode;
						
						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon) {
							super.onPageStarted(view, url, favicon);
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							// Success is recognised by the redirect URL carrying ?code=, and
							// Uri.getQueryParameter returns the decoded value.
							if (url.contains("?code=") && authComplete != true) {
								Uri uri = Uri.parse(url);
								authCode = uri.getQueryParameter("code");
								Log.i("", "CODE received");
								authComplete = true;
								resultIntent.putExtra("code", authCode);
								LoginActivity.this.setResult(Activity.RESULT_OK,resultIntent);
								setResult(Activity.RESULT_CANCELED, resultIntent);

								// The code travels to TokenGet through preferences under the key
								// 'Code', which TokenGet reads in onPreExecute; commit writes
								// before returning, so the value is in place when TokenGet starts.
								SharedPreferences.Editor edit = mGlobalPrefs.edit();
								edit.putString("Code", authCode);
								edit.commit();
								auth_dialog.dismiss();
								new TokenGet().execute();
							} else if (url.contains("error=access_denied")) {
								Log.i("", "ACCESS_DENIED_HERE");
								resultIntent.putExtra("code", authCode);
								authComplete = true;
								setResult(Activity.RESULT_CANCELED, resultIntent);
								auth_dialog.dismiss();
							}
						}
					});
					auth_dialog.show();
					auth_dialog.setTitle("Authorize " + MyGlobalApp.START_SEARCH_LOCATION);
					auth_dialog.setCancelable(true);
				}
			});

			// GONE removes the social buttons from the layout so the remaining buttons close up,
			// unlike INVISIBLE, which would keep their space.
			if (MyGlobalApp.SETTING_SOCIAL_LOGIN) {
				mFacebookLoginButton.setVisibility(View.VISIBLE);
				mTwitterLoginButton.setVisibility(View.VISIBLE);
				mGoogleLoginButton.setVisibility(View.VISIBLE);
			}else {
				mFacebookLoginButton.setVisibility(View.GONE);
				mTwitterLoginButton.setVisibility(View.GONE);
				mGoogleLoginButton.setVisibility(View.GONE);
			}

			mEmailSignupButton = (ImageView) findViewById(R.id.login_email_button);
			mEmailSignupButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the sign-up panel and the top bar become visible, and the fade-in runs
					// on the panel just shown.
					mRefineMenuLayout.setVisibility(View.VISIBLE);
					mLoginMainLayout.setVisibility(View.INVISIBLE);
					mLoginSignupScroll.setVisibility(View.VISIBLE);
					mLoginSigninScroll.setVisibility(View.INVISIBLE);
					Animation slide = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
					mLoginSignupScroll.startAnimation(slide);
				}
			});
			
			mSigninButton = (ImageView) findViewById(R.id.login_signin_button);
			mSigninButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same switch as the sign-up button, but it opens the sign-in panel.
					mRefineMenuLayout.setVisibility(View.VISIBLE);
					mLoginMainLayout.setVisibility(View.INVISIBLE);
					mLoginSignupScroll.setVisibility(View.INVISIBLE);
					mLoginSigninScroll.setVisibility(View.VISIBLE);
					Animation slide = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
					mLoginSigninScroll.startAnimation(slide);
				}
			});

			mSkipButton = (ImageView) findViewById(R.id.login_skip_button);
			chkRememberMe = (CheckBox) findViewById(R.id.cbRemeberMe); 
			// One setting controls both the skip button and the remember-me box.
			if (MyGlobalApp.SETTING_ALLOW_SKIP) {
				mSkipButton.setVisibility(View.VISIBLE);
				chkRememberMe.setVisibility(View.VISIBLE);
			}else {
				mSkipButton.setVisibility(View.GONE);
				chkRememberMe.setVisibility(View.GONE);
			}
			mSkipButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The remember-me box is read at the moment of skipping and stored in
					// MyGlobalApp before setSkipStepOption runs.
					MyGlobalApp.mRememberMeStep = chkRememberMe.isChecked();
					MyGlobalApp.setSkipStepOption();
					
					// Same branching as a successful login in mUserLoginTask: with disclosure
					// enabled and the consent not yet answered, the consent panel replaces all
					// others. Otherwise the activity ends with RESULT_OK. Keep the two places in
					// step.
					if (MyGlobalApp.SETTING_DISPLAY_DISCLOSURE && MyGlobalApp.mShowNotificationView) {
						mLoginMainLayout.setVisibility(View.INVISIBLE);
						mLoginSignupScroll.setVisibility(View.INVISIBLE);
						mLoginSigninScroll.setVisibility(View.INVISIBLE);
						dealNotificationLayout.setVisibility(View.VISIBLE);
						Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
						dealNotificationLayout.startAnimation(slide);
					} else {
						Intent resultIntent = new Intent();
						LoginActivity.this.setResult(Activity.RESULT_OK,resultIntent);
						if (ifFromSpalshActivty) {
							Intent i = new Intent(LoginActivity.this,MainActivity.class);
							startActivity(i);
						}
						LoginActivity.this.finish();
					}
				}
			});
				
			// Assigned here, after the back button listener that uses these fields has been
			// attached.
			mLoginSignupScroll = (ScrollView) findViewById(R.id.signup_interface);
			mSignupUsernameTxtField = (EditText) findViewById(R.id.signup_username_textfield);
			mSignupEmailTxtField = (EditText) findViewById(R.id.signup_email_textfield);
			mSignupPasswordField = (EditText) findViewById(R.id.signup_password_textfield);
			mSignupConfirmPasswordField = (EditText) findViewById(R.id.signup_confirmpassword_textfield);
			
			mLoginSignupButton = (ImageView) findViewById(R.id.signup_button);
			mLoginSignupCancelButton = (ImageView) findViewById(R.id.signup_cancelbutton);
			// Selecting all text on focus lets a retyped value replace the old one in one step;
			// the other text fields use the same listener.
			mSignupUsernameTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						mSignupUsernameTxtField.selectAll();
					}
				}
			});

			mSignupEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						mSignupEmailTxtField.selectAll();
					}
				}
			});

			mSignupPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						mSignupPasswordField.selectAll();
					}
				}
			});
			mSignupConfirmPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						mSignupConfirmPasswordField.selectAll();
					}
				}
			});
			
			// Returns from sign-up to the main panel, fading the form out, dropping focus and
			// hiding the keyboard.
			mLoginSignupCancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mLoginMainLayout.setVisibility(View.VISIBLE);
					mLoginSignupScroll.setVisibility(View.INVISIBLE);
					mLoginSigninScroll.setVisibility(View.INVISIBLE);
					Animation slide = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_out);
					mLoginSignupScroll.startAnimation(slide);
					mSignupUsernameTxtField.clearFocus();
					mSignupEmailTxtField.clearFocus();
					mSignupPasswordField.clearFocus();
					mSignupConfirmPasswordField.clearFocus();
					
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);
				}
			});

			mLoginSignupButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checks run in a fixed order and stop at the first failure with an alert:
					// empty name or e-mail, e-mail format, password rule, then the confirmation
					// match. Each failing branch returns from onClick, which skips the focus
					// clearing and keyboard hiding at the end, while an exception is printed and
					// falls through to them.
					try {
						// Values are trimmed first, so a field holding only spaces counts as
						// empty, and passwords are trimmed too: ' abc ' is checked and sent as
						// 'abc'.
						String userName = mSignupUsernameTxtField.getText().toString().trim();
						String userEmail = mSignupEmailTxtField.getText().toString().trim();
						String userpassword = mSignupPasswordField.getText().toString().trim();
						String userConfirmpassword = mSignupConfirmPasswordField.getText().toString().trim();
						
						Boolean isNameEmpty = false;
						Boolean isEmailEmpty = false;
						if (userName == null || userName.length() == 0) {
							isNameEmpty = true;
						}
						
						if (userEmail == null || userEmail.length() == 0) {
							isEmailEmpty = true;
						}

						if (isNameEmpty || isEmailEmpty) {
							AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
							alertDialog.setMessage("User name or Email are empty");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,	"OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
								}
							});
							alertDialog.show();
							return;
						} else if (!MyGlobalApp.validateEmail(userEmail)) {
							AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
							alertDialog.setMessage("Invalid Email");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
								}
							});
							alertDialog.show();
							// Must call show() prior to fetching text view
							TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
							if (messageView != null) {
								messageView.setGravity(Gravity.CENTER);
								FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
								lp.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
								messageView.setLayoutParams(lp);
							}
							// The platform title id is looked up by name, and the lookup can yield
							// null, which the check covers.
							TextView titleView = (TextView) alertDialog.findViewById(LoginActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
							if (titleView != null) {
								titleView.setGravity(Gravity.CENTER);
							}
							return;
						} else if (!MyGlobalApp.validatePassword(userpassword)) {
							AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
							alertDialog.setTitle("Invalid Password");
							// The rule text is fixed here and is not derived from
							// MyGlobalApp.validatePassword.
							alertDialog.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
								}
							});
							alertDialog.show();
							// Must call show() prior to fetching text view
							TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
							if (messageView != null) {
								messageView.setGravity(Gravity.CENTER);
								FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
								lp.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
								messageView.setLayoutParams(lp);
							}
							TextView titleView = (TextView) alertDialog.findViewById(LoginActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
							if (titleView != null) {
								titleView.setGravity(Gravity.CENTER);
							}
							return;
						} else if ( userConfirmpassword == null || !userConfirmpassword.equals(userpassword)) {
							AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
							alertDialog.setMessage("Password does not match the confirm password");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
								}
							});
							alertDialog.show();
							return;
						}else {
							// Registration sends pubid but no appid, uses the username as the
							// display name too, and passes verifyregistration=0; every value is
							// encoded with the %20 pattern.
							String Url_APIPoint = String.format(Locale.US, "%s?action=register&pubid=%d&username=%s&password=%s&email=%s&displayname=%s&verifyregistration=0",
																"https://api.listings.example/api/ywusers/user.php",
																MyGlobalApp.PUB_ID,  
																URLEncoder.encode(userName, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
																URLEncoder.encode(userpassword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
																URLEncoder.encode(userEmail, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
																URLEncoder.encode(userName, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
						
							// registerUser runs in the background, and mUserRegisterTask shows its
							// message.
							new mUserRegisterTask().execute(Url_APIPoint);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					mSignupUsernameTxtField.clearFocus();
					mSignupEmailTxtField.clearFocus();
					mSignupPasswordField.clearFocus();
					mSignupConfirmPasswordField.clearFocus();
					
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);
				}
			});
			
			mLoginSigninScroll = (ScrollView) findViewById(R.id.signin_interface);
			
			mSigninEmailTxtField = (EditText) findViewById(R.id.signin_email_textfield);
			mSigninpasswordField = (EditText) findViewById(R.id.signin_password_textfield);
			
			mLoginSigninButton = (ImageView) findViewById(R.id.signin_button);
			mLoginSigninCancelButton = (ImageView) findViewById(R.id.signin_cancelbutton);
			
			mForgotPasswordTextView = (TextView) findViewById(R.id.forgotPassword_textview);
			mForgotPasswordTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
			// Opens ForgotPasswordActivity on top of this one; a start failure is printed and
			// ignored.
			mForgotPasswordTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				  try{
					Intent intent = new Intent(LoginActivity.this,ForgotPasswordActivity.class);
					LoginActivity.this.startActivity(intent);
				  }catch(Exception ex){ex.printStackTrace();}
				}
			});
			
			mSigninEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						mSigninEmailTxtField.selectAll();
					}
				}
			});
			
			mSigninpasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						mSigninpasswordField.selectAll();
					}
				}
			});
			mLoginSigninCancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mLoginMainLayout.setVisibility(View.VISIBLE);
					mLoginSignupScroll.setVisibility(View.INVISIBLE);
					mLoginSigninScroll.setVisibility(View.INVISIBLE);
					Animation slide = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_out);
					mLoginSigninScroll.startAnimation(slide);
					mSigninEmailTxtField.clearFocus();
					mSigninpasswordField.clearFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
				}
			});

			mLoginSigninButton.setOnClickListener(new OnClickListener() {
				@Override
			public void onClick(View v) {
					// Sign-in checks only that the first field is non-empty, with no e-mail format
					// check, and that the password passes the same validatePassword rule as
					// sign-up. The trimmed entry is then passed to mUserLoginTask as the display
					// name, with an empty image.
					try {
						String userEmail = mSigninEmailTxtField.getText().toString().trim();
						String userpassword = mSigninpasswordField.getText().toString().trim();
						
						Boolean isEmailEmpty = false;
						if (userEmail == null || userEmail.length() == 0) {
							isEmailEmpty = true;
						}

						if (isEmailEmpty) {
							AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
							alertDialog.setMessage("User name/Email is empty");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,	"OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
								}
							});
							alertDialog.show();
							return;
						
						} else if (!MyGlobalApp.validatePassword(userpassword)) {
			
							AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
							alertDialog.setTitle("Invalid Password");
							alertDialog.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
								}
							});
							alertDialog.show();
							// Must call show() prior to fetching text view
							TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
							if (messageView != null) {
								messageView.setGravity(Gravity.CENTER);
								FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
								lp.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
								messageView.setLayoutParams(lp);
							}
							TextView titleView = (TextView) alertDialog.findViewById(LoginActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle","id", "android"));
							if (titleView != null) {
								titleView.setGravity(Gravity.CENTER);
							}
							return;
						} else {
							// Unlike the social logins, this query carries a username and password
							// and no logintypeid or loginid.
							String Url_APIPoint = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&username=%s&password=%s",
															"https://api.listings.example/api/ywusers/user.php",
															MyGlobalApp.PUB_ID, 
															MyGlobalApp.APP_ID,
															URLEncoder.encode(userEmail, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
															URLEncoder.encode(userpassword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

							new mUserLoginTask().execute(Url_APIPoint, userEmail,"");
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					mSigninEmailTxtField.clearFocus();
					mSigninpasswordField.clearFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
				}
			});
			
			dealNotificationLayout = (LinearLayout) findViewById(R.id.deal_notification_layout);  
			dealNotificationTitleTextView = (TextView) findViewById(R.id.deal_notification_titleView);
			dealNotificationTextView = (TextView) findViewById(R.id.deal_notification);
			dealNotificationNoButton = (Button) findViewById(R.id.notificationNObutton);
			dealNotificationYesButton = (Button) findViewById(R.id.notificationYESbutton);
			
			dealNotificationTitleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
			dealNotificationYesButton.setTypeface(MyGlobalApp.mOpenSansBoldtf);
			dealNotificationNoButton.setTypeface(MyGlobalApp.mOpenSansBoldtf);
			dealNotificationTextView.setTypeface(MyGlobalApp.mOpenSanstf);
			
			// The consent text is set in code, not taken from the layout.
			dealNotificationTextView.setText("Would you like us to notify you when offers or alerts are available near you? \n\n\nIf you accept, your device will occasionally send us your location (even when the app is closed) so we can notify you of the best deals near you.  Deal notifications can be enabled or disabled at any time by toggling the ON/OFF switch on the slide-out menu.");
			// The two consent buttons differ only in the permission value. Each clears
			// mShowNotificationView so later checks skip the panel, persists the choice through
			// setDealNotification, returns RESULT_OK, starts MainActivity when launched with
			// extras, and finishes.
			dealNotificationNoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mProgressbar.setVisibility(View.VISIBLE);
					MyGlobalApp.mShowNotificationView = false;
					MyGlobalApp.mHasNotificationPermission = false;
					MyGlobalApp.setDealNotification();
					Intent resultIntent = new Intent();
					LoginActivity.this.setResult(Activity.RESULT_OK,resultIntent);
					
					if (ifFromSpalshActivty){
						Intent i = new Intent(LoginActivity.this, MainActivity.class);
						startActivity(i);
					}
					LoginActivity.this.finish();
					// The progress bar is hidden a second later through the main-thread handler,
					// after finish has been requested.
					mGlobalDataHandler.postDelayed(mHideProgressUpdateTask, 1000);
				}
			});
			
			dealNotificationYesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mProgressbar.setVisibility(View.VISIBLE);
					MyGlobalApp.mShowNotificationView = false;
					MyGlobalApp.mHasNotificationPermission = true;
					MyGlobalApp.setDealNotification();
					Intent resultIntent = new Intent();
					LoginActivity.this.setResult(Activity.RESULT_OK,resultIntent);
					
					if (ifFromSpalshActivty){
						Intent i = new Intent(LoginActivity.this, MainActivity.class);
						startActivity(i);
					}
					LoginActivity.this.finish();
					mGlobalDataHandler.postDelayed(mHideProgressUpdateTask, 1000);
				}
			});
			
			// Initial state: only the main panel is visible; the sign-up, sign-in and consent
			// panels appear through the handlers above.
			mLoginMainLayout.setVisibility(View.VISIBLE);
			mLoginSignupScroll.setVisibility(View.INVISIBLE);
			mLoginSigninScroll.setVisibility(View.INVISIBLE);
			dealNotificationLayout.setVisibility(View.INVISIBLE);
			
			// Locks portrait; onConfigurationChanged applies the same lock again.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		/**
		 * Reports a screen view on each resume: an event to the event tracker when a tracking
		 * domain is configured, and an analytics screen view when analytics is enabled. Any
		 * exception is printed and ignored, so a tracking error cannot interrupt the resume.
		 */
		@Override
		protected void onResume() {
			super.onResume();
		    try{
				if (MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
				      LorbelixTracker wTracker = Lorbelix.getInstance(this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
				      LorbelixEvent event = new LorbelixEvent("appview");
				      event.setEventProperty("view", "LoginActivity");
				      event.setEventProperty("title", "Login Activity");
				      event.setEventProperty("domain", "customerapp.example");
				      event.setEventProperty("version", "android");
				      wTracker.trackEvent(event);
				}
				if (mEnableGoogleAnalytics){
					mTracker.setScreenName("LoginActivity");
					mTracker.send(new HitBuilders.ScreenViewBuilder().build());
				}
		    }catch(Exception ex){ex.printStackTrace();}
		}
		
		/**
		 * Paired with onStop: the activity start and stop are reported only when analytics was
		 * enabled in onCreate, so the two calls stay balanced.
		 */
		@Override
		protected void onStart() {
			super.onStart();
			if (mEnableGoogleAnalytics){
				GoogleAnalytics.getInstance(this).reportActivityStart(this);
			}
		}
		
		@Override
		protected void onStop() {
			super.onStop();
			if (mEnableGoogleAnalytics){
				GoogleAnalytics.getInstance(this).reportActivityStop(this);
			}
		}
		
		/**
		 * Reapplies the window flag and the portrait lock before passing the change to the
		 * superclass.
		 */
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			super.onConfigurationChanged(newConfig);
		}
		
		/**
		 * Posted with a delay by the consent buttons, so the indicator they showed is hidden after
		 * the activity has begun finishing.
		 */
		private Runnable mHideProgressUpdateTask = new Runnable() {
			@Override
			public void run() {
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		};

		/**
		 * Back ends the activity with RESULT_OK and an empty intent, the same result that the skip
		 * and login exits return. The search key is swallowed by returning true, and other keys
		 * get default handling.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result = true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Intent resultIntent = new Intent();
				LoginActivity.this.setResult(Activity.RESULT_OK,resultIntent);
				finish();
			}else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				// the search key is consumed
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			return result;
		}
		
		/**
		 * Returns true without adding items.
		 */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			return true;
		}
		
		/**
		 * Request code 2345 is the one requestTokenConnection uses to start the Twitter web view;
		 * on RESULT_OK the verifier extra continues the OAuth round in accessTokenConnection. Any
		 * other result goes to ParseFacebookUtils.finishAuthentication, which completes the
		 * Facebook login started in onLoginButtonClicked, and its exceptions are ignored.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		    if (requestCode == 2345) {
				if (resultCode == Activity.RESULT_OK) {
					mProgressbar.setVisibility(View.VISIBLE);
					// The returned intent and its extras must be non-null here, and the verifier
					// is read as a String.
					String oauthVerifier = (String) data.getExtras().get("oauth_verifier");
					new accessTokenConnection().execute(oauthVerifier);
				}
			} else {
			  	try{
			  		ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
			  	}catch(Exception ex){}
			}
		}
		
		/**
		 * Takes one of two paths. When the current Parse user is linked to Facebook and already
		 * holds a 'profile' object written by makeMeRequest, the login query is built from that
		 * profile without contacting Facebook. Otherwise a Parse Facebook login asking for the
		 * email permission runs, and its callback leads to showUserDetailsActivity.
		 */
		private void onLoginButtonClicked() {
	        ParseUser currentUser = ParseUser.getCurrentUser();
	        if (currentUser != null && currentUser.get("profile")!=null && ParseFacebookUtils.isLinked(currentUser)) { 
	        	JSONObject userProfile = currentUser.getJSONObject("profile");
	        	try{
	        		mProgressbar.setVisibility(View.VISIBLE);
					String emailaddress = "";
					// The e-mail is optional: an absent or empty one goes into the query as an
					// empty email= value. facebookId, displayName and userImage must be present,
					// since getString throws on a missing key and the catch only logs.
					if (userProfile.has("email")){
						emailaddress = userProfile.getString("email");
					}
					if (emailaddress != null && emailaddress.length() > 0) {
						emailaddress = URLEncoder.encode(emailaddress, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
					}
					
					String Url_APIPoint = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s",
							"https://api.listings.example/api/ywusers/user.php",
							MyGlobalApp.PUB_ID, 
							MyGlobalApp.APP_ID, 
							URLEncoder.encode(userProfile.getString("facebookId"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
							emailaddress);

					new mUserLoginTask().execute(Url_APIPoint, userProfile.getString("displayName"), userProfile.getString("userImage"));
				}catch(Exception ex){
		        	Log.d(MyGlobalApp.TAG, "Error parsing returned user data.");
		        }
	        } else {
	        	// Blocks the screen until the Parse callback dismisses it.
	        	progressDialog = ProgressDialog.show(LoginActivity.this, "", "Logging in...", true);

	        	List<String> permissions = Arrays.asList("email");
	        	ParseFacebookUtils.logIn(permissions, this, new LogInCallback() {
	        		@Override
			          public void done(ParseUser user, ParseException err) {
			        	try {
			        		// Dismissal is skipped while the activity is finishing, and any
			        		// dismissal error is ignored.
			        		if (!LoginActivity.this.isFinishing()){
			        			progressDialog.dismiss();
			        		}
						} catch (Exception e) { }
			            // A null user covers a cancelled or failed login and results only in a log
			            // line; new and returning users both continue to the Graph request.
			            if (user == null) {
			              Log.d(MyGlobalApp.TAG, "Uh oh. The user cancelled the Facebook login.");
			            } else if (user.isNew()) {
			              Log.d(MyGlobalApp.TAG, "User signed up and logged in through Facebook!");
				          showUserDetailsActivity();
			            } else {
			              Log.d(MyGlobalApp.TAG, "User logged in through Facebook!");
			              showUserDetailsActivity();
			            }
			          }
				});
	        }
	    }
		
		/**
		 * Continues only when the Facebook session held by Parse is open; otherwise nothing
		 * follows the login.
		 */
		private void showUserDetailsActivity() {
		   Session session = ParseFacebookUtils.getSession();
		   if (session!= null && session.isOpened()) {
			  Log.e("Token:", "Expire:  " + session.getExpirationDate());
		   	   makeMeRequest();
		   }
	    }
		
	    /**
	     * Fetches the signed-in Facebook user and builds the profile object that
	     * onLoginButtonClicked reuses on later taps. It saves that object on the Parse user in the
	     * background and logs in to the user service with logintypeid=1. On a session error that
	     * needs re-authentication it clears the local login state instead.
	     */
	    @SuppressWarnings("deprecation")
		private void makeMeRequest() {
	    	Request request = Request.newMeRequest(ParseFacebookUtils.getSession(), new Request.GraphUserCallback() {
	    		
	    		@Override
	    		public void onCompleted(GraphUser user, Response response) {
	    			if (user != null) {
	    				JSONObject userProfile = new JSONObject();
	    				try {
	    					userProfile.put("facebookId", user.getId());
	    					userProfile.put("name", user.getName());

	    					// Optional fields are added only when Facebook returned them, so the
	    					// stored profile may lack email, gender, birthday or
	    					// relationship_status.
	    					if (user.getProperty("email") != null){
	    						userProfile.put("email",(String) user.asMap().get("email"));
	    					}
	    					if (user.getProperty("gender") != null){
	    						userProfile.put("gender",(String) user.getProperty("gender"));
	    					}
	    					if (user.getBirthday() != null){
	    						userProfile.put("birthday",user.getBirthday());
	    					}
	    					if (user.getProperty("relationship_status") != null){
	    						userProfile.put("relationship_status",(String) user.getProperty("relationship_status"));
	    					}

	    					// Save the user profile info in a user property
	    					String userImageUrl = String.format("https://graph.facebook.com/%s/picture?type=small",user.getId());
	    					userProfile.put("userImage", userImageUrl);
	    					
	    					String displayName = user.getName(); 
	    					// If first_name is 'Ana' and last_name is 'Ruiz', the display name
	    					// becomes 'Ana Ruiz'; if either is missing, the full name from getName
	    					// is kept.
	    					if (user.getProperty("first_name") != null && user.getProperty("last_name") != null){
	    						displayName = String.format("%s %s", (String)user.getProperty("first_name"),(String)user.getProperty("last_name"));
	    					}
	    					userProfile.put("displayName", displayName);	    					
	    					ParseUser currentUser = ParseUser.getCurrentUser();
	    					// The keys written here, facebookId, displayName, userImage and the
	    					// optional email, are the ones the reuse path in onLoginButtonClicked
	    					// reads back.
	    					currentUser.put("profile", userProfile);
	    					currentUser.saveInBackground();
	    					
	    					//Interact with server events
	    					String emailaddress = "";
	    					if (userProfile.has("email")){
								emailaddress = userProfile.getString("email");
							}
							if (emailaddress != null && emailaddress.length() > 0) {
								emailaddress = URLEncoder.encode(emailaddress, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
						    }						
	    					
	    					// Same query as the reuse path, built from the fresh Graph data; the
	    					// display name and picture URL go to mUserLoginTask as the caller's
	    					// values.
	    					String Url_APIPoint = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s",
																"https://api.listings.example/api/ywusers/user.php",
																MyGlobalApp.PUB_ID, 
																MyGlobalApp.APP_ID, 
    															URLEncoder.encode(user.getId(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
    															emailaddress);
							 
	    					new mUserLoginTask().execute(Url_APIPoint,displayName ,userImageUrl);
	    				} catch (Exception e) {
	    					Log.d(MyGlobalApp.TAG,"Error parsing returned user data.");
	    				}

	    			} else if (response.getError() != null) {
	    				// Session errors that need re-authentication undo the local Facebook
	    				// state: the Parse user is deleted in the background, the session token is
	    				// cleared and Parse logs out, so the next tap starts a fresh login.
	    				if ((response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY)
	    						|| (response.getError().getCategory()  == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)) {
	    					Log.d(MyGlobalApp.TAG,"The facebook session was invalidated.");
	    					
	    					ParseUser currentUser = ParseUser.getCurrentUser();
	    					if (currentUser != null) {
	    						currentUser.deleteInBackground();
	    					}
	    					if (ParseFacebookUtils.getSession() != null) {
	    						ParseFacebookUtils.getSession().closeAndClearTokenInformation();
	    					}
	    					ParseUser.logOut();
	    					
	    				} else {
	    					Log.d(MyGlobalApp.TAG,"Some other error: "+ response.getError().getErrorMessage());
	    				} 
	    			} 
	    		} //onCompleted
	    		
	    	}); //Request.newMeRequest
	    	request.executeAsync();
		} //End - makeMeRequest
	    
		/**
		 * Runs on mUserLoginTask's background thread. It starts the result with user ID 0 and the
		 * caller's name and image, then fills it from the server's JSON; callers treat a user ID
		 * of 0 as failure and show getExtra() as the message.
		 */
		public GlobalLoginUser getUserLoginData(String url,String displayName, String userImage){
			GlobalLoginUser userInfo = new GlobalLoginUser();			
			userInfo.setUserID(0);
			userInfo.setDisplayName(displayName);
			userInfo.setLogoImage(userImage);
	
			try {
				URL localUrl = new URL(url);
				URLConnection urlConnection = localUrl.openConnection();
				urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS); 
				urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);
				JSONObject jsonDictionary = new JSONObject(result);

				// A status above 0 means success; otherwise the first entry of 'errors' becomes
				// the message, or 'Login Error' when that array is empty.
				int responsestatus = jsonDictionary.getInt("status");
				if (responsestatus > 0) {
					JSONObject userDictionary = jsonDictionary.getJSONObject("user");
			        int iUserSignType = Integer.parseInt(userDictionary.getString("logintypeid"));    
			        userInfo.setLoginTypeId(iUserSignType);
			        // Only when the server reports logintypeid 0 do its displayname and optional
			        // userimage replace the caller's values; the social queries here send types 1,
			        // 2 and 3 and keep their own names and images.
			        if (iUserSignType == 0){
						userInfo.setDisplayName(userDictionary.getString("displayname"));
						if (userDictionary.has("userimage")){
							userInfo.setLogoImage(userDictionary.getString("userimage"));
						}
			        } 
			        // Falls back to displayname as the account name when the server sends no
			        // username.
			        if (userDictionary.has("username")){
			        	userInfo.setName(userDictionary.getString("username"));
					} else {
						userInfo.setName(userDictionary.getString("displayname"));
					}
			        userInfo.setEmail(userDictionary.getString("email"));
					userInfo.setLocation(userDictionary.getString("location"));
					// Numeric fields arrive as strings and go through Integer.parseInt. A
					// non-numeric value, like a missing key, throws into the catch, which replaces
					// only the extra text, so values set before the failing key are kept.
					userInfo.setUserID(Integer.parseInt(userDictionary.getString("userid")));
					userInfo.setSocialLoginID(userDictionary.getString("loginid"));
					userInfo.setLoginType(userDictionary.getString("logintype"));
					// On success the extra holds 'Login Success', which mUserLoginTask does not
					// display.
					userInfo.setExtra("Login Success");
					userInfo.setBusinessID(Integer.parseInt(userDictionary.getString("businessadmin")));
					
					ArrayList<String> imprintIDList = new ArrayList<String>();
					ArrayList<String> imprintNameList = new ArrayList<String>();
					
					// getJSONArray throws when businessadminnames is absent, so a successful
					// response must include it, even if empty.
					JSONArray businessAdminNames = userDictionary.getJSONArray("businessadminnames");   
					if (businessAdminNames != null) {
						for (int k = 0; k < businessAdminNames.length(); k++) {
							JSONObject jsonBusinessDictionary = businessAdminNames.getJSONObject(k);
							// Each id and name keeps only ASCII letters and digits, e.g. 'Café-22
							// B' becomes 'Caf22B'. The two lists stay index-aligned, with one
							// entry per array element.
							String imprintID = (jsonBusinessDictionary.getString("id")).replaceAll("[^a-zA-Z0-9]","");
				    		String imprintName = (jsonBusinessDictionary.getString("name")).replaceAll("[^a-zA-Z0-9]","");
				    		imprintIDList.add(imprintID);
				    		imprintNameList.add(imprintName);
						}
					} 
					
					userInfo.setUserImprintIDList(imprintIDList);
					userInfo.setUserImprintNameList(imprintNameList);
				}else{
			        JSONArray errors = jsonDictionary.getJSONArray("errors");
			        userInfo.setUserID(0);
			        if (errors.length() >0 ){
			        	userInfo.setExtra(errors.getString(0));
			        }else{
			        	userInfo.setExtra("Login Error");
			        }
				}				
			}catch(Exception ex ){
				// Network, stream, JSON and number-format failures all end here with 'Login
				// Error'.
				userInfo.setExtra("Login Error");
			}
			
			return userInfo;
		}
	    
		/**
		 * Returns the message to show after sign-up, with the empty string meaning success without
		 * verification. It returns the verification sentence when requiresverification > 0 and the
		 * first server error on a failure status. It returns 'Signup Error' when the errors array
		 * is empty or any step throws.
		 */
		public String registerUser(String url){
			String registerInfo ="Signup Error";
			try {
				URL localUrl = new URL(url);
				URLConnection urlConnection = localUrl.openConnection();
				urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS); 
				urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);
				JSONObject jsonDictionary = new JSONObject(result);
				int responsestatus = jsonDictionary.getInt("status");
				if (responsestatus > 0) {
					JSONObject userDictionary = jsonDictionary.getJSONObject("user");
					// The parsed value is discarded, but a missing or non-numeric userid still
					// throws and leaves 'Signup Error'.
					Integer.parseInt(userDictionary.getString("userid"));
					int requireVerification = Integer.parseInt(userDictionary.getString("requiresverification"));
					if (requireVerification>0){
						// mUserRegisterTask recognises this outcome by searching for 'verification
						// request', so the two texts must change together.
						registerInfo = "A verification request has been sent. Please check your email.";
					}else{
						registerInfo = "";
					}
				}else{
			        JSONArray errors = jsonDictionary.getJSONArray("errors");
					if (errors.length() >0 ){
			        	registerInfo = errors.getString(0);
					}
				}				
			}catch(Exception ex ){}
			return registerInfo;
		}
		    
		/**
		 * Takes, in order, the query URL, the display name and the image URL. All three must be
		 * passed, since each is indexed, and the result is handled on the main thread.
		 */
		private class mUserLoginTask extends AsyncTask<String, Void, GlobalLoginUser> {
			@Override
			protected GlobalLoginUser doInBackground(String... urls) {
				// the query part may carry credentials, so only the endpoint is logged
				Log.e("user info", urls[0].split("\\?")[0]);
				// The display name is logged as passed; for e-mail sign-in it is the entered user
				// name or e-mail.
				Log.e("user display name", urls[1]);
				Log.e("user image", urls[2]);
			    return getUserLoginData(urls[0], urls[1],urls[2]);
			}

			@Override
			protected void onPostExecute(GlobalLoginUser userinfo) {
				// The result is stored globally even on failure, so after a failed attempt
				// MyGlobalApp holds a user with ID 0.
				MyGlobalApp.mLoginGlobalUser = userinfo;
				MyGlobalApp.setGlobalUser(MyGlobalApp.mLoginGlobalUser);
				// User ID 0 means failure; the alert is skipped while the activity is finishing,
				// so no dialog is attached to a closing window.
				if (userinfo.getUserID() == 0){
					if (!LoginActivity.this.isFinishing()){
						AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
						alertDialog.setMessage(userinfo.getExtra());
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
					}
				}else {
					try{
						// On success, the consent panel is shown if still pending, as in the skip
						// handler; otherwise the activity returns RESULT_OK and finishes.
						if (MyGlobalApp.SETTING_DISPLAY_DISCLOSURE && MyGlobalApp.mShowNotificationView) {
							mLoginMainLayout.setVisibility(View.INVISIBLE);
							mLoginSignupScroll.setVisibility(View.INVISIBLE);
							mLoginSigninScroll.setVisibility(View.INVISIBLE);
							dealNotificationLayout.setVisibility(View.VISIBLE);
							Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
							dealNotificationLayout.startAnimation(slide);
						} else {
							Intent resultIntent = new Intent();
							LoginActivity.this.setResult(Activity.RESULT_OK,resultIntent);
	
							if (ifFromSpalshActivty){
								Intent i = new Intent(LoginActivity.this, MainActivity.class);
								startActivity(i);
							}
							LoginActivity.this.finish();
						}
					}catch(NumberFormatException ex){}
				}
				
				// Hidden on both outcomes, ending the indicator shown by the Twitter,
				// Facebook-profile or consent paths.
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		}  
		
		/**
		 * Runs registerUser in the background and reports the outcome on the main thread.
		 */
		private class mUserRegisterTask extends AsyncTask<String, Void, String> {
			@Override
			protected String doInBackground(String... urls) { 
				return registerUser(urls[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				// A non-empty result is shown as it is. The verification case also returns to the
				// main panel, while a server error keeps the sign-up form open for correction. An
				// empty result means success without verification.
				if (result != null && result.length()>0){
					if (!LoginActivity.this.isFinishing()){
						AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
						alertDialog.setMessage(result);
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
					}
					if (result.contains("verification request")){
						mLoginMainLayout.setVisibility(View.VISIBLE);
						mLoginSignupScroll.setVisibility(View.INVISIBLE);
						mLoginSigninScroll.setVisibility(View.INVISIBLE);
						dealNotificationLayout.setVisibility(View.INVISIBLE);
					}				
				}else{
					// Success shows a fixed message and returns to the main panel; the user still
					// has to sign in.
					AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
					alertDialog.setMessage("Signup Success !");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
					mLoginMainLayout.setVisibility(View.VISIBLE);
					mLoginSignupScroll.setVisibility(View.INVISIBLE);
					mLoginSigninScroll.setVisibility(View.INVISIBLE);
					dealNotificationLayout.setVisibility(View.INVISIBLE);
				}
			}
		}      
		
		/**
		 * Second Google step: takes the id_token from TokenGet, looks up its token info in the
		 * background, and logs in with logintypeid=2. A null result only closes the progress
		 * dialog.
		 */
		private class UserInformationGet extends AsyncTask<String, String, JSONObject> {
			 private ProgressDialog pDialog;

			 @Override
			 protected void onPreExecute() {
				 super.onPreExecute();
				 pDialog = new ProgressDialog(LoginActivity.this);
				 pDialog.setMessage("Contacting Google ...");
				 pDialog.setIndeterminate(false);
				 pDialog.setCancelable(true);
				 pDialog.show();
			 }

			 @Override
			 protected JSONObject doInBackground(String... args) {
				 GoogleGetAccessToken jParser = new GoogleGetAccessToken();
				 JSONObject json = jParser.getUserTokenInfo(USER_TOKEN_URL,args[0]);
				 return json;
			 }

			 @Override
			 protected void onPostExecute(JSONObject json) {
				 if (!LoginActivity.this.isFinishing()){
					 pDialog.dismiss();
				 }				 
				 if (json != null) {
					// Google user ID given
					try {
	
						// All six keys are read with getString, so a missing one throws and the
						// login is abandoned with a printed stack trace.
						String userID = json.getString("user_id");
						String emailaddress = json.getString("email");
						String userName = json.getString("name");
						
						String firstName = json.getString("given_name");
						String lastName = json.getString("family_name");
						
						// Given name 'Ana' and family name 'Ruiz' produce the display name 'Ana
						// Ruiz'.
						String displayName = userName;
						if (firstName != null && lastName != null){
							displayName = String.format("%s %s",firstName,lastName);
						}
						String userLogoImage = json.getString("picture");
						
						// The Google user id goes into the query unencoded, and only the e-mail
						// passes through the %20 encoding.
						String Url_APIPoint = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=2&email=%s",
								"https://api.listings.example/api/ywusers/user.php",
								MyGlobalApp.PUB_ID, 
								MyGlobalApp.APP_ID,
								userID,
								URLEncoder.encode(emailaddress, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

						new mUserLoginTask().execute(Url_APIPoint, displayName,userLogoImage);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				 }else{
					if (!LoginActivity.this.isFinishing()){
						pDialog.dismiss();
					}
				 }
			 }
		}
		
		/**
		 * First Google step: reads the authorization code saved by the web view client and
		 * exchanges it at TOKEN_URL. The exchange uses the client id and secret, the same
		 * REDIRECT_URI and GRANT_TYPE. It passes any id_token on to UserInformationGet.
		 */
		private class TokenGet extends AsyncTask<String, String, JSONObject> {
			 private ProgressDialog pDialog;
			 String Code;
			 
			 @Override
			 protected void onPreExecute() {
				 super.onPreExecute();
				 pDialog = new ProgressDialog(LoginActivity.this);
				 pDialog.setMessage("Contacting Google ...");
				 pDialog.setIndeterminate(false);
				 pDialog.setCancelable(true);
				 // Read on the main thread in onPreExecute, before doInBackground starts; an
				 // absent code yields the empty string.
				 Code = mGlobalPrefs.getString("Code", "");
				 pDialog.show();
			 }

			 @Override
			 protected JSONObject doInBackground(String... args) {
				 GoogleGetAccessToken jParser = new GoogleGetAccessToken();
				 JSONObject json = jParser.gettoken(TOKEN_URL, Code,getResources().getString(R.string.GOOGLE_CLIENT_ID),getResources().getString(R.string.GOOGLE_CLIENT_SECRET),REDIRECT_URI, GRANT_TYPE);
				 return json;
			 }

			 @Override
			 protected void onPostExecute(JSONObject json) {
				if (!LoginActivity.this.isFinishing()){
					pDialog.dismiss();
				}
				if (json != null) {
					try {
						// access_token, expires_in and refresh_token are all read with getString,
						// so if one is missing the exception skips the id_token step and no login
						// follows. Only whether the tokens are present is logged.
						String tok = json.getString("access_token");
						String expire = json.getString("expires_in");
						String refresh = json.getString("refresh_token");

						Log.d("Token Access", tok.length() > 0 ? "received" : "empty");
						Log.d("Expire", expire);
						Log.d("Refresh", refresh.length() > 0 ? "received" : "empty");
						if (json.has("id_token")) {
							String idToken = json.getString("id_token");
							new UserInformationGet().execute(idToken);
						}
						
						Log.e("Token", "token response received");
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				 } else {
					if (!LoginActivity.this.isFinishing()){
						pDialog.dismiss();
					}
				 }
			 }
		}
		
		/**
		 * Second Twitter step, after the web view returns a verifier. It exchanges the verifier on
		 * mTwitter for an access token and fetches the user's profile with a client built from
		 * that token. It saves the token, secret, id, names, e-mail and image to preferences so
		 * later taps take the saved-token path, and returns the user id, or 0 when any step
		 * throws.
		 */
		private class accessTokenConnection extends AsyncTask<String, Void, Long> {
			@Override
			protected  Long doInBackground(String... params) {
				Long l = 0L;
				try {
					AccessToken at = mTwitter.getOAuthAccessToken(params[0]);
					long userID = at.getUserId();
					twitterAccessToken = at.getToken();
					TwitterAccessTokenSecret = at.getTokenSecret();
				
					ConfigurationBuilder builder = new ConfigurationBuilder();
					builder.setOAuthConsumerKey(getResources().getString(R.string.twitterOAuthConsumerKey));
					builder.setOAuthConsumerSecret(getResources().getString(R.string.twitterOAuthConsumerSecret));
					builder.setOAuthAccessToken(twitterAccessToken);
					builder.setOAuthAccessTokenSecret(TwitterAccessTokenSecret);
					twitter4j.conf.Configuration conf = builder.build();
				
					// A separate client configured with the new access token reads the user's own
					// profile.
					Twitter t = new TwitterFactory(conf).getInstance();
					User user = t.showUser(userID);
					String username = user.getName();
					String userScreenname = user.getScreenName();
					String userEmail = user.getEmail();
					SharedPreferences.Editor editor = mGlobalPrefs.edit();
					editor.putString("twitter_access_token", twitterAccessToken);
					editor.putString("twitter_access_token_secret",	TwitterAccessTokenSecret);
	
					editor.putLong("twitter_userID", userID);
					editor.putString("twitter_userName", username);
					editor.putString("twitter_screen_userName", userScreenname);
					editor.putString("twitter_userEmail", userEmail);
					editor.putString("twitter_userImage", user.getProfileImageURL());
					// Committed before returning, so onPostExecute reads the new values back from
					// preferences.
					editor.commit();
					l = userID;
				} catch (Exception e) {
					e.printStackTrace();
				}

				return l;
			}

			@Override
			protected void onPostExecute(Long userID) {
				// Builds the login query from the returned id and reads the e-mail, name and image
				// back from preferences, as the saved-token path in the Twitter button does; when
				// 0 was returned, the query carries loginid=0.
				String Url_APIPoint = "";
				try {
					Url_APIPoint = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s",
												"https://api.listings.example/api/ywusers/user.php",
												MyGlobalApp.PUB_ID, 
												MyGlobalApp.APP_ID,
												userID,
												URLEncoder.encode(mGlobalPrefs.getString("twitter_userEmail", ""), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
				
					new mUserLoginTask().execute(Url_APIPoint,
								mGlobalPrefs.getString("twitter_userName", ""),
								mGlobalPrefs.getString("twitter_userImage", ""));
				
				}catch(Exception ex){ex.printStackTrace();}

			}
		}
		
		/**
		 * First Twitter step: fetches a request token for the callback URL. On success it opens
		 * TwitterWebviewActivity with the authentication URL under request code 2345, whose result
		 * onActivityResult handles.
		 */
		private class requestTokenConnection extends AsyncTask<String, Void, Void> {
			@Override
			protected Void doInBackground(String... params) {
				try {
					// A TwitterException leaves mRequestToken null, which onPostExecute checks.
					mRequestToken = mTwitter.getOAuthRequestToken(params[0]);
				} catch (TwitterException e) {
					e.printStackTrace();
				}
		    	return null;
			}
	
			@Override
			protected void onPostExecute(Void result) {
				// no request token when the request failed
				if (mRequestToken == null) {
					mProgressbar.setVisibility(View.INVISIBLE);
					return;
				}
				// The web view activity receives the authentication URL under the extra key 'URL'.
				Intent i = new Intent(LoginActivity.this,TwitterWebviewActivity.class);
				i.putExtra("URL",mRequestToken.getAuthenticationURL()); 
				startActivityForResult(i, 2345); 
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		}
}
