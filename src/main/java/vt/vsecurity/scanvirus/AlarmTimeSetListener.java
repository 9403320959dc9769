/*
 * Applies a time picked for the scheduled scan: it saves the hour and minute, shows them on the
 * scan screen's clock text and moves the alarm to that time.
 */
package vt.vsecurity.scanvirus;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

import vt.vsecurity.auto.Alarm;
import vt.vsecurity.setting.PrefsHelper;

class AlarmTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final ScanActivity.TimeClickListener clickHandler;

	AlarmTimeSetListener(ScanActivity.TimeClickListener clickHandler) {
		this.clickHandler = clickHandler;
	}

	/**
	 * Stores the scan time and shows it as HH:MM. It then cancels the existing alarm and
	 * schedules a new one.
	 */
	@Override
	public void onTimeSet(TimePicker _timePicker, int _hour, int _minute) {
		PrefsHelper.setInt("hs", _hour, clickHandler.activity);
		PrefsHelper.setInt("ms", _minute, clickHandler.activity);
		String time = "";
		// Each part is zero-padded to two digits, so hour 7 and minute 5 show as 07:05.
		if (_hour < 10)
			time = "0" + _hour + ":";
		else
			time += _hour + ":";
		if (_minute < 10)
			time += "0" + _minute;
		else
			time += _minute;
		clickHandler.activity.clockText.setText(time);
		Alarm.cancel(clickHandler.activity);
		// The alarm gets today's date with the chosen time, and seconds and milliseconds are
		// zeroed so it falls on the minute.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, _hour);
		c.set(Calendar.MINUTE, _minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		Alarm.schedule(clickHandler.activity, c);
	}
}
