/*
 * Runs on the UI thread, posted by AppScanThread after each package, and copies the current sizes
 * of PermissionScanner's per-permission app lists into the activity's counter views, so the counts
 * rise while the scan goes on.
 */
package vt.vsecurity.privacyadvisor;

import vt.vsecurity.PermissionScanner;

class CountUpdater implements Runnable{
	final AppScanThread sTask;
	CountUpdater(AppScanThread sTask_){
		sTask = sTask_;
	}
	
	@Override
	public void run(){
		// Adding an empty string turns the int size into text; setText with a bare int would be
		// read as a resource id.
		sTask.activity.locationCountView.setText(PermissionScanner.locationApps.size()+"");
		sTask.activity.smsCountView.setText(PermissionScanner.smsApps.size()+"");
		sTask.activity.callCountView.setText(PermissionScanner.callApps.size()+"");
		sTask.activity.contactCountView.setText(PermissionScanner.contactApps.size()+"");
		sTask.activity.accountCountView.setText(PermissionScanner.accountApps.size()+"");
		sTask.activity.webCountView.setText(PermissionScanner.bookmarkApps.size()+"");
		sTask.activity.deviceCountView.setText(PermissionScanner.phoneStateApps.size()+"");
		sTask.activity.allCountView.setText(PermissionScanner.riskyApps.size()+"");
	}
}
