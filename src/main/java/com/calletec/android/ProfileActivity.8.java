package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnMapReadyCallback { 
	int mMapcenterLatitudeE6, mMapcenterLongitudeE6;
	private GoogleMap googleMapView=null;
	LatLng gMapCenterPosition = null;

	SparseArray<Marker> imprintIndexMarkerMap = null;
	HashMap<Marker, Integer> marker2ImprintMap = null;
	Marker lastOpened = null;

	int mSelectedImprintIndex = -1;
	Imprint myImprint = null;
	public ScrollView mProfiletScrollView;
	
	private void startVideo(String  videoID) {
		if (MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW) {
			String webLinkURL = videoID;
			// A full URL is passed through unchanged; a bare id is turned into a mobile watch URL.
			if( !videoID.startsWith("http://") && !videoID.startsWith("https://") ) {
				webLinkURL = String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", videoID);
			}
			ImprintAccessory imprintAccessory = new ImprintAccessory("Online", "youtube.com", 0, "profile_web", "profile_option_bg", webLinkURL);
			Intent intent = new Intent(this, WebsiteViewWithRotationActivity.class);
			Bundle bundle = imprintAccessory.toBundle();
			bundle.putStringArrayList("WebFileURLList", null);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		else {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoID));
			List<ResolveInfo> list = getPackageManager().
					queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() == 0) {
				i = new Intent(null, Uri.parse("ytv://" + videoID), this, IntroVideoActivity.class);
			}
			i.putExtra("VIDEO_ID", videoID);
			startActivity(i);
		}
	}

	/**
	 * Returns true when a contact's display name matches elementName ignoring case and, if
	 * elementPhone is non-empty, one of that contact's numbers equals elementPhone exactly apart
	 * from case. This runs one phone query per contact, so the cost grows with the size of the
	 * address book.
	 */
	protected boolean checkContactEntry(String elementName, String elementPhone) {
		Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String nameContact = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				if (elementPhone != null && elementPhone.length() > 0) {
					Cursor c = getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE },
							" DISPLAY_NAME = '" + nameContact.replace("'", "''") + "'", null, null);

					while (c.moveToNext()) {
						String cNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// The name comparison sits inside the phone loop, so every contact's
						// phones are queried even when the name cannot match.
						if (elementName.equalsIgnoreCase(nameContact) && elementPhone.equalsIgnoreCase(cNumber)) {
							c.close();
							cursor.close();
							return true;
						}
					}
					c.close();
				}
				else if (elementName.equalsIgnoreCase(nameContact)) {
					cursor.close();
					return true;
				}
			}
			cursor.close();
		}
		return false;
	}
    
    protected void createContactEntry(ImprintElement cImprintElement) {
		try {
			String name = cImprintElement.getName();
			ArrayList<String> phoneList = cImprintElement.getPhoneList();
			String phoneToCheck = null;
			if (phoneList != null && phoneList.size() > 0) {
				phoneToCheck = phoneList.get(0);
				if (phoneToCheck.startsWith("Fax:")){
					phoneToCheck = phoneToCheck.substring("Fax:".length()).trim();
				}
				else if (phoneToCheck.startsWith("Mobile:") || phoneToCheck.startsWith("Mobile ")) {
					// "Mobile:" and "Mobile " are both 7 characters, so one substring length
					// strips either prefix; trim() then drops the space left after the colon.
					phoneToCheck = phoneToCheck.substring("Mobile:".length()).trim();
				}
				if (phoneToCheck.length() > 0) {
					// Every character other than +, digits, letters and parentheses becomes a
					// space, so "555-123.4567" turns into "555 123 4567". Line 192 cleans each
					// stored number the same way, so the duplicate check and the insert compare
					// like with like.
					phoneToCheck = phoneToCheck.replaceAll("[^+0-9A-Za-z()]", " ").trim();
				}
			}
			
			// Only the first phone is used for the duplicate check. With no phone, a contact with
			// the same display name (ignoring case) counts as a duplicate.
			if (checkContactEntry(name, phoneToCheck)) {
				// The isFinishing() guards avoid showing a dialog on an activity that is going
				// away, which would fail with a window error.
				if (!isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this).create();
					alertDialog.setTitle("Add Contact");
					alertDialog.setMessage("This contact has already added before. you cannot add duplicated one !");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}});
					alertDialog.show();
				}
			}
			else {
				String streetAddress = cImprintElement.getStreet();
				String cityStateZip = cImprintElement.getCityStateZip();
				// The email and website come from myImprint, not from cImprintElement, so they
				// describe the whole listing even when a single element is being added.
				boolean hasWebSite = myImprint.isWebsite();
				String email = myImprint.getEmailAddress();
				if (streetAddress == null) {
					streetAddress = "";
				}
				String wholeAddress = streetAddress;
				if (cityStateZip != null) {
					// With a null street this gives " city state zip" with a leading space; with a
					// null cityStateZip only the street (possibly "") is stored.
					wholeAddress = String.format("%s %s", wholeAddress, cityStateZip.trim());
				}
				int backRefIndex = 0;
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				// This raw-contact insert must stay first in ops: every data row below
				// back-references index 0 (backRefIndex) to get the new raw contact's id, so
				// moving or prepending an operation would attach the rows to the wrong result.
				ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
						.withValue(RawContacts.ACCOUNT_TYPE, null)
						.withValue(RawContacts.ACCOUNT_NAME, null).build());
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, backRefIndex)
						.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
						.withValue(StructuredName.DISPLAY_NAME, name).build());
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(StructuredPostal.RAW_CONTACT_ID, backRefIndex)
						.withValue(ContactsContract.Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
						.withValue(StructuredPostal.FORMATTED_ADDRESS, wholeAddress)
						.withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK).build());
				if (phoneList != null && phoneList.size()>0) {
					for (int k=0; k < phoneList.size(); k++) {
						String phone = phoneList.get(k);
						int phoneType = Phone.TYPE_WORK;
						// The tag list is read at the same index as phoneList, so it must have at
						// least as many entries; otherwise get(k) throws and the catch shows the
						// error dialog.
						String phone_tag = (String) cImprintElement.getPhoneTagList().get(k);
						if (phone_tag != null) {
							if (phone_tag.equalsIgnoreCase("Fax")) {
								phoneType = Phone.TYPE_FAX_WORK;
							}
							else if (phone_tag.equalsIgnoreCase("Mobile")) {
								phoneType = Phone.TYPE_MOBILE;
							}
						}

						// Empty phone strings are skipped, but the loop still advances k so the
						// tags stay aligned with their phones.
						if (phone.length() > 0) {
							phone = phone.replaceAll("[^+0-9A-Za-z()]", " ").trim();
							ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(Phone.RAW_CONTACT_ID, backRefIndex)
									.withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
									.withValue(Phone.NUMBER, phone)
									.withValue(Phone.TYPE, phoneType).build());
						}
					}
				}
				if (email !=  null && email.trim().length() > 0) {
					  ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
							  .withValueBackReference(Email.RAW_CONTACT_ID, backRefIndex)
							  .withValue(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
							  .withValue(Email.DATA, email.trim())
							  .withValue(Email.TYPE, Email.TYPE_WORK).build());
				}
				if (hasWebSite) {
					ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					          .withValueBackReference(Phone.RAW_CONTACT_ID, backRefIndex)
					          .withValue(ContactsContract.Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
					          .withValue(Website.URL, myImprint.getWebSiteUrl())
					          .withValue(Website.TYPE, Website.TYPE_WORK)
					          .build());
					
				}
				// All rows are applied as one batch. A failure throws into the catch below, which
				// shows the error dialog instead of the success one.
				getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
				if (!isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this).create();
					alertDialog.setTitle("New Contact");
					alertDialog.setMessage("New contact created successfully !");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}});
					alertDialog.show();
				}
			}
		}
		catch (Exception e) {
			if (!isFinishing()) {
				AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this).create();
				alertDialog.setTitle("New Contact");
				alertDialog.setMessage("Error creating new contact. please try again later");
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}});
				alertDialog.show();
			}
		}
	}
    
	/**
	 * Returns null on any failure (timeout, I/O error or a body that is not JSON), so callers must
	 * check for null.
	 */
	public JSONObject submitFavoriteData(String url) {
		JSONObject mResponse = null;
		try {
			URL UpdateURL = new URL(url);
			URLConnection conn = UpdateURL.openConnection();
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			InputStream inputStream = conn.getInputStream();

			String resultXMLString = IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET);					
			mResponse = new JSONObject(resultXMLString);	
		}
		catch (Exception e1) {
		}
		return mResponse;
	}

	/**
	 * For a logged-in user whose favorites are not loaded yet, this only starts loading them and
	 * returns without adding anything. The flag is set before the task runs, so a second call goes
	 * on to the add path.
	 */
	void saveImprintFavorite() {
		try {
				
			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0 ) {
				if ( !MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES) {
					MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = true;
					MyGlobalApp.mFavoriteList = new FavoritesList();
					String favoriteurl = String.format("%s?action=get&pubid=%d&appid=%d&userid=%d", 
							"http://api.listings.example/api/ywusers/favorites.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, MyGlobalApp.mLoginGlobalUser.getUserID());
					new mFavoriteGetTask().execute(favoriteurl);
					return;
				}
			}

			// This is encoded here and encoded again as the profile parameter below, so the server
			// receives it double-encoded.
			String profile_url = URLEncoder.encode(MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null), MyGlobalApp.ENCODING_CHARSET);
			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
				String address = myImprint.getStreet();
				if (address == null) {
					address = "";
				}
				if (myImprint.getCityStateZip() != null && myImprint.getCityStateZip().length() > 0 ) {
					address =  String.format("%s | %s", address, myImprint.getCityStateZip());
				}
				String imprintPhone = myImprint.getPhone();
				if (imprintPhone == null) {
					imprintPhone = "";
				}
				String favoriteURLString = String.format("%s?action=add&userid=%d&name=%s&address=%s&phone=%s&pubid=%d&appid=%d&profile=%s", 
						"http://api.listings.example/api/ywusers/favorites.php",
						MyGlobalApp.mLoginGlobalUser.getUserID(),
						URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
						URLEncoder.encode(address, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
						URLEncoder.encode(imprintPhone, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
						MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID,
						URLEncoder.encode(profile_url, MyGlobalApp.ENCODING_CHARSET));
				new mFavoriteSubmitTask().execute(favoriteURLString);
			}
			else {
				// Users who are not logged in (user id 0 or below) keep their favorites only in
				// the local list.
				modifyFavoriteList();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	void modifyFavoriteList() {
		try {
			String profile_url = URLEncoder.encode(MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null), MyGlobalApp.ENCODING_CHARSET);
			
			// Walking backwards keeps the remaining indexes valid while matching items are
			// removed. Entries with the same name, phone and user are dropped so the re-added item
			// is not duplicated.
			for (int index=MyGlobalApp.mFavoriteList.size() - 1; index >=0; index--) {
				String imprintPhone = myImprint.getPhone();
				if (imprintPhone == null) {
					imprintPhone = "";
				}
				FavoriteItem favoriteItem = MyGlobalApp.mFavoriteList.get(index);
				if (favoriteItem.getName().equalsIgnoreCase(myImprint.getName()) && favoriteItem.getPhone().equalsIgnoreCase(imprintPhone) 
						&& favoriteItem.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID()) {
					MyGlobalApp.mFavoriteList.remove(index);
				}
			}

			Date date = new Date();
			String searchCity = MyGlobalApp.ONE_APP_SETTING || MyGlobalApp.PUB_ID==1015 || MyGlobalApp.PUB_ID==1016? MyGlobalApp.START_SEARCH_LOCATION : MyGlobalApp.mSearchHomeLocationString;
			String imprintPhone = myImprint.getPhone();
			if (imprintPhone == null) {
				imprintPhone = "";
			}
			FavoriteItem newFavorite = new FavoriteItem(myImprint.getName(), myImprint.getStreet(), myImprint.getCityStateZip(), 
					imprintPhone, myImprint.getDistance(), searchCity, 0, null, date.getTime(),MyGlobalApp.mLoginGlobalUser.getUserID(), 0, profile_url);
			// Inserting at index 0 puts the newest favorite first, and the whole list is saved
			// afterwards.
			MyGlobalApp.mFavoriteList.add(0, newFavorite);

			MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);
			if (!isFinishing()) {
				AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this).create();
				alertDialog.setTitle("Business Favorites");
				alertDialog.setMessage("Inserted successfully!");
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}});
				alertDialog.show();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}	

    /**
     * The half-second delay lets the layout settle so the scroll target is measured against final
     * positions.
     */
    public void moveScrollTopPosition(final int topPosition) {
		mProfiletScrollView.postDelayed(new Runnable(){
			@Override
			public void run() {
				mProfiletScrollView.smoothScrollTo(0, topPosition);
			}}, 500);
    }
	
	@SuppressLint("NewApi")
	private void createMap() { 
		try {
			googleMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMapView.clear();
			// The marker lookups are cleared together with the map so they never point to markers
			// that have been removed.
			marker2ImprintMap.clear();
			imprintIndexMarkerMap.clear();
			googleMapView.setMyLocationEnabled(true);
			googleMapView.getUiSettings().setZoomControlsEnabled(true);
			googleMapView.getUiSettings().setMyLocationButtonEnabled(true);
			googleMapView.getUiSettings().setCompassEnabled(true);
			googleMapView.getUiSettings().setRotateGesturesEnabled(false);
			googleMapView.getUiSettings().setZoomGesturesEnabled(true);
			// The stored center is in microdegrees; for example 40712800 / 1E6 = 40.7128 degrees.
			CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(mMapcenterLatitudeE6/1E6, mMapcenterLongitudeE6/1E6)).zoom(MyGlobalApp.Map_ZOoom_Default_Level).build();
			googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			googleMapView.setOnCameraChangeListener(getCameraChangeListener());

			googleMapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){
				@Override
				public boolean onMarkerClick(Marker marker) {
					// Check if there is an open info window
					if (lastOpened != null) {
						// Close the info window
						lastOpened.hideInfoWindow();
						// Is the marker the same marker that was already open
						if (lastOpened.equals(marker)) {
							// Nullify the lastOpened object
							lastOpened = null;
							// Return so that the info window isn't opened again
							return true;
						}
					}
					// The null check matters: unboxing a missing Integer would throw. Line 402 has
					// no such check, so it needs every marker with an info window to be in
					// marker2ImprintMap.
					if (marker2ImprintMap.get(marker) != null) {
						mSelectedImprintIndex = marker2ImprintMap.get(marker);
					}
					marker.showInfoWindow();
					lastOpened = marker;
					// Returning true consumes the click, which stops the default behaviour of
					// centring the camera and toggling the info window, so lastOpened alone tracks
					// the open window.
					return true;
				}});

			googleMapView.setInfoWindowAdapter(new CustomInfoWindowAdapter());
			googleMapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					mSelectedImprintIndex = marker2ImprintMap.get(marker);
				}});
		}
		catch (Error e) {
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initilizeMap() 	{
		try	{
			// The map is requested only once; onMapReady fills googleMapView asynchronously.
			if (googleMapView == null) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.googlemapview);
				// The SurfaceViews inside the map are made transparent, which lets the map sit
				// inside the ScrollView without leaving black areas while it scrolls.
				setMapTransparent((ViewGroup)mapFragment.getView());
				mapFragment.getMapAsync(this);
			}
		}
		catch (Error e) {
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		googleMapView = googleMap;
		if (googleMapView == null) {
			Toast.makeText(getApplicationContext(),"Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
		}
		// createMap still runs when the map is null; the NullPointerException it throws is caught
		// and printed inside createMap.
		createMap();
	}

	private void setMapTransparent(ViewGroup group) {
		if (group==null)
			return;
		
	    int childCount = group.getChildCount();
	    for (int i = 0; i < childCount; i++) {
	        View child = group.getChildAt(i);
	        if (child instanceof ViewGroup) {
	            setMapTransparent((ViewGroup) child);
	        } 
	        else if (child instanceof SurfaceView) {
	            child.setBackgroundColor(0x00000000);
	        }
	    }
	}

	public GoogleMap.OnCameraChangeListener getCameraChangeListener()	{
		return new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				try	{
				// The first camera position seen becomes the fixed reference, and later gaps are
				// measured in screen pixels from it. The gaps are only logged.
				if (gMapCenterPosition == null) {
					gMapCenterPosition = googleMapView.getCameraPosition().target;
				}
		        Projection projection = googleMapView.getProjection();
		        LatLng mapCenterPostion = googleMapView.getCameraPosition().target;
			 
		        Point mapCenterPoint = projection.toScreenLocation(mapCenterPostion);
			 	Point cameraMovePointGap = projection.toScreenLocation(gMapCenterPosition);

				double map2MovedMapPointXGap = Math.abs(mapCenterPoint.x - cameraMovePointGap.x);
				double map2MovedMapPointYGap = Math.abs(mapCenterPoint.y - cameraMovePointGap.y);
				Log.e("map move", map2MovedMapPointXGap + " : " + map2MovedMapPointYGap);
				}
				catch (Error e) {
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}};
	}
}
