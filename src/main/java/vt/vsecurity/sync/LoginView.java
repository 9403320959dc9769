/*
 * Runs the sign-in screen. It prefills the user name from encrypted preferences and checks that
 * both fields are filled. It then disables the login button and passes the trimmed credentials to
 * login(). The replies arrive in onRequestResult and onRequestFailed, which dismiss the progress
 * and turn the button back on. On a verified reply with tag 1, it stores the encrypted credentials
 * and account status in the same "SharePrefs" file it reads at start, then chooses a follow-up
 * from the account's expiry code and the flag_activity extra. Tags 11 and 12 report the server
 * message, and tag 12 also records the last new email.
 */
package vt.vsecurity.sync;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AccountStatus;
import unnamed.BurglarStatusDao;
import unnamed.KeyboardUtils;
import unnamed.MessageData;
import unnamed.ResponseData;
import unnamed.StringUtils;

import vt.languague.popup.MessageInfoExpiredFragment;
import vt.languague.popup.chageEmailDialogFragment;
import vt.vsecurity.GlobalInfo;
import vt.vsecurity.R;
import vt.vsecurity.custom.ClearableEditText;
import vt.vsecurity.setting.PrefsHelper;

public class LoginView extends BaseActivity implements View.OnClickListener {
	ScrollView scrollView;
	ClearableEditText userNameField;
	ClearableEditText passWordField;
	Button loginButton;
	Button signUpButton;
	TextView passResetText;
	ViewGroup loginLayout;
	Bundle extras;

	private SharedPreferences prefs;

