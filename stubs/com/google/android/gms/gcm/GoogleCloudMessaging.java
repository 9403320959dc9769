// Stand-in for GCM's client in Google Play Services (not served): registering needs no network;
// the registration id is made from the sender ids and the device, so it stays the same for both.
package com.google.android.gms.gcm;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		String device = context.getPackageName()
				+ Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		return UUID.nameUUIDFromBytes((Arrays.toString(senderIds) + device).getBytes())
				.toString();
	}
}
