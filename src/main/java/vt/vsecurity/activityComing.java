/*
 * Shows the coming_soon layout under an action bar with the localized app title, the small app
 * icon on Gingerbread and later, and an up arrow that finishes the activity.
 */
package vt.vsecurity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import unnamed.LocaleStrings;

public class activityComing extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coming_soon);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(LocaleStrings.securityAppTitle);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			actionBar.setIcon(this.getResources().getDrawable(R.drawable.icon_small2));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		// Any other menu item goes to the default handling.
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
