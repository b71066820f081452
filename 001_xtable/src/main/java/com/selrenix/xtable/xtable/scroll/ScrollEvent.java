/*
 * Holds the old and new scroll points plus one flag per axis saying which directions moved.
 * ScrollHandler reads these flags to decide which scroll-bar model to notify.
 */
package com.selrenix.xtable.xtable.scroll;

import java.awt.Point;
import java.util.EventObject;

/**
 * An event that is sent when the scroll position of the table changed.
 */
public class ScrollEvent extends EventObject
{

    public Point oldScrollPoint;
    public Point newScrollPoint;
    public boolean horizontalScroll;
    public boolean verticalScroll;


    /**
     * The constructor takes the new point before the old one.
     */
    public ScrollEvent(Point newScrollPoint_, Point oldScrollPoint_,
                       boolean horizontalScroll_, boolean verticalScroll_, Object source)
    {
        super(source);
        newScrollPoint  = newScrollPoint_;
        oldScrollPoint  = oldScrollPoint_;
        horizontalScroll= horizontalScroll_;
        verticalScroll  = verticalScroll_;
    }

}
