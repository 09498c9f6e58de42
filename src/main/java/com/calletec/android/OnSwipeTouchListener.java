package com.calletec.android;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns horizontal flings on a view into onSwipeLeft / onSwipeRight, which users override.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
	/**
	 * Distances are in pixels and the velocity in pixels per second, as GestureDetector reports
	 * them.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private final GestureDetector mGestureDetector;

	public OnSwipeTouchListener(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Taking the down event lets the rest of the gesture reach this listener.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling that drifts more than 250 px vertically, or moves sideways at 200 px/s
				// or less, is not a horizontal swipe.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH || Math.abs(velocityX) <= SWIPE_THRESHOLD_VELOCITY)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
					onSwipeLeft();
					return true;
				}
				// left to right swipe
				if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
					onSwipeRight();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * These do nothing by default; subclasses override the directions they need.
	 */
	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}
}
