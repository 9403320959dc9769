/*
 * Shows the phone's contacts in a pull-to-refresh list, uploads them to a server, and edits an
 * auto-upload schedule kept in preferences. LoadContactsTask runs loadContacts off the main thread
 * and stores the result in localContacts. Its onPostExecute then refreshes the adapter and the
 * count; onViewCreated and each pull start it. The sync button calls pushContacts, which turns
 * localContacts into JSON and hands it to ApiRequestsA. The schedule lives under the keys "up",
 * "Sync_up_ds" (a seven-bit day mask) and "Sync_up_hs"/"Sync_up_ms", which the listeners write and
 * restoreSettings reads back into the views.
 */
package vt.vsecurity.fragment;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import unnamed.Contact;
import unnamed.ContactList;
import unnamed.JsonMapper;
import unnamed.LocaleStrings;
import unnamed.MessageData;
import unnamed.PhoneNumber;
import unnamed.ApiRequestsA;

import vt.vsecurity.R;
import vt.vsecurity.setting.PrefsHelper;
import vt.vsecurity.sync.BaseActivity;

/**
 * Serves as click listener for tvTitleTime and btSyncUp and as the pull-to-refresh listener, so
 * onClick and onRefreshStarted are reached through those views.
 */
public class PhoneFragment extends BaseFragment implements View.OnClickListener,
                                                           OnRefreshListener {

	/**
	 * Set true at the end of each finished contact load.
	 */
	Boolean loaded = false;
	Button syncButton;
	/**
	 * Host activity cast once in onCreate; used to show and dismiss the progress indicator.
	 */
	BaseActivity activity;
	TextView countView, timeTitleView;

	public static PhoneFragment newInstance() {
		return new PhoneFragment();
	}

	@Override
	public void onRefreshStarted(View v) {

		// Reloads contacts from the phone; the result replaces localContacts.
		new LoadContactsTask().execute();
	}

	/**
	 * Walks every contact row, and for each one that has phone numbers runs two more queries: one
	 * for its numbers and one for its structured name. It returns a new ContactList and never
	 * null; with no permission or no cursor the list is simply empty.
	 */
	ContactList loadContacts() {
		// initialize the items list
		ContactList contactsList = new ContactList();

		ContentResolver cr = getActivity().getContentResolver();
		Cursor contacts = null;
		try {
			contacts = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

			// Loop contacts query
			if (contacts != null) {
				while (contacts.moveToNext()) {
					Contact contact = new Contact();
					String id = contacts.getString(contacts
							.getColumnIndex(ContactsContract.Contacts._ID));

					String hasPhone = contacts.getString(contacts
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					// HAS_PHONE_NUMBER is read as text and parsed; contacts with 0 are skipped, so
					// they never reach the list or the upload.
					int phonesNumberCountInt = Integer.parseInt(hasPhone);

					// collect phone numbers
					if (phonesNumberCountInt > 0) {
						// collect phone numbers
						try {
							// Selects only this contact's phone rows by CONTACT_ID, sorted by
							// label; each row becomes a PhoneNumber holding the number text and
							// the numeric type.
							Cursor cursorPhone = cr
									.query(Phone.CONTENT_URI,
											null,
											Phone.CONTACT_ID + " = ?",
											new String[] { id },
											Phone.LABEL);

							List<PhoneNumber> listPhone = new ArrayList<PhoneNumber>();
							while (cursorPhone.moveToNext()) {
								PhoneNumber phone = new PhoneNumber();

								phone.setPhoneNumber(cursorPhone
										.getString(cursorPhone
												.getColumnIndex(Phone.NUMBER)));
								phone.setType(cursorPhone.getInt(cursorPhone
										.getColumnIndex(Phone.TYPE)));
								listPhone.add(phone);
							}

							if (cursorPhone != null) {
								cursorPhone.close();
							}


							// The contact id is parsed as an int to build the contact URI; its
							// data directory is then filtered to the structured-name row, and only
							// the first such row is read.
							Uri name = ContentUris.withAppendedId(
									ContactsContract.Contacts.CONTENT_URI,
									Integer.valueOf(id));
							Uri nameWithType = Uri.withAppendedPath(name,
									ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
							Cursor fullNameCursor = getActivity()
									.getContentResolver()
									.query(nameWithType,
											null,
											ContactsContract.CommonDataKinds.StructuredName.MIMETYPE
													+ "=?",
											new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE },
											null);
							if (fullNameCursor.moveToFirst()) {

								if (fullNameCursor
										.getString(
												fullNameCursor
														.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)) != null) {
									contact.setFirstName(fullNameCursor
											.getString(
													fullNameCursor
															.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
											.trim());
								}

								String middleName = "";
								if (fullNameCursor
										.getString(fullNameCursor
												.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME)) != null) {
									middleName = fullNameCursor
											.getString(fullNameCursor
													.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
								}

								if (fullNameCursor
										.getString(
												fullNameCursor
														.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)) != null) {
									String lastName = fullNameCursor
											.getString(
													fullNameCursor
															.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))
											.trim();

									// Middle and family names are joined into lastName. Middle "A"
									// and family "B" give "A B"; with no middle name the leading
									// space is trimmed, giving "B". A middle name without a family
									// name is dropped.
									contact.setLastName((middleName.trim()
											+ " " + lastName)
											.trim());
								}

							}
							fullNameCursor.close();

							contact.setPhoneList(listPhone);
							// A contact with phones is added even when it has no name row, with
							// its name fields left unset. An exception anywhere in this block
							// skips only this contact.
							contactsList.getContacts().add(contact);
						} catch (Exception e) {

						}

					}

				}
			}
		} catch (Exception e) {

		} finally {
			// A failure outside the per-contact block, such as a bad HAS_PHONE_NUMBER value, ends
			// the scan; the contacts gathered so far are still returned once the cursor is closed.
			if (contacts != null && !contacts.isClosed()) {
				contacts.close();
			}
		}

		return contactsList;

	}

	/**
	 * Reloads contacts in the background and then updates the list, the count and the sync button
	 * on the main thread.
	 */
	public class LoadContactsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			activity.showProgress(getActivity().getString(
					R.string.LOADING), true);

			// Keeps the sync button off while localContacts and items are being replaced, so
			// pushContacts cannot read a half-finished load.
			syncButton.setEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread. localContacts is replaced only here and is read by onClick
			// and pushContacts.
			localContacts = loadContacts();

			// Builds items from the fresh list here, still off the main thread; onPostExecute is
			// the only place that reads them back.
			populateItems(localContacts, true);

			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only a load started by a pull leaves the layout refreshing, so only then is the pull
			// animation ended.
			if (pullToRefreshLayout.isRefreshing()) {
				pullToRefreshLayout.setRefreshComplete();
			}

			// An empty result resets syncAdapter without passing items. Otherwise old list choices
			// are cleared before the new items are set.
			if (items.size() < 1) {
				if (syncAdapter != null)
					syncAdapter.reset(true);
			} else {
				syncAdapter.reset(true);

				listView.clearChoices();
				syncAdapter.setItems(items);
			}

			syncButton.setEnabled(true);

			activity.dismissProgress();
			// The count shows items.size(), the adapter's entries, rather than the number of
			// contacts in localContacts.
			countView.setText(String.valueOf(items.size()));

			loaded = true;

		};
	}

	/**
	 * Serialises localContacts and sends it with ApiRequestsA.pushContacts, after showing a
	 * progress indicator.
	 */
	void pushContacts() {

		activity.showProgress(getString(
				R.string.TEXT_LOADING), true);

		MessageData mData = new MessageData();

		final JSONObject jObj = new JSONObject();
		try {
			JsonMapper mapper = new JsonMapper();
			JSONArray jArray = new JSONArray();
			for (Contact c : localContacts.getContacts()) {
				JSONObject jSelf = new JSONObject();
				// With org.json, putting a null value removes the key, so a contact without a
				// first or last name is sent without that field.
				jSelf.put("firstName", c.getFirstName());
				jSelf.put("lastName", c.getLastName());
				jSelf.put("phoneList", mapper.toJsonArray(c.getPhones()));

				jArray.put(jSelf);
			}

			// The payload has the form
			// {"language":"VI","lContact":[{"firstName":…,"lastName":…,"phoneList":[…]}]}.
			jObj.put("language", "VI");
			jObj.put("lContact", jArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request goes out as two form pairs: the method name, and the JSON text under
		// "params".
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("method", "contact.pushContactV2"));
		nameValuePairs.add(new BasicNameValuePair("params", jObj.toString()));

		// MessageData carries the calling activity, this fragment and the form pairs into
		// ApiRequestsA.
		mData.sender = getActivity();
		mData.childFragment = this;
		mData.modelData = nameValuePairs;

		ApiRequestsA.pushContacts(mData);
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Takes the "message" extra; when there is no intent or the text is empty, it falls back
		// to the common error string.
		String msg = data != null ? data.getStringExtra("message") : null;
		if (msg == null || msg.equals("")) {
			msg = getActivity().getString(
					R.string.ERROR_COMMON);
		}

		if (getActivity() != null) {
			// Only RESULT_CANCELED and RESULT_FIRST_USER show the message; any other result,
			// RESULT_OK included, shows nothing.
			if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

			} else if (resultCode == Activity.RESULT_FIRST_USER) {

				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitleTime:
			if (timeLayout.getVisibility() == View.VISIBLE) {
				timeLayout.setVisibility(View.GONE);
			} else {
				timeLayout.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.btSyncUp:
			// The button is disabled while LoadContactsTask runs, so this reads a list from a
			// finished load; an empty list gives a toast instead of a request.
			if (localContacts.getContacts().size() > 0) {
				pushContacts();
			} else {
				Toast.makeText(
						getActivity(),
						getString(
								R.string.TEXT_NO_DATA),
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cached here so that onPreExecute, onPostExecute and pushContacts can call the progress
		// methods without casting again.
		activity = (BaseActivity) getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_sync_phone,
				container, false);

		timeTitleView = (TextView) v.findViewById(R.id.tvTitleTime);
		timeTitleView.setOnClickListener(this);

		// One toggle per weekday, Monday first, matching the bit order of the stored mask.
		firstToggle = (ToggleButton) v.findViewById(R.id.Mo);
		secondToggle = (ToggleButton) v.findViewById(R.id.Tu);
		thirdToggle = (ToggleButton) v.findViewById(R.id.We);
		fourthToggle = (ToggleButton) v.findViewById(R.id.Th);
		fifthToggle = (ToggleButton) v.findViewById(R.id.Fr);
		sixthToggle = (ToggleButton) v.findViewById(R.id.Sa);
		seventhToggle = (ToggleButton) v.findViewById(R.id.Su);

		// set toggle button text
		firstToggle.setText(LocaleStrings.mondayLabel);
		secondToggle.setText(LocaleStrings.tuesdayLabel);
		thirdToggle.setText(LocaleStrings.wednesdayLabel);
		fourthToggle.setText(LocaleStrings.thursdayLabel);
		fifthToggle.setText(LocaleStrings.fridayLabel);
		sixthToggle.setText(LocaleStrings.saturdayLabel);
		seventhToggle.setText(LocaleStrings.sundayLabel);

		// Text, on-text and off-text are all the same label, so the caption never changes; the
		// checked state shows only through the text colour set in DayToggleListener.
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

		// each day toggle owns one bit of the stored day mask
		firstToggle.setOnCheckedChangeListener(new DayToggleListener(
				firstToggle, 1));
		// Masks double from Monday 1 to Sunday 64; for example, Monday, Wednesday and Friday
		// stored together give 1 + 4 + 16 = 21.
		secondToggle.setOnCheckedChangeListener(new DayToggleListener(
				secondToggle, 2));
		thirdToggle.setOnCheckedChangeListener(new DayToggleListener(
				thirdToggle, 4));
		fourthToggle.setOnCheckedChangeListener(new DayToggleListener(
				fourthToggle, 8));
		fifthToggle.setOnCheckedChangeListener(new DayToggleListener(
				fifthToggle, 16));
		sixthToggle.setOnCheckedChangeListener(new DayToggleListener(
				sixthToggle, 32));
		seventhToggle.setOnCheckedChangeListener(new DayToggleListener(
				seventhToggle, 64));

		// checkbox enabled
		enabledCheckBox = (CheckBox) v.findViewById(R.id.autoscan);
		enabledCheckBox.setText(getActivity().getString(
				R.string.TEXT_AUTO_UP));
		// Saves the auto-upload flag and enables or disables the schedule controls on every
		// change.
		enabledCheckBox.setOnCheckedChangeListener(new AutoScanListener());

		// clock view opens the time dialog
		clockText = (TextView) v.findViewById(R.id.clock);
		clockText.setOnClickListener(new TimeClickListener());

		timeLayout = (LinearLayout) v.findViewById(R.id.llTime);
		// The time settings layout starts hidden; tapping tvTitleTime toggles it.
		timeLayout.setVisibility(View.GONE);

		syncButton = (Button) v.findViewById(R.id.btSyncUp);
		syncButton.setOnClickListener(this);

		pullToRefreshLayout = (PullToRefreshLayout) v
				.findViewById(R.id.ptr_container);

		countView = (TextView) v.findViewById(R.id.tvTitle);
		listView = (ListView) v.findViewById(android.R.id.list);

		emptyView = (LinearLayout) v.findViewById(android.R.id.empty);
		listView.setEmptyView(emptyView);
		emptyText = (TextView) v.findViewById(R.id.tv_empty);

		// Both the list and its empty view can be pulled, so refresh still works when no contacts
		// are shown.
		ActionBarPullToRefresh
				.from(getActivity())
				.theseChildrenArePullable(new int[] { android.R.id.list, android.R.id.empty })
				.listener(this)
				.useViewDelegate(LinearLayout.class, new PhonePullCallback(this))
				.setup(pullToRefreshLayout);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// This runs after onCreateView has bound every view, so restoreSettings and the first load
		// can use them. The load starts on every view creation.
		listView.setAdapter(syncAdapter);

		restoreSettings();

		new LoadContactsTask().execute();

	}

	/**
	 * Copies the stored flag, day mask and time into the views. Any exception is printed and stops
	 * the remaining steps.
	 */
	public void restoreSettings() {

		try {

			// initialising views from stored setting
			// 1. Enabled checkbox and controls

			boolean isAuto = PrefsHelper.getBoolean("up", false, getActivity());
			// Read before enabling, which checks Sunday and stores its bit; the Sunday toggle
			// below takes it out again unless the saved mask has it.
			int toggleSettings = PrefsHelper.getInt("Sync_up_ds", 0, getActivity());

			if (isAuto) {
				enabledCheckBox.setChecked(true);
				setControlsEnabled(true);
			} else {
				enabledCheckBox.setChecked(false);
				setControlsEnabled(false);
			}

			// 2. day toggles
			if ((toggleSettings & 0x1)
					/* & bit 1 */> 0) {
				// setChecked fires DayToggleListener only when the state changes, and that
				// listener writes the mask back to "Sync_up_ds".
				firstToggle.setChecked(true);
			} else {
				firstToggle.setChecked(false);
			}

			if ((toggleSettings & 0x2) > 0
			/* & bit 2 */
			) {
				secondToggle.setChecked(true);
			} else {
				secondToggle.setChecked(false);
			}

			if ((toggleSettings & 0x4)
					/* & bit 3 */> 0) {
				thirdToggle.setChecked(true);
			} else {
				thirdToggle.setChecked(false);
			}

			if ((toggleSettings & 0x8)
					/* & bit 4 */> 0) {
				fourthToggle.setChecked(true);
			} else {
				fourthToggle.setChecked(false);
			}

			if ((toggleSettings & 0x10)
					/* & bit 5 */> 0) {
				fifthToggle.setChecked(true);
			} else {
				fifthToggle.setChecked(false);
			}

			if ((toggleSettings & 0x20)
					/* & bit 6 */> 0) {
				sixthToggle.setChecked(true);
			} else {
				sixthToggle.setChecked(false);
			}

			if ((toggleSettings & 0x40)
					/* & bit 7 */> 0) {
				seventhToggle.setChecked(true);
			} else {
				seventhToggle.setChecked(false);
			}

			// 3. time string
			int hour = PrefsHelper.getInt(
					"Sync_up_hs", 12, getActivity());
			int minutes = PrefsHelper.getInt(
					"Sync_up_ms", 0, getActivity());

			String status = "";
			// Pads each part to two digits: hour 9 and minute 5 give "09:05", and the defaults 12
			// and 0 give "12:00".
			if (hour < 10) {
				status = "0" + hour + ":";
			} else {
				status = hour + ":";
			}

			if (minutes < 10) {
				status += "0" + minutes;
			} else {
				status += minutes;
			}

			clockText.setText(status);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Keeps the day mask in preferences in step with one toggle, reading the stored mask fresh on
	 * each change, and recolours that toggle's text.
	 */
	public class DayToggleListener implements CompoundButton.OnCheckedChangeListener {
		ToggleButton toggleButton;
		int dayMask;

		public DayToggleListener(ToggleButton toggleButton, int dayMask) {
			this.toggleButton = toggleButton;
			this.dayMask = dayMask;

		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try {
				int toggleSettings = PrefsHelper.getInt(
						"Sync_up_ds", 0, getActivity());

				if (isChecked) {
					toggleButton.setTextColor(getResources().getColor(
							R.color.WHILE));
					// Checking ORs in the day's bit: a stored 5 (Monday and Wednesday) with
					// Friday's 16 becomes 21.
					toggleSettings = toggleSettings | dayMask;
				} else {
					toggleButton.setTextColor(getResources().getColor(
							R.color.black));
					// Unchecking XORs the bit, which removes it from a mask that has it: 21 ^ 4 =
					// 17.
					toggleSettings = toggleSettings ^ dayMask;
				}

				PrefsHelper.setInt(
						"Sync_up_ds",
						toggleSettings, getActivity());

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

	}

	/**
	 * Keeps the "up" preference equal to the checkbox and enables the schedule controls only while
	 * it is checked.
	 */
	public class AutoScanListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PrefsHelper.setBoolean("up", isChecked, getActivity());

			if (isChecked) {
				setControlsEnabled(true);
			} else {
				setControlsEnabled(false);
			}

		}
	};

	/**
	 * Opens the time picker for the upload time when the clock text is tapped.
	 */
	class TimeClickListener implements View.OnClickListener {
		// Outer fragment, read by PhoneTimeSetListener
		final PhoneFragment phoneFragment = PhoneFragment.this;

		@Override
		public void onClick(View v) {
			try {
				int hour = PrefsHelper.getInt(
						"Sync_up_hs", 12, getActivity());
				int minutes = PrefsHelper.getInt(
						"Sync_up_ms", 0, getActivity());

				TimePickerDialog mTimePicker;

				// Opens a 24-hour picker at the stored time, 12:00 by default;
				// PhoneTimeSetListener receives the chosen time and this listener.
				mTimePicker = new TimePickerDialog(getActivity(),
						new PhoneTimeSetListener(this), hour, minutes, true);
				mTimePicker.show();

			} catch (Exception e) {
				e.printStackTrace();

			}

		}
	}

}
