/*
 * Runs the app's home screen: onCreate applies the stored language, starts the Auto service, shows
 * a PlaceholderFragment of feature tiles under a drawer that is locked closed, and asks for a
 * partner code until one is stored. Tile taps open features directly or, for the account-gated
 * ones, check GlobalInfo's account status and then open the feature, open LoginView, or call back
 * onResult with tag 104 to show an expiry message. Server replies for the partner-code save (tag
 * 21) and sign-out (tag 2) arrive through onRequestResult and onRequestFailed, which share
 * retryCount and verifyDialog with saveAdvPartner. The options menu starts update checks through
 * StartupTask, which posts its follow-up work to a main-thread Handler.
 */
package vt.vsecurity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountStatus;
import unnamed.ActivationTagReporter;
import unnamed.AppState;
import unnamed.LocaleStrings;
import unnamed.MessageData;
import unnamed.NetworkUtil;
import unnamed.DeviceUtils;
import unnamed.ResponseData;
import unnamed.ResultCallback;

import vt.languague.popup.MessageDialogFragment;
import vt.languague.popup.VerifyPartnerDialogFragment;
import vt.vsecurity.auto.Auto;
import vt.vsecurity.burglar.BurglarActivity;
import vt.vsecurity.lockapp.LockAppActivity;
import vt.vsecurity.privacyadvisor.PrivacyAdvisorActivity;
import vt.vsecurity.scanvirus.ScanActivity;
import vt.vsecurity.setting.PrefsHelper;
import vt.vsecurity.setting.SettingsActivity;
import vt.vsecurity.setting.UpdateManager;
import vt.vsecurity.sync.BaseActivity;
import vt.vsecurity.sync.LoginView;
import vt.vsecurity.sync.SyncView;
import vt.vsecurity.sync.changePassWord;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * Found in the layout and set up in onCreate, then hidden from the menu and locked closed, so
	 * the drawer cannot be swiped open.
	 */
	private NavigationDrawerFragment drawerFragment;
	/**
	 * Current language code: loaded from preference "l" (default 1) in onCreate and re-read from
	 * LocaleStrings on every resume.
	 */
	int language = 1;

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment implements
			View.OnClickListener {
		Handler handler;

		TextView scanLabel, safeBrowserLabel, privacyLabel, lockLabel,
				safeUseLabel, burglarLabel, statusText, versionText, nameText;
		TextView scanIcon, lockIcon, safeBrowserIcon, privacyIcon, safeUseIcon,
				burglarIcon;
		/**
		 * Copied from LocaleStrings on each resume.
		 */
		int language;

		public PlaceholderFragment() {
		}

		/**
		 * Stores sectionNumber in the arguments under "section_number"; onCreate passes 0.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt("section_number", sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Re-applies every tile label from LocaleStrings, so a language change shows after the
		 * next resume. It then fills the status line from RootChecker and the device line from
		 * Build. Any exception is printed, and the labels it had not reached stay unchanged; a
		 * call made before onCreateView has found the views fails this way.
		 */
		public void refreshInfo() {
			try {
				scanLabel.setText(LocaleStrings.virusScanTitle);
				privacyLabel.setText(LocaleStrings.privacyWarningTitle);
				safeBrowserLabel.setText(LocaleStrings.safeWebTitle);
				safeUseLabel.setText(LocaleStrings.contactSyncTitle);
				lockLabel.setText(LocaleStrings.appLockTitle);
				burglarLabel.setText(LocaleStrings.antiTheftTitle);

				RootChecker rootChecker = new RootChecker();
				String rootStatus = rootChecker.isRooted() ? LocaleStrings.rootedDeviceLabel
						: LocaleStrings.notRootedDeviceLabel;
				statusText.setText(rootStatus);

				versionText.setText("Android " + Build.VERSION.RELEASE);
				nameText.setText(Build.MODEL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
 		}

		@Override
		public void onClick(View v) {
			// Switches on the tapped view's id. Scan, privacy and safe browser open with no
			// account check, while lock, sync and anti-theft are gated on the account status.
			switch (v.getId()) {
			case R.id.icon_scan:
				try {
					Intent i = new Intent(getActivity(), ScanActivity.class);
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case R.id.icon_lock: {
				// account status 2: activated, 3: expired
				int accountStatus = GlobalInfo.getInstance()
						.getAccountStatus();
				// Activated accounts go straight to the app lock screen.
				if (accountStatus == 2) {
					try {
						Intent intentS = new Intent(getActivity(),
								LockAppActivity.class);
						startActivity(intentS);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Expired accounts get no screen: tag 104 with data 2 makes
					// MainActivity.onResult show the app-lock expiry text. The host activity must
					// implement ResultCallback, or this cast throws ClassCastException.
					if (accountStatus == 3) {
						((ResultCallback) getActivity()).onResult(
								104, -1, 2);
					} else {
						// Any other status, e.g. 0 or 1, opens LoginView. Each gated tile passes
						// its own flag_activity value: 1 here, 0 for sync and 2 for anti-theft.
						try {
							Intent intentS = new Intent(getActivity(),
									LoginView.class);
							intentS.putExtra("flag_activity", 1);
							startActivity(intentS);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
				break;
			case R.id.icon_safeuse: {
				int accountStatus = GlobalInfo.getInstance()
						.getAccountStatus();
				if (accountStatus == 2) {
					try {
						Intent intentS = new Intent(getActivity(),
								SyncView.class);
						startActivity(intentS);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Same gating as the lock tile; on expiry it reports data 1, which onResult
					// turns into the sync message.
					if (accountStatus == 3) {
						((ResultCallback) getActivity()).onResult(
								104, -1, 1);
					} else {
						try {
							Intent intentS = new Intent(getActivity(),
									LoginView.class);
							intentS.putExtra("flag_activity", 0);
							startActivity(intentS);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
				
				break;
			case R.id.icon_Burglar:
				int accountStatus = GlobalInfo.getInstance()
						.getAccountStatus();
				if (accountStatus == 2) {
					try {
						Intent intentS = new Intent(getActivity(),
								BurglarActivity.class);
						startActivity(intentS);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// On expiry it reports data 3, which onResult turns into the anti-theft
					// message.
					if (accountStatus == 3) {
						((ResultCallback) getActivity()).onResult(
								104, -1, 3);
					} else {
						try {
							Intent intentS = new Intent(getActivity(),
									LoginView.class);
							intentS.putExtra("flag_activity", 2);
							startActivity(intentS);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case R.id.icon_privacy:
				try {
					Intent i = new Intent(getActivity(),
							PrivacyAdvisorActivity.class);
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case R.id.icon_safebrowser:
				// Unlike the other tiles, launching is handed to BrowserLauncher together with
				// this fragment.
				new BrowserLauncher(this).start();
				break;
			default:
				break;
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);

			handler = new Handler();

			scanLabel = (TextView) rootView.findViewById(R.id.scan);
			privacyLabel = (TextView) rootView.findViewById(R.id.privacy);
			safeBrowserLabel = (TextView) rootView
					.findViewById(R.id.safebrowser);
			safeUseLabel = (TextView) rootView.findViewById(R.id.safeuse);
			scanIcon = (TextView) rootView.findViewById(R.id.icon_scan);
			safeBrowserIcon = (TextView) rootView
					.findViewById(R.id.icon_safebrowser);
			privacyIcon = (TextView) rootView.findViewById(R.id.icon_privacy);
			safeUseIcon = (TextView) rootView.findViewById(R.id.icon_safeuse);
			lockIcon = (TextView) rootView.findViewById(R.id.icon_lock);
			burglarIcon = (TextView) rootView.findViewById(R.id.icon_Burglar);
			lockLabel = (TextView) rootView.findViewById(R.id.lock);
			burglarLabel = (TextView) rootView.findViewById(R.id.Burglar);
			statusText = (TextView) rootView.findViewById(R.id.tvStatus);
			versionText = (TextView) rootView.findViewById(R.id.tvVerision);
			nameText = (TextView) rootView.findViewById(R.id.tvName);
			// Only the icons receive taps, not the labels, because onClick dispatches on the icon
			// ids.
			scanIcon.setOnClickListener(this);
			safeBrowserIcon.setOnClickListener(this);
			privacyIcon.setOnClickListener(this);
			safeUseIcon.setOnClickListener(this);
			lockIcon.setOnClickListener(this);
			burglarIcon.setOnClickListener(this);
			// Fills the labels at once, so the first frame already shows localized text.
			refreshInfo();
			return rootView;
		}

		@Override
		public void onResume() {
			super.onResume();

			language = LocaleStrings.language;

			// Runs on every resume, so a language change made while another screen was in front
			// shows here.
			refreshInfo();

			// restart the background service if it is not running
			try {
				boolean isRunning = false;
				ActivityManager manager = (ActivityManager) getActivity()
						.getSystemService(Context.ACTIVITY_SERVICE);
				// getRunningServices with Integer.MAX_VALUE lists all running services. A match on
				// Auto's canonical class name means the service is up; otherwise it is started
				// again.
				for (ActivityManager.RunningServiceInfo service : manager
						.getRunningServices(Integer.MAX_VALUE)) {
					if (service.service.getClassName().equals(
							Auto.class.getCanonicalName())) {
						isRunning = true;
						break;
					}
				}
				if (isRunning == false) {
					Intent i = new Intent(getActivity(), Auto.class);
					getActivity().startService(i);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Partner-code prompt, found by tag or created in onCreate; it is null when none was created
	 * or after dismissVerifyDialog.
	 */
	VerifyPartnerDialogFragment verifyDialog;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView, since views inflated
		// afterwards take their style from it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			setTheme(R.style.Theme_AppCompat);
		else
			setTheme(R.style.AppBaseTheme);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);

		drawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		// Started unconditionally here; the fragment's onResume also restarts it whenever it is no
		// longer running.
		startService(new Intent(this, Auto.class));
		// The language must be pushed into LocaleStrings before the tile fragment and the title
		// below read their strings.
		language = PrefsHelper.getInt("l", 1, this);
		LocaleStrings.setLanguage(language);
		
		// replace rather than add, so a fragment restored after recreation is swapped for a fresh
		// one instead of a second one being stacked in the container.
		getSupportFragmentManager()
		.beginTransaction().replace(R.id.container,PlaceholderFragment.newInstance(0)).commit();

		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		drawerFragment.setMenuVisibility(false);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		// The small tag, rendered by Html.fromHtml, shrinks the title text.
		String app_name = "<small>" + LocaleStrings.securityAppTitle
				+ "</small>";
		actionBar.setTitle(Html.fromHtml(app_name));
		// Replaces the action bar icon with a transparent drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			actionBar.setIcon(new ColorDrawable(getResources().getColor(
					android.R.color.transparent)));

		// Session id is mirrored into AppState.sessionId; both sign-out outcomes reset it to null.
		AppState.sessionId = GlobalInfo.getInstance().getSessionId();
		// Copies the stored verified flag into verifyState at startup.
		GlobalInfo.getInstance().verifyState = GlobalInfo.getInstance()
				.getVerified();
		scheduleStartup();
		// The partner code is asked for at start until one is stored; onResult 105 sends it.
		if (PrefsHelper.getString("KEY_VERIFY_CODE_PARTNER", "", this).equals("")) {
			// Looking the dialog up by tag first avoids adding a second one when the activity is
			// recreated and the fragment manager has already restored the first.
			verifyDialog = (VerifyPartnerDialogFragment) getSupportFragmentManager()
					.findFragmentByTag("TAG_DIALOG_VERIFY_PARTNER");
			if (verifyDialog == null) {
				verifyDialog = new VerifyPartnerDialogFragment();
				Bundle args = new Bundle();
				args.putInt("EventType", 105);
				verifyDialog.setArguments(args);
				getSupportFragmentManager().beginTransaction()
						.add(verifyDialog, "TAG_DIALOG_VERIFY_PARTNER").commit();
			}
		}
	}

	/**
	 * Posts ScanStarter to a Handler on the main thread, so it runs only after onCreate has
	 * returned rather than inside it.
	 */
	private void scheduleStartup() {
		Handler handler = new Handler();
		handler.post(new ScanStarter(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_home_settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// flag records whether a case handled the item. Unknown ids fall through to the
		// superclass, whose result is returned.
		boolean flag = false;

		switch (item.getItemId()) {
		case R.id.action_open_hotline:
			flag = true;
			callHotline();
			break;
		case R.id.about:
			flag = true;
			Intent iAbout = new Intent(this, activityAbout.class);
			startActivity(iAbout);

			break;
		case R.id.setting:
			flag = true;
			Intent iSetting = new Intent(this, SettingsActivity.class);
			startActivity(iSetting);
			break;
		case R.id.update:
			flag = true;
			checkUpdate();
			break;
		case R.id.privacy:
			flag = true;
			Intent iPrivacy = new Intent(this, SafeUseActivity.class);
			startActivity(iPrivacy);
			break;

		// The help item opens the reset-password dialog.
		case R.id.help:
			flag = true;
			showResetPasswordDialog();
			break;
		case R.id.logout:
			flag = true;
			showCheckPasswordDialog();
			break;
		case R.id.change_pass:
			flag = true;
			startActivity(new Intent(this, changePassWord.class));
			break;
		}
		if (!flag) {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	/**
	 * Closes the prompt if one is held and clears the field in every case, so later failure
	 * callbacks no longer update it.
	 */
	public void dismissVerifyDialog() {
		if (verifyDialog != null) {
			verifyDialog.closeDialog();
		}
		verifyDialog = null;
	}

	/**
	 * Each call counts one attempt in retryCount and shows a progress dialog that onRequestResult
	 * or onRequestFailed dismisses. It then submits the form pairs method=authenticate.saveAdv and
	 * params={"request":{"deviceCode":…,"partnerCode":code},"language":"VI"} through
	 * ActivationTagReporter.
	 */
	void saveAdvPartner(String code) {
		retryCount += 1;
		showProgress(getString(R.string.TEXT_LOADING), true);

		MessageData data = new MessageData();
		data.sender = this;
		data.childFragment = this;

		JSONObject request = new JSONObject();
		JSONObject params = new JSONObject();
		try {

			request.put("deviceCode", DeviceUtils.getDeviceId(this));
			request.put("partnerCode", code);
			params.put("request", request);
			params.put("language", "VI");

		} catch (JSONException e) {
			// A JSONException is only printed, so the request still goes out with whatever keys
			// were put before it.
			e.printStackTrace();
		}
		List<NameValuePair> infoValues = new ArrayList<NameValuePair>();
		infoValues.add(new BasicNameValuePair("method", "authenticate.saveAdv"));
		infoValues.add(new BasicNameValuePair("params", params.toString()));

		data.modelData = infoValues;
		ActivationTagReporter.savePartnerCode(data);

	}

	@Override
	public void onResult(int tag, int state, Object data) {
		super.onResult(tag, state, data);
		switch (tag) {
		// Opens the SMS composer addressed to the stored short code, with the stored command as
		// the body; 8662 and BVKH are used when the preferences are unset. Devices without the
		// telephony feature get a toast instead.
		case 103:
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_TELEPHONY)) {

				try {
					Uri uri = Uri.parse("smsto:"
							+ PrefsHelper.getString("KEY_SHORT_CODE", "8662",
									MainActivity.this));
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra(
							"sms_body",
							PrefsHelper.getString("KEY_COMMAND_CODE", "BVKH",
									MainActivity.this));
					startActivity(it);
				} catch (Exception e) {
					// Reached when startActivity throws, for example when no app handles the smsto
					// Intent.
					Toast.makeText(MainActivity.this,
							getString(R.string.text_support_sms_error),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.text_support_sms),
						Toast.LENGTH_LONG).show();
			}
			break;
		case 104: {
			// removeAdmin runs before the message is built, whatever the data value.
			removeAdmin();
			// With null data the message stays empty, and an empty dialog is still shown.
			String message = "";
			if (data != null) {
				// 1: sync, 2: app lock, 3: burglar
				int loginFor = (Integer) data;
				if (loginFor == 1) {
					// Text is START + command + send + short code + END. The defaults apply when
					// the preference is unset, as in case 103.
					message = getString(R.string.TEXT_EXPIRED_SYNC_START)
							+ " "
							+ PrefsHelper.getString("KEY_COMMAND_CODE", "BVKH",
									this)
							+ " "
							+ getString(R.string.text_send)
							+ " "
							+ PrefsHelper.getString("KEY_SHORT_CODE", "8662",
									this)
							+ " "
							+ getString(R.string.TEXT_EXPIRED_SYNC_END)
					;
				} else if (loginFor == 2) {
					message = getString(R.string.TEXT_EXPIRED_LOCK_START)
							+ " "
							+ PrefsHelper.getString("KEY_COMMAND_CODE", "BVKH",
									this)
							+ " "
							+ getString(R.string.text_send)
							+ " "
							+ PrefsHelper.getString("KEY_SHORT_CODE", "8662",
									this)
							+ " "
							+ getString(R.string.TEXT_EXPIRED_SYNC_END);
				} else if (loginFor == 3) {
					message = getString(R.string.TEXT_EXPIRED_BURGLAR_START)
							+ " "
							+ PrefsHelper.getString("KEY_COMMAND_CODE", "BVKH",
									this)
							+ " "
							+ getString(R.string.text_send)
							+ " "
							+ PrefsHelper.getString("KEY_SHORT_CODE", "8662",
									this)
							+ " "
							+ getString(R.string.TEXT_EXPIRED_SYNC_END);
				} else {
					// Any other value, e.g. 0, uses the generic expiry wording.
					message = getString(R.string.text_expire_start)
							+ " "
							+ PrefsHelper.getString("KEY_COMMAND_CODE", "BVKH",
									this)
							+ " "
							+ getString(R.string.text_send)
							+ " "
							+ PrefsHelper.getString("KEY_SHORT_CODE", "8662",
									this)
							+ " "
							+ getString(R.string.text_expire_end)
					;
				}
			}

			// Request code 103 is the tag that case 103 handles. showMessageDialog drops this
			// message if a message dialog is already showing.
			showMessageDialog(null, message, 103, -1,
					null);
		}
			break;
		case 105:
			// data must be non-null: its string form is the partner code, and a null here throws
			// NullPointerException.
			saveAdvPartner(data.toString());
			break;
		default:
			break;
		}
	}

	/**
	 * Shows at most one MessageDialogFragment. While one tagged TAG_DIALOG_MESSAGE exists, new
	 * calls are ignored rather than queued.
	 */
	public void showMessageDialog(String title, String message,
			int requestCode, int resultCode, Object data) {
		String TAG = "TAG_DIALOG_MESSAGE";
		Fragment prev = getSupportFragmentManager().findFragmentByTag(TAG);
		if (prev == null) {
			MessageDialogFragment dialog = MessageDialogFragment.newInstance(
					title, message, requestCode, resultCode, data);
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(dialog, TAG);
			ft.commit();
		}
	}

	/**
	 * Counts partner-code save attempts; it is only incremented here, so the limit in
	 * onRequestFailed applies across all attempts made by this activity.
	 */
	int retryCount = 0;

	@Override
	public void onRequestResult(ResponseData response) {
		super.onRequestResult(response);
		// Progress is dismissed before the tag is checked, so any reply ends the spinner.
		dismissProgress();
		MessageData data = response.getRequest();
		String message = response.getMessage();
		switch (data.tag) {
		case 21:
			// save partner info
			dismissVerifyDialog();
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();

			break;

		case 2:
			// sign out
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			AppState.sessionId = null;
			// Saving a new AccountStatus overwrites the stored account state.
			GlobalInfo.getInstance().getHelper()
					.saveAccountStatus(new AccountStatus());

			break;

		}
	}

	@Override
	public void onRequestFailed(ResponseData response) {
		super.onRequestFailed(response);
		dismissProgress();
		MessageData data = response.getRequest();
		String message = response.getMessage();
		// A 404 is treated as no connection: the toast shows the fixed no-connection text, not the
		// server message.
		if (response.getStatusCode() == 404) {
			Toast.makeText(this, getString(R.string.TEXT_ERROR_NO_CONNECTION),
					Toast.LENGTH_LONG).show();

			switch (data.tag) {
			case 21:
				dismissVerifyDialog();
				// Storing six zeros makes the preference non-empty, so onCreate stops showing the
				// partner prompt on later starts.
				PrefsHelper.setString("KEY_VERIFY_CODE_PARTNER", "000000", this);
				break;
			}

		} else {
			switch (data.tag) {
			case 21:
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				// Failures on attempts 1 to 3 keep the prompt open with the attempt number
				// appended to the message. The failure of attempt 4 (retryCount 4 > 3) closes it.
				if (retryCount > 3) {
					dismissVerifyDialog();
				} else {
					// verifyDialog is null once dismissVerifyDialog has run, hence the check.
					if (verifyDialog != null)
						verifyDialog
								.setMessage("Thử lại lần " + retryCount);
				}
				break;

			case 2:
				AppState.sessionId = null;
				GlobalInfo.getInstance().getHelper()
						.saveAccountStatus(new AccountStatus());
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();

				break;

			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * The drawer is locked closed in onCreate, so selections add nothing here beyond what
	 * NavigationDrawerFragment.selectItem does itself.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {

	}

	/**
	 * Overrides of BaseActivity hooks: show the menu and the action bar, without an Up arrow.
	 */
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
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the activity's copy of the language in step with LocaleStrings after other screens
		// change it.
		language = LocaleStrings.language;

	}

	/**
	 * Runs the update check off the main thread. The Handler passed to execute must belong to the
	 * main thread, so that the prompt or reset task posted through it runs there.
	 */
	class StartupTask extends AsyncTask<Handler, Void, Void> {
		final MainActivity mainActivity = MainActivity.this;

		@Override
		protected Void doInBackground(Handler... params) {
			try {
				// If another update check is already running, this one only clears the spinner and
				// stops.
				if (UpdateManager.checkingUpdate) {
					dismissProgress();
					return null;
				}
				Handler handler = params[0];
				UpdateManager.notifyNewVersion(MainActivity.this);
				dismissProgress();
				// Any pending update marks PermissionScanner.updatePending, which selects
				// MainPromptTask and a full sync instead of MainResetTask.
				if (!PermissionScanner.updatePending
						&& UpdateManager.hasAnyUpdate(MainActivity.this))
					PermissionScanner.updatePending = true;

				if (PermissionScanner.updatePending) {
					handler.post(new MainPromptTask(this));
					UpdateManager.syncAll(MainActivity.this);
				} else {
					handler.post(new MainResetTask(this));
				}

			} catch (Exception e) {
				dismissProgress();
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Dismisses the progress again on the UI thread, covering the early-return and exception
		 * paths alike.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dismissProgress();
		}
	}

	/**
	 * The Handler is created here on the calling main thread and handed to StartupTask. With no
	 * network, only a short toast is shown.
	 */
	public void checkUpdate() {
		Handler handler = new Handler();
		if (NetworkUtil.isNetworkConnected(this)) {
			showProgress(LocaleStrings.checkingUpdateMessage, true);
			StartupTask task = new StartupTask();
			task.execute(new Handler[] { handler });
		} else {
			dismissProgress();
			Toast.makeText(this, LocaleStrings.noNetworkMessage,
					Toast.LENGTH_SHORT).show();
		}
	}

}
