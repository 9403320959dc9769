/*
 * Scans every installed package, with its permissions, on a background thread by passing each one,
 * with its running count, to PermissionScanner.scanPackage. After each package it posts
 * CountUpdater to the activity's handler so the counters refresh on the UI thread, and at the end
 * posts HideProgressTask. The activity's scanning flag is true while this runs; DetailOpenListener
 * reads it to refuse opening details mid-scan.
 */
package vt.vsecurity.privacyadvisor;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

import vt.vsecurity.PermissionScanner;

class AppScanThread extends Thread{
	final PrivacyAdvisorActivity activity; 
	
	AppScanThread(PrivacyAdvisorActivity activity_){
		activity = activity_;
	}
	@Override
	public void run(){
		try{
			
			activity.scanning = true;
			
			final PackageManager pm = activity.getPackageManager();	
			List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
			int count = 0;
			for( Iterator<PackageInfo> it= packages.iterator(); it.hasNext(); ){
				PackageInfo info = it.next();
				PermissionScanner.scanPackage(info, pm, activity, count);
				activity.handler.post(new CountUpdater(this));
				count++;
			}
			activity.handler.post(new HideProgressTask(this));
		}catch( Exception ex ){
			ex.printStackTrace();
		}
		// Outside the try, so the flag is cleared even when the scan fails part way.
		activity.scanning = false;
		
	}
	
}
