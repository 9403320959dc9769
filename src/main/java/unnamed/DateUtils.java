/*
 * A new SimpleDateFormat is built on every call because that class keeps mutable state. This lets
 * the static methods run from any thread.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in the session format "yyyy-MM-dd 'T' HH:mm:ss.SSS'Z'" (the login time kept under
 * key_for_date_login) and others, all in the device's time zone.
 */
public class DateUtils {
	public static final String SESSION_FORMAT = "yyyy-MM-dd 'T' HH:mm:ss.SSS'Z'";

	/**
	 * Null when the text does not match the pattern.
	 */
	public static Date parseDate(String text, String pattern) {
		try {
			// The single-argument parse reads from the start of the text and ignores anything left
			// after a match.
			return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The current time as the pattern holds it, so it compares with a time read back in that
	 * pattern.
	 */
	public static Date currentTime(String pattern) {
		// Formatting now and parsing it back truncates to the pattern's precision. With
		// yyyyMMddHHmm, 10:42:37 becomes 10:42:00, which then compares fairly with a stored time
		// of the same precision.
		return parseDate(new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date()), pattern);
	}

	/**
	 * Milliseconds from start to end, negative when end comes first.
	 */
	public static long millisBetween(Date start, Date end) {
		// Example: start at 10:00:00.000 and end at 10:00:01.500 give 1500.
		return end.getTime() - start.getTime();
	}

	/**
	 * The current time in the session format, in the device's time zone that parseDate reads.
	 */
	public static String getDate(boolean utc) {
		return new SimpleDateFormat(SESSION_FORMAT, Locale.ENGLISH).format(new Date());
	}
}
