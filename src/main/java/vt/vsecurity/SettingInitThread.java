package vt.vsecurity;

import android.content.Context;

import vt.vsecurity.setting.UpdateManager;

/**
 * "Update now" from the navigation drawer: the same checks as MainActivity.StartupTask, run on
 * this thread without the progress display.
 */
class SettingInitThread extends Thread {
	final NavigationDrawerFragment fragment;

	SettingInitThread(NavigationDrawerFragment drawerFragment) {
		fragment = drawerFragment;
	}

	@Override
	public void run() {
		try {
			// Returns early while another update check is running.
			if (UpdateManager.checkingUpdate) {
				return;
			}
			Context context = fragment.getActivity().getApplicationContext();
			UpdateManager.notifyNewVersion(context);
			if (!PermissionScanner.scanComplete
					&& UpdateManager.hasAnyUpdate(context))
				PermissionScanner.scanComplete = true;

			if (PermissionScanner.scanComplete) {
				UpdateManager.syncAll(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
