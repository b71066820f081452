/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry).
 */
package com.selrenix.tools.gui;

import java.awt.Color;

public final class ColorUtils {
	private ColorUtils() {
	}

	/** See ColorTools.gray. */
	public static Color gray(int level) {
		return ColorTools.gray(level);
	}
}
