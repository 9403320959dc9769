/*
 * Launches a browser at a fixed portal address, preferring Chrome, then the stock Android browser,
 * and otherwise falling back to a plain view intent. It runs as a background thread that queries
 * the package manager for browser activities through the owning fragment's activity. Any work that
 * has to show a toast goes back through the fragment's handler as SiteOpenTask or
 * BrowserNotFoundTask. Exceptions other than ActivityNotFoundException are printed and otherwise
 * ignored.
 */
package vt.vsecurity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint({ "InlinedApi", "DefaultLocale" })
class BrowserLauncher extends Thread {
	// Fragment that supplies the activity used for package queries and intents, and the handler
	// used for fallback tasks.
	final MainActivity.PlaceholderFragment fragment;

	BrowserLauncher(MainActivity.PlaceholderFragment f) {
		super();
		fragment = f;
	}

	public void run() {
		boolean browserFound = false;
		try {
			Intent defaultBrowserIntent = new Intent(Intent.ACTION_MAIN);
			defaultBrowserIntent.addCategory(Intent.CATEGORY_APP_BROWSER);
			// Chrome returns from inside the loop, so it wins even when the stock browser is
			// listed before it; the stock browser is only remembered here.
			for (ResolveInfo resolveInfo : fragment.getActivity()
			        .getPackageManager()
			        .queryIntentActivities(defaultBrowserIntent, 0)) {
				if (resolveInfo.activityInfo.packageName
				        .equals("com.android.chrome")) {
					Intent browserIntent = new Intent(Intent.ACTION_MAIN);

					// Picks the Chrome entry activity: com.android.chrome.Main when the resolved
					// activity has that name, otherwise the com.google.android.apps.chrome.Main
					// class inside the same package.
					if (resolveInfo.activityInfo.name.equals("com.android.chrome.Main")) {
						ComponentName name = ComponentName
						        .unflattenFromString("com.android.chrome/com.android.chrome.Main");
						browserIntent.setComponent(name);
					}

					else {
						ComponentName name = ComponentName
						        .unflattenFromString("com.android.chrome/com.google.android.apps.chrome.Main");
						browserIntent.setComponent(name);
					}
					browserIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// setFlags replaces every earlier flag, so it has to run before addFlags;
						// swapping the two would drop FLAG_ACTIVITY_NEW_TASK.
						browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					}
					browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					browserIntent.setData(Uri.parse("http://portal.example"));

					fragment.getActivity().startActivity(browserIntent);
					return;
				} else if (resolveInfo.activityInfo.packageName
				        .equals("com.android.browser")) {
					browserFound = true;
				}
			}
			// Reached only when no Chrome activity matched; the stock browser is opened by its
			// explicit BrowserActivity component.
			if (browserFound == true) {
				Intent browserIntent = new Intent(Intent.ACTION_MAIN);
				ComponentName name = new ComponentName(
				        "com.android.browser",
				        "com.android.browser.BrowserActivity");
				browserIntent.setComponent(name);

				browserIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				}
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				browserIntent.setData(Uri
				        .parse("http://portal.example"));
				fragment.getActivity().startActivity(browserIntent);
				return;
			} 
			else{
				// With neither browser installed, the fallback task shows a hint and fires a
				// generic ACTION_VIEW, posted to the handler rather than run on this thread.
				fragment.handler.post(new SiteOpenTask(this));
				return;

			}
		}

		catch (ActivityNotFoundException anfe) {
			// An explicit component that cannot be started lands here and is reported through the
			// handler.
			fragment.handler.post(new BrowserNotFoundTask(this));
		} catch (Exception exc) {
			exc.printStackTrace();
		}

	}

}
