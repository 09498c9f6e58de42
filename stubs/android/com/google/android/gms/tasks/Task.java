// Stand-in for Google Play Services tasks: the outcome of an asynchronous call.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
	/**
	 * Only success is exposed, unlike the library's Task.
	 */
	public abstract boolean isSuccessful();
}
