/*
 * Wraps one private SharedPreferences file, so callers read and write settings by key with a
 * Context.
 */
package vt.vsecurity.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in the "SharePrefs" preference file: key, default or value, and context.
 */
public class PrefsHelper {
	private static final String PREFS_NAME = "SharePrefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue, Context context) {
		// A missing key returns the default, and a key stored with another type throws
		// ClassCastException.
		return prefs(context).getString(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue, Context context) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static int getInt(String key, int defValue, Context context) {
		return prefs(context).getInt(key, defValue);
	}

	public static void setString(String key, String value, Context context) {
		// commit writes synchronously before it returns, so each setter blocks its thread until
		// the file is saved. Its success flag is ignored.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void setBoolean(String key, boolean value, Context context) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void setInt(String key, int value, Context context) {
		prefs(context).edit().putInt(key, value).commit();
	}
}
