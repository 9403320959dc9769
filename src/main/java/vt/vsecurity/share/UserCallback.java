/*
 * Receives the user fetched once SessionCallback sees an open session, stores it on the owning
 * FacebookShare and resumes publishFeed; a null user ends the chain.
 */
package vt.vsecurity.share;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

class UserCallback implements Request.GraphUserCallback{
	final FacebookShare.SessionCallback sessionCallback;
	
	UserCallback(FacebookShare.SessionCallback sessionCallback){
		this.sessionCallback=sessionCallback;
	}
	
	@Override
	public void onCompleted(GraphUser user, Response response) {
		if (user != null) {			
			sessionCallback.owner.user = user;
			sessionCallback.owner.publishFeed();
		}
	}
}
