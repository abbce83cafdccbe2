/*
 * Keeps an adapter of message texts. loadMessages refills it from the server, and onSend calls
 * loadMessages again after each successful save, so a sent message shows up at the bottom. Both
 * server calls run in the background and answer through callbacks.
 */
package me.soltanix.android.app14.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.List;

import me.soltanix.android.app14.R;

/** The users' chat: the newest messages of the Parse class ChatMessage, oldest at the top. */
public class ChatActivity extends Activity {

	private static final int NUMBER_OF_MESSAGES = 50;
	private ArrayAdapter<String> messages;
	private EditText etMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		messages = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.lv_messages)).setAdapter(messages);
		etMessage = (EditText) findViewById(R.id.et_message);
		loadMessages();
	}

	/**
	 * Asks for the newest rows first, so the limit keeps the latest 50, then walks the answer
	 * backwards: newest-first c, b, a is added as a, b, c. The adapter is cleared first, so a
	 * reload replaces the list rather than growing it. On an error the old list stays.
	 */
	void loadMessages() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("ChatMessage");
		query.orderByDescending("createdAt");
		query.setLimit(NUMBER_OF_MESSAGES);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> newestFirst, ParseException e) {
				if (e == null) {
					messages.clear();
					for (int i = newestFirst.size() - 1; i >= 0; i--) {
						messages.add(newestFirst.get(i).getString("text"));
					}
				}
			}
		});
	}

	public void onSend(View v) {
		String text = etMessage.getText().toString().trim();
		if (text.isEmpty()) {
			return;
		}
		ParseObject message = new ParseObject("ChatMessage");
		message.put("text", text);
		message.saveInBackground(new SaveCallback() {
			public void done(ParseException e) {
				if (e == null) {
					etMessage.setText("");
					loadMessages();
				}
			}
		});
	}
}
