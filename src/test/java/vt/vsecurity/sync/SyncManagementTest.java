/*
 * Covers the two-tab sync screen, SyncManagement, and the alarm receivers its schedules arm,
 * against a local BackendServer. setUp creates a verified account paid for 30 days, gives the
 * device a fresh contacts provider and logs in through SyncViewTest's helpers, so each test starts
 * signed in with an empty phone book. The phone tab (PhoneFragment) pushes the phone's contacts to
 * the server. The server tab (SystemFragment) adds the server's contacts to the phone. Each tab
 * keeps its own on-switch, clock and day bits in preferences.
 */
package vt.vsecurity.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vt.vsecurity.sync.SyncViewTest.PASSWORD;
import static vt.vsecurity.sync.SyncViewTest.PHONE;
import static vt.vsecurity.sync.SyncViewTest.addContact;
import static vt.vsecurity.sync.SyncViewTest.await;
import static vt.vsecurity.sync.SyncViewTest.newPhone;
import static vt.vsecurity.sync.SyncViewTest.phoneBook;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import unnamed.AppState;
import vt.vsecurity.R;
import vt.vsecurity.auto.AlarmSyncDown;
import vt.vsecurity.auto.AlarmSyncUp;
import vt.vsecurity.fragment.PhoneFragment;
import vt.vsecurity.fragment.SystemFragment;
import vt.vsecurity.setting.PrefsHelper;

