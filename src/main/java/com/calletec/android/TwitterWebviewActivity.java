/*
 * Shows a Twitter sign-in page in a WebView and hands the result back to the activity that started
 * it. The page address comes from the "URL" extra. When the page navigates to a URL containing the
 * twitter_callback string, the oauth_verifier query parameter is added to the launching intent and
 * the activity finishes with RESULT_OK. The cancel image finishes with RESULT_CANCELED instead.
 * onCreate decides whether Google Analytics is on, and onStart, onResume and onStop only read that
 * flag. The window is fullscreen in landscape, and the activity requests portrait.
 */
package com.calletec.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TwitterWebviewActivity extends Activity {
	/**
	 * The launching intent, reused as the result intent, so the caller receives its own extras
	 * back with oauth_verifier added on success.
	 */
	private Intent				mIntent;
	private boolean				mEnableGoogleAnalytics = false;
	private Tracker				mTracker = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);        
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        setContentView(R.layout.twitter_webview);
        
        // Analytics is enabled only when a ga_trackingId string resource exists (getResId returns
        // a positive id), is non-empty and differs, ignoring case, from the excluded id below.
        // Otherwise mTracker stays null and every analytics call in this class is skipped. The
        // lifecycle runs onCreate before onStart and onResume, so the flag is settled before they
        // read it.
        int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");
		if (mga_trackingId > 0) {
			String gaAPIkey= getApplication().getResources().getString(mga_trackingId);
			if(gaAPIkey!=null && gaAPIkey.length()>0 && ! gaAPIkey.equalsIgnoreCase("UA-00000000-0")) {
				mEnableGoogleAnalytics = true;
				mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
			}
		}
    	
        mIntent = getIntent();
        
        final String sURL = (String) mIntent.getExtras().get("URL");
                
        final WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        boolean result = false;
		        // Every navigation passes through here. A URL containing the callback string is
		        // consumed: returning true keeps the WebView from loading it. Any other URL
		        // returns false and loads normally. If the callback URL has no oauth_verifier
		        // parameter, getQueryParameter yields null and null is stored in the result.
		        if (url.contains(getResources().getString(R.string.twitter_callback))) {
		        	Uri uri = Uri.parse(url);
		        	
		        	String oauth_verifier = uri.getQueryParameter("oauth_verifier");
		        	
					mIntent.putExtra("oauth_verifier", oauth_verifier);
					setResult(RESULT_OK, mIntent);
					finish();
					
					result = true;
		        } else {
		            result = false;
		        }
		        return result;
		    }
		});
		webView.loadUrl(sURL);
        
		ImageView mTwitterCancelButton = (ImageView) findViewById(R.id.twitter_cancelbutton);
		mTwitterCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED, mIntent);
				finish();
			}			
		});

    	// This comes after the fullscreen check at the top, so that check sees the orientation the
    	// activity was created in, before portrait is requested here.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// Exceptions from either tracker are caught and printed, so a failed screen-view hit does
		// not stop onResume.
		try {
			if (MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
				com.lorbelix.tracking.android.LorbelixTracker lorbelixTracker = com.lorbelix.tracking.android.Lorbelix.getInstance(this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
				com.lorbelix.tracking.android.LorbelixEvent event = new com.lorbelix.tracking.android.LorbelixEvent("appview");
				event.setEventProperty("view", "TwitterWebViewActivity");
				event.setEventProperty("title", "Twitter WebView Activity");
				event.setEventProperty("domain", "sample-site.example");
				event.setEventProperty("version", "android");
				lorbelixTracker.trackEvent(event);
			}

			if (mEnableGoogleAnalytics) {		
				mTracker.setScreenName("TwitterWebviewActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
		if (mEnableGoogleAnalytics) {		
			// Get an Analytics tracker to report app starts & uncaught exceptions etc.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
		if (mEnableGoogleAnalytics) {		
			// Stop the analytics tracking
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
    }
        
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the orientation from the current resources rather than from newConfig. It then
        // repeats onCreate's fullscreen toggle and portrait request before passing the change to
        // the superclass.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }    	
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	super.onConfigurationChanged(newConfig);
    }
}
