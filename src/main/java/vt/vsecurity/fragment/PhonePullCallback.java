package vt.vsecurity.fragment;

import android.view.View;

import unnamed.GestureFilter;

/**
 * Allows a pull to start from any point on any view.
 */
class PhonePullCallback implements GestureFilter {
	final PhoneFragment phoneFragment;

	PhonePullCallback(final PhoneFragment phoneFragment) {
		this.phoneFragment = phoneFragment;
	}

	@Override
	public boolean canPull(View view, float x, float y) {
		return Boolean.TRUE;
	}
}
