/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry): a mouse
 * adapter that remembers where the last press happened and hands presses, releases and clicks to
 * overridable hooks.
 */
package com.selrenix.tools.gui.mouse;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public abstract class ClickAdapter extends MouseAdapter {
	/** Where the last press happened, or null before the first one. */
	protected Point pressPoint;

	@Override
	public void mousePressed(MouseEvent e) {
		pressPoint = e.getPoint();
		handleMousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		handleMouseReleased(e);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		handleClickSelection(e);
		onClick(e);
	}

	public void handleMousePressed(MouseEvent e) {
	}

	public void handleMouseReleased(MouseEvent e) {
	}

	public void handleClickSelection(MouseEvent e) {
	}

	public void onClick(MouseEvent e) {
	}
}
