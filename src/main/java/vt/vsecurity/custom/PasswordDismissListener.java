/*
 * Forwards the dismiss event of a PasswordDialog to that dialog, so it clears its shown flag.
 */
package vt.vsecurity.custom;

import android.content.DialogInterface;

class PasswordDismissListener implements DialogInterface.OnDismissListener {
	final PasswordDialog dialog;
	
	PasswordDismissListener(PasswordDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		this.dialog.markDismissed();
	}
}
