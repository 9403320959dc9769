/*
 * Moves focus to the block screen's root layout, posted by BlockTouchListener so it runs after the
 * touch.
 */
package vt.vsecurity.lockapp.app;

class FocusRequestRunnable implements Runnable {
    final BlockTouchListener touchListener;

    FocusRequestRunnable(BlockTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public void run() {
        touchListener.blockActivity.rootLayout.requestFocus();
    }
}
