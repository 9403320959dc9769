/*
 * Watches which app comes to the foreground and opens BlockActivityApp over any package in the
 * locked list stored under the saved user name, but only while tasks from other packages are
 * running. Foreground changes arrive through onForegroundChanged, and ForegroundReceiver sets
 * foregroundPackage directly. The last package let through is kept in foregroundPackage and in the
 * key_for_app_locked preference. The constructor reads that key once, blocks the stored package if
 * it is locked, then clears the key. The locked list is reloaded on every event, so edits take
 * effect without recreating the monitor.
 */
package vt.vsecurity.lockapp.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.PreferencesStore;
import unnamed.StringUtils;

import vt.vsecurity.lockapp.LockAppActivity;
import vt.vsecurity.lockapp.LockedApp;
import vt.vsecurity.lockapp.LockedAppList;
import vt.vsecurity.setting.PrefsHelper;

public class AppLockMonitor implements ForegroundListener{
    private Hashtable<String, Runnable> pendingTasks = new Hashtable<String, Runnable>();
    private ActivityManager activityManager = null;
    private String blockActivityClass;
    private Handler handler;

    /**
     * Last package let through; ForegroundReceiver also writes it.
     */
    String foregroundPackage;
    Context context;



    /**
     * Every step sits in one try block, so a failure part way leaves the later fields unset;
     * blockActivityClass is assigned after the block, so it is always set.
     */
    public AppLockMonitor(Context context){
        this.context = context;
        try {
            String lockedPackage = PrefsHelper.getString("key_for_app_locked", "", context);
            LockedAppList userInfo = loadUserInfo();
            if (userInfo != null && userInfo.getLockedApps() != null && userInfo.getLockedApps().size() > 0){
                if(!lockedPackage.equals("")) {
                    if (containsPackage(lockedPackage, userInfo.getLockedApps())) {
                        launchBlockActivity(lockedPackage, "");
                    }
                }
            }
                // The key is cleared whether or not a block was launched, so a stored package is
                // acted on only once.
                PrefsHelper.setString("key_for_app_locked", "", context);

            handler = new Handler();
            activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);

            // Seeds the value so that an event for the app already in front is ignored.
            foregroundPackage = getForegroundPackage();

            IntentFilter filter = new IntentFilter ("vt.vsecurity.permission.broadcast");
            filter.addAction("vt.vsecurity");
            ForegroundReceiver receiver = new ForegroundReceiver(this);
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
        }
        blockActivityClass = ".lockapp.app.BlockActivityApp";
    }

    /**
     * Reads only the top task and returns null when no task is reported.
     */
    private String getForegroundPackage() {
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        if (taskInfo.size() < 1) {
            return null;
        }
        return taskInfo.get(0).topActivity.getPackageName();
    }

    private synchronized boolean containsPackage(String packageName,List<LockedApp> packageNames) {


        for (int i = 0; i < packageNames.size(); i++) {
            if(packageNames.get(i).getPackageName().equals(packageName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Decrypts the saved user name, rewrites a leading 0 as 84 ("0123" becomes "84123"), and uses
     * the result as the key for the stored LockedAppList. Returns null when there is no name, when
     * decryption fails or yields empty text, or when nothing is stored.
     */
    private LockedAppList loadUserInfo() {

        String user = "";
        SharedPreferences prefs = context
                .getSharedPreferences("SharePrefs", Context.MODE_PRIVATE);
        if(prefs.contains("KeyUserName")){
            String encryptedUser = prefs.getString("KeyUserName", null);
            try {
                user = StringUtils.decrypt(context, encryptedUser);
                if (!TextUtils.isEmpty(user)) {
                    if (user.startsWith("0"))
                        user = "84" + user.substring(1, user.length());
                } else {
                    user = "";
                }
            } catch (Exception e) {
                user = "";
            }
        }

        LockedAppList userInfo = null;
        if (!user.equals("")) {
            userInfo = (LockedAppList) PreferencesStore.getObject(context, user,
                    LockedAppList.class);
        }
        return userInfo;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that need not be an activity;
     * the extras tell the block screen what it covers.
     */
    private void launchBlockActivity(String packageName, String activityName) {
        Intent intent = new Intent(context, BlockActivityApp.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("locked activity name", activityName).putExtra(
                "locked package name", packageName);
        context.startActivity(intent);
    }

    /**
     * Returns true at the first running task whose base activity is from another package. Entries
     * that cannot be read are skipped, and an empty list gives false.
     */
    Boolean hasOtherTaskRunning(String packageName){
        if(activityManager == null){
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(9999);
        for(ActivityManager.RunningTaskInfo info: tasks){
            try {
                if (packageName.equals(info.baseActivity.getPackageName())) {
                    continue;
                }
                else{
                    return true;
                }
            } catch (Exception e) {
                continue;
            }

        }

        return false;
    }

    /**
     * The whole check runs under the monitor's lock. Any exception is swallowed and the event is
     * dropped.
     */
    @Override
    public  void onForegroundChanged(String packageName, String activityName) {
        synchronized (this) {
            try {
                if (packageName.equals(foregroundPackage))
                    return;
                // Skips the monitor's own block screen so that showing it does not count as a
                // foreground change.
                if (packageName.equals( context.getPackageName()) && activityName.equals( blockActivityClass)) {
                    return;
                }
                LockedAppList userInfo = loadUserInfo();
                List<LockedApp> lockedApps = new ArrayList<LockedApp>();
                LockAppActivity.ownPackageName = context.getPackageName();
                if (userInfo != null && userInfo.getLockedApps() != null) {
                    lockedApps.clear();
                    lockedApps.addAll(userInfo.getLockedApps());
                }

                // Skips a package that has a pendingTasks entry while DetectorManager reports a
                // positive count.
                if (DetectorManager.getInstance(context).getCount() > 0 && pendingTasks.containsKey(packageName))
                    return;

                if (!packageName.equals(foregroundPackage) && hasOtherTaskRunning(packageName)) {

                    for (int i = 0; i < lockedApps.size(); i++) {
                        LockedApp lockedApp = lockedApps.get(i);
                        if (lockedApp.getPackageName().equals(packageName)) {
                            if (packageName.equals(foregroundPackage)) {
                                return;
                            }

                            if (packageName.equals(context.getPackageName())) {
                                return;
                            }

                            // foregroundPackage is left unchanged here, so the next event for this
                            // locked package blocks it again.
                            launchBlockActivity(packageName, activityName);

                            return;
                        }



                    }
                    // Only unlocked packages get recorded. Opening a browser after a locked app
                    // records the browser.
                    foregroundPackage = packageName;
                    PrefsHelper.setString("key_for_app_locked", foregroundPackage, context);

                }
            } catch (Exception e) {

            }
        }
    }

}
