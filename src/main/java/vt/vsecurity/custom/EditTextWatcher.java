/*
 * Forwards every text change in one EditText to a listener, passing the field and its current
 * text; the before and after hooks do nothing.
 */
package vt.vsecurity.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditTextWatcher implements TextWatcher {

	public interface TextChangeListener {
		void onTextEntered(EditText field, String text);
	}

	private final EditText editText;
	private final TextChangeListener listener;

	public EditTextWatcher(EditText editText, TextChangeListener listener) {
		this.editText = editText;
		this.listener = listener;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// s holds the field's whole text after the change, so typing c after ab passes abc.
		listener.onTextEntered(editText, s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
