/*
 * Shows the main activity's progress indicator with the localized updating message, and is meant
 * to be posted as a Runnable.
 */
package vt.vsecurity;

import unnamed.LocaleStrings;

class MainPromptTask implements Runnable {
	final MainActivity.StartupTask task;

	MainPromptTask(MainActivity.StartupTask startupTask) {
		task = startupTask;
	}

	public void run() {
		
		task.mainActivity.showProgress(LocaleStrings.updatingMessage, true);
	}
}
