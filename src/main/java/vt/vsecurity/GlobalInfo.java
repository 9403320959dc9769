/*
 * The application object keeps a static singleton that other code reaches through getInstance, and
 * it holds shared flags, a weak reference to whichever context is current, and helpers for stored
 * account data. Account names, session ids and expiry values are stored encrypted in shared
 * preferences and decrypted through StringUtils on each read. The name decrypted from
 * "KeyUserName" is the key for each account's locked-app list. syncLockApp and hasLockAccount load
 * that list, and syncLockApp starts or stops DetectorService to match it. getAccountStatus
 * combines the verified flag, the stored phone code and the stored expiry into a status of 1, 2 or
 * 3.
 */
package vt.vsecurity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MessageData;
import unnamed.TagReporter;
import unnamed.PreferencesStore;
import unnamed.StringUtils;

import vt.vsecurity.lockapp.LockAppActivity;
import vt.vsecurity.lockapp.LockedAppList;
import vt.vsecurity.lockapp.app.DetectorManager;
import vt.vsecurity.lockapp.app.DetectorService;
import vt.vsecurity.setting.PrefsHelper;

public class GlobalInfo extends Application {
	private static GlobalInfo instance;
	private WeakReference<Context> contextRef;
	private Handler handler;
	private boolean active = false;
	private SettingsStore helper;
	public final String version = "1.0";
	/**
	 * Joins the model and SDK level, for example "X_API Level 19" on a device whose model is X and
	 * whose SDK level is 19.
	 */
	public final String deviceInfo = Build.MODEL + "_"
			+ "API Level " + Build.VERSION.SDK_INT;
	public Boolean verifiedCache = false;
	public boolean pending = false;
	public boolean locked = false;
	public boolean enabled = false;
	public String statusText = "";
	public Boolean verifyState = false;
	ProgressDialog progressDialog = null;
	public Boolean serviceFlag = false;

	public GlobalInfo() {

	}

	/**
	 * Returns null until onCreate has run and assigned the singleton.
	 */
	public static GlobalInfo getInstance() {
		return instance;
	}

	private void initComponents() {
		handler = new Handler();
		helper = new SettingsStore();
	}

	/**
	 * Only a weak reference is held, so getActiveContext returns null once this context has been
	 * collected. It throws if setContext was never called.
	 */
	public void setContext(Context context) {
		contextRef = new WeakReference<Context>(context);
	}

	public void saveVerified(Boolean verify) {
		PrefsHelper.setBoolean("isVerify",
				verify, getAppContext());
	}

