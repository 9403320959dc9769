/*
 * Forwards the dismiss event of a UserPasswordDialog to that dialog, so it clears its shown flag.
 */
package vt.vsecurity.custom;

import android.content.DialogInterface;

class UserDismissListener implements DialogInterface.OnDismissListener {
	final UserPasswordDialog dialog;
	
	UserDismissListener(UserPasswordDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.dialog.markDismissed();
	}
}
