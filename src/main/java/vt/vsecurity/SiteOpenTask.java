package vt.vsecurity;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import unnamed.LocaleStrings;

/**
 * Fallback used when neither Chrome nor the stock browser is found: it shows a long hint toast,
 * then opens the portal address with a generic ACTION_VIEW intent for any handler.
 */
class SiteOpenTask implements Runnable {
	final BrowserLauncher launcher;

	SiteOpenTask(BrowserLauncher browserLauncher) {
		launcher = browserLauncher;
	}

	public void run() {
		Toast.makeText(launcher.fragment.getActivity(),
				LocaleStrings.chromeHintMessage, Toast.LENGTH_LONG).show();

		Intent intentGotoSite = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://portal.example"));
		// This can throw ActivityNotFoundException when no app handles the URI, and nothing here
		// catches it.
		launcher.fragment.getActivity().startActivity(intentGotoSite);
	}

}
