/*
 * Shows a guide screen of nine safe-usage topics, each a row layout with a localized title and a
 * "details" label. onCreate binds the views, sets their localized text and registers this activity
 * as the click listener for both each row and its details label. onClick maps either view of a
 * topic to the same bundled HTML page and title, and startDetail opens SafeUseActivityDetail with
 * them as the "url" and "title" extras. The up button finishes the activity.
 */
package vt.vsecurity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.LocaleStrings;

public class SafeUseActivity extends ActionBarActivity implements
		View.OnClickListener {
	/**
	 * Per topic, the content view shows the topic title and the detail view shows the shared
	 * "details" label. Both detail views and row layouts open the topic page.
	 */
	TextView titleView;
	TextView passContentView, passDetailView;
	TextView lockContentView, lockDetailView;
	TextView settingContentView, settingDetailView;
	TextView debugContentView, debugDetailView;
	TextView updateContentView, updateDetailView;
	TextView connectDetailView, connectContentView;
	TextView appContentView, appDetailView;
	TextView checkAppContentView, checkAppDetailView ;
	TextView uninstallContentView, uninstallDetailView;

	RelativeLayout passLayout;
	RelativeLayout lockLayout;
	RelativeLayout settingLayout;
	RelativeLayout debugLayout;
	RelativeLayout updateLayout;
	RelativeLayout connectLayout;
	RelativeLayout appLayout, checkAppLayout;
	RelativeLayout uninstallAppLayout;

	/**
	 * The extra keys "url" and "title" must match the keys SafeUseActivityDetail reads.
	 */
	void startDetail(String url, String title) {
		Intent intent = new Intent(this, SafeUseActivityDetail.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	public void onClick(View view) {
		// Topics map to assets 1.html through 9.html in screen order. A row and its details label
		// open the same page with the same title. Ids that have no case, such as the content text
		// views, do nothing.
		switch (view.getId()) {

		case R.id.rlPass:
			startDetail("file:///android_asset/1.html", LocaleStrings.strongPasswordLabel);
			break;
		case R.id.tvDetailPass:
			startDetail("file:///android_asset/1.html", LocaleStrings.strongPasswordLabel);

			break;

		case R.id.rllock:
			startDetail("file:///android_asset/2.html", LocaleStrings.autoLockLabel);

			break;

		case R.id.tvDetailLock:
			startDetail("file:///android_asset/2.html", LocaleStrings.autoLockLabel);

			break;
		case R.id.rlSetting:
			startDetail("file:///android_asset/3.html", LocaleStrings.blockUnknownSourcesLabel);

			break;

		case R.id.tvDetailSetting:
			startDetail("file:///android_asset/3.html", LocaleStrings.blockUnknownSourcesLabel);

			break;

		case R.id.rlDebug:
			startDetail("file:///android_asset/4.html", LocaleStrings.disableDebugLabel);

			break;

		case R.id.tvDetailDebug:
			startDetail("file:///android_asset/4.html", LocaleStrings.disableDebugLabel);


			break;

		case R.id.rlUpdate:
			startDetail("file:///android_asset/5.html", LocaleStrings.latestOsLabel);

			break;

		case R.id.tvDetailUpdate:
			startDetail("file:///android_asset/5.html", LocaleStrings.latestOsLabel);

			break;

		case R.id.rlConnect:
			startDetail("file:///android_asset/6.html", LocaleStrings.safeConnectionsLabel);

			break;

		case R.id.tvDetailConnect:
			startDetail("file:///android_asset/6.html", LocaleStrings.safeConnectionsLabel);

			break;

		case R.id.rlApp:
			startDetail("file:///android_asset/7.html", LocaleStrings.installSafeAppLabel);

			break;

		case R.id.tvDetailApp:
			startDetail("file:///android_asset/7.html", LocaleStrings.installSafeAppLabel);

			break;

		case R.id.rlCheckApp:
			startDetail("file:///android_asset/8.html", LocaleStrings.checkAppsLabel);

			break;

		case R.id.tvDetailCheckApp:
			startDetail("file:///android_asset/8.html", LocaleStrings.checkAppsLabel);

			break;

		case R.id.rlUnintallApp:
			startDetail("file:///android_asset/9.html", LocaleStrings.uninstallGuideLabel);

			break;

		case R.id.tvDetailUnintallApp:
			startDetail("file:///android_asset/9.html", LocaleStrings.uninstallGuideLabel);

			break;

		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is chosen before super.onCreate and setContentView so the inflated views use
		// it. Pre-Honeycomb devices get Theme_AppCompat, later ones AppBaseTheme.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			this.setTheme(R.style.Theme_AppCompat);
		} else {
			this.setTheme(R.style.AppBaseTheme);

		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_use_new);

		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar is dereferenced without a check, so this relies on the chosen theme
		// providing an action bar.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(Html
				.fromHtml("<small>" + LocaleStrings.shareExperienceTitle + "</small>"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			actionBar.setIcon(this.getResources().getDrawable(R.drawable.icon_small2));

		titleView = (TextView) findViewById(R.id.tvTitle);

		passContentView = (TextView) findViewById(R.id.tvContentPass);
		passDetailView = (TextView) findViewById(R.id.tvDetailPass);

		lockContentView = (TextView) findViewById(R.id.tvContentLock);
		lockDetailView = (TextView) findViewById(R.id.tvDetailLock);

		settingContentView = (TextView) findViewById(R.id.tvContentSetting);
		settingDetailView = (TextView) findViewById(R.id.tvDetailSetting);

		debugContentView = (TextView) findViewById(R.id.tvContentDebug);
		debugDetailView = (TextView) findViewById(R.id.tvDetailDebug);

		updateContentView = (TextView) findViewById(R.id.tvContentUpdate);
		updateDetailView = (TextView) findViewById(R.id.tvDetailUpdate);

		connectContentView = (TextView) findViewById(R.id.tvContentConnect);
		connectDetailView = (TextView) findViewById(R.id.tvDetailConnect);


		appContentView = (TextView) findViewById(R.id.tvContentApp);
		appDetailView = (TextView) findViewById(R.id.tvDetailApp);

		
		checkAppContentView = (TextView) findViewById(R.id.tvContentCheckApp);
		checkAppDetailView = (TextView) findViewById(R.id.tvDetailCheckApp);

		uninstallContentView = (TextView) findViewById(R.id.tvContentUnintallApp);
		uninstallDetailView = (TextView) findViewById(R.id.tvDetailUnintallApp);

		passLayout = (RelativeLayout) findViewById(R.id.rlPass);
		lockLayout = (RelativeLayout) findViewById(R.id.rllock);
		settingLayout = (RelativeLayout) findViewById(R.id.rlSetting);
		debugLayout = (RelativeLayout) findViewById(R.id.rlDebug);
		updateLayout = (RelativeLayout) findViewById(R.id.rlUpdate);
		connectLayout = (RelativeLayout) findViewById(R.id.rlConnect);
		appLayout = (RelativeLayout) findViewById(R.id.rlApp);
		checkAppLayout = (RelativeLayout) findViewById(R.id.rlCheckApp);
		uninstallAppLayout = (RelativeLayout) findViewById(R.id.rlUnintallApp);


		// The row layouts get the listener here and the detail labels further down. A new topic
		// needs both, plus a matching case in onClick.
		passLayout.setOnClickListener(this);
		connectLayout.setOnClickListener(this);
		lockLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		debugLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		appLayout.setOnClickListener(this);
		checkAppLayout.setOnClickListener(this);
		uninstallAppLayout.setOnClickListener(this);
		// All visible text comes from LocaleStrings, so it follows whatever language was set
		// before this activity started.
		titleView.setText(LocaleStrings.safeUsageGuideLabel);

		passContentView.setText(LocaleStrings.strongPasswordLabel);
		passDetailView.setText(LocaleStrings.detailsLabel);

		lockContentView.setText(LocaleStrings.autoLockLabel);
		lockDetailView.setText(LocaleStrings.detailsLabel);

		settingContentView.setText(LocaleStrings.blockUnknownSourcesLabel);
		settingDetailView.setText(LocaleStrings.detailsLabel);

		debugContentView.setText(LocaleStrings.disableDebugLabel);
		debugDetailView.setText(LocaleStrings.detailsLabel);

		updateContentView.setText(LocaleStrings.latestOsLabel);
		updateDetailView.setText(LocaleStrings.detailsLabel);

		connectContentView.setText(LocaleStrings.safeConnectionsLabel);
		connectDetailView.setText(LocaleStrings.detailsLabel);

		appContentView.setText(LocaleStrings.installSafeAppLabel);
		appDetailView.setText(LocaleStrings.detailsLabel);

		checkAppContentView.setText(LocaleStrings.checkAppsLabel);
		checkAppDetailView.setText(LocaleStrings.detailsLabel);

		uninstallContentView.setText(LocaleStrings.uninstallGuideLabel);
		uninstallDetailView.setText(LocaleStrings.detailsLabel);

		passDetailView.setOnClickListener(this);
		lockDetailView.setOnClickListener(this);
		settingDetailView.setOnClickListener(this);
		debugDetailView.setOnClickListener(this);
		updateDetailView.setOnClickListener(this);
		connectDetailView.setOnClickListener(this);
		appDetailView.setOnClickListener(this);
		checkAppDetailView.setOnClickListener(this);
		uninstallDetailView.setOnClickListener(this);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.safe_use, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		// The up arrow enabled in onCreate arrives as android.R.id.home and closes this screen
		// instead of navigating to a parent.
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
