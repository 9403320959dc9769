/*
 * Checks StringUtils.encrypt and decrypt as a pair tied to the Context. A value round-trips
 * unchanged and never equals its plain text. Plain text, an altered ciphertext, or a ciphertext
 * made before the cipher prefs were cleared all make decrypt throw. assertThrowsOnDecrypt passes
 * only when decrypt raises an exception.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

	@Test
	public void credentialCipherRoundTripsAndRefusesOtherValues() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String sealed = StringUtils.encrypt(context, "0912 mật khẩu");
		assertNotEquals("0912 mật khẩu", sealed);
		assertEquals("0912 mật khẩu", StringUtils.decrypt(context, sealed));

		// Plain text such as the "0" default of KeyExpiredCode, and a changed value, throw.
		assertThrowsOnDecrypt(context, "0");
		// Swaps the second-to-last character and keeps the final one. The value keeps its length
		// and shape, but its content differs.
		char last = sealed.charAt(sealed.length() - 2);
		assertThrowsOnDecrypt(context, sealed.substring(0, sealed.length() - 2)
				+ (last == 'A' ? 'B' : 'A') + sealed.charAt(sealed.length() - 1));

		// A value sealed under another install's key does not open with this one.
		context.getSharedPreferences("CipherPrefs", Context.MODE_PRIVATE).edit().clear().commit();
		// commit writes synchronously, so the clear is done before this decrypt runs.
		assertThrowsOnDecrypt(context, sealed);
	}

	private static void assertThrowsOnDecrypt(Context context, String value) {
		try {
			StringUtils.decrypt(context, value);
			// fail throws AssertionError, which is an Error and not an Exception, so the catch
			// below does not swallow it.
			fail("decrypted " + value);
		} catch (Exception expected) {
		}
	}
}
