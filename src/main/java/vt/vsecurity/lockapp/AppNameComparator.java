/*
 * Case-insensitive label ordering for AppInfo entries; compare casts both arguments to AppInfo, so
 * any other element type throws ClassCastException.
 */
package vt.vsecurity.lockapp;

import java.util.Comparator;

class AppNameComparator implements Comparator {
    final LockAppActivity activity;

    AppNameComparator(LockAppActivity activity) {
        this.activity = activity;
    }

    public int compareNames(AppInfo o1, AppInfo o2) {
        return o1.getLabel().toLowerCase().compareTo(o2.getLabel().toLowerCase());
    }

    public int compare(Object o1, Object o2) {
        return compareNames((AppInfo) o1, (AppInfo) o2);
    }
}
