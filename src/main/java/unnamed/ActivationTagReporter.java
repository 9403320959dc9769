/*
 * A one-call wrapper that passes the message to TagReporter.send with its fixed tag.
 */
package unnamed;

/**
 * Sends the partner code (authenticate.saveAdv) as tag 21.
 */
public class ActivationTagReporter {

	public static void savePartnerCode(MessageData msg) {
		TagReporter.send(msg, 21);
	}
}
