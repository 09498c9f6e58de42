/*
 * Shows a review form for one business listing, validates it and posts the review to a remote
 * endpoint, optionally with up to six picked images. onCreate builds the drawer, header, form
 * fields, image slots and verification checkbox. Picker results arrive in onActivityResult, which
 * records file paths in uploadedFileNames, a list shared with submitReviewData. Submitting turns
 * the form into a query URL and hands it with the review text to mReviewSubmitTask, which calls
 * submitReviewData off the UI thread; onPostExecute then shows the server's message. A rightward
 * fling or the Back key closes the screen.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both gesture and touch listener so that one GestureDetector can receive touches from
 * the activity itself and from several buttons, and react to a fling on any of them.
 */
public class BusinessManagement extends Activity implements OnGestureListener, OnTouchListener {
	/**
	 * Set in onCreate only when a tracking ID resource exists and passes the checks there; every
	 * tracker call is guarded by this flag because mTracker is assigned only in that same branch.
	 */
	private boolean mEnableGoogleAnalytics = false; 
	private Tracker mTracker = null;
	public Drawable mEditTextDrawablRight;
	
	ImageView mStickyDrawermenuToggle, mSkickyLogoImageView, mStickyHeaderSearch;
	RelativeLayout mStickyHeaderLayout;
	ProgressBar mProgressbar;
	boolean mIsStickyHeader=false;
	public MenuDrawer mDrawer;
	private ListView mDrawerListView;   
    DrawerListAdapter mDrawerListViewArrayAdapter;
    private ScrollView mReviewScrollView;
    
	private ImageView mBackButton, mReviewSubmitButton;
	TextView mReviewChooserTitle, mReviewEmailNoteIndicator;
	EditText mReviewUsernameTxtField, mReviewEmailTxtField, mReviewTextField, mReviewSubjectField, mReviewCityField;
	CheckBox chkVerifyGeninue;
	RatingBar mReviewRatingBar;
	TextView verifyIndicatorText;
	RelativeLayout mRefineMenuLayout;
	TextView mImprintWriteReviewTitle;
	private GestureDetector mGestureDetector;
	private LinearLayout mReviewContainerLayout;
	private Button mReviewSignButton;
	Button mAddAnotherImageButton;
	/**
	 * Counts how many extra image slots the add-another button has revealed: 0 at start, and the
	 * button hides itself once this reaches 5.
	 */
	int currentFileContainerIndex;
	
	/**
	 * Paths of the images to upload as reviewimage[] parts. Each slot's file-name TextView keeps
	 * its current path as its tag, so picking a new image for a slot can remove that slot's old
	 * entry.
	 */
	ArrayList<String> uploadedFileNames;
	LayoutInflater mSaverCouponInflater;
	/**
	 * Used both in the multipart Content-Type header and in every part delimiter written by
	 * submitReviewData, so the two uses must stay identical.
	 */
	private static String HTTP_FIELD_BOUNDARY = "==================================" ;
	/**
	 * Request codes 10 to 15 map one-to-one to image slots 1 to 6 in onActivityResult; the login
	 * screen uses the separate code 7890.
	 */
	private static int INTENT_CODE_SELECT_PICTURE_1 = 10,
					   INTENT_CODE_SELECT_PICTURE_2 = 11,
					   INTENT_CODE_SELECT_PICTURE_3 = 12,
					   INTENT_CODE_SELECT_PICTURE_4 = 13,
					   INTENT_CODE_SELECT_PICTURE_5 = 14,
					   INTENT_CODE_SELECT_PICTURE_6 = 15;
	
	LinearLayout mReviewFileContainer1, mReviewFileContainer2, mReviewFileContainer3, mReviewFileContainer4, mReviewFileContainer5, mReviewFileContainer6;	
	
