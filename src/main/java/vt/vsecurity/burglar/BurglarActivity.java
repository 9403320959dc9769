/*
 * Screen where the user turns device-admin protection on or off, sets a power-plugin preference,
 * and views or changes an email address. Turning the admin toggle on opens the system activation
 * screen. On success, GcmHelper gets a push registration id, and checkDeviceToken sends that id to
 * the server with the decrypted login. Server replies come back through onRequestResult and
 * onRequestFailed, which pick a handler by the request tag. A tag-13 failure with status 201 opens
 * a dialog whose Retry and Cancel listeners either call updateDeviceToken or undo the toggle.
 * While retryPending is set, leaving the screen calls removeAdmin. Clicks and admin-toggle changes
 * first need a recent login (see checkSession); otherwise a password dialog appears instead.
 */
package vt.vsecurity.burglar;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestsB;
import unnamed.BurglarStatusDao;
import unnamed.DateUtils;
import unnamed.MessageData;
import unnamed.NetworkUtil;
import unnamed.PreferenceStore;
import unnamed.ResponseData;
import unnamed.StringUtils;
import unnamed.TagReporter;
import unnamed.UserAccount;
import unnamed.UserActivityTracker;
import unnamed.VietnameseStrings;

import vt.vsecurity.GlobalInfo;
import vt.vsecurity.R;
import vt.vsecurity.burglar.adminPolice.ReceiverAdminPolice;
import vt.vsecurity.custom.ActivationNoticeDialog;
import vt.vsecurity.custom.PasswordDialog;
import vt.vsecurity.setting.PrefsHelper;
import vt.vsecurity.sync.BaseActivity;

public class BurglarActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {
	private DevicePolicyManager devicePolicyManager;
	private ComponentName adminComponent;
	public ToggleButton deviceAdminToggle;
	private TextView activeInfoText;
	ToggleButton powerPluginToggle;
	/**
	 * Both are reassigned on every checkEmail call, and nothing else reads them.
	 */
	private Pattern pattern;
	private Matcher matcher;
	private Button updateEmailButton;
	private EditText emailInput;
	private Toast toast = null;
	/** Check valid email */
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	/**
	 * Passed to startActivityForResult in requestAdminActivation and matched in onActivityResult;
	 * any other request code goes to the superclass.
	 */
	private static final int REQUEST_CODE_ACTIVATE = 99;
	RelativeLayout rootLayout;
	private PasswordDialog passwordDialog;
	ActivationNoticeDialog confirmDialog = null;
	/**
	 * Static, so the last known address survives new instances. onCreate loads it from emailStore,
	 * the case-16 reply replaces it, and onClick refuses a new address equal to it.
	 */
	public static String userEmail;
	/**
	 * Set by updateAdminState when admin is already active. The onCheckedChanged call fired by
	 * that programmatic setChecked is then swallowed by the valid-session branch instead of
	 * starting activation.
	 */
	private boolean isActivationSkipped = false;
	private static SharedPreferences prefs;
	/**
	 * Decrypted in onCreate from SharePrefs. Both stay empty when no login is stored. The password
	 * is sent in every request body this class builds.
	 */
	String password = "";
	String userName = "";
	/**
	 * Local copy of the email: read in onCreate and after a change-email reply, written when the
	 * profile reply arrives.
	 */
	BurglarStatusDao emailStore = null;

