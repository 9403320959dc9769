// Stand-in for Chris Banes' ActionBar-PullToRefresh library (uk.co.senab.actionbarpulltorefresh),
// which is not on Maven Central: only the members the app calls, written from its callers.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The layout class the app's layouts name (the appcompat flavour of the library's layout).
 */
public class PullToRefreshLayout extends uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout {

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
