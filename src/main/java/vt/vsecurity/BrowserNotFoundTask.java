/*
 * Keeps the BrowserLauncher so that, at run time, its fragment's activity supplies the toast's
 * context; the hint text is read from LocaleStrings at that moment.
 */
package vt.vsecurity;

import android.widget.Toast;

import unnamed.LocaleStrings;

/**
 * Posted to the fragment's handler when the browser could not be started; shows the browser hint.
 */
class BrowserNotFoundTask implements Runnable {
	final BrowserLauncher launcher;

	BrowserNotFoundTask(BrowserLauncher browserLauncher) {
		launcher = browserLauncher;
	}

	public void run() {
		Toast.makeText(launcher.fragment.getActivity(),
				LocaleStrings.chromeHintMessage, Toast.LENGTH_LONG).show();
	}
}
