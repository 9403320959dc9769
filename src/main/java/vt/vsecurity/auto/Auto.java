package vt.vsecurity.auto;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Browser;

import java.util.Calendar;

import unnamed.BrowserBookmarkObserver;
import unnamed.ChromeBookmarkObserver;
import unnamed.LocaleStrings;

import vt.vsecurity.GlobalInfo;
import vt.vsecurity.setting.PrefsHelper;

/**
 * Started service that registers bookmark observers, runs one-time and periodic background work,
 * and arms the three daily alarms.
 */
public class Auto extends Service {

	/** Set up by the first start only; later starts of the running service reuse them. */
	private ChromeBookmarkObserver chromeObserver;
	private BrowserBookmarkObserver browserObserver;
	private PeriodicTaskThread periodicTask;

	/**
	 * Arms today's scan alarm at the saved hour and minute (default 12:00). A time already past
	 * fires at once, and Alarm.onReceive then skips it.
	 */
	public void scheduleScan(Context context) {
		try {
			if (PrefsHelper.getBoolean("as", false, context)) {
				Calendar calendar = Calendar.getInstance();
				int hour = PrefsHelper.getInt("hs", 12, context);
				int minute = PrefsHelper.getInt("ms", 0, context);
				// Seconds and milliseconds are zeroed so the trigger lands at the start of the
				// minute the receiver compares against.
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				Alarm.schedule(context, calendar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void scheduleSyncUp(Context context) {
		try {
			if (PrefsHelper.getBoolean("up", false, context)) {
				Calendar calendar = Calendar.getInstance();
				int hour = PrefsHelper.getInt("Sync_up_hs", 12, context);
				int minute = PrefsHelper.getInt("Sync_up_ms", 0, context);
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				AlarmSyncUp.schedule(context, calendar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void scheduleSyncDown(Context context) {
		try {
			if (PrefsHelper.getBoolean("down", false, context)) {
				Calendar calendar = Calendar.getInstance();
				int hour = PrefsHelper.getInt("Sync_down_hs", 12, context);
				int minute = PrefsHelper.getInt("Sync_down_ms", 0, context);
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				AlarmSyncDown.schedule(context, calendar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// This service is only started, never bound.
		return null;
	}

	@Override
    public void onStart(Intent intent, int startId) {
		LocaleStrings.setLanguage(PrefsHelper.getInt("l", 1, getApplicationContext()));
		if (chromeObserver == null) {
			chromeObserver = new ChromeBookmarkObserver(
					new Handler(), getApplicationContext());
			this.getContentResolver().registerContentObserver(
					Uri.parse("content://com.android.chrome.browser/bookmarks"),
					true, chromeObserver);
			browserObserver = new BrowserBookmarkObserver(
					new Handler(), getApplicationContext());
			this.getContentResolver().registerContentObserver(Browser.BOOKMARKS_URI,
					true, browserObserver);
		}
		// "f" stays 0 until RuleSyncThread finishes, so the rule snapshot is retried on each start
		// until it succeeds.
		if(PrefsHelper.getInt("f", 0, getApplicationContext()) == 0)
		{
			new RuleSyncThread(this).start();
		}
		scheduleScan(getApplicationContext());
		// Runs for the life of the process, with 2-hour pauses between rounds; one per service.
		if (periodicTask == null) {
			periodicTask = new PeriodicTaskThread(this);
			periodicTask.start();
		}
		// Sync up and sync down use separate receivers and request codes, so their alarms do not
		// replace each other.
		scheduleSyncUp(getApplicationContext());
		scheduleSyncDown(getApplicationContext());
		GlobalInfo.getInstance().syncLockApp(false);
	}

	@Override
	public void onDestroy() {
		if (chromeObserver != null) {
			getContentResolver().unregisterContentObserver(chromeObserver);
			getContentResolver().unregisterContentObserver(browserObserver);
		}
		super.onDestroy();
	}
}
