/*
 * On any touch in the block screen, hides the keyboard and posts a focus request for the root
 * layout.
 */
package vt.vsecurity.lockapp.app;

import android.view.MotionEvent;
import android.view.View;

class BlockTouchListener implements View.OnTouchListener {
    final BlockActivityApp blockActivity;

    BlockTouchListener(BlockActivityApp activity) {
        blockActivity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        blockActivity.rootLayout.post(new FocusRequestRunnable(this));
        BlockActivityApp.hideKeyboard(blockActivity);
        // Returning false lets the view handle the touch as well.
        return false;
    }
}
