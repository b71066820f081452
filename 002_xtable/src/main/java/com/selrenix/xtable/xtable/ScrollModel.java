/*
 * Adapts an XTable to BoundedRangeModel, so a scroll bar reads and sets the table's scroll point
 * directly instead of holding its own numbers. Orientation 0 maps to the x axis (width, total
 * width, scroll x) and any other value to the y axis. Listeners hear only what is passed to
 * fireStateChanged; the model's own setters send no events.
 */
package com.selrenix.xtable.xtable;

import java.awt.Point;
import java.util.ArrayList;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ScrollModel implements BoundedRangeModel {

	private boolean valueAdjusting = false;
	private final XTable table;
	private final int orientation;
	private final ArrayList<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
	private int maximumOverride = -1;

	public ScrollModel(final XTable table, final int orientation) {
		this.table = table;
		this.orientation = orientation;
	}

	@Override
	public void addChangeListener(final ChangeListener x) {
		if (!changeListeners.contains(x)) {
			changeListeners.add(x);
		}
	}

	@Override
	public int getExtent() {
		if (orientation == 0) {
			return table.getWidth();
		} else {
			return table.getHeight();
		}
	}

	/**
	 * While a strip is being dragged, the maximum grows by that strip's width or height, looked up
	 * from the drag source index. maximumOverride replaces the total width only on the horizontal
	 * axis.
	 */
	@Override
	public int getMaximum() {
		int scrollExtent = 0;
		if (table.isDragging() && table.getDragSourceIndex() >= 0) {
			if (table.getDragOrientation() == XTable.ROW_AXIS) {
				scrollExtent = table.getModel().getColWidth(table.colConverter.viewToModel(table
						.getDragSourceIndex()));
			} else {
				scrollExtent = table.getModel().getRowHeight(table.rowConverter
						.viewToModel(table.getDragSourceIndex()));
			}
		}
		if (orientation == 0) {
			if (maximumOverride >= 0) {
				return maximumOverride + scrollExtent;
			}
			return table.getTotalWidth() + scrollExtent;
		} else {
			return table.getTotalHeight() + scrollExtent;
		}
	}

	@Override
	public int getMinimum() {
		return 0;
	}

	@Override
	public int getValue() {
		if (orientation == 0) {
			return table.getScrollPoint().x;
		} else {
			return table.getScrollPoint().y;
		}
	}

	@Override
	public boolean getValueIsAdjusting() {
		return valueAdjusting;
	}

	@Override
	public void removeChangeListener(final ChangeListener x) {
		changeListeners.remove(x);
	}

	@Override
	public void setExtent(int newExtent) {
	}

	@Override
	public void setMaximum(int newMaximum) {
	}

	@Override
	public void setMinimum(int newMinimum) {
	}

	/**
	 * Extent, minimum and maximum come from the table, so only the value and the adjusting flag
	 * are applied.
	 */
	@Override
	public void setRangeProperties(int value, int extent, int min, int max,
			boolean adjusting) {
		// Important thing is to scroll correspondingly!
		setValue(value);
		setValueIsAdjusting(adjusting);
	}

	@Override
	public void setValue(int newValue) {
		// The other axis of the current scroll point is kept, and only this axis is replaced
		// before scrolling.
		final Point scroll = new Point(table.getScrollPoint());
		if (orientation == 0) {
			scroll.x = newValue;
		} else {
			scroll.y = newValue;
		}
		table.scrollToPoint(scroll);
	}

	public void fireStateChanged(ChangeEvent e) {
		for (final ChangeListener l : changeListeners) {
			l.stateChanged(e);
		}
	}

	@Override
	public void setValueIsAdjusting(boolean b) {
		valueAdjusting = b;
	}

}
