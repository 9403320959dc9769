/*
 * Turns the tapped button's tag into an appInfos index and hands that entry's package to the
 * system uninstall screen, which is started from the adapter's context.
 */
package vt.vsecurity.privacyadvisor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import vt.vsecurity.PermissionScanner;

/**
 * Asks the system to uninstall the package of the row whose button was tapped. The button's tag
 * holds the row's index in PermissionScanner.appInfos.
 */
class UninstallClickListener implements View.OnClickListener{
	
	final AppDetailAdapter adapter;
	
	UninstallClickListener(AppDetailAdapter adapter_){
		adapter = adapter_;
	}
	
	@Override
	public void onClick(View v) {
		PrivacyItem pinfo = PermissionScanner.appInfos.get((Integer) v.getTag());
		// The system asks the user to confirm, and no result comes back here.
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pinfo.packageName));
		adapter.context.startActivity(intent);
	}
	
}
