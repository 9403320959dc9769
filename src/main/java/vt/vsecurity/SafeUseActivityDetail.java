/*
 * Displays one guide page in a WebView, with the page address and action-bar title taken from the
 * "url" and "title" extras. Those extras come from the saved instance bundle when the activity is
 * recreated, and otherwise from the launching intent. onSaveInstanceState stores the same bundle
 * back, so a recreated activity reloads the same page.
 */
package vt.vsecurity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import vt.languague.popup.SettingsUrlWebViewClient;

public class SafeUseActivityDetail extends ActionBarActivity {
	/**
	 * Key under which the extras bundle is saved and restored across recreation.
	 */
	private static final String K_BUNDLE = "bundle";
	Bundle extras;
	WebView webView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			this.setTheme(R.style.Theme_AppCompat);
		} else {
			this.setTheme(R.style.AppBaseTheme);

		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_use);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			actionBar.setIcon(this.getResources().getDrawable(R.drawable.icon_small2));		
		
		// A saved bundle takes priority over the intent. The intent is used only on first
		// creation, or when no bundle was saved.
		if (savedInstanceState == null)
			extras = null;
		else
			extras = savedInstanceState.getBundle(K_BUNDLE);

		if (extras == null) {
			extras = getIntent().getExtras();
		}

		// With no extras at all, the web view is never looked up or configured, and the screen
		// shows the bare layout.
		if (extras != null) {
			String uri = extras.getString("url");
			String title = extras.getString("title");
			webView = (WebView) findViewById(R.id.web);
			// A null or empty title keeps the default action-bar title, and a null or empty url
			// skips loading.
			if (title != null && !title.equals(""))
				actionBar.setTitle(title);
			if (uri != null && !uri.equals(""))
				webView.loadUrl(uri);
			webView.setWebViewClient(new SettingsUrlWebViewClient(this));

		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.safe_use, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Without extras nothing is stored, and the next creation falls back to the intent again.
		if (extras != null)
			outState.putBundle(K_BUNDLE, extras);
		super.onSaveInstanceState(outState);
	}

}
