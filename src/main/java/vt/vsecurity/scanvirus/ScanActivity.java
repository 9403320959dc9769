/*
 * Screen for manual virus scans and the automatic scan schedule. onCreate binds the views, sets
 * localized labels and attaches listeners, then loadSettings puts the stored preferences into the
 * controls. The preferences "as" (auto scan on), "ds" (days as a bit mask, Monday 1 up to Sunday
 * 64), "hs" and "ms" (hour and minute) are written by the listeners as the user changes controls.
 * Because setChecked fires those same listeners, loading and enabling or disabling the controls
 * also rewrites "ds", so the order of steps in loadSettings and setControlsEnabled matters.
 */
package vt.vsecurity.scanvirus;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

import org.json.JSONArray;

import unnamed.LocaleStrings;

import vt.vsecurity.R;
import vt.vsecurity.SettingInitThread;
import vt.vsecurity.setting.PrefsHelper;

public class ScanActivity extends ActionBarActivity {

	Button updateButton;
	Button viewLogButton;
	
	CheckBox autoScanBox;
	
	int scanPosition;
	TextView clockText;
	TextView scanningText;
	TextView detectedText;
	TextView titleText;
	
	TextView scanningTitleText;
	TextView detectedTitleText;
	
	ToggleButton mondayToggle;
	ToggleButton tuesdayToggle;
	ToggleButton wednesdayToggle;
	ToggleButton thursdayToggle;
	ToggleButton fridayToggle;
	ToggleButton saturdayToggle;
	ToggleButton sundayToggle;
	
	ProgressBar progressBar;
	LinearLayout clockLayout;
	
	Button scanButton;
	Handler handler;
	
