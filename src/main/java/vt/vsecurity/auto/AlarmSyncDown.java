package vt.vsecurity.auto;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.Calendar;

import vt.vsecurity.R;
import vt.vsecurity.scanvirus.ContactSync;
import vt.vsecurity.setting.PrefsHelper;

/**
 * Receiver for the one-shot download alarm. It fetches contacts only when "down" is on and the
 * delivery falls on an enabled day and on the configured minute.
 */
public class AlarmSyncDown extends BroadcastReceiver {

	/**
	 * Must match the code used by schedule() and cancel() so that the same PendingIntent is
	 * found.
	 */
	public static int syncDownRequestCode = 1413;

	public static void cancel(Context context) {
		Intent intent = new Intent(context, AlarmSyncDown.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				syncDownRequestCode, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

	}

	public static void schedule(Context context, Calendar calendar) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmSyncDown.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				syncDownRequestCode, intent, 0);
		// Wakes the device. If the time has already passed, it fires at once and the minute check
		// below rejects it.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pendingIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (PrefsHelper.getBoolean("down", false, context)) {
				int ds = PrefsHelper.getInt("Sync_down_ds", 0, context);
				Calendar calendar = Calendar.getInstance();
				int weekDay = 0;
				// Uses the same day bits as the scan alarm, Monday=1 up to Sunday=64, so ds=127
				// means every day.
				switch (calendar.get(Calendar.DAY_OF_WEEK)) {
				case Calendar.SUNDAY:
					weekDay = 64;
					break;
				case Calendar.MONDAY:
					weekDay = 1;
					break;
				case Calendar.TUESDAY:
					weekDay = 2;
					break;
				case Calendar.WEDNESDAY:
					weekDay = 4;
					break;
				case Calendar.THURSDAY:
					weekDay = 8;
					break;
				case Calendar.FRIDAY:
					weekDay = 16;
					break;
				case Calendar.SATURDAY:
					weekDay = 32;
					break;
				}// switch
				int currentMinute = calendar.get(Calendar.MINUTE);
				int currentHour = calendar.get(Calendar.HOUR);
				// Hour is in 24-hour form and defaults to 12, so the default time is 12:00.
				int hs = PrefsHelper.getInt("Sync_down_hs", 12, context);
				int ms = PrefsHelper.getInt("Sync_down_ms", 0, context);

				if ((weekDay & ds) > 0) {
					if (hs == calendar.get(Calendar.HOUR_OF_DAY)
							&& ms == calendar.get(Calendar.MINUTE)) {
						if (currentMinute != hs || currentHour != hs) {
							Toast.makeText(context,
									context.getString(R.string.TEXT_SYNC_POP),
									Toast.LENGTH_LONG).show();
							ContactSync.fetchContacts(context);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
