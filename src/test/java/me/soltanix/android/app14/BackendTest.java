/*
 * Exercises the screens that talk to a live Parse server: the main screen's shared readings,
 * posting a reading, and the chat. Rows from earlier runs stay in the database, so each test tags
 * what it writes with mark and looks only for that tag or for the newest rows. await polls the
 * main looper through Meter.await until a task completes, and fails the test on any task error.
 */
package me.soltanix.android.app14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseQuery;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import me.soltanix.android.app14.chat.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import bolts.Task;

/** The jobs that run through the Parse backend that server/start runs. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

	/** Text of this run's own, as the database outlives a run. */
	private final String mark = "run " + System.nanoTime();

	private static <T> T await(Task<T> task) throws InterruptedException {
		Meter.await(task::isCompleted);
		// A failed task ends the test here instead of handing back an empty result.
		assertEquals(null, task.getError());
		return task.getResult();
	}

	/**
	 * Builds an unsaved point; eng is the ISO 639-2 code that PostActivity writes under an English
	 * locale.
	 */
	private static LuxPoint point(int luxValue, String details, long timeMillis) {
		LuxPoint point = new LuxPoint();
		point.setLuxValue(luxValue);
		point.setUnit("lx");
		point.setDetails(details);
		point.setLang("eng");
		point.setTimeMillis(timeMillis);
		return point;
	}

	@Test
	public void luxWorldShowsTheNewestPointsWhileOnline() throws Exception {
		long now = System.currentTimeMillis();
		// Both saves run at once, and the screen starts only after both are stored, so its fetch
		// can find them.
		await(Task.whenAll(Arrays.asList(point(120, mark + " older", now).saveInBackground(),
				point(80, mark + " newer", now + 1).saveInBackground())));
		ActivityController<LightSensorActivity> controller = Meter.launch(true);
		LightSensorActivity activity = controller.get();
		// The wait ends once the screen holds a point list, so the fetch has answered before the
		// clock is moved on.
		Meter.await(() -> activity.mLuxPointList != null);
		// The cycle started by the first resume shows the first point 3 s later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TextView luxWorld = (TextView) activity.findViewById(R.id.tv_lux_world);
		// The cycle starts at the second newest point
		assertEquals("120 lx: " + mark + " older", luxWorld.getText().toString());
		assertEquals(View.VISIBLE, luxWorld.getVisibility());
		// With no active network, the next resume hides the shared readings.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		controller.pause().resume();
		assertEquals(View.GONE, luxWorld.getVisibility());
	}

	@Test
	public void aTapPostsTheReading() throws Exception {
		LightSensorActivity activity = Meter.launch(true).get();
		Meter.send(100, 100, 100);
		// Three 100 lx readings filter to 30, 51 and 65.7, and the post shows the whole number 65.
		// Tapping the shared readings starts PostActivity with the intent taken next.
		activity.findViewById(R.id.tv_lux_world).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		PostActivity post = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
		assertEquals("65 lx", ((TextView) post.findViewById(R.id.tv_reading)).getText().toString());
		EditText details = (EditText) post.findViewById(R.id.et_details);
		// A single space trims to empty, so the post is refused with a toast and the screen stays
		// open.
		details.setText(" ");
		post.onPost(null);
		assertEquals("Please add some details", ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());
		details.setText(mark);
		post.onPost(null);
		// The screen finishes only in the save callback on success, so this waits until the server
		// has stored the point.
		Meter.await(post::isFinishing);
		List<LuxPoint> saved = await(ParseQuery.getQuery(LuxPoint.class).whereEqualTo("details", mark)
				.whereEqualTo("lang", "eng").whereEqualTo("unit", "lx").findInBackground());
		// Exactly one match also shows that the refused post saved nothing.
		assertEquals(1, saved.size());
		assertEquals(65, saved.get(0).getLuxValue());
		assertTrue(saved.get(0).getLong("timeMillis") > 0);
	}

	@Test
	public void chatSendsAndListsMessages() throws Exception {
		LightSensorActivity activity = Meter.launch(true).get();
		ChatActivity chat = Meter.open(activity, ChatActivity.class, R.id.action_chat);
		ListView list = (ListView) chat.findViewById(R.id.lv_messages);
		EditText message = (EditText) chat.findViewById(R.id.et_message);
		message.setText("  ");
		// Two spaces trim to empty, so this send returns without saving.
		chat.onSend(null);
		message.setText(mark);
		chat.onSend(null);
		// Newest at the bottom, and the empty message was never sent
		Meter.await(() -> list.getCount() > 0 && mark.equals(list.getItemAtPosition(list.getCount() - 1)));
		// Had the empty message been saved, it would sit just before mark.
		assertFalse(list.getCount() > 1 && "".equals(list.getItemAtPosition(list.getCount() - 2)));
	}
}
