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
 * Receiver for the one-shot upload alarm. It uploads only with "up" set, an enabled day, the exact
 * configured minute and a session.
 */
public class AlarmSyncUp extends BroadcastReceiver {

	public static int syncUpRequestCode = 1412;

	public static void cancel(Context context) {
		Intent intent = new Intent(context, AlarmSyncUp.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				syncUpRequestCode, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

	}

	/**
	 * Wakes the device at the given time. A past time fires immediately and is then skipped by the
	 * minute check.
	 */
	public static void schedule(Context context, Calendar calendar) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmSyncUp.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				syncUpRequestCode, intent, 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pendingIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (PrefsHelper.getBoolean("up", false, context)) {
				int ds = PrefsHelper.getInt("Sync_up_ds", 0, context);
				Calendar calendar = Calendar.getInstance();
				int weekDay = 0;
				// Bits run Monday=1 through Sunday=64. For example, ds=31 covers Monday to Friday.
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

				String sessionId = PrefsHelper.getString("sessionID", null,
						context);
				Boolean isVerify = PrefsHelper.getBoolean("isVerify", false,
						context);
				// Defaults give 12:00 in 24-hour form, compared against HOUR_OF_DAY.
				int hourSchedule = PrefsHelper.getInt("Sync_up_hs", 12, context);
				int minuteSchdule = PrefsHelper.getInt("Sync_up_ms", 0, context);

				if ((weekDay & ds) > 0) {
					if (hourSchedule == calendar.get(Calendar.HOUR_OF_DAY)
							&& minuteSchdule == calendar
									.get(Calendar.MINUTE)) {
						// A null session always blocks the upload. An empty one passes only when
						// "isVerify" is set.
						if (sessionId != null
								&& (!sessionId.equals("") || isVerify)) {
							Toast.makeText(context,
									context.getString(R.string.TEXT_SYNC_POP),
									Toast.LENGTH_LONG).show();
							ContactSync.syncContactsAsync(context);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
