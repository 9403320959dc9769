/*
 * Sets up an untitled, transparent, full-width dialog window and loads a phone and a password, but
 * shows no content of its own. The phone comes from the arguments or, without them, from saved
 * state. The password is decrypted from the SharePrefs preferences. Clicks do nothing.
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
import android.widget.RelativeLayout;

import unnamed.StringUtils;

public class verifyDialogFragment extends DialogFragment implements View.OnClickListener {
	String phone = "";
	String password = "";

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
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			phone = getArguments().getString("phone");
		} else if (savedInstanceState.containsKey("phone")) {
			phone = savedInstanceState.getString("phone");
		}
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SharePrefs", Context.MODE_PRIVATE);
		// The stored password is read only when a user name key exists. Any exception from decrypt
		// is swallowed, and password keeps its earlier value.
		if (sharedPreferences.contains("KeyUserName")) {
			String savedPasswordEncryt = sharedPreferences.getString("KeyPassWord", null);

			try {
				password = StringUtils.decrypt(getActivity(), savedPasswordEncryt);

				TextUtils.isEmpty(password);
			} catch (Exception e) {

			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no view returned, the dialog keeps the empty RelativeLayout set in onCreateDialog
		// as its content.
		return null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
