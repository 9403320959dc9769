/*
 * Lets the user change the account email or ask again for a verification email, using the phone
 * and password passed to newInstance. OK validates the typed address and, when it is valid, sends
 * a change request through TagReporter, stores the address in lastNewEmail and closes the dialog.
 * The reset link and the reset button both send a verification-email request and close the dialog.
 * Each request first shows the host's progress indicator and is built as a method name plus a JSON
 * params string. Phone and password come from the arguments, or from saved state when there are no
 * arguments.
 */
package vt.languague.popup;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MessageData;
import unnamed.StringUtils;
import unnamed.TagReporter;

import vt.vsecurity.GlobalInfo;
import vt.vsecurity.R;
import vt.vsecurity.sync.BaseActivity;

public class chageEmailDialogFragment extends DialogFragment implements View.OnClickListener {
	Button cancelButton;
	Button okButton;
	Button resetButton;
	TextView resetLink;
	String phone = "";
	String password = "";
	/**
	 * Static, so it outlives the fragment; it is set as soon as a change request is sent, before
	 * any answer to it.
	 */
	public static String lastNewEmail;
	/**
	 * The last toast this dialog showed, kept so a new warning is not stacked on one that is still
	 * visible.
	 */
	Toast toast = null;

	EditText emailInput;

	/**
	 * The keys "phone" and "pass" are read back in onCreate.
	 */
	public static chageEmailDialogFragment newInstance(String phone, String pass) {
		chageEmailDialogFragment f = new chageEmailDialogFragment();
		Bundle args = new Bundle();
		args.putString("phone", phone);
		args.putString("pass", pass);
		f.setArguments(args);
		return f;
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

	/**
	 * The host must be a BaseActivity for the progress call. params holds a request object with
	 * password, phone and newEmail, plus language VI, and is sent under the method name
	 * authenticate.changeMail.
	 */
	void changeEmail(String phone, String newEmail, String password) {
		((BaseActivity) getActivity()).showProgress(getString(R.string.TEXT_LOADING), true);
		MessageData param = new MessageData();
		JSONObject data = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			data.put("password", password);
			data.put("phone", phone);
			data.put("newEmail", newEmail);
			params.put("request", data);
			params.put("language", "VI");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("method", "authenticate.changeMail"));
		nameValuePairs.add(new BasicNameValuePair("params", params.toString()));
		param.sender = getActivity();
		param.modelData = nameValuePairs;
		TagReporter.changeEmail(param);
	}

	/**
	 * Same shape as changeEmail but without newEmail, sent as authenticate.sendEmail.
	 */
	void requestEmailVerification(String phone, String password) {
		((BaseActivity) getActivity()).showProgress(getString(R.string.TEXT_LOADING), true);
		MessageData param = new MessageData();
		JSONObject data = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			data.put("password", password);
			data.put("phone", phone);
			params.put("request", data);
			params.put("language", "VI");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("method", "authenticate.sendEmail"));
		nameValuePairs.add(new BasicNameValuePair("params", params.toString()));
		param.sender = getActivity();
		param.modelData = nameValuePairs;
		TagReporter.sendVerificationEmail(param);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_dialog_close:
			dismiss();
			break;
		case R.id.btn_ok:
			// The empty test uses the untrimmed text, so input of only spaces passes here. It is
			// then trimmed to "" and rejected by isValidEmail with the second warning.
			if (emailInput.getText().toString().equals("")) {

		        // While the earlier toast is still visible in a window, no new one is shown.
		        if (toast != null && toast.getView().getWindowVisibility() == View.VISIBLE) {
		          // a toast is already showing
		        } else {
		          toast = Toast.makeText(this.getActivity(), getString(R.string.New_email_does_not), Toast.LENGTH_LONG);
		          toast.show();
		      }
				

			} else if (!StringUtils.isValidEmail(emailInput.getText().toString().trim())) {
				  if (toast != null && toast.getView().getWindowVisibility() == View.VISIBLE) {
				          // a toast is already showing
				        } else {
			          toast = Toast.makeText(this.getActivity(), getString(R.string.New_email_not), Toast.LENGTH_LONG);
			          toast.show();
				        
				      }
				
			} else {
				// The dialog closes right after the request is sent, without waiting for the
				// server's answer.
				changeEmail(phone, emailInput.getText().toString().trim(),password);
				lastNewEmail = emailInput.getText().toString().trim();
				dismiss();
			}

			break;
		// The link and the button do the same thing.
		case R.id.tvreset:
			requestEmailVerification(phone, password);
			dismiss();
			break;
		case R.id.btn_reset:
			requestEmailVerification(phone, password);
			dismiss();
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
		if (getArguments() != null) {
			phone = getArguments().getString("phone");
			password = getArguments().getString("pass");
		} else if (savedInstanceState.containsKey("phone")) {
			phone = savedInstanceState.getString("phone");
			password = savedInstanceState.getString("pass");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_popup_change_email, container, false);
		TextView tvContentChange = ((TextView) v.findViewById(R.id.tvContentChange));
		// With no stored account the text keeps its layout default; otherwise the account email is
		// filled into the TEXT_content_email pattern.
		if (GlobalInfo.getInstance().getHelper().getAccount() != null) {
			String email = GlobalInfo.getInstance().getHelper().getAccount().email;
			tvContentChange.setText(MessageFormat.format(getActivity().getString(R.string.TEXT_content_email), email));
		}

		resetLink = (TextView) v.findViewById(R.id.tvreset);
		resetLink.setOnClickListener(this);
		cancelButton = (Button) v.findViewById(R.id.btnCancelMessage);
		cancelButton.setOnClickListener(this);
		okButton = (Button) v.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);

		emailInput = (EditText) v.findViewById(R.id.edEmail);
		resetButton = (Button) v.findViewById(R.id.btn_reset);
		resetButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		SpannableString spanString = new SpannableString(getActivity().getString(R.string.TEXT_content_email_2));
		// The underline spans the whole text, so the view reads as a link.
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		resetLink.setText(spanString);

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are saved so a recreated fragment can still send requests.
		outState.putString("phone", phone);
		outState.putString("pass", password);
	}
}
