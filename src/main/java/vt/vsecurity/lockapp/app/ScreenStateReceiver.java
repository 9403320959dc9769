/*
 * Starts or stops the lock monitor thread with the screen. On screen on it starts
 * DetectorService's monitor if locked apps exist and no live thread runs; on screen off it
 * interrupts that thread.
 */
package vt.vsecurity.lockapp.app;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vt.vsecurity.lockapp.LockedAppList;

class ScreenStateReceiver extends BroadcastReceiver {

    final DetectorService service;

    ScreenStateReceiver(DetectorService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            LockedAppList userInfo = service.loadLockedApps();
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                if (userInfo != null && userInfo.getLockedApps().size() > 0) {
                    // The isAlive check stops a second monitor from starting while the first still
                    // runs.
                    if(DetectorService.monitorThread==null || !DetectorService.monitorThread.isAlive()){
                        ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
                        service.startMonitor(am);
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // The reference is not cleared, so the next screen on starts a new thread only
                // once this one has ended.
                if(DetectorService.monitorThread != null) {
                    DetectorService.monitorThread.interrupt();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
