/*
 * Pull-to-refresh delegate for the fragment's LinearLayout children; it reports them ready for a
 * pull at any touch position.
 */
package vt.vsecurity.fragment;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

class SystemPullCallback implements ViewDelegate {
	final SystemFragment fragment;

	SystemPullCallback(final SystemFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean isReadyForPull(View view, float x, float y) {
		return Boolean.TRUE;
	}
}
