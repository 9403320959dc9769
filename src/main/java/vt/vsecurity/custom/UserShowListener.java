/*
 * Forwards the show event of a UserPasswordDialog to that dialog, so it sets its shown flag.
 */
package vt.vsecurity.custom;

import android.content.DialogInterface;

class UserShowListener implements DialogInterface.OnShowListener {
	final UserPasswordDialog dialog;
	
	UserShowListener(UserPasswordDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		this.dialog.markShown();
	}
	
	
}
