package vt.vsecurity.auto;

import android.content.Context;

import unnamed.NetworkUtil;

import vt.vsecurity.PermissionScanner;
import vt.vsecurity.setting.PrefsHelper;
import vt.vsecurity.setting.UpdateManager;

class PeriodicTaskThread extends Thread {

	final Auto owner;

	PeriodicTaskThread(final Auto owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// i counts 2-hour rounds. Starting at 0 makes the first round check for a new version.
		int i = 0;
		Context context = owner.getApplicationContext();
		while (true) {
			try {
				// remember that an update is available
				if (NetworkUtil.isNetworkConnected(context)) {
					if (UpdateManager.hasAnyUpdate(context)) {
						// Once set, nothing here clears it, so auto-update is attempted on every
						// later round.
						PermissionScanner.updatePending = true;
					}
				}
				// auto update, only on Wi-Fi when "wo" is set
				if (PermissionScanner.updatePending
						&& PrefsHelper.getBoolean("au", true, context)) {
					// "wo" defaults to true, so by default updates wait for Wi-Fi.
					boolean wo = PrefsHelper.getBoolean("wo", true, context);
					if (NetworkUtil.isNetworkConnected(context)) {
						if (wo) {
							if (NetworkUtil.isWifiConnected(context)
									&& NetworkUtil
											.isNetworkConnectedOrConnecting(context))
								UpdateManager.syncAll(context);
						} else
							UpdateManager.syncAll(context);
					}
				}
				// every 72 rounds; when offline, retry on the next round
				if (i % 72 == 0) {
					if (NetworkUtil.isNetworkConnected(context)) {
						UpdateManager.notifyNewVersion(context);
						// After i++ this becomes 1, so the next check comes 72 rounds (144 hours,
						// six days) later.
						i = 0;
					} else
						i = 71;
				}
				i++;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// wait for 2 hours
			try {
				// 2 × 60 × 60 × 1000 = 7 200 000 ms. An interrupt is only logged, so the loop
				// keeps going.
				sleep(2 * 60 * 60 * 1000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
