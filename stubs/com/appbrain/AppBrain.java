/* Stand-in for the AppBrain ad SDK: no ad network here, so no interstitial ever shows. */
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AppBrain {

	public static class AdService {
		/** Returns whether an interstitial was shown: never, here. */
		public boolean maybeShowInterstitial(Context context) {
			Log.i("AppBrain", "no interstitial for " + context);
			return false;
		}
	}

	private static final AdService ADS = new AdService();

	public static void init(Context context) {
		Log.i("AppBrain", "init " + context.getPackageName());
	}

	public static AdService getAds() {
		return ADS;
	}
}
