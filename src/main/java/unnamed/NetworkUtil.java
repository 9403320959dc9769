/*
 * Static helpers over ConnectivityManager and WifiManager. The three checks share activeNetwork,
 * so each answers false when no network is active. The two setters change radio state rather than
 * reading it.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Network state checks and the switches the anti-theft location lookup turns on.
 */
public class NetworkUtil {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Connected means usable now; the next method also accepts a network that is still coming
		// up.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnectedOrConnecting(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * Whether the active network is Wi-Fi (not only the Wi-Fi radio on).
	 */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static void setWifiEnabled(boolean enabled, Context context) {
		// The application context is used to get WifiManager, so the service does not hold on to
		// an activity's context.
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(enabled);
	}

	/**
	 * Through ConnectivityManager's hidden setMobileDataEnabled, which older systems have; where
	 * it is missing or refused, mobile data stays as it is.
	 */
	public static void setMobileDataEnabled(boolean enabled, Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// getDeclaredMethod also finds non-public methods, and setAccessible lets invoke call
			// one. Any failure, from a missing method to a refusal, is caught and only printed, so
			// the caller gets no sign of it.
			Method method = ConnectivityManager.class.getDeclaredMethod(
					"setMobileDataEnabled", boolean.class);
			method.setAccessible(true);
			method.invoke(cm, enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
