/*
 * Shows the device's contacts as a checkable list, syncs them with a server in both directions,
 * and holds settings for automatic upload: an on switch, a day mask and an hour and minute. Sync
 * up serialises localContacts into a push request. Sync down asks for confirmation, then fetches
 * remoteContacts; DeleteRemovedContactsTask removes the listed deletions from the device,
 * SyncDownTask inserts or replaces each remote contact, and LoadContactsTask reloads the list and
 * shows a count. To match a server contact to a device contact, findContactId and findContactMatch
 * look candidates up by phone, compare numbers by digits and type through hasMatchingPhones, then
 * compare structured names. Server replies come back through onRequestResult and onRequestFailed,
 * which switch on the request tag, while the day toggles and the clock write their values to
 * PrefsHelper as soon as they change.
 */
package vt.vsecurity.sync;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import unnamed.JsonMapper;
import unnamed.LocaleStrings;
import unnamed.MessageData;
import unnamed.Contact;
import unnamed.ContactItem;
import unnamed.ContactList;
import unnamed.ResponseData;
import unnamed.PhoneNumber;
import unnamed.HistoryDb;
import unnamed.ApiRequestsA;
import unnamed.StringUtils;

import vt.languague.popup.MessageDialogFragment;
import vt.vsecurity.R;
import vt.vsecurity.custom.UserPasswordDialog;
import vt.vsecurity.fragment.MessageDialogFragmentOI;
import vt.vsecurity.setting.PrefsHelper;

/**
 * The DefaultLocale lint check flags the locale-less toLowerCase() calls used in the name
 * comparisons below; this annotation silences it for the whole class.
 */
