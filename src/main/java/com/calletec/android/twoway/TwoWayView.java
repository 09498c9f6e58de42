/*
 * Lets callers listen to scrolling through an interface whose callbacks take this subclass.
 * setOnScrollListener wraps the given listener in the library's own listener type, which forwards
 * each call with this view in place of the library's view argument.
 */
package com.calletec.android.twoway;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's TwoWayView, with a scroll listener whose callbacks name this class.
 */
public class TwoWayView extends org.lucasr.twowayview.TwoWayView {

	public interface OnScrollListener {
		void onScrollStateChanged(TwoWayView view, int scrollState);

		void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(final OnScrollListener listener) {
		super.setOnScrollListener(new org.lucasr.twowayview.TwoWayView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(org.lucasr.twowayview.TwoWayView view, int scrollState) {
				// The outer instance is passed rather than the view argument, so callers get this
				// subclass type without casting.
				listener.onScrollStateChanged(TwoWayView.this, scrollState);
			}

			@Override
			public void onScroll(org.lucasr.twowayview.TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listener.onScroll(TwoWayView.this, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}
}
