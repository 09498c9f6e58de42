/*
 * Runs the forgot-password screen: the user enters an email and an optional new password, and the
 * activity sends them to a remote user service. onCreate places the layout inside a right-side
 * menu drawer, then wires the widgets and the send button. The send button checks the input,
 * builds a query URL and hands it to mUserForgotPasswordTask, which calls getUserLoginData off the
 * UI thread and then either shows the server's error or finishes with RESULT_OK. onStart turns on
 * analytics when a tracking id resource is configured, and the onResume and onStop calls rely on
 * that flag. onResume also rebuilds the shared drawer item arrays and refreshes the header logo.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity {
	TextView mEmailTitleTextView, mInfoTextView;
	EditText mSigninEmailTxtField, mNewPasswordTxtField;
	TextView mSendEmailButton;
	SharedPreferences mGlobalPrefs;
	public Drawable mEditTextDrawablRight;

	private ListView mDrawerListView;
	public MenuDrawer mDrawer;
	DrawerListAdapter mDrawerListViewArrayAdapter;
	TextView mForgotPasswordTitleView, mStickyAppNameTextview;
	RelativeLayout forgotPasswordHeaderView, mStickyHeaderLayout;
	ImageView mSkickyLogoImageView, mStickyDrawermenuToggle;
	ProgressBar mProgressbar;
	private ImageView mBackButton;
	/**
	 * Set only in onStart, which runs before onResume, so every tracker use below is guarded by
	 * this flag while mTracker may still be null.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		mDrawer = MenuDrawer.attach(this, Position.RIGHT);
		mDrawer.setDropShadowEnabled(false);
		mDrawer.setMenuView(R.layout.menu_drawer);
		mDrawer.setContentView(R.layout.activity_forgotpassword);
		mGlobalPrefs = getPreferences(MODE_PRIVATE);

		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);
		// Bounds are set to the drawable's intrinsic size because compound drawables need explicit
		// bounds before they can be drawn.
		mEditTextDrawablRight = ContextCompat.getDrawable(this, R.drawable.cross_x);
		mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(),
				mEditTextDrawablRight.getIntrinsicHeight());

		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		mDrawerListView = (ListView) findViewById(R.id.drawer_listView);
		// The same adapter object serves as the list's data source and its item click handler, and
		// it gets the drawer so it can act on it.
		mDrawerListViewArrayAdapter = new DrawerListAdapter(this, mDrawer);
		mDrawerListView.setOnItemClickListener(mDrawerListViewArrayAdapter);
		mDrawerListView.setAdapter(mDrawerListViewArrayAdapter);

		mDrawerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
		});

		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);

		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null
				&& MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {

		}
		mStickyHeaderLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
		mStickyAppNameTextview = (TextView) findViewById(R.id.sticky_app_name_textview);
		mStickyAppNameTextview.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		mStickyDrawermenuToggle = (ImageView) findViewById(R.id.StickyimageViewMenu);
		mStickyDrawermenuToggle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDrawer.openMenu();
			}
		});

		forgotPasswordHeaderView = (RelativeLayout) findViewById(R.id.forgotpassword_headerview);
		mForgotPasswordTitleView = (TextView) findViewById(R.id.forgotPassword_title);
		mForgotPasswordTitleView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {

		}

		mBackButton = (ImageView) findViewById(R.id.StickybackButton);

		// Back arrow: logs an analytics event if enabled, clears focus and hides the soft keyboard
		// before closing, so the keyboard does not stay over the previous screen.
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click")
							.setLabel("Go Back").build());
				}

				mProgressbar.setVisibility(View.INVISIBLE);
				mSigninEmailTxtField.clearFocus();
				mNewPasswordTxtField.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
				finish();
			}
		});
		mSigninEmailTxtField = (EditText) findViewById(R.id.signin_email_textfield);
		mSigninEmailTxtField.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		mNewPasswordTxtField = (EditText) findViewById(R.id.signin_new_password_textfield);
		mNewPasswordTxtField.setTypeface(MyGlobalApp.mOpenSansBoldtf);

		mSendEmailButton = (TextView) findViewById(R.id.send_button);
		mSendEmailButton.setTypeface(MyGlobalApp.mOpenSansBoldtf);

		mEmailTitleTextView = (TextView) findViewById(R.id.EmailTitleTextView);
		mEmailTitleTextView.setTypeface(MyGlobalApp.mOpenSanstf);
		mInfoTextView = (TextView) findViewById(R.id.infoTextView);
		mInfoTextView.setTypeface(MyGlobalApp.mOpenSanstf);

		// Select the content of the password field when it's focused.
		mNewPasswordTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mNewPasswordTxtField.selectAll();
				}
			}
		});

		mSigninEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mSigninEmailTxtField.selectAll();
				}
			}
		});

		// Validation order is empty email, then email format, then password format; each failure
		// shows a dialog and returns early, which also skips the keyboard hiding at the end of
		// this handler.
		mSendEmailButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					String userEmail = mSigninEmailTxtField.getText().toString().trim();
					String newpasswordEmail = mNewPasswordTxtField.getText().toString().trim();

					Boolean isEmailEmpty = false;

					if (userEmail == null || userEmail.length() == 0) {
						isEmailEmpty = true;
					}

					if (isEmailEmpty) {
						AlertDialog alertDialog = new AlertDialog.Builder(ForgotPasswordActivity.this).create();
						alertDialog.setMessage("Email is empty");
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
						return;
					} else {
						if (MyGlobalApp.validateEmail(userEmail) == false) {
							AlertDialog alertDialog = new AlertDialog.Builder(ForgotPasswordActivity.this,
									AlertDialog.THEME_HOLO_LIGHT).create();
							alertDialog.setMessage("Invalid Email");
							alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							alertDialog.show();
							// Center alert message
							TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
							if (messageView != null) {
								messageView.setGravity(Gravity.CENTER);
								FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
								// The top margin is 10 dp in pixels, for example 20 px at density
								// 2.0; the cast assumes the message view's parent is a
								// FrameLayout.
								lp.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
								messageView.setLayoutParams(lp);
							}
							// Center alert title;
							TextView titleView = (TextView) alertDialog.findViewById(getApplicationContext().getResources()
									.getIdentifier("alertTitle", "id", "android"));
							if (titleView != null) {
								titleView.setGravity(Gravity.CENTER);
							}
							return;
						}

						// The password is checked only when one is given, so an empty password
						// passes and is sent as an empty parameter; isFinishing avoids showing a
						// dialog on a closing activity.
						if (newpasswordEmail != null && newpasswordEmail.length() > 0
								&& MyGlobalApp.validatePassword(newpasswordEmail) == false && !isFinishing()) {
							AlertDialog alertDialog = new AlertDialog.Builder(ForgotPasswordActivity.this).create();
							alertDialog.setTitle("Invalid Password");
							alertDialog
									.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
							alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							alertDialog.show();
							// Center alert message
							TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
							if (messageView != null) {
								messageView.setGravity(Gravity.CENTER);
								FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
								lp.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
								messageView.setLayoutParams(lp);
							}
							// Center alert title;
							TextView titleView = (TextView) alertDialog.findViewById(getApplicationContext().getResources()
									.getIdentifier("alertTitle", "id", "android"));
							if (titleView != null) {
								titleView.setGravity(Gravity.CENTER);
							}
							return;
						}
					}

					new mUserForgotPasswordTask()
							.execute(String
									.format(Locale.US, "%s?action=forgotpassword&pubid=%d&appid=%d&email=%s&password=%s",
											"https://api.listings.example/api/ywusers/user.php", MyGlobalApp.PUB_ID,
											MyGlobalApp.APP_ID,
											URLEncoder.encode(userEmail, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
											URLEncoder.encode(newpasswordEmail, MyGlobalApp.ENCODING_CHARSET)
													.replaceAll("\\+", "%20")));
				} catch (Exception e) {
					// Errors from encoding or from starting the task are only logged; the keyboard
					// is still hidden below because those steps sit outside the try.
					e.printStackTrace();
				}

				mSigninEmailTxtField.clearFocus();
				mNewPasswordTxtField.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
			}
		});

		// Locks the screen to portrait after setup; onConfigurationChanged applies the same lock.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			if (mEnableGoogleAnalytics) {
				mTracker.setScreenName("ForgotPasswordActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		rebrandAppLogo();
		// Copies of the shared drawer arrays are built so that items can be added or removed
		// before they are written back.
		ArrayList<Integer> aIconList = new ArrayList<Integer>(Arrays.asList(MyGlobalApp.mDrawerImageIcons));
		ArrayList<String> aItemList = new ArrayList<String>(Arrays.asList(MyGlobalApp.mDrawerItems));

		// A positive business id adds a blank separator (icon 0) and an "Admin" item at the end;
		// the contains check stops repeated resumes from adding them twice.
		if (MyGlobalApp.mLoginGlobalUser.getBusinessID() > 0) {
			if (aItemList.contains("Admin") == false) {
				aItemList.add("");
				aIconList.add(0);

				aItemList.add("Admin");
				aIconList.add(R.drawable.slide_menu_admin);

				MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
				MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
			}
		} else {
			// Removing exactly the last two entries assumes "Admin" and its separator are always
			// the final pair, as the branch above appends them.
			if (aItemList.contains("Admin") == true) {
				aItemList.remove(aItemList.size() - 1);
				aIconList.remove(aIconList.size() - 1);

				aItemList.remove(aItemList.size() - 1);
				aIconList.remove(aIconList.size() - 1);

				// Writing back to the static arrays makes the change visible to every screen that
				// reads them, not just this one.
				MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
				MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
			}
		}
		// The adapter is told to refresh because the arrays it reads from may have just been
		// replaced.
		mDrawerListViewArrayAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The tracking id is resolved by resource name; a positive id is taken to mean the string
		// exists.
		int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");

		if (mga_trackingId > 0) {

			String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
			// Analytics is enabled only for a non-empty id that differs, ignoring case, from the
			// fixed value compared here.
			if (gaAPIkey != null && gaAPIkey.length() > 0 && gaAPIkey.equalsIgnoreCase("UA-00000000-0") == false) {
				mEnableGoogleAnalytics = true;
				mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
				mTracker.setScreenName("ForgotPasswordActivity");
				mTracker.send(new HitBuilders.AppViewBuilder().build());
			}
		}
		if (mEnableGoogleAnalytics) {
			// Paired with reportActivityStop in onStop, both under the same flag.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Any configuration change turns fullscreen off and asks for portrait again, which
		// overrides the landscape fullscreen set in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean return_val = true;

		// Intercept the system Back button action
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent resultIntent = new Intent();
			setResult(RESULT_OK, resultIntent);
			finish();
		} else {
			return_val = super.onKeyDown(keyCode, event);
		}
		return return_val;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added means no options are contributed.
		return true;
	}

	/**
	 * doInBackground runs the blocking request on a worker thread; onPostExecute runs on the UI
	 * thread and reads the result: empty means success, anything else is a message to show.
	 */
	private class mUserForgotPasswordTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			return getUserLoginData(urls[0]);
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			// A non-empty result is the server's first error or "General Error", shown in a dialog
			// only while the activity is not finishing.
			if (result != null && result.length() > 0) { // Request failed,
															// show the error.
				if (!isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(ForgotPasswordActivity.this).create();
					alertDialog.setMessage(result);
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}
			} else { // No error, the request was accepted.
				// On success the user is told by toast and the activity closes with RESULT_OK.
				Toast toast = Toast.makeText(getApplicationContext(), "Sent sucessfully!", Toast.LENGTH_LONG);
				toast.show();
				try {
					Intent resultIntent = new Intent();
					setResult(RESULT_OK, resultIntent);
					finish();
				} catch (Exception e) {
				}

			}
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}

	// Given a URL, sends the request and returns an empty string on
	// success, otherwise the first error message from the response.
	public String getUserLoginData(String url) {
		// The default covers every failure path: a network or timeout error, unparsable JSON, a
		// missing "status" or "errors" key, or an empty errors array all return "General Error".
		String return_result = "General Error";
		try {
			URL localUrl = new URL(url);
			URLConnection urlConnection = localUrl.openConnection();
			// The same configured timeout is used both for connecting and for each read.
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

			// Convert the InputStream into a string
			String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			JSONObject jsonDictionary = new JSONObject(result);
			int responsestatus = jsonDictionary.getInt("status");
			// Any positive status counts as success and yields an empty string; zero or a negative
			// value falls through to the error list.
			if (responsestatus > 0) { // request succeeded.
				return_result = "";
			} else { // request failed, report the first error.
				JSONArray errors = jsonDictionary.getJSONArray("errors");
				if (errors.length() > 0) {
					return_result = errors.getString(0);
				}
			}
		} catch (Exception e) {
		}

		return return_result;
	}

	/**
	 * Sizes the header logo to a fixed height in dp and scales its width to keep the image's
	 * aspect ratio. Example: a 300x100 image with App_Logo_Height 40 at density 2.0 gives height
	 * 80 px and width 300*40*2/100 = 240 px.
	 */
	public void rebrandAppLogo() {

		try {

			RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView
					.getLayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * dm.density);

			if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
				// A company image name found in the built-in map is decoded locally; otherwise the
				// setting is treated as an image URI and loaded through ImageLoader.
				if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
					Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(),
							MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					sticky_applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density / logoBitMap
							.getHeight());

					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES
							.get(MyGlobalApp.SETTING_COMPANY_IMAGE));

				} else {
					// dm is copied into a final local so that the anonymous listener can capture
					// it.
					final DisplayMetrics final_dm = dm;
					ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mSkickyLogoImageView,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									mSkickyLogoImageView.setImageBitmap(loadedImage);

									RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView
											.getLayoutParams();
									sticky_applogoPa.width = (int) (loadedImage.getWidth() * MyGlobalApp.App_Logo_Height
											* final_dm.density / loadedImage.getHeight());
									sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * final_dm.density);
									mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
								}
							});
				}
			} else {

				// With no company image set, the default logo for the starting search location is
				// used, with the same aspect-ratio sizing.
				Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(),
						MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				sticky_applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density / logoBitMap
						.getHeight());
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS
						.get(MyGlobalApp.START_SEARCH_LOCATION));
			}

			// Applies the computed size; in the remote-image branch only the height is new at this
			// point.
			mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);

		} catch (Exception oe) {
			// Any failure while decoding or looking up a logo is logged and the logo keeps its
			// previous size.
			oe.printStackTrace();
		}
	}
}
