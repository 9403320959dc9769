/*
 * Keeps one shared scheduler, built lazily from the application context that GlobalInfo holds, for
 * the alarm aimed at LockAppReceiver's custom broadcast. cancelAlarm rebuilds the matching
 * broadcast PendingIntent when none is cached. AlarmManager matches on intent action, target class
 * and request code, so the rebuilt one cancels the scheduled alarm.
 */
package vt.vsecurity.lockapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import vt.vsecurity.GlobalInfo;

public class AlarmScheduler {
	private Context context;
	private PendingIntent pendingIntent;
	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static AlarmScheduler instance;

	private AlarmScheduler(Context context) {
		this.context = context;
	}

	public static AlarmScheduler getInstance() {
		if (instance == null) {
			instance = new AlarmScheduler(GlobalInfo.getInstance().getApplicationContext());
		}
		return instance;
	}

	public void startAlarm() {
		// Khong su dung theo lich trinh
	}

	public void cancelAlarm() {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (pendingIntent == null) {
			Intent intent = new Intent(context, LockAppReceiver.class);
			intent.setAction("vt.vsecurity.lockapp.LockAppReceiver");
			// FLAG_CANCEL_CURRENT replaces any existing PendingIntent with this request code
			// before the new one is passed to cancel.
			pendingIntent =
					PendingIntent.getBroadcast(context, RequestCodes.FIRST_CODE,
							intent, PendingIntent.FLAG_CANCEL_CURRENT);
		}
		alarmManager.cancel(pendingIntent);
	}
}
