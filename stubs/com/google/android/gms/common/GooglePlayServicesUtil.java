// Stand-in for Google Play Services (not served): the services are always there, so every check
// answers ConnectionResult.SUCCESS and no error needs the user.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		// Always false; Play Services says true for user-resolvable errors.
		return false;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services error " + errorCode).create();
	}
}
