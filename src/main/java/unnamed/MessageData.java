/*
 * Public fields with no accessors. The caller fills a message, the reporter stamps its tag, and
 * ResponseData.getRequest carries it back with the reply.
 */
package unnamed;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One request to the server. modelData holds the form pairs ("method" and "params"); tag is set by
 * the reporter call that sends it and tells the sender which reply it gets back. childFragment,
 * keySync and viewData travel unchanged for the sender's use.
 */
public class MessageData {
	public Object sender;
	public Object childFragment;
	public List<? extends NameValuePair> modelData;
	public int keySync;
	public Object viewData;
	public int tag;
}
