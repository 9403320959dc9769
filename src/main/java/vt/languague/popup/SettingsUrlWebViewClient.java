package vt.languague.popup;

import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Catches links in the dialog's web view by substring. The first matching marker wins, so a URL
 * holding two markers follows the earlier branch.
 */
class SettingsUrlWebViewClient extends WebViewClient {

	/** The dialog. */
	final SafeDialogFragment dialog;

	/**
	 * Instantiates a new settings url web view client.
	 *
	 * @param d the dialog hosting the web view
	 */
	SettingsUrlWebViewClient(SafeDialogFragment d) {
		super();
		dialog = d;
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
		boolean useSuperHandler = true;

		try {
			if (url.contains("caidatmatkhau")) {
				dialog.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
				return useSuperHandler;
			}

			else if (url.contains("thietlapcauhinh")) {
				// Replaces the page with a local asset instead of following the link.
				dialog.webView.loadUrl("file:///android_asset/3.html");
				return useSuperHandler;
			}

			else if (url.contains("huongdango")) {
				dialog.webView.loadUrl("file:///android_asset/9.html");
				return useSuperHandler;
			}

			else if (url.contains("caidatthongthuong")) {
				dialog.startActivity(new Intent(Settings.ACTION_SETTINGS));
				return useSuperHandler;
			}

			else if (url.contains("caidatthongtinmay")) {
				dialog.startActivity(new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS));
				return useSuperHandler;
			}

			else if (url.contains("caidatvitri")) {
				dialog.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				return useSuperHandler;
			}

			else if (url.contains("caidatbluetooth")) {
				dialog.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
				return useSuperHandler;
			}

			else if (url.contains("caidatwifi")) {
				dialog.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				return useSuperHandler;
			}

			else if (url.contains("caidatmobiledata")) {
				dialog.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
				return useSuperHandler;
			}

			else if (url.contains("caidatungdung")) {
				dialog.startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
				return useSuperHandler;
			}
		}

		catch (Exception e) {
			// Any exception, such as no activity for the settings intent, still returns true, so
			// the link is dropped.
			return useSuperHandler;
		}
		// URLs without a marker fall back to WebViewClient's default handling.
		useSuperHandler = super.shouldOverrideUrlLoading(view, url);
		return useSuperHandler;
	}
}
