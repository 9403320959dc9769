/*
 * Supplies the sync screen's pages to a ViewPager, mapping each position to a SyncPage constant by
 * its ordinal. getItem builds a new PhoneFragment or SystemFragment, getPageTitle resolves the
 * constant's title resource through the stored context, and getCount is the number of constants.
 */
package vt.vsecurity.sync;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import vt.vsecurity.R;
import vt.vsecurity.fragment.BaseFragment;
import vt.vsecurity.fragment.PhoneFragment;
import vt.vsecurity.fragment.SystemFragment;

public class SyncPagerAdapter extends FragmentPagerAdapter {

	private Context context;

	public SyncPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		// A position outside 0 to count minus 1 throws ArrayIndexOutOfBoundsException here, before
		// the switch runs.
		SyncPage page = SyncPage.values()[position];
		BaseFragment fragment = null;
		switch (page) {
		case PHONE:
			fragment = PhoneFragment.newInstance();
			break;
		case SYSTEM:
			fragment = SystemFragment.newInstance();
			break;
		default:
			// Reached only for a constant that has no case above.
			throw new IllegalArgumentException("Position " + position
					+ " is not supported.");
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// The count follows the enum, so every new SyncPage constant needs a case in getItem(int).
		return SyncPage.values().length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(SyncPage.values()[position].getTitleResId());
	}

	/**
	 * Declaration order sets page order, so PHONE is position 0 and SYSTEM position 1.
	 */
	public static enum SyncPage {
		PHONE(0, R.string.TEXT_PHONE_TITLE), SYSTEM(1, R.string.TEXT_SYSTEM);

		private int code;
		private int titleResId;

		private SyncPage(int code, int titleResId) {
			this.code = code;
			this.titleResId = titleResId;
		}

		public int getTitleResId() {
			return titleResId;
		}
	}
}
