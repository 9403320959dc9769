/*
 * Exercises the one-screen sync view, SyncView, with its history and auto-sync-up alarm, against a
 * local BackendServer. Each "phone" is a separate ContactsProvider2 registered for the contacts
 * authority. A test can switch devices by creating a new one or by registering an earlier one
 * again. Many helpers here are static and shared with SyncManagementTest. They cover logging in,
 * adding contacts, reading the phone book, storing contacts on the server as another client would,
 * picking an alarm time and setting the schedule to the current minute.
 */
package vt.vsecurity.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.providers.contacts.ContactsProvider2;

import backend.BackendServer;
import unnamed.MessageData;
import unnamed.TagReporter;
import vt.vsecurity.R;
import vt.vsecurity.auto.AlarmSyncUp;
import vt.vsecurity.setting.PrefsHelper;

/**
 * The sync screen against the backend stand-in, each phone being a fresh contacts provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncViewTest {
	static final String PHONE = "0912345678";
	/**
	 * Used for every account created here, so logIn only needs a phone number.
	 */
	static final String PASSWORD = "secret1";
	BackendServer backend;
	Context app;

	@Before
	public void setUp() throws Exception {
		backend = new BackendServer();
		backend.start();
		app = RuntimeEnvironment.getApplication();
		PrefsHelper.setString("server_url", backend.url(), app);
		addAccount(PHONE);
		newPhone();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Creates an account that is verified and paid for 30 days, ready to sync.
	 */
	void addAccount(String phone) {
		backend.addAccount(phone, PASSWORD, phone + "@example.com");
		backend.markVerified(phone);
		backend.markPaid(phone, new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
	}

	/**
	 * setupContentProvider also registers the new provider for the contacts authority, so later
	 * contact reads and writes go to this empty phone.
	 */
	static ContactsProvider2 newPhone() {
		return Robolectric.setupContentProvider(ContactsProvider2.class, ContactsContract.AUTHORITY);
	}

	/**
	 * Registers an earlier provider for the authority again, bringing back that phone's contacts.
	 */
	static void usePhone(ContactsProvider2 phone) {
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, phone);
	}

	/** Runs the main looper until the stand-in's replies and the tasks they start are done. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about ten seconds, each idling the main looper so that
		// replies and the tasks they post can run.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Logs in from the sync entry of the login screen; returns the sync screen it starts. */
	static Intent logIn(String phone) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginView.class)
				.putExtra("flag_activity", 0);
		LoginView login = Robolectric.buildActivity(LoginView.class, intent).setup().get();
		((EditText) login.findViewById(R.id.edUserName)).setText(phone);
		((EditText) login.findViewById(R.id.edPassWord)).setText(PASSWORD);
		login.findViewById(R.id.btLogin).performClick();
		// Waits until the login has started an activity, then checks that it is the sync screen
		// and hands back its intent.
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(SyncView.class.getName(), next.getComponent().getClassName());
		return next;
	}

	static SyncView open(Intent intent) throws InterruptedException {
		SyncView sync = Robolectric.buildActivity(SyncView.class, intent).setup().get();
		// The sync-up button becomes enabled once the screen has loaded its contact list.
		await(() -> sync.findViewById(R.id.btSyncUp).isEnabled());
		return sync;
	}

	/** Taps a button whose confirmation dialog opens, then the dialog's OK. */
	static void clickAndConfirm(SyncView sync, int button) {
		sync.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The confirmation is the fragment tagged TAG_DIALOG_MESSAGE; the looper is idled first so
		// that it is attached.
		DialogFragment dialog = (DialogFragment) sync.getSupportFragmentManager()
				.findFragmentByTag("TAG_DIALOG_MESSAGE");
		dialog.getView().findViewById(R.id.btnOKMessage).performClick();
	}

	/**
	 * The count dialog appears when a sync has finished, so tests wait on it.
	 */
	static boolean countShown(SyncView sync) {
		return sync.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_COUNT") != null;
	}

	static void addContact(String first, String last, String number) throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Operation 0 inserts the raw contact; the next two back-reference its id. A null account
		// keeps the contact local to the device.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.GIVEN_NAME, first).withValue(StructuredName.FAMILY_NAME, last).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number)
				.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
		RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}

	/** Stores contacts (a JSON array) for the account as another client of the server would. */
	static void pushFromElsewhere(String contacts) {
		MessageData push = new MessageData();
		// Sends the contactPub.pushContactV2 method with the account's credentials and the given
		// lContact array, as another device would.
		push.modelData = Arrays.asList(new BasicNameValuePair("method", "contactPub.pushContactV2"),
				new BasicNameValuePair("params", "{\"username\":\"" + PHONE + "\",\"password\":\""
						+ PASSWORD + "\",\"lContact\":" + contacts + "}"));
		// Fails the test unless the server answers HTTP 200.
		assertEquals(200, TagReporter.request(push).getStatusCode());
	}

	/** "Name number" of every phone row on the current phone, by name. */
	static List<String> phoneBook() {
		List<String> rows = new ArrayList<String>();
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(0) + " " + cursor.getString(1));
		}
		cursor.close();
		return rows;
	}

	/**
	 * Picks 07:05 with the clock's time picker; checks the clock, the KEY_hs/KEY_ms preferences
	 * and the alarm it armed for that time; returns the alarm's intent.
	 */
	static Intent pickTimeAndGetAlarm(TextView clock, String key, Class<?> receiver) {
		Context app = RuntimeEnvironment.getApplication();
		clock.performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the picker to 07:05 and presses OK, as a user would.
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("07:05", clock.getText().toString());
		assertEquals(7, PrefsHelper.getInt(key + "_hs", 0, app));
		assertEquals(5, PrefsHelper.getInt(key + "_ms", 0, app));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app
				.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// Compares minutes of the day: 7 * 60 + 5 = 425.
		assertEquals(7 * 60 + 5, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
		// The alarm's PendingIntent carries the intent the receiver is given; it must name the
		// expected receiver class.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(receiver.getName(), fired.getComponent().getClassName());
		return fired;
	}

	/** Sets the KEY_hs/KEY_ms time to the current minute; returns today's day bit. */
	static int scheduleNow(String key) throws InterruptedException {
		Context app = RuntimeEnvironment.getApplication();
		// After second 55 the test waits 6 s into the next minute, so the stored minute is still
		// the current one when the receiver runs just after.
		if (Calendar.getInstance().get(Calendar.SECOND) > 55) {
			Thread.sleep(6000);
		}
		Calendar now = Calendar.getInstance();
		PrefsHelper.setInt(key + "_hs", now.get(Calendar.HOUR_OF_DAY), app);
		PrefsHelper.setInt(key + "_ms", now.get(Calendar.MINUTE), app);
		// Monday 1 ... Sunday 64
		return 1 << ((now.get(Calendar.DAY_OF_WEEK) + 5) % 7);
	}

	@Test
	public void contactsPushedFromOnePhoneArriveOnAnotherAndHistoryIsPerUser() throws Exception {
		addContact("An", "Nguyen", "0901111111");
		addContact("Binh", "Tran", "0902222222");
		SyncView first = open(logIn(PHONE));
		assertEquals("2", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
		first.findViewById(R.id.btSyncUp).performClick();
		// The count dialog marks that the push has finished.
		await(() -> countShown(first));
		assertEquals(2, backend.contacts(PHONE).size());

		// A second phone with no contacts, on the same logged-in account.
		newPhone();
		SyncView second = open(new Intent(app, SyncView.class));
		assertEquals(0, ((ListView) second.findViewById(android.R.id.list)).getCount());
		clickAndConfirm(second, R.id.btSyncDown);
		await(() -> countShown(second));
		DialogFragment count = (DialogFragment) second.getSupportFragmentManager()
				.findFragmentByTag("TAG_DIALOG_COUNT");
		// The count dialog reports the two contacts that came down.
		assertEquals("2", ((TextView) count.getView().findViewById(R.id.tvCount)).getText().toString());
		assertEquals(Arrays.asList("An Nguyen 0901111111", "Binh Tran 0902222222"), phoneBook());
		assertEquals(2, ((ListView) second.findViewById(android.R.id.list)).getCount());

		shadowOf(second).clickMenuItem(R.id.action_history);
		SyncHistoryActivity history = Robolectric.buildActivity(SyncHistoryActivity.class,
				shadowOf(second).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) history.findViewById(R.id.list_history);
		assertEquals(2, rows.getCount());
		// A width above zero shows that the row's total column was laid out.
		assertTrue(rows.getChildAt(0).findViewById(R.id.tvTotal).getWidth() > 0);
		int a = ((SyncRecord) rows.getItemAtPosition(0)).direction;
		int b = ((SyncRecord) rows.getItemAtPosition(1)).direction;
		// One push and one pull were recorded; the directions are 0 and 1 in either order.
		assertEquals(Arrays.asList(0, 1), Arrays.asList(Math.min(a, b), Math.max(a, b)));
		assertEquals(View.VISIBLE, history.findViewById(R.id.clearlog).getVisibility());

		addAccount("0987654321");
		// Logging in as another account shows that history belongs to the user.
		logIn("0987654321");
		SyncHistoryActivity other = Robolectric.setupActivity(SyncHistoryActivity.class);
		assertEquals(0, ((ListView) other.findViewById(R.id.list_history)).getCount());
		// With no history, the clear-log button is hidden.
		assertEquals(View.GONE, other.findViewById(R.id.clearlog).getVisibility());
	}

	@Test
	public void contactTheServerListsAsDeletedIsRemoved() throws Exception {
		// Phone A gets four contacts and is kept for later; phone B, created at 768, gets the same
		// four and does the pushing.
		ContactsProvider2 other = newPhone();
		addContact("An", "Nguyen", "0901111111");
		addContact("Binh", "Tran", "0902222222");
		// Numbers saved without a name: one stays, one goes.
		addContact(null, null, "0903333333");
		addContact(null, null, "0904444444");
		newPhone();
		addContact("An", "Nguyen", "0901111111");
		addContact("Binh", "Tran", "0902222222");
		addContact(null, null, "0903333333");
		addContact(null, null, "0904444444");
		SyncView first = open(logIn(PHONE));
		first.findViewById(R.id.btSyncUp).performClick();
		await(() -> countShown(first));

		// Binh and one number go from this phone, a pull reloads the list, and the next push leaves
		// them out.
		app.getContentResolver().delete(Data.CONTENT_URI, Phone.NUMBER + " = ?", new String[] { "0902222222" });
		// Deletes the phone rows of Binh and of one nameless number on phone B only.
		app.getContentResolver().delete(Data.CONTENT_URI, Phone.NUMBER + " = ?", new String[] { "0904444444" });
		ListView list = (ListView) first.findViewById(android.R.id.list);
		long now = SystemClock.uptimeMillis();
		View pull = first.findViewById(R.id.ptr_container);
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
		// A 200-pixel downward drag from y 20 to y 220 triggers the pull-to-refresh that reloads
		// the list to two contacts.
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 20, 220, 0));
		await(() -> list.getCount() == 2 && first.findViewById(R.id.btSyncUp).isEnabled());
		first.findViewById(R.id.btSyncUp).performClick();
		// The second push leaves the server with only the two contacts still on phone B.
		await(() -> backend.contacts(PHONE).size() == 2);

		usePhone(other);
		SyncView second = open(new Intent(app, SyncView.class));
		clickAndConfirm(second, R.id.btSyncDown);
		await(() -> countShown(second));
		// Pulling on phone A removes Binh and 0904444444, which the server no longer lists.
		assertEquals(Arrays.asList(" 0903333333", "An Nguyen 0901111111"), phoneBook());
		assertEquals(app.getString(R.string.TEXT_PUT_SYNC_SUCCESS), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aContactThatCannotBeAppliedIsSkippedAndTheSyncFails() throws Exception {
		SyncView sync = open(logIn(PHONE));
		// Chi Le has no phone numbers and cannot be added; An Nguyen can.
		pushFromElsewhere("[{\"firstName\":\"Chi\",\"lastName\":\"Le\",\"phoneList\":[]},"
				+ "{\"firstName\":\"An\",\"lastName\":\"Nguyen\",\"phoneList\":"
				+ "[{\"phoneNumber\":\"0901111111\",\"type\":2}]}]");
		clickAndConfirm(sync, R.id.btSyncDown);
		await(() -> countShown(sync));
		assertEquals(Arrays.asList("An Nguyen 0901111111"), phoneBook());
		// showedToast checks every toast shown, not only the latest.
		assertTrue(ShadowToast.showedToast(app.getString(R.string.TEXT_PUT_SYNC_FAIL)));
	}

	@Test
	public void prefixChangeReplacesTheOldNumber() throws Exception {
		addContact("An", "Nguyen", "01681234567");
		SyncView sync = open(logIn(PHONE));
		// Converts 01681234567 to 0381234567 on the phone and confirms with the toast text the
		// screen shows on success.
		clickAndConfirm(sync, R.id.btChangePrefix);
		await(() -> "Chuyển đổi đầu số thành công".equals(ShadowToast.getTextOfLatestToast()));

		clickAndConfirm(sync, R.id.btSyncDown);
		await(() -> countShown(sync));
		// After the pull, only the converted number remains for An Nguyen.
		assertEquals(Arrays.asList("An Nguyen 0381234567"), phoneBook());
	}

	@Test
	public void autoSyncUpScheduleArmsTheAlarmThatPushesOnEnabledDays() throws Exception {
		addContact("An", "Nguyen", "0901111111");
		SyncView sync = open(logIn(PHONE));
		sync.findViewById(R.id.tvTitleTime).performClick();
		// Turning the switch on sets the "up" preference.
		sync.findViewById(R.id.autoscan).performClick();
		assertTrue(PrefsHelper.getBoolean("up", false, app));
		// Turning it on checks Sunday; Monday is added by hand.
		sync.findViewById(R.id.Mo).performClick();
		// 0x41 is Sunday 64, checked by the switch, plus Monday 1.
		assertEquals(0x41, PrefsHelper.getInt("Sync_up_ds", 0, app));
		// Sunday taken out stays out when the screen opens again.
		sync.findViewById(R.id.Su).performClick();
		// Reopening the screen must not restore Sunday's bit.
		open(new Intent(app, SyncView.class));
		assertEquals(0x1, PrefsHelper.getInt("Sync_up_ds", 0, app));

		Intent fired = pickTimeAndGetAlarm((TextView) sync.findViewById(R.id.clock), "Sync_up",
				AlarmSyncUp.class);

		// Delivered at the chosen minute: nothing on a day left out, a push on an enabled one.
		int today = scheduleNow("Sync_up");
		// Every day but today is enabled, so the receiver must do nothing.
		PrefsHelper.setInt("Sync_up_ds", 0x7f & ~today, app);
		int toasts = ShadowToast.shownToastCount();
		new AlarmSyncUp().onReceive(app, fired);
		// Doing nothing is shown by the toast count staying the same.
		assertEquals(toasts, ShadowToast.shownToastCount());
		PrefsHelper.setInt("Sync_up_ds", today, app);
		new AlarmSyncUp().onReceive(app, fired);
		// On an enabled day the receiver shows the sync toast and pushes the one contact.
		assertEquals(app.getString(R.string.TEXT_SYNC_POP), ShadowToast.getTextOfLatestToast());
		await(() -> backend.contacts(PHONE).size() == 1);
	}
}
