/*
 * Binds a list of SyncRecord entries to history rows, inflating row_history_sync only when no
 * recycled view is given and caching its child views in a RowHolder stored as the view tag. Each
 * row shows the day and time split from dayAndTime, a title chosen by direction, and the total
 * count.
 */
package vt.vsecurity.sync;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vt.vsecurity.R;

public class HistorySyncAdapter extends ArrayAdapter<SyncRecord>
{
	/**
	 * Same list handed to the superclass; getView reads each row's record from it by position.
	 */
	private ArrayList<SyncRecord> items;
	Context context;

	public HistorySyncAdapter(Context context, int textViewResourceId,
			ArrayList<SyncRecord> items)
	{
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
	}

	class RowHolder
	{
		LinearLayout header;
		TextView dayView;
		TextView timeView;
		TextView totalTitleView;
		TextView totalView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
		{
			try
			{
				convertView = inflater.inflate(R.layout.row_history_sync, null);
				RowHolder holder = new RowHolder();
				holder.header = (LinearLayout) convertView
						.findViewById(R.id.header);
				holder.dayView = (TextView) convertView.findViewById(R.id.tvDay);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tvTime);
				holder.totalTitleView = (TextView) convertView
						.findViewById(R.id.tvTotalTitle);
				holder.totalView = (TextView) convertView
						.findViewById(R.id.tvTotal);
				// Storing the holder as the tag lets recycled views skip the findViewById lookups
				// on later calls.
				convertView.setTag(holder);
			}
			catch (Exception e)
			{
				// If inflation or a lookup throws, the view is returned as it stands, without
				// binding data.
				return convertView;
			}
		}
		try
		{
			RowHolder holder = (RowHolder) convertView.getTag();
			SyncRecord record = items.get(position);
			// For example "Mon-10:30" yields day "Mon" and time "10:30"; with no dash both text
			// views keep whatever text they already held.
			String[] data = record.dayAndTime.split("-");
			if (data.length > 1)
			{
				holder.dayView.setText(data[0]);
				holder.timeView.setText(data[1]);
			}
			// Direction 0 picks the TITLE_SYNC_UP_RESULT string; any other value picks
			// TITLE_SYNC_DONW_RESULT.
			if (record.direction == 0)
			{
				holder.totalTitleView.setText(context
						.getString(R.string.TITLE_SYNC_UP_RESULT));
			}
			else{
				holder.totalTitleView.setText(context
						.getString(R.string.TITLE_SYNC_DONW_RESULT));
			}
			holder.totalView.setText(String.valueOf(record.total));
		}
		catch (Exception e)
		{

		}
		return convertView;
	}
}
