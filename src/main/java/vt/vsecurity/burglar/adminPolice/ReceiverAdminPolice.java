/*
 * The system calls onEnabled and onDisabled when device admin is granted or removed for this
 * component. Each call shows a short toast built from LocaleStrings at that time.
 */
package vt.vsecurity.burglar.adminPolice;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import unnamed.LocaleStrings;

/**
 * Device-admin receiver of the anti-theft feature: tells the user when admin is turned on or off.
 */
public class ReceiverAdminPolice extends DeviceAdminReceiver {
	// Set by BurglarActivity while it removes admin itself after a failed request, as it shows
	// its own message then.
	public static boolean suppressDisabledToast = false;

	@Override
	public void onEnabled(Context context, Intent intent) {
		Toast.makeText(context, LocaleStrings.antiTheftTitle + ": "
				+ LocaleStrings.enabledLabel, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		// The flag is static and never reset here, so it stays set until the code that set it
		// clears it.
		if (!suppressDisabledToast) {
			Toast.makeText(context, LocaleStrings.antiTheftTitle + ": "
					+ LocaleStrings.disabledLabel, Toast.LENGTH_SHORT).show();
		}
	}
}
