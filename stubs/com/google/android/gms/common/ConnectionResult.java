// Stand-in for Google Play Services (not served): the result code GcmHelper compares with.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
