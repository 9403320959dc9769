// Stand-in for Android's SMS provider (content://sms, the host's; Robolectric has none): one
// in-memory table of messages that can be added, listed and deleted. Tests register it with
// Robolectric.setupContentProvider(SmsProvider.class, "sms").
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SmsProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
				+ " address TEXT, date INTEGER, read INTEGER, type INTEGER, body TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The uri is ignored, so every query reads the whole table; Android's provider narrows by
		// uri, such as inbox or one message id.
		return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("sms", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("sms", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("sms", values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android-dir/sms";
	}
}
