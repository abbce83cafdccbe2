package me.soltanix.android.app14;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The settings that LightSensorActivity applies when it resumes. */
public class PreferencesActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
