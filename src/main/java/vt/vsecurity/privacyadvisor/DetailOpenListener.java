/*
 * Opens PrivacyDetailActivity with the extra "command" set to 11 when the details control is
 * clicked, but only shows a toast while the activity's scanning flag is set. Launch errors are
 * caught and printed.
 */
package vt.vsecurity.privacyadvisor;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import unnamed.LocaleStrings;

class DetailOpenListener implements View.OnClickListener{
	
	final PrivacyAdvisorActivity activity;
	DetailOpenListener(PrivacyAdvisorActivity activity_){
		activity = activity_;
	}
	@Override
	public void onClick(View v) {
		try{
			if( activity.scanning ){
				Toast.makeText(activity, LocaleStrings.scanningMessage, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(activity, PrivacyDetailActivity.class);
				intent.putExtra("command", 11);
				activity.startActivity(intent);
			}
		}catch( Exception ex){
			ex.printStackTrace();
		}
	}
	
}
