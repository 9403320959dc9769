/*
 * Passes an anti-theft command from intent extras (code, requestID, newPass) to ActionAntiThref,
 * then stops the service.
 */
package vt.vsecurity.burglar.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import vt.vsecurity.burglar.model.ActionAntiThref;

public class SmsService extends Service{

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The inherited implementation forwards to onStart below and returns a sticky start mode.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {		
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A sticky restart after the system killed the service brings no intent.
        Bundle bundle = intent == null ? null : intent.getExtras();
        // Without extras the command is skipped and stopSelf is never called.
        if(bundle!= null) {
    		// Missing keys leave empty strings, and any one non-empty value is enough to dispatch
    		// the command.
    		String stringCode = "";
    		String stringRequestID = "";
    		String stringNewPassword = "";
    		if(bundle.containsKey("code")) {
    			stringCode = bundle.getString("code");
    		}
    		if(bundle.containsKey("requestID")) {
                stringRequestID = bundle.getString("requestID");
    		}
    		if(bundle.containsKey("newPass")) {
                stringNewPassword = bundle.getString("newPass");
    		}
    		if(!stringCode.equals("") || !stringRequestID.equals("") || !stringNewPassword.equals("")) {
        		Context context = getApplicationContext();
        		if(context!= null) {
        			ActionAntiThref.getInstance(context).actionAntiThref(stringCode, stringRequestID, stringNewPassword);
        		}
    		}
            // Stops the service once the extras have been handled, whether or not a command was
            // dispatched.
            try {
                stopSelf();
            } catch (Exception e) {
            }
        }
    }
}
