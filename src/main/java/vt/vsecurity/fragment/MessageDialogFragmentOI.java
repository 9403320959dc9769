/*
 * Shows a one-button message dialog with a title, a message and a number. newInstance packs these
 * into the arguments bundle, and onCreate reads them back into fields. onCreateView puts them into
 * the inflated layout, and the OK button dismisses the dialog. onSaveInstanceState keeps the
 * arguments under the key bundle, which onCreate falls back to when getArguments returns null.
 */
package vt.vsecurity.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import vt.vsecurity.R;

public class MessageDialogFragmentOI extends DialogFragment implements
		View.OnClickListener {

	public String message;
	String title;
	int count;
	Bundle arguments;
	TextView titleView;
	TextView messageView;
	Button okButton;
	TextView countView;

	public static MessageDialogFragmentOI newInstance(String title, int eventCode, String message) {
		MessageDialogFragmentOI messagePopup = new MessageDialogFragmentOI();
		Bundle bundle = new Bundle();
		bundle.putString("DIALOG_FRAGMENT_ARG_MESSAGE", message);
		// The event code goes under the DATA key, which onCreate reads into count and the layout
		// shows as text.
		bundle.putInt("DIALOG_FRAGMENT_ARG_DATA", eventCode);
		bundle.putString("DIALOG_FRAGMENT_ARG_TITLE", title);

		messagePopup.setArguments(bundle);
		return messagePopup;
	}

	@Override
	public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		RelativeLayout dialogView = new RelativeLayout(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		dialog.setContentView(dialogView);

		// isCancelable is the DialogFragment flag. When it is off, neither an outside touch nor
		// the back key dismisses the dialog; otherwise an outside touch does.
		if (!isCancelable()) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		} else {
			dialog.setCanceledOnTouchOutside(true);
		}

		dialog.getWindow()
				.setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read only while message is empty, so a message already set on the field is
		// kept along with the current title and count.
		if (StringUtils.isEmpty(message)) {
			arguments = getArguments();
			if (arguments == null) {
				arguments = savedInstanceState.getBundle("bundle");
			}
			if (arguments != null) {
				if (arguments.containsKey("DIALOG_FRAGMENT_ARG_MESSAGE")) {
					message = arguments.getString("DIALOG_FRAGMENT_ARG_MESSAGE");
				}
				if (arguments.containsKey("DIALOG_FRAGMENT_ARG_TITLE")) {
					title = arguments.getString("DIALOG_FRAGMENT_ARG_TITLE");
				}

				if (arguments.containsKey("DIALOG_FRAGMENT_ARG_EVENT_CODE")) {
					count = arguments.getInt("DIALOG_FRAGMENT_ARG_EVENT_CODE");
				}
				// This key is read after the EVENT_CODE key, so when both exist this value wins
				// for count.
				if (arguments.containsKey("DIALOG_FRAGMENT_ARG_DATA")) {
					count = arguments.getInt("DIALOG_FRAGMENT_ARG_DATA");
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View messagePopup = inflater.inflate(
				R.layout.layout_popup_message_io, container, false);

		titleView = (TextView) messagePopup.findViewById(R.id.tvTitle);
		titleView.setText(title);

		messageView = (TextView) messagePopup.findViewById(R.id.tvMessage);
		messageView.setText(message);

		okButton = (Button) messagePopup.findViewById(R.id.btnOKMessage);
		okButton.setOnClickListener(this);

		countView = (TextView) messagePopup.findViewById(R.id.tvCount);
		// count stays 0 when neither key is found, so the view then shows 0.
		countView.setText(String.valueOf(count));
		return messagePopup;
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (arguments != null) {
			outState.putBundle("bundle", arguments);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOKMessage:
			dismiss();
			break;
		default:
			break;
		}
	}
}
