/* Stand-in for the Localytics analytics SDK: logs the session, screens and events; sends nothing. */
package com.localytics.android;

import android.util.Log;

public class Localytics {

	private static final String TAG = "Localytics";

	public static void registerPush(String senderId) {
		Log.i(TAG, "push sender " + senderId);
	}

	public static void openSession() {
		Log.i(TAG, "session open");
	}

	public static void tagScreen(String screen) {
		Log.i(TAG, "screen " + screen);
	}

	public static void tagEvent(String event) {
		Log.i(TAG, "event " + event);
	}

	public static void upload() {
		Log.i(TAG, "upload: nothing is sent");
	}
}
