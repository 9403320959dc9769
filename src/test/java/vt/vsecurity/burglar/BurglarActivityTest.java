/*
 * Each test first logs in through LoginView against a local BackendServer that holds a verified
 * account paid for 30 days. It then opens BurglarActivity with the intent the login started and
 * waits until the screen shows the account's email. waitFor polls a condition while idling the
 * main looper, because login, registration and email requests finish on other threads. ask,
 * otherDevice and serverEmail send requests to the server directly with the same credentials, so
 * the server's side can be checked on its own. The tests cover device-admin activation with the
 * token check, the conflict notice and its two buttons, and email changes.
 */
package vt.vsecurity.burglar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import unnamed.AppState;
import unnamed.DateUtils;
import unnamed.MessageData;
import unnamed.PreferenceStore;
import unnamed.ResponseData;
import unnamed.TagReporter;
import unnamed.UserAccount;
import unnamed.VietnameseStrings;
import vt.vsecurity.R;
import vt.vsecurity.burglar.adminPolice.ReceiverAdminPolice;
import vt.vsecurity.custom.ActivationNoticeDialog;
import vt.vsecurity.custom.PasswordDialog;
import vt.vsecurity.setting.PrefsHelper;
import vt.vsecurity.sync.LoginView;

/**
 * The anti-theft screen, opened by a login of a verified, paid account (marked so through the
 * backend stand-in): device admin with the token check, the activation notice, and the email.
 */
