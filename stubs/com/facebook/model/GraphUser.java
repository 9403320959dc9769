// Stand-in for Facebook's Android SDK 3.x (not served): the signed-in user that a "me" request
// returns.
package com.facebook.model;

public interface GraphUser {
}
