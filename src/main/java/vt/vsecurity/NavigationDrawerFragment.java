package vt.vsecurity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocaleStrings;

import vt.vsecurity.setting.SettingsActivity;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * Shared preference tracking whether the user has already learned about
	 * the drawer.
	 */
	static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks callbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	ActionBarDrawerToggle drawerToggle;

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private View fragmentContainerView;

	private int currentPosition = 0;
	private boolean fromSavedState;
	/**
	 * Read from default preferences in onCreate; it stops setUp from opening the drawer for
	 * returning users.
	 */
	boolean userLearnedDrawer;

	private List<String> drawerItems;
	MenuAdapter drawerAdapter;
	/**
	 * Starts at 0, so the first onResume refreshes the list unless the language index is 0.
	 */
	int lastLanguage;

	public NavigationDrawerFragment() {
	}

	/**
	 * Users of this fragment must call this method to set up the navigation
	 * drawer interactions.
	 * 
	 * @param fragmentId
	 *            The android:id of this fragment in its activity's layout.
	 * @param drawerLayout
	 *            The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// The activity's layout must already be set, since the fragment view is looked up by id in
		// the activity.
		fragmentContainerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer
		// opens
		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);

		// The host must be an ActionBarActivity or this cast throws.
		ActionBar ab = getActionBarSupport();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the navigation drawer and the action bar app icon.
		drawerToggle = new NavigationDrawerToggle(this,
				getActivity(), /* host Activity */
				drawerLayout, /* DrawerLayout object */
				R.drawable.ic_drawer, /*
									 * nav drawer image to replace 'Up' caret
									 */
				R.string.navigation_drawer_open, /*
												 * "open drawer"
												 * description
												 * for accessibility
												 */
				R.string.navigation_drawer_close /*
												 * "close drawer"
												 * description
												 * for accessibility
												 */
		);

		// If the user hasn't 'learned' about the drawer, open it to introduce
		// them to the drawer.
		if (!userLearnedDrawer && !fromSavedState) {
			this.drawerLayout.openDrawer(fragmentContainerView);
		}

		// Run the deferred setup once the layout has been posted.
		this.drawerLayout.post(new DrawerDeferredTask(this));

		this.drawerLayout.setDrawerListener(drawerToggle);

		if (this.drawerLayout != null) {
			this.drawerLayout.closeDrawer(fragmentContainerView);
		}
	}

	/**
	 * The list, layout and callbacks may be null before onCreateView or setUp, or after onDetach,
	 * hence each check. Positions other than 0 and 1 only update the checked row and the
	 * callbacks.
	 */
	final void selectItem(int position) {
		currentPosition = position;
		if (drawerList != null) {
			drawerList.setItemChecked(currentPosition, true);
		}
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(fragmentContainerView);
		}
		if (callbacks != null) {
			callbacks.onNavigationDrawerItemSelected(currentPosition);
		}
		switch (position) {
		case 0:
			SettingInitThread.updateNow(getActivity());
			break;
		case 1:
			Intent iSetting = new Intent(getActivity(), SettingsActivity.class);
			startActivity(iSetting);
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			// Rethrown with a message naming the interface the host must implement.
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read in the flag indicating whether or not the user has demonstrated
		// awareness of the
		// drawer. See PREF_USER_LEARNED_DRAWER for details.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		userLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

		// Set on recreation so setUp does not reopen the drawer.
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			fromSavedState = true;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The drawer's own menu appears only while it is open; otherwise the activity's menu
		// stays.
		if (drawerLayout != null && isDrawerOpen()) {
			inflater.inflate(R.menu.global, menu);
			setUpActionBar();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		drawerList = (ListView) inflater.inflate(
				R.layout.fragment_navigation_drawer, container, false);
		drawerList
				.setOnItemClickListener(new NavigationDrawerItemClickListener(
						this));

		// Order must match selectItem: position 0 updates, position 1 opens settings.
		drawerItems = new ArrayList<String>();
		drawerItems.add(LocaleStrings.updateNowLabel);
		drawerItems.add(LocaleStrings.settingsTitle);
		drawerAdapter = new MenuAdapter(getActivity(),
				R.layout.row_menu, drawerItems);
		drawerList.setAdapter(drawerAdapter);

		drawerList.setItemChecked(currentPosition, true);
		return drawerList;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Forward the event to the drawer toggle component.
		if (drawerToggle.onOptionsItemSelected(item))
			return true;
		return super.onOptionsItemSelected(item);
	}

	private void setUpActionBar() {
		ActionBar actionBar = getActionBarSupport();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(R.string.app_name);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Replaces the item strings captured in onCreateView with the current language's, in the
		// same order, and redraws.
		if (lastLanguage != LocaleStrings.language) {
			lastLanguage = LocaleStrings.language;
			drawerItems.set(0, LocaleStrings.updateNowLabel);
			drawerItems.set(1, LocaleStrings.settingsTitle);
			drawerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onCreate and applied as the checked row in onCreateView.
		outState.putInt(STATE_SELECTED_POSITION, currentPosition);
	}

	private ActionBar getActionBarSupport() {
		return ((ActionBarActivity) getActivity()).getSupportActionBar();
	}

	public boolean isDrawerOpen() {
		return drawerLayout != null
				&& drawerLayout.isDrawerOpen(fragmentContainerView);
	}

	/**
	 * Callbacks interface that all activities using this fragment must
	 * implement.
	 */
	public static interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int position);
	}
}
