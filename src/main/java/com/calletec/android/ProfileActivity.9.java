package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ProfileActivity extends FragmentActivity implements View.OnTouchListener,
        OnMapReadyCallback {
    private Handler mAppDataHandler;
    private GoogleMap googleMapView = null;
    ProgressBar mProgressbar;
    Imprint myImprint = null;
    HashMap<Marker, Integer> marker2ImprintMap;
    SparseArray<Marker> imprintIndexMarkerMap;
    ImprintElement mTempImprintElement;
    private ImprintAccessory mImprintAccessory = null;

    private void createElementMapView() {

        // The map is not ready until onMapReady has set googleMapView. A call made before then
        // does nothing.
        if (null == googleMapView)
            return;
        try {
	        googleMapView.clear();
	        marker2ImprintMap.clear();
	        imprintIndexMarkerMap.clear();
	
	        int imprintListSize, j, adIndex = -1;
	        ImprintElement localIE;
	        int markerReSurceID = 0;
	
	        LatLngBounds mapBounds = null;
	        LatLng pt;
	        ImprintElementList imprintElementList = myImprint.getElementList();
	        imprintListSize = imprintElementList.size();
	        for (j = 0; j < imprintListSize; j++) {
	            localIE = imprintElementList.get(j);
	            // Marker Specific
	            if (localIE.getDistance() > -1) {
	                adIndex++;
	                // Marker icons cycle through 26 entries: the 27th element with a distance
	                // (adIndex 26) wraps back to icon 0, and adIndex 30 becomes 4. The counter
	                // only advances for elements that get a marker, so icons follow marker order,
	                // not list position.
	                if (adIndex > 25) {
	                    adIndex = adIndex % 26;
	                }
                    markerReSurceID = markerReSurceIDs[adIndex];
		            String streetAddress = localIE.getStreet();
		            String cityAddress = localIE.getCityStateZip();
		            String addressInfo = null;
		            // The snippet is "street\ncity" when both parts are non-empty. Otherwise it is
		            // whichever part exists. When the street is empty, the city is used even if it
		            // is null or empty.
		            if (null != streetAddress && streetAddress.length() != 0) {
		                if (null != cityAddress && cityAddress.length() != 0)
		                    addressInfo = String.format("%s\n%s", streetAddress, cityAddress);
		                else
		                    addressInfo = streetAddress;
		            } else {
		                addressInfo = cityAddress;
		            }
                    try {
                        MarkerOptions markerInfo = new MarkerOptions()
                                .position(new LatLng(localIE.getLat(), localIE.getLng()))
                                .title(localIE.getName())
                                .snippet(addressInfo);
                        markerInfo.icon(BitmapDescriptorFactory
                                        .fromResource(markerReSurceID));
                        Marker marker = googleMapView
                                .addMarker(markerInfo);
                        // Both maps are keyed the same way so that a tapped marker leads back to
                        // its list index, and a list index leads to its marker. Both maps are
                        // cleared at the start so they stay in step with the cleared map.
                        marker2ImprintMap.put(marker, j);
                        imprintIndexMarkerMap.put(j, marker);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError o) {
                        System.gc();
                    }
                    // extend map bounds
                    if (mapBounds == null) {
                        pt = new LatLng(localIE.getLat(), localIE.getLng());
                        mapBounds = new LatLngBounds(pt, pt);
                    } else {
                        mapBounds = mapBounds.including(new LatLng(localIE.getLat(), localIE
                                .getLng()));
                    }
                }
            }

            // The callback is registered only when at least one marker point exists. Its body is
            // empty, so the bounds computed above are never applied to the camera here.
            if (mapBounds != null) {
                googleMapView
                        .setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                            @Override
                            public void onMapLoaded() {
                            }

                        });
            }
        } catch (Error e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Request code 42 is the storage request. It must match the code used when that
            // permission was asked for.
            case 42: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The bitmap is downloaded only once. If it is already cached, the email step
                    // is posted straight away.
                    if (mImprintAccessory.getBitmap() == null) {
                        mProgressbar.setVisibility(View.VISIBLE);

                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    String finalImageUrl = null;
                                    String finalImageUrl2 = null;
                                    final String finalImageFileName;
                                    // Exactly two image entries are handled as a pair. The first
                                    // URL alone decides the extension: a ".jpg" ending gives
                                    // advertisement.jpg, and anything else gives
                                    // advertisement.png.
                                    if (myImprint.getADImageList().size() == 2) {
                                        finalImageUrl = URLDecoder.decode(
                                                (String) myImprint.getADImageList().get(0), MyGlobalApp.ENCODING_CHARSET);
                                        finalImageUrl2 = URLDecoder.decode(
                                                (String) myImprint.getADImageList().get(1), MyGlobalApp.ENCODING_CHARSET);
                                        String imageFileName = "advertisement.png";
                                        if (finalImageUrl.toLowerCase(Locale.getDefault()).endsWith(".jpg")) {
                                            imageFileName = "advertisement.jpg";
                                        }
                                        finalImageFileName = imageFileName;

                                        mImprintAccessory.setPhysicalPath(new StringBuilder()
                                                .append(MyGlobalApp.mFilePhysicalDir).append("/")
                                                .append(finalImageFileName).toString());
                                        mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(finalImageUrl,
                                                finalImageUrl2, finalImageFileName,
                                                MyGlobalApp.mFilePhysicalDir));
                                    } else {
                                        // For any other count, each image is downloaded in turn
                                        // and setBitmap is overwritten each time, so only the last
                                        // one is kept. An empty list downloads nothing and still
                                        // posts the email step.
                                        for (int i = 0; i < myImprint.getADImageList().size(); i++) {
                                            final String accessoryFileUrl = URLDecoder.decode(
                                                    (String) myImprint.getADImageList().get(i), MyGlobalApp.ENCODING_CHARSET);
                                            // When there is no slash, lastIndexOf returns -1, so
                                            // the start index becomes 0 and the whole URL is used
                                            // as the file name. For example, "a/b/c.png" gives
                                            // "c.png".
                                            int nameStartIndex = accessoryFileUrl.lastIndexOf("/") + 1;
                                            if (nameStartIndex < 0)
                                                nameStartIndex = 0;
                                            final String fileName = accessoryFileUrl.substring(nameStartIndex);
                                            // The file name is taken from the decoded URL, but the
                                            // download itself is given the raw, still-encoded
                                            // entry.
                                            mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(
                                                    (String) myImprint.getADImageList().get(i), fileName, MyGlobalApp.mFilePhysicalDir));
                                        }
                                    }
                                    // The download runs off the UI thread, so the follow-up step
                                    // is posted through the handler to run on the thread that
                                    // handler belongs to. If any exception is thrown, the download
                                    // is dropped and this post never happens.
                                    mAppDataHandler.post(mSendingEmailUpdateTask);
                                } catch (Exception e) {
                                }
                            }
                        }.start();
                    } else {
                        mAppDataHandler.post(mSendingEmailUpdateTask);
                    }
                } else {
                    // The dialog is shown only while the activity is not finishing, because
                    // showing it on a finishing activity can fail.
                    if (!this.isFinishing()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                ProfileActivity.this).create();
                        alertDialog.setMessage("You are not allowed to access to external storage");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
                break;
            }
            // Request code 45 is the contacts request. It creates a contact from the element saved
            // in mTempImprintElement before the permission was asked for.
            case 45: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createContactEntry(mTempImprintElement);
                } else {
                    if (!this.isFinishing()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                ProfileActivity.this).create();
                        alertDialog.setMessage("You are not allowed to access to contacts");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
                break;
            }
        }
    }

    /**
     * Check if a given app is installed or not
     *
     * @param uri is the complete package name
     * @return true if application is installed.
     */
    boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            // NameNotFoundException is the only way to tell that a package is missing. Reaching
            // the next line means it is installed.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Info window adapter showing a marker's title and snippet.
     */
    private class CustomInfoWindowAdapter implements
            GoogleMap.InfoWindowAdapter {
        private View view;

        public CustomInfoWindowAdapter() {
            // A single view is inflated once and reused for every marker. getInfoContents refills
            // its title and snippet each time.
            view = getLayoutInflater().inflate(
                    R.layout.custom_marker_info_text_window, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Set the title
            String title = marker.getTitle();

            TextView titleUi = (TextView) view.findViewById(R.id.title);
            titleUi.setTypeface(MyGlobalApp.mOpenSansBoldtf);

            if (title != null) {
                titleUi.setText(title);
            } else {
                titleUi.setText("");
            }

            // Set the snippet
            String snippet = marker.getSnippet();

            TextView snippetUi = (TextView) view.findViewById(R.id.snippet);
            snippetUi.setTypeface(MyGlobalApp.mOpenSanstf);

            if (snippet != null) {
                snippetUi.setText(snippet);
            } else {
                snippetUi.setText("");
            }

            return view;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the default window frame, and only the contents come from
            // getInfoContents.
            return null;
        }
    }

    private class mFavoriteSubmitTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... urls) {
            return submitFavoriteData(urls[0]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // A null result or a missing field throws, and the exception is swallowed. The
                // progress bar is still hidden either way.
                int response_status = result.getInt("status");
                JSONArray resultList = result.getJSONArray("errors");
                if (response_status == 0) {
                    if (!ProfileActivity.this.isFinishing()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this).create();
                        alertDialog.setTitle("Favorite Error");
                        // Status 0 means failure. Only the first error message is shown.
                        alertDialog.setMessage(resultList.getString(0));
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        // Showing Alert Message
                        alertDialog.show();
                    }
                } else {
                    // Success...
                    modifyFavoriteList();
                }
            } catch (Exception e) {
            }
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    private class mFavoriteGetTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... urls) {
            JSONObject object = null;
            try {
                URL rucksacgUrl = new URL(urls[0]);
                final URLConnection tc = rucksacgUrl.openConnection();
                tc.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                tc.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                final String responseStr = IP_Methods.convertStreamToString(
                        tc.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                object = new JSONObject(responseStr);
            } catch (Exception e) {
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            int response_status = 0;
            try {
                // A failed fetch leaves result null. The status then stays 0, the list parse is
                // skipped, and the add request is still sent.
                if (null != result) {
                    response_status = result.getInt("status");
                }
                if (1 == response_status) {
                    JSONArray jsonArray = result.getJSONArray("favorites");
                    if (jsonArray.length() > 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject favoriteDictionary = jsonArray
                                    .getJSONObject(j);

                            int favoriteID = Integer
                                    .parseInt(favoriteDictionary
                                            .getString("favoriteid"));
                            String imprintName = favoriteDictionary
                                    .getString("name").replaceAll("&nbsp;", "")
                                    .trim();
                            String imprintAddress = favoriteDictionary
                                    .getString("address")
                                    .replaceAll("&nbsp;", "").trim();
                            String imprintStreet = null;
                            String imprintCity = null;
                            if (null != imprintAddress
                                    && imprintAddress.length() > 0) {
                                String addresspair[];
                                // An address is stored as "street | city". Only the first two
                                // parts separated by "|" are used, and both are trimmed.
                                addresspair = imprintAddress.split("\\|");
                                if (addresspair != null
                                        && addresspair.length > 0) {
                                    if (addresspair.length == 1)
                                        imprintStreet = addresspair[0].trim();
                                    else {
                                        imprintStreet = addresspair[0].trim();
                                        imprintCity = addresspair[1].trim();
                                    }
                                }
                            }
                            String imprintphone = favoriteDictionary
                                    .getString("phone");
                            String profileURL = favoriteDictionary
                                    .getString("profile");

                            // A datestamp that is not numeric throws NumberFormatException. That
                            // aborts the rest of the list and also the add request that follows.
                            long favoriteStamp = Long
                                    .parseLong(favoriteDictionary
                                            .getString("datestamp"));

                            FavoriteItem mFavoriteIte = new FavoriteItem(
                                    imprintName, imprintStreet, imprintCity,
                                    imprintphone, -1.0, null, 0, null,
                                    favoriteStamp,
                                    MyGlobalApp.mLoginGlobalUser.getUserID(),
                                    favoriteID, profileURL);
                            MyGlobalApp.mFavoriteList.add(mFavoriteIte);
                        }
                    }
                }
                String addrewss = myImprint.getStreet();
                if (null == addrewss)
                    addrewss = "";

                if (myImprint.getCityStateZip() != null
                        && myImprint.getCityStateZip().length() > 0) {
                    // This builds the same "street | city" format that is parsed above. With no
                    // street, the address becomes " | city".
                    addrewss = String.format("%s | %s", addrewss,
                            myImprint.getCityStateZip());
                }
                String imprintPhone = myImprint.getPhone();
                if (null == imprintPhone)
                    imprintPhone = "";

                // The profile URL is encoded here, and then encoded again when it is placed in the
                // query below. This means it is double-encoded on the wire.
                String profile_url = URLEncoder.encode(
                        MyGlobalApp.CreateImprintCategoryListURL(
                                myImprint.getName(), null),
                        MyGlobalApp.ENCODING_CHARSET);
                String favoriteURLString = String
                        .format("%s?action=add&userid=%d&name=%s&address=%s&phone=%s&pubid=%d&appid=%d&profile=%s",
                                "http://api.directory.example/api/ywusers/favorites.php",
                                MyGlobalApp.mLoginGlobalUser.getUserID(),
                                URLEncoder.encode(myImprint.getName(),
                                        MyGlobalApp.ENCODING_CHARSET)
                                        .replaceAll("\\+", "%20"),
                                URLEncoder.encode(addrewss,
                                        MyGlobalApp.ENCODING_CHARSET).replaceAll(
                                        "\\+", "%20"),
                                URLEncoder.encode(imprintPhone,
                                        MyGlobalApp.ENCODING_CHARSET).replaceAll(
                                        "\\+", "%20"), MyGlobalApp.PUB_ID,
                                MyGlobalApp.APP_ID,
                                URLEncoder.encode(profile_url,
                                        MyGlobalApp.ENCODING_CHARSET));
                // The add request is made only after the existing favorites have been fetched and
                // appended to the global list.
                new mFavoriteSubmitTask().execute(new String[]{favoriteURLString});
            } catch (Exception e) {
            }
        }
    }

    /**
     * List adapter over an ImprintElementList that shows a given number of rows.
     */
    class ImprintElementListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private int iShowNumbers = 0;
        private final ImprintElementList mItems;

        public ImprintElementListAdapter(int showNumbers, ImprintElementList items) {
            mItems = items;
            iShowNumbers = showNumbers;
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = (LayoutInflater) ProfileActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The number of rows is the requested show count, or 0 when there
         * are no items.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        @Override
        public int getCount() {
            if (null == mItems)
                return 0;
            // The row count is the requested number and is not checked against mItems.size(). A
            // show count larger than the list can let rows ask for indexes past its end.
            return iShowNumbers;
        }

        @Override
        public Object getItem(int position) {
            // Each row's item and id are just its position. Callers have to look up mItems
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }
}
