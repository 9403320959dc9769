/*
 * Pull-to-refresh view delegate that reports its view as ready for a pull at every touch point, so
 * a pull can begin anywhere.
 */
package vt.vsecurity.fragment;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

class PhonePullCallback implements ViewDelegate {
	final PhoneFragment phoneFragment;

	PhonePullCallback(final PhoneFragment phoneFragment) {
		this.phoneFragment = phoneFragment;
	}

	@Override
	public boolean isReadyForPull(View view, float x, float y) {
		return Boolean.TRUE;
	}
}
