/*
 * Looks up the device's default alarm sound through RingtoneManager and plays it once; if no
 * ringtone comes back, nothing plays.
 */
package me.soltanix.android.app14;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

public class AudioPlayer {

	/** Plays the default alarm sound once. */
	public void play(Context context) {
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
