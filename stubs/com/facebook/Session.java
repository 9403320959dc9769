// Stand-in for Facebook's Android SDK 3.x (not served): a sign-in session. Opening one needs no
// network; as with the SDK, the callback hears of the opened state later, on the main thread.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static Session activeSession;
	private SessionState state = SessionState.CREATED;

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void openActiveSession(Activity activity, boolean allowLoginUI,
			List<String> permissions, StatusCallback callback) {
		// Opens at once, ignoring allowLoginUI and permissions; the SDK asks the user to sign in
		// when no token is cached.
		new Session().open(callback);
	}

	public void openForRead(OpenRequest request) {
		open(request.callback);
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	private void open(final StatusCallback callback) {
		activeSession = this;
		state = SessionState.OPENED;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.call(Session.this, state, null);
			}
		});
	}
}
