/*
 * Hosts the sync screen: a ViewPager fed by SyncPagerAdapter, with a SlidingTabLayout drawing tabs
 * for it. Replies to requests whose MessageData carries a childFragment arrive here and are
 * forwarded by tag: tag 9 goes to a SystemFragment and tag 8 to a PhoneFragment. They are passed
 * as onActivityResult calls with result code 0 on success or 1 on failure, plus a message extra.
 * Failures with status 404 or 205 are handled here and never reach the fragment.
 */
package vt.vsecurity.sync;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import unnamed.ContactList;
import unnamed.HistoryDb;
import unnamed.MessageData;
import unnamed.ResponseData;

import vt.vsecurity.R;
import vt.vsecurity.custom.SlidingTabLayout;
import vt.vsecurity.fragment.PhoneFragment;
import vt.vsecurity.fragment.SystemFragment;

@SuppressLint("NewApi")
public class SyncManagement extends BaseActivity {

	@Override
	protected boolean hasOptionsMenu() {
		return true;
	}

	@Override
	protected boolean shouldShowActionBar() {
		return true;
	}

	@Override
	protected boolean isHomeUpEnabled() {
		return false;
	}

	long lastPressTime = 0;

	private SyncPagerAdapter pagerAdapter;
	private ViewPager pager;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_management);
		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new SyncPagerAdapter(getSupportFragmentManager(), this);

		// Keeps one page on each side of the current one alive, so moving to a neighbouring page
		// does not rebuild it.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(pagerAdapter);

		slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(
				R.color.BLACK));

		slidingTabLayout.setViewPager(pager);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sync, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		int id = item.getItemId();

		// The history item opens SyncHistoryActivity; any other item goes to BaseActivity.
		if (id == R.id.action_history) {
			Intent i = new Intent(this, SyncHistoryActivity.class);
			startActivity(i);
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onRequestResult(ResponseData rData) {
		super.onRequestResult(rData);
		dismissProgress();

		MessageData mData = rData.getRequest();
		String message = rData.getMessage();
		switch (mData.tag) {
		case 9: {

			// The cast relies on a tag 9 reply carrying a ContactList. Result code 0 marks success
			// for the fragment, in contrast to the 1 used in onRequestFailed.
			ContactList data = (ContactList) rData.getData();
			Intent responseData = new Intent();
			responseData.putExtra("data", data);
			responseData.putExtra("message", message);

			// A reply without a childFragment is dropped after dismissing progress.
			if (mData.childFragment != null) {
				((SystemFragment) mData.childFragment).onActivityResult(9,
						0, responseData);
			}

			break;
		}
		case 8: {
			Intent responseData = new Intent();
			responseData.putExtra("message", message);
			HistoryDb historyDb = new HistoryDb(this);
			historyDb.open();

			// The cast relies on tag 8 requests carrying a PhoneFragment; any other fragment type
			// would throw ClassCastException.
			if (mData.childFragment != null) {
				((PhoneFragment) mData.childFragment).onActivityResult(8,
						0, responseData);
			}
			historyDb.close();
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onRequestFailed(ResponseData rData) {
		super.onRequestFailed(rData);
		dismissProgress();

		MessageData mData = rData.getRequest();
		String message = rData.getMessage();
		if (message == null || message.equals("")) {
			message = getString(R.string.ERROR_COMMON);
		}

		int errorCode = rData.getStatusCode();

		// Statuses 404 and 205 are checked before the tag, so the fragment is not notified for
		// them.
		if (errorCode == 404) {
			Toast.makeText(this, getString(R.string.TEXT_ERROR_NO_CONNECTION),
					Toast.LENGTH_LONG).show();
		} else if (errorCode == 205) {

			// On status 205 the session-timeout toast is shown, then openLogin runs and this
			// screen finishes.
			Toast.makeText(this,
					getString(R.string.DEAL_ALERT_SESSION_TIMEOUT),
					Toast.LENGTH_LONG).show();

			openLogin();
			this.finish();
		} else {
			// For any other status, the message, which may be the ERROR_COMMON fallback, goes to
			// the fragment with result code 1. Tags other than 9 and 8 are ignored.
			switch (mData.tag) {
			case 9: {

				Intent data = new Intent();
				data.putExtra("message", message);

				if (mData.childFragment != null) {
					((SystemFragment) mData.childFragment).onActivityResult(9,
							1, data);
				}
				break;
			}
			case 8: {

				Intent data = new Intent();
				data.putExtra("message", message);

				if (mData.childFragment != null) {
					((PhoneFragment) mData.childFragment).onActivityResult(8,
							1, data);
				}
				break;
			}

			}
		}
	}
}
