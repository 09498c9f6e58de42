/*
 * Lets a business owner sign in for one review handed over in the launching Intent's extras, then
 * make that review the top one, delete the owner's response or post a new response. onCreate wires
 * the views and every click handler, and onResume picks between the login panel and the response
 * panel by looking up a key built from the business name and phone in the login map held by
 * MyGlobalApp. Each network action runs on an AsyncTask whose onPostExecute hides the shared
 * progress bar and either shows an error dialog or sets a result Intent with an "actionMode" extra
 * and finishes. The back button, the back key and a rightward fling all finish with an empty
 * actionMode, while the tasks return "top", "delete" or "edit".
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.Locale;

/**
 * Acts as both the gesture listener and a touch listener so raw touches can be fed to
 * mGestureDetector; of the gesture callbacks only onFling does anything.
 */
public class OwnerSigninActivity extends Activity implements GestureDetector.OnGestureListener, OnTouchListener {

	/**
	 * Built in onCreate with this activity as its listener; onTouchEvent and onTouch both pass
	 * their events to it.
	 */
	private GestureDetector mGestureDetector;
    LayoutInflater mLocalSearchInflater;
    /**
     * The one spinner for every request, found in the overlay added in onCreate; it is shown
     * before a task starts and hidden again in each onPostExecute and in the catch blocks that
     * guard task setup.
     */
    ProgressBar mProgressbar;
    /**
     * The review being handled, rebuilt from the extras; its business name, phone and review ID
     * feed every request URL and the login key, and the tasks update its response text and date
     * before finishing.
     */
    ImprintRateElement myImprintRateElement;
    RelativeLayout mRefineMenuLayout;
    private ImageView mBackButton;
    TextView mImprintOwnerReviewTitle;
    
    private LinearLayout mLoginContainerLayout;
    private ScrollView mLoginScrollView;
    EditText mUsernameTxtField;
    EditText mPasswordTxtField;
    private Button mOwnerLoginButton;
    
    private LinearLayout mResponseContainerLayout;
    private ScrollView mResponseScrollView;
    /**
     * Prefilled in onCreate with any existing owner response; the reply task reads it again after
     * a successful post to fill the "ownerText" extra.
     */
    EditText mResponseReplyTxtField;
    Button mResponseTopViewButton;
    Button mResponseDeleteButton;
    Button mResponseReplyButton;
    private Button mOwnerLogoutButton;
    
    private String mDefaultHomeLocation;
    /**
     * Given bounds in onCreate so it can be drawn at its intrinsic size.
     */
    public Drawable mEditTextDrawablRight;
    
    /**
     * Guards every mTracker call; it becomes true only together with the assignment of mTracker,
     * so mTracker is never used while null.
     */
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// Fullscreen only in landscape; the same check is repeated in onConfigurationChanged so
    	// the flag follows the current orientation.
    	if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        setContentView(R.layout.owner_signin_review_view);
        
        // Looks the tracking ID resource up by name; only a positive resource ID is read further.
        int mga_trackingId = IP_Methods.getResId(OwnerSigninActivity.this, "string", "ga_trackingId");
        
        if(mga_trackingId > 0){
            String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
            // Analytics stays off unless the string is non-empty and differs, ignoring case, from
            // the excluded ID written here.
            if(null != gaAPIkey && gaAPIkey.length() > 0 && !(gaAPIkey.equalsIgnoreCase("UA-00000000-0"))){
            	mEnableGoogleAnalytics = true;
                mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
            }
        }
        
        mLocalSearchInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The spinner layout is added on top of the content with MATCH_PARENT in both directions,
        // which is why findViewById below can reach the progress bar even though it is not in
        // owner_signin_review_view.
        View mGroupspopupView = mLocalSearchInflater.inflate(R.layout.progressbar_spin_center, null);
        this.addContentView(mGroupspopupView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mProgressbar = (ProgressBar)findViewById(R.id.progressbar_large);
        
        // Hidden until a request actually starts.
        mProgressbar.setVisibility(View.GONE);
        
        mGestureDetector = new GestureDetector(this, this);
        
        // The launching Intent must carry extras: both fromBundle and getString below are handed
        // this bundle directly.
        Bundle extras = getIntent().getExtras();
        
        mEditTextDrawablRight = ContextCompat.getDrawable(this, R.drawable.cross_x);
        // A Drawable has empty bounds until set; without this it would not draw when attached with
        // setCompoundDrawables.
        mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());
        
