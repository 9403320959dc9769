/*
 * List adapter for installed apps that keeps a full list and a visible list, and getView draws
 * only the visible one. filter rebuilds the visible list from the full one by a case-insensitive
 * substring match on labels, then sorts it. addApps and clearApps change both lists together, and
 * each row's LockAppItemView lives in the row view's tag and is rebound when the row is reused.
 */
package vt.vsecurity.lockapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.StringNormalizer;

import vt.vsecurity.R;

public class LockAppAdapter extends BaseAdapter {
    /**
     * Holds every app handed in; filter reads only this list, so filtering never loses entries.
     */
    private List<AppInfo> allApps;
    private Context context;
    private LayoutInflater inflater;
    private List<AppInfo> visibleApps;

    public LockAppAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.visibleApps = new ArrayList<AppInfo>();
        this.visibleApps.addAll(apps);
        this.allApps = new ArrayList<AppInfo>();
        this.allApps.addAll(apps);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void filter(String text) {
        String search = StringNormalizer.stripAccents(text).toLowerCase();
        this.visibleApps.clear();
        List<AppInfo> visibleList = new ArrayList<AppInfo>();
        // An empty query restores the full list; a query with no match leaves the visible list
        // empty.
        if (!search.isEmpty()) {
            for (AppInfo item : this.allApps) {
                // The label is tested in both its normalized and its plain lowercased form, so the
                // query "map" matches "Maps".
                if (StringNormalizer.stripAccents(item.getLabel().toLowerCase()).contains(search) ||  item.getLabel().toLowerCase().contains(search)) {
                    visibleList.add(item);
                }
            }
            if (visibleList.size() > 0) {
                this.visibleApps.addAll(visibleList);
            }
        } else {
            this.visibleApps.addAll(this.allApps);
        }
        // Sorting happens after every filter call, but addApps appends unsorted until the next
        // one.
        Collections.sort(this.visibleApps, new AdapterNameComparator(this));
        notifyDataSetChanged();
    }

    public void addApps(List<AppInfo> apps) {
        this.visibleApps.addAll(apps);
        this.allApps.addAll(apps);
        notifyDataSetChanged();
    }

    public void clearApps(boolean notify) {
        this.visibleApps.clear();
        this.allApps.clear();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return this.visibleApps.size();
    }

    public Object getItem(int position) {
        return this.visibleApps.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so an app's id shifts whenever the filter changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LockAppItemView holder;
        // A recycled row already holds its LockAppItemView in the tag, so the child views are
        // looked up only once per row.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_lock_app, parent, false);
            holder = new LockAppItemView(this.context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (LockAppItemView) convertView.getTag();
        }
        holder.setValues(this.visibleApps.get(position));
        return convertView;
    }
}
