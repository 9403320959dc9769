/*
 * Holds one scanned app's display data and permission value, plus selected and checked flags that
 * start false.
 */
package vt.vsecurity.privacyadvisor;

import android.graphics.drawable.Drawable;

public class PrivacyItem {
    public Drawable icon;
    public String appName;
    public String versionName;
    public String packageName;
    public int permissions;
    public boolean isSystem;
    public String sourceDir;
    public boolean selected = false;
    public boolean checked = false;
}
