package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.provider.Browser;
import android.widget.Toast;

import vt.vsecurity.R;

/**
 * Watches Chrome's history; on each change checks the newest visited address against the link
 * rules and warns when a black link matches and no white link does.
 */
public class ChromeBookmarkObserver extends ContentObserver {
	final Context context;
	final Uri historyUri;

	public ChromeBookmarkObserver(Handler handler, Context context) {
		this(handler, context, Uri.parse("content://com.android.chrome.browser/bookmarks"));
	}

	ChromeBookmarkObserver(Handler handler, Context context, Uri historyUri) {
		super(handler);
		this.context = context;
		this.historyUri = historyUri;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		String url = null;
		Cursor cursor = context.getContentResolver().query(historyUri,
				new String[] { Browser.BookmarkColumns.URL },
				Browser.BookmarkColumns.DATE + " > 0", null,
				Browser.BookmarkColumns.DATE + " DESC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				url = cursor.getString(0);
			}
			cursor.close();
		}
		if (url == null) {
			return;
		}
		AppListDatabase db = new AppListDatabase(context);
		SQLiteDatabase rules = db.getReadableDatabase();
		if (!matches(rules, "WHITELINK", url) && matches(rules, "BLACKLINK", url)) {
			Toast.makeText(context, context.getString(R.string.warning_black_link, url),
					Toast.LENGTH_LONG).show();
		}
		db.close();
	}

	/**
	 * Whether the address contains a value of the table (a host or an address).
	 */
	static boolean matches(SQLiteDatabase rules, String table, String url) {
		Cursor cursor = rules.rawQuery("SELECT id FROM " + table
				+ " WHERE instr(?, value) > 0 LIMIT 1", new String[] { url });
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}
}
