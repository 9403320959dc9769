/*
 * A one-call wrapper that passes the message to TagReporter.send with its fixed tag.
 */
package unnamed;

/**
 * Sends the anti-theft command report (protectDevice.receiveRespond) as tag 10.
 */
public class OtherTagReporter {

	public static void reportCommand(MessageData msg) {
		TagReporter.send(msg, 10);
	}
}
