/*
 * Event describing a drag target: the SwingConstants orientation, the view drop index and the
 * mouse position. The source is the table being dragged over, and the fields stay public and
 * mutable after construction.
 */
package com.selrenix.xtable.xtable.dnd;

import java.awt.Point;
import java.util.EventObject;

public class DropEvent extends EventObject {
    public int dropIndex;
    public Point dropPosition;
    public int orientation;

    public DropEvent(int orientation, int dropTargetIndex, Point mousePosition, Object source) {
        super(source);
        this.orientation = orientation;
        this.dropIndex = dropTargetIndex;
        this.dropPosition = mousePosition;
    }
}
