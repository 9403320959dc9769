/*
 * Run through post from the touch listener, it gives focus to the activity's root layout on a
 * later turn of the UI thread.
 */
package vt.vsecurity.lockapp;

class FocusRequestRunnable implements Runnable {
    final AppTouchListener listener;

    FocusRequestRunnable(AppTouchListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.activity.rootLayout.requestFocus();
    }
}
