package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences, one instance per process (GCM registration id and the app
 * version it was made for).
 */
public class PreferenceStore {
	private static PreferenceStore instance;
	private final SharedPreferences prefs;

	private PreferenceStore(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static synchronized PreferenceStore getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceStore(context.getApplicationContext());
		}
		return instance;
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
