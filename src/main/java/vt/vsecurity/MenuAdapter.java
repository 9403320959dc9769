package vt.vsecurity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Supplies rows for a menu list by inflating R.layout.row_menu and filling the item text view from
 * the supplied string list. It uses a ViewHolder stored as the row's tag, so a recycled row skips
 * the findViewById lookups.
 */
public class MenuAdapter extends ArrayAdapter<String> {
	Context context;
	List<String> items;

	public MenuAdapter(Context context, int resourceId, List<String> items) {
		super(context, resourceId, items);
		this.items = items;
		this.context = context;
	}

	/*view holder class*/
	class ViewHolder {
		TextView iconView;
		TextView itemView;
	}

	/**
	 * On a recycled row the holder comes from getTag, which works only because every newly
	 * inflated row gets its holder tagged first. Any exception is printed and swallowed, and
	 * whatever convertView holds at that point is returned.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		try {
			LayoutInflater inflater = (LayoutInflater) context
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_menu, null);
				holder = new ViewHolder();

				holder.iconView = (TextView) convertView
				        .findViewById(R.id.icon);
				holder.itemView = (TextView) convertView
				        .findViewById(R.id.item);
				
			
				convertView.setTag(holder);
			
			} else
				holder = (ViewHolder) convertView.getTag();
			holder.itemView.setText(items.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
