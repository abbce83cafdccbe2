package me.soltanix.android.app14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Starts the light meter as the launcher does, with or without a stand-in light sensor. */
class Meter {

	/** One sampling period, at the default 500 ms, between two readings. */
	private static final long STEP_NS = 501_000_000L;
	private static long timestamp = STEP_NS;
	static Sensor sensor;

	@SuppressWarnings("unchecked")
	static ActivityController<LightSensorActivity> launch(boolean withSensor) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf(context.getSystemService(SensorManager.class));
		if (sensor != null) {
			sensors.removeSensor(sensor);
		}
		sensor = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		shadowOf(sensor).setName("Stand-in light sensor");
		shadowOf(sensor).setMaximumRange(1000);
		if (withSensor) {
			sensors.addSensor(sensor);
		}
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The activity that the manifest's launcher entry names
		Class<LightSensorActivity> launched = (Class<LightSensorActivity>) Class.forName(launcher.getComponent().getClassName());
		return Robolectric.buildActivity(launched, launcher).setup();
	}

	static void send(float... lux) {
		for (float value : lux) {
			timestamp += STEP_NS;
			shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
					.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
							.setTimestamp(timestamp).setValues(new float[] { value }).build());
		}
	}

	/** Picks a menu item of the main screen and returns the intent that it started. */
	static Intent menu(LightSensorActivity activity, int id) {
		shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Picks a menu item of the main screen and sets up the screen that it started. */
	static <T extends Activity> T open(LightSensorActivity activity, Class<T> screen, int menuItem) {
		Intent intent = menu(activity, menuItem);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the main looper, where the backend's answers arrive, until done or 20 s pass. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
