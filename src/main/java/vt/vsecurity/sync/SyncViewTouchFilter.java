/*
 * Pull-to-refresh view delegate for SyncView that reports every touch position as ready to start a
 * pull.
 */
package vt.vsecurity.sync;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

class SyncViewTouchFilter implements ViewDelegate {

	final SyncView view;

	SyncViewTouchFilter(SyncView view) {
		this.view = view;
	}

	@Override
	public boolean isReadyForPull(View fromView, float x, float y) {
		return true;
	}

}
