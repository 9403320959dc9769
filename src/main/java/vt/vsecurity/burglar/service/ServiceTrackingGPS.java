/*
 * Reports the device's position and command statuses to a server, or sends an SMS when there is no
 * network. On each start while the alarm scheduler is running, it first tries a GPS fix. If that
 * fails, it turns on mobile data and Wi-Fi, registers WifiScanReceiver and starts a scan, and
 * LocationFetcherTask later turns the scan into a web location lookup before reporting. The
 * latitude and longitude fields and the static status fields of GcmMessageService are shared
 * state, read by both the server request and the SMS body. A server reply can lead to a delayed
 * device wipe before the tracking session is cleared.
 */
package vt.vsecurity.burglar.service;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MessageData;
import unnamed.ResponseData;
import unnamed.GpsAlarmScheduler;
import unnamed.BurglarStatusDao;
import unnamed.OtherTagReporter;
import unnamed.StringUtils;
import unnamed.NetworkUtil;

import vt.vsecurity.burglar.adminPolice.ReceiverAdminPolice;
import vt.vsecurity.burglar.model.GPSTracker;
import vt.vsecurity.burglar.model.SimCardID;
import vt.vsecurity.sync.BaseService;

/**
 * Fields persist across repeated starts, so scanReceiver and scanDone can carry over from one
 * start to the next.
 */
public class ServiceTrackingGPS extends BaseService {
	private GPSTracker gpsTracker;
	private double latitude;
	private double longitude;
	/**
	 * Assigned only in loadUserName; loadPassword uses its own local preferences instead.
	 */
	private static SharedPreferences prefs;
	private DevicePolicyManager devicePolicyManager;
	private ComponentName adminComponent;
	private WifiManager wifiManager;
	private WifiScanReceiver scanReceiver;
	private String scanUrl = "";
	/**
	 * The service itself, used both to register and to unregister the scan receiver, so both calls
	 * go through the same context.
	 */
	private Context context = this;
	/**
	 * Lets only the first scan-results broadcast after each scan start trigger a lookup, even if
	 * several broadcasts arrive.
	 */
	private boolean scanDone = false;

	/**
	 * Returns null when no user name is stored. A decryption exception also returns null, an empty
	 * result is returned as is, and both cases clear the session.
	 */
	private String loadUserName(Context context) {
		String username = null;
		prefs = context.getSharedPreferences("SharePrefs", Context.MODE_PRIVATE);
		if (prefs.contains("KeyUserName")) {
			String encryptedName = prefs.getString("KeyUserName", null);
			try {
				username = StringUtils.decrypt(context, encryptedName);
				if (TextUtils.isEmpty(username)) {
					clearSession();
				}
			} catch (Exception e) {
				clearSession();
			}
		}
		return username;
	}

	private boolean isGpsEnabled() {
		LocationManager service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Returns null when no user name is stored; otherwise it decrypts the stored password and
	 * clears the session if decryption throws or yields an empty value.
	 */
	private String loadPassword(Context context) {
		String pw = null;
		SharedPreferences prefs = getSharedPreferences("SharePrefs", MODE_PRIVATE);
		if (prefs.contains("KeyUserName")) {
			String encryptedPassword = prefs.getString("KeyPassWord", null);
			try {
				pw = StringUtils.decrypt(context, encryptedPassword);
				if (TextUtils.isEmpty(pw)) {
					clearSession();
				}
			} catch (Exception e) {
				clearSession();
			}
		}
		return pw;
	}

	/**
	 * Creates a new tracker on each call. When there is no fix, latitude and longitude keep
	 * whatever values they held before.
	 */
	private boolean updateLocation() {
		gpsTracker = new GPSTracker(this);
		boolean result = false;
		if (gpsTracker.canGetLocation()) {
			latitude = gpsTracker.getLatitude();
			longitude = gpsTracker.getLongitude();
			result = true;
		}
		return result;
	}

	/**
	 * Does nothing unless the SIM check passes. The SMS goes out on its own thread, and the
	 * session is cleared right away without waiting for the send.
	 */
	private void sendSimAlert() {
		if (SimCardID.checkSimCard(getApplicationContext())) {
			String smsContent = buildSmsBody(getApplicationContext());
			SmsSenderThread smsSender = new SmsSenderThread(
					getApplicationContext(),
					"5999", smsContent);
			smsSender.start();

			clearSession();

		}
	}

	/**
	 * Nests the request object under "request" and serializes it into the "params" form field.
	 * Because sender is this service, the reply arrives in onRequestResult or onRequestFailed. A
	 * JSONException is only logged, and whatever params were built is still sent.
	 */
	private void sendStatusToServer(Context context) {
		String username = loadUserName(context);
		String password = loadPassword(context);
		MessageData msgData = new MessageData();
		JSONObject reqJson = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			GpsAlarmScheduler alarm = GpsAlarmScheduler.getInstance(context);
			String key = alarm.getPendingKey();
			reqJson.put("requestID", key);
			reqJson.put("username", username);
			reqJson.put("password", password);
			reqJson.put("statusLockDevice", GcmMessageService.statusLockDevice);
			reqJson.put("statusAlarm", GcmMessageService.statusAlarm);
			reqJson.put("statusDeleteData", GcmMessageService.statusDeleteData);
			reqJson.put("statusGetLocation", GcmMessageService.statusGetLocation);
			reqJson.put("longitude", longitude);
			reqJson.put("latitude", latitude);
			params.put("request", reqJson);
			params.put("language", "VI");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("method", "protectDevice.receiveRespond"));
		form.add(new BasicNameValuePair("params", params.toString()));
		msgData.sender = this;
		msgData.modelData = form;
		OtherTagReporter.reportCommand(msgData);
	}



