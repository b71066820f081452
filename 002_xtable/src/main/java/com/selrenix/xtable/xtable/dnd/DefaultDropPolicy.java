/*
 * Permissive drop policy: dragging may start from any index and a drop is allowed and accepted at
 * any target. The dragged set is whatever the table's selection model reports as selected.
 */
package com.selrenix.xtable.xtable.dnd;

import com.selrenix.xtable.xtable.XTable;

import java.awt.Point;
import java.util.List;

public class DefaultDropPolicy implements DropPolicy {

    @Override
    public boolean canAcceptDrop(XTable table, int targetIndex, Point mousePoint) {
        return true;
    }

    @Override
    public List<Integer> getSelectedIndices(XTable table) {
        return table.getSelectionModel().getSelectedIndices();
    }

    @Override
    public boolean canDragFrom(XTable table, int orientation, int sourceIndex, Point mousePointInComponent) {
        return true;
    }

    @Override
    public boolean canDropAt(XTable table, int targetIndex, Point mousePoint) {
        return true;
    }

}
