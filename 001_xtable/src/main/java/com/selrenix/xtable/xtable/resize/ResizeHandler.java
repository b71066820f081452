/*
 * Repaints the table while a resize is in progress and, once it ends, scrolls the table back to
 * its current scroll point.
 */
package com.selrenix.xtable.xtable.resize;

import com.selrenix.xtable.xtable.XTable;

public class ResizeHandler implements ResizeListener
{
    XTable table;


    public ResizeHandler(XTable table_)
    {
        table = table_;
    }

    @Override
    public void resizing(ResizeEvent e)
    {
        table.repaint();
    }

    @Override
    public void resized(ResizeEvent e)
    {
        table.scrollTo(table.getScrollPoint());
    }
}
