/*
 * An EditText that shows a clear icon in its right drawable slot while it has focus and holds
 * text, and empties itself when that icon is tapped. It installs itself as its own touch listener,
 * focus listener and text watcher. Listeners set from outside are stored and called after its own
 * handling, and an optional OnClearListener is told after each clear.
 */
package vt.vsecurity.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import unnamed.StringUtils;

public class ClearableEditText extends EditText implements View.OnFocusChangeListener, View.OnTouchListener, EditTextWatcher.TextChangeListener {

	private Drawable clearIcon;
	private OnClearListener clearListener;
	private View.OnFocusChangeListener focusListener;
	private View.OnTouchListener touchListener;

	public interface OnClearListener {
		void onClear();
	}
	
	public ClearableEditText(Context context) {
		super(context);
		initClearIcon();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClearIcon();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClearIcon();
	}

	
	private void initClearIcon() {
		
		// Index 2 is the right drawable: one set in the layout becomes the icon, otherwise a
		// platform icon is used.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null)
			clearIcon = getResources().getDrawable(android.R.drawable.presence_offline);
		// setCompoundDrawables draws with the bounds already set, so they are fixed here to the
		// intrinsic size.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		// Super is called because this class's own setters only store an outside listener.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		addTextChangedListener(new EditTextWatcher(this, this));
	}
	
	@Override
	public void onTextEntered(EditText editText, String text) {
		// Text that arrives while the field has no focus does not show the icon.
		if(isFocused()){
			setClearIconVisible(StringUtils.isNotEmpty(text));
		}
	}

	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(StringUtils.isNotEmpty(getText()));
		} else {
			setClearIconVisible(false);
		}
		if (focusListener != null)
			focusListener.onFocusChange(view, hasFocus);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean consumed = false;
		Drawable drawableRight = getCompoundDrawables()[2];
		// Taps count only while the icon is shown. Example: width 400, right padding 10 and a
		// 48-wide icon give a hit zone of x > 342.
		if (drawableRight != null
				&& event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				setText("");
				if (clearListener != null) {
					clearListener.onClear();
				}
			}
			// Every event in the zone is consumed, DOWN and MOVE included, but only UP clears the
			// text.
			consumed = true;
		} else if (touchListener != null) {
			consumed = touchListener.onTouch(view, event);
		}
		return consumed;
	}
	
	
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
	
	
	
	public void setListener(OnClearListener listener) {
		this.clearListener = listener;
	}
	
	@Override
	public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
		this.focusListener = listener;
	}
	
	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		this.touchListener = listener;
	}
}