	Button mChooseFileButton1, mChooseFileButton2, mChooseFileButton3, mChooseFileButton4, mChooseFileButton5, mChooseFileButton6;
	TextView mChooseFileNameView1, mChooseFileNameView2, mChooseFileNameView3, mChooseFileNameView4, mChooseFileNameView5, mChooseFileNameView6;
	private Imprint myImprint;
	private Handler mSaveCouponDataHandler=new Handler();
	/**
	 * Builds the whole screen. mProgressbar is assigned further down but is read only inside click
	 * listeners, which cannot run before onCreate returns. The orientation is locked to portrait
	 * at the very end.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Fullscreen is used only when the activity starts in landscape; otherwise the flag is
		// cleared so the status bar shows.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// The drawer inflates both the menu layout and the content layout, so the findViewById
		// calls below only work after these calls.
		mDrawer = MenuDrawer.attach(this, Position.RIGHT);
		mDrawer.setDropShadowEnabled(false);
		mDrawer.setMenuView(R.layout.menu_drawer);
		mDrawer.setContentView(R.layout.imprint_business_listing);
		 
		// getResId looks the resource up by name; a result above 0 means the string resource
		// exists.
		int mga_trackingId=IP_Methods.getResId(BusinessManagement.this,"string", "ga_trackingId");
		if(mga_trackingId>0){
			String mgaAPIkey=getApplication().getResources().getString(mga_trackingId);
			// Analytics turn on only for a non-empty ID that differs from the literal compared
			// here.
			if(mgaAPIkey!=null && mgaAPIkey.length()>0 && !mgaAPIkey.equalsIgnoreCase("UA-00000000-0")){
				mEnableGoogleAnalytics=true;
				mTracker = ((MyGlobalApp) BusinessManagement.this.getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
			}
		}
		mDrawerListView=(ListView)findViewById(R.id.drawer_listView);
		mDrawerListViewArrayAdapter=new DrawerListAdapter(BusinessManagement.this, mDrawer);
    	mDrawerListView.setOnItemClickListener(mDrawerListViewArrayAdapter);
    	mDrawerListView.setAdapter(mDrawerListViewArrayAdapter);     	
 		// Both scroll callbacks are empty, so the drawer list scrolls with its default behaviour
 		// only.
 		mDrawerListView.setOnScrollListener(new OnScrollListener() {
 			@Override  
            public void onScrollStateChanged(AbsListView view, int scrollState) {  
            }  
            @Override  
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  
            }  
        }); 
 		
 		mStickyHeaderLayout=(RelativeLayout)findViewById(R.id.StickyheaderLayout);
		// Sticky Header
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR!=null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0){
			// Color.parseColor throws IllegalArgumentException on a malformed color string; it is
			// swallowed here, so the layout's own background stays.
			try{
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			}catch(Exception e){}
		}
		
		mStickyHeaderSearch=(ImageView)findViewById(R.id.StickyimageViewSearch);
		mSkickyLogoImageView=(ImageView)findViewById(R.id.StickyimageViewLogo);
		mSkickyLogoImageView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mEnableGoogleAnalytics) mTracker.send(new HitBuilders.EventBuilder().setCategory("Header Logo").setAction("Click").setLabel("").build());
				
				mProgressbar.setVisibility(View.INVISIBLE);
				Intent mainReturnIntent = new Intent(BusinessManagement.this, MainActivity.class);
				// CLEAR_TOP brings back an existing MainActivity on the back stack and finishes
				// every activity above it, this one included.
				mainReturnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainReturnIntent);
			}
		});
		
		mStickyDrawermenuToggle=(ImageView)findViewById(R.id.StickyimageViewMenu);
		mStickyDrawermenuToggle.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mDrawer.openMenu();
			}
		});
	    
		mSaverCouponInflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);		
		mProgressbar=(ProgressBar)findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);
		mGestureDetector = new GestureDetector(this, this);
		
		Bundle extras = getIntent().getExtras();
		// The bounds are set to the intrinsic size because a drawable without bounds draws nothing
		// when attached to a view as a compound drawable.
		mEditTextDrawablRight = ContextCompat.getDrawable(BusinessManagement.this, R.drawable.cross_x);
		mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());
		
				
		// The listing built here supplies the name, phone, profile level and section ID that the
		// submit handler puts into the request URL.
		myImprint=Imprint.fromBundle(extras);
		mRefineMenuLayout=(RelativeLayout) findViewById(R.id.review_write_headerview);
		if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK!=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length()>0){
			try{
				mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			}catch(Exception e){
			}
		}
		// An empty click listener still makes the header clickable, so taps on it are consumed
		// there and do not reach views underneath.
		mRefineMenuLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		
		mImprintWriteReviewTitle=(TextView)findViewById(R.id.imprint_writereview_Title);
		mImprintWriteReviewTitle.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		
		mBackButton =(ImageView)findViewById(R.id.write_review_back);
	    mReviewSubmitButton=(ImageView)findViewById(R.id.imprint_review_submit);
	    mReviewSignButton=(Button)findViewById(R.id.imprint_review_signin);
	    mReviewScrollView=(ScrollView)findViewById(R.id.reviewScrollView);
	    mReviewContainerLayout=(LinearLayout)findViewById(R.id.review_container_layout);
	    mReviewRatingBar=(RatingBar)findViewById(R.id.imprint_ratingbar);
	    mReviewRatingBar.setRating(0.0f);
	    mReviewUsernameTxtField=(EditText)findViewById(R.id.review_name_textfield);
	    mReviewEmailTxtField=(EditText)findViewById(R.id.review_email_textfield);
	    mReviewEmailNoteIndicator=(TextView)findViewById(R.id.review_email_note_indicator);
	    mReviewSubjectField=(EditText)findViewById(R.id.review_subject_textfield);
	    mReviewCityField=(EditText)findViewById(R.id.search_city_textfield);
	    
	    // Under the package name tested here, the email note is shown and the subject and city
	    // fields are hidden. The submit handler checks the same name again to skip subject
	    // validation and to use the listing name as the subject.
	    if(getPackageName().equalsIgnoreCase("com.essentialgay.www")){
	    	mReviewEmailNoteIndicator.setVisibility(View.VISIBLE);
	    	mReviewSubjectField.setVisibility(View.GONE);
	    	mReviewCityField.setVisibility(View.GONE);
	    }else{
	    	mReviewEmailNoteIndicator.setVisibility(View.GONE);
	    	mReviewSubjectField.setVisibility(View.VISIBLE);
	    	mReviewCityField.setVisibility(View.VISIBLE);
	    }
	    
	    
	    mReviewTextField=(EditText)findViewById(R.id.search_review_textfield);
	    
	    // Each of the five text fields gets the same two listeners: focus selects the whole text
	    // so typing replaces it, and any edit shows the submit button again after a successful
	    // submit has hidden it.
	    mReviewUsernameTxtField.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if ( hasFocus )
				{
					mReviewUsernameTxtField.selectAll();
			    }
				
			}
		});
	    
	    // Also fires for text set in code, such as the name and email filled in onResume and after
	    // login, so those show the submit button too.
	    mReviewUsernameTxtField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				mReviewSubmitButton.setVisibility(View.VISIBLE);
			}
		});
	    
	    mReviewEmailTxtField.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if ( hasFocus )
				{
					mReviewEmailTxtField.selectAll();
			    }
				
			}
		});
	    
	    mReviewEmailTxtField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				mReviewSubmitButton.setVisibility(View.VISIBLE);
			}
		});
	    
	    mReviewSubjectField.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if ( hasFocus )
				{
					mReviewSubjectField.selectAll();
			    }
				
			}
		});
	    
	    mReviewSubjectField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				mReviewSubmitButton.setVisibility(View.VISIBLE);
			}
		});
	    
	    mReviewCityField.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if ( hasFocus )
				{
					mReviewCityField.selectAll();
			    }
				
			}
		});
	    
	    mReviewCityField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				mReviewSubmitButton.setVisibility(View.VISIBLE);
			}
		});
	    
	    mReviewTextField.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if ( hasFocus )
				{
					mReviewTextField.selectAll();
			    }
				
			}
		});
	    
	    mReviewTextField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				mReviewSubmitButton.setVisibility(View.VISIBLE);
			}
		});
	    
	    // Starts with no images queued and no extra slots revealed.
	    uploadedFileNames=new ArrayList<String>();
	    currentFileContainerIndex=0;
	    mReviewChooserTitle=(TextView)findViewById(R.id.review_choose_file_Title);
	    mReviewChooserTitle.setTypeface(MyGlobalApp.mOpenSansBoldtf);
	    
	    mReviewFileContainer1=(LinearLayout)findViewById(R.id.review_file_container1);
	    mChooseFileButton1=(Button)findViewById(R.id.imprint_choose_file1);
	    // Each choose button opens a content picker limited to images. The request code, not the
	    // "image for" extra, tells onActivityResult which slot the result belongs to.
	    mChooseFileButton1.setOnClickListener(new OnClickListener(){
	    	@Override
			public void onClick(View arg0) {
	            Intent intent = new Intent();
	            intent.setType("image/*");
	            intent.setAction(Intent.ACTION_GET_CONTENT);
	            intent.putExtra("image for","1");
	            startActivityForResult(Intent.createChooser(intent,"Choose Image"),INTENT_CODE_SELECT_PICTURE_1);
			}
		});
	    
	    mChooseFileNameView1=(TextView)findViewById(R.id.imprint_choose_file_name1);
	    mChooseFileNameView1.setTypeface(MyGlobalApp.mOpenSanstf);
	    
	    
	    mReviewFileContainer2=(LinearLayout)findViewById(R.id.review_file_container2);
	    mChooseFileButton2=(Button)findViewById(R.id.imprint_choose_file2);
	    mChooseFileButton2.setOnClickListener(new OnClickListener(){
	    	@Override
			public void onClick(View arg0) {
	            Intent intent = new Intent();
	            intent.setType("image/*");
	            intent.setAction(Intent.ACTION_GET_CONTENT);
	            intent.putExtra("image for","2");
	            startActivityForResult(Intent.createChooser(intent,"Choose Image"),INTENT_CODE_SELECT_PICTURE_2);
			}
		});
	    
	    mChooseFileNameView2=(TextView)findViewById(R.id.imprint_choose_file_name2);
	    mChooseFileNameView2.setTypeface(MyGlobalApp.mOpenSanstf);
	    
	    
	    mReviewFileContainer3=(LinearLayout)findViewById(R.id.review_file_container3);
	    mChooseFileButton3=(Button)findViewById(R.id.imprint_choose_file3);
	    mChooseFileButton3.setOnClickListener(new OnClickListener(){
	    	@Override
			public void onClick(View arg0) {
	            Intent intent = new Intent();
	            intent.setType("image/*");
	            intent.setAction(Intent.ACTION_GET_CONTENT);
	            intent.putExtra("image for","3");
	            startActivityForResult(Intent.createChooser(intent,"Choose Image"),INTENT_CODE_SELECT_PICTURE_3);
			}
		});
	    
	    mChooseFileNameView3=(TextView)findViewById(R.id.imprint_choose_file_name3);
	    mChooseFileNameView3.setTypeface(MyGlobalApp.mOpenSanstf);
	    
	    mReviewFileContainer4=(LinearLayout)findViewById(R.id.review_file_container4);
	    mChooseFileButton4=(Button)findViewById(R.id.imprint_choose_file4);
	    mChooseFileButton4.setOnClickListener(new OnClickListener(){
	    	@Override
			public void onClick(View arg0) {
	            Intent intent = new Intent();
	            intent.setType("image/*");
	            intent.setAction(Intent.ACTION_GET_CONTENT);
	            intent.putExtra("image for","4");
	            startActivityForResult(Intent.createChooser(intent,"Choose Image"),INTENT_CODE_SELECT_PICTURE_4);
			}
		});
	    
	    mChooseFileNameView4=(TextView)findViewById(R.id.imprint_choose_file_name4);
	    mChooseFileNameView4.setTypeface(MyGlobalApp.mOpenSanstf);
	    
	    mReviewFileContainer5=(LinearLayout)findViewById(R.id.review_file_container5);
	    mChooseFileButton5=(Button)findViewById(R.id.imprint_choose_file5);
	    mChooseFileButton5.setOnClickListener(new OnClickListener(){
	    	@Override
			public void onClick(View arg0) {
	            Intent intent = new Intent();
	            intent.setType("image/*");
	            intent.setAction(Intent.ACTION_GET_CONTENT);
	            intent.putExtra("image for","5");
	            startActivityForResult(Intent.createChooser(intent,"Choose Image"),INTENT_CODE_SELECT_PICTURE_5);
			}
		});
	    
	    mChooseFileNameView5=(TextView)findViewById(R.id.imprint_choose_file_name5);
	    mChooseFileNameView5.setTypeface(MyGlobalApp.mOpenSanstf);
	    
	    
	    mReviewFileContainer6=(LinearLayout)findViewById(R.id.review_file_container6);
	    mChooseFileButton6=(Button)findViewById(R.id.imprint_choose_file6);
	    mChooseFileButton6.setOnClickListener(new OnClickListener(){
	    	@Override
			public void onClick(View arg0) {
	            Intent intent = new Intent();
	            intent.setType("image/*");
	            intent.setAction(Intent.ACTION_GET_CONTENT);
	            intent.putExtra("image for","6");
	            startActivityForResult(Intent.createChooser(intent,"Choose Image"),INTENT_CODE_SELECT_PICTURE_6);
			}
		});
	    
	    mChooseFileNameView6=(TextView)findViewById(R.id.imprint_choose_file_name6);
	    mChooseFileNameView6.setTypeface(MyGlobalApp.mOpenSanstf);
	    
	    
	    mAddAnotherImageButton=(Button)findViewById(R.id.imprint_add_another_Image);
	    // Each tap reveals the next container. The first tap sets the index to 1 and shows
	    // container 2, and the fifth sets it to 5, shows container 6 and hides the button, so taps
	    // cannot go past the last slot.
	    mAddAnotherImageButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				mProgressbar.setVisibility(View.INVISIBLE);
				
				currentFileContainerIndex=currentFileContainerIndex+1;
				if(1==currentFileContainerIndex){
					mReviewFileContainer2.setVisibility(View.VISIBLE);
				}else if(2==currentFileContainerIndex){
					mReviewFileContainer3.setVisibility(View.VISIBLE);
				}else if(3==currentFileContainerIndex){
					mReviewFileContainer4.setVisibility(View.VISIBLE);
				}else if(4==currentFileContainerIndex){
					mReviewFileContainer5.setVisibility(View.VISIBLE);
				}else if(5==currentFileContainerIndex){
					mReviewFileContainer6.setVisibility(View.VISIBLE);
				}
				
				if(currentFileContainerIndex<5){
					mAddAnotherImageButton.setVisibility(View.VISIBLE);
				}else{
					mAddAnotherImageButton.setVisibility(View.GONE);
				}
			}
			
		});
	    // The touch is passed to the gesture detector; onTouch returns the detector's result,
	    // which is false on the down event, so the button's normal click still happens.
	    mAddAnotherImageButton.setOnTouchListener(this);
	    
    	// Every image slot starts hidden; add-another reveals them.
    	mReviewFileContainer1.setVisibility(View.GONE);
    	mReviewFileContainer2.setVisibility(View.GONE);
    	mReviewFileContainer3.setVisibility(View.GONE);
    	mReviewFileContainer4.setVisibility(View.GONE);
    	mReviewFileContainer5.setVisibility(View.GONE);
    	mReviewFileContainer6.setVisibility(View.GONE);
	    
	    
	    
	    chkVerifyGeninue=(CheckBox)findViewById(R.id.cbverifygenuine);
        verifyIndicatorText=(TextView)findViewById(R.id.imprint_verify_indicator);
        
        // The sentence is split into three touching ranges: the prefix (0 to 69), the terms phrase
        // (69 to 104, because it starts right where the prefix ends) and the rest up to the end.
        // The prefix and the rest toggle the checkbox when tapped, the terms phrase does not, and
        // the colors mark the terms phrase in blue.
        String wholeVerifyString="I verify that this review is my genuine opinion of this business and agree with all terms and conditions of this app. I understand that by submitting this review that I am not communicating directly with the business itself.";
        String verifyPrefixString="I verify that this review is my genuine opinion of this business and ";
        String verifyTermConditionString="agree with all terms and conditions";
        SpannableString verifySpanString = new SpannableString(wholeVerifyString);
        int starttermIndex=wholeVerifyString.indexOf(verifyTermConditionString);
        verifySpanString.setSpan(new MyClickableSpan(verifyPrefixString), 0, verifyPrefixString.length(), 0);
        ClickableSpan terminng_click = new MyClickableSpan(verifyTermConditionString);
        verifySpanString.setSpan(terminng_click, starttermIndex, starttermIndex+verifyTermConditionString.length(), 0);
        // The suffix text is taken from the full sentence, starting right after the terms phrase,
        // so the third span and the second color span both begin exactly there.
        String verifySuffixString = wholeVerifyString.substring(starttermIndex+verifyTermConditionString.length());
        verifySpanString.setSpan(new MyClickableSpan(verifySuffixString), starttermIndex+verifyTermConditionString.length(), wholeVerifyString.length(), 0);
        verifySpanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, verifyPrefixString.length(), 0);
        verifySpanString.setSpan(new ForegroundColorSpan(Color.BLUE), starttermIndex, starttermIndex+verifyTermConditionString.length(), 0);
        verifySpanString.setSpan(new ForegroundColorSpan(Color.BLACK), starttermIndex+verifyTermConditionString.length(), wholeVerifyString.length(), 0);
        
        // LinkMovementMethod is needed for ClickableSpan.onClick to receive taps; without it the
        // spans are drawn but never clicked.
        verifyIndicatorText.setMovementMethod(LinkMovementMethod.getInstance());
        verifyIndicatorText.setText(verifySpanString, TextView.BufferType.SPANNABLE);
        verifyIndicatorText.setSelected(true);
        
        // The city field starts with the global search location; the user can change it before
        // submitting.
        mReviewCityField.setText(MyGlobalApp.START_SEARCH_LOCATION);
        
	    mBackButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mProgressbar.setVisibility(View.INVISIBLE);
				finish();
			}
	    });
	    mBackButton.setOnTouchListener(this);
	    
	    mReviewSignButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mProgressbar.setVisibility(View.INVISIBLE);
				Intent subReviewLoginIntent=new Intent(BusinessManagement.this, MainContainerActivity.class);
				subReviewLoginIntent.putExtra("DefaultFragmentMode", "Log In");
				// Code 7890 brings the result back to onActivityResult, which copies the logged-in
				// name and email into the form.
				startActivityForResult(subReviewLoginIntent, 7890); 
			}
	    });
	    mReviewSignButton.setOnTouchListener(this);
	    
	    
	    // Checks run in this order: name, subject (skipped in the package variant), a non-zero
	    // rating, then the verification checkbox. Each failure shows a dialog and returns before
	    // any request is built.
	    mReviewSubmitButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String reviewusername=mReviewUsernameTxtField.getText().toString().trim();
				String reviewsubject=mReviewSubjectField.getText().toString().trim();
				
				Boolean isUserEmpty=false;
				Boolean isSubjectEmpty=false;
				if(reviewusername==null || reviewusername.length()==0){
					isUserEmpty=true;
				}
				
				if(!getPackageName().equalsIgnoreCase("com.essentialgay.www") && (reviewsubject==null || reviewsubject.length()==0)){
					isSubjectEmpty=true;
				}
				
				
				// A rating of 0.0 is the value set in onCreate, so an untouched rating bar fails
				// this check.
				if(isUserEmpty || isSubjectEmpty || 0.0f==mReviewRatingBar.getRating()){
					if(!isFinishing()){
		    		    final AlertDialog alertDialog = new AlertDialog.Builder(BusinessManagement.this).create();
		    		    if(getPackageName().equalsIgnoreCase("com.essentialgay.www")){
		    		    	alertDialog.setMessage("Name or rating star is empty");
		    		    }else{
		    		    	alertDialog.setMessage("Name or review title or rating star is empty");
		    		    }
		    		    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
		    		        public void onClick(DialogInterface dialog, int which) {
		    		        	dialog.dismiss();
		    		        }
		    		    });
		    		    alertDialog.show();
					}
					return;
				}
				
				if(!chkVerifyGeninue.isChecked()){
					
					if(!isFinishing()){
						final AlertDialog alertDialog = new AlertDialog.Builder(BusinessManagement.this).create();
	    		        alertDialog.setMessage("You must verify that this review is genuine!");
	    		        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
		    		       public void onClick(DialogInterface dialog, int which) {
		    		       		dialog.dismiss();
		    		       }
	    		        });
	    		        alertDialog.show();
					}
					
					return;
				}
				
				
				// Only the ID matching the login type is filled; the other two stay empty strings
				// and are still sent as empty parameters.
				String facebookUserID="", googleUserID="", twitterUserID="", socilaLoginType= "";
				if(MyGlobalApp.mLoginGlobalUser != null && MyGlobalApp.mLoginGlobalUser.getLoginType()!=null){
			    	socilaLoginType=MyGlobalApp.mLoginGlobalUser.getLoginType();
				}
				// With no logged-in user the login type stays empty, so none of the branches
				// match.
				if(socilaLoginType.equalsIgnoreCase("facebook")){
					facebookUserID=MyGlobalApp.mLoginGlobalUser.getSocialLoginID();
				}else if(socilaLoginType.equalsIgnoreCase("google")){
					googleUserID=MyGlobalApp.mLoginGlobalUser.getSocialLoginID();
				}else if(socilaLoginType.equalsIgnoreCase("twitter")){
					twitterUserID=MyGlobalApp.mLoginGlobalUser.getSocialLoginID();
				}
				
				boolean ispaidAd=false;
				// A profile level above 0 marks the listing as paid; %b below writes it as "true"
				// or "false".
				if(myImprint.getProfileLevel()>0){
					ispaidAd=true;
				}
				
				try{
					String imprintPhone=myImprint.getPhone();
					if(imprintPhone==null){
						imprintPhone="";
					}
					
					// In the package variant the subject field is hidden, so the listing name is
					// sent as the subject.
					if(getPackageName().equalsIgnoreCase("com.essentialgay.www")){
						reviewsubject=myImprint.getName();
					}
					
					// %f always gives six decimals, e.g. a rating of 4.5 becomes
					// "&rating=4.500000", and Locale.US keeps the decimal separator a dot.
					String reviewRateString=String.format(Locale.US, "&rating=%f", mReviewRatingBar.getRating());
					// The whole URL is also formatted with Locale.US, so the %d fields always
					// use ASCII digits.
					String reviewURLString=String.format(Locale.US, 
				    		"%swrite-review.php?pubid=%d&appid=%d&reviewername=%s&subject=%s&city=%s&email=%s%s&facebookuserid=%s&googleuserid=%s&twitteruserid=%s&name=%s&phone=%s&ispaid=%b&sectionid=%d",
				    		"https://api.listing-service.example/api/reviews/",
				    		MyGlobalApp.API_PUB_ID,
				    		MyGlobalApp.SEARCH_APP_ID,
				    		URLEncoder.encode(reviewusername, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
				    		URLEncoder.encode(reviewsubject, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
				    		URLEncoder.encode(mReviewCityField.getText().toString().trim(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
				    		URLEncoder.encode(mReviewEmailTxtField.getText().toString().trim(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
				    		reviewRateString, 
				    		URLEncoder.encode(facebookUserID, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
				    		URLEncoder.encode(googleUserID.trim(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
				    		URLEncoder.encode(twitterUserID.trim(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
				    		URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
				    		imprintPhone.replaceAll("[^a-zA-Z0-9]", ""),
				    		(Boolean)ispaidAd,
				    		myImprint.getSectionID()
				    	);
				    	
						// URLEncoder writes spaces as "+", which the calls above replace with
						// "%20", e.g. "New York" becomes "New%20York". The phone is cut to letters
						// and digits, e.g. "(555) 123-4567" becomes "5551234567". The review text
						// is not in the URL; it goes to the task as its second parameter and is
						// posted in the request body.
						mReviewSubmitTask mReviewTask = new mReviewSubmitTask();
				        mReviewTask.execute(reviewURLString, mReviewTextField.getText().toString().trim());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
	    });
	    
	    mReviewSubmitButton.setOnTouchListener(this);
	    mReviewSubmitButton.setVisibility(View.VISIBLE);
	    // Scrolls the form to the top so the rating bar and name field are visible first.
	    mReviewScrollView.fullScroll(ScrollView.FOCUS_UP);
	    
	    // Portrait is requested again in onConfigurationChanged.
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * Activity start and stop are reported in matching pairs, and only when analytics were enabled
	 * in onCreate.
	 */
	@Override
	protected void onStart() {
	    super.onStart();
	    if(mEnableGoogleAnalytics) GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    if(mEnableGoogleAnalytics) GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	/**
	 * Runs on every return to the screen: it adds or removes the Admin drawer entries, sends a
	 * screen view, fills the name and email from the logged-in user and applies the logo branding.
	 */
	@Override
    protected void onResume() {
		try{
			ArrayList<Integer> aIconList=new ArrayList<Integer>(Arrays.asList(MyGlobalApp.mDrawerImageIcons));
		    ArrayList<String> aItemList=new ArrayList<String>(Arrays.asList(MyGlobalApp.mDrawerItems));
		    // A user with a business ID above 0 gets a blank spacer and an "Admin" entry at the
		    // end of the global drawer arrays; the contains check keeps repeated resumes from
		    // adding them twice.
		    if(MyGlobalApp.mLoginGlobalUser.getBusinessID()>0){
		    	if(!aItemList.contains("Admin")){
		    		aItemList.add("");
		    		aIconList.add(0);
			    	aItemList.add("Admin");
			    	aIconList.add(R.drawable.slide_menu_admin);
			    	MyGlobalApp.mDrawerItems=aItemList.toArray(new String[aItemList.size()]);
			    	MyGlobalApp.mDrawerImageIcons=aIconList.toArray(new Integer[aIconList.size()]);
		    	}
		    }else{
		    	if(aItemList.contains("Admin")){
			    	// Removes the last two entries, which are the Admin item and the spacer added
			    	// together above; this depends on them still being last.
			    	aItemList.remove(aItemList.size()-1);
			    	aIconList.remove(aIconList.size()-1);
			    	aItemList.remove(aItemList.size()-1);
			    	aIconList.remove(aIconList.size()-1);
			    	MyGlobalApp.mDrawerItems=aItemList.toArray(new String[aItemList.size()]);
			    	MyGlobalApp.mDrawerImageIcons=aIconList.toArray(new Integer[aIconList.size()]);
		    	}
		    }
		    
			if(mEnableGoogleAnalytics){
				mTracker.setScreenName("BusinessManagement");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    	
		try{
			// The adapter is told to refresh after the global drawer arrays may have changed
			// above.
			mDrawerListViewArrayAdapter.notifyDataSetChanged();
			// This overwrites whatever the user typed in these two fields each time the screen
			// resumes, and it triggers the watchers that show the submit button.
			if(MyGlobalApp.mLoginGlobalUser != null){
				if(MyGlobalApp.mLoginGlobalUser.getName() != null){
					mReviewUsernameTxtField.setText(MyGlobalApp.mLoginGlobalUser.getName());
				}
				
				if(MyGlobalApp.mLoginGlobalUser.getEmail() != null){
					mReviewEmailTxtField.setText(MyGlobalApp.mLoginGlobalUser.getEmail());
				}
			}
		}catch(Exception e){}
		rebrandAppLogo();
        super.onResume();
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Runs only when the activity handles a configuration change itself instead of being
	 * recreated; it requests portrait again and applies the same fullscreen rule as onCreate.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
        super.onConfigurationChanged(newConfig);
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only successful results are handled, so cancelling a picker leaves that slot's name and
		// queued path unchanged.
		if (resultCode == RESULT_OK) {
			if(requestCode==7890){
				if(MyGlobalApp.mLoginGlobalUser != null){
					if(MyGlobalApp.mLoginGlobalUser.getName() != null){
						mReviewUsernameTxtField.setText(MyGlobalApp.mLoginGlobalUser.getName());
					}
					
					if(MyGlobalApp.mLoginGlobalUser.getEmail() != null){
						mReviewEmailTxtField.setText(MyGlobalApp.mLoginGlobalUser.getEmail());
					}
				}
			}else if(requestCode == INTENT_CODE_SELECT_PICTURE_1){
	            // The picked content URI is turned into a file path by getPath, which may copy the
	            // content to a cache file.
	            Uri selectedImageUri = data.getData();
	            String selectedImagePath = getPath(selectedImageUri);
	            
	            // The path is appended, and the path picked earlier in the same slot is removed
	            // afterwards, so each slot uploads only its latest image.
	            uploadedFileNames.add(selectedImagePath);
	            // Only the text after the last slash is shown, e.g. "/sdcard/DCIM/a.jpg" shows
	            // "a.jpg"; with no slash, lastIndexOf gives -1 and the whole path is shown.
	            int lastindexOfSlash=selectedImagePath.lastIndexOf("/");
	            
	            mChooseFileNameView1.setText(selectedImagePath.substring(lastindexOfSlash+1));
	            replaceSlotImage(mChooseFileNameView1, selectedImagePath);
	            
	        }else if (requestCode == INTENT_CODE_SELECT_PICTURE_2) {
	            Uri selectedImageUri = data.getData();
	            
	            String selectedImagePath = getPath(selectedImageUri);
	            uploadedFileNames.add(selectedImagePath);
	            int lastindexOfSlash=selectedImagePath.lastIndexOf("/");
	            
	            mChooseFileNameView2.setText(selectedImagePath.substring(lastindexOfSlash+1));
	            replaceSlotImage(mChooseFileNameView2, selectedImagePath);
	            
	        }else if (requestCode == INTENT_CODE_SELECT_PICTURE_3) {
	            Uri selectedImageUri = data.getData();
	            
	            String selectedImagePath = getPath(selectedImageUri);
	            uploadedFileNames.add(selectedImagePath);
	            int lastindexOfSlash=selectedImagePath.lastIndexOf("/");
	            
	            mChooseFileNameView3.setText(selectedImagePath.substring(lastindexOfSlash+1));
	            replaceSlotImage(mChooseFileNameView3, selectedImagePath);
	            
	        }else if (requestCode == INTENT_CODE_SELECT_PICTURE_4) {
	            Uri selectedImageUri = data.getData();
	            
	            String selectedImagePath = getPath(selectedImageUri);
	            uploadedFileNames.add(selectedImagePath);
	            int lastindexOfSlash=selectedImagePath.lastIndexOf("/");
	            
	            mChooseFileNameView4.setText(selectedImagePath.substring(lastindexOfSlash+1));
	            replaceSlotImage(mChooseFileNameView4, selectedImagePath);
	        }else if (requestCode == INTENT_CODE_SELECT_PICTURE_5) {
	            Uri selectedImageUri = data.getData();
	            
	            String selectedImagePath = getPath(selectedImageUri);
	            uploadedFileNames.add(selectedImagePath);
	            int lastindexOfSlash=selectedImagePath.lastIndexOf("/");
	            
	            mChooseFileNameView5.setText(selectedImagePath.substring(lastindexOfSlash+1));
	            replaceSlotImage(mChooseFileNameView5, selectedImagePath);
	        }else if (requestCode == INTENT_CODE_SELECT_PICTURE_6) {
	            Uri selectedImageUri = data.getData();
	            
	            String selectedImagePath = getPath(selectedImageUri);
	            uploadedFileNames.add(selectedImagePath);
	            int lastindexOfSlash=selectedImagePath.lastIndexOf("/");
	            
	            mChooseFileNameView6.setText(selectedImagePath.substring(lastindexOfSlash+1));
	            replaceSlotImage(mChooseFileNameView6, selectedImagePath);
	        }
		}
		
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Makes the slot hold only its newest path. Example: slot 2 picks a.jpg, then b.jpg; after the
	 * add the list is [a.jpg, b.jpg], and removing the tagged a.jpg leaves [b.jpg]. Picking the
	 * same file twice gives [a.jpg, a.jpg], and List.remove drops only the first occurrence,
	 * leaving one.
	 */
	private void replaceSlotImage(TextView slotNameView, String selectedImagePath) {
		Object previousPath = slotNameView.getTag();
		if(previousPath != null) uploadedFileNames.remove(previousPath);
		slotNameView.setTag(selectedImagePath);
	}
	
	/**
	 * doInBackground runs on a worker thread with the request URL as parameter 0 and the review
	 * text as parameter 1; onPostExecute runs on the UI thread.
	 */
	private class mReviewSubmitTask extends AsyncTask<String, Void, JSONObject > {
		protected JSONObject doInBackground(String... urls) {
			return submitReviewData(urls[0], urls[1]);
		}

		/**
		 * result is null whenever submitReviewData failed. In that case an error dialog is shown
		 * and the progress bar is hidden.
		 * The first element of "result" is the message shown for both error and success.
		 */
		protected void onPostExecute(JSONObject result) {
			// Any status other than "error" (ignoring case) counts as success. A missing "status"
			// or "result" key, or an empty result array, throws and is swallowed; the progress bar
			// is hidden in both cases. On success the submit button is hidden, and OK closes the
			// screen.
			try {
				String response_status=result==null ? "error" : result.getString("status");
				JSONArray resultList = result==null ? new JSONArray().put("The review could not be submitted. Please try again.") : result.getJSONArray("result");
				
				if (response_status.equalsIgnoreCase("error")) {
					if(!isFinishing()){
		    		    final AlertDialog alertDialog = new AlertDialog.Builder(BusinessManagement.this).create();
		    		    alertDialog.setTitle("Review Error");
		    		    alertDialog.setMessage(resultList.getString(0));
		    		    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
		    		        public void onClick(DialogInterface dialog, int which) {
		    		        	dialog.dismiss();
		    		        }
		    		    });
		    		    alertDialog.show();
					}
				}else{
					
					if(!isFinishing()){
						final AlertDialog alertDialog = new AlertDialog.Builder(BusinessManagement.this).create();
	    		        alertDialog.setTitle("Review Success");
	    		        alertDialog.setMessage(resultList.getString(0));
	    		        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
	    		        	public void onClick(DialogInterface dialog, int which) {
	    		        		dialog.dismiss();
	    		        		finish();
	    		        	}
	    		        });
	    		        alertDialog.show();
	    		        mReviewSubmitButton.setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e) {
				
			}
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Chooses the body format by whether images are queued: multipart/form-data with the text
	 * fields followed by one part per image, or a URL-encoded "review=" body. It returns the
	 * parsed JSON reply, or null when an exception occurs, or, in the multipart path only, when
	 * the response code is not 200.
	 */
	public JSONObject submitReviewData(String url, String reviewText) {
		if(uploadedFileNames != null && uploadedFileNames.size()>0){
			// Each read and write is at most 1 MiB (1,048,576 bytes).
			int maxBufferSize = 1*1024*1024;
			try{
				URL localUrl = new URL(url);
	        	HttpURLConnection conn = (HttpURLConnection) localUrl.openConnection();
	        	conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
	        	conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
	            conn.setDoOutput(true);
	            conn.setDoInput(true);
	            conn.setUseCaches(false);
	            conn.setRequestMethod("POST");
	            conn.setRequestProperty("Connection", "Keep-Alive");
	            // The boundary declared here is the one every part delimiter below must use.
	            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+HTTP_FIELD_BOUNDARY);
	            
	            DataOutputStream dataOS = new DataOutputStream(conn.getOutputStream());
	            
	          //Write Parameters
	            dataOS.writeBytes(HttpUtil.getRequestParameter(HTTP_FIELD_BOUNDARY, "review", reviewText));
	            dataOS.writeBytes(HttpUtil.getRequestParameter(HTTP_FIELD_BOUNDARY, "submit", "submit"));
	            
	            for(int i=0;i<this.uploadedFileNames.size();i++){
		            File fileToUpload=new File(this.uploadedFileNames.get(i));
		          //Write File
		            dataOS.writeBytes("--"+HTTP_FIELD_BOUNDARY+"\r\n");
		            // The part's filename is the file's absolute path, and every image is labeled
		            // image/jpeg whatever its real format.
		            dataOS.writeBytes("Content-Disposition: form-data; name=\"reviewimage[]\"; filename=\""+fileToUpload.getAbsoluteFile()+"\";\r\n");
		            dataOS.writeBytes("Content-Type: image/jpeg\r\n");
		            dataOS.writeBytes("\r\n");
		            
		            FileInputStream fileInputStream = new FileInputStream(fileToUpload);
		            // available() serves as the size of the rest of the file. A 2,621,440-byte
		            // file is sent as 1,048,576, then 1,048,576, then 524,288 bytes; after that
		            // available() is 0, the zero-length read returns 0 and the loop stops. An
		            // empty file gives an empty part.
		            int bytesAvailable = fileInputStream.available();
		            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
		            byte[] buffer = new byte[bufferSize];
		            
		            // read file and write it into form...
		            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
		            while (bytesRead > 0) {
		                dataOS.write(buffer, 0, bufferSize);
		                bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
		                bytesRead = fileInputStream.read(buffer, 0, bufferSize);

		            }
		            
		            dataOS.writeBytes("\r\n");
		            fileInputStream.close();
	            }
	             
	            // The closing delimiter ends with "--" after the boundary, which marks the end of
	            // the multipart body.
	            dataOS.writeBytes("--"+HTTP_FIELD_BOUNDARY+"--\r\n");
	            dataOS.writeBytes("\r\n");

	            dataOS.flush();
	            dataOS.close();
	            
	            // getResponseCode finishes sending the request and reads the status; only 200 is
	            // parsed.
	            int responseCode=conn.getResponseCode();
	            if (HttpURLConnection.HTTP_OK==responseCode) {
	            	String result = IP_Methods.convertStreamToString(conn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
		            return new JSONObject(result);
	            }
			} catch (Exception e) {
			}
		}else{
			try{
				// The review text is encoded the same way as the URL parameters, with spaces as
				// %20.
				String reviewParameters=String.format("review=%s", URLEncoder.encode(reviewText, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
				URL localUrl = new URL(url);
		    	HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
		    	connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
		    	connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
		    	connection.setDoOutput(true);
		    	connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		    	connection.setRequestMethod("POST");
		    	//write request to the connection using URLEncoder converted strings
		    	OutputStreamWriter request = new OutputStreamWriter(connection.getOutputStream());
		    	request.write(reviewParameters);
		    	request.flush();
		    	request.close();
		    	// There is no status check on this path; getInputStream throws for HTTP error
		    	// codes, and that ends up as a null result.
		    	String result = IP_Methods.convertStreamToString(connection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
		    	return new JSONObject(result);
			}catch(Exception e){}
		}
		return null;
	}

	/**
	 * Touches on the activity that its child views do not consume go to the gesture detector, so a
	 * fling there can close the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Only a rightward fling does anything. Motion over 250 px vertically is ignored; otherwise
	 * more than 120 px to the right at a horizontal speed over 100 finishes the screen. Example: x
	 * from 100 to 300, y change 40, velocityX 800 finishes. The other branches are empty, so those
	 * flings return false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result=false;
		try{
			if (Math.abs(e1.getY() - e2.getY()) > 250) // a large vertical movement is not treated as a swipe
                return false;
            if(e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 100) {
            } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 100) {
                finish();
                result=true;
            }else if (e1.getY() - e2.getY() > 120 && Math.abs(velocityX) > 100) {
            } else if (e2.getY() - e1.getY() > 120 && Math.abs(velocityX) > 100) {
            }
		}catch(Exception e){
			
		}
		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Back finishes the screen directly and returns true, so the default Back handling does not
	 * run; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isEventProcessing=false;
		if(android.view.KeyEvent.KEYCODE_BACK==keyCode){
			finish();
			isEventProcessing=true;
		}else{
			isEventProcessing=super.onKeyDown(keyCode, event);
		}
		return isEventProcessing;
	}
	
	/**
	 * Button touches use the same detector as the activity. On the down event this returns
	 * onDown's false, so the button still gets its own press and click handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column. It falls back to
	 * the URI's own path when there is no cursor or the column is missing or null. When that path
	 * is not a real file, the content is copied to a cache file and the copy's path is returned.
	 */
	public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String siPath = null;
        if(cursor!=null) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // The column index is checked because getColumnIndex returns -1 when the provider
            // lacks the DATA column, and moveToFirst fails on an empty cursor; either way siPath
            // stays null.
            if(column_index >= 0 && cursor.moveToFirst()) {
                siPath = cursor.getString(column_index);
            }
            cursor.close();
        }
        if(siPath == null) {
            siPath = uri.getPath();
        }
        // When the copy returns null, the unresolved path, which can itself be null, is returned
        // as it is.
        if(siPath == null || !new File(siPath).isFile()) {
            String copiedPath = IP_Methods.copyToCacheFile(this, uri);
            if(copiedPath != null) {
                siPath = copiedPath;
            }
        }
        return siPath;
    }
	
	/**
	 * The logo height is App_Logo_Height times the screen density, and the width is scaled to keep
	 * the image's aspect ratio. Example: height 40 and density 2.0 give 80 px; a 300x100 bitmap
	 * then gives a width of 300*40*2/100 = 240. The image comes from a per-location default, a
	 * built-in image keyed by the setting, or a remote URL.
	 */
	public void rebrandAppLogo(){
		try{
			RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
			final DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			sticky_applogoPa.height=(int)(MyGlobalApp.App_Logo_Height*dm.density);
			
			if(MyGlobalApp.SETTING_COMPANY_IMAGE==null || MyGlobalApp.SETTING_COMPANY_IMAGE.length()<=0){
				// The resource is decoded into a full bitmap only to read its width and height for
				// the ratio.
				Bitmap logoBitMap=BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				sticky_applogoPa.width=(int)((logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density)/logoBitMap.getHeight());
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}else{
				if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
					Bitmap logoBitMap=BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					sticky_applogoPa.width=(int)((logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density)/logoBitMap.getHeight());
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
				}else{
					// The remote image loads asynchronously, so the width is set in the completion
					// callback; until then the params applied below change only the height.
					final DisplayMetrics final_dm=dm;
					ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mSkickyLogoImageView, new SimpleImageLoadingListener(){
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							mSkickyLogoImageView.setImageBitmap(loadedImage);
							RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
							sticky_applogoPa.width=(int)((loadedImage.getWidth()*MyGlobalApp.App_Logo_Height*final_dm.density)/loadedImage.getHeight());
							sticky_applogoPa.height=(int)(MyGlobalApp.App_Logo_Height*final_dm.density);
							mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
						}
					});
				}
			}
			mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
		}catch(Exception oe){
			oe.printStackTrace();
		}
	}
	
	/**
	 * Toggles the verification checkbox when any part of the sentence is tapped, except a span
	 * whose text contains "terms and conditions".
	 */
	class MyClickableSpan extends ClickableSpan{
	    String clicked;
	    public MyClickableSpan(String clicked_string)
	    {
	        clicked = clicked_string;
	    }

	    @Override
	    public void onClick(View tv) {
	    	if(!clicked.contains(("terms and conditions"))){
	    		chkVerifyGeninue.setChecked(!chkVerifyGeninue.isChecked());
	    	}
	    }

	    /**
	     * super is not called, so ClickableSpan's default link color and underline are not
	     * applied; the text keeps the colors from the ForegroundColorSpans set in onCreate.
	     */
	    @Override
	    public void updateDrawState(TextPaint ds) {
	        ds.setUnderlineText(false); // set to false to remove underline
	    }
}
}
