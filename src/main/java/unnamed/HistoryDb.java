/*
 * SQLite log of contact-sync runs, keyed by the user's phone string. insertRecord stamps each row
 * with the current time to the minute. findByPhone returns a user's rows as JSONObjects, and
 * deleteByPhone clears them and returns the count. All three use the db field, which open sets.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact-sync history per user: type 0 sync up, 1 sync down, with the number of contacts and
 * the time as yyyyMMddHHmm. open() before use, close() after.
 */
public class HistoryDb extends SQLiteOpenHelper {
	private static final String DB_NAME = "sync_history.db";
	private static final String TABLE = "history";
	private SQLiteDatabase db;

	public HistoryDb(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "phone TEXT NOT NULL, type INTEGER NOT NULL, total INTEGER NOT NULL, "
				+ "time TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	public void open() {
		db = getWritableDatabase();
	}

	public long insertRecord(int type, int total, String phone) {
		ContentValues values = new ContentValues();
		values.put("phone", phone);
		values.put("type", type);
		values.put("total", total);
		// Example: 14:05 gives the date digits followed by 1405. Locale.US keeps the digits ASCII
		// whatever the device language.
		values.put("time", new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date()));
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		return db.insert(TABLE, null, values);
	}

	/**
	 * The user's rows, newest first, each as {"id","type","total","time"}.
	 */
	public ArrayList<JSONObject> findByPhone(String phone) {
		ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
		// Ordering by the AUTOINCREMENT id rather than by time keeps two runs in the same minute
		// in insertion order.
		Cursor cursor = db.query(TABLE, new String[] { "id", "type", "total", "time" },
				"phone = ?", new String[] { phone }, null, null, "id DESC");
		try {
			while (cursor.moveToNext()) {
				JSONObject row = new JSONObject();
				row.put("id", cursor.getInt(0));
				row.put("type", cursor.getInt(1));
				row.put("total", cursor.getInt(2));
				row.put("time", cursor.getString(3));
				rows.add(row);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return rows;
	}

	public int deleteByPhone(String phone) {
		// Returns the number of rows removed, 0 when the user has none.
		return db.delete(TABLE, "phone = ?", new String[] { phone });
	}
}
