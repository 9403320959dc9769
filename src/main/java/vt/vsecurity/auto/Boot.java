package vt.vsecurity.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts Auto on any broadcast it receives, so the alarms, which do not survive a reboot, are
 * armed again.
 */
public class Boot extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, Auto.class));
	}

}
