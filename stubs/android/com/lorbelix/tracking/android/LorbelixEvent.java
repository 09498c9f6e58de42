// Stand-in for the Lorbelix tracking SDK: a named event with its properties.
package com.lorbelix.tracking.android;

import java.util.HashMap;

public final class LorbelixEvent {
	private final String mEventName;
	private final HashMap<String, String> mProperties = new HashMap<String, String>();

	public LorbelixEvent(String eventName) {
		mEventName = eventName;
	}

	public void setEventProperty(String key, String value) {
		mProperties.put(key, value);
	}
}
