/*
 * Drives the main light-meter screen under Robolectric with the light sensor that Meter sets up.
 * Each test starts a fresh screen, feeds readings 501 ms apart, and checks labels, the bar, the
 * graph buffer, dialogs, started intents and stored preferences. For steady 100 lx the filtered
 * values run 30, 51, 65.7, 75.99. plotted reads the graph's private buffer by reflection.
 * backToMain replays returning from another screen, so that the main screen applies changed
 * settings on resume.
 */
package me.soltanix.android.app14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.TwoStatePreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LightSensorActivityTest {

	private ActivityController<LightSensorActivity> controller;
	private LightSensorActivity activity;

	/**
	 * Runs before each test, so every test gets its own screen with a light sensor present; the
	 * no-sensor test launches a second screen without one.
	 */
	@Before
	public void launch() throws Exception {
		controller = Meter.launch(true);
		activity = controller.get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The newest point of the plotted readings. */
	private float plotted() throws Exception {
		Field values = LightSensorActivity.class.getDeclaredField("values");
		// The field is private, hence setAccessible; after the refresh dialog clears the graph,
		// the last slot reads 0.
		values.setAccessible(true);
		float[] buffer = (float[]) values.get(activity);
		return buffer[buffer.length - 1];
	}

	private void backToMain() {
		// Replays leaving for another screen and coming back, so settings written in between, such
		// as the gain or the preferences, reach the main screen on its resume.
		controller.pause().stop().restart().start().resume();
	}

	@Test
	public void liveReadingIsFilteredAndRanged() throws Exception {
		Meter.send(100, 100, 100, 100);
		// Low-pass filter: 30, 51, 65.7, 76; moving average 1, 2.67, 4.77, 7.14; bar range 10 to
		// 20, 40, 80, 80
		assertEquals("76.0", text(R.id.tv_instant_value));
		assertEquals("30.0", text(R.id.tv_min_value));
		assertEquals("7.1", text(R.id.tv_avg_value));
		assertEquals("76.0", text(R.id.tv_max_value));
		assertEquals("Luminosity lx", text(R.id.tv_instant_value_unit));
		ProgressBar bar = (ProgressBar) activity.findViewById(R.id.pb_lux_measure);
		assertEquals(80, bar.getMax());
		// The fourth filtered value is 75.99: the text rounds it to 76.0, while the bar holds 75.
		assertEquals(75, bar.getProgress());
		assertEquals("80.0 lx", text(R.id.tv_pb_max));
		// No gain is stored yet, so the info line shows CalibrationActivity's default of 1.0.
		assertEquals("1.0x", text(R.id.tv_info));
		// The legend takes a third of the screen's width
		Field legendWidth = GraphView.class.getDeclaredField("legendWidth");
		legendWidth.setAccessible(true);
		// legendWidth is private in GraphView; the graph is the first child of ll_graph, and the
		// comparison allows no tolerance.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 3,
				legendWidth.getFloat(((ViewGroup) activity.findViewById(R.id.ll_graph)).getChildAt(0)), 0);
	}

	@Test
	public void barRangeRecoversAfterDarkness() {
		// In the dark the scale halves from 10 down to 1.25 and no further; a reading doubles it
		Meter.send(new float[200]);
		// new float[200] is 200 readings of zero, more than enough halvings to reach the floor
		// before this single 100 lx reading.
		Meter.send(100);
		assertEquals("2.5 lx", text(R.id.tv_pb_max));
	}

	@Test
	public void graphPausesAndResumes() throws Exception {
		Meter.send(100);
		// The first reading plots 30. While paused, the next reading still moves the text to 51,
		// but the buffer keeps 30.
		activity.findViewById(R.id.ib_graph_status).performClick();
		Meter.send(100);
		assertEquals("51.0", text(R.id.tv_instant_value));
		assertEquals(30f, plotted(), 0.01);
		ImageButton button = (ImageButton) activity.findViewById(R.id.ib_graph_status);
		assertEquals(android.R.drawable.ic_media_play,
				shadowOf(button.getDrawable()).getCreatedFromResId());
		// After resuming, the third reading plots 65.7, so the filter kept running through the
		// pause.
		button.performClick();
		Meter.send(100);
		assertEquals(65.7f, plotted(), 0.01);
	}

	@Test
	public void refreshAsksBeforeClearingTheGraph() throws Exception {
		Meter.send(100);
		Meter.menu(activity, R.id.action_refresh);
		// Cancelling keeps the point plotted from the single reading; confirming later wipes the
		// buffer, so its newest slot reads 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// idle lets whatever the click queued on the main looper run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30f, plotted(), 0.01);
		Meter.menu(activity, R.id.action_refresh);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0f, plotted(), 0);
	}

	@Test
	public void withoutLightSensorTheDialogExits() throws Exception {
		// Replaces the screen from launch with one started without a light sensor. That screen
		// shows the dialog at once, and its positive button finishes the activity.
		activity = Meter.launch(false).get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Light sensor not available", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void calibrationGainMultipliesReadings() {
		CalibrationActivity calibration =
				Meter.open(activity, CalibrationActivity.class, R.id.action_calibration);
		EditText gain = (EditText) calibration.findViewById(R.id.et_gain);
		assertEquals("1.0", gain.getText().toString());
		// Each bad entry is refused with a toast and the screen stays open: empty text and "abc"
		// fail to parse and count as 0, 0 is not above zero, and -2 is negative.
		for (String bad : new String[] { "", "abc", "0", "-2" }) {
			gain.setText(bad);
			calibration.onSave(null);
			assertFalse(calibration.isFinishing());
			assertEquals("Enter a number above zero", ShadowToast.getTextOfLatestToast());
		}
		// A refused entry is never stored, so the key is still absent.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("CALIBRATION_GAIN"));
		gain.setText("2");
		calibration.onSave(null);
		assertTrue(calibration.isFinishing());
		// Coming back makes the main screen read the new gain: the info line shows 2.0x, and one
		// 100 lx reading filters to 0.3 * 200 = 60.
		backToMain();
		assertEquals("2.0x", text(R.id.tv_info));
		Meter.send(100);
		assertEquals("60.0", text(R.id.tv_instant_value));
	}

	@Test
	public void sensorInfoShowsTheLightSensor() {
		SensorInfoActivity info =
				Meter.open(activity, SensorInfoActivity.class, R.id.action_sensor_info);
		// SensorInfoActivity's content view is a bare TextView, so it is the first child of the
		// content frame.
		String shown = ((TextView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0))
				.getText().toString();
		// The name and maximum range are the ones Meter gave its sensor; the text is passed as the
		// message, so a failure prints all of it.
		assertTrue(shown, shown.contains("Name: Stand-in light sensor"));
		assertTrue(shown, shown.contains("Maximum range: 1000.0 lx"));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void preferencesReachTheMainScreen() {
		Meter.send(100);
		PreferencesActivity preferences =
				Meter.open(activity, PreferencesActivity.class, R.id.action_preferences);
		((ListPreference) preferences.findPreference("sampling_time_ms")).setValue("1000");
		((TwoStatePreference) preferences.findPreference("use_footcandles")).setChecked(true);
		((TwoStatePreference) preferences.findPreference("show_average")).setChecked(true);
		((TwoStatePreference) preferences.findPreference("show_graph")).setChecked(false);
		((TwoStatePreference) preferences.findPreference("show_progress_bar")).setChecked(true);
		((ListPreference) preferences.findPreference("bg_color")).setValue("#FF0D2A4A");
		((ListPreference) preferences.findPreference("text_color")).setValue("#FFFFEB3B");
		// The gain is written straight to the preferences, as CalibrationActivity stores it, so
		// both kinds of setting arrive in the same return to the main screen.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putFloat("CALIBRATION_GAIN", 2).commit();
		backToMain();
		// Two readings half a second apart after the one in lux: with 1 s sampling only the second
		// is plotted, and the gain applies in footcandles too: 0.3 * 200 / 10.764 = 5.57, then
		// 0.7 * 5.57 + 5.57
		Meter.send(100, 100);
		// 5.57 * 1.7 = 9.47, shown with one decimal.
		assertEquals("9.5", text(R.id.tv_instant_value));
		// The extremes start again in footcandles, without the 30 lx
		assertEquals("9.5", text(R.id.tv_min_value));
		assertEquals("9.5", text(R.id.tv_max_value));
		assertEquals("Luminosity fc", text(R.id.tv_instant_value_unit));
		assertEquals(0xFF0D2A4A,
				((ColorDrawable) activity.findViewById(R.id.ll_main_layout).getBackground()).getColor());
		assertEquals(0xFFFFEB3B, ((TextView) activity.findViewById(R.id.tv_info)).getCurrentTextColor());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tr_small_measures).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_progress_bar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_graph).getVisibility());
		// The colours are stored as ints, and the screen reads them back
		PreferenceActivity again = Robolectric.setupActivity(PreferencesActivity.class);
		// getValue goes through ColorListPreference's %08X formatting, which gives back the eight
		// upper-case hex digits the colour was set with.
		assertEquals("#FF0D2A4A", ((ListPreference) again.findPreference("bg_color")).getValue());
	}

	@Test
	public void storeLinksAndShareStartTheirIntents() {
		// Meter.menu returns the intent that the item started; each store item opens the market
		// page of the package it names.
		assertEquals("market://details?id=me.soltanix.android.app14",
				Meter.menu(activity, R.id.action_rate).getDataString());
		assertEquals("market://details?id=com.remifasonpr.wifipasswordconnected",
				Meter.menu(activity, R.id.action_promo_app1).getDataString());
		activity.findViewById(R.id.btn_inapp_news).performClick();
		Intent news = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, news.getAction());
		assertEquals("market://details?id=me.soltanix.android.quiz_logica_gratis", news.getDataString());
		// Share goes through a chooser, so the ACTION_SEND intent arrives as the chooser's
		// EXTRA_INTENT.
		Intent chooser = Meter.menu(activity, R.id.action_share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://bit.ly/lux-meter"));
	}

	@Test
	public void stopSavesLaunchesAndAdsTime() {
		// Launching started no other screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Stopping stores the launch count, 1 after this single launch, and a value under
		// REPUBLISH_ADS_TIME_MILLIS.
		controller.pause().stop();
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("LAUNCHES_COUNT", 0));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).contains("REPUBLISH_ADS_TIME_MILLIS"));
	}
}
