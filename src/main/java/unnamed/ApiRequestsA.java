/*
 * Each method is a fixed-tag wrapper over TagReporter.send. The tag is what lets the sender route
 * the reply back to the matching contact-sync step.
 */
package unnamed;

/**
 * Contact sync requests: push contacts (tag 8), get contacts (tag 9), push with the prefix change
 * (tag 20).
 */
public class ApiRequestsA {

	public static void pushContacts(MessageData msg) {
		TagReporter.send(msg, 8);
	}

	public static void getContacts(MessageData msg) {
		TagReporter.send(msg, 9);
	}

	public static void changePrefix(MessageData msg) {
		TagReporter.send(msg, 20);
	}
}
