/*
 * Change-password screen for the user whose phone is decrypted from KeyUserName in onCreate.
 * onClick validates the old, new and confirmation fields in order; if all pass, changePassword
 * sends the phone with both passwords through TagReporter and the submit button is disabled. A tag
 * 7 result stores the new password encrypted under KeyPassWord, shows the server message and
 * closes the screen, while failures show a connectivity or server message. Both callbacks dismiss
 * the progress dialog and re-enable the button.
 */
package vt.vsecurity.sync;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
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

public class changePassWord extends BaseActivity {
	
	ClearableEditText oldPasswordField,newPasswordField,confirmPasswordField;	
	Button submitButton;
	private SharedPreferences prefs;
	
	/**
	 * Sent as the phone in every request.
	 */
	String userPhone = "";

	@Override
	protected boolean hasOptionsMenu() {
		return false;
	}
	

	@Override
	public void onRequestResult(ResponseData rData) {
		super.onRequestResult(rData);
		dismissProgress();

		MessageData mData = rData.getRequest();
		String message = rData.getMessage();
		// Only tag 7 is acted on; any other tag only dismisses progress and re-enables the button.
		switch (mData.tag) {
		
		case 7:
			try {
				//luu thong tin user vao file cau hinh
				String passWord = StringUtils.encrypt(this,  newPasswordField.getText().toString().trim());
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putString("KeyPassWord", passWord);
				prefsEditor.commit();
			} catch (Exception e) {
			}
			
			// The toast is shown before finish, so it stays on screen over the previous activity.
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			finish();
			
			break;

		default:
			break;
		}
		submitButton.setEnabled(true);
	}
	
	

	@Override
	public void onRequestFailed(ResponseData rData) {
		super.onRequestFailed(rData);
		dismissProgress();

		MessageData mData = rData.getRequest();
		String message = rData.getMessage();
		// Unlike the result path, a missing or empty message is replaced with ERROR_COMMON here.
		if (message == null || message.equals("")) {
			message = getString(R.string.ERROR_COMMON);
		}

		int errorCode = rData.getStatusCode();

		// Status 404 means no connection whatever the tag; other statuses show the message only
		// for tag 7. Status 205 gets no separate handling here, unlike in SyncManagement.
		if (errorCode == 404) {
			Toast.makeText(this, getString(R.string.TEXT_ERROR_NO_CONNECTION),
					Toast.LENGTH_LONG).show();
		} else {
			switch (mData.tag) {
			case 7:
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
		submitButton.setEnabled(true);
	}

	
	/**
	 * Opens a progress dialog that stays up until one of the two callbacks dismisses it. The
	 * request keys are sent exactly as written here, oldPaswword included.
	 */
	void changePassword(String oldpassWord,String newPassWord){
		showProgress(getString(R.string.TEXT_LOADING), true);
		MessageData mData = new MessageData();		
		
		JSONObject request = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			request.put("phone", this.userPhone);
			request.put("oldPaswword", oldpassWord);
			request.put("newPassword", newPassWord);			
			params.put("request", request);
			params.put("language", "VI");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();		
		
		nameValuePairs.add(new BasicNameValuePair("method","authenticate.changePassword"));
		nameValuePairs.add(new BasicNameValuePair("params", params.toString()));		
		
		mData.sender = this;
		mData.modelData = nameValuePairs;	
		
		TagReporter.changePassword(mData);
		
		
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
	 * Must run after setContentView, because every lookup reads the views of
	 * layout_popup_change_password. onClick tells views apart by id, so this activity is the
	 * submit button's only listener.
	 */
	void initViews() {		
		
		oldPasswordField = (ClearableEditText) findViewById(R.id.editoldpass);
		newPasswordField = (ClearableEditText) findViewById(R.id.editTextnewpass);		
		confirmPasswordField = (ClearableEditText) findViewById(R.id.editTextconfirmpass);
		submitButton = (Button) findViewById(R.id.btnOKMessage);
		
		submitButton.setOnClickListener(changePassWord.this);
		submitButton.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();	
		finish();
	}

	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_change_password);
		
		setTitle(R.string.text_change_pass);
		
		// small icon on the action bar if version >=9
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			actionBar.setIcon(getResources().getDrawable(R.drawable.icon_small2));
		}
		
		initViews();
		
			//gan lai userphone
		prefs = getSharedPreferences("SharePrefs", MODE_PRIVATE);
		
			
		
			// userPhone is only replaced when a user is stored and decryption does not throw;
			// otherwise requests go out with its initial value.
			if(prefs.contains("KeyUserName")){
			String userName=prefs.getString("KeyUserName", null);
			 try {
				this.userPhone=StringUtils.decrypt(this, userName);
			} catch (Exception e) {				
			}
			}
			
	}
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	boolean result = false;
		switch (item.getItemId()) {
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
	public void onClick(View v) {	
		
		// Checks stop at the first failure, which shows a toast and moves focus to the field to
		// fix. The order is: empty old, new or confirmation; then a new password shorter than
		// MIN_PASSWORD_LENGTH; then new not matching confirmation; then new equal to old. For
		// example, an old and a new password that differ only by a trailing space count as equal,
		// because every field is trimmed.
		switch (v.getId()) {
			case R.id.btnOKMessage:					
				if (StringUtils.isEmpty(oldPasswordField.getText().toString().trim())) {       					
					Toast.makeText(this, getString(R.string.TEXT_WARNING_PARAM),
					Toast.LENGTH_LONG).show();
		    		oldPasswordField.requestFocus();
				} else if (StringUtils.isEmpty(newPasswordField.getText().toString().trim())) {       					
					Toast.makeText(this, getString(R.string.TEXT_WARNING_PARAM),
					Toast.LENGTH_LONG).show();
		    		newPasswordField.requestFocus();
				} else if (StringUtils.isEmpty(confirmPasswordField.getText().toString().trim())) {       					
					Toast.makeText(this, getString(R.string.TEXT_WARNING_PARAM),
					Toast.LENGTH_LONG).show();
		    		confirmPasswordField.requestFocus();		
				} else if (newPasswordField.getText().toString().trim().length()<MIN_PASSWORD_LENGTH) {       					
					Toast.makeText(this, getString(R.string.TEXT_WARNING_SIGNUP_PASSWORD2),
					Toast.LENGTH_LONG).show();
		    		newPasswordField.requestFocus();		
				} else if (!newPasswordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {       					
					Toast.makeText(this, getString(R.string.New_password_does_not),
					Toast.LENGTH_LONG).show();
		    		confirmPasswordField.requestFocus();		
				} else if (oldPasswordField.getText().toString().trim().equals(newPasswordField.getText().toString().trim())) {       					
					Toast.makeText(this, getString(R.string.You_haven_previously),
					Toast.LENGTH_LONG).show();
		    		newPasswordField.requestFocus();		
				}  else {
					
					// The button is disabled after sending; both callbacks enable it again.
					changePassword(oldPasswordField.getText().toString().trim(),newPasswordField.getText().toString().trim());
					
					submitButton.setEnabled(false);
			

		        }			
				
				break;
		
		default:
			break;
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

}
