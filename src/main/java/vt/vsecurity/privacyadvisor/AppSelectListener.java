/*
 * Makes tapping a row expand it and collapse any other: an unexpanded row clears the selected flag
 * of every item in activity.items and then sets its own, while an expanded row just clears its
 * flag. Either way at most one item stays selected, and notifyDataSetChanged makes the adapter
 * redraw the rows from these flags.
 */
package vt.vsecurity.privacyadvisor;

import android.view.View;
import android.widget.AdapterView;

import vt.vsecurity.PermissionScanner;

class AppSelectListener implements AdapterView.OnItemClickListener{
	
	final PrivacyDetailActivity activity;
	
	AppSelectListener(PrivacyDetailActivity activity_){
		activity = activity_;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		
		//Dismiss detail view of other apps
		if( !PermissionScanner.appInfos.get(activity.items.get(position)).selected ){
			for(int i=0; i<activity.items.size(); i++)
				PermissionScanner.appInfos.get(activity.items.get(i)).selected = false;
			PermissionScanner.appInfos.get(activity.items.get(position)).selected = true;
		} else {
			PermissionScanner.appInfos.get(activity.items.get(position)).selected = false;
		}
		
		activity.adapter.notifyDataSetChanged();
				
	}
	
}
