/* Stand-in for Google Analytics: hands out trackers that log their hits and send nothing. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/** configResId: the xml resource that configures the tracker. */
	public Tracker newTracker(int configResId) {
		return new Tracker(configResId);
	}
}
