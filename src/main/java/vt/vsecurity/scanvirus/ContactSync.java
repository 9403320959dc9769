/*
 * Holds the static work behind the scheduled scan and the contact sync. The scan walks the
 * installed packages and asks AppListDatabase whether each is black-listed. It then appends a JSON
 * entry to the scan log kept in preferences, which ScanHistoryActivity reads through getScanLog.
 * Contact requests are built by formOf, which copies the stored session id into AppState first.
 * Sync up reads the phone's contacts with loadContacts, and sync down inserts each server contact
 * that isOnPhone does not find.
 */
package vt.vsecurity.scanvirus;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiRequestsA;
import unnamed.AppListDatabase;
import unnamed.AppState;
import unnamed.Contact;
import unnamed.ContactList;
import unnamed.JsonMapper;
import unnamed.LocaleStrings;
import unnamed.MessageData;
import unnamed.PhoneNumber;
import unnamed.ResponseData;
import unnamed.TagReporter;

import vt.vsecurity.GlobalInfo;
import vt.vsecurity.setting.PrefsHelper;

/**
 * The work the alarms run in the background. runScheduledScan is the scheduled virus scan (Alarm);
 * the scan itself is scanPackages, which the scan screen's ScanPackagesThread runs too.
 * syncContactsAsync (AlarmSyncUp) and fetchContacts (AlarmSyncDown) are the scheduled contact
 * sync up and down, done as the sync screen's phone and server tabs do them.
 */
public class ContactSync {