        myImprintRateElement = ImprintRateElement.fromBundle(extras);
        mDefaultHomeLocation = extras.getString("SearchHomeUserCity");
        
        mRefineMenuLayout = (RelativeLayout)findViewById(R.id.owner_review_headerview);
        
        // Color.parseColor throws IllegalArgumentException on a string it cannot read; the empty
        // catch keeps the layout's own background in that case.
        if(null != MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0){
        	try{
        		mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
            }catch(Exception exc1){
            	
            }
        }
        
        // Swallow clicks on the header so they do not reach views beneath it
        mRefineMenuLayout.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		
        	}
        });
        
        
        mImprintOwnerReviewTitle = (TextView)findViewById(R.id.imprint_ownerreview_Title);
        mImprintOwnerReviewTitle.setTypeface(MyGlobalApp.mOpenSansBoldtf);
        
        mBackButton = (ImageView)findViewById(R.id.owner_review_back);
        mOwnerLoginButton = (Button)findViewById(R.id.imprint_owner_login);
        
        mLoginScrollView = (ScrollView)findViewById(R.id.loginScrollView);
        mLoginContainerLayout = (LinearLayout)findViewById(R.id.login_container_layout);
        
        mUsernameTxtField = (EditText)findViewById(R.id.owner_username_textfield);
        mPasswordTxtField = (EditText)findViewById(R.id.owner_password_textfield);
        
        mResponseScrollView = (ScrollView)findViewById(R.id.responseScrollView);
        mResponseContainerLayout = (LinearLayout)findViewById(R.id.response_container_layout);
        
        mResponseReplyTxtField = (EditText)findViewById(R.id.owner_response_textfield);
        mOwnerLogoutButton = (Button)findViewById(R.id.btn_owner_logout);
        mResponseTopViewButton = (Button)findViewById(R.id.btn_response_top_review);
        mResponseDeleteButton = (Button)findViewById(R.id.btn_response_delete);
        mResponseReplyButton = (Button)findViewById(R.id.btn_response_reply);
        
        // Selecting all text on focus means the first keystroke replaces the old value instead of
        // appending to it; the two listeners below do the same for their fields.
        mUsernameTxtField.setOnFocusChangeListener(new OnFocusChangeListener() {
        	@Override
        	public void onFocusChange(View v, boolean hasFocus) {
        		if (hasFocus) {
        			mUsernameTxtField.selectAll();
        		}
        	}

		});
        
        mPasswordTxtField.setOnFocusChangeListener(new OnFocusChangeListener() {
        	@Override
        	public void onFocusChange(View v, boolean hasFocus) {
        		if (hasFocus) {
        			mPasswordTxtField.selectAll();
        		}
        	}

		});
        
        mResponseReplyTxtField.setOnFocusChangeListener(new OnFocusChangeListener() {
        	@Override
        	public void onFocusChange(View v, boolean hasFocus) {
        		if (hasFocus) {
        			mResponseReplyTxtField.selectAll();
        		}
        	}

		});
        
        // Shows the owner's current response, if there is one, so an edit starts from it.
        if(myImprintRateElement.getOwnerResponseText() != null && myImprintRateElement.getOwnerResponseText().length() > 0){
        	mResponseReplyTxtField.setText(myImprintRateElement.getOwnerResponseText());
        }
        
        // Returns an empty actionMode, the same result the back key and a rightward fling produce,
        // telling the caller nothing changed.
        mBackButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			
    			if(mEnableGoogleAnalytics){
    				mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Go Back").build());
    			}
    			
    			mProgressbar.setVisibility(View.INVISIBLE);    			
    			Intent resultIntent = new Intent();
    			resultIntent.putExtra("actionMode", "");
    			setResult(Activity.RESULT_OK, resultIntent);
    			finish();
    		}
    	});
        
        mOwnerLoginButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			
    			if(mEnableGoogleAnalytics){
    				mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Owner Login").build());
    			}
    			
    			mProgressbar.setVisibility(View.INVISIBLE);
    			// Both values are trimmed, so a user name of only spaces counts as empty and fails
    			// the check below.
    			String ownerusername = mUsernameTxtField.getText().toString().trim();
    			String ownerpassword = mPasswordTxtField.getText().toString().trim();
    			
    			
    			Boolean isUserEmpty = false;
    			
    			if(ownerusername == null || ownerusername.length() == 0){
    				isUserEmpty = true;
    			}
    			
    			if(isUserEmpty){
    				if(!isFinishing()){
    					AlertDialog alertDialog = new AlertDialog.Builder(OwnerSigninActivity.this).create();
    					alertDialog.setMessage("User name cannot be empty.");
    				
    					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}});
    				
    					alertDialog.show();
    				}
    			}else if(!MyGlobalApp.validatePassword(ownerpassword) && !isFinishing()){
					AlertDialog alertDialog = new AlertDialog.Builder(OwnerSigninActivity.this).create();
					alertDialog.setTitle("Invalid Password");
					alertDialog.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}});
					alertDialog.show();
					
					// The message view exists only after show(), so the centering and top margin
					// are applied after it; 10 is scaled by screen density, so at a density of 2.0
					// the margin is 20 pixels.
					TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
					if (messageView != null) {
					    messageView.setGravity(Gravity.CENTER);
					    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageView.getLayoutParams();
					    lp.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
					    messageView.setLayoutParams(lp);
					}
					
					// The dialog title has no public R id, so it is looked up by name in the
					// "android" package; the null check covers layouts where no such view is
					// found.
					int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
					TextView titleView = (TextView) alertDialog.findViewById(alertTitleId);
					if (titleView != null) {
						titleView.setGravity(Gravity.CENTER);		
					}
				
    			}else{
    				
    				// Clears focus and hides the soft keyboard before the spinner appears.
    				hideKeyboard();
        			
        			try {
        				mProgressbar.setVisibility(View.VISIBLE);
        				
        				// Business name and phone are reduced to letters and digits, and user name
        				// and password are URL-encoded with "+" turned into "%20"; a password "my
        				// pass+1" becomes "my+pass%2B1" then "my%20pass%2B1", so only encoded
        				// spaces are touched because a literal plus is already %2B. Locale.US
        				// keeps the %d numbers in ASCII digits.
        				String reviewURLString = String.format(Locale.US, "%sbusiness-login.php?pubid=%d&appid=%d&name=%s&phone=%s&ywreviews_username=%s&ywreviews_password=%s", "http://api.listings-service.example/api/reviews/", MyGlobalApp.API_PUB_ID, MyGlobalApp.SEARCH_APP_ID, myImprintRateElement.getBusinessName().replaceAll("[^a-zA-Z0-9]", ""), myImprintRateElement.getPhone().replaceAll("[^a-zA-Z0-9]", ""), URLEncoder.encode(ownerusername, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), URLEncoder.encode(ownerpassword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
        				
        				
        				// The GET runs off the main thread; login state and panel switching are
        				// decided in mOwnerLoginSubmitTask.onPostExecute.
        				mOwnerLoginSubmitTask mLoginSubmitTask = new mOwnerLoginSubmitTask();
        				mLoginSubmitTask.execute(new String[] { reviewURLString });
        				
        			} catch (Exception e) {
        				// Reached if building the URL throws, for example on an unsupported
        				// charset name; the spinner is hidden since no task will do it.
        				e.printStackTrace();
        				mProgressbar.setVisibility(View.INVISIBLE);	
        			}
    			}
    		}
    	});
        
        mOwnerLogoutButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			
    			if(mEnableGoogleAnalytics){
    				mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Owner Logout").build());
    			}
    			
    			hideKeyboard();
    			mProgressbar.setVisibility(View.INVISIBLE);
    			// The same key formula appears in onResume and in the login task and must stay
    			// identical in all three, or logout and login would touch a different entry than
    			// the one onResume checks; "Blue Door Cafe" with "(555) 010-2000" gives
    			// "BlueDoorCafe5550102000".
    			String businessKey = String.format("%s%s", myImprintRateElement.getBusinessName().replaceAll("[^a-zA-Z0-9]", ""), myImprintRateElement.getPhone().replaceAll("[^a-zA-Z0-9]", ""));
    			
    			// Marks this business as logged out in the shared map and hands the map to
    			// setOwnerClientLogins, so the login panel shows again on the next onResume too.
    			MyGlobalApp.mOwnerClientLogins.put(businessKey, false);
    			MyGlobalApp.setOwnerClientLogins(MyGlobalApp.mOwnerClientLogins);
    			
    			mLoginScrollView.setVisibility(View.VISIBLE);
    			mOwnerLogoutButton.setVisibility(View.GONE);
    			mResponseScrollView.setVisibility(View.GONE);
    			
    			// Slides the login panel in from the side, the reverse direction of the slide used
    			// after a successful login.
    			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_fast_in);
    	        
 	        	mLoginScrollView.startAnimation(hyperspaceJumpAnimation);
    			
    		}
    	});
        
        mResponseTopViewButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			
    			if(mEnableGoogleAnalytics){
    				mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Make Top").build());
    			}
    			
    			hideKeyboard();
    			
    			try {
    				
    				mProgressbar.setVisibility(View.VISIBLE);
    				
    				// The review ID is the only review-specific value sent; success is judged in
    				// mResponseTopViewTask.onPostExecute.
    				String reviewURLString = String.format(Locale.US, "%smake-top-review.php?pubid=%d&appid=%d&reviewid=%d", "http://api.listings-service.example/api/reviews/", MyGlobalApp.API_PUB_ID, MyGlobalApp.SEARCH_APP_ID, myImprintRateElement.getReviewID());
    				
    				mResponseTopViewTask mResponseTopView = new mResponseTopViewTask();
    				mResponseTopView.execute(new String[] { reviewURLString });
    				
    			} catch (Exception e) {
    				e.printStackTrace();
    				mProgressbar.setVisibility(View.INVISIBLE);
    			}
    			
    		}
    	});
        
        mResponseDeleteButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			
    			if(mEnableGoogleAnalytics){
    				mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Delete").build());
    			}
    			
    			hideKeyboard();
    			// The spinner stays hidden while the confirmation dialog is up and is shown only
    			// once the user taps Yes.
    			mProgressbar.setVisibility(View.INVISIBLE);
    			
    			// Deleting always asks for confirmation first; nothing is sent on Cancel.
    			if(!isFinishing()){
    				AlertDialog alertDialog = new AlertDialog.Builder(OwnerSigninActivity.this).create();
    				alertDialog.setMessage("Are you sure to delete this response?");
    			
    				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Yes", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					
    					try {
    					
    						// Any exception while starting the task is only logged, and the dialog
    						// is dismissed on both paths.
    						mProgressbar.setVisibility(View.VISIBLE);
    						
    						String reviewURLString = String.format(Locale.US, "%sdelete-response.php?pubid=%d&appid=%d&reviewid=%d", "http://api.listings-service.example/api/reviews/", MyGlobalApp.API_PUB_ID, MyGlobalApp.SEARCH_APP_ID, myImprintRateElement.getReviewID());
    					
    						mResponseDeleteTask mResponseDeleteTask = new mResponseDeleteTask();
    						mResponseDeleteTask.execute(new String[] { reviewURLString });
    					
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
    					
    					dialog.dismiss();
    				}});
			
    				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}});
    			
    				alertDialog.show();
    			}
    		}
    	});
        
        mResponseReplyButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    		
    			if(mEnableGoogleAnalytics){
    				mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Edit Response Reply").build());
    			}
    			
    			mProgressbar.setVisibility(View.INVISIBLE);
    			hideKeyboard();
    			// The reply is trimmed, so text of only spaces or newlines counts as empty and is
    			// not sent.
    			String responseReplyText = mResponseReplyTxtField.getText().toString().trim();
    			
    			if(responseReplyText == null || responseReplyText.length() == 0){
    				
    				if(!isFinishing()){
    					AlertDialog alertDialog = new AlertDialog.Builder(OwnerSigninActivity.this).create();
    					alertDialog.setMessage("Response cannot be empty.");
    				
    					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}});
    				
    					alertDialog.show();
    				}
    				
    			}else{
    				
    				try {
    					
    					mProgressbar.setVisibility(View.VISIBLE);
    					
    					// Only the review ID goes in the query string; the reply text is passed as
    					// the task's second argument and sent as the POST body.
    					String reviewURLString = String.format(Locale.US, "%sbusiness_response.php?pubid=%d&appid=%d&reviewid=%d&doupdate=0", "http://api.listings-service.example/api/reviews/", MyGlobalApp.API_PUB_ID, MyGlobalApp.SEARCH_APP_ID, myImprintRateElement.getReviewID());
    				
    					mResponseRelySubmitTask mResponseRelySubmit = new mResponseRelySubmitTask();
    					mResponseRelySubmit.execute(new String[] { reviewURLString, responseReplyText});
    				
    				} catch (Exception e) {
    					mProgressbar.setVisibility(View.INVISIBLE);
    					e.printStackTrace();
    				}
    			}
    			
    			
    		}
    	});
        
        // Scrolls the login form to its top and then locks the screen to portrait, which
        // onConfigurationChanged requests again.
        mLoginScrollView.fullScroll(ScrollView.FOCUS_UP);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    /**
     * Analytics activity reporting is paired in onStart and onStop and runs only when analytics
     * was enabled in onCreate.
     */
    protected void onStart(){
		super.onStart();
		if(mEnableGoogleAnalytics){
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
		
	}
    
    protected void onStop(){
		super.onStop();
		if(mEnableGoogleAnalytics){
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}
    
    /**
     * Logs an "appview" event to the event tracker when a tracking domain is configured, then
     * shows the response panel if this business is marked logged in and the login panel otherwise.
     * Every exception here is swallowed so super.onResume below still runs.
     */
    protected void onResume(){
		
		try{
			if(null != MyGlobalApp.mLorbelixTrackDomain && MyGlobalApp.mLorbelixTrackDomain.length() > 0){
				LorbelixTracker mLorbelixTracker = Lorbelix.getInstance(this ).getTracker(MyGlobalApp.mLorbelixTrackDomain);
				LorbelixEvent logEvent = new LorbelixEvent("appview");
				
				logEvent.setEventProperty("view", "OwnerSigninActivity");
				logEvent.setEventProperty("title", "Owner Signin Activity");
				logEvent.setEventProperty("domain", "sample-app.example");
                logEvent.setEventProperty("version", "android");
				
				mLorbelixTracker.trackEvent(logEvent);
			}
			
			String businessKey = String.format("%s%s", myImprintRateElement.getBusinessName().replaceAll("[^a-zA-Z0-9]", ""), myImprintRateElement.getPhone().replaceAll("[^a-zA-Z0-9]", ""));
			
			// Running this on each resume keeps the panels in step with the shared login map when
			// the activity comes back to the foreground.
			if(MyGlobalApp.checkOwnerLogins(businessKey)){
				
				mLoginScrollView.setVisibility(View.GONE);
    			mOwnerLogoutButton.setVisibility(View.VISIBLE);
    			mResponseScrollView.setVisibility(View.VISIBLE);
				
			}else{
				
				mLoginScrollView.setVisibility(View.VISIBLE);
    			mOwnerLogoutButton.setVisibility(View.GONE);
    			mResponseScrollView.setVisibility(View.GONE);
			
			}
			
			if(mEnableGoogleAnalytics){
				mTracker.setScreenName("OwnerSigninActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
			
		}catch(Exception ex){
			
		}
		
		super.onResume();
	}

	/**
	 * Android calls this only for configuration changes the activity declares it handles; it
	 * requests portrait again and sets or clears fullscreen from the current orientation before
	 * passing the change on.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
		super.onConfigurationChanged(newConfig);
	}
    
    /**
     * Only forwards to the superclass; no request codes are handled here.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	 
	/**
	 * Receives touches that no child view consumed and hands them to the gesture detector, which
	 * calls back into onFling.
	 */
	public boolean onTouchEvent(MotionEvent me){
        return mGestureDetector.onTouchEvent(me);
    }
    
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * A fling counts as a rightward swipe when the finger moves more than 120 pixels to the right
     * at over 200 pixels per second horizontally, with at most 250 pixels of vertical drift; from
     * x=100 to x=300 (200 pixels) at 500 px/s it finishes the activity. Any exception, for example
     * from a null start event, falls through to return false.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            if (Math.abs(e1.getY() - e2.getY()) > 250.0F){
                return false;
            }
            
            //Left Swipe
            if(e1.getX() - e2.getX() > 120.0F && Math.abs(velocityX) > 200.0F){
            	//Right to left movement
            }else if (e2.getX() - e1.getX() > 120.0F && Math.abs(velocityX) > 200.0F) {
            	//Left to right movement
            	if(mEnableGoogleAnalytics){
        			// A rightward swipe leaves the screen exactly as the back button does, with an
        			// empty actionMode.
        			mTracker.send(new HitBuilders.EventBuilder().setCategory("GestureDetector Category").setAction("onFling").setLabel("Go Back").build());
        		}
        		
            	Intent resultIntent = new Intent();
    			resultIntent.putExtra("actionMode", "");
    			setResult(Activity.RESULT_OK, resultIntent);
    			finish();
    			return true;
            }
            //Up swipe
            else if (e1.getY() - e2.getY() > 120.0F && Math.abs(velocityX) > 200.0F){

            }
            //Down swipe
            else if (e2.getY() - e1.getY() > 120.0F && Math.abs(velocityX) > 200.0F){

            }
        } catch (Exception e) {
        }
        // Every case other than the rightward swipe ends up here.
        return false;
    }

    public void onLongPress(MotionEvent e) {

    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back key is consumed and finishes with an empty actionMode; every other key goes to
    	// the default handling.
    	boolean retval = true;
    	
    	switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	if(mEnableGoogleAnalytics){
    			mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Click").setLabel("Go Back").build());
    		}
    		
            Intent resultIntent = new Intent();
        	resultIntent.putExtra("actionMode", "");
        	setResult(Activity.RESULT_OK, resultIntent);
        	finish();
        	
            return true;
        default:
        	retval = super.onKeyDown(keyCode, event);
        }
        return retval;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
    
    /**
     * Asks the server to make the review the top one with a GET request whose reply must be the
     * text "1".
     */
    private class mResponseTopViewTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
        	
            String responseText = null;
            try  {
            	
            	URL url = new URL(urls[0]);
            	
    			URLConnection urlConnection = url.openConnection();
			    	
    			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    			
            	// Newlines are removed so a reply of "1\n" still equals "1"; any exception leaves
            	// responseText null, which onPostExecute treats as an error.
            	responseText = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\n", "");
            			            	
            } catch (Exception e) {
                
            }
            return responseText;
        }

        @Override
        protected void onPostExecute(String result) {
        	
        	try{
        		mProgressbar.setVisibility(View.INVISIBLE);
                
                // On success the owner's response text and date on the element are cleared, and
                // the caller gets actionMode "top".
                if (result != null && result.equals("1")) {
                	
                	
                	myImprintRateElement.setOwnerResponseText(null);
    				myImprintRateElement.setOwnerResponseDate(null);
    				
        			Intent resultIntent = new Intent();
        			resultIntent.putExtra("actionMode", "top");
        			setResult(Activity.RESULT_OK, resultIntent);
        			finish();
                	
                } else {
                	
                	// The error dialog is skipped once the activity is finishing, since it could
                	// not be shown.
                	if(!isFinishing()){
        				AlertDialog alertDialog = new AlertDialog.Builder(OwnerSigninActivity.this).create();
        				alertDialog.setMessage("Error in processing data. please try it again.");
        			
        				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int which) {
        					dialog.dismiss();
        				}});
        			
        				alertDialog.show();
                	}
                }
        	}catch (Exception e) {
            }            
        }
    }
    
    /**
     * Deletes the owner's response with a GET request; it works like mResponseTopViewTask but
     * returns actionMode "delete".
     */
    private class mResponseDeleteTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
        	
            String responseText = null;
            try  {
            	
            	URL url = new URL(urls[0]);
            	
    			URLConnection urlConnection = url.openConnection();
			    	
    			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    			
            	responseText = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\n", "");
            			            	
            } catch (Exception e) {
                
            }
            return responseText;
        }

        @Override
        protected void onPostExecute(String result) {
        	
        	try{
        		mProgressbar.setVisibility(View.INVISIBLE);
                
                // The reply must be exactly "1" after newlines are removed; null, any other text
                // or a failed request shows the error dialog.
                if (result != null && result.equals("1")) {
                	
                	
                	myImprintRateElement.setOwnerResponseText(null);
    				myImprintRateElement.setOwnerResponseDate(null);
    				
        			Intent resultIntent = new Intent();
        			resultIntent.putExtra("actionMode", "delete");
        			setResult(Activity.RESULT_OK, resultIntent);
        			finish();
                	
                } else {
                	
                	if(!isFinishing()){
        				AlertDialog alertDialog = new AlertDialog.Builder(OwnerSigninActivity.this).create();
        				alertDialog.setMessage("Error in processing data. please try it again.");
        			
        				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int which) {
        					dialog.dismiss();
        				}});
        			
        				alertDialog.show();
                	}
                }
        	}catch (Exception e) {
            }            
        }
    }
    
    /**
     * Posts the owner's reply as a form-encoded body and expects a JSON array back whose first
     * object carries a "timestamp".
     */
    private class mResponseRelySubmitTask extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... urls) {
            
        	JSONArray responseJSON = null;
        	try  {
            	
            	URL url = new URL(urls[0]);
            	
            	// URLEncoder turns spaces into "+", so they are rewritten as "%20"; "Thanks a lot"
            	// is sent as "response=Thanks%20a%20lot".
            	String responseParameters = String.format("response=%s", URLEncoder.encode(urls[1], MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
    	        	
            	HttpURLConnection httpConnection;
            	httpConnection = (HttpURLConnection) url.openConnection();
            	httpConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    			httpConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    			
            	// Output must be enabled before getOutputStream can be used for the request body.
            	httpConnection.setDoOutput(true);
            	httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            	httpConnection.setRequestMethod("POST");

            	OutputStreamWriter biosReader = new OutputStreamWriter(httpConnection.getOutputStream());
            	biosReader.write(responseParameters);
            	
            	biosReader.flush();
            	// The body is flushed and closed before getInputStream, which sends the request
            	// and reads the reply.
            	biosReader.close();

            	String httpResponseString = IP_Methods.convertStreamToString(httpConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
            	// A reply that is not a JSON array makes this throw, leaving responseJSON null.
            	responseJSON = new JSONArray(httpResponseString);
            	
            } catch (Exception e) {
                
            }
            return responseJSON;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
        	
        	try{
        		mProgressbar.setVisibility(View.INVISIBLE);
                
                if (result != null && result.length() > 0) {
                	
                	// A missing first object or "timestamp" key throws into the catch below, which
                	// skips both finishing and the error dialog.
                	String resDateString = result.getJSONObject(0).getString("timestamp");
                	
                	String timeSuffix = "AM";
                	// The second-to-last character decides AM or PM, and the last six characters
                	// are dropped; for "10:15:30 pm" (length 11) charAt(9) is 'p' and substring(0,
                	// 5) is "10:15", giving "10:15 PM".
                	char extractedChar = resDateString.charAt(resDateString.length() - 2);
                	
                	if(extractedChar == 'p' || extractedChar == 'P') {
                		timeSuffix = "PM";
                	}
                	
                	resDateString = String.format("%s %s", resDateString.substring(0, resDateString.length() - 6), timeSuffix);
                	
                	// The text is read again from the field because only the server's timestamp
                	// comes back in the reply.
                	myImprintRateElement.setOwnerResponseText(mResponseReplyTxtField.getText().toString().trim());
    				myImprintRateElement.setOwnerResponseDate(resDateString);
    				
        			Intent resultIntent = new Intent();
        			resultIntent.putExtra("actionMode", "edit");
        			resultIntent.putExtra("ownerText", mResponseReplyTxtField.getText().toString().trim());
        			resultIntent.putExtra("ownerdate", resDateString);
        			setResult(Activity.RESULT_OK, resultIntent);
        			finish();
                	
                }
                
                // After finish() on the success path isFinishing() returns true, so this dialog
                // appears only for a null or empty result.
                if(!isFinishing()){
    				AlertDialog alertDialog = new AlertDialog.Builder(OwnerSigninActivity.this).create();
    				alertDialog.setMessage("Error in processing data. please try it again.");
    			
    				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    				}});
    			
    				alertDialog.show();
            	}
                
        	}catch (Exception e) {
            }            
        }
    }
    
    /**
     * Sends the owner's user name and password in a GET query string and expects a JSON object
     * with "status" and "result" fields.
     */
    private class mOwnerLoginSubmitTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... urls) {
        	
        	JSONObject responseJSON = null;
        	
            String responseText = null;
            try  {
            	
            	URL url = new URL(urls[0]);
            	
    			URLConnection urlConnection = url.openConnection();
			    	
    			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    			
            	responseText = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
            	
            	// A body that is not a JSON object throws here and leaves responseJSON null.
            	responseJSON = new JSONObject(responseText);
            			            	
            } catch (Exception e) {
                
            }
            return responseJSON;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
        	
        	try{
        		
        		// A null result throws on this line and jumps to the catch; "result" is read
        		// before the status check, so a reply without that array also ends in the catch,
        		// with no dialog either way.
        		String response_status = result.getString("status");
            	JSONArray resultList = result.getJSONArray("result");
            	
            	// For status "error" the first string in "result" is used as the dialog message;
            	// any other status counts as success.
            	if(response_status.equalsIgnoreCase("error")){
            		
            		if(!isFinishing()){
    					AlertDialog alertDialog = new AlertDialog.Builder(OwnerSigninActivity.this).create();
    					alertDialog.setTitle("Login Error");
    					alertDialog.setMessage(resultList.getString(0));
    			
    					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}});
    			
    					alertDialog.show();
                	}
            		
            	}else {
            		
            		String businessKey = String.format("%s%s", myImprintRateElement.getBusinessName().replaceAll("[^a-zA-Z0-9]", ""), myImprintRateElement.getPhone().replaceAll("[^a-zA-Z0-9]", ""));
               	 	
               	 	// Marks this business as logged in and passes the map to setOwnerClientLogins,
               	 	// so onResume keeps showing the response panel on later visits.
               	 	MyGlobalApp.mOwnerClientLogins.put(businessKey, true);
               	 	MyGlobalApp.setOwnerClientLogins(MyGlobalApp.mOwnerClientLogins);
               	 	
               	 	mLoginScrollView.setVisibility(View.GONE);
        			mOwnerLogoutButton.setVisibility(View.VISIBLE);
        			mResponseScrollView.setVisibility(View.VISIBLE);
        			
        			// Slides the response panel in, the reverse of the slide used on logout.
        			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_fast_in);
        	        
    	        	mResponseScrollView.startAnimation(hyperspaceJumpAnimation);
            	}
            	
        	}catch (Exception e) {
            }
        	
            // Placed after the try so the spinner is hidden on every path, including a null
            // result.
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Clears focus from all three text fields and asks the input method manager to hide the soft
     * keyboard for the window of each one.
     */
    private void hideKeyboard() {
        mResponseReplyTxtField.clearFocus();
    	mUsernameTxtField.clearFocus();
    	mPasswordTxtField.clearFocus();
        
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mResponseReplyTxtField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mUsernameTxtField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mPasswordTxtField.getWindowToken(), 0);
    }
}
