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

	/**
	 * Stores the sync-up time and shows it as HH:MM. It then cancels the existing alarm and
	 * schedules a new one.
	 */
	@Override
	public void onTimeSet(TimePicker _timePicker, int _hour, int _minute) {
		PrefsHelper.setInt("Sync_up_hs", _hour, clickHandler.phoneFragment.getActivity());
		PrefsHelper.setInt("Sync_up_ms", _minute, clickHandler.phoneFragment.getActivity());
		String hourtiView = "";
		if (_hour < 10)
			hourtiView = "0" + _hour + ":";
		else
			hourtiView += _hour + ":";
		if (_minute < 10)
			hourtiView += "0" + _minute;
		else
			hourtiView += _minute;
		clickHandler.phoneFragment.clockText.setText(hourtiView);
		AlarmSyncUp.cancel5(clickHandler.phoneFragment.getActivity());
		// Uses an calendar pass to the alarm manager.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, _hour);
		c.set(Calendar.MINUTE, _minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		AlarmSyncUp.schedule(clickHandler.phoneFragment.getActivity(), c);
	}
}
