/*
 * Runs a login screen that switches between four panels by visibility: the main chooser, a sign-up
 * form, a sign-in form and a deal-notification prompt. Every login route ends by starting
 * mUserLoginTask with a server login URL, a display name and an image URL. These routes are
 * Facebook through Parse, Twitter through twitter4j OAuth and a separate webview activity, Google
 * through an authorization code read from an in-dialog WebView, and email sign-in. That task calls
 * getUserLoginData off the main thread and stores the result in MyGlobalApp. It then shows the
 * server's error, shows the notification prompt, or finishes the activity with RESULT_OK. Sign-up
 * goes through mUserRegisterTask and registerUser and returns to the main panel instead. Twitter
 * tokens and the Google code are kept in the activity's private preferences, and a stored Twitter
 * token lets the Twitter button skip OAuth on later visits.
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
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class FragmentLogin extends Fragment {
	/**
	 * Set from the "LoginWithOnlySignIn" argument in onCreate. When true, the skip button and
	 * remember-me box are hidden, and a successful login finishes the activity directly instead of
	 * showing the notification prompt.
	 */
	boolean isPureSignMode = false;
	/**
	 * Used both in the authorization URL and in TokenGet's code exchange; OAuth 2 expects the two
	 * redirect values to match.
	 */
	private static String REDIRECT_URI = "http://localhost";
	private static String GRANT_TYPE = "authorization_code";
	private static String TOKEN_URL= "https://accounts.google.com/o/oauth2/token";
	private static String OAUTH_URL="https://accounts.google.com/o/oauth2/auth";
	/**
	 * The two scopes are joined with '+' because the string is appended to the authorization URL
	 * as it stands, without further encoding.
	 */
	private static String OAUTH_SCOPE="https://www.googleapis.com/auth/userinfo.profile+https://www.googleapis.com/auth/userinfo.email";
	private static String USER_TOKEN_URL = "https://www.googleapis.com/oauth2/v1/tokeninfo";
	/**
	 * Created fresh by the Twitter button for each OAuth attempt. requestTokenConnection stores
	 * its request token here, and accessTokenConnection later exchanges the verifier on this same
	 * instance.
	 */
	private Twitter mTwitter;
	private RequestToken mRequestToken;
	/**
	 * Loaded from preferences in onCreateView and overwritten by accessTokenConnection. When both
	 * are non-null, the Twitter button logs in straight away with the stored user data.
	 */
	private String twitterAccessToken;
	private String TwitterAccessTokenSecret;
	/**
	 * Assigned only on the Facebook login path. It is dismissed in the Parse login callback, or in
	 * onDetach if it is still showing.
	 */
	private Dialog progressDialog;
	private ImageView mBackButton;
	LinearLayout mCheckTermContainerLayout;
	CheckBox chkLoginVerifyTerm;
	LinearLayout mRefineMenuLayout;
	ScrollView mLoginMainLayout;
	CheckBox chkRememberMe;
	TextView mLoginTermTextView;
	ImageView mFacebookLoginButton;
	ImageView mTwitterLoginButton;
	ImageView mGoogleLoginButton;
	ImageView mEmailSignupButton;
	ImageView mLoginSignupButton;
	ImageView mSkipButton;
	public Drawable mEditTextDrawablRight;
	WebView googleWebView;
	ScrollView mLoginSignupScroll;
	EditText mSignupUsernameTxtField;
	EditText mSignupEmailTxtField;
	EditText mSignupPasswordField;
	EditText mSignupConfirmPasswordField;
	ImageView mLoginSignupCancelButton;
	ProgressBar mProgressbar;
	
	ImageView mSigninButton;
	ScrollView mLoginSigninScroll;
	EditText mSigninEmailTxtField;
	EditText mSigninpasswordField;
	
	ImageView mLoginSigninButton;	
	ImageView mLoginSigninCancelButton;
	
	TextView mForgotPasswordTextView;
	LinearLayout dealNotificationLayout;
	TextView dealNotificationTitleTextView;
	TextView dealNotificationTextView;
	Button dealNotificationNoButton;
	Button dealNotificationYesButton;
	
	TextView mSettingTitle;
	SharedPreferences mGlobalPrefs;
	LayoutInflater mGlobalInflater;
	
	
	/**
	 * Created when the fragment is constructed. It posts mHideProgressUpdateTask one second after
	 * a notification-prompt button has finished the activity.
	 */
	private Handler mGlobalDataHandler = new Handler();
	
	private Runnable mHideProgressUpdateTask = new Runnable() {
		public void run() {
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Passing the flag through the arguments bundle means it is restored when the system
	 * re-creates the fragment, unlike a constructor parameter.
	 */
	public static FragmentLogin newInstance(boolean onlySigninMode) {
		FragmentLogin f = new FragmentLogin();
		Bundle args = new Bundle();
		args.putBoolean("LoginWithOnlySignIn", onlySigninMode);
		f.setArguments(args);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the fragment was created without newInstance; isPureSignMode then stays false.
		Bundle extras = getArguments();
		if (extras != null) {
			
			isPureSignMode = extras.getBoolean("LoginWithOnlySignIn");
		}
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.login_interface, container, false);
		// Activity.getPreferences uses a private file tied to the activity class. The Twitter
		// tokens and the Google "Code" entry are therefore shared only with code using that same
		// activity's preferences.
		mGlobalPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);
		mGlobalInflater = (LayoutInflater)getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mProgressbar = (ProgressBar)v.findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);
		
		// Read once per view creation. A missing entry gives null, which sends the Twitter button
		// down the OAuth path.
		twitterAccessToken = mGlobalPrefs.getString("twitter_access_token", null);
		TwitterAccessTokenSecret = mGlobalPrefs.getString("twitter_access_token_secret", null);
		
		mEditTextDrawablRight = ContextCompat.getDrawable(getActivity(),R.drawable.cross_x);    
		mEditTextDrawablRight.setBounds(0, 0,mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());
		
		
				
		mRefineMenuLayout = (LinearLayout) v.findViewById(R.id.refineMenuLayout);
		// Optional theme colour. If the string can't be parsed, Color.parseColor throws, the
		// exception is ignored, and the layout keeps its default background.
		if((MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null) && (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0)) {
        	try{
        		mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK)) ;
        	} catch (Exception e) {
        		
        	}
        }
		// The empty listener makes the bar clickable, so taps on it are consumed rather than
		// passed to views behind it.
		mRefineMenuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}	
			
		});
		
		mRefineMenuLayout.setVisibility(View.VISIBLE);
		mSettingTitle = (TextView) v.findViewById(R.id.login_title);
		mSettingTitle.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		mBackButton = (ImageView) v.findViewById(R.id.login_back);
		// Steps back one level. From the sign-up or sign-in panel it returns to the main panel,
		// clears focus and hides the keyboard; from any other state it finishes the activity. The
		// panel fields used here are assigned further down in onCreateView, which works because
		// click listeners only run after that method returns.
		mBackButton .setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mProgressbar.setVisibility(View.INVISIBLE);
				if(mLoginSignupScroll.getVisibility() == View.VISIBLE) {
					mLoginMainLayout.setVisibility(View.VISIBLE);
					mLoginSignupScroll.setVisibility(View.INVISIBLE);
					mLoginSigninScroll.setVisibility(View.INVISIBLE);
					Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
					mLoginSignupScroll.startAnimation(slide);
					mSignupUsernameTxtField.clearFocus();
					mSignupEmailTxtField.clearFocus();	
					mSignupPasswordField.clearFocus();
					mSignupConfirmPasswordField.clearFocus();
					// Any view in the window can supply the token, so hiding the keyboard with one
					// field's token also covers the other fields.
					InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			        inputMethodManager.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);
				} else if(mLoginSigninScroll.getVisibility() == View.VISIBLE) {
					mLoginMainLayout.setVisibility(View.VISIBLE);
					mLoginSignupScroll.setVisibility(View.INVISIBLE);
					mLoginSigninScroll.setVisibility(View.INVISIBLE);
					Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
					mLoginSigninScroll.startAnimation(slide);
					mSigninEmailTxtField.clearFocus();
					mSigninpasswordField.clearFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			        inputMethodManager.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
				} else {
					getActivity().finish();
				}
			}
		});
		
		mLoginMainLayout = (ScrollView) v.findViewById(R.id.login_main);
		mFacebookLoginButton = (ImageView) v.findViewById(R.id.login_facebook_button);
		mFacebookLoginButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				onLoginButtonClicked();
			}
		});
		mTwitterLoginButton = (ImageView)v.findViewById(R.id.login_twitter_button);

		mTwitterLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress bar stays visible until mUserLoginTask or requestTokenConnection
				// hides it in onPostExecute.
				mProgressbar.setVisibility(View.VISIBLE);
				// Cached path: rebuilds the login URL from the stored Twitter user ID (0 if
				// missing) and email with logintypeid=3. URLEncoder turns a space into '+', and
				// replaceAll rewrites that as %20; for example "a b@x" becomes "a+b%40x" and then
				// "a%20b%40x".
				if(twitterAccessToken != null && TwitterAccessTokenSecret != null) {
					try {
						new mUserLoginTask().execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s", "https://api.directory.example/api/ywusers/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, mGlobalPrefs.getLong("twitter_userID", 0), URLEncoder.encode(mGlobalPrefs.getString("twitter_userEmail", ""), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")),mGlobalPrefs.getString("twitter_userName", ""), mGlobalPrefs.getString("twitter_userImage", ""));
					} catch (Exception e) {
						e.printStackTrace();
					}	
				} else {
			
					// A new client and a cleared request token mean requestTokenConnection always
					// starts from a fresh OAuth handshake.
					mTwitter = new TwitterFactory().getInstance();
					mRequestToken=null;
										
					mTwitter.setOAuthConsumer(getResources().getString(R.string.twitterOAuthConsumerKey), getResources().getString(R.string.twitterOAuthConsumerSecret));
					String callbackURL=getResources().getString(R.string.twitter_callback);
					// The request token needs network access, so it is fetched in an AsyncTask;
					// the callback URL is passed as its only parameter.
					new requestTokenConnection().execute(callbackURL);
				}
			}
			
		});
		mGoogleLoginButton = (ImageView)v.findViewById(R.id.login_google_button);
		mGoogleLoginButton.setOnClickListener(new View.OnClickListener() {
			// Kept as a field of the listener so the WebViewClient below can dismiss the same
			// dialog once a code or a denial arrives.
			Dialog auth_dialog;
			@Override
			public void onClick(View arg0) {
				auth_dialog = new Dialog(getActivity());
				auth_dialog.setContentView(R.layout.google_auth_dialog);
				googleWebView = (WebView) auth_dialog.findViewById(R.id.webv);
				googleWebView.getSettings().setJavaScriptEnabled(true);
				googleWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
				// Asks for response_type=code. Google then redirects to REDIRECT_URI with either a
				// code or an error in the query, and onPageFinished below inspects that redirect.
				googleWebView.loadUrl(OAUTH_URL + "?redirect_uri=" +REDIRECT_URI + "&response_type=code&client_id=" + getResources().getString(R.string.GOOGLE_CLIENT_ID) + "&scope=" +OAUTH_SCOPE);
				googleWebView.setWebViewClient(new WebViewClient() {
				
					// Guards the code branch so the code is handled only once, even if
					// onPageFinished fires again for a URL that still contains "?code=".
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
						
						// Example: a finished URL with query "?code=4/abc" gives authCode "4/abc".
						// The code is committed to preferences under "Code" before TokenGet
						// starts, because TokenGet reads it from there in onPreExecute rather than
						// taking it as a parameter.
						if (url.contains("?code=") && authComplete != true) {
							Uri uri = Uri.parse(url);
							authCode = uri.getQueryParameter("code");
							Log.i("", "CODE received");
							authComplete = true;
							resultIntent.putExtra("code", authCode);
							getActivity().setResult(Activity.RESULT_OK, resultIntent);
							getActivity().setResult(Activity.RESULT_CANCELED, resultIntent);
							
							SharedPreferences.Editor edit = mGlobalPrefs.edit();
							edit.putString("Code", authCode);
							edit.commit();
							auth_dialog.dismiss();
							new TokenGet().execute();		
						} else if (url.contains("error=access_denied")) {
							Log.i("", "ACCESS_DENIED_HERE");
							resultIntent.putExtra("code", authCode);
							authComplete = true;
							getActivity().setResult(Activity.RESULT_CANCELED, resultIntent);	
							auth_dialog.dismiss();	
						}
					}
				});
				auth_dialog.show();			
				// The title and cancelable flag are applied after show(), and take effect on the
				// dialog that is already visible.
				auth_dialog.setTitle("Authorize " +MyGlobalApp.START_SEARCH_LOCATION );
				auth_dialog.setCancelable(true);			}
		});
		// A single global flag shows or hides all three social buttons together.
		if(MyGlobalApp.SETTING_SOCIAL_LOGIN) {
			mFacebookLoginButton.setVisibility(View.VISIBLE);
			mTwitterLoginButton.setVisibility(View.VISIBLE);
			mGoogleLoginButton.setVisibility(View.VISIBLE);
		} else {
			mFacebookLoginButton.setVisibility(View.GONE);
			mTwitterLoginButton.setVisibility(View.GONE);
			mGoogleLoginButton.setVisibility(View.GONE);
		}
		
		mEmailSignupButton = (ImageView)v.findViewById(R.id.login_email_button);
		mEmailSignupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mLoginMainLayout.setVisibility(View.INVISIBLE);
				mLoginSignupScroll.setVisibility(View.VISIBLE);
				mLoginSigninScroll.setVisibility(View.INVISIBLE);
				Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
				mLoginSignupScroll.startAnimation(slide);
			}
		});	
		mSigninButton  = (ImageView)v.findViewById(R.id.login_signin_button);
		mSigninButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mLoginMainLayout.setVisibility(View.INVISIBLE);
				mLoginSignupScroll.setVisibility(View.INVISIBLE);
				mLoginSigninScroll.setVisibility(View.VISIBLE);
				Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
				mLoginSigninScroll.startAnimation(slide);
			}
		});
		mSkipButton = (ImageView)v.findViewById(R.id.login_skip_button);	
		chkRememberMe = (CheckBox) v.findViewById(R.id.cbRemeberMe);
		// Sign-in-only mode overrides SETTING_ALLOW_SKIP, so the skip button and remember-me box
		// are hidden whatever that setting says.
		if(isPureSignMode) {
			mSkipButton.setVisibility(View.GONE);	
			chkRememberMe.setVisibility(View.GONE);	
			
		} else {
			if(MyGlobalApp.SETTING_ALLOW_SKIP) {
				mSkipButton.setVisibility(View.VISIBLE);	
				chkRememberMe.setVisibility(View.VISIBLE);	
			} else {
				mSkipButton.setVisibility(View.GONE);	
				chkRememberMe.setVisibility(View.GONE);	
			}
		}
		mSkipButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Copies the checkbox state into MyGlobalApp.mRememberMeStep before calling
				// setSkipStepOption.
				MyGlobalApp.mRememberMeStep = chkRememberMe.isChecked();
				MyGlobalApp.setSkipStepOption();
				// Skipping leads to the same notification prompt as a successful login. No
				// isPureSignMode check is needed here because the skip button is hidden in that
				// mode.
				if(MyGlobalApp.SETTING_DISPLAY_DISCLOSURE && MyGlobalApp.mShowNotificationView) {
					mLoginMainLayout.setVisibility(View.INVISIBLE);
					mLoginSignupScroll.setVisibility(View.INVISIBLE);	
					mLoginSigninScroll.setVisibility(View.INVISIBLE);
					
					dealNotificationLayout.setVisibility(View.VISIBLE);
					Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
					dealNotificationLayout.startAnimation(slide);
				} else {
					Intent resultIntent = new Intent();
					getActivity().setResult(Activity.RESULT_OK, resultIntent);
					getActivity().finish();
				}
				
			}
		});		
		mLoginSignupScroll = (ScrollView) v.findViewById(R.id.signup_interface);
		mSignupUsernameTxtField = (EditText)v.findViewById(R.id.signup_username_textfield);
		mSignupEmailTxtField = (EditText)v.findViewById(R.id.signup_email_textfield);
		mSignupPasswordField = (EditText)v.findViewById(R.id.signup_password_textfield);
		mSignupConfirmPasswordField = (EditText)v.findViewById(R.id.signup_confirmpassword_textfield);
		mLoginSignupButton = (ImageView)v.findViewById(R.id.signup_button);
		mLoginSignupCancelButton = (ImageView)v.findViewById(R.id.signup_cancelbutton);
		// Selecting all text when a field gains focus lets typing replace the previous entry.
		mSignupUsernameTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mSignupUsernameTxtField.selectAll();
				}				
			}
		});
		mSignupEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mSignupEmailTxtField.selectAll();
				}				
			}
		});
		mSignupPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mSignupPasswordField.selectAll();
				}				
			}
		});
		mSignupConfirmPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mSignupConfirmPasswordField.selectAll();
				}				
			}
		});		
		mLoginSignupCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mLoginMainLayout.setVisibility(View.VISIBLE);
				mLoginSignupScroll.setVisibility(View.INVISIBLE);	
				mLoginSigninScroll.setVisibility(View.INVISIBLE);
				Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
				mLoginSignupScroll.startAnimation(slide);
				mSignupUsernameTxtField.clearFocus();
				mSignupEmailTxtField.clearFocus();	
				mSignupPasswordField.clearFocus();
				mSignupConfirmPasswordField.clearFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);
			}	
		});	
		
		mLoginSignupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				try {	
					// Values are trimmed before checking, so input made only of spaces counts as
					// empty. Trimming also removes leading and trailing spaces from the password
					// before it is validated and sent.
					String userName  =  mSignupUsernameTxtField.getText().toString().trim();
					String userEmail =  mSignupEmailTxtField.getText().toString().trim();					
					String userpassword =  mSignupPasswordField.getText().toString().trim();
					String userConfirmpassword =  mSignupConfirmPasswordField.getText().toString().trim();
					
					Boolean isNameEmpty = false;
					Boolean isEmailEmpty = false;
					if(userName == null || userName.length() == 0) {
						isNameEmpty = true;
					}
					if(userEmail == null || userEmail.length() == 0) {
						isEmailEmpty = true;
					}
					// Checks run in order: name or email empty, email format, password rule, then
					// confirmation match. The first failure shows an alert and returns, which also
					// skips the focus clearing at the end, so the keyboard stays up for
					// correction.
					if (isNameEmpty || isEmailEmpty) {
						AlertDialog alertDialog;
						alertDialog  = new AlertDialog.Builder(getActivity()).create();
						alertDialog.setMessage("User name or Email are empty");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
						return;
					} else if (!MyGlobalApp.validateEmail(userEmail)) {
						AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
						alertDialog.setMessage("Invalid Email");
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
	                            dialog.dismiss();
	                        }
	                    });
						alertDialog.show();
						// The dialog's views exist only after show(), so the message view is
						// looked up afterwards. It is centred and given a top margin of 10
						// density-scaled pixels, for example 30 px at a density of 3.0.
						TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
						if (messageView != null) {
						    messageView.setGravity(Gravity.CENTER);
						   
						    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
						    lp.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
						    messageView.setLayoutParams(lp);
						}
						
						// The platform title view has no public android.R id, so its id is looked
						// up by name at run time.
						int titleId = getActivity().getResources().getIdentifier("alertTitle", "id", "android");
					
						TextView titleView = (TextView)alertDialog.findViewById(titleId);
						if (titleView != null) {
							
							titleView.setGravity(Gravity.CENTER);
						}
						
						return;
					} else if (!MyGlobalApp.validatePassword(userpassword)){
						AlertDialog alertDialog;
						alertDialog  = new AlertDialog.Builder(getActivity()).create();
						alertDialog.setTitle("Invalid Password");
						alertDialog.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
						TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
						if (messageView != null) {
						    messageView.setGravity(Gravity.CENTER);
						   
						    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
						    lp.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
						    messageView.setLayoutParams(lp);
						}
						
						int titleId = getActivity().getResources().getIdentifier("alertTitle", "id", "android");
					
						TextView titleView = (TextView)alertDialog.findViewById(titleId);
						if (titleView != null) {
							
							titleView.setGravity(Gravity.CENTER);
						}
						return;												
					} else if (userConfirmpassword == null || !userConfirmpassword.equals(userpassword)){
						AlertDialog alertDialog;
						alertDialog  = new AlertDialog.Builder(getActivity()).create();
						alertDialog.setMessage("Password does not match the confirm password");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
						return;
					}
					
					// Every value is percent-encoded with '+' rewritten as %20. The username is
					// sent both as username and as displayname, together with
					// verifyregistration=0.
					new mUserRegisterTask().execute(String.format(Locale.US, "%s?action=register&pubid=%d&username=%s&password=%s&email=%s&displayname=%s&verifyregistration=0", "https://api.directory.example/api/ywusers/user.php", MyGlobalApp.PUB_ID, URLEncoder.encode(userName, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), URLEncoder.encode(userpassword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), URLEncoder.encode(userEmail, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), URLEncoder.encode(userName, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after the request is dispatched or an exception is caught, but not after
				// a validation failure, since those return earlier.
				mSignupUsernameTxtField.clearFocus();
				mSignupEmailTxtField.clearFocus();	
				mSignupPasswordField.clearFocus();
				mSignupConfirmPasswordField.clearFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		        inputMethodManager.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);
			}
		});
		
		// sign in
		mLoginSigninScroll = (ScrollView) v.findViewById(R.id.signin_interface);
		mSigninEmailTxtField = (EditText)v.findViewById(R.id.signin_email_textfield);
		mSigninpasswordField = (EditText)v.findViewById(R.id.signin_password_textfield);
		
		mLoginSigninButton = (ImageView)v.findViewById(R.id.signin_button);
		mLoginSigninCancelButton = (ImageView)v.findViewById(R.id.signin_cancelbutton);
		mForgotPasswordTextView = (TextView) v.findViewById(R.id.forgotPassword_textview);
		mForgotPasswordTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		mForgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
					startActivity(intent);
							
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
		mSigninEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mSigninEmailTxtField.selectAll();
				}				
			}
		});
		mSigninpasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mSigninpasswordField.selectAll();
				}				
			}
		});
		mLoginSigninCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mLoginMainLayout.setVisibility(View.VISIBLE);
				mLoginSignupScroll.setVisibility(View.INVISIBLE);	
				mLoginSigninScroll.setVisibility(View.INVISIBLE);
				Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
				mLoginSigninScroll.startAnimation(slide);
				mSigninEmailTxtField.clearFocus();
				mSigninpasswordField.clearFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
			}	
		});	
		
		// Sign-in requires only a non-empty email or user name and a password that passes
		// validatePassword. The email field goes to the server as the username parameter and is
		// also used as the display name, with an empty image.
		mLoginSigninButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				try {	
					String userEmail =  mSigninEmailTxtField.getText().toString().trim();					
					String userpassword =  mSigninpasswordField.getText().toString().trim();
					
					
					Boolean isEmailEmpty = false;
					
					if(userEmail == null || userEmail.length() == 0) {
						isEmailEmpty = true;
					}
					if (isEmailEmpty) {
						AlertDialog alertDialog;
						alertDialog  = new AlertDialog.Builder(getActivity()).create();
						alertDialog.setMessage("User name/Email is empty");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
						return;
					} else if (!MyGlobalApp.validatePassword(userpassword)){
						AlertDialog alertDialog;
						alertDialog  = new AlertDialog.Builder(getActivity()).create();
						alertDialog.setTitle("Invalid Password");
						alertDialog.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
						TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
						if (messageView != null) {
						    messageView.setGravity(Gravity.CENTER);
						   
						    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
						    lp.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
						    messageView.setLayoutParams(lp);
						}
						
						int titleId = getActivity().getResources().getIdentifier("alertTitle", "id", "android");
					
						TextView titleView = (TextView)alertDialog.findViewById(titleId);
						if (titleView != null) {
							
							titleView.setGravity(Gravity.CENTER);
						}
						return;												
					} 
					
					
					// Email sign-in sends the user name and password in the query, not a loginid
					// and logintypeid as the social routes do.
					new mUserLoginTask().execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&username=%s&password=%s", "https://api.directory.example/api/ywusers/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, URLEncoder.encode(userEmail, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), URLEncoder.encode(userpassword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")),userEmail, "");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				mSigninEmailTxtField.clearFocus();
				mSigninpasswordField.clearFocus();

				InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		        inputMethodManager.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
			}
		});
		
