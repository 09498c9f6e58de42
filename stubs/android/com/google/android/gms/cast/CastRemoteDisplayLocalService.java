// Stand-in for Google Play Services cast's CastRemoteDisplayLocalService: only what the helpers zzv, zzx, zzy and zzaa reach; nothing in the app starts it.
package com.google.android.gms.cast;

import java.lang.ref.WeakReference;

import android.app.Service;
import android.util.Log;

import com.google.android.gms.common.api.Status;

public abstract class CastRemoteDisplayLocalService extends Service {
	private static final String TAG = "CastRemoteDisplayLocalService";
	/** Whether the service was started. */
	boolean zzr;
	WeakReference<Callbacks> zzf = new WeakReference<Callbacks>(null);
	private NotificationSettings mNotificationSettings;
	private boolean mFlag;

	public interface Callbacks {
		void onRemoteDisplaySessionError(Status errorReason);
	}

	public static class NotificationSettings {
	}

	static void access$4700(CastRemoteDisplayLocalService service, String message) {
		Log.d(TAG, message);
	}

	static void access$5300(CastRemoteDisplayLocalService service, String message) {
		Log.e(TAG, message);
	}

	static void access$4800(CastRemoteDisplayLocalService service, boolean flag) {
		service.mFlag = flag;
	}

	static void access$4600(CastRemoteDisplayLocalService service, NotificationSettings settings) {
		service.mNotificationSettings = settings;
	}

	/** Sets the callbacks; zzaa clears them with null once the display is stopped. */
	static void access$5100(CastRemoteDisplayLocalService service, Callbacks callbacks) {
		service.zzf = new WeakReference<Callbacks>(callbacks);
	}
}
