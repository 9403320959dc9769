/*
 * Exercises two custom widgets, each hosted in its own freshly set-up SafeUseActivity. The first
 * test covers ClearableEditText: its trailing clear icon and its clear callback. The other two
 * cover CheckedLinearLayout, which pushes its checked state into child checkboxes and its own
 * drawable state, and which also works as its own click listener.
 */
package vt.vsecurity.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vt.vsecurity.SafeUseActivity;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	@Test
	public void clearIconShowsWhileTypingAndEmptiesTheField() {
		SafeUseActivity host = Robolectric.setupActivity(SafeUseActivity.class);
		ClearableEditText field = new ClearableEditText(host);
		host.addContentView(field, new ViewGroup.LayoutParams(400, 80));
		// A one-element array lets the anonymous listener record the callback, since captured
		// locals must be effectively final.
		final boolean[] cleared = { false };
		field.setListener(new ClearableEditText.OnClearListener() {
			@Override
			public void onClear() {
				cleared[0] = true;
			}
		});
		// The explicit layout gives the field a 400-pixel width, so the tap at x=398 below lands
		// on its right edge.
		field.layout(0, 0, 400, 80);
		field.requestFocus();
		// Index 2 of getCompoundDrawables is the right-hand drawable, and it stays null while the
		// field is empty.
		assertNull(field.getCompoundDrawables()[2]);
		field.setText("user@example.com");
		assertNotNull(field.getCompoundDrawables()[2]);

		long now = SystemClock.uptimeMillis();
		// An ACTION_UP two pixels from the right edge at mid height is taken as a tap on the icon.
		// It empties the text, fires onClear and hides the icon again.
		field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 398, 40, 0));
		assertEquals("", field.getText().toString());
		assertTrue(cleared[0]);
		assertNull(field.getCompoundDrawables()[2]);
	}

	@Test
	public void checkedRowChecksItsCheckableChildren() {
		SafeUseActivity host = Robolectric.setupActivity(SafeUseActivity.class);
		CheckedLinearLayout row = new CheckedLinearLayout(host);
		CheckBox box = new CheckBox(host);
		row.addView(box);
		host.addContentView(row, new LinearLayout.LayoutParams(400, 80));

		row.setChecked(true);
		assertTrue(row.isChecked());
		assertTrue(box.isChecked());
		// Checked state must also appear in the row's drawable state, and it leaves again on
		// uncheck.
		assertTrue(contains(row.getDrawableState(), android.R.attr.state_checked));
		row.setChecked(false);
		assertFalse(box.isChecked());
		assertFalse(contains(row.getDrawableState(), android.R.attr.state_checked));
	}

	@Test
	public void rowFromLayoutShowsItsToastWhenClicked() {
		SafeUseActivity host = Robolectric.setupActivity(SafeUseActivity.class);
		// This is the two-argument constructor that layout inflation uses, with null attributes.
		CheckedLinearLayout row = new CheckedLinearLayout(host, null);
		row.setOnClickListener(row);
		row.performClick();
		assertNotNull(ShadowToast.getLatestToast());
	}

	/**
	 * Linear search of a drawable-state array, which returns false for an empty array.
	 */
	private static boolean contains(int[] states, int state) {
		for (int s : states)
			if (s == state)
				return true;
		return false;
	}
}
