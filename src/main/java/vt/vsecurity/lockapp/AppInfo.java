/*
 * Describes one installed app: package name, version, label, icon, launcher activity, list
 * position and a checked flag. fromPackage fills the package-level fields from PackageManager and
 * sorts the app into a type. The caller then sets the label, icon, activity and order, as
 * LockAppActivity does while it builds its list.
 */
package vt.vsecurity.lockapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppInfo {
	private Drawable icon;
	private String packageName;
	private String versionName;
	private int versionCode;
	private String label;
	private String activityName;
	/**
	 * Position of the entry in the launcher query result, assigned by the caller before sorting.
	 */
	private int order;
	/**
	 * Starts unchecked, and setChecked is the only writer.
	 */
	private boolean checked = false;
	private PackageInfo packageInfo;
	private int appType;
	/**
	 * Looks the package up with its permissions and returns null when it is not installed, so
	 * callers must check the result. appType becomes 1 when FLAG_SYSTEM is set in the application
	 * flags and 2 otherwise. For example, flags 0x81 include FLAG_SYSTEM (0x1) and give 1.
	 */
	public static AppInfo fromPackage(String packageName, Context context) {
		AppInfo appInfo = new AppInfo();
		try {
			PackageInfo packageInfo =
					context.getPackageManager().getPackageInfo(packageName,PackageManager.GET_PERMISSIONS);
			appInfo.setPackageName(packageInfo.packageName);
			appInfo.setVersionName(packageInfo.versionName);
			appInfo.setVersionCode(packageInfo.versionCode);

			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
				appInfo.appType = 1;
			} else {
				appInfo.appType = 2;
			}
			appInfo.setPackageInfo(packageInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			appInfo = null;
		}
		return appInfo;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setPackageInfo(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getOrder() {
		return order;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return versionName;
	}

	public Drawable getIcon() {
		return icon;
	}
}
