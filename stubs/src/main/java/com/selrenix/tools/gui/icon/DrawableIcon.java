/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry): an icon that a
 * cell value may be, painted at a point of a graphics context.
 */
package com.selrenix.tools.gui.icon;

import java.awt.Graphics;

public interface DrawableIcon {
	int getIconWidth();

	int getIconHeight();

	void paint(Graphics g, int x, int y);
}
