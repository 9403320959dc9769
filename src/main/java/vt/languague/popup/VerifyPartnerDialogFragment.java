/*
 * Asks the user for a partner code in an untitled, transparent, full-width dialog. A non-empty,
 * trimmed code goes to the host activity through ResultCallback, together with the event type and
 * code the fragment was created with. Those two ints come from the fragment's arguments, or from
 * the bundle saved under "bundle" when there are no arguments. OK never closes the dialog itself:
 * the host calls setMessage to show a new message and clear the input, or closeDialog to close it.
 * Cancel closes the dialog and asks the host, a BaseActivity, to hide its progress indicator.
 */
package vt.languague.popup;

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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.ResultCallback;
import unnamed.StringUtils;

import vt.vsecurity.R;
import vt.vsecurity.sync.BaseActivity;

public class VerifyPartnerDialogFragment extends DialogFragment implements View.OnClickListener {

	/** The ok button. */
	Button okButton;

	/** The cancel button. */
	Button cancelButton;

	/** The title view. */
	TextView titleView;

	/** The partner code input. */
	EditText partnerCodeInput;

	/** The bundle. */
	Bundle arguments;

	/** The event type. */
	int eventType;

	/** The event code. */
	int eventCode;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		RelativeLayout root = new RelativeLayout(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(root);

		// When isCancelable() is false, neither the back key nor a touch outside closes the
		// dialog; otherwise an outside touch does.
		if (!isCancelable()) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}

		else {
			dialog.setCanceledOnTouchOutside(true);
		}

		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		return dialog;
	}

	/**
	 * Sets the message.
	 *
	 * @param msgContent the new message
	 */
	public void setMessage(String msgContent) {
		// titleView and partnerCodeInput are both set in onCreateView, so they exist together, and
		// before the view exists this call does nothing.
		if (titleView != null) {
			titleView.setText(msgContent);
			partnerCodeInput.setText("");
		}
	}

	/**
	 * Closes the dialog once the host has the server's answer to the code. That answer can arrive
	 * after the host saved its state, so the dismissal may not be kept in that state.
	 */
	public void closeDialog() {
		dismissAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOKMessage:
			// The text is trimmed first, so a code of only spaces counts as empty and shows the
			// toast without calling the host.
			String strCode = partnerCodeInput.getText().toString().trim();
			if (StringUtils.isEmpty(strCode)) {
				Toast.makeText(getActivity(), getString(R.string.TEXT_CODE_PARTNER_EMPTY), Toast.LENGTH_LONG).show();
			}

			else {
				// The host activity must implement ResultCallback or this cast throws; the null
				// check only covers a fragment with no activity.
				ResultCallback listener = (ResultCallback) getActivity();
				if (listener != null) {
					listener.onResult(eventType, eventCode, strCode);
				}
			}
			break;
		case R.id.btnCancelMessage:
			dismiss();
			((BaseActivity) getActivity()).dismissProgress();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arguments = getArguments();
		if (arguments == null) {
			arguments = savedInstanceState.getBundle("bundle");
		}

		if (arguments != null) {
			// A missing key leaves the field at its default of 0.
			if (arguments.containsKey("EventCode")) {
				eventCode = arguments.getInt("EventCode");
			}

			if (arguments.containsKey("EventType")) {
				eventType = arguments.getInt("EventType");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_popup_verify_partner, container, false);

		// init view

		okButton = (Button) v.findViewById(R.id.btnOKMessage);
		okButton.setOnClickListener(this);

		cancelButton = (Button) v.findViewById(R.id.btnCancelMessage);
		cancelButton.setOnClickListener(this);

		partnerCodeInput = (EditText) v.findViewById(R.id.etPartnerCode);
		titleView = (TextView) v.findViewById(R.id.tvTitle);

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (arguments != null) {
			outState.putBundle("bundle", arguments);
		}
	}

}
