package vt.languague.popup;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Catches links in a safe-use page's web view by substring. The first matching marker wins, so a
 * URL holding two markers follows the earlier branch.
 */
public class SettingsUrlWebViewClient extends WebViewClient {

	/** The activity hosting the web view. */
	final Context context;

	/**
	 * Instantiates a new settings url web view client.
	 *
	 * @param c the activity hosting the web view
	 */
	public SettingsUrlWebViewClient(Context c) {
		super();
		context = c;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	/**
	 * Returning true stops the web view from loading the URL itself.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean handled = true;

		try {
			if (url.contains("caidatmatkhau")) {
				context.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
				return handled;
			}

			else if (url.contains("thietlapcauhinh")) {
				// Replaces the page with a local asset instead of following the link.
				view.loadUrl("file:///android_asset/3.html");
				return handled;
			}

			else if (url.contains("huongdango")) {
				view.loadUrl("file:///android_asset/9.html");
				return handled;
			}

			else if (url.contains("caidatthongthuong")) {
				context.startActivity(new Intent(Settings.ACTION_SETTINGS));
				return handled;
			}

			else if (url.contains("caidatthongtinmay")) {
				context.startActivity(new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS));
				return handled;
			}

			else if (url.contains("caidatvitri")) {
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				return handled;
			}

			else if (url.contains("caidatbluetooth")) {
				context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
				return handled;
			}

			else if (url.contains("caidatwifi")) {
				context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				return handled;
			}

			else if (url.contains("caidatmobiledata")) {
				context.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
				return handled;
			}

			else if (url.contains("caidatungdung")) {
				context.startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
				return handled;
			}
		}

		catch (Exception e) {
			// Any exception, such as no activity for the settings intent, still returns true, so
			// the link is dropped.
			return handled;
		}
		// URLs without a marker fall back to WebViewClient's default handling.
		handled = super.shouldOverrideUrlLoading(view, url);
		return handled;
	}
}
