/*
 * A plain static field with no locking; readers see whatever value was last assigned.
 */
package unnamed;

/**
 * Process-wide copy of the current session id; null after sign-out.
 */
public class AppState {
	public static String sessionId;
}
