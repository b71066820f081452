/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry).
 */
package com.selrenix.tools;

public final class OsInfo {
	private OsInfo() {
	}

	/** See OsUtils.isMac. */
	public static boolean isMac() {
		return OsUtils.isMac();
	}
}
