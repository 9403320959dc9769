/*
 * Shows one row per scanned app in the privacy detail list, where each row value is a key into
 * PermissionScanner.appInfos rather than a list position. getView looks up the PrivacyItem for the
 * row, shows the uninstall button or an uninstalled note, and expands the row into an HTML list of
 * permission descriptions when the item's selected flag is set. AppSelectListener sets those flags
 * and calls notifyDataSetChanged, which redraws every row through getView. The uninstall button's
 * tag holds the row's key so that UninstallClickListener can find the item again.
 */
package vt.vsecurity.privacyadvisor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.DeviceUtils;
import unnamed.LocaleStrings;

import vt.vsecurity.PermissionScanner;
import vt.vsecurity.R;

@SuppressLint("InflateParams")
public class AppDetailAdapter extends ArrayAdapter<Integer>{
	
	/**
	 * The same list object handed to ArrayAdapter, so both see the same rows; each value is a key
	 * into PermissionScanner.appInfos.
	 */
	private ArrayList<Integer> indexes;
	Context context;
	
	public AppDetailAdapter(Context context, int textViewResourceId, ArrayList<Integer> objects) {
		 super(context, textViewResourceId, objects);
		 this.indexes = objects;
		 this.context = context;
	}
	
	/**
	 * Builds a header plus one numbered line per set bit of the permission mask, in the fixed
	 * order tested below rather than bit order, so numbers count only the bits present. Example:
	 * type 0x42 (0x2 and 0x40) gives "1." contacts and "2." location. type 0 yields only the
	 * header, and bits not tested here are ignored.
	 */
	private String buildDetailHtml(int type){
		String detailText = LocaleStrings.appActionsHeader+"<br><br>";
		int index = 1;
		if( ( type & 0x4 ) > 0 ){
			detailText += "<font color=#0000FF>"+(index++)+". </font>";
			detailText += "<font color=#000000>"+LocaleStrings.accountPermissionText+"</font><br><br>";
		}
		if( ( type & 0x2 ) > 0 ){
			detailText += "<font color=#0000FF>"+(index++)+". </font>";
			detailText += "<font color=#000000>"+LocaleStrings.contactsPermissionText+"</font><br><br>";
		}
		if( ( type & 0x8 ) > 0 ){
			detailText += "<font color=#0000FF>"+(index++)+". </font>";
			detailText += "<font color=#000000>"+LocaleStrings.smsPermissionText+"</font><br><br>";
		}
		if( ( type & 0x20 ) > 0 ){
			detailText += "<font color=#0000FF>"+(index++)+". </font>";
			detailText += "<font color=#000000>"+LocaleStrings.webHistoryPermissionText+"</font><br><br>";
		}
		
		if( ( type & 0x200 ) > 0 ){
			detailText += "<font color=#0000FF>"+(index++)+". </font>";
			detailText += "<font color=#000000>"+LocaleStrings.cameraPermissionText+"</font><br><br>";
		}
		if( ( type & 0x100 ) > 0 ){
			detailText += "<font color=#0000FF>"+(index++)+". </font>";
			detailText += "<font color=#000000>"+LocaleStrings.recordPermissionText+"</font><br><br>";
		}
		if( ( type & 0x10 ) > 0 ){
			detailText += "<font color=#0000FF>"+(index++)+". </font>";
			detailText += "<font color=#000000>"+LocaleStrings.sendSmsPermissionText+"</font><br><br>";
		}
		if( ( type & 0x40 ) > 0 ){
			detailText += "<font color=#0000FF>"+(index++)+". </font>";
			detailText += "<font color=#000000>"+LocaleStrings.locationPermissionText+"</font><br><br>";
		}
		if( ( type & 0x80 ) > 0 ){
			detailText += "<font color=#0000FF>"+(index++)+". </font>";
			detailText += "<font color=#000000>"+LocaleStrings.deviceInfoPermissionText+"</font><br><br>";
		}
		if( ( type & 0x400 ) > 0 ){
			detailText += "<font color=#0000FF>"+(index++)+". </font>";
			detailText += "<font color=#000000>"+LocaleStrings.autoRunText+"</font><br><br>";
		}
		
		return detailText;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(int position, View convertView, ViewGroup parent) {  
		
		// Recycled rows are reused as they are, so every branch below must set the visibility of
		// each view it uses, or an earlier row's state would show through.
		if( convertView == null ){
			LayoutInflater in =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView =  in.inflate(R.layout.row_detail, null);
		}
		
		try{
			// Any exception here or below, such as a key with no entry, is caught at the end and
			// the row is returned unfilled.
			PrivacyItem pinfo = PermissionScanner.appInfos.get(indexes.get(position));
			if( pinfo != null ){
				
				TextView appName = (TextView)convertView.findViewById(R.id.app_name);
				TextView verApp = (TextView)convertView.findViewById(R.id.ver_app);
				TextView iconView = (TextView)convertView.findViewById(R.id.icon);
				TextView detailView = (TextView)convertView.findViewById(R.id.appdetail);
				TextView more = (TextView)convertView.findViewById(R.id.more);
				TextView textNeededDel = (TextView)convertView.findViewById(R.id.uninstalled);
				Button uninstallButton = (Button) convertView.findViewById(R.id.uninstall);
				
				//check if the package is still installed
				if(DeviceUtils.isPackageInstalled(context, pinfo.packageName)){
					textNeededDel.setVisibility(TextView.GONE);
					uninstallButton.setVisibility(Button.VISIBLE);
					uninstallButton.setText(LocaleStrings.uninstallLabel);
					// The tag carries the appInfos key, not the list position, so the click
					// handler reaches the same item even if the list order differs.
					uninstallButton.setTag(indexes.get(position));
					uninstallButton.setOnClickListener(new UninstallClickListener(this));
				} else {
					textNeededDel.setVisibility(TextView.VISIBLE);
					uninstallButton.setVisibility(Button.GONE);
					// An uninstalled app is forced unselected so its row never expands.
					pinfo.selected = false;
					textNeededDel.setText(LocaleStrings.uninstalledMessage);
				}
				
				if( pinfo.selected ){
					detailView.setVisibility(TextView.VISIBLE);
					
					// Hides the uninstall button for this app's own package even on its expanded
					// row.
					if( pinfo.packageName.equals(context.getPackageName())){
						uninstallButton.setVisibility(Button.GONE);
					} else {
						uninstallButton.setVisibility(Button.VISIBLE);
					}
					
					more.setVisibility(TextView.GONE);
					String detailText = buildDetailHtml(pinfo.permissions);
					detailView.setText(Html.fromHtml(detailText));
					
				} else {
					detailView.setVisibility(TextView.GONE);
					// Collapsed rows hide the button shown above, so the uninstall button appears
					// only on the expanded row.
					uninstallButton.setVisibility(TextView.GONE);
					if( DeviceUtils.isPackageInstalled(context, pinfo.packageName) ) {
						more.setVisibility(TextView.VISIBLE);
					} else {
						more.setVisibility(TextView.GONE);
					}
				}
				appName.setText(pinfo.appName);
				verApp.setText(pinfo.versionName);
				
				// setBackground does not exist before API 16
				try{
					iconView.setBackground(pinfo.icon);
				}catch( Error err ){
					iconView.setBackgroundDrawable(pinfo.icon);
				}
			}
		}catch( Exception ex ){
			ex.printStackTrace();
		}
		
	    return convertView;  
	}
	
}
