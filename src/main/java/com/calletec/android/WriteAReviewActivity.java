/*
 * Runs a screen that collects a review of one business: a star rating, name, email, title, city,
 * review text and up to six images, then posts it to a review web service. onCreate wires the
 * views and listeners. Each image pick returns through onActivityResult, which turns the Uri into
 * a file path with getPath and records it per row and in the upload list. The submit button checks
 * the form, builds a query URL and hands it with the review text to mReviewSubmitTask. That task
 * calls submitReviewData off the main thread, which sends a multipart post when images exist and a
 * form post otherwise, and then either shows the server's error or sets a global success flag and
 * closes the screen. Settings, drawer menu arrays and the signed-in user come from static state in
 * MyGlobalApp, and a rightward swipe closes the screen.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;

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
 * Implements both gesture and touch listener so one GestureDetector receives touches on the screen
 * itself and on the back, sign-in, submit and add-image buttons.
 */
public class WriteAReviewActivity extends Activity implements OnGestureListener, OnTouchListener {
	
	/**
	 * Request codes 10 to 15 belong to image rows 1 to 6; onActivityResult maps each back to row
	 * index 0 to 5. They must stay distinct from each other and from the sign-in request code
	 * 7890.
	 */
	private static int INTENT_CODE_SELECT_PICTURE_1 = 10;
	private static int INTENT_CODE_SELECT_PICTURE_2 = 11;
	private static int INTENT_CODE_SELECT_PICTURE_3 = 12;
	private static int INTENT_CODE_SELECT_PICTURE_4 = 13;
	private static int INTENT_CODE_SELECT_PICTURE_5 = 14;
	private static int INTENT_CODE_SELECT_PICTURE_6 = 15;
	/**
	 * Multipart boundary: each part starts with "--" plus this value and the body ends with "--"
	 * plus this value plus "--", so the value must not occur inside any part's content.
	 */
	private static String HTTP_FIELD_BOUNDARY = "==================================";
	
	// Google Analytics
	private  boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	

    public MenuDrawer mDrawer;
	// Drawer Menu
    private ListView mDrawerListView; 
    DrawerListAdapter mDrawerListViewArrayAdapter;
	
	  
    /**
     * Built from the launching intent's extras; supplies the business name, phone, profile level
     * and section ID that go into the submit URL.
     */
    private Imprint myImprint;
	
    
	TextView mReviewChooserTitle,mImprintWriteReviewTitle;
	
	Button mAddAnotherImageButton;
	
	private ScrollView mReviewScrollView;
	boolean mIsStickyHeader = false;
	
	TextView  mChooseFileNameView1,mChooseFileNameView2,mChooseFileNameView3,mChooseFileNameView4,mChooseFileNameView5,mChooseFileNameView6;
	Button  mChooseFileButton1,mChooseFileButton2,mChooseFileButton3,mChooseFileButton4,mChooseFileButton5,mChooseFileButton6;
	
	LinearLayout mReviewFileContainer1,mReviewFileContainer2,mReviewFileContainer3,mReviewFileContainer4,mReviewFileContainer5,mReviewFileContainer6;
	
	/**
	 * Count of extra image rows revealed by the add button: 0 means only row 1 is visible, and at
	 * 5 all six rows show and the add button hides.
	 */
	int currentFileContainerIndex;
	
	/**
	 * Paths of all picked images; submitReviewData chooses a multipart upload when this is
	 * non-empty and a plain form post when it is empty.
	 */
	ArrayList<String> uploadedFileNames;
	/**
	 * Current path per image row, index 0 to 5, kept so a new pick for a row can remove that row's
	 * previous path from uploadedFileNames before adding the new one.
	 */
	private String[] mRowImagePaths = new String[6];
	
    RelativeLayout mRefineMenuLayout;
    private LinearLayout mReviewContainerLayout;
    // Enable Gesture Detection to listen for slide to the left or right
 	private GestureDetector mGestureDetector;
 	
	EditText mReviewUsernameTxtField;
	EditText mReviewEmailTxtField;
	EditText mReviewSubjectField;
	EditText mReviewCityField;
	
	TextView mReviewEmailNoteIndicator;
	
	EditText mReviewTextField;
	RatingBar mReviewRatingBar;
	  CheckBox chkVerifyGeninue;
	  
	  TextView  verifyIndicatorText;
	  
    // Save Coupons Start
    LayoutInflater mSaverCouponInflater ;
    private Handler mSaveCouponDataHandler = new Handler();
    
	private Button mReviewSignButton;
	/**
	 * Given bounds equal to its intrinsic size in onCreate, since a drawable with no bounds set
	 * has empty bounds and draws nothing.
	 */
	public Drawable mEditTextDrawablRight;
	
	private ImageView mReviewSubmitButton , mBackButton;
	
	ImageView mSkickyLogoImageView ,mStickyDrawermenuToggle;
	RelativeLayout mStickyHeaderLayout;
	ImageView mStickyHeaderSearch;
	
