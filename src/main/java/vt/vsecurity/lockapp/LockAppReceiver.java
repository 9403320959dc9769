/*
 * Enforces the app lock on each broadcast. It reloads the user's locked-app list from preferences
 * and the last package recorded as unlocked, then acts on the action. Screen off cancels the
 * alarm, screen on or boot call startAlarm when a lock account exists, and the receiver's own
 * action runs a scan of running tasks. The scan starts BlockActivity when a locked package is in
 * the foreground and was not just unlocked. Otherwise it may record the foreground package under
 * key_for_app_locked, which BlockActivity also writes after a correct password.
 */
package vt.vsecurity.lockapp;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.PreferencesStore;
import unnamed.StringUtils;

import vt.vsecurity.GlobalInfo;
import vt.vsecurity.setting.PrefsHelper;

public class LockAppReceiver extends BroadcastReceiver {
	private ActivityManager activityManager;
	private Context context;
	/**
	 * lastActivity and lastPackage remember the most recent task base seen in a scan.
	 * lockedPackage is the package last recorded as unlocked, read again in onReceive.
	 */
	private String lastActivity = "";
	private String lastPackage = "";
	private String lockedPackage = "";
	private List<LockedApp> lockedEntries;
	public static boolean isRunning = false;


	/**
	 * Decrypts the stored KeyUserName and replaces a leading 0 with 84, so 0123 becomes 84123. The
	 * result is the key for the stored LockedAppList. Returns null when the name is missing, empty
	 * or fails to decrypt.
	 */
	private LockedAppList getUser() {
		SharedPreferences prefs;
		String encryptedUserName = "";
		String userName = "";
		prefs = context.getSharedPreferences("SharePrefs", Context.MODE_PRIVATE);
		if (prefs.contains("KeyUserName")) {
			encryptedUserName = prefs.getString("KeyUserName", null);
			try {
				userName = StringUtils.decrypt(context, encryptedUserName);
				if (!TextUtils.isEmpty(userName)) {
					if (userName.startsWith("0")) {
						userName = "84" + userName.substring(1, userName.length());
					}
				} else {
					userName = "";
				}

			} catch (Exception e) {
				userName = "";
			}
		} else {
			userName = "";
		}
		if (!userName.equals("")) {
			return (LockedAppList) PreferencesStore.getObject(context, userName, LockedAppList.class);
		} else {
			return null;
		}
	}

	/**
	 * Linear scan of lockedEntries comparing package names exactly.
	 */
	private synchronized boolean isLocked(String packageName) {
		boolean isLocked = false;
		for (int i = 0; i < lockedEntries.size(); i ++) {
			if (lockedEntries.get(i).getPackageName().equals(packageName)) {
				isLocked = true;
				break;
			}
		}
		return isLocked;
	}

	/**
	 * Visits running tasks, and for each base package that differs from the one seen before,
	 * checks the current foreground package. Any exception for a task is swallowed and the loop
	 * moves on.
	 */
	private void checkRunningTasks() {
		if (activityManager == null) {
			activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}
		List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(9999);
		for (ActivityManager.RunningTaskInfo taskInfo: taskInfos) {
			try {
				String packageName = taskInfo.baseActivity.getPackageName();
				// lastActivity keeps its previous value when the class name is null.
				if (taskInfo.baseActivity.getClassName() != null) { // Khong null
					lastActivity = taskInfo.baseActivity.getClassName();
				}

				// Only a change of base package triggers the checks, so consecutive tasks from the
				// same package are handled once.
				if (!lastPackage.equals(packageName)) {
					lastPackage = packageName;
					String foregroundPackage = getForegroundPackage();
					if (foregroundPackage.equals(lastPackage) && isLocked(lastPackage)) { // Mo app bi khoa
						// Just unlocked through BlockActivity: records it again instead of showing
						// the gate.
						if (lockedPackage.equals(lastPackage)) { // Neu dang o days
							PrefsHelper.setString("key_for_app_locked",
									lastPackage, context);
						} else {
							// Passes the package and base activity so BlockActivity can reopen the
							// exact screen after a correct password. NEW_TASK with CLEAR_TASK
							// starts it in a fresh task.
							Intent i = new Intent(context, BlockActivity.class);
							i.addCategory(Intent.CATEGORY_HOME);
							i.putExtra("PACKAGE_NAME_LOCK_APP_RECEIVER", lastPackage);
							i.putExtra("ACTIVITY_NAME_LOCK_APP_RECEIVER", lastActivity);
							i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
									Intent.FLAG_ACTIVITY_NEW_TASK |
									Intent.FLAG_ACTIVITY_NO_ANIMATION |
									Intent.FLAG_ACTIVITY_CLEAR_TASK);
							context.startActivity(i);
						}
					} else { // Khong phai app bi khoa
						// For this app itself or a package with a running service, records the
						// foreground package as unlocked unless it is locked itself.
						if (LockAppActivity.ownPackageName.equals(lastPackage) ||
								isProcessRunning(taskInfo.baseActivity.getPackageName())) {
							// App lock account, process dang chay
							if (!isLocked(foregroundPackage)) {
								PrefsHelper.setString("key_for_app_locked",
										foregroundPackage, context);
							}
						} else {
							// App chua chay, kiem tra xem co no dang la lockedpackage khong
							if (!foregroundPackage.equals(lockedPackage)) {
								if (foregroundPackage.equals(lastPackage)) {
									PrefsHelper.setString("key_for_app_locked",
											foregroundPackage, context);
								}
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Matches the name against each running service's process name. It finds a package only when
	 * it runs a service in a process named like the package. A null or empty name returns false.
	 */
	private boolean isProcessRunning(String processName) {
		if(processName == null || processName.isEmpty()) {
			return false;
		}
		if (activityManager == null) {
			activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}
		List<ActivityManager.RunningServiceInfo> procList = activityManager.getRunningServices(9999);
		for(ActivityManager.RunningServiceInfo procInfo : procList){
			if(procInfo.process.equals(processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the base activity of the most recent task as the foreground package.
	 */
	private String getForegroundPackage() {
		if (activityManager == null) {
			activityManager = (ActivityManager) context.getSystemService(
					Context.ACTIVITY_SERVICE);
		}
		return activityManager.getRunningTasks(1).get(0).baseActivity.getPackageName();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// Builds a fresh list on each broadcast, so apps removed from the stored list since the
		// last broadcast are no longer checked.
		lockedEntries = new ArrayList<>();
		LockAppActivity.ownPackageName = context.getPackageName();
		LockedAppList lockedAppList = getUser();
		if (lockedAppList != null) {
			if (lockedAppList.getLockedApps() != null) {
				lockedEntries.clear();
				lockedEntries.addAll(lockedAppList.getLockedApps());
			}
		}
		// Defaults to empty when nothing has been recorded.
		lockedPackage = PrefsHelper.getString("key_for_app_locked", "", context);

		// Screen off stops the polling. The custom action set in AlarmScheduler's intent is what
		// runs the task scan.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			AlarmScheduler.getInstance().cancelAlarm();
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			if (GlobalInfo.getInstance().hasLockAccount()) {
				AlarmScheduler.getInstance().startAlarm();
			}
		} else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			if (GlobalInfo.getInstance().hasLockAccount()) {
				AlarmScheduler.getInstance().startAlarm();
			}
		} else if (intent.getAction() != null && intent.getAction().equals(
				"vt.vsecurity.lockapp.LockAppReceiver")) {
			checkRunningTasks();
		}
	}
}
