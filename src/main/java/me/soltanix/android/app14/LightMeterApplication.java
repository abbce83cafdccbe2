/*
 * Registers LuxPoint so that Parse returns that subclass for its rows, then connects Parse to the
 * server named in the string resources, with that server's application id and client key.
 */
package me.soltanix.android.app14;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseObject;

public class LightMeterApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ParseObject.registerSubclass(LuxPoint.class);
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server_url))
				.build());
	}
}
