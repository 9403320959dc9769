/*
 * On any touch, hides the activity's soft keyboard and queues a request that moves focus to the
 * root layout.
 */
package vt.vsecurity.lockapp;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class AppTouchListener implements View.OnTouchListener {
    final LockAppActivity activity;

    AppTouchListener(LockAppActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.rootLayout.post(new FocusRequestRunnable(this));
        LockAppActivity.hideKeyboard(this.activity);
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
