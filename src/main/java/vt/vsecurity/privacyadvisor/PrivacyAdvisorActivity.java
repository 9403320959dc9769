/*
 * Shows the privacy summary screen: one row per permission category, each with a label, a count
 * and a clickable layout. onCreate sets the theme and binds every view. It gives each row a
 * listener that opens PrivacyDetailActivity with a category command, zeroes the counts and starts
 * a scan. refreshData empties every shared PermissionScanner list and runs AppScanThread. While
 * scanning is true, the row listeners show a toast instead of opening details.
 */
package vt.vsecurity.privacyadvisor;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.LocaleStrings;

import vt.vsecurity.PermissionScanner;
import vt.vsecurity.R;

public class PrivacyAdvisorActivity extends ActionBarActivity {

    /**
     * Created in onCreate on the UI thread, so work posted to it runs on the main thread.
     */
    Handler handler;
    TextView scanningView;
    /**
     * Read by the row listeners on the UI thread; volatile, so a change made on another thread is
     * seen there without locking.
     */
    volatile boolean scanning;
    /**
     * The lists are cleared before the thread starts, so earlier results never mix with new ones.
     * scanning is set just before start, so it is already true when the thread begins.
     */
    private void refreshData() {
        scanningView.setVisibility(View.VISIBLE);
        scanningView.setText(LocaleStrings.scanningMessage);
        PermissionScanner.appInfos.clear();
        PermissionScanner.accountApps.clear();
        PermissionScanner.contactApps.clear();
        PermissionScanner.phoneStateApps.clear();
        PermissionScanner.locationApps.clear();
        PermissionScanner.smsApps.clear();
        PermissionScanner.callApps.clear();
        PermissionScanner.bookmarkApps.clear();
        PermissionScanner.riskyApps.clear();
        AppScanThread thread = new AppScanThread(this);
        scanning = true;
        thread.start();

    }

    /**
     * Category labels, filled from LocaleStrings in onCreate.
     */
    TextView locationView;
    TextView smsView;
    TextView contactView;
    TextView accountView;
    TextView webView;
    TextView deviceView;
    TextView allView;
    TextView callView;

    /**
     * Per-category count texts, set to 0 in onCreate before the scan starts.
     */
    TextView locationCountView;
    TextView smsCountView;
    TextView contactCountView;
    TextView accountCountView;
    TextView webCountView;
    TextView deviceCountView;
    TextView allCountView;
    TextView callCountView;

    /**
     * Clickable rows, each given the listener for its category.
     */
    RelativeLayout locationLayout;
    RelativeLayout smsLayout;
    RelativeLayout contactLayout;
    RelativeLayout accountLayout;
    RelativeLayout webLayout;
    RelativeLayout deviceLayout;
    RelativeLayout allLayout;
    RelativeLayout callLayout;

    TextView privacyNoteView;

    TextView appListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate and setContentView so the views are built
        // with it. Versions before Honeycomb get the AppCompat theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            setTheme(R.style.Theme_AppCompat);
        else
            setTheme(R.style.AppBaseTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_advisor);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        // The title is wrapped in small tags and rendered through Html.fromHtml to shrink it.
        actionBar.setTitle(Html.fromHtml("<small>"
                + LocaleStrings.privacyWarningTitle + "</small>"));
        // The icon is set only from Gingerbread on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            actionBar.setIcon(getResources()
                    .getDrawable(R.drawable.icon_small2));
        }

        locationView = (TextView) findViewById(R.id.location);
        smsView = (TextView) findViewById(R.id.sms);
        contactView = (TextView) findViewById(R.id.contact);
        accountView = (TextView) findViewById(R.id.account);
        webView = (TextView) findViewById(R.id.web);
        deviceView = (TextView) findViewById(R.id.device);
        allView = (TextView) findViewById(R.id.all);
        callView = (TextView) findViewById(R.id.call);

        locationCountView = (TextView) findViewById(R.id.number_location);
        smsCountView = (TextView) findViewById(R.id.number_sms);
        contactCountView = (TextView) findViewById(R.id.number_contact);
        accountCountView = (TextView) findViewById(R.id.number_account);
        webCountView = (TextView) findViewById(R.id.number_web);
        deviceCountView = (TextView) findViewById(R.id.number_device);
        allCountView = (TextView) findViewById(R.id.number_all);
        callCountView = (TextView) findViewById(R.id.number_call);

        locationLayout = (RelativeLayout) findViewById(R.id.location_stt);
        smsLayout = (RelativeLayout) findViewById(R.id.sms_stt);
        contactLayout = (RelativeLayout) findViewById(R.id.contact_stt);
        accountLayout = (RelativeLayout) findViewById(R.id.account_stt);
        webLayout = (RelativeLayout) findViewById(R.id.web_stt);
        deviceLayout = (RelativeLayout) findViewById(R.id.device_stt);
        allLayout = (RelativeLayout) findViewById(R.id.all_stt);
        callLayout = (RelativeLayout) findViewById(R.id.call_stt);

        locationView.setText(LocaleStrings.trackLocationLabel);
        smsView.setText(LocaleStrings.accessMessagesLabel);
        contactView.setText(LocaleStrings.accessContactsLabel);
        accountView.setText(LocaleStrings.accessAccountsLabel);
        webView.setText(LocaleStrings.accessWebHistoryLabel);
        deviceView.setText(LocaleStrings.deviceIdentityLabel);
        allView.setText(LocaleStrings.accessPrivateInfoLabel);
        callView.setText(LocaleStrings.accessCallsLabel);


        privacyNoteView = (TextView)findViewById(R.id.privacy_note);
        privacyNoteView.setText(LocaleStrings.privacyAppsMessage);

        // refreshData makes this visible with the scanning message.
        scanningView = (TextView)findViewById(R.id.scanning);
        appListView = (TextView)findViewById(R.id.listapp);
        appListView.setText(LocaleStrings.appListTitle);
        handler = new Handler();

        // Commands sent: location 6, SMS 3, calls 12, contacts 1, accounts 2, web 5, device 7.
        // PrivacyDetailActivity maps each one to a shared list.
        locationLayout.setOnClickListener(new LocationClickListener(this));
        smsLayout.setOnClickListener(new SmsClickListener(this));
        callLayout.setOnClickListener(new CallClickListener(this));
        contactLayout.setOnClickListener(new ContactClickListener(this));
        accountLayout.setOnClickListener(new AccountClickListener(this));
        webLayout.setOnClickListener(new WebClickListener(this));
        deviceLayout.setOnClickListener(new DeviceClickListener(this));

        allLayout.setOnClickListener(new DetailOpenListener(this));

        locationCountView.setText("0");
        smsCountView.setText("0");
        contactCountView.setText("0");
        accountCountView.setText("0");
        webCountView.setText("0");
        deviceCountView.setText("0");
        allCountView.setText("0");

        // Runs last so that scanningView and the counts are bound before the scan starts.
        refreshData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.safe_use, menu);
        return true;
    }

    /**
     * The up arrow finishes this screen; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }
}
