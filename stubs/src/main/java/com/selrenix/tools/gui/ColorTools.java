/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry).
 */
package com.selrenix.tools.gui;

import java.awt.Color;

public final class ColorTools {
	private ColorTools() {
	}

	/** The opaque grey whose three channels are all level (0 to 255). */
	public static Color gray(int level) {
		return new Color(level, level, level);
	}
}
