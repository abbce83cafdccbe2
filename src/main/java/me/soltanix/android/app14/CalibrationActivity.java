/*
 * Shows the stored calibration gain, or 1.0 when none is saved, and checks the typed number on
 * save. A valid number is written under CALIBRATION_GAIN and the screen closes; anything else
 * leaves the screen open with a toast.
 */
package me.soltanix.android.app14;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/** Lets the user set the gain that multiplies every reading. */
public class CalibrationActivity extends Activity {

	private SharedPreferences sharedPreferences;
	private EditText etGain;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calibration);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		etGain = (EditText) findViewById(R.id.et_gain);
		etGain.setText(String.valueOf(sharedPreferences.getFloat("CALIBRATION_GAIN", 1.0f)));
	}

	public void onSave(View v) {
		float gain;
		try {
			gain = Float.parseFloat(etGain.getText().toString().trim());
		} catch (NumberFormatException e) {
			gain = 0;
		}
		// Text that failed to parse became 0 above, so it is refused here. The negated form also
		// refuses NaN, for which every comparison is false, and infinity: "abc" and "-2" are
		// refused, "2" passes.
		if (!(gain > 0 && gain < Float.POSITIVE_INFINITY)) {
			Toast.makeText(this, R.string.invalid_gain, Toast.LENGTH_SHORT).show();
			return;
		}
		sharedPreferences.edit().putFloat("CALIBRATION_GAIN", gain).commit();
		finish();
	}
}
