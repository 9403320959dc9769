package vt.vsecurity.privacyadvisor;

import android.graphics.drawable.Drawable;

public class PrivacyItem {
    public Drawable icon;
    public String title;
    public String summary;
    public String detail;
    public String packageName;
    public int count;
    public boolean selected = false;
    public boolean checked = false;
}
