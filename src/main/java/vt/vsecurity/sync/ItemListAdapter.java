/*
 * Base list adapter that keeps its rows in the public items list and answers count and item
 * lookups from it. Subclasses still supply getItemId and getView, and can draw rows with the
 * shared inflater.
 */
package vt.vsecurity.sync;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	
	public List<T> items = new ArrayList<T>();

	public ItemListAdapter(final Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void addItems(List<T> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Passing false lets a caller clear and then refill through addItems with a single refresh,
	 * because addItems always notifies.
	 */
	public void clearItems(boolean notify) {
		this.items.clear();
		if (notify) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
		return items.get(position);
	}
}
