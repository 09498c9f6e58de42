/*
 * Lets the signed-in user edit their username, email and display name, and change their password,
 * on a portrait-only screen placed inside a right-hand MenuDrawer. onCreate builds the drawer,
 * header and form and wires the buttons. The save and reset buttons check the input, build a GET
 * URL with URL-encoded parameters and hand it to an AsyncTask. Each task's doInBackground calls
 * doUpdateUser or doResetPassword, and its onPostExecute shows the message those return. onStart
 * decides whether analytics is on before onResume uses the tracker. onResume refills the form from
 * the global logged-in user, reloads the background and logo, and rebuilds the shared drawer item
 * arrays kept in MyGlobalApp.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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

/**
 * The profile form lives in the drawer's content view. Most setup is done once in onCreate, and
 * the per-visit refresh is done in onResume.
 */
@SuppressLint("NewApi")
public class EditProfileActivity extends Activity {
	public MenuDrawer mDrawer;
	private ListView mDrawerListView;
	DrawerListAdapter mDrawerListViewArrayAdapter;
	ProgressBar mProgressbar;
	ScrollView mEditProfileScroll;
	TextView mEditProfileTitleTextView;
	TextView mEditProfileTextView;
	EditText mDisplayNameTxtField;
	EditText mUsernameTxtField;
	EditText mEmailTxtField;
	EditText mPasswordField;
	EditText mConfirmPasswordField;
	EditText mOldPasswordField;
	TextView mSaveChangesButton;
	TextView mResetPasswordButton;
	/**
	 * Its bounds are set to the drawable's natural size in onCreate, so it draws at that size when
	 * attached to a view.
	 */
	public Drawable mEditTextDrawablRight;
	ImageView mDrawermenuToggle;
	ImageView mStickyDrawermenuToggle;
	private ImageView mBackButton;
	RelativeLayout mRefineMenuLayout;
	RelativeLayout mStickyHeaderLayout;
	ImageView mHomeBgImagView;

	ImageView mSkickyLogoImageView;
	ImageView mStickyHeaderSearch;

	LayoutInflater mGlobalInflater;
	/**
	 * Preferences private to this activity, since getPreferences is called with mode 0.
	 */
	SharedPreferences mGlobalPrefs;
	
	/**
	 * Set only in onStart, and only when a usable tracking id resource exists. Every tracker call
	 * here checks this flag first.
	 */
	private boolean mEnableGoogleAnalytics = false;

	/**
	 * Stays null unless onStart enables analytics, so it must not be used without checking
	 * mEnableGoogleAnalytics.
	 */
	private Tracker mTracker = null;
	
