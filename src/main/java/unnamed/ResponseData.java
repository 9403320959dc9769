/*
 * An immutable reply. data is an untyped Object, so callers cast it according to the request's
 * tag.
 */
package unnamed;

/**
 * A server reply: the request it answers, the code (200 success, 404 no connection, 205 session
 * timed out, 201 token refused, 0 other error), the server's message and the parsed "data".
 */
public class ResponseData {
	private final MessageData request;
	private final int statusCode;
	private final String message;
	private final Object data;

	public ResponseData(MessageData request, int statusCode, String message, Object data) {
		this.request = request;
		this.statusCode = statusCode;
		this.message = message;
		this.data = data;
	}

	/**
	 * The original MessageData, so its tag and pass-through fields reach the code handling the
	 * reply.
	 */
	public MessageData getRequest() {
		return request;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}
}