//  deal notification layout
		dealNotificationLayout = (LinearLayout)v.findViewById(R.id.deal_notification_layout);
		dealNotificationTitleTextView = (TextView) v.findViewById(R.id.deal_notification_titleView);
		dealNotificationTextView = (TextView) v.findViewById(R.id.deal_notification);
		dealNotificationNoButton = (Button) v.findViewById(R.id.notificationNObutton);
		dealNotificationYesButton = (Button) v.findViewById(R.id.notificationYESbutton);
		dealNotificationTitleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		dealNotificationYesButton.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		dealNotificationNoButton.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		dealNotificationTextView.setTypeface(MyGlobalApp.mOpenSanstf);
		dealNotificationTextView.setText("Would you like us to notify you when offers or alerts are "
				+ "available near you? \n\n\nIf you accept, your device will occasionally send us "
				+ "your location (even when the app is closed) so we can notify you of the best "
				+ "deals near you.  Deal notifications can be enabled or disabled at any time by "
				+ "toggling the ON/OFF switch on the slide-out menu."); 
		dealNotificationNoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mProgressbar.setVisibility(View.VISIBLE);
				// Clearing mShowNotificationView stops the prompt from appearing again. The answer
				// goes into mHasNotificationPermission before setDealNotification is called, and
				// the activity then finishes with RESULT_OK.
				MyGlobalApp.mShowNotificationView = false;
				MyGlobalApp.mHasNotificationPermission = false;
				MyGlobalApp.setDealNotification();
				Intent resultIntent = new Intent();
				getActivity().setResult(Activity.RESULT_OK, resultIntent);
				getActivity().finish();
				// The progress bar shown above is hidden 1000 ms later through the handler, after
				// finish() has been requested.
				mGlobalDataHandler.postDelayed(mHideProgressUpdateTask, 1 * 1000);
			}
		});
		dealNotificationYesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mProgressbar.setVisibility(View.VISIBLE);
				MyGlobalApp.mShowNotificationView = false;
				// Same sequence as the No button, but records permission as granted.
				MyGlobalApp.mHasNotificationPermission = true;
				MyGlobalApp.setDealNotification();
				Intent resultIntent = new Intent();
				getActivity().setResult(Activity.RESULT_OK, resultIntent);
				getActivity().finish();
				mGlobalDataHandler.postDelayed(mHideProgressUpdateTask, 1 * 1000);
			}
		});
		// Start state: only the main chooser is visible, and the other panels are made visible
		// later by the buttons and tasks.
		mLoginMainLayout.setVisibility(View.VISIBLE);
		mLoginSignupScroll.setVisibility(View.INVISIBLE);	
		mLoginSigninScroll.setVisibility(View.INVISIBLE);
		dealNotificationLayout.setVisibility(View.INVISIBLE);
		
		return v;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
			}

	@Override  
    public void onDetach() {  
        // Sets the support Fragment's private mChildFragmentManager field to null by reflection
        // after detaching. If the library has no such field, the checked exception is rethrown as
        // a RuntimeException. The progress dialog is dismissed only when the reflective step has
        // succeeded, because it sits inside the same try block.
        super.onDetach();  
  
        try {  
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");  
            childFragmentManager.setAccessible(true);  
            childFragmentManager.set(this, null);

            if(progressDialog != null && progressDialog.isShowing()) {
    			progressDialog.dismiss();
    		}
        } catch (NoSuchFieldException e) {  
            throw new RuntimeException(e);  
        } catch (IllegalAccessException e) {  
            throw new RuntimeException(e);  
        }  
    }  
			
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2345 is the request code requestTokenConnection uses to start the Twitter webview
		// activity. A RESULT_OK from it is expected to carry an "oauth_verifier" extra, which
		// accessTokenConnection exchanges for an access token.
		if(requestCode == 2345) {
			if (resultCode == Activity.RESULT_OK) {
				mProgressbar.setVisibility(View.VISIBLE);
				String oauthVerifier = (String) data.getExtras().get("oauth_verifier");
				new accessTokenConnection().execute(oauthVerifier);
			}
			
		} else if(requestCode == 6789){
			try {
				ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
			} catch (Exception e) {
				
			}
			
		}
		
    }
	/**
	 * If the current Parse user is linked to Facebook and already has a saved "profile", that
	 * profile is reused to log in without showing Facebook login. Otherwise Facebook login is
	 * started, asking for the email permission. A missing email is sent as an empty email= value.
	 * A missing facebookId, displayName or userImage throws a JSONException, which hides the
	 * progress bar and skips the login.
	 */
	private void onLoginButtonClicked() {
		ParseUser user = ParseUser.getCurrentUser();
		if (user != null && user.get("profile") != null && ParseFacebookUtils.isLinked(user)) {
			
			JSONObject userProfile = user.getJSONObject("profile");
			try {
				
				mProgressbar.setVisibility(View.VISIBLE);
				String emailaddress = "";
				
				if(userProfile.has("email")) {
					emailaddress = userProfile.getString("email");
				}
				
				if(emailaddress != null && emailaddress.length() > 0) {
					emailaddress = URLEncoder.encode(emailaddress, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
				}
				
				new mUserLoginTask().execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s", "https://api.directory.example/api/ywusers/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, URLEncoder.encode(userProfile.getString("facebookId"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), emailaddress),userProfile.getString("displayName"), userProfile.getString("userImage"));
			} catch (Exception e) {
				Log.d(MyGlobalApp.TAG, "Error parsing returned user data.");
				mProgressbar.setVisibility(View.INVISIBLE);
			}
			
		} else {
			// This path shows a blocking ProgressDialog rather than the progress bar, and it is
			// dismissed in the callback below.
			progressDialog = ProgressDialog.show(getActivity(), "", "Logging in...", true);
			
			// The permissions to request from the user
			List<String> permissions = Arrays.asList("email");
			// A null user only gets a log entry. New and returning users both go on to
			// showUserDetailsActivity, which fetches the profile and starts the server login.
			// Errors while dismissing the dialog, for example when the fragment is detached and
			// getActivity() returns null, are swallowed.
			ParseFacebookUtils.logIn(permissions, getActivity(), 6789, new LogInCallback() {
				@Override
				public void done(ParseUser user, ParseException err) {
					try {
						if (!getActivity().isFinishing()) {
							progressDialog.dismiss();
						}
						
					} catch (Exception e) {
					}
					
					if (user == null) {
						Log.d(MyGlobalApp.TAG,"Uh oh. The user cancelled the Facebook login.");
					} else if (user.isNew()) {
						Log.d(MyGlobalApp.TAG,"User signed up and logged in through Facebook!");
						showUserDetailsActivity();
					} else {
						Log.d(MyGlobalApp.TAG,"User logged in through Facebook!");
						showUserDetailsActivity();
					}
				}
			});
		}
	}
	/**
	 * Continues only when Parse's Facebook session is open; otherwise nothing further happens and
	 * no server login is sent.
	 */
	private void showUserDetailsActivity() {
		
		Session session = ParseFacebookUtils.getSession();
		if (session != null && session.isOpened()) {
			Log.e("Token:", "Expire:  "+session.getExpirationDate());
			makeMeRequest();
		}
		
	}
	
	/**
	 * Graph "me" request: builds a profile JSON, saves it on the current ParseUser in the
	 * background, and starts the server login with logintypeid=1. For the display name, "first
	 * last" (for example first_name "Ana" and last_name "Diaz" give "Ana Diaz") is preferred over
	 * getName() when both parts are present.
	 */
	private void makeMeRequest() {
		Request request = Request.newMeRequest( ParseFacebookUtils.getSession(), new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (user != null) {
					JSONObject userProfile = new JSONObject();
					try {
						userProfile.put("facebookId", user.getId());
						userProfile.put("name", user.getName());
						if (user.getProperty("email") != null) {
							userProfile.put("email", (String) user.asMap().get("email"));
						}
						
						if (user.getProperty("gender") != null) {
							userProfile.put("gender", (String) user.getProperty("gender"));
						}
						
						if (user.getBirthday() != null) {
							userProfile.put("birthday", user.getBirthday());
						}
						
						if (user.getProperty("relationship_status") != null) {
							userProfile.put("relationship_status",(String) user.getProperty("relationship_status"));
						}
						
						// Builds the small profile-picture URL from the Facebook user ID; this
						// same URL is passed to mUserLoginTask as the image.
						String userImageUrl = String.format("https://graph.facebook.com/%s/picture?type=small", user.getId());
						userProfile.put("userImage", userImageUrl);
						
						String displayName = user.getName();
						if(user.getProperty("first_name") != null && user.getProperty("last_name") != null) {
							displayName = String.format("%s %s" , (String) user.getProperty("first_name"), (String) user.getProperty("last_name"));
						}
						userProfile.put("displayName", displayName);
						
						// The keys written here, facebookId, displayName, userImage and email, are
						// the ones onLoginButtonClicked reads from the stored profile on later
						// presses.
						ParseUser currentUser = ParseUser.getCurrentUser();
						currentUser.put("profile", userProfile);
						currentUser.saveInBackground();
						
						String emailaddress = "";
						
						if(userProfile.has("email")) {
							emailaddress = userProfile.getString("email");
						}
						
						if(emailaddress != null && emailaddress.length() > 0) {
							emailaddress = URLEncoder.encode(emailaddress, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
						}
						new mUserLoginTask().execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s", "https://api.directory.example/api/ywusers/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, URLEncoder.encode(user.getId(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), emailaddress), displayName, userImageUrl);
					} catch (Exception e) {
						Log.d(MyGlobalApp.TAG, "Error parsing returned user data.");
					}
				} else if (response.getError() != null) {
					// On an authentication error, the Parse user is deleted in the background, the
					// Facebook session's token data is cleared, and Parse logs out.
					// ParseUser.getCurrentUser() then returns null, so the next button press goes
					// through full Facebook login again.
					if ((response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY)|| (response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)) {
						Log.d(MyGlobalApp.TAG,"The facebook session was invalidated.");
						ParseUser currentUser = ParseUser.getCurrentUser();
				         if (currentUser != null)
				         {
				        	 currentUser.deleteInBackground();
				         }
						if(ParseFacebookUtils.getSession() != null) {
							ParseFacebookUtils.getSession().closeAndClearTokenInformation();
						}
						ParseUser.logOut();
					} else {
						Log.d(MyGlobalApp.TAG,"Some other error: "+ response.getError().getErrorMessage());
					}
				}
			}
		});
		request.executeAsync();
	}

	/**
	 * Called from mUserLoginTask.doInBackground, so the blocking GET with connect and read
	 * timeouts runs off the main thread. A userID of 0 marks failure, and the extra field carries
	 * the message for the alert. The passed display name and image act as defaults, and only a
	 * server logintypeid of 0 replaces them with the server's displayname and userimage.
	 */
	public GlobalLoginUser getUserLoginData(String url, String displayName, String userImage) {
		GlobalLoginUser userInfo = new GlobalLoginUser();
		userInfo.setUserID(0);
		userInfo.setDisplayName(displayName);
		userInfo.setLogoImage(userImage);
		try {
			
			URL localUrl = new URL(url);
			URLConnection urlConnection = localUrl.openConnection();
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			
			String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			
			JSONObject jsonDictionary = new JSONObject(result);
			
			int responsestatus = jsonDictionary.getInt("status");
			
			// A status greater than 0 means success; any other value goes to the error branch.
			if(responsestatus>0) {
				JSONObject userDictionary  = jsonDictionary.getJSONObject("user");
				int iUserSignType = Integer.parseInt(userDictionary.getString("logintypeid"));
				userInfo.setLoginTypeId(iUserSignType);
				if(iUserSignType == 0) {
					userInfo.setDisplayName(userDictionary.getString("displayname"));
					if(userDictionary.has("userimage")) {
						userInfo.setLogoImage(userDictionary.getString("userimage"));
					}
				}
				// The name falls back to displayname when the server sends no username.
				if(userDictionary.has("username")) {
					userInfo.setName(userDictionary.getString("username"));
				} else {
					userInfo.setName(userDictionary.getString("displayname"));
				}
				
				
				// These keys are read with getString, so if any of them is missing a JSONException
				// is thrown, caught below, and the extra becomes "Login Error".
				userInfo.setEmail(userDictionary.getString("email"));
				userInfo.setLocation(userDictionary.getString("location"));
				userInfo.setUserID(Integer.parseInt(userDictionary.getString("userid")));
				userInfo.setSocialLoginID(userDictionary.getString("loginid"));
				userInfo.setLoginType(userDictionary.getString("logintype"));
				
				userInfo.setExtra("Login Success");
				
				userInfo.setBusinessID(Integer.parseInt(userDictionary.getString("businessadmin")));
				
				ArrayList<String>  imprintIDList = new ArrayList<String> ();
				ArrayList<String>  imprintNameList = new ArrayList<String> ();
				JSONArray businessAdminNames  = userDictionary.getJSONArray("businessadminnames");
				if(businessAdminNames != null) {
					for(int k = 0; k < businessAdminNames.length(); k++) {
						JSONObject  jsonBusinessDictionary = businessAdminNames.getJSONObject(k);
						// Characters other than letters and digits are stripped: an id "12-3"
						// becomes "123" and a name "Joe's Cafe" becomes "JoesCafe". The ID and
						// name lists stay parallel by index.
						String imprintID  = jsonBusinessDictionary.getString("id").replaceAll("[^a-zA-Z0-9]", "");
						String imprintName  = jsonBusinessDictionary.getString("name").replaceAll("[^a-zA-Z0-9]", "");
						imprintIDList.add(imprintID);
						imprintNameList.add(imprintName);
					}
				}
				userInfo.setUserImprintIDList(imprintIDList);
				userInfo.setUserImprintNameList(imprintNameList);
			} else {
				// On failure, the server's first error string is used if the array has any
				// entries; otherwise "Login Error" is used.
				JSONArray errors = jsonDictionary.getJSONArray("errors");
				userInfo.setUserID(0);
				if(errors.length() > 0) {
					userInfo.setExtra(errors.getString(0));
				} else {
					userInfo.setExtra("Login Error");
				}
			}
		} catch (Exception e) {
			userInfo.setExtra("Login Error");
		}

		return userInfo;
	}

	

	/**
	 * Runs inside mUserRegisterTask.doInBackground. It returns "" for success without
	 * verification, a verification notice when the server reports requiresverification greater
	 * than 0, or the server's first error. It returns "Signup Error" when the error list is empty
	 * or any exception is thrown.
	 */
	public String registerUser(String url) {
		String registerInfo = "Signup Error";
		try {
			URL localUrl = new URL(url);
			URLConnection urlConnection = localUrl.openConnection();
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			JSONObject jsonDictionary = new JSONObject(result);
			
			int responsestatus = jsonDictionary.getInt("status");
			if(responsestatus>0) {
				JSONObject userDictionary  = jsonDictionary.getJSONObject("user");
				// The parsed value is discarded, but a missing or non-numeric userid throws and
				// leaves "Signup Error" as the result.
				Integer.parseInt(userDictionary.getString("userid"));
				int requireVerification = Integer.parseInt(userDictionary.getString("requiresverification"));
				if(requireVerification >0 ) {
					registerInfo = "A verification request has been sent. Please check your email.";
				} else {
					registerInfo = "";
				}
			} else {
				JSONArray errors = jsonDictionary.getJSONArray("errors");
				if(errors.length() > 0) {
					registerInfo = errors.getString(0);
				} 
			}
		} catch (Exception e) {
		}
		return registerInfo;
	}
	
	/**
	 * Background Async Task to fetch the Google user information
	 * */
	private class UserInformationGet extends AsyncTask<String, String, JSONObject> {
	 
	    /**
	     * Before starting background thread
	     * Show Progress Dialog
	     * */
		private ProgressDialog pDialog;
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        
	        pDialog = new ProgressDialog(getActivity());
	        pDialog.setMessage("Contacting Google ...");
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(true);
	        pDialog.show();
	    
	    }
	 
	    /**
	     * Getting token info
	     * */
	    @Override
	    protected JSONObject doInBackground(String... args) {
	    	// args[0] is the id_token passed in by TokenGet, sent to
	    	// GoogleGetAccessToken.getUserTokenInfo with USER_TOKEN_URL.
	    	GoogleGetAccessToken jParser = new GoogleGetAccessToken();
	 
	        // Getting JSON from URL
	        JSONObject json = jParser.getUserTokenInfo(USER_TOKEN_URL, args[0]);
	        return json;
	    }
	 
	    /**
	     * After completing background task
	     * Dismiss the progress dialog
	     * **/
	    @Override
	    protected void onPostExecute(JSONObject json) {
	        // dismiss the dialog once done
	    	if (!getActivity().isFinishing()) {
	       		// The isFinishing check avoids dismissing a dialog whose activity is already
	       		// finishing.
	       		pDialog.dismiss();
	       	}
	    	if(json != null) {
	    		try {
					// Requires user_id, email, name, given_name, family_name and picture. If any
					// is missing, a JSONException is caught and printed, and no login is started.
					String userID = json.getString("user_id");
					String emailaddress = json.getString("email");
					String userName = json.getString("name");
					String firstName = json.getString("given_name");
					String lastName = json.getString("family_name");
					String displayName = userName;
					// getString throws rather than returning null, so the display name becomes
					// "given family", for example "Ana Diaz".
					if(firstName != null && lastName != null) {
						displayName = String.format("%s %s", firstName, lastName);
					}
					String userLogoImage = json.getString("picture");
					
					// Google login uses logintypeid=2. Only the email is percent-encoded; the user
					// ID is inserted as received.
					new mUserLoginTask().execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=2&email=%s", "https://api.directory.example/api/ywusers/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, userID, URLEncoder.encode(emailaddress, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")),displayName, userLogoImage);
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	} else {
		    	if (!getActivity().isFinishing()) {
		       		pDialog.dismiss();
		       	}
	    	}
	        
	    }
	}
	
	/**
	 * Second step of the Google flow. It reads the code stored by the WebViewClient, exchanges it
	 * for tokens, and passes the id_token on to UserInformationGet.
	 */
	private class TokenGet extends AsyncTask<String, String, JSONObject> {
		 
	    /**
	     * Before starting background thread
	     * Show Progress Dialog
	     * */
		String Code;
		private ProgressDialog pDialog;
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        
	        pDialog = new ProgressDialog(getActivity());
	        pDialog.setMessage("Contacting Google ...");
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(true);
	        // Read on the main thread in onPreExecute, after onPageFinished has committed it. It
	        // defaults to "" if nothing was stored.
	        Code = mGlobalPrefs.getString("Code", "");
	        pDialog.show();
	    
	    }
	 
	    /**
	     * Creating token
	     * */
	    @Override
	    protected JSONObject doInBackground(String... args) {
	    	GoogleGetAccessToken jParser = new GoogleGetAccessToken();
	 
	        // Getting JSON from URL
	        JSONObject json = jParser.gettoken(TOKEN_URL, Code, getResources().getString(R.string.GOOGLE_CLIENT_ID), getResources().getString(R.string.GOOGLE_CLIENT_SECRET), REDIRECT_URI, GRANT_TYPE);
	        return json;
	    }
	 
	    /**
	     * After completing background task
	     * Dismiss the progress dialog
	     * **/
	    @Override
	    protected void onPostExecute(JSONObject json) {
	        // dismiss the dialog once done
	    	if (!getActivity().isFinishing()) {
	    		pDialog.dismiss();
		    }
	    	if(json != null) {
		    	try {
					// access_token, expires_in and refresh_token must all be present; if any is
					// missing, the JSONException skips the id_token step below. Only the id_token
					// is used afterwards.
					String tok = json.getString("access_token");
					String expire = json.getString("expires_in");
					String refresh = json.getString("refresh_token");
					Log.d("Expire", expire);
					if(json.has("id_token")) {
						String idToken = json.getString("id_token");
						new UserInformationGet().execute(idToken);
						
					}
					
					Log.e("Token", "Token received");
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	} else {
		    	if (!getActivity().isFinishing()) {
		    		pDialog.dismiss();
			    }
	    	}
	    }
	}

	
	/**
	 * Third step of Twitter login, started from onActivityResult with the verifier. It must run on
	 * the same mTwitter instance that produced mRequestToken. The access token builds a second
	 * client, which fetches the user's name, screen name, email and profile image.
	 */
	private class accessTokenConnection extends AsyncTask<String, Void, Long> {
	        @Override
	        protected Long doInBackground(String... params) {
	          
				Long userID = Long.valueOf(0);
				try {
					AccessToken at = mTwitter.getOAuthAccessToken(params[0]);
					userID = Long.valueOf(at.getUserId());
					twitterAccessToken = at.getToken();
					TwitterAccessTokenSecret = at.getTokenSecret();
					
					ConfigurationBuilder builder = new ConfigurationBuilder();
					builder.setOAuthConsumerKey(getResources().getString(R.string.twitterOAuthConsumerKey));
					builder.setOAuthConsumerSecret(getResources().getString(R.string.twitterOAuthConsumerSecret));
					builder.setOAuthAccessToken(twitterAccessToken);
					builder.setOAuthAccessTokenSecret(TwitterAccessTokenSecret);
					twitter4j.conf.Configuration conf = builder.build();
					Twitter t = new TwitterFactory(conf).getInstance();
					// This client is built only to look up the user by ID with the new access
					// token.
					User user = t.showUser(userID);
					
					String username =  user.getName();
					
					String userScreenname =  user.getScreenName();
					
					String userEmail =  user.getEmail();
					
					// These preference keys are the ones the Twitter button reads on later clicks.
					// commit() runs only when every earlier step succeeds, so a failure leaves
					// preferences unchanged. A null email counts as removing the key in
					// SharedPreferences, and later reads then fall back to "".
					SharedPreferences.Editor editor = mGlobalPrefs.edit();					
					editor.putString("twitter_access_token", twitterAccessToken);
					editor.putString("twitter_access_token_secret", TwitterAccessTokenSecret );
					editor.putLong("twitter_userID", userID.longValue());
					editor.putString("twitter_userName", username);
					editor.putString("twitter_screen_userName", userScreenname);
					editor.putString("twitter_userEmail", userEmail);
					editor.putString("twitter_userImage", user.getProfileImageURL());
					editor.commit();	
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure resets the ID to 0, which onPostExecute still sends as loginid.
					userID = Long.valueOf(0);
				}

	            return userID;
	        }

	        @Override
	        protected void onPostExecute(Long userID) {
	        	try {
					// Always starts the login (logintypeid=3), reading name, email and image back
					// from preferences rather than from the background step.
					new mUserLoginTask().execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s", "https://api.directory.example/api/ywusers/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, userID, URLEncoder.encode(mGlobalPrefs.getString("twitter_userEmail", ""), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")),mGlobalPrefs.getString("twitter_userName", ""), mGlobalPrefs.getString("twitter_userImage", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	     
	}
	
	/**
	 * First step of Twitter login. It fetches a request token for the callback URL and opens
	 * TwitterWebviewActivity with its authentication URL under request code 2345.
	 */
	private class requestTokenConnection extends AsyncTask<String, Void, Void> {
		
        @Override
        protected Void doInBackground(String... params) {
        	try {
        		// On a TwitterException, mRequestToken stays null. getAuthenticationURL then
        		// throws in onPostExecute, that exception is caught, and no webview is opened.
        		mRequestToken = mTwitter.getOAuthRequestToken(params[0]);
        	} catch (TwitterException e) {
        		e.printStackTrace();
        	}

        	
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	try {
        		Intent i = new Intent(getActivity(), com.calletec.android.TwitterWebviewActivity.class);
    			i.putExtra("URL", mRequestToken.getAuthenticationURL());
    			startActivityForResult(i, 2345);
        	} catch (Exception e) {
        		e.printStackTrace();
			}			
        	// Hidden here because the webview activity takes over, or because the flow stopped.
        	mProgressbar.setVisibility(View.INVISIBLE);
        }        
    }
	
	private class mUserRegisterTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			
			return registerUser(urls[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			
			// An empty result is success: an alert is shown and the screen returns to the main
			// panel.
			if(result == null || result.length() <= 0) {
				AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
				alertDialog.setMessage("Signup Success !");
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	dialog.dismiss();
                    }
                });
				alertDialog.show();
				mLoginMainLayout.setVisibility(View.VISIBLE);
				mLoginSignupScroll.setVisibility(View.INVISIBLE);	
				mLoginSigninScroll.setVisibility(View.INVISIBLE);
				dealNotificationLayout.setVisibility(View.INVISIBLE);
			} else {
				if (!getActivity().isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setMessage(result);
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
	                    }
	                });
					alertDialog.show();
				}
				
				// The phrase comes from the message registerUser sets when verification is
				// required, so that case also returns to the main panel. Other errors leave the
				// sign-up form open for correction.
				if(result.contains("verification request")) {
					mLoginMainLayout.setVisibility(View.VISIBLE);
					mLoginSignupScroll.setVisibility(View.INVISIBLE);	
					mLoginSigninScroll.setVisibility(View.INVISIBLE);
					dealNotificationLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	
	/**
	 * urls[0] is the login URL, urls[1] the display name and urls[2] the image URL; every caller
	 * passes all three.
	 */
	private class mUserLoginTask extends AsyncTask<String, Void, GlobalLoginUser> {
		
		@Override
		protected GlobalLoginUser doInBackground(String... urls) {
			Log.e("user display name", urls[1]);
			Log.e("user image", urls[2]);
			return getUserLoginData(urls[0], urls[1], urls[2]);
		}

		@Override
		protected void onPostExecute(GlobalLoginUser userinfo) {
			// The result is stored globally even on failure, when its user ID is 0.
			MyGlobalApp.mLoginGlobalUser = userinfo;
			MyGlobalApp.setGlobalUser(MyGlobalApp.mLoginGlobalUser);
			// User ID 0 means failure. The alert shows the extra text set by getUserLoginData, but
			// only if the activity isn't finishing.
			if(userinfo.getUserID() == 0) {
				if (!getActivity().isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setMessage(userinfo.getExtra());
					
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    	dialog.dismiss();
	                    }
	                });
					alertDialog.show();
				}
			} else {
				try {
					// After success, the notification prompt appears unless in sign-in-only mode,
					// if SETTING_DISPLAY_DISCLOSURE and mShowNotificationView are set; otherwise
					// the activity finishes with RESULT_OK.
					if(!isPureSignMode && MyGlobalApp.SETTING_DISPLAY_DISCLOSURE && MyGlobalApp.mShowNotificationView) {
						mLoginMainLayout.setVisibility(View.INVISIBLE);
						mLoginSignupScroll.setVisibility(View.INVISIBLE);	
						mLoginSigninScroll.setVisibility(View.INVISIBLE);
						
						dealNotificationLayout.setVisibility(View.VISIBLE);
						Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
						dealNotificationLayout.startAnimation(slide);
					} else {
						Intent resultIntent = new Intent();
						getActivity().setResult(Activity.RESULT_OK, resultIntent);
						getActivity().finish();		
						// The toast uses the application context because the activity has just
						// been asked to finish.
						Toast.makeText(getActivity().getApplicationContext(), "Login successful!", Toast.LENGTH_LONG).show();
					}
				}catch(NumberFormatException e) {
				}
			}
			
			
			// Runs on both success and failure, so the bar shown by the Twitter, Facebook or
			// sign-in paths is always hidden once the login finishes.
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}
}
