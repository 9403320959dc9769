/*
 * Drives LoginView end to end against a local BackendServer. setUp starts the server, seeds one
 * account and points server_url at it. Each test then types credentials and taps Log in. submit
 * polls until the button is enabled again, which marks the reply as handled. The test then reads
 * what the login left in GlobalInfo, AppState, PrefsHelper and the latest toast. tearDown stops
 * the server after every test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import vt.vsecurity.GlobalInfo;
import vt.vsecurity.R;
import vt.vsecurity.setting.PrefsHelper;
import vt.vsecurity.sync.LoginView;

/**
 * The login screen's request through the network layer to the backend stand-in and back.
 */
@RunWith(RobolectricTestRunner.class)
public class TagReporterTest {
	private BackendServer backend;
	private LoginView login;

	@Before
	public void setUp() throws Exception {
		backend = new BackendServer();
		backend.start();
		backend.addAccount("0987654321", "secret", "an@example.com");
		// server_url is pointed at the server started above before any login screen is built.
		PrefsHelper.setString("server_url", backend.url(), GlobalInfo.getInstance());
		// Cleared so a session left by an earlier test cannot decide the assertions on
		// AppState.sessionId.
		AppState.sessionId = null;
		login = Robolectric.buildActivity(LoginView.class).setup().get();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Types the credentials, taps Log in and waits until the reply has been handled. */
	private void submit(String phone, String password) throws InterruptedException {
		((EditText) login.findViewById(R.id.edUserName)).setText(phone);
		((EditText) login.findViewById(R.id.edPassWord)).setText(password);
		Button button = (Button) login.findViewById(R.id.btLogin);
		button.performClick();
		// Up to 200 waits of 25 ms, about 5 s in all. Each pass idles the main looper so that work
		// posted by the reply can run. The assert after the loop fails the test if the button
		// never came back.
		for (int i = 0; i < 200 && !button.isEnabled(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(button.isEnabled());
	}

	@Test
	public void loginStoresSessionVerifiedFlagStatusAndTime() throws Exception {
		// An expiry 30 days ahead is 30 × 24 × 3600 × 1000 = 2592000000 ms. That exceeds the int
		// range, so the literal 30L keeps the product in long.
		Date until = new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
		backend.markVerified("0987654321");
		backend.markPaid("0987654321", until);

		submit("0987654321", "secret");

		GlobalInfo app = GlobalInfo.getInstance();
		assertNotNull(app.getSessionId());
		assertEquals(app.getSessionId(), AppState.sessionId);
		assertTrue(app.getVerified());
		AccountStatus status = app.getHelper().getAccountStatus();
		assertEquals(2, status.getIsExpired());
		// The stored expiry is the paid-until time as yyyyMMddHHmmss text in the default zone,
		// which matches to the second.
		assertEquals(new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(until),
				status.getExpiredTime());
		assertEquals("an@example.com", app.getHelper().getAccount().getEmail());
		Date loggedIn = DateUtils.parseDate(
				PrefsHelper.getString("key_for_date_login", "", app), DateUtils.SESSION_FORMAT);
		// The stored login time must be within a minute of now, which leaves room for the polling
		// in submit.
		assertTrue(Math.abs(System.currentTimeMillis() - loggedIn.getTime()) < 60000);
		assertEquals("Đăng nhập thành công", ShadowToast.getTextOfLatestToast());
		// A successful login closes the screen.
		assertTrue(login.isFinishing());
	}

	@Test
	public void refusedOrUnreachableServerReachesOnRequestFailed() throws Exception {
		submit("0987654321", "wrong");
		assertEquals("Số điện thoại hoặc mật khẩu không đúng", ShadowToast.getTextOfLatestToast());

		// With the server gone, a new login screen tries again.
		backend.stop();
		login = Robolectric.buildActivity(LoginView.class).setup().get();
		submit("0987654321", "secret");
		assertEquals(login.getString(R.string.TEXT_ERROR_NO_CONNECTION),
				ShadowToast.getTextOfLatestToast());
		// Stays null: setUp cleared it, and neither the refused nor the unreachable attempt set
		// it.
		assertNull(AppState.sessionId);
	}
}
