/*
 * Checks GlobalInfo.syncLockApp in both directions. With true it saves
 * LockAppActivity.lockedEntries to PreferencesStore under a key built from the signed-in user;
 * with false it loads that list back into the same static field. signIn plants an encrypted
 * KeyUserName in SharePrefs. hasLockAccount is true for the user whose list was saved and false
 * once another user is signed in.
 */
package vt.vsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PreferencesStore;
import unnamed.StringUtils;
import vt.vsecurity.lockapp.LockAppActivity;
import vt.vsecurity.lockapp.LockedApp;
import vt.vsecurity.lockapp.LockedAppList;

@RunWith(RobolectricTestRunner.class)
public class GlobalInfoTest {

	/**
	 * The name is stored encrypted, but the storage key is built from its plain text, so the name
	 * is decrypted on the way.
	 */
	private static void signIn(GlobalInfo app, String user) throws Exception {
		app.getSharedPreferences("SharePrefs", Context.MODE_PRIVATE).edit()
				.putString("KeyUserName", StringUtils.encrypt(app, user)).commit();
	}

	@Test
	public void lockedAppsAreKeptUnderTheUserKey() throws Exception {
		GlobalInfo app = (GlobalInfo) RuntimeEnvironment.getApplication();
		signIn(app, "0912");
		LockedApp entry = new LockedApp();
		entry.setPackageName("com.example.chat");
		LockAppActivity.lockedEntries = new ArrayList<LockedApp>();
		LockAppActivity.lockedEntries.add(entry);
		app.syncLockApp(true);

		// "0912" is kept under "84912".
		LockedAppList saved = PreferencesStore.getObject(app, "84912", LockedAppList.class);
		assertEquals("com.example.chat", saved.getLockedApps().get(0).getPackageName());
		assertTrue(app.hasLockAccount());

		LockAppActivity.lockedEntries.clear();
		// The list was cleared first, so the entry found afterwards can only have come from the
		// saved copy.
		app.syncLockApp(false);
		assertEquals("com.example.chat", LockAppActivity.lockedEntries.get(0).getPackageName());

		signIn(app, "0913");
		// Switching user changes the key, and nothing was saved under the new one.
		assertFalse(app.hasLockAccount());
	}
}
