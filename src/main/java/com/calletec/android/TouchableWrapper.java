/*
 * Watches touches passing through to its children and reports interaction to the host Context,
 * which must implement UpdateMapAfterUserInterection. On each release it compares the position and
 * the elapsed time with the matching press, and calls back when either crosses its threshold.
 */
package com.calletec.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Design the wrapper for MapView, which can detect swipe gesture
 *
 */
public class TouchableWrapper extends FrameLayout {

	public interface UpdateMapAfterUserInterection {
		public void onUpdateMapAfterUserInterection();
	}

	private float downX = 0;
	private float downY = 0;
	private float upX = 0;
	private float upY = 0;
	private long lastTouched = 0;

	/**
	 * SCROLL_TIME is in milliseconds, matching SystemClock.uptimeMillis.
	 */
	private static final long SCROLL_TIME = 100;
	private static final double MOVE_DISTANCE = 100;

	// MOVE_DISTANCE scaled by the screen density
	private double moveDistance;

	private UpdateMapAfterUserInterection updateMapAfterUserInterection;
	
	public TouchableWrapper(Context context) {
		super(context);

		try {

			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(metrics);
			// Scales the threshold to pixels: density 1.5 gives 150 px.
			moveDistance = MOVE_DISTANCE * metrics.density;
			// The cast fails unless the Context implements the callback interface; the rethrown
			// exception names the Context.
			updateMapAfterUserInterection = (UpdateMapAfterUserInterection) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement UpdateMapAfterUserInterection");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouched = SystemClock.uptimeMillis();
			downX = ev.getX();
			downY = ev.getY();
			break;

		case MotionEvent.ACTION_UP:
			upX = ev.getX();
			upY = ev.getY();

			double intervalX = Math.abs(upX - downX);
			double intervalY = Math.abs(upY - downY);
			// The two checks are independent. A drag longer than moveDistance that also lasts over
			// 100 ms calls the callback twice, and a press held still for over 100 ms calls it
			// once.
			if (intervalX > moveDistance || intervalY > moveDistance)
				updateMapAfterUserInterection
						.onUpdateMapAfterUserInterection();
			long now = SystemClock.uptimeMillis();
			if (now - lastTouched > SCROLL_TIME)
				updateMapAfterUserInterection
						.onUpdateMapAfterUserInterection();
			break;
		default:
			break;
		}

		// Every event is still passed to the children, so the map handles the gesture itself.
		return super.dispatchTouchEvent(ev);
	}
}
