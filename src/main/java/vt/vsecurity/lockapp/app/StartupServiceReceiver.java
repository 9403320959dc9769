/*
 * Starts the detector service from broadcasts when DetectorManager reports a login; actions other
 * than boot start it regardless of the enabled flag.
 */
package vt.vsecurity.lockapp.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupServiceReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // After boot, only a detector left enabled is restarted; with no login the flag is
            // cleared instead.
            if (DetectorManager.getInstance(context).isEnabled()) {
                if (DetectorManager.getInstance(context).isLoggedIn())
                    context.startService(new Intent(context, DetectorService.class));
                else
                    DetectorManager.getInstance(context).setEnabled(false);
            }
        } else if (DetectorManager.getInstance(context).isLoggedIn())
            context.startService(new Intent(context, DetectorService.class));
    }
}
