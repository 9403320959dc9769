/*
 * Forwards the dismiss event of an ActivationNoticeDialog to that dialog, so it clears its shown
 * flag.
 */
package vt.vsecurity.custom;

import android.content.DialogInterface;

class ActivationDismissListener implements DialogInterface.OnDismissListener {
	final ActivationNoticeDialog dialog;

	ActivationDismissListener(ActivationNoticeDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// The DialogInterface argument is ignored; the dialog passed at construction is the one
		// updated.
		this.dialog.markDismissed();
	}

}
