/*
 * Exposes one axis of an XTable's scrolling as a Swing BoundedRangeModel, so a scroll bar can read
 * and move it. The value is read from and written to the table's scroll point, the extent is the
 * table's width or height, and the maximum is the size of the table content. The model stores no
 * range of its own, so the setters for extent, minimum and maximum do nothing. Listeners are
 * called only when fireStateChanged is invoked.
 */
package com.selrenix.xtable.xtable;

import java.awt.Point;
import java.util.ArrayList;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TableScrollModel implements BoundedRangeModel {

    private boolean valueAdjusting = false;
    private final XTable table;
    // 0 = horizontal, otherwise vertical
    private final int orientation;
    /**
     * Adding the same listener twice keeps a single entry, so it is notified once per event.
     */
    private final ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();
    /**
     * -1 means no forced width; a value of 0 or more replaces the table width as the horizontal
     * maximum.
     */
    private int forcedMaximum = -1;

    /**
     * Creates a new scroll model for the table
     *
     * @param table       The table this model is for
     * @param orientation The scroll orientation (horizontal or vertical).
     */
    public TableScrollModel(XTable table, int orientation) {
        this.table = table;
        this.orientation = orientation;
    }

    @Override
    public void addChangeListener(ChangeListener x) {
        if (listeners.contains(x) == false) {
            listeners.add(x);
        }
    }

    @Override
    public int getExtent() {
        if (orientation == 0) {
            return table.getWidth();
        }
        return table.getHeight();
    }

    /**
     * While a strip is being dragged, its width or height is added to the content size, e.g. a
     * table width of 800 with a 60-pixel column in drag gives 860.
     */
    @Override
    public int getMaximum() {
        int scrollExtent = 0;
        if (table.isDragging() && table.getDragSourceIndex() >= 0) {
            if (table.getDragOrientation() == XTable.HORIZONTAL_DRAG) {
                scrollExtent = table.getModel().getColumnWidth(table.colConverter.toModelIndex(table.getDragSourceIndex()));
            } else {
                scrollExtent = table.getModel().getRowHeight(table.rowConverter.toModelIndex(table.getDragSourceIndex()));
            }
        }
        if (orientation == 0) {
            if (forcedMaximum >= 0) {
                return forcedMaximum + scrollExtent;
            }
            return table.getTableWidth() + scrollExtent;
        }

        return table.getTableHeight() + scrollExtent;
    }

    @Override
    public int getMinimum() {
        return 0;
    }

    @Override
    public int getValue() {
        if (orientation == 0) {
            return table.getScrollPoint().x;
        }
        return table.getScrollPoint().y;
    }

    @Override
    public boolean getValueIsAdjusting() {
        return valueAdjusting;
    }

    @Override
    public void removeChangeListener(ChangeListener x) {
        listeners.remove(x);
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
     * Only the value and the adjusting flag are applied; extent, minimum and maximum are read from
     * the table instead.
     */
    @Override
    public void setRangeProperties(int value, int extent, int min, int max, boolean adjusting) {
        setValue(value);
        setValueIsAdjusting(adjusting);
    }

    /**
     * Only this model's axis changes; the other coordinate of the scroll point is kept.
     */
    @Override
    public void setValue(int value) {
        Point scroll = new Point(table.getScrollPoint());
        if (orientation == 0) {
            scroll.x = value;
        } else {
            scroll.y = value;
        }
        table.scrollTo(scroll);
    }

    /**
     * Fires a change event to any listeners
     *
     * @param e The event to fire
     */
    public void fireStateChanged(ChangeEvent e) {
        for (ChangeListener l : listeners) {
            l.stateChanged(e);
        }
    }

    @Override
    public void setValueIsAdjusting(boolean adjusting) {
        valueAdjusting = adjusting;
    }
}
