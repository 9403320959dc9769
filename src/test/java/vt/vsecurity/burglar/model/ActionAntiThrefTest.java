/*
 * Checks remote commands delivered by broadcast. push sends the RECEIVE broadcast that
 * GcmMessageService is declared for, then builds and runs the SmsService it started, because
 * Robolectric only records startService. The tests cover locking with a new password, alarm
 * playback, SMS deletion and a restart with no intent. Results are read from the static status
 * fields on GcmMessageService, from the shadowed system services and from GpsAlarmScheduler.
 */
package vt.vsecurity.burglar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;

import com.android.providers.telephony.SmsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.GpsAlarmScheduler;
import vt.vsecurity.auto.AlarmDeleteSMS;
import vt.vsecurity.burglar.adminPolice.ReceiverAdminPolice;
import vt.vsecurity.burglar.service.GcmMessageService;
import vt.vsecurity.burglar.service.ServiceTrackingGPS;
import vt.vsecurity.burglar.service.SmsService;

@RunWith(RobolectricTestRunner.class)
public class ActionAntiThrefTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * A command as GCM delivers it: the broadcast GcmMessageService is declared for. It starts
	 * SmsService with the command, which is then run as Android would.
	 */
	public static void push(Application app, String code, String requestID, String newPass) {
		// Clears earlier recorded starts so the next lookup returns the service this broadcast
		// started.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory("vt.vsecurity").putExtra("code", code)
				.putExtra("requestID", requestID).putExtra("newPass", newPass));
		// Broadcasts are dispatched on the main looper, so it is drained before the started
		// service is looked for.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SmsService.class.getName(), started.getComponent().getClassName());
		// The new password must reach SmsService unchanged.
		assertEquals(newPass, started.getStringExtra("newPass"));
		Robolectric.buildService(SmsService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void pushedLockCommandLocksWithTheNewPasswordOnceAdminIsActive() {
		DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
		push(app, GcmMessageService.CODE_LOCK_DEVICE, "r1", "4321");
		// With no active admin no password is set, and statusLockDevice is left at 2.
		assertNull(shadowOf(dpm).getLastSetPassword());
		assertEquals(2, GcmMessageService.statusLockDevice);

		shadowOf(dpm).setActiveAdmin(new ComponentName(app, ReceiverAdminPolice.class));
		push(app, GcmMessageService.CODE_LOCK_DEVICE, "r2", "4321");
		assertEquals("4321", shadowOf(dpm).getLastSetPassword());
		// Once admin is active the password is set, the device locks and the status becomes 1.
		assertTrue(app.getSystemService(KeyguardManager.class).isDeviceLocked());
		assertEquals(1, GcmMessageService.statusLockDevice);
		// The outcome is reported under the command's request id
		assertEquals("r2", GpsAlarmScheduler.getInstance(app).getPendingKey());
		// push already took SmsService off the record, so this is the service SmsService itself
		// started.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ServiceTrackingGPS.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void stickyRestartWithNoIntentRunsNothing() {
		// A null intent is what Android passes on a sticky restart; start id 2.
		Robolectric.buildService(SmsService.class).create().get().onStartCommand(null, 0, 2);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void alarmCommandPlaysTheAlarmOverAndOverAtFullVolume() {
		// Registers media info for the default alarm URI; without it the shadow player rejects
		// that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo());
		final MediaPlayer[] player = new MediaPlayer[1];
		// The one-element array keeps the player that the listener sees being created.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);

		push(app, GcmMessageService.CODE_ALARM, "r3", "");
		assertTrue(player[0].isPlaying());
		assertTrue(player[0].isLooping());
		AudioManager audio = app.getSystemService(AudioManager.class);
		// The alarm stream must have been raised to its maximum.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM),
				audio.getStreamVolume(AudioManager.STREAM_ALARM));
		assertEquals(1, GcmMessageService.statusAlarm);
	}

	@Test
	public void deleteCommandBySmsServiceDeletesTheMessagesAndOnceMoreLater() {
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Uri sms = Uri.parse("content://sms");
		ContentValues message = new ContentValues();
		message.put("address", "0912345678");
		message.put("body", "OTP 1234");
		app.getContentResolver().insert(sms, message);
		// Two identical rows, so the deletion must remove more than one.
		app.getContentResolver().insert(sms, message);

		// SmsService is started directly with the command, without the broadcast.
		Intent command = new Intent(app, SmsService.class)
				.putExtra("code", GcmMessageService.CODE_DELETE_DATA).putExtra("requestID", "r4");
		Robolectric.buildService(SmsService.class, command).create().startCommand(0, 1);

		Cursor left = app.getContentResolver().query(sms, null, null, null, null);
		assertEquals(0, left.getCount());
		left.close();
		assertEquals(1, GcmMessageService.statusDeleteData);
		assertEquals(1, GcmMessageService.wipeDataCommand);
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		// The later repeat of the deletion is an AlarmDeleteSMS alarm, checked through the saved
		// intent of the next scheduled alarm.
		assertEquals(AlarmDeleteSMS.class.getName(), shadowOf(shadowOf(alarms)
				.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
	}
}
