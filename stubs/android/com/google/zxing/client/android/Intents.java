// Stand-in for the ZXing scanner app's Intents: the action names, which the app sets to its own package's.
package com.google.zxing.client.android;

public final class Intents {
	public static final class Scan {
		/**
		 * Not final, unlike the scanner app's constants, so they can be reassigned.
		 */
		public static String ACTION = "com.google.zxing.client.android.SCAN";
	}

	public static final class Share {
		public static String ACTION = "com.google.zxing.client.android.SHARE";
	}

	public static final class Encode {
		public static String ACTION = "com.google.zxing.client.android.ENCODE";
	}

	public static final class SearchBookContents {
		public static String ACTION = "com.google.zxing.client.android.SEARCH_BOOK_CONTENTS";
	}

	public static final class WifiConnect {
		public static String ACTION = "com.google.zxing.client.android.WIFI_CONNECT";
	}
}
