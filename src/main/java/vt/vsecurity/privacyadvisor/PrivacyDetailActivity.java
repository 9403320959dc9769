/*
 * Lists the apps in one permission category, chosen by the command extra from the summary screen.
 * onCreate maps the command to a message, icon, title and one shared PermissionScanner list. It
 * shows that list through AppDetailAdapter and clears each listed app's selected flag. A receiver
 * registered for the package-change broadcast tells the adapter to redraw, and onDestroy
 * unregisters it.
 */
package vt.vsecurity.privacyadvisor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.LocaleStrings;

import vt.vsecurity.PermissionScanner;
import vt.vsecurity.R;

public class PrivacyDetailActivity extends ActionBarActivity {

    TextView noteView;
    TextView iconView;

    ListView listView;
    AppDetailAdapter adapter;
    TextView appListView;
    /**
     * Refers to a shared PermissionScanner list, not a copy, so changes to that list reach the
     * adapter. Each entry is passed to PermissionScanner.appInfos.get to find its app.
     */
    ArrayList<Integer> items;

    /**
     * Broadcasts registered without a handler arrive on the main thread, so the adapter can be
     * touched directly. If the adapter was never built, the exception is caught and logged.
     */
    class DataChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    DataChangeReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            setTheme(R.style.Theme_AppCompat);
        else
            setTheme(R.style.AppBaseTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_detail);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            actionBar.setIcon(getResources()
                    .getDrawable(R.drawable.icon_small2));

        noteView = (TextView) findViewById(R.id.privacy_detail_note);
        iconView = (TextView) findViewById(R.id.privacy_icon);
        appListView = (TextView)findViewById(R.id.listapp);
        appListView.setText(LocaleStrings.appListTitle);

        // Registered once per onCreate, matching the single unregister in onDestroy.
        receiver = new DataChangeReceiver();
        registerReceiver(receiver, new IntentFilter(
                "vt.mobilesecurity.PACKAGE_CHANGE"));

        try {

            // With no extras, getInt throws; the catch logs it and items stays null.
            Bundle bundle = getIntent().getExtras();
            int command = bundle.getInt("command");

            // Commands: 1 contacts, 2 accounts, 3 SMS, 5 web history, 6 location, 7 device info,
            // 11 riskyApps, 12 calls. Any other value leaves items null.
            switch (command) {
                case 1: // contact
                    noteView.setText(LocaleStrings.contactAppsMessage);
                    iconView.setBackgroundResource(R.drawable.contact_detail);
                    items = PermissionScanner.contactApps;
                    actionBar.setTitle(LocaleStrings.accessContactsLabel);
                    break;
                case 2: // account
                    noteView.setText(LocaleStrings.accountAppsMessage);
                    iconView.setBackgroundResource(R.drawable.ic_account_activity);
                    items = PermissionScanner.accountApps;
                    actionBar.setTitle(LocaleStrings.accessAccountsLabel);
                    break;
                case 3: // sms
                    noteView.setText(LocaleStrings.messageAppsMessage);
                    iconView.setBackgroundResource(R.drawable.sms_detail);
                    items = PermissionScanner.smsApps;
                    actionBar.setTitle(LocaleStrings.accessMessagesLabel);
                    break;
                case 5: // web
                    noteView.setText(LocaleStrings.webHistoryAppsMessage);
                    iconView.setBackgroundResource(R.drawable.ic_web_activity);
                    items = PermissionScanner.bookmarkApps;
                    actionBar.setTitle(LocaleStrings.accessWebHistoryLabel);
                    break;
                case 6: // location
                    noteView.setText(LocaleStrings.locationAppsMessage);
                    iconView.setBackgroundResource(R.drawable.location_detail);
                    items = PermissionScanner.locationApps;
                    // Only the location title is shrunk with small tags, as on the summary screen.
                    actionBar.setTitle(Html.fromHtml("<small>"
                            + LocaleStrings.trackLocationLabel
                            + "</small>"));
                    break;
                case 7: // device
                    noteView.setText(LocaleStrings.deviceInfoAppsMessage);
                    iconView.setBackgroundResource(R.drawable.ic_privacy_infomation_activity);
                    items = PermissionScanner.phoneStateApps;
                    actionBar.setTitle(LocaleStrings.getDeviceInfoLabel);
                    break;
                case 11:
                    noteView.setText(LocaleStrings.manyPrivacyAppsMessage);
                    iconView.setBackgroundResource(R.drawable.ic_privacy_infomation_activity);
                    items = PermissionScanner.riskyApps;
                    actionBar.setTitle(LocaleStrings.accessPrivateInfoLabel);
                    break;
                case 12:
                    noteView.setText(LocaleStrings.callAppsMessage);
                    iconView.setBackgroundResource(R.drawable.call_detail);
                    items = PermissionScanner.callApps;
                    actionBar.setTitle(LocaleStrings.accessCallsLabel);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // An unknown or missing command gives an empty list, so the adapter and list view are
            // still set up.
            if (items == null)
                items = new ArrayList<Integer>();
            listView = (ListView) findViewById(R.id.list_app);
            adapter = new AppDetailAdapter(this, R.layout.row_detail, items);
            listView.setAdapter(adapter);

            // Clears the selected flag of every listed app so a choice from an earlier visit does
            // not carry over. For example, items [4, 9] resets appInfos.get(4) and
            // appInfos.get(9).
            for (int i = 0; i < items.size(); i++) {
                PermissionScanner.appInfos.get(items.get(i)).selected = false;
            }
            listView.setOnItemClickListener(new AppSelectListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.privacy_detail, menu);
        return true;
    }

    /**
     * Pairs with the registration in onCreate; without it the receiver would outlive this
     * activity.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * The up arrow closes the screen; other items go to the base class.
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
