/*
 * Shows the sync history of the user whose phone is stored encrypted under KeyUserName. onCreate
 * decrypts that phone into userName, binds the list to a HistorySyncAdapter over items, and calls
 * loadHistory. loadHistory reads that phone's rows from HistoryDb, turns each one into a
 * SyncRecord, refreshes the adapter, and hides the clear button when there are no rows. Both the
 * clear button and the delete menu item ask for confirmation; their listeners delete this user's
 * rows and call loadHistory again.
 */
package vt.vsecurity.sync;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.HistoryDb;
import unnamed.LocaleStrings;
import unnamed.StringUtils;

import vt.vsecurity.R;

public class SyncHistoryActivity extends BaseActivity {
	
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
		return true;
	}
	
	/**
	 * The adapter is built over this same list object, so loadHistory changes it in place instead
	 * of replacing it.
	 */
	ArrayList<SyncRecord> items = new ArrayList<SyncRecord>();
	HistorySyncAdapter adapter;
	ListView historyList;
	Button clearButton;
	/**
	 * Keeps its initial value when no user is stored or decryption throws, and history is then
	 * looked up with that value.
	 */
	String userName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate for it to apply to the window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setTheme(R.style.AppBaseTheme);
		} else {
			setTheme(R.style.Theme_AppCompat);
		}
		super.onCreate(savedInstanceState);
		
		
		SharedPreferences prefs = getSharedPreferences("SharePrefs",
				MODE_PRIVATE);
		if (prefs.contains("KeyUserName")) {
			String userName = prefs.getString("KeyUserName", null);
			try {
				this.userName = StringUtils.decrypt(this, userName);
			} catch (Exception e) {
			}
		}
		
		setContentView(R.layout.activity_scan_history);
		
		//gán tiêu đề cho custom action bar
		setTitle(getString(R.string.TEXT_SYNC_HIS));
		// small icon on the action bar if version >=9
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			actionBar.setIcon(getResources().getDrawable(R.drawable.icon_small2));
		}

		
		clearButton = (Button) this.findViewById(R.id.clearlog);
		adapter = new HistorySyncAdapter(this, R.layout.row_history_scan, items);
		historyList = (ListView) this.findViewById(R.id.list_history);
		historyList.setAdapter(adapter);
		clearButton.setText(LocaleStrings.clearLogLabel);
		clearButton.setOnClickListener(new ClearHistoryClickListener(this));
		loadHistory();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.scan_history, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Rebuilds items from scratch on each call. Each stored time in yyyyMMddHHmm form is reparsed
	 * and shown as dd/MM/yyyy - HH:mm.
	 */
	final void loadHistory() {
		try {
			HistoryDb historyDb = new HistoryDb(this);
			historyDb.open();
			ArrayList<JSONObject> hisObjects = historyDb.findByPhone(userName);		
			
			items.clear();
			// A row that lacks time, total, id or type, or has a time that cannot be parsed,
			// throws inside the inner try and is skipped without stopping the other rows.
			for (JSONObject row : hisObjects) {
				try {
					String timeStr = row.getString("time");
					Date d = new SimpleDateFormat("yyyyMMddHHmm", Locale.US)
							.parse(timeStr);
					SimpleDateFormat sdf = new SimpleDateFormat(
							"dd/MM/yyyy - HH:mm", Locale.US);
					String output = sdf.format(d);
					int total = row.getInt("total");
					row.getInt("id");
					int type = row.getInt("type");
					
					SyncRecord record = new SyncRecord();
					record.direction=0;
					record.total=  total;
					record.dayAndTime=output;
					// direction ends up holding the row's type value.
					record.direction= type;
					
					items.add(record);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			historyDb.close();
			adapter.notifyDataSetChanged();
			// Visibility follows the raw row count, so if every row fails to parse, the clear
			// button stays visible over an empty list.
			if (hisObjects.size() == 0) {
				clearButton.setVisibility(View.GONE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			result = true;
			finish();
			break;
		// Shows the same confirmation as the clear button, but routes the positive choice through
		// DeleteHistoryConfirmListener.
		case R.id.action_delete:
			result = true;		            
			AlertDialog.Builder clearLogConfirm = new AlertDialog.Builder(this);
			clearLogConfirm.setTitle(LocaleStrings.clearLogLabel);
			clearLogConfirm.setMessage(getString(R.string.text_delete_sync));
			clearLogConfirm.setPositiveButton("Yes",
					new DeleteHistoryConfirmListener(this));
			clearLogConfirm.setNegativeButton("No", null);
			clearLogConfirm.show();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

}
