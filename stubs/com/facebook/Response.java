// Stand-in for Facebook's Android SDK 3.x (not served): the reply to a Request.
package com.facebook;

public class Response {
}
