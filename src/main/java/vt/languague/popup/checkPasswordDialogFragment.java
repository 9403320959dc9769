/*
 * Asks for a password and passes the typed text to the host BaseActivity. On creation it reads an
 * encrypted password from the SharePrefs preferences and decrypts it into savedPassword. OK with
 * an empty field shows a warning toast and keeps the dialog open; otherwise it calls the host and
 * closes the dialog. Cancel closes the dialog without calling the host.
 */
package vt.languague.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.StringUtils;

import vt.vsecurity.R;
import vt.vsecurity.sync.BaseActivity;

public class checkPasswordDialogFragment extends DialogFragment implements View.OnClickListener {
	TextView cancelButton;
	TextView okButton;
	EditText passwordInput;
	/**
	 * The last warning shown, so a second tap while it is still visible adds no new toast.
	 */
	Toast toast = null;
	/**
	 * Stays empty unless the stored value decrypts to non-empty text.
	 */
	String savedPassword = "";

	public static checkPasswordDialogFragment newInstance() {
		return new checkPasswordDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		RelativeLayout root = new RelativeLayout(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setContentView(root);
				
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_dialog_close:
			dismiss();
			break;
		case R.id.btn_ok:
			// Only an exactly empty field is rejected; spaces count as a password. The host then
			// gets event 2 with code -1 and the untrimmed text.
			if (passwordInput.getText().toString().equals("")) {
				if (toast != null && toast.getView().getWindowVisibility() == View.VISIBLE) {
			          // a toast is already showing
			        } else {
			          toast = Toast.makeText(this.getActivity(), getString(R.string.TEXT_WARNING_PARAM), Toast.LENGTH_LONG);
			          toast.show();
			        }
			} else {
				((BaseActivity) getActivity()).handleEvent(2, -1,
						passwordInput.getText().toString());
				dismiss();
			}

			break;
		case R.id.btnCancelMessage:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SharePrefs", Context.MODE_PRIVATE);
		
		// Without this key nothing is read and savedPassword stays empty.
		if (sharedPreferences.contains("KeyPassWord")) {
			String savedPasswordEncryt = sharedPreferences.getString("KeyPassWord", null);

			try {
				// A decrypt failure is swallowed, leaving savedPassword empty.
				String pass = StringUtils.decrypt(getActivity(), savedPasswordEncryt);
				if (!TextUtils.isEmpty(pass))
					savedPassword = pass;
			} catch (Exception e) {

			}
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_popup_check_pass, container, false);
		okButton = (TextView) v.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);

		passwordInput = (EditText) v.findViewById(R.id.edPass);

		cancelButton = (TextView) v.findViewById(R.id.btnCancelMessage);
		cancelButton.setOnClickListener(this);

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// No fields are saved; savedPassword is read again from preferences in onCreate.
		super.onSaveInstanceState(outState);
	}

}
