/*
 * Gives typed access to the fields luxValue, unit, details, lang and timeMillis of a Parse row of
 * class LuxPoint. A setter changes only the local object, which a later save sends to the server.
 * lang and timeMillis have setters only.
 */
package me.soltanix.android.app14;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/** A reading that a user shared with the world, kept on the Parse backend. */
@ParseClassName("LuxPoint")
public class LuxPoint extends ParseObject {

	public int getLuxValue() {
		return getInt("luxValue");
	}

	public void setLuxValue(int luxValue) {
		put("luxValue", luxValue);
	}

	public String getUnit() {
		return getString("unit");
	}

	public void setUnit(String unit) {
		put("unit", unit);
	}

	public String getDetails() {
		return getString("details");
	}

	public void setDetails(String details) {
		put("details", details);
	}

	public void setLang(String lang) {
		put("lang", lang);
	}

	public void setTimeMillis(long timeMillis) {
		put("timeMillis", timeMillis);
	}
}