	long lastActionTime = 0;
	/**
	 * Holds the last toast shown. Every message path makes a new toast only when none exists or
	 * the previous one is no longer visible, so repeated taps or replies don't stack toasts.
	 */
	Toast toast = null;
	/**
	 * Stays -1 unless the flag_activity extra gives a value. After a verified login with expiry
	 * code 2 or 5, 0 opens the sync view, 1 the lock app and 2 the burglar screen; -1 or any other
	 * value opens none of them.
	 */
	private int flagActivity = -1;
	/**
	 * Filled from the decrypted stored name at start, and from the trimmed fields on each login
	 * tap and again when the reply is saved.
	 */
	String savedUserName = "";
	String savedPassWord = "";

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
	 * Every findViewById here reads the login layout, so this must run after setContentView. Both
	 * fields drop focus and the keyboard is hidden so the screen opens without input focus.
	 */
	void initViews() {
		scrollView = (ScrollView) findViewById(R.id.scvPage);
		userNameField = (ClearableEditText) findViewById(R.id.edUserName);
		userNameField.clearFocus();
		passWordField = (ClearableEditText) findViewById(R.id.edPassWord);
		passWordField.clearFocus();

		loginButton = (Button) findViewById(R.id.btLogin);
		loginButton.setOnClickListener(this);

		loginLayout = (ViewGroup) findViewById(R.id.llLogin);
		loginLayout.setOnClickListener(this);

		passResetText = (TextView) findViewById(R.id.tvPassReset);
		passResetText.setOnClickListener(this);

		signUpButton = (Button) findViewById(R.id.btSign);
		signUpButton.setOnClickListener(this);

		String nextTextButton = getString(R.string.TEXT_PASS_RESET);
		SpannableString spanString = new SpannableString(nextTextButton);
		// The span runs from 0 to the full length, so the whole reset-password text is underlined.
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		passResetText.setText(spanString);

		KeyboardUtils.getInstance().hideSoftKeyboard(LoginView.this);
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
		KeyboardUtils.getInstance().hideSoftKeyboard(LoginView.this);
		// The keyboard is hidden first for every click, including taps on the layout that fall to
		// the default case.
		switch (v.getId()) {
		case R.id.btLogin: {
			// Both fields are compared after trim, so input of only spaces counts as empty and
			// shows the warning instead of logging in.
			if (userNameField.getText().toString().trim()
					.equals(StringUtils.EMPTY)
					|| passWordField.getText().toString().trim()
							.equals(StringUtils.EMPTY)) {
				if (toast == null
						|| toast.getView().getWindowVisibility() != View.VISIBLE) {
					toast = Toast.makeText(LoginView.this,
							getString(R.string.TEXT_WARNING_PARAM),
							Toast.LENGTH_LONG);
					toast.show();
				}
			} else {

				// The button stays disabled until onRequestResult or onRequestFailed turns it back
				// on, so a second tap can't start another login meanwhile. The trimmed values are
				// kept so showVerifyEmailDialog can use them if the account turns out unverified.
				loginButton.setEnabled(false);
				savedUserName = userNameField.getText().toString().trim();
				savedPassWord = passWordField.getText().toString().trim();
				login(userNameField.getText().toString().trim(), passWordField
						.getText().toString().trim(), 0, null);
			}
		}
			break;
		case R.id.tvPassReset: {
			Intent i = new Intent(this, ResetView.class);
			startActivity(i);
		}
			break;
		case R.id.btSign: {
			Intent i = new Intent(this, SignUpView.class);
			startActivity(i);
		}
			break;
		default:
			// Taps on other views, such as the login layout, go to BaseActivity's handler.
			super.onClick(v);
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		// The same private file that onRequestResult writes the encrypted credentials and account
		// status to.
		prefs = getSharedPreferences("SharePrefs", MODE_PRIVATE);
		initViews();
		setTitle(getString(R.string.TEXT_LOGIN));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			actionBar.setIcon(getResources().getDrawable(R.drawable.icon_small2));
	
		}
		// Only the user name is restored. A decryption failure is swallowed and leaves the field
		// empty. setSelection puts the cursor after the last character.
		if (prefs.contains("KeyUserName")) {
			String nameSave = prefs.getString("KeyUserName",
					null);
			try {
				savedUserName = StringUtils.decrypt(this, nameSave);
				if (!TextUtils.isEmpty(savedUserName)) {
					userNameField.setText(savedUserName);
					userNameField.setSelection(savedUserName.length());
				}

			} catch (Exception e) {

			}
		}
		// A "bundle" saved by onSaveInstanceState wins over the launching intent's extras, so
		// flag_activity survives recreation. With neither, flagActivity stays -1.
		extras = savedInstanceState != null ? savedInstanceState
				.getBundle("bundle") : null;
		if (extras == null) {
			extras = getIntent().getExtras();
		}
		if (extras != null) {
			if (extras.containsKey("flag_activity")) {
				try {
					flagActivity = extras.getInt("flag_activity", -1);
				} catch (Exception ex) {

				}
			}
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
		// Extras are written back under "bundle", the key onCreate reads first.
		if (extras != null) {
			outState.putBundle("bundle", extras);
		}
	}

	@Override
	public void onResult(int requestCode, int resultCode, Object data) {

		super.onResult(requestCode, resultCode, data);
		// 102 is also the type passed to showMessageDialog when the expiry code is 0. Without
		// telephony only a toast is shown. If starting the SMS intent throws, an error toast is
		// shown instead.
		if (requestCode == 102) {
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_TELEPHONY)) {
				try {

					// Short code and command text come from PrefsHelper, with the defaults of
					// MainActivity's renewal message.
					Uri uri = Uri.parse("smsto:"
							+ PrefsHelper.getString("KEY_SHORT_CODE", "8662",
									this));
					Intent i = new Intent(Intent.ACTION_SENDTO, uri);
					i.putExtra("sms_body", PrefsHelper.getString(
							"KEY_COMMAND_CODE", "BVKH", this));
					startActivity(i);
				} catch (Exception e) {
					Toast.makeText(
							this,
							getString(R.string.text_support_sms_error),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.text_support_sms),
						Toast.LENGTH_LONG).show();
			}
		}

	}

	public void showMessageDialog(String title, String msg, int type, int id,
			Object anyObject) {
		// Only one message dialog at a time: if a fragment tagged TAG_DIALOG_MESSAGE is already
		// attached, the new title and message are dropped. The fragment is added without a
		// container view.
		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				"TAG_DIALOG_MESSAGE");

		if (prev == null) {

			MessageInfoExpiredFragment fragment = MessageInfoExpiredFragment
					.newInstance(title, msg, type, id, anyObject);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(fragment, "TAG_DIALOG_MESSAGE");
			ft.commit();
		}
	}

	@Override
	public void onRequestResult(ResponseData result) {
		super.onRequestResult(result);

		dismissProgress();
		// Stays 0 if anything in the try throws before the account's expiry code is read, so such
		// a failure ends at the type-102 dialog.
		int expiredCode = 0;
		MessageData messageData = result.getRequest();
		String message = result.getMessage();

		switch (messageData.tag) {
		case 1:

			// Only a verified state saves anything. Otherwise showVerifyEmailDialog gets the
			// credentials kept from the login tap.
			if (GlobalInfo.getInstance().refreshVerified())
			{
				// save username, userpass
				try {
					// commit runs only if every encryption and lookup before it succeeds. A thrown
					// exception skips it, so nothing in prefs is changed.
					String nameSave = StringUtils.encrypt(this,
							userNameField.getText().toString().trim());
					String passSave = StringUtils.encrypt(this,
							passWordField.getText().toString().trim());
					AccountStatus accountStatus = GlobalInfo.getInstance()
							.getHelper().getAccountStatus();
					expiredCode = accountStatus.getIsExpired();
					String itemTelPaid = StringUtils.encrypt(this,
							accountStatus.getExpiredTime());
					String codeTelPaid = StringUtils.encrypt(this,
							String.valueOf(accountStatus.getIsExpired()));
					String codeTelco = StringUtils.encrypt(LoginView.this,
							String.valueOf(accountStatus.getTelco()));
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("KeyUserName", nameSave);
					editor.putString("KeyPassWord", passSave);
					editor.putString("KeyExpiredTime",
							itemTelPaid);
					editor.putString("KeyExpiredCode",
							codeTelPaid);
					editor.putString("KEY_TEL_CODE", codeTelco);
					savedUserName = userNameField.getText().toString().trim();
					savedPassWord = passWordField.getText().toString().trim();
					editor.commit();

				} catch (Exception e) {

				}
				GlobalInfo.getInstance().syncLockApp(false);
				// Codes 2 and 5 open the screen chosen by flagActivity and then still reach the
				// last else below. For example, code 5 with flagActivity 2 opens the burglar
				// screen, then closes login and toasts the message.
				if (expiredCode == 2
						|| expiredCode == 5) {
					if (flagActivity == 0) {
						openSyncView();
					} else if (flagActivity == 1) {
						openLockApp();
					} else if (flagActivity == 2) {
						openBurglar();
					}
				}
				// Code 1 shows the message dialog with type 101 and code 0 with type 102. Any
				// other code closes this screen and toasts the server message.
				if (expiredCode == 1)
				{
					showMessageDialog(null, message,
							101,
							-1, null);
				} else if (expiredCode == 0)
				{
					showMessageDialog(null, message,
							102,
							-1, null);
				} else {
					finish();
					if (toast == null
							|| toast.getView().getWindowVisibility() != View.VISIBLE) {
						toast = Toast
								.makeText(this, message, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			} else {
				showVerifyEmailDialog(savedUserName, savedPassWord);
			}
			break;
		case 11:
			if (toast == null
					|| toast.getView().getWindowVisibility() != View.VISIBLE) {
				toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
				toast.show();
			}
			break;
		case 12: {
			// Saves the email last entered in chageEmailDialogFragment through BurglarStatusDao
			// before showing the reply.
			BurglarStatusDao helper = new BurglarStatusDao(LoginView.this);
			helper.setEmail(chageEmailDialogFragment.lastNewEmail);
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
		// Runs for every tag, including after finish() has been called.
		loginButton.setEnabled(true);

	}

	@Override
	public void onRequestFailed(ResponseData result) {
		super.onRequestFailed(result);
		dismissProgress();
		loginButton.setEnabled(true);
		MessageData messageData = result.getRequest();

		String message = result.getMessage();

		// A null or empty server message falls back to ERROR_COMMON. Only tags 1, 11 and 12 show
		// it; other tags show nothing.
		if (message == null || message.equals(""))
			message = getString(R.string.ERROR_COMMON);
		// A 404 from getStatusCode() skips the tag handling and shows the no-connection text
		// instead of the message.
		if (result.getStatusCode() == 404) {
			if (toast == null
					|| toast.getView().getWindowVisibility() != View.VISIBLE) {
				toast = Toast.makeText(LoginView.this,
						getString(R.string.TEXT_ERROR_NO_CONNECTION),
						Toast.LENGTH_LONG);
				toast.show();
			}
			return;
		}
		switch (messageData.tag) {
		case 1:
			if (toast == null
					|| toast.getView().getWindowVisibility() != View.VISIBLE) {
				toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
				toast.show();
			}
			break;
		case 11:
			if (toast == null
					|| toast.getView().getWindowVisibility() != View.VISIBLE) {
				toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
				toast.show();
			}
			break;
		case 12: {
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
}
