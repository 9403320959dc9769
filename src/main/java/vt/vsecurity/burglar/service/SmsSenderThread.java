/*
 * Sends one text message on a background thread. After the send call, if device admin is active
 * and GcmMessageService.wipeDataCommand equals 2, it waits 20 seconds and wipes the device.
 */
package vt.vsecurity.burglar.service;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.telephony.SmsManager;

import vt.vsecurity.burglar.adminPolice.ReceiverAdminPolice;

public class SmsSenderThread extends Thread {

    private Context context;
    private String phoneNumber;
    private String message;
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;

    public SmsSenderThread(Context context, String phoneNumber, String message) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.message = message;
    }

    /**
     * Depends on checkAdminActive having set devicePolicyManager; any failure is swallowed.
     */
    private void wipeDevice() {
        try {
            devicePolicyManager.wipeData(0);
        } catch (Exception e) {
        }
    }

    /**
     * No sent or delivery intents are passed, so the wipe check runs right after the send call,
     * whether or not the message was delivered. Exceptions are only printed.
     */
    private void sendSms(String phoneNumber,String message) {       
        try {            
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phoneNumber, null, message, null, null);
            if (checkAdminActive()) {
            	if (GcmMessageService.wipeDataCommand == 2) {
                    try {
                        Thread.sleep(20000);
                    } catch (InterruptedException e) {
                    }
                    wipeDevice();
                }
			} 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkAdminActive() {
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(context, ReceiverAdminPolice.class);
        return devicePolicyManager.isAdminActive(adminComponent);
    }

    @Override
    public void run() {
        // A null or empty number sends nothing and skips the wipe check.
        if (phoneNumber != null && !"".equals(phoneNumber)) {
            sendSms(phoneNumber,message);
        }
    }
}
