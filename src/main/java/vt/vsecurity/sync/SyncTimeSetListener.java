/*
 * Handles a picked sync time: it saves hour and minute in preferences, shows them as zero-padded
 * HH:mm in the host SyncView's clock text, and replaces the AlarmSyncUp alarm with one at that
 * time.
 */
package vt.vsecurity.sync;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

import vt.vsecurity.auto.AlarmSyncUp;
import vt.vsecurity.setting.PrefsHelper;

class SyncTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final SyncView.TimePickerClickListener host;

	SyncTimeSetListener(SyncView.TimePickerClickListener host) {
		this.host = host;
	}

	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		PrefsHelper.setInt("Sync_up_hs", hour, host.syncView);
		PrefsHelper.setInt("Sync_up_ms", minute, host.syncView);
		String time = "";

		// For example hour 7 and minute 5 give "07:05", while 14 and 30 give "14:30".
		if (hour < 10) {
			time += "0" + hour + ":";
		} else {
			time += hour + ":";
		}
		if (minute < 10) {
			time += ("0" + minute);
		} else {
			time += minute;
		}
		host.syncView.clockText.setText(time);
		// replace the pending sync alarm with one at the chosen time
		AlarmSyncUp.cancel(host.syncView);
		// Starts from the current date and time; only the time fields change, and seconds and
		// milliseconds are cleared.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		AlarmSyncUp.schedule(host.syncView, cal);
	}

}
