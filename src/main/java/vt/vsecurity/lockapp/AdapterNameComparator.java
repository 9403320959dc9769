/*
 * Sorts AppInfo entries by label with letter case ignored, for the adapter's filtered list.
 */
package vt.vsecurity.lockapp;

import java.util.Comparator;

class AdapterNameComparator implements Comparator {
    final LockAppAdapter adapter;

    AdapterNameComparator(LockAppAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Both labels are lowercased first, so "camera" sorts after "Calendar" because "cal" comes
     * before "cam".
     */
    public int compareNames(AppInfo o1, AppInfo o2) {
        return o1.getLabel().toLowerCase().compareTo(o2.getLabel().toLowerCase());
    }

    public int compare(Object o1, Object o2) {
        return compareNames((AppInfo) o1, (AppInfo) o2);
    }
}
