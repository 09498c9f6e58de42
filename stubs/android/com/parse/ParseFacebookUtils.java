// Stand-in for Parse's ParseFacebookUtils (the Facebook sign-in bridge): the sign-in service cannot be reached here, so log-ins fail through the callback.
package com.parse;

import java.util.Collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.Session;

public final class ParseFacebookUtils {
	/** The Facebook SDK's active session, handed through. */
	public static Session getSession() {
		return Session.getActiveSession();
	}

	public static boolean isLinked(ParseUser user) {
		return user.isLinked("facebook");
	}

	public static void logIn(Collection<String> permissions, Activity activity, LogInCallback callback) {
		logIn(permissions, activity, 0, callback);
	}

	/** Reports, on the main thread, no user and a connection failure. */
	public static void logIn(Collection<String> permissions, Activity activity, int activityCode, final LogInCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.done(null, new ParseException(ParseException.CONNECTION_FAILED, "Facebook sign-in cannot be reached"));
			}
		});
	}

	/** No sign-in screen is ever opened, so there is nothing to finish. */
	public static void finishAuthentication(int requestCode, int resultCode, Intent data) {
	}
}
