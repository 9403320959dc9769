/*
 * Shows an indeterminate platform progress dialog with a message and a configurable back-button
 * cancellation. newInstance stores the text, the cancel flag and a request code in arguments.
 * onCreateDialog reads the text from saved state first, then from the arguments, before building
 * the dialog.
 */
package vt.languague.popup;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

public class ProgressDialogFragment extends DialogFragment {
	private String content;

	private boolean cancelable;

	public static ProgressDialogFragment newInstance(String content, boolean cancelable) {
		// Defaults the request code to 0.
		return newInstance(content, cancelable, 0);
	}

	public static ProgressDialogFragment newInstance(String content, boolean cancelable, int requestCode) {
		ProgressDialogFragment instance = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putString(CONTENT_KEY, content);
		args.putBoolean(CANCEL_KEY, cancelable);
		args.putInt(ACTION_KEY, requestCode);

		instance.setArguments(args);
		return instance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		content = savedInstanceState == null ? null : savedInstanceState.getString(CONTENT_KEY);
		final Bundle args = getArguments();
		// Arguments supply the text only when the saved state gave none or an empty one.
		if (TextUtils.isEmpty(content) && args != null && args.containsKey(CONTENT_KEY)) {
			content = args.getString(CONTENT_KEY);
		}
		// Without the key, cancelable keeps its false default, so the dialog cannot be cancelled.
		if (args != null && args.containsKey(CANCEL_KEY)) {
			cancelable = args.getBoolean(CANCEL_KEY);
			setCancelable(cancelable);
		}

		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(content);
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		// Touching outside never cancels, even when back may.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	private static final String CONTENT_KEY = "ContentKey";
	private static final String CANCEL_KEY = "CancelableKey";
	private static final String ACTION_KEY = "ActionKey";
}