	/**
	 * Validate email
	 */
	private boolean checkEmail(String email) {
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email);
		return matcher.matches();
	}

	@Override
	protected boolean isHomeUpEnabled() {
		return true;
	}

	@Override
	protected boolean shouldShowActionBar() {
		return true;
	}

	@Override
	protected boolean hasOptionsMenu() {
		return true;
	}

	@Override
	protected void onPause() {
		// retryPending is true only between a tag-13 failure with status 201 or 404 and a Retry or
		// Cancel tap. Leaving the screen in that window calls removeAdmin, and onDestroy does the
		// same.
		if (retryPending) {
			removeAdmin();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (retryPending) {
			removeAdmin();
		}
		super.onDestroy();

	}

	private void initViews() {
		deviceAdminToggle = (ToggleButton) findViewById(R.id.toggle_device_admin);
		// The listener is attached before updateAdminState runs, so the setChecked calls there
		// reach onCheckedChanged.
		deviceAdminToggle.setOnCheckedChangeListener(this);
		emailInput = (EditText) findViewById(R.id.edt_mailInfor);
		activeInfoText = (TextView) findViewById(R.id.tvActiveinfo);
		updateEmailButton = (Button) findViewById(R.id.btn_updateEmail);
		updateEmailButton.setOnClickListener(this);
		rootLayout = (RelativeLayout) findViewById(R.id.rlRoot);
		// The background is clickable so that a tap on it runs onClick's session check, which can
		// show the password dialog. There is no case of its own for it in the switch.
		rootLayout.setOnClickListener(this);
		powerPluginToggle = (ToggleButton) findViewById(R.id.toggle_power_plugin);
		powerPluginToggle.setOnCheckedChangeListener(this);
		/*
		 * Set button toggle status
		 */
		updateAdminState();
	}

	private void requestAdminActivation() {
		// When admin is already active, no system screen opens, so the toggle is checked and
		// re-enabled here; onCheckedChanged had disabled it.
		if (!devicePolicyManager.isAdminActive(adminComponent)) {
			Intent intent_activate = new Intent(
					DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent_activate.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
					adminComponent);
			startActivityForResult(intent_activate, REQUEST_CODE_ACTIVATE);
		} else {
			deviceAdminToggle.setChecked(true);
			deviceAdminToggle.setEnabled(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-enabled first because onCheckedChanged disabled the toggle before starting
		// activation.
		deviceAdminToggle.setEnabled(true);
		switch (requestCode) {
			case REQUEST_CODE_ACTIVATE:
				if (resultCode == Activity.RESULT_OK) {
					// GcmHelper keeps this context in a static field and casts it to
					// BurglarActivity, so it must be set before checkAndRegister. That call either
					// sets registrationId to running_background and starts RegisterGcmTask, or
					// calls checkDeviceToken itself when Play services are unavailable.
					GcmHelper.appContext = this;
					GcmHelper.checkAndRegister();
					String reg_id = GcmHelper.registrationId;
					// The progress stays up until a reply reaches onRequestResult or
					// onRequestFailed, or until checkDeviceToken finds no usable id and dismisses
					// it.
					showProgress(getString(R.string.TEXT_LOADING), true);

					// Registration still running; the task checks the token when done
					if (reg_id.equals("running_background")) {
						return;
					}
					checkDeviceToken();
					return;
				} else {
					Toast.makeText(BurglarActivity.this,
							getString(R.string.update_gcm_fail),
							Toast.LENGTH_LONG).show();
					// The toggle is still checked from the user's flip, so this change reaches
					// onCheckedChanged again with isChecked false.
					deviceAdminToggle.setChecked(false);
					activeInfoText.setText(VietnameseStrings.disabled);
				}
				return;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/**
	 * Update current status of add by check is_admin_active.
	 */
	private void updateAdminState() {
		boolean adminActive = devicePolicyManager.isAdminActive(adminComponent);
		if(adminActive){
			// Set before setChecked on purpose. When admin is active, the toggle goes from
			// unchecked to checked and onCheckedChanged runs. With a valid session, its skip
			// branch clears this flag and returns without requesting activation.
			isActivationSkipped = true;
		}
		deviceAdminToggle.setChecked(adminActive);
		if (adminActive) {
			activeInfoText.setText(VietnameseStrings.enabled);
		} else {
			activeInfoText.setText(VietnameseStrings.disabled);
		}
		updatePowerPluginState();

	}

	private void updatePowerPluginState() {
		powerPluginToggle.setEnabled(true);
		// setChecked fires the power-plugin case of onCheckedChanged, which writes the same value
		// back to KEY_POWER_PLUGIN. The default is off when the key is absent.
		if (PrefsHelper.getBoolean("KEY_POWER_PLUGIN", false, this))
			powerPluginToggle.setChecked(true);
		else
			powerPluginToggle.setChecked(false);

	}

	// Send ID, password, deviceInFor, modelDevice and gcmID to server
	final void updateDeviceToken() {
		// Unlike checkDeviceToken, this sends isNew as 1 plus the device model; RetryClickListener
		// calls it. The token comes from PreferenceStore, so it is whatever RegisterGcmTask last
		// saved.
		showProgress(getString(R.string.TEXT_LOADING), true);
		String gcmId = PreferenceStore.getInstance(this).getString(
				GcmHelper.PROPERTY_REG_ID);

		String ID = "";
		prefs = getSharedPreferences("SharePrefs", Context.MODE_PRIVATE);

		// A missing key, an empty decryption result or any decryption exception all leave ID as
		// the empty string, which is still sent as phone.
		if (prefs.contains("KeyUserName")) {
			String idEncrypt = prefs.getString("KeyUserName", null);
			try {
				ID = StringUtils.decrypt(this, idEncrypt);
				if (TextUtils.isEmpty(ID)) {
					ID = "";
				}
			} catch (Exception e) {
				ID = "";
			}

		}

		// Build.VERSION.SDK is the API level as a string, such as "19".
		String deviceOS = Build.VERSION.SDK;
		String modelDevice = Build.MODEL;

		MessageData msg = new MessageData();
		JSONObject requestVersionsBeanJsonObject = new JSONObject();
		JSONObject jsonParam = new JSONObject();

		try {
			requestVersionsBeanJsonObject.put("version", deviceOS);
			requestVersionsBeanJsonObject.put("phone", ID);
			requestVersionsBeanJsonObject.put("password", password);
			requestVersionsBeanJsonObject.put("isNew", 1);
			requestVersionsBeanJsonObject.put("deviceInfo", modelDevice);
			requestVersionsBeanJsonObject.put("deviceToken", gcmId);
			jsonParam.put("request", requestVersionsBeanJsonObject);
			jsonParam.put("language", "VI");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		java.util.List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method",
				"protectDevice.updateDeviceToken"));
		list.add(new BasicNameValuePair("params", jsonParam.toString()));
		msg.sender = this;
		msg.modelData = list;
		ApiRequestsB.updateDeviceToken(msg);

	}

	// Session is valid if the last login was at most 30 minutes ago
	private boolean checkSession() {
		// Validate session
		String loginTime = PrefsHelper.getString(
				"key_for_date_login", "", GlobalInfo.getInstance()
						.getApplicationContext());
		// An empty stored login time fails at once, without parsing. The elapsed milliseconds are
		// compared with 1800000 = 30 × 60 × 1000, so 29 minutes (1740000) passes and 31 minutes
		// (1860000) fails.
		return !loginTime.equals("")
				&& DateUtils.millisBetween(
						DateUtils.parseDate(loginTime, "yyyy-MM-dd 'T' HH:mm:ss.SSS'Z'"),
						DateUtils.currentTime("yyyy-MM-dd 'T' HH:mm:ss.SSS'Z'")) <= 1800000L;
	}

	@Override
	public void onClick(View v) {
		UserActivityTracker.getInstance().onUserInteraction(this);
		// While the session has expired, the click is dropped rather than replayed after the
		// password. The isShown check keeps a second password dialog from stacking on an open one.
		if (!checkSession() && (passwordDialog == null || !passwordDialog.isShown())) {
			passwordDialog = new PasswordDialog(this);
			passwordDialog.show();
			passwordDialog.getWindow().setLayout(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		} else
			switch (v.getId()) {
			case R.id.btn_updateEmail:
				// Change email
				updateEmailButton.setEnabled(false);
				String newEmail = null;
				if (emailInput.getText() != null) {
					newEmail = emailInput.getText().toString();
				}
				// Check validation
				if (checkEmail(newEmail)) {
					// Submitting the address already on record is refused with a toast, so no
					// request is sent.
					if (userEmail.equals(newEmail)) {
						// A new toast is made only when none exists or the last one is off screen,
						// so repeated taps don't queue identical toasts.
						if (toast == null
								|| toast.getView().getWindowVisibility() != View.VISIBLE) {
							toast = Toast.makeText(this,
									getString(R.string.New_email_input),
									Toast.LENGTH_LONG);
							toast.show();
						}
						updateEmailButton.setEnabled(true);
						return;
					}
					submitNewEmail(newEmail);
				} else {
					if (toast == null
							|| toast.getView().getWindowVisibility() != View.VISIBLE) {
						toast = Toast.makeText(this,
								getString(R.string.New_email_not),
								Toast.LENGTH_LONG);
						toast.show();
					}
					updateEmailButton.setEnabled(true);
				}
				break;
		}
	}

	// Submit new email
	private void submitNewEmail(String newEmail) {
		// userName is the login name decrypted in onCreate, not the new address. It is sent as
		// "phone".
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this, getString(R.string.New_email_fail),
					Toast.LENGTH_LONG).show();
			// No request will run here, so the button has to be re-enabled or it would stay
			// disabled.
			updateEmailButton.setEnabled(true);
		} else {
			updateEmail(userName, newEmail, password);
		}

	}

	// Update email
	private void updateEmail(String ID, String newEmail, String password) {

		// onRequestResult and onRequestFailed both call dismissProgress, which closes this
		// progress whatever the outcome.
		showProgress(getString(R.string.TEXT_LOADING), true);
		MessageData msg = new MessageData();
		JSONObject requestJsonObject = new JSONObject();
		JSONObject jsonParam = new JSONObject();

		try {
			requestJsonObject.put("password", password);
			requestJsonObject.put("phone", ID);
			requestJsonObject.put("newEmail", newEmail);
			jsonParam.put("request", requestJsonObject);
			jsonParam.put("language", "VI");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		java.util.List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "authenticate.changeMailProtectDevice"));
		list.add(new BasicNameValuePair("params", jsonParam.toString()));
		msg.sender = this;
		msg.modelData = list;
		TagReporter.changeEmail(msg);

	}

	// Return fail, success
	@Override
	public void onRequestResult(ResponseData response) {
		super.onRequestResult(response);
		dismissProgress();
		// Cleared on every success and set on every failure, for ReceiverAdminPolice to read.
		ReceiverAdminPolice.suppressDisabledToast = false;
		MessageData request = response.getRequest();
		// The tag on the returned request picks the handler. Any other tag only gets the dismissal
		// above.
		switch (request.tag) {
		case 13:
			// Update Device Token
			if (response.getStatusCode() == 200) {
				Toast.makeText(BurglarActivity.this,
						getString(R.string.update_gcm_success),
						Toast.LENGTH_LONG).show();
				activeInfoText.setText(VietnameseStrings.enabled);
			}
			return;
		case 14:
			// Update Device Token
			if (response.getStatusCode() == 200) {
				Toast.makeText(BurglarActivity.this,
						getString(R.string.update_gcm_success),
						Toast.LENGTH_LONG).show();
				// Unlike tag 13, this reply also checks and re-enables the admin toggle.
				deviceAdminToggle.setChecked(true);
				deviceAdminToggle.setEnabled(true);
				activeInfoText.setText(VietnameseStrings.enabled);
			}
			return;
		case 16:
			// Get user profile data from email and update UI form
			UserAccount ua = (UserAccount) response.getData();
			userEmail = ua.getEmail();
			emailStore.setEmail(userEmail);
			emailInput.setText(userEmail);
			break;
		// Change email
		case 12:
			Toast.makeText(BurglarActivity.this, response.getMessage(),
					Toast.LENGTH_LONG).show();
			// The field is reset to the stored address, not the typed one. In this class, only the
			// case-16 reply writes that store.
			String localEmail = emailStore.getEmail();
			emailInput.setText(localEmail);
			updateEmailButton.setEnabled(true);
		}
	}

	@Override
	public void onRequestFailed(ResponseData response) {
		super.onRequestFailed(response);
		dismissProgress();
		// Set on every failure, the opposite of onRequestResult.
		ReceiverAdminPolice.suppressDisabledToast = true;
		// Both controls are re-enabled whatever the request was, since either may be waiting on
		// it.
		updateEmailButton.setEnabled(true);
		deviceAdminToggle.setEnabled(true);
		MessageData request = response.getRequest();
		String msg = response.getMessage();
		// A null or empty server message falls back to the generic error text; only the tag-12
		// toast uses msg.
		if (msg == null || msg.equals("")) {
			msg = getString(R.string.ERROR_COMMON);
		}
		int code = response.getStatusCode();
		// For example, tag 13 with code 201 sets the flag and opens the dialog. Tag 13 with code
		// 404 sets the flag but only shows the no-connection toast. Tag 13 with code 500 sets
		// nothing and shows nothing.
		if (request.tag == 13 && (code == 201 || code == 404))
			retryPending = true;
		if (code == 404)
			Toast.makeText(this, getString(R.string.TEXT_ERROR_NO_CONNECTION), Toast.LENGTH_LONG).show();
		else
			switch (request.tag) {
			case 12:
				Toast.makeText(BurglarActivity.this, msg, Toast.LENGTH_LONG)
						.show();
				return;
			case 13:
				if (response.getStatusCode() == 201) {
					// A dialog already showing is kept, so repeated failures don't stack dialogs.
					if (confirmDialog != null && confirmDialog.isShowing()) {
						return;
					}
					confirmDialog = new ActivationNoticeDialog(
							this, new RetryClickListener(this), new CancelClickListener(this),
							response.getMessage());
					confirmDialog.show();
					confirmDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
				} else if (response.getStatusCode() == 0)
					Toast.makeText(
							this,
							getResources().getString(
									R.string.update_gcm_fail), Toast.LENGTH_LONG).show();
				return;
			case 14:
				if (response.getStatusCode() == 201 || response.getStatusCode() == 0)
					Toast.makeText(
							this,
							getResources().getString(R.string.update_gcm_fail),
							Toast.LENGTH_LONG).show();
				return;
			}
	}

	/**
	 * Called from onActivityResult and from GcmHelper.fallbackToTokenCheck. It reads the saved
	 * token from PreferenceStore and asks the server to check it against the decrypted login and
	 * password.
	 */
	public void checkDeviceToken() {
		final String gcmID = PreferenceStore.getInstance(this).getString(
				GcmHelper.PROPERTY_REG_ID);

		// A null, blank or still-running id means no token exists yet. The toggle is unchecked and
		// re-enabled, and the progress from onActivityResult is dismissed here because no request
		// follows.
		if (gcmID == null || gcmID.trim().equals("")
				|| gcmID.equals("running_background")) {
			Toast.makeText(this, getString(R.string.update_gcm_fail),
					Toast.LENGTH_LONG).show();
			deviceAdminToggle.setChecked(false);
			deviceAdminToggle.setEnabled(true);
			dismissProgress();
			return;
		}
		String ID = "";
		prefs = getSharedPreferences("SharePrefs", Context.MODE_PRIVATE);

		String deviceOS = Build.VERSION.SDK;
		if (prefs.contains("KeyUserName")) {
			String idEncrypt = prefs.getString("KeyUserName", null);

			try {
				ID = StringUtils.decrypt(this, idEncrypt);
				if (TextUtils.isEmpty(ID)) {
					ID = "";
				}
			} catch (Exception e) {
				ID = "";
			}
		}
		MessageData msg = new MessageData();
		JSONObject requestVersionsBeanJsonObject = new JSONObject();
		JSONObject jsonParam = new JSONObject();

		try {
			requestVersionsBeanJsonObject.put("version", deviceOS);
			requestVersionsBeanJsonObject.put("password", password);
			requestVersionsBeanJsonObject.put("phone", ID);
			requestVersionsBeanJsonObject.put("deviceToken", gcmID);
			jsonParam.put("request", requestVersionsBeanJsonObject);
			jsonParam.put("language", "VI");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		java.util.List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "protectDevice.checkDeviceToken"));
		list.add(new BasicNameValuePair("params", jsonParam.toString()));

		msg.sender = this;
		msg.modelData = list;
		ApiRequestsB.checkDeviceToken(msg);

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	// listener button device admin/ uninstall
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.toggle_device_admin:

			// Disable toggle button
			deviceAdminToggle.setEnabled(false);

			// Check session before enable or disable
			if (!checkSession() && (passwordDialog == null || !passwordDialog.isShown())) {
				passwordDialog = new PasswordDialog(this);
				passwordDialog.show();
				passwordDialog.getWindow().setLayout(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Undoes the user's flip while the password is asked for. If admin was active at
				// load, the toggle is forced back on. Made inside this listener, this setChecked
				// does not call it again.
				if(isActivationSkipped){
					deviceAdminToggle.setChecked(true);
				}
				else{
					deviceAdminToggle.setChecked(!isChecked);
				}
				deviceAdminToggle.setEnabled(true);
			}

			// Session Valid
			else {

				// Consumes the flag set by updateAdminState: the call is treated as the load-time
				// programmatic check, so nothing is requested or removed.
				if (isActivationSkipped) {
					isActivationSkipped = false;
					deviceAdminToggle.setEnabled(true);
					return;
				}

				if (isChecked) {
					requestAdminActivation();
					// KEY_POWER_PLUGIN follows the admin toggle on this path too, but this path
					// does not update powerPluginToggle.
					PrefsHelper.setBoolean("KEY_POWER_PLUGIN", true,
							this);
				} else {
					activeInfoText.setText(VietnameseStrings.disabled);
					deviceAdminToggle.setEnabled(true);
					removeAdmin();
					PrefsHelper.setBoolean("KEY_POWER_PLUGIN", false,
							this);
				}

			}
			break;
		case R.id.toggle_power_plugin:
			// Not session-gated, unlike the admin toggle. The setChecked calls repeat the current
			// state, so only the preference write has an effect.
			if (isChecked) {
				powerPluginToggle.setChecked(isChecked);
				PrefsHelper.setBoolean("KEY_POWER_PLUGIN", true, this);
			} else {
				powerPluginToggle.setChecked(isChecked);
				PrefsHelper.setBoolean("KEY_POWER_PLUGIN", false,
						this);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_burglar);

		// emailStore must exist before the cached address is read. That address is what the field
		// shows until a profile reply replaces it.
		emailStore = new BurglarStatusDao(this);
		userEmail = emailStore.getEmail();
		/*
		 * Add actionbar Custom
		 */
		ActionBar ac = getSupportActionBar();
		ac.setDisplayHomeAsUpEnabled(true);
		ac.setTitle(Html.fromHtml("<small>"
				+ getResources().getString(R.string.burglar_app)
				+ "</small>"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			ac.setIcon(getResources().getDrawable(R.drawable.icon_small2));
		}

		// Both must be set before initViews, because its updateAdminState asks devicePolicyManager
		// about adminComponent.
		devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(BurglarActivity.this,
				ReceiverAdminPolice.class);
		initViews();
		// Get login information to access update GCM id function
		SharedPreferences loginPrefs = getSharedPreferences("SharePrefs", Context.MODE_PRIVATE);

		// A missing key leaves userName and password empty. A decryption exception is ignored and
		// keeps whatever was already decrypted. An empty password returns early, skipping the
		// focus listener, the email fetch and filling the field.
		if (loginPrefs.contains("KeyUserName")) {
			String idEncrypt = loginPrefs.getString("KeyUserName", null);
			String passEncrypt = loginPrefs.getString("KeyPassWord", null);

			try {
				userName = StringUtils.decrypt(this, idEncrypt);
				password = StringUtils.decrypt(this, passEncrypt);
				if (TextUtils.isEmpty(password)) {
					return;
				}
			} catch (Exception e) {

			}
		}

		emailInput.setOnFocusChangeListener(new HideKeyboardOnFocusListener(this));
		// Auto get email
		if(NetworkUtil.isNetworkConnected(this))
			getEmail(userName, password);
		// Show email field
		emailInput.setText(userEmail);
	}

	// Get email
	private void getEmail(String ID, String password) {
		showProgress(getString(R.string.TEXT_LOADING), true);
		MessageData msg = new MessageData();
		JSONObject requestJsonObject = new JSONObject();
		JSONObject jsonParam = new JSONObject();

		try {
			requestJsonObject.put("password", password);
			requestJsonObject.put("username", ID);
			jsonParam.put("request", requestJsonObject);
			jsonParam.put("language", "VI");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		java.util.List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", "authenticate.getMyEmail"));
		list.add(new BasicNameValuePair("params", jsonParam.toString()));
		msg.sender = this;
		msg.modelData = list;
		TagReporter.getMyEmail(msg);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Boxed flag read by onPause and onDestroy; set in onRequestFailed and cleared by the Retry
	 * and Cancel listeners.
	 */
	Boolean retryPending = false;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rs;
		switch (item.getItemId()) {
		// The action-bar up arrow just finishes this screen.
		case android.R.id.home:
			finish();
			rs = true;
			break;
		default:
			rs = super.onOptionsItemSelected(item);
		}
		return rs;
	}
}