	private Handler mGlobalDataHandler = new Handler();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The drawer is attached and given both its menu layout and this screen's layout before
		// any findViewById call below, because those lookups rely on both layouts already being in
		// place.
		mDrawer = MenuDrawer.attach(this, Position.RIGHT);
		mDrawer.setDropShadowEnabled(false);
		mDrawer.setMenuView(R.layout.menu_drawer);
		mDrawer.setContentView(R.layout.activity_edit_profile);
		// The main thread's StrictMode policy is replaced with one that permits every operation,
		// so disk or network work on that thread is not flagged on API levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		mGlobalPrefs = getPreferences(0);
		mGlobalInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mProgressbar = (ProgressBar) this.findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);
		mDrawerListView = (ListView) findViewById(R.id.drawer_listView);
		mDrawerListViewArrayAdapter = new DrawerListAdapter(this, mDrawer);
		mDrawerListView.setOnItemClickListener(mDrawerListViewArrayAdapter);
		mDrawerListView.setAdapter(mDrawerListViewArrayAdapter);
		mDrawerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		mRefineMenuLayout = (RelativeLayout) this.findViewById(R.id.refineMenuLayout);
		// The color comes from a global setting string. If it fails to parse, Color.parseColor
		// throws and the catch leaves the layout's own background unchanged.
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
			try {
				mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			} catch (Exception e1) {
			}
		}
		// Giving the layout a click listener, even an empty one, makes it clickable, so taps on it
		// are consumed here instead of reaching views underneath.
		mRefineMenuLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

			}
		});
		mEditTextDrawablRight = ContextCompat.getDrawable(this, R.drawable.cross_x);
		mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());
		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		// The bundled background is blurred here only when no remote background is configured. The
		// remote case is loaded and blurred in onResume.
		if (MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
			try {
				Bitmap blur_Image = BlurBuilder.fastblur(BitmapFactory.decodeResource(getResources(), R.drawable.home_background));
				mHomeBgImagView.setImageBitmap(blur_Image);
			} catch (java.lang.OutOfMemoryError oe) {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Sticky header variables assignments
		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception re) {
            }
        }
		
		mStickyHeaderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
		// The logo returns to MainActivity. FLAG_ACTIVITY_CLEAR_TOP makes an existing MainActivity
		// in the task come forward and closes the activities above it, this one included.
		mSkickyLogoImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (mEnableGoogleAnalytics) {

	                mTracker.send(new HitBuilders.EventBuilder()
	            		.setCategory("Header Logo")
	                    .setAction("Click")
	                    .setLabel("")
	                    .build());
				}
				
				mProgressbar.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(EditProfileActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				EditProfileActivity.this.startActivity(intent);
			}
		});
		mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			
			}
		});

		// Slide menu variables assignments
		mStickyDrawermenuToggle = (ImageView) findViewById(R.id.StickyimageViewMenu);
		mStickyDrawermenuToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewarg) {
				mDrawer.openMenu();
			}
		});

		// Variables assignments
		mEditProfileTitleTextView = (TextView) findViewById(R.id.edit_profile_title);
		mEditProfileTitleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
		}
		mBackButton = (ImageView) findViewById(R.id.StickybackButton);
		// The header back arrow clears focus from all six fields and hides the keyboard before
		// finishing. Unlike the hardware back key in onKeyDown, it sets no result.
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mProgressbar.setVisibility(View.INVISIBLE);
				mDisplayNameTxtField.clearFocus();
				mUsernameTxtField.clearFocus();
				mEmailTxtField.clearFocus();
				mPasswordField.clearFocus();
				mConfirmPasswordField.clearFocus();
				mOldPasswordField.clearFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Any view's window token serves here, because all the fields share this
				// activity's window.
				inputMethodManager.hideSoftInputFromWindow(mDisplayNameTxtField.getWindowToken(), 0);
				finish();
			}
		});

		mEditProfileScroll = (ScrollView) findViewById(R.id.edit_profile_interface);
		mUsernameTxtField = (EditText) findViewById(R.id.profile_username_textfield);
		mUsernameTxtField.setTypeface(MyGlobalApp.mOpenSanstf);
		mEmailTxtField = (EditText) findViewById(R.id.profile_email_textfield);
		mEmailTxtField.setTypeface(MyGlobalApp.mOpenSanstf);
		mPasswordField = (EditText) findViewById(R.id.profile_password_textfield);
		mPasswordField.setTypeface(MyGlobalApp.mOpenSanstf);
		mConfirmPasswordField = (EditText) findViewById(R.id.profile_confirmpassword_textfield);
		mConfirmPasswordField.setTypeface(MyGlobalApp.mOpenSanstf);
		mOldPasswordField = (EditText) findViewById(R.id.profile_old_password_textfield);
		mOldPasswordField.setTypeface(MyGlobalApp.mOpenSanstf);

		mSaveChangesButton = (TextView) findViewById(R.id.save_button);
		mSaveChangesButton.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		mResetPasswordButton = (TextView) findViewById(R.id.resetpassword_button);
		mResetPasswordButton.setTypeface(MyGlobalApp.mOpenSansBoldtf);

		mDisplayNameTxtField = (EditText) findViewById(R.id.display_name_textfield);
		mDisplayNameTxtField.setTypeface(MyGlobalApp.mOpenSanstf);
		mEditProfileTextView = (TextView) findViewById(R.id.editProfileTextView);
		mEditProfileTextView.setTypeface(MyGlobalApp.mOpenSanstf);
		// Each field selects its whole text when it gains focus, so typing replaces the old value
		// instead of adding to it.
		mDisplayNameTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mDisplayNameTxtField.selectAll();
				}
			}
		});
		mUsernameTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mUsernameTxtField.selectAll();
				}
			}
		});
		mEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mEmailTxtField.selectAll();
				}
			}
		});
		mOldPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mOldPasswordField.selectAll();
				}
			}
		});
		mPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mPasswordField.selectAll();
				}
			}
		});
		mConfirmPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mConfirmPasswordField.selectAll();
				}
			}
		});

		mSaveChangesButton.setOnClickListener(new View.OnClickListener() {
			// The username and email must be non-empty and the email must pass
			// MyGlobalApp.validateEmail. Each failure shows its own dialog and returns, which also
			// skips the focus clearing at the end of this handler.
			public void onClick(View v) {
				try {
					String displayName = mDisplayNameTxtField.getText().toString().trim();
					String userName = mUsernameTxtField.getText().toString().trim();
					String userEmail = mEmailTxtField.getText().toString().trim();
					Boolean isNameEmpty = false;
					Boolean isEmailEmpty = false;
					if (userName == null || userName.length() == 0)
						isNameEmpty = true;
					if (userEmail == null || userEmail.length() == 0)
						isEmailEmpty = true;
					if (isNameEmpty || isEmailEmpty) {
						// The dialog is shown before its views are adjusted, because findViewById
						// on an AlertDialog finds the message and title views only after show()
						// has built them.
						AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						alertDialog.setMessage("USERNAME or EMAIL are empty");
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
						TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
						if (messageView != null) {
							messageView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
							// The message's top margin is 10 density-independent units in pixels.
							// For example, a density of 3 gives 30 px.
							lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
							messageView.setLayoutParams(lp);
						}
						// The title view is looked up by the platform's "alertTitle" id name. If
						// the name does not resolve, the lookup yields no view and the null check
						// skips centering.
						int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
						TextView titleView = (TextView) alertDialog.findViewById(titleId);
						if (titleView != null) {
							titleView.setGravity(Gravity.CENTER);
						}
						return;
					} else if (MyGlobalApp.validateEmail(userEmail) == false) {
						AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						alertDialog.setMessage("Invalid Email");
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
						TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
						if (messageView != null) {
							messageView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
							lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
							messageView.setLayoutParams(lp);
						}
						int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
						TextView titleView = (TextView) alertDialog.findViewById(titleId);
						if (titleView != null) {
							titleView.setGravity(Gravity.CENTER);
						}
						return;
					} else {
						// An empty display name falls back to the username. For example, username
						// "sam" with a blank display name sends displayname=sam.
						if (displayName == null || displayName.length() == 0)
							displayName = userName;
						// URLEncoder turns spaces into "+", and replaceAll changes these to "%20".
						// For example, "new york" becomes "new+york" and then "new%20york". A
						// literal "+" in the input is encoded as "%2B" first, so only spaces are
						// affected. The task keeps the raw values so it can update the global user
						// if the request succeeds.
						new mUserUpdateTask(userName, userEmail, displayName).execute(String.format(Locale.US, "%s?action=update&pubid=%d&appid=%d&userid=%d&username=%s&email=%s&displayname=%s",
								"http://api.listings-host.example/api/ywusers/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, MyGlobalApp.mLoginGlobalUser.getUserID(),
								URLEncoder.encode(userName, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								URLEncoder.encode(userEmail, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								URLEncoder.encode(displayName, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				// Clearing focus and hiding the keyboard run only when the request was started or
				// an exception was caught, because each validation failure returns before this
				// point.
				mDisplayNameTxtField.clearFocus();
				mUsernameTxtField.clearFocus();
				mEmailTxtField.clearFocus();
				mPasswordField.clearFocus();
				mOldPasswordField.clearFocus();
				mConfirmPasswordField.clearFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(mUsernameTxtField.getWindowToken(), 0);
			}
		});
		mResetPasswordButton.setOnClickListener(new View.OnClickListener() {
			// The checks run in this order: the old password must be non-empty, the new password
			// must pass MyGlobalApp.validatePassword, and the confirmation must equal the new
			// password exactly after trimming. The first failure shows a dialog and returns.
			public void onClick(View v) {
				try {
					String userOldpassword = mOldPasswordField.getText().toString().trim();
					String userpassword = mPasswordField.getText().toString().trim();
					String userConfirmpassword = mConfirmPasswordField.getText().toString().trim();
					Boolean isPasswordEmpty = false;
					if (userOldpassword == null || userOldpassword.length() == 0) {
						isPasswordEmpty = true;
					}
					if (isPasswordEmpty) {
						AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						alertDialog.setMessage("PASSWORD is empty");
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
						TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
						if (messageView != null) {
							messageView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
							lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
							messageView.setLayoutParams(lp);
						}
						int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
						TextView titleView = (TextView) alertDialog.findViewById(titleId);
						if (titleView != null) {
							titleView.setGravity(Gravity.CENTER);
						}
						
						return;
					} else if (MyGlobalApp.validatePassword(userpassword) == false){
						// This dialog uses the default theme and has a title, unlike the other
						// validation dialogs, which use THEME_HOLO_LIGHT and have no title.
						AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this).create();
						alertDialog.setTitle("Invalid New Password");
						alertDialog.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
						TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
						if (messageView != null) {
							messageView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
							lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
							messageView.setLayoutParams(lp);
						}
						int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
						TextView titleView = (TextView) alertDialog.findViewById(titleId);
						if (titleView != null) {
							titleView.setGravity(Gravity.CENTER);
						}
						
						return;
						
					} else if (userConfirmpassword == null || !userConfirmpassword.equals(userpassword)) {
						AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						alertDialog.setMessage("Password does not match the confirm password");
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
						TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
						if (messageView != null) {
							messageView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
							lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
							messageView.setLayoutParams(lp);
						}
						int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
						TextView titleView = (TextView) alertDialog.findViewById(titleId);
						if (titleView != null) {
							titleView.setGravity(Gravity.CENTER);
						}	
						return;
					} else {
						// The account is named by the global logged-in user's name, not by the
						// username field, so unsaved edits to that field do not affect the reset.
						// Old and new passwords are encoded with the same space-to-%20 rule as the
						// update request.
						new mResetPasswordTask().execute(String.format(Locale.US, "%s?action=resetpassword&pubid=%d&appid=%d&username=%s&password=%s&newpassword=%s",
								"https://api.listings-host.example/api/ywusers/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID,
								URLEncoder.encode(MyGlobalApp.mLoginGlobalUser.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								URLEncoder.encode(userOldpassword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								URLEncoder.encode(userpassword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
					}					
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				mDisplayNameTxtField.clearFocus();
				mUsernameTxtField.clearFocus();
				mEmailTxtField.clearFocus();
				mOldPasswordField.clearFocus();
				mPasswordField.clearFocus();
				mConfirmPasswordField.clearFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(mUsernameTxtField.getWindowToken(), 0);
			}
		});

		// Portrait is requested here and again in onConfigurationChanged, so a rotation falls back
		// to portrait.
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The logo is rebranded on each resume, so changes to the global logo settings show up
		// when the user returns to this screen.
		rebrandAppLogo();
		
		try {
			// mTracker was set in onStart, which always runs before onResume, whenever this flag
			// is true.
			if (mEnableGoogleAnalytics) {
	            mTracker.setScreenName("Edit Profile Activity");
	            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}		

			
			// reset blur bg
			if (MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
    			// The remote background skips the memory cache, uses the disk cache and decodes as
    			// RGB_565, which takes 2 bytes per pixel instead of 4 for ARGB_8888. This keeps
    			// memory low before the bitmap is blurred again.
    			DisplayImageOptions imageoptions = new DisplayImageOptions.Builder()
    			.cacheInMemory(false)
    			.cacheOnDisk(true)
    			.considerExifParams(true)
    			.bitmapConfig(Bitmap.Config.RGB_565)
    			.build();
    			
    			// The loader first shows the unblurred image. The listener then replaces it with a
    			// blurred copy once loading finishes, and an out-of-memory error during blurring
    			// leaves the unblurred image showing.
    			ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_HOME_BG_IMAGE, mHomeBgImagView, imageoptions, new SimpleImageLoadingListener() {
    				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	    				try {
	    					Bitmap bitmap = BlurBuilder.fastblur(loadedImage);
	    					mHomeBgImagView.setImageBitmap(bitmap);
	    				} 
	    				catch (java.lang.OutOfMemoryError oe) {
	    					System.gc();
	    				}
	    				catch (Exception e) {
	    					e.printStackTrace();
	    				}
	    			}    			
        		});
			}
			// fill in the fields if the user ID is valid
			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
				mDisplayNameTxtField.setText(MyGlobalApp.mLoginGlobalUser.getDisplayName());
				mUsernameTxtField.setText(MyGlobalApp.mLoginGlobalUser.getName());
				mEmailTxtField.setText(MyGlobalApp.mLoginGlobalUser.getEmail());
			}

			// dyanmic drawer icon actions 
			ArrayList<Integer> aIconList = new ArrayList(Arrays.asList(MyGlobalApp.mDrawerImageIcons));
			ArrayList<String> aItemList = new ArrayList(Arrays.asList(MyGlobalApp.mDrawerItems));
			
			// A user with a positive business id gets two entries appended: a blank separator with
			// icon 0, then "Admin" with its icon. For example, [Home, Search] becomes [Home,
			// Search, "", Admin]. The contains check keeps repeated resumes from appending them
			// twice.
			if (MyGlobalApp.mLoginGlobalUser.getBusinessID() > 0) {
				       //addded for Admin
				if(!aItemList.contains("Admin")) {
					aItemList.add("");
                	aIconList.add(0);

                	aItemList.add("Admin");
                	aIconList.add(R.drawable.slide_menu_admin);

                	MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
                	MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
				}
			}
			else {
				// Removal takes the last two entries of both lists, relying on them being the
				// separator and "Admin" that were appended above. For example, [Home, Search, "",
				// Admin] goes back to [Home, Search].
				if(aItemList.contains("Admin")) {
					//remove Admin
					 aItemList.remove(aItemList.size() - 1);
					 aIconList.remove(aIconList.size() - 1);
					 
					 aItemList.remove(aItemList.size() - 1);
					 aIconList.remove(aIconList.size() - 1);
					 
					 
                		MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
                		MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even when the try block failed, and tells the drawer adapter that its items
		// may have changed, for example after the global arrays were rebuilt above.
		mDrawerListViewArrayAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();
    	
    	// The tracking id is looked up by resource name, and a result of 0 or less means it was
    	// not found. Tracking is enabled only when the string is non-empty and does not match,
    	// ignoring case, the one excluded id.
    	int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");
		if (mga_trackingId > 0) {
			String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
			if (gaAPIkey != null && gaAPIkey.length() > 0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0")) {
				mEnableGoogleAnalytics = true;
				mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
			}
		}

		if (mEnableGoogleAnalytics) {
	        // Activity start and stop are reported only when analytics is enabled, which keeps the
	        // reportActivityStart and reportActivityStop calls paired.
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
		// The window flags and portrait lock are re-applied before the superclass handles the new
		// configuration.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets RESULT_OK with an empty intent and finishes. The search key is
		// consumed with no action, and every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent resultIntent = new Intent();
			setResult(RESULT_OK, resultIntent);
			finish();
		} else {
			if (keyCode == KeyEvent.KEYCODE_SEARCH) {

			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items leaves the options menu empty.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	//rebrand app
    public void rebrandAppLogo() {
        try {
            RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
            
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // logo height in pixels from the configured height and screen density
            sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * dm.density);
            
            if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
               
                
                // A company image whose name is a key in GLOBAL_BAKEDIN_IMAGES maps to a bundled
                // resource that is decoded at once for its size. Any other value is treated as a
                // URI and sized later, when the loader delivers the bitmap.
                if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
                     //get the width and height correctly
                    Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                    sticky_applogoPa.width = (int) (logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density/logoBitMap.getHeight());
                    mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                } else {
                    // A final copy of the display metrics is needed because the anonymous listener
                    // captures it.
                    final DisplayMetrics final_dm = dm;
                    ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mSkickyLogoImageView, new SimpleImageLoadingListener() {
                
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        
                            mSkickyLogoImageView.setImageBitmap(loadedImage);

                            RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
                        
                            // The size is recomputed inside the callback because the outer method
                            // has already applied its layout params before the remote bitmap
                            // arrives.
                            sticky_applogoPa.width = (int) (loadedImage.getWidth()*MyGlobalApp.App_Logo_Height*final_dm.density/loadedImage.getHeight());
                            sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height*final_dm.density);
                
                            mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
                        }
                    });
                }
            } else {
                //get the width and height correctly
                Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
                sticky_applogoPa.width = (int) (logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density/logoBitMap.getHeight());
                mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
            }

            // This applies the size for the bundled-logo paths. The remote path applies its own
            // size again once loading completes.
            mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
        }  catch (Exception oe) {
            oe.printStackTrace();
    	}
    }
	
	/**
	 * Keeps the exact values that were submitted, so that on success the global user gets what was
	 * sent, not what the fields hold by then.
	 */
	private class mUserUpdateTask extends AsyncTask<String, Void, String> {
		private final String mUserName;
		private final String mEmail;
		private final String mDisplayName;

		mUserUpdateTask(String userName, String email, String displayName) {
			mUserName = userName;
			mEmail = email;
			mDisplayName = displayName;
		}

		@Override
		protected String doInBackground(String... urls) {
			return doUpdateUser(urls[0]);
		}

		@Override
		protected void onPostExecute(final String updateInfo) {
			// Success is recognised only by the exact text that doUpdateUser returns, so the two
			// strings must be changed together.
			if ("Update Success!".equals(updateInfo)) {
				MyGlobalApp.mLoginGlobalUser.setName(mUserName);
				MyGlobalApp.mLoginGlobalUser.setEmail(mEmail);
				MyGlobalApp.mLoginGlobalUser.setDisplayName(mDisplayName);
			}
			// No dialog is shown if the activity is already finishing, since showing a dialog for
			// a window that is going away can throw.
			if (!(EditProfileActivity.this).isFinishing()) {
				AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
				alertDialog.setMessage(updateInfo);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.show();
				TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
				if (messageView != null) {
					messageView.setGravity(Gravity.CENTER);
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
					lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
					messageView.setLayoutParams(lp);
				}
				int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
				TextView titleView = (TextView) alertDialog.findViewById(titleId);
				if (titleView != null) {
					titleView.setGravity(Gravity.CENTER);
				}
			}
		}
	}
	
	/**
	 * Unlike the update task, this task changes no local user state. It only shows the message
	 * returned by doResetPassword.
	 */
	private class mResetPasswordTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			return doResetPassword(urls[0]);
		}

		@Override
		protected void onPostExecute(final String updateInfo) {
			if (!(EditProfileActivity.this).isFinishing()) {
				AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
				alertDialog.setMessage(updateInfo);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.show();
				TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
				if (messageView != null) {
					messageView.setGravity(Gravity.CENTER);
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
					lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
					messageView.setLayoutParams(lp);
				}
				int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
				TextView titleView = (TextView) alertDialog.findViewById(titleId);
				if (titleView != null) {
					titleView.setGravity(Gravity.CENTER);
				}
			}
		}
	}
	
	/**
	 * This runs on the task's background thread and returns "Update Success!" when the JSON
	 * "status" is positive. Otherwise it returns the first entry of "errors", if there is one. A
	 * timeout, an I/O error, a body that is not JSON or a missing key leaves the default "Update
	 * Error".
	 */
	public String doUpdateUser(String url) {
		String updateReturnInfo = "Update Error";
		try {
			URL localUrl = new URL(url);
			URLConnection urlConnection = localUrl.openConnection();
			// The same timeout applies both to connecting and to each read, so a stalled server
			// ends in the default error message.
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

			String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			JSONObject jsonDictionary = new JSONObject(result);
			int responsestatus = jsonDictionary.getInt("status");
			
			if (responsestatus > 0) {
				updateReturnInfo = "Update Success!";
			} else {
				JSONArray errors = jsonDictionary.getJSONArray("errors");
				if (errors.length() > 0) updateReturnInfo = errors.getString(0);
			}
		}
		catch (Exception ex) {

		}
		return updateReturnInfo;
	}
	
	/**
	 * This follows the same pattern as doUpdateUser. A positive "status" gives "Reset Password
	 * Success!", otherwise the first server error is returned, and any failure keeps "Reset
	 * Password Error".
	 */
	public String doResetPassword(String url) {
		String updateReturnInfo = "Reset Password Error";
		try {
			URL localUrl = new URL(url);
			URLConnection urlConnection = localUrl.openConnection();
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

			String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			JSONObject jsonDictionary = new JSONObject(result);
			int responsestatus = jsonDictionary.getInt("status");
			
			if (responsestatus > 0) {
				updateReturnInfo = "Reset Password Success!";
			} else {
				JSONArray errors = jsonDictionary.getJSONArray("errors");
				if (errors.length() > 0) updateReturnInfo = errors.getString(0);
			}
		} catch (Exception ex) {
			ex.toString();
		}
		return updateReturnInfo;
	}
	


}
