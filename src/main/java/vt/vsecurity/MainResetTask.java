package vt.vsecurity;

import android.widget.Toast;

import unnamed.LocaleStrings;

/**
 * Posted to the main thread to close the progress display and report that everything is up to
 * date.
 */
class MainResetTask implements Runnable {
	final MainActivity.StartupTask helper;

	MainResetTask(MainActivity.StartupTask startupTask) {
		helper = startupTask;
	}

	public void run() {
		helper.mainActivity.dismissProgress();
		Toast.makeText(helper.mainActivity,
		        LocaleStrings.upToDateMessage, Toast.LENGTH_SHORT).show();
	}
}
