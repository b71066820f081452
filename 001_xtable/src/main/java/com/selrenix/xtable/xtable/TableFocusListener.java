/*
 * Repaints the table whenever it gains or loses focus. On gaining focus with an empty selection
 * and at least one row, it looks for the first index the model reports selectable, scanning rows
 * in ROWS mode and columns otherwise, and makes the matching cell the focus cell.
 */
package com.selrenix.xtable.xtable;

import com.selrenix.tools.Cell;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class TableFocusListener
        implements FocusListener {

    private XTable table = null;

    public TableFocusListener(XTable table) {
        this.table = table;
    }

    @Override
    public void focusGained(FocusEvent e) {
        table.repaint();
        if (table.getSelectionModel().isSelectionEmpty() && table.getModel().getRowCount() > 0) {
            if (table.getSelectionModel().getSelectionMode() == SelectionModel.SelectionMode.ROWS) {
                // Only the first selectable index is used; if none is found, no cell is passed.
                for (int r = 0; r < table.getModel().getRowCount(); r++) {
                    if (table.getModel().isIndexSelectable(r)) {
                        table.setFocusCell(new Cell(r, 0));
                        break;
                    }
                }
            } else {
                for (int c = 0; c < table.getModel().getColumnCount(); c++) {
                    if (table.getModel().isIndexSelectable(c)) {
                        table.setFocusCell(new Cell(0, c));
                        break;
                    }
                }
            }
        }

    }

    @Override
    public void focusLost(FocusEvent e) {
        table.repaint();
    }

}
