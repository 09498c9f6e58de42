package com.calletec.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The ViewFlipper that the info pages (banners, grid and wheel pages, lists, news, movies) flip
 * through; layouts declare it by this class name.
 */
public class InfoPages_ViewFlipper extends ViewFlipper {

	/**
	 * Layout inflation calls this two-argument constructor, so inflating the layout fails without
	 * it.
	 */
	public InfoPages_ViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
