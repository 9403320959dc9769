/*
 * Shares its scan with the scheduled scan and only adds the display. Every view change is posted
 * to the activity's handler, and the running counts are kept in the start listener.
 */
package vt.vsecurity.scanvirus;

import android.text.Html;
import android.view.View;
import android.widget.Toast;

import unnamed.LocaleStrings;

/**
 * Runs the scan screen's scan (ContactSync.scanPackages) off the UI thread and shows it as it
 * goes: progress, the package being scanned and the detected count, then the total scanned. The
 * scan button comes back when it ends.
 */
class ScanPackagesThread extends Thread {

	final ScanActivity.ScanStartListener listener;
	final ScanActivity activity;

	ScanPackagesThread(ScanActivity.ScanStartListener listener) {
		this.listener = listener;
		activity = listener.activity;
	}

	@Override
	public void run() {
		// Counts from a previous scan are cleared first.
		listener.infected = 0;
		listener.scanned = 0;
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				activity.scanningTitleText.setText(Html.fromHtml(LocaleStrings.scanningPrefixHtml));
				activity.detectedTitleText.setText(Html.fromHtml(LocaleStrings.detectedPrefixHtml));
				activity.scanningText.setVisibility(View.VISIBLE);
				activity.detectedText.setVisibility(View.VISIBLE);
				activity.progressBar.setVisibility(View.VISIBLE);
			}
		});
		try {
			// Failures are only logged, so the closing post below still runs and the scan button
			// is enabled again.
			ContactSync.scanPackages(activity, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				activity.scanningTitleText.setText(Html.fromHtml(LocaleStrings.scanDoneHtml));
				activity.scanningText.setText(LocaleStrings.totalScannedLabel + listener.scanned);
				// The no-threat toast shows only when nothing was detected; otherwise the detected
				// count stays on screen.
				if (listener.infected == 0)
					Toast.makeText(activity, LocaleStrings.deviceSafeMessage, Toast.LENGTH_LONG).show();
				activity.scanButton.setEnabled(true);
			}
		});
	}

	/**
	 * Called on this thread after each package; the views change on the UI thread.
	 */
	void showProgress(final int position, final int count, final String packageName, final int detected) {
		// The counts are written on this thread before the post, so the closing post reads the
		// last package's counts.
		listener.scanned = position;
		listener.infected = detected;
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				activity.scanPosition = position;
				activity.progressBar.setMax(count);
				activity.progressBar.setProgress(position);
				activity.scanningText.setText(packageName);
				activity.detectedText.setText(String.valueOf(detected));
			}
		});
	}
}
