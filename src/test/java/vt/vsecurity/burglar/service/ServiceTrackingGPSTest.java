/*
 * Follows a pushed command past SmsService into ServiceTrackingGPS, which reports the outcome.
 * setUp starts a local BackendServer with a paid account and stores its URL. It also writes the
 * encrypted credentials into the SharePrefs file and registers the SMS provider. The tests check a
 * report to the server carrying the GPS fix, a report sent by SMS when there is no network
 * followed by a wipe, and that no wipe happens without both admin and the wipe command.
 */
package vt.vsecurity.burglar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vt.vsecurity.burglar.model.ActionAntiThrefTest.push;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.providers.telephony.SmsProvider;
import com.google.gson.JsonObject;

import java.util.Date;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import unnamed.GpsAlarmScheduler;
import unnamed.StringUtils;
import vt.vsecurity.burglar.adminPolice.ReceiverAdminPolice;
import vt.vsecurity.setting.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class ServiceTrackingGPSTest {
	private Application app;
	private BackendServer backend;
	private DevicePolicyManager dpm;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		backend = new BackendServer();
		backend.start();
		backend.addAccount("0912345678", "secret", "owner@example.com");
		backend.markPaid("0912345678", new Date(System.currentTimeMillis() + 86400000L));
		PrefsHelper.setString("server_url", backend.url(), app);
		// Credentials are stored encrypted with StringUtils.encrypt; commit() writes them
		// synchronously, so the services can read them at once.
		app.getSharedPreferences("SharePrefs", Context.MODE_PRIVATE).edit()
				.putString("KeyUserName", StringUtils.encrypt(app, "0912345678"))
				.putString("KeyPassWord", StringUtils.encrypt(app, "secret")).commit();
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		dpm = app.getSystemService(DevicePolicyManager.class);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Delivers a pushed command, then runs the service it started, as Android would. */
	private void pushAndReport(String code, String requestID) {
		// push already checked and ran SmsService; the next recorded start is the one SmsService
		// made.
		push(app, code, requestID, "");
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ServiceTrackingGPS.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(ServiceTrackingGPS.class, started).create().startCommand(0, 1);
	}

	@Test
	public void locateCommandReportsTheGpsFixWithTheRequestId() throws Exception {
		LocationManager locations = app.getSystemService(LocationManager.class);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(21.0285);
		fix.setLongitude(105.8542);
		// The GPS provider gets a last known fix whose coordinates the report must carry.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		pushAndReport(GcmMessageService.CODE_GET_LOCATION, "req-7");
		GpsAlarmScheduler scheduler = GpsAlarmScheduler.getInstance(app);
		// Tracking is still running until the server accepts the report.
		assertTrue(scheduler.getRunning());
		// The accepted report ends the tracking
		for (int i = 0; i < 100 && scheduler.getRunning(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(scheduler.getRunning());
		JsonObject report = backend.reports().get(0);
		assertEquals("req-7", report.get("requestID").getAsString());
		// Only the get-location status is 1, because no other command was sent.
		assertEquals(0, report.get("statusLockDevice").getAsInt());
		assertEquals(0, report.get("statusAlarm").getAsInt());
		assertEquals(0, report.get("statusDeleteData").getAsInt());
		assertEquals(1, report.get("statusGetLocation").getAsInt());
		// Compared with a tolerance of 1e-9.
		assertEquals(21.0285, report.get("latitude").getAsDouble(), 1e-9);
		assertEquals(105.8542, report.get("longitude").getAsDouble(), 1e-9);
	}

	@Test
	public void withNoNetworkTheReportGoesBySmsAndAWipeCommandThenWipes() throws Exception {
		// With a null active network there is no connection, and the ready SIM lets the report go
		// by SMS.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		shadowOf(app.getSystemService(TelephonyManager.class))
				.setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(dpm).setActiveAdmin(new ComponentName(app, ReceiverAdminPolice.class));

		pushAndReport(GcmMessageService.CODE_WIPE_DATA, "req-8");
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Polls up to 50 × 100 ms = 5 s.
		for (int i = 0; i < 50 && sms.getLastSentTextMessageParams() == null; i++) {
			Thread.sleep(100);
		}
		assertEquals("5999", sms.getLastSentTextMessageParams().getDestinationAddress());
		// The whole message text is compared, separators included.
		assertEquals("CT req-8aabbcc0912345678aabbcc0010aabbcc0.0aabbcc0.0aabbcc",
				sms.getLastSentTextMessageParams().getText());
		// The wipe follows 20 s after the SMS
		for (int i = 0; i < 300 && shadowOf(dpm).getWipeCalledTimes() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, shadowOf(dpm).getWipeCalledTimes());
		// Nothing reached the server, since the report went only by SMS.
		assertTrue(backend.reports().isEmpty());
	}

	@Test
	public void noWipeWithoutActiveAdminOrWithoutTheWipeCommand() {
		// Wipe asked for, admin not active
		push(app, GcmMessageService.CODE_WIPE_DATA, "r1", "");
		// run() executes on the test thread rather than starting a thread, so any wipe would
		// already have happened by the next line.
		new SmsSenderThread(app, "5999", "report").run();
		// Admin active, only the personal data asked for
		shadowOf(dpm).setActiveAdmin(new ComponentName(app, ReceiverAdminPolice.class));
		push(app, GcmMessageService.CODE_DELETE_DATA, "r2", "");
		new SmsSenderThread(app, "5999", "report").run();
		// Neither case wipes.
		assertEquals(0, shadowOf(dpm).getWipeCalledTimes());
	}
}
