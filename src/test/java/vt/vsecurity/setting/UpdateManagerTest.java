/*
 * Runs the rule update against a local BackendServer, started before each test and stopped after
 * it, through the main screen's menu, the scan screen's button and UpdateManager's static calls.
 * Each test points the server_url preference at that server, so every update request goes there.
 * Stopping the server part-way turns the next request into a failed update. Results are read from
 * toasts, from the AppListDatabase and from the stored id preferences, with the main looper idled
 * so that posted toasts appear.
 */
package vt.vsecurity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import unnamed.AppListDatabase;
import unnamed.LocaleStrings;

import vt.vsecurity.MainActivity;
import vt.vsecurity.R;
import vt.vsecurity.scanvirus.ScanActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Tests that stop the server themselves set this to null, so stopBackend skips it.
	 */
	private BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = new BackendServer();
		backend.start();
		PrefsHelper.setString("server_url", backend.url(), context);
	}

	@After
	public void stopBackend() {
		if (backend != null)
			backend.stop();
	}

	/**
	 * Polls for up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each round
	 * so a toast posted by the update's background work gets shown. The final assert fails if that
	 * text never arrived.
	 */
	private static void await(String toast) throws InterruptedException {
		for (int i = 0; i < 1000 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Idles the main looper first, for calls such as syncAll whose toast is posted rather than
	 * shown at once.
	 */
	private static String latestToast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void updateMenuFetchesTheNewRulesThenFindsNoMore() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(main).clickMenuItem(R.id.update);
		await(LocaleStrings.updateDoneMessage);
		AppListDatabase db = new AppListDatabase(context);
		db.open();
		assertTrue(db.isBlackApp("com.example.fakeplayer"));
		db.close();
		// The full update leaves the black-app id at 3, the last black-app row the server holds.
		assertEquals("3", PrefsHelper.getString("miba", null, context));

		shadowOf(main).clickMenuItem(R.id.update);
		// A second update finds nothing newer than the ids now stored.
		await(LocaleStrings.upToDateMessage);

		// With the server unreachable nothing could be checked: told as a failed update.
		backend.stop();
		backend = null;
		shadowOf(main).clickMenuItem(R.id.update);
		await(LocaleStrings.updateErrorMessage);
	}

	@Test
	public void scanScreenUpdateButtonFetchesTheNewRulesThenFindsNoMore() throws Exception {
		ScanActivity scan = Robolectric.setupActivity(ScanActivity.class);
		scan.findViewById(R.id.bt_update).performClick();
		await(LocaleStrings.updateDoneMessage);
		assertEquals("3", PrefsHelper.getString("miba", null, context));

		scan.findViewById(R.id.bt_update).performClick();
		await(LocaleStrings.upToDateMessage);
	}

	@Test
	public void syncFetchesOnlyTheRuleRowsNewerThanTheStoredIds() {
		// the device has every row the stand-in serves but black apps 2 and 3
		PrefsHelper.setString("miwl", "3", context);
		PrefsHelper.setString("mibl", "3", context);
		PrefsHelper.setString("miwa", "2", context);
		// With black-app id 1 stored, black apps 2 and 3 are newer, so hasAnyUpdate reports an
		// update.
		PrefsHelper.setString("miba", "1", context);
		assertTrue(UpdateManager.hasAnyUpdate(context));

		UpdateManager.syncAll(context);
		assertEquals(LocaleStrings.updateDoneMessage, latestToast());
		AppListDatabase db = new AppListDatabase(context);
		db.open();
		assertTrue(db.isBlackApp("com.example.smstrojan"));
		assertTrue(db.isBlackApp("com.example.spyagent"));
		// fakeplayer arrives with the full update in the first test but is not fetched here,
		// because it is at or below the stored black-app id 1.
		assertFalse(db.isBlackApp("com.example.fakeplayer"));
		// No white-link row comes down, since none is newer than the stored id 3.
		assertEquals("0", db.getLastIdFrom("WHITELINK"));
		db.close();
		assertEquals("3", PrefsHelper.getString("miba", null, context));
		assertEquals("3", PrefsHelper.getString("miwl", null, context));

		// no server: reported, and the stored ids stay
		backend.stop();
		backend = null;
		UpdateManager.syncAll(context);
		assertEquals(LocaleStrings.updateErrorMessage, latestToast());
		assertEquals("3", PrefsHelper.getString("miba", null, context));
		// The checking flag is cleared even though this sync failed.
		assertFalse(UpdateManager.checkingUpdate);
	}

	@Test
	public void newVersionIsToldOnlyWhenTheServerHasANewerOne() {
		UpdateManager.notifyNewVersion(context);
		shadowOf(Looper.getMainLooper()).idle();
		// With no newer version set on the server, no toast is shown at all.
		assertEquals(0, ShadowToast.shownToastCount());

		backend.setLatestVersion(2, "1.1");
		UpdateManager.notifyNewVersion(context);
		// The toast is the newer-version message, a line break, then the prefix and the version
		// name, giving "…\n" + prefix + "1.1".
		assertEquals(LocaleStrings.newerVersionMessage + "\n" + LocaleStrings.newVersionPrefix + "1.1",
				latestToast());
	}
}
