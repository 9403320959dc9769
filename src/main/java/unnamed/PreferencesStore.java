/*
 * Round-trips objects through Gson into a private preference file kept apart from the default one.
 * getObject must be given the stored type: a different class receives only the fields whose names
 * match. Malformed JSON makes Gson throw instead of returning null.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Keeps objects as Gson JSON in preferences under a key the caller forms (the user key, e.g.
 * "84912" for user "0912").
 */
public class PreferencesStore {
	private static final String PREFS_NAME = "ObjectPrefs";

	public static void putObject(Context context, Object object, String key) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(key, new Gson().toJson(object)).commit();
	}

	/**
	 * Null when nothing is stored under the key.
	 */
	public static <T> T getObject(Context context, String key, Class<T> clazz) {
		String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(key, null);
		if (json == null) {
			return null;
		}
		return new Gson().fromJson(json, clazz);
	}
}
