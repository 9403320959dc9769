/*
 * Consecutive request codes starting at 1423, each one more than the one before. FIRST_CODE
 * identifies the lock alarm's PendingIntent.
 */
package vt.vsecurity.lockapp;

public class RequestCodes {
	public static int FIRST_CODE = 1423;
	public static int SECOND_CODE = FIRST_CODE + 1;
	public static int THIRD_CODE = SECOND_CODE + 1;
	public static int FOURTH_CODE = THIRD_CODE + 1;
}
