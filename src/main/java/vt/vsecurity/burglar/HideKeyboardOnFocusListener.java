/*
 * Focus listener for the email field. When the field loses focus, it asks the input method manager
 * to hide the soft keyboard for that view's window, using HIDE_NOT_ALWAYS.
 */
package vt.vsecurity.burglar;

import android.content.Context;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;

	// Hide keyboard
	 class HideKeyboardOnFocusListener implements OnFocusChangeListener {
		final BurglarActivity activity;
		HideKeyboardOnFocusListener(BurglarActivity activity){
			this.activity = activity;
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus == false) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
