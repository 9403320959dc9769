/*
 * Reads the cached GPS fix once, in the constructor, and never asks for a new one, so the position
 * can be old.
 */
package vt.vsecurity.burglar.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last fix the GPS gave, when the GPS is on.
 */
public class GPSTracker {
	private Location location;

	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	/**
	 * Call only after canGetLocation returns true; otherwise location is null.
	 */
	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}
}