/**
 * The two-tab sync screen and the sync alarms, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncManagementTest {
	BackendServer backend;
	Context app;

	@Before
	public void setUp() throws Exception {
		backend = new BackendServer();
		backend.start();
		app = RuntimeEnvironment.getApplication();
		PrefsHelper.setString("server_url", backend.url(), app);
		backend.addAccount(PHONE, PASSWORD, "an@example.com");
		backend.markVerified(PHONE);
		// 30L keeps the product in long: 30 days is 2,592,000,000 ms, above the int maximum of
		// 2,147,483,647.
		backend.markPaid(PHONE, new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
		// Swaps in an empty contacts provider before logging in, so the test's own addContact
		// calls are the only contacts on the phone.
		newPhone();
		SyncViewTest.logIn(PHONE);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Returns the view of the first fragment of the given class on the screen. It throws an
	 * AssertionError naming the class when no such fragment is attached.
	 */
	static View tab(SyncManagement screen, Class<? extends Fragment> page) {
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		throw new AssertionError(page.getName());
	}

	@Test
	public void phoneTabPushesAndServerTabAddsWhatAnotherPhoneLacks() throws Exception {
		addContact("An", "Nguyen", "0901111111");
		addContact(null, null, "0903333333");
		SyncManagement first = Robolectric.setupActivity(SyncManagement.class);
		View phoneTab = tab(first, PhoneFragment.class);
		await(() -> phoneTab.findViewById(R.id.btSyncUp).isEnabled());
		// The count is 2 even though one contact has no name.
		assertEquals("2", ((TextView) phoneTab.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(View.GONE, phoneTab.findViewById(android.R.id.empty).getVisibility());
		phoneTab.findViewById(R.id.btSyncUp).performClick();
		await(() -> backend.contacts(PHONE).size() == 2);

		newPhone();
		SyncManagement second = Robolectric.setupActivity(SyncManagement.class);
		// The tab strip's first child holds the tab titles; index 1 is the server tab.
		ViewGroup titles = (ViewGroup) ((ViewGroup) second.findViewById(R.id.sliding_tabs)).getChildAt(0);
		assertEquals(second.getString(R.string.TEXT_SYSTEM), ((TextView) titles.getChildAt(1)).getText());
		titles.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) second.findViewById(R.id.pager)).getCurrentItem());
		View serverTab = tab(second, SystemFragment.class);
		await(() -> "2".equals(((TextView) serverTab.findViewById(R.id.tvTitle)).getText().toString()));
		// Opening the server tab lists the server's two contacts but adds none to the new phone
		// until the button is pressed.
		assertEquals(Collections.emptyList(), phoneBook());
		assertEquals(View.GONE, serverTab.findViewById(android.R.id.empty).getVisibility());
		assertEquals(View.VISIBLE, tab(second, PhoneFragment.class).findViewById(android.R.id.empty).getVisibility());
		// Run twice: the second finds the contacts on the phone, the one without a name too, and
		// adds nothing.
		for (int i = 0; i < 2; i++) {
			serverTab.findViewById(R.id.btSyncDown).performClick();
			await(() -> serverTab.findViewById(R.id.btSyncDown).isEnabled());
			assertEquals(Arrays.asList(" 0903333333", "An Nguyen 0901111111"), phoneBook());
			assertEquals(app.getString(R.string.TEXT_PUT_SYNC_SUCCESS), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void serverTabSkipsAContactItCannotAddAndReportsFailure() throws Exception {
		// The first contact has an empty phoneList and cannot be added to the phone; only An
		// Nguyen has a number.
		SyncViewTest.pushFromElsewhere("[{\"firstName\":\"Chi\",\"lastName\":\"Le\",\"phoneList\":[]},"
				+ "{\"firstName\":\"An\",\"lastName\":\"Nguyen\",\"phoneList\":"
				+ "[{\"phoneNumber\":\"0901111111\",\"type\":2}]}]");
		View serverTab = tab(Robolectric.setupActivity(SyncManagement.class), SystemFragment.class);
		// The tab counts 1 before the pull.
		await(() -> "1".equals(((TextView) serverTab.findViewById(R.id.tvTitle)).getText().toString()));
		serverTab.findViewById(R.id.btSyncDown).performClick();
		await(() -> serverTab.findViewById(R.id.btSyncDown).isEnabled());
		assertEquals(Arrays.asList("An Nguyen 0901111111"), phoneBook());
		// The contact that cannot be added is skipped, the other is added, and the sync as a whole
		// is reported as failed.
		assertEquals(app.getString(R.string.TEXT_PUT_SYNC_FAIL), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabSchedulesArmTheSyncAlarmsThatRunOnTheirOwnDays() throws Exception {
		addContact("An", "Nguyen", "0901111111");
		SyncManagement first = Robolectric.setupActivity(SyncManagement.class);
		View phoneTab = tab(first, PhoneFragment.class);
		// Turning the switch on sets the "up" preference.
		phoneTab.findViewById(R.id.autoscan).performClick();
		assertTrue(PrefsHelper.getBoolean("up", false, app));
		Intent up = SyncViewTest.pickTimeAndGetAlarm((TextView) phoneTab.findViewById(R.id.clock),
				"Sync_up", AlarmSyncUp.class);
		// Makes today an enabled day and the stored time the current minute, so the receiver acts
		// at once.
		PrefsHelper.setInt("Sync_up_ds", SyncViewTest.scheduleNow("Sync_up"), app);
		AppState.sessionId = null; // as in a fresh process the alarm starts
		new AlarmSyncUp().onReceive(app, up);
		await(() -> backend.contacts(PHONE).size() == 1);

		newPhone();
		View serverTab = tab(Robolectric.setupActivity(SyncManagement.class), SystemFragment.class);
		serverTab.findViewById(R.id.autoscan).performClick();
		assertTrue(PrefsHelper.getBoolean("down", false, app));
		// Turning it on checks Sunday; Tuesday is added by hand.
		serverTab.findViewById(R.id.Tu).performClick();
		// 0x42 is Sunday 64, checked by the switch, plus Tuesday 2.
		assertEquals(0x42, PrefsHelper.getInt("Sync_down_ds", 0, app));
		// Sunday taken out stays out when the tabs open again; the phone tab keeps its days too.
		serverTab.findViewById(R.id.Su).performClick();
		int upDays = PrefsHelper.getInt("Sync_up_ds", 0, app);
		// Opening the screen again must not restore Sunday in either tab's day bits.
		Robolectric.setupActivity(SyncManagement.class);
		assertEquals(0x2, PrefsHelper.getInt("Sync_down_ds", 0, app));
		assertEquals(upDays, PrefsHelper.getInt("Sync_up_ds", 0, app));
		Intent down = SyncViewTest.pickTimeAndGetAlarm((TextView) serverTab.findViewById(R.id.clock),
				"Sync_down", AlarmSyncDown.class);

		// Today is a sync-up day only: nothing comes down. Made a sync-down day: the contact does.
		int today = SyncViewTest.scheduleNow("Sync_down");
		// 0x7f holds all seven day bits; clearing today's bit leaves every other day enabled.
		PrefsHelper.setInt("Sync_down_ds", 0x7f & ~today, app);
		new AlarmSyncDown().onReceive(app, down);
		// Gives any wrongly started pull time to land before the empty phone book is checked.
		Thread.sleep(500);
		assertEquals(Collections.emptyList(), phoneBook());
		PrefsHelper.setInt("Sync_down_ds", today, app);
		new AlarmSyncDown().onReceive(app, down);
		await(() -> phoneBook().size() == 1);
		assertEquals(Arrays.asList("An Nguyen 0901111111"), phoneBook());

		// Once the account has expired, the stand-in refuses the scheduled push.
		backend.markPaid(PHONE, new Date(0));
		addContact("Binh", "Tran", "0902222222");
		PrefsHelper.setInt("Sync_up_ds", SyncViewTest.scheduleNow("Sync_up"), app);
		new AlarmSyncUp().onReceive(app, up);
		// Gives any push time to arrive before checking that the server still holds one contact.
		Thread.sleep(500);
		assertEquals(1, backend.contacts(PHONE).size());
	}
}
