/*
 * Handles the time chosen in the phone fragment's picker. It saves the hour and minute under
 * "Sync_up_hs" and "Sync_up_ms" and shows them as zero-padded HH:MM in that fragment's clock text.
 * It then cancels the up-sync alarm and schedules it again for that time on the current date, with
 * seconds and milliseconds zeroed.
 */
package vt.vsecurity.fragment;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

import vt.vsecurity.auto.AlarmSyncUp;
import vt.vsecurity.setting.PrefsHelper;

class PhoneTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	
	
	final PhoneFragment.TimeClickListener clickHandler;

	PhoneTimeSetListener(PhoneFragment.TimeClickListener clickHandler) {
		this.clickHandler = clickHandler;
	}

	@Override
	public void onTimeSet(TimePicker timePicker, int hour, int minute) {
		PrefsHelper.setInt("Sync_up_hs", hour, clickHandler.phoneFragment.getActivity());
		PrefsHelper.setInt("Sync_up_ms", minute, clickHandler.phoneFragment.getActivity());
		// Each part below 10 gets a leading zero, so 7 and 5 give "07:05" and 14 and 30 give
		// "14:30".
		String time = "";
		if (hour < 10)
			time = "0" + hour + ":";
		else
			time += hour + ":";
		if (minute < 10)
			time += "0" + minute;
		else
			time += minute;
		clickHandler.phoneFragment.clockText.setText(time);
		AlarmSyncUp.cancel(clickHandler.phoneFragment.getActivity());
		// Uses an calendar pass to the alarm manager.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		AlarmSyncUp.schedule(clickHandler.phoneFragment.getActivity(), c);
	}
}
