/*
 * A single process-wide instance keeps the time of the latest interaction, in milliseconds since
 * the epoch.
 */
package unnamed;

import android.content.Context;

/**
 * Remembers when the user last touched the app.
 */
public class UserActivityTracker {
	private static final UserActivityTracker instance = new UserActivityTracker();
	private long lastInteraction;

	public static UserActivityTracker getInstance() {
		return instance;
	}

	/**
	 * synchronized, so a write from any thread sets the whole long at once.
	 */
	public synchronized void onUserInteraction(Context context) {
		lastInteraction = System.currentTimeMillis();
	}
}
