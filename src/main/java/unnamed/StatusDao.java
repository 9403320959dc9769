/*
 * Key-value SQLite table with name as the primary key, holding integer results of the last scan.
 * initializeRows seeds the three names with 0 using CONFLICT_IGNORE, so repeated calls keep stored
 * values. Example: once a scan has stored 5 detected, a later initializeRows leaves 5.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The outcome of the last virus scan as named values: when it ran (ms), how many packages it
 * checked and how many it detected. initializeRows, run once at start, makes sure each row exists.
 */
public class StatusDao extends SQLiteOpenHelper {
	private static final String DB_NAME = "status.db";
	private static final String TABLE = "status";
	public static final String LAST_SCAN_TIME = "last_scan_time";
	public static final String LAST_SCAN_COUNT = "last_scan_count";
	public static final String LAST_SCAN_DETECTED = "last_scan_detected";

	public StatusDao(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite INTEGER holds 64-bit values, enough for a millisecond timestamp.
		db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, value INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * Adds each missing row with 0 and leaves existing ones as they are.
	 */
	public void initializeRows() {
		SQLiteDatabase db = getWritableDatabase();
		for (String name : new String[] { LAST_SCAN_TIME, LAST_SCAN_COUNT, LAST_SCAN_DETECTED }) {
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("value", 0);
			db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
		// Closes the helper's database, so later callers reopen it through getWritableDatabase.
		close();
	}
}
