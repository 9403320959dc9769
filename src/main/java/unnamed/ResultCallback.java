/*
 * A single-method interface, so a dialog can deliver its answer through an anonymous class.
 */
package unnamed;

/**
 * Answer of a dialog to its host activity: the dialog's event type, the choice made and any value
 * entered.
 */
public interface ResultCallback {
	public void onResult(int requestCode, int resultCode, Object data);
}
