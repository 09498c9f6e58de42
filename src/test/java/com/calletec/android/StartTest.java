package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;

/** The start: splash -> settings from the server -> home (README's start command runs this). */
public class StartTest extends AppTestBase {

	@Test
	public void splashDownloadsTheSettingsAndOpensHome() throws Exception {
		Activity home = startApp();
		assertEquals(MainActivity.class, home.getClass());
		waitFor("home to settle", () -> true);
		screenshot(home, "home");
		List<String> texts = texts(home.getWindow().getDecorView());
		System.out.println("Home shows: " + texts);
		assertTrue(texts.toString(), texts.contains(MyGlobalApp.SETTING_TAGLINE));
	}
}
