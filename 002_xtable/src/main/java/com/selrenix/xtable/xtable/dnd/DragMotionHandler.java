/*
 * Keeps the drop target current when the table scrolls during a drag, because the content moves
 * under a pointer that has not moved. It recomputes the drop index from the last mouse position
 * and stores it on the table. It fires dropChanged when the index differs, and otherwise fires
 * dropMoved only when the position has changed.
 */
package com.selrenix.xtable.xtable.dnd;

import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.scroll.ScrollEvent;
import com.selrenix.xtable.xtable.scroll.ScrollListener;

import java.awt.Point;

public class DragMotionHandler implements ScrollListener {
    private XTable table;

    public DragMotionHandler(XTable table) {
        this.table = table;
    }

    @Override
    public void scrolled(ScrollEvent event) {
        if (table.isDragging()) {
            Point mousePos = table.getLastMousePosition();

            int newDropIndex = table.getDndCalculator().calculateDropIndex(table, mousePos);

            if (table.getDropIndex() != newDropIndex) {
                // The new index is stored before the event fires, so listeners that query
                // getDropIndex see the updated value.
                table.setDropIndex(newDropIndex);
                DropEvent ev = new DropEvent(
                        table.getDragOrientation(),
                        newDropIndex,
                        mousePos,
                        table);
                table.fireDropChanged(ev);
            } else {
                if (!table.getLastMousePosition().equals(mousePos)) {
                    table.setLastMousePosition(mousePos);
                    DropEvent ev = new DropEvent(
                            table.getDragOrientation(),
                            newDropIndex,
                            mousePos,
                            table);
                    table.fireDropMoved(ev);
                }
            }
        }
    }
}
