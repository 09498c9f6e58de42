/*
 * Shows a splash image and starts the settings download service with a result receiver. Once the
 * service reports back, it waits out the rest of the splash span and then opens the next screen.
 * The start time taken in onCreate sets that wait, and onDestroy detaches the receiver and cancels
 * the pending open.
 */
package com.calletec.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The launcher: shows the splash while CMSSettingsDownloadService fetches the settings, then
 * opens LoginActivity (with an extra, so it goes on to MainActivity) or MainActivity.
 */
public class SplashActivity extends Activity implements CMSSettingsResultReceiver.Receiver {
	private Handler mHandler = new Handler();
	private CMSSettingsResultReceiver mReceiver;
	private long mStartTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the uptime clock, the same one onReceiveResult reads, so the elapsed splash time
		// ignores wall-clock changes.
		mStartTime = SystemClock.uptimeMillis();

		FrameLayout splashLayout = new FrameLayout(this);
		if (MyGlobalApp.SETTING_SPLASH_SCREEN_COLOR != null)
			splashLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_SPLASH_SCREEN_COLOR));
		ImageView splashImageView = new ImageView(this);
		boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// The bundled image is set first, so it shows while a remote image loads or when no splash
		// setting exists.
		splashImageView.setImageResource(landscape ? R.drawable.intro_horiz : R.drawable.intro);
		String splashImage = landscape ? MyGlobalApp.SETTING_SPLASHING_LANDSCAPE_IMAGE : MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE;
		if (splashImage != null && splashImage.length() > 0) {
			// A setting that names a bundled image uses that resource; any other value is handed
			// to ImageLoader as an image address.
			if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(splashImage))
				splashImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(splashImage));
			else
				ImageLoader.getInstance().displayImage(splashImage, splashImageView);
		}
		splashLayout.addView(splashImageView);
		setContentView(splashLayout);

		mReceiver = new CMSSettingsResultReceiver(new Handler());
		mReceiver.setActivityReceiver(this);
		Intent intent = new Intent(this, CMSSettingsDownloadService.class);
		intent.putExtra("receiver", mReceiver);
		startService(intent);
	}

	// 1 (finished) or 2 (error): either way the app goes on, with the settings it has.
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Waits only for what is left of the splash span. With a 3000 ms span and a 1200 ms
		// download, the next screen opens 1800 ms later. A download longer than the span gives a
		// negative delay, which the handler runs at once.
		mHandler.postDelayed(mOpenNextTask, MyGlobalApp.SPLASH_DELAY_SPAN_MILLS - (SystemClock.uptimeMillis() - mStartTime));
	}

	private Runnable mOpenNextTask = new Runnable() {
		public void run() {
			Intent i;
			// The login screen comes first only when login is enabled, the remember-me step is not
			// set and no user is signed in, shown by a user id of 0.
			if (MyGlobalApp.SETTING_LOGIN_OPTION != 0 && !MyGlobalApp.mRememberMeStep && MyGlobalApp.mLoginGlobalUser.getUserID() == 0) {
				i = new Intent(SplashActivity.this, LoginActivity.class);
				i.putExtra("FromSplash", true);
			} else {
				i = new Intent(SplashActivity.this, MainActivity.class);
			}
			startActivity(i);
			SplashActivity.this.finish();
		}
	};

	@Override
	protected void onDestroy() {
		mReceiver.setActivityReceiver(null);
		mHandler.removeCallbacks(mOpenNextTask);
		super.onDestroy();
	}
}
