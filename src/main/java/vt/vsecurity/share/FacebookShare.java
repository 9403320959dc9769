/*
 * Shares a named link with a picture to a Facebook feed through the SDK's feed WebDialog.
 * sharePhoto stores the post fields and either calls publishFeed directly or opens a session
 * first. Once the session is open, SessionCallback requests the current user. UserCallback then
 * stores that user and calls publishFeed again, which builds and shows the dialog whose result
 * ShareDialogListener reports. The single instance from getInstance keeps the post fields and user
 * across these asynchronous steps, while the static activity field is shared by every caller.
 */
package vt.vsecurity.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookShare {

	/**
	 * Last session read by sharePhoto; openSession reopens it for reading in place only while it
	 * is neither opened nor closed.
	 */
	Session session;

	// Constant

	private enum ShareAction {

		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	static Activity activity;
	public static AlertDialog alertDialog;
	public GraphUser user;

	private ShareAction action = ShareAction.NONE;
	/**
	 * Post fields kept until the callbacks reach publishFeed; they stay empty strings before the
	 * first share.
	 */
	private String link = "", picture = "", name = "";
	boolean autoOpen = true;

	/**
	 * One callback instance is passed to every session open, so each state change on an open
	 * session starts a fresh user request.
	 */
	Session.StatusCallback sessionCallback = new SessionCallback();

	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
	private static final List<String> READ_PERMISSIONS = Arrays.asList("basic_info", "email");
	private static final List<String> STREAM_PERMISSIONS = Arrays.asList("publish_actions", "publish_stream");

	private static FacebookShare instance = null;

	/**
	 * Creates the instance lazily; when a different activity is passed, it records that activity
	 * and clears alertDialog, which may belong to the previous one.
	 */
	public static FacebookShare getInstance(Activity act) {
		if (instance == null)
			instance = new FacebookShare();

		if (activity != act) {
			alertDialog = null;
			activity = act;
		}

		return instance;
	}

	class SessionCallback implements Session.StatusCallback {
		/**
		 * Lets UserCallback reach the owning FacebookShare to set user and resume publishing.
		 */
		final FacebookShare owner = FacebookShare.this;

		private SessionCallback() {
		}

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// States where the session is still opening or has failed are ignored; only an open
			// session goes on to fetch the user.
			if (session.isOpened()) {
				Request.executeMeRequestAsync(session, new UserCallback(this));
			}
		}
	}

	private void openSession() {
		// A session that exists but is neither opened nor closed is opened for read with the
		// shared callback; otherwise a new active session is opened with only the email permission
		// and the login UI allowed.
		if (session != null && !session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(activity).setCallback(sessionCallback));
		}
		else {
			List<String> permission = new ArrayList<String>();
			permission.add("email");
			Session.openActiveSession(activity, true,permission, sessionCallback);
		}
	}

	/**
	 * Until UserCallback has set user, it asks for the user of the open session and returns; the
	 * callbacks call back here once the user is fetched. With no open session it opens one.
	 */
	final void publishFeed() {
		if (user == null) {
			sessionCallback.call(Session.getActiveSession(), SessionState.OPENED, null);
			return;
		}

		Bundle postParams = new Bundle();

		postParams.putString("name", name);
		postParams.putString("link", link);
		postParams.putString("picture", picture);

		// If the active session has closed since the user was fetched, openSession restarts the
		// chain, which comes back here through the callbacks.
		if (Session.getActiveSession().isOpened()) {

			WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(),
					postParams)).setOnCompleteListener(new ShareDialogListener(this)).build();
			// Keeps a stray touch outside the dialog from dismissing it before the user posts or
			// cancels.
			feedDialog.setCanceledOnTouchOutside(false);
			feedDialog.show();
		}
		else {
			openSession();
		}
	}

	/**
	 * Posting happens now if the session is already open and its user fetched, otherwise after
	 * login or the user request through SessionCallback and UserCallback.
	 */
	public void sharePhoto(String postName, String linkUrl, String pictureUrl) {
		link = linkUrl;
		picture = pictureUrl;
		name = postName;
		action = ShareAction.POST_PHOTO;

		session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			action = ShareAction.POST_PHOTO;
			autoOpen = false;
			openSession();
		}
		else {
			publishFeed();
		}
	}

}
