/*
 * Retry button of the activation notice dialog: it clears retryPending, dismisses the dialog and
 * calls updateDeviceToken.
 */
package vt.vsecurity.burglar;

import android.view.View;
import android.view.View.OnClickListener;

class RetryClickListener implements OnClickListener {
	final BurglarActivity activity;
	RetryClickListener(BurglarActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.retryPending = false;
		activity.confirmDialog.dismiss();
		activity.updateDeviceToken();
	}
}