	ProgressBar mProgressbar;
    
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);	
	        
	        // Fullscreen is chosen from the orientation at creation time, before the portrait
	        // request at the end of onCreate.
	        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        	 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        		 WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        } else {
		         getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        }
	        
	        // The layout is installed through the drawer rather than Activity.setContentView, so
	        // every findViewById below depends on this content view being set first.
	        mDrawer = MenuDrawer.attach(this, Position.RIGHT);
	        mDrawer.setDropShadowEnabled(false);
	        mDrawer.setMenuView(R.layout.menu_drawer);
	        mDrawer.setContentView( R.layout.imprint_write_review_view);
	        
		     // Google Analytics
			int mga_trackingId = IP_Methods.getResId(WriteAReviewActivity.this , "string" ,"ga_trackingId");
			// A non-positive id means no tracking ID resource exists, which leaves analytics off.
			if (mga_trackingId >0 ) {
				String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
			  if (gaAPIkey != null && gaAPIkey.length() >0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0") ){
				  mEnableGoogleAnalytics = true;
				  // Obtain the shared Tracker instance.
				  MyGlobalApp application = (MyGlobalApp) getApplication();
				   mTracker = application.getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
			   }
			}
		    // Google Analytics Ends	
	        
	        mDrawerListView  = (ListView)findViewById(R.id.drawer_listView);
	        mDrawerListViewArrayAdapter = new DrawerListAdapter(WriteAReviewActivity.this,mDrawer) ;
			mDrawerListView.setOnItemClickListener(mDrawerListViewArrayAdapter); 	        
	        mDrawerListView.setAdapter(mDrawerListViewArrayAdapter);
	        mDrawerListView.setOnScrollListener(new OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					
				}
			});
	        
		    mStickyHeaderLayout = (RelativeLayout)findViewById(R.id.StickyheaderLayout);
		        // A color string that Color.parseColor rejects is swallowed, leaving the layout's
		        // own background.
		        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){
		        	try {
		        		mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
		        	} catch(Exception e){}
		        }
	       	  mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch); 
	       	   
	       	  mSkickyLogoImageView = (ImageView)findViewById(R.id.StickyimageViewLogo); 
	          // Tapping the logo returns to MainActivity; FLAG_ACTIVITY_CLEAR_TOP finishes the
	          // activities above an existing MainActivity instance in the task instead of stacking
	          // a new copy.
	          mSkickyLogoImageView.setOnClickListener(new View.OnClickListener() {
		 		  public void onClick(View v) {
		 			    // Google Analytics Event
		                if (mEnableGoogleAnalytics){
						      mTracker.send(new HitBuilders.EventBuilder()
						      .setCategory("Header Logo")
						      .setAction("Click")
						      .setLabel("")
						      .build());
		                }
		                // Google Analytics Event End
	                     mProgressbar.setVisibility(View.INVISIBLE);
	                    
						 Intent intent = new Intent(WriteAReviewActivity.this ,MainActivity.class);	
	                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						WriteAReviewActivity.this.startActivity(intent);

		 		  }
		 		});       	  
	          
	          mStickyDrawermenuToggle = (ImageView)findViewById(R.id.StickyimageViewMenu); 
	          
	          mStickyDrawermenuToggle.setOnClickListener(new View.OnClickListener() {
			 		  public void onClick(View v) {
	
				  	     mDrawer.openMenu();
			 		  } 
			 		});
	         
	          // Fetched here, but no other shown code uses this inflater.
	          mSaverCouponInflater = (LayoutInflater)WriteAReviewActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		          
	          
	        // Assigned after the logo listener that uses it; that is enough because the listener
	        // only runs on a later tap, after onCreate has finished.
	        mProgressbar = (ProgressBar)findViewById(R.id.progressbar_large);
	        mProgressbar.setVisibility(View.INVISIBLE);
	        
		     // Enable Gesture Detection to listen for slide to the left or right
		 	mGestureDetector = new GestureDetector(this, this);
	 	    		        
	        Bundle extras = getIntent().getExtras();
	        mEditTextDrawablRight = ContextCompat.getDrawable(this, R.drawable.cross_x);
	        
	        mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());
	        
	        
	        // The business whose review is being written; the submit handler reads its name,
	        // phone, profile level and section ID.
	        myImprint = Imprint.fromBundle(extras);

	        	
	        	mRefineMenuLayout = (RelativeLayout) findViewById(R.id.review_write_headerview);
	           	if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
	        		try{
	        		     mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
	        		} catch(Exception cex){}
	        		}
	        	
	        	// An empty listener still makes the header clickable, so taps on it are consumed
	        	// instead of reaching views beneath.
	        	mRefineMenuLayout.setOnClickListener(new View.OnClickListener() {
	     		  public void onClick(View v) {
	     		  }
	     		});
		    
	        	mImprintWriteReviewTitle  = (TextView) findViewById(R.id.imprint_writereview_Title);
	        	mImprintWriteReviewTitle.setTypeface(MyGlobalApp.mOpenSansBoldtf);
	           	
	        	
	        	mBackButton = (ImageView)  findViewById(R.id.write_review_back);
		
			    mReviewSubmitButton = (ImageView) findViewById(R.id.imprint_review_submit);
			    mReviewSignButton = (Button) findViewById(R.id.imprint_review_signin);
			    
		        mReviewScrollView = (ScrollView)findViewById(R.id.reviewScrollView);
				mReviewContainerLayout = (LinearLayout)findViewById(R.id.review_container_layout);
				
			    mReviewRatingBar = (RatingBar) findViewById(R.id.imprint_ratingbar);
			    // The rating starts at 0, which the submit check treats as no rating given.
			    mReviewRatingBar.setRating(0);
			    mReviewUsernameTxtField = (EditText) findViewById(R.id.review_name_textfield);
			    
			    mReviewEmailTxtField = (EditText) findViewById(R.id.review_email_textfield);
			    
			    mReviewEmailNoteIndicator = (TextView) findViewById(R.id.review_email_note_indicator);
			    
			    mReviewSubjectField = (EditText) findViewById(R.id.review_subject_textfield);
			    mReviewCityField = (EditText) findViewById(R.id.search_city_textfield);
			    
			    // This package shows the email note instead of the subject and city fields
			    if (this.getPackageName().equalsIgnoreCase("com.essentialgay.www")){
				    mReviewEmailNoteIndicator.setVisibility(View.VISIBLE);
				    mReviewSubjectField.setVisibility(View.GONE);
				    mReviewCityField.setVisibility(View.GONE);			    	
			    } else {
				    mReviewEmailNoteIndicator.setVisibility(View.GONE);
				    mReviewSubjectField.setVisibility(View.VISIBLE);
				    mReviewCityField.setVisibility(View.VISIBLE);				    	
			    }
			    
			    
			   
			    mReviewTextField = (EditText) findViewById(R.id.search_review_textfield);
			  

	    		// Selecting all on focus lets typing replace a value that onResume or the sign-in
	    		// result may have filled in.
	    		mReviewUsernameTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    			@Override
	    			public void onFocusChange(View v, boolean hasFocus) {
	    				if (hasFocus) {
	    					mReviewUsernameTxtField.selectAll();
	    				}
	    			}
	    		});			
	    		
	    		// Any edit to name, email, title, city or review text shows the submit button; it
	    		// is already made visible at the end of onCreate, so these watchers only keep it
	    		// shown.
	    		mReviewUsernameTxtField.addTextChangedListener(new TextWatcher() {
	    			
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						mReviewSubmitButton.setVisibility(View.VISIBLE);
					}
				});	

	    		
	    		mReviewEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    			@Override
	    			public void onFocusChange(View v, boolean hasFocus) {
	    				if (hasFocus) {
	    					mReviewEmailTxtField.selectAll();
	    				}
	    			}
	    		});	    		
	    		
	    		mReviewEmailTxtField.addTextChangedListener(new TextWatcher() {
	    			
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						mReviewSubmitButton.setVisibility(View.VISIBLE);
					}
				});		
		
	    		
	    		mReviewSubjectField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    			@Override
	    			public void onFocusChange(View v, boolean hasFocus) {
	    				if (hasFocus) {
	    					mReviewSubjectField.selectAll();
	    				}
	    			}
	    		});	    		
	    		
	    		mReviewSubjectField.addTextChangedListener(new TextWatcher() {
	    			
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						mReviewSubmitButton.setVisibility(View.VISIBLE);
					}
				});		
			    
	    		mReviewCityField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    			@Override
	    			public void onFocusChange(View v, boolean hasFocus) {
	    				if (hasFocus) {
	    					mReviewCityField.selectAll();
	    				}
	    			}
	    		});	    		
	    		
	    		mReviewCityField.addTextChangedListener(new TextWatcher() {
	    			
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						mReviewSubmitButton.setVisibility(View.VISIBLE);
					}
				});		
			    
	    		
	    		mReviewTextField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    			@Override
	    			public void onFocusChange(View v, boolean hasFocus) {
	    				if (hasFocus) {
	    					mReviewTextField.selectAll();
	    				}
	    			}
	    		});	

	    		
	    		mReviewTextField.addTextChangedListener(new TextWatcher() {
	    			
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						mReviewSubmitButton.setVisibility(View.VISIBLE);
					}
				});		
				
	    		// Paths are appended in the order pictures are returned, not by row. Picking again
	    		// for the same row replaces that row's earlier path, and all listed paths are
	    		// uploaded.
	    		uploadedFileNames = new ArrayList<String>();
	    		// Starts with no extra rows revealed, matching the visibility settings applied to
	    		// the six rows further down.
	    		currentFileContainerIndex = 0;
	        	    		
	    		mReviewChooserTitle  = (TextView) findViewById(R.id.review_choose_file_Title);
	    		mReviewChooserTitle.setTypeface(MyGlobalApp.mOpenSansBoldtf);
	    		
	    		
	            mReviewFileContainer1 = (LinearLayout)findViewById(R.id.review_file_container1);
	            mChooseFileButton1  = (Button)findViewById(R.id.imprint_choose_file1);
	            // Opens a chooser for any image content. onActivityResult identifies the row only
	            // by the request code; the "image for" extra is not read there.
	            mChooseFileButton1.setOnClickListener(new OnClickListener() {
        			public void onClick(View arg0) {
        				 Intent intent = new Intent();
        				 intent.setType("image/*");
        				 intent.setAction(Intent.ACTION_GET_CONTENT);
        				 intent.putExtra("image for", "1");
        				 startActivityForResult(Intent.createChooser(intent,"Choose Image"),INTENT_CODE_SELECT_PICTURE_1);
        				
        			}
        		});	
	            
	            mChooseFileNameView1 = (TextView)findViewById(R.id.imprint_choose_file_name1);
	    		mChooseFileNameView1.setTypeface(MyGlobalApp.mOpenSanstf);
	    		
	            mReviewFileContainer2 = (LinearLayout)findViewById(R.id.review_file_container2);
	            mChooseFileButton2  = (Button)findViewById(R.id.imprint_choose_file2);
	            // Same picker flow as row 1, tied to row 2 through request code 11.
	            mChooseFileButton2.setOnClickListener(new OnClickListener() {
        			public void onClick(View arg0) {
        				 Intent intent = new Intent();
        				 intent.setType("image/*");
        				 intent.setAction(Intent.ACTION_GET_CONTENT);
        				 intent.putExtra("image for", "2");
        				 startActivityForResult(Intent.createChooser(intent,"Choose Image"),INTENT_CODE_SELECT_PICTURE_2);
        				
        			}
        		});	
	            
	    		mChooseFileNameView2 = (TextView)findViewById(R.id.imprint_choose_file_name2);
	    		mChooseFileNameView2.setTypeface(MyGlobalApp.mOpenSanstf);	
	    		
	            mReviewFileContainer3 = (LinearLayout)findViewById(R.id.review_file_container3);
	            mChooseFileButton3  = (Button)findViewById(R.id.imprint_choose_file3);
	            // Same picker flow, tied to row 3 through request code 12.
	            mChooseFileButton3.setOnClickListener(new OnClickListener() {
        			public void onClick(View arg0) {
        				 Intent intent = new Intent();
        				 intent.setType("image/*");
        				 intent.setAction(Intent.ACTION_GET_CONTENT);
        				 intent.putExtra("image for", "3");
        				 startActivityForResult(Intent.createChooser(intent,"Choose Image"),INTENT_CODE_SELECT_PICTURE_3);
        				
        			}
        		});	 
	            
	    		mChooseFileNameView3 = (TextView)findViewById(R.id.imprint_choose_file_name3);
	    		mChooseFileNameView3.setTypeface(MyGlobalApp.mOpenSanstf);	    		

	            mReviewFileContainer4 = (LinearLayout)findViewById(R.id.review_file_container4);
	            mChooseFileButton4  = (Button)findViewById(R.id.imprint_choose_file4);
	            // Same picker flow, tied to row 4 through request code 13.
	            mChooseFileButton4.setOnClickListener(new OnClickListener() {
        			public void onClick(View arg0) {
        				 Intent intent = new Intent();
        				 intent.setType("image/*");
        				 intent.setAction(Intent.ACTION_GET_CONTENT);
        				 intent.putExtra("image for", "4");
        				 startActivityForResult(Intent.createChooser(intent,"Choose Image"),INTENT_CODE_SELECT_PICTURE_4);
        				
        			}
        		});	   
	            
	    		mChooseFileNameView4 = (TextView)findViewById(R.id.imprint_choose_file_name4);
	    		mChooseFileNameView4.setTypeface(MyGlobalApp.mOpenSanstf);	
	    		
	            mReviewFileContainer5 = (LinearLayout)findViewById(R.id.review_file_container5);
	            mChooseFileButton5  = (Button)findViewById(R.id.imprint_choose_file5);
	            // Same picker flow, tied to row 5 through request code 14.
	            mChooseFileButton5.setOnClickListener(new OnClickListener() {
        			public void onClick(View arg0) {
        				 Intent intent = new Intent();
        				 intent.setType("image/*");
        				 intent.setAction(Intent.ACTION_GET_CONTENT);
        				 intent.putExtra("image for", "5");
        				 startActivityForResult(Intent.createChooser(intent,"Choose Image"),INTENT_CODE_SELECT_PICTURE_5);
        				
        			}
        		});	  
	            
	    		mChooseFileNameView5 = (TextView)findViewById(R.id.imprint_choose_file_name5);
	    		mChooseFileNameView5.setTypeface(MyGlobalApp.mOpenSanstf);		            		            
	            

	            mReviewFileContainer6 = (LinearLayout)findViewById(R.id.review_file_container6);
	            mChooseFileButton6  = (Button)findViewById(R.id.imprint_choose_file6);
	            // Same picker flow, tied to row 6 through request code 15.
	            mChooseFileButton6.setOnClickListener(new OnClickListener() {
        			public void onClick(View arg0) {
        				 Intent intent = new Intent();
        				 intent.setType("image/*");
        				 intent.setAction(Intent.ACTION_GET_CONTENT);
        				 intent.putExtra("image for", "6");
        				 startActivityForResult(Intent.createChooser(intent,"Choose Image"),INTENT_CODE_SELECT_PICTURE_6);
        				
        			}
        		});	  
	            
	    		mChooseFileNameView6 = (TextView)findViewById(R.id.imprint_choose_file_name6);
	    		mChooseFileNameView6.setTypeface(MyGlobalApp.mOpenSanstf);	
	    		
	    		mAddAnotherImageButton = (Button)findViewById(R.id.imprint_add_another_Image);
	    		mAddAnotherImageButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						mProgressbar.setVisibility(View.INVISIBLE);
	
						// Each click reveals the next row: the first click makes the index 1 and
						// shows row 2, and the fifth makes it 5 and shows row 6.
						currentFileContainerIndex ++;
						
						if (1 == currentFileContainerIndex){
						  mReviewFileContainer2.setVisibility(View.VISIBLE);
						  
						} else if(2 == currentFileContainerIndex){
						  mReviewFileContainer3.setVisibility(View.VISIBLE);

                        } else if (3 == currentFileContainerIndex){
						 mReviewFileContainer4.setVisibility(View.VISIBLE);

						} else if (4 == currentFileContainerIndex){
						 mReviewFileContainer5.setVisibility(View.VISIBLE);
						 
						} else if (5 == currentFileContainerIndex){
						  mReviewFileContainer6.setVisibility(View.VISIBLE);

						}
						
						// At index 5 the button hides, so this handler cannot push the index past
						// 5 and no seventh row is ever needed.
						if (currentFileContainerIndex < 5){
							mAddAnotherImageButton.setVisibility(View.VISIBLE);
						}else {
							mAddAnotherImageButton.setVisibility(View.GONE);
						}
					}
				});
	    		
	    		// Touches on this button also reach the gesture detector; since onDown returns
	    		// false the press is not consumed, so the button's own click handling still runs.
	    		mAddAnotherImageButton.setOnTouchListener(this);
	    		

	    		// Row 1 is shown; rows 2 to 6 start hidden until the add button reveals them.
	    		mReviewFileContainer1.setVisibility(View.VISIBLE);
	    		mReviewFileContainer2.setVisibility(View.GONE);
	    		mReviewFileContainer3.setVisibility(View.GONE);
	    		mReviewFileContainer4.setVisibility(View.GONE);
	    		mReviewFileContainer5.setVisibility(View.GONE);
	    		mReviewFileContainer6.setVisibility(View.GONE);
		    	 
			    // Must be checked before the submit handler will send anything.
			    chkVerifyGeninue = (CheckBox)findViewById(R.id.cbverifygenuine);
	
		    	verifyIndicatorText = (TextView)findViewById(R.id.imprint_verify_indicator);
		    	
		    	String wholeVerifyString = "I verify that this review is my genuine opinion of this business and agree with all terms and conditions of this app. I understand that by submitting this review that I am not communicating directly with the business itself.";
		    	String verifyPrefixString  = "I verify that this review is my genuine opinion of this business and ";
		    	String verifyTermConditionString = "agree with all terms and conditions";
		    	
		    	// Set Terms Link
		    	
		    	SpannableString verifySpanString = new SpannableString(wholeVerifyString);
		    	
                // Equals the prefix length here because the prefix is followed directly by this
                // phrase; the phrase must occur in the whole string or the setSpan calls below get
                // a start of -1.
                int starttermIndex = wholeVerifyString.indexOf(verifyTermConditionString);
                
                // Three adjacent clickable spans cover the whole sentence: prefix, terms phrase
                // and remainder. MyClickableSpan toggles the checkbox for the prefix and remainder
                // and does nothing for the terms phrase.
                verifySpanString.setSpan(new MyClickableSpan(verifyPrefixString), 0, verifyPrefixString.length() , 0);
                 
                verifySpanString.setSpan(new MyClickableSpan(verifyTermConditionString), starttermIndex , starttermIndex + verifyTermConditionString.length(), 0);

                // The remainder span runs from the end of the terms phrase to the end of the text,
                // holding that same substring.
                verifySpanString.setSpan(new MyClickableSpan(wholeVerifyString.substring(starttermIndex + verifyTermConditionString.length())), starttermIndex+ verifyTermConditionString.length(), wholeVerifyString.length() , 0);
                
		    	// SpanString for Verfy 
                
				verifySpanString.setSpan(new ForegroundColorSpan( Color.BLACK) , 0 , verifyPrefixString.length(),0);

				// Colors the terms phrase blue and the text on both sides black; MyClickableSpan
				// leaves the paint color alone, so these spans decide the colors.
				verifySpanString.setSpan(new ForegroundColorSpan( Color.BLUE) , starttermIndex , starttermIndex + verifyTermConditionString.length(),0);
				verifySpanString.setSpan(new ForegroundColorSpan( Color.BLACK) , starttermIndex+ verifyTermConditionString.length(), wholeVerifyString.length() , 0);
		    	
		            // LinkMovementMethod is what delivers taps to ClickableSpan.onClick; without
		            // it tapping the text would not toggle the checkbox.
		            verifyIndicatorText.setMovementMethod(LinkMovementMethod.getInstance());
		    		verifyIndicatorText.setText(verifySpanString, TextView.BufferType.SPANNABLE);
			    	
			    	verifyIndicatorText.setSelected(true);
			      
	    		// The city field starts with the app's starting search location.
	    		mReviewCityField.setText(MyGlobalApp.START_SEARCH_LOCATION);
			    
			    // The back image closes this screen without sending anything.
			    mBackButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
	                    mProgressbar.setVisibility(View.INVISIBLE);

						finish();
					}	    	
			    }) ;		            

			    mBackButton.setOnTouchListener(this);	           
			    
			    // Opens the login screen and waits for its result under request code 7890; on
			    // RESULT_OK, onActivityResult refills the name and email from the signed-in user.
			    mReviewSignButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
                        
						mProgressbar.setVisibility(View.INVISIBLE);

						Intent i = new Intent(WriteAReviewActivity.this ,MainContainerActivity.class);	
                        
						i.putExtra("DefaultFragmentMode", "Log In");
                        
						WriteAReviewActivity.this.startActivityForResult(i,7890);
						
					}
				});
			    
			    mReviewSignButton.setOnTouchListener(this);	
			    

			    // Submit runs three gates in order: required fields, then the genuine checkbox,
			    // then URL building and the background send.
			    mReviewSubmitButton.setOnClickListener(new OnClickListener() {
			    	
			    	public void onClick(View v) {
				    	String reviewusername = mReviewUsernameTxtField.getText().toString().trim();
					    
		 		        String reviewsubject = mReviewSubjectField.getText().toString().trim() ;
						// Blocks when the name is empty, when the rating is 0, or, under every
						// package but the one that hides it, when the title is empty. For example,
						// name "Ann", empty title and 4 stars shows the dialog there.
						if (reviewusername == null || reviewusername.length() == 0		
		 		        || (!WriteAReviewActivity.this.getPackageName().equalsIgnoreCase("com.essentialgay.www")
		 		        		&& (reviewsubject == null || reviewsubject.length() == 0))
		 		        || 0 == mReviewRatingBar.getRating()) {
							// A dialog is only shown while the activity is not finishing, since
							// showing one for a closing window can fail.
							if (! WriteAReviewActivity.this.isFinishing()) {
								AlertDialog alertDialog = new AlertDialog.Builder(
								WriteAReviewActivity.this).create();
								if (WriteAReviewActivity.this.getPackageName().equalsIgnoreCase(
										"com.essentialgay.www")) {
									alertDialog
											.setMessage("Name or rating star is empty");
								} else {
									alertDialog
									.setMessage("Name or review title or rating star is empty");
								}
								alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								alertDialog.show();
							}
	 		           } else {
	 		        	  // With valid fields, an unchecked genuine-review box shows a dialog
	 		        	  // instead of sending.
	 		        	  if (!chkVerifyGeninue.isChecked()) {
								if (! WriteAReviewActivity.this.isFinishing()) {
									AlertDialog alertDialog = new AlertDialog.Builder(
									WriteAReviewActivity.this).create();
									alertDialog.setMessage("You must verify that this review is genuine!");
									alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									alertDialog.show();
								}
	 		        	}  else {
	 		        	     
	 		        		  // All three social IDs are always sent; only the one matching the
	 		        		  // signed-in user's login type is non-empty.
	 		        		  String facebookUserID = "";
	 		        		  String googleUserID = "";
	 		        		  String twitterUserID = "";

	 		        		  String socilaLoginType = "";
	 		            		// With no user or no login type, the type stays "" and matches
	 		            		// none of the three names, leaving all IDs empty.
	 		            		if (MyGlobalApp.mLoginGlobalUser != null){
		            			if (MyGlobalApp.mLoginGlobalUser.getLoginType() != null ) 
		            				socilaLoginType = MyGlobalApp.mLoginGlobalUser.getLoginType();
		            	    	}
		            			
	 		        		   if (socilaLoginType.equalsIgnoreCase("facebook")){
	 		            	      facebookUserID = MyGlobalApp.mLoginGlobalUser.getSocialLoginID();
	 		            		}  else if (socilaLoginType.equalsIgnoreCase("google")){
	 		            		  googleUserID = MyGlobalApp.mLoginGlobalUser.getSocialLoginID();
	 		            		} else if (socilaLoginType.equalsIgnoreCase("twitter")){
	 		            		  twitterUserID = MyGlobalApp.mLoginGlobalUser.getSocialLoginID();
	 		            		}
	 			            
	 			            // Any profile level above 0 marks the business as paid; the %b format
	 			            // below writes "true" or "false".
	 			            boolean ispaidAd = false;
	 			        	if (myImprint.getProfileLevel() > 0)
	 			            	ispaidAd = true;
	 			            
	 			            try {
	 	 			            String imprintPhone = myImprint.getPhone();

	 		         			   // A missing phone becomes "", which the character filter below
	 		         			   // leaves empty.
	 		         			   if (imprintPhone == null  )
	 		         				   imprintPhone = "";
	 		         			   
	 			        	     // This package uses the business name as the review subject
	 			        	   if (WriteAReviewActivity.this.getPackageName().equalsIgnoreCase("com.essentialgay.www")){
	 					         // Under this package the title field is hidden, so the business
	 					         // name is sent as the subject.
	 					         reviewsubject = myImprint.getName();
	 		         			} 
	  				        	// Rating
 		         			     String reviewRateString =  String.format(Locale.US, "&rating=%f",mReviewRatingBar.getRating());
 		         					// The rating is formatted with Locale.US so the decimal
 		         					// separator is a dot, so 3.5 stars becomes "&rating=3.500000",
 		         					// appended right after the email value. Text values are
 		         					// URL-encoded and then "+" becomes "%20", so "New York"
 		         					// becomes "New%20York"; a literal plus is already "%2B" and is
 		         					// unaffected. The phone is cut to letters and digits, so
 		         					// "(555) 123-4567" becomes "5551234567".
 		         					String reviewURLString = String.format(Locale.US,
 		         							"%swrite-review.php?pubid=%d&appid=%d&reviewername=%s&subject=%s&city=%s&email=%s%s&facebookuserid=%s&googleuserid=%s&twitteruserid=%s&name=%s&phone=%s&ispaid=%b&sectionid=%d",
 		         							"https://api.listings-service.example/api/wyldreviews/", 
		         			    	    MyGlobalApp.API_PUB_ID , MyGlobalApp.SEARCH_APP_ID ,
											URLEncoder.encode(reviewusername,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") , 
		         			    		URLEncoder.encode(reviewsubject,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
										URLEncoder.encode(mReviewCityField.getText().toString().trim(),MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") , 
			        		    	    URLEncoder.encode(mReviewEmailTxtField.getText().toString().trim() ,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") ,
		         			    	    reviewRateString,
		         			    	    URLEncoder.encode(facebookUserID,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), 	
                                        URLEncoder.encode(googleUserID.trim(),MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
		         			    	    URLEncoder.encode(twitterUserID.trim(),MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
		         			    	    URLEncoder.encode(myImprint.getName(),MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") ,
		         			    		imprintPhone.replaceAll("[^a-zA-Z0-9]", ""),
		         			    		ispaidAd,
		         			    		myImprint.getSectionID())  ;
		         			
	 		  					// The review text travels as the second task parameter and goes
	 		  					// into the request body rather than the URL.
	 		  					new mReviewSubmitTask().execute(reviewURLString, 
	 		  							mReviewTextField.getText().toString().trim()) ;
		         			
	 			            } catch (Exception e){e.printStackTrace(); }
	 		        	}
			        
	 		           }
			    	}
			    	
			    
	 		    }) ;	
			    
			    mReviewSubmitButton.setOnTouchListener(this);	
			    // Starts visible; the field watchers only ever set it visible again.
			    mReviewSubmitButton.setVisibility(View.VISIBLE);
			    
			    // Opens the form scrolled to the top.
			    mReviewScrollView.fullScroll(ScrollView.FOCUS_UP);
			    
			    // Locks this screen to portrait after the fullscreen choice made above from the
			    // starting orientation.
			    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	 }
	 
 		/**
 		 * Start and stop reports are gated by the same flag, so they are always sent in pairs or
 		 * not at all.
 		 */
 		@Override
	    protected void onStart() {
	           super.onStart();
             // Google Analytics  
	        if (mEnableGoogleAnalytics) GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    }

	    @Override
	    protected void onStop() {
	           super.onStop();
	        if (mEnableGoogleAnalytics) GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    }
	    
		/**
		 * On each resume this rebrands the logo, sends a view event, syncs the Admin drawer entry,
		 * sends a screen hit, redraws the drawer and refills the name and email; any exception is
		 * swallowed, and super.onResume runs last in every case.
		 */
		@Override
	    protected void onResume() {

	    	try {
	    		rebrandAppLogo();
			// Lorbelix Analytics
	    	try {
	 		// The view event is sent only when a tracking domain is configured.
	 		if (MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
		           	LorbelixTracker mLorbelixTracker = Lorbelix.getInstance(this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
		           	LorbelixEvent we = new LorbelixEvent("appview");
		           	we.setEventProperty("view", "WriteAReviewActivity");
		           	we.setEventProperty("title","Write A Review Activity");
		           	we.setEventProperty("domain", "reviews-app.example");
		           	we.setEventProperty("version", "android");
		           	mLorbelixTracker.trackEvent(we);
	 		}
	    	// Copies the global drawer arrays into lists so entries can be added or removed, then
	    	// writes them back so other screens use the same menu.
	    	ArrayList<Integer> aIconList =   new ArrayList<Integer>(Arrays.asList( MyGlobalApp.mDrawerImageIcons)) ;
	    	ArrayList<String> aItemList =   new ArrayList<String>(Arrays.asList( MyGlobalApp.mDrawerItems)) ;	
	    	
	    	// A user with a business ID gets a blank separator (icon 0) and "Admin" appended once;
	    	// otherwise the last two entries are removed if "Admin" is present. For example, [A,
	    	// B] becomes [A, B, "", Admin] and later returns to [A, B]. Removal relies on the pair
	    	// being the last two entries, as the add branch places them.
	    	if (MyGlobalApp.mLoginGlobalUser.getBusinessID() > 0 ) {
	    		if (! aItemList.contains("Admin") ) {
		    		aItemList.add(""); aIconList.add(0);
		    		aItemList.add("Admin"); aIconList.add(R.drawable.slide_menu_admin);
		    		MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
		    		MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
	    		}
	    	} else {
	    		// remove it 
	    		if ( aItemList.contains("Admin") ){
	    			aItemList.remove(aItemList.size() - 1);  aIconList.remove(aIconList.size() -1);
	    			aItemList.remove(aItemList.size() - 1); aIconList.remove(aIconList.size() - 1);

	    			MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
		    		MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
	    		}
	    	}

	    	
	    	
	             // Google Analytics
		    	if (mEnableGoogleAnalytics) {
		    		mTracker.setScreenName("WriteAReviewActivity");
	                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		    	}
		    // Google Analytics Ends

				
	    	} catch(Exception e){
	    	   e.printStackTrace();   
	    	}
	    	// Tells the drawer list to rebind from its adapter now that the menu arrays may have
	    	// changed.
	    	mDrawerListViewArrayAdapter.notifyDataSetChanged();
	    	 
	    	 // Refills name and email from the signed-in user on every resume, replacing whatever
	    	 // is in those fields.
	    	 if (MyGlobalApp.mLoginGlobalUser != null) {
	    		if (MyGlobalApp.mLoginGlobalUser.getName()!= null)
	    		 mReviewUsernameTxtField.setText(MyGlobalApp.mLoginGlobalUser.getName());
	    		
	    		if (MyGlobalApp.mLoginGlobalUser.getEmail() != null )
			     mReviewEmailTxtField.setText(MyGlobalApp.mLoginGlobalUser.getEmail());
	    	}
	    	} catch (Exception e){
	    		
	    	}
			
			super.onResume();
	    }
	    
	    
		
		@Override
	    public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
	    }
		
	    /**
	     * Requests portrait again and recomputes fullscreen from the current configuration before
	     * passing the change to the superclass.
	     */
	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	    	    
	    	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        	 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        		 WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        } else {
		         getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        }

	    	   
	           super.onConfigurationChanged(newConfig);

	    }
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	        // Only RESULT_OK is handled, so cancelling the picker or login leaves the form as it
	        // was.
	        if (resultCode == RESULT_OK) {
		
	        	if (requestCode == 7890) {
                    
	        		if  (MyGlobalApp.mLoginGlobalUser != null) {
	        			if (MyGlobalApp.mLoginGlobalUser.getName()!= null)
	            		 mReviewUsernameTxtField.setText(MyGlobalApp.mLoginGlobalUser.getName());
	            		
	            		if (MyGlobalApp.mLoginGlobalUser.getEmail() != null )
	        		       mReviewEmailTxtField.setText(MyGlobalApp.mLoginGlobalUser.getEmail());
	        		}
	        	} else if (requestCode == INTENT_CODE_SELECT_PICTURE_1) {
	                // Replaces this row's earlier path in the upload list. For example, row 1
	                // picks a and row 2 picks b, giving [a, b]; row 1 then picks c, giving [b, c].
	                Uri selectedImageUri = data.getData();
					String selectedImagePath = getPath(selectedImageUri);
	    		    uploadedFileNames.remove(mRowImagePaths[0]);
	    		    mRowImagePaths[0] = selectedImagePath;
	    		    uploadedFileNames.add(selectedImagePath);
	    		    // Shows only the file name: "/storage/pics/IMG_1.jpg" shows "IMG_1.jpg"; a
	    		    // path with no slash gives index -1, so the whole path shows.
	    		    int lastindexOfSlash =selectedImagePath.lastIndexOf("/");
	    		    
	    		    mChooseFileNameView1.setText(selectedImagePath.substring(lastindexOfSlash+1));
	        	} else if (requestCode == INTENT_CODE_SELECT_PICTURE_2) {
	                Uri selectedImageUri = data.getData();
					String selectedImagePath = getPath(selectedImageUri);
	    		    // Same replace-then-append step for row 2, index 1.
	    		    uploadedFileNames.remove(mRowImagePaths[1]);
	    		    mRowImagePaths[1] = selectedImagePath;
	    		    uploadedFileNames.add(selectedImagePath);
	    		    int lastindexOfSlash =selectedImagePath.lastIndexOf("/");

	    		    
	    		    mChooseFileNameView2.setText(selectedImagePath.substring(lastindexOfSlash+1));
	        	} else if (requestCode == INTENT_CODE_SELECT_PICTURE_3) {
	                Uri selectedImageUri = data.getData();
					String selectedImagePath = getPath(selectedImageUri);
	    		    // Same replace-then-append step for row 3, index 2.
	    		    uploadedFileNames.remove(mRowImagePaths[2]);
	    		    mRowImagePaths[2] = selectedImagePath;
	    		    uploadedFileNames.add(selectedImagePath);
	    		    int lastindexOfSlash =selectedImagePath.lastIndexOf("/");


	    		    
	    		    mChooseFileNameView3.setText(selectedImagePath.substring(lastindexOfSlash+1));
	        	} else if (requestCode == INTENT_CODE_SELECT_PICTURE_4) {
	                Uri selectedImageUri = data.getData();
					String selectedImagePath = getPath(selectedImageUri);
	    		    // Same replace-then-append step for row 4, index 3.
	    		    uploadedFileNames.remove(mRowImagePaths[3]);
	    		    mRowImagePaths[3] = selectedImagePath;
	    		    uploadedFileNames.add(selectedImagePath);
	    		    int lastindexOfSlash =selectedImagePath.lastIndexOf("/");


	    		    
	    		    mChooseFileNameView4.setText(selectedImagePath.substring(lastindexOfSlash+1));
	        	} else if (requestCode == INTENT_CODE_SELECT_PICTURE_5) {
	                Uri selectedImageUri = data.getData();
					String selectedImagePath = getPath(selectedImageUri);
	    		    // Same replace-then-append step for row 5, index 4.
	    		    uploadedFileNames.remove(mRowImagePaths[4]);
	    		    mRowImagePaths[4] = selectedImagePath;
	    		    uploadedFileNames.add(selectedImagePath);
	    		    int lastindexOfSlash =selectedImagePath.lastIndexOf("/");


	    		    
	    		    mChooseFileNameView5.setText(selectedImagePath.substring(lastindexOfSlash+1));
	        	} else if (requestCode == INTENT_CODE_SELECT_PICTURE_6) {
	                Uri selectedImageUri = data.getData();
					String selectedImagePath = getPath(selectedImageUri);
	    		    // Same replace-then-append step for row 6, index 5.
	    		    uploadedFileNames.remove(mRowImagePaths[5]);
	    		    mRowImagePaths[5] = selectedImagePath;
	    		    uploadedFileNames.add(selectedImagePath);
	    		    int lastindexOfSlash =selectedImagePath.lastIndexOf("/");


	    		    
	    		    mChooseFileNameView6.setText(selectedImagePath.substring(lastindexOfSlash+1));
	        	}

	            

	        }

	        // Called for every request code and result, handled or not.
	        super.onActivityResult(requestCode, resultCode, data);

	    }

		/**
		 * Runs on the task's worker thread. Returns the parsed JSON reply, or null when anything
		 * throws or, in the multipart branch, when the status is not 200.
		 */
		public JSONObject submitReviewData(String urlString ,  String reviewtxt ){
			// Any picked image switches to multipart/form-data; with none, the review goes as a
			// URL-encoded form body.
			if (uploadedFileNames != null && uploadedFileNames.size() > 0) {
				HttpURLConnection conn = null;
				DataOutputStream dataOS = null;
				// Each file is copied in chunks of at most 1 MB.
				int maxBufferSize = 1024 * 1024;
			    try {

					 URL localURL = new URL(urlString);
					 
					 conn = (HttpURLConnection) localURL.openConnection();
					 conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
					 conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
					 
					 
					 // Allow Inputs & Outputs
					 conn.setDoOutput(true);
					 conn.setDoInput(true);
					 conn.setUseCaches(false);

					 // Enable POST method
					 conn.setRequestMethod("POST");

					 // The Content-Type header carries the boundary that the body's delimiter
					 // lines must match.
					 conn.setRequestProperty("Connection", "Keep-Alive");
					 conn.setRequestProperty("Content-Type",	
							 "multipart/form-data; boundary=" + HTTP_FIELD_BOUNDARY);

					 dataOS = new DataOutputStream(conn.getOutputStream());

					 // Text parts for the review text and a fixed submit field are written before
					 // any file part, each built from the boundary, field name and value.
					 dataOS.writeBytes(HttpUtil.getRequestParameter(HTTP_FIELD_BOUNDARY, "review", reviewtxt));
					 dataOS.writeBytes(HttpUtil.getRequestParameter(HTTP_FIELD_BOUNDARY, "submit", "submit"));
					 
					 for (int i=0;i<uploadedFileNames.size();i++){

						 
						 File fileToUpload = new File(uploadedFileNames.get(i));
						 
						 
						 // Each file part opens with the boundary line and a header under the
						 // array-style field name reviewimage[]. The filename is the absolute
						 // path, and the type is always declared image/jpeg.
						 dataOS.writeBytes("--" + HTTP_FIELD_BOUNDARY + "\r\n");
						 dataOS.writeBytes("Content-Disposition: form-data; name=\"reviewimage[]\"; filename=\""+ fileToUpload.getAbsoluteFile() +"\";" + "\r\n");
						 dataOS.writeBytes("Content-Type: image/jpeg\r\n");	
						 dataOS.writeBytes("\r\n");

						 FileInputStream fileInputStream = new FileInputStream(
								 fileToUpload);
						 
						 // Chunk loop: for a 2.5 MB file, reads of 1 MB, 1 MB and 0.5 MB follow;
						 // then available() is 0, a read of length 0 returns 0 and the loop ends.
						 int bytesAvailable = fileInputStream.available();

						 int bufferSize = Math.min(bytesAvailable, maxBufferSize);
						 byte[] buffer = new byte[bufferSize];

						 // Read file
						 int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

						 while (bytesRead > 0) {
							 dataOS.write(buffer, 0, bufferSize);
							 bytesAvailable = fileInputStream.available();
							 bufferSize = Math.min(bytesAvailable, maxBufferSize);
							 bytesRead = fileInputStream.read(buffer, 0, bufferSize);
						 }

						 // The CRLF ends this file's content before the next boundary line.
						 dataOS.writeBytes("\r\n");

						 fileInputStream.close();
						 
					 }
					 // The closing boundary, with its trailing "--", marks the end of the
					 // multipart body.
					 dataOS.writeBytes("--" + HTTP_FIELD_BOUNDARY + "--\r\n");
                     dataOS.writeBytes("\r\n");
                      
					 dataOS.flush();
					 dataOS.close();

					 // Reading the status waits for the server's reply; only HTTP 200 is parsed,
					 // and any other code falls through to return null.
					 int responseCode = conn.getResponseCode();

	                  if (HttpURLConnection.HTTP_OK == responseCode) {
	                	    String result = IP_Methods.convertStreamToString(conn.getInputStream(),MyGlobalApp.ENCODING_CHARSET);
	       				  // Return JSON
	                   		  return new JSONObject(result);
	                  }

		
				} catch (Exception e) {
				} 
				
		    } else {
		    	
		    	try {
		    		
		    		// Form body is "review=" plus the encoded text with spaces as "%20", so "Great
		    		// food" becomes "review=Great%20food".
		    		String reviewParameters =  String.format("review=%s",
                            URLEncoder.encode(reviewtxt,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")) ;

						
								URL url = new URL(urlString);
							
								HttpURLConnection connection =(HttpURLConnection) url.openConnection();
								connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
								connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
								  connection.setDoOutput(true);
								  connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
								  connection.setRequestMethod("POST");
								  OutputStreamWriter request = new OutputStreamWriter(connection.getOutputStream());
								  request.write(reviewParameters); 
								  request.flush(); 
								  request.close(); 
								  // This branch does not check the status code; for error statuses
								  // HttpURLConnection throws when reading the input stream, and
								  // the catch below returns null.
								  String result = IP_Methods.convertStreamToString(connection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);
								
							     return new JSONObject(result);

				} catch (Exception e) {
				}

		    }

		    // Reached after a swallowed exception or a non-200 multipart reply; onPostExecute
		    // turns null into an error dialog.
		    return null;
		}
		
	
    /**
     * Touches on the screen go to the gesture detector, so a fling anywhere can close the screen.
     */
    @Override
     public boolean onTouchEvent(MotionEvent me) {
   	  return mGestureDetector.onTouchEvent(me);
     }
	
    /**
     * Returning false leaves the initial press unconsumed, so views receiving these touches still
     * handle their own presses.
     */
    @Override
   	public boolean onDown(MotionEvent e) {   		
   		return false;
    }

   	@Override
   	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
   			float velocityY) {
   		
   		// True only when a rightward fling has closed the screen; that consumes the event.
   		boolean finishineg = false;
		 try {
				     // A fling with more than 250 px of vertical travel is ignored.
				     if (Math.abs(e1.getY() - e2.getY()) > 250) return false;
				        
					  // A fling needs more than 120 px of travel and a horizontal speed above 100
					  // px/s. For example, from (50, 400) to (300, 450) at 900 px/s: vertical
					  // drift 50, rightward travel 250, so the screen closes. Leftward and
					  // vertical flings do nothing.
					  if ( e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 100 ) {
					      // slide to left: ignored
					  } else if(e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 100 ){
						  // slide to right closes the screen
						  WriteAReviewActivity.this.finish();
					       finishineg = true;
					  } else if (e1.getY() - e2.getY() > 120 && Math.abs(velocityX) > 100) {
						  
					  } else if(e2.getY() - e1.getY() > 120 && Math.abs(velocityX) > 100 ){
						  
					  }

				} catch (Exception e){
				}
		 return finishineg;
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
     * Back finishes the screen and returns true so the key is consumed; other keys get default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	boolean r = false;

    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    	       r = true;
    	       finish();
    	} else {
    		r = super.onKeyDown(keyCode, event);
	    } 
    	return r;
    }
    
    /**
     * Button touches also go to the detector; its result decides whether the button still sees the
     * event.
     */
    @Override
	public boolean onTouch(View v, MotionEvent event) {

		return mGestureDetector.onTouchEvent(event);

	}

    
   	 
    	 /**
    	  * Resolves a picked content Uri to a file path through the MediaStore DATA column. When
    	  * the query gives no cursor or a null value, the Uri's own path is used instead, and that
    	  * may not be a readable file path; such a path is replaced by a copy of the content in the
    	  * cache. An empty cursor or a missing column falls back the same way.
    	  */
    	 public String getPath(Uri uri) {

    	      String[] projection = { MediaStore.Images.Media.DATA };

    	      Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

    	      String siPath = null;
    	      if(cursor != null)
    	      {
    	         // getColumnIndex returns -1 when the provider lacks the DATA column, which skips
    	         // the read.
    	         int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
    	         if (column_index >= 0 && cursor.moveToFirst())
    	            siPath = cursor.getString(column_index);
    	         // The cursor is closed before the fallbacks so it is released on every path.
    	         cursor.close();
    	      }
    	      // Fall back to the raw URI path when the media store has no file path
    	      if (siPath == null)
    	         siPath = uri.getPath();
    	      // A path that is not a real file, as from a document or cloud provider, is read
    	      // through a copy in the cache.
    	      if (siPath == null || !new File(siPath).isFile()) {
    	         // If the cache copy fails and returns null, the earlier path is returned even if
    	         // it is not a readable file.
    	         String copiedPath = IP_Methods.copyToCacheFile(this, uri);
    	         if (copiedPath != null)
    	            siPath = copiedPath;
    	      }
    	      return siPath;
    	}	
    	
    	/**
    	 * doInBackground runs submitReviewData on a worker thread; onPostExecute runs on the main
    	 * thread, where dialogs and finish() may be called.
    	 */
    	private class mReviewSubmitTask extends AsyncTask<String , Void, JSONObject> {

    	    @Override
    	    protected JSONObject doInBackground(String... urls) {
    	        // urls[0] is the submit URL and urls[1] the review text, in the order the submit
    	        // handler passes them.
    	        return submitReviewData(urls[0] ,urls[1]);
    	    }

    	    @Override
    	    protected void onPostExecute(JSONObject result) {
    	    	try{
        	        // A null result from submitReviewData is shown as an error, and the activity
        	        // stays open with its fields intact. The server is expected to send "status"
        	        // and a "result" array; on "error" the first array entry is shown as the message.
        	        String response_status = result == null ? "error" : result.getString("status");
            		JSONArray resultList = result == null ? new JSONArray().put("The review could not be submitted. Please try again.") : result.getJSONArray("result");
            		// Only a status of "error", in any letter case, is a failure; any other status
            		// sets the success flag and closes, for example {"status":"ok","result":[]}. A
            		// reply with no status or result key throws, and the catch skips both
            		// branches.
            		if (response_status.equalsIgnoreCase("error")){
     					if (!WriteAReviewActivity.this.isFinishing()) {
	    					AlertDialog alertDialog = new AlertDialog.Builder(WriteAReviewActivity.this).create();
	    					alertDialog.setTitle("Review Error");
	    					// An empty result array throws here, and the catch skips the dialog.
	    					alertDialog.setMessage(resultList.getString(0));
	    					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
	    				       new DialogInterface.OnClickListener() {
	    			           public void onClick(DialogInterface dialog, int which) {      
	    				    	 dialog.dismiss();
	    			          } });

	    				   alertDialog.show();
     					}
            		} else {
	    				// Sets a global flag for another screen to act on, then closes this one.
	    				MyGlobalApp.needToShowReviewSucessAlert = true;
	    				WriteAReviewActivity.this.finish();
            		}
    	    	} catch (Exception e){
    	    		 
    	    	}
    	    	
    	    	// Close progress bar
    	    	mProgressbar.setVisibility(View.INVISIBLE);
    	    
    	    }

    	}

    	 /**
    	  * Sizes the header logo to App_Logo_Height dp with its aspect ratio kept. With height 40
    	  * and density 2 the height is 80 px, and a 300×100 bitmap gets width 300 × 40 × 2 / 100 =
    	  * 240 px. The image is a bundled resource keyed by the company image setting, a remote
    	  * image loaded asynchronously, or a default logo keyed by the start location.
    	  */
    	 public void rebrandAppLogo() {
	    		
	    		try {
	    			 // Set App Logo
	    			RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView
					.getLayoutParams();
			        DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * dm.density);
					Bitmap logoBitMap;
					
				    // Set Logo
		             if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {

							// A company image setting that names a bundled image is decoded
							// locally so the width can be computed at once.
							if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
							logoBitMap = BitmapFactory.decodeResource(getResources(),
									MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
							sticky_applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height
									 * dm.density / logoBitMap.getHeight());
							mSkickyLogoImageView .setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES
									.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
							} else {

								// The anonymous loader callback needs a final reference to the
								// metrics.
								final DisplayMetrics final_dm = dm;
								ImageLoader logoImageLoader = ImageLoader.getInstance();
								logoImageLoader.displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mSkickyLogoImageView ,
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

							// With no company image set, the default logo for the starting search
							// location is used.
							logoBitMap = BitmapFactory.decodeResource(getResources(),
									MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
							sticky_applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height 
									 * dm.density / logoBitMap.getHeight());
							mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS
									.get(MyGlobalApp.START_SEARCH_LOCATION));

						}
		           	// Applies the new height and, for local images, the computed width.
		           	mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
				} catch (Exception oe) {
					oe.printStackTrace();

				}

	    	}
    	 
    	 
   	     /**
   	      * Stores the text of the range it covers. A tap toggles the genuine-review checkbox
   	      * unless that text contains "terms and conditions". updateDrawState does not call the
   	      * superclass, so the link color and underline are never applied and the
   	      * ForegroundColorSpans set the colors.
   	      */
   	     class MyClickableSpan extends ClickableSpan{

   	    	 String clicked;
   	    	 public MyClickableSpan(String string) {
   	    		clicked = string;
   	    	 }
   	    	 @Override
   	    	 public void onClick(View tv) {
   	    		 if (!clicked.contains("terms and conditions"))
   	    		   chkVerifyGeninue.setChecked(!chkVerifyGeninue.isChecked());
   	    	 }
   	    	 @Override
   	    	 public void updateDrawState(TextPaint ds) {// override updateDrawState
   	    		 ds.setUnderlineText(false); // set to false to remove underline
   	    	 }
   	     } 
   	  
    	 
}
