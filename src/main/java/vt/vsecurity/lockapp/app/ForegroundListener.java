/*
 * Callback for a foreground app change, given its package and activity names.
 */
package vt.vsecurity.lockapp.app;

public interface ForegroundListener {
    void onForegroundChanged(String packageName ,String activityName);
}
