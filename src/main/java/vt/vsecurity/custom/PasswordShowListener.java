/*
 * Forwards the show event of a PasswordDialog to that dialog, so it sets its shown flag.
 */
package vt.vsecurity.custom;

import android.content.DialogInterface;

class PasswordShowListener implements DialogInterface.OnShowListener {
	final PasswordDialog dialog;
	
	PasswordShowListener(PasswordDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		this.dialog.markShown();
	}	
	
}
