/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry).
 */
package com.selrenix.tools;

import java.awt.FontMetrics;

public final class TextUtils {
	private TextUtils() {
	}

	/** See GraphicsTools.clipText. */
	public static String clipText(String text, FontMetrics fm, int width) {
		return GraphicsTools.clipText(text, fm, width);
	}
}
