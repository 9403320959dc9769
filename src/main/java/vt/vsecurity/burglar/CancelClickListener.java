package vt.vsecurity.burglar;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import vt.vsecurity.R;

class CancelClickListener implements OnClickListener {
	final BurglarActivity self;
	CancelClickListener(BurglarActivity self) {
		this.self = self;
	}
	@Override
	public void onClick(View v) {
		// Cleared first so a later pause does not call removeAdmin again. Unchecking below fires
		// onCheckedChanged, which may already call it.
		self.retryPending = false;
		Toast.makeText(
				self,
				self.getResources().getString(
						R.string.update_gcm_fail),
				Toast.LENGTH_LONG).show();
		self.deviceAdminToggle.setChecked(false);
		self.confirmDialog.dismiss();
	}
}
