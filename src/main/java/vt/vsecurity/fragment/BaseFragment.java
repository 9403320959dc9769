/*
 * Gives contact fragments shared state and helpers. onCreate sets up empty remote and local
 * contact lists, the item list, the account status and a sync adapter. populateItems flattens a
 * contact list into sorted per-phone rows in items. setControlsEnabled switches seven toggles and
 * a clock text together, and showMessageDialog shows a MessageDialogFragmentOI under a fixed tag.
 * The view fields are read here but never set, so they must be assigned before setControlsEnabled
 * runs.
 */
package vt.vsecurity.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

import unnamed.AccountStatus;
import unnamed.Contact;
import unnamed.ContactItem;
import unnamed.ContactList;

import vt.vsecurity.GlobalInfo;
import vt.vsecurity.R;
import vt.vsecurity.sync.SyncItemAdapter;

/**
 * 
 * This class specify methods for handle data in layout
 * 
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * A new dialog is added only when no fragment with this tag is found, so a call made while one
	 * is attached shows nothing. eventCode becomes the number shown in the dialog.
	 */
	public void showMessageDialog(String title, String message, int eventCode) {
		MessageDialogFragmentOI messagePopup = null;
		String TAG_COUNT = "TAG_DIALOG_COUNT";
		Fragment dialog = getActivity()
				.getSupportFragmentManager().findFragmentByTag(TAG_COUNT);
		if (dialog == null) {
			messagePopup = MessageDialogFragmentOI.newInstance(title,
					eventCode, message);
			FragmentTransaction transaction;
			transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.add(messagePopup, TAG_COUNT);
			transaction.commit();
		}
	}

	List<ContactItem> items;
	ListView listView;
	LinearLayout emptyView;
	LinearLayout timeLayout;
	TextView emptyText;
	TextView subtitleView;
	TextView clockText;
	ToggleButton firstToggle;
	ToggleButton secondToggle;
	ToggleButton thirdToggle;
	ToggleButton fourthToggle;
	ToggleButton fifthToggle;
	ToggleButton sixthToggle;
	ToggleButton seventhToggle;
	CheckBox enabledCheckBox;
	AccountStatus settings = null;
	public SyncItemAdapter syncAdapter;
	public ContactList remoteContacts;
	public ContactList localContacts;
	PullToRefreshLayout pullToRefreshLayout;

	/**
	 * Builds one row per phone number, not per contact, and replaces any earlier items list. For
	 * contact A with two phones and contact B with one, three rows result, with ids 0, 0, 1 and
	 * countPhone 2, 2, 1.
	 */
	public void populateItems(final ContactList group, final Boolean isCheck) {
		items = new ArrayList<ContactItem>();
		int size = group.getContacts().size();
		Contact item;
		for (int i = 0; i < size; i++) {
			item = group.getContacts().get(i);
			int phoneCount = item.getPhones().size();
			for (int j = 0; j < phoneCount; j++) {
				ContactItem contactItem = new ContactItem();
				// Trimming drops the joining space when one part is empty, so first name Ann with
				// an empty last name gives Ann.
				contactItem.setName((item.getFirstName() + " " + item.getLastName())
						.trim());
				contactItem.setFirstName(item.getFirstName());
				contactItem.setLastName(item.getLastName());
				contactItem.setPhone(item.getPhones().get(j));
				contactItem.setVisible(isCheck);
				contactItem.setCheckEnable(true);
				contactItem.setId(i);
				contactItem.setCountPhone(phoneCount);
				contactItem.setPosition(items.size());
				items.add(contactItem);
			}

		}
		// Positions set while adding follow insertion order, so after sorting they are rewritten
		// to match each row's sorted index.
		Collections.sort(items, ContactItem.compare);
		for (int k = 0; k < items.size(); k++) {
			items.get(k).setPosition(k);
		}
	}

	public void setControlsEnabled(boolean enabled) {
		// Any exception, such as a still-null view field, is caught and printed, and changes made
		// before it stay in place.
		try {
			firstToggle.setEnabled(enabled);
			secondToggle.setEnabled(enabled);
			thirdToggle.setEnabled(enabled);
			fourthToggle.setEnabled(enabled);
			fifthToggle.setEnabled(enabled);
			sixthToggle.setEnabled(enabled);
			seventhToggle.setEnabled(enabled);
			clockText.setEnabled(enabled);
			if (enabled) {
				// Enabling checks only the seventh toggle and gives it its own text color; the
				// other six keep their checked state.
				seventhToggle.setChecked(true);
				seventhToggle.setTextColor(getResources()
						.getColor(R.color.WHILE));
				firstToggle.setTextColor(Color.BLACK);
				secondToggle.setTextColor(Color.BLACK);
				thirdToggle.setTextColor(Color.BLACK);
				fourthToggle.setTextColor(Color.BLACK);
				fifthToggle.setTextColor(Color.BLACK);
				sixthToggle.setTextColor(Color.BLACK);
			} else {
				// Disabling unchecks all seven toggles and greys all their text.
				firstToggle.setChecked(enabled);
				secondToggle.setChecked(enabled);
				thirdToggle.setChecked(enabled);
				fourthToggle.setChecked(enabled);
				fifthToggle.setChecked(enabled);
				sixthToggle.setChecked(enabled);
				seventhToggle.setChecked(enabled);
				firstToggle.setTextColor(0xFFAAAAAA);
				secondToggle.setTextColor(0xFFAAAAAA);
				thirdToggle.setTextColor(0xFFAAAAAA);
				fourthToggle.setTextColor(0xFFAAAAAA);
				fifthToggle.setTextColor(0xFFAAAAAA);
				sixthToggle.setTextColor(0xFFAAAAAA);
				seventhToggle.setTextColor(0xFFAAAAAA);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		remoteContacts = new ContactList();
		localContacts = new ContactList();
		items = new ArrayList<ContactItem>();
		try {
			// If the lookup throws, settings stays null.
			settings = GlobalInfo.getInstance().getHelper().getAccountStatus();
		} catch (Exception e) {
		}
		syncAdapter = new SyncItemAdapter(getActivity());

	}
}
