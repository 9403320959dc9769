/*
 * Turns the search field's submit key into a committed query. It drops focus from both the search
 * view and its text box and keeps the soft keyboard hidden. It then stores the trimmed query on
 * the activity and shows it as the title.
 */
package vt.vsecurity.sync;

import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchActionListener implements TextView.OnEditorActionListener {
	
	private final SearchView.SearchAutoComplete searchAutoComplete;
	final BaseActivity activity;

	SearchActionListener(BaseActivity activity, SearchView.SearchAutoComplete searchAutoComplete) {
		this.activity = activity;
		this.searchAutoComplete = searchAutoComplete;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		boolean result = false;
		// actionId 0 is EditorInfo.IME_NULL, which is what arrives when Enter is pressed instead
		// of a search action.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == 0) {
			activity.searchView.clearFocus();
			this.searchAutoComplete.clearFocus();
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			activity.queryText = activity.searchView.getQuery().toString()
					.trim();
			activity.setTitleText(activity.queryText);
			result = true;
		}
		// Returning false for other actions leaves them to the default editor handling.
		return result;
	}
}
