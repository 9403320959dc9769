package unnamed;

import android.content.Context;

/**
 * Remembers when and where the user last touched the app.
 */
public class UserActivityTracker {
	private static final UserActivityTracker instance = new UserActivityTracker();
	private long lastInteraction;
	private String lastScreen;

	public static UserActivityTracker getInstance() {
		return instance;
	}

	public synchronized void onUserInteraction(Context context) {
		lastInteraction = System.currentTimeMillis();
		lastScreen = context.getClass().getName();
	}

	public synchronized long getLastInteraction() {
		return lastInteraction;
	}

	public synchronized String getLastScreen() {
		return lastScreen;
	}
}
