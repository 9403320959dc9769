/*
 * Builds a notice dialog with no title and no cancel, showing the caller's text and wiring its two
 * buttons straight to listeners the caller supplies. Show and dismiss listeners set and clear a
 * shown flag through markShown and markDismissed. A touch that lands outside the window, beyond
 * the touch slop, only hides the soft keyboard.
 */
package vt.vsecurity.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import vt.vsecurity.R;

public class ActivationNoticeDialog extends Dialog implements View.OnClickListener {
	private Button confirmButton, cancelButton;
	private TextView contentView;
	private boolean shown = false;
	private Context context;

	public ActivationNoticeDialog(Context context, View.OnClickListener confirmListener,
			View.OnClickListener cancelListener, String content) {
		super(context);

		// Window features must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.custom_dialog_noti_activation_anti_thref);

		this.context = context;
		// Back presses and outside taps do not close the dialog.
		this.setCancelable(false);

		confirmButton = (Button) findViewById(R.id.btnSave);
		contentView = (TextView) findViewById(R.id.tvContent);
		contentView.setText(content);

		// The caller's listeners are attached directly, so this class's own onClick is not called
		// for these two buttons.
		confirmButton.setOnClickListener(confirmListener);
		cancelButton = (Button) findViewById(R.id.btnExit);
		cancelButton.setOnClickListener(cancelListener);

		this.setOnShowListener(new ActivationShowListener(this));
		this.setOnDismissListener(new ActivationDismissListener(this));

		focusDefault();
		initViews();

	}

	final void markShown(){
		shown = true;
	}

	private boolean isTouchOutside(Context context, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		View decorView = getWindow().getDecorView();
		// Coordinates are relative to the dialog window. Example: with slop 16 and a 300-wide
		// decor view, x = -20 or x = 320 counts as outside, x = -10 does not.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	final void markDismissed(){
		shown = false;
	}

	private void focusDefault() {
		findViewById(R.id.llCustomTwoButton).requestFocus();
	}
	
	private void initViews() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (this.isShowing()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& isTouchOutside(this.getContext(), event)) {
				// peekDecorView returns null if no decor view exists yet, and then the keyboard is
				// left alone.
				if (getWindow().peekDecorView() != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) this.context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getWindow()
							.getDecorView().getWindowToken(), 0);
				}
			}
		}

		// Super is not called, so this method only hides the keyboard and never cancels the
		// dialog; false reports the event as unhandled.
		return false;
	}

}
