/*
 * Exercises the account screens (login, sign-up, password reset and the two change-password
 * screens) against a local BackendServer holding one account for PHONE with password secret1. Each
 * test first points server_url at that server. Screens are driven by typing into their EditTexts
 * and clicking buttons. The tests then wait on the main looper until a button is enabled again or
 * the screen finishes, which marks a reply as handled. Credentials are checked by decrypting what
 * the screens stored in preferences.
 */
package vt.vsecurity.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import unnamed.StringUtils;
import vt.vsecurity.MainActivity;
import vt.vsecurity.R;
import vt.vsecurity.lockapp.LockAppActivity;
import vt.vsecurity.setting.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	/**
	 * The account number created in setUp, shared by every test here.
	 */
	static final String PHONE = "0987654321";
	BackendServer backend;
	Context app;

	@Before
	public void setUp() throws Exception {
		backend = new BackendServer();
		backend.start();
		app = RuntimeEnvironment.getApplication();
		PrefsHelper.setString("server_url", backend.url(), app);
		// The account starts unverified and unpaid; tests call markVerified and markPaid to move
		// it through those states.
		backend.addAccount(PHONE, "secret1", "user@example.com");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Runs the main looper until the replies from the stand-in have arrived. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about ten seconds, each idling the main looper so that reply
		// callbacks run.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Preferences hold credentials encrypted, so the value is decrypted before it is compared.
	 */
	static String stored(String key) throws Exception {
		return StringUtils.decrypt(RuntimeEnvironment.getApplication(),
				PrefsHelper.getString(key, null, RuntimeEnvironment.getApplication()));
	}

	/**
	 * Waits for the login button to be enabled again, the sign that the server's reply has been
	 * handled, whatever its outcome.
	 */
	LoginView logIn(Intent intent, String password) throws InterruptedException {
		LoginView login = Robolectric.buildActivity(LoginView.class, intent).setup().get();
		type(login, R.id.edUserName, PHONE);
		type(login, R.id.edPassWord, password);
		login.findViewById(R.id.btLogin).performClick();
		await(() -> login.findViewById(R.id.btLogin).isEnabled());
		return login;
	}

	@Test
	public void loginChecksFieldsPasswordAndAccountState() throws Exception {
		LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
		type(login, R.id.edUserName, PHONE);
		login.findViewById(R.id.btLogin).performClick();
		// Without a password the screen warns and sends nothing, so the button stays enabled.
		assertEquals(login.getString(R.string.TEXT_WARNING_PARAM), ShadowToast.getTextOfLatestToast());
		assertTrue(login.findViewById(R.id.btLogin).isEnabled());

		logIn(new Intent(app, LoginView.class), "wrong");
		// A wrong password stores no username.
		assertNull(PrefsHelper.getString("KeyUserName", null, app));

		// The right password of an unverified account offers the change-email/resend popup.
		login = logIn(new Intent(app, LoginView.class), "secret1");
		assertNotNull(login.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_VERIFY"));

		// Verified but unpaid: the credentials are kept and the renewal message (102) shows.
		backend.markVerified(PHONE);
		login = logIn(new Intent(app, LoginView.class), "secret1");
		assertEquals(PHONE, stored("KeyUserName"));
		assertEquals("secret1", stored("KeyPassWord"));
		// The expired code is stored as "0" for a verified account that has not paid.
		assertEquals("0", stored("KeyExpiredCode"));
		assertNotNull(login.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_MESSAGE"));

		// Paid, coming from the app-lock tile: app lock opens and the login screen closes.
		backend.markPaid(PHONE, new java.util.Date(System.currentTimeMillis() + 86400000L));
		// flag_activity 1 makes a successful login open LockAppActivity; SyncViewTest uses 0 to
		// reach the sync screen.
		login = logIn(new Intent(app, LoginView.class).putExtra("flag_activity", 1), "secret1");
		assertEquals(LockAppActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void signUpChecksFieldsThenRegisters() throws Exception {
		// A fresh screen for each check: a screen warns again only once its last toast's view is
		// gone, and Robolectric's text toasts have none.
		signUp("", "", "");
		assertEquals(app.getString(R.string.TEXT_WARNING_PARAM), ShadowToast.getTextOfLatestToast());
		// A three-character password draws the length warning; four characters pass that check in
		// the later calls.
		signUp("abc", "abc", "");
		assertEquals(app.getString(R.string.TEXT_WARNING_SIGNUP_PASSWORD2),
				ShadowToast.getTextOfLatestToast());
		// Passwords of a valid length that differ are refused before the email is checked.
		signUp("abcd", "abc", "");
		assertEquals(app.getString(R.string.New_password_does_not),
				ShadowToast.getTextOfLatestToast());
		// Only once both passwords match is the email format checked.
		signUp("abcd", "abcd", "not-an-email");
		assertEquals(app.getString(R.string.New_email_not), ShadowToast.getTextOfLatestToast());

		SignUpView signUp = signUp("abcd", "abcd", "new@example.com");
		await(signUp::isFinishing);
		// The typed number becomes the account name on the server and the stored username.
		assertEquals("abcd", backend.password("0911222333"));
		assertEquals("0911222333", stored("KeyUserName"));
	}

	/**
	 * Always signs up the same number, so only the password, confirmation and email vary between
	 * checks.
	 */
	private SignUpView signUp(String password, String again, String email) {
		SignUpView signUp = Robolectric.buildActivity(SignUpView.class).setup().get();
		type(signUp, R.id.edPhone, "0911222333");
		type(signUp, R.id.edPassWordSign, password);
		type(signUp, R.id.edRePassWordSign, again);
		type(signUp, R.id.edEmail, email);
		signUp.findViewById(R.id.btSignup).performClick();
		return signUp;
	}

	@Test
	public void resetSendsANewPassword() throws Exception {
		ResetView reset = Robolectric.buildActivity(ResetView.class).setup().get();
		type(reset, R.id.edUserName, PHONE);
		reset.findViewById(R.id.btLogin).performClick();
		await(reset::isFinishing);
		// The reset gives the account a new password and mails it; the first mail on the server
		// carries that new value.
		assertFalse("secret1".equals(backend.password(PHONE)));
		assertTrue(backend.mails().get(0).contains(backend.password(PHONE)));
	}

	@Test
	public void changePasswordChecksThenStoresTheNewOne() throws Exception {
		// An encrypted username is stored so that the main screen's change-password menu opens for
		// PHONE.
		PrefsHelper.setString("KeyUserName", StringUtils.encrypt(app, PHONE), app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.change_pass);
		changePassWord change = Robolectric.buildActivity(changePassWord.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		type(change, R.id.editoldpass, "secret1");
		type(change, R.id.editTextnewpass, "secret2");
		type(change, R.id.editTextconfirmpass, "secret3");
		change.findViewById(R.id.btnOKMessage).performClick();
		// The mismatch is caught on the screen before any request is sent.
		assertEquals(change.getString(R.string.New_password_does_not),
				ShadowToast.getTextOfLatestToast());

		type(change, R.id.editTextconfirmpass, "secret2");
		// No connection: the button comes back for another try.
		PrefsHelper.setString("server_url", "http://127.0.0.1:1/", app);
		change.findViewById(R.id.btnOKMessage).performClick();
		await(() -> change.findViewById(R.id.btnOKMessage).isEnabled());
		assertEquals(app.getString(R.string.TEXT_ERROR_NO_CONNECTION), ShadowToast.getTextOfLatestToast());

		// A trailing space on the new password is not part of it.
		PrefsHelper.setString("server_url", backend.url(), app);
		type(change, R.id.editTextnewpass, "secret2 ");
		change.findViewById(R.id.btnOKMessage).performClick();
		await(change::isFinishing);
		// The trailing space typed at 313 is trimmed before sending, so both the server and the
		// stored password hold "secret2".
		assertEquals("secret2", backend.password(PHONE));
		assertEquals("secret2", stored("KeyPassWord"));
	}

	@Test
	public void resetPassWordShowsTheReplyAndSendsTheTrimmedPassword() throws Exception {
		backend.markVerified(PHONE);
		// Logging in stores the credentials that ResetPassWord works from.
		logIn(new Intent(app, LoginView.class), "secret1");
		ResetPassWord change = Robolectric.setupActivity(ResetPassWord.class);
		type(change, R.id.editoldpass, "wrong1");
		type(change, R.id.editTextnewpass, "secret2 ");
		type(change, R.id.editTextconfirmpass, "secret2");
		change.findViewById(R.id.btnOKMessage).performClick();
		await(() -> change.findViewById(R.id.btnOKMessage).isEnabled());
		// A wrong old password gets the server's reply text shown as the toast, and the button
		// comes back.
		assertEquals("Mật khẩu cũ không đúng", ShadowToast.getTextOfLatestToast());

		type(change, R.id.editoldpass, "secret1");
		change.findViewById(R.id.btnOKMessage).performClick();
		await(change::isFinishing);
		// On success the toast again shows the reply text and the screen finishes.
		assertEquals("Đổi mật khẩu thành công", ShadowToast.getTextOfLatestToast());
		assertEquals("secret2", backend.password(PHONE));
		assertEquals("secret2", stored("KeyPassWord"));
	}
}
