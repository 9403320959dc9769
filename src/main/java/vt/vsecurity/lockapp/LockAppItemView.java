/*
 * Binds one app row to an AppInfo: icon, label, version name, and a toggle showing whether the
 * package is in the activity's static lockedEntries list. Flipping the toggle adds or removes the
 * package there, but only when a login was stored within the last 30 minutes. Otherwise a password
 * dialog opens and the toggle is set back. After each change the detector service is started when
 * the list has entries and stopped when it is empty, and the suppressCheck flag lets code set the
 * toggle without running the lock or unlock path.
 */
package vt.vsecurity.lockapp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Date;

import unnamed.DateUtils;

import vt.vsecurity.GlobalInfo;
import vt.vsecurity.R;
import vt.vsecurity.custom.PasswordDialog;
import vt.vsecurity.lockapp.app.DetectorManager;
import vt.vsecurity.lockapp.app.DetectorService;
import vt.vsecurity.setting.PrefsHelper;

public class LockAppItemView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * Must be a LockAppActivity; the adapter access casts it without a check.
     */
    private Context context;
    /**
     * Prefixed to the app label in the toast shown after locking; the next field plays the same
     * role after unlocking.
     */
    private String lockMessage = "Khóa thành công: ";
    private String unlockMessage = "Mở khóa thành công: ";

    private PasswordDialog dialog;

    private RelativeLayout itemView;
    private ImageView iconView;
    private TextView nameView;
    private TextView noteView;
    private ToggleButton toggle;
    private AppInfo appInfo;
    /**
     * Set while code itself changes the toggle; the listener sees it, clears it and returns
     * without acting.
     */
    private boolean suppressCheck = false;

    public LockAppItemView(Context context, View itemView) {
        super(context);
        this.context = context;
        this.itemView = (RelativeLayout) itemView;
        bindViews();
    }

    private void bindViews() {
        iconView = (ImageView) itemView.findViewById(R.id.ivIconApp);
        nameView = (TextView) itemView.findViewById(R.id.tvNameApp);
        noteView = (TextView) itemView.findViewById(R.id.tvNoteApp);
        toggle = (ToggleButton) itemView.findViewById(R.id.tgOnOff);
        toggle.setOnCheckedChangeListener(this);
    }

    /**
     * Finds the first entry for the package by a linear scan and removes it; an absent package
     * leaves the list unchanged, but the service state is still brought in line.
     */
    private void removeLockedApp(String packageName, int flags) {
        int i = 0;
        while (i < LockAppActivity.lockedEntries.size() && !LockAppActivity.lockedEntries.get(i).getPackageName().equals(packageName)) {
            i++;
        }
        if (i < LockAppActivity.lockedEntries.size()) {
            LockAppActivity.lockedEntries.remove(i);
        }
        // Service state follows the list: running while it has at least one entry, stopped when it
        // has none.
        if (!isServiceRunning(DetectorService.class) && LockAppActivity.lockedEntries.size() != 0) {
            startDetectorService();
        }
        if (LockAppActivity.lockedEntries.size() == 0 && isServiceRunning(DetectorService.class)) {
            stopDetectorService();
        }
    }

    /**
     * Appends an entry only when none exists for the package, so locking the same app twice never
     * creates a duplicate.
     */
    private void addLockedApp(String packageName, int flags, String name) {
        int i = 0;
        while (i < LockAppActivity.lockedEntries.size() && !LockAppActivity.lockedEntries.get(i).getPackageName().equals(packageName)) {
            i++;
        }
        if (i >= LockAppActivity.lockedEntries.size()) {
            LockedApp entry = new LockedApp();
            entry.setFlags(flags);
            entry.setPackageName(packageName);
            entry.setActivityName(name);
            LockAppActivity.lockedEntries.add(entry);
        }
        if (!isServiceRunning(DetectorService.class) && LockAppActivity.lockedEntries.size() != 0) {
            startDetectorService();
        }
        if (LockAppActivity.lockedEntries.size() == 0 && isServiceRunning(DetectorService.class)) {
            stopDetectorService();
        }
    }

    /**
     * Searches the system's running services for one whose class name equals the given class.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when a stored login time exists and lies at most 30 minutes (1,800,000 ms) before
     * now: a gap of 29 minutes gives 1,740,000 and true, 31 minutes gives 1,860,000 and false.
     */
    private boolean isRecentlyLoggedIn() {
        Boolean isRecentLogin = false;

        String oldDate = PrefsHelper.getString("key_for_date_login", "", GlobalInfo.getInstance().getApplicationContext());

        if (!oldDate.equals("")) {
            Date time1 = DateUtils.parseDate(oldDate, "yyyy-MM-dd 'T' HH:mm:ss.SSS'Z'");
            Date time2 = DateUtils.currentTime("yyyy-MM-dd 'T' HH:mm:ss.SSS'Z'");

            if (DateUtils.millisBetween(time1, time2) <= 30 * 60 * 1000) {
                isRecentLogin = true;
            }
        }

        return isRecentLogin;
    }

    /**
     * Stops the service and marks the detector disabled, so the boot receiver does not start it
     * again.
     */
    private void stopDetectorService() {
        this.context.stopService(new Intent(this.context, DetectorService.class));
        DetectorManager.getInstance(this.context).setEnabled(false);
    }

    /**
     * The detector is marked enabled before starting, so the boot receiver restarts it after a
     * reboot when DetectorManager reports a login.
     */
    private void startDetectorService() {
        Intent detectionService = new Intent(this.context, DetectorService.class);
        DetectorManager.getInstance(this.context).setEnabled(true);
        this.context.startService(detectionService);
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (suppressCheck) {
            suppressCheck = false;
            return;
        }
        if (!isRecentlyLoggedIn()) {
            // Opens a new password dialog only if none is showing, so repeated taps don't stack
            // dialogs.
            if (dialog == null || !dialog.isShown()) {
                dialog = new PasswordDialog(this.context);
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The toggle is put back to whether the package is locked, and this flag makes the
            // listener ignore the callback that causes.
            suppressCheck = true;
            int i = 0;
            while (i < LockAppActivity.lockedEntries.size() && !LockAppActivity.lockedEntries.get(i).getPackageName().equals(this.appInfo.getPackageName())) {
                i++;
            }
            if (i < LockAppActivity.lockedEntries.size()) {
                buttonView.setChecked(true);
            } else {
                buttonView.setChecked(false);
            }
            // Cleared here too, in case setChecked made no change and so fired no callback to
            // clear it.
            suppressCheck = false;
        } else if (isChecked) {
            Toast.makeText(this.context, this.lockMessage + this.appInfo.getLabel(), Toast.LENGTH_SHORT).show();
            // The app's order value is what gets stored as the entry's flags.
            addLockedApp(this.appInfo.getPackageName(), this.appInfo.getOrder(), this.appInfo.getActivityName());
            ((LockAppActivity) this.context).appAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this.context, this.unlockMessage + this.appInfo.getLabel(), Toast.LENGTH_SHORT).show();
            // Unlocking removes the entry and stops the service when no locked app is left.
            removeLockedApp(this.appInfo.getPackageName(), this.appInfo.getOrder());
            ((LockAppActivity) this.context).appAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds a row, possibly a recycled one; the toggle is set from lockedEntries with
     * suppressCheck raised, so rebinding never locks or unlocks anything.
     */
    public void setValues(AppInfo appInfo) {
        this.appInfo = appInfo;
        this.nameView.setText(this.appInfo.getLabel());
        this.iconView.setImageDrawable(this.appInfo.getIcon());
        this.noteView.setText(appInfo.getVersionName());

        suppressCheck = true;
        int i = 0;
        while (i < LockAppActivity.lockedEntries.size() && !LockAppActivity.lockedEntries.get(i).getPackageName().equals(appInfo.getPackageName())) {
            i++;
        }
        if (i < LockAppActivity.lockedEntries.size()) {
            this.toggle.setChecked(true);
        } else {
            this.toggle.setChecked(false);
        }
        // Needed because setChecked with an unchanged state triggers no callback that would clear
        // the flag.
        suppressCheck = false;
    }
}
