/*
 * About screen with a localized title and an up button. Tapping the hotline layout is handled by
 * AboutClickListener. callHotline opens the dialer with a fixed number already filled in.
 */
package vt.vsecurity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;

import unnamed.LocaleStrings;

public class activityAbout extends ActionBarActivity {
	LinearLayout hotlineLayout;

	public void callHotline() {
		// ACTION_DIAL only opens the dialer with the number filled in and places no call.
		// FLAG_ACTIVITY_NEW_TASK starts the dialer in a new task.
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		// The number is encoded before it is appended to the tel: scheme.
		callIntent.setData(Uri.parse("tel:" + Uri.encode("5550100")));
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(callIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(LocaleStrings.introductionLabel);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			actionBar.setIcon(this.getResources().getDrawable(R.drawable.icon_small2));
		
		hotlineLayout = (LinearLayout) findViewById(R.id.llhotline);
		hotlineLayout.setOnClickListener(new AboutClickListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		// The up arrow closes this screen.
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
