/*
 * Lists launchable apps so the user can choose which to lock. Each onResume clears the search
 * query and starts LoadAppsTask. On a background thread, the task queries launcher activities and
 * builds an AppInfo with label and icon for each. It splits them into apps found in the static
 * lockedEntries list and the rest, and sorts both groups. When done it hands the combined list,
 * locked first, to LockAppAdapter. Search text from the action bar goes to the adapter's filter.
 * onPause calls GlobalInfo.syncLockApp(true) and onResume calls it with false.
 */
package vt.vsecurity.lockapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.LocaleStrings;

import vt.vsecurity.GlobalInfo;
import vt.vsecurity.R;
import vt.vsecurity.sync.BaseActivity;

@SuppressLint("DefaultLocale")
public class LockAppActivity extends BaseActivity
		implements View.OnClickListener {
	public LockAppAdapter appAdapter;
	/**
	 * Static list of locked apps read by loadInstalledApps; initViews resets it to an empty list
	 * on every onCreate.
	 */
	public static List<LockedApp> lockedEntries;
	/**
	 * Set by LockAppReceiver to the app's own package name on each broadcast and compared there
	 * against task packages.
	 */
	public static String ownPackageName = "";
	RelativeLayout rootLayout;
	/**
	 * allApps holds unlocked apps and is also the adapter's first backing list. lockedApps holds
	 * those matched in lockedEntries. displayedApps joins the two for the adapter after loading.
	 */
	private List<AppInfo> allApps, lockedApps, displayedApps;
	private ListView appListView;
	private TextView emptyView;

	/**
	 * Hides the keyboard for whichever view has focus, and does nothing when there is no activity
	 * or no focused view.
	 */
	public static void hideKeyboard(Activity activity) {
		if (activity != null && activity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(
					Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.
					getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Hides the keyboard only when the given view itself holds focus; used for the action-bar
	 * search view.
	 */
	public static void hideKeyboardForView(Activity activity, View v) {
		if (v != null && v.isFocused()) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(
					Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rlRoot);
		emptyView = (TextView) findViewById(R.id.tvNoti);
		setTouchListeners(rootLayout);
		// Must exist before the first load, because loadInstalledApps iterates it.
		lockedEntries = new ArrayList<>();
		appListView = (ListView) findViewById(R.id.lvAllApp);
		allApps = new ArrayList<>();
		displayedApps = new ArrayList<>();
		lockedApps = new ArrayList<>();
		// The adapter starts over allApps, but onLoadFinished refills it from displayedApps.
		appAdapter = new LockAppAdapter(this, allApps);
		appListView.setAdapter(appAdapter);
		appListView.setEmptyView(emptyView);
	}

	private void initExtras() {
	}

	/**
	 * Runs on the LoadAppsTask worker thread and changes the three lists that onLoadFinished later
	 * reads on the UI thread.
	 */
	private void loadInstalledApps() {
		PackageManager packageManager = getPackageManager();
		// Queries only activities that show in the launcher, so an app with two launcher
		// activities gives two entries.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> installedApps = getPackageManager().
				queryIntentActivities(intent, 0);

		allApps.clear();
		lockedApps.clear();
		// Counts positions in the query result before any sorting.
		int i = 0;


		for (ResolveInfo ri : installedApps) {
			ApplicationInfo ai = ri.activityInfo.applicationInfo;
			AppInfo appInfo = AppInfo.fromPackage(ai.packageName, LockAppActivity.this);
			appInfo.setActivityName(ri.activityInfo.name);
			appInfo.setChecked(false);
			appInfo.setOrder(i);
			i++;
			try {
				Resources apkRes = getPackageManager().
						getResourcesForApplication(ri.activityInfo.applicationInfo);
				// Uses the activity's own label and icon when it declares them (a non-zero
				// resource id), otherwise the application's.
				if (ri.activityInfo.labelRes != 0) {
					appInfo.setLabel(apkRes.getString(ri.activityInfo.labelRes));
				} else {
					appInfo.setLabel(ri.activityInfo.applicationInfo.loadLabel(
							getPackageManager()).toString());
				}
				if (ri.activityInfo.icon != 0) {
					appInfo.setIcon(apkRes.getDrawable(ri.activityInfo.icon));
				} else {
					appInfo.setIcon(packageManager.getApplicationIcon(
							ai.packageName));
				}
			} catch (PackageManager.NameNotFoundException e) {
				appInfo.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
			} catch (Resources.NotFoundException nfe) {
				appInfo.setLabel("UnKnown");
			}
			// This app's own entry is left out of both lists.
			if (!getPackageName().equals(appInfo.getPackageName())) {
				// Linear search of lockedEntries by package name, where j equal to the size means
				// no match. For example, with two locked entries, a package that matches neither
				// ends with j = 2 and goes to allApps.
				int j = 0;
				while (j < lockedEntries.size() &&
						!lockedEntries.get(j).getPackageName().equals(
								appInfo.getPackageName())) {
					j++;
				}
				if (j < lockedEntries.size()) {
					lockedApps.add(appInfo);
				} else {
					allApps.add(appInfo);
				}
			}
		}
		// Each group is sorted on its own, so locked apps stay ahead of the rest in displayedApps
		// regardless of name.
		Collections.sort(allApps, new AppNameComparator(this));
		Collections.sort(lockedApps, new AppLabelComparator(this));
		displayedApps.clear();
		displayedApps.addAll(lockedApps);
		displayedApps.addAll(allApps);
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView for it to take effect.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			setTheme(R.style.Theme_AppCompat);
		} else {
			setTheme(R.style.AppBaseTheme);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_app);

		if (shouldShowActionBar()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				actionBar.setIcon(getResources().getDrawable(R.drawable.icon_small2));
			}
		}
		setTitle(LocaleStrings.appLockTitle);

		initViews();
		initExtras();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean isHandled;
		// The action bar's home/up button closes this screen.
		if (menuItem.getItemId() == android.R.id.home) {
			finish();
			isHandled = true;
		} else {
			isHandled = super.onOptionsItemSelected(menuItem);
		}
		return isHandled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		GlobalInfo.getInstance().syncLockApp(true);
	}

	@Override
	public boolean onQueryTextChange(String s) {
		// Returning false lets the search view also apply its default handling.
		this.appAdapter.filter(s);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		hideKeyboardForView(this, this.searchView);
		this.appAdapter.filter(s);
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalInfo.getInstance().syncLockApp(false);
		if (searchView != null) {
			// Resets the search box without submitting a query.
			this.searchView.setQuery("", false);
		}
		// Starts a new task on every resume, so the list shows apps installed or removed while the
		// screen was away.
		new LoadAppsTask().execute();
	}

	@Override
	protected MenuType getMenuType() {
		return MenuType.MENU_TYPE_SEARCH_VIEW_SETTINGS;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Collapsing the search hides its keyboard and clears the filter; returning true allows
		// the collapse.
		hideKeyboardForView(this, this.searchView);
		this.appAdapter.filter("");
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Returning true allows the search item to expand.
		return true;
	}

	/**
	 * Same recursive attachment as in BlockActivity, using AppTouchListener for this screen.
	 */
	public void setTouchListeners(View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new AppTouchListener(this));
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final View innerView = ((ViewGroup) view).getChildAt(i);
				setTouchListeners(innerView);
			}
		}
	}

	@Override
	protected boolean hasOptionsMenu() {
		return true;
	}

	@Override
	protected boolean shouldShowActionBar() {
		return true;
	}

	class LoadAppsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return this.loadInBackground(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			this.onLoadFinished(result);
		}

		@Override
		protected void onPreExecute() {
			// Shows a progress indicator before loading starts on the worker thread.
			super.onPreExecute();
			showProgress("\u0110ang x\u1eed l\u00fd ...", true);
		}

		protected Void loadInBackground(Void... params) {
			// Load exceptions are only printed, so the lists may be partly filled when
			// onLoadFinished runs.
			try {
				loadInstalledApps();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onLoadFinished(Void data) {
			super.onPostExecute(data);
			// Replaces the adapter's contents with the locked-then-unlocked list and refreshes the
			// view. The progress indicator is hidden whatever the outcome.
			if (appAdapter != null) {
				appAdapter.clearApps(true);
				appAdapter.addApps(displayedApps);
				appAdapter.notifyDataSetChanged();
			}
			dismissProgress();
		}
	}
}
