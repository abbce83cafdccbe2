/* Stand-in for the Apptentive feedback SDK: logs the sessions and events; nothing is sent. */
package com.apptentive.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Apptentive {

	private static final String TAG = "Apptentive";

	public static void onStart(Activity activity) {
		Log.i(TAG, "start " + activity.getLocalClassName());
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "stop " + activity.getLocalClassName());
	}

	/** Returns whether an interaction was shown: never, here. */
	public static boolean engage(Activity activity, String event) {
		Log.i(TAG, "engage " + event);
		return false;
	}

	public static void addCustomPersonData(Context context, String key, String value) {
		Log.i(TAG, key + "=" + value);
	}
}
