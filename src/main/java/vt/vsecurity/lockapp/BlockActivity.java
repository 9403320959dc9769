/*
 * Password screen shown over a locked app. onCreate reads the target package and activity from the
 * launching intent, kills that package's background processes, then sets up the views and
 * preferences. Tapping OK compares the typed text with the decrypted stored password. A match
 * relaunches the target and records it as unlocked; a mismatch shows a failure toast. Touches
 * outside the text field move focus to the root layout and hide the keyboard through
 * FocusTouchListener. Leaving the screen, by Back or by any pause, ends the process.
 */
package vt.vsecurity.lockapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import unnamed.StringUtils;

import vt.vsecurity.R;
import vt.vsecurity.setting.PrefsHelper;

public class BlockActivity extends Activity implements View.OnClickListener {
	private Button okButton;
	private EditText passwordField;
	private SharedPreferences prefs;
	/**
	 * Both targets stay empty unless the intent carried the extra. An empty targetPackage makes a
	 * correct password simply go home.
	 */
	private String targetActivity = "";
	private String targetPackage = "";
	/**
	 * Kept so that repeated wrong attempts do not stack toasts while one is still on screen.
	 */
	Toast lastToast = null;
	/**
	 * Read by FocusTouchListener and FocusRunnable, so initViews must run before any touch
	 * arrives.
	 */
	LinearLayout rootLayout;

	private void initViews() {
		passwordField = (EditText) findViewById(R.id.etPassword);
		okButton = (Button) findViewById(R.id.btnOK);
		okButton.setOnClickListener(this);
		rootLayout = (LinearLayout) findViewById(R.id.llRoot);
		setTouchListeners(rootLayout);
	}

	public static void hideKeyboard(Activity activity) {
		if (activity != null && activity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(
					Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.
					getCurrentFocus().getWindowToken(), 0);
		}
	}

	private void loadPreferences() {
		prefs = getSharedPreferences("SharePrefs", MODE_PRIVATE);
	}

	/**
	 * Returns true only when KeyPassWord exists, is non-empty and decrypts to exactly the trimmed
	 * input. A missing key, an empty value or any decryption exception all give false. Needs prefs
	 * to have been set by loadPreferences.
	 */
	private boolean isPasswordCorrect() {
		boolean isCorrect = false;
		String inputPass = passwordField.getText().toString().trim();
		if (prefs.contains("KeyPassWord")) {
			String encryptedPassword = prefs.getString("KeyPassWord", null);
			try {
				if (!TextUtils.isEmpty(encryptedPassword)) {
					if (StringUtils.decrypt(this, encryptedPassword)
							.equals(inputPass)) {
						isCorrect = true;
					} else {
						isCorrect = false;
					}
				}
			} catch (Exception e) {
				isCorrect = false;
			}
		} else {
			isCorrect = false;
		}
		return isCorrect;
	}

	@SuppressLint("ClickableViewAccessibility")
	public void setTouchListeners (View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new FocusTouchListener(this));
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final View innerView = ((ViewGroup) view).getChildAt(i);
				setTouchListeners(innerView);
			}
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		System.exit(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnOK:
				if (isPasswordCorrect()) {
					// No target is known, so a correct password behaves like Back.
					if (targetPackage.equals("")) {
						onBackPressed();
					} else {
						Intent i = getPackageManager().getLaunchIntentForPackage(
								targetPackage);
						// Starts the target in a new, cleared task. NO_HISTORY keeps the launched
						// activity out of the back stack once it is left.
						i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						// Prefers the exact activity that was on top when the lock fired,
						// otherwise the package's launcher activity.
						if (!targetActivity.equals("")) {
							i.setComponent(new ComponentName(targetPackage, targetActivity));
						}
						// If the explicit component cannot start, the code retries with a plain
						// launch intent, and if that also fails it goes home. The package is still
						// recorded as unlocked, and the switch exits early.
						try {
							startActivity(i);
						} catch (Exception e) {
							try {
								startActivity(
										getPackageManager().getLaunchIntentForPackage(
												targetPackage));
							} catch (Exception e1) {
								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_HOME);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							}
							PrefsHelper.setString("key_for_app_locked",
									targetPackage, this);
							break;
						}
						// Recording the package under key_for_app_locked lets LockAppReceiver skip
						// the gate while this package stays in the foreground.
						PrefsHelper.setString("key_for_app_locked", targetPackage, this);
					}
				} else { // Sai mat khau

					// Makes a new toast only when none exists or the previous one is no longer
					// visible.
					if (lastToast == null || lastToast.getView().getWindowVisibility() != View.VISIBLE) {
						lastToast = Toast.makeText(BlockActivity.this,
								getString(R.string.password_Fail),
								Toast.LENGTH_LONG);
						lastToast.show();
					}
					// Clears the field so the next attempt starts empty.
					passwordField.setText("");
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_block);
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().get("PACKAGE_NAME_LOCK_APP_RECEIVER") != null) {
				targetPackage = (String) getIntent().getExtras().get("PACKAGE_NAME_LOCK_APP_RECEIVER");
			}
			if (getIntent().getExtras().get("ACTIVITY_NAME_LOCK_APP_RECEIVER") != null) {
				targetActivity = (String) getIntent().getExtras().get("ACTIVITY_NAME_LOCK_APP_RECEIVER");
			}
		}
		// Stops the locked app's background processes before the gate is shown.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(targetPackage);
		initViews();
		loadPreferences();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Exits the process on every pause, so the gate is never left suspended in the background.
		System.exit(0);
	}
}
