/*
 * getInstance keeps one object for the process. actionAntiThref resets every status in
 * GcmMessageService and records the request id with GpsAlarmScheduler. It then either starts
 * location tracking and returns, or runs the matching action and starts ServiceTrackingGPS, which
 * reports the statuses. Each action writes its own status as 1 for done or 2 for failed.
 */
package vt.vsecurity.burglar.model;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import unnamed.GpsAlarmScheduler;
import unnamed.MediaCleaner;

import vt.vsecurity.auto.AlarmDeleteSMS;
import vt.vsecurity.burglar.adminPolice.ReceiverAdminPolice;
import vt.vsecurity.burglar.service.GcmMessageService;
import vt.vsecurity.burglar.service.ServiceTrackingGPS;

/**
 * Carries out one remote command (codes in GcmMessageService), sets its status there, then has
 * ServiceTrackingGPS report the statuses under the command's request id.
 */
public class ActionAntiThref {
	private static ActionAntiThref instance;
	private Context context;
	private MediaPlayer alarmPlayer;

	// One instance keeps the alarm player; the context is the caller's latest
	public static synchronized ActionAntiThref getInstance(Context context) {
		if (instance == null) {
			instance = new ActionAntiThref();
		}
		// Each call replaces the stored context with the caller's application context, so the
		// instance never keeps an activity.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void actionAntiThref(String code, String requestID, String newPass) {
		// Each report tells the outcome of its own command only
		GcmMessageService.statusLockDevice = 0;
		GcmMessageService.statusAlarm = 0;
		GcmMessageService.statusDeleteData = 0;
		GcmMessageService.statusGetLocation = 0;
		GcmMessageService.wipeDataCommand = 0;
		GpsAlarmScheduler scheduler = GpsAlarmScheduler.getInstance(context);
		// The request id is stored before the branch, so the location path and the report path
		// both answer the same request.
		scheduler.setPendingKey(requestID);
		if (GcmMessageService.CODE_GET_LOCATION.equals(code)) {
			// ServiceTrackingGPS locates and reports until a report goes out
			scheduler.startTracking(context);
			return;
		}
		if (GcmMessageService.CODE_LOCK_DEVICE.equals(code)) {
			lockDevice(newPass);
		} else if (GcmMessageService.CODE_ALARM.equals(code)) {
			playAlarm();
		} else if (GcmMessageService.CODE_DELETE_DATA.equals(code)
				|| GcmMessageService.CODE_WIPE_DATA.equals(code)) {
			// Code "4" sets wipeDataCommand to 2 and code "3" sets it to 1; both then delete the
			// messages.
			GcmMessageService.wipeDataCommand = GcmMessageService.CODE_WIPE_DATA
					.equals(code) ? 2 : 1;
			deleteData();
		}
		// Reached for every code except the location one. An unknown code also lands here, and its
		// report carries all zeros.
		context.startService(new Intent(context, ServiceTrackingGPS.class));
	}

	private void lockDevice(String newPass) {
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName adminComponent = new ComponentName(context,
				ReceiverAdminPolice.class);
		// Set to failed first, and changed to done only when admin is active and the new password
		// is accepted; lockNow runs only in that case.
		GcmMessageService.statusLockDevice = 2;
		if (devicePolicyManager.isAdminActive(adminComponent)
				&& devicePolicyManager.resetPassword(newPass, 0)) {
			devicePolicyManager.lockNow();
			GcmMessageService.statusLockDevice = 1;
		}
	}

	/**
	 * Plays the default alarm sound at full volume, over and over.
	 */
	private void playAlarm() {
		try {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// Flag 0 raises the alarm stream to its maximum without showing the volume panel.
			audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
					audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
			// A player left from an earlier alarm command is released first, so only one loop
			// plays.
			if (alarmPlayer != null) {
				alarmPlayer.release();
			}
			alarmPlayer = new MediaPlayer();
			alarmPlayer.setDataSource(context,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			alarmPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			alarmPlayer.setLooping(true);
			// An exception at any setup step, prepare included, skips the success status and sets
			// 2.
			alarmPlayer.prepare();
			alarmPlayer.start();
			GcmMessageService.statusAlarm = 1;
		} catch (Exception e) {
			GcmMessageService.statusAlarm = 2;
		}
	}

	/**
	 * Deletes the messages, and once more shortly after through AlarmDeleteSMS.
	 */
	private void deleteData() {
		try {
			MediaCleaner.deleteAllSms(context);
			// The first deletion runs before the follow-up is scheduled; an exception from either
			// one gives status 2.
			AlarmDeleteSMS.schedule(context);
			GcmMessageService.statusDeleteData = 1;
		} catch (Exception e) {
			GcmMessageService.statusDeleteData = 2;
		}
	}
}
