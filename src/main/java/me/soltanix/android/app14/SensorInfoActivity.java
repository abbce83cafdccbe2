/*
 * Looks up the device's default light sensor and fills a TextView built in code, which is the
 * screen's whole content. The view shows either a no-sensor message or the sensor's name, vendor,
 * version, maximum range, resolution, power and minimum delay, formatted into a string resource.
 */
package me.soltanix.android.app14;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

/** Shows what the device tells of its light sensor. */
public class SensorInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Sensor sensor = ((SensorManager) getSystemService(SENSOR_SERVICE))
				.getDefaultSensor(Sensor.TYPE_LIGHT);
		TextView tvSensorInfo = new TextView(this);
		tvSensorInfo.setText(sensor == null ? getString(R.string.your_device_has_no_light_sensor_)
				: getString(R.string.sensor_info_text, sensor.getName(), sensor.getVendor(),
						sensor.getVersion(), sensor.getMaximumRange(), sensor.getResolution(),
						sensor.getPower(), sensor.getMinDelay()));
		setContentView(tvSensorInfo);
	}
}
