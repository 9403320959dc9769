/*
 * Base for the app's screens: it sets up the support action bar and an options menu chosen by
 * getMenuType, and can attach a search view whose typed text reaches onSearchTextChanged. It also
 * offers shared helpers: dialog fragments added only when none with the same tag exists, a single
 * progress dialog, and login and logout requests sent as form fields through TagReporter. Further
 * helpers navigate to other screens, dial a hotline, and check the device-admin state. Subclasses
 * decide through hasOptionsMenu and shouldShowActionBar whether the menu and bar appear, and
 * onResume registers the current activity with GlobalInfo.
 */
package vt.vsecurity.sync;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MessageData;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.TagReporter;

import vt.languague.popup.ProgressDialogFragment;
import vt.languague.popup.ResetPasswordDialogFragment;
import vt.languague.popup.chageEmailDialogFragment;
import vt.languague.popup.checkPasswordDialogFragment;
import vt.vsecurity.GlobalInfo;
import vt.vsecurity.R;
import vt.vsecurity.burglar.BurglarActivity;
import vt.vsecurity.burglar.adminPolice.ReceiverAdminPolice;
import vt.vsecurity.lockapp.LockAppActivity;
import vt.vsecurity.setting.PrefsHelper;

public abstract class BaseActivity extends ActionBarActivity implements DialogInterface.OnCancelListener,
		MenuItemCompat.OnActionExpandListener, SearchView.OnQueryTextListener, View.OnClickListener,
		ResultCallback {
	public static int MIN_PASSWORD_LENGTH = 4;
	/**
	 * True while the search item is expanded; onMenuItemActionExpand sets it and
	 * onMenuItemActionCollapse clears it.
	 */
	private boolean menuHandled = true;
	/**
	 * Assigned in setupActionBar during onCreate; subclasses and the setTitle overrides read it
	 * after that.
	 */
	protected ActionBar actionBar;
	/**
	 * Set by finish and finishActivity and reset in onCreate, so callers can check whether this
	 * activity is closing.
	 */
	public boolean finished;
	private String title;
	public SearchView searchView;
	/**
	 * Latest search text, updated on every query change.
	 */
	String queryText;


	public static enum MenuType {
		MENU_TYPE_NONE, MENU_TYPE_SETTINGS, MENU_TYPE_SEARCH_VIEW_SETTINGS, MENU_TYPE_SEARCH_VIEW_EXPANDED_SETTINGS, ;
	}

	@Override
	public void onResult(int requestCode, int requestMethod, Object extra) {
	}

	/**
	 * Connects the action_search item's SearchView to this activity for expand, collapse and query
	 * events, then restyles both search icons, the plate background and the hint.
	 */
	protected void setupSearchView(Menu menu, boolean expanded) {
		// Get SearchView Menu Item
		MenuItem menuItem = menu.findItem(R.id.action_search);

		// Listen for expand and collapse of the item
		MenuItemCompat.setOnActionExpandListener(menuItem, this);
		searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

		// Expand if necessary
		if (expanded) {
			MenuItemCompat.expandActionView(menuItem);
		}

		searchView.setQueryHint(getString(R.string.TITLE_SEARCH_HINT));

		// Set proper background with icons
		ImageView magImage = (ImageView) searchView.findViewById(R.id.search_button);
		ImageView searchViewIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
		magImage.setImageResource(R.drawable.ic_search);
		searchViewIcon.setImageResource(R.drawable.ic_search);
		View searchPlate = searchView.findViewById(R.id.search_plate);
		searchPlate.setBackgroundResource(R.drawable.textfield_search_default_holo_light);

		// Set proper hint with icon
		SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView
				.findViewById(R.id.search_src_text);
		SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
		ssb.append(getString(R.string.lock_app_search));
		Drawable searchIcon = getResources().getDrawable(R.drawable.ic_search);
		// The hint icon is a square 1.25 times the hint text size; for example, 16px text gives a
		// 20px icon.
		int textSize = (int) (searchAutoComplete.getTextSize() * 1.25);
		searchIcon.setBounds(0, 0, textSize, textSize);
		// The span covers only the middle of the three leading spaces, leaving one space on each
		// side of the icon.
		ssb.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		searchAutoComplete.setHint(ssb);
		searchAutoComplete.setHintTextColor(getResources().getColor(android.R.color.white));
		searchAutoComplete.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// The keyboard's search key, enabled just above, is delivered to SearchActionListener.
		searchAutoComplete.setOnEditorActionListener(new SearchActionListener(this, searchAutoComplete));
		// Attach listener
		searchView.setOnQueryTextListener(this);
	}

	/**
	 * Adds the email verification dialog once; while a fragment tagged TAG_DIALOG_VERIFY is
	 * attached, further calls do nothing.
	 */
	public void showVerifyEmailDialog(String email, String code) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag("TAG_DIALOG_VERIFY");
		if (fragment == null) {
			fragment = chageEmailDialogFragment.newInstance(email, code);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(fragment, "TAG_DIALOG_VERIFY");
			ft.commit();
		}
	}

	/**
	 * Shows a cancelable progress dialog, then sends form fields method="authenticate.login" and
	 * params={"request":{"phone","passWord"},"language":"VI"} through TagReporter.login. This
	 * activity is the sender; sender_key and extra travel in keySync and viewData.
	 */
	public void login(String userName, String password, int sender_key, Object extra) {
		showProgress(getString(R.string.TEXT_LOADING), true);
		MessageData messageData = new MessageData();

		JSONObject request = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			request.put("phone", userName);
			request.put("passWord", password);
			
			params.put("request", request);
			params.put("language", "VI");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("method", "authenticate.login"));
		nameValuePairs.add(new BasicNameValuePair("params", params.toString()));

		messageData.sender = this;
		messageData.viewData = extra;
		messageData.modelData = nameValuePairs;
		messageData.keySync = sender_key;
		TagReporter.login(messageData);

	}

	/**
	 * Calls dismissProgress first so only one fragment tagged TAG_DLG_PROGRESS_DIALOG is on
	 * screen; cancelabled is passed to the factory and also set on the fragment.
	 */
	public void showProgress(String msg, boolean cancelabled) {
		dismissProgress();
		ProgressDialogFragment mDialog = ProgressDialogFragment.newInstance(msg, cancelabled);
		mDialog.setCancelable(cancelabled);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(mDialog, "TAG_DLG_PROGRESS_DIALOG");
		ft.commit();
	}

	/**
	 * Empty by default; subclasses override it to act on a response.
	 */
	public void onRequestResult(ResponseData mResp) {
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		menuHandled = true;
		return true; // Return true to let the item expand
	}

	/**
	 * Called from onQueryTextChange with each new query; empty here.
	 */
	protected void onSearchTextChanged(String query) {

	}

	/**
	 * Same request shape as login, but with method "authenticate.logoutWithAuth" through
	 * logout. No keySync or viewData is set.
	 */
	public void logout(String userName, String password) {
		showProgress(getString(R.string.TEXT_LOADING), true);
		MessageData messageData = new MessageData();

		JSONObject request = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			request.put("phone", userName);
			request.put("passWord", password);
			
			params.put("request", request);
			params.put("language", "VI");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("method", "authenticate.logoutWithAuth"));
		nameValuePairs.add(new BasicNameValuePair("params", params.toString()));

		messageData.sender = this;
		messageData.modelData = nameValuePairs;
		TagReporter.logout(messageData);

	}

	/**
	 * Events raised by the popups. Type 2 comes from checkPasswordDialogFragment with the typed
	 * password and signs the stored user out through logout.
	 */
	public void handleEvent(int type, int code, String data) {
		switch (type) {
		case 2:
			String userName = "";
			// If decrypting the stored name throws, the error is logged and logout is sent with an
			// empty user name.
			try {
				userName = StringUtils.decrypt(this,
						PrefsHelper.getString("KeyUserName", null, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			logout(userName, data);
			break;
		default:
			break;
		}
	}

	public void onRequestFailed(ResponseData mErr) {

	}

	/**
	 * When false, onCreateOptionsMenu adds no items but still returns true.
	 */
	protected abstract boolean hasOptionsMenu();

	protected abstract boolean shouldShowActionBar();

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		menuHandled = false;
		return true; // Return true to let the item collapse
	}

	protected void setTitleText(String title) {
		this.title = title;
	}

	/**
	 * The default shows the up arrow; setupActionBar reads it once.
	 */
	protected boolean isHomeUpEnabled() {
		return true;
	}

	@Override
	public void finish() {
		finished = true;
		super.finish();
	}

	@Override
	public void finishActivity(int requestCode) {
		finished = true;
		super.finishActivity(requestCode);
	}

	protected void setupActionBar() {
		if (shouldShowActionBar()) {
			actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(isHomeUpEnabled());
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			actionBar = getSupportActionBar();
			actionBar.hide();
		}
	}

	/**
	 * Does nothing when no fragment with the progress tag is attached.
	 */
	public void dismissProgress() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag("TAG_DLG_PROGRESS_DIALOG");
		if (fragment != null) {
			ProgressDialogFragment mDialog = (ProgressDialogFragment) fragment;
			mDialog.dismiss();
		}
	}
	
	/**
	 * Same add-once pattern as showVerifyEmailDialog, under TAG_DIALOG_RESET.
	 */
	public void showResetPasswordDialog(){
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag("TAG_DIALOG_RESET");
		if (fragment == null) {
			fragment = ResetPasswordDialogFragment.newInstance();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(fragment, "TAG_DIALOG_RESET");
			ft.commit();
		}
	}
	/**
	 * Same add-once pattern, under TAG_DIALOG_CONFIRM_PASS.
	 */
	public void showCheckPasswordDialog(){
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag("TAG_DIALOG_CONFIRM_PASS");
		if (fragment == null) {
			fragment = checkPasswordDialogFragment.newInstance();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(fragment, "TAG_DIALOG_CONFIRM_PASS");
			ft.commit();
		}
	}
	/**
	 * Each open helper starts its screen as a new activity above this one, with no extras.
	 */
	public void openSyncView(){
		Intent intent = new Intent(BaseActivity.this,SyncView.class);
		startActivity(intent);
	}
	public void openLockApp(){
		Intent intent = new Intent(BaseActivity.this,LockAppActivity.class);
		startActivity(intent);
	}
	public void openBurglar(){
		Intent intent = new Intent(BaseActivity.this,BurglarActivity.class);
		startActivity(intent);
	}
	public void openLogin(){
		Intent intent = new Intent(BaseActivity.this,LoginView.class);
		startActivity(intent);
	}

	/**
	 * Opens the dialer with the hotline number already filled in. The number is URI-encoded so
	 * spaces or symbols survive in the tel: URI, and ACTION_DIAL does not place the call itself.
	 */
	public void callHotline() {
        String phoneNumber  =getString(R.string.TEXT_SYNC_HOTLINE);
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + Uri.encode(phoneNumber)));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callIntent);
    }

	@Override
	public void onClick(View v) {

	}

	/**
	 * The action bar is set up right after super.onCreate, so subclasses that set content and
	 * titles next can already use actionBar.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finished = false;
		setupActionBar();
	}

	/**
	 * Picks the menu resource from getMenuType, and the two search types also call
	 * setupSearchView, collapsed or expanded. Each listed type returns true. If hasOptionsMenu is
	 * false or no inflater is available, true is returned with no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean handled = true;
		if (hasOptionsMenu()) {
			MenuInflater menuInflater = getMenuInflater();
			if (menuInflater != null) {
				MenuType menuType = getMenuType();
				switch (menuType) {
				case MENU_TYPE_SETTINGS:
					menuInflater.inflate(R.menu.main, menu);
					handled = true;
					break;

				case MENU_TYPE_SEARCH_VIEW_SETTINGS:
					menuInflater.inflate(R.menu.menu_home_search_view, menu);
					setupSearchView(menu, false);
					handled = true;
					break;

				case MENU_TYPE_SEARCH_VIEW_EXPANDED_SETTINGS:
					menuInflater.inflate(R.menu.menu_home_search_view_expanded, menu);
					setupSearchView(menu, true);
					handled = true;
					break;

				case MENU_TYPE_NONE:
					handled = true;
					break;

				default:
					handled = super.onCreateOptionsMenu(menu);
					break;
				}
			}
		}

		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Returning false lets the SearchView carry out its own default handling of the change.
	 */
	@Override
	public boolean onQueryTextChange(String query) {
		queryText=query;
		onSearchTextChanged(query);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resumed screen becomes the context held by GlobalInfo, so it tracks the most
		// recently resumed activity.
		GlobalInfo.getInstance().setContext(BaseActivity.this);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * The default is R.menu.main; subclasses override this for the search variants.
	 */
	protected MenuType getMenuType() {
		return MenuType.MENU_TYPE_SETTINGS;
	}

	private DevicePolicyManager devicePolicyManager;
	private ComponentName adminComponent;

	/* Device policy manager */
	public boolean isAdminActive() {
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(this, ReceiverAdminPolice.class);
		return devicePolicyManager.isAdminActive(adminComponent);
	}

	public void removeAdmin() {
		if (isAdminActive()) {
			devicePolicyManager.removeActiveAdmin(adminComponent);
		}
	}

	@Override
	public void setTitle(int title) {
		super.setTitle(title);
		actionBar.setTitle(title);
	}

	/**
	 * Sets the window title and the support bar title, wrapping the bar text in small HTML so it
	 * shows in a smaller font.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);

		actionBar.setTitle(Html.fromHtml("<small>" + title + "</small>"));
	}
}
