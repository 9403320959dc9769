/*
 * Background service that, once started, runs a thread that polls the foreground app every 100 ms
 * and reports each foreground package other than its own to an AppLockMonitor. Each start command
 * replaces the running thread, kept in a static field, with a new one. Destroy interrupts that
 * thread and unregisters the screen on and off receiver. loadLockedApps reads the stored locked
 * list for the decrypted user name.
 */
package vt.vsecurity.lockapp.app;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import unnamed.PreferencesStore;
import unnamed.StringUtils;

import vt.vsecurity.lockapp.LockedAppList;

public class DetectorService extends Service {
    private static boolean debugMode = false;
    final private IBinder binder = new LocalBinder();
    /**
     * Static, so a later start of the service can still reach and interrupt the thread started
     * before.
     */
    static Thread monitorThread;
    BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

    /**
     * Polls until interrupted, and the listener is called on this thread, not on the UI thread.
     */
    private class MonitorThread extends Thread {
        ForegroundListener listener;

        public MonitorThread(ForegroundListener l) {
            this.listener = l;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void run() {
            while (!isInterrupted()) {
                try {
                    // A 100 ms pause between checks means a switch to another app is seen within
                    // about a tenth of a second plus query time.
                    Thread.sleep(100);
                    ActivityManager activityManager = (ActivityManager) DetectorService.this.getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
                    String packageName = "";
                    String mainActivityName = "";
                    // From API 21, where the task and process lists hold only this app's own, the
                    // package used last by the usage stats (which need the user's usage access) is
                    // used as both package and activity name. Before that, the top activity of the
                    // newest task is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        UsageStatsManager usageStatsManager = (UsageStatsManager) DetectorService.this.getBaseContext().getSystemService(Context.USAGE_STATS_SERVICE);
                        long now = System.currentTimeMillis();
                        UsageStats lastUsed = null;
                        // Queries the last minute and keeps the entry with the latest last-used
                        // time; with nothing in that window both names stay empty.
                        for (UsageStats stats : usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60 * 1000, now)) {
                            if (lastUsed == null || stats.getLastTimeUsed() > lastUsed.getLastTimeUsed()) lastUsed = stats;
                        }
                        if (lastUsed != null) {
                            packageName = lastUsed.getPackageName();
                            mainActivityName = lastUsed.getPackageName();
                        }
                    } else {
                        // Takes the single most recent task from getRunningTasks(1), then its top
                        // activity's package and short class name.
                        ActivityManager.RunningTaskInfo foregroundTaskInfo = activityManager.getRunningTasks(1).get(0);
                        packageName = foregroundTaskInfo.topActivity.getPackageName();
                        mainActivityName = foregroundTaskInfo.topActivity.getShortClassName();
                    }
                    // Reports are skipped while this app itself is in front.
                    if (!packageName.equals(DetectorService.this.getPackageName()) && this.listener != null) this.listener.onForegroundChanged(packageName, mainActivityName);
                } catch (Exception e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Interrupts any earlier thread before replacing it, so only the newest one keeps polling.
     */
    void startMonitor(ActivityManager am) {
        try {
            if (monitorThread != null) monitorThread.interrupt();
            monitorThread = new MonitorThread(new AppLockMonitor(this));
            monitorThread.start();
        } catch (Exception e) {}
    }

    /**
     * Every start, whatever the intent, restarts the monitor thread, and errors are dropped.
     */
    private void handleIntent(Intent intent) {
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            startMonitor(am);
        } catch (Exception e) {}
    }

    private void initDebug() {
        if (debugMode) {}
    }

    public class LocalBinder extends Binder {
    }

    /**
     * Returns null when no user name is stored, or it decrypts to empty, or decryption fails;
     * otherwise it returns the list stored under that name. A leading "0" becomes "84", so "0123"
     * is looked up as "84123".
     */
    final LockedAppList loadLockedApps() {
        SharedPreferences prefs = getSharedPreferences("SharePrefs", MODE_PRIVATE);
        String userName = "";

        if (prefs.contains("KeyUserName")) {
            String encryptedUserName = prefs.getString("KeyUserName", null);
            try {
                userName = StringUtils.decrypt(this, encryptedUserName);

                if (!TextUtils.isEmpty(userName)) {
                    if (userName.startsWith("0"))
                        userName = "84" + userName.substring(1, userName.length());
                } else {
                    userName = "";
                }
            } catch (Exception e) {
                userName = "";
            }
        }

        LockedAppList lockedEntries = null;

        if (!userName.equals(""))
            lockedEntries = (LockedAppList) PreferencesStore.getObject(this, userName, LockedAppList.class);

        return lockedEntries;
    }

    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * Registers one receiver for both screen-on and screen-off, and failures are ignored.
     */
    public void onCreate() {
        try {
            initDebug();
            registerReceiver(this.screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
            registerReceiver(this.screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        } catch (Exception e) {
        }
    }

    /**
     * Stops the polling thread and clears the static field, so a later start creates a fresh
     * thread.
     */
    public void onDestroy() {
        try {
            monitorThread.interrupt();
            monitorThread = null;
            unregisterReceiver(this.screenReceiver);
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("deprecation")
    public void onStart(Intent intent, int startId) {
        handleIntent(intent);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // The system recreates the service after killing it.
        return START_STICKY;
    }
}
