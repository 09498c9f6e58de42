package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The start: splash -> settings from the server -> home (README's start command runs this). */
public class StartTest extends AppTestBase {

	@Test
	public void splashDownloadsTheSettingsAndOpensHome() throws Exception {
		Activity home = startApp();
		assertEquals(MainActivity.class, home.getClass());
		screenshot(home, "home");
		List<String> texts = texts(home.getWindow().getDecorView());
		// Printed so that a failed run shows what the home screen held.
		System.out.println("Home shows: " + texts);
		// the server's tagline and shortcuts, not the app's built-in ones
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("What Can directory.example Find for You Today?", "Flight Status")));
	}
}
