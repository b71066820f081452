/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry).
 */
package com.selrenix.tools;

public final class OsUtils {
	private OsUtils() {
	}

	/** Whether the JVM runs on macOS, read from the os.name property. */
	public static boolean isMac() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}
}
