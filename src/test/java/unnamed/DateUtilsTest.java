/*
 * Checks the date helpers behind the 30-minute login window. A time written with DateUtils.getDate
 * through PrefsHelper must parse back with the shared pattern. Measured against currentTime, it
 * must land between 0 and 1800000 ms. millisBetween must count the exact gap down to the
 * millisecond.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vt.vsecurity.setting.PrefsHelper;

/**
 * The 30-minute login window that BurglarActivity.checkSession and
 * LockAppItemView.isRecentlyLoggedIn apply: millisBetween(parseDate(stored), currentTime) is at
 * most 1800000 ms, the stored time being what PasswordDialog writes under key_for_date_login.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
	/**
	 * The quoted 'Z' in the pattern is literal text, not a time zone field.
	 */
	private static final String FORMAT = "yyyy-MM-dd 'T' HH:mm:ss.SSS'Z'";

	@Test
	public void storedLoginTimeReadsBackInsideTheWindow() {
		// Away from UTC, so a time written in one zone and read in another falls outside.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
		try {
			assertLoginTimeInsideWindow();
		} finally {
			// Restored in finally, so a failing assertion cannot leave later tests in the changed
			// default zone.
			TimeZone.setDefault(zone);
		}
	}

	private static void assertLoginTimeInsideWindow() {
		PrefsHelper.setString("key_for_date_login", DateUtils.getDate(false),
				RuntimeEnvironment.getApplication());
		String stored = PrefsHelper.getString("key_for_date_login", "",
				RuntimeEnvironment.getApplication());
		long elapsed = DateUtils.millisBetween(DateUtils.parseDate(stored, FORMAT),
				DateUtils.currentTime(FORMAT));
		// Zero is the lower bound because the read follows the write. Anything above 1800000 ms,
		// which is 30 × 60 × 1000, falls outside the window.
		assertTrue("elapsed " + elapsed, elapsed >= 0 && elapsed <= 1800000L);
	}

	@Test
	public void windowEdgeIsExactlyThirtyMinutesToTheMillisecond() {
		Date login = DateUtils.parseDate("2026-03-01 T 23:45:10.250Z", FORMAT);
		// From 23:45:10.250 to 00:15:10.250 the next day is 30 minutes across midnight, so 1800000
		// ms. One more millisecond gives 1800001, just past the edge.
		assertEquals(1800000L, DateUtils.millisBetween(login,
				DateUtils.parseDate("2026-03-02 T 00:15:10.250Z", FORMAT)));
		assertEquals(1800001L, DateUtils.millisBetween(login,
				DateUtils.parseDate("2026-03-02 T 00:15:10.251Z", FORMAT)));
	}
}