	// SMS body fields are separated by the "aabbcc" token
	private String buildSmsBody(Context context) {
		// Each status is appended as text, so status values 0, 0, 0 and 1 give "0001". A body then
		// reads like "CT k1aabbccuseraabbcc0001aabbcc21.0aabbcc105.8aabbcc", ending in the
		// separator.
		String requestID = GpsAlarmScheduler.getInstance(context).getPendingKey();
		String userName = loadUserName(context);
		String status = "" + GcmMessageService.statusLockDevice + GcmMessageService.statusAlarm
				+ GcmMessageService.statusDeleteData + GcmMessageService.statusGetLocation;
		return "CT " + requestID
				+ "aabbcc" + userName + "aabbcc"
				+ status + "aabbcc" + latitude
				+ "aabbcc" + longitude + "aabbcc";
	}

	/**
	 * Relies on checkAdminActive having set devicePolicyManager first. Any failure, including a
	 * missing manager, is swallowed.
	 */
	private void wipeDevice() {
		try {
			devicePolicyManager.wipeData(0);
		} catch (Exception e) {
		}
	}

	/**
	 * Resets the stored location result to 0 and stops tracking through the scheduler.
	 */
	private void clearSession() {
		BurglarStatusDao burDao = new BurglarStatusDao(getBaseContext());
		burDao.setResultGetLocation(0);
		GpsAlarmScheduler alarmScheduler = GpsAlarmScheduler
				.getInstance(getBaseContext());
		alarmScheduler.stopTracking(getBaseContext());
	}

