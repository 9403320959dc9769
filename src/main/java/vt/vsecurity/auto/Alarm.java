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
 * Receiver for the one-shot scan alarm. It runs the work only when the delivery falls on an
 * enabled day and on the configured minute.
 */
public class Alarm extends BroadcastReceiver {

	public static int scanRequestCode = 1411;
	public static int syncUpRequestCode = 1412;
	public static int syncDownRequestCode = 1413;

	/**
	 * Finds the alarm set by schedule() through the same component and request code, so the two
	 * must stay in step.
	 */
	public static void cancel(Context context) {
		Intent intent = new Intent(context, Alarm.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				scanRequestCode, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

	}

	public static void schedule(Context context, Calendar calendar) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, Alarm.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				scanRequestCode, intent, 0);
		// This is a one-shot alarm that wakes the device. A trigger time already past fires at
		// once, and the minute check in onReceive then skips the work.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pendingIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (PrefsHelper.getBoolean("as", false, context)) {
				int ds = PrefsHelper.getInt("ds", 0, context);
				Calendar calendar = Calendar.getInstance();
				int weekDay = 0;
				// Days map to bits, Monday=1 through Sunday=64. For example, ds=65 enables Monday
				// and Sunday. A day with no match leaves 0, which never fires.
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
				// HOUR is the 12-hour field (0–11), unlike HOUR_OF_DAY used below.
				int currentHour = calendar.get(Calendar.HOUR);
				int hs = PrefsHelper.getInt("hs", 12, context);
				int ms = PrefsHelper.getInt("ms", 0, context);

				if ((weekDay & ds) > 0) {
					// The exact configured minute is required, so a delivery delayed past it does
					// nothing.
					if (hs == calendar.get(Calendar.HOUR_OF_DAY)
							&& ms == calendar.get(Calendar.MINUTE)) {
						if (currentMinute != hs || currentHour != hs) {
							Toast.makeText(context,
									context.getString(R.string.text_scan),
									Toast.LENGTH_LONG).show();
							ContactSync.runScheduledScan(context);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
