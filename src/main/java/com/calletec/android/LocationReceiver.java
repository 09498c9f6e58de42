/*
 * Handles broadcast location results: it drops fixes that are missing or less accurate than
 * MyGlobalApp.locationMaxCoarseAccuracy, then builds an IxsaTro instance from the coordinates and
 * app settings. Each accepted fix replaces the stored home location in MyGlobalApp. A fix within
 * dealsdistanceminthreshold of the previous home gets the longer polling delay, and a moved fix
 * gets the shorter one. loadAds runs only when that many minutes have passed since
 * NOTIFICATION_LAST_DATE, which is then reset to now.
 */
package com.calletec.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationResult;

import ixsatro.IxsaTro;

public class LocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (LocationResult.hasResult(intent)) {
            LocationResult locationResult = LocationResult.extractResult(intent);
            Location location = locationResult.getLastLocation();

            // Check if we actually found a good location
            if ((location == null)
                    || (location.getAccuracy() > MyGlobalApp.locationMaxCoarseAccuracy)
                    ) {
                // A larger accuracy value means a wider uncertainty radius, so a fix over the
                // limit is dropped before any shared state changes.
                return;
            }

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // Degrees become integer micro-degrees, truncated toward zero: 12.5 gives 12500000 and
            // -3.25 gives -3250000.
            int latitudeE6 = (int)(latitude * 1000000);
            int longitudeE6 = (int)(longitude * 1000000);

            MyGlobalApp.mHasShownNoLocationAlert = false;

            // If we are here, it means that the location is meaningful and accurate
            // Preparing, but not loading ads yet
            final int[] bannerAds = new int[]{3, 13, 2};

            IxsaTro ixsaTro = new IxsaTro(bannerAds,
                    MyGlobalApp.PUB_ID,
                    MyGlobalApp.SEARCH_APP_ID,
                    MyGlobalApp.mDealSearchKey,
                    location.getLatitude(),
                    location.getLongitude(),
                    MyGlobalApp.dealssearchradius,
                    MyGlobalApp.SETTING_BANNER_DISPLAY_TIME_LIMIT,
                    MyGlobalApp.SETTING_BANNER_MAPVIEW_POSITION
            );

            // Have we instructed IxsaTro to display on notification bar?
            if (!MyGlobalApp.mHasNotificationPermission) {
                IxsaTro.setDoShowNotifications(false);
            } else {
                IxsaTro.setDoShowNotifications(true);
            }


            // Without a screen set, the method exits before the home location is updated, and the
            // IxsaTro instance built above is discarded.
            if (!IxsaTro.hasScreenSet()) {
                return;
            }

            Log.e("Location Receiver Location :", "BackgroundLocationService" + location);

            long currentRetrieveDate = System.currentTimeMillis();
            long lastDealRetrieveDate;

            // Treat the location as unchanged if it is close to the stored home location
            boolean sameAsDefault = false;
            // On the very first fix there is no stored home to compare with, so it counts as
            // unchanged and the flag is set so later fixes are compared by distance.
            if (MyGlobalApp.mRetriveHomeLovcationBefore) {
                final double distanceMin = IP_Methods.calculateDistance(location.getLatitude(), location.getLongitude(), ((double) MyGlobalApp.mDefaultHomeLocationLatitudeE6) / 1000000.00, ((double) MyGlobalApp.mDefaultHomeLocationLongitudeE6) / 1000000.00, 1.00);
                if (distanceMin < MyGlobalApp.dealsdistanceminthreshold) {
                    sameAsDefault = true;
                }
            } else {
                sameAsDefault = true;
                MyGlobalApp.mRetriveHomeLovcationBefore = true;
            }

            // The home location is overwritten before the speed check, so even fixes that skip
            // loading become the reference for the next comparison.
            MyGlobalApp.mDefaultHomeLocationLatitudeE6 = latitudeE6;
            MyGlobalApp.mDefaultHomeLocationLongitudeE6 = longitudeE6;
            MyGlobalApp.setCurrentHomeLocation();
            MyGlobalApp.mCurrentDefaultBestLocation = location;

            // Polling delay in minutes
            int checkingActionTrigger;
            if ((location.getSpeed() > MyGlobalApp.dealsspeedmaxthreshold)
                    || (MyGlobalApp.dealssearchradius < 0)) {

                return;

            } else {
                if (sameAsDefault) {
                    checkingActionTrigger = Math.min(MyGlobalApp.dealspollingmaxdelay, MyGlobalApp.dealrefreshfrequency);
                }
                // New Location
                else {
                    checkingActionTrigger = Math.min(MyGlobalApp.dealspollingmindelay, MyGlobalApp.dealrefreshfrequency);
                }
            }

            // The delay is in minutes, so 15 adds 900000 ms. The product is computed in int and
            // stays exact up to 35791 minutes.
            lastDealRetrieveDate = MyGlobalApp.NOTIFICATION_LAST_DATE + checkingActionTrigger * 60 * 1000;

            // An exactly elapsed delay counts as due.
            if (lastDealRetrieveDate <= currentRetrieveDate) {
                MyGlobalApp.NOTIFICATION_LAST_DATE = currentRetrieveDate;

                ixsaTro.loadAds();
            }
        }

    }
}
