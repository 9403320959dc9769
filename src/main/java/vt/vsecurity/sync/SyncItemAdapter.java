/*
 * Keeps two lists. allItems holds every row given, and the inherited items list holds the rows
 * shown, which refresh rebuilds from allItems whenever the rows or the show-all flag change.
 */
package vt.vsecurity.sync;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactItem;

import vt.vsecurity.R;

/**
 * Rows of the contact lists, one per phone: name, number and a check. setItems keeps the given
 * rows and shows those marked visible, or all of them after setShowAll(true). The check shows only
 * while the list is checkable; its state follows the ListView's choices (CheckedLinearLayout).
 */
public class SyncItemAdapter extends ItemListAdapter<ContactItem> {

	private List<ContactItem> allItems = new ArrayList<ContactItem>();
	private boolean showAll = false;
	private boolean checkable = false;

	public SyncItemAdapter(Context context) {
		super(context);
	}

	public void reset(boolean notify) {
		allItems = new ArrayList<ContactItem>();
		clearItems(notify);
	}

	public void setItems(List<ContactItem> items) {
		// The list is kept, not copied, so changes the caller makes show at the next refresh.
		allItems = items;
		refresh();
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
		refresh();
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
		notifyDataSetChanged();
	}

	private void refresh() {
		// The list is rebuilt from scratch, so turning showAll off hides the rows marked not
		// visible again.
		clearItems(false);
		for (ContactItem item : allItems) {
			if (showAll || item.getVisible()) {
				items.add(item);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so a row's id changes when the filter changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Views are reused, so every field below is set on each call.
			convertView = inflater.inflate(R.layout.row_sync_item, parent, false);
		}
		ContactItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.tvPhone)).setText(item.getPhone()
				.getPhoneNumber());
		CheckBox check = (CheckBox) convertView.findViewById(R.id.cbCheck);
		check.setVisibility(checkable ? View.VISIBLE : View.GONE);
		// A row whose check is not enabled shows a disabled box.
		check.setEnabled(item.getCheckEnable());
		return convertView;
	}
}
