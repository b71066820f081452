package com.selrenix.xtable.xtable.scroll;

import java.awt.Point;
import java.util.EventObject;

/**
 * This class an extension of {@link EventObject} and is used by the
 * {@link ScrollListener} interface. It contains basic information, that
 * can be used to react to scroll changes in the lately scrolled table.
 */
public class ScrollEvent extends EventObject {

    /**
     * This is the new point, that the scroll panels absolute
     * coordinates are pointing at.
     */
    public Point newScrollPoint;
    /**
     * This is the old point, that the scroll panels absolute
     * coordinates are pointing at.
     */
    public Point oldScrollPoint;

    /**
     * indicates whether a horizontal scroll has happened or not.
     */
    public boolean horizontalScroll;

    /**
     * indicates whether a vertical scroll has happened or not.
     */
    public boolean verticalScroll;

    /**
     * The points are stored as given, not copied, so later changes to the caller's Point objects
     * show through here. Both flags may be true at once, and the source must not be null.
     */
    public ScrollEvent(Point newScrollPoint, Point oldScrollPoint,
            boolean horizontalScroll, boolean verticalScroll,
            Object source) {
        super(source);
        this.newScrollPoint = newScrollPoint;
        this.oldScrollPoint = oldScrollPoint;
        this.horizontalScroll = horizontalScroll;
        this.verticalScroll = verticalScroll;
    }

}
