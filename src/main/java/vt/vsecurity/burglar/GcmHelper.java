/*
 * Gets a GCM registration id for BurglarActivity and hands control back to it. If Play services
 * are missing, checkAndRegister calls checkDeviceToken at once. Otherwise it reuses a stored id,
 * or sets running_background and starts RegisterGcmTask, which makes the same callback later.
 * appContext must hold the activity before any call, since it is cast.
 */
package vt.vsecurity.burglar;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.concurrent.atomic.AtomicInteger;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import unnamed.PreferenceStore;

public class GcmHelper {
	static GoogleCloudMessaging gcmClient = null;
	static AtomicInteger requestCounter = new AtomicInteger();
	static String registrationId = "";
	public static Context appContext = null;

	/**
	 * Gets the current registration id for application on GCM service.
	 * 
	 * @return registration id, or empty string if the registration is not
	 *         complete.
	 */
	private static String getStoredRegistrationId(Context context) {
		// The stored id counts only if saved under the current versionCode: stored 5 with
		// installed 6 returns empty and forces a new registration. A failed package lookup leaves
		// currentVersion at 0.
		String registrationId = PreferenceStore.getInstance(appContext)
				.getString(PROPERTY_REG_ID);
		if (registrationId == null || registrationId.isEmpty()) {
			return "";
		}
		// Check if app was updated; if so, the stored registration ID is
		// not used.
		int registeredVersion = PreferenceStore.getInstance(appContext).getInt(
				PROPERTY_APP_VERSION);
		int currentVersion = 0;
		try {
			currentVersion = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	public static void checkAndRegister() {
		if (checkPlayServices()) {
			gcmClient = GoogleCloudMessaging.getInstance(appContext);
			registrationId = getStoredRegistrationId(appContext);
			if (registrationId.isEmpty()) {
				// Registration is running in the background
				registrationId = RUNNING_BACKGROUND;
				registerInBackground();
			}
		} else {
			fallbackToTokenCheck();
		}
	}

	public static void registerInBackground() {
		new RegisterGcmTask().execute(null, null, null);
	}

	static void fallbackToTokenCheck() {
		((BurglarActivity) appContext).checkDeviceToken();
	}

	public final static String PROPERTY_REG_ID = "vt.vsecurity.GCM_ID_RESGISTER";
	final static String PROPERTY_APP_VERSION = "vt.vsecurity.GCM_VERSION_APP";
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	static final String RUNNING_BACKGROUND = "running_background";

	private static boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(appContext);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// A fixable problem shows the Play services dialog on the activity. Either way,
				// false sends checkAndRegister to fallbackToTokenCheck.
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode,
						(BurglarActivity) appContext, 9000);
				dialog.show();
			}
			return false;
		}
		return true;
	}
}
