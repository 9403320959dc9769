/*
 * An eager singleton with no state; the instance only exists to offer the method.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of a screen.
 */
public class KeyboardUtils {
	private static final KeyboardUtils instance = new KeyboardUtils();

	public static KeyboardUtils getInstance() {
		return instance;
	}

	/**
	 * Hides it from the focused view's window; with no focus there is nothing to hide.
	 */
	public void hideSoftKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flag 0 hides the keyboard even when it was shown explicitly, not only when it was
			// shown implicitly.
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
