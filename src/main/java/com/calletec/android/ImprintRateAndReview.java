/*
 * Groups a rating average, a rating count and a list of rate elements, and moves them into and out
 * of an Android Bundle under three fixed keys.
 */
package com.calletec.android;

import android.os.Bundle;

public class ImprintRateAndReview {

	/**
	 * The average starts at -1 and the count at 0 until they are set.
	 */
	private double _avgrate = -1;
	private int _count = 0;
	private ImprintRateElementList _element_list = null;
	
	public ImprintRateAndReview () {
		
	}


	public ImprintRateAndReview(double average, int total, ImprintRateElementList elementlist) {
		this._avgrate = average;
		this._count = total;
		this._element_list = elementlist;
	}

	
	public double getAverage() {
		return _avgrate;
	}

	public void setAverage(double average) {
		this._avgrate = average;
	}

	public void setTotal(int total) {
		this._count = total;
	}

	public int getTotal() {
		return _count;
	}


	public void setElementList(ImprintRateElementList elementlist) {
		this._element_list = elementlist;
	}

	public ImprintRateElementList getElementList() {
		return _element_list;
	}

	
	/**
	 * Builds a new Bundle. The overload below adds the same keys to a caller's Bundle, so any key
	 * name change must be made there, here and in fromBundle.
	 */
	public Bundle toBundle() {

        Bundle b = new Bundle();

        b.putDouble("imprintAvarageRate", _avgrate);
		b.putInt("imprintTotalRate", _count);
		b.putParcelable("imprintRateElementList", _element_list);
		
		return b;

	}


	public void toBundle(Bundle b) {

        b.putDouble("imprintAvarageRate", _avgrate);
		b.putInt("imprintTotalRate", _count);
		b.putParcelable("imprintRateElementList", _element_list);

	}


	/**
	 * Bundle returns 0.0, 0 and null for missing keys, so an absent average comes back as 0.0
	 * rather than -1.
	 */
	public static ImprintRateAndReview fromBundle(Bundle b) {

		ImprintRateAndReview myImprintRate = new ImprintRateAndReview(b.getDouble("imprintAvarageRate"),
				b.getInt("imprintTotalRate"), (ImprintRateElementList)b.getParcelable("imprintRateElementList"));

		
		return myImprintRate;

	}

}
