/*
 * Holder for a list of LockedApp entries, the form in which the detector service loads a user's
 * stored list.
 */
package vt.vsecurity.lockapp;

import java.util.List;

public class LockedAppList {
    private List<LockedApp> lockedApps;

    public List<LockedApp> getLockedApps() {
        return this.lockedApps;
    }

    public void setLockedApps(List<LockedApp> lockedApps) {
        this.lockedApps = lockedApps;
    }
}
