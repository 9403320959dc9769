/*
 * Shows contacts fetched from a server, copies them into the device address book, and holds the
 * settings for a scheduled down-sync. requestContacts sends the "contact.getContactV2" call, and
 * onActivityResult puts the returned ContactList into remoteContacts and the list adapter. Tapping
 * the sync button runs SyncDownTask, which looks up each remote contact on the device by number
 * and name, inserts the ones not found, and builds list rows while a progress dialog counts them.
 * The schedule controls are a checkbox, seven day toggles kept as a bitmask, and a clock. They
 * write straight to preferences, and restoreSettings reads them back when the view is created.
 */
package vt.vsecurity.fragment;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import unnamed.ApiRequestsA;
import unnamed.Contact;
import unnamed.ContactItem;
import unnamed.ContactList;
import unnamed.HistoryDb;
import unnamed.LocaleStrings;
import unnamed.MessageData;
import unnamed.PhoneNumber;

import vt.vsecurity.R;
import vt.vsecurity.setting.PrefsHelper;
import vt.vsecurity.sync.BaseActivity;

/**
 * Handles clicks on its own views (the schedule title and the sync button) and also receives
 * pull-to-refresh starts.
 */
public class SystemFragment extends BaseFragment implements View.OnClickListener,OnRefreshListener {
	/**
	 * Host activity, cast in onCreate; requestContacts uses it to show the loading indicator.
	 */
	BaseActivity activity;
	private ProgressDialog progressDialog;
	/**
	 * Count of contacts processed in the current sync; the progress dialog reads this field, not
	 * the published value.
	 */
	private int syncProgress = 0;
	TextView countView;
	Button syncDownButton;
	public static SystemFragment newInstance() {
		return new SystemFragment();
	}
	/**
	 * Set to -1 as each sync starts, then holds 1 or 0 from the last insert, or 0 when a contact
	 * could not be applied; showSyncResult treats -1 (nothing inserted) as success.
	 */
	int syncResult = -1;
	/**
	 * Adds one device contact in a single batch: a raw contact with null account type and name,
	 * then a name row, then one phone row per number. Each data row's back reference 0 takes the
	 * id produced by the first operation, so the raw-contact insert must stay first in the list.
	 * Returns 1 when the batch applies and 0 on a RemoteException or
	 * OperationApplicationException.
	 */
	public int insertContact(Contact contact){
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

	    ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
	            .withValue(RawContacts.ACCOUNT_TYPE, null)
	            .withValue(RawContacts.ACCOUNT_NAME, null)
	            .build());
	    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
	            .withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
	            .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
	            .withValue(StructuredName.GIVEN_NAME,contact.getFirstName())
	            .withValue(StructuredName.FAMILY_NAME, contact.getLastName())
	            .build());
	    for (PhoneNumber phone : contact.getPhones()) {
	    	 ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
	 	            .withValueBackReference(Phone.RAW_CONTACT_ID, 0)
	 	            .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
	 	            .withValue(Phone.NUMBER, phone.getPhoneNumber())
	 	            .withValue(Phone.TYPE, phone.getType())
	 	            .build());
		}
	   
	   

	    // Asking the Contact provider to create a new contact                  
	    try {
	        getActivity().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	        return 1;
	    } catch (RemoteException e) {
	        	
	    } catch (OperationApplicationException e) {
	        	
	    }
		return 0;
	}
	/**
	 * Returns the id of a device contact that has phoneNumber, exactly length phone rows, and a
	 * matching given name and middle+family name, ignoring case and surrounding spaces; a null
	 * name, as a contact saved without one has, counts as empty. Returns -1 when none matches.
	 */
	private long findContactId(ContentResolver cr, String phoneNumber, String firstName, String lastName, int length) {
		firstName = firstName == null ? "" : firstName;
		lastName = lastName == null ? "" : lastName;
		// The phone filter lookup yields phone rows whose number matches phoneNumber, each
		// carrying its contact id; each row is checked in turn until one contact matches.
		Cursor cur = cr.query(Uri.withAppendedPath(
				ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri
						.encode(phoneNumber)), new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME }, null, null,
				null);
		if (cur != null) {
			while (cur.moveToNext()) {
				long contactId = cur.getLong(cur
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				// Counts all phone rows of this contact. Only a contact with exactly length
				// numbers is compared by name, so a remote contact with 2 numbers never matches a
				// device contact with 3.
				Cursor phones = cr
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = ?", new String[] { String
										.valueOf(contactId) }, null);

				int pCount = phones.getCount();
				if (phones != null) {
					phones.close();
				}

				if (pCount == length) {
					Uri uri = Uri.withAppendedPath(ContentUris
							.withAppendedId(
									ContactsContract.Contacts.CONTENT_URI,
									contactId), Contacts.Data.CONTENT_DIRECTORY);

					// Reads the contact's structured-name rows. A non-null given name replaces
					// fstName, and a non-null family name, prefixed by the middle name, becomes
					// lstName.
					Cursor cursordetail = getActivity().getContentResolver().query(uri, null,
							ContactsContract.Data.MIMETYPE + "=?",
							new String[] { StructuredName.CONTENT_ITEM_TYPE },
							null);
					String fstName = "";
					String lstName = "";
					String middleName = "";
					while (cursordetail.moveToNext()) {
						if (cursordetail
								.getString(cursordetail
										.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)) != null) {
							fstName = cursordetail
									.getString(
											cursordetail
													.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
									.trim();
						}
						if (cursordetail
								.getString(cursordetail
										.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME)) != null) {
							middleName = cursordetail
									.getString(
											cursordetail
													.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME))
									.trim();
						}
						if (cursordetail
								.getString(cursordetail
										.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)) != null) {
							lstName = cursordetail
									.getString(cursordetail
											.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))
									.trim();
							// Middle and family names are joined with one space and trimmed, so
							// middle "A" and family "B" give "A B", and an empty middle gives just
							// "B". A middle name with no family name is never used.
							lstName = middleName.trim() + " "
									+ lstName.trim();
							lstName = lstName.trim();
						}
						// Both parts are compared trimmed and lower-cased; on a match both cursors
						// are closed before the id is returned.
						if (fstName
								.trim()
								.toLowerCase()
								.equals(firstName.trim().toLowerCase())
								&& lstName
										.trim()
										.toLowerCase()
										.equals(lastName.trim().toLowerCase())) {
							if (cur != null) {
								cur.close();
							}
							if (cursordetail != null)
								cursordetail.close();
							return contactId;
						}
					}
					// No name row matched: try the next contact with this number
					if (cursordetail != null)
						cursordetail.close();
				}
			}
		}
		// Reached when no contact matched or the lookup cursor was null.
		if (cur != null) {
			cur.close();
		}
		return -1;
	}
	@Override
	public void onRefreshStarted(View view) {
		requestContacts();
	}
	/**
	 * Creates a new non-cancelable horizontal dialog. Its maximum is the number of remote contacts
	 * (0 when there are none), so the bar is full once every contact has been processed.
	 */
	void showProgress(String message) {
		int maxRow = 0;
		if (remoteContacts.getContacts().size() > 0) {
			maxRow = remoteContacts.getContacts().size();
		}
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(message);
			progressDialog.setMax(maxRow);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.show();
		
	}
	/**
	 * Adds one row to items for each phone number of the contact, and each row repeats the
	 * contact's names and ids. id is the contact's index in the sync, while position is
	 * items.size() at the time of adding. For example, a contact with two numbers added after
	 * three rows gets positions 3 and 4 with the same id. A contact with no numbers adds no rows.
	 */
	void addRows(Contact contact, int count) {
		List<PhoneNumber> phones = contact.getPhones();
		for (int i = 0, len = phones.size(); i < len; i++) {
			ContactItem item = new ContactItem();
			// Trimming drops the joining space when either name is empty.
			item.setName((contact.getFirstName() + " " + contact.getLastName()).trim());
			item.setPhone(phones.get(i));
			item.setContactId(contact.getContactId());
			item.setId(count);
			item.setVisible(true);
			item.setFirstName(contact.getFirstName());
			item.setLastName(contact.getLastName());
			item.setPosition(items.size());
			items.add(item);
		}
	}
	/**
	 * Builds a request of two name/value pairs: the method name, and the JSON params as one
	 * string. It hands them, with the sending activity and this fragment, to
	 * ApiRequestsA.getContacts. onActivityResult is where a loaded ContactList is read from the
	 * "data" extra.
	 */
	void requestContacts() {
		activity.showProgress(getString(R.string.TEXT_LOADING), true);
		MessageData messageData = new MessageData();
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("orderBy", "1");
			jsonData.put("language", "VI");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<BasicNameValuePair> modelData = new ArrayList<BasicNameValuePair>();
		modelData.add(new BasicNameValuePair("method", "contact.getContactV2"));
		modelData.add(new BasicNameValuePair("params", jsonData.toString()));
		messageData.sender = getActivity();
		messageData.childFragment = this;
		messageData.modelData = modelData;
		ApiRequestsA.getContacts(messageData);
	}
	/**
	 * Runs one down-sync. onPreExecute opens the dialog and resets state on the UI thread,
	 * doInBackground walks remoteContacts, and onPostExecute reports the outcome and shows the
	 * rows. The sync button stays disabled from onPreExecute until showSyncResult.
	 */
	public class SyncDownTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			long id = -1;
			ContentResolver cr = getActivity().getContentResolver();
			boolean skipped = false;
			for (Contact contact : remoteContacts.getContacts()) {
				try {
					// Only the first number is used for the lookup. An empty phone list throws
					// here, and the catch below skips that contact.
					id = findContactId(cr, contact.getPhones().get(0).getPhoneNumber(), contact.getFirstName(), contact.getLastName(), contact.getPhones().size());
					// A contact already on the device is not inserted again, but it still gets
					// rows and counts toward progress; syncResult changes only when an insert is
					// attempted.
					if (id == -1) {
						syncResult = insertContact(contact);
					}
					addRows(contact, syncProgress);
					syncProgress++;
					// Each processed contact publishes one step. A contact that throws is not
					// counted, so the bar can stop short of its maximum.
					publishProgress(syncProgress);
				} catch (Exception e) {
					skipped = true;
				}
			}
			// A skipped contact makes the sync a failure, whatever the last insert gave.
			if (skipped) {
				syncResult = 0;
			}
			return null;
		}
		/**
		 * Moves the bar to the shared syncProgress counter rather than the published value; any
		 * exception here is swallowed.
		 */
		protected void updateProgress(Integer... progress) {
			 try {
			       super.onProgressUpdate(progress);
			       progressDialog.setProgress(syncProgress);
			   } catch (Exception e) {
			   }
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {
			updateProgress(progress);
		}
		@Override
		protected void onPreExecute() {
			// The dialog's maximum is read from remoteContacts here, before the background loop
			// starts.
			showProgress(getString(R.string.TEXT_WARNING_SYNC));
			syncProgress = 0;
			syncResult = -1;
			super.onPreExecute();
			syncDownButton.setEnabled(false);
			// Fresh list for this sync: addRows fills it during doInBackground and showSyncResult
			// hands it to the adapter.
			items = new ArrayList<ContactItem>();
		}

		/**
		 * A result of 1 or -1 counts as success. Success shows the success toast when there were
		 * remote contacts and the no-data toast when there were none; 0 shows the failure toast.
		 * For example, three contacts that are all already on the device leave -1 and show
		 * success.
		 */
		protected void showSyncResult(Void result) {
			if (syncResult == 1 || syncResult == -1) {
				if (remoteContacts.getContacts().size() > 0) {
					Toast.makeText(getActivity(), getString(R.string.TEXT_PUT_SYNC_SUCCESS), Toast.LENGTH_LONG).show();
				} else{
					Toast.makeText(getActivity(), getString(R.string.TEXT_NO_DATA), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getActivity(), getString(R.string.TEXT_PUT_SYNC_FAIL), Toast.LENGTH_LONG).show();
			}
			// Replaces the list with the rows built by this sync, then shows the summary dialog
			// only when at least one row exists.
			syncAdapter.setShowAll(true);
			syncAdapter.setItems(items);
			if(syncAdapter.getCount() > 0){
				showMessageDialog(getString(R.string.TITLE_SYNC_DONW_RESULT), getString(R.string.TITLE_SYNC_DONW), remoteContacts.getContacts()
						.size());
			}
			syncDownButton.setEnabled(true);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Opens and closes the history database without reading or writing anything.
			HistoryDb table = new HistoryDb(getActivity());
			table.open();
			table.close();
			super.onPostExecute(result);
		}
		@Override
		protected void onPostExecute(Void result) {
			showSyncResult(result);
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is dereferenced before any check, so every caller must supply an intent.
		String message = data.getStringExtra("message");
		if(message == null || message.equals("")){
			message = getActivity().getString(R.string.ERROR_COMMON);
		}
		// Ends a pull-to-refresh in progress, whatever the result.
		if (pullToRefreshLayout.isRefreshing()) {
			pullToRefreshLayout.setRefreshComplete();
		}
		if(getActivity() != null){
			// Result code 0 is the load path: the serialized ContactList in "data" replaces
			// remoteContacts and the rows are rebuilt from it.
			if(resultCode == 0) {
				remoteContacts = (ContactList)data.getSerializableExtra("data");
				syncAdapter.setShowAll(true);
				populateItems(remoteContacts, true);
				syncAdapter.setItems(items);
			}
			// The count is updated on every result, so after any other code it shows the size of
			// the list already loaded.
			countView.setText(String.valueOf(items.size()));
		}
	}

	/**
	 * Opens a 24-hour time picker preset to the saved down-sync time, or 12:00 when none is saved.
	 */
	class TimePickerClickListener implements View.OnClickListener {
		// Outer fragment, read by SyncTimeSetListener
		final SystemFragment fragment = SystemFragment.this;

		@Override
		public void onClick(View v) {
			try {
				int hour = PrefsHelper.getInt("Sync_down_hs", 12, getActivity());
				int minute = PrefsHelper.getInt("Sync_down_ms", 0, getActivity());
				TimePickerDialog dialog = new TimePickerDialog(getActivity(), new SyncTimeSetListener(this), hour, minute, true);
				dialog.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Keeps one day's bit in the "Sync_down_ds" bitmask in step with a toggle. It colours the
	 * toggle's text by state, since the label itself stays the same either way.
	 */
	public class DayToggleListener implements CompoundButton.OnCheckedChangeListener {
		int flag;
		ToggleButton toggleButton;

		public DayToggleListener(ToggleButton button, int dayFlag) {
			toggleButton = button;
			flag = dayFlag;
		}

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
			try {
				int days = PrefsHelper.getInt("Sync_down_ds", 0, getActivity());
				if (checked) {
					toggleButton.setTextColor(getResources().getColor(R.color.WHILE));
					// Checking ORs the bit in, so mask 1 with flag 4 becomes 5; unchecking XORs
					// it, so mask 5 with flag 4 becomes 1.
					days = days | flag;
				} else {
					toggleButton.setTextColor(getResources().getColor(R.color.black));
					days = days ^ flag;
				}
				PrefsHelper.setInt("Sync_down_ds", days, getActivity());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Stores the auto down-sync switch under "down" and enables or disables the schedule controls
	 * to match.
	 */
	public class AutoScanCheckListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
			PrefsHelper.setBoolean("down", checked, getActivity());
			if (checked) {
				setControlsEnabled(true);
			} else {
				setControlsEnabled(false);
			}
		}
	}
	/**
	 * Puts the saved schedule back into the controls. The day listeners are attached in
	 * onCreateView, so each setChecked that changes a toggle also rewrites the stored mask through
	 * DayToggleListener. For example, a saved mask of 5 checks the first and third toggles and
	 * unchecks the rest. Any exception is printed and the remaining controls keep their current
	 * state.
	 */
	public void restoreSettings() {
		try {
			boolean isChecked = PrefsHelper.getBoolean("down", false, getActivity());
			// Read before enabling, which checks Sunday and stores its bit; the Sunday toggle
			// below takes it out again unless the saved mask has it.
			int days = PrefsHelper.getInt("Sync_down_ds", 0, getActivity());
			if (isChecked) {
				enabledCheckBox.setChecked(true);
				setControlsEnabled(true);
			} else {
				enabledCheckBox.setChecked(false);
				setControlsEnabled(false);
			}
			// Bit 1 is the first toggle, up to bit 64 for the seventh; these are the same flags
			// given to each DayToggleListener in onCreateView.
			if ((days & 1) > 0) {
				firstToggle.setChecked(true);
			} else {
				firstToggle.setChecked(false);
			}
			if ((days & 2) > 0) {
				secondToggle.setChecked(true);
			} else {
				secondToggle.setChecked(false);
			}
			if ((days & 4) > 0) {
				thirdToggle.setChecked(true);
			} else {
				thirdToggle.setChecked(false);
			}
			if ((days & 8) > 0) {
				fourthToggle.setChecked(true);
			} else {
				fourthToggle.setChecked(false);
			}
			if ((days & 16) > 0) {
				fifthToggle.setChecked(true);
			} else {
				fifthToggle.setChecked(false);
			}
			if ((days & 32) > 0) {
				sixthToggle.setChecked(true);
			} else {
				sixthToggle.setChecked(false);
			}
			if ((days & 64) > 0) {
				seventhToggle.setChecked(true);
			} else {
				seventhToggle.setChecked(false);
			}
			// Uses the same 12:00 default and HH:MM padding as the picker, so 9 and 5 show
			// "09:05".
			int hour = PrefsHelper.getInt("Sync_down_hs", 12, getActivity());
			int minute = PrefsHelper.getInt("Sync_down_ms", 0, getActivity());
			String timeView = "";
			if (hour < 10)
				timeView = "0" + hour + ":";
			else
				timeView += hour + ":";
			if (minute < 10)
				timeView += "0" + minute;
			else
				timeView += minute;
			clockText.setText(timeView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title shows or hides the schedule layout, which starts hidden.
		case R.id.tvTitleTime:
			if (timeLayout.getVisibility() == View.VISIBLE) {
				timeLayout.setVisibility(View.GONE);
			} else {
				timeLayout.setVisibility(View.VISIBLE);
			}
			break;
		// Each tap starts a new task; onPreExecute disables the button until the result is shown.
		case R.id.btSyncDown:
			new SyncDownTask().execute();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView.setAdapter(syncAdapter);
		restoreSettings();
		requestContacts();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_sync_system, container, false);
		subtitleView = (TextView) view.findViewById(R.id.tvTitleTime);
		subtitleView.setOnClickListener(this);
		firstToggle = (ToggleButton) view.findViewById(R.id.Mo);
		secondToggle = (ToggleButton) view.findViewById(R.id.Tu);
		thirdToggle = (ToggleButton) view.findViewById(R.id.We);
		fourthToggle = (ToggleButton) view.findViewById(R.id.Th);
		fifthToggle = (ToggleButton) view.findViewById(R.id.Fr);
		sixthToggle = (ToggleButton) view.findViewById(R.id.Sa);
		seventhToggle = (ToggleButton) view.findViewById(R.id.Su);
		firstToggle.setText(LocaleStrings.mondayLabel);
		secondToggle.setText(LocaleStrings.tuesdayLabel);
		thirdToggle.setText(LocaleStrings.wednesdayLabel);
		fourthToggle.setText(LocaleStrings.thursdayLabel);
		fifthToggle.setText(LocaleStrings.fridayLabel);
		sixthToggle.setText(LocaleStrings.saturdayLabel);
		seventhToggle.setText(LocaleStrings.sundayLabel);
		firstToggle.setTextOn(LocaleStrings.mondayLabel);
		secondToggle.setTextOn(LocaleStrings.tuesdayLabel);
		thirdToggle.setTextOn(LocaleStrings.wednesdayLabel);
		fourthToggle.setTextOn(LocaleStrings.thursdayLabel);
		fifthToggle.setTextOn(LocaleStrings.fridayLabel);
		sixthToggle.setTextOn(LocaleStrings.saturdayLabel);
		seventhToggle.setTextOn(LocaleStrings.sundayLabel);
		firstToggle.setTextOff(LocaleStrings.mondayLabel);
		secondToggle.setTextOff(LocaleStrings.tuesdayLabel);
		thirdToggle.setTextOff(LocaleStrings.wednesdayLabel);
		fourthToggle.setTextOff(LocaleStrings.thursdayLabel);
		fifthToggle.setTextOff(LocaleStrings.fridayLabel);
		sixthToggle.setTextOff(LocaleStrings.saturdayLabel);
		seventhToggle.setTextOff(LocaleStrings.sundayLabel);
		
		clockText = (TextView) view.findViewById(R.id.clock);
		enabledCheckBox = (CheckBox) view.findViewById(R.id.autoscan);
		enabledCheckBox.setText(getActivity().getString(R.string.TEXT_AUTO_UP));
		// Flags 1 to 64 follow the toggle order from R.id.Mo to R.id.Su, matching the bits
		// restoreSettings tests.
		firstToggle.setOnCheckedChangeListener(new DayToggleListener(firstToggle, 1));
		secondToggle.setOnCheckedChangeListener(new DayToggleListener(secondToggle, 2));
		thirdToggle.setOnCheckedChangeListener(new DayToggleListener(thirdToggle, 4));
		fourthToggle.setOnCheckedChangeListener(new DayToggleListener(fourthToggle, 8));
		fifthToggle.setOnCheckedChangeListener(new DayToggleListener(fifthToggle, 16));
		sixthToggle.setOnCheckedChangeListener(new DayToggleListener(sixthToggle, 32));
		seventhToggle.setOnCheckedChangeListener(new DayToggleListener(seventhToggle, 64));
		enabledCheckBox.setOnCheckedChangeListener(new AutoScanCheckListener());
		clockText.setOnClickListener(new TimePickerClickListener());
		timeLayout = (LinearLayout) view.findViewById(R.id.llTime);
		timeLayout.setVisibility(View.GONE);
		syncDownButton = (Button) view.findViewById(R.id.btSyncDown);
		syncDownButton.setOnClickListener(this);
		pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_container);
		countView = (TextView) view.findViewById(R.id.tvTitle);
		listView = (ListView) view.findViewById(android.R.id.list);
		emptyView = (LinearLayout) view.findViewById(android.R.id.empty);
		listView.setEmptyView(emptyView);
		emptyText = (TextView) view.findViewById(R.id.tv_empty);
		// Pulling either the list or the empty view calls onRefreshStarted, which reloads the contacts.
		ActionBarPullToRefresh.from(getActivity()).theseChildrenArePullable(new int[] { android.R.id.list, android.R.id.empty }).listener(this)
				.useViewDelegate(LinearLayout.class
						, new SystemPullCallback(SystemFragment.this)).setup(pullToRefreshLayout);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
