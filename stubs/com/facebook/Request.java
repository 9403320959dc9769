// Stand-in for Facebook's Android SDK 3.x (not served): the "me" request, answered on the main
// thread with the session's user (none while the session is not open).
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Empty user here; the SDK fills the user from Facebook's reply.
				GraphUser user = session.isOpened() ? new GraphUser() {
				} : null;
				callback.onCompleted(user, new Response());
			}
		});
	}
}
