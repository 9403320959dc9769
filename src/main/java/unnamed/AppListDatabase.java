/*
 * Local store of the link and package rules that addresses and packages are checked against.
 * getLastIdFrom gives the highest stored id per table. insert writes rows keyed by the server id,
 * so a repeated id replaces its row instead of adding a second one. Every table name passes
 * through checkTable before it is spliced into SQL. The instance methods use the db field, so open
 * must run before them.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.List;

/**
 * The malware rules fetched from the server, one table each: WHITELINK and BLACKLINK (addresses),
 * WHITEAPP and BLACKAPP (package names). Rows are {id, value} with the server's ids. open()
 * before use, close() after.
 */
public class AppListDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "app_list.db";
	/**
	 * Besides driving onCreate and onUpgrade, this list is the allow-list that checkTable tests
	 * names against.
	 */
	public static final List<String> TABLES = Arrays.asList("WHITELINK", "BLACKLINK",
			"WHITEAPP", "BLACKAPP");
	private SQLiteDatabase db;

	public AppListDatabase(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All four tables share one schema, so the same statement is run with only the name
		// changed.
		for (String table : TABLES) {
			db.execSQL("CREATE TABLE " + table
					+ " (id INTEGER PRIMARY KEY, value TEXT NOT NULL)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping every table loses all stored rules, so after an upgrade getLastIdFrom answers
		// "0" for each table.
		for (String table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}

	public void open() {
		db = getWritableDatabase();
	}

	/** Table names cannot be SQL parameters, so only the four rule tables are let through. */
	private static String checkTable(String table) {
		if (!TABLES.contains(table)) {
			throw new IllegalArgumentException("no rule table " + table);
		}
		return table;
	}

	/**
	 * The highest id in the table as text, "0" while it is empty.
	 */
	public String getLastIdFrom(String table) {
		// MAX over an empty table still yields one row, holding NULL. The isNull test below turns
		// that into "0"; with ids 3 and 7 stored the answer is "7".
		Cursor cursor = db.rawQuery("SELECT MAX(id) FROM " + checkTable(table), null);
		try {
			return cursor.moveToFirst() && !cursor.isNull(0) ? String.valueOf(cursor.getLong(0))
					: "0";
		} finally {
			cursor.close();
		}
	}

	/**
	 * Adds a row, or replaces the row with that id.
	 */
	public void insert(String table, long id, String value) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("value", value);
		// CONFLICT_REPLACE turns a second insert of id 7 into an update of that row's value.
		db.insertWithOnConflict(checkTable(table), null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Whether the package is named in the BLACKAPP rules.
	 */
	public boolean isBlackApp(String packageName) {
		// This is an exact, case-sensitive match on the whole package name, and the limit "1"
		// stops after the first hit.
		Cursor cursor = db.query("BLACKAPP", new String[] { "id" }, "value = ?",
				new String[] { packageName }, null, null, null, "1");
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}
}
