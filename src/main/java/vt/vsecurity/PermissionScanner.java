/*
 * Classifies one installed package by the permissions it requests and records the result in shared
 * static lists. scanPackage is called once per package with a caller-chosen index. It always
 * appends a PrivacyItem to appInfos. For non-system apps it also adds the index to each matching
 * category list, and to riskyApps when enough categories match. Nothing here clears the lists, so
 * a second pass over the same packages appends duplicates.
 */
package vt.vsecurity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

import vt.vsecurity.privacyadvisor.PrivacyItem;

public class PermissionScanner {
	public static boolean initialized = false;
	/**
	 * Category lists hold the caller's packageindex values, and only for non-system apps.
	 */
	public static ArrayList<PrivacyItem> appInfos = new ArrayList<PrivacyItem>();
	public static ArrayList<Integer> locationApps = new ArrayList<Integer>();
	public static ArrayList<Integer> smsApps = new ArrayList<Integer>();
	public static ArrayList<Integer> callApps = new ArrayList<Integer>();
	public static ArrayList<Integer> contactApps = new ArrayList<Integer>();
	public static ArrayList<Integer> accountApps = new ArrayList<Integer>();
	public static ArrayList<Integer> bookmarkApps = new ArrayList<Integer>();
	public static ArrayList<Integer> phoneStateApps = new ArrayList<Integer>();
	public static ArrayList<Integer> riskyApps = new ArrayList<Integer>();
	public static boolean updatePending = false;		
	public static void scanPackage(PackageInfo info, PackageManager manager,
	        Context context, int packageindex) {
		// Each indicator is 0 or 1, so a permission requested twice still counts once.
		int smsPermision = 0;
		int locationPermision = 0;
		int callPermision = 0;
		int phoneStatePermision = 0;
		int contactPermision = 0;
		int microPermision = 0;
		int cameraPermision = 0;
		int accountPermission = 0;
		int bookmarkPermission = 0;
		int outgoingCallPermission = 0;
		int receiveBootCompleted = 0;
		String[] permissions = info.requestedPermissions;

		if (permissions != null)
			for (int i = 0; i < permissions.length; i++) {
				if (permissions[i].equals("android.permission.READ_SMS")
				        || permissions[i].equals("android.permission.WRITE_SMS")
				        || permissions[i]
                                .equals("android.permission.RECEIVE_SMS")
				        || permissions[i]
                                .equals("android.permission.RECEIVE_MMS"))
					smsPermision = 1;
				if (permissions[i].equals("android.permission.CALL_PHONE")
				        || permissions[i]
                                .equals("android.permission.CALL_PRIVILEGED"))
					callPermision = 1;
				if (permissions[i]
                        .equals("android.permission.ACCESS_FINE_LOCATION")
				        || permissions[i]
                                .equals("android.permission.ACCESS_COARSE_LOCATION"))
					locationPermision = 1;
				if (permissions[i].equals("android.permission.READ_CONTACTS")
				        || permissions[i].equals("android.permission.WRITE_CONTACTS")
				        || permissions[i].equals("android.permission.READ_PROFILE")
				        || permissions[i].equals("android.permission.READ_CALL_LOG")
				        || permissions[i].equals("android.permission.WRITE_CALL_LOG"))
					contactPermision = 1;
				if (permissions[i].equals("android.permission.RECORD_AUDIO"))
					microPermision = 1;
				if (permissions[i].equals("android.permission.CAMERA"))
					cameraPermision = 1;
				if (permissions[i].equals("android.permission.READ_OWNER_DATA")
				        || permissions[i]
                                .equals("android.permission.READ_PHONE_STATE"))
					phoneStatePermision = 1;
				if (permissions[i]
                        .equals("com.android.browser.permission.READ_HISTORY_BOOKMARKS")
				        || permissions[i]
                                .equals("com.android.browser.permission.WRITE_HISTORY_BOOKMARKS"))
					bookmarkPermission = 1;
				// CALL_PHONE and CALL_PRIVILEGED also set callPermision, so either one adds 2 to
				// the sum below.
				if (permissions[i].equals("android.permission.CALL_PHONE")
				        || permissions[i]
                                .equals("android.permission.CALL_PRIVILEGED")
				        || permissions[i]
                                .equals("android.permission.PROCESS_OUTGOING_CALLS")
				        || permissions[i].equals("android.permission.SEND_SMS"))
					outgoingCallPermission = 1;
				if (permissions[i]
                        .equals("android.permission.RECEIVE_BOOT_COMPLETED")) {
					receiveBootCompleted = 1;
				}
				if (permissions[i].equals("android.permission.GET_ACCOUNTS")
				        || permissions[i]
                                .equals("android.permission.AUTHENTICATE_ACCOUNTS"))
					accountPermission = 1;
			}

		// Ranges from 0 to 11. For example, an app requesting only CALL_PHONE and CAMERA scores 3:
		// call, outgoing call and camera.
		int sum = smsPermision + callPermision + locationPermision
		        + contactPermision + microPermision + cameraPermision
		        + phoneStatePermision + bookmarkPermission
		        + outgoingCallPermission + receiveBootCompleted
		        + accountPermission;
		PrivacyItem item = new PrivacyItem();
		item.versionName = info.versionName;
		try {
			// If the label cannot be loaded, the app name falls back to an empty string instead of
			// aborting the scan.
			item.appName = info.applicationInfo.loadLabel(manager).toString();
		} catch (Exception e) {
			item.appName = "";
		}
		item.icon = info.applicationInfo.loadIcon(manager);
		item.packageName = info.packageName;
		if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			item.isSystem = true;
		} else {
			item.isSystem = false;
		}
		item.sourceDir = info.applicationInfo.publicSourceDir;
		// bit mask of the permission groups the app requests
		int flags = 0;
		if (smsPermision == 1) {
			if (!item.isSystem)
				smsApps.add(packageindex);
			flags |= (1 << 3);
		}
		if (callPermision == 1) {
			if (!item.isSystem)
				callApps.add(packageindex);
			flags |= (1 << 12);
		}
		if (contactPermision == 1) {
			if (!item.isSystem)
				contactApps.add(packageindex);
			flags |= (1 << 1);

		}
		if (locationPermision == 1) {
			if (!item.isSystem)
				locationApps.add(packageindex);
			flags |= (1 << 6);
		}
		if (phoneStatePermision == 1) {
			if (!item.isSystem)
				phoneStateApps.add(packageindex);
			flags |= (1 << 7);
		}
		if (cameraPermision == 1) {
			flags |= (1 << 9);
		}
		if (microPermision == 1) {
			flags |= (1 << 8);
		}
		if (outgoingCallPermission == 1) {
			flags |= (1 << 4);
		}
		if (accountPermission == 1) {
			if (!item.isSystem) {
				accountApps.add(packageindex);
			}
			flags |= (1 << 2);
		}
		if (bookmarkPermission == 1) {
			if (!item.isSystem) {
				bookmarkApps.add(packageindex);
			}
			flags |= (1 << 5);

		}
		if (receiveBootCompleted == 1) {
			flags |= (1 << 10);
		}
		item.permissions = flags;
		appInfos.add(item);
		// An app counts as risky at 8 or more of the 11 indicators. An app matching SMS, calls,
		// contacts, location, phone state, outgoing calls, accounts and bookmarks reaches exactly
		// 8. System apps are never listed.
		if (sum >= 8) {
			if (!item.isSystem) {
				riskyApps.add(packageindex);
			}
		}
	}
}
