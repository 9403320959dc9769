package vt.vsecurity.sync;

import android.view.View;

import unnamed.GestureFilter;

class SyncViewTouchFilter implements GestureFilter {

	final SyncView view;

	SyncViewTouchFilter(SyncView view) {
		this.view = view;
	}

	@Override
	public boolean filterTouch(View fromView, float x, float y) {
		return true;
	}

}
