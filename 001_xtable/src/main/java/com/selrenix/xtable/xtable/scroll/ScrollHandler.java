/*
 * Repaints the table on each scroll event. It then has the scroll-bar model of each axis flagged
 * in the event fire a change event with the same source. The casts assume both bar models are
 * TableScrollModel instances.
 */
package com.selrenix.xtable.xtable.scroll;

import com.selrenix.xtable.xtable.TableScrollModel;
import com.selrenix.xtable.xtable.XTable;

import javax.swing.event.ChangeEvent;

public class ScrollHandler implements ScrollListener
{
    private XTable table;

    public ScrollHandler(XTable table_)
    {
        this.table = table_;
    }

    @Override
    public void scrolled(ScrollEvent e)
    {
        table.repaint();
        ChangeEvent ev = new ChangeEvent(e.getSource());
        if (e.horizontalScroll)
            ((TableScrollModel)table.getHorizontalScrollBar().getModel()).fireStateChanged(ev);
        if (e.verticalScroll)
            ((TableScrollModel)table.getVerticalScrollBar() .getModel()).fireStateChanged(ev);
    }
}
