/*
 * Shows the reading passed in. On post, it combines that reading with the typed details into a
 * LuxPoint that also carries the device language and the current time, and saves it in the
 * background. The screen closes only when the save succeeds; a failure shows the server's message
 * and keeps the screen open for another try.
 */
package me.soltanix.android.app14;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.SaveCallback;

/** Shares the reading handed in the extras "luxValue" and "unit" as a LuxPoint. */
public class PostActivity extends Activity {

	private int luxValue;
	private String unit;
	private EditText etDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);
		luxValue = getIntent().getIntExtra("luxValue", 0);
		unit = getIntent().getStringExtra("unit");
		((TextView) findViewById(R.id.tv_reading)).setText(luxValue + " " + unit);
		etDetails = (EditText) findViewById(R.id.et_details);
	}

	public void onPost(View v) {
		String details = etDetails.getText().toString().trim();
		// The details are trimmed first, so text of only spaces counts as empty and no point is
		// built.
		if (details.isEmpty()) {
			Toast.makeText(this, R.string.details_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		LuxPoint luxPoint = new LuxPoint();
		luxPoint.setLuxValue(luxValue);
		luxPoint.setUnit(unit);
		luxPoint.setDetails(details);
		// The same language code that LightSensorActivity.retrieveLuxPoints asks for
		luxPoint.setLang(getResources().getConfiguration().locale.getISO3Language());
		luxPoint.setTimeMillis(System.currentTimeMillis());
		luxPoint.saveInBackground(new SaveCallback() {
			public void done(ParseException e) {
				if (e == null) {
					finish();
				} else {
					Toast.makeText(PostActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
