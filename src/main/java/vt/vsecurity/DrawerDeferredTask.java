/*
 * A Runnable that keeps the fragment and calls syncState on its drawerToggle, which must be
 * assigned before the task runs.
 */
package vt.vsecurity;

/**
 * Posted to the drawer layout by NavigationDrawerFragment.setUp: syncs the toggle's indicator with
 * the drawer state once the layout has run.
 */
class DrawerDeferredTask implements Runnable {
	final NavigationDrawerFragment fragment;

	DrawerDeferredTask(NavigationDrawerFragment drawerFragment) {
		fragment = drawerFragment;
	}

	public void run() {
		fragment.drawerToggle.syncState();
	}
}
