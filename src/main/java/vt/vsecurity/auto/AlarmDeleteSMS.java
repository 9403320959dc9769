package vt.vsecurity.auto;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.MediaCleaner;

public class AlarmDeleteSMS extends BroadcastReceiver {
	public static int alarmRequestCode = 1419;
	/**
	 * 30 000 ms, i.e. 30 seconds between repeats.
	 */
	private static long repeatInterval = 30000;

	public static void schedule(Context context) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmDeleteSMS.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmRequestCode, intent, 0);
		// RTC does not wake the device, and the first run is due immediately.
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
				repeatInterval, pendingIntent);
	}

	public static void cancel(Context context) {
		Intent intent = new Intent(context, AlarmDeleteSMS.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmRequestCode, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			MediaCleaner.deleteAllSms(context);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// This cancels after every delivery, even when cleaning throws, so one schedule() call
		// gives one run.
		cancel(context);
	}
}
