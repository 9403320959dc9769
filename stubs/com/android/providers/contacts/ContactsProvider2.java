// Stand-in for Android's contacts provider (authority com.android.contacts), which the host
// provides and Robolectric lacks: a small working provider over an in-memory SQLite database for
// just what the app queries and writes. Runs and tests register it with
// Robolectric.setupContentProvider(ContactsProvider2.class, ContactsContract.AUTHORITY).
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Every raw contact is its own contact (no aggregation), so a contact's _id is its raw contact's
 * _id and its lookup key is "r" + _id.
 * <ul>
 * <li>insert raw_contacts, insert data (a phone row gets its digits as normalized number, data4);
 * applyBatch with back references is ContentProvider's own.</li>
 * <li>query contacts (_id, lookup, display_name, in_visible_group, has_phone_number),
 * contacts/#/data, data, data/phones, and data/phones/filter/NUMBER (phone rows whose digits equal
 * NUMBER's digits).</li>
 * <li>delete data rows by selection; delete contacts/lookup/KEY removes that contact with its raw
 * contact and data.</li>
 * </ul>
 */
public class ContactsProvider2 extends ContentProvider {

	private static final int CONTACTS = 1;
	private static final int CONTACT_DATA = 2;
	private static final int CONTACTS_LOOKUP = 3;
	private static final int RAW_CONTACTS = 4;
	private static final int DATA = 5;
	private static final int PHONES = 6;
	private static final int PHONES_FILTER = 7;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String a = ContactsContract.AUTHORITY;
		MATCHER.addURI(a, "contacts", CONTACTS);
		MATCHER.addURI(a, "contacts/#/data", CONTACT_DATA);
		MATCHER.addURI(a, "contacts/lookup/*", CONTACTS_LOOKUP);
		MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(a, "data", DATA);
		MATCHER.addURI(a, "data/phones", PHONES);
		MATCHER.addURI(a, "data/phones/filter/*", PHONES_FILTER);
	}

	private static final String NAME_OF = "(SELECT COALESCE(n.data1, TRIM(COALESCE(n.data2, '') || ' '"
			+ " || COALESCE(n.data3, ''))) FROM data n WHERE n.raw_contact_id = %s AND n.mimetype = '"
			+ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' LIMIT 1)";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null name keeps the database in memory, so each provider instance starts empty.
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " account_name, account_type, aggregation_mode INTEGER DEFAULT 0,"
						+ " deleted INTEGER DEFAULT 0)");
				StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY"
						+ " AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL");
				for (int i = 1; i <= 15; i++) {
					data.append(", data").append(i);
				}
				db.execSQL(data.append(")").toString());
				db.execSQL("CREATE VIEW view_contacts AS SELECT _id, 'r' || _id AS lookup, "
						+ String.format(NAME_OF, "raw_contacts._id") + " AS display_name,"
						+ " 1 AS in_visible_group, EXISTS (SELECT 1 FROM data p WHERE"
						+ " p.raw_contact_id = raw_contacts._id AND p.mimetype = '"
						+ Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number FROM raw_contacts");
				db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contact_id AS contact_id, "
						+ String.format(NAME_OF, "data.raw_contact_id") + " AS display_name FROM data");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String table = "view_data";
		switch (MATCHER.match(uri)) {
		case CONTACTS:
			table = "view_contacts";
			break;
		case CONTACT_DATA:
			selection = DatabaseUtils.concatenateWhere("contact_id = ?", selection);
			String[] contact = { uri.getPathSegments().get(1) };
			selectionArgs = selectionArgs == null ? contact
					: DatabaseUtils.appendSelectionArgs(contact, selectionArgs);
			break;
		case DATA:
			break;
		case PHONES:
			selection = DatabaseUtils.concatenateWhere(phoneRows(), selection);
			break;
		case PHONES_FILTER:
			selection = DatabaseUtils.concatenateWhere(phoneRows() + " AND data4 = ?", selection);
			String[] number = { digits(uri.getLastPathSegment()) };
			selectionArgs = selectionArgs == null ? number
					: DatabaseUtils.appendSelectionArgs(number, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (MATCHER.match(uri)) {
		case RAW_CONTACTS:
			return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
					db.insertOrThrow("raw_contacts", null, values));
		case DATA:
			if (Phone.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))
					&& !values.containsKey(Phone.NORMALIZED_NUMBER)) {
				// The normalized number here is only the digits of the number, and the phone
				// filter matches them exactly; the platform stores an E.164 form and the filter
				// compares numbers loosely.
				values.put(Phone.NORMALIZED_NUMBER, digits(values.getAsString(Phone.NUMBER)));
			}
			return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI,
					db.insertOrThrow("data", null, values));
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		switch (MATCHER.match(uri)) {
		case DATA:
			// The selection may name any column of view_data, contact_id included.
			return db.delete("data", "_id IN (SELECT _id FROM view_data"
					+ (selection == null ? "" : " WHERE " + selection) + ")", selectionArgs);
		case CONTACTS_LOOKUP:
			// As the platform does, the lookup key alone picks the contact; the selection is not
			// applied.
			String key = uri.getLastPathSegment();
			// For a caller that is not a sync adapter, the platform only marks the raw contact
			// deleted; here its data and raw contact rows are removed outright.
			String[] args = { key.startsWith("r") ? key.substring(1) : "-1" };
			db.delete("data", "raw_contact_id = ?", args);
			return db.delete("raw_contacts", "_id = ?", args);
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The platform provider supports updates to contacts, raw contacts and data; every update
		// throws here.
		throw new UnsupportedOperationException("Not used by the app: " + uri);
	}

	@Override
	public String getType(Uri uri) {
		// The platform returns a MIME type for each of these URIs; this stub returns null for all
		// of them.
		return null;
	}

	private static String phoneRows() {
		return "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'";
	}

	private static String digits(String number) {
		return number == null ? "" : number.replaceAll("\\D", "");
	}
}
