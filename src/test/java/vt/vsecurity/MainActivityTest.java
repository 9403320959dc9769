/*
 * Drives MainActivity and the screens around it against a local BackendServer seeded with one
 * verified account. logIn goes through LoginView as a user would. await idles the main looper
 * until a condition holds. Together they cover the splash hand-off and partner-code popup, the
 * paid-only lock tile, the safe-browser launch, the drawer labels, and signing out through the
 * password check popup. tearDown stops the server and resets the language, so a test that changes
 * either does not affect the next one.
 */
package vt.vsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import unnamed.AppState;
import unnamed.LocaleStrings;
import vt.vsecurity.auto.Auto;
import vt.vsecurity.lockapp.LockAppActivity;
import vt.vsecurity.setting.PrefsHelper;
import vt.vsecurity.sync.LoginView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String PHONE = "0912345678";
	static final String PASSWORD = "secret1";
	BackendServer backend;
	GlobalInfo app;

	@Before
	public void setUp() throws Exception {
		backend = new BackendServer();
		backend.start();
		app = (GlobalInfo) RuntimeEnvironment.getApplication();
		// server_url is pointed at the local server before any screen is built.
		PrefsHelper.setString("server_url", backend.url(), app);
		backend.addAccount(PHONE, PASSWORD, "user@example.com");
		backend.markVerified(PHONE);
	}

	@After
	public void tearDown() {
		backend.stop();
		// Resets the static language choice, which would otherwise carry into later tests.
		LocaleStrings.setLanguage(LocaleStrings.VIETNAMESE);
	}

	/** Runs the main looper until the replies from the stand-in have arrived. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 waits of 10 ms, about 10 s in all. The main looper is idled after each wait
		// so that callbacks queued by replies can run. The final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	void logIn() throws InterruptedException {
		LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
		((EditText) login.findViewById(R.id.edUserName)).setText(PHONE);
		((EditText) login.findViewById(R.id.edPassWord)).setText(PASSWORD);
		login.findViewById(R.id.btLogin).performClick();
		// The button is enabled again once the reply has been handled.
		await(() -> login.findViewById(R.id.btLogin).isEnabled());
	}

	MainActivity openMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs whatever setup left queued on the main looper before the test inspects the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void startShowsSplashThenMainScreenAndAsksForThePartnerCode() throws Exception {
		PrefsHelper.setInt("l", 2, app);
		// The backend files the partner code under this ANDROID_ID, as checked at the end.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		ActivityController<SplashView> splash = Robolectric.buildActivity(SplashView.class).setup();
		assertEquals("Contoso Mobile Security",
				((TextView) splash.get().findViewById(R.id.tvLogo)).getText().toString());

		// Advancing the looper clock by two seconds lets the splash's delayed start of
		// MainActivity run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());

		// Built with the intent the splash started, so MainActivity receives exactly what the
		// splash sent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Safe Browser",
				((TextView) main.findViewById(R.id.safebrowser)).getText().toString());
		assertEquals("Android " + Build.VERSION.RELEASE,
				((TextView) main.findViewById(R.id.tvVerision)).getText().toString());
		// Starting MainActivity also starts the Auto service.
		assertEquals(Auto.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// No partner code is stored yet, so the popup asks for one; once saved it closes.
		DialogFragment partner = (DialogFragment) main.getSupportFragmentManager()
				.findFragmentByTag("TAG_DIALOG_VERIFY_PARTNER");
		((EditText) partner.getView().findViewById(R.id.etPartnerCode)).setText("P123");
		partner.getView().findViewById(R.id.btnOKMessage).performClick();
		// The popup's tag goes away asynchronously, so the test polls for it.
		await(() -> main.getSupportFragmentManager()
				.findFragmentByTag("TAG_DIALOG_VERIFY_PARTNER") == null);
		assertEquals("P123", PrefsHelper.getString("KEY_VERIFY_CODE_PARTNER", "", app));
		// The same code reaches the server, filed under the device's ANDROID_ID.
		assertEquals("P123", backend.partnerCode("a1b2c3"));
	}

	@Test
	public void gatedTileShowsExpiryForUnpaidAndOpensForPaid() throws Exception {
		logIn();
		MainActivity main = openMain();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		main.findViewById(R.id.icon_lock).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment expiry = (DialogFragment) main.getSupportFragmentManager()
				.findFragmentByTag("TAG_DIALOG_MESSAGE");
		String message = ((TextView) expiry.getView().findViewById(R.id.tvMessage)).getText()
				.toString();
		assertTrue(message, message.startsWith(main.getString(R.string.TEXT_EXPIRED_LOCK_START)));
		expiry.getView().findViewById(R.id.btnOKMessage).performClick();
		// OK on the expiry notice opens an SMS composer, with the smsto: data as the address and
		// the sms_body extra as the text.
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:8662", sms.getDataString());
		assertEquals("BVKH", sms.getStringExtra("sms_body"));

		// Paid for one more day: 86400000 ms = 24 × 3600 × 1000.
		backend.markPaid(PHONE, new Date(System.currentTimeMillis() + 86400000L));
		// Logged in again so the account status is read anew from the server after markPaid, then
		// a new main screen is opened.
		logIn();
		main = openMain();
		main.findViewById(R.id.icon_lock).performClick();
		assertEquals(LockAppActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void safeBrowserOpensChromeAtThePortalElseTheSite() throws Exception {
		MainActivity main = openMain();
		// No known browser: the hint, then any handler for the site.
		main.findViewById(R.id.icon_safebrowser).performClick();
		// The launch happens after an asynchronous step, so the test polls for the first started
		// activity.
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://portal.example", started.getDataString());
		assertEquals(LocaleStrings.chromeHintMessage, ShadowToast.getTextOfLatestToast());

		ResolveInfo chrome = new ResolveInfo();
		chrome.activityInfo = new ActivityInfo();
		chrome.activityInfo.packageName = "com.android.chrome";
		chrome.activityInfo.name = "com.android.chrome.Main";
		// Registering a resolver entry for the browser-category MAIN intent makes that package the
		// one chosen on the next tap.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER), chrome);
		main.findViewById(R.id.icon_safebrowser).performClick();
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		started = shadowOf(main).getNextStartedActivity();
		// This time the intent targets the registered activity explicitly, while the page in its
		// data stays the same.
		assertEquals("com.android.chrome/com.android.chrome.Main",
				started.getComponent().flattenToString());
		assertEquals("http://portal.example", started.getDataString());
	}

	@Test
	public void drawerRowsShowTheirLabels() {
		NavigationDrawerFragment drawer = (NavigationDrawerFragment) openMain()
				.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		// With no recycled view and no parent, getView builds row 1 from scratch.
		TextView item = drawer.drawerAdapter.getView(1, null, null).findViewById(R.id.item);
		assertEquals(LocaleStrings.settingsTitle, item.getText().toString());
	}

	@Test
	public void signOutThroughTheCheckPasswordPopup() throws Exception {
		logIn();
		MainActivity main = openMain();
		// Choosing log out opens the password check popup instead of signing out at once.
		shadowOf(main).clickMenuItem(R.id.logout);
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment check = (DialogFragment) main.getSupportFragmentManager()
				.findFragmentByTag("TAG_DIALOG_CONFIRM_PASS");
		((EditText) check.getView().findViewById(R.id.edPass)).setText(PASSWORD);
		check.getView().findViewById(R.id.btn_ok).performClick();
		// The toast only appears after the server's reply, so the test waits for it before
		// checking that the session id is gone.
		await(() -> "Đăng xuất thành công".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(AppState.sessionId);
	}
}
