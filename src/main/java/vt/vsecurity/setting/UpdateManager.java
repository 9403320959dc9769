/*
 * Each public call sends a form of "method" and a JSON params string through TagReporter.request
 * and blocks for the reply. Rule updates are kept per table: the stored last id goes out with each
 * request, and the server answers with the newer rows. hasAnyUpdate only asks, while syncAll
 * inserts the rows and advances the stored ids; both use getRules.
 */
package vt.vsecurity.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppListDatabase;
import unnamed.LocaleStrings;
import unnamed.MessageData;
import unnamed.ResponseData;
import unnamed.TagReporter;

import vt.vsecurity.PermissionScanner;

/**
 * Updates from the server: a newer app version, and the malware rule rows newer than the last
 * ids kept in "miwl", "mibl", "miwa" and "miba" (one per rule table). Each call waits for the
 * server, so call them off the main thread; one runs at a time.
 */
public class UpdateManager {

	/**
	 * True while a call runs, so callers can skip starting a second check.
	 */
	public static boolean checkingUpdate = false;

	/**
	 * Index i pairs with AppListDatabase.TABLES.get(i), so the two orders must match.
	 */
	static final String[] LAST_ID_KEYS = { "miwl", "mibl", "miwa", "miba" };

	/**
	 * Tells the user in a toast when the server's latest version is newer than the installed
	 * versionCode.
	 */
	public static synchronized void notifyNewVersion(Context context) {
		// synchronized keeps the calls one at a time. The flag only lets other code see that a
		// call is running, and finally clears it on every path.
		checkingUpdate = true;
		try {
			int versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
			JSONObject request = new JSONObject();
			request.put("versionCode", versionCode);
			ResponseData reply = TagReporter.request(message("update.checkVersion", request));
			if (reply.getStatusCode() == 200) {
				JSONObject latest = (JSONObject) reply.getData();
				// An installed 12 against a server 13 shows the toast; an equal or lower server
				// value shows nothing.
				if (latest.getInt("versionCode") > versionCode)
					showToast(context, LocaleStrings.newerVersionMessage + "\n"
							+ LocaleStrings.newVersionPrefix + latest.getString("versionName"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			checkingUpdate = false;
		}
	}

	/**
	 * Whether the server has rule rows newer than the stored last ids. No reply counts as an
	 * update too, so that syncAll runs and tells the user it failed.
	 */
	public static synchronized boolean hasAnyUpdate(Context context) {
		checkingUpdate = true;
		try {
			for (int i = 0; i < LAST_ID_KEYS.length; i++) {
				JSONArray rows = getRules(context, i);
				// The loop stops at the first table with rows or with no reply, so it sends one to
				// four requests.
				if (rows == null || rows.length() > 0)
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			checkingUpdate = false;
		}
		return false;
	}

	/**
	 * Adds the newer rule rows of every table to AppListDatabase and stores each table's new last
	 * id, then tells the user whether it all went through. Once it has, no update is pending.
	 */
	public static synchronized void syncAll(Context context) {
		checkingUpdate = true;
		boolean done = true;
		AppListDatabase db = new AppListDatabase(context);
		try {
			db.open();
			for (int i = 0; i < LAST_ID_KEYS.length; i++) {
				JSONArray rows = getRules(context, i);
				// A table without a reply keeps its stored id and is asked again next time, while
				// the other tables still update.
				if (rows == null) {
					done = false;
					continue;
				}
				// The highest id seen wins, whatever the row order: stored 40 with rows 41, 45 and
				// 43 stores 45.
				long lastId = getLastId(context, i);
				for (int j = 0; j < rows.length(); j++) {
					JSONObject row = rows.getJSONObject(j);
					db.insert(AppListDatabase.TABLES.get(i), row.getLong("id"), row.getString("value"));
					lastId = Math.max(lastId, row.getLong("id"));
				}
				// The id is saved only after the table's rows are inserted. A failure in between
				// leaves the old id, so those rows are asked for again.
				PrefsHelper.setString(LAST_ID_KEYS[i], String.valueOf(lastId), context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			done = false;
		} finally {
			db.close();
			checkingUpdate = false;
		}
		// updatePending is cleared only when every table went through.
		if (done)
			PermissionScanner.updatePending = false;
		showToast(context, done ? LocaleStrings.updateDoneMessage : LocaleStrings.updateErrorMessage);
	}

	/**
	 * The rows of the table newer than its stored last id, oldest first; null when the server
	 * gives none.
	 */
	private static JSONArray getRules(Context context, int table) throws JSONException {
		JSONObject request = new JSONObject();
		request.put("type", AppListDatabase.TABLES.get(table));
		request.put("lastId", getLastId(context, table));
		ResponseData reply = TagReporter.request(message("update.getRules", request));
		// For this method the reply data is cast to JSONArray.
		return reply.getStatusCode() == 200 ? (JSONArray) reply.getData() : null;
	}

	private static long getLastId(Context context, int table) {
		// The id is stored as a string. With nothing stored it is 0, so the first request asks for
		// all rows.
		return Long.parseLong(PrefsHelper.getString(LAST_ID_KEYS[table], "0", context));
	}

	/**
	 * Sent as params = {"request":request,"language":"VI"}.
	 */
	private static MessageData message(String method, JSONObject request) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("request", request);
		params.put("language", "VI");
		List<NameValuePair> modelData = new ArrayList<NameValuePair>();
		modelData.add(new BasicNameValuePair("method", method));
		modelData.add(new BasicNameValuePair("params", params.toString()));
		MessageData msg = new MessageData();
		msg.modelData = modelData;
		return msg;
	}

	/**
	 * Shown from the main thread, since the callers run on others.
	 */
	public static void showToast(final Context context, final String text) {
		// A main-looper Handler lets callers on any thread show the toast.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
