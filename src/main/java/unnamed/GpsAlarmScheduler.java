/*
 * Process-wide singleton. It holds the tracking flag and pendingKey only in memory. startTracking
 * sets running, launches the service at once, and registers an RTC_WAKEUP repeating alarm whose
 * first firing is one interval later. stopTracking clears running and cancels the alarm by
 * rebuilding an equal PendingIntent.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import vt.vsecurity.burglar.service.ServiceTrackingGPS;

/**
 * Keeps the request id of the command being answered and, while tracking, starts
 * ServiceTrackingGPS now and then again every minute until stopTracking.
 */
public class GpsAlarmScheduler {
	private static GpsAlarmScheduler instance;
	/**
	 * Both methods build the PendingIntent with this same request code and intent. That equality
	 * is what lets cancel find the alarm set by startTracking.
	 */
	private static int trackingRequestCode = 1420;
	/**
	 * One minute, 60000 ms. Since API 19 repeating alarms are inexact, so firings may drift from
	 * this spacing.
	 */
	private static long repeatInterval = android.text.format.DateUtils.MINUTE_IN_MILLIS;
	private String pendingKey;
	private boolean running = false;

	/**
	 * synchronized so two threads cannot each create an instance.
	 */
	public static synchronized GpsAlarmScheduler getInstance(Context context) {
		if (instance == null) {
			instance = new GpsAlarmScheduler();
		}
		return instance;
	}

	public String getPendingKey() {
		return pendingKey;
	}

	public void setPendingKey(String pendingKey) {
		this.pendingKey = pendingKey;
	}

	public boolean getRunning() {
		return running;
	}

	public void startTracking(Context context) {
		running = true;
		context.startService(new Intent(context, ServiceTrackingGPS.class));
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Example: started at time t, the alarm fires near t+60000, t+120000 and so on, and each
		// firing starts the service again until cancel.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + repeatInterval, repeatInterval,
				getPendingIntent(context));
	}

	public void stopTracking(Context context) {
		running = false;
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(getPendingIntent(context));
	}

	private PendingIntent getPendingIntent(Context context) {
		Intent intent = new Intent(context, ServiceTrackingGPS.class);
		return PendingIntent.getService(context, trackingRequestCode, intent,
				PendingIntent.FLAG_IMMUTABLE);
	}
}
