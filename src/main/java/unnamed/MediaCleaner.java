/*
 * A single static call to the SMS content provider. The null selection and arguments make it
 * target every row.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * Deletes personal data for the anti-theft delete command.
 */
public class MediaCleaner {
	/**
	 * Deletes every message in the phone's SMS store.
	 */
	public static void deleteAllSms(Context context) {
		context.getContentResolver().delete(Uri.parse("content://sms"),
				null, null);
	}
}