	/**
	 * getRunningTasks(1) returns at most the front task; with an empty list tasks.get(0) throws
	 * IndexOutOfBoundsException.
	 */
	final String getTopActivityName(){  
	      ActivityManager mActivityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
	      List<RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
	      return tasks.get(0).topActivity.getClassName();
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        // The theme must be set before super.onCreate and setContentView so the views and action
        // bar are built with it.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
        	setTheme(R.style.Theme_AppCompat);
        else setTheme(R.style.AppBaseTheme);
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        
        ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(Html.fromHtml("<small>"+LocaleStrings.virusScanTitle+"</small>"));
		
		if( Build.VERSION.SDK_INT>= Build.VERSION_CODES.GINGERBREAD ){
			Drawable d = getResources().getDrawable(R.drawable.icon_small2);
			ab.setIcon(d);
		}
		
        scanButton = (Button)findViewById(R.id.bt_scan);
        updateButton = (Button)findViewById(R.id.bt_update);
        viewLogButton = (Button)findViewById(R.id.bt_viewlog);
        clockText = (TextView)findViewById(R.id.clock);
        scanningText = (TextView)findViewById(R.id.scanning);
        detectedText = (TextView)findViewById(R.id.detected);
        titleText = (TextView)findViewById(R.id.tvTitle);
        scanningTitleText = (TextView)findViewById(R.id.scanningTitle);
        detectedTitleText = (TextView)findViewById(R.id.detectedTitle);
        
        progressBar = (ProgressBar)findViewById(R.id.progress);
        // Scan progress views start hidden; nothing in this class shows them again.
        scanningText.setVisibility(TextView.GONE);
		detectedText.setVisibility(TextView.GONE);
		progressBar.setVisibility(ProgressBar.GONE);
		
        mondayToggle = (ToggleButton)findViewById(R.id.Mo);
        tuesdayToggle = (ToggleButton)findViewById(R.id.Tu);
        wednesdayToggle = (ToggleButton)findViewById(R.id.We);
        thursdayToggle = (ToggleButton)findViewById(R.id.Th);
        fridayToggle = (ToggleButton)findViewById(R.id.Fr);
        saturdayToggle = (ToggleButton)findViewById(R.id.Sa);
        sundayToggle = (ToggleButton)findViewById(R.id.Su);
        
        clockLayout = (LinearLayout)findViewById(R.id.llclock);
        clockLayout.setOnClickListener(new TimeClickListener());
        
        mondayToggle.setText(LocaleStrings.mondayLabel);
        tuesdayToggle.setText(LocaleStrings.tuesdayLabel);
        wednesdayToggle.setText(LocaleStrings.wednesdayLabel);
        thursdayToggle.setText(LocaleStrings.thursdayLabel);
        fridayToggle.setText(LocaleStrings.fridayLabel);
        saturdayToggle.setText(LocaleStrings.saturdayLabel);
        sundayToggle.setText(LocaleStrings.sundayLabel);
        
        mondayToggle.setTextOn(LocaleStrings.mondayLabel);
        tuesdayToggle.setTextOn(LocaleStrings.tuesdayLabel);
        wednesdayToggle.setTextOn(LocaleStrings.wednesdayLabel);
        thursdayToggle.setTextOn(LocaleStrings.thursdayLabel);
        fridayToggle.setTextOn(LocaleStrings.fridayLabel);
        saturdayToggle.setTextOn(LocaleStrings.saturdayLabel);
        sundayToggle.setTextOn(LocaleStrings.sundayLabel);
        
        mondayToggle.setTextOff(LocaleStrings.mondayLabel);
        tuesdayToggle.setTextOff(LocaleStrings.tuesdayLabel);
        wednesdayToggle.setTextOff(LocaleStrings.wednesdayLabel);
        thursdayToggle.setTextOff(LocaleStrings.thursdayLabel);
        fridayToggle.setTextOff(LocaleStrings.fridayLabel);
        saturdayToggle.setTextOff(LocaleStrings.saturdayLabel);
        sundayToggle.setTextOff(LocaleStrings.sundayLabel);
        
        scanButton.setText(LocaleStrings.virusScanTitle);
        updateButton.setText(LocaleStrings.updateMalwareTitle);
        titleText.setText(LocaleStrings.chooseScanScheduleLabel);
        
        autoScanBox = (CheckBox)findViewById(R.id.autoscan);
        autoScanBox.setText(LocaleStrings.autoScanLabel);
        
        viewLogButton.setText(LocaleStrings.scanHistoryLabel);
        
        handler = new Handler();
        
        // Each flag is the day's bit in "ds"; they must match the masks tested in loadSettings.
        mondayToggle.setOnCheckedChangeListener(new DayToggleListener(mondayToggle, 1));
        tuesdayToggle.setOnCheckedChangeListener(new DayToggleListener(tuesdayToggle, 2));
        wednesdayToggle.setOnCheckedChangeListener(new DayToggleListener(wednesdayToggle, 4));
        thursdayToggle.setOnCheckedChangeListener(new DayToggleListener(thursdayToggle, 8));
        fridayToggle.setOnCheckedChangeListener(new DayToggleListener(fridayToggle, 16));
        saturdayToggle.setOnCheckedChangeListener(new DayToggleListener(saturdayToggle, 32));
        sundayToggle.setOnCheckedChangeListener(new DayToggleListener(sundayToggle, 64));
		
        viewLogButton.setOnClickListener(new HistoryClickListener());
        updateButton.setOnClickListener(new UpdateClickListener());
        
        autoScanBox.setOnCheckedChangeListener(new AutoScanListener());
        
        scanButton.setOnClickListener(new ScanStartListener());
        clockText.setOnClickListener(new TimeClickListener());
        // Runs after every listener is attached, so the setChecked calls inside it also go through
        // the listeners and write the preferences back.
        loadSettings();
	}

