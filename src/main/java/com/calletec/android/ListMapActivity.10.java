package com.calletec.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint("NewApi")
public class ListMapActivity extends FragmentActivity implements View.OnTouchListener,
		TouchableWrapper.UpdateMapAfterUserInterection, OnMapReadyCallback {
	DisplayMetrics mScreenMetrics;

	int mMapcenterLatitudeE6 = 0, mMapcenterLongitudeE6 = 0;

    private GoogleMap googleMapView = null;
    LatLng gMapCenterPosition = null;
	HashMap<Marker, Integer> marker2ImprintMap;
	SparseArray<Marker> imprintIndexMarkerMap;
    Marker lastOpened;
	ArrayList<Imprint> mImprintList;
	int  mSearchLocationLatitudeE6, mSearchLocationLongitudeE6;
	int mBottomLeftLatitudeE6, mBottomLeftLongitudeE6, mTopRightLatitudeE6, mTopRightLongitudeE6;
    int mMaxTotalImprintCountInNetwork = 0;
    int mSelectedImprintIndex;
    int mSelectAnnotationIndex;
    boolean mIsBoxSearch;
    private int[] markerReSurceIDs;

    private void createMap() {
        try {
            googleMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // Clears the map and both lookup maps together so that no stale marker can map to an
            // old index.
            googleMapView.clear();
            marker2ImprintMap.clear();
            imprintIndexMarkerMap.clear();

            googleMapView.setMyLocationEnabled(true);
            googleMapView.getUiSettings().setZoomControlsEnabled(true);
            googleMapView.getUiSettings().setMyLocationButtonEnabled(true);
            googleMapView.getUiSettings().setCompassEnabled(true);
            // Rotation is turned off. With rotation off, the southwest and northeast corners used
            // for the box search match the screen corners.
            googleMapView.getUiSettings().setRotateGesturesEnabled(false);
            googleMapView.getUiSettings().setZoomGesturesEnabled(true);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(mMapcenterLatitudeE6 /1000000.0, mMapcenterLongitudeE6  /1000000.0))      // Sets the center of the map
                    .zoom(MyGlobalApp.Map_ZOoom_Default_Level)                // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            googleMapView.setOnCameraChangeListener(getCameraChangeListener());

            googleMapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // A second tap on the open marker closes its info window and leaves nothing
                    // open. Returning true prevents the default camera move.
                    if (lastOpened != null) {
                        // close the info window
                        lastOpened.hideInfoWindow();

                        // is the marker the same marker that was already open
                        if (lastOpened.equals(marker)) {
                            // nullify the lastOpened object
                            lastOpened = null;
                            // return so that the info window isn't openned again
                            return true;
                        }
                    }
                    // Extra-location pins share the imprint index, so clicking any of them selects
                    // the same imprint.
                    if(marker2ImprintMap.get(marker) != null) {
                        mSelectedImprintIndex = marker2ImprintMap.get(marker).intValue();
                    }
                    // open the info window for the marker
                    marker.showInfoWindow();
                    // re-assign the last opened such that we can close it later
                    lastOpened = marker;

                    // event was handled by our code do not launch default behaviour.
                    return true;
                }
            });
            googleMapView.setInfoWindowAdapter(new CustomInfoWindowAdapter());
            googleMapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick (Marker marker)
                {
                    // In this search mode, listings with no profile do not open one. The
                    // publications 16 and 1041 are exempt from this rule.
                    if(1 == MyGlobalApp.mPageSearchOptionType && 0 == MyGlobalApp.mShowYellowWhiteOption &&
                            16 != MyGlobalApp.PUB_ID && 1041 != MyGlobalApp.PUB_ID)
                    {
                        return;
                    }

                    // This assumes every marker on the map was put in marker2ImprintMap, so
                    // intValue() is never called on null.
                    mSelectedImprintIndex = marker2ImprintMap.get(marker).intValue();

                    Imprint myImprint  = mImprintList.get(mSelectedImprintIndex);
                    mSelectAnnotationIndex = -1;

                    if(MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical){
                        HideBannerCircularPost();
                    }

                    Intent intent = new Intent(ListMapActivity.this, ProfileActivity.class);

                    Bundle b = myImprint.toBundle();
                    b.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null));
                    boolean showInNetworkBar = false;
                    if(MyGlobalApp.mShowCoveredDirectoryFeature){
                        if(MyGlobalApp.Is_Search_City_In_Network)
                            showInNetworkBar = true;
                        else if(mSelectedImprintIndex < mMaxTotalImprintCountInNetwork){
                            showInNetworkBar = true;
                        }
                    }

                    b.putBoolean("showIn_network_directory_option", showInNetworkBar);

                    intent.putExtras(b);

                    // The request code 9012 identifies the profile result in onActivityResult.
                    startActivityForResult(intent, 9012);
                }
            });
        }
        catch (Error e)
        {
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initilizeMap() {
        try {
            if (googleMapView == null) {
                FragmentManager fragmentManager = getSupportFragmentManager();

                // These modes use the plain fragment. Other modes use CustomMapFragment, which can
                // report user interaction for box searches.
                if(MyGlobalApp.ONE_APP_SETTING || MyGlobalApp.mIsSearchLocationFixed || MyGlobalApp.mHasSearchCityList)
                {
                    SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.googlemapview);
                    // Map rendering surfaces are made transparent. The walk recurses into nested
                    // groups and returns early on a null view.
                    setMapTransparent((ViewGroup) mapFragment.getView());
                    mapFragment.getMapAsync(this);
                }
                else
                {
                    CustomMapFragment mapFragment = (CustomMapFragment) fragmentManager.findFragmentById(R.id.googlemapview);
                    setMapTransparent((ViewGroup) mapFragment.getView());
                    mapFragment.getMapAsync(this);
                }

            }
        } catch (Error e)
        {

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void  createMapView(ArrayList<Imprint> imprintList, int startIndex)
    {
        // Does nothing until onMapReady has supplied the map.
        if(googleMapView == null){
            return;
        }

        int initialValue = startIndex - 5;
        if(initialValue < 0){
            initialValue = 0;
        }

        try {
            try {
                int localAnnotationnumber = 0;
                int finalNumber = initialValue + 20;
                int deltaDiff = 0;
                if(finalNumber > imprintList.size())
                {
                    deltaDiff = finalNumber - imprintList.size();
                }

                initialValue = initialValue - deltaDiff;
                if(initialValue < 0){
                    initialValue = 0;
                }

                googleMapView.clear();
                marker2ImprintMap.clear();
                imprintIndexMarkerMap.clear();
                LatLngBounds mapBounds = null;

                // Places at most 20 pins. The window starts 5 before startIndex and is shifted
                // back when it would run past the end, so near the tail it still holds up to 20
                // entries. For example, with 30 items and startIndex 28, the start moves from 23
                // to 10.
                for (int i = initialValue; localAnnotationnumber < 20 && i < imprintList.size(); i++) {
                    Imprint localimprint = imprintList.get(i);
                    int geoIndex = localimprint.getGeoLocationIndex();

                    // This test runs after getGeoLocationIndex() has already been called on
                    // localimprint, so a null entry throws before it is reached. A negative geo
                    // index skips the imprint and leaves no pin for it.
                    if(localimprint == null || geoIndex <= -1){
                        continue;
                    }

                    // markerReSurceIDs is indexed by geoIndex, so it must hold at least 26
                    // entries. Indexes above 25 wrap, so 27 maps to 1.
                    if (geoIndex > 25) {
                        geoIndex = geoIndex % 26;
                    }

                    int markerReSurceID = markerReSurceIDs[geoIndex];

                    localAnnotationnumber++;
                    String strStreet = localimprint.getStreet();
                    String strCityZip = localimprint.getCityStateZip();
                    String adressInfo = null;

                    if (strStreet == null || strStreet.length() == 0)
                        adressInfo = strCityZip;
                    else if (strCityZip == null || strCityZip.length() == 0)
                        adressInfo = strStreet;
                    else
                        adressInfo = String.format("%s\n%s", strStreet, strCityZip);

                    try {
                        MarkerOptions markerinfo = new MarkerOptions()
                                .position(new LatLng(localimprint.getLat(), localimprint.getLng()))
                                .title(localimprint.getName())
                                .snippet(adressInfo);

                        markerinfo.icon(BitmapDescriptorFactory.fromResource(markerReSurceID));
                        Marker marker = googleMapView.addMarker(markerinfo);
                        // A pin is recorded in both maps. The click handlers read
                        // marker2ImprintMap to get the imprint index, and imprintIndexMarkerMap
                        // lets an index find its pin.
                        marker2ImprintMap.put(marker, i);
                        imprintIndexMarkerMap.put(i, marker);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError oe) {
                        // If memory runs out, this pin is skipped and the loop continues with the
                        // rest.
                        System.gc();
                    }

                    // The bounds include every shown imprint's main position, including one whose
                    // marker failed to add. The extra-location pins are not included.
                    if (mapBounds == null) {
                        LatLng point = new LatLng(localimprint.getLat(), localimprint.getLng());
                        mapBounds = new LatLngBounds(point, point);
                    } else {
                        mapBounds = mapBounds.including(new LatLng(localimprint.getLat(), localimprint.getLng()));
                    }

                    // additional locations of the same imprint get the plain pin
                    ImprintElementList imprintElementList = localimprint.getElementList();
                    // Runs backward and stops before element 0, so only elements 1 and up get
                    // extra pins. An element with a distance of -1 or less gets no pin.
                    for (int k = imprintElementList.size() - 1; k > 0; k--) {
                        ImprintElement localIE = imprintElementList.get(k);
                        if (localIE.getDistance() > -1) {
                            strStreet = localIE.getStreet();
                            strCityZip = localIE.getCityStateZip();
                            adressInfo = null;
                            if (strStreet == null || strStreet.length() == 0)
                                adressInfo = strCityZip;
                            else if (strCityZip == null || strCityZip.length() == 0)
                                adressInfo = strStreet;
                            else
                                adressInfo = String.format("%s\n%s", strStreet, strCityZip);

                            try {
                                MarkerOptions markerinfo = new MarkerOptions()
                                        .position(new LatLng(localIE.getLat(), localIE.getLng()))
                                        .title(localIE.getName())
                                        .snippet(adressInfo);

                                markerinfo.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_0));

                                Marker marker = googleMapView.addMarker(markerinfo);
                                // Extra-location pins map back to the same imprint index i but are
                                // not put in imprintIndexMarkerMap, which keeps one pin per index
                                // there.
                                marker2ImprintMap.put(marker, i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError oe) {
                                System.gc();
                            }
                        }
                    }
                }

                // Fits the camera to the pins only for a list search. A box search keeps the view
                // the user chose, so the refresh does not move the map under them.
                if(!mIsBoxSearch && null != mapBounds)
                {
                    final LatLngBounds bounds = mapBounds;

                    googleMapView.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // The fit waits for map load because newLatLngBounds needs the map to
                            // have its layout size. The 50 is padding in pixels.
                            googleMapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                        }
                    });
                }

            } catch (Error e) {

            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setMapTransparent(ViewGroup group) {
        if (group == null) {
            return;
        }

        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMapTransparent((ViewGroup) child);
            } else if (child instanceof SurfaceView) {
                child.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    private float previousZoomLevel;
    private boolean isZooming = false;

    @Override
    public void onUpdateMapAfterUserInterection() {
        if(googleMapView != null)
        {
            try {
                // The center and zoom reset here become the new baseline, so the next move is
                // measured from this view.
                isZooming = false;
                previousZoomLevel = googleMapView.getCameraPosition().zoom;
                gMapCenterPosition = googleMapView.getCameraPosition().target;


                VisibleRegion vr = googleMapView.getProjection().getVisibleRegion();
                double left = vr.latLngBounds.southwest.longitude;
                double top = vr.latLngBounds.northeast.latitude;
                double right = vr.latLngBounds.northeast.longitude;
                double bottom = vr.latLngBounds.southwest.latitude;

                Log.e("Map Moving", String.format(Locale.US,"mapcenter: %f,  %f", gMapCenterPosition.latitude,  gMapCenterPosition.longitude));
                Log.e("Map Moving", String.format(Locale.US,"map bottom left: %f,  %f", bottom,  left));
                Log.e("Map Moving", String.format(Locale.US,"map top rigth: %f,  %f", top,  right));

                // Coordinates are stored as integer millionths of a degree. For example, 40.123456
                // becomes 40123456.
                mSearchLocationLatitudeE6 = (int) (gMapCenterPosition.latitude * 1000000);
                mSearchLocationLongitudeE6 = (int) (gMapCenterPosition.longitude * 1000000);
                mBottomLeftLatitudeE6 = (int) (bottom * 1000000);
                mBottomLeftLongitudeE6 = (int) (left * 1000000);
                mTopRightLatitudeE6 = (int) (top * 1000000);
                mTopRightLongitudeE6 = (int) (right * 1000000);

                searchImprintResultForBox(mBottomLeftLatitudeE6, mBottomLeftLongitudeE6, mTopRightLatitudeE6, mTopRightLongitudeE6);
            } catch (Error e)
            {
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    public GoogleMap.OnCameraChangeListener getCameraChangeListener()
    {
        return new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                Log.e("onCameraChange", "onCameraChange ====================================== ");

                // In these modes the search area is fixed, so camera moves never start a new box
                // search.
                if(MyGlobalApp.ONE_APP_SETTING || MyGlobalApp.mIsSearchLocationFixed || MyGlobalApp.mHasSearchCityList)
                {
                    return;
                }

                try {
                    try {

                        // The first camera change only records a baseline center and zoom. The
                        // second one switches into box-search mode. Only changes after that can
                        // trigger a refresh.
                        if(gMapCenterPosition == null)
                        {
                            gMapCenterPosition = googleMapView.getCameraPosition().target;
                            previousZoomLevel = googleMapView.getCameraPosition().zoom;
                            return;
                        }else if(!mIsBoxSearch)
                        {
                            gMapCenterPosition = googleMapView.getCameraPosition().target;
                            previousZoomLevel = googleMapView.getCameraPosition().zoom;
                            mIsBoxSearch = true;
                            return;
                        }

                        Projection projection = googleMapView.getProjection();
                        LatLng mapCenterPosition = googleMapView.getCameraPosition().target;

                        Point myMapCenterPoint = projection.toScreenLocation(mapCenterPosition);
                        Point gMapCenterPoint = projection.toScreenLocation(gMapCenterPosition);

                        // The threshold is 100 dp converted to pixels, so the same finger distance
                        // triggers a refresh on any screen density.
                        final double MOVE_DISTANCE = (100 * mScreenMetrics.density);

                        double mapCenterXInterval = Math.abs(myMapCenterPoint.x - gMapCenterPoint.x);
                        double mapCenterYInterval = Math.abs(myMapCenterPoint.y - gMapCenterPoint.y);

                        Log.e("map zoom", String.format("%s : %s", previousZoomLevel, position.zoom));
                        Log.e("map move", String.format("%s : %s", mapCenterXInterval, mapCenterYInterval));

                        // only refresh once the center has moved far enough on screen
                        if((mapCenterXInterval > MOVE_DISTANCE) || (mapCenterYInterval > MOVE_DISTANCE))
                        {
                            onUpdateMapAfterUserInterection();
                            return;
                        }

                        // A zoom change of half a level or more triggers a refresh.
                        // previousZoomLevel > 0 skips the case where no baseline has been recorded
                        // yet.
                        if( previousZoomLevel > 0 && previousZoomLevel != position.zoom &&
                           Math.abs(position.zoom-previousZoomLevel) >= 0.5)
                        {
                            isZooming = true;
                        }

                        if (isZooming) {
                            onUpdateMapAfterUserInterection();
                        }

                    } catch (Error e) {
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }
}