@SuppressLint("DefaultLocale")
public class SyncView extends BaseActivity implements AdapterView.OnItemClickListener,
		OnRefreshListener {
	/**
	 * Device contacts from loadLocalContacts; SyncDownTask appends inserted remote contacts to it,
	 * and pushContacts serialises it, so syncUpButton stays disabled while LoadContactsTask is
	 * filling it.
	 */
	public ContactList localContacts;
	/**
	 * Last list the server returned for tag 9, holding both contacts to apply and contacts to
	 * delete; it is null until the first sync down, and showProgress(String) and both apply tasks
	 * read it, so they only run after that reply.
	 */
	public ContactList remoteContacts;
	PullToRefreshLayout pullToRefresh;
	ListView listView;
	public SyncItemAdapter syncAdapter;
	/**
	 * Rows shown in the list, one per phone number rather than one per contact; buildSyncItems
	 * replaces it whole, and SyncDownTask swaps in an empty list before addContactRows appends to
	 * it.
	 */
	List<ContactItem> syncItems;
	/**
	 * Set by SyncDownTask so the LoadContactsTask it starts shows the sync-down count dialog once;
	 * that task clears it after use.
	 */
	private boolean needsRefresh = false;
	/**
	 * Remote contact count from the last sync down, shown as the number in that dialog.
	 */
	private int syncedCount = 0;
	TextView titleCount;
	TextView syncUpButton;
	TextView syncDownButton;
	/**
	 * Credentials decrypted from SharedPreferences in onCreate and put into every request's JSON;
	 * username stays empty and password null when nothing is stored or decryption throws.
	 */
	String username = "";
	String password;
	/**
	 * Shared by showProgress(String) and DeleteRemovedContactsTask; each task's onPostExecute
	 * dismisses and nulls it only while it is still showing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Credential prompt opened on a 205 reply; it is kept so that another 205 does not open a
	 * second prompt while this one is shown.
	 */
	private UserPasswordDialog customDialog;
	LinearLayout emptyView;
	// txt no data
	TextView emptyText;

	// time up
	LinearLayout timeLayout;
	/**
	 * Shows the saved upload time as HH:MM; clicking it opens the time picker, and
	 * setDayTogglesEnabled enables or disables it together with the day toggles.
	 */
	TextView clockText;
	TextView titleTimeText;
	ToggleButton mondayToggle;
	ToggleButton tuesdayToggle;
	ToggleButton wednesdayToggle;
	ToggleButton thursdayToggle;
	ToggleButton fridayToggle;
	ToggleButton saturdayToggle;
	ToggleButton sundayToggle;
	CheckBox autoScanCheck;
	LinearLayout clockLayout;
	TextView changePrefixButton;

	/**
	 * Opens a 24-hour TimePickerDialog at the saved upload time, or 12:00 when nothing is saved;
	 * the chosen time goes to a SyncTimeSetListener, which is given this listener.
	 */
	class TimePickerClickListener implements View.OnClickListener {
		// Outer activity, read by SyncTimeSetListener
		final SyncView syncView = SyncView.this;

		@Override
		public void onClick(View v) {
			try {
				String timePref = "Sync_up_hs";
				String minsPref = "Sync_up_ms";
				int h = PrefsHelper.getInt(timePref, 12, SyncView.this);
				int m = PrefsHelper.getInt(minsPref, 0, SyncView.this);

				TimePickerDialog tpd = new TimePickerDialog(SyncView.this,
						new SyncTimeSetListener(this), h, m, true);

				tpd.show();
			}

			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps one day's bit in the stored day mask (key Sync_up_ds) in step with its toggle, and
	 * colours the toggle text to show its state; onCreate gives each day its own bit, from Monday
	 * 0x1 up to Sunday 0x40.
	 */
	public class DayToggleListener implements
			CompoundButton.OnCheckedChangeListener {

		int dayFlag;
		ToggleButton toggle;

		public DayToggleListener(ToggleButton toggle, int dayFlag) {
			this.toggle = toggle;
			this.dayFlag = dayFlag;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			try {
				String daysPref = "Sync_up_ds";
				// The mask is read fresh on every change, so toggles changing one after another,
				// as in setDayTogglesEnabled, each see the write the previous one made.
				int days = PrefsHelper.getInt(daysPref, 0, SyncView.this);

				if (isChecked) {

					toggle.setTextColor(getResources().getColor(R.color.WHILE));
					days = days | dayFlag;
				} else {

					toggle.setTextColor(getResources().getColor(R.color.black));
					// XOR flips the bit rather than forcing it off: with mask 0x41, unchecking
					// Monday (0x1) gives 0x40. The bit ends up cleared as long as the stored mask
					// holds it when the toggle is unchecked.
					days = days ^ dayFlag;
				}

				PrefsHelper.setInt(daysPref, days, SyncView.this);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Saves the auto-upload switch under key up and enables or disables the day toggles and clock
	 * to match; disabling also unchecks every day, which clears each day's bit through its
	 * DayToggleListener.
	 */
	public class AutoScanCheckListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			PrefsHelper.setBoolean("up", isChecked,
					SyncView.this);
			if (isChecked)
				setDayTogglesEnabled(true);

			else
				setDayTogglesEnabled(false);
		}
	}

	/**
	 * Reads device contacts off the main thread, rebuilds syncItems from them and hands them to
	 * the adapter; onCreate, pull-to-refresh and the reload after a sync down all start it.
	 */
	public class LoadContactsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This is the inherited two-argument showProgress, not the one defined below;
			// disabling syncUpButton keeps pushContacts from running against a half-built
			// localContacts.
			showProgress(getString(R.string.LOADING_CONTACT), true);

			syncUpButton.setEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			localContacts = loadLocalContacts();
			buildSyncItems(localContacts, true);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Ends the pull-to-refresh spinner when onRefreshStarted began this load; other loads
			// leave it alone.
			if (pullToRefresh.isRefreshing()) {

				pullToRefresh.setRefreshComplete();

			}
			// With no rows, the adapter is emptied.
			if (syncItems.size() < 1) {
				syncAdapter.setCheckable(true);
				syncAdapter.setItems(syncItems);
			} else {

				syncAdapter.setCheckable(true);
				// clearChoices drops ListView check marks left from the previous item set, whose
				// positions no longer line up with the new rows.
				listView.clearChoices();
				syncAdapter.setItems(syncItems);
			}

			syncUpButton.setEnabled(true);
			dismissProgress();
			titleCount.setText(String.valueOf(syncAdapter.getCount()));
			// Only a load started by SyncDownTask shows the result dialog, with the remote count
			// that task recorded in syncedCount.
			if (needsRefresh) {
				needsRefresh = false;
				showCountDialog(getString(R.string.TITLE_SYNC_DONW_RESULT),
						getString(R.string.TITLE_SYNC_DONW), syncedCount);
			}

		}

	}

	/**
	 * First step in applying a sync down: removes from the device each contact the server lists as
	 * deleted. Its onPostExecute then starts SyncDownTask, so inserts only run after the deletions
	 * are done.
	 */
	public class DeleteRemovedContactsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(SyncView.this);
			progressDialog.setMessage(getString(R.string.TEXT_WARNING_SYNC));
			progressDialog.setCancelable(false);
			progressDialog.show();
			syncDownButton.setEnabled(false);

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			ContentResolver resolver = getContentResolver();
			// Each deleted contact needs at least one phone, since both branches below look it up
			// by its first number.
			List<Contact> deletedContacts = remoteContacts.getDeletedContacts();
			for (Contact deleted : deletedContacts) {
				// Without any old number, a partial match removes only the contact's current
				// numbers; the other branch also removes the old ones.
				if (firstOldPhoneIndex(deleted) == -1) {
					String data = findContactMatch(
							resolver,
							deleted.getPhones().get(0).getPhoneNumber(),
							deleted.getFirstName(),
							deleted.getLastName(),
							deleted.getPhones());
					// findContactMatch always returns id,status, so the split gives two parts;
					// -1,0 passes through both delete paths without touching anything.
					String[] parts = data.split(",");

					if (parts.length > 1) {
						Long contactId = Long.valueOf(parts[0]);
						int matchStatus = Integer.valueOf(parts[1]);

						// Status 1 means the names and the phone count agree, so the whole device
						// contact goes. Status 0 removes only the listed numbers and leaves the
						// contact's other phones. Example: the server lists 2 numbers and the
						// device contact has 3, so only those 2 rows are deleted.
						if (matchStatus == 1) {
							deleteContact(contactId);
						} else {
							if (contactId != -1) {
								int phoneCount = deleted.getPhones()
										.size();
								for (int i = 0; i < phoneCount; i++) {

									// Each number is deleted in its own batch; a failed delete is
									// printed and the loop moves on to the next number.
									try {
										deleteRawPhone(contactId.toString(),
												deleted.getPhones()
														.get(i).getPhoneNumber());
									} catch (RemoteException
											| OperationApplicationException e) {
										e.printStackTrace();
									}

								}

							}
						}
					}

				} else {
					// Even with an old number present, the lookup still uses the first phone's
					// current number.
					String data = findContactMatch(
							resolver,
							deleted.getPhones().get(0).getPhoneNumber(),
							deleted.getFirstName(),
							deleted.getLastName(),
							deleted.getPhones());
					String[] parts = data.split(",");
					if (parts.length > 1) {
						Long contactId = Long.valueOf(parts[0]);
						int matchStatus = Integer.valueOf(parts[1]);

						if (matchStatus == 1) {
							deleteContact(contactId);
						} else {
							if (contactId != -1) {
								int phoneCount = deleted.getPhones()
										.size();
								for (int i = 0; i < phoneCount; i++) {

									try {
										deleteRawPhone(contactId.toString(),
												deleted.getPhones()
														.get(i).getPhoneNumber());
										// The old number is deleted as well, since the device may
										// still hold the value from before the number changed.
										deleteRawPhone(
												contactId.toString(),
												deleted.getPhones()
														.get(i)
														.getOldPhoneNumber());
									} catch (RemoteException
											| OperationApplicationException e) {
										e.printStackTrace();
									}

								}

							}
						}
					}
				}
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
			// SyncDownTask starts here rather than in parallel, so its lookups and replacements
			// see the device as it is after the deletions.
			new SyncDownTask().execute();

		}

	}

	/**
	 * Second step in applying a sync down: inserts each remote contact the device lacks, replaces
	 * a device contact whose numbers changed, and lists the applied contacts. Its onPostExecute
	 * reports the result, logs history and starts the reload.
	 */
	public class SyncDownTask extends AsyncTask<Void, Integer, Void> {
		/**
		 * Count of contacts applied so far; it drives the progress bar and becomes the row id in
		 * addContactRows.
		 */
		int done = 0;
		int insertResult = -1;

		@Override
		protected void onPreExecute() {
			// showProgress(String) sizes a horizontal bar to the remote contact count, and
			// publishProgress fills it as contacts are applied.
			showProgress(getString(R.string.TEXT_WARNING_SYNC));
			done = 0;
			super.onPreExecute();

			syncDownButton.setEnabled(false);
			// A fresh list collects only the rows of applied contacts; LoadContactsTask replaces
			// it when the reload finishes.
			syncItems = new ArrayList<ContactItem>();

		}

		@Override
		protected Void doInBackground(Void... params) {
			ContentResolver resolver = getContentResolver();
			List<Contact> remoteContact = remoteContacts.getContacts();
			boolean skipped = false;

			for (Contact contact : remoteContact) {
				try {
					// A contact with no old number is inserted only when no device contact matches
					// it; an existing match is left as it is.
					int oldPhoneIndex = firstOldPhoneIndex(contact);
					if (oldPhoneIndex == -1) {
						// This lookup uses the first number and needs all remote numbers plus the
						// names to match a device contact.
						long contactId = findContactId(
								resolver,
								contact.getPhones().get(0).getPhoneNumber(),
								contact.getFirstName(), contact.getLastName(),
								contact.getPhones());
						if (contactId == -1) {
							// insertResult keeps only the latest insert result. -1 means nothing was
							// inserted.
							insertResult = insertRawContact(contact);
							// localContacts is extended so that the list, and a later sync up,
							// include the inserted contact, unless containsContact finds an equal
							// entry already there.
							if (!(containsContact(localContacts, contact))) {
								localContacts.getContacts().add(contact);
							}
						}
					} else {
						// After a number change the device may hold either the old or the new
						// value, so the old one is tried first and the new one second.
						long contactId = findContactId(resolver, contact
								.getPhones().get(oldPhoneIndex)
								.getOldPhoneNumber(),
								contact.getFirstName(),
								contact.getLastName(), contact.getPhones());
						if (contactId == -1) {
							contactId = findContactId(
									resolver,
									contact.getPhones().get(oldPhoneIndex)
											.getPhoneNumber(),
									contact.getFirstName(),
									contact.getLastName(),
									contact.getPhones());
						}
						if (contactId == -1) {
							insertResult = insertRawContact(contact);
							if (!(containsContact(localContacts,
									contact))) {
								localContacts.getContacts().add(contact);
							}

						} else {
							// A found contact is deleted and inserted again from the remote data,
							// which replaces its names and numbers in one step instead of editing
							// single rows.
							deleteContact(contactId);
							insertResult = insertRawContact(contact);
							if (!(containsContact(localContacts,
									contact))) {
								localContacts.getContacts().add(contact);
							}
						}
					}

					// Rows are added only for contacts that got through without an exception.
					addContactRows(contact, done);
					done++;
					// The value passed here is ignored, because onProgressUpdate reads done
					// directly.
					publishProgress(done);
				} catch (Exception ex) {
					// A contact that cannot be applied is skipped; the others still are.
					skipped = true;
				}
			}
			// A skipped contact makes the sync a failure, whatever the last insert gave.
			if (skipped) {
				insertResult = 0;
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			// -1 (no inserts) counts as success. Only a 0, from the last insert or a skipped
			// contact, shows the failure message.
			if (insertResult == 1 || insertResult == -1) {
				// A success with an empty remote contact list, where only deletions were applied,
				// shows the no-data message instead of the success message.
				if (remoteContacts.getContacts().size() > 0) {
					Toast.makeText(SyncView.this,
							getString(R.string.TEXT_PUT_SYNC_SUCCESS),
							Toast.LENGTH_LONG).show();
				} else {

					Toast.makeText(SyncView.this,
							getString(R.string.TEXT_NO_DATA),
							Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(SyncView.this,
						getString(R.string.TEXT_PUT_SYNC_FAIL),
						Toast.LENGTH_LONG).show();
			}
			syncDownButton.setEnabled(true);

			// The dialog is dismissed only while it is showing, matching the checks in
			// DeleteRemovedContactsTask.
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}

			// syncedCount and needsRefresh have to be set before LoadContactsTask starts, because
			// its onPostExecute reads both.
			syncedCount = remoteContacts.getContacts().size();
			needsRefresh = true;
			new LoadContactsTask().execute();

			// history record type 1: sync down
			HistoryDb db = new HistoryDb(SyncView.this);
			db.open();
			db.insertRecord(1,
					remoteContacts.getContacts().size(), username);
			db.close();
			// This is the adapter count as it stands now; LoadContactsTask sets the title count
			// again when the reload finishes.
			titleCount.setText(String.valueOf(syncAdapter.getCount()));

			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			try {
				super.onProgressUpdate(values);

				// done is read instead of values, and any exception from the dialog is dropped, so
				// progress updates never stop the task.
				progressDialog.setProgress(done);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Failure path for the requests this screen sends: clears the progress, re-enables both sync
	 * buttons, then picks a message by HTTP status and, for other statuses, by the tag of the
	 * original request.
	 */
	@Override
	public void onRequestFailed(ResponseData result) {
		super.onRequestFailed(result);
		dismissProgress();
		syncUpButton.setEnabled(true);
		syncDownButton.setEnabled(true);
		MessageData sendParams = result.getRequest();
		String message = result.getMessage();

		// An empty or missing server message falls back to the generic error text.
		if (message == null || message.equals("")) {
			message = getString(R.string.ERROR_COMMON);
		}
		int status = result.getStatusCode();
		// A 404 is reported as no connection, whatever message came with it.
		if (status == HttpURLConnection.HTTP_NOT_FOUND) {
			Toast.makeText(SyncView.this,
					getString(R.string.TEXT_ERROR_NO_CONNECTION),
					Toast.LENGTH_LONG).show();
		} else if (status == 205) {
			if (customDialog == null || !customDialog.isShown()) {
				customDialog = new UserPasswordDialog(this);
				customDialog.show();
				customDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

			}
		} else {
			// Tags 8, 9, 19 and 20 toast the server message; any other tag shows nothing.
			switch (sendParams.tag) {
			case 8:
				Toast.makeText(SyncView.this, message, Toast.LENGTH_LONG).show();
				break;
			case 9:
				Toast.makeText(SyncView.this, message, Toast.LENGTH_LONG).show();
				break;
			case 19:
				Toast.makeText(SyncView.this, message, Toast.LENGTH_LONG).show();
				break;
			case 20:
				Toast.makeText(SyncView.this, message, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Success path, switched on the tag of the original request; every branch dismisses the
	 * progress before doing its own work.
	 */
	@Override
	public void onRequestResult(ResponseData result) {
		super.onRequestResult(result);
		dismissProgress();
		MessageData sendParams = result.getRequest();
		String message = result.getMessage();
		switch (sendParams.tag) {

		// contacts pushed to the server
		case 8: {

			syncUpButton.setEnabled(true);
			syncDownButton.setEnabled(true);
			// With local contacts, the list is rebuilt and unchecked, and the count dialog shows
			// how many contacts were pushed; with none, only the server message is toasted.
			if (localContacts.getContacts().size() > 0) {
				buildSyncItems(localContacts, true);
				syncAdapter.setCheckable(true);
				listView.clearChoices();
				syncAdapter.setItems(syncItems);
				if (StringUtils.isNullOrEmpty(message)) {
					message = getString(R.string.TEXT_PUT_SYNC_SUCCESS);
				}

				showCountDialog(getString(R.string.TITLE_SYNC_UP_RESULT),
						getString(R.string.TITLE_SYNC_UP),
						localContacts.getContacts().size());
			} else {
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			}
			// history record type 0: sync up
			HistoryDb db = new HistoryDb(this);
			db.open();
			db.insertRecord(0, localContacts.getContacts()
					.size(), username);
			db.close();
			dismissProgress();
			titleCount.setText(String.valueOf(syncAdapter.getCount()));
		}

			break;
		// contacts fetched from the server
		case 9:
			// The reply data is used as a ContactList; its contacts and its deleted contacts are
			// read by the two apply tasks.
			remoteContacts = (ContactList) result.getData();
			if (syncAdapter != null)
				setAllItemsChecked(false);
			// Any remote contact or deletion starts the local apply chain: DeleteRemovedContactsTask, then
			// SyncDownTask, then a reload.
			if (remoteContacts.getContacts().size() > 0
					|| remoteContacts.getDeletedContacts().size() > 0) {
				dismissProgress();

				new DeleteRemovedContactsTask().execute();

			} else {

				syncDownButton.setEnabled(true);
				Toast.makeText(SyncView.this, getString(R.string.TEXT_NO_DATA),
						Toast.LENGTH_LONG).show();
				titleCount.setText(String.valueOf(syncAdapter.getCount()));
			}
			dismissProgress();
			break;
		// prefix change pushed
		case 20:
			dismissProgress();
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			break;
		default:
			break;

		}

	}

	/**
	 * Pulling the list reloads device contacts; LoadContactsTask ends the refresh indicator when
	 * it finishes.
	 */
	@Override
	public void onRefreshStarted(View view) {
		new LoadContactsTask().execute();
	}

	/**
	 * Sets both the ListView check state and each item's own flag, the two places that onItemClick
	 * keeps in step.
	 */
	public void setAllItemsChecked(Boolean isChecked) {
		if (syncAdapter != null) {
			for (int i = 0; i < syncAdapter.getCount(); i++) {
				listView.setItemChecked(i, isChecked);
				syncAdapter.getItem(i).setCheck(isChecked);

			}

		}

	}

	/**
	 * Horizontal progress dialog whose maximum is the remote contact count, or 0 when the server
	 * sent none; it reads remoteContacts, so only SyncDownTask calls it.
	 */
	void showProgress(String message) {
		int total = 0;
		if (remoteContacts.getContacts().size() > 0) {

			total = remoteContacts.getContacts().size();
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setMax(total);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void showCountDialog(String title, String message, int count) {
		// A fragment is added only when none with tag TAG_DIALOG_COUNT is attached, so results
		// arriving back to back show a single dialog.
		if (getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_COUNT") == null) {
			MessageDialogFragmentOI mDialog = MessageDialogFragmentOI
					.newInstance(title, count, message);
			FragmentTransaction fragTrans = getSupportFragmentManager()
					.beginTransaction();
			fragTrans.add(mDialog, "TAG_DIALOG_COUNT");
			fragTrans.commit();
		}
	}

	/**
	 * Confirmation dialog added once per tag TAG_DIALOG_MESSAGE; onResult switches on the same tag
	 * values, 9 and 20, to carry on with sync down or the prefix change.
	 */
	public void showMessageDialog(String title, String message, int tag,
			int type, Object ob) {
		if (getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_MESSAGE") == null) {
			MessageDialogFragment mDialog = MessageDialogFragment.newInstance(
					title, message, tag, type, ob);
			FragmentTransaction fragTrans = getSupportFragmentManager()
					.beginTransaction();
			fragTrans.add(mDialog, "TAG_DIALOG_MESSAGE");
			fragTrans.commit();
		}

	}

	/**
	 * Appends one row per phone of a contact just applied by SyncDownTask, with no sorting. id is
	 * the contact's order in that run and position is the row's index in syncItems; for example, a
	 * first contact with 2 phones gets rows at positions 0 and 1, both with id 0.
	 */
	void addContactRows(Contact contact, int id) {
		String name;
		List<PhoneNumber> phoneList = contact.getPhones();
		int count = phoneList.size();

		for (int i = 0; i < count; i++) {
			ContactItem row = new ContactItem();
			name = contact.getFirstName() + " " + contact.getLastName();
			row.setName(name.trim());
			row.setPhone(phoneList.get(i));
			row.setContactId(contact.getContactId());
			row.setId(id);
			row.setVisible(true);

			row.setFirstName(contact.getFirstName());
			row.setLastName(contact.getLastName());
			row.setPosition(syncItems.size());

			syncItems.add(row);
		}
	}

	/**
	 * Rebuilds syncItems with one row per phone of each contact; the row id is the contact's index
	 * in the list and countPhone is its number of phones. Example: contacts with 2 phones and 1
	 * phone give three rows, with ids 0, 0 and 1 and countPhone 2, 2 and 1.
	 */
	public void buildSyncItems(ContactList localContact, Boolean visible) {
		syncItems = new ArrayList<ContactItem>();

		String name;
		int contactCount = localContact.getContacts().size();

		for (int j = 0; j < contactCount; j++) {

			Contact contact = localContact.getContacts().get(j);

			List<PhoneNumber> phoneList = contact.getPhones();

			int count = phoneList.size();

			for (int i = 0; i < count; i++) {
				ContactItem row = new ContactItem();
				name = contact.getFirstName() + " " + contact.getLastName();
				row.setName(name.trim());
				row.setFirstName(contact.getFirstName());
				row.setLastName(contact.getLastName());
				row.setPhone(contact.getPhones().get(i));
				row.setVisible(visible);
				row.setCheckEnable(true);
				row.setId(j);
				row.setCountPhone(count);

				row.setPosition(syncItems.size());

				syncItems.add(row);

			}
		}
		// Sorting scrambles the positions set above, so they are renumbered to list indexes;
		// onItemClick relies on a row's position being its index in syncItems.
		Collections.sort(syncItems, ContactItem.compare);

		int size = syncItems.size();

		for (int i = 0; i < size; i++) {
			syncItems.get(i).setPosition(i);
		}
	}

	/**
	 * Toggles the tapped row, then copies the new state to the syncItems entry at the row's stored
	 * position and to the ListView, so all three agree.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		ContactItem row = syncAdapter.getItem(position);
		boolean isChecked = row.getCheck();
		row.setCheck(!isChecked);
		syncItems.get(row.getPosition()).setCheck(!isChecked);
		listView.setItemChecked(position, row.getCheck());

	}

	/**
	 * Sync up runs straight away; sync down and prefix change first ask for confirmation, with
	 * tags 9 and 20 that onResult acts on.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitleTime: {
			// The title shows or hides the time settings panel, which onCreate hides at start.
			if (timeLayout.getVisibility() == View.VISIBLE) {
				timeLayout.setVisibility(View.GONE);
			} else {
				timeLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
		case R.id.btSyncUp: {
			// sync up
			pushContacts(false);

			break;
		}
		case R.id.btSyncDown: { // sync down

			showMessageDialog("", getString(R.string.TEXT_SYNC_DOWN_MESSAGE),
					9, -1, null);
			break;
		}
		case R.id.btChangePrefix: {

			showMessageDialog("",
					getString(R.string.TEXT_SYNC_CHANGE_PREFIX_MESSAGE),
					20, -1, null);
			break;
		}
		default: {
			break;
		}

		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * Every view must be found before restoreSyncSettings, which sets the checkbox, toggles and
	 * clock; the listeners are attached first, so the states it restores run through them and are
	 * saved again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sync);
		setTitle(getString(R.string.TEXT_SYNC));
		setTitle(getString(R.string.TEXT_SYNC));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			actionBar.setIcon(getResources().getDrawable(R.drawable.icon_small2));
		}
		// time up

		titleTimeText = (TextView) findViewById(R.id.tvTitleTime);
		titleTimeText.setOnClickListener(this);
		mondayToggle = (ToggleButton) findViewById(R.id.Mo);
		tuesdayToggle = (ToggleButton) findViewById(R.id.Tu);
		wednesdayToggle = (ToggleButton) findViewById(R.id.We);
		thursdayToggle = (ToggleButton) findViewById(R.id.Th);
		fridayToggle = (ToggleButton) findViewById(R.id.Fr);
		saturdayToggle = (ToggleButton) findViewById(R.id.Sa);
		sundayToggle = (ToggleButton) findViewById(R.id.Su);
		clockLayout = (LinearLayout) findViewById(R.id.llclock);
		clockLayout.setOnClickListener(new TimePickerClickListener());

		mondayToggle.setText(LocaleStrings.mondayLabel);
		tuesdayToggle.setText(LocaleStrings.tuesdayLabel);
		wednesdayToggle.setText(LocaleStrings.wednesdayLabel);
		thursdayToggle.setText(LocaleStrings.thursdayLabel);
		fridayToggle.setText(LocaleStrings.fridayLabel);
		saturdayToggle.setText(LocaleStrings.saturdayLabel);
		sundayToggle.setText(LocaleStrings.sundayLabel);
		mondayToggle.setTextOn(LocaleStrings.mondayLabel);
		tuesdayToggle.setTextOn(LocaleStrings.tuesdayLabel);
		wednesdayToggle.setTextOn(LocaleStrings.wednesdayLabel);
		thursdayToggle.setTextOn(LocaleStrings.thursdayLabel);
		fridayToggle.setTextOn(LocaleStrings.fridayLabel);
		saturdayToggle.setTextOn(LocaleStrings.saturdayLabel);
		sundayToggle.setTextOn(LocaleStrings.sundayLabel);
		mondayToggle.setTextOff(LocaleStrings.mondayLabel);
		tuesdayToggle.setTextOff(LocaleStrings.tuesdayLabel);
		wednesdayToggle.setTextOff(LocaleStrings.wednesdayLabel);
		thursdayToggle.setTextOff(LocaleStrings.thursdayLabel);
		fridayToggle.setTextOff(LocaleStrings.fridayLabel);
		saturdayToggle.setTextOff(LocaleStrings.saturdayLabel);
		sundayToggle.setTextOff(LocaleStrings.sundayLabel);
		// Each day gets a single bit, from Monday 0x1 to Sunday 0x40, matching the tests in
		// restoreSyncSettings.
		mondayToggle.setOnCheckedChangeListener(new DayToggleListener(
				mondayToggle, 0x1));
		tuesdayToggle.setOnCheckedChangeListener(new DayToggleListener(
				tuesdayToggle, 0x2));
		wednesdayToggle.setOnCheckedChangeListener(new DayToggleListener(
				wednesdayToggle, 0x4));
		thursdayToggle.setOnCheckedChangeListener(new DayToggleListener(
				thursdayToggle, 0x8));
		fridayToggle.setOnCheckedChangeListener(new DayToggleListener(
				fridayToggle, 0x10));
		saturdayToggle.setOnCheckedChangeListener(new DayToggleListener(
				saturdayToggle, 0x20));
		sundayToggle.setOnCheckedChangeListener(new DayToggleListener(
				sundayToggle, 0x40));

		autoScanCheck = (CheckBox) findViewById(R.id.autoscan);
		autoScanCheck.setText(getString(R.string.TEXT_AUTO_UP));
		autoScanCheck.setOnCheckedChangeListener(new AutoScanCheckListener());
		clockText = (TextView) findViewById(R.id.clock);
		clockText.setOnClickListener(new TimePickerClickListener());
		timeLayout = (LinearLayout) findViewById(R.id.llTime);
		timeLayout.setVisibility(View.GONE);

		// end time

		changePrefixButton = (TextView) findViewById(R.id.btChangePrefix);
		changePrefixButton.setOnClickListener(this);
		syncUpButton = (TextView) findViewById(R.id.btSyncUp);
		syncUpButton.setOnClickListener(this);
		syncDownButton = (TextView) findViewById(R.id.btSyncDown);
		syncDownButton.setOnClickListener(this);
		pullToRefresh = (PullToRefreshLayout) findViewById(R.id.ptr_container);
		titleCount = (TextView) findViewById(R.id.tvTitle);
		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		emptyView = (LinearLayout) findViewById(android.R.id.empty);
		listView.setEmptyView(emptyView);
		emptyText = (TextView) findViewById(R.id.tv_empty);
		// Both the list and its empty view can be pulled, so refresh also works with no contacts;
		// the empty view is a LinearLayout, which is why a delegate is registered for that class.
		uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.from(this)
				.theseChildrenArePullable(new int[] { android.R.id.list, android.R.id.empty }).listener(this)
				.useViewDelegate(LinearLayout.class, new SyncViewTouchFilter(this))
				.setup(pullToRefresh);

		syncAdapter = new SyncItemAdapter(this);
		listView.setAdapter(syncAdapter);
		restoreSyncSettings();
		new LoadContactsTask().execute();

		// Stored credentials are decrypted here; on any error the fields keep their defaults, and
		// later requests go out with those values.
		SharedPreferences prefs = getSharedPreferences("SharePrefs",
				Context.MODE_PRIVATE);
		if (prefs.contains("KeyUserName")) {
			String uname = prefs.getString("KeyUserName", null);
			String pword = prefs.getString("KeyPassWord", null);
			try {
				this.username = StringUtils.decrypt(SyncView.this, uname);
				this.password = StringUtils.decrypt(SyncView.this, pword);

			} catch (Exception e) {
			}
		}
		needsRefresh = false;
		syncedCount = 0;

	}

	/**
	 * Deletes the phone rows of the contact whose stored NUMBER equals phoneNumber exactly. Unlike
	 * hasMatchingPhones, formatting differences prevent a match here. The second parameter holds a
	 * phone number.
	 */
	public void deleteRawPhone(String contactId, String phoneNumber)
			throws OperationApplicationException, RemoteException {
		// A single delete in a batch; contactId and the number are bound as selection arguments.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		String[] args = new String[] { contactId, phoneNumber };
		ops.add(ContentProviderOperation
				.newDelete(ContactsContract.Data.CONTENT_URI)
				.withSelection(
						ContactsContract.Data.CONTACT_ID
								+ " =? AND "
								+ Data.MIMETYPE
								+ " ='"
								+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
								+ "' AND " + Phone.NUMBER + " =?", args)
				.build());

		this.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

	}

	/**
	 * Looks up candidates by phoneNumber. Returns the id of the first one whose
	 * phones all match the given list and whose given name and middle-plus-family name equal
	 * firstName and lastName, ignoring case and outer spaces. A null name, as a contact saved
	 * without one has, counts as empty. Returns -1 when nothing qualifies.
	 */
	private long findContactId(ContentResolver resolver,
			String phoneNumber, String firstName, String lastName,
			List<PhoneNumber> phones) {
		firstName = firstName == null ? "" : firstName;
		lastName = lastName == null ? "" : lastName;
		// The phone filter URI lets the provider find contacts by this number; each row it returns
		// gives one candidate contact id.
		Cursor contactLookup = resolver
				.query(Uri.withAppendedPath(
						ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
						Uri.encode(phoneNumber)), new String[] {
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.Data.DISPLAY_NAME }, null, null, null);
		contactLookup.getCount();
		if (contactLookup != null) {

			while (contactLookup.moveToNext()) {

				Long contactId = contactLookup
						.getLong(contactLookup
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				String where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID
						+ " = ?";
				String[] whereParameters = new String[] { String
						.valueOf(contactId) };

				// All phone rows of the candidate are read so hasMatchingPhones can check that
				// every given number belongs to it.
				Cursor cursor = resolver.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, where, whereParameters, null);
				List<PhoneNumber> contactAttrs = new ArrayList<PhoneNumber>();
				while (cursor.moveToNext()) {

					PhoneNumber attrRow = new PhoneNumber();

					attrRow.setPhoneNumber(cursor.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

					attrRow.setType(cursor.getInt(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));

					contactAttrs.add(attrRow);

				}

				boolean phonesMatch = hasMatchingPhones(phones, contactAttrs);

				if (cursor != null) {

					cursor.close();
				}

				if (phonesMatch) {
					String contactStructuredfirstname = "";
					String contactStructuredmiddlename = "";
					String contactStructuredlastname = "";
					Uri structuredbase = Uri.withAppendedPath(
							ContentUris.withAppendedId(
									Contacts.CONTENT_URI, contactId),
							Contacts.Data.CONTENT_DIRECTORY);
					Cursor nameRows = getContentResolver().query(structuredbase,
							null, ContactsContract.Data.MIMETYPE + "=?",
							new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE },
							null);
					nameRows.getCount();
					int structuredflag = 0;

					// Values carry over from one name row to the next, because a field is only
					// overwritten when the row has it; a row without a family name leaves the last
					// name as it was, empty for the first row.
					while (nameRows.moveToNext()) {
						structuredflag = 1;
						if (nameRows.getString(nameRows
								.getColumnIndex(StructuredName.GIVEN_NAME)) != null) {
							contactStructuredfirstname = nameRows.getString(
									nameRows.getColumnIndex(StructuredName.GIVEN_NAME))
									.trim();
						}
						if (nameRows.getString(nameRows
								.getColumnIndex(StructuredName.MIDDLE_NAME)) != null) {
							contactStructuredmiddlename = nameRows.getString(
									nameRows.getColumnIndex(StructuredName.MIDDLE_NAME))
									.trim();
						}
						if (nameRows.getString(nameRows
								.getColumnIndex(StructuredName.FAMILY_NAME)) != null) {
							String familyName = nameRows.getString(
									nameRows.getColumnIndex(StructuredName.FAMILY_NAME))
									.trim();
							// Middle and family names are joined into the last name, the same way
							// loadLocalContacts builds it. Example: middle Mid and family Fam give
							// Mid Fam, and with no middle name the result is Fam.
							contactStructuredlastname = (contactStructuredmiddlename
									.trim() + " " + familyName.trim()).trim();
						}
						if (contactStructuredfirstname.trim().toLowerCase()
								.equals(firstName.trim().toLowerCase())
								&& contactStructuredlastname.trim().toLowerCase()
										.equals(lastName.trim().toLowerCase())) {

							if (contactLookup != null) {

								contactLookup.close();
							}
							if (nameRows != null) {

								nameRows.close();
							}
							return contactId;
						}

					}

					if (nameRows != null) {

						nameRows.close();
					}

					// a contact without any name row matches on phones alone
					if (structuredflag == 0) {

						if (contactLookup != null) {

							contactLookup.close();
						}

						return contactId;
					}
					// A candidate whose phones match but whose name does not is skipped, and the
					// next candidate is tried.
					continue;

				}

			}

		}
		if (contactLookup != null) {

			contactLookup.close();
		}
		return -1L;
	}

	/**
	 * Works like findContactId, null names included, but returns "contactId,status". Status 1
	 * means the names match and both sides hold the same number of phones, so the whole contact can
	 * go. Status 0 with a real id means only the listed phones should be removed. "-1,0" means
	 * there is no match.
	 */
	private String findContactMatch(ContentResolver resolver,
			String phoneNumber, String firstName, String lastName,
			List<PhoneNumber> phones) {
		firstName = firstName == null ? "" : firstName;
		lastName = lastName == null ? "" : lastName;
		Cursor contactLookup = resolver
				.query(Uri.withAppendedPath(
						ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
						Uri.encode(phoneNumber)), new String[] {
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.Data.DISPLAY_NAME }, null, null, null);
		contactLookup.getCount();

		if (contactLookup != null) {

			while (contactLookup.moveToNext()) {

				Long contactId = contactLookup
						.getLong(contactLookup
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				String where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID
						+ " = ?";
				String[] whereParameters = new String[] { String
						.valueOf(contactId) };

				Cursor cursor = resolver.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, where, whereParameters, null);
				List<PhoneNumber> contactAttrs = new ArrayList<PhoneNumber>();
				while (cursor.moveToNext()) {

					PhoneNumber attrRow = new PhoneNumber();
					attrRow.setPhoneNumber(cursor.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
					attrRow.setType(cursor.getInt(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));

					contactAttrs.add(attrRow);

				}

				// Phones must match before any name check, exactly as in findContactId.
				boolean phonesMatch = hasMatchingPhones(phones, contactAttrs);

				if (cursor != null) {

					cursor.close();
				}

				if (phonesMatch) {
					String contactStructuredfirstname = "";
					String contactStructuredmiddlename = "";
					String contactStructuredlastname = "";
					Uri structuredbase = Uri.withAppendedPath(
							ContentUris.withAppendedId(
									Contacts.CONTENT_URI, contactId),
							Contacts.Data.CONTENT_DIRECTORY);
					Cursor nameRows = getContentResolver().query(structuredbase,
							null, ContactsContract.Data.MIMETYPE + "=?",
							new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE },
							null);
					nameRows.getCount();
					int structuredflag = 0;

					while (nameRows.moveToNext()) {
						structuredflag = 1;
						if (nameRows.getString(nameRows
								.getColumnIndex(StructuredName.GIVEN_NAME)) != null) {
							contactStructuredfirstname = nameRows.getString(
									nameRows.getColumnIndex(StructuredName.GIVEN_NAME))
									.trim();
						}
						if (nameRows.getString(nameRows
								.getColumnIndex(StructuredName.MIDDLE_NAME)) != null) {
							contactStructuredmiddlename = nameRows.getString(
									nameRows.getColumnIndex(StructuredName.MIDDLE_NAME))
									.trim();
						}
						if (nameRows.getString(nameRows
								.getColumnIndex(StructuredName.FAMILY_NAME)) != null) {
							String familyName = nameRows.getString(
									nameRows.getColumnIndex(StructuredName.FAMILY_NAME))
									.trim();
							contactStructuredlastname = (contactStructuredmiddlename
									.trim() + " " + familyName.trim()).trim();
						}

						// A name row that does not match is skipped; the first matching row
						// decides the status.
						if (!(contactStructuredfirstname.trim().toLowerCase()
								.equals(firstName.trim().toLowerCase()) && contactStructuredlastname
								.trim().toLowerCase()
								.equals(lastName.trim().toLowerCase()))) {

							continue;
						}

						// Status depends only on the phone counts: 2 listed numbers and 2 on the
						// device give status 1, while 2 listed and 3 on the device give status 0.
						if (phones.size() == contactAttrs.size()) {
							if (contactLookup != null) {

								contactLookup.close();
							}
							if (nameRows != null) {

								nameRows.close();
							}
							return String.valueOf(contactId) + "," + "1";
						} else {
							contactLookup.close();
							nameRows.close();
							return String.valueOf(contactId) + "," + "0";
						}

					}

					if (nameRows != null) {

						nameRows.close();
					}

					// Without any name row, a match also needs both given names to be empty;
					// otherwise this candidate is passed over.
					if (structuredflag == 0 && StringUtils.isEmpty(firstName)
							&& StringUtils.isEmpty(lastName)) {
						if (contactLookup != null) {

							contactLookup.close();
						}

						if (phones.size() == contactAttrs.size()) {
							return String.valueOf(contactId) + "," + "1";
						} else {
							return String.valueOf(contactId) + "," + "0";
						}

					}

				}

			}

		}
		if (contactLookup != null) {

			contactLookup.close();
		}

		return "-1,0";
	}

	/**
	 * Joins every run of digits and drops spaces, signs and brackets. Example: +84 (90) 123-45
	 * gives 849012345.
	 */
	private String extractDigits(String src) {
		String digits = "";
		Pattern p = Pattern.compile("\\d+");
		Matcher m = p.matcher(src);
		while (m.find()) {
			digits += m.group();
		}
		return digits;
	}

	/**
	 * True when each entry in rows has a counterpart in contactInfo with the same digits and the
	 * same type; a row that has an old number matches on either its old or its current number.
	 * Empty rows, or an empty contactInfo, give true because no comparison fails.
	 */
	private boolean hasMatchingPhones(List<PhoneNumber> rows,
			List<PhoneNumber> contactInfo) {
		boolean matched = false;
		for (PhoneNumber row : rows) {

			for (int i = 0; i < contactInfo.size(); i++) {
				PhoneNumber attrRow = contactInfo.get(i);
				boolean match;
				if (!StringUtils.isEmpty(row.getOldPhoneNumber())) {
					if (extractDigits(row.getOldPhoneNumber()).equals(
							extractDigits(attrRow.getPhoneNumber()))
							&& row.getType() == attrRow.getType()) {
						match = true;

					} else if (extractDigits(row.getPhoneNumber()).equals(
							extractDigits(attrRow.getPhoneNumber()))
							&& row.getType() == attrRow.getType()) {
						match = true;
					} else {
						match = false;
					}

				} else {
					if (extractDigits(row.getPhoneNumber()).equals(
							extractDigits(attrRow.getPhoneNumber()))
							&& row.getType() == attrRow.getType()) {
						match = true;
					} else {
						match = false;
					}
				}
				if (match) {
					// Pushing i past the end makes the inner loop stop at its next test.
					i = contactInfo.size() + 1;
				}
				// A miss at the last candidate means this row matched nothing, so the whole
				// comparison fails at once.
				if (!match && i >= contactInfo.size() - 1) {
					return matched;
				}
			}
		}

		return true;

	}

	/**
	 * Index of the first phone that carries an old number, or -1 when none does or the list is
	 * empty; callers use -1 to choose the plain lookup.
	 */
	private int firstOldPhoneIndex(Contact contact) {

		List<PhoneNumber> listPhone = contact.getPhones();
		int i = listPhone.size();
		if (i > 0) {

			for (int g = 0; g < i; g++) {
				if (!StringUtils.isEmpty(listPhone.get(g).getOldPhoneNumber())) {

					return g;
				}

			}
			return -1;
		}

		return -1;

	}

	/**
	 * Writes one new device contact in a single batch and returns 1 on success, or 0 when the
	 * provider rejects the batch.
	 */
	public int insertRawContact(Contact contact) {
		ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<ContentProviderOperation>();

		// This is index 0; the later rows back-reference the raw contact id that this first insert
		// produces.
		int rawContactInsertIndex = contentProviderOperations.size();
		// No account, and aggregation disabled, so the provider keeps this raw contact separate
		// instead of merging it into a similar one.
		contentProviderOperations.add(ContentProviderOperation
				.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null)
				.withValue(RawContacts.AGGREGATION_MODE,
						RawContacts.AGGREGATION_MODE_DISABLED).build());

		contentProviderOperations
				.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
						.withValue(StructuredName.GIVEN_NAME,
								contact.getFirstName())
						.withValue(StructuredName.FAMILY_NAME,
								contact.getLastName()).build());

		// One phone row per number, with its type; old numbers are not written.
		for (PhoneNumber row : contact.getPhones()) {
			contentProviderOperations
					.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
									rawContactInsertIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(Phone.NUMBER, row.getPhoneNumber())
							.withValue(Phone.TYPE, row.getType()).build());
		}
		try {
			getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, contentProviderOperations);

			return 1;

		} catch (RemoteException e) {
			return 0;
		} catch (OperationApplicationException e) {
			return 0;
		}

	}

	/**
	 * Finds the contact by id and deletes it through its lookup URI, which removes its raw
	 * contacts as well; errors are only printed.
	 */
	private void deleteContact(long contactId) {
		Cursor curRemove = this.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null,
				ContactsContract.Contacts._ID + "=" + contactId, null, null);
		while (curRemove.moveToNext()) {
			try {
				String lookupKey = curRemove.getString(curRemove
						.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
				Uri uri = Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
				this.getContentResolver().delete(
						uri,
						ContactsContract.Contacts._ID + "=" + contactId, null);
			} catch (Exception e) {
				System.out.println(e.getStackTrace());
			}
		}
		curRemove.close();
	}

	/**
	 * Two contacts count as the same when first and last names match exactly (null only matching
	 * null), their phone counts match and their first numbers are equal. Each contact must have at
	 * least one phone.
	 */
	Boolean containsContact(ContactList list, Contact contact) {
		int count = list.getContacts().size();
		for (int i = 0; i < count; i++) {
			Contact cardContact = list.getContacts().get(i);
			if (TextUtils.equals(contact.getFirstName(), cardContact.getFirstName())
					&& TextUtils.equals(contact.getLastName(), cardContact.getLastName())
					&& cardContact.getPhones().size() == contact.getPhones()
							.size()) {
				if (cardContact.getPhones().get(0).getPhoneNumber()
						.equals(contact.getPhones().get(0).getPhoneNumber())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected boolean hasOptionsMenu() {

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sync, menu);
		return true;
	}

	/**
	 * Home closes the screen and the history item opens SyncHistoryActivity; any other item goes
	 * to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// executes when home button pressed

		if (id == android.R.id.home) {

			finish();
		} else if (id == R.id.action_history) {
			Intent i = new Intent(this, SyncHistoryActivity.class);
			this.startActivity(i);

		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Starts a sync down: the stored credentials, orderBy 1 and language VI go as a JSON string in
	 * the params form field, with method contactPub.getContactV2. The activity is set as sender,
	 * and the reply is handled by onRequestResult or onRequestFailed under tag 9.
	 */
	void pullRemoteContacts() {
		showProgress(getString(R.string.TEXT_LOADING), true);

		MessageData sendParams = new MessageData();
		JSONObject params = new JSONObject();
		try {
			params.put("username", username);
			params.put("password", password);
			params.put("orderBy", "1");
			params.put("language", "VI");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("method",
				"contactPub.getContactV2"));
		nameValuePairs.add(new BasicNameValuePair("params", params
				.toString()));

		sendParams.sender = this;
		sendParams.modelData = nameValuePairs;
		ApiRequestsA.getContacts(sendParams);
	}

	@Override
	protected boolean shouldShowActionBar() {

		return true;
	}

	@Override
	protected boolean isHomeUpEnabled() {
		return true;
	}

	/**
	 * Carries on after a confirmation dialog; the tag values match the ones passed to
	 * showMessageDialog in onClick.
	 */
	@Override
	public void onResult(int tag, int type, Object ob) {
		super.onResult(tag, type, ob);
		switch (tag) {
		// sync down confirmed
		case 9:
			pullRemoteContacts();
			break;
		// prefix change confirmed
		case 20:
			pushContacts(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a ContactList from visible device contacts that have at least one phone. A contact
	 * that throws is dropped, and an error in the outer query returns what was gathered so far.
	 */
	ContactList loadLocalContacts() {

		ContactList results = new ContactList();
		ContentResolver resolver = getContentResolver();
		Cursor contacts = null;

		try {
			contacts = resolver.query(
					ContactsContract.Contacts.CONTENT_URI, null,
					ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1", null,
					null);

			if (contacts != null) {

				while (contacts.moveToNext()) {

					Contact row = new Contact();
					String contactId = contacts.getString(contacts
							.getColumnIndex(ContactsContract.Contacts._ID));

					// Get phone number(s)
					String hasPhone = contacts
							.getString(contacts
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					// Contacts without a phone are skipped, because every later matching step is
					// keyed on phone numbers.
					if (Integer.parseInt(hasPhone) > 0) {
						try {
							// Phone rows are ordered by the data3 column.
							Cursor phones = resolver.query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] { contactId },
									"data3");

							List<PhoneNumber> phoneList = new ArrayList<PhoneNumber>();

							while (phones.moveToNext()) {

								PhoneNumber phoneRow = new PhoneNumber();
								phoneRow.setPhoneNumber(phones
										.getString(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
								phoneRow.setType(phones
										.getInt(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
								phoneList.add(phoneRow);

							}
							if (phones != null)
								phones.close();
							// Get name
							Uri base = Uri
									.withAppendedPath(
											ContentUris
													.withAppendedId(
															Contacts.CONTENT_URI,
															Integer.valueOf(contactId)),
											Contacts.Data.CONTENT_DIRECTORY);
							Cursor nameRows = getContentResolver()
									.query(base,
											null,
											ContactsContract.Data.MIMETYPE
													+ "=?",
											new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE },
											null);
							// Only the first name row is used: the given name is trimmed, and the
							// last name is middle plus family, set only when a family name exists.
							// A contact with no name row keeps its names unset.
							if (nameRows.moveToFirst()) {
								String middleName = "";
								String lastName = "";

								if (nameRows
										.getString(nameRows
												.getColumnIndex(StructuredName.GIVEN_NAME)) != null) {
									row.setFirstName(nameRows
											.getString(
													nameRows.getColumnIndex(StructuredName.GIVEN_NAME))
											.trim());
								}
								if (nameRows
										.getString(nameRows
												.getColumnIndex(StructuredName.MIDDLE_NAME)) != null) {
									middleName = nameRows
											.getString(nameRows
													.getColumnIndex(StructuredName.MIDDLE_NAME));
								}
								if (nameRows
										.getString(nameRows
												.getColumnIndex(StructuredName.FAMILY_NAME)) != null) {
									lastName = nameRows
											.getString(nameRows
													.getColumnIndex(StructuredName.FAMILY_NAME));
									lastName = middleName.trim() + " "
											+ lastName.trim();
									lastName = lastName.trim();
									row.setLastName(lastName);
								}
							}
							nameRows.close();

							row.setPhoneList(phoneList);
							results.getContacts().add(row);

						} catch (Exception e) {
						}
					}
				}

			}

		} catch (Exception e) {

		} finally {
			if (contacts != null && (!contacts.isClosed())) {

				contacts.close();
			}

		}

		return results;
	}

	/**
	 * Sends every local contact as firstName, lastName and phoneList, together with the
	 * credentials and language VI. With isChangePrefix, the flag is added and the request goes
	 * through changePrefix instead of pushContacts.
	 */
	void pushContacts(boolean isChangePrefix) {
		MessageData sendParams = new MessageData();
		JSONObject params = new JSONObject();
		try {
			JsonMapper mapper = new JsonMapper();
			JSONArray lContact = new JSONArray();

			// With no contacts, a plain push is refused with a toast, while a prefix change still
			// goes out with an empty list.
			if (localContacts.getContacts().size() > 0 || isChangePrefix) {
				showProgress(getString(R.string.TEXT_LOADING), true);
			} else {
				dismissProgress();
				Toast.makeText(SyncView.this,
						getString(R.string.TEXT_NONE_DATA_ASYNC),
						Toast.LENGTH_LONG).show();
				return;

			}

			for (Contact contactItem : localContacts.getContacts()) {
				JSONObject contact = new JSONObject();
				contact.put("firstName",contactItem.getFirstName());
				contact.put("lastName",contactItem.getLastName());
				contact.put("phoneList",mapper.toJsonArray(contactItem.getPhones()));
				lContact.put(contact);
			}
			params.put("username", username);
			params.put("password", password);
			params.put("language", "VI");

			if (isChangePrefix) {
				params.put("isChangePrefix", true);
			}

			params.put("lContact", lContact);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("method","contactPub.pushContactV2"));
		nameValuePairs.add(new BasicNameValuePair("params", params.toString()));

		sendParams.sender = this;
		sendParams.childFragment = this;
		sendParams.modelData = nameValuePairs;
		if (isChangePrefix) {
			ApiRequestsA.changePrefix(sendParams);
		} else {
			ApiRequestsA.pushContacts(sendParams);
		}

	}

	/**
	 * Sets the switch, day toggles and clock from saved prefs; it must run after onCreate finds
	 * those views. Every setChecked that changes a state runs the listeners, which save again.
	 */
	public void restoreSyncSettings() {
		try {
			boolean auto = PrefsHelper.getBoolean("up",
					false, this);

			// The mask is read first: enabling checks Sunday and its listener adds 0x40, which
			// the Sunday toggle below takes out again unless the saved mask has it.
			String daysPref = "Sync_up_ds";
			int days = PrefsHelper.getInt(daysPref, 0, this);

			// Checking the box also runs AutoScanCheckListener, so the day toggles are enabled
			// twice; the second call changes nothing new.
			if (auto) {
				autoScanCheck.setChecked(true);
				setDayTogglesEnabled(true);
			} else {
				autoScanCheck.setChecked(false);
				setDayTogglesEnabled(false);
			}

			if ((days & 0x1) > 0)
				mondayToggle.setChecked(true);
			else
				mondayToggle.setChecked(false);

			if ((days & 0x2) > 0)
				tuesdayToggle.setChecked(true);
			else
				tuesdayToggle.setChecked(false);

			if ((days & 0x4) > 0)
				wednesdayToggle.setChecked(true);
			else
				wednesdayToggle.setChecked(false);

			if ((days & 0x8) > 0)
				thursdayToggle.setChecked(true);
			else
				thursdayToggle.setChecked(false);

			if ((days & 0x10) > 0)
				fridayToggle.setChecked(true);
			else
				fridayToggle.setChecked(false);

			if ((days & 0x20) > 0)
				saturdayToggle.setChecked(true);
			else
				saturdayToggle.setChecked(false);

			if ((days & 0x40) > 0)
				sundayToggle.setChecked(true);
			else
				sundayToggle.setChecked(false);

			String timePref = "Sync_up_hs";
			String minsPref = "Sync_up_ms";

			int h = PrefsHelper.getInt(timePref, 12, this);
			int m = PrefsHelper.getInt(minsPref, 0, this);

			// Hour and minute are zero-padded: 9 and 5 give 09:05, and the defaults 12 and 0 give
			// 12:00.
			String clock = "";
			if (h < 10)
				clock = "0" + h + ":";
			else
				clock = h + ":";

			if (m < 10)
				clock += "0" + m;
			else
				clock += m;

			clockText.setText(clock);
		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Enabling turns Sunday on, whose listener adds 0x40 to the saved mask, and colours the other
	 * days black. Disabling unchecks every day and greys the text; each listener clears its own
	 * bit, so with Monday and Sunday checked, a mask of 0x41 ends at 0.
	 */
	public void setDayTogglesEnabled(boolean enabled) {
		try {
			mondayToggle.setEnabled(enabled);
			tuesdayToggle.setEnabled(enabled);
			wednesdayToggle.setEnabled(enabled);
			thursdayToggle.setEnabled(enabled);
			fridayToggle.setEnabled(enabled);
			saturdayToggle.setEnabled(enabled);
			sundayToggle.setEnabled(enabled);
			clockText.setEnabled(enabled);
			if (enabled) {
				sundayToggle.setChecked(true);
				sundayToggle.setTextColor(getResources().getColor(
						R.color.WHILE));
				mondayToggle.setTextColor(Color.BLACK);
				tuesdayToggle.setTextColor(Color.BLACK);
				wednesdayToggle.setTextColor(Color.BLACK);
				thursdayToggle.setTextColor(Color.BLACK);
				fridayToggle.setTextColor(Color.BLACK);
				saturdayToggle.setTextColor(Color.BLACK);

			} else {
				mondayToggle.setChecked(enabled);
				tuesdayToggle.setChecked(enabled);
				wednesdayToggle.setChecked(enabled);
				thursdayToggle.setChecked(enabled);
				fridayToggle.setChecked(enabled);
				saturdayToggle.setChecked(enabled);
				sundayToggle.setChecked(enabled);
				mondayToggle.setTextColor(0xffaaaaaa);
				tuesdayToggle.setTextColor(0xffaaaaaa);
				wednesdayToggle.setTextColor(0xffaaaaaa);
				thursdayToggle.setTextColor(0xffaaaaaa);
				fridayToggle.setTextColor(0xffaaaaaa);
				saturdayToggle.setTextColor(0xffaaaaaa);
				sundayToggle.setTextColor(0xffaaaaaa);

			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

}
