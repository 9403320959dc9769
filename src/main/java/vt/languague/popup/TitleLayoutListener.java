/*
 * Attached to the dialog's title view, it reacts only to layout passes that change the width, so a
 * title that moves without resizing keeps its marquee running.
 */
package vt.languague.popup;

import android.view.View;

/**
 * Restarts the title's marquee when the title's width changes, so it scrolls over the new width.
 */
class TitleLayoutListener implements View.OnLayoutChangeListener {

	/** The dialog. */
	final SafeDialogFragment dialog;

	TitleLayoutListener(SafeDialogFragment d) {
		dialog = d;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
			int oldTop, int oldRight, int oldBottom) {
		// Only the width counts; a change of height or position alone does not restart the
		// marquee.
		if (right - left != oldRight - oldLeft) {
			// The marquee runs only while the title is selected; selecting it again starts over.
			dialog.titleView.setSelected(false);
			dialog.titleView.setSelected(true);
		}
	}
}
