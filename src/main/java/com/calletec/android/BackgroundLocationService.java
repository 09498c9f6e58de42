/*
 * Keeps a fused location client connected in the background and asks it to send periodic location
 * fixes to LocationReceiver through a broadcast PendingIntent. onCreate builds the request and
 * checks Play services, onStartCommand starts a connection, and onConnected requests updates once
 * the client reports connected. The static client and the mInProgress flag are shared by the
 * callbacks. A failed connection is retried, a suspended one drops the client so it is rebuilt
 * later, and onDestroy removes both kinds of update registration before clearing the client.
 */
package com.calletec.android;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class BackgroundLocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    public static final String TAG = "DirectoryBackgroundLocationServiceTag";
    /**
     * Static, so one client can outlive a single service instance; null means
     * setUpLocationClientIfNeeded must rebuild it before use.
     */
    public static GoogleApiClient mLocationClient;
    /**
     * Set while a connect call is pending so repeated start commands do not connect twice; cleared
     * on failure, suspension and destroy.
     */
    private boolean mInProgress;
    private LocationRequest mLocationRequest;
    IBinder mBinder = new LocalBinder();
    /**
     * Holds the result of the Play services check made once in onCreate; when false,
     * onStartCommand does not connect and onDestroy does not touch the client.
     */
    private Boolean servicesAvailable = Boolean.valueOf(false);

    public class LocalBinder extends Binder {
        public BackgroundLocationService getServerInstance() {
            return BackgroundLocationService.this;
        }
    }

    public void onCreate() {
        super.onCreate();
        this.mInProgress = false;
        this.mLocationRequest = LocationRequest.create();
        this.mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // The normal interval comes from the app-wide polling setting, while fixes are accepted no
        // faster than every 10000 ms (10 s).
        this.mLocationRequest.setInterval(MyGlobalApp.gpspollingfrequency);
        this.mLocationRequest.setFastestInterval(10000);
        this.servicesAvailable = Boolean.valueOf(servicesConnected());
        setUpLocationClientIfNeeded();
    }

    private boolean servicesConnected() {
        boolean z;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(this);
        // 0 is ConnectionResult.SUCCESS; any other code, such as a missing or outdated Play
        // services install, counts as unavailable.
        if (resultCode == 0) {
            Log.e("debug ======= Service", "Google Service Connected");
            z = true;
        } else {
            Log.e("debug ====== Service", "Google Service not Connected");
            z = false;
        }
        return z;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            // The client may have been nulled by onConnectionSuspended or onDestroy, so it is
            // rebuilt before it is tested.
            setUpLocationClientIfNeeded();
            if (this.servicesAvailable.booleanValue() && !mLocationClient.isConnected() && !this.mInProgress) {
                if (mLocationClient.isConnected() && (mLocationClient.isConnecting() || this.mInProgress)) {
                    return START_STICKY;
                }
                this.mInProgress = true;
                // The connection is asynchronous; its outcome arrives later through onConnected or
                // onConnectionFailed.
                mLocationClient.connect();
            }
        } catch (Exception e) {
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void setUpLocationClientIfNeeded() {
        if (mLocationClient == null) {
            // The service registers itself for both connection callbacks, so the connect result
            // flows back into this class.
            mLocationClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        }
    }

    public void onLocationChanged(Location location) {
        // Formats the fix as latitude,longitude, for example 12.5,-3.25, and only logs it.
        String msg = new StringBuilder(String.valueOf(Double.toString(location.getLatitude()))).append(",").append(Double.toString(location.getLongitude())).toString();
        Log.e("debug ==== Location", msg);
    }

    public IBinder onBind(Intent arg0) {
        return this.mBinder;
    }

    public void onDestroy() {
        this.mInProgress = false;
        try {
            if (this.servicesAvailable.booleanValue() && mLocationClient != null && mLocationClient.isConnected()) {
                // Updates are removed while the client is still connected, before the client is
                // dropped.
                LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
                // A PendingIntent matches the one registered in requestLocationPermission only
                // with the same request code and an equal Intent, so these values must stay in
                // step with that method.
                LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, PendingIntent.getBroadcast(getApplicationContext(), 147182, new Intent(this, LocationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
                mLocationClient = null;
                Log.e("Destroy Location", "=======================================");
            }
        } catch (Exception e) {
        }
        ((NotificationManager) MyGlobalApp.getAppContext().getSystemService("notification")).cancelAll();
        super.onDestroy();
    }

    public void onConnected(Bundle dataBundle) {
        try {
            setUpLocationClientIfNeeded();
            // If the client is not connected, another connect is started and the update request
            // waits for the next onConnected.
            if (mLocationClient == null || !mLocationClient.isConnected()) {
                mLocationClient.connect();
                return;
            }
            Log.e("onConnected = Location", "Background Service");
            requestLocationPermission();
        } catch (Exception e) {
        }
    }

    /**
     * Does not prompt the user: on API 23 and above it requests updates only when fine location is
     * already granted (0 is PERMISSION_GRANTED) and otherwise does nothing; below 23 the
     * permission is granted at install, so it requests directly.
     */
    void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
            if (permissionCheck == 0) {
                // Fixes are delivered to LocationReceiver as broadcasts, not to onLocationChanged.
                LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, this.mLocationRequest, PendingIntent.getBroadcast(getApplicationContext(), 147182, new Intent(this, LocationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
                return;
            }
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, this.mLocationRequest, PendingIntent.getBroadcast(getApplicationContext(), 147182, new Intent(this, LocationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public void onConnectionFailed(ConnectionResult connectionResult) {
        this.mInProgress = false;
        if (connectionResult.hasResolution()) {
        }
        try {
            setUpLocationClientIfNeeded();
            // Retries at once after any failure, rebuilding the client first in case
            // onConnectionSuspended cleared it.
            mLocationClient.connect();
        } catch (Exception e) {
        }
    }

    public void onConnectionSuspended(int arg0) {
        this.mInProgress = false;
        // With the client gone, setUpLocationClientIfNeeded builds a new one on the next start
        // command or connection callback.
        mLocationClient = null;
    }
}
