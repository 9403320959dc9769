/*
 * Calls ReceiverAdminPolice.onDisabled directly and checks that its toast appears only while the
 * static suppressDisabledToast flag is false. The flag is static and keeps its value for later
 * callers, so the test sets it explicitly before each call.
 */
package vt.vsecurity.burglar.adminPolice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.LocaleStrings;

@RunWith(RobolectricTestRunner.class)
public class ReceiverAdminPoliceTest {

	@Test
	public void disabledToastIsShownUnlessSuppressed() {
		Context context = RuntimeEnvironment.getApplication();
		ReceiverAdminPolice receiver = new ReceiverAdminPolice();

		ReceiverAdminPolice.suppressDisabledToast = true;
		receiver.onDisabled(context, new Intent());
		// A null latest toast means no toast has been shown during this test.
		assertNull(ShadowToast.getLatestToast());

		ReceiverAdminPolice.suppressDisabledToast = false;
		receiver.onDisabled(context, new Intent());
		assertEquals(LocaleStrings.antiTheftTitle + ": " + LocaleStrings.disabledLabel,
				ShadowToast.getTextOfLatestToast());
	}
}
