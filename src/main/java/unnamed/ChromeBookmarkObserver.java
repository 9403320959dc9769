/*
 * A ContentObserver that runs on every change of a browser history provider. It reads the most
 * recently visited URL and runs two SQL checks against AppListDatabase: whether the host falls
 * under a WHITELINK entry, and whether the full URL contains a BLACKLINK entry. The toast appears
 * only when the first check fails and the second succeeds, so a white entry always wins. The rules
 * database is opened and closed once per change.
 */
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
 * rules and warns when a black link matches and the host is neither a white link nor under one.
 */
public class ChromeBookmarkObserver extends ContentObserver {
	/** A black value anywhere in the address. */
	static final String IN_ADDRESS = "instr(?1, value) > 0";
	/** A white value as the address's host or a parent domain of it (google.com for x.google.com). */
	static final String HOST_OR_PARENT = "?1 = value OR substr(?1, -length(value) - 1) = '.' || value";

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
		// DATE > 0 skips entries never visited, and the DESC order puts the newest visit in the
		// first row.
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
		// A missing provider gives a null cursor, and an empty history gives no row; both end here
		// without touching the rules.
		if (url == null) {
			return;
		}
		AppListDatabase db = new AppListDatabase(context);
		SQLiteDatabase rules = db.getReadableDatabase();
		String host = Uri.parse(url).getHost();
		// Example: for host x.google.com and white value google.com, substr takes the last 11
		// characters, .google.com, which equals '.' || value. For badgoogle.com the last 11 are
		// dgoogle.com, so it fails. A null host is checked as "", which equals no non-empty value.
		if (!matches(rules, "WHITELINK", HOST_OR_PARENT, host == null ? "" : host)
				&& matches(rules, "BLACKLINK", IN_ADDRESS, url)) {
			Toast.makeText(context, context.getString(R.string.warning_black_link, url),
					Toast.LENGTH_LONG).show();
		}
		db.close();
	}

	/**
	 * Whether a value of the table meets the condition on the address or host given as ?1.
	 */
	static boolean matches(SQLiteDatabase rules, String table, String condition, String url) {
		// The table and condition are concatenated into the SQL, and here they come only from
		// constants. The single bound argument serves every ?1 in the condition.
		Cursor cursor = rules.rawQuery("SELECT id FROM " + table
				+ " WHERE " + condition + " LIMIT 1", new String[] { url });
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}
}