	/**
	 * The scheduled virus scan: scans and logs as the scan screen does, then reports the detected
	 * count in a toast.
	 */
	public static void runScheduledScan(Context context) {
		// No thread is passed, so nothing is drawn while scanning, and only the final count
		// reaches the user.
		int detected = scanPackages(context, null);
		if (detected == 0)
			Toast.makeText(context, LocaleStrings.deviceSafeMessage, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(context, LocaleStrings.detectedPrefix + detected, Toast.LENGTH_LONG).show();
	}

	/**
	 * Checks every installed package against the black-app rules and adds the scan to the scan log
	 * ("sl"). With a thread, each package is shown on the scan screen as it is checked. Returns the
	 * number detected.
	 */
	static int scanPackages(Context context, ScanPackagesThread thread) {
		// Flag 0 lists every installed package, system ones included, with no extra details.
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		int detected = 0;
		AppListDatabase db = new AppListDatabase(context);
		db.open();
		// The count is cumulative and the position is 1-based, so the third of 120 packages
		// reports position 3 of 120.
		for (int i = 0; i < packages.size(); i++) {
			String packageName = packages.get(i).packageName;
			if (db.isBlackApp(packageName))
				detected++;
			if (thread != null)
				thread.showProgress(i + 1, packages.size(), packageName, detected);
		}
		// The database is closed before the log entry is written.
		db.close();
		addToScanLog(context, packages.size(), detected);
		return detected;
	}

	/**
	 * The scan log is a JSON array in preference "sl", oldest first; each entry holds the time
	 * (yyyyMMddHHmm), the number of packages scanned and the number detected.
	 */
	static JSONArray getScanLog(Context context) {
		try {
			// A missing key gives "[]". A stored value that is not a JSON array falls to the empty
			// array below, so the next addToScanLog replaces it with a one-entry log.
			return new JSONArray(PrefsHelper.getString("sl", "[]", context));
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	private static void addToScanLog(Context context, int total, int detected) {
		try {
			JSONObject entry = new JSONObject();
			// Twelve digits, from year to minute. ScanHistoryActivity parses this exact pattern
			// back, so both must change together.
			entry.put("time", new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date()));
			entry.put("total", total);
			entry.put("detected", detected);
			JSONArray log = getScanLog(context);
			log.put(entry);
			PrefsHelper.setString("sl", log.toString(), context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The scheduled sync up: sends the phone's contacts with the session (tag 8). Nothing waits for
	 * the reply.
	 */
	public static void syncContactsAsync(Context context) {
		// If building the contact list fails, the error is only logged, and the request still goes
		// out with whatever params were set by then.
		JSONObject params = new JSONObject();
		try {
			JsonMapper mapper = new JsonMapper();
			JSONArray lContact = new JSONArray();
			for (Contact contact : loadContacts(context.getContentResolver()).getContacts()) {
				JSONObject item = new JSONObject();
				item.put("firstName", contact.getFirstName());
				item.put("lastName", contact.getLastName());
				item.put("phoneList", mapper.toJsonArray(contact.getPhones()));
				lContact.put(item);
			}
			// The language sent is always "VI", whatever the app's language setting.
			params.put("language", "VI");
			params.put("lContact", lContact);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MessageData msg = new MessageData();
		msg.modelData = formOf("contact.pushContactV2", params);
		ApiRequestsA.pushContacts(msg);
	}

	/**
	 * The scheduled sync down: on a background thread, gets the server's contacts with the session
	 * (tag 9) and adds to the phone those it lacks, as the server tab does.
	 */
	public static void fetchContacts(final Context context) {
		JSONObject params = new JSONObject();
		try {
			params.put("orderBy", "1");
			params.put("language", "VI");
		} catch (Exception e) {
			e.printStackTrace();
		}
		final MessageData msg = new MessageData();
		msg.modelData = formOf("contact.getContactV2", params);
		msg.tag = 9;
		// TagReporter.request waits for the reply and hands it back, so it runs on a new thread to
		// leave the caller free.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseData reply = TagReporter.request(msg);
				// Any status other than 200 is dropped without notice. For this method the reply
				// data is cast to ContactList.
				if (reply.getStatusCode() == 200) {
					addMissingContacts(context.getContentResolver(), (ContactList) reply.getData());
				}
			}
		}).start();
	}

	/**
	 * An alarm may start a fresh process, where MainActivity has not yet mirrored the stored
	 * session id into AppState.sessionId; it is mirrored here the same way.
	 */
	private static List<NameValuePair> formOf(String method, JSONObject params) {
		// Every request built here reads the session id again, so a changed session is picked up
		// on the next call.
		AppState.sessionId = GlobalInfo.getInstance().getSessionId();
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("method", method));
		form.add(new BasicNameValuePair("params", params.toString()));
		return form;
	}

	/**
	 * The phone's contacts that have a number, each with its numbers, its given name and, as last
	 * name, its middle and family names joined.
	 */
	static ContactList loadContacts(ContentResolver cr) {
		ContactList contacts = new ContactList();
		// Only ids are read here, limited to contacts with at least one number; loadContact then
		// runs two more queries for each contact.
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID },
				ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0", null, null);
		while (cursor.moveToNext()) {
			contacts.getContacts().add(loadContact(cr, cursor.getString(0)));
		}
		cursor.close();
		return contacts;
	}

	private static Contact loadContact(ContentResolver cr, String contactId) {
		Contact contact = new Contact();
		List<PhoneNumber> phones = new ArrayList<PhoneNumber>();
		Cursor cursor = cr.query(Phone.CONTENT_URI, new String[] { Phone.NUMBER, Phone.TYPE },
				Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
		while (cursor.moveToNext()) {
			PhoneNumber phone = new PhoneNumber();
			phone.setPhoneNumber(cursor.getString(0));
			phone.setType(cursor.getInt(1));
			phones.add(phone);
		}
		cursor.close();
		contact.setPhoneList(phones);
		cursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[] {
				StructuredName.GIVEN_NAME, StructuredName.MIDDLE_NAME, StructuredName.FAMILY_NAME },
				ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE
						+ " = ?", new String[] { contactId, StructuredName.CONTENT_ITEM_TYPE }, null);
		// Only the first name row is used. A contact with no name row keeps whatever names Contact
		// starts with.
		if (cursor.moveToFirst()) {
			contact.setFirstName(cursor.isNull(0) ? "" : cursor.getString(0).trim());
			// Middle "A" and family "B" give "A B". With no middle name the leading space is
			// trimmed and the result is just "B".
			contact.setLastName(((cursor.isNull(1) ? "" : cursor.getString(1).trim()) + " "
					+ (cursor.isNull(2) ? "" : cursor.getString(2).trim())).trim());
		}
		cursor.close();
		return contact;
	}

	/**
	 * A server contact is on the phone when a phone contact found by its first number has as many
	 * numbers and the same names, ignoring case and outer spaces; the others are inserted.
	 */
	static void addMissingContacts(ContentResolver cr, ContactList list) {
		for (Contact contact : list.getContacts()) {
			// Contacts without numbers are skipped, since isOnPhone searches by the first number.
			if (contact.getPhones().isEmpty() || isOnPhone(cr, contact)) {
				continue;
			}
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// A null account type and name add the raw contact without an account.
			ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
			// Back reference 0 takes the raw contact id from the first operation's result, so this
			// insert and the phone inserts must follow it in the same batch. The stored last name
			// goes into FAMILY_NAME, so a middle name read by loadContact comes back as part of
			// the family name.
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
					.withValue(StructuredName.GIVEN_NAME, contact.getFirstName())
					.withValue(StructuredName.FAMILY_NAME, contact.getLastName()).build());
			for (PhoneNumber phone : contact.getPhones()) {
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Phone.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(Phone.NUMBER, phone.getPhoneNumber())
						.withValue(Phone.TYPE, phone.getType()).build());
			}
			// There is one batch per contact, so a failed insert is logged and the loop goes on
			// with the next contact.
			try {
				cr.applyBatch(ContactsContract.AUTHORITY, ops);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isOnPhone(ContentResolver cr, Contact contact) {
		// The provider's filter URI finds contacts with a number matching the first number. The
		// matching rules are the provider's, not an exact string compare.
		Cursor matches = cr.query(Uri.withAppendedPath(Phone.CONTENT_FILTER_URI,
				Uri.encode(contact.getPhones().get(0).getPhoneNumber())),
				new String[] { Phone.CONTACT_ID }, null, null, null);
		boolean found = false;
		while (!found && matches.moveToNext()) {
			Contact local = loadContact(cr, matches.getString(0));
			// Only the number count is compared, not the numbers. A contact with the same names
			// but two numbers here and one on the phone counts as missing and is inserted.
			found = local.getPhones().size() == contact.getPhones().size()
					&& sameName(local.getFirstName(), contact.getFirstName())
					&& sameName(local.getLastName(), contact.getLastName());
		}
		matches.close();
		return found;
	}

	private static boolean sameName(String a, String b) {
		// Null counts as empty, so null matches "  ", and "An" matches " an ".
		return (a == null ? "" : a.trim()).equalsIgnoreCase(b == null ? "" : b.trim());
	}
}
