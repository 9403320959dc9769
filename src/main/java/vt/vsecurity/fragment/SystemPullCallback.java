package vt.vsecurity.fragment;

import android.view.View;

import unnamed.GestureFilter;

/**
 * Allows a pull to start from any point on any view.
 */
class SystemPullCallback implements GestureFilter {
	final SystemFragment fragment;

	SystemPullCallback(final SystemFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean canPull(View view, float x, float y) {
		return Boolean.TRUE;
	}
}
