/*
 * Splash screen that loads the saved language preference, applies it to LocaleStrings and shows
 * the localized app title. It then schedules SplashLaunchTask to run after 2000 ms.
 */
package vt.vsecurity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import unnamed.LocaleStrings;
import vt.vsecurity.setting.PrefsHelper;

public class SplashView extends Activity {
	int language = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		// Preference key "l" defaults to 1. setLanguage must run before any LocaleStrings text is
		// read below.
		language = PrefsHelper.getInt("l", 1, this);
		LocaleStrings.setLanguage(language);

		TextView logoText = (TextView) findViewById(R.id.tvLogo);
		logoText.setText(LocaleStrings.securityAppTitle);
		new Handler().postDelayed(new SplashLaunchTask(this), 2000);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the local field in step with the language LocaleStrings currently holds.
		language = LocaleStrings.language;

	}

}
