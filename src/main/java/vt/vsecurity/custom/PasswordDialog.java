/*
 * Shows a two-field sign-in dialog that fills in the saved user name and accepts only the password
 * stored in the "SharePrefs" preferences; both values are stored encrypted and decrypted through
 * StringUtils. The constructor inflates the layout, wires the buttons and hide-keyboard listeners,
 * and then calls loadSavedUser, which assigns prefs before checkPassword can use them. The right
 * password records a login date and dismisses the dialog; a wrong one clears the field. Show and
 * dismiss listeners keep the flag that isShown reports.
 */
package vt.vsecurity.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import unnamed.DateUtils;
import unnamed.StringUtils;

import vt.vsecurity.GlobalInfo;
import vt.vsecurity.R;
import vt.vsecurity.setting.PrefsHelper;

public class PasswordDialog extends Dialog implements View.OnClickListener {
	private Button saveButton, exitButton;
	private EditText personEdit;
	EditText passEdit;
	private boolean shown = false;
	Context context;
	private SharedPreferences prefs;

	public PasswordDialog(Context context) {
		super(context);
		this.context = context; 

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.custom_dialog_two_button);

		// Back presses and outside taps do not close the dialog; the buttons call dismiss.
		this.setCancelable(false);
		this.setOnShowListener(new PasswordShowListener(this));
		this.setOnDismissListener(new PasswordDismissListener(this));
		initViews();
		loadSavedUser();
	}

	private boolean isTouchOutside(Context context, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		View decorView = getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	final void markShown(){
		shown = true;
	}
	
	final void markDismissed(){
		shown = false;
	}
	
 
	
	private void initViews(){
		
		personEdit = (EditText) findViewById(R.id.etPerson);
		passEdit = (EditText) findViewById(R.id.etPass); 

		saveButton = (Button) findViewById(R.id.btnSave);
		exitButton = (Button) findViewById(R.id.btnExit);
		saveButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		
		// Walks the whole layout tree, so a tap on any view that is not an input hides the
		// keyboard.
		attachHideKeyboard(findViewById(R.id.llCustomTwoButton));
		findViewById(R.id.llCustomTwoButton).requestFocus();
	}

	private void loadSavedUser() {
		prefs = context.getSharedPreferences("SharePrefs", Context.MODE_PRIVATE);
		if (prefs.contains("KeyUserName")) {
			String userName = prefs.getString("KeyUserName", null);
			try {
				// Any exception from decrypting is caught and the field stays blank; an empty
				// result is skipped as well.
				userName = StringUtils.decrypt(context, userName);
				if (!TextUtils.isEmpty(userName)) {
					personEdit.setText(userName);
				}
			} catch (Exception e) {
			}
		}
	}

	private boolean checkPassword() {
		boolean valid = false;
		// The typed password is trimmed before it is compared; the decrypted one is compared
		// exactly as stored.
		String pass = passEdit.getText().toString().trim();
		if (prefs.contains("KeyPassWord")) {
			String passwordSaved = prefs.getString("KeyPassWord", null);
			try { 
				// With no stored password, an empty one or one that fails to decrypt, every entry
				// is rejected.
				if (!TextUtils.isEmpty(passwordSaved)) { 
					 
					String decryptedPassword = StringUtils.decrypt(context, passwordSaved);
					if(decryptedPassword.equals(pass))
					valid = true;
				} 
			} catch (Exception e) {
			} 
		}
		return valid;
	}

	public void attachHideKeyboard(View view){
		// EditTexts and Buttons keep their own touch handling; every other view, containers
		// included, gets a listener that hides the keyboard and returns false.
		if(!(view instanceof EditText) && !(view instanceof Button)){
			view.setOnTouchListener(new PasswordTouchListener(this));
		}
		if(view instanceof ViewGroup){
			for(int i = 0; i < ((ViewGroup)view).getChildCount();i++){
				attachHideKeyboard(((ViewGroup)view).getChildAt(i));
			}
		}
	}

	public boolean isShown(){
		return shown;  
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm;
		switch (v.getId()) {
		case R.id.btnSave:
			if (checkPassword()) {
				// The login date is written through the application context from GlobalInfo, not
				// the dialog's context.
				PrefsHelper.setString("key_for_date_login", DateUtils.getDate(false), GlobalInfo.getInstance().getApplicationContext()); 
				if (passEdit.isFocused()) {
					imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(passEdit.getWindowToken(), 0);
				}
				dismiss();
			} else {
				// A wrong password only clears the field, and the dialog stays open for another
				// try.
				passEdit.setText(""); 
			}
			break;

		case R.id.btnExit:
			if (passEdit.isFocused()) {
				imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passEdit.getWindowToken(), 0);
			}
			dismiss();
			break;

		default:
			break;

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (this.isShowing()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& isTouchOutside(this.getContext(), event)) {
				if (getWindow().peekDecorView() != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) this.context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getWindow()
							.getDecorView().getWindowToken(), 0);
				}
			}
		}

		// Super is not called, so this method only hides the keyboard on outside taps and never
		// cancels the dialog.
		return false;
	}


}
