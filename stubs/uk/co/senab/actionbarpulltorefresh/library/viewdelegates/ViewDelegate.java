// Stand-in for Chris Banes' ActionBar-PullToRefresh library (uk.co.senab.actionbarpulltorefresh),
// which is not on Maven Central: only the members the app calls, written from its callers.
package uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.view.View;

/**
 * Says whether a view of one class is at a point where a pull may start (x, y: the touch).
 */
public interface ViewDelegate {
	boolean isReadyForPull(View view, float x, float y);
}
