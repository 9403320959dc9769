/*
 * Asks TelephonyManager for the SIM state. Any state other than ready, such as absent or waiting
 * for a PIN, gives false.
 */
package vt.vsecurity.burglar.model;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimCardID {
	/**
	 * True when a SIM card is in and ready, so an SMS can go out.
	 */
	public static boolean checkSimCard(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}
