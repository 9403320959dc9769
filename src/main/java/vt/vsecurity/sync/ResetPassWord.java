/*
 * Runs the change-password form. onClick checks the old, new and confirmation fields in a fixed
 * order. Only when all checks pass does it send the trimmed old and new passwords with
 * sendChangePassword and disable the submit button. A reply in onRequestResult stores the new
 * password encrypted in PrefsHelper, toasts the server message and closes the screen, whatever the
 * reply's tag. onRequestFailed toasts an error and turns the button back on so the request can be
 * retried.
 */
package vt.vsecurity.sync;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MessageData;
import unnamed.ResponseData;
import unnamed.StringUtils;
import unnamed.TagReporter;

import vt.vsecurity.R;
import vt.vsecurity.custom.ClearableEditText;
import vt.vsecurity.setting.PrefsHelper;

public class ResetPassWord extends BaseActivity  {
	ClearableEditText oldPassWordField;
	ClearableEditText newPassWordField;
	ClearableEditText confirmPassWordField;
	Button submitButton;

	@Override
	protected boolean hasOptionsMenu() {
		return false;
	}

	

	/**
	 * Builds a "method" pair naming authenticate.changePassword and a "params" pair. That pair
	 * holds a JSON object with both passwords nested under "params" and the language "VI". For
	 * example, old "abc" and new "xyz123" give
	 * {"params":{"passWordOld":"abc","passWordNew":"xyz123"},"language":"VI"}, key order aside.
	 * ResetView nests its field under "request" instead.
	 */
	void sendChangePassword(String passKeyOld, String passKeyNew) {
		MessageData messageData = new MessageData();
		JSONObject params = new JSONObject();
		JSONObject paramLan = new JSONObject();
		try {
			params.put("passWordOld", passKeyOld);
			params.put("passWordNew", passKeyNew);
			paramLan.put("params",
					params);
			paramLan.put("language", "VI");
		} catch (JSONException e) {
			// The exception is only printed, and the request is still sent with whatever was put
			// before it.
			e.printStackTrace();
		}

		List<NameValuePair> dataList = new ArrayList<NameValuePair>();

		dataList.add(new BasicNameValuePair("method",
				"authenticate.changePassword"));
		dataList.add(new BasicNameValuePair("params",
				paramLan.toString()));

		messageData.sender = this;
		messageData.modelData = dataList;

		// Goes through the same resetPassword call that ResetView uses for its reset request.
		TagReporter.resetPassword(messageData);
	}

	@Override
	protected boolean shouldShowActionBar() {
		return true;
	}

	@Override
	protected boolean isHomeUpEnabled() {

		return true;
	}

	/**
	 * Every field comes from layout_popup_change_password, so this must run after setContentView
	 * in onCreate.
	 */
	void initViews() {

		oldPassWordField = (ClearableEditText) findViewById(R.id.editoldpass);
		newPassWordField = (ClearableEditText) findViewById(R.id.editTextnewpass);
		confirmPassWordField = (ClearableEditText) findViewById(R.id.editTextconfirmpass);
		submitButton = (Button) findViewById(R.id.btnOKMessage);
		submitButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

	}

	/**
	 * A changed password replaces the stored one, as in changePassWord, and the screen closes.
	 */
	@Override
	public void onRequestResult(ResponseData rData) {
		super.onRequestResult(rData);
		try {
			// The new-password field is read again here, trimmed, so its text must still be there
			// when the reply arrives. An encryption failure is ignored and leaves the stored
			// password as it was, but the toast and finish still run.
			PrefsHelper.setString("KeyPassWord", StringUtils.encrypt(this,
					newPassWordField.getText().toString().trim()), this);
		} catch (Exception e) {
		}
		Toast.makeText(this, rData.getMessage(), Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onRequestFailed(ResponseData rData) {
		super.onRequestFailed(rData);
		String message = rData.getMessage();
		// A 404 replaces any server message. Otherwise a null or empty message falls back to
		// ERROR_COMMON.
		if (rData.getStatusCode() == 404) {
			message = getString(R.string.TEXT_ERROR_NO_CONNECTION);
		} else if (message == null || message.equals("")) {
			message = getString(R.string.ERROR_COMMON);
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		submitButton.setEnabled(true);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOKMessage: {
			// Checks run top to bottom, and the first failure toasts and focuses its field. For
			// example, new "abcdef" with confirm "abcdeg" passes the empty checks. If six
			// characters meet MIN_PASSWORD_LENGTH, it then fails the match check and focuses the
			// confirmation field.
			if (StringUtils.isEmpty(oldPassWordField.getText().toString()
					.trim())) {
				Toast.makeText(ResetPassWord.this,
						getString(R.string.TEXT_WARNING_PARAM),
						Toast.LENGTH_LONG).show();
				oldPassWordField.requestFocus();
			} else if (StringUtils.isEmpty(newPassWordField.getText().toString()
					.trim())) {
				Toast.makeText(ResetPassWord.this,
						getString(R.string.TEXT_WARNING_PARAM),
						Toast.LENGTH_LONG).show();
				newPassWordField.requestFocus();
			} else if (StringUtils.isEmpty(confirmPassWordField.getText()
					.toString().trim())) {
				Toast.makeText(ResetPassWord.this,
						getString(R.string.TEXT_WARNING_PARAM),
						Toast.LENGTH_LONG).show();
				confirmPassWordField.requestFocus();
			} else if (newPassWordField.getText().toString().trim().length() < MIN_PASSWORD_LENGTH) {
				Toast.makeText(ResetPassWord.this,
						getString(R.string.TEXT_WARNING_SIGNUP_PASSWORD2),
						Toast.LENGTH_LONG).show();
				newPassWordField.requestFocus();
			} else if (!newPassWordField.getText().toString().trim()
					.equals(confirmPassWordField.getText().toString().trim())) {
				Toast.makeText(ResetPassWord.this,
						getString(R.string.New_password_does_not),
						Toast.LENGTH_LONG).show();
				confirmPassWordField.requestFocus();
			} else if (oldPassWordField.getText().toString().trim()
					.equals(newPassWordField.getText().toString().trim())) {
				// Reached only after every other check passes. Reusing the old password as the new
				// one is refused before any request is sent.
				Toast.makeText(ResetPassWord.this,
						getString(R.string.You_haven_previously),
						Toast.LENGTH_LONG).show();
				newPassWordField.requestFocus();
			} else {
				// The trimmed values are sent, as the checks above used them.
				sendChangePassword(oldPassWordField.getText().toString().trim(),
						newPassWordField.getText().toString().trim());
				// Disabled after sending. A failure turns it back on; success closes the screen.
				submitButton.setEnabled(false);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_change_password);
		initViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
