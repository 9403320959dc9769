/*
 * Both calls forward the message to TagReporter.send and differ only in the tag that routes the
 * reply.
 */
package unnamed;

/**
 * Anti-theft device token requests: check the token (tag 13), register it (tag 14).
 */
public class ApiRequestsB {

	public static void checkDeviceToken(MessageData msg) {
		TagReporter.send(msg, 13);
	}

	public static void updateDeviceToken(MessageData msg) {
		TagReporter.send(msg, 14);
	}
}
