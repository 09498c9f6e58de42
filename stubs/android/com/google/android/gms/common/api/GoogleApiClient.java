// Stand-in for Google Play Services common: a client that connects at once and tells its callbacks so.
package com.google.android.gms.common.api;

import java.util.ArrayList;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	private final Context mContext;
	private final ArrayList<ConnectionCallbacks> mConnectionCallbacks;
	private boolean mConnected;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private GoogleApiClient(Context context, ArrayList<ConnectionCallbacks> connectionCallbacks) {
		mContext = context;
		mConnectionCallbacks = connectionCallbacks;
	}

	public Context getContext() {
		return mContext;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public boolean isConnecting() {
		return false;
	}

	/**
	 * Connects at once and calls each callback with a null hint before returning, unlike Play
	 * Services, which connects asynchronously.
	 */
	public void connect() {
		mConnected = true;
		for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(mConnectionCallbacks)) {
			callbacks.onConnected(null);
		}
	}

	public static final class Builder {
		private final Context mContext;
		private final ArrayList<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * The API is ignored here, unlike Play Services, which adds it to the client.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			mConnectionCallbacks.add(listener);
			return this;
		}

		/** Connecting never fails here, so the listener is never called. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mContext, mConnectionCallbacks);
		}
	}
}