	/**
	 * If encryption throws, an empty string is stored in place of the session id.
	 */
	public void saveSessionId(String sessionId) {
		String dataEnc = "";
		try {
			dataEnc = StringUtils.encrypt(this,
					sessionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		PrefsHelper.setString("sessionID", dataEnc,
				getAppContext());
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Matches by the fully qualified class name against every service the ActivityManager reports
	 * as running.
	 */
	public boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public void removePreference(String key) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getAppContext());
		Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * When isRunning is true, the current static lockedEntries are saved under the decrypted user
	 * name. That name is an empty string if none is stored or it cannot be decrypted. When
	 * isRunning is false, the saved list is loaded back and decides whether the detector service
	 * should run.
	 */
	public void syncLockApp(boolean isRunning) {
		String userName = "";
		SharedPreferences sharedpreferences = getAppContext()
				.getSharedPreferences("SharePrefs", Context.MODE_PRIVATE);
		if (sharedpreferences.contains("KeyUserName")) {
			String userNameEnc = sharedpreferences.getString(
					"KeyUserName", null);
			try {
				userName = StringUtils.decrypt(getAppContext(), userNameEnc);
				// Replace a leading 0 with the country code 84
				if (!TextUtils.isEmpty(userName)) {
					if (userName.startsWith("0")) {
						userName = "84"
								+ userName.substring(1, userName.length());
					}
				} else {
					userName = "";
				}
			} catch (Exception e) {
				// userName stays empty
				userName = "";
			}
		}

		// The save path does not check for an empty name, so the list can be written under the
		// empty key.
		if (isRunning) {
			LockedAppList listSave = new LockedAppList();
			listSave.setLockedApps(LockAppActivity.lockedEntries);
			PreferencesStore.putObject(getAppContext(), listSave, userName);
		} else {
			if (!userName.equals("")) {
				// get object
				LockedAppList output = (LockedAppList) PreferencesStore
						.getObject(getAppContext(), userName,
								LockedAppList.class);
				// A missing or empty saved list means nothing is locked, so a running detector is
				// stopped.
				if (output == null || output.getLockedApps() == null
						|| output.getLockedApps().size() == 0) {
					if (isServiceRunning(DetectorService.class)) {
						stopDetectorService();
					}
				} else {
					// The contents of the shared static list are replaced in place rather than the
					// reference being swapped, so holders of that list see the loaded entries.
					if (LockAppActivity.lockedEntries != null) {
						LockAppActivity.lockedEntries.clear();
						LockAppActivity.lockedEntries.addAll(output
								.getLockedApps());
					}
					if (!isServiceRunning(DetectorService.class))
						startDetectorService();
				}
			}
		}
	}

	/**
	 * If decryption throws, the stored value is returned as it was read.
	 */
	public String getSessionId() {
		String sessionId = PrefsHelper.getString(
				"sessionID", null, getAppContext());
		try {
			sessionId = StringUtils.decrypt(this, sessionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sessionId;
	}

	/**
	 * Builds params as {"request":{"phone":userName},"language":"VI"} and sends it with method
	 * authenticate.getUserInfo. The sender is the active context, so setContext must have been
	 * called first.
	 */
	public void requestUserInfo(String userName) {
		MessageData msg = new MessageData();

		JSONObject query = new JSONObject();
		JSONObject jsData = new JSONObject();

		try {
			query.put("phone", userName);
			jsData.put("request", query);
			jsData.put("language", "VI");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("method",
				"authenticate.getUserInfo"));
		nameValuePair.add(new BasicNameValuePair("params",
				jsData.toString()));

		msg.sender = getActiveContext();
		msg.modelData = nameValuePair;

		// Request backend server
		TagReporter.getUserInfo(msg);
	}

	public Boolean getVerified() {
		return PrefsHelper.getBoolean(
				"isVerify", false, getAppContext());
	}

	public Context getAppContext() {
		return this;
	}

	public Context getActiveContext() {
		return contextRef.get();
	}

	public SettingsStore getHelper() {
		return helper;
	}

	/**
	 * Copies the stored flag into the singleton's verifyState and then reads this object's field.
	 * These are the same field once onCreate has made this object the instance.
	 */
	public Boolean refreshVerified() {

		GlobalInfo.getInstance().verifyState = GlobalInfo.getInstance()
				.getVerified();
		if (verifyState)
			return true;
		return false;
	}

	/**
	 * The service is stopped before the manager is disabled. Starting does the reverse: the
	 * manager is enabled before the service starts.
	 */
	public void stopDetectorService() {

		Intent serviceIntent = new Intent(this, DetectorService.class);
		stopService(serviceIntent);
		DetectorManager.getInstance(getAppContext()).setEnabled(false);
	}

	public void startDetectorService() {
		Intent serviceIntent = new Intent(this, DetectorService.class);
		DetectorManager.getInstance(getAppContext()).setEnabled(true);
		startService(serviceIntent);
	}

	/**
	 * Returns true only when a stored name decrypts to a non-empty value and a non-empty
	 * locked-app list exists under it. Any decryption error gives false.
	 */
	public boolean hasLockAccount() {
		String userName = "";
		SharedPreferences sharedpreferences = getAppContext()
				.getSharedPreferences("SharePrefs", Context.MODE_PRIVATE);
		if (sharedpreferences.contains("KeyUserName")) {
			String userNameEnc = sharedpreferences.getString(
					"KeyUserName", null);
			try {
				userName = StringUtils.decrypt(getAppContext(), userNameEnc);
				// Replace a leading 0 with the country code 84
				if (!TextUtils.isEmpty(userName)) {
					if (userName.startsWith("0")) {
						userName = "84"
								+ userName.substring(1, userName.length());
					}
					if (!userName.equals("")) {
						// get object
						LockedAppList output = (LockedAppList) PreferencesStore
								.getObject(getAppContext(), userName,
										LockedAppList.class);
						if (output == null || output.getLockedApps() == null
								|| output.getLockedApps().size() == 0) {
							return false;
						} else {
							return true;
						}
					}
				}
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 1: Not verified 2: Valid or trial user 3: Expired
	 */
	public int getAccountStatus() {
		// Returns 1 whenever the verified flag is false or no encrypted user name is stored.
		int status = 2;
		if (refreshVerified()) {
			SharedPreferences sharedpreferences = getBaseContext()
					.getSharedPreferences("SharePrefs",
							Context.MODE_PRIVATE);
			if (sharedpreferences.contains("KeyUserName")) {
				String userNameEnc = sharedpreferences.getString(
						"KeyUserName", null);
				String telCodeEnc = sharedpreferences.getString(
						"KEY_TEL_CODE", null);
				if (userNameEnc != null) {
					try {
						String userName = StringUtils.decrypt(getBaseContext(),
								userNameEnc);
						// A missing tel code counts as "0", so such an account returns status 2
						// without checking expiry.
						String telCode = "0";
						if (telCodeEnc != null)
							telCode = StringUtils.decrypt(getBaseContext(), telCodeEnc);

						// Check Trial User
						if(telCode.equalsIgnoreCase("0"))
							return status;

						// The request is sent first, and then the stored expiry values are read.
						requestUserInfo(userName);
						String expiredTime = sharedpreferences.getString(
								"KeyExpiredTime", null);
						String expiredCodeEnc = sharedpreferences.getString(
								"KeyExpiredCode", "0");
						expiredTime = StringUtils.decrypt(getBaseContext(),
								expiredTime);
						// A missing expiry code falls back to the string "0" and is still passed
						// through decrypt. Any decrypt or parse failure lands in the catch and
						// yields status 3.
						int expiredCode = Integer.parseInt(StringUtils.decrypt(
								getBaseContext(), expiredCodeEnc));

						if (!StringUtils.isEmpty(expiredTime)) {
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyyMMddHHmmss", Locale.ENGLISH);
							Date d = dateFormat.parse(expiredTime);
							Date now = new Date();
							// Status 2 needs both a future expiry time and an expiry code of 1 or
							// 2. For example, a future time with code 0 still clears the stored
							// time and returns 3.
							if (d.after(now)
									&& (expiredCode == 1 || expiredCode == 2))
								return status;
							else {
								Editor editor = sharedpreferences.edit();
								editor.putString("KeyExpiredTime", "");
								editor.commit();
								return 3;
							}
						} else {
							Editor editor = sharedpreferences.edit();
							editor.putString("KeyExpiredTime", "");
							editor.commit();
							return 3;
						}
					} catch (Exception e) {
						// Any exception here shows the expired message, clears the stored expiry
						// time and treats the account as expired.
						Toast.makeText(
								getBaseContext(),
								getString(R.string.TEXT_EXPIRED_ACCOUNT_MESSAGE),
								Toast.LENGTH_LONG).show();
						Editor editor = sharedpreferences.edit();
						editor.putString("KeyExpiredTime", "");
						editor.commit();
						return 3;
					}
				}
			}
		}
		return 1;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is assigned before the components are created, and the crash handler is
		// installed last.
		instance = this;
		initComponents();
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
				getApplicationContext()));
	}

}
