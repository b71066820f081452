/*
 * A timer callback that auto-scrolls an XTable while a row or column is dragged near its edges.
 * Each tick measures how far the pointer lies outside an inner area along the drag axis and shifts
 * the scroll point by that distance. It stops the table's repaint timer when the pointer leaves
 * the table across that axis or when scrolling no longer moves. It does nothing while the pointer
 * is over an active drop target.
 */
package com.selrenix.xtable.xtable;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class RepaintAction implements ActionListener {
	XTable table;

	public RepaintAction(final XTable table) {
		this.table = table;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final Point fixedAreaEnd = table.getFixedAreaCorner();
		if (!table.isShowing()) {
			table.getRepaintTimer().stop();
		}
		// The inner area starts 30 pixels past the fixed-area corner and ends 30 pixels before the
		// right and bottom edges. For example, with the corner at x 100, a pointer at x 110 gives
		// an offset of -20 and scrolls 20 pixels left.
		Rectangle doNotScrollArea = new Rectangle(fixedAreaEnd.x + 30,
				fixedAreaEnd.y + 30, table.getWidth() - fixedAreaEnd.x - 60,
				table.getHeight() - fixedAreaEnd.y - 60);
		final Point offset = new Point();

		final Point mouse = MouseInfo.getPointerInfo().getLocation();
		SwingUtilities.convertPointFromScreen(mouse, table);
		final Point mousePointInWindow = MouseInfo.getPointerInfo()
				.getLocation();
		final Window w = SwingUtilities.getWindowAncestor(table);
		SwingUtilities.convertPointFromScreen(mousePointInWindow, w);
		final Component compUnderMouse = SwingUtilities.getDeepestComponentAt(
				w, mousePointInWindow.x, mousePointInWindow.y);
		// no scrolling while the pointer is over an active drop target
		if (compUnderMouse != null) {
			final DropTarget dropTarget = compUnderMouse.getDropTarget();
			if (dropTarget != null) {
				if (dropTarget.isActive()) {
					return;
				}
			}
		}

		// COLUMN DRAGGING
		if (table.getDragOrientation() == XTable.ROW_AXIS) {
			if (mouse.y >= 0 && mouse.y < table.getHeight()) {
				if (mouse.x < doNotScrollArea.x) {
					offset.x = mouse.x - doNotScrollArea.x;
				} else if (mouse.x > doNotScrollArea.getMaxX()) {
					offset.x = (int) (mouse.x - doNotScrollArea.getMaxX());
				}
			} else {
				table.getRepaintTimer().stop();
			}
		}

		// ROW DRAGGING
		if (table.getDragOrientation() == XTable.COLUMN_AXIS) {
			if (mouse.x >= 0 && mouse.x < table.getWidth()) {
				if (mouse.y < doNotScrollArea.y) {
					offset.y = mouse.y - doNotScrollArea.y;
				} else if (mouse.y > doNotScrollArea.getMaxY()) {
					offset.y = mouse.y - (int) doNotScrollArea.getMaxY();
				}
			} else {
				table.getRepaintTimer().stop();
			}
		}

		final Point scroll = new Point(table.getScrollPoint());
		scroll.translate(offset.x, offset.y);
		// A zero offset on both axes leaves the scroll point unchanged, so there is nothing to do.
		if (scroll.equals(table.getScrollPoint())) {
			return;
		}
		boolean scrolled = table.scrollToPoint(scroll);
		if (!scrolled) {
			table.getRepaintTimer().stop();
		}

	}

}
