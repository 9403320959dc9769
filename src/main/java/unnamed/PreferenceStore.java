/*
 * Thin wrapper over the default SharedPreferences. getInstance builds a new wrapper on every call,
 * but the platform hands back the same cached preferences object. The put methods use commit,
 * which blocks the calling thread until the value is written.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences (GCM registration id and the app version it was made for).
 */
public class PreferenceStore {
	private final SharedPreferences prefs;

	private PreferenceStore(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static PreferenceStore getInstance(Context context) {
		return new PreferenceStore(context);
	}

	/** Null when nothing is stored. */
	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/** Integer.MIN_VALUE when nothing is stored, so it matches no real version. */
	public int getInt(String key) {
		return prefs.getInt(key, Integer.MIN_VALUE);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
}
