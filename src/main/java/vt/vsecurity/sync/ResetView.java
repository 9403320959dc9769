/*
 * Runs the password-reset request screen. One field takes a phone number, and the button sends it
 * with sendResetRequest after checking it is not blank, disabling itself while the request runs.
 * sendResetRequest shows progress and passes the request to TagReporter.resetPassword.
 * onRequestResult and onRequestFailed dismiss that progress and turn the button back on. A reply
 * tagged 17 toasts the server message and closes the screen. Failures toast the server message,
 * ERROR_COMMON or the no-connection text.
 */
package vt.vsecurity.sync;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.KeyboardUtils;
import unnamed.MessageData;
import unnamed.ResponseData;
import unnamed.StringUtils;
import unnamed.TagReporter;

import vt.vsecurity.R;
import vt.vsecurity.custom.ClearableEditText;

public class ResetView extends BaseActivity implements View.OnClickListener {
	ScrollView scrollView;
	ClearableEditText userNameField;
	Button loginButton;

	ViewGroup loginLayout;

	long lastActionTime = 0;
	/**
	 * Holds the last toast shown. A new toast is made only when none exists or the last one is no
	 * longer visible, so repeated taps or replies don't stack toasts.
	 */
	Toast toast = null;
	String savedPhone = "";

	@Override
	protected boolean hasOptionsMenu() {
		return true;
	}

	@Override
	protected boolean shouldShowActionBar() {
		return true;
	}

	@Override
	protected MenuType getMenuType() {
		return MenuType.MENU_TYPE_SETTINGS;
	}

	@Override
	protected boolean isHomeUpEnabled() {
		return true;
	}

	/**
	 * Reads its views from layout_reset_pass, so it must run after setContentView in onCreate.
	 */
	void initViews() {
		scrollView = (ScrollView) findViewById(R.id.scvPage);
		userNameField = (ClearableEditText) findViewById(R.id.edUserName);
		userNameField.clearFocus();

		loginButton = (Button) findViewById(R.id.btLogin);
		loginButton.setOnClickListener(this);

		loginLayout = (ViewGroup) findViewById(R.id.llLogin);
		loginLayout.setOnClickListener(this);
		KeyboardUtils.getInstance().hideSoftKeyboard(ResetView.this);
	}

	// override onBackpress
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(View v) {
		KeyboardUtils.getInstance().hideSoftKeyboard(ResetView.this);
		switch (v.getId()) {
		case R.id.btLogin: {
			// Text of only spaces trims to empty and shows the warning instead of sending.
			if (userNameField.getText().toString().trim()
					.equals(StringUtils.EMPTY)) {
				if (toast == null
						|| toast.getView().getWindowVisibility() != View.VISIBLE) {
					toast = Toast.makeText(ResetView.this,
							getString(R.string.TEXT_WARNING_PARAM),
							Toast.LENGTH_LONG);
					toast.show();
				}
			} else {
				// Stays disabled until one of the request callbacks turns it back on, so one tap
				// sends one request.
				loginButton.setEnabled(false);
				savedPhone = userNameField.getText().toString().trim();
				sendResetRequest(userNameField.getText().toString().trim());
			}
		}
			break;
		case R.id.tvPassReset: {
			showResetPasswordDialog();
		}
			break;
		case R.id.btSign: {
			Intent i = new Intent(this, SignUpView.class);
			startActivity(i);
		}
			break;
		default:
			// Taps on the layout and other views go to BaseActivity's handler.
			super.onClick(v);
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_reset_pass);
		initViews();
		setTitle(getString(R.string.TEXT_PASS_RESET));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			actionBar.setIcon(getResources().getDrawable(R.drawable.icon_small2));
	
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes the screen and consumes the event.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onRequestResult(ResponseData result) {
		super.onRequestResult(result);

		dismissProgress();
		MessageData messageData = result.getRequest();
		String message = result.getMessage();

		// Only tag 17 is handled, and the screen closes after its toast. The button is turned back
		// on for every tag.
		switch (messageData.tag) {

		case 17: {

			if (toast == null
					|| toast.getView().getWindowVisibility() != View.VISIBLE) {
				toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
				toast.show();
			}
			finish();
		}
			break;
		default:
			break;
		}
		loginButton.setEnabled(true);

	}

	@Override
	public void onRequestFailed(ResponseData result) {
		super.onRequestFailed(result);
		dismissProgress();
		loginButton.setEnabled(true);

		MessageData messageData = result.getRequest();

		String message = result.getMessage();

		// A null or empty server message falls back to ERROR_COMMON before the tag is checked, and
		// only tag 17 shows it.
		if (message == null || message.equals(""))
			message = getString(R.string.ERROR_COMMON);
		// A 404 from getStatusCode() replaces the message with the no-connection text.
		if (result.getStatusCode() == 404) {
			if (toast == null
					|| toast.getView().getWindowVisibility() != View.VISIBLE) {
				toast = Toast.makeText(ResetView.this,
						getString(R.string.TEXT_ERROR_NO_CONNECTION),
						Toast.LENGTH_LONG);
				toast.show();
			}
			return;
		}
		switch (messageData.tag) {
		case 17: {
			if (toast == null
					|| toast.getView().getWindowVisibility() != View.VISIBLE) {
				toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
				toast.show();
			}
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Progress is shown before the request is built and is dismissed in both callbacks. The
	 * "params" pair holds a JSON object with the phone under "request" and the language "VI". For
	 * example, phone "12345" gives {"request":{"phone":"12345"},"language":"VI"}, key order aside,
	 * sent with method authenticate.resetPasswordClient. A JSONException is only printed, and the
	 * request still goes out.
	 */
	public void sendResetRequest(String phone) {
		showProgress(getString(R.string.TEXT_LOADING), true);
		MessageData messageData = new MessageData();
		JSONObject params = new JSONObject();
		JSONObject paramLan = new JSONObject();
		try {
			params.put("phone", phone);
			paramLan.put("request",
					params);
			paramLan.put("language", "VI");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> dataList = new ArrayList<NameValuePair>();

		dataList.add(new BasicNameValuePair("method",
				"authenticate.resetPasswordClient"));
		dataList.add(new BasicNameValuePair("params",
				paramLan.toString()));

		messageData.sender = this;
		messageData.modelData = dataList;

		TagReporter.resetPassword(messageData);
	}
}
