/*
 * Keeps the About activity and sends every click to its callHotline, whatever view was clicked.
 */
package vt.vsecurity;

import android.view.View;

/**
 * Dials the hotline when the About screen's hotline row is tapped.
 */
class AboutClickListener implements View.OnClickListener {
	final activityAbout activity;

	AboutClickListener(activityAbout activity_) {
		activity = activity_;
	}

	@Override
	public void onClick(View v) {
		activity.callHotline();
	}
}
