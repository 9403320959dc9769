/*
 * Single-row SQLite store. onCreate inserts row id 1, and every read and write targets that row
 * only, so updates never add rows. The getter uses a readable connection and the setters a
 * writable one, each opened lazily by SQLiteOpenHelper.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The anti-theft state kept on the phone: the account email last known and the result of the
 * last location request. One row.
 */
public class BurglarStatusDao extends SQLiteOpenHelper {
	private static final String DB_NAME = "burglar_status.db";
	private static final String TABLE = "burglar_status";

	public BurglarStatusDao(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, email TEXT, "
				+ "result_get_location INTEGER NOT NULL DEFAULT 0)");
		// Seeding row 1 here is what lets the setters work, since an update of a missing row
		// changes nothing.
		db.execSQL("INSERT INTO " + TABLE + " (id) VALUES (1)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table also loses the stored email and location result; onCreate then
		// re-seeds a blank row with result 0.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** Null until one is stored. */
	public String getEmail() {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "email" }, "id = 1",
				null, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public void setEmail(String email) {
		ContentValues values = new ContentValues();
		values.put("email", email);
		getWritableDatabase().update(TABLE, values, "id = 1", null);
	}

	public void setResultGetLocation(int result) {
		ContentValues values = new ContentValues();
		values.put("result_get_location", result);
		getWritableDatabase().update(TABLE, values, "id = 1", null);
	}
}
