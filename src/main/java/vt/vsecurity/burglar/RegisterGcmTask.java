/*
 * Registers with GCM on a background thread and saves the id and the app versionCode to
 * PreferenceStore. Then, on the main thread, it calls GcmHelper.fallbackToTokenCheck so
 * BurglarActivity checks the token.
 */
package vt.vsecurity.burglar;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.IOException;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import unnamed.PreferenceStore;

 class RegisterGcmTask extends AsyncTask<Void, Void, String> {
	protected String registerDevice(Void... voids) {
		String msg = "";
		try {
			if (GcmHelper.gcmClient == null) {
				GcmHelper.gcmClient = GoogleCloudMessaging
						.getInstance(GcmHelper.appContext);
			}
			// Replaces running_background in the shared static field.
			GcmHelper.registrationId = GcmHelper.gcmClient.register(GcmHelper.SENDER_ID);
			msg = "Device registered, registration ID=" + GcmHelper.registrationId;
			// Persist the regID
			PreferenceStore
					.getInstance(GcmHelper.appContext)
					.putString(GcmHelper.PROPERTY_REG_ID, GcmHelper.registrationId);

			// Store app version when GCM registration successfully
			int appVersion = 0;
			try {
				appVersion = GcmHelper.appContext.getPackageManager().getPackageInfo(
						GcmHelper.appContext.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Saving the versionCode beside the id lets getStoredRegistrationId reuse the id until
			// the app is updated.
			PreferenceStore.getInstance(GcmHelper.appContext).putInt(
					GcmHelper.PROPERTY_APP_VERSION, appVersion);
		} catch (IOException ex) {
			// Nothing is saved on this path, and onRegistered ignores msg. checkDeviceToken then
			// sees whatever id PreferenceStore already held.
			msg = "Error :" + ex.getMessage();
		}
		return msg;

	}

	protected void onRegistered(String msg) {
		GcmHelper.fallbackToTokenCheck();
	}

	@Override
	protected String doInBackground(Void... params) {
		return registerDevice(params);
	}

	@Override
	protected void onPostExecute(String msg) {
		onRegistered(msg);
	}
}
