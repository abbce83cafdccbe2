package me.soltanix.android.app14;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.parse.ParseTestHelper;

/** Robolectric's application in the tests: Parse is static, so each test starts it anew. */
public class TestLightMeterApplication extends LightMeterApplication {

	@Override
	public void onCreate() {
		shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		ParseTestHelper.destroy();
		super.onCreate();
	}
}
