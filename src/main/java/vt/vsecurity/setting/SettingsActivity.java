/*
 * Shows the settings controls, restores them from PrefsHelper and writes each change back at once.
 * A language change also switches LocaleStrings and relabels the screen in place. The two share
 * buttons pass the app's store link and a fixed text from resources to FacebookShare or to
 * OauthShareMXH.
 */
package vt.vsecurity.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.net.URLEncoder;

import unnamed.LocaleStrings;

import vt.vsecurity.R;
import vt.vsecurity.share.FacebookShare;
import vt.vsecurity.share.OauthShareMXH;

/**
 * Settings screen: language ("l", 1 Vietnamese, anything else English), automatic update ("au")
 * and updating over Wi-Fi only ("wo"), both on by default, and sharing the app on Facebook or
 * through the web share screen.
 */
public class SettingsActivity extends ActionBarActivity {

	/**
	 * The store link both share buttons use.
	 */
	static final String APP_LINK = "https://play.google.com/store/apps/details?id=vt.vsecurity";

	TextView languageText;
	RadioGroup languageGroup;
	RadioButton vietnameseButton;
	RadioButton englishButton;
	CheckBox autoUpdateBox;
	CheckBox wifiOnlyBox;
	TextView shareViaText;
	Button facebookButton;
	Button webShareButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate for it to take effect.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
			setTheme(R.style.Theme_AppCompat);
		else setTheme(R.style.AppBaseTheme);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Up is handled in onOptionsItemSelected, which finishes the screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		languageText = (TextView)findViewById(R.id.tvLanguage);
		languageGroup = (RadioGroup)findViewById(R.id.rgLanguage);
		vietnameseButton = (RadioButton)findViewById(R.id.rbVietnamese);
		englishButton = (RadioButton)findViewById(R.id.rbEnglish);
		autoUpdateBox = (CheckBox)findViewById(R.id.cbAutoUpdate);
		wifiOnlyBox = (CheckBox)findViewById(R.id.cbWifiOnly);
		shareViaText = (TextView)findViewById(R.id.tvShareVia);
		facebookButton = (Button)findViewById(R.id.btFacebook);
		// The web share button is the view with id btTwitter.
		webShareButton = (Button)findViewById(R.id.btTwitter);

		// Restored before the listeners are attached, so restoring writes nothing back.
		if( PrefsHelper.getInt("l", 1, this) == LocaleStrings.VIETNAMESE )
			vietnameseButton.setChecked(true);
		else englishButton.setChecked(true);
		autoUpdateBox.setChecked(PrefsHelper.getBoolean("au", true, this));
		wifiOnlyBox.setChecked(PrefsHelper.getBoolean("wo", true, this));
		// Labels come from LocaleStrings as it already stands, since checking the radio button
		// does not change it.
		setLabels();

		languageGroup.setOnCheckedChangeListener(new LanguageListener());
		autoUpdateBox.setOnCheckedChangeListener(new PreferenceBoxListener("au"));
		wifiOnlyBox.setOnCheckedChangeListener(new PreferenceBoxListener("wo"));
		facebookButton.setOnClickListener(new FacebookClickListener());
		webShareButton.setOnClickListener(new WebShareClickListener());
	}

	/**
	 * Shows the labels in the current language.
	 */
	private void setLabels() {
		ActionBar ab = getSupportActionBar();
		ab.setTitle(Html.fromHtml("<small>"+LocaleStrings.settingsTitle+"</small>"));
		languageText.setText(LocaleStrings.languageLabel);
		vietnameseButton.setText(LocaleStrings.vietnameseLabel);
		englishButton.setText(LocaleStrings.englishLabel);
		autoUpdateBox.setText(LocaleStrings.autoUpdateLabel);
		wifiOnlyBox.setText(LocaleStrings.wifiOnlyUpdateLabel);
		shareViaText.setText(LocaleStrings.shareViaLabel);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	//~ Inner Classes ========================================================================================================
	private class LanguageListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any other checked id stores 0, which is read back as English on the next start.
			int language = checkedId == R.id.rbVietnamese ? LocaleStrings.VIETNAMESE : 0;
			PrefsHelper.setInt("l", language, SettingsActivity.this);
			// LocaleStrings is switched in memory so setLabels can show the new language without
			// reopening the screen.
			LocaleStrings.setLanguage(language);
			setLabels();
		}
	}

	private class PreferenceBoxListener implements CompoundButton.OnCheckedChangeListener {
		String key;

		PreferenceBoxListener(String key_) {
			key = key_;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each toggle is written at once under the key given at construction, "au" or "wo".
			PrefsHelper.setBoolean(key, isChecked, SettingsActivity.this);
		}
	}

	private class FacebookClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Passes the resource text, the store link and a fixed image URL to FacebookShare.
			FacebookShare.getInstance(SettingsActivity.this).sharePhoto(
					getString(R.string.TEXT_NOTIFY_SHARE_FB_CONTENT), APP_LINK,
					"https://lh6.ggpht.com/pGy1a-5rHMmwGUZjWXi5XSUvGzEt49ocF25NY46pDdwR74f4teCz5Gx9NMawk-ecCY8=h150");
		}
	}

	/**
	 * Opens the share page of the web share screen with the app's link.
	 */
	private class WebShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent(SettingsActivity.this, OauthShareMXH.class);
				// The text and link are URL-encoded as UTF-8 so spaces and "&" cannot break the
				// query. The whole share URL goes to OauthShareMXH in the "key" extra.
				intent.putExtra("key", "https://twitter.com/intent/tweet?text="
						+ URLEncoder.encode(getString(R.string.TEXT_NOTIFY_SHARE_FB_CONTENT), "UTF-8")
						+ "&url=" + URLEncoder.encode(APP_LINK, "UTF-8"));
				startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
