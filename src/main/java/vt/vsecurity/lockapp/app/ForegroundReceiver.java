/*
 * Records the package named in the monitor's broadcast as the foreground app, both in the monitor
 * and in the key_for_app_locked preference.
 */
package vt.vsecurity.lockapp.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vt.vsecurity.setting.PrefsHelper;

class ForegroundReceiver extends BroadcastReceiver {
    final AppLockMonitor monitor;

    ForegroundReceiver(AppLockMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra sets foregroundPackage to null, so the next foreground event passes the
        // first check.
        String packageName = intent.getStringExtra("vt.vsecurity.package.name");

        monitor.foregroundPackage = packageName;
        PrefsHelper.setString("key_for_app_locked", monitor.foregroundPackage, monitor.context);
    }
}
