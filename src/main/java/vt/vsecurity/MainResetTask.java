/*
 * Closes the main activity's progress indicator and shows a short up-to-date toast, in that order.
 */
package vt.vsecurity;

import android.widget.Toast;

import unnamed.LocaleStrings;

class MainResetTask implements Runnable {
	final MainActivity.StartupTask task;

	MainResetTask(MainActivity.StartupTask startupTask) {
		task = startupTask;
	}

	public void run() {
		task.mainActivity.dismissProgress();
		Toast.makeText(task.mainActivity,
		        LocaleStrings.upToDateMessage, Toast.LENGTH_SHORT).show();
	}
}
