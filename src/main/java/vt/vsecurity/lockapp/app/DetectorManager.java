/*
 * getInstance returns a new object on every call. Each object wraps only the application context
 * and reads or writes preferences, so instances share state through storage, not through fields.
 * isLoggedIn and getCount both derive the user key from the encrypted KeyUserName in SharePrefs,
 * and getCount loads the LockedAppList from PreferencesStore under that key.
 */
package vt.vsecurity.lockapp.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import unnamed.PreferencesStore;
import unnamed.StringUtils;

import vt.vsecurity.lockapp.LockedAppList;
import vt.vsecurity.setting.PrefsHelper;

/**
 * Keeps whether the detector service is enabled in preferences, so the boot receiver can read it
 * after a restart. It holds only the application context, so getInstance needs no shared one.
 */
public class DetectorManager {
	private Context context;

	private DetectorManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static DetectorManager getInstance(Context context) {
		return new DetectorManager(context);
	}

	public void setEnabled(boolean enabled) {
		PrefsHelper.setBoolean("KEY_DETECTOR_ENABLED", enabled, context);
	}

	public boolean isEnabled() {
		return PrefsHelper.getBoolean("KEY_DETECTOR_ENABLED", false, context);
	}

	/**
	 * Logged in while a user name is stored; the locked list is kept under that name.
	 */
	public boolean isLoggedIn() {
		return !getUserKey().equals("");
	}

	/**
	 * Number of apps locked for the stored user; 0 when no user or no list is stored.
	 */
	public int getCount() {
		String user = getUserKey();
		if (user.equals("")) {
			return 0;
		}
		LockedAppList lockedAppList = (LockedAppList) PreferencesStore.getObject(context, user,
				LockedAppList.class);
		if (lockedAppList == null || lockedAppList.getLockedApps() == null) {
			return 0;
		}
		return lockedAppList.getLockedApps().size();
	}

	/**
	 * The decrypted user name with a leading "0" replaced by "84", the key the locked list is
	 * stored under; empty when none is stored or decryption fails.
	 */
	private String getUserKey() {
		String user = "";
		SharedPreferences prefs = context.getSharedPreferences("SharePrefs", Context.MODE_PRIVATE);
		// Checked first, so no decryption is tried when no name was ever stored.
		if (prefs.contains("KeyUserName")) {
			try {
				user = StringUtils.decrypt(context, prefs.getString("KeyUserName", null));
				if (TextUtils.isEmpty(user)) {
					user = "";
				} else if (user.startsWith("0")) {
					user = "84" + user.substring(1);
				}
			} catch (Exception e) {
				user = "";
			}
		}
		return user;
	}
}
