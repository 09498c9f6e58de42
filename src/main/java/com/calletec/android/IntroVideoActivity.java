package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Locale;

/*
 * Plays the YouTube video whose id comes in the "VIDEO_ID" extra on its embed page, for devices
 * without a YouTube app.
 */
@SuppressLint("SetJavaScriptEnabled")
public class IntroVideoActivity extends Activity {
	private WebView mVideoWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mVideoWebView = new WebView(this);
		// The embed player runs on JavaScript. The class-level annotation silences the lint
		// warning this line raises.
		mVideoWebView.getSettings().setJavaScriptEnabled(true);
		// The embed page's HTML5 player needs a chrome client to play.
		mVideoWebView.setWebChromeClient(new WebChromeClient());
		setContentView(mVideoWebView);

		String videoID = getIntent().getStringExtra("VIDEO_ID");
		// The locale does not change a %s, so the id goes into the path exactly as given.
		mVideoWebView.loadUrl(String.format(Locale.getDefault(), "https://www.youtube.com/embed/%s", videoID));
	}

	@Override
	protected void onDestroy() {
		// Stops playback with the screen.
		mVideoWebView.destroy();
		super.onDestroy();
	}
}