	private void loadSettings(){
		try{
			// one bit per weekday, Monday = 1 up to Sunday = 64; read before enabling checks Sunday
			// and saves its bit, so the stored days are applied below as they were.
			int storedValue = PrefsHelper.getInt("ds", 0, this);
			
			// Checking the box fires AutoScanListener when its state changes, which saves "as"
			// again and repeats setControlsEnabled; the result is the same state.
			if( PrefsHelper.getBoolean("as", false, this) ){
				autoScanBox.setChecked(true);
				setControlsEnabled(true);
			} else {
				autoScanBox.setChecked(false);
				setControlsEnabled(false);
			}
			
			// Each setChecked that changes a toggle fires its DayToggleListener, which ORs the bit
			// in or clears it, so after this block "ds" matches storedValue again. This also holds
			// with auto scan off, since setting a disabled toggle still fires its listener.
			if( (storedValue & 1) > 0 )
				mondayToggle.setChecked(true);
			else mondayToggle.setChecked(false);
			if( (storedValue & 2) > 0 )
				tuesdayToggle.setChecked(true);
			else tuesdayToggle.setChecked(false);
			if( (storedValue & 4) > 0 )
				wednesdayToggle.setChecked(true);
			else wednesdayToggle.setChecked(false);
			if( (storedValue & 8) > 0 )
				thursdayToggle.setChecked(true);
			else thursdayToggle.setChecked(false);
			if( (storedValue & 0x10) > 0 )
				fridayToggle.setChecked(true);
			else fridayToggle.setChecked(false);
			if( (storedValue & 0x20) > 0 )
				saturdayToggle.setChecked(true);
			else saturdayToggle.setChecked(false);
			if( (storedValue & 0x40) > 0 )
				sundayToggle.setChecked(true);
			else sundayToggle.setChecked(false);
			
			// Missing values default to 12:00; values under 10 get a leading zero, so hour 9 and
			// minute 5 display as "09:05".
			int hour = PrefsHelper.getInt("hs", 12, this);
			int minute = PrefsHelper.getInt("ms", 0, this);
			String time = "";
			if( hour < 10 )
				time = "0"+hour+":";
			else time = hour+":";
			
			if( minute < 10 )
				time += "0"+minute;
			else time += minute;
			
			clockText.setText(time);
			
		}catch( Exception ex ){
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Enables or disables the day toggles and the clock text together and recolours the day
	 * labels. Enabling also checks Sunday, whose listener adds 64 to "ds"; disabling unchecks
	 * every day, whose listeners clear each checked day's bit, so turning auto scan off leaves
	 * "ds" at 0.
	 */
	private void setControlsEnabled(boolean isEnabled){
		try{
			mondayToggle.setEnabled(isEnabled);
			tuesdayToggle.setEnabled(isEnabled);
			wednesdayToggle.setEnabled(isEnabled);
			thursdayToggle.setEnabled(isEnabled);
			fridayToggle.setEnabled(isEnabled);
			saturdayToggle.setEnabled(isEnabled);
			sundayToggle.setEnabled(isEnabled);
			clockText.setEnabled(isEnabled);
			
			if( isEnabled ){
				sundayToggle.setChecked(true);
				// Sunday gets the checked colour and the other days black whatever their checked
				// state; DayToggleListener recolours a day only when it changes.
				sundayToggle.setTextColor(getResources().getColor(R.color.WHILE));
				mondayToggle.setTextColor(Color.BLACK);
				tuesdayToggle.setTextColor(Color.BLACK);
				wednesdayToggle.setTextColor(Color.BLACK);
				thursdayToggle.setTextColor(Color.BLACK);
				fridayToggle.setTextColor(Color.BLACK);
				saturdayToggle.setTextColor(Color.BLACK);
				
			} else {
				mondayToggle.setChecked(isEnabled);
				tuesdayToggle.setChecked(isEnabled);
				wednesdayToggle.setChecked(isEnabled);
				thursdayToggle.setChecked(isEnabled);
				fridayToggle.setChecked(isEnabled);
				saturdayToggle.setChecked(isEnabled);
				sundayToggle.setChecked(isEnabled);
				
				// Opaque grey in ARGB form marks the days as disabled.
				mondayToggle.setTextColor(0xFFAAAAAA);
				tuesdayToggle.setTextColor(0xFFAAAAAA);
				wednesdayToggle.setTextColor(0xFFAAAAAA);
				thursdayToggle.setTextColor(0xFFAAAAAA);
				fridayToggle.setTextColor(0xFFAAAAAA);
				saturdayToggle.setTextColor(0xFFAAAAAA);
				sundayToggle.setTextColor(0xFFAAAAAA);
			}
			
		}catch( Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Each click starts a new ScanPackagesThread with this listener; the scan button is disabled
	 * first so that a second scan cannot start while it stays disabled. The fields position,
	 * items, infected and scanned are not touched here; they and the outer activity are left for
	 * that thread.
	 */
	class ScanStartListener implements View.OnClickListener {
		// Outer activity, read by ScanPackagesThread
		final ScanActivity activity = ScanActivity.this;

		int position;
		JSONArray items;
		int infected = 0;
		int scanned = 0;
		@Override
		public void onClick(View v) {
			scanButton.setEnabled(false);
			// Resets the activity-wide scan position before the thread starts.
			scanPosition = 0;
			new ScanPackagesThread(this).start();
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.safe_use, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		  
		  // The up arrow finishes this activity; every other item goes to the superclass, whose
		  // result is returned.
		  boolean retval = true;
		switch (item.getItemId()) { 
			case android.R.id.home:
	        	finish();
	        	break;
	        default:
	        	retval = super.onOptionsItemSelected(item);
	        	break;
		   }
		   return retval;
	
	}
	
	//~ Inner Classes ========================================================================================================
	private class AutoScanListener implements CheckBox.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Saves the new state before changing the controls, so "as" is stored even if the
			// control update fails.
			PrefsHelper.setBoolean("as", isChecked, ScanActivity.this);
			if( isChecked ){
				setControlsEnabled(true);
			} else {
				setControlsEnabled(false);
			}
		}	
	}
	
	/**
	 * Keeps one day's bit in the "ds" preference in step with its toggle and colours its label
	 * white-ish when checked, black when not.
	 */
	private class DayToggleListener implements ToggleButton.OnCheckedChangeListener{
		ToggleButton toggle;
		int dayFlag;
		
		public DayToggleListener(ToggleButton toggle_, int flag){
			toggle = toggle_;
			dayFlag = flag;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try{
				// Reads "ds" fresh on each change because every day toggle writes the same
				// preference, so the other days' bits are kept.
				int storedValue = PrefsHelper.getInt("ds", 0, ScanActivity.this);
				if( isChecked ){
					toggle.setTextColor(getResources().getColor(R.color.WHILE));
					storedValue = storedValue | dayFlag;
	
				} else {
					toggle.setTextColor(getResources().getColor(R.color.black));
					// XOR flips the day's bit; with the bit set, as a checked day leaves it, this
					// clears it. Example: "ds" 0x41 with Monday unchecked becomes 0x40.
					storedValue = storedValue ^ dayFlag;
				}
				PrefsHelper.setInt("ds", storedValue, ScanActivity.this);
			}catch(Exception ex ){
				ex.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Opens a 24-hour time picker preset to the stored time, 12:00 when none is stored; the chosen
	 * time goes to AlarmTimeSetListener, which gets this listener and through it the activity.
	 */
	class TimeClickListener implements View.OnClickListener {
		// Outer activity, read by AlarmTimeSetListener
		final ScanActivity activity = ScanActivity.this;

		@Override
		public void onClick(View v) {

			try{
				//get stored value
				int hour = PrefsHelper.getInt("hs", 12, ScanActivity.this);
				int minute = PrefsHelper.getInt("ms", 0, ScanActivity.this);
				
				TimePickerDialog mTimePicker = new TimePickerDialog(ScanActivity.this, 
						new AlarmTimeSetListener(this), 
						hour, 
						minute, true);
						mTimePicker.show();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Updates the malware rules as the main menu's Update does.
	 */
	private class UpdateClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SettingInitThread.updateNow(ScanActivity.this);
		}
		
	}
	
	/**
	 * Opens the scan history screen; a failed launch is caught and printed so the click does
	 * nothing instead of crashing.
	 */
	private class HistoryClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try{
				Intent intent = new Intent(ScanActivity.this, ScanHistoryActivity.class);
				ScanActivity.this.startActivity(intent);
			}catch( Exception ex){
				ex.printStackTrace();
			}
		}
		
	}
	
}
