/*
 * Tests each listed path in order and stops at the first that exists; when none exists the answer
 * is false.
 */
package vt.vsecurity;

import java.io.File;

/**
 * Tells whether the device is rooted, by the su binary that rooting installs.
 */
public class RootChecker {
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
			"/su/bin/su" };

	public boolean isRooted() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
