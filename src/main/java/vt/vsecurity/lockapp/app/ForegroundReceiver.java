package vt.vsecurity.lockapp.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vt.vsecurity.setting.PrefsHelper;

class ForegroundReceiver extends BroadcastReceiver {
    final AppLockMonitor manager;

    ForegroundReceiver(AppLockMonitor manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra("vt.vsecurity.package.name");

        manager.foregroundPackage = packageName;
        PrefsHelper.setString("key_for_app_locked", manager.foregroundPackage, manager.context);
    }
}
