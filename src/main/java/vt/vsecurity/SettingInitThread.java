/*
 * updateNow checks the network and starts a thread. The thread's run defers to UpdateManager for
 * the new-version notice and the data sync, and uses PermissionScanner.updatePending as a flag
 * shared with other code.
 */
package vt.vsecurity;

import android.content.Context;
import android.widget.Toast;

import unnamed.LocaleStrings;
import unnamed.NetworkUtil;

import vt.vsecurity.setting.UpdateManager;

/**
 * "Update now" from the navigation drawer and the scan screen: the same checks and messages as
 * MainActivity.StartupTask, run on this thread without the progress display.
 */
public class SettingInitThread extends Thread {
	final Context context;

	SettingInitThread(Context context) {
		// Only the application context is kept, so the running thread holds no activity after it
		// closes.
		this.context = context.getApplicationContext();
	}

	/**
	 * Update runs on a SettingInitThread only with a connection; otherwise a toast is shown.
	 */
	public static void updateNow(Context context) {
		if (NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(context,
					LocaleStrings.updatingMessage,
					Toast.LENGTH_SHORT).show();
			new SettingInitThread(context).start();
		} else {
			Toast.makeText(context,
					LocaleStrings.noNetworkMessage,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void run() {
		try {
			// Returns early while another update check is running.
			if (UpdateManager.checkingUpdate) {
				return;
			}
			UpdateManager.notifyNewVersion(context);
			// A pending flag already set elsewhere forces a sync even when hasAnyUpdate would find
			// none; this thread never clears the flag.
			if (!PermissionScanner.updatePending
					&& UpdateManager.hasAnyUpdate(context))
				PermissionScanner.updatePending = true;

			if (PermissionScanner.updatePending) {
				UpdateManager.syncAll(context);
			} else {
				UpdateManager.showToast(context, LocaleStrings.upToDateMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
