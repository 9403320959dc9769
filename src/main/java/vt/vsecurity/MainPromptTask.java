package vt.vsecurity;

import unnamed.LocaleStrings;

/**
 * Posted to the main thread to show the updating message.
 */
class MainPromptTask implements Runnable {
	final MainActivity.StartupTask helper;

	MainPromptTask(MainActivity.StartupTask startupTask) {
		helper = startupTask;
	}

	public void run() {
		
		helper.mainActivity.showProgress(LocaleStrings.updatingMessage, true);
	}
}
