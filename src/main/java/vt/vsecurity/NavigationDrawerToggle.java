/*
 * ActionBarDrawerToggle bound to one NavigationDrawerFragment. It updates that fragment's
 * userLearnedDrawer field and the PREF_USER_LEARNED_DRAWER preference.
 */
package vt.vsecurity;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 * Drawer toggle of NavigationDrawerFragment. Opening the drawer once marks it as learned, and
 * either change redraws the options menu.
 */
class NavigationDrawerToggle extends ActionBarDrawerToggle {
	final NavigationDrawerFragment fragment;

	NavigationDrawerToggle(NavigationDrawerFragment drawerFragment,
			Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes,
				closeDrawerContentDescRes);
		fragment = drawerFragment;
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		// A callback can arrive after the fragment has been detached, when getActivity may be
		// null, so the menu is left alone then.
		if (!fragment.isAdded()) {
			return;
		}
		((ActionBarActivity) fragment.getActivity()).supportInvalidateOptionsMenu();
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		if (!fragment.isAdded()) {
			return;
		}
		// Stored once, so setUp no longer opens the drawer on later starts.
		if (!fragment.userLearnedDrawer) {
			fragment.userLearnedDrawer = true;
			// apply writes to disk in the background, so opening the drawer does not block the
			// main thread.
			PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
					.edit()
					.putBoolean(NavigationDrawerFragment.PREF_USER_LEARNED_DRAWER, true)
					.apply();
		}
		((ActionBarActivity) fragment.getActivity()).supportInvalidateOptionsMenu();
	}
}
