/*
 * Plain holder for one sync history entry's direction, count and day-time text.
 */
package vt.vsecurity.sync;

public class SyncRecord {
	public int direction = 0;
	public int total = 0;
	public String dayAndTime = "";
}
