/*
 * Hides the soft keyboard when a view in a PasswordDialog is touched while that dialog's password
 * field has focus.
 */
package vt.vsecurity.custom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PasswordTouchListener implements View.OnTouchListener {
	final PasswordDialog dialog;

	PasswordTouchListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm;
		// Reads the dialog's package-private passEdit and context fields directly.
		if (dialog.passEdit.isFocused()) {
			imm = (InputMethodManager) dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(dialog.passEdit.getWindowToken(), 0);
		}

		// Returning false lets the touched view handle the event as usual.
		return false;
	}
}
