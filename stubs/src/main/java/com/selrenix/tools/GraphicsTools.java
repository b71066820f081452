/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry): text clipping
 * and colour dimming for painting code.
 */
package com.selrenix.tools;

import java.awt.Color;
import java.awt.FontMetrics;

public final class GraphicsTools {
	private static final String ELLIPSIS = "...";

	private GraphicsTools() {
	}

	/**
	 * Returns text unchanged when it fits into width pixels, else its longest prefix that fits
	 * followed by "...", or "" when not even the ellipsis fits.
	 */
	public static String clipText(String text, FontMetrics fm, int width) {
		if (text == null || fm.stringWidth(text) <= width) {
			return text;
		}
		int room = width - fm.stringWidth(ELLIPSIS);
		if (room < 0) {
			return "";
		}
		int end = text.length();
		while (end > 0 && fm.stringWidth(text.substring(0, end)) > room) {
			end--;
		}
		return text.substring(0, end) + ELLIPSIS;
	}

	/**
	 * Moves each colour channel percent per cent of the way towards white, keeping alpha.
	 */
	public static Color dim(Color color, int percent) {
		return new Color(towardsWhite(color.getRed(), percent), towardsWhite(color.getGreen(), percent),
				towardsWhite(color.getBlue(), percent), color.getAlpha());
	}

	private static int towardsWhite(int channel, int percent) {
		return channel + (255 - channel) * percent / 100;
	}
}
