/*
 * Posted by FocusTouchListener, moves focus to BlockActivity's root layout so that the password
 * field loses it.
 */
package vt.vsecurity.lockapp;

class FocusRunnable implements Runnable {
	final FocusTouchListener listener;

	FocusRunnable(FocusTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.rootLayout.requestFocus();
	}
}
