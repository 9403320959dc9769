/*
 * Sign-up screen. onClick validates phone, password, confirmation and email in order and shows a
 * toast for the first problem; only when all checks pass does it disable the button and call
 * signUp. signUp packs a method name and a JSON params string into form pairs and hands them to
 * TagReporter, and the reply is handled in onRequestResult or onRequestFailed. On a tag 3 result,
 * the typed phone and password are stored encrypted in the SharePrefs preferences under
 * KeyUserName and KeyPassWord, which SyncHistoryActivity and changePassWord read back, and the
 * screen closes. The shared toast field keeps one message on screen at a time.
 */
package vt.vsecurity.sync;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class SignUpView extends BaseActivity implements View.OnClickListener {

	ClearableEditText passwordField, rePasswordField, phoneField,emailField;
	Button  signUpButton;
	LinearLayout signUpLayout;
	private SharedPreferences prefs;

	
	/**
	 * Holds the last toast shown. Every warning checks it first and returns without a new toast
	 * while that one is still visible, so repeated taps do not stack messages.
	 */
	Toast toast =null;

	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	

	/**
	 * Sends the registration request and opens a progress dialog that only the result or failure
	 * callback dismisses. With non-null names and string values these puts do not throw, so the
	 * catch only satisfies the checked exception.
	 */
	void signUp(String phone, String passWord ,String email ) {
		MessageData mData = new MessageData();
		showProgress(getString(R.string.TEXT_LOADING), true);
		JSONObject request = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			request.put("phone", phone);
			request.put("passWord", passWord);
			request.put("email", email);
			params.put("request", request);
			params.put("language", "VI");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The server receives two form fields: method names the call, and params carries the
		// nested request plus the language.
		nameValuePairs.add(new BasicNameValuePair("method","authenticate.signUp"));
		nameValuePairs.add(new BasicNameValuePair("params", params.toString()));
		mData.sender = this;
		mData.modelData = nameValuePairs;
		TagReporter.signUp(mData);
	}


	@Override
	public void onRequestResult(ResponseData rData) {
		// Progress is dismissed for every tag, but only tag 3 stores credentials and closes the
		// screen. The button is re-enabled in every case, because onClick disabled it before
		// sending.
		super.onRequestResult(rData);
		dismissProgress();

		MessageData mData = rData.getRequest();
		String message = rData.getMessage();
		switch (mData.tag) {
		case 3:
			try {
				//gan lai usename
				String userName = StringUtils.encrypt(this,  phoneField.getText().toString().trim());				
				//luu thong tin user vao file cau hinh
				String passWord = StringUtils.encrypt(this, passwordField.getText().toString().trim());
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putString("KeyUserName", userName); // userName: la phone
				prefsEditor.putString("KeyPassWord", passWord);
				// commit writes the preferences synchronously, so they are saved before the screen
				// finishes.
				prefsEditor.commit();
			} catch (Exception e) {
			}
			// If encryption throws, nothing is stored, but the screen still finishes and the
			// message is still shown.
			finish();
			// When an earlier toast is still visible, break skips the new toast but still reaches
			// the line that re-enables the button.
			if(toast != null  && toast.getView().getWindowVisibility()==View.VISIBLE){
					break;
				}
				
				toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
				toast.show();
			
			break;

		default:
			break;
		}
		signUpButton.setEnabled(true);
	}
	

	@Override
	public void onRequestFailed(ResponseData rData) {
		super.onRequestFailed(rData);
		// Failure re-enables the button first, so the user can retry whatever the status.
		signUpButton.setEnabled(true);
		dismissProgress();

		MessageData mData = rData.getRequest();
		String message = rData.getMessage();
		
		// A missing or empty server message falls back to the generic error string.
		if (message == null || message.equals("")) {
			message = getString(R.string.ERROR_COMMON);
		}
		// Status 404 is reported as a connectivity problem whatever the tag. Other statuses show
		// the server's message only for tag 3.
		if (rData.getStatusCode() == 404) {	
			if(toast != null  && toast.getView().getWindowVisibility()==View.VISIBLE){
				return;
			}
			toast = Toast.makeText(this, getString(R.string.TEXT_ERROR_NO_CONNECTION), Toast.LENGTH_LONG);
			toast.show();
		} else {
			switch (mData.tag) {
			case 3: {
				
				if(toast != null  && toast.getView().getWindowVisibility()==View.VISIBLE){
					return;
				}
				toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
				toast.show();
				break;
			}
			}			
		}
	}

	

	@Override
	protected boolean hasOptionsMenu() {
		return true;
	}



	@Override
	protected boolean shouldShowActionBar() {
		return true;
	}



	@Override
	protected boolean isHomeUpEnabled() {
		return true;
	}	
	

	@Override
	protected MenuType getMenuType() {
		return MenuType.MENU_TYPE_SETTINGS;
	}
	
	

	/**
	 * Must run after setContentView, because every lookup reads the views of layout_signup. The
	 * outer layout also gets this listener, so tapping empty space hides the keyboard.
	 */
	void initViews() {		
		phoneField = (ClearableEditText) findViewById(R.id.edPhone);
		passwordField = (ClearableEditText) findViewById(R.id.edPassWordSign);
		passwordField.clearFocus();
		rePasswordField = (ClearableEditText) findViewById(R.id.edRePassWordSign);
		emailField = (ClearableEditText) findViewById(R.id.edEmail);
		rePasswordField.clearFocus();
		signUpButton = (Button) findViewById(R.id.btSignup);
		signUpButton.setOnClickListener(SignUpView.this);
		signUpLayout=(LinearLayout) findViewById(R.id.llSign);
		signUpLayout.setOnClickListener(this);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_signup);
		// prefs must be set before a sign-up can complete, because onRequestResult writes through
		// it.
		prefs = getSharedPreferences("SharePrefs", MODE_PRIVATE);
		setTitle(getString(R.string.TEXT_SIGN));
		// small icon on the action bar if version >=9
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			actionBar.setIcon(getResources().getDrawable(R.drawable.icon_small2));
		}		
		initViews();
	}
	

	@Override
	public void onClick(View v) {
		// Every click, including one on the background layout, hides the soft keyboard first.
		KeyboardUtils.getInstance().hideSoftKeyboard(this);
		switch (v.getId()) {
		case R.id.llSign:
			break;
		case R.id.btSignup:
			// Only the first failing check shows a warning. The order is: empty phone, password or
			// confirmation; then a password shorter than MIN_PASSWORD_LENGTH; then a mismatch;
			// then the email checks. For example, a password and a confirmation that differ only
			// by a trailing space still match, because both are trimmed.
			if (phoneField.getText().toString().trim()
					.equals(StringUtils.EMPTY)
					|| passwordField.getText().toString()
							.trim().equals(StringUtils.EMPTY)||rePasswordField.getText().toString()
							.trim().equals(StringUtils.EMPTY)) {   			

	            
    			if(toast != null  && toast.getView().getWindowVisibility()==View.VISIBLE){
    				return;
    			}
    			
    			toast = Toast.makeText(this, getString(R.string.TEXT_WARNING_PARAM),
    					Toast.LENGTH_LONG);
    			toast.show();
			} else if (passwordField.getText().toString().trim().length()<MIN_PASSWORD_LENGTH) {			

	            
    			if(toast != null  && toast.getView().getWindowVisibility()==View.VISIBLE){
    				return;
    			}
    			
    			toast = Toast.makeText(this, getString(R.string.TEXT_WARNING_SIGNUP_PASSWORD2),
    					Toast.LENGTH_LONG);
    			toast.show();
    			
			}  else if (!rePasswordField.getText().toString().trim()
                    .equals(passwordField.getText().toString().trim())) {               

                
                if(toast != null  && toast.getView().getWindowVisibility()==View.VISIBLE){
                    return;
                }
                
                toast = Toast.makeText(this, getString(R.string.New_password_does_not),
                        Toast.LENGTH_LONG);
                toast.show();
                
              }  else if (!emailField.getText().toString().trim()
                      .equals(emailField.getText().toString().trim())) {
                  
                  if(toast != null  && toast.getView().getWindowVisibility()==View.VISIBLE){
                      return;
                  }
                  
                  toast = Toast.makeText(this, getString(R.string.New_email_does_not),
                          Toast.LENGTH_LONG);
                  toast.show();
                  
                }
			  else if (!StringUtils.isValidEmail(emailField.getText().toString().trim())) {               

	                
	                if(toast != null  && toast.getView().getWindowVisibility()==View.VISIBLE){
	                    return;
	                }
	                
	                toast = Toast.makeText(this, getString(R.string.New_email_not),
	                        Toast.LENGTH_LONG);
	                toast.show();
			
			} else {
				// Disabling the button before sending blocks a second submission until a callback
				// re-enables it.
				signUpButton.setEnabled(false);
				signUp(phoneField.getText().toString().trim(), 
						passwordField.getText().toString().trim(),emailField.getText().toString().trim());
			}

			break;
		default:
			// Other view ids go to BaseActivity's click handling.
			super.onClick(v);
			break;
		}
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// The up arrow only finishes, returning to whichever screen started this one.
		case android.R.id.home:
			result = true;
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	

	
	
	
	@Override
	public void onCancel(DialogInterface dialog) {

	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	
}
