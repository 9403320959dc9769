/*
 * Record for one locked app holding a package name, an int flags value and an activity name; only
 * the package name has a getter, used for matching.
 */
package vt.vsecurity.lockapp;

public class LockedApp {
    private String packageName;

    private int flags;
    private String activityName;

    public String getPackageName() {
        return this.packageName;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
