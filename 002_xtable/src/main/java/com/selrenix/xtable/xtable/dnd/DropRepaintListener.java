/*
 * Repaints the table for drop updates. Every index change repaints. Pointer moves repaint only
 * while live dragging is enabled for the current drag orientation.
 */
package com.selrenix.xtable.xtable.dnd;

import com.selrenix.xtable.xtable.XTable;

import javax.swing.SwingConstants;

public class DropRepaintListener implements DropListener{
    private XTable table;

    public DropRepaintListener(XTable table) {
        this.table = table;
    }

    @Override
    public void onDropMoved(DropEvent event) {
        if ((table.getDragOrientation() == SwingConstants.HORIZONTAL && table.isLiveColumnDrag()) ||
                (table.getDragOrientation() == SwingConstants.VERTICAL && table.isLiveRowDrag())
                ){
            table.repaint();
        }
    }

    @Override
    public void onDropChanged(DropEvent event) {
        table.repaint();
    }

}
