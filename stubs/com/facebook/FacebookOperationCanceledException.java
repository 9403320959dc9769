// Stand-in for Facebook's Android SDK 3.x (not served): the error reported when the user cancels.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
