// Stand-in for Chris Banes' ActionBar-PullToRefresh library (uk.co.senab.actionbarpulltorefresh),
// which is not on Maven Central: only the members the app calls, written from its callers.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

/**
 * Entry of the setup chain: from(activity).theseChildrenArePullable(ids).listener(l)
 * .useViewDelegate(cls, d).setup(layout).
 */
public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		// The activity is ignored; the library uses it to add its header to the action bar.
		return new SetupWizard();
	}

	public static final class SetupWizard {
		private int[] pullableIds;
		private OnRefreshListener listener;
		private final Map<Class<?>, ViewDelegate> delegates = new HashMap<Class<?>, ViewDelegate>();

		public SetupWizard theseChildrenArePullable(int... viewIds) {
			pullableIds = viewIds;
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			this.listener = listener;
			return this;
		}

		public SetupWizard useViewDelegate(Class<?> viewClass, ViewDelegate delegate) {
			delegates.put(viewClass, delegate);
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			layout.setup(pullableIds, listener, delegates);
		}
	}
}
