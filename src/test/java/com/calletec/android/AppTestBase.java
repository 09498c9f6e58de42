package com.calletec.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import replacement.Replacement;

/**
 * The app as a user meets it, with the replacement server up: starts at the launcher, lets the
 * app's own tasks and the server's replies arrive, and opens the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() {
		Replacement.start();
	}

	/**
	 * Android as the app's host, where Robolectric leaves the JVM's own behaviour: a device id;
	 * https through the JVM's sockets (Parse sets Android's socket factory as the default, which
	 * only works with Android's own HttpsURLConnection); URL.getContent() of an image is its stream.
	 */
	@Before
	public void device() throws Exception {
		Replacement.reset();
		// Controllers of the previous test's screens must not be reached by backTo.
		sControllers.clear();
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
		HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
		try {
			// URLConnection accepts a content handler factory only once per JVM and throws an
			// Error on a second call. The catch below keeps the first test's factory, which does
			// the same thing.
			URLConnection.setContentHandlerFactory(new ContentHandlerFactory() {
				public ContentHandler createContentHandler(String mimetype) {
					return new ContentHandler() {
						public Object getContent(URLConnection connection) throws IOException {
							// The stream is handed over unread. The caller owns it and closes it.
							return connection.getInputStream();
						}
					};
				}
			});
		} catch (Error alreadySetInThisJvm) {
		}
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (and its clock) until the condition holds, or fails after 30 s. */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		// The deadline is on the wall clock, because idleFor moves the looper's own clock ahead
		// faster than real time.
		long end = System.currentTimeMillis() + 30000;
		try {
			// The condition is checked before any idling, so one that already holds returns at
			// once.
			while (!condition.call()) {
				if (System.currentTimeMillis() > end)
					fail("timed out waiting for " + what);
				// Each round moves the main looper's clock on by 50 ms so delayed posts come due.
				// Each round also sleeps at least 20 ms, so the 30 s deadline allows at most 1500
				// rounds, or 75 s of looper time.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				// Real time for background threads, such as server replies and pool tasks, which
				// the looper clock does not drive.
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			// Checked exceptions from the condition are wrapped, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/** Opens the screen the app last asked for, as Android would. */
	/** The device reports a GPS fix at the given position. */
	protected static void fix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	protected static Activity openNext() {
		// Takes the intent off the queue, so the next call sees the one started after it.
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no screen was started", next);
		return open(next);
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) {
		try {
			// An implicit intent has no component, and this line then throws a
			// NullPointerException.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			// Keyed by the activity instance, so backTo can drive a screen opened earlier in the
			// test.
			sControllers.put(controller.get(), controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static final Map<Activity, ActivityController<?>> sControllers = new HashMap<Activity, ActivityController<?>>();

	/** Back on a screen opened before, once the screens above it have finished: it stops and resumes. */
	protected static void backTo(Activity screen) {
		// Only screens opened through open are in the map. Any other screen gives null here and a
		// NullPointerException.
		sControllers.get(screen).pause().stop().restart().resume();
	}

	/** Launcher -> settings download -> the screen the splash hands on to. */
	protected static Activity startApp() throws Exception {
		screenshot(Robolectric.buildActivity(SplashActivity.class).setup().get(), "splash");
		Intent download = shadowOf(app()).getNextStartedService();
		assertNotNull("the splash starts no settings download", download);
		// Runs the download on the test thread, so it has finished before the wait starts.
		Robolectric.buildIntentService(CMSSettingsDownloadService.class, download).create().get().onHandleIntent(download);
		// Peeks, so openNext still finds the intent in the queue.
		waitFor("the splash to hand on", () -> shadowOf(app()).peekNextStartedActivity() != null);
		return openNext();
	}

	/** Saves what the screen shows as target/screens/<name>.png. */
	protected static File screenshot(Activity activity, String name) throws Exception {
		return screenshot(activity.getWindow().getDecorView(), name);
	}

	protected static File screenshot(View root, String name) throws Exception {
		// Lets pending posts to the main looper run before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		// createBitmap throws on a zero width or height. A view that has not been laid out gives a
		// 1x1 image instead.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** The texts of the visible text views under a view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Whitespace-only texts are left out, and the rest are stored trimmed.
			if (text != null && text.toString().trim().length() > 0)
				texts.add(text.toString().trim());
		}
		// Depth first: a group's own text comes before its children's texts.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
