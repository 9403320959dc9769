// Stand-in for Chris Banes' ActionBar-PullToRefresh library (uk.co.senab.actionbarpulltorefresh),
// which is not on Maven Central: only the members the app calls, written from its callers.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/**
 * Told when the user starts a refresh by pulling down on a pullable view.
 */
public interface OnRefreshListener {
	void onRefreshStarted(View view);
}
