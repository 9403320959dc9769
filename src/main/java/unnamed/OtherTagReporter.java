package unnamed;

/**
 * Sends the anti-theft command report (protectDevice.receiveRespond) as tag 10.
 */
public class OtherTagReporter {

	public static void reportTag10(MessageData msg) {
		TagReporter.send(msg, 10);
	}
}
