/*
 * Base service with empty request result and failure hooks for subclasses to override.
 */
package vt.vsecurity.sync;

import android.app.Service;

import unnamed.ResponseData;

public abstract class BaseService extends Service {
	public void onRequestResult(ResponseData mResp) {
	}

	public void onRequestFailed(ResponseData mErr) {
	}
}
