/*
 * Creates a StatusDao on the application context and calls initializeRows, packaged as a Runnable
 * for MainActivity.
 */
package vt.vsecurity;

import unnamed.StatusDao;

class ScanStarter implements Runnable {
	final MainActivity activity;

	ScanStarter(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void run() {
		// The application context is used rather than the activity, so the DAO does not hold the
		// activity itself.
		StatusDao db = new StatusDao(activity.getApplicationContext());
		db.initializeRows();
	}
}
