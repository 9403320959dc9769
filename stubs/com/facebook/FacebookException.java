// Stand-in for Facebook's Android SDK 3.x (not served): the error a Facebook call reports.
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
