/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry).
 */
package com.selrenix.tools;

public final class SystemTools {
	private SystemTools() {
	}

	/**
	 * Whether the platform keeps selection colours when a window loses focus, so that a table
	 * should not grey its selection: taken to be macOS.
	 */
	public static boolean suppressesInactiveSelection() {
		return OsUtils.isMac();
	}
}
