/*
 * Touch handler for BlockActivity's non-text views. It queues a focus move to the root layout and
 * hides the soft keyboard. It returns false so the touch still reaches the view's normal handling.
 */
package vt.vsecurity.lockapp;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {
	final BlockActivity activity;

	FocusTouchListener(BlockActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Posting delays the focus request until the current touch event has been processed.
		activity.rootLayout.post(new FocusRunnable(this));
		BlockActivity.hideKeyboard(activity);
		return false;
	}
}
