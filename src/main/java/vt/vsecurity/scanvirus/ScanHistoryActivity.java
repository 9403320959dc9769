/*
 * Reads the scan log through ContactSync.getScanLog and turns each entry into a two-line row for a
 * SimpleAdapter. Clearing writes an empty array to the same preference and reloads.
 */
package vt.vsecurity.scanvirus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.LocaleStrings;

import vt.vsecurity.R;
import vt.vsecurity.setting.PrefsHelper;

/**
 * The scan log, newest first: when each scan ran, how many packages it scanned and how many it
 * detected. The clear button empties the log after a confirmation.
 */
public class ScanHistoryActivity extends ActionBarActivity {

	/**
	 * The adapter keeps this list, so loadHistory changes it in place instead of replacing it.
	 */
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	SimpleAdapter adapter;
	ListView historyList;
	Button clearButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the views created afterwards.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
			setTheme(R.style.Theme_AppCompat);
		else setTheme(R.style.AppBaseTheme);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_history);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(Html.fromHtml("<small>"+LocaleStrings.scanHistoryLabel+"</small>"));

		historyList = (ListView)findViewById(R.id.list_history);
		// Each row map fills tvTime from "time" and tvTotal from "total". The "total" value
		// already holds both the scanned and the detected lines.
		adapter = new SimpleAdapter(this, items, R.layout.row_history_scan,
				new String[] { "time", "total" }, new int[] { R.id.tvTime, R.id.tvTotal });
		historyList.setAdapter(adapter);

		clearButton = (Button)findViewById(R.id.clearlog);
		clearButton.setText(LocaleStrings.clearLogLabel);
		clearButton.setOnClickListener(new ClearLogClickListener());
		// This is called last because it uses clearButton and adapter, which are set just above.
		loadHistory();
	}

	final void loadHistory() {
		items.clear();
		JSONArray log = ContactSync.getScanLog(this);
		// The log is walked from the end because it is stored oldest first.
		for (int i = log.length() - 1; i >= 0; i--) {
			try {
				JSONObject entry = log.getJSONObject(i);
				HashMap<String, String> row = new HashMap<String, String>();
				// The stored "yyyyMMddHHmm" value is reparsed and shown as "dd/MM/yyyy - HH:mm".
				// An entry that fails to parse or lacks a field is left out.
				row.put("time", new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.US).format(
						new SimpleDateFormat("yyyyMMddHHmm", Locale.US).parse(entry.getString("time"))));
				row.put("total", LocaleStrings.totalScannedLabel + entry.getInt("total") + "\n"
						+ LocaleStrings.detectedPrefix + entry.getInt("detected"));
				items.add(row);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		adapter.notifyDataSetChanged();
		// With an empty log the clear button is hidden.
		clearButton.setVisibility(items.size() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class ClearLogClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ScanHistoryActivity.this);
			builder.setTitle(LocaleStrings.clearLogLabel);
			builder.setMessage(LocaleStrings.clearLogConfirmMessage);
			builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PrefsHelper.setString("sl", "[]", ScanHistoryActivity.this);
					// Reloading empties the list and hides the button.
					loadHistory();
				}
			});
			builder.setNegativeButton(android.R.string.no, null);
			builder.show();
		}
	}
}
