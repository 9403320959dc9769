/*
 * Cancel button of the activation notice dialog. It clears retryPending so leaving the screen no
 * longer calls removeAdmin, shows the failure toast, unchecks the admin toggle and dismisses the
 * dialog.
 */
package vt.vsecurity.burglar;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import vt.vsecurity.R;

class CancelClickListener implements OnClickListener {
	final BurglarActivity activity;
	CancelClickListener(BurglarActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.retryPending = false;
		Toast.makeText(
				activity,
				activity.getResources().getString(
						R.string.update_gcm_fail),
				Toast.LENGTH_LONG).show();
		activity.deviceAdminToggle.setChecked(false);
		activity.confirmDialog.dismiss();
	}
}
