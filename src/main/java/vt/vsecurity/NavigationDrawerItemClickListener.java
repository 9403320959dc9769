/*
 * Only the row position reaches selectItem; the parent, the view and the row id are ignored.
 */
package vt.vsecurity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes a tap on a drawer row to NavigationDrawerFragment.selectItem.
 */
class NavigationDrawerItemClickListener implements AdapterView.OnItemClickListener {
	final NavigationDrawerFragment fragment;

	NavigationDrawerItemClickListener(NavigationDrawerFragment drawerFragment) {
		fragment = drawerFragment;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.selectItem(position);
	}
}
