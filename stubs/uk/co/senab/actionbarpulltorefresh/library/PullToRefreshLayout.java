// Stand-in for Chris Banes' ActionBar-PullToRefresh library (uk.co.senab.actionbarpulltorefresh),
// which is not on Maven Central: only the members the app calls, written from its callers.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

/**
 * Frame around the pullable children. A touch that goes down on a pullable child that is ready
 * for a pull (its class's delegate says so; a list must show its first row at the top) and then
 * moves down by more than the touch slop starts a refresh: isRefreshing() turns true and the
 * listener is told, until setRefreshComplete().
 */
public class PullToRefreshLayout extends FrameLayout {

	private int[] pullableIds;
	private OnRefreshListener listener;
	private Map<Class<?>, ViewDelegate> delegates;
	private boolean refreshing;
	private View pullView;
	private float downY;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setup(int[] pullableIds, OnRefreshListener listener,
			Map<Class<?>, ViewDelegate> delegates) {
		this.pullableIds = pullableIds;
		this.listener = listener;
		this.delegates = delegates;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshComplete() {
		// Only clears the flag; the library also hides its header.
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (pullableIds == null || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pullView = findReadyChild(event.getX(), event.getY());
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Starts the refresh once the move passes the touch slop, showing nothing; the library
			// shows a header bar and needs a longer pull.
			if (pullView != null && event.getY() - downY
					> ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				refreshing = true;
				View view = pullView;
				pullView = null;
				if (listener != null) {
					listener.onRefreshStarted(view);
				}
				return true;
			}
			break;
		default:
			pullView = null;
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached when no child took the touch: keep the gesture while a pull may still start.
		return onInterceptTouchEvent(event) || pullView != null;
	}

	private View findReadyChild(float x, float y) {
		for (int id : pullableIds) {
			View child = findViewById(id);
			if (child == null || child.getVisibility() != View.VISIBLE
					|| x < child.getLeft() || x > child.getRight()
					|| y < child.getTop() || y > child.getBottom()) {
				continue;
			}
			ViewDelegate delegate = delegates.get(child.getClass());
			if (delegate != null ? delegate.isReadyForPull(child, x, y) : isAtTop(child)) {
				return child;
			}
		}
		return null;
	}

	private static boolean isAtTop(View view) {
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return view.getScrollY() <= 0;
	}
}
