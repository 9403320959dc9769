/*
 * Forwards the show event of an ActivationNoticeDialog to that dialog, so it sets its shown flag.
 */
package vt.vsecurity.custom;

import android.content.DialogInterface;

class ActivationShowListener implements DialogInterface.OnShowListener {
	final ActivationNoticeDialog dialog;

	ActivationShowListener(ActivationNoticeDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		this.dialog.markShown();

	}

}
