package vt.vsecurity.burglar;

import android.view.View;
import android.view.View.OnClickListener;

class RetryClickListener implements OnClickListener {
	final BurglarActivity self;
	RetryClickListener(BurglarActivity self) {
		this.self = self;
	}
	@Override
	public void onClick(View v) {
		// Cleared before resending, so a pause while the request runs does not call removeAdmin.
		self.retryPending = false;
		self.confirmDialog.dismiss();
		self.updateDeviceToken();
	}
}
