package com.selrenix.xtable.xtable.scroll;

import com.selrenix.xtable.xtable.ScrollModel;
import com.selrenix.xtable.xtable.XTable;

import javax.swing.event.ChangeEvent;

/**
 * The ScrollHandler reacts to scrolling by repainting the table and
 * notifying the header models.
 */
public class ScrollHandler implements ScrollListener {

    private XTable table;

    public ScrollHandler(XTable table) {
        this.table = table;
    }

    /**
     * When scrolling horizontally, the row header's model is notified;
     * when scrolling vertically, the column header's model is notified.
     */
    @Override
    public void scrolled(ScrollEvent event) {
        table.repaint();
        ChangeEvent changeEvent = new ChangeEvent(event.getSource());
        // The two flags are independent, so one event can notify both headers with the same
        // ChangeEvent. Each header's model must be a ScrollModel, or the cast throws
        // ClassCastException.
        if (event.horizontalScroll) {
            /* call fireStateChanged() on the header model of the row header. */
            ((ScrollModel) table.getRowHeader()
                    .getModel()).fireStateChanged(changeEvent);
        }

        if (event.verticalScroll) {
            /* if we're making a vertical scroll, the same is to be done on
               the column header model. */
            ((ScrollModel) table.getColumnHeader()
                    .getModel()).fireStateChanged(changeEvent);
        }
    }
}
