// Stand-in for Google Play Services maps (a renderer): keeps the markers, camera and listeners it is given and draws them on a plain view.
package com.google.android.gms.maps;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A flat map (equal degrees per pixel on both axes; at zoom z the world is 256 * 2^z dp wide).
 * Markers are drawn with their icons, a tap on one goes to the marker click listener, the info
 * window is the adapter's view placed above its marker, dragging pans, and camera changes reach
 * the camera change listener on the main thread once a move is done.
 */
public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	private static final float MIN_ZOOM = 2;
	private static final float MAX_ZOOM = 21;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final Context mContext;
	private final MapView mView;
	private final LinearLayout mZoomControls;
	private final UiSettings mUiSettings = new UiSettings(this);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<Marker> mMarkers = new ArrayList<Marker>();
	private final ArrayList<MarkerOptions> mMarkerOptions = new ArrayList<MarkerOptions>();
	private CameraPosition mCamera = position(new LatLng(0, 0), MIN_ZOOM);
	private int mMapType = MAP_TYPE_NORMAL;
	private boolean mMyLocationEnabled;
	private Marker mShownMarker;
	private View mInfoWindow;
	private OnCameraChangeListener mOnCameraChangeListener;
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;
	private OnMapLoadedCallback mOnMapLoadedCallback;
	private InfoWindowAdapter mInfoWindowAdapter;

	GoogleMap(Context context) {
		mContext = context;
		mView = new MapView(context);
		mZoomControls = new LinearLayout(context);
		mZoomControls.setOrientation(LinearLayout.VERTICAL);
		mZoomControls.addView(zoomButton("+", 1));
		mZoomControls.addView(zoomButton("-", -1));
		mView.addView(mZoomControls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
	}

	View getView() {
		return mView;
	}

	/**
	 * The type is only stored; drawing ignores it, unlike Play Services, where it changes the
	 * tiles shown.
	 */
	public void setMapType(int type) {
		mMapType = type;
	}

	/**
	 * Only stored; no location dot or button is drawn, unlike Play Services.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void clear() {
		hideInfoWindow(mShownMarker);
		mMarkers.clear();
		mMarkerOptions.clear();
		mView.invalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		mMarkers.add(marker);
		mMarkerOptions.add(options);
		mView.invalidate();
		return marker;
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	/**
	 * A flat projection with equal degrees per pixel on both axes, where Play Services uses
	 * Mercator, so points far from the equator land elsewhere on screen.
	 */
	public Projection getProjection() {
		return new Projection(mCamera.target, degreesPerPixel(mCamera.zoom), width(), height());
	}

	public void moveCamera(CameraUpdate update) {
		if (update.mPosition != null) {
			mCamera = update.mPosition;
		} else {
			// Before layout this sizes the box against the screen, where Play Services throws
			// IllegalStateException for a map that has no size yet.
			LatLngBounds b = update.mBounds;
			double degrees = Math.max((b.northeast.longitude - b.southwest.longitude) / Math.max(1, width() - 2 * update.mPadding),
					(b.northeast.latitude - b.southwest.latitude) / Math.max(1, height() - 2 * update.mPadding));
			float zoom = degrees > 0 ? (float) (Math.log(degreesPerPixel(0) / degrees) / Math.log(2)) : MAX_ZOOM;
			mCamera = position(new LatLng((b.southwest.latitude + b.northeast.latitude) / 2, (b.southwest.longitude + b.northeast.longitude) / 2),
					Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
		}
		cameraMoved();
	}

	/** Moves at once; there is no animation. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mOnCameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}

	/** Called once, after the map view has been laid out. */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mOnMapLoadedCallback = callback;
		if (mView.getWidth() > 0) {
			mapLoaded();
		}
	}

	/** For Marker.showInfoWindow: one info window at a time, from the adapter, above its marker. */
	public void showInfoWindow(final Marker marker) {
		hideInfoWindow(mShownMarker);
		View window = null;
		if (mInfoWindowAdapter != null) {
			window = mInfoWindowAdapter.getInfoWindow(marker);
			View contents = window == null ? mInfoWindowAdapter.getInfoContents(marker) : null;
			if (contents != null) {
				window = frame(contents);
			}
		}
		if (window == null) {
			TextView text = new TextView(mContext);
			text.setTextColor(Color.BLACK);
			text.setText(marker.getSnippet() != null ? marker.getTitle() + "\n" + marker.getSnippet() : marker.getTitle());
			window = frame(text);
		}
		detach(window);
		window.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mOnInfoWindowClickListener != null) {
					mOnInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		mShownMarker = marker;
		mInfoWindow = window;
		// The window is a live child view here, so views inside it receive touches; Play Services
		// draws it as an image.
		mView.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** For Marker.hideInfoWindow. */
	public void hideInfoWindow(Marker marker) {
		if (marker != null && marker == mShownMarker) {
			mView.removeView(mInfoWindow);
			mShownMarker = null;
			mInfoWindow = null;
		}
	}

	void setZoomControlsVisible(boolean visible) {
		mZoomControls.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private static CameraPosition position(LatLng target, float zoom) {
		return new CameraPosition.Builder().target(target).zoom(zoom).build();
	}

	private double degreesPerPixel(float zoom) {
		return 360.0 / (256 * mContext.getResources().getDisplayMetrics().density * Math.pow(2, zoom));
	}

	/** The view's size, or the screen's before the view is laid out. */
	private int width() {
		return mView.getWidth() > 0 ? mView.getWidth() : mContext.getResources().getDisplayMetrics().widthPixels;
	}

	private int height() {
		return mView.getHeight() > 0 ? mView.getHeight() : mContext.getResources().getDisplayMetrics().heightPixels;
	}

	private void cameraMoved() {
		mView.invalidate();
		mView.requestLayout();
		mHandler.post(new Runnable() {
			public void run() {
				if (mOnCameraChangeListener != null) {
					mOnCameraChangeListener.onCameraChange(mCamera);
				}
			}
		});
	}

	private void mapLoaded() {
		mHandler.post(new Runnable() {
			public void run() {
				OnMapLoadedCallback callback = mOnMapLoadedCallback;
				mOnMapLoadedCallback = null;
				if (callback != null) {
					callback.onMapLoaded();
				}
			}
		});
	}

	private Button zoomButton(String label, final int step) {
		Button button = new Button(mContext);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCamera = position(mCamera.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mCamera.zoom + step)));
				cameraMoved();
			}
		});
		return button;
	}

	private View frame(View contents) {
		detach(contents);
		FrameLayout frame = new FrameLayout(mContext);
		frame.setBackgroundColor(Color.WHITE);
		int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		frame.setPadding(padding, padding, padding, padding);
		frame.addView(contents);
		return frame;
	}

	private static void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/** Where marker i's icon is drawn: centred above its point. */
	private Drawable icon(int i) {
		BitmapDescriptor descriptor = mMarkerOptions.get(i).getIcon();
		Drawable drawable = descriptor != null ? descriptor.getDrawable(mContext) : null;
		if (drawable != null) {
			Point p = getProjection().toScreenLocation(mMarkers.get(i).getPosition());
			int size = (int) (24 * mContext.getResources().getDisplayMetrics().density);
			int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
			int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
			drawable.setBounds(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
		}
		return drawable;
	}

	private class MapView extends FrameLayout {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int mTouchSlop;
		private float mLastX;
		private float mLastY;
		private boolean mDragging;

		MapView(Context context) {
			super(context);
			setWillNotDraw(false);
			setBackgroundColor(0xFFEDE9E0);
			mPaint.setColor(Color.RED);
			mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			Projection projection = getProjection();
			for (int i = 0; i < mMarkers.size(); i++) {
				Drawable drawable = icon(i);
				if (drawable != null) {
					drawable.draw(canvas);
				} else {
					Point p = projection.toScreenLocation(mMarkers.get(i).getPosition());
					canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, mPaint);
				}
			}
		}

		/** As the real map's surface: all the room it is offered, even when added without layout params. */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(MeasureSpec.makeMeasureSpec(getDefaultSize(0, widthMeasureSpec), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getDefaultSize(0, heightMeasureSpec), MeasureSpec.EXACTLY));
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			if (mInfoWindow != null) {
				Point p = getProjection().toScreenLocation(mShownMarker.getPosition());
				int index = mMarkers.indexOf(mShownMarker);
				Drawable drawable = index >= 0 ? icon(index) : null;
				int y = drawable != null ? drawable.getBounds().top : p.y;
				int w = mInfoWindow.getMeasuredWidth();
				int h = mInfoWindow.getMeasuredHeight();
				mInfoWindow.layout(p.x - w / 2, y - h, p.x - w / 2 + w, y);
			}
			if (mOnMapLoadedCallback != null) {
				mapLoaded();
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only a one-finger drag and a tap are handled; there is no pinch, double-tap zoom or
			// fling as in Play Services.
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - mLastX;
				float dy = event.getY() - mLastY;
				if (mDragging || Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
					mDragging = true;
					double degrees = degreesPerPixel(mCamera.zoom);
					mCamera = position(new LatLng(mCamera.target.latitude + dy * degrees, mCamera.target.longitude - dx * degrees), mCamera.zoom);
					mLastX = event.getX();
					mLastY = event.getY();
					invalidate();
					requestLayout();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mDragging) {
					cameraMoved();
				} else {
					tap(event.getX(), event.getY());
				}
				break;
			}
			return true;
		}

		private void tap(float x, float y) {
			for (int i = mMarkers.size() - 1; i >= 0; i--) {
				Drawable drawable = icon(i);
				Point p = getProjection().toScreenLocation(mMarkers.get(i).getPosition());
				float radius = 16 * getResources().getDisplayMetrics().density;
				if (drawable != null ? drawable.getBounds().contains((int) x, (int) y) : Math.abs(p.x - x) < radius && Math.abs(p.y - y) < radius) {
					Marker marker = mMarkers.get(i);
					// A click that is not consumed only shows the info window; Play Services also
					// moves the camera to the marker.
					if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
						showInfoWindow(marker);
					}
					return;
				}
			}
			hideInfoWindow(mShownMarker);
		}
	}
}