	/**
	 * Also initializes devicePolicyManager and adminComponent, which wipeDevice depends on.
	 */
	private boolean checkAdminActive() {
		devicePolicyManager = (DevicePolicyManager) getApplicationContext()
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(getApplicationContext(),
				ReceiverAdminPolice.class);
		return devicePolicyManager.isAdminActive(adminComponent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// When the scheduler is not running, no new location is taken, and the report uses the
		// current field values.
		GpsAlarmScheduler alarmScheduler = GpsAlarmScheduler
				.getInstance(getBaseContext());
		if (alarmScheduler.getRunning()) {
			boolean success = updateLocation();
			if (!success) {
				// Status becomes 2 when the GPS provider is on but gave no fix, and 4 when the
				// provider is off.
				if (isGpsEnabled()) {
					GcmMessageService.statusGetLocation = 2;
				} else {
					GcmMessageService.statusGetLocation = 4;
				}
				// No GPS fix: turn on data and wifi and locate by nearby access points
				NetworkUtil.setMobileDataEnabled(true, getBaseContext());
				NetworkUtil.setWifiEnabled(true, getBaseContext());
				scanDone = false;
				wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				// A receiver an earlier start left waiting is taken down before it is replaced.
				try {
					if (scanReceiver != null)
						context.unregisterReceiver(scanReceiver);
				} catch (Exception e) {
				}
				scanReceiver = new WifiScanReceiver();
				context.registerReceiver(scanReceiver, new IntentFilter(
						WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
				// Returning here hands reporting to the receiver and LocationFetcherTask, so a
				// Wi-Fi start never reports directly from onStart.
				wifiManager.startScan();
				return;

			} else {
				GcmMessageService.statusGetLocation = 1;
			}
		}
		// Same fallback as the task: server when connected, SMS otherwise.
		if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
			sendStatusToServer(getApplicationContext());
		} else {
			sendSimAlert();
		}
	}

	/**
	 * Builds one "&wifi=" parameter per access point. For example, BSSID aa:bb:cc:dd:ee:ff, SSID
	 * "Home Net" and level -60 give "&wifi=mac:aa:bb:cc:dd:ee:ff|ssid:Home+Net|ss:-60". Any
	 * exception is swallowed, so no lookup or report happens for that start.
	 */
	class WifiScanReceiver extends BroadcastReceiver {
		@SuppressLint("UseValueOf")
		public void onReceive(Context c, Intent intent) {
			try {
				if (!scanDone) {
					scanDone = true;
					List<ScanResult> wifiList = wifiManager.getScanResults();
					scanUrl = "https://maps.googleapis.com/maps/api/browserlocation/json?browser=firefox&sensor=true";
					StringBuilder sb = new StringBuilder();
					for (ScanResult entry : wifiList) {
						sb.append("&wifi=" + "mac:" + entry.BSSID + "|" + "ssid:"
								+ URLEncoder.encode(entry.SSID, "UTF-8") + "|"
								+ "ss:" + new Integer(entry.level).toString());
					}
					scanUrl += sb.toString();
					new LocationFetcherTask(scanUrl).execute();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Runs the lookup off the main thread and stores the "location.lat" and "location.lng" values
	 * of the JSON reply in the shared coordinates. It then reports and unregisters the scan
	 * receiver.
	 */
	private class LocationFetcherTask extends AsyncTask<Void, Void, Void> {
		private String url = null;

		public LocationFetcherTask(String url) {
			this.url = url;
		}

		@Override
		protected Void doInBackground(Void... v) {
			HttpsURLConnection urlConnection = null;
			try {
				URL url = new URL(this.url);
				urlConnection = (HttpsURLConnection) url.openConnection();

				InputStream in = urlConnection.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				StringBuilder jsonString = new StringBuilder();

				try {
					String line;
					while ((line = reader.readLine()) != null) {
						jsonString.append(line);
					}
					JSONObject json = new JSONObject(jsonString.toString());
					JSONObject location = json.getJSONObject("location");
					latitude = location.getDouble("lat");
					longitude = location.getDouble("lng");
					GcmMessageService.statusGetLocation = 1;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				// Any other failure, including a malformed reply, sets status 4 and zero
				// coordinates.
				GcmMessageService.statusGetLocation = 4;
				latitude = 0;
				longitude = 0;
			} finally {
				urlConnection.disconnect();
			}
			// Reporting runs here on the background thread, after the coordinates are set.
			if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
				sendStatusToServer(getApplicationContext());
			} else {
				sendSimAlert();
			}
			// Taking the receiver down here keeps it from staying registered after its single
			// lookup; a failure is only logged.
			try {
				if (scanReceiver != null)
					context.unregisterReceiver(scanReceiver);
			} catch (Exception e) {
				Log.e("ServiceTrackingGPS", e.getMessage());
			}
			return null;
		}
	}

	/**
	 * Blocks the calling thread for 20 seconds before wiping, but only when the admin is active
	 * and wipeDataCommand equals 2. The session is cleared in every case.
	 */
	@Override
	public void onRequestResult(ResponseData responseData) {
		super.onRequestResult(responseData);
		// A pending wipe command is carried out once the status has been reported
		if (checkAdminActive() && GcmMessageService.wipeDataCommand == 2) {
			try {
				Thread.sleep(20000);
			} catch (InterruptedException e) {
			}
			wipeDevice();
		}
		clearSession();
	}

	/**
	 * A failed server request falls back to the SMS path, which also clears the session when the
	 * SIM check passes.
	 */
	@Override
	public void onRequestFailed(ResponseData responseData) {
		super.onRequestFailed(responseData);
		sendSimAlert();
	}
}
