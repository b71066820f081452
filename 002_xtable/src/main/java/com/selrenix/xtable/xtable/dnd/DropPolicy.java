package com.selrenix.xtable.xtable.dnd;

import com.selrenix.xtable.xtable.XTable;

import java.awt.Point;

public interface DropPolicy {

    /**
     * @param mouseScreenPosition mouse position relative to the XTable component
     */
    boolean canDropAt(XTable source, int indexView, Point mouseScreenPosition);


    /**
     * return all the selected index of the table
     */
    java.util.List<Integer> getSelectedIndices(XTable source);

    /**
     * Whether a drag may start at the given view index for the given orientation.
     */
    boolean canDragFrom(XTable source, int orientation, int indexView, Point mouseScreenPosition);

    /**
     * Whether the target index can accept a drop
     */
    boolean canAcceptDrop(XTable target, int targetIndexView, Point mouseScreenPosition);

}
