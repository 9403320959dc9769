/*
 * Drives app lock from login to block screen against a local BackendServer. setUp seeds a verified
 * account paid for 30 days and two launcher apps before every test, and tearDown stops the server.
 * A login opens LockAppActivity, whose toggles lock at once only after a recent login, otherwise
 * behind a password dialog. The saved list returns per user, DetectorService raises
 * BlockActivityApp over a locked app in front, and the boot receiver restarts the detector.
 * Background work is awaited with waitFor, which keeps idling the main looper so results posted
 * from worker threads land.
 */
package vt.vsecurity.lockapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import backend.BackendServer;
import unnamed.AppState;
import unnamed.DateUtils;
import vt.vsecurity.R;
import vt.vsecurity.custom.PasswordDialog;
import vt.vsecurity.lockapp.app.BlockActivityApp;
import vt.vsecurity.lockapp.app.DetectorManager;
import vt.vsecurity.lockapp.app.DetectorService;
import vt.vsecurity.lockapp.app.StartupServiceReceiver;
import vt.vsecurity.setting.PrefsHelper;
import vt.vsecurity.sync.LoginView;

/**
 * App lock from the login screen on: locking a listed app, the block screen over it, and the
 * detector's restart at boot. The account is verified and paid through the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LockAppActivityTest {
	/**
	 * Used both as the login name and as the backend account key.
	 */
	private static final String PHONE = "0912345678";
	private BackendServer backend;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		backend = new BackendServer();
		backend.start();
		// The password set here is the one typed at login, in the password dialog and on the block
		// screen.
		backend.addAccount(PHONE, "secret", "an@example.com");
		backend.markVerified(PHONE);
		// 30L forces long arithmetic: 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, which would
		// overflow int.
		backend.markPaid(PHONE, new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
		// Points the app's server URL preference at the local server.
		PrefsHelper.setString("server_url", backend.url(), app);
		// Every test starts with no session id in the static AppState.
		AppState.sessionId = null;
		install("com.example.bank", "Bank");
		install("com.example.zalo", "Zalo");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Registers both the package and a launcher ResolveInfo for it, so
	 * ACTION_MAIN/CATEGORY_LAUNCHER queries return it. The two installs in setUp are the two rows
	 * open() waits for.
	 */
	private void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = packageName;
		launcher.activityInfo.name = packageName + ".Main";
		launcher.activityInfo.applicationInfo = info.applicationInfo;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
	}

	/**
	 * Checks once, then up to 200 more times 25 ms apart (about 5 s), idling the main looper
	 * before each recheck. It fails the test if the condition never holds.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		boolean met = condition.getAsBoolean();
		for (int i = 0; i < 200 && !met; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			met = condition.getAsBoolean();
		}
		assertTrue(met);
	}

	/** Logs in on the login screen opened for app lock; returns the screen it opens next. */
	private Intent logIn() throws Exception {
		// With flag_activity=1 the login runs in app-lock mode, and the assertion below checks
		// that it leads to LockAppActivity.
		LoginView login = Robolectric.buildActivity(LoginView.class,
				new Intent(app, LoginView.class).putExtra("flag_activity", 1)).setup().get();
		((EditText) login.findViewById(R.id.edUserName)).setText(PHONE);
		((EditText) login.findViewById(R.id.edPassWord)).setText("secret");
		login.findViewById(R.id.btLogin).performClick();
		Intent[] next = new Intent[1];
		// The login completes asynchronously, so the next started activity is polled. The array
		// carries it out of the lambda.
		waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(LockAppActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private ActivityController<LockAppActivity> open(Intent intent) throws Exception {
		ActivityController<LockAppActivity> controller = Robolectric.buildActivity(
				LockAppActivity.class, intent).setup();
		// The app list fills in the background, and waiting for both rows keeps the position
		// lookups below valid.
		waitFor(() -> controller.get().appAdapter.getCount() == 2);
		return controller;
	}

	private static ToggleButton toggleOf(LockAppActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.lvAllApp);
		// Builds a fresh row view straight from the adapter, so no ListView layout pass is needed.
		return (ToggleButton) activity.appAdapter.getView(position, null, list)
				.findViewById(R.id.tgOnOff);
	}

	/** Right after the login the toggle locks at once; leaving the screen saves the list. */
	private void lockZalo() throws Exception {
		// Used by the block and boot tests as the precondition of one locked app and an enabled
		// detector.
		ActivityController<LockAppActivity> controller = open(logIn());
		toggleOf(controller.get(), 1).performClick();
		controller.pause();
	}

	@Test
	public void toggleNeedsARecentLoginThenLocksAndTheListIsKeptPerUser() throws Exception {
		Intent lockScreen = logIn();
		ActivityController<LockAppActivity> controller = open(lockScreen);
		// 31 minutes after the login
		PrefsHelper.setString("key_for_date_login", new SimpleDateFormat(DateUtils.SESSION_FORMAT,
				Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 31 * 60 * 1000)), app);
		// The login time was just backdated 31 minutes, so this click must open the password
		// dialog instead of locking.
		ToggleButton zalo = toggleOf(controller.get(), 1);
		zalo.performClick();
		PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Idling lets the dialog lay out, and a nonzero width shows Save is actually rendered.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.findViewById(R.id.btnSave).getWidth() > 0);
		assertFalse(zalo.isChecked());
		// lockedEntries is static, and a click that only opens the dialog must leave it empty.
		assertTrue(LockAppActivity.lockedEntries.isEmpty());

		EditText password = (EditText) dialog.findViewById(R.id.etPass);
		password.setText("wrong");
		dialog.findViewById(R.id.btnSave).performClick();
		assertTrue(dialog.isShowing());
		// A wrong password keeps the dialog open and clears the field.
		assertEquals("", password.getText().toString());
		password.setText("secret");
		dialog.findViewById(R.id.btnSave).performClick();
		assertFalse(dialog.isShowing());

		// After the right password the same toggle locks at once.
		zalo.performClick();
		assertTrue(zalo.isChecked());
		assertEquals("com.example.zalo", LockAppActivity.lockedEntries.get(0).getPackageName());
		// Locking enables the detector and starts DetectorService.
		assertTrue(DetectorManager.getInstance(app).isEnabled());
		assertEquals(DetectorService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Saved on pause under the user and restored on the next visit, locked apps first.
		controller.pause().stop().destroy();
		// Reopening with the same login intent restores the saved list. The app installed second
		// now sorts to position 0 because it is locked.
		LockAppActivity again = open(lockScreen).get();
		assertEquals("Zalo", ((AppInfo) again.appAdapter.getItem(0)).getLabel());
		assertTrue(toggleOf(again, 0).isChecked());
	}

	@Test
	public void lockedAppInFrontGetsTheBlockScreenUntilTheRightPassword() throws Exception {
		lockZalo();
		ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
		home.baseActivity = home.topActivity = new ComponentName("com.android.launcher", "Home");
		ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
		// With a launcher-only task list, only the usage stats below name the locked app as being
		// in front.
		shadowOf(am).setTasks(Collections.singletonList(home));
		// The process list holds only this app's own; the usage stats name the app in front.
		long now = System.currentTimeMillis();
		shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(
				UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
						.setPackageName("com.example.zalo").setFirstTimeStamp(now - 3600000)
						.setLastTimeStamp(now + 3600000).setLastTimeUsed(now).build());

		// startCommand(0, 1) passes no flags and start id 1.
		ServiceController<DetectorService> service = Robolectric.buildService(DetectorService.class)
				.create().startCommand(0, 1);
		Intent[] block = new Intent[1];
		// The detector runs off the main thread, so the start of the block screen is polled for.
		waitFor(() -> (block[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(BlockActivityApp.class.getName(), block[0].getComponent().getClassName());
		// The locked package travels in the extra named "locked package name".
		assertEquals("com.example.zalo", block[0].getStringExtra("locked package name"));

		BlockActivityApp screen = Robolectric.buildActivity(BlockActivityApp.class, block[0])
				.setup().get();
		EditText password = (EditText) screen.findViewById(R.id.etPassword);
		password.setText("wrong");
		screen.findViewById(R.id.btnOK).performClick();
		assertEquals(screen.getString(R.string.password_Fail), ShadowToast.getTextOfLatestToast());
		assertEquals("", password.getText().toString());
		// A wrong password shows the failure toast, clears the field and keeps the screen open.
		assertFalse(screen.isFinishing());
		password.setText("secret");
		screen.findViewById(R.id.btnOK).performClick();
		assertTrue(screen.isFinishing());

		// The monitor lets the app through: no block screen comes after the broadcast.
		waitFor(() -> "com.example.zalo".equals(PrefsHelper.getString("key_for_app_locked", "",
				app)));
		// The pauses let the monitor run further cycles after the unlock. Already-queued starts
		// are drained, so only a later block screen would fail the final check.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		Thread.sleep(300);
		assertNull(shadowOf(app).getNextStartedActivity());
		service.destroy();
	}

	@Test
	public void bootRestartsTheDetectorOnlyWhenEnabledAndLoggedIn() throws Exception {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Enabled once, but no user is stored any more.
		DetectorManager.getInstance(app).setEnabled(true);
		// The enabled flag is set but no user is stored, so boot starts nothing and clears the
		// flag.
		new StartupServiceReceiver().onReceive(app, boot);
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(DetectorManager.getInstance(app).isEnabled());

		lockZalo();
		// Drains the detector start made by lockZalo, so the next start seen comes from the
		// receiver.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		new StartupServiceReceiver().onReceive(app, boot);
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		assertEquals(DetectorService.class.getName(), started.getComponent().getClassName());
	}
}
