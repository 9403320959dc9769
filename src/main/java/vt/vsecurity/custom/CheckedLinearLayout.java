/*
 * A LinearLayout that can be checked. Its checked flag adds the platform's state_checked to its
 * drawable state, and each call to setChecked copies the value to every direct child that is
 * Checkable; toggle flips the flag through setChecked.
 */
package vt.vsecurity.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.Toast;

public class CheckedLinearLayout extends LinearLayout implements View.OnClickListener, Checkable {
	private boolean checked = false;
	private static final int[] checkedStateSet = { android.R.attr.state_checked };
	Context context;

	public CheckedLinearLayout(Context context) {
		super(context);
		this.context = context;
	}

	public CheckedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@SuppressLint("NewApi")
	public CheckedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	// checkable
	
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(context, "a", Toast.LENGTH_LONG).show();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested, which gives mergeDrawableStates room to append
		// state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, checkedStateSet);
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean c) {
		checked = c;
		// Rebuilds the drawable state at once, so selectors keyed on state_checked redraw.
		refreshDrawableState();
		int nCount = getChildCount();
		// Only direct children are visited; deeper views change only if a child passes the value
		// on itself.
		for (int i = 0; i < nCount; i++) {
			View view = getChildAt(i);
			if (view instanceof Checkable) {
				((Checkable) view).setChecked(c);
			}
		}
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
