/*
 * Hides the activity's scanning indicator once AppScanThread has posted it at the end of a scan.
 */
package vt.vsecurity.privacyadvisor;

import android.view.View;

class HideProgressTask implements Runnable{
	final AppScanThread sTask;
	
	HideProgressTask(AppScanThread sTask_){
		sTask = sTask_;
	}
	@Override
	public void run(){
		sTask.activity.scanningView.setVisibility(View.GONE);
	}
}
