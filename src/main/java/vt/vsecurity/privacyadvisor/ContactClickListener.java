/*
 * Opens the contacts detail screen when its row is tapped, unless the scanning flag is still set,
 * in which case only a toast appears.
 */
package vt.vsecurity.privacyadvisor;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import unnamed.LocaleStrings;

class ContactClickListener implements View.OnClickListener {
    final PrivacyAdvisorActivity activity;

    ContactClickListener(PrivacyAdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The flag is checked each time rather than once at creation.
            if (activity.scanning) {
                Toast.makeText(activity, LocaleStrings.scanningMessage, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(activity, PrivacyDetailActivity.class);
            // Command 1 maps to PermissionScanner.contactApps in PrivacyDetailActivity.
            intent.putExtra("command", 1);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
