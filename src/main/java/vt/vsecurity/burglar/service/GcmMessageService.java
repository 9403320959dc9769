/*
 * A receiver that only forwards: an intent with a code extra goes on to SmsService, and any other
 * intent is dropped. The static status fields are shared by the whole process, and ActionAntiThref
 * resets them before each command, so they describe only the latest command.
 */
package vt.vsecurity.burglar.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the commands pushed by GCM (extras code, requestID, newPass) and starts SmsService with
 * them, which hands them to ActionAntiThref. Also keeps the outcome of the last command, which
 * ServiceTrackingGPS reports.
 */
public class GcmMessageService extends BroadcastReceiver {
	// Command codes, the same in a push and in SmsService's "code" extra
	public static final String CODE_LOCK_DEVICE = "1";
	public static final String CODE_ALARM = "2";
	public static final String CODE_DELETE_DATA = "3";
	// Deletes the data as CODE_DELETE_DATA does, then wipes the device once the status is reported
	public static final String CODE_WIPE_DATA = "4";
	public static final String CODE_GET_LOCATION = "5";

	// Statuses: 0 not asked, 1 done, 2 failed. statusGetLocation also has 2 for GPS on without a
	// fix and 4 for no location at all.
	public static int statusLockDevice = 0;
	public static int statusAlarm = 0;
	public static int statusDeleteData = 0;
	public static int statusGetLocation = 0;
	// 1 deletes the personal data, 2 also asks for a full wipe
	public static int wipeDataCommand = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		String code = intent.getStringExtra("code");
		if (code != null) {
			// putExtras copies every extra, so requestID and newPass reach SmsService unchanged
			// along with the code.
			context.startService(new Intent(context, SmsService.class).putExtras(intent));
		}
	}
}
