/*
 * Handles resize events for a table: each size change clears the resized row's or column's cache
 * entry and repaints, and a settled resize re-applies the current scroll point.
 */
package com.selrenix.xtable.xtable.resize;

import com.selrenix.xtable.xtable.EResizeType;
import com.selrenix.xtable.xtable.XTable;

public class ResizeHandler implements ResizeListener {

    XTable table;

    public ResizeHandler(XTable table) {
        this.table = table;
    }

    @Override
    public void sizeChanged(ResizeEvent event) {
        if (event.orientation == EResizeType.ROWS) {
            // The cache is cleared by view position, so the event's model index is converted
            // first.
            table.getCache().clearRow(table.rowConverter.modelToView(event.modelIndex));
        } else {
            table.getCache().clearColumn(table.colConverter.modelToView(event.modelIndex));
        }
        table.repaint();
    }

    @Override
    public void sizeSettled(ResizeEvent event) {
        table.scrollToPoint(table.getScrollPoint());
    }

}
