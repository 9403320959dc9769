/*
 * Handles the time chosen in the system fragment's picker. It saves the hour and minute under
 * "Sync_down_hs" and "Sync_down_ms" and shows them as zero-padded HH:MM in that fragment's clock
 * text. It then cancels the down-sync alarm and schedules it again for that time on the current
 * date, with seconds and milliseconds zeroed.
 */
package vt.vsecurity.fragment;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

import vt.vsecurity.auto.AlarmSyncDown;
import vt.vsecurity.setting.PrefsHelper;

class SyncTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	
	final SystemFragment.TimePickerClickListener clickHandler;

	SyncTimeSetListener(SystemFragment.TimePickerClickListener clickHandler) {
		this.clickHandler = clickHandler;
	}

	@Override
	public void onTimeSet(TimePicker timePicker, int hour, int minute) {
		PrefsHelper.setInt("Sync_down_hs", hour, clickHandler.fragment.getActivity());
		PrefsHelper.setInt("Sync_down_ms", minute, clickHandler.fragment.getActivity());
		// Each part below 10 gets a leading zero, so 12 and 0 give "12:00" and 8 and 45 give
		// "08:45".
		String time = "";
		if (hour < 10)
			time = "0" + hour + ":";
		else
			time += hour + ":";
		if (minute < 10)
			time += "0" + minute;
		else
			time += minute;
		clickHandler.fragment.clockText.setText(time);
		
		AlarmSyncDown.cancel(clickHandler.fragment.getActivity());
		// Uses an calendar pass to the alarm manager.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		AlarmSyncDown.schedule(clickHandler.fragment.getActivity(), c);
	}
}
