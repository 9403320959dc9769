// Stand-in for Facebook's Android SDK 3.x (not served): the states a Session passes through.
package com.facebook;

public enum SessionState {
	CREATED, OPENED, CLOSED
}
