/* Stand-in for Google Analytics' Tracker: keeps the screen name and logs each hit; sends nothing. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final int configResId;
	private String screenName;
	private boolean advertisingIdCollection;

	Tracker(int configResId) {
		this.configResId = configResId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		advertisingIdCollection = enabled;
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", configResId + " " + screenName + " " + hit);
	}
}