@RunWith(RobolectricTestRunner.class)
public class BurglarActivityTest {
	/**
	 * Used both as the login name and as the phone in direct requests.
	 */
	private static final String PHONE = "0912345678";
	private BackendServer backend;
	private Application app;
	private BurglarActivity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		backend = new BackendServer();
		backend.start();
		backend.addAccount(PHONE, "secret", "an@example.com");
		backend.markVerified(PHONE);
		// 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, which exceeds the int maximum of
		// 2,147,483,647; the 30L keeps the product a long.
		backend.markPaid(PHONE, new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
		PrefsHelper.setString("server_url", backend.url(), app);
		// Clears the static session id so that none from an earlier test in the same JVM carries
		// over into this login.
		AppState.sessionId = null;

		LoginView login = Robolectric.buildActivity(LoginView.class,
				new Intent(app, LoginView.class).putExtra("flag_activity", 2)).setup().get();
		((EditText) login.findViewById(R.id.edUserName)).setText(PHONE);
		((EditText) login.findViewById(R.id.edPassWord)).setText("secret");
		// The login answer arrives off the main thread, so the started activity is polled for
		// below.
		login.findViewById(R.id.btLogin).performClick();
		// A one-element array lets the lambda store the intent it found, since a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		activity = Robolectric.buildActivity(BurglarActivity.class, next[0]).setup().get();
		// The screen fetches the account's email.
		waitFor(() -> "an@example.com".equals(text(R.id.edt_mailInfor)));
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Checks once, then up to 400 × 25 ms = 10 s, idling the main looper between checks so results
	 * posted back to it are applied. The final assert fails the test on timeout.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		boolean met = condition.getAsBoolean();
		for (int i = 0; i < 400 && !met; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			met = condition.getAsBoolean();
		}
		assertTrue(met);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String sendEmail(String address) throws InterruptedException {
		// A fresh screen with the same intent (see the note in the email test). It waits for the
		// fetched email first, because a fetch result arriving later could replace the address
		// typed next.
		activity = Robolectric.buildActivity(BurglarActivity.class, activity.getIntent()).setup().get();
		waitFor(() -> "an@example.com".equals(text(R.id.edt_mailInfor)));
		((EditText) activity.findViewById(R.id.edt_mailInfor)).setText(address);
		View send = activity.findViewById(R.id.btn_updateEmail);
		send.performClick();
		// The test takes the button becoming enabled again as the sign that the answer has
		// arrived, and only then reads the toast.
		waitFor(() -> send.isEnabled());
		return ShadowToast.getTextOfLatestToast();
	}

	/** Turns the admin toggle on and lets the system's add-admin screen answer yes. */
	private void activateAdmin() {
		ToggleButton admin = (ToggleButton) activity.findViewById(R.id.toggle_device_admin);
		admin.performClick();
		// Null if nothing was started for a result, in which case the next line throws.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
		// The admin is made active before the result is delivered, so when the activity handles
		// RESULT_OK the DevicePolicyManager already reports the receiver as active.
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, ReceiverAdminPolice.class));
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
	}

	private String deviceToken() {
		// The device token is read from the preference store under GcmHelper.PROPERTY_REG_ID.
		return PreferenceStore.getInstance(app).getString(GcmHelper.PROPERTY_REG_ID);
	}

	/** Asks the server directly, as another client of the account would. */
	private static ResponseData ask(String method, String request, int tag) {
		MessageData msg = new MessageData();
		msg.tag = tag;
		msg.modelData = Arrays.asList(new BasicNameValuePair("method", method),
				new BasicNameValuePair("params", "{\"request\":{\"phone\":\"" + PHONE
						+ "\",\"username\":\"" + PHONE + "\",\"password\":\"secret\"" + request
						+ "}}"));
		return TagReporter.request(msg);
	}

	/** The code the server gives another device asking for the account. */
	private static int otherDevice() {
		// In these tests 200 means the token was accepted, which on an account no device holds
		// also makes other-device its holder; 201 means a different token holds the account.
		return ask("protectDevice.checkDeviceToken", ",\"deviceToken\":\"other-device\"", 0)
				.getStatusCode();
	}

	private static String serverEmail() {
		// The answer to tag 16 carries a UserAccount; the cast fails on any other data.
		return ((UserAccount) ask("authenticate.getMyEmail", "", 16).getData()).getEmail();
	}

	@Test
	public void adminToggleRegistersAndChecksTheTokenWithTheServer() throws Exception {
		activateAdmin();
		// The status text changes only after the server step finishes, so it is polled.
		waitFor(() -> VietnameseStrings.enabled.equals(text(R.id.tvActiveinfo)));
		assertEquals(activity.getString(R.string.update_gcm_success),
				ShadowToast.getTextOfLatestToast());
		// Once this device is registered, the other token is refused.
		assertEquals(201, otherDevice());
		assertEquals(200, ask("protectDevice.checkDeviceToken", ",\"deviceToken\":\""
				+ deviceToken() + "\"", 0).getStatusCode());
	}

	@Test
	public void refusedTokenShowsTheNoticeWhoseCancelTurnsAdminOffAndRetryMovesTheAccount()
			throws Exception {
		// Another device holds the account.
		assertEquals(200, otherDevice());
		ToggleButton admin = (ToggleButton) activity.findViewById(R.id.toggle_device_admin);

		activateAdmin();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActivationNoticeDialog);
		ActivationNoticeDialog notice = (ActivationNoticeDialog) ShadowDialog.getLatestDialog();
		assertEquals("Tài khoản đang được kích hoạt trên thiết bị khác",
				((TextView) notice.findViewById(R.id.tvContent)).getText().toString());
		// btnExit both closes the notice and turns device admin off, as the three checks below
		// show.
		notice.findViewById(R.id.btnExit).performClick();
		assertFalse(notice.isShowing());
		assertFalse(admin.isChecked());
		assertFalse(activity.isAdminActive());
		assertEquals(VietnameseStrings.disabled, text(R.id.tvActiveinfo));

		// The registration the first activation started may also check the token, so a second
		// notice may come from that answer and a progress dialog may be shown after it.
		activateAdmin();
		// All shown dialogs are searched instead of the latest one, and the first notice is
		// excluded by identity and by requiring isShowing.
		Predicate<Dialog> secondNotice = d -> d instanceof ActivationNoticeDialog && d != notice
				&& d.isShowing();
		waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(secondNotice));
		ActivationNoticeDialog again = (ActivationNoticeDialog) ShadowDialog.getShownDialogs()
				.stream().filter(secondNotice).findFirst().get();
		// A positive width shows the notice was laid out in a window, so its button is really
		// visible.
		assertTrue(again.findViewById(R.id.btnSave).getWidth() > 0);
		// btnSave retries and moves the account to this device, after which other-device gets 201.
		again.findViewById(R.id.btnSave).performClick();
		waitFor(() -> VietnameseStrings.enabled.equals(text(R.id.tvActiveinfo)));
		assertEquals(201, otherDevice());
		assertTrue(admin.isChecked());
		assertTrue(admin.isEnabled());
	}

	@Test
	public void emailChangeNeedsARecentLoginAndAValidNewAddress() throws Exception {
		Button send = (Button) activity.findViewById(R.id.btn_updateEmail);
		EditText email = (EditText) activity.findViewById(R.id.edt_mailInfor);
		// 31 minutes after the login every click asks for the password first.
		PrefsHelper.setString("key_for_date_login", new SimpleDateFormat(DateUtils.SESSION_FORMAT,
				Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 31 * 60 * 1000)), app);
		// The address is valid and different, so only the password prompt can stop it.
		email.setText("new@example.com");
		send.performClick();
		// The cast throws if any other dialog is the latest one.
		PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.etPass)).setText("secret");
		dialog.findViewById(R.id.btnSave).performClick();
		assertFalse(dialog.isShowing());
		// The email is still the old one, so confirming the password did not send the change.
		assertEquals("an@example.com", serverEmail());

		// An address without the email form gets the New_email_not warning.
		email.setText("not-an-email");
		send.performClick();
		assertEquals(activity.getString(R.string.New_email_not), ShadowToast.getTextOfLatestToast());
		// A fresh screen for each further answer: a screen warns again only once its last toast's
		// view is gone, and Robolectric's text toasts have none.
		assertEquals(activity.getString(R.string.New_email_input), sendEmail("an@example.com"));
		// After the same-address answer the button is enabled again for the next try.
		assertTrue(activity.findViewById(R.id.btn_updateEmail).isEnabled());
		// The change reaches the server, which the next line confirms with a separate request.
		assertEquals("Đổi email thành công", sendEmail("new@example.com"));
		assertEquals("new@example.com", serverEmail());
	}
}
